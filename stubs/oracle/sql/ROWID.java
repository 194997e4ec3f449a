/*
 * Stand-in for the vendor's row address class, written from this project's callers.
 */
package oracle.sql;

import java.nio.charset.StandardCharsets;
import java.sql.RowId;
import java.util.Arrays;

/**
 * An opaque row address, kept as bytes. Two ROWIDs with the same bytes are equal.
 */
public class ROWID extends Datum implements RowId
{
  private static final long serialVersionUID = 1L;

  private final byte[] bytes;

  /** Creates a row address from a copy of the given bytes (null for SQL NULL). */
  public ROWID(byte[] bytes)
  {
    this.bytes = bytes == null ? null : bytes.clone();
  }

  /** Returns a copy of the bytes, or null. */
  @Override
  public byte[] getBytes()
  {
    return bytes == null ? null : bytes.clone();
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof ROWID && Arrays.equals(bytes, ((ROWID) o).bytes);
  }

  @Override
  public int hashCode()
  {
    return Arrays.hashCode(bytes);
  }

  /** Returns the bytes read as text, the usual form of a row address. */
  @Override
  public String toString()
  {
    return bytes == null ? "null" : new String(bytes, StandardCharsets.ISO_8859_1);
  }
}
