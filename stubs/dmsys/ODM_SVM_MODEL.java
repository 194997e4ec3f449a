/*
 * Part of the stand-in database (not the vendor's): the package DMSYS.ODM_SVM_MODEL (the
 * settings table of the SVM and NMF builds, and the apply, test, lift and record apply of SVM
 * models), written from the project's callers.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.STRUCT;

/**
 * SVM models as {@link DM_SVM_BUILD} leaves them: a linear function per class (one class
 * against the rest; classification) or one function of the normalized target (regression) over
 * the rows of the view that SVM_PREPARE_TX/2D makes (see {@link SVM_TRANSFORMATION}). A class's
 * probability is the softmax of the class functions' values.
 */
public final class ODM_SVM_MODEL
{
  private ODM_SVM_MODEL()
  {
  }

  /**
   * The settings a settings table carries, by ID: the ID of a name is its position here, from
   * 1. TARGET_NAME and NORMALIZATION_TABLE are the second and third arguments of
   * createSettingsTable, FUNCTION_SETTINGS_ID its first.
   */
  static final List<String> SETTINGS = List.of(
    "SVM_NORMALIZATION", "SVM_KERNEL_FUNCTION", "SVM_GAUSSIAN_STD_DEVIATION",
    "SVM_KKT_TOLERANCE", "SVM_COMPLEXITY_FACTOR", "SVM_EPSILON", "DM_TARGET_ID",
    "SVM_KERNEL_CACHE_SIZE", "SVM_COST_TABLE_NAME", "SVM_PRIORS_TABLE_NAME",
    "NMF_STOP_CRITERIA", "NMF_CONV_TOLERANCE", "NMF_NUM_ITERATIONS", "RANDOM_SEED_SETTINGS",
    "NMF_NUM_FEATURES", "TARGET_NAME", "NORMALIZATION_TABLE", "FUNCTION_SETTINGS_ID");

  /**
   * CREATESETTINGSTABLE(function settings id, target or NULL, normalization table or NULL)
   * RETURN VARCHAR2: a new table (ID, STR_VALUE) holding the settings of the function settings
   * and of their algorithm settings, numbered as {@link #SETTINGS}, values as text.
   */
  public static Object createSettingsTable(Call c) throws SQLException
  {
    c.args(3);
    BigDecimal fs = c.num(1);
    if (fs == null || c.value("SELECT 1 FROM DMSYS.DM_FUNCTION_SETTINGS WHERE OBJ_ID = ?",
                              fs) == null)
      throw c.error(20000, "function settings " + fs + " do not exist");
    Map<String, String> values = new LinkedHashMap<>();
    for (Object[] r : c.rows("SELECT NAME, STR_VALUE, NUM_VALUE FROM DMSYS.DM_SETTING WHERE "
                             + "REF_OBJ_ID = ? OR REF_OBJ_ID IN (SELECT ALG_OBJ_ID FROM "
                             + "DMSYS.DM_FUNCTION_SETTINGS WHERE OBJ_ID = ?)", fs, fs))
      values.put(Call.text(r[0]), r[1] != null ? Call.text(r[1]) : Call.text(r[2]));
    values.put("TARGET_NAME", c.str(2));
    values.put("NORMALIZATION_TABLE", c.str(3));
    values.put("FUNCTION_SETTINGS_ID", Call.plain(fs));
    List<Object[]> rows = new ArrayList<>();
    for (Map.Entry<String, String> e : values.entrySet())
      if (SETTINGS.contains(e.getKey()))
        rows.add(new Object[] {SETTINGS.indexOf(e.getKey()) + 1, e.getValue()});
    String table = "DM$TSVM_SET_" + Call.plain(c.newId());
    ModelTables.create(c, table, "ID NUMBER, STR_VALUE VARCHAR2(4000)", rows);
    return table;
  }

  /** The name of a setting ID of a settings table, or null. */
  static String settingName(BigDecimal id)
  {
    int k = id == null ? 0 : id.intValue();
    return k >= 1 && k <= SETTINGS.size() ? SETTINGS.get(k - 1) : null;
  }

  /** The settings of a settings table's rows (ID, STR_VALUE), by name. */
  static Map<String, String> settings(ResultSet rs) throws SQLException
  {
    Map<String, String> settings = new HashMap<>();
    while (rs.next())
    {
      String name = settingName(Call.number(rs.getObject(1)));
      if (name != null)
        settings.put(name, rs.getString(2));
    }
    return settings;
  }

  // ---- apply, test, lift -----------------------------------------------------------------

