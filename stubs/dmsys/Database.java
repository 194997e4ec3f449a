/*
 * Part of the stand-in database (not the vendor's): one database (one SID), kept as a local H2
 * database in H2's compatibility mode for the database's SQL dialect, with its users and
 * its mining component.
 */
package dmsys;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * A database. Each one is an H2 database file named after the SID in the folder the system
 * property {@code dmsys.dir} names.
 *
 * <p>Users: a user exists from its first login. Then an H2 user of the same name is made (with
 * H2's ADMIN right, so that its session can write the DMSYS tables that the served procedures
 * write) together with its schema, and the password given is recorded, salted and hashed, in
 * DMSYS.DM$USER; a later login with another password is refused. The H2 user's own password is
 * a random one recorded beside it, so the database can also open a session of the user for
 * work on the user's behalf (its jobs). The users are made by an internal account that no
 * login can use. Each session searches its own schema, then DMSYS; USER and CURRENT_USER give
 * the user's name.
 *
 * <p>The mining component (DMSYS) is installed when the database is opened: see
 * {@link Repository}.
 */
final class Database
{
  /** The internal account that makes users and installs DMSYS. */
  private static final String ADMIN_USER = "DMSYS_INTERNAL";
  private static final String ADMIN_PASSWORD = "dmsys-internal";

  private static final Pattern SID = Pattern.compile("[A-Za-z0-9_$#][A-Za-z0-9_$#.-]{0,63}");
  private static final Pattern USER = Pattern.compile("[A-Z][A-Z0-9_$#]{0,29}");
  private static final Set<String> RESERVED = Set.of(ADMIN_USER, "PUBLIC", "INFORMATION_SCHEMA");
  private static final SecureRandom RANDOM = new SecureRandom();
  private static final Map<String, Database> OPEN = new ConcurrentHashMap<>();

  /** The SID, upper case. */
  final String sid;
  private final String url;
  private final Connection admin;
  /** The job queue (DBMS_JOB) of the database. */
  final JobQueue jobs = new JobQueue(this);

  private Database(String sid, String url, Connection admin)
  {
    this.sid = sid;
    this.url = url;
    this.admin = admin;
  }

