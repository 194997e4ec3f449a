/*
 * Holds the metadata cached for one database table: its name, a map from column name to SQL type
 * code, the ordered column names, and the primary key column's name and index. Setters store fresh
 * String copies and ignore null input, keeping any earlier value. Instance methods lock the
 * object, while the type map is locked on the map itself.
 */
package oracle.dmt.odm.internal;

import java.util.Hashtable;

public class TableInfo
{//Private Data

    private boolean bInitialized = false;
    private String tableName = null;
    private Hashtable tableTypes = null;
    private String[] columnNames = null;
    private String primaryKeyColumnName = null;
    private int primaryKeyColumnID = -1;

    public void setSQLType(String name, int nType)
    {
        if(name == null)
            return;

        // The type map is created on the first call, and setting a name again replaces its earlier
        // type.
        if(tableTypes==null)
            tableTypes=new Hashtable();

        synchronized(tableTypes)
        {
            tableTypes.put(new String(name), new Integer(nType));
        }
    }

    public int getSQLType(String name)
    {
        // Before any type is set, every name yields 0, the same as an unknown name.
        if(tableTypes==null)
            return 0;

        synchronized(tableTypes)
        {
            // An unknown name makes get return null, in which case 0 is returned.
            Integer type = (Integer)tableTypes.get(name);
            return type == null ? 0 : type.intValue();
        }
    }

//Constructor(s)
    public TableInfo(TableInfo other)
    {
        setTableName(other.tableName);
        // tableTypes is always null in a new object, so the clear branch never runs here;
        // other.tableTypes is copied only when it is non-null.
        if(tableTypes==null)
            tableTypes=new Hashtable();
        else
            tableTypes.clear();
        synchronized(tableTypes)
        {
            if(other.tableTypes != null)
                tableTypes.putAll(other.tableTypes);
        }
        // Column names and primary key are copied, and the copy is marked initialized.
        setColumnNames(other.getColumnNames());
        setTablePKName(other.getTablePKName());
        this.primaryKeyColumnID = other.primaryKeyColumnID;
        this.bInitialized = true;
    }

    public TableInfo()
    {}

//Public Methods(s)
    public boolean isInitialized()
    { return this.bInitialized; }

    public synchronized String getTableName()
    {return this.tableName;}

    public synchronized void setInitialized(boolean b) {
        this.bInitialized = b;
    }

    public synchronized void setTableName(String tableName) {
        if (null != tableName) this.tableName = new String(tableName);
        }

    public synchronized String[]  getColumnNames() {  return this.columnNames; }

    public synchronized int getColumnCount()
    {
        if(this.columnNames != null)
            return this.columnNames.length;

        return 0;
    }

    /**
     * id must lie from 0 to getColumnCount() minus 1, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public synchronized String getColumnName(int id)
    {
        if(this.columnNames != null)
            return this.columnNames[id];

        return null;
    }

    public synchronized void setColumnNames(String[] columnNames) {
        // A null or empty array is ignored so earlier names stay; otherwise each name is copied
        // into a new array, so later changes to the caller's array do not reach this object.
        if (null != columnNames && columnNames.length > 0) {
            this.columnNames = new String[columnNames.length];
            for(int i = 0; i < columnNames.length; i++)
                this.columnNames[i] = new String(columnNames[i]);
        }
    }

    public synchronized String getTablePKName() { return this.primaryKeyColumnName; }

    public synchronized void setTablePKName(String tablePKName) {
        if (null != tablePKName) this.primaryKeyColumnName = new String(tablePKName);
        }

    public synchronized int getTablePKID() {
        // -1 means no index is stored, and only the copy constructor stores one. Otherwise a
        // linear search finds the key name, e.g. names {ID, NAME} with key NAME give 1, and a miss
        // gives -1; the result is not cached.
        if (-1 != this.primaryKeyColumnID) return this.primaryKeyColumnID;

        for (int i=0; i < this.columnNames.length; i++) {
            if (0 == primaryKeyColumnName.compareTo(this.columnNames[i])) {
                return i;
            }
        }
        return -1;

    }
}
