/*
 * Stand-in for the vendor's JDBC driver class (oracle.jdbc package), written from this
 * project's callers. It is the same driver as the one in the driver package.
 */
package oracle.jdbc;

/**
 * The vendor's JDBC driver, under its second name.
 */
public class OracleDriver extends oracle.jdbc.driver.OracleDriver
{
  /** Creates the driver. */
  public OracleDriver()
  {
  }
}
