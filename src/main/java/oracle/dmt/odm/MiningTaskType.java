/*
 * Enumerates ten mining task kinds as instances created once during class initialization. Each is
 * paired by index with a name in names and given a sequential ID by a static counter, so the ID
 * equals the index. Unlike the other enumerations here, the name lookup ignores case, while the ID
 * lookup scans values for a matching ID.
 */
package oracle.dmt.odm;

public class MiningTaskType extends Enum
{
  private static int nID = 0;

  private static final String BUILD_TASK = "build";
  private static final String TEST_TASK = "test";
  /**
   * Declared third among the names but placed last in the names array, so regressionTest gets ID
   * 9, not 2.
   */
  private static final String REGRESSION_TEST_TASK = "regressionTest";
  private static final String LIFT_TASK = "lift";
  private static final String CROSS_VALIDATE_TASK = "crossValidate";
  private static final String APPLY_TASK = "apply";
  private static final String IMPORT_TASK = "modelImport";
  private static final String EXPORT_TASK = "modelExport";
  private static final String MODEL_SEEKER_TASK  = "modelSeeker";
  private static final String INTERNAL_MODEL_SEEKER_TASK = "internal_ms";
  
  /**
   * Array order, not declaration order above, fixes the IDs, from build at 0 through
   * regressionTest at 9. It must precede values, whose initializers read names[i].
   */
  private static final String names[] = {BUILD_TASK,
                                                                         TEST_TASK,
                                                                         LIFT_TASK,
                                                                         CROSS_VALIDATE_TASK,
                                                                         APPLY_TASK,
                                                                         IMPORT_TASK,
																		 EXPORT_TASK,
                                                                         MODEL_SEEKER_TASK,
                                                                         INTERNAL_MODEL_SEEKER_TASK,
                                                                         REGRESSION_TEST_TASK};
  /**
   * Built in index order, so values[i].getID() equals i.
   */
  private static final MiningTaskType values[] = {new MiningTaskType(names[0]),
                                                                                          new MiningTaskType(names[1]),
                                                                                          new MiningTaskType(names[2]),
                                                                                          new MiningTaskType(names[3]),
                                                                                          new MiningTaskType(names[4]),
                                                                                          new MiningTaskType(names[5]),
                                                                                          new MiningTaskType(names[6]),
                                                                                          new MiningTaskType(names[7]),
                                                                                          new MiningTaskType(names[8]),
                                                              new MiningTaskType(names[9])};


  public static final MiningTaskType build = values[0];
  public static final MiningTaskType test = values[1];
  public static final MiningTaskType lift = values[2];
  public static final MiningTaskType crossValidate = values[3];
  public static final MiningTaskType apply = values[4];
  public static final MiningTaskType modelImport = values[5];
  public static final MiningTaskType modelExport = values[6];
  public static final MiningTaskType modelSeeker = values[7];
  /**
   * Its name string is "internal_ms", the same as the field name, and getInstance(String) accepts
   * it in any case.
   */
  public static final MiningTaskType internal_ms = values[8];
  public static final MiningTaskType regressionTest = values[9];

  /**
   * Private, so no code outside this class can add instances or consume counter values.
   */
  private MiningTaskType(String name) {
    super(name);
    setID(nID++);
  }

  public static String[] listNames() {
    return names;
  }

  public static MiningTaskType[] list() {
    return values;
  }

  /**
   * Uses compareToIgnoreCase, so "BUILD", "Build" and "build" all return build. An unknown name
   * returns null, and a null name throws NullPointerException.
   */
  public static MiningTaskType getInstance(String name)
  {
    for( int i = 0; i < names.length; i++)
       if( 0 == names[i].compareToIgnoreCase( name) )
          return values[i];
    return null;
  }

  /**
   * IDs 0 to 9 map to values[0] to values[9]; anything else returns null.
   */
  public static MiningTaskType getInstance(int id)
  {
    for( int i = 0; i < values.length; i++)
       if( id == values[i].getID() )
          return values[i];
    return null;
  }
}
