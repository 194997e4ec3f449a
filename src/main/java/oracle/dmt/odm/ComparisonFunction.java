/*
 * Defines eight comparison operators as constants, created once when the class loads. Each is
 * named by its operator string from names and numbered by a running counter, and getInstance maps
 * a name or an ID back to the same shared instance.
 */
package oracle.dmt.odm;

public class ComparisonFunction extends Enum {

  static final long serialVersionUID = -4433775533982577449L;

	/**
	 * Starts at 1, not 0, so isIn gets ID 1 and greaterThan gets ID 8. It is declared above values
	 * so it is set before the constructors run.
	 */
	private static int nID = 1;
	
	private final static String  IS_IN    = "isIn";
	private final static String  EQUAL    = "=";
	private final static String  GREATER_OR_EQUAL = ">=";
	private final static String  LESS_OR_EQUAL = "<=";

	private final static String  IS_NOT_IN = "isNotIn";
	private final static String  NOT_EQUAL = "!=";
	private final static String  LESS_THAN = "<";
	private final static String  GREATER_THAN = ">";

	/**
	 * This order fixes both the values array and the IDs: the entry at index i gets ID i + 1.
	 */
	private static final String[] names = {
		IS_IN,
		EQUAL,
		GREATER_OR_EQUAL,
		LESS_OR_EQUAL,
		IS_NOT_IN,
    NOT_EQUAL,
    LESS_THAN,
    GREATER_THAN,
	};
	
  private static final ComparisonFunction values[] = {
    new ComparisonFunction(names[0]),
    new ComparisonFunction(names[1]),
    new ComparisonFunction(names[2]),
    new ComparisonFunction(names[3]),
    new ComparisonFunction(names[4]),
    new ComparisonFunction(names[5]),
    new ComparisonFunction(names[6]),
    new ComparisonFunction(names[7])
  };

  public static final ComparisonFunction in = values[0];
  public static final ComparisonFunction equal = values[1];
  public static final ComparisonFunction ge = values[2];
  public static final ComparisonFunction le = values[3];
  public static final ComparisonFunction isNotIn = values[4];
  public static final ComparisonFunction notEqual = values[5];
  public static final ComparisonFunction lessThan = values[6];
  public static final ComparisonFunction greaterThan = values[7];


  private ComparisonFunction(String s) {
    super(s);
    setID(nID++);
  }

  public static String[] listNames() {
    return names;
  }
  public static ComparisonFunction[] list() {
    return values;
  }

  /**
   * Compares with compareTo, so the name must match exactly; for example, ">=" returns ge, and an
   * unknown name gives null.
   */
  public static ComparisonFunction getInstance(String name) {
    for (int i=0; i < names.length; i++) {
      if (0 == names[i].compareTo(name))
        return values[i];
    }
    return null;
  }

  public static ComparisonFunction getInstance(int enumID) {
    for (int i=0; i < values.length; i++) {
      if (enumID == values[i].getID())
        return values[i];
    }
    return null;
  }

}
