package oracle.dmt.odm.rule;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.RuleAnnotationType;

/**
 * A measure attached to a mining rule, such as its confidence. Both kinds of
 * <code>RuleAnnotationType</code> (confidence and probability) are fractions, so the
 * value is the text of a number from 0 to 1 inclusive.
 */
public class RuleAnnotation extends MiningObject
{
  static final long serialVersionUID = -3196326770109798503L;

  private RuleAnnotationType m_type = null;
  private String m_value = null;

  /**
   * Creates an annotation.
   *
   * @param type kind of the annotation
   * @param value the measure, as text, for example <code>"0.75"</code>
   * @exception InvalidArgumentException if an argument is <code>null</code>, or if the
   *   value is not a number from 0 to 1
   */
  public RuleAnnotation(RuleAnnotationType type, String value)
    throws InvalidArgumentException
  {
    if (type == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"type"});
    if (value == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"value"});
    float measure;
    try
    {
      // Leading and trailing spaces are allowed, as in " 0.75 ".
      measure = Float.parseFloat(value.trim());
    }
    catch (NumberFormatException e)
    {
      // Unparsable text becomes NaN, so the range check below rejects it with 41049 instead of
      // letting NumberFormatException escape.
      measure = Float.NaN;
    }
    // Written so that NaN fails as well.
    if (!(measure >= 0.0f && measure <= 1.0f))
      throw new InvalidArgumentException(Integer.parseInt("41049"),
                                         new String[]{"value", "0 to 1"});
    m_type = type;
    // The caller's text is kept, not the parsed number, so "0.750" prints as "0.750".
    m_value = value;
  }

  /**
   * Tells whether this annotation is of the same kind as another one.
   */
  boolean isSameType(RuleAnnotation annotation)
  {
    // MiningRule uses this to replace an annotation of the same type. m_type is never null after
    // construction.
    return m_type.isEqual(annotation.m_type);
  }

  /**
   * Returns the annotation as <code>&lt;type&gt; &lt;value&gt;</code>, for example
   * <code>confidence 0.75</code>.
   */
  public String toString()
  {
    return m_type.getEnum() + " " + m_value;
  }
}