  /**
   * APPLY(model, view, case column, attribute column, value column, source view, cost table,
   * prediction type, N, target list, out schema, out table, out case id column, prediction
   * column, probability column, rank column, result name, input schema, input table, NULL, map
   * table, normalization table, execution id). The view's columns are SEQUENCE_ID,
   * ATTRIBUTE_ID and VALUE, whatever columns 3 to 5 name. Type 5 (and any type for a
   * regression model) writes the predicted number, no probability.
   */
  public static void apply(Call c) throws SQLException
  {
    c.args(23);
    Timestamp start = DM_SEC.now();
    Svm m = Svm.load(c, c.str(1), c.str(21), c.str(22));
    Scoring.Cases cases = Scoring.Cases.read(c, c.str(2), "SEQUENCE_ID", "ATTRIBUTE_ID",
                                             "VALUE");
    Scoring.ApplyOutput out = new Scoring.ApplyOutput();
    out.sourceTable = c.str(6);
    out.sourceId = "SEQUENCE_ID";
    out.type = c.intg(8) == null ? 1 : c.intg(8);
    out.n = c.intg(9) == null ? 1 : c.intg(9);
    out.targetList = c.str(10);
    out.schema = c.str(11);
    out.table = c.str(12);
    out.idColumn = c.str(13);
    out.predictionColumn = c.str(14);
    out.probabilityColumn = c.str(15);
    out.rankColumn = c.str(16);
    if (m.regression)
      regression(c, m, cases, out);
    else
      Scoring.apply(c, m, m.target, cases, out);
    Results.apply(c, c.str(17), start, c.str(1), c.str(18), c.str(19),
                  out.schema == null ? c.user() : out.schema, out.table);
  }

  /**
   * TEST(model, view, case column, attribute column, value column, cost table, result name,
   * schema, table, map table, normalization table, execution id): a classification test result
   * (accuracy and confusion matrix) or, for a regression model, a test result with the root mean
   * square error and mean absolute error of the predictions (SVM_ERR_ROOT_MEAN_SQUARE,
   * SVM_ERR_MEAN_ABSOLUTE_DEV) and the means of the actual and predicted values. The model's
   * costs are in its weights, so predictions are the most probable classes.
   */
  public static void test(Call c) throws SQLException
  {
    c.args(12);
    Timestamp start = DM_SEC.now();
    Svm m = Svm.load(c, c.str(1), c.str(10), c.str(11));
    Scoring.Cases cases = Scoring.Cases.read(c, c.str(2), c.str(3), c.str(4), c.str(5));
    int all = 0;
    int missingTargets = 0;
    int missingPredictors = 0;
    Scoring.Evaluation e = new Scoring.Evaluation(m.classes);
    double squares = 0;
    double absolute = 0;
    double actualSum = 0;
    double predictedSum = 0;
    for (Object id : cases.ids)
    {
      Map<String, BigDecimal> x = cases.of(id);
      all++;
      if (!m.complete(x))
        missingPredictors++;
      BigDecimal actual = x.get("1");
      if (actual == null)
        missingTargets++;
      else if (m.regression)
      {
        double a = m.target(actual.doubleValue());
        double p = m.predict(x);
        squares += (p - a) * (p - a);
        absolute += Math.abs(p - a);
        actualSum += a;
        predictedSum += p;
      }
      else
        e.add(actual, m.classes.get(Scoring.predict(m.probabilities(x), null)));
    }
    double missingT = all == 0 ? 0 : 100.0 * missingTargets / all;
    double missingP = all == 0 ? 0 : 100.0 * missingPredictors / all;
    if (!m.regression)
    {
      e.missingTargets = missingTargets;
      e.missingPredictors = missingPredictors;
      e.store(c, m.target, c.str(7), start, c.str(1), c.str(8), c.str(9));
      return;
    }
    int n = all - missingTargets;
    BigDecimal r = Results.create(c, c.str(7), "test", start, c.str(1), c.str(8), c.str(9));
    Results.property(c, r, "PERCENTAGE_MISSING_TARGETS", "float", null, missingT);
    Results.property(c, r, "PERCENTAGE_MISSING_PREDICTORS", "float", null, missingP);
    Results.property(c, r, "SVM_ERR_ROOT_MEAN_SQUARE", "float", null,
                     n == 0 ? null : Math.sqrt(squares / n));
    Results.property(c, r, "SVM_ERR_MEAN_ABSOLUTE_DEV", "float", null,
                     n == 0 ? null : absolute / n);
    Results.property(c, r, "MEAN_ACTUAL_VALUE", "float", null, n == 0 ? null : actualSum / n);
    Results.property(c, r, "MEAN_PREDICTED_VALUE", "float", null,
                     n == 0 ? null : predictedSum / n);
  }

