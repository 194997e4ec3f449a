/*
 * Stand-in for the vendor's XML document class, written from this project's callers.
 * It wraps an empty org.w3c.dom.Document made by the JDK's javax.xml.parsers.
 */
package oracle.xml.parser.v2;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * A document built in memory, which makes the elements that go into it.
 */
public class XMLDocument extends XMLNode
{
  public XMLDocument()
  {
    super(newDocument());
  }

  /** A new element named name, owned by this document but not yet placed in it. */
  public XMLElement createElement(String name)
  {
    return new XMLElement(((Document) node).createElement(name));
  }

  private static Document newDocument()
  {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }
}
