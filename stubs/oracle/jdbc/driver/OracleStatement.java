/*
 * Stand-in for the vendor's JDBC statement type, written from this project's callers.
 * The project only casts statements to it in order to close them.
 */
package oracle.jdbc.driver;

import java.sql.Statement;

/**
 * A statement of the vendor's JDBC driver; the common supertype of its prepared and callable
 * statements.
 */
public interface OracleStatement extends Statement
{
}
