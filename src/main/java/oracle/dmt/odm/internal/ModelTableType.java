/*
 * Defines a fixed set of 21 model table kinds as singleton instances of the ODM enum base class.
 * Each instance takes its name from the names array and its ID from a static counter that starts
 * at 0 and goes up by one for each instance. The public constants, the values array and the names
 * array are parallel by index. Lookups by name or by ID scan the arrays in order and return null
 * when nothing matches.
 */
package oracle.dmt.odm.internal;

/**
 * This class represents possible Model Tables Types.
 * <dl>
 * <dt><b>Instance:</b>
 * <dd><code>ModelTableType x = (ModelTableType)</code>
 * <dd><code>ModelTableType.binCategoricalTable;</code>
 * </dl>
 */

public class  ModelTableType extends oracle.dmt.odm.Enum
{
   /**
    * This counter is declared before the arrays, so it is initialised first. As a result the IDs
    * equal the array indexes 0 to 20.
    */
   private static int nID = 0;

  /** can not be instantiated */
  private ModelTableType(String theType)
  {
    super(theType);
    this.setID(nID++);
  }

  /**
   * The order of these names fixes both the IDs and the constant bindings below. A new type should
   * be appended at the end of this array, together with a matching new entry in values and a new
   * constant, so that the existing IDs stay the same.
   */
  static private final String[] names = {"binCategoricalTable",
                                         "binNumericalTable",
                                         "condProbTable",
                                         "priorsTable",
                                         "costMatrixTable",
                                         "parentChildTable",
                                         "nodeTable",
                                         "valueTable",
                                         "ruleTable",
                                         "antecedentTable",
                                         "itemBinTable",
                                         "itemSetItemTable",
                                         "itemSetTable",
                                         "newRuleTable",
                                         "clusterTable",
                                         "attributeImportanceTable",
                                         "timingTableName",
                                         "nmfEncodedMatrix",
                                         "normalizationTable",
                                         "attributeMapTable",
                                         "textMiningMapTable"};
  /**
   * Entry i must be built from names[i], because getInstance(String) returns values[i] for the
   * name found at index i.
   */
  private static final ModelTableType[] values = {new ModelTableType(names[0]),
                                                  new ModelTableType(names[1]),
                                                  new ModelTableType(names[2]),
                                                  new ModelTableType(names[3]),
                                                  new ModelTableType(names[4]),
                                                  new ModelTableType(names[5]),
                                                  new ModelTableType(names[6]),
                                                  new ModelTableType(names[7]),
                                                  new ModelTableType(names[8]),
                                                  new ModelTableType(names[9]),
                                                  new ModelTableType(names[10]),
                                                  new ModelTableType(names[11]),
                                                  new ModelTableType(names[12]),
                                                  new ModelTableType(names[13]),
                                                  new ModelTableType(names[14]),
                                                  new ModelTableType(names[15]),
                                                  new ModelTableType(names[16]),
                                                  new ModelTableType(names[17]),
                                                  new ModelTableType(names[18]),
                                                  new ModelTableType(names[19]),
                                                  new ModelTableType(names[20])
                                      };


  public static final ModelTableType binCategoricalTable =  values[0];
  public static final ModelTableType binNumericalTable =  values[1];
  public static final ModelTableType condProbTable =  values[2];
  public static final ModelTableType priorsTable =  values[3];
  public static final ModelTableType costMatrixTable =  values[4];
  public static final ModelTableType parentChildTable =  values[5];
  public static final ModelTableType nodeTable =  values[6];
  public static final ModelTableType valueTable =  values[7];
  public static final ModelTableType ruleTable  =  values[8];
  public static final ModelTableType antecedentTable  =  values[9];
  public static final ModelTableType itemBinTable  =  values[10];
  public static final ModelTableType itemSetItemTable  =  values[11];
  public static final ModelTableType itemSetTable  =  values[12];
  public static final ModelTableType newRuleTable  =  values[13];
  public static final ModelTableType clusterTable  =  values[14];
  public static final ModelTableType attributeImportanceTable  =  values[15];
  /**
   * This constant's name differs from its stored name "timingTableName", so a lookup by name must
   * pass "timingTableName" to get this instance.
   */
  public static final ModelTableType timingTable  =  values[16];
  public static final ModelTableType nmfEncodedMatrix = values[17];
  public static final ModelTableType normalizationTable  =  values[18];
  public static final ModelTableType attributeMapTable   =  values[19];
  public static final ModelTableType textMiningMapTable  =  values[20];

  /**
   * The method hands out the class's own array rather than a copy, so writing into it changes what
   * getInstance(String) matches.
   */
  public static String[] listNames()
  {
    return names;
  }
  public static ModelTableType[] list()
  {
    return values;
  }
  /**
   * The name comparison is case-sensitive and exact, and a null argument throws
   * NullPointerException from compareTo. For example, "nodeTable" is found at index 6 and returns
   * nodeTable.
   */
  public static ModelTableType getInstance(String theTypeName)
  {
    for(int i=0; i<names.length; i++)
      if(0 == names[i].compareTo(theTypeName))
        return values[i];
    return(null);
  }
  /**
   * The ID is matched against each instance's getID(). Because IDs follow construction order, an
   * ID of 0 to 20 selects values[id], and any other ID returns null.
   */
  public static ModelTableType getInstance(int theTypeID)
  {
    for(int i=0; i<values.length; i++)
      if(theTypeID == values[i].getID())
        return values[i];
    return(null);
  }
}
