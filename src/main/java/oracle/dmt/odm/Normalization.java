/*
 * Defines two normalization kinds, minMax named "MIN_MAX" with ID 0 and zScore named "Z_SCORE"
 * with ID 1, created in array order during class initialization. Lookups by name or by ID scan the
 * parallel arrays and return null when nothing matches.
 */
package oracle.dmt.odm;

public class Normalization extends Enum
{
  private static int enumID = 0;

  private static final String names[] = {"MIN_MAX",
                                         "Z_SCORE"};

  private static final Normalization values[] = {new Normalization(names[0]),
                                                 new Normalization(names[1])};


  public static final Normalization minMax = values[0];
  public static final Normalization zScore = values[1];


  private Normalization(String name) {
    super( name);
    setID(enumID++);
  }

  public static String[] listNames() {
    return names;
  }

  public static Normalization[] list() {
    return values;
  }

  /**
   * Matches the upper-case name exactly, so "MIN_MAX" returns minMax while "minMax" returns null.
   */
  public static Normalization getInstance(String name)
  {
    for (int i = 0; i < names.length; i++) {
      if (0 == names[i].compareTo(name))
        return values[i];
    }
    return null;
  }

  public static Normalization getInstance(int id)
  {
    for (int i = 0; i < values.length; i++) {
      if (id == values[i].getID())
        return values[i];
    }
    return null;
  }
}
