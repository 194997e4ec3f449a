package oracle.dmt.odm.rule;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;

/**
 * An item of an association rule: an attribute together with one of its values,
 * such as <code>PRODUCT = bread</code>. The value may be <code>null</code> when the
 * presence of the attribute alone makes the item.
 */
public class ItemValue extends MiningObject
{
  static final long serialVersionUID = 7821567708499502873L;

  private String m_attributeName = null;
  private String m_value = null;

  /**
   * Creates an item.
   *
   * @param attributeName name of the attribute of the item
   * @param value value of the attribute, or <code>null</code> if the item has none
   * @exception InvalidArgumentException if <code>attributeName</code> is <code>null</code>
   */
  public ItemValue(String attributeName, String value)
    throws InvalidArgumentException
  {
    // Only the attribute name is required. A null value means the attribute alone makes the item.
    if (attributeName == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"attributeName"});
    m_attributeName = attributeName;
    m_value = value;
  }

  /**
   * Returns the item as a condition, for example <code>PRODUCT = bread</code>, or the
   * attribute name alone when the item has no value.
   */
  public String toString()
  {
    // With no value the item prints as the name alone, for example "BREAD".
    if (m_value == null)
      return m_attributeName;
    return m_attributeName + " = " + m_value;
  }
}