  /**
   * Opens the database of a SID, creating it (and installing DMSYS into it) on first use.
   *
   * @throws SQLException when {@code dmsys.dir} is not set or the SID is not a plain name
   */
  static Database open(String sid) throws SQLException
  {
    String dir = System.getProperty("dmsys.dir");
    if (dir == null || dir.trim().isEmpty())
      throw new SQLException("ORA-12154: the system property dmsys.dir is not set, so the "
                             + "database " + sid + " has no folder", "08001", 12154);
    if (sid == null || !SID.matcher(sid).matches() || sid.contains(".."))
      throw new SQLException("ORA-12505: unknown database SID: " + sid, "08001", 12505);
    File file = new File(dir, sid.toUpperCase(Locale.ROOT)).getAbsoluteFile();
    String key = file.getPath();
    synchronized (OPEN)
    {
      Database db = OPEN.get(key);
      if (db != null)
        return db;
      if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs())
        throw new SQLException("ORA-12154: cannot make the folder " + file.getParent(), "08001",
                               12154);
      String url = "jdbc:h2:file:" + file.getPath()
                   + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE"
                   + ";LOCK_TIMEOUT=10000";
      Connection admin = new org.h2.Driver().connect(url, credentials(ADMIN_USER,
                                                                      ADMIN_PASSWORD));
      admin.setAutoCommit(true);
      db = new Database(sid.toUpperCase(Locale.ROOT), url, admin);
      Repository.install(admin);
      OPEN.put(key, db);
      db.jobs.start();
      return db;
    }
  }

  private static Properties credentials(String user, String password)
  {
    Properties p = new Properties();
    p.setProperty("user", user);
    p.setProperty("password", password);
    return p;
  }

  private static SQLException logonDenied()
  {
    return new SQLException("ORA-01017: invalid username/password; logon denied", "72000",
                            1017);
  }

  /**
   * Logs a user in and returns the new session. A user name is upper-cased, as an unquoted
   * name is. A new name makes a new user, whose password is recorded (salted and hashed) in
   * DMSYS.DM$USER; a later login must give the same password.
   *
   * @throws SQLException ORA-01017 for a wrong password or an unusable name, ORA-01005 for a
   *         missing password
   */
  Session login(String user, String password) throws SQLException
  {
    if (user == null || user.trim().isEmpty())
      throw logonDenied();
    String name = user.trim().toUpperCase(Locale.ROOT);
    if (!USER.matcher(name).matches() || RESERVED.contains(name))
      throw logonDenied();
    if (password == null || password.isEmpty())
      throw new SQLException("ORA-01005: null password given; logon denied", "72000", 1005);
    String secret;
    synchronized (admin)
    {
      String[] recorded = recordedUser(name);
      // A name with no recorded user makes a new user here, with the password of this first login;
      // the real database refuses a login of a user that does not exist with ORA-01017.
      if (recorded == null)
      {
        String salt = random();
        secret = random();
        try (Statement s = admin.createStatement())
        {
          if (!userExists(name))
            s.execute("CREATE USER \"" + name + "\" PASSWORD '" + secret + "' ADMIN");
          else
            s.execute("ALTER USER \"" + name + "\" SET PASSWORD '" + secret + "'");
          s.execute("CREATE SCHEMA IF NOT EXISTS \"" + name + "\" AUTHORIZATION \"" + name
                    + "\"");
        }
        try (PreparedStatement p = admin.prepareStatement(
               "INSERT INTO DMSYS.DM$USER (USER_NAME, SALT, PASSWORD_HASH, SECRET, CREATED) "
               + "VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)"))
        {
          p.setString(1, name);
          p.setString(2, salt);
          p.setString(3, hash(salt, password));
          p.setString(4, secret);
          p.executeUpdate();
        }
      }
      else if (!hash(recorded[0], password).equals(recorded[1]))
        throw logonDenied();
      else
        secret = recorded[2];
    }
    return connect(name, secret);
  }

  /**
   * Opens a new session of an existing user without its password: for the database's own work
   * on the user's behalf, such as running the user's jobs.
   *
   * @throws SQLException when the user does not exist
   */
  Session openSession(String user) throws SQLException
  {
    String[] recorded;
    synchronized (admin)
    {
      recorded = recordedUser(user);
    }
    if (recorded == null)
      throw new SQLException("ORA-01918: user '" + user + "' does not exist", "42000", 1918);
    return connect(user, recorded[2]);
  }

  /** Salt, password hash and H2 password of a recorded user, or null. */
  private String[] recordedUser(String name) throws SQLException
  {
    try (PreparedStatement p = admin.prepareStatement(
           "SELECT SALT, PASSWORD_HASH, SECRET FROM DMSYS.DM$USER WHERE USER_NAME = ?"))
    {
      p.setString(1, name);
      try (ResultSet rs = p.executeQuery())
      {
        return rs.next() ? new String[] {rs.getString(1), rs.getString(2), rs.getString(3)}
                         : null;
      }
    }
  }

  private boolean userExists(String name) throws SQLException
  {
    try (PreparedStatement p =
           admin.prepareStatement("SELECT 1 FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = ?"))
    {
      p.setString(1, name);
      try (ResultSet rs = p.executeQuery())
      {
        return rs.next();
      }
    }
  }

  private static String random()
  {
    byte[] b = new byte[16];
    RANDOM.nextBytes(b);
    return hex(b);
  }

  private static String hash(String salt, String password) throws SQLException
  {
    try
    {
      MessageDigest d = MessageDigest.getInstance("SHA-256");
      d.update(salt.getBytes(StandardCharsets.UTF_8));
      return hex(d.digest(password.getBytes(StandardCharsets.UTF_8)));
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new SQLException("cannot check passwords: " + e.getMessage(), e);
    }
  }

  private static String hex(byte[] b)
  {
    StringBuilder s = new StringBuilder();
    for (byte x : b)
      s.append(String.format("%02x", x));
    return s.toString();
  }

  /** Opens the H2 connection of a user and makes its session. */
  private Session connect(String name, String secret) throws SQLException
  {
    Connection c = new org.h2.Driver().connect(url, credentials(name, secret));
    try
    {
      int h2Session;
      try (Statement s = c.createStatement())
      {
        s.execute("SET SCHEMA \"" + name + "\"");
        s.execute("SET SCHEMA_SEARCH_PATH \"" + name + "\", DMSYS");
        try (ResultSet rs = s.executeQuery("SELECT SESSION_ID()"))
        {
          rs.next();
          h2Session = rs.getInt(1);
        }
      }
      Session session = new Session(this, name, c, h2Session);
      synchronized (admin)
      {
        try (PreparedStatement p =
               admin.prepareStatement("DELETE FROM DMSYS.DM$NLS_SESSION WHERE SESSION_ID = ?"))
        {
          p.setInt(1, h2Session);
          p.executeUpdate();
        }
      }
      // These values are fixed here for every session; the real JDBC driver sets language and
      // territory from the client's Java locale.
      session.setNls("NLS_LANGUAGE", "AMERICAN");
      session.setNls("NLS_TERRITORY", "AMERICA");
      session.setNls("NLS_NUMERIC_CHARACTERS", ".,");
      return session;
    }
    catch (SQLException e)
    {
      c.close();
      throw e;
    }
  }

  /** Records an NLS parameter of a session in the table behind NLS_SESSION_PARAMETERS. */
  void storeNls(Session session, String parameter, String value) throws SQLException
  {
    synchronized (admin)
    {
      try (PreparedStatement p = admin.prepareStatement(
             "MERGE INTO DMSYS.DM$NLS_SESSION (SESSION_ID, PARAMETER, VALUE) KEY (SESSION_ID, "
             + "PARAMETER) VALUES (?, ?, ?)"))
      {
        p.setInt(1, session.h2SessionId);
        p.setString(2, parameter);
        p.setString(3, value);
        p.executeUpdate();
      }
    }
  }

  /** Forgets what was recorded for a session that has ended. */
  void sessionEnded(Session session)
  {
    synchronized (admin)
    {
      try (PreparedStatement p =
             admin.prepareStatement("DELETE FROM DMSYS.DM$NLS_SESSION WHERE SESSION_ID = ?"))
      {
        p.setInt(1, session.h2SessionId);
        p.executeUpdate();
      }
      catch (SQLException e)
      {
        // The rows are replaced when H2 gives the id to a new session.
      }
    }
  }

  /**
   * Stops a job of the job queue that is running in this database.
   *
   * @return true when a running job was stopped
   */
  boolean killJob(int job)
  {
    return jobs.kill(job);
  }

  /** A new connection of the internal account, for the database's own background work. */
  Connection adminConnection() throws SQLException
  {
    Connection c = new org.h2.Driver().connect(url, credentials(ADMIN_USER, ADMIN_PASSWORD));
    c.setAutoCommit(true);
    return c;
  }

  /**
   * Tells whether the mining component is installed: the DMSYS schema with its repository,
   * marked VALID at the end of its installation.
   */
  boolean miningInstalled(Connection session)
  {
    try (PreparedStatement p = session.prepareStatement(
           "SELECT STATUS FROM DMSYS.DM$COMPONENT WHERE NAME = ?"))
    {
      p.setString(1, Repository.COMPONENT);
      try (ResultSet rs = p.executeQuery())
      {
        return rs.next() && "VALID".equals(rs.getString(1));
      }
    }
    catch (SQLException e)
    {
      return false;
    }
  }
}
