/*
 * Part of the stand-in database (not the vendor's): the package DMSYS.ODM_NAIVE_BAYES_MODEL,
 * Naive Bayes by counting, written from the project's callers (DMSBuildTask, DMSApplyTask,
 * DMSTestTask, DMSLiftTask, DMSCrossValidateTask) and from the model table layout that
 * PMMLNBModelImport writes and ODMNaiveBayesModel reads.
 */
package dmsys;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Naive Bayes over prepared data (case id, attribute, value; values are bin ids).
 *
 * <p>The model is two tables. Priors (ATTRIBUTE_NAME, VALUE, LOG_PRIOR, COUNT): one row per
 * target value t, COUNT = n(t) cases, LOG_PRIOR = ln(n(t) / N), or ln of the user's prior.
 * Conditions (ANTECEDENT_ATTRIBUTE_NAME, ANTECEDENT_VALUE, CONSEQUENT_ATTRIBUTE_NAME,
 * CONSEQUENT_VALUE, LOG_CONDITIONAL_PROBABILITY, LOG_CONSEQUENT_COUNT, COUNT): one row per
 * predictor value v of attribute a seen with target value t, COUNT = n(a=v, t),
 * LOG_CONDITIONAL_PROBABILITY = ln(n(a=v, t) / sum over v' of n(a=v', t)) - ln(1e-6) (so a
 * probability of 1e-6, the floor for a pair the model lacks, is 0), LOG_CONSEQUENT_COUNT =
 * ln(n(t)). A predictor value seen in fewer than singleton threshold * N cases, and a pair
 * seen in fewer than pairwise threshold * N cases, is left out.
 *
 * <p>Scoring: score(t) = LOG_PRIOR(t) + the sum, over the case's values that the conditions
 * know for some target, of LOG_CONDITIONAL_PROBABILITY(a, v, t) (0 where the pair is missing);
 * the probabilities are exp(score) normalised. The priors and conditions tables of other
 * models in this layout (whose target attribute is not the one named in the call) score the
 * same way.
 */
public final class ODM_NAIVE_BAYES_MODEL
{
  private ODM_NAIVE_BAYES_MODEL()
  {
  }

  /** -ln(1e-6): the offset of stored log conditional probabilities. */
  static final double FLOOR = -Math.log(1e-6);

  /**
   * BUILD(prepared data, seq column, attribute column, value column, target, singleton
   * threshold, pairwise threshold, out conditions table, priors table, execution id). The
   * priors table holds the user's priors (TARGET_VALUE, P) when it exists; it is replaced by
   * the model's priors.
   */
  public static void build(Call c) throws SQLException
  {
    c.args(10);
    String target = c.str(5);
    Scoring.Cases cases = Scoring.Cases.read(c, c.str(1), c.str(2), c.str(3), c.str(4));
    String priors = ODM_MINING_TRANSFORMATION.name(c, c.str(9));
    Map<Object, Double> userPriors = userPriors(c, priors);
    Nb model = Nb.build(c, cases, target, threshold(c.num(6)), threshold(c.num(7)),
                        userPriors);
    String conditions = ODM_MINING_TRANSFORMATION.name(c, c.str(8));
    c.exec("DROP TABLE IF EXISTS " + conditions);
    c.exec("DROP TABLE IF EXISTS " + priors);
    model.write(c, target, conditions, priors);
  }

  /**
   * APPLY(model, target, prepared data, seq column, attribute column, value column, source
   * data table, cost table, prediction type, N, target list table, out schema, out table, out
   * seq column, prediction column, probability column, rank column, 0, apply result name,
   * input schema, input table, NULL, execution id): writes the apply output table and
   * registers the apply result.
   */
  public static void apply(Call c) throws SQLException
  {
    c.args(23);
    Timestamp start = DM_SEC.now();
    Scoring.Model m = Scoring.Model.find(c, c.str(1));
    Nb model = Nb.read(c, m);
    Scoring.Cases cases = Scoring.Cases.read(c, c.str(3), c.str(4), c.str(5), c.str(6));
    Scoring.ApplyOutput out = new Scoring.ApplyOutput();
    out.sourceTable = c.str(7);
    out.sourceId = c.str(4);
    out.type = c.intg(9) == null ? 1 : c.intg(9);
    out.n = c.intg(10) == null ? 1 : c.intg(10);
    out.targetList = c.str(11);
    out.schema = c.str(12) == null ? c.user() : c.str(12);
    out.table = c.str(13);
    out.idColumn = c.str(14);
    out.predictionColumn = c.str(15);
    out.probabilityColumn = c.str(16);
    out.rankColumn = c.str(17);
    Scoring.apply(c, model, Scoring.Target.of(c, m, c.str(2)), cases, out);
    Results.apply(c, c.str(19), start, m.name, c.str(20), c.str(21), out.schema, out.table);
  }

