/*
 * Part of the stand-in database (not the vendor's): the table function dm_svm_build, which
 * builds a support vector machine model, written from the project's callers.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.h2.tools.SimpleResultSet;

/**
 * The table function that builds SVM models (read by {@link ODM_SVM_MODEL}): a linear model
 * fitted by a few passes of stochastic gradient descent over the cases, with the hinge loss for
 * classification (one function per class, the class against the rest) and the
 * epsilon-insensitive loss for regression, both with an L2 penalty of 1 / (C * cases).
 *
 * <p>Settings left unset are computed from the data: the complexity factor C as
 * max(|m + 3s|, |m - 3s|) of the targets as the model sees them (the classes as +1 and -1, a
 * numerical target normalized), with mean m and standard deviation s; epsilon as s / 10; the
 * Gaussian standard deviation as the root mean square distance of the cases from their mean.
 * The model is linear whatever the kernel setting.
 *
 * <p>Priors and costs weight the cases of a class: by its prior over its share of the data,
 * and by its mean cost of being predicted as another class.
 */
public final class DM_SVM_BUILD
{
  /** Served as a table function. */
  public static final String PACKAGE = "TABLE";

  /** The passes over the data for small data; fewer for large data. */
  private static final int PASSES = 30;

  private DM_SVM_BUILD()
  {
  }

  /**
   * dm_svm_build(model name, mining function (1 classification, 2 regression), cursor of
   * (case id, attribute id, value) rows with the rows of a case together, cursor of the
   * settings (ID, STR_VALUE) as ODM_SVM_MODEL.CREATESETTINGSTABLE writes them, '', 1): fits the
   * model, registers it under its name with its coefficients and the computed settings
   * (model properties SVM_COMPLEXITY_FACTOR, SVM_GAUSSIAN_STD_DEVIATION and, for regression,
   * SVM_EPSILON), and returns one row NUM_SUPPORT_VECTOR: the cases on or inside the margin of
   * some class function (classification), or on or outside the epsilon tube (regression).
   */
  public static ResultSet dm_svm_build(Call c) throws SQLException
  {
    c.args(6);
    String name = c.str(1);
    boolean regression = c.intg(2) != null && c.intg(2) == 2;
    Map<String, String> settings = ODM_SVM_MODEL.settings((ResultSet) c.arg(4));
    Timestamp start = DM_SEC.now();

    // The cases: predictor values by attribute id, and the target.
    List<int[]> ids = new ArrayList<>();
    List<double[]> values = new ArrayList<>();
    List<Double> targets = new ArrayList<>();
    int dims = 1;
    ResultSet data = (ResultSet) c.arg(3);
    Object current = null;
    Map<Integer, Double> x = new LinkedHashMap<>();
    Double y = null;
    while (true)
    {
      boolean more = data.next();
      Object id = more ? ODM_MINING_TRANSFORMATION.key(data.getObject(1)) : null;
      if (current != null && (!more || !current.equals(id)))
      {
        if (y != null)
        {
          int[] i = new int[x.size()];
          double[] v = new double[x.size()];
          int k = 0;
          for (Map.Entry<Integer, Double> e : x.entrySet())
          {
            i[k] = e.getKey();
            v[k++] = e.getValue();
          }
          ids.add(i);
          values.add(v);
          targets.add(y);
        }
        x = new LinkedHashMap<>();
        y = null;
      }
      if (!more)
        break;
      current = id;
      BigDecimal attribute = Call.number(data.getObject(2));
      BigDecimal value = Call.number(data.getObject(3));
      if (attribute == null || value == null)
        continue;
      if (attribute.intValue() == 1)
        y = value.doubleValue();
      else if (attribute.intValue() > 1)
      {
        x.put(attribute.intValue(), value.doubleValue());
        dims = Math.max(dims, attribute.intValue() + 1);
      }
    }
    int n = targets.size();
    if (n == 0)
      throw c.error(20000, "no cases with a target value to build SVM model " + name);

    // The computed settings.
    List<BigDecimal> classes = new ArrayList<>();
    double[] seen = new double[n];
    if (regression)
      for (int i = 0; i < n; i++)
        seen[i] = targets.get(i);
    else
    {
      for (Double t : new TreeSet<>(targets))
        classes.add(BigDecimal.valueOf(t));
      for (int i = 0; i < n; i++)
        seen[i] = targets.get(i).equals(targets.get(0)) ? 1 : -1;
    }
    double mean = 0;
    for (double t : seen)
      mean += t / n;
    double sd = 0;
    for (double t : seen)
      sd += (t - mean) * (t - mean) / Math.max(1, n - 1);
    sd = Math.sqrt(sd);
    double complexity = number(settings, "SVM_COMPLEXITY_FACTOR",
                               Math.max(Math.max(Math.abs(mean + 3 * sd), Math.abs(mean - 3 * sd)),
                                        1e-3));
    double epsilon = number(settings, "SVM_EPSILON", sd / 10);
    double sigma = number(settings, "SVM_GAUSSIAN_STD_DEVIATION", spread(ids, values, dims));

    // The case weights.
    double[] weight = new double[n];
    java.util.Arrays.fill(weight, 1);
    if (!regression)
      weigh(c, settings, classes, targets, weight);

    // The fit.
    Map<BigDecimal, double[]> functions = new LinkedHashMap<>();
    boolean[] support = new boolean[n];
    double lambda = 1 / (complexity * n);
    if (regression)
    {
      double[] w = fit(ids, values, seen, weight, dims, lambda, epsilon, true);
      functions.put(BigDecimal.ZERO, w);
      for (int i = 0; i < n; i++)
        support[i] = Math.abs(seen[i] - value(w, ids.get(i), values.get(i))) >= epsilon;
    }
    else
      for (BigDecimal k : classes)
      {
        double[] sign = new double[n];
        for (int i = 0; i < n; i++)
          sign[i] = targets.get(i) == k.doubleValue() ? 1 : -1;
        double[] w = fit(ids, values, sign, weight, dims, lambda, 0, false);
        functions.put(k, w);
        for (int i = 0; i < n; i++)
          support[i] |= sign[i] * value(w, ids.get(i), values.get(i)) <= 1;
      }
    int supportVectors = 0;
    for (boolean s : support)
      supportVectors += s ? 1 : 0;

    store(c, name, settings, start, functions, complexity, sigma, regression ? epsilon : null);
    SimpleResultSet r = new SimpleResultSet();
    r.addColumn("NUM_SUPPORT_VECTOR", Types.INTEGER, 10, 0);
    r.addRow(supportVectors);
    return r;
  }

