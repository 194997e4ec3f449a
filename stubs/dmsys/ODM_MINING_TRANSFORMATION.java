/*
 * Part of the stand-in database (not the vendor's): the package DMSYS.ODM_MINING_TRANSFORMATION,
 * the data preparation shared by the model builds, applies, tests and lifts, written from the
 * project's callers. Other classes serve the package's SVM and NMF procedures.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Turns mining data into the prepared form the algorithms read: one row (case id, attribute
 * name, value) per non-null value of each listed attribute, the value being its bin id where the
 * bin tables bin the attribute and the value itself (a number) otherwise.
 *
 * <p>Bins: a numerical value goes to the bin whose LOWER_BOUNDARY &lt; value &lt;=
 * UPPER_BOUNDARY; the lowest bin also takes values at or below its lower boundary and the
 * highest one values above its upper boundary. A categorical value goes to the GROUP_ID of its
 * CATEGORY (compared as a number with CATEGORY_VALUE when the value is a number); a category
 * the table does not list gives no row, as a missing value does.
 */
public final class ODM_MINING_TRANSFORMATION
{
  private ODM_MINING_TRANSFORMATION()
  {
  }

  /**
   * PREPARE_2D(schema, table, attribute table, source attribute table, numerical bins,
   * categorical bins, out table, out source table, seq column, attribute column, value column,
   * cases per partition, execution id): unpivots a table of one row per case. The data carries
   * no case id, so the cases are numbered 1, 2, ... in the order the table is read; the out
   * source table (case id and one column per source attribute alias, raw values) gets the same
   * numbers.
   */
  public static void prepare_2d(Call c) throws SQLException
  {
    c.args(13);
    String data = qualified(c, c.str(1), c.str(2));
    List<String> attributes = attributeList(c, c.str(3));
    List<String[]> sources = c.str(8) == null ? null : sourceList(c, c.str(4));
    Bins bins = Bins.load(c, c.str(5), c.str(6));
    String out = name(c, c.str(7));
    String seq = name(c, c.str(9));
    try (Statement s = c.db().createStatement();
         ResultSet rs = s.executeQuery("SELECT * FROM " + data))
    {
      ResultSetMetaData md = rs.getMetaData();
      Map<String, Integer> columns = new HashMap<>();
      for (int i = 1; i <= md.getColumnCount(); i++)
        columns.put(md.getColumnName(i).toUpperCase(Locale.ROOT), i);
      int[] at = columnsOf(c, attributes, columns, data);
      int[] src = sources == null ? null : columnsOf(c, firsts(sources), columns, data);
      createPrepared(c, out, seq, name(c, c.str(10)), name(c, c.str(11)), "NUMBER");
      PreparedStatement srcInsert = null;
      if (sources != null)
      {
        StringBuilder ddl = new StringBuilder(seq + " NUMBER");
        for (int k = 0; k < src.length; k++)
          ddl.append(", ").append(name(c, sources.get(k)[1])).append(' ')
             .append(ddlType(md, src[k]));
        srcInsert = createAndInsert(c, name(c, c.str(8)), ddl.toString(), src.length + 1);
      }
      try (PreparedStatement insert = insertInto(c, out, 3))
      {
        long n = 0;
        while (rs.next())
        {
          BigDecimal id = BigDecimal.valueOf(++n);
          for (int k = 0; k < at.length; k++)
            addRow(insert, id, attributes.get(k), bins.bin(c, attributes.get(k),
                                                           rs.getObject(at[k])));
          if (srcInsert != null)
          {
            srcInsert.setObject(1, id);
            for (int k = 0; k < src.length; k++)
              srcInsert.setObject(k + 2, rs.getObject(src[k]));
            srcInsert.addBatch();
          }
        }
        insert.executeBatch();
        if (srcInsert != null)
          srcInsert.executeBatch();
      }
      finally
      {
        if (srcInsert != null)
          srcInsert.close();
      }
    }
  }

