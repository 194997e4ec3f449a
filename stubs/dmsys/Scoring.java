/*
 * Part of the stand-in database (not the vendor's): what the classification engines share to
 * score prepared data: the model as the repository knows it, the cases of a prepared table, the
 * target's values, the apply output table, and the test and lift figures. Written from the
 * project's callers of the APPLY, TEST and LIFT procedures and from its result readers.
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Scoring helpers. A classifier gives each case a probability per target value; target values
 * are prepared values (bin ids), decoded to the original values for what users read.
 */
final class Scoring
{
  private Scoring()
  {
  }

  /** A model that gives each case a probability per target value. */
  interface Classifier
  {
    /** The prepared target values, in a fixed order. */
    List<BigDecimal> targets();

    /**
     * The probability of each target value (in the order of {@link #targets}) for a case given
     * by its prepared values; attributes the model does not know are ignored.
     */
    double[] probabilities(Map<String, BigDecimal> values);
  }

  // ---- the model -------------------------------------------------------------------------

  /** A model of the repository: id, function, algorithm, tables and target data type. */
  static final class Model
  {
    final String name;
    final BigDecimal id;
    final String function;
    final String algorithm;
    /** The data type of the target category set (int, string, ...), or null when none. */
    final String targetType;
    private final Map<String, String> tables = new HashMap<>();

    private Model(String name, BigDecimal id, String function, String algorithm,
                  String targetType)
    {
      this.name = name;
      this.id = id;
      this.function = function;
      this.algorithm = algorithm;
      this.targetType = targetType;
    }

    /**
     * The model of a name.
     *
     * @throws SQLException ORA-20000 when there is none
     */
    static Model find(Call c, String name) throws SQLException
    {
      List<Object[]> m = c.rows("SELECT OBJ_ID, FUNCTION, ALGORITHM FROM DMSYS.DM_MODEL "
                                + "WHERE NAME = ?", name);
      if (m.isEmpty())
        throw c.error(20000, "mining model " + name + " does not exist");
      BigDecimal id = Call.number(m.get(0)[0]);
      Object set = c.value("SELECT NUM_VALUE FROM DMSYS.DM_MODEL_PROPERTY WHERE MOD_OBJ_ID = ? "
                           + "AND NAME = 'TARGET_CAT_SET'", id);
      String type = set == null ? null
        : (String) c.value("SELECT DATA_TYPE FROM DMSYS.DM_CATEGORY_SET WHERE ID = ?", set);
      Model model = new Model(name, id, (String) m.get(0)[1], (String) m.get(0)[2], type);
      for (Object[] r : c.rows("SELECT TABLE_TYPE, SCHEMA_NAME, TABLE_NAME FROM "
                               + "DMSYS.DM_MODEL_TABLES WHERE MOD_OBJ_ID = ?", id))
        model.tables.put((String) r[0], (r[1] == null ? "" : r[1] + ".") + r[2]);
      return model;
    }

    /** The model's table of a type (condProbTable, priorsTable, ...), or null. */
    String table(String type)
    {
      return tables.get(type);
    }
  }

  // ---- the target ------------------------------------------------------------------------

  /** The target attribute: how its prepared values read and how its raw values prepare. */
  static final class Target
  {
    final String name;
    /** The data type of its values (int, float, string, char), or null when unknown. */
    final String dataType;
    final boolean numeric;
    private final ODM_MINING_TRANSFORMATION.Bins bins;

    Target(String name, String dataType, ODM_MINING_TRANSFORMATION.Bins bins)
    {
      this.name = name;
      this.bins = bins;
      this.numeric = dataType == null ? !bins.binned(name)
        : dataType.equals("int") || dataType.equals("float");
      this.dataType = dataType != null ? dataType : numeric ? "int" : "string";
    }

    /** The target of a model, decoded through the model's bin tables. */
    static Target of(Call c, Model model, String name) throws SQLException
    {
      return new Target(name, model.targetType,
                        ODM_MINING_TRANSFORMATION.Bins.load(c, model.table("binNumericalTable"),
                                                            model.table("binCategoricalTable")));
    }

    /** The original value of a prepared one: a BigDecimal or a String. */
    Object decode(BigDecimal v)
    {
      return bins.decode(name, v, numeric);
    }

