package oracle.dmt.odm.rule;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.MiningObject;

/**
 * One target value in a node of an adaptive Bayes network, with its probability in
 * the node and the number of training cases of the node that have it.
 *
 * @see ABNMiningRule
 */
public class TargetItem extends MiningObject
{
  static final long serialVersionUID = 2629368116390559442L;

  private Category m_value = null;
  private float m_probability = 0;
  private int m_count = 0;

  /**
   * Creates a target item.
   *
   * @param value the target value
   * @param probability probability of the value in the node
   * @param count number of cases of the node with the value
   */
  public TargetItem(Category value, float probability, int count)
  {
    // Nothing is checked. A null value prints as "?".
    m_value = value;
    m_probability = probability;
    m_count = count;
  }

  /**
   * Returns the number of cases with the target value.
   */
  public int getCount()
  {
    return m_count;
  }

  /**
   * Returns the item as <code>&lt;value&gt;: &lt;count&gt; cases (&lt;probability&gt;)</code>,
   * for example <code>yes: 30 cases (0.8)</code>. The value shows by its display name.
   */
  public String toString()
  {
    // Example: value yes, probability 0.8 and count 30 give "yes: 30 cases (0.8)".
    return SimplePredicate.getText(m_value) + ": " + m_count + " cases (" + m_probability + ")";
  }
}
