package oracle.dmt.odm.internal.data;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;

/**
 * Restores the physical data specifications that tasks and models reference by id in the
 * repository. The specification itself reads its DM_PHYSICAL_DATA row and attribute rows.
 */
public class ODMPhysicalDataSpecification
{
  /**
   * Restores a physical data specification by its repository id.
   * @param conn database connection
   * @param id id of the stored specification, as kept in task arguments and in the input data
   *        reference of a model
   * @return the specification, transactional or non-transactional as stored
   * @exception InvalidArgumentException if an argument is null
   * @exception MiningObjectException if no specification with that id is stored
   * @exception ODMException internal error
   * @exception SQLException database error
   */
  public static PhysicalDataSpecification restoreFromSchemaInternal(Connection conn, Integer id)
    throws InvalidArgumentException, MiningObjectException, ODMException, SQLException
  {
    // Both checks run before any database access, so a null argument fails with 41001 naming it.
    if (conn == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"conn"});
    if (id == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"id"});
    // The stored row decides whether a transactional or a non-transactional specification is
    // returned.
    return PhysicalDataSpecification.restoreInternal(conn, id);
  }
}
