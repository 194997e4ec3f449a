/*
 * Fixed set of two named instances, crossProduct and parallelPairs, each with a name and an
 * integer ID. getInstance maps a name or an ID back to the shared instance and returns null when
 * nothing matches. list and listNames expose the very arrays that getInstance searches.
 */
package oracle.dmt.odm;

public class PairCombinationsOption extends Enum
{
  static final long serialVersionUID = 4511693922528460231L;

  /**
   * Counter read by the constructor. Because values builds its elements in array order,
   * crossProduct gets ID 0 and parallelPairs gets ID 1.
   */
  private static int nID = 0;

  private static final String CROSS_PRODUCT = "crossProduct";
  private static final String PARALLEL_PAIRS = "parallelPairs";

  private static final String[] names = { CROSS_PRODUCT, PARALLEL_PAIRS };

  private static final PairCombinationsOption[] values = { new PairCombinationsOption(names[0]), new PairCombinationsOption(names[1]) };

  public static final PairCombinationsOption crossProduct = values[0];
  public static final PairCombinationsOption parallelPairs = values[1];

  private PairCombinationsOption(String name) {
    super(name);
    setID(nID++);
  }

  public static String[] listNames() {
    return names;
  }

  public static PairCombinationsOption[] list() {
    return values;
  }

  public static PairCombinationsOption getInstance(String name) {
    for (int i = 0; i < names.length; ++i) {
      if (0 == names[i].compareTo(name)) {
        return values[i];
      }
    }
    return null;
  }

  public static PairCombinationsOption getInstance(int ID) {
    for (int i = 0; i < values.length; ++i) {
      if (ID == values[i].getID()) {
        return values[i];
      }
    }
    return null;
  }
}
