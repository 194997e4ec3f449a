/*
 * Part of the stand-in database (not the vendor's): the package DMSYS.ODM_MODEL_UTIL, written
 * from the project's callers.
 */
package dmsys;

import java.sql.SQLException;

/**
 * The checks the project makes before mining: each returns normally when the database has its
 * mining component installed, and raises an error when it has not.
 */
public final class ODM_MODEL_UTIL
{
  private ODM_MODEL_UTIL()
  {
  }

  /** DM_ENABLED_CHECK: the mining component is installed. */
  public static void dm_enabled_check(Call c) throws SQLException
  {
    c.args(0);
    check(c);
  }

  /**
   * DM_OR_DMSE_ENABLED_CHECK: the mining component (in either of its editions; this database
   * has the one) is installed.
   */
  public static void dm_or_dmse_enabled_check(Call c) throws SQLException
  {
    c.args(0);
    check(c);
  }

  private static void check(Call c) throws SQLException
  {
    if (!c.session().database.miningInstalled(c.db()))
      throw c.error(439, "feature not enabled: Data Mining");
  }
}
