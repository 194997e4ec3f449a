/*
 * Part of the stand-in database (not the vendor's): the statement for a call of a package
 * procedure, or for ALTER SESSION, which the stand-in serves in Java rather than H2.
 */
package dmsys;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.STRUCT;

/**
 * A callable statement whose execution is served by {@link Dispatcher} (a call) or by the
 * session (ALTER SESSION). It keeps the IN values bound by index and the registered OUT
 * parameters; after execute the OUT values and a function's result are read with the getters.
 * It can be executed again with new binds.
 */
final class ServedStatement implements InvocationHandler
{
  private final Session session;
  private final OracleConnection conn;
  private final SqlText.CallSpec spec;
  private final SqlText.AlterSession alter;

  private final Map<Integer, Object> in = new HashMap<>();
  private final Map<Integer, String> outTypeNames = new HashMap<>();
  private final Set<Integer> out = new HashSet<>();
  private final Map<Integer, Object> results = new HashMap<>();
  private boolean wasNull;
  private boolean closed;

  private ServedStatement(Session session, OracleConnection conn, SqlText.CallSpec spec,
                          SqlText.AlterSession alter)
  {
    this.session = session;
    this.conn = conn;
    this.spec = spec;
    this.alter = alter;
  }

  static OracleCallableStatement create(Session session, OracleConnection conn,
                                        SqlText.CallSpec spec, SqlText.AlterSession alter)
  {
    return (OracleCallableStatement) Proxy.newProxyInstance(
      ServedStatement.class.getClassLoader(), new Class<?>[] {OracleCallableStatement.class},
      new ServedStatement(session, conn, spec, alter));
  }

  private int markers()
  {
    return spec == null ? 0 : spec.markers;
  }

  @Override
  public Object invoke(Object proxy, Method m, Object[] a) throws Throwable
  {
    String n = m.getName();
    int argc = a == null ? 0 : a.length;
    switch (n)
    {
      case "equals":
        return argc == 1 && proxy == a[0];
      case "hashCode":
        return System.identityHashCode(proxy);
      case "toString":
        return "dmsys:" + (spec != null ? "call " + spec.name() : "ALTER SESSION");
      case "close":
        closed = true;
        return null;
      case "isClosed":
        return closed;
      case "unwrap":
        if (((Class<?>) a[0]).isInstance(proxy))
          return proxy;
        throw new SQLException("not a wrapper for " + a[0]);
      case "isWrapperFor":
        return ((Class<?>) a[0]).isInstance(proxy);
      default:
        break;
    }
    if (closed)
      throw new SQLException("ORA-17009: Closed Statement", "HY010", 17009);
    switch (n)
    {
      case "getConnection":
        return conn;
      case "execute":
      case "executeUpdate":
      case "executeLargeUpdate":
        if (argc > 0)
          throw new SQLException("ORA-17104: SQL statement to execute cannot be given to a "
                                 + "prepared statement", "HY000", 17104);
        execute();
        if (n.equals("execute"))
          return false;
        return n.equals("executeLargeUpdate") ? (Object) 0L : (Object) 0;
      case "executeQuery":
        throw new SQLException("ORA-17128: SQL string is not a query", "42000", 17128);
      case "registerOutParameter":
        if (!(a[0] instanceof Integer))
          break;
        checkIndex((Integer) a[0]);
        out.add((Integer) a[0]);
        if (argc == 3 && a[2] instanceof String)
          outTypeNames.put((Integer) a[0], (String) a[2]);
        return null;
      case "clearParameters":
        in.clear();
        return null;
      case "wasNull":
        return wasNull;
      case "getResultSet":
      case "getWarnings":
      case "getMetaData":
      case "getGeneratedKeys":
        return null;
      case "getUpdateCount":
        return -1;
      case "getLargeUpdateCount":
        return -1L;
      case "getMoreResults":
        return false;
      // This stub accepts these calls and drops their arguments. A JDBC statement keeps the query
      // timeout, fetch size and direction, max rows and max field size given to it, and applies
      // them.
      case "clearWarnings":
      case "setQueryTimeout":
      case "setEscapeProcessing":
      case "setFetchSize":
      case "setFetchDirection":
      case "setMaxRows":
      case "setMaxFieldSize":
      case "setPoolable":
      case "closeOnCompletion":
      case "setCursorName":
        return null;
      // This stub returns 0 whatever setter was called before. A JDBC statement returns the value
      // last set on it, or the driver's default when none was set.
      case "getQueryTimeout":
      case "getFetchSize":
      case "getMaxRows":
      case "getMaxFieldSize":
        return 0;
      default:
        break;
    }
    if (n.startsWith("set") && argc >= 2 && a[0] instanceof Integer)
    {
      checkIndex((Integer) a[0]);
      Object v = inValue(n, a);
      // An object of a type-mapped class (setObject of an ORAData) is bound as its SQL value.
      in.put((Integer) a[0], v instanceof ORAData ? ((ORAData) v).toDatum(conn) : v);
      return null;
    }
    if (n.startsWith("get") && argc >= 1 && a[0] instanceof Integer)
      return get(n, (Integer) a[0], argc > 1 ? a[1] : null);
    throw new SQLFeatureNotSupportedException(n + " is not supported by a call statement");
  }

