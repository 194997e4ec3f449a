/*
 * Stand-in for the vendor's character large object class, written from this project's callers.
 * The content is held in memory, so readers work after the cursor that produced the CLOB is
 * closed. Text written through getCharacterOutputStream() reaches the row through the
 * WriteBack hook, which the database sets on the CLOBs it hands out.
 */
package oracle.sql;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.SQLException;

/**
 * A character large object, held as an in-memory character buffer.
 */
public class CLOB extends Datum
{
  private static final long serialVersionUID = 1L;

  /**
   * Carries a CLOB's content back to the row it came from. The database sets one on a CLOB it
   * hands out; it is called each time a writer from getCharacterOutputStream() is closed.
   */
  @FunctionalInterface
  public interface WriteBack
  {
    /** Stores the CLOB's current content (see {@link CLOB#stringValue()}) in its row. */
    void write(CLOB clob) throws SQLException;
  }

  private final StringBuilder content;
  private transient WriteBack writeBack;

  /** Creates a CLOB holding the given text (null gives an empty CLOB). */
  public CLOB(String content)
  {
    this.content = new StringBuilder(content == null ? "" : content);
  }

  /** Sets the hook that stores the content when a writer is closed; null removes it. */
  public synchronized void setWriteBack(WriteBack writeBack)
  {
    this.writeBack = writeBack;
  }

  /** Returns the current content. */
  public synchronized String stringValue()
  {
    return content.toString();
  }

  /** Returns a reader over the content as it is now. */
  public Reader getCharacterStream() throws SQLException
  {
    return new StringReader(stringValue());
  }

  /**
   * Returns a writer that overwrites the content from its start, growing it as needed. Closing
   * the writer calls the WriteBack hook, if one is set; its SQLException comes out of close()
   * as the cause of an IOException.
   */
  public Writer getCharacterOutputStream() throws SQLException
  {
    return new Writer()
    {
      private int pos;
      private boolean closed;

      @Override
      public void write(char[] cbuf, int off, int len) throws IOException
      {
        synchronized (CLOB.this)
        {
          if (closed)
            throw new IOException("CLOB writer is closed");
          content.replace(pos, Math.min(pos + len, content.length()),
                          new String(cbuf, off, len));
          pos += len;
        }
      }

      @Override
      public void flush() throws IOException
      {
        synchronized (CLOB.this)
        {
          // Unlike the vendor's writer, where flush sends buffered text to the database, flush
          // here stores nothing; only close runs the WriteBack hook.
          if (closed)
            throw new IOException("CLOB writer is closed");
        }
      }

      @Override
      public void close() throws IOException
      {
        WriteBack hook;
        synchronized (CLOB.this)
        {
          if (closed)
            return;
          closed = true;
          hook = writeBack;
        }
        if (hook != null)
        {
          try
          {
            hook.write(CLOB.this);
          }
          catch (SQLException e)
          {
            throw new IOException("cannot store the CLOB in its row", e);
          }
        }
      }
    };
  }
}
