package oracle.dmt.odm.rule;

import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.ComparisonFunction;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * A predicate that compares one mining attribute (the item) with one or more values
 * through a comparison function, for example <code>AGE &gt;= 30</code> or
 * <code>COLOR IN (red, blue)</code>. Several values with <code>equal</code> mean any of
 * them, as with <code>in</code>.
 */
public class SimplePredicate extends Predicate
{
  static final long serialVersionUID = 6433888734324286848L;

  private MiningAttribute m_item = null;
  private ComparisonFunction m_compareFunction = null;

  /** the values compared with, Category objects in the order added */
  private Vector m_values = new Vector();

  /**
   * Creates an empty predicate; its item, comparison function and values are set
   * afterwards.
   */
  public SimplePredicate()
  {
  }

  /**
   * Creates a copy of a predicate. The copy has its own list of values, so values
   * added to either predicate afterwards do not show in the other.
   *
   * @param predicate the predicate to copy
   * @exception InvalidArgumentException if <code>predicate</code> is <code>null</code>
   */
  public SimplePredicate(SimplePredicate predicate)
    throws InvalidArgumentException
  {
    if (predicate == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"predicate"});
    m_item = predicate.m_item;
    m_compareFunction = predicate.m_compareFunction;
    // Only the list is new. The Category values and the attribute are shared with the original.
    m_values = new Vector(predicate.m_values);
  }

  /**
   * Sets the attribute this predicate tests.
   */
  public void setItem(MiningAttribute item)
  {
    m_item = item;
  }

  /**
   * Sets how the attribute is compared with the values.
   */
  public void setCompareFunction(ComparisonFunction compareFunction)
  {
    m_compareFunction = compareFunction;
  }

  /**
   * Adds a value the attribute is compared with. A <code>null</code> value is
   * ignored.
   */
  public void addValue(Category value)
  {
    if (value != null)
      m_values.addElement(value);
  }

  /**
   * Returns the text a value shows as in rules: its display name, or its value when
   * it has no display name, or <code>?</code> for <code>null</code>.
   */
  static String getText(Category value)
  {
    if (value == null)
      return "?";
    String text = value.getDisplayName();
    // The display name is preferred, and the raw value is used only when there is none.
    return (text != null) ? text : value.getValue();
  }

  /**
   * Returns the condition, for example <code>AGE &gt;= 30</code> or
   * <code>COLOR IN (red, blue)</code>. Values show by their display names. An item or
   * comparison function that was never set shows as <code>?</code>.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(m_item == null ? "?" : m_item.getName());
    sb.append(' ');

    int count = m_values.size();
    // A single value prints bare ("AGE >= 30"). Zero or several values print in parentheses, so no
    // values gives "()".
    boolean asList = (count != 1);
    if (m_compareFunction == null)
    {
      // An unset function shows "?", and the values still follow.
      sb.append('?');
    }
    else if (m_compareFunction.isEqual(ComparisonFunction.in) ||
             (count > 1 && m_compareFunction.isEqual(ComparisonFunction.equal)))
    {
      // "equal" with several values means any of them, so it prints as IN. IN always uses
      // parentheses, even for one value: "COLOR IN (red)".
      sb.append("IN");
      asList = true;
    }
    else if (m_compareFunction.isEqual(ComparisonFunction.isNotIn) ||
             (count > 1 && m_compareFunction.isEqual(ComparisonFunction.notEqual)))
    {
      // "notEqual" with several values prints as NOT IN, the same way "equal" maps to IN.
      sb.append("NOT IN");
      asList = true;
    }
    else
    {
      // Any other function prints by its enum name.
      sb.append(m_compareFunction.getEnum());
    }
    sb.append(' ');

    if (asList)
      sb.append('(');
    for (int i = 0; i < count; i++)
    {
      if (i > 0)
        sb.append(", ");
      sb.append(getText((Category)m_values.elementAt(i)));
    }
    if (asList)
      sb.append(')');
    return sb.toString();
  }
}
