/*
 * Part of the stand-in database (not the vendor's): the SVM data preparation of the package
 * DMSYS.ODM_MINING_TRANSFORMATION (SVM_PREPARE_TX, SVM_PREPARE_2D, SVM_PREPARE_PRIORS and
 * SVM_PREPARE_COST_MATRIX), written from the project's callers.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Turns mining data into the rows a linear SVM reads: a view of (SEQUENCE_ID, ATTRIBUTE_ID,
 * VALUE) rows. The target is attribute 1, its value the class code (classification) or its
 * normalized value (regression); each numerical predictor is one attribute with its normalized
 * value; each value of a categorical predictor is one attribute with value 1.
 *
 * <p>The attribute map table has one row per attribute id (per class for the target):
 * ATTRIBUTE_ID, ATTRIBUTE_NAME, ATTRIBUTE_TYPE (numerical or categorical), DATA_TYPE,
 * COLUMN_NAME (the attribute id as text, the attribute of the prepared rows), CATEGORY,
 * CATEGORY_VALUE (the category as a number where the data column is numeric), GROUP_ID (the
 * prepared value of the category) and DISPLAY_NAME; read as a categorical bin table it decodes
 * the prepared target. The normalization table holds ATTRIBUTE_ID, SHIFT and SCALE of each
 * numerical attribute: the prepared value is (value - SHIFT) / SCALE. Normalization follows the
 * setting SVM_NORMALIZATION (MIN_MAX, Z_SCORE, none when unset) for predictors; a numerical
 * target is always centred and scaled by its standard deviation.
 *
 * <p>Both tables are made from the data when the map table does not exist yet (a build), else
 * they are used as they are (an apply, test or lift). Text attributes are not mapped. An apply
 * also gets a source view: SEQUENCE_ID and one column per source attribute of its stored apply
 * output, named by the attribute's destination.
 */
public final class SVM_TRANSFORMATION
{
  /** The package this class serves, with the general preparation of another class. */
  public static final String PACKAGE = "ODM_MINING_TRANSFORMATION";

  private SVM_TRANSFORMATION()
  {
  }

  /**
   * SVM_PREPARE_TX(schema, table, case column, attribute column, value column, settings id,
   * normalization table, map table, OUT view, apply output id, OUT source view).
   */
  public static void svm_prepare_tx(Call c) throws SQLException
  {
    c.args(11);
    Data d = new Data(c, c.str(1), c.str(2));
    d.transactional(c, c.str(3), c.str(4), c.str(5));
    prepare(c, d, c.num(6), c.str(7), c.str(8), c.str(9), c.num(10), c.str(11));
  }

  /**
   * SVM_PREPARE_2D(schema, table, settings id, apply output id, scratch table, normalization
   * table, map table, OUT view, OUT source view, case column, text table). Without a case
   * column the cases are numbered in the order of all their values, so that every view of the
   * same data numbers them alike; the scratch and text tables are not needed.
   */
  public static void svm_prepare_2d(Call c) throws SQLException
  {
    c.args(11);
    Data d = new Data(c, c.str(1), c.str(2));
    d.wide(c, c.str(10));
    prepare(c, d, c.num(3), c.str(6), c.str(7), c.str(8), c.num(4), c.str(9));
  }

  /**
   * SVM_PREPARE_PRIORS(staging table, map table, OUT priors table, target): the user's priors
   * (TARGET_VALUE, P of the staging table) as TARGET_VALUE (raw, of the target's type),
   * TARGET_CODE (class code, NULL for a value the data lacks) and PRIOR_PROBABILITY.
   */
  public static void svm_prepare_priors(Call c) throws SQLException
  {
    c.args(4);
    List<Object[]> classes = classes(c, c.str(2));
    boolean numeric = !classes.isEmpty() && classes.get(0)[2] != null;
    List<Object[]> rows = new ArrayList<>();
    for (Object[] r : c.rows("SELECT TARGET_VALUE, P FROM " + ModelTables.name(c, c.str(1))))
      rows.add(new Object[] {numeric ? Call.number(r[0]) : Call.text(r[0]),
                             code(classes, r[0]), r[1]});
    ModelTables.create(c, c.str(3), "TARGET_VALUE " + (numeric ? "NUMBER" : "VARCHAR2(4000)")
                       + ", TARGET_CODE NUMBER, PRIOR_PROBABILITY NUMBER", rows);
  }

