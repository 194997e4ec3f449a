/*
 * Four fixed sort keys, support, confidence, ruleLength and ruleID, are numbered 0 to 3 in array
 * order. listNames and list return the arrays that the getInstance lookups scan.
 */
package oracle.dmt.odm;

public class RuleSortCriteria extends Enum
{
  static final long serialVersionUID = 6826164519776584399L;

  private static int enumID = 0;
  private static final String[] valueList =
     {"support", "confidence", "ruleLength", "ruleID"};

  private static final RuleSortCriteria[] values =
     {new RuleSortCriteria(valueList[0]), new RuleSortCriteria(valueList[1]),
      new RuleSortCriteria(valueList[2]), new RuleSortCriteria(valueList[3])};

  public static final RuleSortCriteria support = values[0];
  public static final RuleSortCriteria confidence = values[1];
  public static final RuleSortCriteria ruleLength = values[2];
  public static final RuleSortCriteria ruleID = values[3];

  private RuleSortCriteria(String name)
  {
    super(name);
    setID(enumID++);
  }

  public static String[] listNames()
  {
    return valueList;
  }

  public static RuleSortCriteria[] list()
  {
    return values;
  }

  /**
   * The name lookup is exact and case-sensitive through compareTo. A null name makes compareTo
   * throw NullPointerException rather than return null.
   */
  public static RuleSortCriteria getInstance(String name)
  {
    for (int i = 0; i < valueList.length; ++i)
      if (0 == valueList[i].compareTo(name))
        return values[i];
    return null;
  }

  /**
   * An ID such as 4 or -1 matches no element and yields null.
   */
  public static RuleSortCriteria getInstance(int ID)
  {
    for (int i = 0; i < values.length; ++i)
      if (ID == values[i].getID())
        return values[i];
    return null;
  }
}
