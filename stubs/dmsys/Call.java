/*
 * Part of the stand-in database (not the vendor's): what a served package procedure receives
 * when it is called: the session, its arguments, and a place for its OUT values.
 */
package dmsys;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The context of one call of a served procedure. Arguments are numbered from 1 in the order of
 * the procedure's formal parameters (a function's return value is not one of them).
 */
public final class Call
{
  private final Session session;
  private final Connection caller;
  private final SqlText.CallSpec spec;
  private final Object[] values;
  private final Map<Integer, Object> outputs;

  Call(Session session, Connection caller, SqlText.CallSpec spec, Object[] values,
       Map<Integer, Object> outputs)
  {
    this.session = session;
    this.caller = caller;
    this.spec = spec;
    this.values = values;
    this.outputs = outputs;
  }

  /** The session the call runs in. */
  Session session()
  {
    return session;
  }

  /** The H2 connection of the session; the procedure's SQL runs in the caller's transaction. */
  public Connection db()
  {
    return session.h2;
  }

  /** The JDBC connection the call came through (the one the caller's statement belongs to). */
  public Connection caller()
  {
    return caller;
  }

  /** The session user. */
  public String user()
  {
    return session.user;
  }

  /** The procedure's name, PACKAGE.PROCEDURE. */
  public String name()
  {
    return spec.name();
  }

  /** The number of arguments given. */
  public int count()
  {
    return values.length;
  }

  /**
   * Checks the number of arguments given.
   *
   * @throws SQLException PLS-00306 when another number was given
   */
  public void args(int n) throws SQLException
  {
    if (values.length != n)
      throw wrongArguments();
  }

  SQLException wrongArguments()
  {
    return error(6550, "PLS-00306: wrong number or types of arguments in call to '"
                       + spec.proc + "'");
  }

  /** Argument i (from 1) as given: a bound value, a literal or null. */
  public Object arg(int i) throws SQLException
  {
    if (i < 1 || i > values.length)
      throw wrongArguments();
    return values[i - 1];
  }

  /** Argument i as text; null for NULL or an empty string. */
  public String str(int i) throws SQLException
  {
    return text(arg(i));
  }

  /** Argument i as an integer, or null. */
  public Integer intg(int i) throws SQLException
  {
    BigDecimal n = num(i);
    return n == null ? null : n.intValue();
  }

  /** Argument i as a long, or null. */
  public Long lng(int i) throws SQLException
  {
    BigDecimal n = num(i);
    return n == null ? null : n.longValue();
  }

  /** Argument i as a number, or null. */
  public BigDecimal num(int i) throws SQLException
  {
    return number(arg(i));
  }

  /** Argument i as a timestamp, or null. */
  public Timestamp ts(int i) throws SQLException
  {
    Object v = arg(i);
    try
    {
      return timestamp(v);
    }
    catch (IllegalArgumentException e)
    {
      throw error(1858, "ORA-01858: argument " + i + " of " + name() + " is not a date: " + v);
    }
  }

  /**
   * A value as a timestamp: null, a date, or text in JDBC timestamp form.
   *
   * @throws IllegalArgumentException for text that is not a timestamp
   */
  static Timestamp timestamp(Object v)
  {
    if (v == null)
      return null;
    if (v instanceof Timestamp)
      return (Timestamp) v;
    if (v instanceof java.util.Date)
      return new Timestamp(((java.util.Date) v).getTime());
    return Timestamp.valueOf(v.toString().trim());
  }

  /** Argument i as the elements of a collection of text; null for a NULL collection. */
  public String[] strs(int i) throws SQLException
  {
    Object[] e = elements(i);
    if (e == null)
      return null;
    String[] r = new String[e.length];
    for (int k = 0; k < e.length; k++)
      r[k] = text(e[k]);
    return r;
  }

  /** Argument i as the elements of a collection of numbers; null for a NULL collection. */
  public BigDecimal[] nums(int i) throws SQLException
  {
    Object[] e = elements(i);
    if (e == null)
      return null;
    BigDecimal[] r = new BigDecimal[e.length];
    for (int k = 0; k < e.length; k++)
      r[k] = number(e[k]);
    return r;
  }

  private Object[] elements(int i) throws SQLException
  {
    Object v = arg(i);
    if (v == null)
      return null;
    if (v instanceof Array)
    {
      Object a = ((Array) v).getArray();
      if (a instanceof Object[])
        return (Object[]) a;
    }
    if (v instanceof Object[])
      return (Object[]) v;
    throw error(6550, "PLS-00306: wrong number or types of arguments in call to '" + spec.proc
                      + "': argument " + i + " is not a collection");
  }

