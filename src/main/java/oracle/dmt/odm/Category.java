package oracle.dmt.odm;

/**
 * A <code>Category</code> is one value of a categorical attribute, for example a target
 * value, a bin or a cluster id. It has three parts:
 * <ul>
 * <li>the <i>value</i>, always held as a <code>String</code>; numbers are held in their text
 *     form, such as "3" for an int category or "2.5" for a float category</li>
 * <li>the <i>data type</i> of the value (<code>DataType</code>)</li>
 * <li>the <i>display name</i>, a label shown to users; it does not take part in comparisons</li>
 * </ul>
 * Two categories are equal when their data types and values are equal. The values of int and
 * float categories are compared as numbers when both parse as numbers, so "1" and "1.0" are the
 * same float category; all other values are compared as text.
 *
 * @see CategorySet
 */
public class Category extends MiningObject
{
  static final long serialVersionUID = 6409521873326580417L;

  private String   m_displayName = null;
  private String   m_value       = null;
  private DataType m_dataType    = null;

  /**
   * Creates a category with a display name, a value and the data type of the value.
   * @param displayName name of the category used for display
   * @param value value of the category in text form
   * @param dataType data type of the value
   * @exception InvalidArgumentException if an argument is null
   */
  public Category(String displayName, String value, DataType dataType)
    throws InvalidArgumentException
  {
    // The data type is checked first, then the name and the value.
    if (dataType == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"dataType"});
    if (displayName == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"displayName"});
    if (value == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"value"});

    // The fields are never reassigned, so equals and hashCode stay stable when a category is used
    // as a map key.
    m_displayName = displayName;
    m_value       = value;
    m_dataType    = dataType;
  }

  /**
   * Creates a string category.
   * @param displayName name of the category used for display
   * @param value value of the category
   * @exception InvalidArgumentException if an argument is null
   */
  public Category(String displayName, String value)
    throws InvalidArgumentException
  {
    this(displayName, value, DataType.stringType);
  }

  /**
   * Creates an int category; the value is held in its decimal text form.
   * @param displayName name of the category used for display
   * @param value value of the category
   * @exception InvalidArgumentException if displayName is null
   */
  public Category(String displayName, int value)
    throws InvalidArgumentException
  {
    // Negative values keep their sign, so -3 is held as "-3".
    this(displayName, Integer.toString(value), DataType.intType);
  }

  /**
   * Creates a float category; the value is held in the text form of Float.toString, for
   * example "2.5".
   * @param displayName name of the category used for display
   * @param value value of the category
   * @exception InvalidArgumentException if displayName is null
   */
  public Category(String displayName, float value)
    throws InvalidArgumentException
  {
    // Float.toString writes large values in exponent form, so 1.0E10f becomes "1.0E10". getNumber
    // still parses it back as a number.
    this(displayName, Float.toString(value), DataType.floatType);
  }

  /**
   * Creates a category whose display name is also its value.
   * @param displayName name and value of the category
   * @param dataType data type of the value
   * @exception InvalidArgumentException if an argument is null
   */
  public Category(String displayName, DataType dataType)
    throws InvalidArgumentException
  {
    this(displayName, displayName, dataType);
  }

  /**
   * Creates a string category whose display name is also its value.
   * @param value name and value of the category
   * @exception InvalidArgumentException if value is null
   */
  public Category(String value)
    throws InvalidArgumentException
  {
    this(value, value, DataType.stringType);
  }

  /**
   * Returns the name of the category used for display.
   * @return display name
   */
  public String getDisplayName()
  {
    return m_displayName;
  }

  /**
   * Returns the value of the category in text form.
   * @return value
   */
  public String getValue()
  {
    return m_value;
  }

  /**
   * Returns the data type of the value.
   * @return data type
   */
  public DataType getDataType()
  {
    return m_dataType;
  }

  /**
   * Compares data type and value; the display name is ignored.
   * @param obj object to compare with
   * @return true if obj is a Category with the same data type and value
   */
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!(obj instanceof Category))
      return false;

    Category other = (Category) obj;
    // Different data types are never equal, even with the same text: a string "1" and an int "1"
    // differ.
    if (!m_dataType.isEqual(other.m_dataType))
      return false;

    // When both values parse, int "01" equals int "1" and float "1" equals float "1.0".
    Double number = getNumber();
    Double otherNumber = other.getNumber();
    if (number != null && otherNumber != null)
      // == makes 0.0 equal to -0.0; equals makes NaN equal to NaN.
      return number.doubleValue() == otherNumber.doubleValue() || number.equals(otherNumber);
    // Reached for other data types, or when a value does not parse. The text is compared exactly,
    // including case and spaces.
    return m_value.equals(other.m_value);
  }

  /**
   * Consistent with equals: numbers hash by their numeric value, other values by their text.
   * @return hash code
   */
  public int hashCode()
  {
    int hash = m_dataType.getEnum().hashCode() * 31;
    // Parsed values hash through their double, so "1" and "1.0" hash alike, as equals requires.
    Double number = getNumber();
    if (number != null)
      // 0.0 and -0.0 are equal numbers, so both hash as 0.0.
      return hash + (number.doubleValue() == 0.0 ? 0 : number.hashCode());
    return hash + m_value.hashCode();
  }

  /**
   * The numeric value of an int or float category, or null when the category is of another
   * type or its value does not parse as a number.
   */
  private Double getNumber()
  {
    // Only int and float values are read as numbers; every other type compares by text.
    if (!m_dataType.isEqual(DataType.intType) && !m_dataType.isEqual(DataType.floatType))
      return null;
    try
    {
      // Leading and trailing spaces are ignored here, so " 2" equals "2" as an int. Double.valueOf
      // also accepts forms such as "2.5f" and "Infinity".
      return Double.valueOf(m_value.trim());
    }
    catch (NumberFormatException ex)
    {
      return null;
    }
  }
}
