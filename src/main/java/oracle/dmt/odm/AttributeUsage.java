package oracle.dmt.odm;

/**
 * Enumeration of the ways a mining attribute is used by a mining function.
 * <ul>
 * <li><code>active</code> - the attribute is used to build the model</li>
 * <li><code>inactive</code> - the attribute is ignored</li>
 * <li><code>supplementary</code> - the attribute is carried along but does not contribute to
 *     the model</li>
 * <li><code>target</code> - the attribute is the one to be predicted</li>
 * <li><code>predictor</code> - another name for <code>active</code> (same string, same ID)</li>
 * </ul>
 * The enumeration strings are stored in the repository as the <code>usage</code> property of
 * an attribute and are read back through getInstance(String), so they must not change.
 *
 * @see oracle.dmt.odm.settings.function.DataUsageEntry
 */
public class AttributeUsage extends Enum
{
  static final long serialVersionUID = -1618349264451308237L;

  /**
   * Must stay declared before values so the counter is already 0 when the constants are
   * constructed.
   */
  private static int enumID = 0;

  private static final String[] names = {"active",
                                         "inactive",
                                         "supplementary",
                                         "target",
                                         "predictor"};

  /**
   * The fifth entry uses the explicit-ID constructor, so enumID stops at 4 after target. The entry
   * has the name "active" and ID 0.
   */
  private static final AttributeUsage[] values = {new AttributeUsage(names[0]),
                                                  new AttributeUsage(names[1]),
                                                  new AttributeUsage(names[2]),
                                                  new AttributeUsage(names[3]),
                                                  new AttributeUsage(names[0], 0)};

  public static final AttributeUsage active = values[0];
  public static final AttributeUsage inactive = values[1];
  public static final AttributeUsage supplementary = values[2];
  public static final AttributeUsage target = values[3];
  /**
   * predictor is the same object as active, so predictor == active is true.
   */
  public static final AttributeUsage predictor = values[0];

  private AttributeUsage(String name)
  {
    super(name);
    setID(enumID++);
  }

  private AttributeUsage(String name, int id)
  {
    super(name);
    setID(id);
  }

  public static String[] listNames()
  {
    return names;
  }

  public static AttributeUsage[] list()
  {
    return values;
  }

  /**
   * Case-sensitive match; unknown names return null and a null name throws NullPointerException.
   */
  public static AttributeUsage getInstance(String name)
  {
    // names[4] is "predictor", so getInstance("predictor") returns values[4]. That is a separate
    // object named "active" with ID 0, not the constant predictor.
    for (int i = 0; i < names.length; i++)
      if (0 == names[i].compareTo(name))
        return values[i];
    return null;
  }

  /**
   * An ID outside 0..3 returns null.
   */
  public static AttributeUsage getInstance(int id)
  {
    // ID 0 matches active first, so values[4] is never returned here.
    for (int i = 0; i < values.length; i++)
      if (id == values[i].getID())
        return values[i];
    return null;
  }
}