  /**
   * Fits one linear function (bias at index 0): classification with the hinge loss on targets
   * +1 and -1, regression with the epsilon-insensitive loss.
   */
  private static double[] fit(List<int[]> ids, List<double[]> values, double[] y,
                              double[] weight, int dims, double lambda, double epsilon,
                              boolean regression)
  {
    int n = y.length;
    double norm = 0;
    for (double[] v : values)
      for (double a : v)
        norm += a * a / n;
    double rate0 = 1 / (1 + norm);
    double[] w = new double[dims];
    int passes = (int) Math.max(3, Math.min(PASSES, 2_000_000L / n));
    long t = 0;
    for (int pass = 0; pass < passes; pass++)
      for (int i = 0; i < n; i++)
      {
        double rate = rate0 / (1 + rate0 * lambda * t++);
        int[] id = ids.get(i);
        double[] v = values.get(i);
        double f = value(w, id, v);
        double step = 0;
        if (regression)
          step = Math.abs(y[i] - f) > epsilon ? Math.signum(y[i] - f) : 0;
        else
          step = y[i] * f < 1 ? y[i] : 0;
        double shrink = 1 - rate * lambda;
        for (int k = 1; k < dims; k++)
          w[k] *= shrink;
        if (step != 0)
        {
          step *= rate * weight[i];
          w[0] += step;
          for (int k = 0; k < id.length; k++)
            w[id[k]] += step * v[k];
        }
      }
    return w;
  }

  private static double value(double[] w, int[] id, double[] v)
  {
    double f = w[0];
    for (int k = 0; k < id.length; k++)
      f += w[id[k]] * v[k];
    return f;
  }

  /** The root mean square distance of the cases from their mean. */
  private static double spread(List<int[]> ids, List<double[]> values, int dims)
  {
    int n = ids.size();
    double[] sum = new double[dims];
    double[] squares = new double[dims];
    for (int i = 0; i < n; i++)
      for (int k = 0; k < ids.get(i).length; k++)
      {
        double v = values.get(i)[k];
        sum[ids.get(i)[k]] += v;
        squares[ids.get(i)[k]] += v * v;
      }
    double s = 0;
    for (int k = 1; k < dims; k++)
      s += squares[k] / n - (sum[k] / n) * (sum[k] / n);
    return s > 0 ? Math.sqrt(s) : 1;
  }

