/*
 * Part of the stand-in database (not the vendor's): the package DMSYS.DM_NMF_MODEL, which
 * applies non-negative matrix factorization models, and the factorization that the table
 * function dm_nmf_build (see NMF_BUILD) runs, written from the project's callers.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * An NMF model factorizes the cases x attributes matrix V of prepared data (non-negative
 * values) into W (cases x features) times H (features x attributes), both non-negative, by
 * the multiplicative updates of Lee and Seung, which never raise the Euclidean error
 * ||V - WH||. The model keeps H, one row (FEATURE_ID, ATTRIBUTE_ID, COEFFICIENT) per entry, in
 * its table of type nmfEncodedMatrix. Applying it finds the feature values w of each case with
 * H fixed, by the same updates of w alone.
 */
public final class DM_NMF_MODEL
{
  private DM_NMF_MODEL()
  {
  }

  /** Cases of prepared data: each case id with its values by attribute id (from 1). */
  static Map<Object, Map<Integer, Double>> cases(List<Object[]> rows) throws SQLException
  {
    Map<Object, Map<Integer, Double>> cases = new LinkedHashMap<>();
    for (Object[] r : rows)
      if (r[0] != null && r[1] != null && r[2] != null)
        cases.computeIfAbsent(r[0] instanceof BigDecimal ? ((BigDecimal) r[0]).stripTrailingZeros()
                              : r[0], k -> new LinkedHashMap<>())
          .merge(Call.number(r[1]).intValue(), Call.number(r[2]).doubleValue(), Double::sum);
    return cases;
  }

  /** The result of a factorization. */
  record Factors(double[][] w, double[][] h, double error, int iterations)
  {
  }

  /**
   * Factorizes V (n x m) into k features: at most maxIterations rounds of updates of H then
   * W, stopping early when a round lowers the error by less than the tolerance (a fraction of
   * the error before it). The rows of H start as rows of V picked at random (by the seed),
   * slightly perturbed, and W as random values.
   */
  static Factors factorize(double[][] v, int k, int maxIterations, double tolerance, long seed)
  {
    int n = v.length;
    int m = n == 0 ? 0 : v[0].length;
    Random random = new Random(seed);
    double[][] w = new double[n][k];
    double[][] h = new double[k][m];
    for (double[] row : w)
      for (int j = 0; j < k; j++)
        row[j] = 0.1 + random.nextDouble();
    for (double[] row : h)
    {
      double[] from = n == 0 ? new double[m] : v[random.nextInt(n)];
      for (int j = 0; j < m; j++)
        row[j] = from[j] + 0.1 * random.nextDouble() + 0.01;
    }
    double error = error(v, w, h);
    int iterations = 0;
    while (iterations < maxIterations)
    {
      iterations++;
      updateH(v, w, h);
      updateW(v, w, h);
      double next = error(v, w, h);
      boolean converged = error - next <= tolerance * error;
      error = next;
      if (converged)
        break;
    }
    return new Factors(w, h, error, iterations);
  }

  /** H = H .* (W'V) ./ (W'WH). */
  private static void updateH(double[][] v, double[][] w, double[][] h)
  {
    int k = h.length;
    int m = k == 0 ? 0 : h[0].length;
    double[][] wtw = new double[k][k];
    double[][] wtv = new double[k][m];
    for (int i = 0; i < v.length; i++)
      for (int a = 0; a < k; a++)
      {
        for (int b = 0; b < k; b++)
          wtw[a][b] += w[i][a] * w[i][b];
        for (int j = 0; j < m; j++)
          wtv[a][j] += w[i][a] * v[i][j];
      }
    for (int a = 0; a < k; a++)
      for (int j = 0; j < m; j++)
      {
        double d = 0;
        for (int b = 0; b < k; b++)
          d += wtw[a][b] * h[b][j];
        h[a][j] *= wtv[a][j] / (d + 1e-12);
      }
  }

