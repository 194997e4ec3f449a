/*
 * Part of the stand-in database (not the vendor's): the NMF data preparation of the package
 * DMSYS.ODM_MINING_TRANSFORMATION (NMF_PREPARE_TX and NMF_PREPARE_2D), written from the
 * project's callers.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the active attributes of mining data into the non-negative matrix that NMF factorizes:
 * a view of (SEQUENCE_ID, ATTRIBUTE_ID, VALUE) rows, one column of the matrix per numerical
 * attribute, scaled by its build minimum and range to [0, 1] (values below the minimum become
 * 0), and one per value of a categorical attribute (1 where the case has that value).
 *
 * <p>The attribute map table (ATTRIBUTE_ID, ATTRIBUTE_NAME, VALUE, SHIFT, SCALE) is made from
 * the data when it does not exist yet (a build), else it is used as it is (an apply). The
 * active attributes and their kinds come from the function settings. Text attributes are not
 * mapped.
 */
public final class NMF_PREPARATION
{
  /** The package this class serves, with the general preparation of another class. */
  public static final String PACKAGE = "ODM_MINING_TRANSFORMATION";

  private NMF_PREPARATION()
  {
  }

  /**
   * NMF_PREPARE_TX(schema, table, case column, attribute column, value column, settings id,
   * apply output id, map table, OUT view, OUT source data table). Every active attribute is
   * numerical here: its values are the value column of its rows, and a case without a row of
   * it has 0, so its minimum is at most 0.
   */
  public static void nmf_prepare_tx(Call c) throws SQLException
  {
    c.args(10);
    String data = qualified(c, c.str(1), c.str(2));
    String seq = ModelTables.name(c, c.str(3));
    String attr = ModelTables.name(c, c.str(4));
    String val = ModelTables.name(c, c.str(5));
    String map = ModelTables.name(c, c.str(8));
    if (!ModelTables.exists(c, map))
    {
      List<Object[]> rows = new ArrayList<>();
      for (String[] a : activeAttributes(c, c.num(6)))
      {
        Object[] r = c.rows("SELECT LEAST(0, MIN(" + val + ")), MAX(" + val + ") FROM " + data
                            + " WHERE " + attr + " = ?", a[0]).get(0);
        if (r[1] != null)
          rows.add(numeric(rows.size() + 1, a[0], r));
      }
      createMap(c, map, rows);
    }
    c.exec("CREATE VIEW " + ModelTables.name(c, c.str(9)) + " AS SELECT T." + seq
           + " SEQUENCE_ID, M.ATTRIBUTE_ID, GREATEST(0, (T." + val + " - M.SHIFT) / M.SCALE) VALUE"
           + " FROM " + data + " T JOIN " + map + " M ON M.ATTRIBUTE_NAME = T." + attr
           + " WHERE T." + val + " IS NOT NULL");
    if (c.num(7) != null && c.str(10) != null)
    {
      StringBuilder cols = new StringBuilder("T." + seq + " DM$CASE_ID");
      for (String[] s : sourceAttributes(c, c.num(7)))
        cols.append(s[0].equalsIgnoreCase(seq) ? ", MAX(T." + seq + ") "
                    : ", MAX(CASE WHEN T." + attr + " = '" + s[0] + "' THEN T." + val + " END) ")
          .append(s[1]);
      c.exec("CREATE TABLE " + ModelTables.name(c, c.str(10)) + " AS SELECT " + cols + " FROM "
             + data + " T GROUP BY T." + seq);
    }
  }