  /**
   * LIFT(model, positive target value, quantiles, view, case column, attribute column, value
   * column, cost table, result name, schema, table, map table, normalization table, execution
   * id): the lift of the positive target's probability, registered as a lift result.
   */
  public static void lift(Call c) throws SQLException
  {
    c.args(14);
    Timestamp start = DM_SEC.now();
    Svm m = Svm.load(c, c.str(1), c.str(12), c.str(13));
    if (m.regression)
      throw c.error(20000, "the lift of regression model " + c.str(1) + " is not defined");
    Scoring.Cases cases = Scoring.Cases.read(c, c.str(4), c.str(5), c.str(6), c.str(7));
    Integer quantiles = c.intg(3);
    Scoring.lift(c, m, m.target, cases, c.arg(2), quantiles == null ? 0 : quantiles, c.str(9),
                 start, c.str(1), c.str(10), c.str(11));
  }

  /**
   * APPLY_RECORD(model, record (DMSYS.REC_INST), type, N, target list (DMSYS.TARG_LIST or
   * NULL), OUT predictions (DMSYS.PRED_GRP)): scores one record of raw values; types as for
   * APPLY (1 top N, 2 bottom N, 3 all, 4 listed targets, 5 regression). Each prediction is a
   * DMSYS.PRED_RES (string prediction or NULL, numeric prediction, probability, rank).
   */
  public static void apply_record(Call c) throws SQLException
  {
    c.args(6);
    Svm m = Svm.load(c, c.str(1), null, null);
    Map<String, BigDecimal> x = new HashMap<>();
    for (Object a : elements(c.arg(2)))
    {
      Object[] v = ((STRUCT) a).getAttributes(Map.of());
      if (v[0] != null)
        m.encode(x, v[0].toString(), v[2] != null ? v[2] : v[1]);
    }
    List<Object> out = new ArrayList<>();
    if (m.regression)
      out.add(new STRUCT("DMSYS.PRED_RES", c.caller(), new Object[] {
        null, BigDecimal.valueOf(m.predict(x)), null, null}));
    else
    {
      double[] p = m.probabilities(x);
      Integer[] ranked = Scoring.ranking(p);
      List<Integer> picks = new ArrayList<>();
      int type = c.intg(3) == null ? 1 : c.intg(3);
      int n = Math.min(Math.max(c.intg(4) == null ? 1 : c.intg(4), 1), p.length);
      if (type == 4)
        for (Object t : elements(c.arg(5)))
        {
          Object[] v = ((STRUCT) t).getAttributes(Map.of());
          int k = Scoring.indexOf(m.classes, m.target.encode(c, v[0] != null ? v[0] : v[1]));
          if (k < 0)
            throw c.error(20000, "target value " + (v[0] != null ? v[0] : v[1])
                                 + " is not a target of model " + c.str(1));
          picks.add(k);
        }
      else
        for (int k = 0; k < (type == 3 ? p.length : n); k++)
          picks.add(type == 2 ? ranked[p.length - 1 - k] : ranked[k]);
      for (int k : picks)
      {
        Object v = m.target.decode(m.classes.get(k));
        out.add(new STRUCT("DMSYS.PRED_RES", c.caller(), new Object[] {
          v instanceof BigDecimal ? null : v, v instanceof BigDecimal ? v : null,
          BigDecimal.valueOf(p[k]), BigDecimal.valueOf(Arrays.asList(ranked).indexOf(k) + 1)}));
      }
    }
    c.out(6, new ARRAY(ArrayDescriptor.createDescriptor("DMSYS.PRED_GRP", c.caller()),
                       c.caller(), out.toArray()));
  }

  /** The elements of a collection argument (none for NULL). */
  private static Object[] elements(Object v) throws SQLException
  {
    if (v == null)
      return new Object[0];
    if (v instanceof ARRAY)
      return (Object[]) ((ARRAY) v).getArray(Map.of());
    if (v instanceof java.sql.Array)
      return (Object[]) ((java.sql.Array) v).getArray();
    return (Object[]) v;
  }

