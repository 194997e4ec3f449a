package oracle.dmt.odm.rule;

import java.util.Vector;

import oracle.dmt.odm.BooleanOperator;

/**
 * A predicate that combines other predicates with a boolean operator, for example
 * <code>AGE &gt;= 30 AND COLOR IN (red, blue)</code>. The operator is
 * <code>BooleanOperator.and</code> until another one is set.
 */
public class CompoundPredicate extends Predicate
{
  static final long serialVersionUID = -1959736776061387346L;

  /**
   * A new predicate joins with AND, and a null passed to setBooleanOperator leaves it so.
   */
  private BooleanOperator m_booleanOperator = BooleanOperator.and;

  /** the combined predicates, in the order added */
  private Vector m_predicates = new Vector();

  /**
   * Creates a compound predicate with no predicates yet.
   */
  public CompoundPredicate()
  {
  }

  /**
   * Sets the operator that combines the predicates. A <code>null</code> operator
   * leaves the current one.
   */
  public void setBooleanOperator(BooleanOperator booleanOperator)
  {
    if (booleanOperator != null)
      m_booleanOperator = booleanOperator;
  }

  /**
   * Adds a predicate to combine. A <code>null</code> predicate is ignored.
   */
  public void addPredicate(Predicate predicate)
  {
    if (predicate != null)
      m_predicates.addElement(predicate);
  }

  /**
   * Returns the predicates joined with the operator, for example
   * <code>AGE &gt;= 30 AND (COLOR = red AND SIZE = big)</code>; compound predicates
   * inside are put in parentheses. A compound predicate with nothing in it is
   * <code>TRUE</code>.
   */
  public String toString()
  {
    int count = m_predicates.size();
    // An empty compound reads as TRUE, so a rule built on it prints "IF TRUE".
    if (count == 0)
      return "TRUE";
    // The operator's enum name is upper-cased and spaced, as in " AND ".
    String operator = " " + m_booleanOperator.getEnum().toUpperCase() + " ";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < count; i++)
    {
      if (i > 0)
        sb.append(operator);
      Predicate predicate = (Predicate)m_predicates.elementAt(i);
      // A lone nested compound prints bare, because parentheses add nothing there. With siblings
      // it is wrapped, so "A AND (B OR C)" keeps its grouping.
      if (predicate instanceof CompoundPredicate && count > 1)
        sb.append('(').append(predicate.toString()).append(')');
      else
        sb.append(predicate.toString());
    }
    return sb.toString();
  }
}