  /**
   * SVM_PREPARE_COST_MATRIX(staging table, map table, OUT cost table): the user's costs
   * (ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST of the staging table, raw values) by
   * class code, for the pairs of values the data has.
   */
  public static void svm_prepare_cost_matrix(Call c) throws SQLException
  {
    c.args(3);
    List<Object[]> classes = classes(c, c.str(2));
    List<Object[]> rows = new ArrayList<>();
    for (Object[] r : c.rows("SELECT ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST FROM "
                             + ModelTables.name(c, c.str(1))))
    {
      BigDecimal actual = code(classes, r[0]);
      BigDecimal predicted = code(classes, r[1]);
      if (actual != null && predicted != null)
        rows.add(new Object[] {actual, predicted, r[2]});
    }
    ModelTables.create(c, c.str(3), "ACTUAL_TARGET_VALUE NUMBER, PREDICTED_TARGET_VALUE NUMBER, "
                       + "COST NUMBER", rows);
  }

  // ---- preparation -----------------------------------------------------------------------

  private static final String MAP_COLUMNS = "ATTRIBUTE_ID NUMBER, ATTRIBUTE_NAME VARCHAR2(128), "
    + "ATTRIBUTE_TYPE VARCHAR2(30), DATA_TYPE VARCHAR2(30), COLUMN_NAME VARCHAR2(30), "
    + "CATEGORY VARCHAR2(4000), CATEGORY_VALUE NUMBER, GROUP_ID NUMBER, "
    + "DISPLAY_NAME VARCHAR2(4000)";

  private static void prepare(Call c, Data d, BigDecimal settings, String norm, String map,
                              String view, BigDecimal applyOutput, String sourceView)
    throws SQLException
  {
    if (!ModelTables.exists(c, map))
      build(c, d, settings, norm, map);
    StringBuilder sql = new StringBuilder();
    Map<String, List<Object[]>> byName = new LinkedHashMap<>();
    for (Object[] r : c.rows("SELECT ATTRIBUTE_NAME, ATTRIBUTE_ID, ATTRIBUTE_TYPE, CATEGORY, "
                             + "CATEGORY_VALUE, GROUP_ID FROM " + ModelTables.name(c, map)
                             + " ORDER BY ATTRIBUTE_ID, GROUP_ID"))
      byName.computeIfAbsent(r[0].toString(), k -> new ArrayList<>()).add(r);
    Map<Integer, double[]> scales = normalization(c, norm);
    for (Map.Entry<String, List<Object[]>> a : byName.entrySet())
    {
      String values = d.values(c, a.getKey());
      if (values == null)
        continue;
      List<Object[]> rows = a.getValue();
      sql.append(sql.length() == 0 ? "" : " UNION ALL ")
         .append("SELECT X.CASE_ID SEQUENCE_ID, ");
      if ("numerical".equals(rows.get(0)[2]))
      {
        int id = Call.number(rows.get(0)[1]).intValue();
        double[] s = scales.getOrDefault(id, new double[] {0, 1});
        sql.append(id).append(" ATTRIBUTE_ID, CAST((CAST(X.V AS DOUBLE PRECISION) - ")
           .append(s[0]).append(") / ").append(s[1]).append(" AS DOUBLE PRECISION) VALUE FROM (")
           .append(values).append(") X");
        continue;
      }
      boolean numeric = d.numeric(a.getKey());
      for (Object[] r : rows)
        numeric &= r[4] != null;
      String v = numeric ? "X.V" : "CAST(X.V AS VARCHAR2(4000))";
      StringBuilder ids = new StringBuilder("CASE");
      StringBuilder vals = new StringBuilder("CASE");
      StringBuilder in = new StringBuilder();
      for (Object[] r : rows)
      {
        String lit = numeric ? Call.plain(Call.number(r[4])) : literal(Call.text(r[3]));
        ids.append(" WHEN ").append(v).append(" = ").append(lit).append(" THEN ").append(r[1]);
        vals.append(" WHEN ").append(v).append(" = ").append(lit).append(" THEN ").append(r[5]);
        in.append(in.length() == 0 ? "" : ", ").append(lit);
      }
      sql.append(ids).append(" END ATTRIBUTE_ID, CAST(").append(vals)
         .append(" END AS DOUBLE PRECISION) VALUE FROM (").append(values).append(") X WHERE ")
         .append(v).append(" IN (").append(in).append(")");
    }
    if (sql.length() == 0)
      sql.append("SELECT CAST(NULL AS NUMBER) SEQUENCE_ID, CAST(NULL AS NUMBER) ATTRIBUTE_ID, "
                 + "CAST(NULL AS DOUBLE PRECISION) VALUE FROM DUAL WHERE 1 = 0");
    c.exec("CREATE OR REPLACE VIEW " + ModelTables.name(c, view) + " AS " + sql);
    if (sourceView != null)
    {
      // The source attributes are those of the stored apply output; without one (a
      // synchronous apply) the view has the case ids only.
      StringBuilder cols = new StringBuilder();
      for (Object[] r : c.rows("SELECT A.NAME, S.STR_VALUE FROM DMSYS.DM_APPLY_CONTENT_SETTING S "
                               + "JOIN DMSYS.DM_ATTRIBUTE A ON A.REF_OBJ_ID = S.AO_OBJ_ID AND "
                               + "A.SEQ_NUM = S.NUM_VALUE WHERE S.AO_OBJ_ID = ? AND "
                               + "S.ITEM_TYPE = 10 ORDER BY A.SEQ_NUM", applyOutput))
        cols.append(", ").append(d.source(c, Call.text(r[0]))).append(' ')
            .append(ModelTables.name(c, Call.text(r[1])));
      c.exec("CREATE OR REPLACE VIEW " + ModelTables.name(c, sourceView) + " AS SELECT "
             + d.caseId + " SEQUENCE_ID" + cols + " FROM " + d.from
             + (d.attribute == null ? "" : " GROUP BY " + d.caseId));
    }
  }

