/*
 * Stand-in for the vendor's JDBC type codes, written from this project's callers.
 */
package oracle.jdbc;

import java.sql.Types;

/**
 * SQL type codes of the vendor's JDBC driver; the values equal those of java.sql.Types.
 */
public class OracleTypes
{
  /** A collection type. */
  public static final int ARRAY = Types.ARRAY;

  /** An object type. */
  public static final int STRUCT = Types.STRUCT;

  private OracleTypes()
  {
  }
}
