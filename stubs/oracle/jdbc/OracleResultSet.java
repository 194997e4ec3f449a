/*
 * Stand-in for the vendor's JDBC result set type, written from this project's callers.
 */
package oracle.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.CLOB;

/**
 * A result set of the vendor's JDBC driver.
 */
public interface OracleResultSet extends ResultSet
{
  /**
   * Returns a character large object column of the current row, or null when it is SQL NULL.
   * The content stays readable after the result set and its statement are closed.
   */
  CLOB getCLOB(int columnIndex) throws SQLException;
}