    /** The prepared value of a raw one, or null when the data has no such value. */
    BigDecimal encode(Call c, Object raw) throws SQLException
    {
      return bins.bin(c, name, raw);
    }
  }

  // ---- the cases -------------------------------------------------------------------------

  /** The cases of a prepared table (case id, attribute name, value), in case id order. */
  static final class Cases
  {
    /** The case ids as read, in order. */
    final List<Object> ids = new ArrayList<>();
    /** The column type of the case ids. */
    final String idType;
    private final Map<Object, Map<String, BigDecimal>> values = new HashMap<>();
    /** The attribute names as prepared, by upper-case name. */
    private final Map<String, String> names = new HashMap<>();

    private Cases(String idType)
    {
      this.idType = idType;
    }

    static Cases read(Call c, String table, String seq, String attribute, String value)
      throws SQLException
    {
      String sql = "SELECT " + ModelTables.name(c, seq) + ", "
                   + ModelTables.name(c, attribute) + ", "
                   + ModelTables.name(c, value) + " FROM "
                   + ModelTables.name(c, table) + " ORDER BY 1";
      try (Statement s = c.db().createStatement(); ResultSet rs = s.executeQuery(sql))
      {
        Cases cases = new Cases(ODM_MINING_TRANSFORMATION.ddlType(rs.getMetaData(), 1));
        while (rs.next())
        {
          Object id = rs.getObject(1);
          if (id == null || rs.getString(2) == null)
            continue;
          Map<String, BigDecimal> v = cases.values.get(ODM_MINING_TRANSFORMATION.key(id));
          if (v == null)
          {
            v = new HashMap<>();
            cases.values.put(ODM_MINING_TRANSFORMATION.key(id), v);
            cases.ids.add(id);
          }
          String name = Call.text(rs.getObject(2));
          cases.names.putIfAbsent(name.toUpperCase(Locale.ROOT), name);
          v.put(name.toUpperCase(Locale.ROOT), rs.getBigDecimal(3));
        }
        return cases;
      }
    }

    /** The cases of the given ids, in their order. */
    Cases subset(List<Object> ids)
    {
      Cases s = new Cases(idType);
      s.names.putAll(names);
      for (Object id : ids)
      {
        s.ids.add(id);
        s.values.put(ODM_MINING_TRANSFORMATION.key(id), of(id));
      }
      return s;
    }

    /** An attribute's name as prepared, given its upper-case name. */
    String nameOf(String upper)
    {
      return names.getOrDefault(upper, upper);
    }

    /** The prepared values of a case by upper-case attribute name (empty for none). */
    Map<String, BigDecimal> of(Object id)
    {
      return values.getOrDefault(ODM_MINING_TRANSFORMATION.key(id), Map.of());
    }

    /** The value of an attribute of a case, or null. */
    BigDecimal value(Object id, String attribute)
    {
      return of(id).get(attribute.toUpperCase(Locale.ROOT));
    }

    /** The attributes (upper case) that some case has, other than the given one. */
    Set<String> attributesBut(String attribute)
    {
      Set<String> all = new HashSet<>();
      for (Map<String, BigDecimal> v : values.values())
        all.addAll(v.keySet());
      all.remove(attribute.toUpperCase(Locale.ROOT));
      return all;
    }
  }

  // ---- predictions -----------------------------------------------------------------------

  /** The target indexes ordered by probability, highest first (ties in target order). */
  static Integer[] ranking(double[] p)
  {
    Integer[] order = new Integer[p.length];
    for (int k = 0; k < order.length; k++)
      order[k] = k;
    java.util.Arrays.sort(order, Comparator.comparingDouble((Integer k) -> -p[k]));
    return order;
  }

  /**
   * The predicted target index: the most probable one, or with costs (cost[actual][predicted],
   * by target index) the one of least expected cost.
   */
  static int predict(double[] p, double[][] cost)
  {
    int best = 0;
    if (cost == null)
    {
      for (int k = 1; k < p.length; k++)
        if (p[k] > p[best])
          best = k;
      return best;
    }
    double least = Double.MAX_VALUE;
    for (int j = 0; j < p.length; j++)
    {
      double expected = 0;
      for (int i = 0; i < p.length; i++)
        expected += p[i] * cost[i][j];
      if (expected < least)
      {
        least = expected;
        best = j;
      }
    }
    return best;
  }

