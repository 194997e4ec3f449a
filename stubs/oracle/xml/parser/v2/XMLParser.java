/*
 * Stand-in for the vendor's XML parser base class, written from this project's callers.
 * The parsing itself is handed to the JDK's javax.xml.parsers; the project reads the result only
 * through org.w3c.dom.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses without validating unless setValidationMode(true) was called. Whitespace-only text nodes
 * are kept unless setPreserveWhitespace(false) was called. A DTD given to DOMParser.setDoctype
 * serves as the external subset of every later document: it replaces the external DTD a document
 * names, and is added to a document that names none, so its entities and attribute defaults apply.
 */
public abstract class XMLParser
{
  private boolean preserveWhitespace = true;
  private boolean validating;
  /** The DTD set by DOMParser.setDoctype, or null. */
  DTD doctype;
  /** The document of the last parse, or null. */
  Document document;

  /** Whether whitespace-only text nodes stay in the parsed document (true by default). */
  public void setPreserveWhitespace(boolean preserve)
  {
    preserveWhitespace = preserve;
  }

  /** Whether later documents are validated against their DTD (false by default). */
  public void setValidationMode(boolean validate)
  {
    validating = validate;
  }

  /** Parses a whole document; DOMParser.getDocument returns it afterwards. */
  public void parse(Reader reader) throws IOException, SAXException
  {
    document = null;
    Document doc = parseText(read(reader));
    if (!preserveWhitespace)
      dropWhitespace(doc);
    document = doc;
  }

  /**
   * Parses text, validating if so set, with the set DTD as its external subset; errors are
   * thrown.
   */
  Document parseText(String text) throws IOException, SAXException
  {
    DocumentBuilder builder;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(validating);
      builder = factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
    builder.setErrorHandler(new ErrorHandler() {
      public void warning(SAXParseException e) { }
      public void error(SAXParseException e) throws SAXException { throw e; }
      public void fatalError(SAXParseException e) throws SAXException { throw e; }
    });
    final DTD dtd = doctype;
    if (dtd != null) {
      text = dtd.applyTo(text);
      builder.setEntityResolver((publicId, systemId) ->
          dtd.systemId().equals(systemId) ? dtd.source() : null);
    }
    return builder.parse(new InputSource(new StringReader(text)));
  }

  static String read(Reader reader) throws IOException
  {
    StringWriter text = new StringWriter();
    reader.transferTo(text);
    return text.toString();
  }

  private static boolean isXMLWhitespace(String text)
  {
    return text.chars().allMatch(c -> c == ' ' || c == '\t' || c == '\n' || c == '\r');
  }

  private static void dropWhitespace(Node node)
  {
    Node child = node.getFirstChild();
    while (child != null) {
      Node next = child.getNextSibling();
      if (child.getNodeType() == Node.TEXT_NODE && isXMLWhitespace(child.getNodeValue()))
        node.removeChild(child);
      else
        dropWhitespace(child);
      child = next;
    }
  }
}
