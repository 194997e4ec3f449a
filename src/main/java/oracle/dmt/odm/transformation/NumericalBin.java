package oracle.dmt.odm.transformation;

import oracle.dmt.odm.InvalidArgumentException;

/**
 * This class contains the data for a numerical bin of a numerical attribute.
 * @see DiscretizationSpecification 
 * @see NumericalDiscretization 
 * 
 */
public class NumericalBin
{
  private float  m_start;
  private float  m_end;
  private int    m_binId;
  private String m_displayName;
  
  /**
   * Constructor. The display name is built from start and end.
   * @param binId non-negative intger used to identify bins belonging to the same attribute
   * @param start start of range for attribute value
   * @param end end of range for attribute value 
   * @throws InvalidArgumentException binId is negative or end is less than start
   */    
  public NumericalBin(
    int    binId,
    float  start,
    float  end)
    throws InvalidArgumentException
  {
    // check binId and end value
    if (binId < 0)
    {
      // Negative bin ids raise 42403.
      throw new InvalidArgumentException(
      Integer.parseInt("42403"));
    }
    
    m_binId = binId;
    m_start = start;
    m_end = end;

    // start equal to end is allowed, giving a single-value bin; end below start raises 42401.
    if ( m_end < m_start )
    {
       throw new InvalidArgumentException(
      Integer.parseInt("42401"));
    }

    // The generated name joins the two floats with a hyphen. For example, start 1.0 and end 2.5
    // give "1.0-2.5".
    m_displayName = (new StringBuffer()).append(m_start).append("-").append(m_end).toString();
  }
  
  /**
   * Uses the caller's display name instead of a generated one; it must be non-null and at most 64
   * characters.
   */
  public NumericalBin(
    int    binId,
    float  start,
    float  end,
    String displayName)
    throws InvalidArgumentException
  {
    // check binId, end value and displayName 
    if (binId < 0)
    {
      throw new InvalidArgumentException(
      Integer.parseInt("42403"));
    }
    
    m_binId = binId;
    m_start = start;
    m_end = end;
    m_displayName = displayName;

    if ( m_end < m_start )
    {
       throw new InvalidArgumentException(
      Integer.parseInt("42401"));
    }
    // Checked after the range, so a reversed range is reported before a missing name.
    if(m_displayName==null)
    {
      throw new InvalidArgumentException(
      Integer.parseInt("41001"));
    }
    if (displayName.length() > 64)
    {
    throw new InvalidArgumentException(
    Integer.parseInt("41507"), 
      new String[]{displayName});
    }
  }


  /**
   * Return the start range of the NumericalBin for the numerical attribute.
   * @return start of the range
   */
  public float getStart()
  {
    return m_start;
  }

  /**
   * Return the end range of the NumericalBin for the numerical attribute.
   * @return end of the range
   */
  public float getEnd()
  {
    return m_end;
  }

  /**
   * Return the id for this bin.
   * @return id of this bin.
   */
  public int getBinId()
  {
    return m_binId;
  }

  /**
   * Return name for the Numerical bin.
   * @return name for this NumericalBin
   */
  public String getDisplayName()
  {
      return m_displayName;
  }
}
