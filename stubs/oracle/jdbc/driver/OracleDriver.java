/*
 * Stand-in for the vendor's JDBC driver class, written from this project's callers.
 * It recognises the driver's URL forms; no database stands behind it yet, so it opens no
 * connections.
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
  private static final String[] URL_PREFIXES = {
    "jdbc:oracle:thin:", "jdbc:oracle:oci:", "jdbc:oracle:kprb:", "jdbc:default:connection"
  };

  /** Creates the driver. */
  public OracleDriver()
  {
  }

  /**
   * Returns the session of the database call that is running in this thread.
   *
   * @throws SQLException always, since no database call is running here
   */
  public Connection defaultConnection() throws SQLException
  {
    throw new SQLException("no default connection");
  }

  /**
   * Returns null for a URL this driver does not accept.
   *
   * @throws SQLException for an accepted URL, since no database is reachable
   */
  @Override
  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    throw new SQLException("no database is reachable at " + url);
  }

  @Override
  public boolean acceptsURL(String url) throws SQLException
  {
    if (url == null)
      return false;
    for (String prefix : URL_PREFIXES)
      if (url.startsWith(prefix))
        return true;
    return false;
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  @Override
  public int getMajorVersion()
  {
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
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException("no parent logger");
  }
}
