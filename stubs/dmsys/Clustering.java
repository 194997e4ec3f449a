/*
 * Part of the stand-in database (not the vendor's): the cluster hierarchy that the clustering
 * builds compute and store, written from the project's callers (DMSBuildTask.buildCluster and
 * the model classes that read the cluster table).
 */
package dmsys;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A binary hierarchy of clusters over the cases of a prepared table, grown by bisecting
 * k-means: the leaf with the largest error is split in two by 2-means until there are as many
 * leaves as allowed or no leaf can be split.
 *
 * <p>A case is the rows of one sequence id; its value of an attribute of the attribute table
 * (CBSA_: ATTRIBUTE_NAME, ATTRIBUTE_ID, TYPE, NUMBINS) is a bin number. A numerical attribute
 * (TYPE other than 0) counts by its bin number scaled to 0..1 over NUMBINS bins, a categorical
 * one (TYPE 0) as one-hot groups, a mismatch weighing 1. A missing value takes no part.
 *
 * <p>The cluster table has one row per cluster with ATTRIBUTE_NAME NULL, and one row per
 * cluster, attribute and bin holding the members' count in the bin:
 * CLUSTER_ID, PARENT_ID (NULL for the root), CLUSTER_LEVEL (the root's is 1), RECORD_COUNT,
 * RULE_SUPPORT and ANTECEDENT_SUPPORT (the members, and all cases, within the cluster's box:
 * the bin range, or set of groups, of its members on each attribute), ATTRIBUTE_NAME, BIN_ID,
 * BIN_COUNT.
 */
final class Clustering
{
  /** Attribute names, categorical flags and bin counts, in ATTRIBUTE_ID order. */
  final List<String> names = new ArrayList<>();
  private final List<Boolean> categorical = new ArrayList<>();
  private final List<Integer> bins = new ArrayList<>();

  /** Bin numbers by case and attribute; NaN where the case has no value. */
  private final List<double[]> cases = new ArrayList<>();

  /** The clusters, the root first, each after its parent. */
  final List<Node> nodes = new ArrayList<>();

  private final int maxIterations;
  private final double tolerance;

  /** A cluster: its members (case indexes) and place in the hierarchy. */
  static final class Node
  {
    final int id;
    final Node parent;
    final int level;
    final int[] members;
    boolean leaf = true;
    boolean splittable = true;
    double error;

    Node(int id, Node parent, int[] members)
    {
      this.id = id;
      this.parent = parent;
      this.level = parent == null ? 1 : parent.level + 1;
      this.members = members;
    }
  }

  /** A centroid: means of the scaled numerical values, group shares of the categorical ones. */
  private final class Centroid
  {
    final double[] mean = new double[names.size()];
    final List<Map<Double, Double>> shares = new ArrayList<>();

    Centroid(int[] members)
    {
      for (int a = 0; a < names.size(); a++)
      {
        Map<Double, Double> share = new HashMap<>();
        double sum = 0;
        int n = 0;
        for (int m : members)
        {
          double v = cases.get(m)[a];
          if (Double.isNaN(v))
            continue;
          n++;
          if (categorical.get(a))
            share.merge(v, 1.0, Double::sum);
          else
            sum += scaled(a, v);
        }
        mean[a] = n == 0 ? Double.NaN : sum / n;
        for (Map.Entry<Double, Double> e : share.entrySet())
          e.setValue(e.getValue() / n);
        shares.add(share);
      }
    }

    /** The squared distance of a case, over the attributes both have. */
    double distance(int c)
    {
      double d = 0;
      double[] x = cases.get(c);
      for (int a = 0; a < x.length; a++)
      {
        if (Double.isNaN(x[a]) || Double.isNaN(mean[a]))
          continue;
        if (categorical.get(a))
        {
          double squares = 0;
          for (double p : shares.get(a).values())
            squares += p * p;
          d += 0.5 * (squares - 2 * shares.get(a).getOrDefault(x[a], 0.0) + 1);
        }
        else
        {
          double t = scaled(a, x[a]) - mean[a];
          d += t * t;
        }
      }
      return d;
    }

    double error(int[] members)
    {
      double e = 0;
      for (int m : members)
        e += distance(m);
      return e;
    }
  }

  private Clustering(int maxIterations, double tolerance)
  {
    this.maxIterations = maxIterations;
    this.tolerance = tolerance;
  }

  private double scaled(int a, double v)
  {
    return (v - 1) / Math.max(bins.get(a) - 1, 1);
  }

  /** A table or column name given by the caller, checked before it goes into SQL. */
  static String name(Call c, int i) throws SQLException
  {
    return ModelTables.name(c, c.str(i));
  }

  /**
   * Reads the cases of the prepared table (arguments from..from+3: table, sequence, attribute
   * and value columns) over the attributes of the attribute table (argument from+4), and grows
   * the hierarchy to at most maxLeaves leaves.
   */
  static Clustering build(Call c, int from, int maxLeaves, int maxIterations, double tolerance)
    throws SQLException
  {
    Clustering h = new Clustering(Math.max(maxIterations, 1), tolerance);
    String table = name(c, from);
    String seq = name(c, from + 1);
    String attr = name(c, from + 2);
    String value = name(c, from + 3);
    Map<String, Integer> index = new HashMap<>();
    for (Object[] r : c.rows("SELECT ATTRIBUTE_NAME, TYPE, NUMBINS FROM " + name(c, from + 4)
                             + " ORDER BY ATTRIBUTE_ID"))
    {
      index.put((String) r[0], h.names.size());
      h.names.add((String) r[0]);
      h.categorical.add(Call.number(r[1]).intValue() == 0);
      h.bins.add(r[2] == null ? 1 : Call.number(r[2]).intValue());
    }
    Map<String, double[]> bySeq = new LinkedHashMap<>();
    for (Object[] r : c.rows("SELECT " + seq + ", " + attr + ", " + value + " FROM " + table
                             + " ORDER BY " + seq))
    {
      Integer a = index.get((String) r[1]);
      String s = ModelTables.key(r[0]);
      double[] x = bySeq.get(s);
      if (x == null)
      {
        x = new double[h.names.size()];
        Arrays.fill(x, Double.NaN);
        bySeq.put(s, x);
      }
      if (a != null && r[2] != null)
        x[a] = Call.number(r[2]).doubleValue();
    }
    h.cases.addAll(bySeq.values());
    if (h.cases.isEmpty())
      throw c.error(20000, "no cases in " + table);

    int[] all = new int[h.cases.size()];
    for (int i = 0; i < all.length; i++)
      all[i] = i;
    Node root = new Node(1, null, all);
    root.error = h.new Centroid(all).error(all);
    h.nodes.add(root);
    int leaves = 1;
    while (leaves < Math.max(maxLeaves, 1))
    {
      Node worst = null;
      for (Node n : h.nodes)
        if (n.leaf && n.splittable && n.error > 0 && (worst == null || n.error > worst.error))
          worst = n;
      if (worst == null)
        break;
      if (h.split(worst))
        leaves++;
      else
        worst.splittable = false;
    }
    return h;
  }

  /** Splits a leaf by 2-means, seeded with its farthest case and the case farthest from that. */
  private boolean split(Node node)
  {
    int[] m = node.members;
    int a = farthest(m, new Centroid(m));
    int b = farthest(m, new Centroid(new int[] {a}));
    Centroid ca = new Centroid(new int[] {a});
    Centroid cb = new Centroid(new int[] {b});
    if (cb.distance(a) == 0)
      return false;
    boolean[] side = null;
    double previous = Double.MAX_VALUE;
    for (int it = 0; it < maxIterations; it++)
    {
      boolean[] next = new boolean[m.length];
      for (int i = 0; i < m.length; i++)
        next[i] = cb.distance(m[i]) < ca.distance(m[i]);
      boolean same = Arrays.equals(side, next);
      side = next;
      int[][] parts = parts(m, side);
      if (parts[0].length == 0 || parts[1].length == 0)
        return false;
      ca = new Centroid(parts[0]);
      cb = new Centroid(parts[1]);
      double error = ca.error(parts[0]) + cb.error(parts[1]);
      if (same || previous - error <= tolerance * previous)
        break;
      previous = error;
    }
    int[][] parts = parts(m, side);
    node.leaf = false;
    for (int k = 0; k < 2; k++)
    {
      Node child = new Node(nodes.size() + 1, node, parts[k]);
      child.error = (k == 0 ? ca : cb).error(parts[k]);
      nodes.add(child);
    }
    return true;
  }

  private int farthest(int[] members, Centroid from)
  {
    int best = members[0];
    double d = -1;
    for (int m : members)
    {
      double e = from.distance(m);
      if (e > d)
      {
        d = e;
        best = m;
      }
    }
    return best;
  }

  private static int[][] parts(int[] m, boolean[] side)
  {
    int n = 0;
    for (boolean s : side)
      if (s)
        n++;
    int[][] parts = {new int[m.length - n], new int[n]};
    int[] at = new int[2];
    for (int i = 0; i < m.length; i++)
    {
      int k = side[i] ? 1 : 0;
      parts[k][at[k]++] = m[i];
    }
    return parts;
  }

  /** Creates the cluster table and fills it. */
  void write(Call c, String table) throws SQLException
  {
    c.exec("CREATE TABLE " + table + " (CLUSTER_ID NUMBER, PARENT_ID NUMBER, CLUSTER_LEVEL NUMBER,"
           + " RECORD_COUNT NUMBER, RULE_SUPPORT NUMBER, ANTECEDENT_SUPPORT NUMBER,"
           + " ATTRIBUTE_NAME VARCHAR2(64), BIN_ID NUMBER, BIN_COUNT NUMBER)");
    String insert = "INSERT INTO " + table + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    for (Node n : nodes)
    {
      List<TreeMap<Double, Integer>> hist = new ArrayList<>();
      boolean[] member = new boolean[cases.size()];
      for (int m : n.members)
        member[m] = true;
      for (int a = 0; a < names.size(); a++)
      {
        TreeMap<Double, Integer> h = new TreeMap<>();
        for (int m : n.members)
          if (!Double.isNaN(cases.get(m)[a]))
            h.merge(cases.get(m)[a], 1, Integer::sum);
        hist.add(h);
      }
      int rule = 0;
      int antecedent = 0;
      for (int i = 0; i < cases.size(); i++)
        if (inBox(cases.get(i), hist))
        {
          antecedent++;
          if (member[i])
            rule++;
        }
      Integer parent = n.parent == null ? null : n.parent.id;
      c.exec(insert, n.id, parent, n.level, n.members.length, rule, antecedent, null, null, null);
      for (int a = 0; a < names.size(); a++)
        for (Map.Entry<Double, Integer> e : hist.get(a).entrySet())
          c.exec(insert, n.id, parent, n.level, n.members.length, rule, antecedent,
                 names.get(a), e.getKey(), e.getValue());
    }
  }

  /** Whether a case lies in the box of a cluster's histograms. */
  private boolean inBox(double[] x, List<TreeMap<Double, Integer>> hist)
  {
    for (int a = 0; a < names.size(); a++)
    {
      TreeMap<Double, Integer> h = hist.get(a);
      if (h.isEmpty())
        continue;
      if (Double.isNaN(x[a]))
        return false;
      if (categorical.get(a) ? !h.containsKey(x[a])
          : x[a] < h.firstKey() || x[a] > h.lastKey())
        return false;
    }
    return true;
  }

  /**
   * Sets the OUT values from argument first on: number of clusters, root id, number of leaves,
   * number of levels, number of cases.
   */
  void outputs(Call c, int first) throws SQLException
  {
    int leaves = 0;
    int levels = 0;
    for (Node n : nodes)
    {
      if (n.leaf)
        leaves++;
      levels = Math.max(levels, n.level);
    }
    c.out(first, nodes.size());
    c.out(first + 1, nodes.get(0).id);
    c.out(first + 2, leaves);
    c.out(first + 3, levels);
    c.out(first + 4, cases.size());
  }
}
