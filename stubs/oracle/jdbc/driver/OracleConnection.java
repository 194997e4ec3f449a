/*
 * Stand-in for the vendor's JDBC connection type, written from this project's callers.
 * The project only casts connections to it, so it adds nothing to java.sql.Connection.
 */
package oracle.jdbc.driver;

import java.sql.Connection;

/**
 * A connection handed out by the vendor's JDBC driver. Every connection that reaches the
 * project's API must implement it.
 */
public interface OracleConnection extends Connection
{
}
