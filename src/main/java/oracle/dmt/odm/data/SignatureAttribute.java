package oracle.dmt.odm.data;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.ODMException;

/**
  * Signature attribute. Describes one attribute that a built model needs in its apply data:
  * its name, the data type of its values and the attribute type it had in the build data.
  * The attributes of a model signature are the predictors the model actually uses.
  *
  * @see ModelSignature
  */
public class SignatureAttribute extends Attribute
{
  /**
   * Serialized signature attributes carry this value; changing it makes earlier bytes unreadable.
   */
  static final long serialVersionUID = 7103945163725542318L;

  /**
   * Never null after construction.
   */
  private AttributeType m_attributeType = null;

  /**
   * Creates a signature attribute with the specified name, data type and attribute type
   * @param name name of the attribute
   * @param dataType type of the attribute values
   * @param attrType attribute type, one of <code>oracle.dmt.odm.AttributeType</code>
   * @exception InvalidArgumentException bad argument
   * @exception ODMException internal error
   */
  public SignatureAttribute(String name, DataType dataType, AttributeType attrType)
    throws InvalidArgumentException, ODMException
  {
    // The name and data type are checked by Attribute first, so a bad name is reported even when
    // attrType is also null.
    super(name, dataType);

    if (attrType == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"attributeType"});

    m_attributeType = attrType;
  }

  /**
   * Get attribute type
   * @return attribute type the attribute had in the build data
   */
  public synchronized AttributeType getAttributeType()
  {
    return m_attributeType;
  }
}