  /** W = W .* (VH') ./ (WHH'), row by row; also the feature values of cases with H fixed. */
  static void updateW(double[][] v, double[][] w, double[][] h)
  {
    int k = h.length;
    int m = k == 0 ? 0 : h[0].length;
    double[][] hht = new double[k][k];
    for (int a = 0; a < k; a++)
      for (int b = 0; b < k; b++)
        for (int j = 0; j < m; j++)
          hht[a][b] += h[a][j] * h[b][j];
    for (int i = 0; i < v.length; i++)
    {
      double[] num = new double[k];
      double[] den = new double[k];
      for (int a = 0; a < k; a++)
      {
        for (int j = 0; j < m; j++)
          num[a] += v[i][j] * h[a][j];
        for (int b = 0; b < k; b++)
          den[a] += w[i][b] * hht[b][a];
      }
      for (int a = 0; a < k; a++)
        w[i][a] *= num[a] / (den[a] + 1e-12);
    }
  }

  /** ||V - WH||, the Euclidean (Frobenius) norm. */
  static double error(double[][] v, double[][] w, double[][] h)
  {
    double sum = 0;
    for (int i = 0; i < v.length; i++)
      for (int j = 0; j < v[i].length; j++)
      {
        double p = 0;
        for (int a = 0; a < h.length; a++)
          p += w[i][a] * h[a][j];
        sum += (v[i][j] - p) * (v[i][j] - p);
      }
    return Math.sqrt(sum);
  }

