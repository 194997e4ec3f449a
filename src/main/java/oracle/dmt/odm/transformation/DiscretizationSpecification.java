package oracle.dmt.odm.transformation;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * This class contains a binned attribute name and its binning details.
*/

public class DiscretizationSpecification extends MiningObject
{

  private String mName;
  private AttributeDiscretization mBinningDetails;

  /**
   * Constructor.
   *
   * @param   name name to identify the source attribute.
   * @param   binningDetails Specify how the target attribute will be binned.
   * 
   * @exception InvalidArgumentException name/binningDetails is illegally specified.
   */
  public DiscretizationSpecification(
    String                  name,
    AttributeDiscretization binningDetails
    )throws InvalidArgumentException
  {
    // Both arguments are required; either one being null raises the same code, 41001.
    if( (name == null) || (binningDetails == null) )
      throw new InvalidArgumentException(
                  Integer.parseInt("41001"));
      mName = name;
      mBinningDetails = binningDetails;
    }
    
  /**
   * Return the binned attribute name.
   * @return source attribute name
   */
  public String getName()
  {
    return mName;
  }

  /**
   * Return the binning details for this binned attribute.
   * @return binning details for this binned attribute.
   * @see AttributeDiscretization
   */
  public AttributeDiscretization getBinningDetails()
  {
    return mBinningDetails;
  }

  /**
   * Create an attribute binning specification array. <BR>
   * This method can be applied to categorical and numerical attributes. 
   * The categorical binning method is top-N-frequent, with otherCategoryName to the bottom categories.
   * @see MiningAttribute
   * @param attrArray attribute Array
   * @param numberOfQuantiles number of bins for numerical attributes
   * @param topNFrequencies top frequent number for categorical attributes
   * @param otherCategoryName category name for other classes
   * @return An array of attribute binning specification
   * @throws InvalidArgumentException numberOfQuantiles, topNFrequencies or otherCategoryName is illegally specified
   */ 
  public static DiscretizationSpecification[] create(
    MiningAttribute[] attrArray,
    int               numberOfQuantiles,
    int               topNFrequencies,
    String            otherCategoryName)
    throws InvalidArgumentException
  {
    DiscretizationSpecification[] specs;
    // One slot per input attribute. An attribute that is neither numerical nor categorical leaves
    // its slot null.
    specs = new DiscretizationSpecification[attrArray.length];

    for (int i = 0; i < attrArray.length; i++)
    {
      MiningAttribute attr = attrArray[i];

      DiscretizationSpecification spec = null;
      oracle.dmt.odm.Enum attrType = attr.getAttributeType();

      // Numerical attributes get quantile binning; a numberOfQuantiles of 0 or less throws here,
      // even when only some attributes are numerical.
      if (attrType.isEqual(AttributeType.numerical))
        spec = new DiscretizationSpecification(attr.getName(),
          new NumericalDiscretization(numberOfQuantiles));
      else if (attrType.isEqual(AttributeType.categorical))
        spec =  new DiscretizationSpecification(attr.getName(),
          new CategoricalDiscretization(topNFrequencies, otherCategoryName));

      specs[i] = spec;
    }

    return specs;
  }

  /**
   * Create an attribute binning specification array with a tail percentage for numerical attributes.<BR>
   * This method can be applied to categorical and numerical attributes.
   * @see MiningAttribute
   * @param attrArray attribute Array
   * @param tailPercentage Tail percent to be trimmed to get the reasonable numeric range.
   * @param numberOfQuantiles number of bins for numerical attributes
   * @param topNFrequencies top frequent number for categorical attributes
   * @param otherCategoryName category name for other classes
   * @return An array of attribute binning specification
   * @throws InvalidArgumentException tailPercentage, numberOfQuantiles, topNFrequencies or otherCategoryName is illegally specified
   */ 
  public static DiscretizationSpecification[] create(
    MiningAttribute[] attrArray,
    float             tailPercentage,
    int               numberOfQuantiles,
    int               topNFrequencies,
    String            otherCategoryName)
    throws InvalidArgumentException
  {
    DiscretizationSpecification[] specs;
    specs = new DiscretizationSpecification[attrArray.length];

    for (int i = 0; i < attrArray.length; i++)
    {
      MiningAttribute attr = attrArray[i];

      DiscretizationSpecification spec = null;
      oracle.dmt.odm.Enum attrType = attr.getAttributeType();

      // As in the other create, but with a tail percentage, which must be at least 0 and below 50.
      if (attrType.isEqual(AttributeType.numerical))
        spec = new DiscretizationSpecification(attr.getName(),
          new NumericalDiscretization(numberOfQuantiles, tailPercentage));
      else if (attrType.isEqual(AttributeType.categorical))
        spec =  new DiscretizationSpecification(attr.getName(),
          new CategoricalDiscretization(topNFrequencies, otherCategoryName));

      specs[i] = spec;
    }

    return specs;
  }
}