  /**
   * PREPARE_TX(schema, table, attribute table, source attribute table, numerical bins,
   * categorical bins, out table, out source table, input seq column, input attribute column,
   * input value column, out seq column, out attribute column, out value column, cases per
   * partition, execution id): prepares transactional data (one row per case and attribute).
   * The out source table pivots the source attributes: the input's case id and one column per
   * alias holding the raw value of that attribute.
   */
  public static void prepare_tx(Call c) throws SQLException
  {
    c.args(16);
    String data = qualified(c, c.str(1), c.str(2));
    List<String> attributes = attributeList(c, c.str(3));
    List<String[]> sources = c.str(8) == null ? null : sourceList(c, c.str(4));
    Bins bins = Bins.load(c, c.str(5), c.str(6));
    String inSeq = name(c, c.str(9));
    String inAttr = name(c, c.str(10));
    String inValue = name(c, c.str(11));
    String out = name(c, c.str(7));
    Map<String, String> wanted = new HashMap<>();
    for (String a : attributes)
      wanted.put(a, a);
    Map<String, Integer> sourceIndex = new HashMap<>();
    if (sources != null)
      for (int k = 0; k < sources.size(); k++)
        sourceIndex.put(sources.get(k)[0], k);
    try (Statement s = c.db().createStatement();
         ResultSet rs = s.executeQuery("SELECT " + inSeq + ", " + inAttr + ", " + inValue
                                       + " FROM " + data))
    {
      ResultSetMetaData md = rs.getMetaData();
      createPrepared(c, out, name(c, c.str(12)), name(c, c.str(13)), name(c, c.str(14)),
                     ddlType(md, 1));
      Map<Object, Object[]> pivot = new LinkedHashMap<>();
      try (PreparedStatement insert = insertInto(c, out, 3))
      {
        while (rs.next())
        {
          Object id = rs.getObject(1);
          String attribute = rs.getString(2);
          Object value = rs.getObject(3);
          if (id == null || attribute == null)
            continue;
          if (wanted.containsKey(attribute))
            addRow(insert, id, attribute, bins.bin(c, attribute, value));
          if (sources != null)
          {
            Object[] row = pivot.computeIfAbsent(key(id), k -> new Object[sources.size() + 1]);
            row[0] = id;
            Integer k = sourceIndex.get(attribute);
            if (k != null)
              row[k + 1] = value;
          }
        }
        insert.executeBatch();
      }
      if (sources != null)
      {
        StringBuilder ddl = new StringBuilder(inSeq + " " + ddlType(md, 1));
        for (String[] a : sources)
          ddl.append(", ").append(name(c, a[1])).append(' ').append(ddlType(md, 3));
        try (PreparedStatement p = createAndInsert(c, name(c, c.str(8)), ddl.toString(),
                                                   sources.size() + 1))
        {
          for (Object[] row : pivot.values())
          {
            for (int k = 0; k < row.length; k++)
              p.setObject(k + 1, row[k]);
            p.addBatch();
          }
          p.executeBatch();
        }
      }
    }
  }

  /**
   * PREPARE_PRIORS(staging table, numerical bins, categorical bins, out priors table, target):
   * the user's prior probabilities keyed by the prepared target value, in a table
   * (TARGET_ATTRIBUTE, TARGET_VALUE, P) that the builds read back.
   */
  public static void prepare_priors(Call c) throws SQLException
  {
    c.args(5);
    String target = c.str(5);
    Bins bins = Bins.load(c, c.str(2), c.str(3));
    List<Object[]> rows = c.rows("SELECT TARGET_VALUE, P FROM " + name(c, c.str(1)));
    String out = name(c, c.str(4));
    try (PreparedStatement p = createAndInsert(c, out, "TARGET_ATTRIBUTE VARCHAR2(64), "
                                               + "TARGET_VALUE NUMBER, P NUMBER", 3))
    {
      for (Object[] r : rows)
      {
        p.setString(1, target);
        p.setObject(2, targetValue(c, bins, target, r[0]));
        p.setObject(3, r[1]);
        p.addBatch();
      }
      p.executeBatch();
    }
  }

