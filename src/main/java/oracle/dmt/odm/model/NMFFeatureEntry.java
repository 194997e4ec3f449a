/*
 * Feature entry holding an id, an attribute name, an optional value string and a float
 * coefficient. The inputs are checked once in the constructor, and no setter changes them
 * afterwards.
 */
package oracle.dmt.odm.model;

import oracle.dmt.odm.InvalidArgumentException;

public class NMFFeatureEntry implements FeatureEntry
{
  private int m_featureEntryId;
  private String m_attributeName;
  private String m_value;
  private float m_coefficient;

  NMFFeatureEntry( int featureEntryId, String attributeName, String value,
                    float coefficient )
  throws InvalidArgumentException
  {
    // Ids start at 1: zero or a negative id throws with code 41002, and a null attribute name
    // throws with code 41001, while a null value is accepted.
    if (featureEntryId < 1)
      throw new InvalidArgumentException
        (
         Integer.parseInt("41002"),
         new String[]{
                      new String ("featureEntryId"),
                      new String (">0")
                      }
        );

    if (attributeName == null)
      throw new InvalidArgumentException
	(
	 Integer.parseInt("41001"),
	 new String[] { "attributeName"  }
	);

    m_featureEntryId = featureEntryId;
    m_attributeName = attributeName;
    m_value = value;
    m_coefficient = coefficient;
  }

  public int getFeatureEntryId()
  {
    return m_featureEntryId;
  }

  /**
   * Returns the attribute name given to the constructor, which is never null.
   */
  public String getAttribtueName()
  {
    return m_attributeName;
  }

  public String getValue()
  {
    return m_value;
  }

  public float getCoefficient()
  {
    return m_coefficient;
  }
}