  /**
   * TEST(model, target, prepared data with the target, seq column, attribute column, value
   * column, cost table, test result name, input schema, input table, execution id): registers
   * the classification test result.
   */
  public static void test(Call c) throws SQLException
  {
    c.args(11);
    Timestamp start = DM_SEC.now();
    Scoring.Model m = Scoring.Model.find(c, c.str(1));
    Nb model = Nb.read(c, m);
    Scoring.Target target = Scoring.Target.of(c, m, c.str(2));
    Scoring.Evaluation e = new Scoring.Evaluation(model.targets());
    e.score(model, Scoring.Cases.read(c, c.str(3), c.str(4), c.str(5), c.str(6)), target.name,
            Scoring.costs(c, c.str(7), model.targets()));
    e.store(c, target, c.str(8), start, m.name, c.str(9), c.str(10));
  }

  /**
   * LIFT(model, target, positive target value, quantiles, prepared data with the target, seq
   * column, attribute column, value column, cost table, lift result name, input schema, input
   * table, NULL, execution id): registers the lift result.
   */
  public static void lift(Call c) throws SQLException
  {
    c.args(14);
    Timestamp start = DM_SEC.now();
    Scoring.Model m = Scoring.Model.find(c, c.str(1));
    Nb model = Nb.read(c, m);
    Scoring.lift(c, model, Scoring.Target.of(c, m, c.str(2)),
                 Scoring.Cases.read(c, c.str(5), c.str(6), c.str(7), c.str(8)), c.arg(3),
                 c.intg(4) == null ? 0 : c.intg(4), c.str(10), start, m.name, c.str(11),
                 c.str(12));
  }

  /**
   * CROSSVALIDATE(prepared data with the target, input schema, input table, NULL, seq column,
   * attribute column, value column, target, target data type, singleton threshold, pairwise
   * threshold, scratch conditions table, priors table, test result name, categorical bin
   * table, execution id, cost table): k-fold cross-validation (k = 10, or the number of cases
   * when fewer): case i (in case id order) is held out in fold i mod k and scored by a model
   * built from the other folds. Registers the classification test result of all folds.
   */
  public static void crossvalidate(Call c) throws SQLException
  {
    c.args(17);
    Timestamp start = DM_SEC.now();
    String target = c.str(8);
    Scoring.Cases cases = Scoring.Cases.read(c, c.str(1), c.str(5), c.str(6), c.str(7));
    Map<Object, Double> userPriors = userPriors(c, c.str(13));
    BigDecimal singleton = threshold(c.num(10));
    BigDecimal pairwise = threshold(c.num(11));
    List<Object> labelled = new ArrayList<>();
    for (Object id : cases.ids)
      if (cases.value(id, target) != null)
        labelled.add(id);
    Nb all = Nb.build(c, cases, target, singleton, pairwise, userPriors);
    Scoring.Evaluation e = new Scoring.Evaluation(all.targets());
    e.countMissing(cases, target);
    int k = Math.min(10, labelled.size());
    for (int fold = 0; fold < k; fold++)
    {
      List<Object> train = new ArrayList<>();
      List<Object> held = new ArrayList<>();
      for (int i = 0; i < labelled.size(); i++)
        (i % k == fold ? held : train).add(labelled.get(i));
      Nb model = Nb.build(c, cases.subset(train), target, singleton, pairwise, userPriors);
      double[][] cost = Scoring.costs(c, c.str(17), model.targets());
      for (Object id : held)
        e.add(cases.value(id, target),
              model.targets().get(Scoring.predict(model.probabilities(cases.of(id)), cost)));
    }
    e.store(c, new Scoring.Target(target, c.str(9),
                                  ODM_MINING_TRANSFORMATION.Bins.load(c, null, c.str(15))),
            c.str(14), start, null, c.str(2), c.str(3));
  }

  // ---- the model -------------------------------------------------------------------------

  /** A threshold as a fraction of the cases (NULL is 0). */
  private static BigDecimal threshold(BigDecimal t)
  {
    return t == null ? BigDecimal.ZERO : t;
  }

  /** The least count that is not below a fraction of n cases. */
  private static long least(BigDecimal fraction, long n)
  {
    return fraction.multiply(BigDecimal.valueOf(n)).setScale(0, RoundingMode.CEILING)
                   .longValue();
  }