  /**
   * APPLY(model, prepared view, case column, attribute column, value column, source data table,
   * prediction type, N, target list table, output schema, output table, output case column,
   * feature column, value column, rank column, apply result name, input schema, input table,
   * physical data id, execution id). Writes the features of each case: the one of highest
   * value (type 1, N = 1), the N highest (1) or lowest (2), all (3), or those of the target
   * list with their rank among all (4); with the case's source data columns when given. The
   * apply result is registered under its name.
   */
  public static void apply(Call c) throws SQLException
  {
    c.args(20);
    Timestamp start = DM_SEC.now();
    String model = c.str(1);
    Object modelId = c.value("SELECT OBJ_ID FROM DMSYS.DM_MODEL WHERE NAME = ?", model);
    Object table = modelId == null ? null
      : c.value("SELECT TABLE_NAME FROM DMSYS.DM_MODEL_TABLES WHERE MOD_OBJ_ID = ? AND "
                + "TABLE_TYPE = 'nmfEncodedMatrix'", modelId);
    if (table == null)
      throw c.error(40284, "model " + model + " does not exist or has no NMF features");
    List<Object[]> entries = c.rows("SELECT FEATURE_ID, ATTRIBUTE_ID, COEFFICIENT FROM "
                                    + ModelTables.name(c, Call.text(table))
                                    + " ORDER BY FEATURE_ID, ATTRIBUTE_ID");
    List<Integer> features = new ArrayList<>();
    int m = 0;
    for (Object[] e : entries)
    {
      int f = Call.number(e[0]).intValue();
      if (!features.contains(f))
        features.add(f);
      m = Math.max(m, Call.number(e[1]).intValue());
    }
    double[][] h = new double[features.size()][m];
    for (Object[] e : entries)
      h[features.indexOf(Call.number(e[0]).intValue())][Call.number(e[1]).intValue() - 1] =
        Call.number(e[2]).doubleValue();

    String view = ModelTables.name(c, c.str(2));
    Map<Object, Map<Integer, Double>> cases =
      cases(c.rows("SELECT SEQUENCE_ID, ATTRIBUTE_ID, VALUE FROM " + view + " ORDER BY 1"));
    List<Object> ids = new ArrayList<>(cases.keySet());
    double[][] v = new double[ids.size()][m];
    double[][] w = new double[ids.size()][features.size()];
    for (int i = 0; i < ids.size(); i++)
    {
      for (Map.Entry<Integer, Double> e : cases.get(ids.get(i)).entrySet())
        if (e.getKey() >= 1 && e.getKey() <= m)
          v[i][e.getKey() - 1] = e.getValue();
      Arrays.fill(w[i], 1.0);
    }
    for (int round = 0; round < 100; round++)
      updateW(v, w, h);

    int type = c.intg(7) == null ? 1 : c.intg(7);
    int n = c.intg(8) == null ? 1 : c.intg(8);
    List<Integer> listed = new ArrayList<>();
    if (type == 4 && c.str(9) != null)
      for (Object[] r : c.rows("SELECT TARGET_VALUE FROM " + ModelTables.name(c, c.str(9))))
        listed.add(Call.number(r[0]).intValue());

    // The source data table: the case id, then the columns to copy.
    List<String> sourceColumns = new ArrayList<>();
    Map<String, Object[]> sourceRows = new LinkedHashMap<>();
    if (ModelTables.exists(c, c.str(6)))
      try (PreparedStatement p =
             c.db().prepareStatement("SELECT * FROM " + ModelTables.name(c, c.str(6)));
           ResultSet rs = p.executeQuery())
      {
        ResultSetMetaData md = rs.getMetaData();
        for (int k = 2; k <= md.getColumnCount(); k++)
          sourceColumns.add(md.getColumnLabel(k) + " " + ODM_MINING_TRANSFORMATION.ddlType(md, k));
        while (rs.next())
        {
          Object[] r = new Object[md.getColumnCount()];
          for (int k = 0; k < r.length; k++)
            r[k] = rs.getObject(k + 1);
          sourceRows.put(ModelTables.key(r[0]), r);
        }
      }

    // Output columns: case id, source columns, feature id, feature value, rank.
    String seqCol = c.str(12);
    String featureCol = c.str(13);
    String valueCol = c.str(14);
    String rankCol = type == 4 ? c.str(15) : null;
    StringBuilder ddl = new StringBuilder();
    if (seqCol != null)
      ddl.append(ModelTables.name(c, seqCol)).append(' ').append(caseType(ids));
    for (String col : sourceColumns)
      ddl.append(ddl.length() == 0 ? "" : ", ").append(col);
    if (featureCol != null)
      ddl.append(ddl.length() == 0 ? "" : ", ").append(ModelTables.name(c, featureCol))
        .append(" NUMBER");
    if (valueCol != null)
      ddl.append(ddl.length() == 0 ? "" : ", ").append(ModelTables.name(c, valueCol))
        .append(" NUMBER");
    if (rankCol != null)
      ddl.append(ddl.length() == 0 ? "" : ", ").append(ModelTables.name(c, rankCol))
        .append(" NUMBER");

    List<Object[]> out = new ArrayList<>();
    for (int i = 0; i < ids.size(); i++)
    {
      double[] values = w[i];
      List<Integer> order = new ArrayList<>();
      for (int f = 0; f < features.size(); f++)
        order.add(f);
      order.sort(Comparator.comparingDouble((Integer f) -> -values[f])
                   .thenComparing(f -> features.get(f)));
      List<Integer> chosen = new ArrayList<>();
      if (type == 4)
      {
        for (int f = 0; f < features.size(); f++)
          if (listed.contains(features.get(f)))
            chosen.add(f);
      }
      else if (type == 3 || n <= 0)
        chosen.addAll(order);
      else if (type == 2)
      {
        chosen.addAll(order.subList(Math.max(0, order.size() - n), order.size()));
        Collections.reverse(chosen);
      }
      else
        chosen.addAll(order.subList(0, Math.min(n, order.size())));
      Object[] src = sourceRows.get(ModelTables.key(ids.get(i)));
      for (int f : chosen)
      {
        List<Object> row = new ArrayList<>();
        if (seqCol != null)
          row.add(ids.get(i));
        for (int k = 1; k <= sourceColumns.size(); k++)
          row.add(src == null ? null : src[k]);
        if (featureCol != null)
          row.add(features.get(f));
        if (valueCol != null)
          row.add(values[f]);
        if (rankCol != null)
          row.add(order.indexOf(f) + 1);
        out.add(row.toArray());
      }
    }
    String output = (c.str(10) == null ? "" : ModelTables.name(c, c.str(10)) + ".")
                    + ModelTables.name(c, c.str(11));
    ModelTables.create(c, output, ddl.toString(), out);
    Results.apply(c, c.str(16), start, model, c.str(17), c.str(18),
                  c.str(10) == null ? c.user() : c.str(10), c.str(11));
  }

  /** The SQL type of the case ids: NUMBER when all are numbers, else text. */
  private static String caseType(List<Object> ids)
  {
    for (Object id : ids)
      if (!(id instanceof Number))
        return "VARCHAR2(4000)";
    return "NUMBER";
  }
}
