/*
 * Fixed enumeration of six repository object kinds, each built from a name and given a sequential
 * numeric id, with lookups by name or by id.
 */
package oracle.dmt.odm.internal;

public class ObjectType extends oracle.dmt.odm.Enum
{
  /**
   * Counter read by the constructor. It is declared before values, so it is set to 0 before the
   * six instances are built, which gives ids 0 to 5 in the order of names.
   */
  private static int nID = 0;

  private static final String[] names = new String[] {
    "model", "functionSettings", "physicalData", "result", "task", "modelSeekerResult"
  };

  private static final ObjectType[] values = new ObjectType[] {
    new ObjectType(names[0]),
    new ObjectType(names[1]),
    new ObjectType(names[2]),
    new ObjectType(names[3]),
    new ObjectType(names[4]),
    new ObjectType(names[5])
  };

  private ObjectType(String s) 
  {
    super(s);
    this.setID(nID++);
  }

  public static final ObjectType model = values[0];
  public static final ObjectType functionSettings = values[1];
  public static final ObjectType physicalData = values[2];
  public static final ObjectType result = values[3];
  public static final ObjectType task = values[4];
  public static final ObjectType modelSeekerResult = values[5];

  public static String[] listNames()
  {
    return names;
  }

  public static ObjectType[] list()
  {
    return values;
  }

  /**
   * Uses an exact, case-sensitive match; an unknown name returns null, as does an unknown id
   * below.
   */
  public static ObjectType getInstance(String s)
  {
    for (int i=0; i<names.length; i++)
    {
      if (0 == names[i].compareTo(s))
        return values[i];
    }

    return null;
  }

  public static ObjectType getInstance(int id)
  {
    for (int i=0; i<values.length; i++)
    {
      if (id == values[i].getID())
        return values[i];
    }

    return null;
  }
}
