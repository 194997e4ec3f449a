package oracle.dmt.odm.rule;

import java.util.Vector;

import oracle.dmt.odm.Category;

/**
 * A rule of an adaptive Bayes network model built as a single feature. Each node of
 * the network's tree gives one rule: IF the conditions on the path to the node hold
 * THEN the target takes the value the node predicts. Besides the measures of every
 * rule, it keeps the predicted value, its confidence (its probability in the node) and
 * the distribution of the target values in the node.
 */
public class ABNMiningRule extends MiningRule
{
  static final long serialVersionUID = 5168755465990575028L;

  private float m_confidence = 0;
  private Category m_predictedValue = null;

  /** the target values of the node, TargetItem objects */
  private Vector m_targetItems = new Vector();

  /**
   * Creates a rule.
   *
   * @param ruleId identifier of the rule, the id of its node
   * @param support fraction of the training cases that reach the node
   * @param supportCount number of training cases that reach the node
   * @param confidence probability of the predicted value in the node
   * @param predictedValue the target value the node predicts
   * @param antecedent the conditions on the path to the node
   * @param consequent the prediction, a condition on the target
   */
  public ABNMiningRule(int ruleId, float support, int supportCount, float confidence,
                       Category predictedValue, PredicateRuleComponent antecedent,
                       PredicateRuleComponent consequent)
  {
    // The base class holds the support fraction. The case count is set afterwards; a negative
    // count stays unknown and is left out of the measures text.
    super(ruleId, support, antecedent, consequent);
    setSupportCount(supportCount);
    // The confidence is stored as given, with no range check.
    m_confidence = confidence;
    m_predictedValue = predictedValue;
  }

  /**
   * Adds the target values of the node. A <code>null</code> array or element is
   * ignored.
   */
  public void addTargetItems(TargetItem[] targetItems)
  {
    // A null array is ignored.
    if (targetItems == null)
      return;
    for (int i = 0; i < targetItems.length; i++)
    {
      if (targetItems[i] != null)
        m_targetItems.addElement(targetItems[i]);
    }
  }

  /**
   * Returns the measures of the rule, for example
   * <code>support 0.25 (30 cases); predicts yes with confidence 0.8; targets yes: 30 cases (0.8), no: 8 cases (0.2)</code>.
   */
  protected String getMeasuresText()
  {
    StringBuffer sb = new StringBuffer(super.getMeasuresText());
    // A null predicted value shows as "?".
    sb.append("; predicts ").append(SimplePredicate.getText(m_predictedValue));
    sb.append(" with confidence ").append(m_confidence);
    // The "targets" part is left out when the node has no target items.
    if (m_targetItems.size() > 0)
    {
      sb.append("; targets ");
      for (int i = 0; i < m_targetItems.size(); i++)
      {
        if (i > 0)
          sb.append(", ");
        sb.append(m_targetItems.elementAt(i).toString());
      }
    }
    return sb.toString();
  }
}
