/*
 * Part of the stand-in database (not the vendor's): the package DMSYS.ODM_CLUSTERING_UTIL, the
 * rules and the probabilistic model of a cluster hierarchy, written from the project's callers
 * (DMSBuildTask.generateRules, generateProbabalisticModel; ClusteringModel reads the tables).
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a cluster table as {@link Clustering} writes it and derives the rules of its clusters
 * and the probabilistic model of its leaves.
 */
public final class ODM_CLUSTERING_UTIL
{
  /** The attribute name that the probabilistic model gives the cluster id. */
  private static final String CLUSTER = "CLUSTER";

  /** ln(1e6): conditional probabilities are stored as ln(p) - ln(1e-6), as Naive Bayes does. */
  private static final double LOG_FLOOR = Math.log(1e6);

  /** The project's ComparisonFunction ids: isIn, >=, <=. */
  private static final int IN = 1;
  private static final int GE = 3;
  private static final int LE = 4;

  private ODM_CLUSTERING_UTIL()
  {
  }

  /** A cluster of the table: id, parent, record count, supports, histograms. */
  private static final class Cluster
  {
    BigDecimal id;
    BigDecimal parent;
    BigDecimal records;
    BigDecimal ruleSupport;
    BigDecimal antecedentSupport;
    boolean leaf = true;
    final Map<String, List<BigDecimal[]>> bins = new LinkedHashMap<>();
  }

  /** The clusters of the table at or below the root, in id order. */
  private static List<Cluster> clusters(Call c, String table, BigDecimal root) throws SQLException
  {
    Map<BigDecimal, Cluster> all = new LinkedHashMap<>();
    for (Object[] r : c.rows("SELECT CLUSTER_ID, PARENT_ID, RECORD_COUNT, RULE_SUPPORT,"
                             + " ANTECEDENT_SUPPORT, ATTRIBUTE_NAME, BIN_ID, BIN_COUNT FROM "
                             + table + " ORDER BY CLUSTER_ID, ATTRIBUTE_NAME, BIN_ID"))
    {
      BigDecimal id = Call.number(r[0]);
      Cluster k = all.get(id);
      if (k == null)
      {
        k = new Cluster();
        k.id = id;
        k.parent = Call.number(r[1]);
        k.records = Call.number(r[2]);
        k.ruleSupport = Call.number(r[3]);
        k.antecedentSupport = Call.number(r[4]);
        all.put(id, k);
      }
      if (r[5] != null)
        k.bins.computeIfAbsent((String) r[5], a -> new ArrayList<>())
          .add(new BigDecimal[] {Call.number(r[6]), Call.number(r[7])});
    }
    List<Cluster> under = new ArrayList<>();
    for (Cluster k : all.values())
    {
      if (k.parent != null && all.containsKey(k.parent))
        all.get(k.parent).leaf = false;
      Cluster up = k;
      for (int steps = all.size(); up != null && steps >= 0; steps--)
      {
        if (root == null || up.id.compareTo(root) == 0)
        {
          under.add(k);
          break;
        }
        up = up.parent == null ? null : all.get(up.parent);
      }
    }
    return under;
  }

  /** The attribute types of the attribute table: true for categorical (TYPE 0). */
  private static Map<String, Boolean> categorical(Call c, String table) throws SQLException
  {
    Map<String, Boolean> types = new HashMap<>();
    for (Object[] r : c.rows("SELECT ATTRIBUTE_NAME, TYPE FROM " + table))
      types.put((String) r[0], r[1] != null && Call.number(r[1]).intValue() == 0);
    return types;
  }

