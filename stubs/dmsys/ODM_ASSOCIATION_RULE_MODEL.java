/*
 * Part of the stand-in database (not the vendor's): the package DMSYS.ODM_ASSOCIATION_RULE_MODEL,
 * association rules by Apriori, written from the project's callers.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Builds association rules over prepared transactional data: each case is a transaction, each
 * (attribute, value) of a case an item. The model is four tables: the items, the frequent
 * itemsets with their support (a fraction of the transactions), the items of each itemset, and
 * the rules, each from an antecedent itemset to a one-item consequent itemset.
 */
public final class ODM_ASSOCIATION_RULE_MODEL
{
  private ODM_ASSOCIATION_RULE_MODEL()
  {
  }

  /**
   * BUILD(prepared table, case column, attribute column, value column, minimum support,
   * minimum confidence, target, negative target, maximum rule length, execution id, numeric
   * bin table, categorical bin table, OUT item table, OUT itemset table, OUT itemset-item
   * table, OUT rule table). The frequent itemsets have support of at least the minimum and at
   * most the maximum rule length items; the rules have confidence of at least the minimum.
   */
  public static void build(Call c) throws SQLException
  {
    c.args(16);
    double minSupport = c.num(5) == null ? 0 : c.num(5).doubleValue();
    double minConfidence = c.num(6) == null ? 0 : c.num(6).doubleValue();
    int maxLength = c.intg(9) == null ? 20 : c.intg(9);

    // Items in (attribute, value) order; each transaction as its sorted item numbers.
    TreeMap<String, TreeMap<BigDecimal, Integer>> items = new TreeMap<>();
    Map<String, List<Object[]>> cases = new LinkedHashMap<>();
    for (ModelTables.Row r : ModelTables.rows(c, c.str(1), c.str(2), c.str(3), c.str(4)))
    {
      if (r.attribute() == null)
        continue;
      items.computeIfAbsent(r.attribute(), k -> new TreeMap<>()).put(r.value(), 0);
      cases.computeIfAbsent(ModelTables.key(r.seq()), k -> new ArrayList<>())
        .add(new Object[] {r.attribute(), r.value()});
    }
    List<Object[]> itemRows = new ArrayList<>();
    Map<String, Map<String, String>> display = displayNames(c, c.str(11), c.str(12));
    for (Map.Entry<String, TreeMap<BigDecimal, Integer>> a : items.entrySet())
      for (Map.Entry<BigDecimal, Integer> v : a.getValue().entrySet())
      {
        v.setValue(itemRows.size() + 1);
        String shown = display.getOrDefault(a.getKey(), Map.of())
          .getOrDefault(ModelTables.key(v.getKey()), Call.plain(v.getKey()));
        itemRows.add(new Object[] {v.getValue(), a.getKey(), v.getKey(), shown, null, null});
      }
    List<int[]> transactions = new ArrayList<>();
    for (List<Object[]> t : cases.values())
    {
      TreeSet<Integer> ids = new TreeSet<>();
      for (Object[] i : t)
        ids.add(items.get((String) i[0]).get((BigDecimal) i[1]));
      transactions.add(ids.stream().mapToInt(Integer::intValue).toArray());
    }

    // Apriori: frequent itemsets level by level, each level's candidates joined from the last.
    int n = transactions.size();
    Map<List<Integer>, Integer> frequent = new LinkedHashMap<>();
    List<int[]> level = new ArrayList<>();
    for (int i = 1; i <= itemRows.size(); i++)
      level.add(new int[] {i});
    for (int size = 1; !level.isEmpty() && size <= maxLength; size++)
    {
      int[] counts = new int[level.size()];
      for (int[] t : transactions)
        for (int k = 0; k < level.size(); k++)
          if (contains(t, level.get(k)))
            counts[k]++;
      List<int[]> kept = new ArrayList<>();
      for (int k = 0; k < level.size(); k++)
        if (n > 0 && counts[k] + 1e-9 >= minSupport * n)
        {
          kept.add(level.get(k));
          frequent.put(list(level.get(k)), counts[k]);
        }
      level = candidates(kept, frequent);
    }

    List<Object[]> setRows = new ArrayList<>();
    List<Object[]> setItemRows = new ArrayList<>();
    Map<List<Integer>, Integer> setIds = new HashMap<>();
    for (Map.Entry<List<Integer>, Integer> s : frequent.entrySet())
    {
      int id = setRows.size() + 1;
      setIds.put(s.getKey(), id);
      setRows.add(new Object[] {id, (double) s.getValue() / n, s.getKey().size()});
      for (Integer item : s.getKey())
        setItemRows.add(new Object[] {id, item});
    }

    // Rules X => {y} from every frequent itemset X + y of two or more items.
    List<Object[]> ruleRows = new ArrayList<>();
    for (Map.Entry<List<Integer>, Integer> s : frequent.entrySet())
      for (Integer y : s.getKey().size() < 2 ? List.<Integer>of() : s.getKey())
      {
        List<Integer> x = new ArrayList<>(s.getKey());
        x.remove(y);
        double confidence = (double) s.getValue() / frequent.get(x);
        if (confidence + 1e-9 >= minConfidence)
          ruleRows.add(new Object[] {ruleRows.size() + 1, setIds.get(x), setIds.get(List.of(y)),
                                     (double) s.getValue() / n, confidence});
      }

    ModelTables.create(c, c.str(13), "ITEM_ID NUMBER(38), ATTRIBUTE_NAME VARCHAR2(64), "
                       + "VALUE NUMBER, DISPLAY_NAME VARCHAR2(4000), MAPPED_VALUE VARCHAR2(30), "
                       + "WEIGHT NUMBER", itemRows);
    ModelTables.create(c, c.str(14), "ITEMSET_ID NUMBER(38), SUPPORT NUMBER, "
                       + "NUMBER_OF_ITEMS NUMBER(38)", setRows);
    ModelTables.create(c, c.str(15), "ITEMSET_ID NUMBER(38), ITEM_ID NUMBER(38)", setItemRows);
    ModelTables.create(c, c.str(16), "RULE_ID NUMBER(38), ANTECEDENT_ITEMSET_ID NUMBER(38), "
                       + "CONSEQUENT_ITEMSET_ID NUMBER(38), SUPPORT NUMBER, CONFIDENCE NUMBER",
                       ruleRows);
  }

