package oracle.dmt.odm.rule;

import oracle.dmt.odm.InvalidArgumentException;

/**
 * A rule component whose condition is a predicate, such as
 * <code>AGE &gt;= 30 AND COLOR IN (red, blue)</code>. Used by the rules of clustering
 * and adaptive Bayes network models.
 *
 * @see SimplePredicate
 * @see CompoundPredicate
 */
public class PredicateRuleComponent extends RuleComponent
{
  static final long serialVersionUID = -968801011701844821L;

  private Predicate m_predicate = null;

  /**
   * Creates a component with no predicate and a support of 0; the predicate is set
   * with <code>setPredicate</code>.
   */
  public PredicateRuleComponent()
  {
    // Leaves support at 0 and the predicate null, which prints as TRUE until setPredicate is
    // called.
    super();
  }

  /**
   * Creates a component for a predicate.
   *
   * @param predicate the condition of the component
   * @param support fraction of the cases in which the predicate holds, from 0 to 1
   * @exception InvalidArgumentException if <code>predicate</code> is <code>null</code> or
   *   <code>support</code> is not from 0 to 1
   */
  public PredicateRuleComponent(Predicate predicate, float support)
    throws InvalidArgumentException
  {
    // The base constructor checks support first, so an out-of-range support is reported even when
    // the predicate is also null. Null items starts the component empty.
    super(support, null);
    if (predicate == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"predicate"});
    m_predicate = predicate;
  }

  /**
   * Sets the condition of the component, replacing the previous one.
   *
   * @param predicate the condition; <code>null</code> leaves the component without one
   */
  public void setPredicate(Predicate predicate)
  {
    // Null is accepted here, unlike in the constructor; the component then prints as TRUE.
    m_predicate = predicate;
  }

  /**
   * Returns the text of the predicate, or <code>TRUE</code> when there is none.
   */
  protected String getConditionText()
  {
    // This replaces the item text of RuleComponent, so items added with addItemSet never show in
    // toString.
    if (m_predicate == null)
      return "TRUE";
    return m_predicate.toString();
  }
}
