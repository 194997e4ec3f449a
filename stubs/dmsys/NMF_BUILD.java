/*
 * Part of the stand-in database (not the vendor's): the table function dm_nmf_build, which
 * builds a non-negative matrix factorization model, written from the project's callers.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

/** The table function that builds NMF models (see {@link DM_NMF_MODEL}). */
public final class NMF_BUILD
{
  /** Served as a table function. */
  public static final String PACKAGE = "TABLE";

  private NMF_BUILD()
  {
  }

  /**
   * dm_nmf_build(model name, cursor of (case id, attribute id, value) rows, cursor of the
   * settings (ID, STR_VALUE) as ODM_SVM_MODEL.CREATESETTINGSTABLE writes them, 0): factorizes
   * the data, registers the model under its name (with the function settings of the build; the
   * build registers the rest) with its features as table DM$NMF&lt;model id&gt; of type
   * nmfEncodedMatrix, and returns one row EUCLIDEAN_ERROR, NUM_ITERATIONS,
   * NUM_FEATURES. Without a number of features it takes half the number of attributes (at
   * least 1, at most the number of cases).
   */
  public static ResultSet dm_nmf_build(Call c) throws SQLException
  {
    c.args(4);
    String model = c.str(1);
    List<Object[]> rows = new ArrayList<>();
    ResultSet data = (ResultSet) c.arg(2);
    while (data.next())
      rows.add(new Object[] {data.getObject(1), data.getObject(2), data.getObject(3)});
    Map<String, String> settings = ODM_SVM_MODEL.settings((ResultSet) c.arg(3));

    Map<Object, Map<Integer, Double>> cases = DM_NMF_MODEL.cases(rows);
    int m = 0;
    for (Map<Integer, Double> v : cases.values())
      for (int j : v.keySet())
        m = Math.max(m, j);
    double[][] v = new double[cases.size()][m];
    int i = 0;
    for (Map<Integer, Double> r : cases.values())
    {
      for (Map.Entry<Integer, Double> e : r.entrySet())
        if (e.getKey() >= 1)
          v[i][e.getKey() - 1] = Math.max(0, e.getValue());
      i++;
    }
    int k = number(settings, "NMF_NUM_FEATURES", Math.max(1, Math.min(m / 2, cases.size())))
      .intValue();
    DM_NMF_MODEL.Factors f =
      DM_NMF_MODEL.factorize(v, k, number(settings, "NMF_NUM_ITERATIONS", 50).intValue(),
                             number(settings, "NMF_CONV_TOLERANCE", 0.05).doubleValue(),
                             number(settings, "RANDOM_SEED_SETTINGS", -1).longValue());

    BigDecimal id;
    try (CallableStatement p =
           c.caller().prepareCall("{ ? = call dm_sec.create_model(?,?,?,?,?) }"))
    {
      p.registerOutParameter(1, Types.NUMERIC);
      p.setString(2, model);
      p.setNull(3, Types.TIMESTAMP);
      p.setNull(4, Types.TIMESTAMP);
      p.setString(5, settings.get("FUNCTION_SETTINGS_ID"));
      p.setNull(6, Types.NUMERIC);
      p.execute();
      id = p.getBigDecimal(1);
    }
    String table = "DM$NMF" + Call.plain(id);
    List<Object[]> entries = new ArrayList<>();
    for (int a = 0; a < k; a++)
      for (int j = 0; j < m; j++)
        entries.add(new Object[] {a + 1, j + 1, f.h()[a][j]});
    ModelTables.create(c, table, "FEATURE_ID NUMBER, ATTRIBUTE_ID NUMBER, COEFFICIENT NUMBER",
                       entries);
    try (CallableStatement p = c.caller().prepareCall("{ call dm_sec.add_model_table(?,?,?,?) }"))
    {
      p.setBigDecimal(1, id);
      p.setString(2, c.user());
      p.setString(3, table);
      p.setString(4, "nmfEncodedMatrix");
      p.execute();
    }

    SimpleResultSet r = new SimpleResultSet();
    r.addColumn("EUCLIDEAN_ERROR", Types.DOUBLE, 0, 0);
    r.addColumn("NUM_ITERATIONS", Types.INTEGER, 10, 0);
    r.addColumn("NUM_FEATURES", Types.INTEGER, 10, 0);
    r.addRow(f.error(), f.iterations(), k);
    return r;
  }

  private static BigDecimal number(Map<String, String> settings, String name, Number otherwise)
  {
    String v = settings.get(name);
    return v == null || v.isBlank() ? new BigDecimal(otherwise.toString())
      : new BigDecimal(v.trim());
  }
}