  /**
   * The costs of a cost table (ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST; prepared
   * values) by target index, or null for a NULL or missing table. Pairs it does not list cost
   * 0 on the diagonal and 1 elsewhere.
   */
  static double[][] costs(Call c, String table, List<BigDecimal> targets) throws SQLException
  {
    if (!ODM_MINING_TRANSFORMATION.exists(c, table))
      return null;
    int n = targets.size();
    double[][] cost = new double[n][n];
    for (int i = 0; i < n; i++)
      for (int j = 0; j < n; j++)
        cost[i][j] = i == j ? 0 : 1;
    for (Object[] r : c.rows("SELECT ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST FROM "
                             + ModelTables.name(c, table)))
    {
      int i = indexOf(targets, Call.number(r[0]));
      int j = indexOf(targets, Call.number(r[1]));
      if (i >= 0 && j >= 0 && r[2] != null)
        cost[i][j] = Call.number(r[2]).doubleValue();
    }
    return cost;
  }

  /** The index of a prepared value among the targets, or -1. */
  static int indexOf(List<BigDecimal> targets, BigDecimal v)
  {
    for (int k = 0; v != null && k < targets.size(); k++)
      if (targets.get(k).compareTo(v) == 0)
        return k;
    return -1;
  }

  // ---- apply -----------------------------------------------------------------------------

  /** The apply output of the APPLY procedures: where, what and which columns. */
  static final class ApplyOutput
  {
    /** Source data table: the case id column and one column per source attribute alias. */
    String sourceTable;
    /** The case id column of the source data table. */
    String sourceId;
    /** 1 = top N, 2 = bottom N, 3 = all targets, 4 = listed targets with their ranks. */
    int type;
    int n;
    /** The listed targets' table (TARGET_VALUE, raw values), for type 4. */
    String targetList;
    String schema;
    String table;
    String idColumn;
    String predictionColumn;
    String probabilityColumn;
    String rankColumn;
  }

