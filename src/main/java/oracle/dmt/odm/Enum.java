/*
 * Abstract base for the named constant classes, holding a string value and an integer ID that
 * subclasses assign through setID.
 */
package oracle.dmt.odm;

import java.io.Serializable;

public abstract class Enum implements Serializable
{
	static final long serialVersionUID = 990691906178449144L;
private String value;
  private int ID;

  protected Enum(String enumeration)
  {
    if (enumeration != null)
      value = new String(enumeration);
  }

  public int getID()
  {
    return ID;
  }
  protected void setID(int i)
  {
    ID = i;
  }
  public String getEnum()
  {
    return value;
  }
  /**
   * Compares by class name, value and ID, so a deserialized copy still matches. The argument e
   * must be non-null.
   */
  public boolean isEqual(Enum e)
  {
    if (0 != getClass().getName().compareTo(e.getClass().getName()))
      return false;
    if (0 != value.compareTo(e.getEnum()))
      return false;
    if (ID != e.getID())
      return false;
    return true;
  }
}
