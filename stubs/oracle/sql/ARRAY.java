/*
 * Stand-in for the vendor's collection value class, written from this project's callers.
 */
package oracle.sql;

import java.sql.Array;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Map;

/**
 * A value of a database collection type: the type's descriptor and the elements.
 * Indexes in getArray(long, int) are 1-based, as in java.sql.Array.
 */
public class ARRAY extends Datum implements Array
{
  private static final long serialVersionUID = 1L;

  private final ArrayDescriptor descriptor;
  private final transient Connection connection;
  private final Object[] elements;

  /**
   * Creates a collection value.
   *
   * @param type the collection type
   * @param conn the connection whose type map getArray() uses; may be null
   * @param elements a Java array of the elements (copied; primitive arrays are boxed), or null
   *        for an empty collection
   * @throws SQLException if type is null or elements is not an array
   */
  public ARRAY(ArrayDescriptor type, Connection conn, Object elements) throws SQLException
  {
    if (type == null)
      throw new SQLException("no collection type given");
    this.descriptor = type;
    this.connection = conn;
    if (elements == null)
      this.elements = new Object[0];
    else if (elements instanceof Object[])
      this.elements = Arrays.copyOf((Object[]) elements, ((Object[]) elements).length,
                                    Object[].class);
    else if (elements.getClass().isArray())
    {
      int n = java.lang.reflect.Array.getLength(elements);
      this.elements = new Object[n];
      for (int i = 0; i < n; i++)
        this.elements[i] = java.lang.reflect.Array.get(elements, i);
    }
    else
      throw new SQLException("collection elements must be an array, not "
                             + elements.getClass().getName());
  }

  /** Returns the collection type. */
  public ArrayDescriptor getDescriptor()
  {
    return descriptor;
  }

  /** Returns the collection type name. */
  public String getSQLTypeName()
  {
    return descriptor.getName();
  }

  /**
   * Returns the elements as ints: numbers are narrowed, SQL NULL gives 0.
   *
   * @throws SQLException if an element is not a number
   */
  public int[] getIntArray() throws SQLException
  {
    int[] result = new int[elements.length];
    for (int i = 0; i < result.length; i++)
    {
      Object e = elements[i];
      if (e == null)
        result[i] = 0;
      else if (e instanceof Number)
        result[i] = ((Number) e).intValue();
      else
        throw new SQLException("element " + (i + 1) + " of " + getSQLTypeName()
                               + " is not a number: " + e);
    }
    return result;
  }

  /**
   * Returns the element type name, taken from the elements: the object type of STRUCT
   * elements, NUMBER or VARCHAR2; null when no element tells.
   */
  @Override
  public String getBaseTypeName()
  {
    // The vendor's ARRAY reads the element type from the collection type, so it names one even for
    // an empty or all-NULL collection; here that case gives null.
    Object e = firstElement();
    if (e instanceof STRUCT)
      return ((STRUCT) e).getSQLTypeName();
    if (e instanceof Number)
      return "NUMBER";
    if (e instanceof String)
      return "VARCHAR2";
    return null;
  }

  /**
   * Returns the element type code, taken from the elements like getBaseTypeName();
   * Types.NULL when no element tells.
   */
  @Override
  public int getBaseType()
  {
    Object e = firstElement();
    if (e instanceof STRUCT)
      return Types.STRUCT;
    if (e instanceof ARRAY)
      return Types.ARRAY;
    if (e instanceof Number)
      return Types.NUMERIC;
    if (e instanceof String)
      return Types.VARCHAR;
    return Types.NULL;
  }

  /** Returns the elements, mapped through the connection's type map. */
  @Override
  public Object getArray() throws SQLException
  {
    return getArray(typeMap());
  }

  /**
   * Returns the elements as an Object[]; STRUCT elements of a type listed in the map become
   * instances of the mapped class. A null or empty map gives the elements as stored.
   */
  @Override
  public Object getArray(Map<String, Class<?>> map) throws SQLException
  {
    return getArray(1, elements.length, map);
  }

  /** Returns count elements from a 1-based index, mapped through the connection's type map. */
  @Override
  public Object getArray(long index, int count) throws SQLException
  {
    return getArray(index, count, typeMap());
  }

  /**
   * Returns up to count elements from a 1-based index, mapped like getArray(Map).
   */
  @Override
  public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException
  {
    if (index < 1 || index - 1 > elements.length || count < 0)
      throw new SQLException("invalid range of " + getSQLTypeName() + ": index " + index
                             + ", count " + count);
    int from = (int) (index - 1);
    int n = Math.min(count, elements.length - from);
    Object[] result = new Object[n];
    for (int i = 0; i < n; i++)
      result[i] = mapValue(elements[from + i], map);
    return result;
  }

  @Override
  public ResultSet getResultSet() throws SQLException
  {
    // Unlike the vendor's ARRAY, which gives a result set with one row of index and value per
    // element, every getResultSet here throws.
    throw new SQLFeatureNotSupportedException("ARRAY.getResultSet");
  }

  @Override
  public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException
  {
    throw new SQLFeatureNotSupportedException("ARRAY.getResultSet");
  }

  @Override
  public ResultSet getResultSet(long index, int count) throws SQLException
  {
    throw new SQLFeatureNotSupportedException("ARRAY.getResultSet");
  }

  @Override
  public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException("ARRAY.getResultSet");
  }

  /** Does nothing: the elements are plain Java objects. */
  @Override
  public void free()
  {
  }

  private Map<String, Class<?>> typeMap() throws SQLException
  {
    return connection == null ? null : connection.getTypeMap();
  }

  private Object firstElement()
  {
    for (Object e : elements)
      if (e != null)
        return e;
    return null;
  }
}
