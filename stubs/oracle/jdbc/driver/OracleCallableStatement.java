/*
 * Stand-in for the vendor's JDBC callable statement type, written from this project's callers.
 */
package oracle.jdbc.driver;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.ARRAY;

/**
 * A callable statement of the vendor's JDBC driver.
 */
public interface OracleCallableStatement extends OraclePreparedStatement, CallableStatement
{
  /**
   * Returns an OUT parameter or function result that was registered as a collection type, or
   * null when it is SQL NULL.
   */
  ARRAY getARRAY(int parameterIndex) throws SQLException;
}
