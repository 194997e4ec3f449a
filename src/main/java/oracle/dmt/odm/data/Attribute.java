package oracle.dmt.odm.data;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;

/**
  * Column attribute. Used to form the specification for input data for mining, 
  * also used in mining results.
  */
public class Attribute extends MiningObject
{
  static final long serialVersionUID = -3854664382926959699L;

  private String   m_name     = null;   // attribute name 
  private DataType m_dataType = null;

  /**
   * Creates <code>Attribute</code> instance with specified properties
   * 
   * @param name name of the <code>Attribute</code>
   * @param dataType type of the <code>Attribute</code> value
   * @exception InvalidArgumentException if <code>dataType</code> is  <code>null</code> or <code>name</code> is not valid
   * @exception ODMException internal error
   */
  public Attribute(String name, DataType dataType) throws InvalidArgumentException, ODMException
  {
    // The data type is checked before the name, so when both are null the error names "type".
    if (dataType == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"type"});

    if (name == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"name"});

    // The name is validated only after both null checks, so the checker never receives null.
    MiningObject.getStringCheck().checkSchemaObjectName(name, "name");

    m_name  = new String(name);
    m_dataType = dataType;
  }

  /**
   * Get name of attribute
   * @return name of attribute
   */
  public synchronized String getName()
  {
    return m_name;
  }

  /**
   * Get attribute data type
   * @return attribute data type
   */
  public synchronized DataType getDataType()
  {
    return m_dataType;
  }

  /**
   * Set attribute data type
   * @param dataType attribute data type
   */
  public synchronized void setDataType(DataType dataType)
  {
    m_dataType = dataType;
  }

  /**
   * Check if attributes are equal 
   * @param attr attribute with which current attribute is compared
   * @return true if <code>attr</code> is equal to the current attribute
   */
  public synchronized boolean equals(Attribute attr)
  {
    if (attr == null)
      return false;

    // Names compare case-sensitively here, although attribute lookups elsewhere ignore case. This
    // overloads equals rather than overriding Object.equals, so collections calling equals(Object)
    // do not use it.
    if ((m_name.compareTo(attr.getName()) != 0) ||
        !(m_dataType.isEqual(attr.getDataType())))
      return false;

    return true;
  }
}
