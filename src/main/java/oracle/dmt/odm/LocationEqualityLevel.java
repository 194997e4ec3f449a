/*
 * Two levels for comparing locations, schemaLevel with ID 0 and exactMatch with ID 1. They are
 * created once at class load and found by name or by ID.
 */
package oracle.dmt.odm;

public class LocationEqualityLevel extends Enum
{
  static final long serialVersionUID = -5771240763471529288L;
private static int nID = 0;
  private static final String [] names = {
    "schemaLevel",
    "exactMatch"
  };

  /**
   * Built after names so that each constructor call reads a filled array. The counter assigns IDs
   * in array order.
   */
  private static final LocationEqualityLevel [] values = {
    new LocationEqualityLevel(names[0]),
    new LocationEqualityLevel(names[1])
  };

  public static final LocationEqualityLevel schemaLevel = values[0];
  public static final LocationEqualityLevel exactMatch = values[1];

  private LocationEqualityLevel(String s)
  {
    super(s);
   setID(nID++);
  }
  public static String [] listNames()
  {
    return names;
  }
  public static LocationEqualityLevel [] list()
  {
    return values;
  }
  /**
   * Matching is case-sensitive, and a null input throws NullPointerException from compareTo.
   */
  public static LocationEqualityLevel getInstance(String s)
  {
    for (int i = 0; i < names.length; i++)
    {
      if (0 == names[i].compareTo(s))
      {
        return values[i];
      }
    }
    return null;
  }
  public static LocationEqualityLevel getInstance(int i)
  {
    for (int j = 0; j < values.length; j++)
    {
      if (i == values[j].getID())
      {
        return (values[j]);
      }
    }
    return null;
  }
}
