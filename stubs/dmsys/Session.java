/*
 * Part of the stand-in database (not the vendor's): one logged-in database session, and the
 * "current session" of the thread, which is what the in-database default connection means.
 */
package dmsys;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A session of a user in one database: the H2 connection that carries it, its NLS settings and
 * the values the packages keep per session. The JDBC connections handed out for it (the user's
 * own and any default connection of a call running in it) all share this one H2 connection.
 */
final class Session
{
  private static final ThreadLocal<Session> CURRENT = new ThreadLocal<>();

  /** The database. */
  final Database database;
  /** The user, upper case; also the name of the user's schema. */
  final String user;
  /** The H2 connection of the session. */
  final Connection h2;
  /** H2's id of the session (the value of SESSION_ID() in it). */
  final int h2SessionId;

  /** The tables the session has made, by qualified name; see {@link JobQueue}. */
  final Set<String> made = ConcurrentHashMap.newKeySet();

  private static final Pattern CREATE_TABLE =
    Pattern.compile("(?is)\\s*CREATE\\s+TABLE\\s+([\\w$#.\"]+)[\\s(].*");

  private final Map<String, String> nls = new LinkedHashMap<>();
  private final Map<String, Object> packageState = new HashMap<>();
  private final Map<String, Class<?>> typeMap = Collections.synchronizedMap(new HashMap<>());
  private volatile boolean closed;

  Session(Database database, String user, Connection h2, int h2SessionId)
  {
    this.database = database;
    this.user = user;
    this.h2 = h2;
    this.h2SessionId = h2SessionId;
  }

  /** The session whose database call or job runs on this thread, or null. */
  static Session current()
  {
    return CURRENT.get();
  }

  /**
   * Makes a session the current one of this thread (the call dispatcher does this around a
   * call, the job runner around a job) and returns the one it replaces, for {@link #leave}.
   */
  static Session enter(Session session)
  {
    Session previous = CURRENT.get();
    CURRENT.set(session);
    return previous;
  }

  /** Puts back the current session that {@link #enter} replaced. */
  static void leave(Session previous)
  {
    if (previous == null)
      CURRENT.remove();
    else
      CURRENT.set(previous);
  }

  /** Notes the table that a statement run in the session makes, when it makes one. */
  void ran(String sql)
  {
    Matcher m = CREATE_TABLE.matcher(sql);
    if (m.matches())
      made.add(m.group(1).contains(".") ? m.group(1) : user + "." + m.group(1));
  }

  /** The live type map of the session's connections. */
  Map<String, Class<?>> typeMap()
  {
    return typeMap;
  }

  /** Replaces the type map's content. */
  void setTypeMap(Map<String, Class<?>> map)
  {
    synchronized (typeMap)
    {
      typeMap.clear();
      if (map != null)
        typeMap.putAll(map);
    }
  }

  /** A value a package keeps for this session (a package variable), or null. */
  synchronized Object state(String key)
  {
    return packageState.get(key);
  }

  /** Sets a value a package keeps for this session. */
  synchronized void setState(String key, Object value)
  {
    packageState.put(key, value);
  }

  /** The session's NLS settings, as NLS_SESSION_PARAMETERS shows them. */
  synchronized Map<String, String> nls()
  {
    return new LinkedHashMap<>(nls);
  }

  /**
   * Sets an NLS parameter of the session: kept here and in the table behind
   * NLS_SESSION_PARAMETERS. Like ALTER SESSION, it is not part of the transaction.
   */
  synchronized void setNls(String parameter, String value) throws SQLException
  {
    nls.put(parameter, value);
    database.storeNls(this, parameter, value);
  }

  /**
   * Carries out ALTER SESSION SET parameter = value. The NLS parameters the project sets are
   * recorded; PLSQL_DEBUG is accepted and has no effect; anything else is refused.
   */
  void alter(String parameter, String value) throws SQLException
  {
    // Only the four parameters below are accepted; other options the database takes, such as
    // NLS_DATE_FORMAT, are refused here with ORA-02248.
    switch (parameter)
    {
      case "NLS_NUMERIC_CHARACTERS":
        if (value == null || value.length() != 2 || value.charAt(0) == value.charAt(1))
          throw new SQLException("ORA-12705: invalid value for NLS_NUMERIC_CHARACTERS: "
                                 + value, "42000", 12705);
        setNls(parameter, value);
        break;
      // Any non-blank language or territory is recorded as given, upper-cased; the database would
      // reject an unknown one with ORA-12705.
      case "NLS_LANGUAGE":
      case "NLS_TERRITORY":
        if (value == null || value.trim().isEmpty())
          throw new SQLException("ORA-12705: invalid value for " + parameter, "42000", 12705);
        setNls(parameter, value.trim().toUpperCase(java.util.Locale.ROOT));
        break;
      case "PLSQL_DEBUG":
        setState(parameter, value);
        break;
      default:
        throw new SQLException("ORA-02248: invalid option for ALTER SESSION: " + parameter,
                               "42000", 2248);
    }
  }

  boolean isClosed()
  {
    return closed;
  }

  /** Refuses every later call, as a killed session does; see {@link JobQueue#kill}. */
  void refuseCalls()
  {
    closed = true;
  }

  /**
   * Ends the session: a transaction still open is committed, as the driver does when a
   * connection is closed, then the H2 connection is closed.
   */
  void close() throws SQLException
  {
    if (closed)
      return;
    closed = true;
    try
    {
      if (!h2.isClosed() && !h2.getAutoCommit())
        h2.commit();
    }
    catch (SQLException e)
    {
      // The connection is closed below in any case.
    }
    finally
    {
      try
      {
        h2.close();
      }
      finally
      {
        database.sessionEnded(this);
      }
    }
  }
}