  /**
   * PREPARE_COST_MATRIX(staging table, numerical bins, categorical bins, out cost table,
   * target): the user's costs keyed by prepared target values, in a table
   * (ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST).
   */
  public static void prepare_cost_matrix(Call c) throws SQLException
  {
    c.args(5);
    String target = c.str(5);
    Bins bins = Bins.load(c, c.str(2), c.str(3));
    List<Object[]> rows = c.rows("SELECT ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST FROM "
                                 + name(c, c.str(1)));
    try (PreparedStatement p = createAndInsert(c, name(c, c.str(4)), "ACTUAL_TARGET_VALUE "
                                               + "NUMBER, PREDICTED_TARGET_VALUE NUMBER, "
                                               + "COST NUMBER", 3))
    {
      for (Object[] r : rows)
      {
        p.setObject(1, targetValue(c, bins, target, r[0]));
        p.setObject(2, targetValue(c, bins, target, r[1]));
        p.setObject(3, r[2]);
        p.addBatch();
      }
      p.executeBatch();
    }
  }

  /**
   * NUMERICAL_STAT_2D(schema, table, attribute table, out stat table, max cases, 1, execution
   * id): per listed attribute its minimum, maximum, standard deviation and count of numeric
   * values over the first max cases.
   */
  public static void numerical_stat_2d(Call c) throws SQLException
  {
    c.args(7);
    String data = qualified(c, c.str(1), c.str(2));
    List<String> attributes = attributeList(c, c.str(3));
    long max = limit(c.num(5));
    Stat[] stats = new Stat[attributes.size()];
    try (Statement s = c.db().createStatement();
         ResultSet rs = s.executeQuery("SELECT * FROM " + data))
    {
      Map<String, Integer> columns = new HashMap<>();
      ResultSetMetaData md = rs.getMetaData();
      for (int i = 1; i <= md.getColumnCount(); i++)
        columns.put(md.getColumnName(i).toUpperCase(Locale.ROOT), i);
      int[] at = columnsOf(c, attributes, columns, data);
      for (int k = 0; k < stats.length; k++)
        stats[k] = new Stat();
      for (long n = 0; n < max && rs.next(); n++)
        for (int k = 0; k < at.length; k++)
          stats[k].add(rs.getObject(at[k]));
    }
    writeStats(c, name(c, c.str(4)), attributes, stats);
  }

  /**
   * NUMERICAL_STAT_TX(schema, table, seq column, attribute column, value column, attribute
   * table, out stat table, attribute count, max cases, 1, execution id): as NUMERICAL_STAT_2D
   * for transactional data, over the cases with the max lowest case ids.
   */
  public static void numerical_stat_tx(Call c) throws SQLException
  {
    c.args(11);
    String data = qualified(c, c.str(1), c.str(2));
    String seq = name(c, c.str(3));
    List<String> attributes = attributeList(c, c.str(6));
    long max = limit(c.num(9));
    Map<String, Stat> stats = new LinkedHashMap<>();
    for (String a : attributes)
      stats.put(a, new Stat());
    Set<Object> cases = new HashSet<>();
    for (Object[] r : c.rows("SELECT DISTINCT " + seq + " FROM " + data + " WHERE " + seq
                             + " IS NOT NULL ORDER BY 1"))
      if (cases.size() < max)
        cases.add(key(r[0]));
    for (Object[] r : c.rows("SELECT " + seq + ", " + name(c, c.str(4)) + ", "
                             + name(c, c.str(5)) + " FROM " + data))
    {
      Stat s = r[1] == null ? null : stats.get(r[1].toString());
      if (s != null && r[0] != null && cases.contains(key(r[0])))
        s.add(r[2]);
    }
    writeStats(c, name(c, c.str(7)), attributes, stats.values().toArray(new Stat[0]));
  }

  // ---- statistics ------------------------------------------------------------------------

  /** Count, minimum, maximum and running sums of the numeric values of one attribute. */
  private static final class Stat
  {
    long count;
    double min = Double.NaN;
    double max = Double.NaN;
    double sum;
    double squares;

