/*
 * Enumerates six mining function kinds as fixed instances created during class initialization,
 * pairing each name in names with the instance at the same index in values. Each constructor call
 * takes the next value of the static counter, so an instance's ID equals its index, and the two
 * getInstance lookups rely on that pairing.
 */
package oracle.dmt.odm;

public class MiningFunction extends Enum
{
  static final long serialVersionUID = 124404826049795109L;

  private static int nID = 0;

  private static final String ASSOCIATION_RULES = "associationRules";
  private static final String CLASSIFICATION = "classification";
  private static final String ATTRIBUTE_IMPORTANCE = "attributeImportance";
  private static final String CLUSTERING = "clustering";
  private static final String REGRESSION = "regression";
  private static final String FEATUREEXTRACTION = "featureExtraction";
 
 
  /**
   * Array order sets the IDs: associationRules gets 0 and featureExtraction gets 5. Appending a
   * name keeps existing IDs stable, while inserting one shifts them.
   */
  private static final String names[] = {ASSOCIATION_RULES,
                                         CLASSIFICATION,
                                         ATTRIBUTE_IMPORTANCE,
                                         CLUSTERING,
                                         REGRESSION,
                                         FEATUREEXTRACTION};
  private static final MiningFunction values[] = {new MiningFunction(names[0]),
                                                  new MiningFunction(names[1]),
                                                  new MiningFunction(names[2]),
                                                  new MiningFunction(names[3]),
                                                  new MiningFunction(names[4]),
                                                  new MiningFunction(names[5])};

  public static final MiningFunction associationRules = values[0];
  public static final MiningFunction classification = values[1];
  public static final MiningFunction attributeImportance = values[2];
  public static final MiningFunction clustering = values[3];
  public static final MiningFunction regression = values[4];
  public static final MiningFunction featureExtraction = values[5];

  /**
   * Private, so only this class's own static initializer creates instances, each call consuming
   * one counter value.
   */
  private MiningFunction(String name) {
    super(name);
    setID(nID++);
  }

  public static String[] listNames() {
    return names;
  }

  public static MiningFunction[] list() {
    return values;
  }

  /**
   * Exact, case-sensitive match: "clustering" returns values[3], "Clustering" returns null, and a
   * null name throws NullPointerException from compareTo.
   */
  public static MiningFunction getInstance(String name)
  {
    for( int i = 0; i < names.length; i++)
       if( 0 == names[i].compareTo( name) )
          return values[i];
    return null;
  }

  /**
   * Returns null for any ID outside 0 to 5.
   */
  public static MiningFunction getInstance(int id)
  {
    for( int i = 0; i < values.length; i++)
       if( id == values[i].getID() )
          return values[i];
    return null;
  }

}
