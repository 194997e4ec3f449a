package oracle.dmt.odm.transformation;

import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;

/**
 * This class specifies binning method to be applied on a numerical column, either
 * automatically by a number of quantiles or by user specified bins.
*/

public class NumericalDiscretization extends AttributeDiscretization
{

  private Vector m_numericalBinVector = null;  
  private int    m_numberOfQuantiles = 0;
  private float  m_tailPercentage = 0.0f;

  /**
   * Constructor for user specified bins.
   *
   * @param numericalBins numerical bins, at least one
   *
   * @exception InvalidArgumentException when the bins is not valid.
  */
  public NumericalDiscretization(NumericalBin[] numericalBins)
    throws InvalidArgumentException
  {
    m_numericalBinVector = new Vector();
    m_numberOfQuantiles = 0;
    // At least one bin is required. The elements themselves are stored without checks, in the
    // given order.
    if (numericalBins == null || numericalBins.length < 1)
      throw new InvalidArgumentException(
                  Integer.parseInt("41016"),
                  new String[]{"bins", " >= 1"});

    for (int i = 0; i < numericalBins.length; i++)
    {
      m_numericalBinVector.add(i, numericalBins[i]);
    }
  }

  /**
   * Create a discretization object with a number of quantiles.
   * 
   * @param numberOfQuantiles number of quantiles, greater than 0. 
   * @see NumericalBin
   * @throws InvalidArgumentException numberOfQuantiles is illegally specified.
   */
  public NumericalDiscretization(
    int numberOfQuantiles)
    throws InvalidArgumentException
  {
    // The tail percentage stays 0 with this constructor.
    if (numberOfQuantiles <= 0)
      throw new InvalidArgumentException(
      Integer.parseInt("41002"),
      new String[]{"numberOfQuantiles", " > 0"});
    m_numericalBinVector = null;
    m_numberOfQuantiles  = numberOfQuantiles;
  }

  /**
   * Create a discretization object with a number of quantiles and a tail percentage. 
   *
   * @param  numberOfQuantiles number of quantiles to generate, greater than 0.
   * @param  tailPercentage tail percent to be trimmed, at least 0 and less than 50.
   * @see    NumericalBin
   * @throws InvalidArgumentException numberOfQuantiles is not greater than 0, tailPercentage is not at least 0 and less than 50.
   */
  public NumericalDiscretization(
    int    numberOfQuantiles,
    float  tailPercentage)
    throws InvalidArgumentException
  {

    if (numberOfQuantiles <= 0)
      throw new InvalidArgumentException(
      Integer.parseInt("41002"),
      new String[]{"numberOfQuantiles", " > 0"});
    // The range is half-open: 0 and 49.9 are accepted, 50 is not.
    if (tailPercentage < 0.0 || tailPercentage >= 50.0)
      throw new InvalidArgumentException(
      Integer.parseInt("41002"),
      new String[]{"tailPercentage", " >= 0, < 50"});
    m_numericalBinVector = null;
    m_tailPercentage     = tailPercentage;
    m_numberOfQuantiles  = numberOfQuantiles;
  }

  /**
   * Add a NumericalBin attribute value range if it is manually specified.
   * @param  numericalBin: bin to be added
   * @see NumericalBin
   */
  public void addNumercialBin(NumericalBin numericalBin)
  {
    m_numericalBinVector.addElement(numericalBin);
  }

  /**
   * Returns an array of NumericalBin by the Vector m_numericalBinVector
   * @return list of NumericalBin. Returns null if m_numericalBinVector size is zero 
   * or m_numericalBinVector is null.
   */
  public NumericalBin[] getNumericalBin()
  {
    if (m_numericalBinVector == null)
      return null;

    int vectorSize = m_numericalBinVector.size();
    // An empty or absent bin list returns null, not an empty array.
    if (vectorSize <= 0)
      return null;

    NumericalBin[] numericalBins = new NumericalBin[m_numericalBinVector.size()] ;
    for (int i = 0; i < m_numericalBinVector.size(); i++)
    {
      numericalBins[i] = (NumericalBin)m_numericalBinVector.get(i);
    }
    return numericalBins;
  }

  /**
   * Return the number of quantiles for this range. 
   * @return number of quantiles for this range.
   */
  public int getNumberOfQuantiles()
  {
    return m_numberOfQuantiles;
  }

  /** 
   * Return the tail percentage to be trimmed for this range.
   * @return tail percentage
   */ 
  public float getTailPercentage()
  {
    return m_tailPercentage;
  }

}