  /**
   * NMF_PREPARE_2D(schema, table, settings id, apply output id, scratch table, map table, OUT
   * view, OUT source data table, case column, text table). Without a case column the cases
   * are numbered in the scratch table.
   */
  public static void nmf_prepare_2d(Call c) throws SQLException
  {
    c.args(10);
    String data = qualified(c, c.str(1), c.str(2));
    String id = c.str(9) == null ? null : ModelTables.name(c, c.str(9));
    if (id == null)
    {
      String scratch = ModelTables.name(c, c.str(5));
      c.exec("CREATE TABLE " + scratch + " AS SELECT ROWNUM DM$CASE_ID, T.* FROM " + data + " T");
      data = scratch;
      id = "DM$CASE_ID";
    }
    String map = ModelTables.name(c, c.str(6));
    List<String[]> active = activeAttributes(c, c.num(3));
    if (!ModelTables.exists(c, map))
    {
      List<Object[]> rows = new ArrayList<>();
      for (String[] a : active)
      {
        String col = ModelTables.name(c, a[0]);
        if ("categorical".equals(a[1]))
          for (Object[] v : c.rows("SELECT DISTINCT CAST(" + col + " AS VARCHAR2(4000)) FROM "
                                   + data + " WHERE " + col + " IS NOT NULL ORDER BY 1"))
            rows.add(new Object[] {rows.size() + 1, a[0], v[0], BigDecimal.ZERO, BigDecimal.ONE});
        else if ("numerical".equals(a[1]))
        {
          Object[] r = c.rows("SELECT MIN(" + col + "), MAX(" + col + ") FROM " + data).get(0);
          if (r[0] != null)
            rows.add(numeric(rows.size() + 1, a[0], r));
        }
      }
      createMap(c, map, rows);
    }
    StringBuilder view = new StringBuilder();
    for (String[] a : active)
    {
      String col = ModelTables.name(c, a[0]);
      if (!"categorical".equals(a[1]) && !"numerical".equals(a[1]))
        continue;
      view.append(view.length() == 0 ? "" : " UNION ALL ").append("SELECT T.").append(id)
        .append(" SEQUENCE_ID, M.ATTRIBUTE_ID, ")
        .append("categorical".equals(a[1]) ? "1" : "GREATEST(0, (T." + col
                                                   + " - M.SHIFT) / M.SCALE)")
        .append(" VALUE FROM ").append(data).append(" T JOIN ").append(map)
        .append(" M ON M.ATTRIBUTE_NAME = '").append(col).append("' AND ")
        .append("categorical".equals(a[1]) ? "M.VALUE = CAST(T." + col + " AS VARCHAR2(4000))"
                : "T." + col + " IS NOT NULL");
    }
    if (view.length() == 0)
      throw c.error(20000, "no active numerical or categorical attributes to factorize");
    c.exec("CREATE VIEW " + ModelTables.name(c, c.str(7)) + " AS " + view);
    if (c.num(4) != null && c.str(8) != null)
    {
      StringBuilder cols = new StringBuilder("T." + id + " DM$CASE_ID");
      for (String[] s : sourceAttributes(c, c.num(4)))
        cols.append(", T.").append(s[0]).append(' ').append(s[1]);
      c.exec("CREATE TABLE " + ModelTables.name(c, c.str(8)) + " AS SELECT " + cols + " FROM "
             + data + " T");
    }
  }

  private static String qualified(Call c, String schema, String table) throws SQLException
  {
    return (schema == null ? "" : ModelTables.name(c, schema) + ".") + ModelTables.name(c, table);
  }

  /** A map row of a numerical attribute from its minimum and maximum. */
  private static Object[] numeric(int id, String name, Object[] minMax) throws SQLException
  {
    BigDecimal min = Call.number(minMax[0]);
    BigDecimal range = Call.number(minMax[1]).subtract(min);
    return new Object[] {id, name, null, min, range.signum() > 0 ? range : BigDecimal.ONE};
  }

  private static void createMap(Call c, String map, List<Object[]> rows) throws SQLException
  {
    if (rows.isEmpty())
      throw c.error(20000, "no values of the active attributes to factorize");
    ModelTables.create(c, map, "ATTRIBUTE_ID NUMBER, ATTRIBUTE_NAME VARCHAR2(4000), "
                       + "VALUE VARCHAR2(4000), SHIFT NUMBER, SCALE NUMBER", rows);
  }

  /**
   * The active attributes of function settings, in order: {name, attribute type}, the type
   * being numerical, categorical or text.
   */
  private static List<String[]> activeAttributes(Call c, BigDecimal settings) throws SQLException
  {
    List<String[]> attributes = new ArrayList<>();
    for (String[] a : SVM_TRANSFORMATION.attributes(c, settings))
      if ("active".equals(a[3]))
        attributes.add(new String[] {a[0], a[2]});
    if (attributes.isEmpty())
      throw c.error(20000, "no active attributes in function settings " + settings);
    return attributes;
  }

  /** The source attributes of an apply output: {source column, destination column}. */
  private static List<String[]> sourceAttributes(Call c, BigDecimal applyOutput)
    throws SQLException
  {
    List<String[]> pairs = new ArrayList<>();
    for (Object[] r : c.rows("SELECT A.NAME, S.STR_VALUE FROM DMSYS.DM_APPLY_CONTENT_SETTING S "
                             + "JOIN DMSYS.DM_ATTRIBUTE A ON A.REF_OBJ_ID = S.AO_OBJ_ID AND "
                             + "A.SEQ_NUM = S.NUM_VALUE WHERE S.AO_OBJ_ID = ? AND S.ITEM_TYPE = 10 "
                             + "ORDER BY A.SEQ_NUM", applyOutput))
      pairs.add(new String[] {ModelTables.name(c, Call.text(r[0])),
                              ModelTables.name(c, Call.text(r[1]))});
    return pairs;
  }
}
