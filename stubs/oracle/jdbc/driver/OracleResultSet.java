/*
 * Stand-in for the vendor's JDBC result set type (driver package), written from this project's
 * callers. It extends the one in oracle.jdbc, so one object serves casts to either.
 */
package oracle.jdbc.driver;

import java.sql.SQLException;

import oracle.sql.BLOB;
import oracle.sql.ROWID;

/**
 * A result set of the vendor's JDBC driver, with getters for the database's own value types.
 */
public interface OracleResultSet extends oracle.jdbc.OracleResultSet
{
  /**
   * Returns a binary large object column of the current row, or null when it is SQL NULL.
   */
  BLOB getBLOB(int columnIndex) throws SQLException;

  /**
   * Returns a row address column of the current row, or null when it is SQL NULL.
   */
  ROWID getROWID(String columnName) throws SQLException;
}
