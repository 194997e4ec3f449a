/*
 * Part of the stand-in database (not the vendor's): the entry points the stand-in JDBC driver
 * calls. Nothing leaves this machine: every database is a local H2 database.
 */
package dmsys;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens connections to the stand-in databases.
 *
 * <p>URL forms: {@code jdbc:oracle:thin:@host:port:sid}, {@code jdbc:oracle:thin:@//host:port/sid}
 * (the port may be left out), {@code jdbc:oracle:thin:@sid}, the same with {@code oci} (or
 * {@code oci8}) in place of {@code thin}; host and port are ignored and the SID names the
 * database. {@code jdbc:oracle:kprb:} (with an optional {@code @instance}) and
 * {@code jdbc:default:connection:} give the in-database session, like
 * {@link #defaultConnection()}.
 */
public final class DatabaseManager
{
  private DatabaseManager()
  {
  }

  /** A parsed URL. */
  public static final class Url
  {
    /** The SID of a remote-style URL; null for an in-database one. */
    public final String sid;
    /** The instance named after {@code kprb:@}, or null. */
    public final String instance;

    Url(String sid, String instance)
    {
      this.sid = sid;
      this.instance = instance;
    }

    /** True for the in-database session ({@code kprb}, {@code jdbc:default:connection}). */
    public boolean inDatabase()
    {
      return sid == null;
    }
  }

  /**
   * Host and port are matched but never contacted. In the // form, the real driver reads the last
   * part as a service name; here it is taken as the SID.
   */
  private static final Pattern REMOTE = Pattern.compile(
    "(?i)jdbc:oracle:(?:thin|oci8?):@(?:"
    + "//[^:/]+(?::\\d+)?/([^/?:]+)"      // @//host[:port]/sid
    + "|[^:/@]+:\\d+:([^:/?]+)"           // @host:port:sid
    + "|([^:/@]+))");                     // @sid
  private static final Pattern KPRB = Pattern.compile("(?i)jdbc:oracle:kprb:(?:@(.*))?");
  private static final Pattern DEFAULT = Pattern.compile("(?i)jdbc:default:connection:?");

  /** True when the URL is one of the forms this stand-in serves. */
  public static boolean acceptsURL(String url)
  {
    try
    {
      return url != null && parseUrl(url) != null;
    }
    catch (SQLException e)
    {
      return false;
    }
  }

  /**
   * Parses a URL; null when it is not a form of this driver.
   *
   * @throws SQLException for a URL of this driver that names no database
   */
  public static Url parseUrl(String url) throws SQLException
  {
    if (url == null)
      return null;
    String u = url.trim();
    Matcher m = KPRB.matcher(u);
    if (m.matches())
    {
      String instance = m.group(1) == null ? "" : m.group(1).trim();
      return new Url(null, instance.isEmpty() ? null : instance);
    }
    if (DEFAULT.matcher(u).matches())
      return new Url(null, null);
    m = REMOTE.matcher(u);
    if (m.matches())
    {
      String sid = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
      return new Url(sid.trim(), null);
    }
    if (u.regionMatches(true, 0, "jdbc:oracle:thin:", 0, 17)
        || u.regionMatches(true, 0, "jdbc:oracle:oci", 0, 15))
      throw new SQLException("ORA-12505: cannot read the database in the URL " + url, "08001",
                             12505);
    return null;
  }

  /**
   * Opens a connection. For a remote-style URL, logs in with the {@code user} and
   * {@code password} properties to the database of the SID, creating the database and the user
   * on first use. For an in-database URL, returns the session of the database call or job
   * running on this thread.
   *
   * @return the connection, or null when the URL is not one of this driver's
   */
  public static Connection connect(String url, Properties info) throws SQLException
  {
    Url u = parseUrl(url);
    if (u == null)
      return null;
    if (u.inDatabase())
    {
      Session s = currentSession();
      if (u.instance != null && !u.instance.equalsIgnoreCase(s.database.sid))
        throw new SQLException("ORA-12514: instance " + u.instance + " is not known here; the "
                               + "current database is " + s.database.sid, "08001", 12514);
      return Jdbc.connection(s, true);
    }
    String user = info == null ? null : info.getProperty("user");
    String password = info == null ? null : info.getProperty("password");
    Session s = Database.open(u.sid).login(user, password);
    return Jdbc.connection(s, false);
  }

  /**
   * The in-database connection: the session of the database call or job that is running on
   * this thread. Closing it leaves the session open.
   *
   * @throws SQLException when no database call or job runs on this thread
   */
  public static Connection defaultConnection() throws SQLException
  {
    return Jdbc.connection(currentSession(), true);
  }

  private static Session currentSession() throws SQLException
  {
    Session s = Session.current();
    if (s == null || s.isClosed())
      throw new SQLException("ORA-17001: no default connection: no database call or job runs "
                             + "in this thread", "08003", 17001);
    return s;
  }
}