  /** Whether a sorted transaction holds every item of a sorted itemset. */
  private static boolean contains(int[] transaction, int[] set)
  {
    for (int item : set)
      if (Arrays.binarySearch(transaction, item) < 0)
        return false;
    return true;
  }

  private static List<Integer> list(int[] set)
  {
    return Arrays.stream(set).boxed().toList();
  }

  /**
   * The candidates one item larger than the frequent itemsets of one size (sorted, in order):
   * two itemsets that share all but their last item make one, kept when each of its subsets
   * one item smaller is frequent.
   */
  private static List<int[]> candidates(List<int[]> kept, Map<List<Integer>, Integer> frequent)
  {
    List<int[]> next = new ArrayList<>();
    for (int i = 0; i < kept.size(); i++)
      for (int j = i + 1; j < kept.size(); j++)
      {
        int[] a = kept.get(i);
        int[] b = kept.get(j);
        int k = a.length - 1;
        if (!Arrays.equals(a, 0, k, b, 0, k))
          break;
        int[] cand = Arrays.copyOf(a, k + 2);
        cand[k + 1] = b[k];
        boolean ok = true;
        for (int drop = 0; drop < k && ok; drop++)
        {
          List<Integer> sub = new ArrayList<>(list(cand));
          sub.remove(drop);
          ok = frequent.containsKey(sub);
        }
        if (ok)
          next.add(cand);
      }
    return next;
  }

  /**
   * The display name of each binned value, by attribute and then bin number: categorical bins
   * by GROUP_ID, numeric bins by BIN_ID. Bin tables that are not given or do not exist give
   * none, and the value is shown as it is.
   */
  private static Map<String, Map<String, String>> displayNames(Call c, String numeric,
                                                               String categorical)
    throws SQLException
  {
    Map<String, Map<String, String>> names = new HashMap<>();
    String[][] tables = {{numeric, "BIN_ID", "DISPLAY_NAME"},
                         {categorical, "GROUP_ID", "COALESCE(DISPLAY_NAME, CATEGORY)"}};
    for (String[] t : tables)
      if (ModelTables.exists(c, t[0]))
        for (Object[] r : c.rows("SELECT COLUMN_NAME, " + t[1] + ", MIN(" + t[2] + ") FROM "
                                 + ModelTables.name(c, t[0]) + " GROUP BY COLUMN_NAME, " + t[1]))
          if (r[2] != null)
            names.computeIfAbsent(Call.text(r[0]), k -> new HashMap<>())
              .put(ModelTables.key(Call.number(r[1])), Call.text(r[2]));
    return names;
  }
}
