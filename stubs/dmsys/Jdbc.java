/*
 * Part of the stand-in database (not the vendor's): the JDBC objects the driver hands out.
 * Each is a java.lang.reflect.Proxy that implements the driver's interfaces, which the project
 * casts to, and java.sql, and hands on to H2's own objects.
 */
package dmsys;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Map;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.jdbc.driver.OracleStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.BLOB;
import oracle.sql.RAW;
import oracle.sql.ROWID;

/**
 * Factories of the connection, statement and result set proxies.
 *
 * <p>Statements: SQL text is first read by {@link SqlText}. A call of a package procedure and
 * ALTER SESSION are served by {@link ServedStatement}, whether they come through prepareCall,
 * prepareStatement or a plain Statement; everything else goes to H2, after the minimal
 * rewriting of {@link SqlText#rewrite}.
 */
final class Jdbc
{
  private Jdbc()
  {
  }

  /**
   * A connection of a session.
   *
   * @param session the session
   * @param inDatabase true for the in-database default connection of a call or job running in
   *        the session: closing it leaves the session open
   */
  static OracleConnection connection(Session session, boolean inDatabase)
  {
    return (OracleConnection) Proxy.newProxyInstance(
      Jdbc.class.getClassLoader(), new Class<?>[] {OracleConnection.class},
      new ConnectionHandler(session, inDatabase));
  }

  /** Unwraps an InvocationTargetException while calling a method of an H2 object. */
  static Object call(Object target, Method m, Object[] args) throws Throwable
  {
    // A driver interface method that the wrapped H2 object's class doesn't declare throws
    // SQLFeatureNotSupportedException here. That includes any of the driver's own extensions that
    // no handler serves. The Oracle driver, unlike this stub, implements its interface methods.
    if (!m.getDeclaringClass().isInstance(target))
      throw new SQLFeatureNotSupportedException(m.getName() + " is not supported");
    try
    {
      return m.invoke(target, args);
    }
    catch (InvocationTargetException e)
    {
      throw e.getCause();
    }
  }

  /** The handling shared by all proxies over an H2 object. */
  private abstract static class Handler implements InvocationHandler
  {
    final Object target;

    Handler(Object target)
    {
      this.target = target;
    }

    /** Handles a method the proxy serves itself; returns {@link #PASS} to hand it on. */
    abstract Object handle(Object proxy, Method m, Object[] a) throws Throwable;

    @Override
    public Object invoke(Object proxy, Method m, Object[] a) throws Throwable
    {
      switch (m.getName())
      {
        case "equals":
          if (m.getParameterCount() == 1)
            return proxy == a[0];
          break;
        case "hashCode":
          if (m.getParameterCount() == 0)
            return System.identityHashCode(proxy);
          break;
        case "toString":
          if (m.getParameterCount() == 0)
            return "dmsys:" + target;
          break;
        case "unwrap":
          if (((Class<?>) a[0]).isInstance(proxy))
            return proxy;
          return call(target, m, a);
        case "isWrapperFor":
          return ((Class<?>) a[0]).isInstance(proxy) || (Boolean) call(target, m, a);
        default:
          break;
      }
      Object r = handle(proxy, m, a);
      return r != PASS ? r : call(target, m, a);
    }
  }

  /** Marks a method a handler leaves to the H2 object. */
  static final Object PASS = new Object();

  // ---- connection --------------------------------------------------------------------------

  private static final class ConnectionHandler extends Handler
  {
    private final Session session;
    private final boolean inDatabase;
    private volatile boolean closed;

    ConnectionHandler(Session session, boolean inDatabase)
    {
      super(session.h2);
      this.session = session;
      this.inDatabase = inDatabase;
    }