  private void checkIndex(int i) throws SQLException
  {
    if (i < 1 || i > markers())
      throw new SQLException("ORA-17003: Invalid column index: " + i, "22003", 17003);
  }

  private static Object inValue(String setter, Object[] a) throws SQLException
  {
    if (setter.equals("setNull"))
      return null;
    Object v = a[1];
    long max = a.length > 2 && a[2] instanceof Number ? ((Number) a[2]).longValue() : -1;
    if (v instanceof Reader)
      return Call.read((Reader) v, max);
    if (v instanceof InputStream)
    {
      try
      {
        byte[] b = ((InputStream) v).readAllBytes();
        return max >= 0 && b.length > max ? java.util.Arrays.copyOf(b, (int) max) : b;
      }
      catch (java.io.IOException e)
      {
        throw new SQLException("cannot read a stream parameter: " + e.getMessage(), e);
      }
    }
    return v;
  }

  /** Runs the call (or ALTER SESSION) with the current binds. */
  private void execute() throws SQLException
  {
    if (session.isClosed() || conn.isClosed())
      throw new SQLException("ORA-17008: Closed Connection", "08003", 17008);
    results.clear();
    if (alter != null)
    {
      session.alter(alter.parameter, alter.value);
      return;
    }
    for (int i = 1; i <= spec.markers; i++)
      if (!in.containsKey(i) && !out.contains(i))
        throw new SQLException("ORA-17041: Missing IN or OUT parameter at index:: " + i,
                               "07000", 17041);
    Object[] values = new Object[spec.args.size()];
    for (int k = 0; k < values.length; k++)
    {
      SqlText.Arg arg = spec.args.get(k);
      values[k] = arg.marker == 0 ? arg.literal : in.get(arg.marker);
    }
    for (Object v : values)
      if (v instanceof ARRAY)
        checkCollection((ARRAY) v);
    Dispatcher.run(session, conn, spec, values, results);
  }

  private static void checkCollection(ARRAY array) throws SQLException
  {
    String element = Repository.objectCollection(array.getSQLTypeName());
    if (element != null)
    {
      for (Object v : (Object[]) array.getArray(null))
        if (v != null && !(v instanceof STRUCT && ((STRUCT) v).getSQLTypeName().equals(element)))
          throw new SQLException("ORA-00932: inconsistent datatypes: expected " + element
                                 + " in " + array.getSQLTypeName(), "42000", 932);
      return;
    }
    Repository.CollectionType type = Repository.collection(array.getSQLTypeName());
    if (type == null)
      throw new SQLException("ORA-17074: invalid name pattern: " + array.getSQLTypeName()
                             + " is not a collection type", "42000", 17074);
    Object[] e = (Object[]) array.getArray(null);
    if (e.length > type.maxElements)
      throw new SQLException("ORA-06532: Subscript outside of limit", "22000", 6532);
    for (Object v : e)
    {
      if (v == null)
        continue;
      if (type.numeric ? !(v instanceof Number) : !(v instanceof String))
        throw new SQLException("ORA-17059: Fail to convert to internal representation: " + v
                               + " in " + array.getSQLTypeName(), "22000", 17059);
      if (!type.numeric && ((String) v).length() > type.maxLength)
        throw new SQLException("ORA-06502: numeric or value error: character string "
                               + "buffer too small", "22000", 6502);
    }
  }

