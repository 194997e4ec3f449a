/*
 * Stand-in for the vendor's XML SQL query class, written from this project's callers.
 * It turns the rows of an open java.sql.ResultSet into ROWSET XML, one page at a time, and can
 * pass each page through an XSLT stylesheet (javax.xml.transform).
 */
package oracle.xml.sql.query;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import oracle.xml.sql.OracleXMLSQLNoRowsException;

/**
 * Each getXMLString call reads the next maxRows rows of the result set and writes them as
 * <pre>
 * &lt;?xml version = '1.0'?&gt;
 * &lt;ROWSET&gt;
 *    &lt;ROW num="1"&gt;
 *       &lt;COLUMN&gt;value&lt;/COLUMN&gt;
 *    &lt;/ROW&gt;
 * &lt;/ROWSET&gt;
 * </pre>
 * with a newline after the closing tag. A column whose label starts with '@' becomes an attribute
 * of its row, named by the rest of the label. A column whose value is a ResultSet (a nested cursor)
 * becomes an element holding one LABEL_ROW element per row. Null values are left out. The row
 * attribute "num" numbers the rows from 1 over the whole result set.
 */
public class OracleXMLQuery
{
  private static final String INDENT = "   ";

  private final ResultSet rows;
  private Templates stylesheet;
  private String rowIdAttrName = "num";
  private String rowsetTag = "ROWSET";
  private String rowTag = "ROW";
  private boolean raiseNoRowsException;
  private int maxRows = -1;
  private int rowCount;
  private boolean exhausted;

  /** A query over rows, an open result set; the connection is not needed for that. */
  public OracleXMLQuery(Connection conn, ResultSet rows)
  {
    this.rows = rows;
  }

  /** The stylesheet each page is transformed with (a null reader removes it). */
  public void setXSLT(Reader xslt, String baseURI) throws TransformerException
  {
    stylesheet = xslt == null ? null
        : TransformerFactory.newInstance().newTemplates(new StreamSource(xslt, baseURI));
  }

  /** The row-number attribute's name; null or "" leaves the attribute out. */
  public void setRowIdAttrName(String name)
  {
    rowIdAttrName = name;
  }

  public void setRowsetTag(String tag)
  {
    rowsetTag = tag;
  }

  public void setRowTag(String tag)
  {
    rowTag = tag;
  }

  /** Whether getXMLString throws OracleXMLSQLNoRowsException when no rows are left. */
  public void setRaiseNoRowsException(boolean raise)
  {
    raiseNoRowsException = raise;
  }

  /** The most rows one getXMLString call reads; a negative number means all that are left. */
  public void setMaxRows(int max)
  {
    maxRows = max;
  }

  /** The next page of rows as XML, transformed by the stylesheet if one is set. */
  public String getXMLString() throws SQLException, TransformerException
  {
    StringBuilder body = new StringBuilder();
    int fetched = 0;
    while ((maxRows < 0 || fetched < maxRows) && !exhausted) {
      if (!rows.next()) {
        exhausted = true;
        break;
      }
      fetched++;
      appendRow(body, rows, rowTag, ++rowCount, 1);
    }
    if (fetched == 0 && raiseNoRowsException)
      throw new OracleXMLSQLNoRowsException("No rows processed");

    StringBuilder xml = new StringBuilder("<?xml version = '1.0'?>\n<").append(rowsetTag);
    if (fetched == 0)
      xml.append("/>\n");
    else
      xml.append(">\n").append(body).append("</").append(rowsetTag).append(">\n");
    if (stylesheet == null)
      return xml.toString();
    StringWriter out = new StringWriter();
    stylesheet.newTransformer().transform(new StreamSource(new StringReader(xml.toString())),
                                          new StreamResult(out));
    return out.toString();
  }

  /** Closes the result set. */
  public void close() throws SQLException
  {
    rows.close();
  }

  /** Writes the current row of rs as a tag element at the given depth. */
  private void appendRow(StringBuilder out, ResultSet rs, String tag, int num, int depth)
    throws SQLException
  {
    String indent = INDENT.repeat(depth);
    out.append(indent).append('<').append(tag);
    if (rowIdAttrName != null && !rowIdAttrName.isEmpty())
      attribute(out, rowIdAttrName, String.valueOf(num));
    ResultSetMetaData meta = rs.getMetaData();
    StringBuilder children = new StringBuilder();
    for (int i = 1; i <= meta.getColumnCount(); i++) {
      String label = meta.getColumnLabel(i);
      Object value = rs.getObject(i);
      if (value == null)
        continue;
      if (label.startsWith("@")) {
        attribute(out, label.substring(1), text(value));
      } else if (value instanceof ResultSet) {
        appendCursor(children, (ResultSet) value, label, depth + 1);
      } else {
        children.append(indent).append(INDENT).append('<').append(label).append('>');
        escape(children, text(value), false);
        children.append("</").append(label).append(">\n");
      }
    }
    if (children.length() == 0)
      out.append("/>\n");
    else
      out.append(">\n").append(children).append(indent).append("</").append(tag).append(">\n");
  }

  /** Writes a nested cursor as a label element holding one label_ROW element per row. */
  private void appendCursor(StringBuilder out, ResultSet cursor, String label, int depth)
    throws SQLException
  {
    String indent = INDENT.repeat(depth);
    StringBuilder body = new StringBuilder();
    int num = 0;
    try {
      while (cursor.next())
        appendRow(body, cursor, label + "_ROW", ++num, depth + 1);
    } finally {
      cursor.close();
    }
    out.append(indent).append('<').append(label);
    if (num == 0)
      out.append("/>\n");
    else
      out.append(">\n").append(body).append(indent).append("</").append(label).append(">\n");
  }

  /** A value as text; numbers are written without trailing zeros and without exponent. */
  private static String text(Object value)
  {
    if (value instanceof BigDecimal) {
      BigDecimal d = (BigDecimal) value;
      return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }
    return value.toString();
  }

  private static void attribute(StringBuilder out, String name, String value)
  {
    out.append(' ').append(name).append("=\"");
    escape(out, value, true);
    out.append('"');
  }

  private static void escape(StringBuilder out, String s, boolean inAttribute)
  {
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append(inAttribute ? "&quot;" : "\""); break;
        default: out.append(c);
      }
    }
  }
}
