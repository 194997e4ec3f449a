package oracle.dmt.odm.internal.data;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.sql.ROWID;

/**
 * Stores and restores the location of a cell (schema, table, column and ROWID of the row) that
 * model export and import tasks reference by id.
 * <p>
 * Store calls dm_sec.create_location_cell_access_data(schema, table, column, rowid), which
 * returns the id of a new DM_LOCATION_CELL_ACCESS_DATA row. Restore reads
 * <code>SELECT SCHEMA_NAME,TABLE_NAME,COLUMN_NAME,ROW_ID FROM DM_LOCATION_CELL_ACCESS_DATA
 * WHERE ID = ?</code>, so the row keeps the four values under these column names.
 */
public class ODMLocationCellAccessDataUtils extends MiningObject
{
  static final long serialVersionUID = -6671926604312538170L;

  /**
   * Stores a cell location.
   * @param conn database connection; the caller commits
   * @param lcad the cell location
   * @return id of the stored location
   * @exception InvalidArgumentException if lcad is null
   * @exception ODMException internal error
   * @exception SQLException database error
   */
  public int storeLocationCellAccessData(Connection conn, LocationCellAccessData lcad)
    throws SQLException, ODMException
  {
    // Checked before any getter is called, so a null location fails with error 41001 naming "lcad"
    // instead of a NullPointerException.
    if (lcad == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"lcad"});

    // The four values are bound to the four argument placeholders of the call in this order
    // (schema, table, column, ROWID), matching the types listed in getArgs.
    Integer id = (Integer) execFunction(conn,
                                        new create_location_cell_access_data(),
                                        new Object[] {lcad.getSchema(),
                                                      lcad.getObjectName(),
                                                      lcad.getColumnName(),
                                                      lcad.getRowID()});
    return id.intValue();
  }

  /**
   * Restores a cell location stored by storeLocationCellAccessData.
   * @param conn database connection
   * @param id id returned by storeLocationCellAccessData
   * @return the cell location
   * @exception InvalidArgumentException if id is null
   * @exception ODMException if no location with that id is stored
   * @exception SQLException database error
   */
  public static LocationCellAccessData restoreLocationCellAccessData(Connection conn, Integer id)
    throws SQLException, ODMException
  {
    if (id == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"id"});

    // The single filter value is the id, bound to the one filter name "ID"; the row comes back
    // keyed by column name.
    Hashtable row = selectFunction(conn,
                                   select_location_cell.tableName,
                                   select_location_cell.columnNames,
                                   select_location_cell.columnTypes,
                                   select_location_cell.filterNames,
                                   "", "", "",
                                   new Object[] {id});
    // SCHEMA_NAME may be null, but table, column and ROWID are required. A missing row and an
    // incomplete row both fail with error 41004.
    if (row == null || row.get("TABLE_NAME") == null || row.get("COLUMN_NAME") == null
        || row.get("ROW_ID") == null)
      throw new ODMException(Integer.parseInt("41004"),
                             new String[]{"LocationCellAccessData " + id});

    // The constructor takes the table name before the schema, unlike the order used when storing.
    return new LocationCellAccessData((String) row.get("TABLE_NAME"),
                                      (String) row.get("SCHEMA_NAME"),
                                      (String) row.get("COLUMN_NAME"),
                                      (ROWID) row.get("ROW_ID"));
  }

  /**
   * Column, type, filter and table names of the stored cell location.
   */
  interface select_location_cell
  {
    /**
     * columnNames and columnTypes are parallel arrays, so entry i of one describes entry i of the
     * other.
     */
    String[] columnNames = {"SCHEMA_NAME", "TABLE_NAME", "COLUMN_NAME", "ROW_ID"};
    String[] columnTypes = {"VARCHAR2", "VARCHAR2", "VARCHAR2", "ROWID"};
    String[] filterNames = {"ID"};
    String tableName = "LOCATION_CELL_ACCESS_DATA";
  }

  /**
   * Returns the id of the new location row; the arguments are schema, table, column and ROWID.
   */
  class create_location_cell_access_data implements PlsqlFunctionDescription
  {
    public String getName()
    {
      // The first placeholder receives the function result; the other four take the arguments in
      // getArgs order.
      return "{ ?=call dm_sec.create_location_cell_access_data(?,?,?,?) }";
    }

    public String[] getArgs()
    {
      return new String[] { "VARCHAR2", "VARCHAR2", "VARCHAR2", "ROWID" };
    }

    public int getReturnType()
    {
      // storeLocationCellAccessData casts the returned value to Integer.
      return 1;
    }
  }
}