  /** A getter on an OUT parameter or function result. */
  private Object get(String getter, int i, Object extra) throws SQLException
  {
    checkIndex(i);
    Object v = results.containsKey(i) ? results.get(i) : out.contains(i) ? null : in.get(i);
    wasNull = v == null;
    switch (getter)
    {
      case "getString":
      case "getNString":
        return Call.text(v);
      case "getInt":
        return v == null ? 0 : Call.number(v).intValue();
      case "getLong":
        return v == null ? 0L : Call.number(v).longValue();
      case "getShort":
        return v == null ? (short) 0 : Call.number(v).shortValue();
      case "getByte":
        return v == null ? (byte) 0 : Call.number(v).byteValue();
      case "getDouble":
        return v == null ? 0d : Call.number(v).doubleValue();
      case "getFloat":
        return v == null ? 0f : Call.number(v).floatValue();
      case "getBigDecimal":
        return Call.number(v);
      case "getBoolean":
        return v != null && (v instanceof Boolean ? (Boolean) v
                             : Call.number(v).signum() != 0);
      case "getTimestamp":
        return timestamp(v);
      case "getDate":
      {
        Timestamp t = timestamp(v);
        return t == null ? null : new java.sql.Date(t.getTime());
      }
      case "getTime":
      {
        Timestamp t = timestamp(v);
        return t == null ? null : new java.sql.Time(t.getTime());
      }
      case "getCharacterStream":
      case "getNCharacterStream":
      {
        String s = Call.text(v);
        return s == null ? null : new StringReader(s);
      }
      case "getBytes":
        if (v instanceof Datum)
          return ((Datum) v).getBytes();
        return (byte[]) v;
      case "getARRAY":
      case "getArray":
        return Jdbc.array(conn, typeName(i), v);
      case "getObject":
        if (extra instanceof Class)
          return convert(v, (Class<?>) extra);
        if (v instanceof Object[] || v instanceof Array)
          return Jdbc.array(conn, typeName(i), v);
        if (v instanceof Number && !(v instanceof BigDecimal))
          return Call.number(v);
        return v;
      default:
        throw new SQLFeatureNotSupportedException(getter + " is not supported by a call "
                                                  + "statement");
    }
  }

  private String typeName(int i)
  {
    String t = outTypeNames.get(i);
    return t != null ? t : "DMSYS.NUMBER_ARRAY";
  }

  private static Timestamp timestamp(Object v) throws SQLException
  {
    try
    {
      return Call.timestamp(v);
    }
    catch (IllegalArgumentException e)
    {
      throw new SQLException("ORA-01858: not a date: " + v, "22007", 1858);
    }
  }

  private Object convert(Object v, Class<?> type) throws SQLException
  {
    if (v == null || type.isInstance(v))
      return v;
    if (type == String.class)
      return Call.text(v);
    if (type == Integer.class)
      return Call.number(v).intValue();
    if (type == Long.class)
      return Call.number(v).longValue();
    if (type == Double.class)
      return Call.number(v).doubleValue();
    if (type == BigDecimal.class)
      return Call.number(v);
    if (type == Timestamp.class)
      return timestamp(v);
    if (type == ARRAY.class || type == Array.class)
      return Jdbc.array(conn, "DMSYS.NUMBER_ARRAY", v);
    throw new SQLException("ORA-17004: Invalid column type: cannot give " + v.getClass()
                           + " as " + type.getName(), "22000", 17004);
  }
}