  /** Weighs the cases by the priors and costs of their classes, to a mean weight of 1. */
  private static void weigh(Call c, Map<String, String> settings, List<BigDecimal> classes,
                            List<Double> targets, double[] weight) throws SQLException
  {
    int n = targets.size();
    Map<Double, Double> factor = new HashMap<>();
    Map<Double, Integer> count = new HashMap<>();
    for (Double t : targets)
      count.merge(t, 1, Integer::sum);
    String priors = settings.get("SVM_PRIORS_TABLE_NAME");
    if (ModelTables.exists(c, priors))
      for (Object[] r : c.rows("SELECT TARGET_CODE, PRIOR_PROBABILITY FROM "
                               + ModelTables.name(c, priors) + " WHERE TARGET_CODE IS NOT NULL"))
      {
        double k = Call.number(r[0]).doubleValue();
        if (count.containsKey(k) && r[1] != null)
          factor.put(k, Call.number(r[1]).doubleValue() / ((double) count.get(k) / n));
      }
    String costs = settings.get("SVM_COST_TABLE_NAME");
    if (ModelTables.exists(c, costs))
      for (BigDecimal k : classes)
      {
        Object mean = c.value("SELECT AVG(COST) FROM " + ModelTables.name(c, costs)
                              + " WHERE ACTUAL_TARGET_VALUE = ? AND PREDICTED_TARGET_VALUE <> ?",
                              k, k);
        if (mean != null)
          factor.merge(k.doubleValue(), Call.number(mean).doubleValue(), (a, b) -> a * b);
      }
    double sum = 0;
    for (int i = 0; i < n; i++)
      sum += weight[i] = factor.getOrDefault(targets.get(i), 1.0);
    for (int i = 0; sum > 0 && i < n; i++)
      weight[i] *= n / sum;
  }

  private static double number(Map<String, String> settings, String name, double otherwise)
  {
    String v = settings.get(name);
    return v == null || v.isBlank() ? otherwise : Double.parseDouble(v.trim());
  }

  /**
   * Registers the model under its name (made here, with the function settings of the build;
   * the build registers the rest) with its coefficients and computed settings.
   */
  private static void store(Call c, String name, Map<String, String> settings, Timestamp start,
                            Map<BigDecimal, double[]> functions, double complexity,
                            double sigma, Double epsilon) throws SQLException
  {
    BigDecimal id = Call.number(c.value("SELECT ID FROM DMSYS.DM$OBJECT WHERE OWNER = ? AND "
                                        + "TYPE = 'model' AND NAME = ?", c.user(), name));
    if (id == null)
      id = DM_SEC.model(c, name, start, DM_SEC.now(),
                        Call.number(settings.get("FUNCTION_SETTINGS_ID")), null);
    c.exec("DELETE FROM DMSYS.DM$SVM_COEFFICIENT WHERE MOD_OBJ_ID = ? OR OWNER = ? AND "
           + "MOD_OBJ_ID NOT IN (SELECT OBJ_ID FROM DMSYS.DM$MODEL)", id, c.user());
    for (Map.Entry<BigDecimal, double[]> f : functions.entrySet())
    {
      double[] w = f.getValue();
      for (int k = 0; k < w.length; k++)
        if (k == 0 || w[k] != 0)
          c.exec("INSERT INTO DMSYS.DM$SVM_COEFFICIENT (MOD_OBJ_ID, TARGET_CODE, ATTRIBUTE_ID, "
                 + "COEFFICIENT) VALUES (?, ?, ?, ?)", id, f.getKey(), k, w[k]);
    }
    c.exec("DELETE FROM DMSYS.DM$MODEL_PROPERTY WHERE MOD_OBJ_ID = ? AND NAME IN "
           + "('SVM_COMPLEXITY_FACTOR', 'SVM_GAUSSIAN_STD_DEVIATION', 'SVM_EPSILON')", id);
    property(c, id, "SVM_COMPLEXITY_FACTOR", complexity);
    property(c, id, "SVM_GAUSSIAN_STD_DEVIATION", sigma);
    if (epsilon != null)
      property(c, id, "SVM_EPSILON", epsilon);
  }

  private static void property(Call c, BigDecimal model, String name, double value)
    throws SQLException
  {
    c.exec("INSERT INTO DMSYS.DM$MODEL_PROPERTY (MOD_OBJ_ID, NAME, DATA_TYPE, NUM_VALUE) "
           + "VALUES (?, ?, 'float', ?)", model, name, value);
  }
}
