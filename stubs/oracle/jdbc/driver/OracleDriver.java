/*
 * Stand-in for the vendor's JDBC driver class, written from this project's callers.
 * It hands each connection on to the stand-in database (package dmsys).
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The vendor's JDBC driver. It accepts {@code jdbc:oracle:thin:}, {@code jdbc:oracle:oci:},
 * {@code jdbc:oracle:kprb:} and {@code jdbc:default:connection} URLs.
 */
public class OracleDriver implements Driver
{
  static
  {
    try
    {
      java.sql.DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  /** Creates the driver. */
  public OracleDriver()
  {
  }

  /**
   * Returns the session of the database call that is running in this thread.
   *
   * @throws SQLException when no database call is running in this thread
   */
  public Connection defaultConnection() throws SQLException
  {
    return dmsys.DatabaseManager.defaultConnection();
  }

  /** Connects to the stand-in database; null for a URL this driver does not accept. */
  @Override
  public Connection connect(String url, Properties info) throws SQLException
  {
    return dmsys.DatabaseManager.connect(url, info);
  }

  @Override
  public boolean acceptsURL(String url) throws SQLException
  {
    return dmsys.DatabaseManager.acceptsURL(url);
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  @Override
  public int getMajorVersion()
  {
    // This is a fixed value, while the vendor's driver reports its own major release here.
    return 1;
  }

  @Override
  public int getMinorVersion()
  {
    return 0;
  }

  @Override
  public boolean jdbcCompliant()
  {
    // The vendor's driver answers true here.
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException("no parent logger");
  }
}
