/*
 * Holds a single standard type, PMML20, named "PMML2.0" and given ID 0 by the static counter. Its
 * name and ID lookups follow the same parallel-array scheme with one entry.
 */
package oracle.dmt.odm;

public class MiningStandardType extends Enum
{
  static final long serialVersionUID = 7024464548981804179L;

  private static int nID = 0;

  
  private static final String names[] = {"PMML2.0"};
  private static final MiningStandardType values[] = {new MiningStandardType(names[0])};

  public static final MiningStandardType PMML20 = values[0];

  private MiningStandardType(String name) {
    super(name);
    setID(nID++);
  }

  public static String[] listNames() {
    return names;
  }

  public static MiningStandardType[] list() {
    return values;
  }

  /**
   * Only the exact string "PMML2.0" matches; "PMML20", the field's own name, returns null.
   */
  public static MiningStandardType getInstance(String name)
  {
    for( int i = 0; i < names.length; i++)
       if( 0 == names[i].compareTo( name) )
          return values[i];
    return null;
  }

  /**
   * Only ID 0 matches; every other value returns null.
   */
  public static MiningStandardType getInstance(int id)
  {
    for( int i = 0; i < values.length; i++)
       if( id == values[i].getID() )
          return values[i];
    return null;
  }

}
