/*
 * Part of the stand-in database (not the vendor's): it reads the SQL text that the project's
 * callers send. Calls of package procedures and ALTER SESSION commands are recognised here and
 * served in Java; the few forms of the project's SQL that H2 refuses are rewritten here, in this
 * one place. All other SQL goes to H2 unchanged.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsing of call texts and ALTER SESSION commands, and the minimal rewriting of other SQL.
 */
final class SqlText
{
  private SqlText()
  {
  }

  /** A procedure or function call, as written in the SQL text. */
  static final class CallSpec
  {
    /** Schema named before the package, or null. */
    final String schema;
    /** Package name, upper case. */
    final String pkg;
    /** Procedure or function name, upper case. */
    final String proc;
    /** True when the text has a return marker ({@code ?=call} or {@code call ? :=}). */
    final boolean hasReturn;
    /** The arguments in order. */
    final List<Arg> args;
    /** Number of {@code ?} markers, the return marker included. */
    final int markers;

    CallSpec(String schema, String pkg, String proc, boolean hasReturn, List<Arg> args,
             int markers)
    {
      this.schema = schema;
      this.pkg = pkg;
      this.proc = proc;
      this.hasReturn = hasReturn;
      this.args = args;
      this.markers = markers;
    }

    String name()
    {
      return pkg + "." + proc;
    }
  }

  /** One argument: a {@code ?} marker (by its JDBC parameter index) or a literal value. */
  static final class Arg
  {
    /** JDBC parameter index of the marker, or 0 for a literal. */
    final int marker;
    /** The literal's value (String, BigDecimal, Boolean, SYSDATE's time or null). */
    final Object literal;

    Arg(int marker, Object literal)
    {
      this.marker = marker;
      this.literal = literal;
    }
  }

  /** An ALTER SESSION SET command. */
  static final class AlterSession
  {
    final String parameter;
    final String value;

    AlterSession(String parameter, String value)
    {
      this.parameter = parameter;
      this.value = value;
    }
  }