    @Override
    Object handle(Object proxy, Method m, Object[] a) throws Throwable
    {
      String n = m.getName();
      switch (n)
      {
        case "close":
          if (!closed)
          {
            closed = true;
            if (!inDatabase)
              session.close();
          }
          return null;
        case "isClosed":
          return closed || session.isClosed();
        case "isValid":
          // This stub ignores the timeout argument and only checks local flags. The Oracle driver
          // instead checks the connection against the server within that timeout.
          return !closed && !session.isClosed();
        default:
          break;
      }
      if (closed || session.isClosed())
        throw new SQLException("ORA-17008: Closed Connection", "08003", 17008);
      OracleConnection conn = (OracleConnection) proxy;
      switch (n)
      {
        case "getTypeMap":
          return session.typeMap();
        case "setTypeMap":
          session.setTypeMap(cast(a[0]));
          return null;
        case "createStatement":
          return statement(conn, (Statement) call(target, m, a));
        case "prepareStatement":
        case "prepareCall":
        {
          String sql = (String) a[0];
          SqlText.CallSpec spec = SqlText.parseCall(sql);
          SqlText.AlterSession alter = spec == null ? SqlText.parseAlterSession(sql) : null;
          if (spec != null || alter != null)
            return ServedStatement.create(session, conn, spec, alter);
          Object[] b = a.clone();
          b[0] = Cells.forUpdate(session.h2, SqlText.rewrite(sql));
          session.ran(sql);
          Object s = call(target, m, b);
          return n.equals("prepareCall") ? callable(conn, (CallableStatement) s)
            : prepared(conn, (PreparedStatement) s);
        }
        case "nativeSQL":
          // This returns the text as rewritten for H2. The Oracle driver's nativeSQL instead gives
          // Oracle SQL with the JDBC escape syntax converted.
          return SqlText.rewrite((String) a[0]);
        default:
          return PASS;
      }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Class<?>> cast(Object map)
    {
      return (Map<String, Class<?>>) map;
    }
  }

  // ---- statements --------------------------------------------------------------------------

  static OracleStatement statement(OracleConnection conn, Statement s)
  {
    return (OracleStatement) Proxy.newProxyInstance(
      Jdbc.class.getClassLoader(), new Class<?>[] {OracleStatement.class},
      new StatementHandler(conn, s));
  }

  static OraclePreparedStatement prepared(OracleConnection conn, PreparedStatement s)
  {
    return (OraclePreparedStatement) Proxy.newProxyInstance(
      Jdbc.class.getClassLoader(), new Class<?>[] {OraclePreparedStatement.class},
      new StatementHandler(conn, s));
  }

  static OracleCallableStatement callable(OracleConnection conn, CallableStatement s)
  {
    return (OracleCallableStatement) Proxy.newProxyInstance(
      Jdbc.class.getClassLoader(), new Class<?>[] {OracleCallableStatement.class},
      new StatementHandler(conn, s));
  }

  private static final class StatementHandler extends Handler
  {
    private final OracleConnection conn;

    StatementHandler(OracleConnection conn, Statement s)
    {
      super(s);
      this.conn = conn;
    }

    @Override
    Object handle(Object proxy, Method m, Object[] a) throws Throwable
    {
      String n = m.getName();
      switch (n)
      {
        case "getConnection":
          return conn;
        case "execute":
        case "executeQuery":
        case "executeUpdate":
        case "executeLargeUpdate":
        case "addBatch":
          if (a != null && a.length > 0 && a[0] instanceof String)
            return textStatement(proxy, m, a);
          break;
        case "setARRAY":
          ((PreparedStatement) target).setObject((Integer) a[0], a[1] == null ? null
                                                   : ((ARRAY) a[1]).getArray());
          return null;
        case "setRAW":
          ((PreparedStatement) target).setBytes((Integer) a[0], a[1] == null ? null
                                                  : ((RAW) a[1]).getBytes());
          return null;
        case "setROWID":
          ((PreparedStatement) target).setString((Integer) a[0], rowidText((ROWID) a[1]));
          return null;
        case "setBLOB":
          ((PreparedStatement) target).setBytes((Integer) a[0], a[1] == null ? null
                                                  : ((BLOB) a[1]).getBytes());
          return null;
        case "getARRAY":
        {
          Object v = ((CallableStatement) target).getObject((Integer) a[0]);
          // The collection type is always DMSYS.NUMBER_ARRAY, whatever the parameter holds. The
          // Oracle driver's ARRAY carries the collection's own SQL type instead.
          return array(conn, "DMSYS.NUMBER_ARRAY", v);
        }
        default:
          break;
      }
      Object r = call(target, m, a);
      if (r instanceof ResultSet)
        return resultSet((Statement) proxy, (ResultSet) r);
      return r;
    }