  /**
   * Scores every case and writes the apply output table: per case the case id (when asked),
   * the source attributes, then one row per prediction that the type asks for.
   */
  static void apply(Call c, Classifier model, Target target, Cases cases, ApplyOutput out)
    throws SQLException
  {
    List<BigDecimal> targets = model.targets();
    List<Integer> listed = new ArrayList<>();
    if (out.type == 4 && out.targetList != null)
      for (Object[] r : c.rows("SELECT TARGET_VALUE FROM "
                               + ModelTables.name(c, out.targetList)))
      {
        int k = indexOf(targets, target.encode(c, r[0]));
        if (k < 0)
          throw c.error(20000, "target value " + r[0] + " is not a target of the model");
        listed.add(k);
      }
    if (out.type < 1 || out.type > 4)
      throw c.error(20000, "prediction type " + out.type + " is not one of a classifier");

    // The source attributes, by case, and the case order they give.
    Map<Object, Object[]> sources = new LinkedHashMap<>();
    List<String> sourceColumns = new ArrayList<>();
    List<String> sourceTypes = new ArrayList<>();
    if (out.sourceTable != null)
      try (Statement s = c.db().createStatement();
           ResultSet rs = s.executeQuery("SELECT * FROM "
                                         + ModelTables.name(c, out.sourceTable)))
      {
        ResultSetMetaData md = rs.getMetaData();
        int idAt = 0;
        for (int i = 1; i <= md.getColumnCount(); i++)
          if (md.getColumnName(i).equalsIgnoreCase(out.sourceId))
            idAt = i;
          else
          {
            sourceColumns.add(md.getColumnName(i));
            sourceTypes.add(ODM_MINING_TRANSFORMATION.ddlType(md, i));
          }
        while (rs.next())
        {
          Object[] row = new Object[sourceColumns.size() + 1];
          row[0] = idAt == 0 ? null : rs.getObject(idAt);
          for (int i = 1, k = 1; i <= md.getColumnCount(); i++)
            if (i != idAt)
              row[k++] = rs.getObject(i);
          sources.put(ODM_MINING_TRANSFORMATION.key(row[0]), row);
        }
      }
    List<Object> ids = caseOrder(sources, cases);

    // The output table.
    List<String> columns = new ArrayList<>();
    StringBuilder ddl = new StringBuilder();
    if (out.idColumn != null)
      column(c, ddl, columns, out.idColumn, cases.idType);
    for (int k = 0; k < sourceColumns.size(); k++)
      column(c, ddl, columns, sourceColumns.get(k), sourceTypes.get(k));
    column(c, ddl, columns, out.predictionColumn, target.numeric ? "NUMBER" : "VARCHAR2(4000)");
    if (out.probabilityColumn != null)
      column(c, ddl, columns, out.probabilityColumn, "NUMBER");
    if (out.rankColumn != null)
      column(c, ddl, columns, out.rankColumn, "NUMBER");
    String table = (out.schema == null ? c.user() : ModelTables.name(c, out.schema))
                   + "." + ModelTables.name(c, out.table);
    try (PreparedStatement insert = ODM_MINING_TRANSFORMATION.createAndInsert(c, table,
                                      ddl.toString(), columns.size()))
    {
      for (Object id : ids)
      {
        double[] p = model.probabilities(cases.of(id));
        Integer[] ranked = ranking(p);
        List<Integer> rows = new ArrayList<>();
        int n = Math.min(Math.max(out.n, 1), p.length);
        switch (out.type)
        {
          case 1:
            for (int k = 0; k < n; k++)
              rows.add(ranked[k]);
            break;
          case 2:
            for (int k = 0; k < n; k++)
              rows.add(ranked[p.length - 1 - k]);
            break;
          case 3:
            rows.addAll(List.of(ranked));
            break;
          default:
            rows.addAll(listed);
        }
        Object[] source = sources.get(ODM_MINING_TRANSFORMATION.key(id));
        for (int t : rows)
        {
          int i = 1;
          if (out.idColumn != null)
            insert.setObject(i++, id);
          for (int k = 0; k < sourceColumns.size(); k++)
            insert.setObject(i++, source == null ? null : source[k + 1]);
          insert.setObject(i++, target.decode(targets.get(t)));
          if (out.probabilityColumn != null)
            insert.setDouble(i++, p[t]);
          if (out.rankColumn != null)
            insert.setInt(i++, java.util.Arrays.asList(ranked).indexOf(t) + 1);
          insert.addBatch();
        }
      }
      insert.executeBatch();
    }
  }

  /**
   * The cases to write: those of the source table (case id first in each row) in its order,
   * then the prepared cases it lacks.
   */
  static List<Object> caseOrder(Map<Object, Object[]> sources, Cases cases)
  {
    List<Object> ids = new ArrayList<>();
    for (Object[] row : sources.values())
      ids.add(row[0]);
    for (Object id : cases.ids)
      if (!sources.containsKey(ODM_MINING_TRANSFORMATION.key(id)))
        ids.add(id);
    return ids;
  }

  /** Adds a column of the apply output table; its name is checked and may not repeat. */
  static void column(Call c, StringBuilder ddl, List<String> columns, String name, String type)
    throws SQLException
  {
    if (name == null)
      throw c.error(20000, "the apply output names no prediction column");
    for (String other : columns)
      if (other.equalsIgnoreCase(name))
        throw c.error(957, "duplicate column name " + name);
    columns.add(name);
    ddl.append(ddl.length() == 0 ? "" : ", ").append(ModelTables.name(c, name))
       .append(' ').append(type);
  }

  // ---- test ------------------------------------------------------------------------------

  /**
   * The counts of a classification test: actual against predicted target values, and the
   * cases with a missing target or missing predictor values.
   */
  static final class Evaluation
  {
    final List<BigDecimal> categories = new ArrayList<>();
    private final Map<String, Long> counts = new HashMap<>();
    int cases;
    int missingTargets;
    int missingPredictors;
    int correct;

    Evaluation(List<BigDecimal> targets)
    {
      categories.addAll(targets);
    }

