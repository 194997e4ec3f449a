/*
 * Two fixed instances, ascending with ID 0 and descending with ID 1, can be looked up by name or
 * by ID, and null comes back when nothing matches.
 */
package oracle.dmt.odm;

public class SortOrder extends Enum
{
  static final long serialVersionUID = -3350460154676065502L;

  private static int enumID = 0;
  private static final String[] valueList = {"ascending", "descending"};
  /**
   * Each constructor call takes the next enumID, so the element order here fixes every ID.
   */
  private static final SortOrder[] values =
     {new SortOrder(valueList[0]), new SortOrder(valueList[1])};
  public static final SortOrder ascending = values[0];
  public static final SortOrder descending = values[1];

  private SortOrder(String name)
  {
    super(name);
    setID(enumID++);
  }

  public static String[] listNames()
  {
    return valueList;
  }

  public static SortOrder[] list()
  {
    return values;
  }

  /**
   * "Descending" with a capital letter matches nothing, since compareTo compares exactly.
   */
  public static SortOrder getInstance(String name)
  {
    for (int i = 0; i < valueList.length; ++i)
      if (0 == valueList[i].compareTo(name))
        return values[i];
    return null;
  }

  public static SortOrder getInstance(int ID)
  {
    for (int i = 0; i < values.length; ++i)
      if (ID == values[i].getID())
        return values[i];
    return null;
  }
}
