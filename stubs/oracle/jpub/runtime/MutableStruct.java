/*
 * Stand-in for the vendor's runtime support class of generated object type classes, written
 * from this project's callers (oracle.dmt.odm.internal.task.apply: AttrInst, PredRes, ...).
 */
package oracle.jpub.runtime;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * The attribute values of an object type instance, with each attribute's java.sql.Types code
 * and, for attributes that are themselves objects, the factory that builds them. Attributes are
 * indexed from 0 in declared order.
 */
public class MutableStruct
{
  private Object[] attributes;
  private STRUCT source;
  private final int[] sqlTypes;
  private final ORADataFactory[] factories;

  /**
   * Creates an instance over the given attribute values (used as is, not copied).
   *
   * @param attributes one slot per attribute
   * @param sqlTypes the attributes' java.sql.Types codes
   * @param factories per attribute, the factory for object attributes, else null
   */
  public MutableStruct(Object[] attributes, int[] sqlTypes, ORADataFactory[] factories)
  {
    this.attributes = attributes;
    this.sqlTypes = sqlTypes;
    this.factories = factories;
  }

  /**
   * Creates an instance over the attributes of a value read from the database; they are
   * converted to Java when first used.
   */
  public MutableStruct(STRUCT struct, int[] sqlTypes, ORADataFactory[] factories)
  {
    this.source = struct;
    this.sqlTypes = sqlTypes;
    this.factories = factories;
  }

  /**
   * Returns attribute i as a Java value: a String for a character type, a BigDecimal for
   * NUMERIC or DECIMAL, the factory's object for an object attribute.
   */
  public Object getAttribute(int i) throws SQLException
  {
    Object[] a = attributes();
    Object value = toJava(a[i], sqlTypes[i], factory(factories, i));
    a[i] = value;
    return value;
  }

  /** Sets attribute i. */
  public void setAttribute(int i, Object value) throws SQLException
  {
    attributes()[i] = value;
  }

  /**
   * Returns the instance as a STRUCT of the named object type; object attributes are
   * converted with their own toDatum.
   */
  public Datum toDatum(Connection conn, String sqlName) throws SQLException
  {
    Object[] a = attributes();
    Object[] values = new Object[a.length];
    for (int i = 0; i < a.length; i++)
      values[i] = toSql(a[i], sqlTypes[i], conn);
    return new STRUCT(sqlName, conn, values);
  }

  private Object[] attributes() throws SQLException
  {
    if (source != null)
    {
      attributes = source.getAttributes(Collections.emptyMap());
      source = null;
    }
    return attributes;
  }

  static ORADataFactory factory(ORADataFactory[] factories, int i)
  {
    return factories == null || i >= factories.length ? null : factories[i];
  }

  /**
   * Converts a value as stored in a SQL value to its Java form for the given java.sql.Types
   * code; a Datum with a factory becomes the factory's object.
   */
  static Object toJava(Object value, int sqlType, ORADataFactory factory) throws SQLException
  {
    if (value == null || value instanceof ORAData)
      return value;
    if (factory != null && value instanceof Datum)
      return factory.create((Datum) value, sqlType);
    switch (sqlType)
    {
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
        if (value instanceof BigDecimal)
          return ((BigDecimal) value).toPlainString();
        return value.toString();
      case Types.NUMERIC:
      case Types.DECIMAL:
        return toBigDecimal(value);
      default:
        return value;
    }
  }

  /**
   * Converts a Java value to the form it takes inside a SQL value: ORAData through its
   * toDatum, the rest as toJava gives it.
   */
  static Object toSql(Object value, int sqlType, Connection conn) throws SQLException
  {
    if (value instanceof ORAData)
      return ((ORAData) value).toDatum(conn);
    return toJava(value, sqlType, null);
  }

  private static BigDecimal toBigDecimal(Object value) throws SQLException
  {
    if (value instanceof BigDecimal)
      return (BigDecimal) value;
    if (value instanceof BigInteger)
      return new BigDecimal((BigInteger) value);
    if (value instanceof Byte || value instanceof Short || value instanceof Integer
        || value instanceof Long)
      return BigDecimal.valueOf(((Number) value).longValue());
    try
    {
      // Float and Double go through their shortest decimal text, as do numeric strings.
      return new BigDecimal(value.toString().trim());
    }
    catch (NumberFormatException e)
    {
      throw new SQLException("not a number: " + value, e);
    }
  }
}
