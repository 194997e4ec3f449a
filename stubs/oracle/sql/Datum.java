/*
 * Stand-in for the vendor's base class of SQL values, written from this project's callers.
 */
package oracle.sql;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

/**
 * A value of one of the database's own SQL types.
 */
public abstract class Datum implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** Creates the value. */
  protected Datum()
  {
  }

  /**
   * Returns the value's bytes. Values held as bytes (RAW, ROWID, BLOB) override this.
   *
   * @throws UnsupportedOperationException for a value that is not held as bytes
   */
  public byte[] getBytes()
  {
    // In the vendor's Datum every value is held as its database bytes and getBytes returns them;
    // here a value that does not override this throws.
    throw new UnsupportedOperationException(getClass().getSimpleName() + " is not held as bytes");
  }

  /**
   * Maps an element or attribute value through a type map: a STRUCT whose SQL type name the
   * map lists becomes an instance of the mapped class, which must implement ORADataFactory
   * and have a public no-argument constructor. Anything else is returned unchanged.
   */
  static Object mapValue(Object value, Map<String, Class<?>> map) throws SQLException
  {
    if (!(value instanceof STRUCT) || map == null || map.isEmpty())
      return value;
    STRUCT struct = (STRUCT) value;
    Class<?> cls = map.get(struct.getSQLTypeName());
    if (cls == null)
      return value;
    if (!ORADataFactory.class.isAssignableFrom(cls))
      throw new SQLException("type map class " + cls.getName() + " for "
                             + struct.getSQLTypeName() + " does not implement ORADataFactory");
    try
    {
      ORADataFactory factory = (ORADataFactory) cls.getDeclaredConstructor().newInstance();
      return factory.create(struct, Types.STRUCT);
    }
    catch (ReflectiveOperationException e)
    {
      throw new SQLException("cannot create " + cls.getName() + " for "
                             + struct.getSQLTypeName(), e);
    }
  }
}