  /**
   * Writes the apply output of a regression model: per case the case id (when asked), the
   * source attributes and the predicted value; a probability or rank column stays NULL.
   */
  private static void regression(Call c, Svm m, Scoring.Cases cases, Scoring.ApplyOutput out)
    throws SQLException
  {
    Map<Object, Object[]> sources = new LinkedHashMap<>();
    List<String> columns = new ArrayList<>();
    StringBuilder ddl = new StringBuilder();
    if (out.idColumn != null)
      Scoring.column(c, ddl, columns, out.idColumn, cases.idType);
    int sourceColumns = 0;
    if (out.sourceTable != null)
      try (Statement s = c.db().createStatement();
           ResultSet rs = s.executeQuery("SELECT * FROM " + ModelTables.name(c, out.sourceTable)))
      {
        ResultSetMetaData md = rs.getMetaData();
        sourceColumns = md.getColumnCount() - 1;
        for (int i = 2; i <= md.getColumnCount(); i++)
          Scoring.column(c, ddl, columns, md.getColumnName(i),
                         ODM_MINING_TRANSFORMATION.ddlType(md, i));
        while (rs.next())
        {
          Object[] row = new Object[sourceColumns];
          for (int i = 0; i < sourceColumns; i++)
            row[i] = rs.getObject(i + 2);
          sources.put(ODM_MINING_TRANSFORMATION.key(rs.getObject(1)), row);
        }
      }
    Scoring.column(c, ddl, columns, out.predictionColumn, "NUMBER");
    if (out.probabilityColumn != null)
      Scoring.column(c, ddl, columns, out.probabilityColumn, "NUMBER");
    if (out.rankColumn != null)
      Scoring.column(c, ddl, columns, out.rankColumn, "NUMBER");
    String table = (out.schema == null ? c.user() : ModelTables.name(c, out.schema)) + "."
                   + ModelTables.name(c, out.table);
    List<Object> ids = new ArrayList<>(cases.ids);
    for (Object id : sources.keySet())
      if (cases.of(id).isEmpty())
        ids.add(id);
    try (PreparedStatement insert = ODM_MINING_TRANSFORMATION.createAndInsert(c, table,
                                      ddl.toString(), columns.size()))
    {
      for (Object id : ids)
      {
        int i = 1;
        if (out.idColumn != null)
          insert.setObject(i++, id);
        Object[] source = sources.get(ODM_MINING_TRANSFORMATION.key(id));
        for (int k = 0; k < sourceColumns; k++)
          insert.setObject(i++, source == null ? null : source[k]);
        insert.setDouble(i++, m.predict(cases.of(id)));
        while (i <= columns.size())
          insert.setObject(i++, null);
        insert.addBatch();
      }
      insert.executeBatch();
    }
  }

  // ---- the model -------------------------------------------------------------------------

  /**
   * A built SVM model with its map and normalization tables. Prepared values are keyed by
   * attribute id as text ("1" is the target).
   */
  static final class Svm implements Scoring.Classifier
  {
    boolean regression;
    /** The class codes, ascending (classification). */
    final List<BigDecimal> classes = new ArrayList<>();
    /** Coefficients by class code (0 for regression), indexed by attribute id; 0 is the bias. */
    private final Map<BigDecimal, double[]> weights = new HashMap<>();
    private double[] targetScale = {0, 1};
    private final Map<Integer, double[]> scales = new HashMap<>();
    /** Map rows by upper-case attribute name: {id, type, category, category number}. */
    private final Map<String, List<Object[]>> attributes = new HashMap<>();
    /** The target, by its prepared attribute "1", decoded through the map table. */
    Scoring.Target target;

