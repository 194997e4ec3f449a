/*
 * Stand-in for the vendor's custom SQL value interface, written from this project's callers.
 */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A Java object that converts itself into a SQL value, e.g. to be bound with setObject.
 */
public interface ORAData
{
  /** Returns this object as a SQL value for the given connection, or null for SQL NULL. */
  Datum toDatum(Connection conn) throws SQLException;
}
