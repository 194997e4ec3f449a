/*
 * Lists eight task states as instances built once, in names-array order, with IDs 0 to 7 from a
 * static counter. The name lookup and the ID lookup both scan the parallel names and values
 * arrays.
 */
package oracle.dmt.odm;

public class MiningTaskState extends Enum
{
  static final long serialVersionUID = -3207891176201861085L;

  private static int nID = 0;

  private static final String READY = "READY";
  private static final String QUEUED = "QUEUED";
  private static final String INITIATED = "INITIATED";
  private static final String EXECUTING = "EXECUTING";
  private static final String TERMINATING = "TERMINATING";
  private static final String TERMINATED = "TERMINATED";
  private static final String SUCCESS = "SUCCESS";
  private static final String ERROR = "ERROR";
  
  /**
   * The names are upper case while the public fields are lower case, so name lookups need the
   * upper-case form.
   */
  private static final String  names[]
    = {READY, QUEUED, INITIATED, EXECUTING, TERMINATING, TERMINATED, SUCCESS, ERROR};

  private static final MiningTaskState values[]
    = {new MiningTaskState(names[0]),
       new MiningTaskState(names[1]),
       new MiningTaskState(names[2]),
       new MiningTaskState(names[3]),
       new MiningTaskState(names[4]),
       new MiningTaskState(names[5]),
       new MiningTaskState(names[6]),
       new MiningTaskState(names[7])
    };

  public static final MiningTaskState ready = values[0];
  public static final MiningTaskState queued = values[1];
  public static final MiningTaskState initiated = values[2];
  public static final MiningTaskState executing = values[3];
  public static final MiningTaskState terminating = values[4];
  public static final MiningTaskState terminated = values[5];
  public static final MiningTaskState success = values[6];
  public static final MiningTaskState error = values[7];

  private MiningTaskState(String name) {
    super(name);
    setID(nID++);
  }

  public static String[] listNames()
  {
    return names;
  }

  public static MiningTaskState[] list()
  {
    return values;
  }

  /**
   * Case-sensitive: "EXECUTING" returns executing (ID 3), but "executing" returns null. A null
   * input throws NullPointerException from compareTo.
   */
  public static MiningTaskState getInstance(String name)
  {
    for( int i = 0; i < names.length; i++)
       if( 0 == names[i].compareTo( name) )
          return values[i];
    
    return null;
  }

  /**
   * ID 7 returns error; negative or larger IDs return null.
   */
  public static MiningTaskState getInstance(int id)
  {
    for( int i = 0; i < values.length; i++)
       if( id == values[i].getID() )
          return values[i];
    
    return null;
  }

}