    /** The model of a name, with its tables (the registered ones where NULL is given). */
    static Svm load(Call c, String name, String map, String norm) throws SQLException
    {
      Scoring.Model model = Scoring.Model.find(c, name);
      Svm m = new Svm();
      m.regression = "regression".equalsIgnoreCase(model.function);
      map = map != null ? map : model.table("attributeMapTable");
      norm = norm != null ? norm : model.table("normalizationTable");
      if (!ModelTables.exists(c, map))
        throw c.error(942, "table or view does not exist: the attribute map " + map
                           + " of SVM model " + name);
      List<Object[]> coefficients = c.rows("SELECT TARGET_CODE, ATTRIBUTE_ID, COEFFICIENT FROM "
                                           + "DMSYS.DM$SVM_COEFFICIENT WHERE MOD_OBJ_ID = ?",
                                           model.id);
      if (coefficients.isEmpty())
        throw c.error(20000, "SVM model " + name + " has no coefficients");
      int most = 0;
      for (Object[] r : coefficients)
        most = Math.max(most, Call.number(r[1]).intValue());
      int dims = most + 1;
      for (Object[] r : coefficients)
        m.weights.computeIfAbsent(Call.number(r[0]).stripTrailingZeros(), k -> new double[dims])
                 [Call.number(r[1]).intValue()] = Call.number(r[2]).doubleValue();
      String dataType = null;
      for (Object[] r : c.rows("SELECT ATTRIBUTE_ID, ATTRIBUTE_NAME, ATTRIBUTE_TYPE, CATEGORY, "
                               + "CATEGORY_VALUE, GROUP_ID, DATA_TYPE FROM "
                               + ModelTables.name(c, map) + " ORDER BY ATTRIBUTE_ID, GROUP_ID"))
      {
        int id = Call.number(r[0]).intValue();
        if (id == 1)
        {
          dataType = Call.text(r[6]);
          if (!m.regression && r[5] != null)
            m.classes.add(Call.number(r[5]));
          continue;
        }
        m.attributes.computeIfAbsent(r[1].toString().toUpperCase(Locale.ROOT),
                                     k -> new ArrayList<>())
                    .add(new Object[] {id, r[2], Call.text(r[3]), Call.number(r[4])});
      }
      m.scales.putAll(SVM_TRANSFORMATION.normalization(c, norm));
      m.targetScale = m.scales.getOrDefault(1, m.targetScale);
      m.target = new Scoring.Target("1", model.targetType != null ? model.targetType : dataType,
                                    ODM_MINING_TRANSFORMATION.Bins.load(c, null, map));
      return m;
    }

    @Override
    public List<BigDecimal> targets()
    {
      return classes;
    }

    /** The value of a function for prepared values. */
    private static double value(double[] w, Map<String, BigDecimal> x)
    {
      double f = w.length == 0 ? 0 : w[0];
      for (Map.Entry<String, BigDecimal> e : x.entrySet())
      {
        int id = id(e.getKey());
        if (id > 1 && id < w.length && e.getValue() != null)
          f += w[id] * e.getValue().doubleValue();
      }
      return f;
    }

    private static int id(String key)
    {
      try
      {
        return new BigDecimal(key.trim()).intValue();
      }
      catch (NumberFormatException e)
      {
        return -1;
      }
    }

    @Override
    public double[] probabilities(Map<String, BigDecimal> x)
    {
      double[] s = new double[classes.size()];
      double max = Double.NEGATIVE_INFINITY;
      for (int k = 0; k < s.length; k++)
      {
        double[] w = weights.get(classes.get(k).stripTrailingZeros());
        s[k] = w == null ? 0 : value(w, x);
        max = Math.max(max, s[k]);
      }
      double sum = 0;
      for (int k = 0; k < s.length; k++)
        sum += s[k] = Math.exp(s[k] - max);
      for (int k = 0; k < s.length; k++)
        s[k] /= sum;
      return s;
    }

    /** The predicted target value of a regression model, in the target's own units. */
    double predict(Map<String, BigDecimal> x)
    {
      return target(value(weights.getOrDefault(BigDecimal.ZERO, new double[0]), x));
    }

    /** A prepared (normalized) target value in the target's own units. */
    double target(double prepared)
    {
      return targetScale[0] + targetScale[1] * prepared;
    }

    /** Whether prepared values hold a value of every predictor attribute. */
    boolean complete(Map<String, BigDecimal> x)
    {
      for (List<Object[]> rows : attributes.values())
      {
        boolean found = false;
        for (Object[] r : rows)
          found |= x.containsKey(String.valueOf(r[0]));
        if (!found)
          return false;
      }
      return true;
    }

    /**
     * Adds the prepared value of a raw attribute value: its normalized number, or 1 for its
     * category's attribute id; nothing for an attribute or category the model does not know.
     */
    void encode(Map<String, BigDecimal> x, String attribute, Object raw) throws SQLException
    {
      List<Object[]> rows = attributes.get(attribute.toUpperCase(Locale.ROOT));
      if (rows == null || raw == null)
        return;
      for (Object[] r : rows)
      {
        int id = (Integer) r[0];
        if ("numerical".equals(r[1]))
        {
          double[] s = scales.getOrDefault(id, new double[] {0, 1});
          x.put(String.valueOf(id),
                BigDecimal.valueOf((Call.number(raw).doubleValue() - s[0]) / s[1]));
          return;
        }
        BigDecimal n = (BigDecimal) r[3];
        boolean same = n != null && raw instanceof Number ? n.compareTo(Call.number(raw)) == 0
          : r[2] != null && r[2].equals(raw instanceof BigDecimal
                                        ? Call.plain((BigDecimal) raw) : raw.toString());
        if (same)
        {
          x.put(String.valueOf(id), BigDecimal.ONE);
          return;
        }
      }
    }
  }
}
