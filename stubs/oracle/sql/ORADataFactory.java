/*
 * Stand-in for the vendor's custom SQL value factory interface, written from this project's
 * callers.
 */
package oracle.sql;

import java.sql.SQLException;

/**
 * Builds Java objects from SQL values.
 */
public interface ORADataFactory
{
  /**
   * Returns the Java object for a SQL value, or null for SQL NULL.
   *
   * @param d the value, e.g. a STRUCT or an ARRAY
   * @param sqlType its java.sql.Types code
   */
  ORAData create(Datum d, int sqlType) throws SQLException;
}
