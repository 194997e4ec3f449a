package oracle.dmt.odm;

/**
 * Enumeration of the states in which an Adaptive Bayes Network build can end.
 * <p>
 * The state is computed by the server from the timing table of the model, which holds one row
 * per network feature with an IS_TERMINATED flag, and is returned as a number that
 * getInstance(int) maps to a constant:
 * <ul>
 * <li><code>completed</code> (ID 0) - the build ran to its end; no feature is flagged as
 *     terminated</li>
 * <li><code>terminated</code> (ID 1) - the build was stopped before all features were built,
 *     because it reached the maximum build time; a feature is flagged as terminated</li>
 * </ul>
 * No constant of this class is named anywhere in the client code and the server procedure is the
 * only producer of the number, so these two states and their numbering are a decision recorded
 * here: they are the two outcomes the timing table can express. The order of names[] is the
 * contract with the server and must not change.
 */
public class ABNModelBuildState extends Enum
{
  /**
   * Fixed so that serialized instances stay readable. Changing it breaks deserialization of stored
   * state objects.
   */
  static final long serialVersionUID = -2571349082610317735L;

  /**
   * Must stay declared before values so the counter is already 0 when the constants are
   * constructed.
   */
  private static int enumID = 0;

  private static final String[] names = {"completed",
                                         "terminated"};

  private static final ABNModelBuildState[] values = {new ABNModelBuildState(names[0]),
                                                      new ABNModelBuildState(names[1])};

  public static final ABNModelBuildState completed = values[0];
  public static final ABNModelBuildState terminated = values[1];

  private ABNModelBuildState(String name)
  {
    super(name);
    // IDs follow construction order, completed 0 and terminated 1. This is the number the server
    // returns.
    setID(enumID++);
  }

  public static String[] listNames()
  {
    return names;
  }

  public static ABNModelBuildState[] list()
  {
    return values;
  }

  /**
   * Case-sensitive match; unknown names return null and a null name throws NullPointerException.
   */
  public static ABNModelBuildState getInstance(String name)
  {
    for (int i = 0; i < names.length; i++)
      if (0 == names[i].compareTo(name))
        return values[i];
    return null;
  }

  /**
   * An ID outside 0..1 returns null.
   */
  public static ABNModelBuildState getInstance(int id)
  {
    // IDs equal array indices here, but the lookup goes by getID and so does not depend on that.
    for (int i = 0; i < values.length; i++)
      if (id == values[i].getID())
        return values[i];
    return null;
  }
}
