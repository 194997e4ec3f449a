/*
 * Defines a fixed set of six mining result kinds as singleton instances of the ODM enum base
 * class, each carrying a name and a numeric ID. The IDs come from a static counter, so they follow
 * the order of the values array. Callers can reach an instance through the public constants or
 * look it up by name or by ID.
 */
package oracle.dmt.odm.internal;

/**
 * This class represents possible Mining Results Types.
 * <dl>
 * <dt><b>Instance:</b>
 * <dd><code>MiningResultType x = (MiningResultType)</code>
 * <dd><code>MiningResultType.build;</code>
 * </dl>
 */

public class MiningResultType extends oracle.dmt.odm.Enum
{
   /**
    * Static initializers run in textual order, so this counter is 0 before the values array below
    * constructs the instances, which then get IDs 0 to 5.
    */
   private static int nID = 0;

  /** can not be instantiated */
  private MiningResultType(String theType)
  {
    super(theType);
    this.setID(nID++);
  }

  /**
   * The entry at position 0, "unknown", has no public constant and can only be reached through
   * list() or getInstance.
   */
  private static final String[] names = {"unknown",
                                         "build",
                                         "test",
                                         "lift",
                                         "apply",
                                         "modelSeeker"};
  private static final MiningResultType[] values = {new MiningResultType(names[0]),
                                                    new MiningResultType(names[1]),
                                                    new MiningResultType(names[2]),
                                                    new MiningResultType(names[3]),
                                                    new MiningResultType(names[4]),
                                                    new MiningResultType(names[5])
                                                    };


  public static final MiningResultType build =  values[1];
  public static final MiningResultType test =  values[2];
  public static final MiningResultType lift =  values[3];
  public static final MiningResultType apply =  values[4];
  public static final MiningResultType modelSeeker =  values[5];

  public static String[] listNames()
  {
    return names;
  }
  public static MiningResultType[] list()
  {
    return values;
  }
  /**
   * The match is exact and case-sensitive, and an unknown name returns null. A null argument
   * throws NullPointerException from compareTo.
   */
  public static MiningResultType getInstance(String theTypeName)
  {
    for(int i=0; i<names.length; i++)
      if(0 == names[i].compareTo(theTypeName))
        return values[i];
    return(null);
  }
  public static MiningResultType getInstance(int theTypeID)
  {
    for(int i=0; i<values.length; i++)
      if(theTypeID == values[i].getID())
        return values[i];
    return(null);
  }
}
