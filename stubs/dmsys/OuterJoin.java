/*
 * Part of the stand-in database (not the vendor's): the old outer join notation, column (+),
 * which H2 refuses, written from the project's callers (PMMLNBModelImport).
 */
package dmsys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites {@code FROM a X, b Y WHERE X.c = Y.d (+) AND ...} as
 * {@code FROM a X LEFT OUTER JOIN b Y ON X.c = Y.d ...}: the conditions that mark a column of
 * one table with (+) become the ON conditions of that table, joined last; the other
 * conditions stay in WHERE. A query level whose WHERE has an OR or a BETWEEN, or marks a
 * column that does not name its table, is left as it is.
 */
final class OuterJoin
{
  private OuterJoin()
  {
  }

  private static final String IDENT = "(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")";
  private static final Pattern MARK = Pattern.compile("\\(\\s*\\+\\s*\\)");
  private static final Pattern MARKED =
    Pattern.compile("(" + IDENT + ")\\s*\\.\\s*" + IDENT + "\\s*\\(\\s*\\+\\s*\\)");
  private static final Pattern SET_OPERATOR =
    Pattern.compile("(?i)\\b(?:UNION(?:\\s+ALL)?|INTERSECT|MINUS|EXCEPT)\\b");
  private static final Pattern WHERE = Pattern.compile("(?i)\\bWHERE\\b");
  private static final Pattern FROM = Pattern.compile("(?i)\\bFROM\\b");
  private static final Pattern WHERE_END =
    Pattern.compile("(?i)\\b(?:GROUP\\s+BY|ORDER\\s+BY|HAVING|CONNECT\\s+BY|START\\s+WITH"
                    + "|FOR\\s+UPDATE)\\b");
  private static final Pattern AND = Pattern.compile("(?i)\\bAND\\b");
  private static final Pattern OR = Pattern.compile("(?i)\\b(?:OR|BETWEEN)\\b");

  /** The text with its (+) joins rewritten. */
  static String rewrite(String sql)
  {
    if (sql == null || !MARK.matcher(Cells.mask(sql)).find())
      return sql;
    return level(sql);
  }

  /** One level of parentheses: the nested levels first, then the queries of this one. */
  private static String level(String s)
  {
    String masked = Cells.mask(s);
    StringBuilder out = new StringBuilder();
    int at = 0;
    for (int i = masked.indexOf('('); i >= 0; i = masked.indexOf('(', at))
    {
      int close = Cells.close(masked, i);
      String inner = s.substring(i + 1, close);
      out.append(s, at, i + 1).append(inner.trim().equals("+") ? inner : level(inner))
         .append(')');
      at = close + 1;
    }
    s = out.append(s.substring(at)).toString();
    String flat = Cells.flat(s);
    StringBuilder result = new StringBuilder();
    Matcher op = SET_OPERATOR.matcher(flat);
    at = 0;
    while (op.find())
    {
      result.append(query(s.substring(at, op.start()))).append(op.group());
      at = op.end();
    }
    return result.append(query(s.substring(at))).toString();
  }

  /** One query whose nested levels are rewritten already. */
  private static String query(String s)
  {
    String flat = Cells.flat(s);
    Matcher where = WHERE.matcher(flat);
    if (!where.find())
      return s;
    Matcher from = FROM.matcher(flat.substring(0, where.start()));
    int fromEnd = -1;
    while (from.find())
      fromEnd = from.end();
    Matcher end = WHERE_END.matcher(flat);
    int whereEnd = end.find(where.end()) ? end.start() : s.length();
    String cond = s.substring(where.end(), whereEnd);
    String condFlat = flat.substring(where.end(), whereEnd);
    // Any OR in WHERE, even outside the (+) conditions, leaves the query unchanged; the vendor's
    // database accepts OR between conditions without (+).
    if (fromEnd < 0 || !MARK.matcher(Cells.mask(cond)).find() || OR.matcher(condFlat).find())
      return s;

    List<String> conditions = split(cond, condFlat, AND);
    Map<String, List<String>> joins = new LinkedHashMap<>();
    List<String> rest = new ArrayList<>();
    for (String c : conditions)
    {
      if (!MARK.matcher(Cells.mask(c)).find())
      {
        rest.add(c.trim());
        continue;
      }
      Matcher m = MARKED.matcher(c);
      // A marked column without its table name leaves the query unchanged; the vendor's database
      // accepts one whose name is unambiguous.
      if (!m.find())
        return s;
      String alias = key(m.group(1));
      while (m.find())
        if (!key(m.group(1)).equals(alias))
          return s;
      joins.computeIfAbsent(alias, k -> new ArrayList<>())
           .add(MARK.matcher(c).replaceAll("").trim());
    }

    String fromText = s.substring(fromEnd, where.start());
    List<String> items = split(fromText, flat.substring(fromEnd, where.start()),
                               Pattern.compile(","));
    StringBuilder inner = new StringBuilder();
    StringBuilder outer = new StringBuilder();
    for (String item : items)
    {
      String t = item.trim();
      String[] words = t.split("[\\s.]+");
      List<String> on = joins.remove(key(words[words.length - 1]));
      if (on != null)
        outer.append(" LEFT OUTER JOIN ").append(t).append(" ON ")
             .append(String.join(" AND ", on));
      else
        inner.append(inner.length() == 0 ? "" : " CROSS JOIN ").append(t);
    }
    if (!joins.isEmpty() || inner.length() == 0)
      return s;
    return s.substring(0, fromEnd) + " " + inner + outer
           + (rest.isEmpty() ? " " : " WHERE " + String.join(" AND ", rest) + " ")
           + s.substring(whereEnd);
  }

  private static String key(String name)
  {
    return name.startsWith("\"") ? name : name.toUpperCase(Locale.ROOT);
  }

  /** Splits text at the top-level matches of a separator, found in its flat form. */
  private static List<String> split(String text, String flat, Pattern separator)
  {
    List<String> parts = new ArrayList<>();
    Matcher m = separator.matcher(flat);
    int at = 0;
    while (m.find())
    {
      parts.add(text.substring(at, m.start()));
      at = m.end();
    }
    parts.add(text.substring(at));
    return parts;
  }
}
