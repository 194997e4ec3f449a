/*
 * Part of the stand-in database (not the vendor's): XMLType and CLOB cells, the ROWID
 * pseudo-column and cursor expressions, written from the project's PMML export and import
 * (PMMLModelExport, PMMLModelImport, PMMLNBModelImport, PMMLARModelExport, DMSModelImportTask).
 */
package dmsys;

import java.io.StringReader;
import java.math.BigDecimal;
import java.io.StringWriter;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import oracle.sql.CLOB;

import org.h2.tools.SimpleResultSet;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * An XMLType column is a CLOB column holding the document's text. Its SQL forms become calls
 * of the functions below (H2 aliases in DMSYS): {@code x.existsNode(p)} and
 * {@code existsNode(x, p)} give 1 when the XPath p selects a node of the document, else 0;
 * {@code x.extract(p)} gives the selected nodes as text (NULL when there are none);
 * {@code x.getClobVal()} is the text itself; {@code XMLType(t)} and
 * {@code sys.XMLType.createXML(t)} check that t is well-formed; in CREATE and ALTER TABLE the
 * type XMLTYPE is CLOB. ROWID is H2's _ROWID_ (selected, its label is ROWID). A
 * {@code CURSOR(SELECT ...)} in a select list gives, for each row, a result set of the
 * subquery's rows under its column labels. EMPTY_CLOB() and TO_NUMBER(text), which H2 lacks,
 * are served here too.
 *
 * <p>A CLOB read from a row selected FOR UPDATE of one table writes its text back to that row
 * when its writer is closed, for which such a select carries the row's _ROWID_ after its own
 * columns.
 */
public final class Cells
{
  private Cells()
  {
  }