  /** Makes the map and normalization tables from the data and the function settings. */
  private static void build(Call c, Data d, BigDecimal settings, String norm, String map)
    throws SQLException
  {
    String function = Call.text(c.value("SELECT FUNCTION FROM DMSYS.DM_FUNCTION_SETTINGS "
                                        + "WHERE OBJ_ID = ?", settings));
    if (function == null)
      throw c.error(20000, "function settings " + settings + " do not exist");
    String method = Call.text(c.value(
      "SELECT STR_VALUE FROM DMSYS.DM_SETTING WHERE NAME = 'SVM_NORMALIZATION' AND (REF_OBJ_ID "
      + "= ? OR REF_OBJ_ID IN (SELECT ALG_OBJ_ID FROM DMSYS.DM_FUNCTION_SETTINGS "
      + "WHERE OBJ_ID = ?))", settings, settings));
    List<Object[]> rows = new ArrayList<>();
    List<Object[]> scales = new ArrayList<>();
    String[] target = null;
    List<String[]> predictors = new ArrayList<>();
    for (String[] a : attributes(c, settings))
      if ("target".equals(a[3]))
        target = a;
      else if ("active".equals(a[3]))
        predictors.add(a);
    if (target == null)
      throw c.error(20000, "function settings " + settings + " have no target");
    if (d.values(c, target[0]) == null)
      throw c.error(904, "\"" + target[0] + "\": invalid identifier (the target is not in the "
                         + "data)");
    if ("regression".equals(function))
      numerical(c, d, target, 1, "Z_SCORE", rows, scales);
    else
      categorical(c, d, target, 1, true, rows);
    int next = 2;
    for (String[] a : predictors)
    {
      if (d.values(c, a[0]) == null)
        continue;
      if ("numerical".equals(a[2]))
        next += numerical(c, d, a, next, method, rows, scales);
      else if ("categorical".equals(a[2]))
        next += categorical(c, d, a, next, false, rows);
    }
    ModelTables.create(c, map, MAP_COLUMNS, rows);
    ModelTables.create(c, norm, "ATTRIBUTE_ID NUMBER, ATTRIBUTE_NAME VARCHAR2(128), "
                       + "SHIFT NUMBER, SCALE NUMBER", scales);
  }

  /** Maps a numerical attribute to one id; returns the number of ids used (0 without values). */
  private static int numerical(Call c, Data d, String[] a, int id, String method,
                               List<Object[]> rows, List<Object[]> scales) throws SQLException
  {
    Object[] s = c.rows("SELECT MIN(W), MAX(W), AVG(W), STDDEV_SAMP(W) FROM (SELECT CAST(X.V "
                        + "AS DOUBLE PRECISION) W FROM (" + d.values(c, a[0]) + ") X) Y").get(0);
    if (s[0] == null)
      return 0;
    double min = ((Number) s[0]).doubleValue();
    double range = ((Number) s[1]).doubleValue() - min;
    double sd = s[3] == null ? 0 : ((Number) s[3]).doubleValue();
    double shift = 0;
    double scale = 1;
    if ("MIN_MAX".equals(method))
    {
      shift = min;
      scale = range > 0 ? range : 1;
    }
    else if ("Z_SCORE".equals(method))
    {
      shift = ((Number) s[2]).doubleValue();
      scale = sd > 0 ? sd : 1;
    }
    rows.add(new Object[] {id, a[0], "numerical", a[1], String.valueOf(id), null, null, null,
                           a[0]});
    scales.add(new Object[] {id, a[0], shift, scale});
    return 1;
  }

