/*
 * Stand-in for the vendor's JDBC prepared statement type, written from this project's callers.
 */
package oracle.jdbc.driver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.BLOB;
import oracle.sql.RAW;
import oracle.sql.ROWID;

/**
 * A prepared statement of the vendor's JDBC driver, with setters for the database's own value
 * types.
 */
public interface OraclePreparedStatement extends OracleStatement, PreparedStatement
{
  /** Binds a row address. */
  void setROWID(int parameterIndex, ROWID value) throws SQLException;

  /** Binds a binary large object by its content. */
  void setBLOB(int parameterIndex, BLOB value) throws SQLException;

  /** Binds raw bytes. */
  void setRAW(int parameterIndex, RAW value) throws SQLException;

  /** Binds a collection of the type named by the array's descriptor. */
  void setARRAY(int parameterIndex, ARRAY value) throws SQLException;
}
