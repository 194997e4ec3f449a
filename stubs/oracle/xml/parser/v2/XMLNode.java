/*
 * Stand-in for the vendor's XML node class, written from this project's callers.
 * It wraps a node of the JDK's org.w3c.dom and prints it with javax.xml.transform.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.PrintWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * A node of a document built in memory.
 */
public class XMLNode
{
  final Node node;

  XMLNode(Node node)
  {
    this.node = node;
  }

  /**
   * Writes the node as XML without a declaration: a text node comes out as its text with '&amp;',
   * '&lt;' and '&gt;' escaped.
   */
  public void print(PrintWriter out) throws IOException
  {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      t.transform(new DOMSource(node), new StreamResult(out));
    } catch (TransformerException e) {
      throw new IOException(e);
    }
    out.flush();
  }
}
