/*
 * Stand-in for the vendor's XML element class, written from this project's callers.
 * It wraps an org.w3c.dom.Element of the JDK.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Element;

/**
 * An element of a document built in memory.
 */
public class XMLElement extends XMLNode
{
  XMLElement(Element element)
  {
    super(element);
  }

  /** Appends a text node holding text and returns it. */
  public XMLNode addText(String text)
  {
    return new XMLNode(node.appendChild(node.getOwnerDocument().createTextNode(text)));
  }
}