  /**
   * Maps the values of a categorical attribute: the target's to class codes 1, 2, ... of id 1,
   * a predictor's to one id each with value 1. Returns the number of ids used.
   */
  private static int categorical(Call c, Data d, String[] a, int id, boolean target,
                                 List<Object[]> rows) throws SQLException
  {
    boolean numeric = d.numeric(a[0]);
    List<Object> values = new ArrayList<>();
    for (Object[] r : c.rows("SELECT DISTINCT X.V FROM (" + d.values(c, a[0]) + ") X"))
      values.add(numeric ? Call.number(r[0]) : Call.text(r[0]));
    values.removeIf(v -> v == null);
    values.sort((x, y) -> numeric ? ((BigDecimal) x).compareTo((BigDecimal) y)
                                  : x.toString().compareTo(y.toString()));
    for (int k = 0; k < values.size(); k++)
    {
      Object v = values.get(k);
      String text = numeric ? Call.plain((BigDecimal) v) : v.toString();
      int at = target ? id : id + k;
      rows.add(new Object[] {at, a[0], "categorical", a[1], String.valueOf(at), text,
                             numeric ? v : null, target ? k + 1 : 1, text});
    }
    return target ? 1 : values.size();
  }

  /**
   * The attributes of function settings, in order: {name, data type, attribute type, usage}.
   */
  static List<String[]> attributes(Call c, BigDecimal settings) throws SQLException
  {
    List<String[]> attributes = new ArrayList<>();
    for (Object[] r : c.rows("SELECT A.NAME, A.DATA_TYPE, T.STR_VALUE, U.STR_VALUE FROM "
                             + "DMSYS.DM_FUNCTION_SETTINGS F JOIN DMSYS.DM_ATTRIBUTE A ON "
                             + "A.REF_OBJ_ID = F.LD_OBJ_ID LEFT JOIN DMSYS.DM_ATTRIBUTE_PROPERTY T "
                             + "ON T.REF_OBJ_ID = A.REF_OBJ_ID AND T.SEQ_NUM = A.SEQ_NUM AND "
                             + "T.NAME = 'attributeType' LEFT JOIN DMSYS.DM_ATTRIBUTE_PROPERTY U "
                             + "ON U.REF_OBJ_ID = A.REF_OBJ_ID AND U.SEQ_NUM = A.SEQ_NUM AND "
                             + "U.NAME = 'usage' WHERE F.OBJ_ID = ? ORDER BY A.SEQ_NUM", settings))
      attributes.add(new String[] {Call.text(r[0]), Call.text(r[1]), Call.text(r[2]),
                                   Call.text(r[3])});
    return attributes;
  }

  /** The SHIFT and SCALE of each attribute id of a normalization table (none when missing). */
  static Map<Integer, double[]> normalization(Call c, String norm) throws SQLException
  {
    Map<Integer, double[]> n = new LinkedHashMap<>();
    if (ModelTables.exists(c, norm))
      for (Object[] r : c.rows("SELECT ATTRIBUTE_ID, SHIFT, SCALE FROM "
                               + ModelTables.name(c, norm)))
        n.put(Call.number(r[0]).intValue(), new double[] {Call.number(r[1]).doubleValue(),
                                                          Call.number(r[2]).doubleValue()});
    return n;
  }

  /** The target's classes of a map table: {category, code, category number or NULL}. */
  private static List<Object[]> classes(Call c, String map) throws SQLException
  {
    return c.rows("SELECT CATEGORY, GROUP_ID, CATEGORY_VALUE FROM " + ModelTables.name(c, map)
                  + " WHERE ATTRIBUTE_ID = 1 AND CATEGORY IS NOT NULL ORDER BY GROUP_ID");
  }

  /** The class code of a raw target value, or null. */
  private static BigDecimal code(List<Object[]> classes, Object raw) throws SQLException
  {
    for (Object[] k : classes)
    {
      BigDecimal n = k[2] == null ? null : Call.number(k[2]);
      if (raw != null && (n != null ? n.compareTo(number(raw)) == 0
                                    : k[0].toString().equals(Call.text(raw))))
        return Call.number(k[1]);
    }
    return null;
  }

