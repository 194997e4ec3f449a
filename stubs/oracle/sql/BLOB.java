/*
 * Stand-in for the vendor's binary large object class, written from this project's callers.
 * The content is held in memory; a statement that binds the BLOB carries the content to the row.
 */
package oracle.sql;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * A binary large object, held as an in-memory byte buffer. Positions are 1-based.
 */
public class BLOB extends Datum
{
  private static final long serialVersionUID = 1L;

  private byte[] content;

  /** Creates a BLOB holding a copy of the given bytes (null gives an empty BLOB). */
  public BLOB(byte[] content)
  {
    this.content = content == null ? new byte[0] : content.clone();
  }

  /**
   * Writes bytes starting at a 1-based position, overwriting what is there and growing the
   * BLOB as needed (a gap past the end is filled with zeros).
   *
   * @return the number of bytes written
   */
  public synchronized int putBytes(long pos, byte[] bytes) throws SQLException
  {
    if (pos < 1 || pos - 1 + bytes.length > Integer.MAX_VALUE)
      throw new SQLException("invalid BLOB position " + pos);
    int from = (int) (pos - 1);
    int end = from + bytes.length;
    if (end > content.length)
      content = Arrays.copyOf(content, end);
    System.arraycopy(bytes, 0, content, from, bytes.length);
    return bytes.length;
  }

  /**
   * Returns up to length bytes starting at a 1-based position; fewer when the BLOB ends first.
   */
  public synchronized byte[] getBytes(long pos, int length) throws SQLException
  {
    if (pos < 1 || pos - 1 > content.length || length < 0)
      throw new SQLException("invalid BLOB range: position " + pos + ", length " + length);
    int from = (int) (pos - 1);
    return Arrays.copyOfRange(content, from, from + Math.min(length, content.length - from));
  }

  /** Returns the length in bytes. */
  public synchronized long length()
  {
    return content.length;
  }

  /** Returns a copy of the whole content. */
  @Override
  public synchronized byte[] getBytes()
  {
    return content.clone();
  }
}
