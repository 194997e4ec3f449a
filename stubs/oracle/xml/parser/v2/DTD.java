/*
 * Stand-in for the vendor's DTD class, written from this project's callers.
 * The project only takes it from DOMParser.getDoctype and hands it back to DOMParser.setDoctype.
 */
package oracle.xml.parser.v2;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.InputSource;

/**
 * An external DTD as text, with the root element name it was read for.
 */
public class DTD
{
  private static final String QUOTED = "(?:\"[^\"]*\"|'[^']*')";
  /** A DOCTYPE's start: its name, then its external id if it has one. */
  private static final Pattern DOCTYPE = Pattern.compile(
      "<!DOCTYPE\\s+([^\\s\\[>]+)(?:\\s+(?:SYSTEM\\s+" + QUOTED + "|PUBLIC\\s+" + QUOTED + "\\s+"
      + QUOTED + "))?");
  private static final Pattern XML_DECLARATION = Pattern.compile("^\\uFEFF?<\\?xml.*?\\?>",
                                                                 Pattern.DOTALL);

  private final String rootName;
  private final String text;

  DTD(String rootName, String text)
  {
    this.rootName = rootName;
    this.text = text;
  }

  /** The made-up system id under which documents refer to this DTD. */
  String systemId()
  {
    return "dtd:" + rootName;
  }

  /** The DTD text as a fresh parser input. */
  InputSource source()
  {
    InputSource source = new InputSource(new StringReader(text));
    source.setSystemId(systemId());
    return source;
  }

  /**
   * The document with this DTD as its external subset: a DOCTYPE's own external id is replaced
   * (its internal subset is kept), and a document without DOCTYPE gets one after its XML
   * declaration.
   */
  String applyTo(String document)
  {
    String external = " SYSTEM \"" + systemId() + "\"";
    Matcher m = DOCTYPE.matcher(document);
    if (m.find())
      return document.substring(0, m.start()) + "<!DOCTYPE " + m.group(1) + external
             + document.substring(m.end());
    m = XML_DECLARATION.matcher(document);
    int at = m.find() ? m.end() : 0;
    return document.substring(0, at) + "<!DOCTYPE " + rootName + external + ">"
           + document.substring(at);
  }
}
