/*
 * Part of the stand-in database (not the vendor's): the package DMSYS.ODM_SUPERVISED_MODEL,
 * the category-set helpers of supervised model builds, written from the project's callers.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Target category sets of supervised models. The data is named by schema, table and target
 * column; for transactional data also by its attribute-name and value columns, the target's
 * values being the value column of the rows whose attribute name is the target.
 */
public final class ODM_SUPERVISED_MODEL
{
  private ODM_SUPERVISED_MODEL()
  {
  }

  /**
   * VALIDATE_TARGET_CATEGORY_SET(set id, schema, table, target, data type, attribute column,
   * value column) RETURN CHAR: 'T' when every target value in the data is a category of the
   * set, else 'F'.
   */
  public static Object validate_target_category_set(Call c) throws SQLException
  {
    c.args(7);
    BigDecimal set = c.num(1);
    if (set == null)
      return "F";
    boolean numeric = numeric(c.str(5));
    List<Object> categories = new ArrayList<>();
    for (Object[] r : c.rows("SELECT STR_VALUE, NUM_VALUE FROM DMSYS.DM_CATEGORY "
                             + "WHERE CAT_SET_ID = ?", set))
      categories.add(numeric ? Call.number(r[1]) : r[0]);
    for (Object v : targetValues(c, c.str(2), c.str(3), c.str(4), c.str(6), c.str(7)))
    {
      Object key = numeric ? Call.number(v) : Call.text(v);
      boolean found = false;
      for (Object k : categories)
        found |= k != null && (numeric ? ((BigDecimal) k).compareTo((BigDecimal) key) == 0
                               : k.equals(key));
      if (!found)
        return "F";
    }
    return "T";
  }

  /**
   * DUPLICATE_OR_CREATE_CAT_SET(set id or NULL, schema, table, target, data type, attribute
   * column, value column) RETURN NUMBER: a copy of the set when one is given, else a new set
   * holding the target's distinct values in the data, in order.
   */
  public static Object duplicate_or_create_cat_set(Call c) throws SQLException
  {
    c.args(7);
    BigDecimal set = c.num(1);
    if (set != null)
    {
      List<Object[]> head = c.rows("SELECT NAME, DATA_TYPE FROM DMSYS.DM_CATEGORY_SET "
                                   + "WHERE ID = ?", set);
      if (head.isEmpty())
        throw c.error(1403, "no data found: category set " + set);
      BigDecimal copy = newSet(c, (String) head.get(0)[0], (String) head.get(0)[1]);
      for (Object[] r : c.rows("SELECT SEQ_NUM, NAME, STR_VALUE, NUM_VALUE FROM "
                               + "DMSYS.DM_CATEGORY WHERE CAT_SET_ID = ?", set))
        c.exec("INSERT INTO DMSYS.DM$CATEGORY (ID, CAT_SET_ID, SEQ_NUM, NAME, STR_VALUE, "
               + "NUM_VALUE) VALUES (?, ?, ?, ?, ?, ?)", c.newId(), copy, r[0], r[1], r[2],
               r[3]);
      return copy;
    }
    String dataType = c.str(5);
    return setOf(c, c.str(4), dataType,
                 targetValues(c, c.str(2), c.str(3), c.str(4), c.str(6), c.str(7)));
  }

  /**
   * CREATE_CAT_SET_FROM_COMP_PRIOR(priors table, categorical bin table or NULL, target, data
   * type, algorithm) RETURN NUMBER: a new set holding the target values of a built model's
   * priors table (VALUE for naive Bayes, TARGET_VALUE, the target's own values, for the
   * others), for naive Bayes decoded through the bin table when the target was binned.
   */
  public static Object create_cat_set_from_comp_prior(Call c) throws SQLException
  {
    c.args(5);
    String priors = identifier(c, c.str(1), true);
    boolean nb = "naiveBayes".equals(c.str(5));
    String bins = c.str(2) == null || !nb ? null : identifier(c, c.str(2), true);
    String target = c.str(3);
    String column = nb ? "VALUE" : "TARGET_VALUE";
    List<Object> values = new ArrayList<>();
    for (Object[] r : c.rows("SELECT DISTINCT " + column + " FROM " + priors + " WHERE "
                             + column + " IS NOT NULL ORDER BY 1"))
    {
      Object v = r[0];
      if (bins != null && v != null)
      {
        Object decoded = c.value("SELECT MIN(CATEGORY) FROM " + bins + " WHERE "
                                 + "UPPER(COLUMN_NAME) = UPPER(?) AND GROUP_ID = ?", target, v);
        if (decoded != null)
          v = decoded;
      }
      if (!values.contains(v))
        values.add(v);
    }
    return setOf(c, target, c.str(4), values);
  }

  // ---- helpers ---------------------------------------------------------------------------

  private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]{0,127}");

  /** A simple SQL name (qualified = schema.name allowed), checked before it enters SQL. */
  private static String identifier(Call c, String name, boolean qualified) throws SQLException
  {
    if (name != null)
    {
      String[] parts = name.trim().split("\\.", -1);
      boolean ok = parts.length == 1 || qualified && parts.length == 2;
      for (String p : parts)
        ok &= NAME.matcher(p).matches();
      if (ok)
        return name.trim();
    }
    throw c.error(44003, "invalid SQL name: " + name);
  }

  private static boolean numeric(String dataType)
  {
    return dataType != null && (dataType.equalsIgnoreCase("int")
                                || dataType.equalsIgnoreCase("float"));
  }

  /** The distinct non-null target values of the data, in order. */
  private static List<Object> targetValues(Call c, String schema, String table, String target,
                                           String attributeColumn, String valueColumn)
    throws SQLException
  {
    String from = (schema == null ? "" : identifier(c, schema, false) + ".")
                  + identifier(c, table, false);
    List<Object[]> rows;
    if (attributeColumn != null && valueColumn != null)
    {
      String v = identifier(c, valueColumn, false);
      rows = c.rows("SELECT DISTINCT " + v + " FROM " + from + " WHERE "
                    + identifier(c, attributeColumn, false) + " = ? AND " + v
                    + " IS NOT NULL ORDER BY 1", target);
    }
    else
    {
      String t = identifier(c, target, false);
      rows = c.rows("SELECT DISTINCT " + t + " FROM " + from + " WHERE " + t
                    + " IS NOT NULL ORDER BY 1");
    }
    List<Object> values = new ArrayList<>();
    for (Object[] r : rows)
      values.add(r[0]);
    return values;
  }

  private static BigDecimal newSet(Call c, String name, String dataType) throws SQLException
  {
    BigDecimal id = c.newId();
    c.exec("INSERT INTO DMSYS.DM$CATEGORY_SET (ID, NAME, DATA_TYPE) VALUES (?, ?, ?)", id, name,
           dataType);
    return id;
  }

  /** A new set with one category per value, named by the value's text. */
  private static BigDecimal setOf(Call c, String name, String dataType, List<Object> values)
    throws SQLException
  {
    boolean numeric = numeric(dataType);
    BigDecimal set = newSet(c, name, dataType);
    int seq = 0;
    for (Object v : values)
    {
      BigDecimal num = numeric ? Call.number(v) : null;
      String text = numeric ? Call.plain(num) : Call.text(v);
      c.exec("INSERT INTO DMSYS.DM$CATEGORY (ID, CAT_SET_ID, SEQ_NUM, NAME, STR_VALUE, "
             + "NUM_VALUE) VALUES (?, ?, ?, ?, ?, ?)", c.newId(), set, ++seq, text,
             numeric ? null : text, num);
    }
    return set;
  }
}
