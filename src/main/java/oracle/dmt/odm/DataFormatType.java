/*
 * Defines two data-format constants, transactional and nonTransactional, created once when the
 * class loads with IDs 0 and 1 from a running counter, and looks them up by name or by ID.
 */
package oracle.dmt.odm;

/**
 *
 * Indicates the format of the data.
 *
 */
public class DataFormatType extends Enum {

	static final long serialVersionUID = -8586195949084853880L;

	/**
	 * Declared above values so it holds 0 when the first constructor runs.
	 */
	private static int nID = 0;
	
  private static final String[] names = {
    "transactional",
    "nonTransactional",
  };
  private static final DataFormatType values[] = {
      new DataFormatType(names[0]),
      new DataFormatType(names[1]),
  };

  /**
   * Transactional format.
   */
  public static final DataFormatType transactional = values[0];

  /**
   * Non transactional format.
   */
  public static final DataFormatType nonTransactional = values[1];

  private DataFormatType(String s) {
    super(s);
    setID(nID++);
  }

  public static String[] listNames() {
    return names;
  }

  public static DataFormatType[] list() {
    return values;
  }

  public static DataFormatType getInstance(String name) {
    for (int i=0; i < names.length; i++) {
      if (0 == names[i].compareTo(name))
        return values[i];
    }
    return null;
  }

  /**
   * Scans values in order and compares IDs; for example, 1 returns nonTransactional, and any ID
   * other than 0 or 1 returns null.
   */
  public static DataFormatType getInstance(int enumID) {
    for (int i=0; i < values.length; i++) {
      if( enumID == values[i].getID())
        return values[i];
    }
    return null;
  }
}
