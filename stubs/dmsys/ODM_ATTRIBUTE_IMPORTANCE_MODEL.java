/*
 * Part of the stand-in database (not the vendor's): the package
 * DMSYS.ODM_ATTRIBUTE_IMPORTANCE_MODEL, attribute importance by description length, written
 * from the project's callers.
 */
package dmsys;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Ranks the predictors of prepared data by how much each one shortens the description of the
 * target. The target costs its code length alone, n H(T) bits plus the bits that state its
 * value counts; given a predictor it costs, bin by bin, the code length of the target in the
 * bin plus the bits that state those counts. The importance is the bits saved, as a fraction
 * of the cost alone: near 1 for a predictor that fixes the target, 0 or below for one that
 * tells nothing (its extra counts cost more than they save). A case without a value of the
 * predictor counts in a bin of its own.
 */
public final class ODM_ATTRIBUTE_IMPORTANCE_MODEL
{
  private ODM_ATTRIBUTE_IMPORTANCE_MODEL()
  {
  }

  /**
   * BUILD(prepared table, case column, attribute column, value column, target name, OUT
   * importance table, execution id). The table has one row per predictor: ATTRIBUTE_NAME,
   * ATTRIBUTE_IMPORTANCE_VALUE and ATTRIBUTE_RANK (1 for the most important).
   */
  public static void build(Call c) throws SQLException
  {
    c.args(7);
    String target = c.str(5);
    if (target == null)
      throw c.error(6502, "numeric or value error: no target attribute");

    // The target value of each case, and each predictor's value of each case.
    Map<String, String> targets = new HashMap<>();
    Map<String, Map<String, String>> predictors = new TreeMap<>();
    for (ModelTables.Row r : ModelTables.rows(c, c.str(1), c.str(2), c.str(3), c.str(4)))
    {
      if (r.attribute() == null)
        continue;
      String seq = ModelTables.key(r.seq());
      if (r.attribute().equalsIgnoreCase(target))
        targets.put(seq, ModelTables.key(r.value()));
      else
        predictors.computeIfAbsent(r.attribute(), k -> new HashMap<>())
          .put(seq, ModelTables.key(r.value()));
    }

    Set<String> classes = new HashSet<>(targets.values());
    double alone = cost(counts(targets), classes.size());
    List<Object[]> rows = new ArrayList<>();
    for (Map.Entry<String, Map<String, String>> p : predictors.entrySet())
    {
      double given = 0;
      for (Map<String, Integer> bin : byBin(targets, p.getValue()).values())
        given += cost(bin, classes.size());
      rows.add(new Object[] {p.getKey(), alone > 0 ? (alone - given) / alone : 0.0, 0});
    }
    rows.sort(Comparator.comparingDouble(r -> -(Double) r[1]));
    for (int k = 0; k < rows.size(); k++)
      rows.get(k)[2] = k + 1;
    ModelTables.create(c, c.str(6), "ATTRIBUTE_NAME VARCHAR2(64), "
                       + "ATTRIBUTE_IMPORTANCE_VALUE NUMBER, ATTRIBUTE_RANK NUMBER", rows);
  }

  /** The count of each target value. */
  private static Map<String, Integer> counts(Map<String, String> targets)
  {
    Map<String, Integer> counts = new HashMap<>();
    for (String t : targets.values())
      counts.merge(t, 1, Integer::sum);
    return counts;
  }

  /** The target value counts in each bin of a predictor; a missing value is a bin of its own. */
  private static Map<String, Map<String, Integer>> byBin(Map<String, String> targets,
                                                         Map<String, String> values)
  {
    Map<String, Map<String, Integer>> bins = new HashMap<>();
    for (Map.Entry<String, String> t : targets.entrySet())
      bins.computeIfAbsent(String.valueOf(values.get(t.getKey())), k -> new HashMap<>())
        .merge(t.getValue(), 1, Integer::sum);
    return bins;
  }

  /**
   * The bits that code the target values of n cases with these counts: n times their entropy,
   * plus log2 of the number of ways to choose k counts that sum to n.
   */
  private static double cost(Map<String, Integer> counts, int k)
  {
    int n = 0;
    for (int v : counts.values())
      n += v;
    double bits = 0;
    for (int v : counts.values())
      bits -= v * log2((double) v / n);
    // log2 C(n + k - 1, k - 1)
    for (int i = 1; i < k; i++)
      bits += log2((double) (n + i) / i);
    return bits;
  }

  private static double log2(double x)
  {
    return Math.log(x) / Math.log(2);
  }
}
