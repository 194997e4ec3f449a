package oracle.dmt.odm.result;

import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.AttributeInstance;

/**
 * A <code>RecordInstance</code> is a single record: a list of named attribute
 * values. It is the input of the single-record apply of a mining model, which
 * returns its predictions as another <code>RecordInstance</code>.
 * <p>
 * A record holds at most one value per attribute name. Names are compared
 * without regard to case, as the database compares unquoted column names;
 * adding a value under a name the record already holds replaces that value
 * and keeps its position.
 *
 * @see oracle.dmt.odm.data.AttributeInstance
 */
public class RecordInstance extends MiningObject
{
  static final long serialVersionUID = 3365512807462315498L;

  /**
   * The attribute values, in the order they were first added.
   */
  private Vector m_values = new Vector();

  /**
   * Creates an empty record.
   */
  public RecordInstance()
  {
    super();
  }

  /**
   * Adds an integer attribute value to the record.
   *
   * @param name attribute name
   * @param value attribute value
   * @exception InvalidArgumentException if the name is null or not valid
   * @exception ODMException internal error
   */
  public void addAttributeInstance(String name, int value)
    throws InvalidArgumentException, ODMException
  {
    addAttributeInstance(new AttributeInstance(name, value));
  }

  /**
   * Adds a float attribute value to the record.
   *
   * @param name attribute name
   * @param value attribute value
   * @exception InvalidArgumentException if the name is null or not valid
   * @exception ODMException internal error
   */
  public void addAttributeInstance(String name, float value)
    throws InvalidArgumentException, ODMException
  {
    addAttributeInstance(new AttributeInstance(name, value));
  }

  /**
   * Adds a string attribute value to the record. A null value is the NULL
   * string value.
   *
   * @param name attribute name
   * @param value attribute value, may be null
   * @exception InvalidArgumentException if the name is null or not valid
   * @exception ODMException internal error
   */
  public void addAttributeInstance(String name, String value)
    throws InvalidArgumentException, ODMException
  {
    // The two-argument AttributeInstance constructor does not take a null
    // value; the one-argument one stands for the NULL string.
    if (value == null)
      addAttributeInstance(new AttributeInstance(name));
    else
      addAttributeInstance(new AttributeInstance(name, value));
  }

  /**
   * Returns the attribute values of the record, in the order their names were
   * first added. The array is a copy; changing it does not change the record.
   *
   * @return the attribute values; empty when the record has none
   */
  public AttributeInstance[] getValues()
  {
    // The lock holds size() and copyInto() together. Without it, a value added between the two
    // calls would no longer fit, and copyInto would throw.
    synchronized (m_values)
    {
      AttributeInstance[] values = new AttributeInstance[m_values.size()];
      m_values.copyInto(values);
      return values;
    }
  }

  /**
   * Adds the value, replacing a value already held under the same name.
   */
  private void addAttributeInstance(AttributeInstance instance)
  {
    // The search and the append must happen under one lock. Otherwise two threads adding the same
    // name could both miss it, both append, and the record would hold two values for one name.
    synchronized (m_values)
    {
      for (int i = 0; i < m_values.size(); i++)
      {
        AttributeInstance held = (AttributeInstance) m_values.elementAt(i);
        // "Age" and then "AGE" count as the same name. The second value replaces the first at
        // position 0.
        if (held.getName().equalsIgnoreCase(instance.getName()))
        {
          // The value is replaced in place, not removed and re-added, so getValues keeps the order
          // in which names were first added.
          m_values.setElementAt(instance, i);
          return;
        }
      }
      m_values.addElement(instance);
    }
  }
}
