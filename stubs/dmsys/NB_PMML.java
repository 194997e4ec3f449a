/*
 * Part of the stand-in database (not the vendor's): GEN_PMML of the package
 * DMSYS.ODM_NAIVE_BAYES_MODEL, written from its caller PMMLNBModelExport and from what
 * PMMLNBModelImport reads back.
 */
package dmsys;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The body of a Naive Bayes model's PMML: its BayesInputs (per predictor, per value, the count
 * of each target value, from the conditions table) and its BayesOutput (the count of each
 * target value, from the priors table). A value is written as its bin's display name when the
 * model's bin tables know it (as the exported TransformationDictionary names it), else as the
 * number itself.
 */
public final class NB_PMML
{
  /** The package this class serves, beside ODM_NAIVE_BAYES_MODEL's own class. */
  public static final String PACKAGE = "ODM_NAIVE_BAYES_MODEL";

  private NB_PMML()
  {
  }

  /**
   * GEN_PMML(execution id, model name, OUT table, OUT column): makes a one-row table whose CLOB
   * column holds the body, and names both.
   */
  public static void gen_pmml(Call c) throws SQLException
  {
    c.args(4);
    Object id = c.value("SELECT OBJ_ID FROM DMSYS.DM_MODEL WHERE NAME = ?", c.str(2));
    if (id == null)
      throw c.error(20000, "mining model " + c.str(2) + " does not exist");
    Map<String, String> tables = new HashMap<>();
    for (Object[] r : c.rows("SELECT TABLE_TYPE, SCHEMA_NAME, TABLE_NAME FROM "
                             + "DMSYS.DM_MODEL_TABLES WHERE MOD_OBJ_ID = ?", id))
      tables.put((String) r[0], ModelTables.name(c, (r[1] == null ? "" : r[1] + ".") + r[2]));
    if (tables.get("condProbTable") == null || tables.get("priorsTable") == null)
      throw c.error(20000, "mining model " + c.str(2) + " is not a Naive Bayes model");

    Map<String, String> display = new HashMap<>();
    if (tables.get("binCategoricalTable") != null)
      for (Object[] r : c.rows("SELECT COLUMN_NAME, GROUP_ID, DISPLAY_NAME FROM "
                               + tables.get("binCategoricalTable")))
        display.putIfAbsent(r[0] + "\u0000" + ModelTables.key(r[1]), (String) r[2]);
    if (tables.get("binNumericalTable") != null)
      for (Object[] r : c.rows("SELECT COLUMN_NAME, BIN_ID, DISPLAY_NAME, LOWER_BOUNDARY, "
                               + "UPPER_BOUNDARY FROM " + tables.get("binNumericalTable")))
        display.putIfAbsent(r[0] + "\u0000" + ModelTables.key(r[1]), r[2] != null
          ? (String) r[2] : Call.number(r[3]).floatValue() + " - "
                            + Call.number(r[4]).floatValue());

    List<Object[]> priors = c.rows("SELECT ATTRIBUTE_NAME, VALUE, COUNT FROM "
                                   + tables.get("priorsTable") + " ORDER BY VALUE");
    if (priors.isEmpty())
      throw c.error(20000, "mining model " + c.str(2) + " has no target values");
    String target = (String) priors.get(0)[0];
    StringBuilder xml = new StringBuilder("<BayesInputs>\n");
    String input = null;
    Object value = null;
    for (Object[] r : c.rows("SELECT ANTECEDENT_ATTRIBUTE_NAME, ANTECEDENT_VALUE, "
                             + "CONSEQUENT_VALUE, COUNT FROM " + tables.get("condProbTable")
                             + " ORDER BY 1, 2, 3"))
    {
      boolean next = !r[0].equals(input);
      if (next || !r[1].equals(value))
      {
        if (input != null)
          xml.append("</TargetValueCounts></PairCounts>\n");
        if (next && input != null)
          xml.append("</BayesInput>\n");
        if (next)
          xml.append("<BayesInput fieldName=\"").append(escape((String) r[0])).append("\">\n");
        xml.append("<PairCounts value=\"").append(escape(text(display, (String) r[0], r[1])))
           .append("\"><TargetValueCounts>\n");
        input = (String) r[0];
        value = r[1];
      }
      count(xml, text(display, target, r[2]), r[3]);
    }
    if (input != null)
      xml.append("</TargetValueCounts></PairCounts>\n</BayesInput>\n");
    xml.append("</BayesInputs>\n<BayesOutput fieldName=\"").append(escape(target))
       .append("\"><TargetValueCounts>\n");
    for (Object[] r : priors)
      count(xml, text(display, target, r[1]), r[2]);
    xml.append("</TargetValueCounts></BayesOutput>\n");

    String table = ModelTables.name(c, "DM$TNBP_" + c.str(1));
    c.exec("CREATE TABLE " + table + " (PMML CLOB)");
    c.exec("INSERT INTO " + table + " VALUES (?)", xml.toString());
    c.out(3, table);
    c.out(4, "PMML");
  }

  private static void count(StringBuilder xml, String value, Object count) throws SQLException
  {
    xml.append("<TargetValueCount value=\"").append(escape(value)).append("\" count=\"")
       .append(Call.plain(Call.number(count))).append("\"/>\n");
  }

  /** A model value as the document names it: its bin's display name, or the number. */
  private static String text(Map<String, String> display, String attribute, Object value)
    throws SQLException
  {
    String key = ModelTables.key(value);
    String name = display.get(attribute + "\u0000" + key);
    return name != null ? name : key;
  }

  private static String escape(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;");
  }
}