  /**
   * Sets the value of OUT (or IN OUT) argument i.
   *
   * @throws SQLException when argument i is not a bind marker
   */
  public void out(int i, Object value) throws SQLException
  {
    if (i < 1 || i > values.length)
      throw wrongArguments();
    SqlText.Arg a = spec.args.get(i - 1);
    if (a.marker == 0)
      throw error(6550, "PLS-00363: argument " + i + " of " + name()
                        + " cannot be used as an assignment target");
    outputs.put(a.marker, value);
  }

  // ---- conversions -------------------------------------------------------------------------

  static String text(Object v) throws SQLException
  {
    if (v == null)
      return null;
    String s;
    if (v instanceof BigDecimal)
      s = plain((BigDecimal) v);
    else if (v instanceof Reader)
      s = read((Reader) v, -1);
    else if (v instanceof oracle.sql.Datum && !(v instanceof oracle.sql.ARRAY))
    {
      byte[] b = ((oracle.sql.Datum) v).getBytes();
      s = b == null ? null : new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
    else
      s = v.toString();
    return s == null || s.isEmpty() ? null : s;
  }

  static BigDecimal number(Object v) throws SQLException
  {
    if (v == null)
      return null;
    try
    {
      if (v instanceof BigDecimal)
        return (BigDecimal) v;
      if (v instanceof Float)
        return new BigDecimal(v.toString());
      if (v instanceof Double)
        return BigDecimal.valueOf((Double) v);
      if (v instanceof Number)
        return new BigDecimal(v.toString());
      if (v instanceof Boolean)
        return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
      String s = text(v);
      return s == null ? null : new BigDecimal(s.trim());
    }
    catch (NumberFormatException e)
    {
      throw new SQLException("ORA-06502: numeric or value error: " + v, "22000", 6502);
    }
  }

  /** A number as plain text, without exponent or trailing zeros. */
  static String plain(BigDecimal n)
  {
    String s = n.stripTrailingZeros().toPlainString();
    return s;
  }

  static String read(Reader r, long max) throws SQLException
  {
    try
    {
      StringBuilder b = new StringBuilder();
      char[] buf = new char[4096];
      while (max < 0 || b.length() < max)
      {
        int want = max < 0 ? buf.length : (int) Math.min(buf.length, max - b.length());
        int n = r.read(buf, 0, want);
        if (n < 0)
          break;
        b.append(buf, 0, n);
      }
      return b.toString();
    }
    catch (IOException e)
    {
      throw new SQLException("cannot read a character stream parameter: " + e.getMessage(), e);
    }
  }

  // ---- SQL in the caller's session ---------------------------------------------------------

  /** Runs an INSERT, UPDATE or DELETE with bind values; returns the row count. */
  public int exec(String sql, Object... params) throws SQLException
  {
    try (PreparedStatement p = prepare(sql, params))
    {
      int rows = p.executeUpdate();
      session.ran(sql);
      return rows;
    }
  }

  /** The first column of the first row of a query, or null when there is no row. */
  public Object value(String sql, Object... params) throws SQLException
  {
    try (PreparedStatement p = prepare(sql, params); ResultSet rs = p.executeQuery())
    {
      return rs.next() ? rs.getObject(1) : null;
    }
  }

  /** All rows of a query. */
  public List<Object[]> rows(String sql, Object... params) throws SQLException
  {
    try (PreparedStatement p = prepare(sql, params); ResultSet rs = p.executeQuery())
    {
      ResultSetMetaData md = rs.getMetaData();
      int n = md.getColumnCount();
      List<Object[]> rows = new ArrayList<>();
      while (rs.next())
      {
        Object[] row = new Object[n];
        for (int k = 0; k < n; k++)
          row[k] = rs.getObject(k + 1);
        rows.add(row);
      }
      return rows;
    }
  }

  private PreparedStatement prepare(String sql, Object[] params) throws SQLException
  {
    PreparedStatement p = session.h2.prepareStatement(sql);
    try
    {
      for (int k = 0; k < params.length; k++)
        p.setObject(k + 1, params[k]);
      return p;
    }
    catch (SQLException e)
    {
      p.close();
      throw e;
    }
  }

  /** A new object id from DMSYS.DM$UNIQUE_ID_SEQ, shared by every kind of object. */
  public BigDecimal newId() throws SQLException
  {
    return number(value("SELECT NEXT VALUE FOR DMSYS.DM$UNIQUE_ID_SEQ"));
  }

  /** An error raised by a procedure, numbered like the database's own. */
  public SQLException error(int code, String message)
  {
    String text = message.startsWith("ORA-") ? message
      : String.format("ORA-%05d: %s", code, message);
    return new SQLException(text, "65000", code);
  }
}