  private static BigDecimal number(Object raw)
  {
    try
    {
      return Call.number(raw);
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  /** A text as an SQL literal. */
  static String literal(String s)
  {
    return "'" + s.replace("'", "''") + "'";
  }

  /** A column name as a quoted identifier. */
  private static String quoted(String column)
  {
    return "\"" + column.replace("\"", "\"\"") + "\"";
  }

  // ---- the data --------------------------------------------------------------------------

  /**
   * Mining data: one row per case (wide) or per case and attribute (transactional), read as
   * the non-null values of each attribute with their case ids.
   */
  private static final class Data
  {
    private final String table;
    /** Column names (as in the table) by upper-case name, with their JDBC types. */
    private final Map<String, String> columns = new LinkedHashMap<>();
    private final Map<String, Integer> types = new LinkedHashMap<>();
    /** The rows, as T. */
    String from;
    /** The case id of a row of T. */
    String caseId;
    /** Transactional data: the attribute name and value columns of T. */
    String attribute;
    private String value;
    private String valueName;

    Data(Call c, String schema, String table) throws SQLException
    {
      this.table = ODM_MINING_TRANSFORMATION.qualified(c, schema, table);
      try (Statement s = c.db().createStatement();
           ResultSet rs = s.executeQuery("SELECT * FROM " + this.table + " WHERE 1 = 0"))
      {
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++)
        {
          columns.put(md.getColumnName(i).toUpperCase(Locale.ROOT), md.getColumnName(i));
          types.put(md.getColumnName(i).toUpperCase(Locale.ROOT), md.getColumnType(i));
        }
      }
    }

    /** The quoted column of a name (any case), or null when the table has none. */
    private String column(String name)
    {
      String col = name == null ? null : columns.get(name.toUpperCase(Locale.ROOT));
      return col == null ? null : "T." + quoted(col);
    }

    private String required(Call c, String name) throws SQLException
    {
      String col = column(name);
      if (col == null)
        throw c.error(904, "\"" + name + "\": invalid identifier (not a column of " + table
                           + ")");
      return col;
    }

    void transactional(Call c, String seq, String attr, String val) throws SQLException
    {
      from = table + " T";
      caseId = required(c, seq);
      attribute = required(c, attr);
      value = required(c, val);
      valueName = val;
    }

    void wide(Call c, String caseColumn) throws SQLException
    {
      if (caseColumn != null)
      {
        from = table + " T";
        caseId = required(c, caseColumn);
        return;
      }
      StringBuilder order = new StringBuilder();
      for (Map.Entry<String, Integer> e : types.entrySet())
        if (e.getValue() != Types.CLOB && e.getValue() != Types.BLOB
            && e.getValue() != Types.ARRAY && e.getValue() != Types.JAVA_OBJECT)
          order.append(order.length() == 0 ? "" : ", ").append(column(e.getKey()));
      from = "(SELECT ROW_NUMBER() OVER (" + (order.length() == 0 ? "" : "ORDER BY " + order)
             + ") DM$CASE_ID, T.* FROM " + table + " T) T";
      caseId = "T.DM$CASE_ID";
    }

    /**
     * A query of (CASE_ID, V): the non-null values of an attribute; null when wide data has no
     * such column.
     */
    String values(Call c, String name)
    {
      if (attribute != null)
        return "SELECT " + caseId + " CASE_ID, " + value + " V FROM " + from + " WHERE UPPER("
               + attribute + ") = " + literal(name.toUpperCase(Locale.ROOT)) + " AND " + value
               + " IS NOT NULL";
      String col = column(name);
      return col == null ? null : "SELECT " + caseId + " CASE_ID, " + col + " V FROM " + from
                                  + " WHERE " + col + " IS NOT NULL";
    }

    /** Whether the values of an attribute are numbers in the data. */
    boolean numeric(String name)
    {
      Integer t = types.get((attribute != null ? valueName : name).toUpperCase(Locale.ROOT));
      return t != null && (t == Types.NUMERIC || t == Types.DECIMAL || t == Types.INTEGER
                           || t == Types.BIGINT || t == Types.SMALLINT || t == Types.TINYINT
                           || t == Types.DOUBLE || t == Types.FLOAT || t == Types.REAL);
    }

    /** The expression of a source attribute's value in a row (a group, for transactional data). */
    String source(Call c, String name) throws SQLException
    {
      if (attribute == null)
        return required(c, name);
      String col = column(name);
      if (col != null && col.equals(caseId))
        return "MAX(" + col + ")";
      return "MAX(CASE WHEN UPPER(" + attribute + ") = " + literal(name.toUpperCase(Locale.ROOT))
             + " THEN " + value + " END)";
    }
  }
}