    /** A statement given as text to a plain Statement: served, rewritten or handed on. */
    private Object textStatement(Object proxy, Method m, Object[] a) throws Throwable
    {
      String sql = (String) a[0];
      String n = m.getName();
      SqlText.CallSpec spec = SqlText.parseCall(sql);
      SqlText.AlterSession alter = spec == null ? SqlText.parseAlterSession(sql) : null;
      if (spec != null || alter != null)
      {
        if (n.equals("executeQuery") || n.equals("addBatch"))
          throw new SQLException("ORA-17128: SQL string is not a query", "42000", 17128);
        Session session = ((ConnectionHandler) Proxy.getInvocationHandler(conn)).session;
        Statement served = ServedStatement.create(session, conn, spec, alter);
        try
        {
          ((PreparedStatement) served).execute();
        }
        finally
        {
          served.close();
        }
        if (n.equals("execute"))
          return false;
        return n.equals("executeLargeUpdate") ? (Object) 0L : (Object) 0;
      }
      if (n.equals("executeQuery"))
      {
        Session session = ((ConnectionHandler) Proxy.getInvocationHandler(conn)).session;
        ResultSet rows = TableFunction.query(session, conn, sql);
        if (rows != null)
          return resultSet((Statement) proxy, rows);
      }
      Object[] b = a.clone();
      b[0] = Cells.forUpdate(((Statement) target).getConnection(), SqlText.rewrite(sql));
      Object r = call(target, m, b);
      ((ConnectionHandler) Proxy.getInvocationHandler(conn)).session.ran(sql);
      if (r instanceof ResultSet)
        return resultSet((Statement) proxy, (ResultSet) r);
      return r;
    }
  }

  // ---- result sets -------------------------------------------------------------------------

  static OracleResultSet resultSet(Statement statement, ResultSet rs)
  {
    return (OracleResultSet) Proxy.newProxyInstance(
      Jdbc.class.getClassLoader(), new Class<?>[] {OracleResultSet.class},
      new ResultSetHandler(statement, rs));
  }

  private static final class ResultSetHandler extends Handler
  {
    private final Statement statement;

    ResultSetHandler(Statement statement, ResultSet rs)
    {
      super(rs);
      this.statement = statement;
    }

    @Override
    Object handle(Object proxy, Method m, Object[] a) throws Throwable
    {
      ResultSet rs = (ResultSet) target;
      switch (m.getName())
      {
        case "getStatement":
          return statement;
        case "getString":
        {
          // A NUMBER reads as plain digits, as the driver gives it (H2 would give an exponent).
          Object v = a[0] instanceof String ? rs.getObject((String) a[0])
            : rs.getObject((Integer) a[0]);
          if (v instanceof BigDecimal)
            return Call.plain((BigDecimal) v);
          return a[0] instanceof String ? rs.getString((String) a[0])
            : rs.getString((Integer) a[0]);
        }
        case "getObject":
        case "getBigDecimal":
        {
          // A NUMBER comes back without a negative scale (10, not 1E+1), as the driver gives it.
          if (a.length != 1)
            return PASS;
          Object v = call(target, m, a);
          if (v instanceof BigDecimal && ((BigDecimal) v).scale() < 0)
            return ((BigDecimal) v).setScale(0);
          return v;
        }
        case "getROWID":
        {
          Object v = a[0] instanceof String ? rs.getObject((String) a[0])
            : rs.getObject((Integer) a[0]);
          if (v == null)
            return null;
          if (v instanceof RowId)
            return new ROWID(((RowId) v).getBytes());
          return new ROWID(v.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        case "getBLOB":
        {
          Blob b = a[0] instanceof String ? rs.getBlob((String) a[0])
            : rs.getBlob((Integer) a[0]);
          // This stub reads the whole value at once and builds the BLOB from those bytes. The
          // Oracle driver's BLOB is instead a locator that reads the stored value on demand.
          return b == null ? null : new BLOB(b.getBytes(1, (int) b.length()));
        }
        case "getCLOB":
        {
          String s = a[0] instanceof String ? rs.getString((String) a[0])
            : rs.getString((Integer) a[0]);
          return rs.wasNull() ? null : Cells.clob(rs, a[0], s);
        }
        default:
          return PASS;
      }
    }
  }

  // ---- value conversions -------------------------------------------------------------------

  /** A ROWID as the text H2 compares it with. */
  static String rowidText(ROWID rowid)
  {
    if (rowid == null || rowid.getBytes() == null)
      return null;
    return new String(rowid.getBytes(), StandardCharsets.ISO_8859_1);
  }

  /**
   * A collection value for the driver's ARRAY type: an ARRAY is returned as it is, a Java array
   * or a java.sql.Array is wrapped, null stays null.
   */
  static ARRAY array(Connection conn, String typeName, Object v) throws SQLException
  {
    if (v == null)
      return null;
    if (v instanceof ARRAY)
      return (ARRAY) v;
    Object elements = v instanceof java.sql.Array ? ((java.sql.Array) v).getArray() : v;
    return new ARRAY(ArrayDescriptor.createDescriptor(typeName, conn), conn, elements);
  }
}
