package oracle.dmt.odm;

/**
 * Enumeration of attribute types: how the values of a mining attribute are to be
 * interpreted by the algorithms.
 * <ul>
 * <li><code>categorical</code> - the values are discrete categories</li>
 * <li><code>numerical</code> - the values are ordered numbers</li>
 * <li><code>text</code> - the values are unstructured text</li>
 * <li><code>notApplicable</code> - the attribute has no type of its own, for example the
 *     cluster id of a clustering rule</li>
 * </ul>
 * The enumeration strings are stored in the repository as the <code>attributeType</code>
 * property of an attribute and are read back through getInstance(String). The IDs are written
 * into the build tables of the clustering algorithms, which treat ID 0 as a categorical (unbinned)
 * attribute, so the order of names[] must not change and new types must be appended.
 */
public class AttributeType extends Enum
{
  /**
   * Fixed so that serialized attribute types stay readable.
   */
  static final long serialVersionUID = 2937624108117470395L;

  /**
   * Must stay declared before values so the counter is already 0 when the constants are
   * constructed.
   */
  private static int enumID = 0;

  /**
   * New types go at the end. The IDs come from this order, and the clustering build tables read ID
   * 0 as categorical.
   */
  private static final String[] names = {"categorical",
                                         "numerical",
                                         "text",
                                         "notApplicable"};

  private static final AttributeType[] values = {new AttributeType(names[0]),
                                                 new AttributeType(names[1]),
                                                 new AttributeType(names[2]),
                                                 new AttributeType(names[3])};

  public static final AttributeType categorical = values[0];
  public static final AttributeType numerical = values[1];
  public static final AttributeType text = values[2];
  public static final AttributeType notApplicable = values[3];

  private AttributeType(String name)
  {
    super(name);
    // IDs follow construction order: categorical 0, numerical 1, text 2, notApplicable 3.
    setID(enumID++);
  }

  public static String[] listNames()
  {
    return names;
  }

  public static AttributeType[] list()
  {
    return values;
  }

  /**
   * Case-sensitive match; unknown names return null and a null name throws NullPointerException.
   */
  public static AttributeType getInstance(String name)
  {
    // Repository strings are matched exactly, so "Categorical" returns null.
    for (int i = 0; i < names.length; i++)
      if (0 == names[i].compareTo(name))
        return values[i];
    return null;
  }

  /**
   * An ID outside 0..3 returns null.
   */
  public static AttributeType getInstance(int id)
  {
    for (int i = 0; i < values.length; i++)
      if (id == values[i].getID())
        return values[i];
    return null;
  }
}