    void add(Object v)
    {
      Double d = v instanceof Number ? Double.valueOf(((Number) v).doubleValue()) : parse(v);
      if (d == null)
        return;
      count++;
      min = count == 1 ? d : Math.min(min, d);
      max = count == 1 ? d : Math.max(max, d);
      sum += d;
      squares += d * d;
    }

    /** The sample standard deviation (0 for fewer than two values). */
    double deviation()
    {
      if (count < 2)
        return 0;
      double mean = sum / count;
      return Math.sqrt(Math.max(0, (squares - count * mean * mean) / (count - 1)));
    }

    private static Double parse(Object v)
    {
      try
      {
        return v == null ? null : Double.valueOf(v.toString().trim());
      }
      catch (NumberFormatException e)
      {
        return null;
      }
    }
  }

  private static void writeStats(Call c, String table, List<String> attributes, Stat[] stats)
    throws SQLException
  {
    try (PreparedStatement p = createAndInsert(c, table, "ATTRIBUTE_NAME VARCHAR2(64), "
                                               + "MIN NUMBER, MAX NUMBER, DEV NUMBER, "
                                               + "CNT NUMBER", 5))
    {
      for (int k = 0; k < stats.length; k++)
      {
        if (stats[k].count == 0)
          continue;
        p.setString(1, attributes.get(k));
        p.setDouble(2, stats[k].min);
        p.setDouble(3, stats[k].max);
        p.setDouble(4, stats[k].deviation());
        p.setLong(5, stats[k].count);
        p.addBatch();
      }
      p.executeBatch();
    }
  }

  private static long limit(BigDecimal max)
  {
    return max == null || max.signum() <= 0 ? Long.MAX_VALUE : max.longValue();
  }

  // ---- bins ------------------------------------------------------------------------------

  /** The bins of a numerical and a categorical bin table, by attribute name. */
  static final class Bins
  {
    /** Numerical bins by upper-case column name: {lower, upper, bin id}, ascending. */
    private final Map<String, List<BigDecimal[]>> numerical = new HashMap<>();
    /** Categorical groups by upper-case column name: category text to group id. */
    private final Map<String, Map<String, BigDecimal>> byText = new HashMap<>();
    /** Categorical groups by upper-case column name: category number to group id. */
    private final Map<String, Map<BigDecimal, BigDecimal>> byNumber = new HashMap<>();
    /** The first category and display name of each group, by column and group id. */
    private final Map<String, Map<BigDecimal, Object[]>> groups = new HashMap<>();

    /** The bins of the two tables; a NULL or missing table has none. */
    static Bins load(Call c, String numericalTable, String categoricalTable) throws SQLException
    {
      Bins b = new Bins();
      if (exists(c, numericalTable))
        for (Object[] r : c.rows("SELECT COLUMN_NAME, LOWER_BOUNDARY, UPPER_BOUNDARY, BIN_ID, "
                                 + "DISPLAY_NAME FROM " + name(c, numericalTable)
                                 + " ORDER BY LOWER_BOUNDARY, UPPER_BOUNDARY"))
        {
          String column = upper(r[0]);
          b.numerical.computeIfAbsent(column, k -> new ArrayList<>())
                     .add(new BigDecimal[] {Call.number(r[1]), Call.number(r[2]),
                                            Call.number(r[3])});
          b.groups.computeIfAbsent(column, k -> new HashMap<>())
                  .putIfAbsent(key(Call.number(r[3])), new Object[] {r[4], r[4]});
        }
      if (exists(c, categoricalTable))
        for (Object[] r : c.rows("SELECT COLUMN_NAME, CATEGORY, CATEGORY_VALUE, GROUP_ID, "
                                 + "DISPLAY_NAME FROM " + name(c, categoricalTable)))
        {
          String column = upper(r[0]);
          BigDecimal group = Call.number(r[3]);
          if (r[1] != null)
            b.byText.computeIfAbsent(column, k -> new HashMap<>()).put(r[1].toString(), group);
          if (r[2] != null)
            b.byNumber.computeIfAbsent(column, k -> new HashMap<>())
                      .put(key(Call.number(r[2])), group);
          b.groups.computeIfAbsent(column, k -> new HashMap<>())
                  .putIfAbsent(key(group), new Object[] {r[1], r[4]});
        }
      return b;
    }

