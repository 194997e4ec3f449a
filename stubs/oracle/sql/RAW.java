/*
 * Stand-in for the vendor's RAW value class, written from this project's callers.
 */
package oracle.sql;

/**
 * A RAW value: bytes the database stores without interpreting them.
 */
public class RAW extends Datum
{
  private static final long serialVersionUID = 1L;

  private final byte[] bytes;

  /** Creates a RAW holding a copy of the given bytes (null for SQL NULL). */
  public RAW(byte[] bytes)
  {
    this.bytes = bytes == null ? null : bytes.clone();
  }

  /** Returns a copy of the bytes, or null. */
  @Override
  public byte[] getBytes()
  {
    return bytes == null ? null : bytes.clone();
  }
}
