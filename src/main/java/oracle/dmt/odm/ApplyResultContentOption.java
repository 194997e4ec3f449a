package oracle.dmt.odm;

/**
 * Enumeration of the information that can be appended to each row of an apply result.
 * <ul>
 * <li><code>score</code> - the predicted value</li>
 * <li><code>probability</code> - the probability of the predicted value</li>
 * <li><code>sequenceId</code> - the sequence id of the input case</li>
 * </ul>
 * The order follows the item types under which MiningApplyOutput stores the options
 * (score 1, probability 2, sequenceId 3); the stored item type is not the ID.
 *
 * @see oracle.dmt.odm.result.ApplyContentOptionItem
 */
public class ApplyResultContentOption extends Enum
{
  /**
   * Fixed so that serialized options stay readable.
   */
  static final long serialVersionUID = 8863420171532596040L;

  /**
   * Must stay declared before values so the counter is already 0 when the constants are
   * constructed.
   */
  private static int enumID = 0;

  /**
   * The order must match the item types under which MiningApplyOutput stores the options: score,
   * probability, sequenceId.
   */
  private static final String[] names = {"score",
                                         "probability",
                                         "sequenceId"};

  private static final ApplyResultContentOption[] values = {new ApplyResultContentOption(names[0]),
                                                            new ApplyResultContentOption(names[1]),
                                                            new ApplyResultContentOption(names[2])};

  public static final ApplyResultContentOption score = values[0];
  public static final ApplyResultContentOption probability = values[1];
  public static final ApplyResultContentOption sequenceId = values[2];

  private ApplyResultContentOption(String name)
  {
    super(name);
    // IDs are 0 to 2, one below the stored item types 1 to 3. An ID must not be used as an item
    // type.
    setID(enumID++);
  }

  public static String[] listNames()
  {
    return names;
  }

  public static ApplyResultContentOption[] list()
  {
    return values;
  }

  /**
   * Case-sensitive match; unknown names return null and a null name throws NullPointerException.
   */
  public static ApplyResultContentOption getInstance(String name)
  {
    for (int i = 0; i < names.length; i++)
      if (0 == names[i].compareTo(name))
        return values[i];
    return null;
  }

  /**
   * An ID outside 0..2 returns null.
   */
  public static ApplyResultContentOption getInstance(int id)
  {
    for (int i = 0; i < values.length; i++)
      if (id == values[i].getID())
        return values[i];
    return null;
  }
}