  /**
   * The user's priors (TARGET_VALUE, P) of a table made by PREPARE_PRIORS, or null when the
   * table does not exist or is another one (a model's priors).
   */
  private static Map<Object, Double> userPriors(Call c, String table) throws SQLException
  {
    if (!ODM_MINING_TRANSFORMATION.exists(c, table))
      return null;
    Map<Object, Double> p = new HashMap<>();
    try (Statement s = c.db().createStatement();
         ResultSet rs = s.executeQuery("SELECT * FROM "
                                       + ODM_MINING_TRANSFORMATION.name(c, table)))
    {
      int value = 0;
      int prior = 0;
      ResultSetMetaData md = rs.getMetaData();
      for (int i = 1; i <= md.getColumnCount(); i++)
        if (md.getColumnName(i).equalsIgnoreCase("TARGET_VALUE"))
          value = i;
        else if (md.getColumnName(i).equalsIgnoreCase("P"))
          prior = i;
      if (value == 0 || prior == 0)
        return null;
      while (rs.next())
        if (rs.getObject(value) != null && rs.getObject(prior) != null)
          p.put(ODM_MINING_TRANSFORMATION.key(rs.getObject(value)), rs.getDouble(prior));
    }
    return p;
  }

  /** A Naive Bayes model: its target values, priors and conditions. */
  static final class Nb implements Scoring.Classifier
  {
    private final List<BigDecimal> targets = new ArrayList<>();
    private double[] logPrior;
    private long[] count;
    /** Conditions: attribute (upper case) -> value -> per target the stored log probability. */
    private final Map<String, Map<Object, double[]>> conditions = new HashMap<>();
    /** The conditions as stored: {attribute, value, target index, log probability, count}. */
    private final List<Object[]> rows = new ArrayList<>();

    public List<BigDecimal> targets()
    {
      return targets;
    }

    public double[] probabilities(Map<String, BigDecimal> values)
    {
      double[] score = logPrior.clone();
      for (Map.Entry<String, BigDecimal> v : values.entrySet())
      {
        Map<Object, double[]> a = conditions.get(v.getKey());
        double[] p = a == null || v.getValue() == null ? null
          : a.get(ODM_MINING_TRANSFORMATION.key(v.getValue()));
        if (p != null)
          for (int t = 0; t < score.length; t++)
            score[t] += p[t];
      }
      double max = Double.NEGATIVE_INFINITY;
      for (double s : score)
        max = Math.max(max, s);
      double sum = 0;
      for (int t = 0; t < score.length; t++)
        sum += score[t] = Math.exp(score[t] - max);
      for (int t = 0; t < score.length; t++)
        score[t] /= sum;
      return score;
    }

    private void condition(String attribute, BigDecimal value, int t, double logP, long n)
    {
      conditions.computeIfAbsent(attribute.toUpperCase(Locale.ROOT), k -> new HashMap<>())
                .computeIfAbsent(ODM_MINING_TRANSFORMATION.key(value),
                                 k -> new double[targets.size()])[t] = logP;
      rows.add(new Object[] {attribute, value, t, logP, n});
    }

    /**
     * Counts the cases that have a target value.
     *
     * @throws SQLException ORA-20000 when no case has one
     */
    static Nb build(Call c, Scoring.Cases cases, String target, BigDecimal singleton,
                    BigDecimal pairwise, Map<Object, Double> userPriors) throws SQLException
    {
      String t = target.toUpperCase(Locale.ROOT);
      Map<BigDecimal, Long> perTarget = new TreeMap<>();
      // attribute -> value -> target value -> count; the attribute's name as prepared.
      Map<String, Map<BigDecimal, Map<BigDecimal, Long>>> pairs = new TreeMap<>();
      long n = 0;
      for (Object id : cases.ids)
      {
        BigDecimal y = cases.value(id, t);
        if (y == null)
          continue;
        y = (BigDecimal) ODM_MINING_TRANSFORMATION.key(y);
        n++;
        perTarget.merge(y, 1L, Long::sum);
        for (Map.Entry<String, BigDecimal> v : cases.of(id).entrySet())
          if (!v.getKey().equals(t) && v.getValue() != null)
            pairs.computeIfAbsent(v.getKey(), k -> new TreeMap<>())
                 .computeIfAbsent((BigDecimal) ODM_MINING_TRANSFORMATION.key(v.getValue()),
                                  k -> new TreeMap<>())
                 .merge(y, 1L, Long::sum);
      }
      if (n == 0)
        throw c.error(20000, "no case of the data has a value of the target " + target);
      Nb nb = new Nb();
      nb.targets.addAll(perTarget.keySet());
      int m = nb.targets.size();
      nb.count = new long[m];
      nb.logPrior = new double[m];
      for (int k = 0; k < m; k++)
      {
        nb.count[k] = perTarget.get(nb.targets.get(k));
        Double p = userPriors == null ? null : userPriors.get(nb.targets.get(k));
        nb.logPrior[k] = Math.log(p != null ? Math.max(p, 1e-6) : (double) nb.count[k] / n);
      }
      long leastSingle = least(singleton, n);
      long leastPair = least(pairwise, n);
      for (Map.Entry<String, Map<BigDecimal, Map<BigDecimal, Long>>> a : pairs.entrySet())
      {
        // Keep the values and pairs over the thresholds, then normalise per target.
        Map<BigDecimal, long[]> kept = new TreeMap<>();
        long[] sum = new long[m];
        for (Map.Entry<BigDecimal, Map<BigDecimal, Long>> v : a.getValue().entrySet())
        {
          long single = 0;
          for (long x : v.getValue().values())
            single += x;
          if (single < leastSingle)
            continue;
          long[] pair = new long[m];
          for (Map.Entry<BigDecimal, Long> y : v.getValue().entrySet())
            if (y.getValue() >= leastPair)
            {
              int k = nb.targets.indexOf(y.getKey());
              pair[k] = y.getValue();
              sum[k] += y.getValue();
            }
          kept.put(v.getKey(), pair);
        }
        for (Map.Entry<BigDecimal, long[]> v : kept.entrySet())
          for (int k = 0; k < m; k++)
            if (v.getValue()[k] > 0)
              nb.condition(cases.nameOf(a.getKey()), v.getKey(), k,
                           Math.log((double) v.getValue()[k] / sum[k]) + FLOOR,
                           v.getValue()[k]);
      }
      return nb;
    }

