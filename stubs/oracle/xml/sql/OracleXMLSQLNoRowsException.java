/*
 * Stand-in for the vendor's "no rows" exception of its XML SQL query class, written from this
 * project's callers, which catch it as the end of a fetch loop.
 */
package oracle.xml.sql;

/**
 * Thrown by OracleXMLQuery.getXMLString when no rows are left and it was asked to raise this.
 */
public class OracleXMLSQLNoRowsException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public OracleXMLSQLNoRowsException(String message)
  {
    super(message);
  }
}
