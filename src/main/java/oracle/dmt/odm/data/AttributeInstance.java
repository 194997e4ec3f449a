package oracle.dmt.odm.data;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.ODMException;

/**
  * Attribute instance is used to specify target values, build table etc.
  */  
public class AttributeInstance extends Attribute
{
  static final long serialVersionUID = -3461784799624373319L;

  private String  m_value        = null; // attribute string value

  /**
   * Create IntInstance 
   * @param name attribute name
   * @param value attribute value
   * @exception InvalidArgumentException if at least one argument is invalid
   * @exception ODMException internal error
   */
  public AttributeInstance(String name, int value) throws InvalidArgumentException, 
                                                          ODMException
  {
    super(name, DataType.intType);
    // Every value is kept as a string, and the typed getters parse it back on each call.
    m_value = Integer.toString(value);
  }

  /**
   * Create FloatInstance 
   * @param name attribute name
   * @param value attribute value
   * @exception InvalidArgumentException if at least one argument is invalid
   * @exception ODMException internal error
   */
  public AttributeInstance(String name, float value) throws InvalidArgumentException, 
                                                            ODMException
  {
    super(name, DataType.floatType);
    m_value = Float.toString(value);
  }

  /**
   * Create StringInstance with null value.
   * This constructor is used to specify NULL string value.
   * @param name attribute name
   * @exception InvalidArgumentException if at least one argument is invalid
   * @exception ODMException internal error
   */
  public AttributeInstance(String name) throws InvalidArgumentException,
                                               ODMException
  {
    super(name, DataType.stringType);

    m_value = null;
  }

  /**
   * Create StringInstance with specified string value.
   * @param name attribute name
   * @param value attribute value
   * @exception InvalidArgumentException if at least one argument is invalid
   * @exception ODMException internal error
   */
  public AttributeInstance(String name, String value) throws InvalidArgumentException, 
                                                          ODMException
  {
    super(name, DataType.stringType);
    // A null value throws here, so the null-string case must use the one-argument constructor.
    m_value = new String(value);
  }

  /**
   * Get int value
   * @return int value
   */
  public synchronized int getIntValue()
  {
    // This parses whatever string is stored, so calling it on a float or string instance can throw
    // NumberFormatException.
    return Integer.parseInt(m_value);
  }

  /**
   * Get float value
   * @return float value
   */
  public synchronized float getFloatValue()
  {
    // For an int instance this parses the stored digits as a float, so "3" gives 3.0. A null
    // string value throws.
    return Float.parseFloat(m_value);
  }

  /**
   * Get string value, if not of stringType this returns null
   * @return string value
   */
  public synchronized String getStringValue()
  {
    // Only string-typed instances expose the raw value; int and float instances return null here.
    if(DataType.stringType.isEqual(getDataType()))
      return m_value;
    else
      return null;
  }

  /**
   * Returns whether or not the AttributeInstance holds a NULL string value.
   * @return true if the AttributeInstance has a null string value.
   */
  public synchronized boolean isNullValue()
  {
    // Only a string-typed instance can report a null value; numeric instances always hold text.
    if(DataType.stringType.isEqual(getDataType())  &&
       (m_value == null))
      return true;
    else
      return false;
  }
}
