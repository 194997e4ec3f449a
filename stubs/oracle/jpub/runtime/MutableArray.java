/*
 * Stand-in for the vendor's runtime support class of generated collection type classes,
 * written from this project's callers (oracle.dmt.odm.internal.task.apply: RecordInst,
 * PredictionGroup, ABNPredGroup).
 */
package oracle.jpub.runtime;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * The elements of a collection type instance, with the elements' java.sql.Types code and the
 * factory that builds object elements. A null element array stands for SQL NULL. Element
 * indexes are 1-based, as in java.sql.Array.
 */
public class MutableArray
{
  private final int sqlType;
  private final ORADataFactory factory;
  private final ARRAY array;
  private Object[] elements;
  private boolean loaded;

  /**
   * Creates an instance over the given elements (used as is, not copied).
   *
   * @param sqlType the elements' java.sql.Types code, e.g. 2002 for object elements
   * @param elements the elements, or null for SQL NULL
   * @param factory the factory for object elements, or null
   */
  public MutableArray(int sqlType, Object[] elements, ORADataFactory factory)
  {
    this.sqlType = sqlType;
    this.elements = elements;
    this.factory = factory;
    this.array = null;
    this.loaded = true;
  }

  /**
   * Creates an instance over the elements of a value read from the database; they are
   * converted to Java when first used.
   */
  public MutableArray(int sqlType, ARRAY array, ORADataFactory factory)
  {
    this.sqlType = sqlType;
    this.array = array;
    this.factory = factory;
  }

  /** Returns the number of elements (0 for SQL NULL). */
  public int length() throws SQLException
  {
    Object[] e = elements();
    return e == null ? 0 : e.length;
  }

  /** Returns the elements' java.sql.Types code. */
  public int getBaseType() throws SQLException
  {
    return sqlType;
  }

  /**
   * Returns the element type name of the database value this instance was read from, or null
   * for an instance built in Java.
   */
  public String getBaseTypeName() throws SQLException
  {
    return array == null ? null : array.getBaseTypeName();
  }

  /**
   * Returns the collection type of the database value this instance was read from, or null
   * for an instance built in Java.
   */
  public ArrayDescriptor getDescriptor() throws SQLException
  {
    return array == null ? null : array.getDescriptor();
  }

  /**
   * Fills the given array with the elements converted to Java (as many as fit) and returns
   * it.
   */
  public Object[] getObjectArray(Object[] target) throws SQLException
  {
    return getObjectArray(1, target);
  }

  /**
   * Fills the given array with the elements from a 1-based index on, converted to Java (as
   * many as fit and remain), and returns it.
   */
  public Object[] getObjectArray(long index, Object[] target) throws SQLException
  {
    int from = checkIndex(index);
    int n = Math.min(target.length, length() - from);
    for (int i = 0; i < n; i++)
      target[i] = element(from + i);
    return target;
  }

  /** Returns the element at a 1-based index, converted to Java. */
  public Object getObjectElement(long index) throws SQLException
  {
    int i = checkIndex(index);
    if (i >= length())
      throw new SQLException("no element " + index + " in a collection of " + length());
    return element(i);
  }

  /** Replaces all elements with those of the given array (null for SQL NULL). */
  public void setObjectArray(Object[] a) throws SQLException
  {
    loaded = true;
    elements = a == null ? null : a.clone();
  }

  /**
   * Writes the given elements from a 1-based index on, growing the collection as needed.
   */
  public void setObjectArray(Object[] a, long index) throws SQLException
  {
    int from = checkIndex(index);
    Object[] e = elements();
    int end = from + a.length;
    e = e == null ? new Object[end] : (end > e.length ? Arrays.copyOf(e, end) : e);
    System.arraycopy(a, 0, e, from, a.length);
    elements = e;
  }

  /** Sets the element at a 1-based index, growing the collection as needed. */
  public void setObjectElement(Object value, long index) throws SQLException
  {
    setObjectArray(new Object[] { value }, index);
  }

  /**
   * Returns how many elements a slice of count elements from a 1-based index holds: count,
   * or fewer when the collection ends first.
   */
  public int sliceLength(long index, int count) throws SQLException
  {
    int from = checkIndex(index);
    return Math.max(0, Math.min(count, length() - from));
  }

  /**
   * Returns the instance as an ARRAY of the named collection type, or null for SQL NULL;
   * object elements are converted with their own toDatum.
   */
  public Datum toDatum(Connection conn, String sqlName) throws SQLException
  {
    Object[] e = elements();
    if (e == null)
      return null;
    Object[] values = new Object[e.length];
    for (int i = 0; i < e.length; i++)
      values[i] = MutableStruct.toSql(e[i], sqlType, conn);
    return new ARRAY(ArrayDescriptor.createDescriptor(sqlName, conn), conn, values);
  }

  private Object[] elements() throws SQLException
  {
    if (!loaded)
    {
      elements = array == null ? null : (Object[]) array.getArray(Collections.emptyMap());
      loaded = true;
    }
    return elements;
  }

  private Object element(int i) throws SQLException
  {
    Object[] e = elements();
    Object value = MutableStruct.toJava(e[i], sqlType, factory);
    e[i] = value;
    return value;
  }

  private static int checkIndex(long index) throws SQLException
  {
    if (index < 1 || index > Integer.MAX_VALUE)
      throw new SQLException("invalid collection index " + index);
    return (int) (index - 1);
  }
}
