/*
 * Two fixed instances, confidence and probability, get IDs 0 and 1 in array order from the enumID
 * counter. getInstance finds one by exact name or by ID and returns null when nothing matches.
 */
package oracle.dmt.odm;

public class RuleAnnotationType extends Enum
{
  static final long serialVersionUID = -6537351167995919803L;

  private static int enumID = 0;
  /**
   * Must be declared before values, whose constructors read its elements while the class
   * initialises; otherwise valueList would still be null there.
   */
  private static final String[] valueList = {"confidence", "probability"};
  private static final RuleAnnotationType[] values = {new RuleAnnotationType(valueList[0]),
                                              new RuleAnnotationType(valueList[1])};
  public static final RuleAnnotationType confidence = values[0];
  public static final RuleAnnotationType probability = values[1];

  private RuleAnnotationType(String name)
  {
    super(name);
    setID(enumID++);
  }

  public static String[] listNames()
  {
    return valueList;
  }

  public static RuleAnnotationType[] list()
  {
    return values;
  }

  public static RuleAnnotationType getInstance(String name)
  {
    for (int i = 0; i < valueList.length; ++i)
      if (0 == valueList[i].compareTo(name))
        return values[i];
    return null;
  }

  public static RuleAnnotationType getInstance(int ID)
  {
    for (int i = 0; i < values.length; ++i)
      if (ID == values[i].getID())
        return values[i];
    return null;
  }
}