    /** Writes the conditions and priors tables. */
    void write(Call c, String target, String conditionsTable, String priorsTable)
      throws SQLException
    {
      try (PreparedStatement p = ODM_MINING_TRANSFORMATION.createAndInsert(c, conditionsTable,
             "ANTECEDENT_ATTRIBUTE_NAME VARCHAR2(64), ANTECEDENT_VALUE NUMBER, "
             + "CONSEQUENT_ATTRIBUTE_NAME VARCHAR2(64), CONSEQUENT_VALUE NUMBER, "
             + "LOG_CONDITIONAL_PROBABILITY NUMBER, LOG_CONSEQUENT_COUNT NUMBER, COUNT NUMBER",
             7))
      {
        for (Object[] r : rows)
        {
          int t = (Integer) r[2];
          p.setString(1, (String) r[0]);
          p.setBigDecimal(2, (BigDecimal) r[1]);
          p.setString(3, target);
          p.setBigDecimal(4, targets.get(t));
          p.setDouble(5, (Double) r[3]);
          p.setDouble(6, Math.log(count[t]));
          p.setLong(7, (Long) r[4]);
          p.addBatch();
        }
        p.executeBatch();
      }
      try (PreparedStatement p = ODM_MINING_TRANSFORMATION.createAndInsert(c, priorsTable,
             "ATTRIBUTE_NAME VARCHAR2(64), VALUE NUMBER, LOG_PRIOR NUMBER, COUNT NUMBER", 4))
      {
        for (int t = 0; t < targets.size(); t++)
        {
          p.setString(1, target);
          p.setBigDecimal(2, targets.get(t));
          p.setDouble(3, logPrior[t]);
          p.setLong(4, count[t]);
          p.addBatch();
        }
        p.executeBatch();
      }
    }

    /**
     * The model of the repository's priors and conditions tables.
     *
     * @throws SQLException ORA-20000 when the model has no such tables
     */
    static Nb read(Call c, Scoring.Model model) throws SQLException
    {
      String priors = model.table("priorsTable");
      String conditions = model.table("condProbTable");
      if (priors == null || conditions == null)
        throw c.error(20000, "mining model " + model.name + " has no priors and conditions "
                             + "tables");
      Nb nb = new Nb();
      List<Object[]> p = c.rows("SELECT VALUE, LOG_PRIOR, COUNT FROM "
                                + ODM_MINING_TRANSFORMATION.name(c, priors)
                                + " WHERE VALUE IS NOT NULL ORDER BY VALUE");
      nb.logPrior = new double[p.size()];
      nb.count = new long[p.size()];
      for (int k = 0; k < p.size(); k++)
      {
        nb.targets.add(Call.number(p.get(k)[0]));
        nb.logPrior[k] = p.get(k)[1] == null ? 0 : Call.number(p.get(k)[1]).doubleValue();
        nb.count[k] = p.get(k)[2] == null ? 0 : Call.number(p.get(k)[2]).longValue();
      }
      for (Object[] r : c.rows("SELECT ANTECEDENT_ATTRIBUTE_NAME, ANTECEDENT_VALUE, "
                               + "CONSEQUENT_VALUE, LOG_CONDITIONAL_PROBABILITY, COUNT FROM "
                               + ODM_MINING_TRANSFORMATION.name(c, conditions)))
      {
        int t = Scoring.indexOf(nb.targets, Call.number(r[2]));
        if (r[0] != null && r[1] != null && r[3] != null && t >= 0)
          nb.condition((String) r[0], Call.number(r[1]), t, Call.number(r[3]).doubleValue(),
                       r[4] == null ? 0 : Call.number(r[4]).longValue());
      }
      return nb;
    }
  }
}
