/*
 * Stand-in for the vendor's collection type descriptor, written from this project's callers.
 */
package oracle.sql;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Names a collection type of the database, e.g. {@code DMSYS.NUMBER_ARRAY}.
 */
public class ArrayDescriptor implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String name;

  private ArrayDescriptor(String name)
  {
    this.name = name;
  }

  /**
   * Returns the descriptor of the named collection type. The connection is not consulted: the
   * type is checked when an array of it is bound.
   *
   * @throws SQLException if the name is null or blank
   */
  public static ArrayDescriptor createDescriptor(String name, Connection conn)
    throws SQLException
  {
    if (name == null || name.trim().isEmpty())
      throw new SQLException("no collection type name given");
    // The vendor's class looks the type up in the database and rejects an unknown name; this stub
    // accepts any non-blank name.
    return new ArrayDescriptor(name.trim());
  }

  /** Returns the collection type name. */
  public String getName()
  {
    return name;
  }
}
