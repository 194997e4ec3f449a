package oracle.dmt.odm.rule;

import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;

/**
 * A rule found by a model: IF the antecedent holds THEN the consequent holds. A rule
 * has an identifier, a support (the fraction of the cases in which antecedent and
 * consequent both hold), optionally the number of those cases, and annotations such
 * as its confidence.
 *
 * @see MiningRuleSet
 * @see RuleComponent
 * @see RuleAnnotation
 */
public class MiningRule extends MiningObject
{
  static final long serialVersionUID = -4744264242227534282L;

  private int m_ruleId = 0;
  private float m_support = 0;

  /** number of cases supporting the rule; negative while unknown */
  private int m_supportCount = -1;

  private RuleComponent m_antecedent = null;
  private RuleComponent m_consequent = null;

  /** the annotations of the rule, at most one per annotation type */
  private Vector m_ruleAnnotations = new Vector();

  /**
   * Creates a rule.
   *
   * @param ruleId identifier of the rule within its model
   * @param support fraction of the cases in which the rule holds
   * @param antecedent the condition of the rule
   * @param consequent what follows from the condition
   */
  public MiningRule(int ruleId, float support, RuleComponent antecedent,
                    RuleComponent consequent)
  {
    m_ruleId = ruleId;
    m_support = support;
    m_antecedent = antecedent;
    m_consequent = consequent;
  }

  /**
   * Returns the identifier of the rule.
   */
  public int getRuleId()
  {
    return m_ruleId;
  }

  /**
   * Sets the number of cases in which the rule holds.
   *
   * @param supportCount number of supporting cases; a negative number means unknown
   */
  public void setSupportCount(int supportCount)
  {
    // A negative count hides the case count in the measures text. Zero is a known count and prints
    // "(0 cases)".
    m_supportCount = supportCount;
  }

  /**
   * Adds an annotation to the rule. An annotation of the same type that the rule
   * already has is replaced.
   *
   * @param ruleAnnotation the annotation to add
   * @exception InvalidArgumentException if <code>ruleAnnotation</code> is <code>null</code>
   */
  public void addRuleAnnotation(RuleAnnotation ruleAnnotation)
    throws InvalidArgumentException
  {
    if (ruleAnnotation == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"ruleAnnotation"});
    // A linear scan keeps at most one annotation per type. A replacement takes the old one's
    // position, so annotations keep the order in which their types were first added.
    for (int i = 0; i < m_ruleAnnotations.size(); i++)
    {
      RuleAnnotation current = (RuleAnnotation)m_ruleAnnotations.elementAt(i);
      if (current.isSameType(ruleAnnotation))
      {
        m_ruleAnnotations.setElementAt(ruleAnnotation, i);
        return;
      }
    }
    m_ruleAnnotations.addElement(ruleAnnotation);
  }

  /**
   * Returns the measures of the rule, separated by <code>"; "</code>: its support,
   * with the number of cases when known, then its annotations. For example
   * <code>support 0.25 (25 cases); confidence 0.8</code>.
   */
  protected String getMeasuresText()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("support ").append(m_support);
    // Only a negative count is hidden; 0 prints "(0 cases)".
    if (m_supportCount >= 0)
      sb.append(" (").append(m_supportCount).append(" cases)");
    for (int i = 0; i < m_ruleAnnotations.size(); i++)
      sb.append("; ").append(m_ruleAnnotations.elementAt(i).toString());
    return sb.toString();
  }

  /**
   * Returns the rule as text, for example
   * <code>Rule 7: IF BREAD = yes AND MILK = yes THEN BUTTER = yes [support 0.25 (25 cases); confidence 0.8]</code>.
   * A missing antecedent or consequent shows as <code>TRUE</code>.
   */
  public String toString()
  {
    // Null sides print as TRUE. Subclasses add to the bracketed part by overriding
    // getMeasuresText, as ABNMiningRule does.
    return "Rule " + m_ruleId + ": IF " +
           (m_antecedent == null ? "TRUE" : m_antecedent.toString()) + " THEN " +
           (m_consequent == null ? "TRUE" : m_consequent.toString()) +
           " [" + getMeasuresText() + "]";
  }
}
