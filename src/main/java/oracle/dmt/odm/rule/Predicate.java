package oracle.dmt.odm.rule;

import oracle.dmt.odm.MiningObject;

/**
 * A condition on the attributes of a case, used as the condition of a rule
 * component, of a tree node or of a cluster split. A predicate is either a
 * <code>SimplePredicate</code>, which compares one attribute with values, or a
 * <code>CompoundPredicate</code>, which combines other predicates.
 *
 * @see PredicateRuleComponent
 */
public abstract class Predicate extends MiningObject
{
  /**
   * A fixed serialVersionUID keeps serialized predicates readable across builds. Changing it makes
   * earlier serialized forms unreadable.
   */
  static final long serialVersionUID = 7616170083117687637L;

  /**
   * Default constructor, for subclasses.
   */
  protected Predicate()
  {
  }

  /**
   * Returns the predicate as the text of a condition, for example
   * <code>AGE &gt;= 30 AND COLOR IN (red, blue)</code>.
   */
  public abstract String toString();
}
