/*
 * Part of the stand-in database (not the vendor's): serves a query that selects from a table
 * function, {@code select <columns> from table ( <fn> ( <arguments> ) )}, as the project's build
 * SQL for some algorithms does. The function is a served procedure of the package "TABLE".
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

/**
 * A query over a table function. Its literal arguments are handed on as values (text, numbers,
 * NULL for {@code ''}); each {@code cursor(select ...)} argument as the open result set of that
 * query in the caller's session. The function returns a result set; the query's select list picks
 * its columns by name.
 */
final class TableFunction
{
  private static final Pattern QUERY = Pattern.compile(
    "(?is)\\s*select\\s+(.+?)\\s+from\\s+table\\s*\\(\\s*([A-Za-z][A-Za-z0-9_$#]*)\\s*\\((.*)\\)"
    + "\\s*\\)\\s*");
  private static final Pattern CURSOR = Pattern.compile("(?is)cursor\\s*\\((.*)\\)");

  private TableFunction()
  {
  }

  /**
   * Serves the query when it selects from a table function.
   *
   * @return the query's result, or null when the text is another query
   */
  static ResultSet query(Session session, java.sql.Connection caller, String sql)
    throws SQLException
  {
    Matcher m = QUERY.matcher(sql);
    if (!m.matches())
      return null;
    List<Object> values = new ArrayList<>();
    List<Statement> cursors = new ArrayList<>();
    try
    {
      for (String text : split(m.group(3)))
      {
        Matcher c = CURSOR.matcher(text);
        if (c.matches())
        {
          Statement s = session.h2.createStatement();
          cursors.add(s);
          values.add(s.executeQuery(SqlText.rewrite(c.group(1))));
        }
        else
          values.add(literal(text));
      }
      List<SqlText.Arg> args = new ArrayList<>();
      for (Object v : values)
        args.add(new SqlText.Arg(0, v));
      SqlText.CallSpec spec = new SqlText.CallSpec(null, "TABLE",
        m.group(2).toUpperCase(Locale.ROOT), true, args, 1);
      Map<Integer, Object> out = new HashMap<>();
      Dispatcher.run(session, caller, spec, values.toArray(), out);
      return select(m.group(1), (ResultSet) out.get(1));
    }
    finally
    {
      for (Statement s : cursors)
        s.close();
    }
  }

  /** The arguments' texts, split at the commas outside parentheses and quotes. */
  private static List<String> split(String text)
  {
    List<String> parts = new ArrayList<>();
    int depth = 0;
    int start = 0;
    boolean quoted = false;
    for (int i = 0; i < text.length(); i++)
    {
      char ch = text.charAt(i);
      if (ch == '\'')
        quoted = !quoted;
      else if (!quoted && ch == '(')
        depth++;
      else if (!quoted && ch == ')')
        depth--;
      else if (!quoted && depth == 0 && ch == ',')
      {
        parts.add(text.substring(start, i).trim());
        start = i + 1;
      }
    }
    parts.add(text.substring(start).trim());
    return parts;
  }

  private static Object literal(String text) throws SQLException
  {
    if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'"))
    {
      String s = text.substring(1, text.length() - 1).replace("''", "'");
      return s.isEmpty() ? null : s;
    }
    if (text.isEmpty() || text.equalsIgnoreCase("NULL"))
      return null;
    try
    {
      return new BigDecimal(text);
    }
    catch (NumberFormatException e)
    {
      // Only quoted text, numbers, NULL and empty arguments are read here. Any other expression,
      // which the real database would evaluate, is reported as an invalid identifier.
      throw new SQLException("ORA-00904: \"" + text + "\": invalid identifier", "42000", 904);
    }
  }

  /** The columns of the function's rows that the select list names, in its order. */
  private static ResultSet select(String list, ResultSet rows) throws SQLException
  {
    if (list.trim().equals("*"))
      return rows;
    ResultSetMetaData md = rows.getMetaData();
    // Only bare column names work here. An alias, expression or qualified name that real SQL
    // allows fails the lookup below.
    String[] names = list.split(",");
    int[] index = new int[names.length];
    SimpleResultSet r = new SimpleResultSet();
    for (int k = 0; k < names.length; k++)
    {
      String name = names[k].trim();
      for (int c = 1; c <= md.getColumnCount(); c++)
        if (md.getColumnLabel(c).equalsIgnoreCase(name))
          index[k] = c;
      if (index[k] == 0)
        throw new SQLException("ORA-00904: \"" + name.toUpperCase(Locale.ROOT)
                               + "\": invalid identifier", "42000", 904);
      r.addColumn(name.toUpperCase(Locale.ROOT), md.getColumnType(index[k]),
                  md.getPrecision(index[k]), md.getScale(index[k]));
    }
    while (rows.next())
    {
      Object[] row = new Object[names.length];
      for (int k = 0; k < names.length; k++)
        row[k] = rows.getObject(index[k]);
      r.addRow(row);
    }
    rows.close();
    return r;
  }
}
