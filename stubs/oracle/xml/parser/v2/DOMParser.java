/*
 * Stand-in for the vendor's DOM parser, written from this project's callers.
 * The parsed document is the JDK's own org.w3c.dom.Document (javax.xml.parsers).
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.Reader;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * A parser that keeps the parsed document, and can read a stand-alone DTD to parse later
 * documents with.
 */
public class DOMParser extends XMLParser
{
  private DTD parsedDtd;

  public DOMParser()
  {
  }

  /** The document of the last parse, or null if there was none or it failed. */
  public Document getDocument()
  {
    return document;
  }

  /**
   * Reads a stand-alone external DTD for documents whose root element is rootName. The DTD is
   * checked by parsing an empty rootName element with it; an error in the DTD is thrown.
   */
  public void parseDTD(Reader reader, String rootName) throws IOException, SAXException
  {
    DTD dtd = new DTD(rootName, read(reader));
    DTD saved = doctype;
    doctype = dtd;
    try {
      parseText("<" + rootName + "/>");
    } finally {
      doctype = saved;
    }
    parsedDtd = dtd;
  }

  /** The DTD read by the last parseDTD, or null. */
  public DTD getDoctype()
  {
    return parsedDtd;
  }

  /** The DTD to parse later documents with (null for none). */
  public void setDoctype(DTD dtd)
  {
    doctype = dtd;
  }
}