  private static final String IDENT = "(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")";
  private static final Pattern NAME =
    Pattern.compile(IDENT + "(?:\\s*\\.\\s*" + IDENT + "){0,2}");

  private static final Pattern ALTER_SESSION = Pattern.compile(
    "(?is)\\s*ALTER\\s+SESSION\\s+SET\\s+([A-Za-z_][A-Za-z0-9_]*)\\s*=\\s*"
    + "('(?:[^']|'')*'|\"[^\"]*\"|[^\\s;]+)\\s*;?\\s*");

  /**
   * Parses an ALTER SESSION SET command; null when the text is not one.
   */
  static AlterSession parseAlterSession(String sql)
  {
    if (sql == null)
      return null;
    Matcher m = ALTER_SESSION.matcher(sql);
    if (!m.matches())
      return null;
    String v = m.group(2);
    if (v.startsWith("'"))
      v = v.substring(1, v.length() - 1).replace("''", "'");
    else if (v.startsWith("\""))
      v = v.substring(1, v.length() - 1);
    return new AlterSession(m.group(1).toUpperCase(Locale.ROOT), v);
  }

  /**
   * Parses a call of a package procedure or function; null when the text is not such a call
   * (a call of a name without a package is left to H2). The forms are
   * {@code {call P.F(...)}}, {@code {?=call P.F(...)}}, {@code {call ? := P.F(...)}},
   * {@code call P.F(...)} and {@code begin P.F(...); end;}, each optionally schema-qualified
   * and with or without an argument list.
   *
   * @throws SQLException when the text is a call but its argument list cannot be read
   */
  static CallSpec parseCall(String sql) throws SQLException
  {
    if (sql == null)
      return null;
    Scanner s = new Scanner(sql);
    s.skipSpace();
    boolean braced = s.eat("{");
    boolean block = false;
    boolean hasReturn = false;
    int markers = 0;
    s.skipSpace();
    if (braced && s.eat("?"))
    {
      s.skipSpace();
      if (!s.eat("="))
        return null;
      hasReturn = true;
      markers++;
      s.skipSpace();
    }
    if (!braced && s.eatWord("BEGIN"))
      block = true;
    else if (!s.eatWord("CALL"))
      return null;
    s.skipSpace();
    if ((braced || block) && !hasReturn && s.peek() == '?')
    {
      // {call ? := P.F(...)} or begin ? := P.F(...); end;
      s.eat("?");
      s.skipSpace();
      if (!s.eat(":="))
        return null;
      hasReturn = true;
      markers++;
      s.skipSpace();
    }
    String name = s.match(NAME);
    if (name == null)
      return null;
    List<String> parts = splitName(name);
    if (parts.size() < 2)
      return null;
    s.skipSpace();
    List<Arg> args = new ArrayList<>();
    if (s.eat("("))
    {
      s.skipSpace();
      if (!s.eat(")"))
      {
        while (true)
        {
          s.skipSpace();
          Object[] arg = s.argument();
          // Only ? markers and the literals that argument() reads get past this point. The real
          // database also takes expressions, bind names and named notation (p => v) in a call;
          // here all of those end in this error.
          if (arg == null)
            throw new SQLException("ORA-06550: cannot read the argument list of " + name, "65000",
                                   6550);
          if (arg[0] == Scanner.MARKER)
            args.add(new Arg(++markers, null));
          else
            args.add(new Arg(0, arg[0]));
          s.skipSpace();
          if (s.eat(")"))
            break;
          if (!s.eat(","))
            throw new SQLException("ORA-06550: cannot read the argument list of " + name,
                                   "65000", 6550);
        }
      }
    }
    s.skipSpace();
    if (braced)
    {
      if (!s.eat("}"))
        return null;
    }
    else if (block)
    {
      if (!s.eat(";"))
        return null;
      s.skipSpace();
      if (!s.eatWord("END"))
        return null;
      s.skipSpace();
      s.eat(";");
    }
    else
      s.eat(";");
    s.skipSpace();
    if (!s.atEnd())
      return null;
    String schema = parts.size() == 3 ? parts.get(0) : null;
    return new CallSpec(schema, parts.get(parts.size() - 2), parts.get(parts.size() - 1),
                        hasReturn, args, markers);
  }

  private static List<String> splitName(String name)
  {
    List<String> parts = new ArrayList<>();
    Matcher m = Pattern.compile(IDENT).matcher(name);
    while (m.find())
    {
      String p = m.group();
      parts.add(p.startsWith("\"") ? p.substring(1, p.length() - 1)
                                   : p.toUpperCase(Locale.ROOT));
    }
    return parts;
  }

  private static final Pattern SELECT_UNIQUE = Pattern.compile("(?i)\\bSELECT(\\s+)UNIQUE\\b");
  private static final Pattern DROP_PURGE =
    Pattern.compile("(?is)(\\s*DROP\\s+TABLE\\s+\\S+)\\s+PURGE\\s*(;?\\s*)");

  /** ORA_HASH of a column: H2 hashes only integers and text, so any value is hashed as text. */
  private static final Pattern ORA_HASH =
    Pattern.compile("(?i)\\bORA_HASH\\s*\\(\\s*([A-Za-z][A-Za-z0-9_$#.]*)\\s*\\)");

  /**
   * The task lock, SELECT ... FROM DM_TASK WHERE ... FOR UPDATE: H2 locks no row through a view,
   * so the lock is taken on the user's rows of the table under the view.
   */
  private static final Pattern TASK_LOCK = Pattern.compile(
    "(?is)(\\s*SELECT\\s.+?\\sFROM\\s+)DM_TASK(\\s+WHERE\\s)(.+\\sFOR\\s+UPDATE\\s*)");

  /**
   * Rewrites the forms of the project's SQL that H2 refuses: {@code SELECT UNIQUE} becomes
   * {@code SELECT DISTINCT} and {@code DROP TABLE t PURGE} becomes {@code DROP TABLE t}.
   * Quoted text is left alone. The task lock goes to the table under DM_TASK (TASK_LOCK).
   * The (+) joins are rewritten by {@link OuterJoin}, the XMLType, ROWID and cursor forms by
   * {@link Cells}.
   */
  static String rewrite(String sql)
  {
    if (sql == null)
      return null;
    sql = ORA_HASH.matcher(sql).replaceAll("ORA_HASH(CAST($1 AS VARCHAR2(4000)))");
    sql = Cells.rewrite(OuterJoin.rewrite(sql));
    Matcher d = DROP_PURGE.matcher(sql);
    if (d.matches())
      return d.group(1) + d.group(2);
    Matcher t = TASK_LOCK.matcher(sql);
    if (t.matches())
      return t.group(1) + "DMSYS.DM$TASK" + t.group(2) + "OWNER = CURRENT_USER AND " + t.group(3);
    if (!SELECT_UNIQUE.matcher(sql).find())
      return sql;
    StringBuilder out = new StringBuilder(sql.length());
    int i = 0;
    while (i < sql.length())
    {
      char ch = sql.charAt(i);
      if (ch == '\'' || ch == '"')
      {
        int end = sql.indexOf(ch, i + 1);
        end = end < 0 ? sql.length() : end + 1;
        out.append(sql, i, end);
        i = end;
        continue;
      }
      int next = nextQuote(sql, i);
      String plain = sql.substring(i, next);
      out.append(SELECT_UNIQUE.matcher(plain).replaceAll("SELECT$1DISTINCT"));
      i = next;
    }
    return out.toString();
  }

  private static int nextQuote(String sql, int from)
  {
    for (int i = from; i < sql.length(); i++)
      if (sql.charAt(i) == '\'' || sql.charAt(i) == '"')
        return i;
    return sql.length();
  }

  /** A small reader of call texts. */
  private static final class Scanner
  {
    static final Object MARKER = new Object();
    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
    private static final Pattern WORD = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*");

    private final String text;
    private int pos;

    Scanner(String text)
    {
      this.text = text;
    }

    void skipSpace()
    {
      while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
        pos++;
    }

    boolean atEnd()
    {
      return pos >= text.length();
    }

    char peek()
    {
      return atEnd() ? 0 : text.charAt(pos);
    }

    boolean eat(String token)
    {
      if (text.startsWith(token, pos))
      {
        pos += token.length();
        return true;
      }
      return false;
    }

    boolean eatWord(String word)
    {
      int end = pos + word.length();
      if (end <= text.length() && text.regionMatches(true, pos, word, 0, word.length())
          && (end == text.length() || !Character.isLetterOrDigit(text.charAt(end))
              && text.charAt(end) != '_'))
      {
        pos = end;
        return true;
      }
      return false;
    }

    String match(Pattern p)
    {
      Matcher m = p.matcher(text);
      m.region(pos, text.length());
      if (!m.lookingAt())
        return null;
      pos = m.end();
      return m.group();
    }

    /**
     * Reads one argument: a marker, a quoted string, a number, or one of the words NULL, TRUE,
     * FALSE, SYSDATE and SYSTIMESTAMP. Returns a one-element array holding the value (MARKER for
     * a marker), or null when none of these is found.
     */
    Object[] argument()
    {
      if (eat("?"))
        return new Object[] {MARKER};
      if (peek() == '\'')
      {
        StringBuilder b = new StringBuilder();
        pos++;
        while (pos < text.length())
        {
          char ch = text.charAt(pos++);
          if (ch == '\'')
          {
            if (peek() == '\'')
            {
              b.append('\'');
              pos++;
              continue;
            }
            return new Object[] {b.toString().isEmpty() ? null : b.toString()};
          }
          b.append(ch);
        }
        return null;
      }
      String num = match(NUMBER);
      if (num != null)
        return new Object[] {new BigDecimal(num)};
      String word = match(WORD);
      if (word == null)
        return null;
      switch (word.toUpperCase(Locale.ROOT))
      {
        case "NULL":
          return new Object[] {null};
        case "TRUE":
          return new Object[] {Boolean.TRUE};
        case "FALSE":
          return new Object[] {Boolean.FALSE};
        case "SYSDATE":
          // The JVM clock is read when the text is parsed and cut to whole seconds, as a DATE
          // holds. The real database reads its server's clock when the call runs.
          return new Object[] {new java.sql.Timestamp(System.currentTimeMillis() / 1000 * 1000)};
        case "SYSTIMESTAMP":
          // This has millisecond precision and no zone, whereas the real SYSTIMESTAMP carries
          // finer fractions and a zone offset.
          return new Object[] {new java.sql.Timestamp(System.currentTimeMillis())};
        default:
          return null;
      }
    }
  }
}
