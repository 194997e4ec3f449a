package oracle.dmt.odm.rule;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.ComparisonFunction;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * Builds the attributes and values the rule tests use. A mining attribute checks its
 * name with the installed string check (see StringCheckFixture).
 */
final class RuleFixtures
{
  private RuleFixtures()
  {
  }

  /**
   * Every attribute is a categorical string attribute, so tests must install the string check
   * before calling this.
   */
  static MiningAttribute attribute(String name) throws Exception
  {
    return new MiningAttribute(name, DataType.stringType, AttributeType.categorical);
  }

  static Category value(String text) throws Exception
  {
    // The same text is passed both as the category's name and as its value.
    return new Category(text, text, DataType.stringType);
  }

  static SimplePredicate predicate(String name, ComparisonFunction function,
                                   String[] values) throws Exception
  {
    SimplePredicate sp = new SimplePredicate();
    sp.setItem(attribute(name));
    sp.setCompareFunction(function);
    // Values are added in array order, which is the order the predicate prints them, e.g. "red,
    // blue".
    for (int i = 0; i < values.length; i++)
      sp.addValue(value(values[i]));
    return sp;
  }
}
