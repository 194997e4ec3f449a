package oracle.dmt.odm;

/**
 * This class represents the cost matrices.
 *
 */
public class CostMatrix extends CategoryMatrix
{

  /**
    * Default constructor.
    */
  public CostMatrix()
  {
    super();
  }

 /**
   * Add one Entry in the matrix
   * 
   * @param rowValue the row category
   * @param columnValue the column category
   * @param value a <CODE>String</CODE>, <CODE>Integer</CODE> or <CODE>Float</CODE> cost;
   * other types are ignored
   */
  public void addEntry(Category rowValue, Category columnValue, Object value) throws ODMException {
    if (value == null) {
      Object msgparam[] = new Object[1];
      msgparam[0]= "value";
      throw new InvalidArgumentException(Integer.parseInt("41001"), msgparam);
    }

    // A String is parsed as a float and may throw NumberFormatException; values of any other type
    // are dropped silently with no entry added.
    if (value instanceof String)
      super.addEntry(rowValue, columnValue, new Float(value+""));
    else if (value instanceof Integer)
      super.addEntry(rowValue, columnValue, ((Integer)value).floatValue());
    else  if (value instanceof Float)
      super.addEntry(rowValue, columnValue, ((Float)value).floatValue());
  }

 /**
   * Validate the matrix
   * 
   */
  public void validate() throws ODMException{
    super.validate();
  }
}