  private static final String IDENT = "(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")";
  private static final Pattern XML_TYPE = Pattern.compile(
    "(?i)(?<![.\\w$#])(?:SYS\\s*\\.\\s*)?XMLTYPE\\b(\\s*\\.\\s*CREATEXML\\b)?(\\s*\\()?");
  private static final Pattern METHOD = Pattern.compile(
    "(?i)(" + IDENT + "(?:\\s*\\.\\s*" + IDENT + ")*)\\s*\\.\\s*(EXISTSNODE|EXTRACT)\\s*\\(");
  private static final Pattern CLOB_VAL =
    Pattern.compile("(?i)\\s*\\.\\s*GETCLOBVAL\\s*\\(\\s*\\)");
  private static final Pattern ROWID = Pattern.compile("(?i)(?<![\\w$#\"])ROWID\\b");
  private static final Pattern ROWID_ITEM = Pattern.compile(
    "(?i)(?:\\bSELECT\\s+|,\\s*)(?:" + IDENT + "\\s*\\.\\s*)?ROWID(?=\\s*(?:,|\\bFROM\\b))");
  private static final Pattern CURSOR =
    Pattern.compile("(?i)(?<![\\w$#.])CURSOR\\s*\\(\\s*SELECT\\b");
  private static final Pattern DDL = Pattern.compile("(?is)\\s*(CREATE|ALTER)\\s+TABLE\\b.*");
  private static final Pattern HINT =
    Pattern.compile("(?i)ROWID|XMLTYPE|EXISTSNODE|EXTRACT|GETCLOBVAL|CURSOR");

  /** Rewrites the forms above; other text is left as it is. */
  static String rewrite(String sql)
  {
    if (sql == null || !HINT.matcher(sql).find())
      return sql;
    boolean ddl = DDL.matcher(sql).matches();
    sql = replace(sql, XML_TYPE, m -> m.group(2) != null ? "DMSYS.XMLTYPE_CREATEXML("
                  : m.group(1) != null || !ddl ? m.group() : "CLOB");
    sql = replace(sql, METHOD, m -> "DMSYS." + (m.group(2).equalsIgnoreCase("EXTRACT")
                                                ? "XML_EXTRACT(" : "EXISTSNODE(")
                                    + m.group(1) + ", ");
    sql = replace(sql, CLOB_VAL, m -> "");
    sql = replace(sql, flat(sql), ROWID_ITEM, m -> m.group() + " AS \"ROWID\"");
    // A selected ROWID thus yields H2's _ROWID_, a number, where Oracle gives a ROWID value.
    sql = replace(sql, ROWID, m -> "_ROWID_");
    return cursors(sql);
  }

  /** Rewrites the cursor expressions of text whose other forms are rewritten already. */
  private static String cursors(String sql)
  {
    Matcher m = CURSOR.matcher(mask(sql));
    if (!m.find())
      return sql;
    int open = sql.indexOf('(', m.start());
    int close = close(mask(sql), open);
    return sql.substring(0, m.start()) + cursor(sql.substring(open + 1, close))
           + cursors(sql.substring(close + 1));
  }

  /** The text with the contents of its quoted literals masked, so patterns only see code. */
  static String mask(String sql)
  {
    char[] c = sql.toCharArray();
    boolean quoted = false;
    for (int i = 0; i < c.length; i++)
    {
      if (c[i] == '\'')
        quoted = !quoted;
      else if (quoted)
        c[i] = '_';
    }
    return new String(c);
  }

  /** The index of the parenthesis that closes the one at open (masked text). */
  static int close(String masked, int open)
  {
    int depth = 0;
    for (int i = open; i < masked.length(); i++)
    {
      char ch = masked.charAt(i);
      if (ch == '(')
        depth++;
      else if (ch == ')' && --depth == 0)
        return i;
    }
    return masked.length() - 1;
  }

  private static String replace(String sql, Pattern p, Function<Matcher, String> to)
  {
    return replace(sql, mask(sql), p, to);
  }

  /** Replaces the matches of p found in a masked view of the text (see mask and flat). */
  private static String replace(String sql, String view, Pattern p, Function<Matcher, String> to)
  {
    Matcher m = p.matcher(view);
    StringBuilder out = new StringBuilder();
    int at = 0;
    while (m.find())
    {
      Matcher o = p.matcher(sql);
      o.find(m.start());
      out.append(sql, at, m.start()).append(to.apply(o));
      at = m.end();
    }
    return out.append(sql.substring(at)).toString();
  }

  /**
   * A cursor expression, SELECT items FROM rest: the array of its rows, each a ROW of the
   * items' values, handed with the items' labels to CURSOR_ROWS.
   */
  private static String cursor(String query)
  {
    String masked = flat(query);
    Matcher from = Pattern.compile("(?i)\\bFROM\\b").matcher(masked);
    int select = masked.toUpperCase(Locale.ROOT).indexOf("SELECT") + "SELECT".length();
    if (!from.find())
      return "CURSOR(" + query + ")";
    List<String> labels = new ArrayList<>();
    List<String> values = new ArrayList<>();
    int at = select;
    String list = masked.substring(0, from.start());
    for (int comma = list.indexOf(',', at); at < list.length();
         comma = list.indexOf(',', at))
    {
      int end = comma < 0 ? list.length() : comma;
      item(query.substring(at, end).trim(), labels, values);
      at = end + 1;
    }
    StringBuilder names = new StringBuilder();
    for (String l : labels)
      names.append(names.length() == 0 ? "" : ", ").append('\'').append(l.replace("'", "''"))
           .append('\'');
    return "DMSYS.CURSOR_ROWS(ARRAY[" + names + "], ARRAY(SELECT ROW(" + String.join(", ", values)
           + ") " + cursors(query.substring(from.start())) + "))";
  }

  private static final Pattern ALIASED = Pattern.compile(
    "(?is)(.*?[\\w$#\")\\]'])(?:\\s+AS)?\\s+(" + IDENT + ")");
  private static final Pattern COLUMN =
    Pattern.compile("(?:" + IDENT + "\\s*\\.\\s*)*(" + IDENT + ")");

  /** One select item: its value expression and its label. */
  private static void item(String item, List<String> labels, List<String> values)
  {
    Matcher a = ALIASED.matcher(item);
    Matcher c = COLUMN.matcher(item);
    String label;
    if (c.matches())
    {
      values.add(item);
      label = c.group(1);
    }
    else if (a.matches() && !a.group(2).equalsIgnoreCase("END"))
    {
      values.add(a.group(1));
      label = a.group(2);
    }
    else
    {
      values.add(item);
      label = item;
    }
    labels.add(label.startsWith("\"") ? label.substring(1, label.length() - 1)
               : label.toUpperCase(Locale.ROOT));
  }

  /** The text with literals and the contents of nested parentheses masked. */
  static String flat(String sql)
  {
    char[] c = mask(sql).toCharArray();
    int depth = 0;
    for (int i = 0; i < c.length; i++)
    {
      char ch = c[i];
      if (ch == ')')
        depth--;
      if (depth > 0)
        c[i] = '_';
      if (ch == '(')
        depth++;
    }
    return new String(c);
  }

  // ---- FOR UPDATE rows and their CLOBs -----------------------------------------------------

  private static final Pattern UPDATE = Pattern.compile("(?i)\\bFOR\\s+UPDATE\\b");
  private static final Pattern FOR_UPDATE = Pattern.compile(
    "(?is)(\\s*SELECT\\s+.+?)(\\s+FROM\\s+(" + IDENT + "(?:\\s*\\.\\s*" + IDENT + ")?)"
    + "(?:\\s+(?!WHERE\\b|FOR\\b)[A-Za-z][A-Za-z0-9_$#]*)?(?:\\s+WHERE\\s.+?)?"
    + "\\s+FOR\\s+UPDATE\\b.*)");

  /**
   * A SELECT ... FOR UPDATE of one table (not a view) with the row's _ROWID_ added as its last
   * column; other text as it is.
   */
  static String forUpdate(Connection h2, String sql) throws SQLException
  {
    if (sql == null || !UPDATE.matcher(sql).find())
      return sql;
    Matcher m = FOR_UPDATE.matcher(sql);
    if (!m.matches() || flat(m.group(1)).toUpperCase(Locale.ROOT).contains(" FROM "))
      return sql;
    String[] name = m.group(3).split("\\s*\\.\\s*");
    String table = unquote(name[name.length - 1]);
    String schema = name.length > 1 ? unquote(name[0]) : null;
    try (PreparedStatement p = h2.prepareStatement(
           "SELECT TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ? AND "
           + "TABLE_SCHEMA IN (?, 'DMSYS') ORDER BY CASE TABLE_SCHEMA WHEN ? THEN 0 ELSE 1 END"))
    {
      String own = schema != null ? schema : h2.getSchema();
      p.setString(1, table);
      p.setString(2, own);
      p.setString(3, own);
      try (ResultSet rs = p.executeQuery())
      {
        if (!rs.next() || !"BASE TABLE".equals(rs.getString(1)))
          return sql;
      }
    }
    // The result set then has one column more than the query lists, unlike Oracle, whose SELECT
    // ... FOR UPDATE returns just the listed columns; clob depends on that last column.
    return m.group(1) + ", _ROWID_" + m.group(2);
  }

  private static String unquote(String name)
  {
    return name.startsWith("\"") ? name.substring(1, name.length() - 1)
      : name.toUpperCase(Locale.ROOT);
  }

  /**
   * The CLOB of a column of the current row. When the row carries its _ROWID_ (a row selected
   * FOR UPDATE), text written to the CLOB is stored in that row when the writer is closed.
   */
  static CLOB clob(ResultSet rs, Object column, String text) throws SQLException
  {
    CLOB clob = new CLOB(text);
    int col = column instanceof String ? rs.findColumn((String) column) : (Integer) column;
    ResultSetMetaData md = rs.getMetaData();
    int last = md.getColumnCount();
    String table = md.getTableName(col);
    // Outside such a row the CLOB still takes writes and only keeps them in itself, whereas Oracle
    // refuses to write a LOB whose row is not locked.
    if (!"_ROWID_".equalsIgnoreCase(md.getColumnLabel(last)) || table == null || table.isEmpty())
      return clob;
    Object rowid = rs.getObject(last);
    Connection h2 = rs.getStatement().getConnection();
    String update = "UPDATE \"" + md.getSchemaName(col) + "\".\"" + table + "\" SET \""
                    + md.getColumnName(col) + "\" = ? WHERE _ROWID_ = ?";
    clob.setWriteBack(c ->
    {
      try (PreparedStatement p = h2.prepareStatement(update))
      {
        p.setString(1, c.stringValue());
        p.setObject(2, rowid);
        p.executeUpdate();
      }
    });
    return clob;
  }

  // ---- functions (H2 aliases in DMSYS) -----------------------------------------------------

  /** TO_NUMBER(text): the number a text spells. */
  public static BigDecimal toNumber(String text) throws SQLException
  {
    try
    {
      return text == null ? null : new BigDecimal(text.trim());
    }
    catch (NumberFormatException e)
    {
      throw new SQLException("ORA-01722: invalid number", "22018", 1722);
    }
  }

  /** EMPTY_CLOB(): a CLOB of no characters, not NULL. */
  public static Clob emptyClob(Connection conn) throws SQLException
  {
    return conn.createClob();
  }

  /** XMLTYPE_CREATEXML(text): the text, once it is known to be a well-formed document. */
  public static Clob createXml(Connection conn, String text) throws SQLException
  {
    if (text == null)
      return null;
    parse(text);
    return clob(conn, text);
  }

  /** EXISTSNODE(document, xpath): 1 when the XPath selects a node, else 0. */
  public static Integer existsNode(String doc, String xpath) throws SQLException
  {
    return doc == null ? null : select(doc, xpath).getLength() > 0 ? 1 : 0;
  }

  /** XML_EXTRACT(document, xpath): the selected nodes as text, or NULL when there is none. */
  public static Clob xmlExtract(Connection conn, String doc, String xpath) throws SQLException
  {
    if (doc == null)
      return null;
    NodeList nodes = select(doc, xpath);
    if (nodes.getLength() == 0)
      return null;
    StringWriter out = new StringWriter();
    try
    {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      for (int i = 0; i < nodes.getLength(); i++)
      {
        Node n = nodes.item(i);
        t.transform(new DOMSource(n instanceof Document ? ((Document) n).getDocumentElement()
                                  : n), new StreamResult(out));
      }
    }
    catch (javax.xml.transform.TransformerException e)
    {
      throw new SQLException("ORA-19202: Error occurred in XML processing: " + e.getMessage(),
                             "65000", 19202, e);
    }
    return clob(conn, out.toString());
  }

  /**
   * CURSOR_ROWS(labels, rows): the rows (each a ROW value) as a result set with the labels as
   * its column labels.
   */
  public static Object cursorRows(String[] labels, ResultSet[] rows) throws SQLException
  {
    SimpleResultSet rs = new SimpleResultSet();
    for (String l : labels)
      rs.addColumn(l, Types.JAVA_OBJECT, 0, 0);
    for (ResultSet r : rows)
    {
      r.next();
      Object[] v = new Object[labels.length];
      for (int k = 0; k < v.length; k++)
        v[k] = r.getObject(k + 1);
      rs.addRow(v);
    }
    CachedRowSet cached = RowSetProvider.newFactory().createCachedRowSet();
    cached.populate(rs);
    return cached;
  }

  private static Clob clob(Connection conn, String text) throws SQLException
  {
    Clob c = conn.createClob();
    c.setString(1, text);
    return c;
  }

  private static Document parse(String text) throws SQLException
  {
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return f.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
    }
    catch (Exception e)
    {
      throw new SQLException("ORA-31011: XML parsing failed: " + e.getMessage(), "65000",
                             31011, e);
    }
  }

  private static NodeList select(String doc, String xpath) throws SQLException
  {
    Document d = parse(doc);
    try
    {
      return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, d,
                                                                        XPathConstants.NODESET);
    }
    catch (javax.xml.xpath.XPathExpressionException e)
    {
      throw new SQLException("ORA-31013: Invalid XPATH expression: " + xpath, "65000", 31013,
                             e);
    }
  }
}
