/*
 * Part of the stand-in database (not the vendor's): what the association rules, attribute
 * importance and NMF packages share, written from the project's callers: checked table and
 * column names, the prepared case rows, and rows written into a new model table.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** Helpers of the engine packages that read prepared data and leave model tables behind. */
final class ModelTables
{
  private ModelTables()
  {
  }

  private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]{0,127}");

  /** A simple SQL name (schema.name allowed), checked before it enters SQL text. */
  static String name(Call c, String name) throws SQLException
  {
    if (name != null)
    {
      String[] parts = name.trim().split("\\.", -1);
      boolean ok = parts.length <= 2;
      for (String p : parts)
        ok &= NAME.matcher(p).matches();
      if (ok)
        return name.trim();
    }
    throw c.error(44003, "invalid SQL name: " + name);
  }

  /** Whether a table or view of the session user exists; false for a NULL name. */
  static boolean exists(Call c, String name) throws SQLException
  {
    if (name == null)
      return false;
    String table = name(c, name);
    table = table.substring(table.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
    return c.value("SELECT 1 FROM DMSYS.CAT WHERE TABLE_NAME = ?", table) != null;
  }

  /** One row of prepared data: the case, the attribute and its (binned) value. */
  record Row(Object seq, String attribute, BigDecimal value)
  {
  }

  /**
   * The rows of a prepared table (case id, attribute name, numeric value columns named by the
   * caller) whose value is not NULL, in case order.
   */
  static List<Row> rows(Call c, String table, String seq, String attr, String value)
    throws SQLException
  {
    String v = name(c, value);
    List<Row> rows = new ArrayList<>();
    for (Object[] r : c.rows("SELECT " + name(c, seq) + ", " + name(c, attr) + ", " + v
                             + " FROM " + name(c, table) + " WHERE " + v + " IS NOT NULL"
                             + " ORDER BY 1, 2"))
      rows.add(new Row(r[0], Call.text(r[1]), Call.number(r[2])));
    return rows;
  }

  /** Creates a table and fills it with rows, one value per column. */
  static void create(Call c, String table, String columns, List<Object[]> rows)
    throws SQLException
  {
    String t = name(c, table);
    c.exec("CREATE TABLE " + t + " (" + columns + ")");
    if (rows.isEmpty())
      return;
    try (PreparedStatement p = ODM_MINING_TRANSFORMATION.insertInto(c, t, rows.get(0).length))
    {
      for (Object[] r : rows)
      {
        for (int k = 0; k < r.length; k++)
          p.setObject(k + 1, r[k]);
        p.addBatch();
      }
      p.executeBatch();
    }
  }

  /** A value as a map key: numbers by their plain text, so that 1 and 1.0 meet. */
  static String key(Object v) throws SQLException
  {
    return v instanceof BigDecimal ? Call.plain((BigDecimal) v) : Call.text(v);
  }
}
