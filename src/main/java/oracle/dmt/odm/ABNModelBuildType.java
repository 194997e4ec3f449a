package oracle.dmt.odm;

/**
 * Enumeration of the kinds of model an Adaptive Bayes Network build produces.
 * <ul>
 * <li><code>MultiFeatureBuild</code> (ID 0) - several network features are built and combined</li>
 * <li><code>SingleFeatureBuild</code> (ID 1) - one network feature is built; the model is a
 *     decision tree whose nodes can be read back as rules</li>
 * <li><code>NaiveBayesBuild</code> (ID 2) - every feature is a single predictor, which gives a
 *     Naive Bayes model</li>
 * </ul>
 * The ID is passed to the server build procedure as the build type, so the order of names[] is a
 * contract with the server and must not change. Only SingleFeatureBuild and NaiveBayesBuild are
 * named by the client code; MultiFeatureBuild is the general network build that the other two
 * restrict.
 */
public class ABNModelBuildType extends Enum
{
  /**
   * Fixed so that serialized instances stay readable. Changing it breaks deserialization of stored
   * build types.
   */
  static final long serialVersionUID = 5120716542087396181L;

  /**
   * Must stay declared before values so the counter is already 0 when the constants are
   * constructed.
   */
  private static int enumID = 0;

  /**
   * Names start in lower case while the constants start in upper case. getInstance(String) matches
   * "naiveBayesBuild", not "NaiveBayesBuild".
   */
  private static final String[] names = {"multiFeatureBuild",
                                         "singleFeatureBuild",
                                         "naiveBayesBuild"};

  private static final ABNModelBuildType[] values = {new ABNModelBuildType(names[0]),
                                                     new ABNModelBuildType(names[1]),
                                                     new ABNModelBuildType(names[2])};

  public static final ABNModelBuildType MultiFeatureBuild = values[0];
  public static final ABNModelBuildType SingleFeatureBuild = values[1];
  public static final ABNModelBuildType NaiveBayesBuild = values[2];

  private ABNModelBuildType(String name)
  {
    super(name);
    // IDs follow construction order, 0 to 2. This is the number passed to the server, for example
    // 2 for NaiveBayesBuild.
    setID(enumID++);
  }

  public static String[] listNames()
  {
    return names;
  }

  public static ABNModelBuildType[] list()
  {
    return values;
  }

  /**
   * Case-sensitive match; unknown names return null and a null name throws NullPointerException.
   */
  public static ABNModelBuildType getInstance(String name)
  {
    for (int i = 0; i < names.length; i++)
      if (0 == names[i].compareTo(name))
        return values[i];
    return null;
  }

  /**
   * An ID outside 0..2 returns null.
   */
  public static ABNModelBuildType getInstance(int id)
  {
    for (int i = 0; i < values.length; i++)
      if (id == values[i].getID())
        return values[i];
    return null;
  }
}