    /** Counts a case of a known target value. */
    void add(BigDecimal actual, BigDecimal predicted)
    {
      cases++;
      if (indexOf(categories, actual) < 0)
        categories.add(actual);
      if (actual.compareTo(predicted) == 0)
        correct++;
      counts.merge(indexOf(categories, actual) + ":" + indexOf(categories, predicted), 1L,
                   Long::sum);
    }

    /**
     * Counts the cases of a prepared table that lack the target's value or a value of an
     * attribute that other cases have.
     */
    void countMissing(Cases data, String target)
    {
      Set<String> predictors = data.attributesBut(target);
      for (Object id : data.ids)
      {
        if (!data.of(id).keySet().containsAll(predictors))
          missingPredictors++;
        if (data.value(id, target) == null)
          missingTargets++;
      }
    }

    /**
     * Scores and counts the cases of a prepared table that holds the target's rows; a case
     * without a target value only counts as missing.
     */
    void score(Classifier model, Cases data, String target, double[][] cost)
    {
      countMissing(data, target);
      for (Object id : data.ids)
      {
        BigDecimal actual = data.value(id, target);
        if (actual != null)
          add(actual, model.targets().get(predict(model.probabilities(data.of(id)), cost)));
      }
    }

    /** Registers the classification test result. */
    void store(Call c, Target target, String name, Timestamp start, String model,
               String schema, String table) throws SQLException
    {
      int n = categories.size();
      long[][] matrix = new long[n][n];
      for (int i = 0; i < n; i++)
        for (int j = 0; j < n; j++)
          matrix[i][j] = counts.getOrDefault(i + ":" + j, 0L);
      List<Object> decoded = new ArrayList<>();
      for (BigDecimal v : categories)
        decoded.add(target.decode(v));
      int all = cases + missingTargets;
      Results.classificationTest(c, name, start, model, schema, table,
                                 all == 0 ? 0 : 100.0 * missingTargets / all,
                                 all == 0 ? 0 : 100.0 * missingPredictors / all,
                                 cases == 0 ? 0 : (double) correct / cases, target.dataType,
                                 decoded, matrix);
    }
  }

  // ---- lift ------------------------------------------------------------------------------

  /**
   * The lift of a model over the cases of a prepared table that holds the target's rows: the
   * cases with a target value, by falling probability of the positive target, split into
   * quantiles of (nearly) equal size. Registers it as a lift result.
   */
  static void lift(Call c, Classifier model, Target target, Cases data, Object positive,
                   int quantiles, String name, Timestamp start, String modelName,
                   String schema, String table) throws SQLException
  {
    if (quantiles < 1)
      throw c.error(20000, "number of quantiles " + quantiles + " is below 1");
    int pos = indexOf(model.targets(), target.encode(c, positive));
    if (pos < 0)
      throw c.error(20000, "positive target value " + positive + " is not a target of model "
                           + modelName);
    List<double[]> scored = new ArrayList<>();
    for (Object id : data.ids)
    {
      BigDecimal actual = data.value(id, target.name);
      if (actual != null)
        scored.add(new double[] {model.probabilities(data.of(id))[pos],
                                 actual.compareTo(model.targets().get(pos)) == 0 ? 1 : 0});
    }
    scored.sort(Comparator.comparingDouble((double[] s) -> -s[0]));
    int n = scored.size();
    double positives = 0;
    for (double[] s : scored)
      positives += s[1];
    double density = n == 0 ? 0 : positives / n;
    double[][] entries = new double[quantiles][];
    long records = 0;
    long targets = 0;
    for (int q = 0, from = 0; q < quantiles; q++)
    {
      int to = (int) ((long) n * (q + 1) / quantiles);
      long inQuantile = 0;
      for (int k = from; k < to; k++)
        inQuantile += (long) scored.get(k)[1];
      records += to - from;
      targets += inQuantile;
      double qDensity = to == from ? 0 : (double) inQuantile / (to - from);
      double cDensity = records == 0 ? 0 : (double) targets / records;
      entries[q] = new double[] {n == 0 ? 0 : 100.0 * records / n,
                                 density == 0 ? 0 : qDensity / density,
                                 density == 0 ? 0 : cDensity / density, targets,
                                 records - targets, qDensity, cDensity};
      from = to;
    }
    Results.lift(c, name, start, modelName, schema, table, entries);
  }
}