    /** Whether the attribute has bins. */
    boolean binned(String attribute)
    {
      return groups.containsKey(upper(attribute));
    }

    /**
     * The prepared value of a raw value: its bin id, or for an attribute without bins the
     * value as a number; null for a null value or a category the bins do not list.
     *
     * @throws SQLException ORA-01722 for text that is neither binned nor a number
     */
    BigDecimal bin(Call c, String attribute, Object raw) throws SQLException
    {
      if (raw == null)
        return null;
      String column = upper(attribute);
      List<BigDecimal[]> bins = numerical.get(column);
      if (bins != null)
      {
        BigDecimal v = number(c, raw);
        for (BigDecimal[] b : bins)
          if (v.compareTo(b[1]) <= 0)
            return b[2];
        return bins.get(bins.size() - 1)[2];
      }
      if (byText.containsKey(column) || byNumber.containsKey(column))
      {
        BigDecimal n = raw instanceof Number ? Call.number(raw) : parse(raw.toString());
        BigDecimal g = n == null ? null : byNumber.getOrDefault(column, Map.of()).get(key(n));
        if (g == null)
          g = byText.getOrDefault(column, Map.of()).get(raw instanceof BigDecimal
                                                          ? Call.plain((BigDecimal) raw)
                                                          : raw.toString());
        return g;
      }
      return number(c, raw);
    }

    /**
     * The original value of a prepared one: the category of its group (a number when numeric
     * is true and the category is one), the display name of its numerical bin, or the
     * prepared value itself for an attribute without bins.
     */
    Object decode(String attribute, BigDecimal value, boolean numeric)
    {
      Map<BigDecimal, Object[]> g = groups.get(upper(attribute));
      Object[] group = g == null || value == null ? null : g.get(key(value));
      if (group == null || group[0] == null)
        return value;
      if (!numeric)
        return group[0].toString();
      BigDecimal n = group[0] instanceof BigDecimal ? (BigDecimal) group[0]
        : parse(group[0].toString());
      return n == null ? group[0].toString() : n;
    }

    private static BigDecimal number(Call c, Object raw) throws SQLException
    {
      if (raw instanceof Number)
        return Call.number(raw);
      BigDecimal n = parse(raw.toString());
      if (n == null)
        throw c.error(1722, "invalid number: " + raw);
      return n;
    }

    private static BigDecimal parse(String s)
    {
      try
      {
        return new BigDecimal(s.trim());
      }
      catch (NumberFormatException e)
      {
        return null;
      }
    }
  }

  /** A raw target value (text of a staging table) as a prepared one. */
  private static BigDecimal targetValue(Call c, Bins bins, String target, Object raw)
    throws SQLException
  {
    BigDecimal v = bins.bin(c, target, raw);
    if (v == null)
      throw c.error(20000, "target value " + raw + " of " + target
                           + " is not a category of the data");
    return v;
  }

  // ---- tables and names ------------------------------------------------------------------

  /** A simple SQL name, or schema.name, checked before it enters SQL (see ModelTables). */
  static String name(Call c, String name) throws SQLException
  {
    return ModelTables.name(c, name);
  }

  /** schema.table, or table when the schema is NULL. */
  static String qualified(Call c, String schema, String table) throws SQLException
  {
    return (schema == null ? "" : name(c, schema) + ".") + name(c, table);
  }

  /** Whether a table of the name exists (false for NULL). */
  static boolean exists(Call c, String table) throws SQLException
  {
    if (table == null)
      return false;
    String[] parts = name(c, table).split("\\.");
    String schema = parts.length == 2 ? parts[0].toUpperCase(Locale.ROOT) : c.user();
    String t = parts[parts.length - 1].toUpperCase(Locale.ROOT);
    return c.value("SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? "
                   + "AND TABLE_NAME = ?", schema, t) != null;
  }

