/*
 * Stand-in for the vendor's object type value class, written from this project's callers.
 */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

/**
 * A value of a database object type: its type name and its attribute values in declared
 * order.
 */
public class STRUCT extends Datum implements Struct
{
  private static final long serialVersionUID = 1L;

  private final String sqlTypeName;
  private final transient Connection connection;
  private final Object[] attributes;

  /**
   * Creates a value of the named object type.
   *
   * @param sqlTypeName the object type, e.g. {@code DMSYS.ATTR_INST}
   * @param conn the connection whose type map getAttributes() uses; may be null
   * @param attributes the attribute values in declared order (copied)
   */
  public STRUCT(String sqlTypeName, Connection conn, Object[] attributes)
  {
    // The vendor's STRUCT takes a StructDescriptor looked up in the database; this stub keeps the
    // name as given, even null, and does not check the attribute count.
    this.sqlTypeName = sqlTypeName;
    this.connection = conn;
    this.attributes = attributes == null ? new Object[0] : attributes.clone();
  }

  @Override
  public String getSQLTypeName()
  {
    return sqlTypeName;
  }

  /** Returns the attribute values, mapped through the connection's type map. */
  @Override
  public Object[] getAttributes() throws SQLException
  {
    return getAttributes(connection == null ? null : connection.getTypeMap());
  }

  /**
   * Returns the attribute values; those that are STRUCTs of a type listed in the map become
   * instances of the mapped class. A null or empty map gives the values as stored.
   */
  @Override
  public Object[] getAttributes(Map<String, Class<?>> map) throws SQLException
  {
    Object[] result = new Object[attributes.length];
    for (int i = 0; i < result.length; i++)
      result[i] = mapValue(attributes[i], map);
    return result;
  }
}