  /**
   * GENERATE_RULES(rules table to create, cluster table, attribute table, sensitivity, root id,
   * execution id): for every cluster, the conditions that hold its members: on a categorical
   * attribute the groups of its members (operator isIn, one row per group), on a numerical one
   * the lowest and highest bin of its members (operators >= and <=). VALUE is the bin or group
   * id; each row carries the rule's support (members within all its conditions), antecedent
   * support (cases within them) and the cluster's record count. The sensitivity is not used.
   */
  public static void generate_rules(Call c) throws SQLException
  {
    c.args(6);
    String table = Clustering.name(c, 1);
    Map<String, Boolean> types = categorical(c, Clustering.name(c, 3));
    List<Cluster> clusters = clusters(c, Clustering.name(c, 2), c.num(5));
    c.exec("CREATE TABLE " + table + " (CLUSTER_ID NUMBER, ATTRIBUTE_NAME VARCHAR2(64),"
           + " OPERATOR NUMBER, VALUE NUMBER, TYPE NUMBER, RULE_SUPPORT NUMBER,"
           + " ANTECEDENT_SUPPORT NUMBER, REC_COUNT NUMBER)");
    String insert = "INSERT INTO " + table + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    for (Cluster k : clusters)
      for (Map.Entry<String, List<BigDecimal[]>> e : k.bins.entrySet())
      {
        boolean cat = types.getOrDefault(e.getKey(), false);
        List<BigDecimal[]> bins = e.getValue();
        Object[] row = {k.id, e.getKey(), null, null, cat ? 0 : 1, k.ruleSupport,
                        k.antecedentSupport, k.records};
        if (cat)
          for (BigDecimal[] b : bins)
          {
            row[2] = IN;
            row[3] = b[0];
            c.exec(insert, row);
          }
        else
        {
          row[2] = GE;
          row[3] = bins.get(0)[0];
          c.exec(insert, row);
          row[2] = LE;
          row[3] = bins.get(bins.size() - 1)[0];
          c.exec(insert, row);
        }
      }
  }

  /**
   * GENERATE_PROBABILISTIC_MODEL(cluster table, priors table to create, conditional
   * probabilities table to create, attribute table, cpp, root id, execution id): the leaves'
   * model in the layout of Naive Bayes, the cluster id standing for the target value. Priors:
   * ATTRIBUTE_NAME 'CLUSTER', VALUE leaf id, LOG_PRIOR ln(share of the cases), COUNT. Conditional
   * probabilities: one row per leaf, attribute and bin holding members, with
   * LOG_CONDITIONAL_PROBABILITY ln(p) - ln(1e-6), p being the bin's share of the leaf's members
   * that have a value, LOG_CONSEQUENT_COUNT ln(leaf records) and COUNT. cpp is not used.
   */
  public static void generate_probabilistic_model(Call c) throws SQLException
  {
    c.args(7);
    List<Cluster> clusters = clusters(c, Clustering.name(c, 1), c.num(6));
    String priors = Clustering.name(c, 2);
    String conditions = Clustering.name(c, 3);
    c.exec("CREATE TABLE " + priors + " (ATTRIBUTE_NAME VARCHAR2(64), VALUE NUMBER,"
           + " LOG_PRIOR NUMBER, COUNT NUMBER)");
    c.exec("CREATE TABLE " + conditions + " (ANTECEDENT_ATTRIBUTE_NAME VARCHAR2(64),"
           + " ANTECEDENT_VALUE NUMBER, CONSEQUENT_ATTRIBUTE_NAME VARCHAR2(64),"
           + " CONSEQUENT_VALUE NUMBER, LOG_CONDITIONAL_PROBABILITY NUMBER,"
           + " LOG_CONSEQUENT_COUNT NUMBER, COUNT NUMBER)");
    double total = 0;
    for (Cluster k : clusters)
      if (k.leaf)
        total += k.records.doubleValue();
    for (Cluster k : clusters)
    {
      if (!k.leaf || k.records.signum() == 0)
        continue;
      double records = k.records.doubleValue();
      c.exec("INSERT INTO " + priors + " VALUES (?, ?, ?, ?)", CLUSTER, k.id,
             Math.log(records / total), k.records);
      for (Map.Entry<String, List<BigDecimal[]>> e : k.bins.entrySet())
      {
        double present = 0;
        for (BigDecimal[] b : e.getValue())
          present += b[1].doubleValue();
        for (BigDecimal[] b : e.getValue())
          c.exec("INSERT INTO " + conditions + " VALUES (?, ?, ?, ?, ?, ?, ?)", e.getKey(), b[0],
                 CLUSTER, k.id, Math.log(b[1].doubleValue() / present) + LOG_FLOOR,
                 Math.log(records), b[1]);
      }
    }
  }
}
