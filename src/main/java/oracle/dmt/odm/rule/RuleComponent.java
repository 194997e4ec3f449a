package oracle.dmt.odm.rule;

import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;

/**
 * One side of a mining rule, its antecedent or its consequent. A rule component
 * holds a set of items (attribute values) that must all hold, and its support: the
 * fraction of the cases in which they do.
 *
 * @see MiningRule
 * @see PredicateRuleComponent
 */
public class RuleComponent extends MiningObject
{
  static final long serialVersionUID = -7644580525903202125L;

  /** support of the component, a fraction from 0 to 1 */
  private float m_support = 0;

  /** number of cases supporting the component; negative while unknown */
  private int m_supportCount = -1;

  /** the items of the component, in the order they were added */
  private Vector m_items = new Vector();

  /**
   * Creates a rule component.
   *
   * @param support fraction of the cases in which the component holds, from 0 to 1
   * @param items the first items of the component, or <code>null</code> to start with
   *   none; more can be added with <code>addItemSet</code>
   * @exception InvalidArgumentException if <code>support</code> is not from 0 to 1, or
   *   if an element of <code>items</code> is <code>null</code>
   */
  public RuleComponent(float support, ItemValue[] items)
    throws InvalidArgumentException
  {
    // Support is checked before any item is kept, so a bad support fails before the items are
    // looked at.
    if (!(support >= 0.0f && support <= 1.0f)) // NaN fails too
      throw new InvalidArgumentException(Integer.parseInt("41006"));
    m_support = support;
    // A null array starts the component with no items.
    if (items != null)
    {
      for (int i = 0; i < items.length; i++)
      {
        // A null element fails the whole construction, and the error names its index, for example
        // 2.
        if (items[i] == null)
          throw new InvalidArgumentException(Integer.parseInt("41050"),
                                             new String[]{"items", String.valueOf(i)});
        m_items.addElement(items[i]);
      }
    }
  }

  /**
   * Creates a component with a support of 0 and no items, for subclasses that get
   * their content later.
   */
  protected RuleComponent()
  {
  }

  /**
   * Adds an item to the item set of the component.
   *
   * @param item the item to add
   * @exception InvalidArgumentException if <code>item</code> is <code>null</code>
   */
  public void addItemSet(ItemValue item)
    throws InvalidArgumentException
  {
    if (item == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"item"});
    // No duplicate check is made, so adding the same item twice prints it twice.
    m_items.addElement(item);
  }

  /**
   * Returns the support of the component.
   *
   * @return fraction of the cases in which the component holds, from 0 to 1
   */
  public float getSupport()
  {
    return m_support;
  }

  /**
   * Sets the number of cases in which the component holds.
   *
   * @param supportCount number of supporting cases; a negative number means unknown
   */
  public void setSupportCount(int supportCount)
  {
    // A negative count hides "(n cases)" in toString, while 0 prints "(0 cases)".
    m_supportCount = supportCount;
  }

  /**
   * Returns the condition of the component: its items joined with <code>AND</code>,
   * or <code>TRUE</code> when it has none.
   */
  protected String getConditionText()
  {
    // No items means the condition is TRUE.
    if (m_items.size() == 0)
      return "TRUE";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < m_items.size(); i++)
    {
      if (i > 0)
        sb.append(" AND ");
      sb.append(m_items.elementAt(i).toString());
    }
    return sb.toString();
  }

  /**
   * Returns the condition of the component followed, when it is known, by the number
   * of supporting cases, for example <code>BREAD = yes AND MILK = yes (31 cases)</code>.
   */
  public String toString()
  {
    // getConditionText may be overridden; PredicateRuleComponent prints its predicate here instead
    // of items.
    if (m_supportCount < 0)
      return getConditionText();
    return getConditionText() + " (" + m_supportCount + " cases)";
  }
}