  /** A key under which equal numbers (1, 1.0) and equal texts meet. */
  static Object key(Object v)
  {
    if (v instanceof Number)
    {
      BigDecimal n = v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
      return n.signum() == 0 ? BigDecimal.ZERO : n.stripTrailingZeros();
    }
    return v;
  }

  private static BigDecimal key(BigDecimal v)
  {
    return v == null ? null : (BigDecimal) key((Object) v);
  }

  private static String upper(Object v)
  {
    return v == null ? "" : v.toString().toUpperCase(Locale.ROOT);
  }

  /** The ATTRIBUTE_NAME rows of an attribute table, in order. */
  private static List<String> attributeList(Call c, String table) throws SQLException
  {
    List<String> names = new ArrayList<>();
    for (Object[] r : c.rows("SELECT ATTRIBUTE_NAME FROM " + name(c, table)))
      if (r[0] != null && !names.contains(r[0].toString()))
        names.add(r[0].toString());
    return names;
  }

  /** The (ATTRIBUTE_NAME, ALIAS_NAME) rows of a source attribute table, in order. */
  private static List<String[]> sourceList(Call c, String table) throws SQLException
  {
    List<String[]> names = new ArrayList<>();
    for (Object[] r : c.rows("SELECT ATTRIBUTE_NAME, ALIAS_NAME FROM " + name(c, table)))
      names.add(new String[] {r[0].toString(), r[1] == null ? r[0].toString() : r[1].toString()});
    return names;
  }

  private static List<String> firsts(List<String[]> pairs)
  {
    List<String> l = new ArrayList<>();
    for (String[] p : pairs)
      l.add(p[0]);
    return l;
  }

  /** The column numbers of the named columns (any case). */
  private static int[] columnsOf(Call c, List<String> names, Map<String, Integer> columns,
                                 String table) throws SQLException
  {
    int[] at = new int[names.size()];
    for (int k = 0; k < at.length; k++)
    {
      Integer i = columns.get(names.get(k).toUpperCase(Locale.ROOT));
      if (i == null)
        throw c.error(904, "\"" + names.get(k) + "\": invalid identifier (not a column of "
                           + table + ")");
      at[k] = i;
    }
    return at;
  }

  /** The column type of a result column, as a column definition. */
  static String ddlType(ResultSetMetaData md, int i) throws SQLException
  {
    int precision = md.getPrecision(i);
    switch (md.getColumnType(i))
    {
      case Types.CHAR:
      case Types.NCHAR:
        return "CHAR(" + Math.max(1, Math.min(precision, 2000)) + ")";
      case Types.VARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
        return "VARCHAR2(" + (precision > 0 && precision <= 4000 ? precision : 4000) + ")";
      case Types.CLOB:
        return "CLOB";
      case Types.DATE:
      case Types.TIMESTAMP:
        return "TIMESTAMP";
      default:
        return "NUMBER";
    }
  }

  private static void createPrepared(Call c, String table, String seq, String attribute,
                                     String value, String seqType) throws SQLException
  {
    c.exec("CREATE TABLE " + table + " (" + seq + " " + seqType + ", " + attribute
           + " VARCHAR2(64), " + value + " NUMBER)");
  }

  /** Creates a table from column definitions and prepares an insert of n values into it. */
  static PreparedStatement createAndInsert(Call c, String table, String columns, int n)
    throws SQLException
  {
    c.exec("CREATE TABLE " + table + " (" + columns + ")");
    return insertInto(c, table, n);
  }

  static PreparedStatement insertInto(Call c, String table, int n) throws SQLException
  {
    StringBuilder sql = new StringBuilder("INSERT INTO " + table + " VALUES (");
    for (int k = 0; k < n; k++)
      sql.append(k == 0 ? "?" : ", ?");
    return c.db().prepareStatement(sql.append(')').toString());
  }

  private static void addRow(PreparedStatement insert, Object id, String attribute,
                             BigDecimal value) throws SQLException
  {
    if (value == null)
      return;
    insert.setObject(1, id);
    insert.setString(2, attribute);
    insert.setBigDecimal(3, value);
    insert.addBatch();
  }
}
