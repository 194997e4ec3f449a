/*
 * Keeps one process-wide registry mapping table names to their cached TableInfo objects, shared by
 * all callers through static methods that lock the map.
 */
package oracle.dmt.odm.internal;

import java.util.Hashtable;

public class TableInfoManager
{

    //table info table
    // synchronized method will be used to access it
    //table name -> TableInfo
    static private Hashtable tables = new  Hashtable();

    public static final String ODM_MINING_FUNCTION_SETTINGS  = "ODM_MINING_FUNCTION_SETTINGS";
    public static final String ODM_MINING_MODEL              = "ODM_MINING_MODEL";
    public static final String ODM_MINING_TASK               = "ODM_MINING_TASK";

    public static TableInfo getTableInfo(String tableName)
    {
        // An empty registry returns null at once without locking; an unknown name also yields
        // null.
        if(true == tables.isEmpty()) return null;
        synchronized (tables)
        {
            return ((TableInfo) tables.get(tableName));
        }
    }

    public static void setTableInfo(String tableName, TableInfo tableInfo)
    {
        synchronized(tables)
        {
            // Passing null removes the entry for that name instead of storing it.
            if(tableInfo == null)
                tables.remove(tableName);
            else
                tables.put(tableName, tableInfo);
        }
    }

}
