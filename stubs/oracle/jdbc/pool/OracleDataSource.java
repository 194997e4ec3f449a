/*
 * Stand-in for the vendor's JDBC data source, written from this project's callers.
 */
package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.driver.OracleDriver;

/**
 * Opens connections through the vendor's JDBC driver from a URL, a user name and a password.
 */
public class OracleDataSource
{
  private String url;
  private String user;
  private String password;

  /** Creates a data source with no URL, user or password. */
  public OracleDataSource()
  {
  }

  /** Sets the JDBC URL to connect to. */
  public void setURL(String url)
  {
    this.url = url;
  }

  /** Sets the user name. */
  public void setUser(String user)
  {
    this.user = user;
  }

  /** Sets the password. */
  public void setPassword(String password)
  {
    this.password = password;
  }

  /**
   * Opens a connection with the URL, user and password set.
   *
   * @throws SQLException if the driver does not accept the URL or cannot connect
   */
  public Connection getConnection() throws SQLException
  {
    Properties info = new Properties();
    if (user != null)
      info.setProperty("user", user);
    if (password != null)
      info.setProperty("password", password);
    // Only the URL is used, whereas the vendor's class can also build it from server settings.
    Connection conn = new OracleDriver().connect(url, info);
    if (conn == null)
      throw new SQLException("no suitable driver for URL " + url);
    return conn;
  }
}
