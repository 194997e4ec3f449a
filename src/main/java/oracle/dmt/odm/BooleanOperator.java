package oracle.dmt.odm;

/**
 * Enumeration of the operators that combine the predicates of a compound predicate.
 * <ul>
 * <li><code>and</code> - true when every predicate is true</li>
 * <li><code>or</code> - true when at least one predicate is true</li>
 * <li><code>xor</code> - true when an odd number of predicates is true</li>
 * </ul>
 * These are the operators of a PMML compound predicate. The rules built by the client code
 * (decision tree nodes and clustering rules) use only <code>and</code>.
 *
 * @see ComparisonFunction
 */
public class BooleanOperator extends Enum
{
  /**
   * Fixed so that serialized operators stay readable.
   */
  static final long serialVersionUID = -4980231762518826391L;

  /**
   * Must stay declared before values so the counter is already 0 when the constants are
   * constructed.
   */
  private static int enumID = 0;

  /**
   * These strings are the PMML booleanOperator values, so a name read from a PMML predicate goes
   * straight through getInstance(String).
   */
  private static final String[] names = {"and",
                                         "or",
                                         "xor"};

  private static final BooleanOperator[] values = {new BooleanOperator(names[0]),
                                                   new BooleanOperator(names[1]),
                                                   new BooleanOperator(names[2])};

  public static final BooleanOperator and = values[0];
  public static final BooleanOperator or = values[1];
  /**
   * With three true predicates xor is true; with two it is false.
   */
  public static final BooleanOperator xor = values[2];

  private BooleanOperator(String name)
  {
    super(name);
    // IDs follow construction order: and 0, or 1, xor 2.
    setID(enumID++);
  }

  public static String[] listNames()
  {
    return names;
  }

  public static BooleanOperator[] list()
  {
    return values;
  }

  /**
   * Case-sensitive match; unknown names return null and a null name throws NullPointerException.
   */
  public static BooleanOperator getInstance(String name)
  {
    for (int i = 0; i < names.length; i++)
      if (0 == names[i].compareTo(name))
        return values[i];
    return null;
  }

  /**
   * An ID outside 0..2 returns null.
   */
  public static BooleanOperator getInstance(int id)
  {
    for (int i = 0; i < values.length; i++)
      if (id == values[i].getID())
        return values[i];
    return null;
  }
}
