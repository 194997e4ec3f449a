package oracle.dmt.odm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import oracle.dmt.odm.internal.TableInfo;
import oracle.dmt.odm.internal.TableInfoManager;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.BLOB;

/**
 * Base for mining objects stored as rows of the table named by getTableName, with the
 * Java-serialized object in the SERIALIZED_OBJECT BLOB column and NAME as the lookup key.
 * Statement work runs inside synchronized (obTableLock) blocks.
 */
abstract public class LocatableObject extends MiningObject {

  /**
   * Stored objects are Java-serialized into the table, so changing this value makes rows stored
   * earlier fail to deserialize.
   */
  static final long serialVersionUID = -2181505619318616432L;

  protected abstract String getTableName();
  /**
   * The returned DDL is used to create the table if it does not exist on the first store.
   */
  protected abstract String getTableSpec();

  static String SELECT = "SELECT * FROM ";

  static String SELECT_SERIALIZED_OBJECT =
      "SELECT SERIALIZED_OBJECT FROM {0} WHERE NAME=? FOR UPDATE";
  static String REMOVE_OBJECT = "DELETE FROM {0} WHERE NAME=?";
  static String STARTING_TIMESTAMP = "START_TIMESTAMP";
  static String COMPLETION_TIMESTAMP = "END_TIMESTAMP";
  static String CREATION_TIMESTAMP = "CREATION_DATE";
  static String OBJECT_NAME = "NAME";
  static String FUNCTION = "FUNCTION_NAME";
  static String ALGORITHM = "ALGORITHM_NAME";
  static String MININGMODELNAME = "NAME";

  /**
   * Both patterns describe the same layout. Java MM and mm are month and minute, matching Oracle
   * mm and MI, and HH matches HH24, so formatted dates parse back with TO_DATE.
   */
  static final String DATE_FORMAT_JAVA = "yyyy-MM-dd HH:mm:ss";
  static final String DATE_FORMAT_DB = "yyyy-mm-dd HH24:MI:SS";

  private static String m_module_id = "oracle.dmt.odm.LocatableObject";

  protected LocatableObject() {
  }

  //----------------------------------------------------------------------
  //  Insert a row into the object table
  //----------------------------------------------------------------------
  private void genericCreate(java.sql.Connection db_conn,
                             String string_tableName, Object[] row)
      throws InvalidArgumentException, MiningObjectException {
    String insert_string;
    PreparedStatement prepared_statement = null;

    // The table description must already be cached; create loads it before calling this method,
    // otherwise 41001 is raised.
    TableInfo tableInfo = TableInfoManager.getTableInfo(string_tableName);

    if (tableInfo == null) {
      InvalidArgumentException eI = new InvalidArgumentException(
          Integer.parseInt("41001"), new String[] {"TableInfo tableInfo"});
      logODMException(db_conn, m_module_id, ".genericCreate()", "41001", eI,
                      null);
      throw eI;
    }

    MiningObjectException eM = null;

    //
    // Prepare the insert statement
    //
    insert_string = "INSERT INTO " + tableInfo.getTableName() + " ( ";

    boolean first_column = true;
    for (int column = 0; column < tableInfo.getColumnCount(); column++) {
      if (true == first_column) {
        first_column = false;
      }
      else {
        insert_string += ",";
      }

      insert_string += tableInfo.getColumnName(column);
    }

    insert_string += ") VALUES (";

    first_column = true;

    for (int column = 0; column < tableInfo.getColumnCount(); column++) {
      if (true == first_column) {
        first_column = false;
      }
      else {
        insert_string += ",";
      }
      // BLOB columns get empty_blob() in the VALUES list and no placeholder, so the row is
      // inserted with an empty locator that fillBlob writes into afterwards. For example, columns
      // NAME, SERIALIZED_OBJECT (BLOB), CREATION_DATE give "INSERT INTO T (
      // NAME,SERIALIZED_OBJECT,CREATION_DATE) VALUES (?,empty_blob(),?)".
      if (tableInfo.getSQLType(tableInfo.getColumnName(column)) ==
          java.sql.Types.BLOB) {
        insert_string += "empty_blob()";
      }
      else {
        insert_string += "?";
      }
    }

    insert_string += ")";

    try {

      // We need the table lock
      synchronized (obTableLock) {
        //
        // Now actually store the values
        prepared_statement = db_conn.prepareStatement(insert_string);

        // Placeholders are numbered from 1 and advance only for non-BLOB columns, so in the
        // example above row[0] binds to 1 and row[2] binds to 2.
        int parameter_index = 1;

        // row is read in the column order recorded in TableInfo, one entry per column. A shorter
        // row leaves placeholders unbound, and execute then fails.
        for (int column = 0; column < row.length; column++) {
          int this_type = tableInfo.getSQLType(tableInfo.getColumnName(column));

          if (this_type == java.sql.Types.BLOB) {
            // BLOB columns are filled after the insert
          }
          else if (row[column] == null) {
            // A null value is bound as SQL NULL with the column's own type, so setParameter is
            // only ever given non-null values.
            prepared_statement.setNull(parameter_index++, this_type);
          }
          else {
            setParameter(db_conn, prepared_statement, parameter_index++,
                         row[column]);
          }
        }
        prepared_statement.execute();
      }

    }
    catch (Exception e) {
      eM = new MiningObjectException(
          Integer.parseInt("41021"), new String[] {e.getLocalizedMessage()});
      logODMException(db_conn, m_module_id, ".genericCreate()", "41021", eM,
                      null);
    }
    finally {
      try {
        if (prepared_statement != null) {
          prepared_statement.close();
        }
      }
      catch (Exception e) {
        logException(db_conn, m_module_id, ".getTableDescription()", e);
        e.printStackTrace();
      }
      finally {
        // Thrown from the inner finally so the statement is closed first. An insert failure skips
        // the BLOB step entirely.
        if (eM != null) {
          logODMException(db_conn, m_module_id, ".genericCreate()", "41021", eM,
                          null);
          throw eM;
        }
      }
    }
    //
    // Now handle the blob columns
    //
    try {
      for (int column = 0; column < row.length; column++) {
        int this_type = tableInfo.getSQLType(tableInfo.getColumnName(column));

        if (this_type == java.sql.Types.BLOB) {
          // Only byte[] values are written. Any other value leaves the BLOB as the empty one
          // inserted above.
          if (true == row[column] instanceof byte[]) {
            // The row is located by the primary key column, whose value is taken from row at the
            // index TableInfo gives for that key.
            fillBlob(db_conn, tableInfo, column, tableInfo.getTablePKName(),
                     row[tableInfo.getTablePKID()], (byte[]) row[column]);
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      eM = new MiningObjectException(
          Integer.parseInt("41021"), new String[] {e.getLocalizedMessage()});
      logODMException(db_conn, m_module_id, ".genericCreate()", "41021", eM,
                      null);
      throw eM;
    }

  }

  private static void getTableDescription(java.sql.Connection db_conn,
                                          String string_tableName) throws
      SQLException {
    getTableDescription(db_conn, string_tableName, null, false);
  }

  private static void getTableDescription(java.sql.Connection db_conn,
                                          String string_tableName,
                                          String create_script,
                                          boolean create_if_not_exist) throws
      SQLException {
    Statement statement = null;
    ResultSet result_set = null;
    String select_string;

    // check if the table exists or create on the fly
    checkExist(db_conn, string_tableName, create_script, create_if_not_exist);

    try {
      // We need the table lock
      synchronized (obTableLock) {
        TableInfo t_info = new TableInfo();

        t_info.setTableName(string_tableName);

        select_string = SELECT + string_tableName;
        statement = db_conn.createStatement();
        // Only the result set metadata is needed, so at most one row is fetched. An empty table
        // still yields column names and types.
        statement.setMaxRows(1);

        //
        // Read the table data, just one row
        //
        result_set = statement.executeQuery(select_string);
        ResultSetMetaData result_set_meta_data = result_set.getMetaData();
        int column_count = result_set_meta_data.getColumnCount();

        //
        // Now run through the columns and save the types away
        //
        String[] string_column_names = new String[column_count];

        // Metadata columns are 1-based. Names are stored in the table's column order, which
        // genericCreate relies on to line up row entries.
        for (int column = 0; column < column_count; column++) {
          String this_column_name = result_set_meta_data.getColumnName(column + 1);
          t_info.setSQLType(this_column_name,
                            result_set_meta_data.getColumnType(column + 1));
          string_column_names[column] = new String(this_column_name);
        }
        t_info.setColumnNames(string_column_names);
        //
        // Now see if there's a primary key defined for this table
        //

        String pk_name = getPKName(db_conn, string_tableName);

        //
        // If there's no primary key defined, just use the first column.
        //
        if (pk_name == null) {
          pk_name = string_column_names[0];
        }
        if (pk_name != null) {
          t_info.setTablePKName(pk_name);
        }
        t_info.setInitialized(true);
        TableInfoManager.setTableInfo(string_tableName, t_info);
      }
    }
    catch (Exception e) {
      // On any failure the cached entry is cleared, so the next call reads the description again.
      // Only SQLException is rethrown; other exceptions end here.
      TableInfoManager.setTableInfo(string_tableName, null);
      if (e instanceof SQLException) {
        logException(db_conn, m_module_id, ".getTableDescription()", e);
        throw (SQLException) e;
      }
    }
    finally {
      // close the resultset first
      if (result_set != null) {
        result_set.close();
      }
      if (statement != null) {
        statement.close();
      }
    }
  }

  //----------------------------------------------------------------------
  // Fill a blob
  //----------------------------------------------------------------------
  private synchronized void fillBlob(java.sql.Connection db_conn,
                                     TableInfo tableInfo, int column,
                                     String primary_key, Object primary_key_id,
                                     byte[] obj_bytes) throws SQLException,
      InvalidArgumentException {
    String select_string;
    boolean local_autocommit;

    select_string = "select " + tableInfo.getColumnName(column) +
        " from " + tableInfo.getTableName() + " where " + primary_key +
        "=? for update";

    local_autocommit = db_conn.getAutoCommit();
    // Autocommit is turned off because the SELECT ... FOR UPDATE must run inside a transaction for
    // the returned locator to be writable. The commit below ends that transaction and releases the
    // row lock.
    db_conn.setAutoCommit(false);

    OraclePreparedStatement oracle_prepared_statement =
        (OraclePreparedStatement) db_conn.prepareStatement(
            select_string);

    int parameter_index = 1;

    // Only Integer and String key values are accepted. Any other type closes the statement and
    // raises 41023 with the key column name.
    if (primary_key_id instanceof Integer) {
      oracle_prepared_statement.setInt(
          parameter_index,
          ( (Integer) primary_key_id).intValue());
    }
    else if (primary_key_id instanceof String) {
      setParameter(db_conn, oracle_prepared_statement, parameter_index,
                   primary_key_id);
    }
    else {
      oracle_prepared_statement.close();
      InvalidArgumentException eI = new InvalidArgumentException(
          Integer.parseInt("41023"), new String[] {primary_key});
      logODMException(db_conn, m_module_id, ".fillBlob()", "41023", eI, null);
      throw eI;
    }
    OracleResultSet oracle_result_set =
        (OracleResultSet) oracle_prepared_statement.executeQuery();

    // The key is expected to match exactly one row. The result of next() is not checked, so with
    // no match getBLOB throws and the exception leaves this method.
    oracle_result_set.next();

    BLOB temp_blob = (BLOB) oracle_result_set.getBLOB(1);

    // BLOB offsets are 1-based, so writing at 1 fills the empty_blob() value from its start.
    temp_blob.putBytes(1, obj_bytes);

    oracle_result_set.close();
    oracle_prepared_statement.close();
    // This commit also commits whatever the caller had pending on the same connection, including
    // the row inserted by genericCreate.
    db_conn.commit();

    db_conn.setAutoCommit(local_autocommit);

    // The locator written above is bound back into its own column with a plain UPDATE, keyed the
    // same way, and committed.
    String insert_string = "update " + tableInfo.getTableName() + " SET " +
        tableInfo.getColumnName(column) + "=? where " + primary_key +
        "=?";

    OraclePreparedStatement oracle_update_statement =
        (OraclePreparedStatement) db_conn.prepareStatement(
            insert_string);
    parameter_index = 1;
    oracle_update_statement.setBLOB(parameter_index++, temp_blob);

    // Same key-type rule as the select above: Integer or String, otherwise 41023.
    if (primary_key_id instanceof Integer) {
      oracle_update_statement.setInt(parameter_index,
                                     ( (Integer) primary_key_id).intValue());
    }
    else if (primary_key_id instanceof String) {
      setParameter(db_conn, oracle_update_statement, parameter_index,
                   (String) primary_key_id);
    }
    else {
      oracle_update_statement.close();
      InvalidArgumentException eI = new InvalidArgumentException(
          Integer.parseInt("41023"), new String[] {primary_key});
      logODMException(db_conn, m_module_id, ".fillBlob()", "41023", eI, null);
      throw eI;
    }
    oracle_update_statement.execute();
    db_conn.commit();
    oracle_update_statement.close();

  } //  End private void fillBlob()

  //----------------------------------------------------------------------
  //  Get the primary key name by checking via metadata, or return null
  //  if there's no primary key defined.
  //----------------------------------------------------------------------
  private static String getPKName(java.sql.Connection db_conn,
                                  String string_tableName) throws SQLException {

    String return_value = null;

    synchronized (obTableLock) {
      DatabaseMetaData database_meta_data = db_conn.getMetaData();

      // Null catalog and schema match any. The table name is passed unchanged, so it must match
      // the case the database stores it in for a key to be found.
      ResultSet result_set = database_meta_data.getPrimaryKeys(null, null,
          string_tableName);

      // Only the first row is read. JDBC orders these rows by COLUMN_NAME, so for a key over
      // several columns the alphabetically first column name is returned.
      if (result_set.next()) {
        return_value = result_set.getString("COLUMN_NAME");

      }
      result_set.close();
    }
    return return_value;
  }

  //----------------------------------------------------------------------
  //  Remove an specific object by NAME
  //----------------------------------------------------------------------
  protected static void removeInternal(Connection db_conn_wrapper,
                                       String string_tableName,
                                       String object_name) throws SQLException,
      MiningObjectException {

    java.sql.Connection internal_db_conn = db_conn_wrapper.getDBConnection();
    // A wrapper without a connection makes removal a silent no-op.
    if (internal_db_conn == null) {
      return;
    }

    String delete_string;
    OraclePreparedStatement prepared_statement = null;
    MiningObjectException eM = null;

    TableInfo t_info = TableInfoManager.getTableInfo(string_tableName);
    // Loads and caches the column description on first use of this table. A failure there
    // propagates as SQLException before any delete.
    if (t_info == null || false == t_info.isInitialized()) {
      getTableDescription(internal_db_conn, string_tableName);
    }

    delete_string = MessageFormat.format(REMOVE_OBJECT,
                                         new String[] {string_tableName});

    try {
      // We need the table lock
      synchronized (obTableLock) {
        //
        // Delete the row
        //
        prepared_statement = (OraclePreparedStatement) internal_db_conn.
            prepareStatement(delete_string);
        prepared_statement.setString(1, object_name);
        // Zero deleted rows means no object of that name exists; this is reported as 41022 after
        // the commit.
        int rows_updated = prepared_statement.executeUpdate();
        // Commits on the caller's connection whatever its autocommit setting.
        internal_db_conn.commit();
        if (rows_updated == 0) {
          eM = new MiningObjectException(
              Integer.parseInt("41022"), new String[] {object_name});
        }
      }
    }
    catch (Exception _e) {
      // Any failure, including the SQL error itself, is replaced by 41022 carrying only the object
      // name.
      eM = new MiningObjectException(
          Integer.parseInt("41022"), new String[] {object_name});
    }
    finally {
      try {
        if (prepared_statement != null) {
          prepared_statement.close();
        }
      }
      catch (Exception e) {
        logException(internal_db_conn, m_module_id, ".removeInternal()", e);
      }
      finally {
        if (eM != null) {
          logODMException(internal_db_conn, m_module_id, ".removeInternal()",
                          "41023", eM, db_conn_wrapper.getLocale());
          throw eM;
        }
      }
    }
  }

  //----------------------------------------------------------------------
  // Restore Object based on connection wrapper
  //----------------------------------------------------------------------
  protected static LocatableObject restoreInternal(Connection db_conn_wrapper,
      String string_tableName,
      String object_name)

      throws SQLException {
    boolean local_autocommit;

    // Returns null for a null name, a missing connection, no matching row, or any failure, so
    // callers cannot tell these cases apart.
    if (object_name == null) {
      return null;
    }
    java.sql.Connection db_conn = db_conn_wrapper.getDBConnection();

    if (db_conn == null) {
      return null;
    }
    TableInfo t_info = TableInfoManager.getTableInfo(string_tableName);
    if (t_info == null || false == t_info.isInitialized()) {
      getTableDescription(db_conn, string_tableName);
    }

    String select_string = MessageFormat.format(SELECT_SERIALIZED_OBJECT,
        new String[] {string_tableName});

    OracleResultSet oracle_result_set = null;
    OraclePreparedStatement oracle_prepared_statement = null;
    LocatableObject obj = null;

    // save for the finally
    local_autocommit = db_conn.getAutoCommit();

    try {
      // We need the table lock
      synchronized (obTableLock) {
        // The select locks the row FOR UPDATE, so autocommit stays off until the commit in
        // finally. That commit releases the lock, and the caller's setting is then restored.
        db_conn.setAutoCommit(false);

        oracle_prepared_statement = (OraclePreparedStatement) db_conn.
            prepareStatement(select_string);
        oracle_prepared_statement.setString(1, object_name);
        oracle_result_set = (OracleResultSet) oracle_prepared_statement.
            executeQuery();

        if (oracle_result_set.next()) {
          BLOB temp_blob = (BLOB) oracle_result_set.getBLOB(1);
          // BLOB offsets start at 1. The length is cast to int, so the whole value is read into
          // one array.
          byte[] inBytes = (byte[]) temp_blob.getBytes(1,
              (int) temp_blob.length());
          // A stored object of another class fails the cast in deserialize. That failure, like any
          // read error, is logged and yields null.
          obj = deserialize(inBytes);
        }
      }
    }
    catch (Exception e) {
      logException(db_conn, m_module_id, ".restoreInternal()", e);
      e.printStackTrace();
      obj = null;
    }
    finally {
      try {
        db_conn.commit();
        db_conn.setAutoCommit(local_autocommit);
        if (oracle_result_set != null) {
          oracle_result_set.close();
        }
        if (oracle_prepared_statement != null) {
          oracle_prepared_statement.close();
        }
      }
      catch (Exception e) {
        logException(db_conn, m_module_id, ".restoreInternal()", e);
        e.printStackTrace();
      }
    }
    return obj;

  }

  //----------------------------------------------------------------------
  // Restore Object based on external connection
  //----------------------------------------------------------------------
  protected static LocatableObject restoreInternal(java.sql.Connection db_conn,
      String string_tableName,
      String object_name) throws
      SQLException {
    boolean local_autocommit;

    if (object_name == null) {
      return null;
    }

    if (db_conn == null) {
      return null;
    }

    TableInfo t_info = TableInfoManager.getTableInfo(string_tableName);
    if (t_info == null || false == t_info.isInitialized()) {
      getTableDescription(db_conn, string_tableName);
    }

    String select_string = MessageFormat.format(SELECT_SERIALIZED_OBJECT,
        new String[] {string_tableName});

    OracleResultSet oracle_result_set = null;
    OraclePreparedStatement oracle_prepared_statement = null;

    LocatableObject obj = null;

    // save for the finally
    local_autocommit = db_conn.getAutoCommit();

    try {
      // We need the table lock
      synchronized (obTableLock) {
        // Autocommit is off for the FOR UPDATE select; the commit in finally releases the lock and
        // restores the caller's setting.
        db_conn.setAutoCommit(false);

        oracle_prepared_statement = (OraclePreparedStatement) db_conn.
            prepareStatement(select_string);
        oracle_prepared_statement.setString(1, object_name);
        oracle_result_set = (OracleResultSet) oracle_prepared_statement.
            executeQuery();

        if (oracle_result_set.next()) {
          BLOB temp_blob = (BLOB) oracle_result_set.getBLOB(1);
          byte[] inBytes = (byte[]) temp_blob.getBytes(1,
              (int) temp_blob.length());
          obj = deserialize(inBytes);
        }
      }
    }
    catch (Exception e) {
      logException(db_conn, m_module_id, ".restoreInternal()", e);
      e.printStackTrace();
      obj = null;
    }
    finally {
      try {
        db_conn.commit();
        db_conn.setAutoCommit(local_autocommit);
        if (oracle_result_set != null) {
          oracle_result_set.close();
        }
        if (oracle_prepared_statement != null) {
          oracle_prepared_statement.close();
        }
      }
      catch (Exception e) {
        logException(db_conn, m_module_id, ".restoreInternal()", e);
        e.printStackTrace();
      }
    }
    return obj;

  }

  //----------------------------------------------------------------------
  //   Store the object in the table through the connection wrapper
  //----------------------------------------------------------------------

  protected void storeInternal(Connection db_conn_wrapper, Object[] row)
      throws SQLException, InvalidArgumentException, MiningObjectException {
    java.sql.Connection internal_db_conn = db_conn_wrapper.getDBConnection();
    // Without a connection nothing is stored and no error is raised.
    if (internal_db_conn == null) {
      return;
    }
    create(internal_db_conn, row);

  }

  //----------------------------------------------------------------------
  //   Store the object in the table
  //----------------------------------------------------------------------

  protected void storeInternal(java.sql.Connection db_conn, Object[] row)
      throws SQLException, InvalidArgumentException, MiningObjectException {
    if (db_conn == null) {
      return;
    }
    create(db_conn, row);
  }

  //----------------------------------------------------------------------
  //   Create the table if needed and insert the row for this object
  //----------------------------------------------------------------------

  protected void create(java.sql.Connection db_conn, Object[] row)
      throws SQLException, InvalidArgumentException, MiningObjectException {
    String string_tableName;
    String create_script;
    // save the autocommit value
    boolean local_autocommit;

    string_tableName = getTableName();
    create_script = getTableSpec();

    local_autocommit = db_conn.getAutoCommit();

    // Ensure they don't commit anything until we're done.
    db_conn.setAutoCommit(false);

    // Set only after the commit succeeds; otherwise finally rolls back. fillBlob commits on this
    // connection, so once a BLOB has been written a rollback no longer undoes the insert.
    boolean committed = false;
    try {
      // first check the tableinfo
      TableInfo t_info = TableInfoManager.getTableInfo(string_tableName);
      // check if exists or create on the fly
      if (t_info == null || false == t_info.isInitialized()) {
        getTableDescription(db_conn, string_tableName, create_script, true);
      }
      genericCreate(db_conn, string_tableName, row);

      db_conn.commit();
      committed = true;
    }
    finally {
      if (!committed) {
        try {
          // A rollback failure is logged and not thrown, so the original exception is the one that
          // leaves the method.
          db_conn.rollback();
        }
        catch (SQLException e) {
          logException(db_conn, m_module_id, ".create()", e);
        }
      }
      // Allow them to commit stuff again
      db_conn.setAutoCommit(local_autocommit);
    }

  }

  /**
   * Returns null if writing fails; the exception is only printed. Synchronized on the instance, as
   * fillBlob is.
   */
  public synchronized byte[] serialize() {
    byte[] outBytes = null;
    try {
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(bout);
      oos.writeObject(this);
      oos.close();
      outBytes = bout.toByteArray();
    }
    catch (IOException io) {
      io.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return outBytes;
  }

  public static LocatableObject deserialize(byte[] inBytes) throws IOException,
      ClassNotFoundException {
    ByteArrayInputStream bin = new ByteArrayInputStream(inBytes);
    ObjectInputStream ois = new ObjectInputStream(bin);
    // Throws ClassCastException if the stream holds anything other than a LocatableObject. IO and
    // class-loading errors propagate to the caller.
    LocatableObject obj = (LocatableObject)ois.readObject();

    return obj;
  }

  //----------------------------------------------------------------------
  /**
   * Gets the common part of the select command
   *
   * @param tabName name of DB table to do select from
   * @return, common string SELECT NAME FROM table
   */
  private static String getListContentCommonString(String tabName) {
    StringBuffer sel_str;

    sel_str = new StringBuffer();
    sel_str = sel_str.append("SELECT NAME FROM ");
    sel_str = sel_str.append(tabName);

    return sel_str.toString();
  }

  //----------------------------------------------------------------------
  /**
   * Lists the names of the Mining Objects stored in the given table.
   *
   * @param connWrap, wrapper around connection needed database work
   * @param tabName, table name to select from
   * @return names array of strings holding the requested Mining Objects
   */
  protected static String[] listContentsInternal(Connection connWrap, String
                                                 tabName) {
    java.sql.Connection conn;
    PreparedStatement prep_sel = null;
    ResultSet rset = null;
    String sel_str;
    Vector names;
    String[] name_array = null;

    // Returns an empty array when no rows match and null on any failure. The query has no ORDER
    // BY, so names come back in no set order.
    try {
      prep_sel = null;

      // We have a connection already
      names = new Vector();

      connWrap.getUser();

      // Get the common string prefix
      sel_str = getListContentCommonString(tabName);

      // Now prepare the command
      // Get the local "pointer" to the connection for SQL work
      conn = connWrap.getDBConnection();

      // We need the table lock
      synchronized (obTableLock) {
        prep_sel = conn.prepareStatement(sel_str);
        rset = prep_sel.executeQuery();

        while (rset.next()) {
          String this_name = rset.getString(1);
          // NULL names are skipped, so the array can be shorter than the row count.
          if (this_name != null) {
            names.add(this_name);
          }
        }

        name_array = new String[names.size()];
        for (int i = 0; i < names.size(); i++) {
          name_array[i] = new String( (String) names.elementAt(i));
        }
      }
    }
    catch (Exception e) {
      logException(connWrap.getDBConnection(), m_module_id,
                   ".listContentsInternal()", e);
      e.printStackTrace();
      name_array = null;
    }
    finally {
      try {
        if (rset != null) {
          rset.close();
        }
        if (prep_sel != null) {
          prep_sel.close();
        }
      }
      catch (Exception e) {
        logException(connWrap.getDBConnection(), m_module_id,
                     ".listContentsInternal()", e);
        e.printStackTrace();
      }
    }

    return name_array;
  }

  //----------------------------------------------------------------------
  /**
   * Lists the Mining Objects of the given function and algorithm.
   *
   * @param connWrap, wrapper around connection needed database work
   * @param tabName, table name to select from
   * @param function, name of the function to select from
   * @param algorithm, name of the algorithm to select from
   * @return names array of strings holding the requested Mining Objects
   */
  protected static String[] listContentsInternal(Connection connWrap, String
                                                 tabName,
                                                 String function,
                                                 String algorithm) {
    java.sql.Connection conn;
    PreparedStatement prep_sel;
    ResultSet rset = null;
    String sel_str;
    Vector names;
    String[] name_array = null;

    prep_sel = null;

    // A null table name returns null before any query. A null algorithm drops both the algorithm
    // condition and its placeholder.
    if (tabName == null) {
      return null;
    }

    try {
      // We have a connection already
      String alg_str = "";
      names = new Vector();
      // Using different query string for the dm_function_settings table, which has
      // a different structure than the other ODM object tables
      if (tabName.equalsIgnoreCase("DM_FUNCTION_SETTINGS")) {
        if(null != algorithm){
            alg_str = " AND ALG.ALGORITHM = ? ";
          }
        sel_str = "SELECT FS.NAME FROM " + tabName +
            " FS, DM_ALGORITHM_SETTINGS ALG" +
            " WHERE FS.FUNCTION = ?" + alg_str +
            " AND FS.NAME IS NOT NULL AND FS.ALG_OBJ_ID = ALG.OBJ_ID";

      }
      else {
        if(null != algorithm){
            alg_str = " AND ALGORITHM = ? ";
          }
        sel_str = "SELECT NAME FROM " + tabName +
            " WHERE FUNCTION = ?" + alg_str + " AND NAME IS NOT NULL";
      }

      // Get the local pointer to the connection for SQL work
      conn = connWrap.getDBConnection();

      // We need the table lock
      synchronized (obTableLock) {
        prep_sel = conn.prepareStatement(sel_str);
        // The function is always placeholder 1 and the algorithm, when present, placeholder 2,
        // matching the order of the conditions in the query text.
        prep_sel.setString(1, function);
        if (null != algorithm) {
          prep_sel.setString(2, algorithm);
        }
        rset = prep_sel.executeQuery();

        while (rset.next()) {
          String this_name = rset.getString(1);
          if (this_name != null) {
            names.add(this_name);
          }
        }

        name_array = new String[names.size()];

        for (int i = 0; i < names.size(); i++) {
          name_array[i] = new String( (String) names.elementAt(i));
        }
      }
    }
    catch (Exception e) {
      logException(connWrap.getDBConnection(), m_module_id,
                   ".listContentsInternal()", e);
      e.printStackTrace();
      name_array = null;
    }
    finally {
      try {
        if (rset != null) {
          rset.close();
        }
        if (prep_sel != null) {
          prep_sel.close();
        }
      }
      catch (Exception e) {
        logException(connWrap.getDBConnection(), m_module_id,
                     ".listContentsInternal()", e);
        e.printStackTrace();

      }
    }

    return name_array;
  }

  //----------------------------------------------------------------------
  /**
   * Lists Mining Objects from the database between the specified timestamps.
   *
   * @param connWrap, wrapper around connection needed for database work
   * @param tabName, table name to select from
   * @param creationStart, the start timestamp for the interval
   * @param creationEnd, the end timestamp for the interval
   * @return names array of strings holding the requested Mining Objects
   */
  protected static String[] listContentsInternal(Connection connWrap,
      String tabName,
      java.util.Date creationStart,
      java.util.Date creationEnd) {
    java.sql.Connection conn;

    SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_JAVA,
        connWrap.getLocale());
    PreparedStatement prep_sel;
    ResultSet rset = null;
    String sel_str; // statement to do the select

    String name[];
    Vector names;
    prep_sel = null;

    try {
      // We have a connection already
      String and_str = " AND ";
      names = new Vector();

      sel_str = "SELECT " + OBJECT_NAME + " FROM " + tabName + " WHERE ";

      // Holds the separator for the next condition and stays empty until a date condition has been
      // added. With both dates the clause reads "CREATION_DATE > TO_DATE(...) AND CREATION_DATE <
      // TO_DATE(...) AND NAME IS NOT NULL"; with neither it is just "NAME IS NOT NULL".
      String and = "";

      // for start time
      if (creationStart != null) {
        //Format to the format required by the database-- yyyy-mm-dd HH24:MI:SS
        String time_str = formatter.
            format(creationStart == null ? new java.util.Date() : creationStart);

        // Both bounds are strict, and the formatter drops milliseconds, so an object created
        // within the same second as a bound is excluded. The date is formatted in the JVM's
        // default time zone.
        sel_str += "" + CREATION_TIMESTAMP +
            " > TO_DATE('" + time_str + "', '" + DATE_FORMAT_DB + "') ";
        and = and_str;
      }

      if (creationEnd != null) {
        //Format to the format required by the database-- yyyy-mm-dd HH24:MI:SS
        String time_str = formatter.
            format(creationEnd == null ? new java.util.Date() : creationEnd);
        //Set up the WHERE clause
        sel_str = sel_str + and +
            CREATION_TIMESTAMP + " < TO_DATE('" + time_str + "', '" +
            DATE_FORMAT_DB + "') ";
        and = and_str;
      }
      sel_str = sel_str + and + " " + OBJECT_NAME + " IS NOT NULL ";

      // Get the local pointer to the connection for SQL work
      conn = connWrap.getDBConnection();

      // We need the table lock
      synchronized (obTableLock) {
        prep_sel = conn.prepareStatement(sel_str);
        rset = prep_sel.executeQuery();

        while (rset.next()) {
          String this_name = rset.getString(1);
          if (this_name != null) {
            names.add(this_name);
          }
        }

        name = new String[names.size()];
        for (int i = 0; i < names.size(); i++) {
          name[i] = new String( (String) names.elementAt(i));
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      name = null;
    }
    finally {
      try {
        if (rset != null) {
          rset.close();
        }
        if (prep_sel != null) {
          prep_sel.close();
        }
      }
      catch (Exception e) {
        logException(connWrap.getDBConnection(), m_module_id,
                     ".listContentsInternal()", e);
        e.printStackTrace();

      }
    }

    return name;
  }

  //----------------------------------------------------------------------
  /**
   * Lists the Mining Objects of the given function and algorithm created
   * between the specified timestamps.
   *
   * @param connWrap, wrapper around connection needed database work
   * @param tabName, table name to select from
   * @param function, name of the function to select from
   * @param algorithm, name of the algorithm to select from, use null if not to be used
   * @param creationStart, the start timestamp
   * @param creationEnd, the end timstamp
   * @return names array of strings holding the requested Mining Objects
   */
  protected static String[] listContentsInternal(Connection connWrap, String
                                                 tabName,
                                                 String function,
                                                 String algorithm,
                                                 java.util.Date creationStart,
                                                 java.util.Date creationEnd) {
    java.sql.Connection conn;

    SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_JAVA,
        connWrap.getLocale());
    PreparedStatement prep_sel;
    ResultSet rset = null;
    String sel_str; // statement to do the select

    String name[];
    Vector names;

    prep_sel = null;

    try {
      // We have a connection already
      String and_str = " AND ";
      String alg_str = "";
      // Column prefix for the dm_function_settings table alias
      String old_type = "";
      names = new Vector();

      // Lower level code -- get the user name
      connWrap.getUser();

      // Using different query string for the dm_function_settings table, which has
      // a different structure than the other ODM object tables
      if (tabName.equalsIgnoreCase("DM_FUNCTION_SETTINGS")) {
        if(null != algorithm){
            alg_str = " AND ALG.ALGORITHM = ? ";
          }
        // CREATION_DATE is qualified with the FS alias so the date bounds apply to the function
        // settings table in the join.
        old_type = "FS.";
        sel_str = "SELECT FS.NAME FROM " + tabName +
            " FS, DM_ALGORITHM_SETTINGS ALG" +
            " WHERE FS.FUNCTION = ?" + alg_str +
            " AND FS.NAME IS NOT NULL AND FS.ALG_OBJ_ID = ALG.OBJ_ID";
      }
      else {
        if(null != algorithm){
            alg_str = " AND ALGORITHM = ? ";
          }
        sel_str = "SELECT NAME FROM " + tabName +
            " WHERE FUNCTION = ?" + alg_str + " AND NAME IS NOT NULL ";
      }

      // for start time
      if (creationStart != null) {
        //Format to the format required by the database-- yyyy-mm-dd HH24:MI:SS
        String time_str = formatter.
            format(creationStart == null ? new java.util.Date() : creationStart);
        // The date conditions are appended after the fixed conditions as literals, so placeholder
        // numbering for function and algorithm is unaffected.
        sel_str = sel_str + and_str + old_type +
            CREATION_TIMESTAMP + " > TO_DATE('" + time_str + "', '" +
            DATE_FORMAT_DB + "') ";
      }

      if (creationEnd != null) {
        //Format to the format required by the database-- yyyy-mm-dd HH24:MI:SS
        String time_str = formatter.
            format(creationEnd == null ? new java.util.Date() : creationEnd);
        //Set up the WHERE clause
        sel_str = sel_str + and_str + old_type +
            CREATION_TIMESTAMP + " < TO_DATE('" + time_str + "', '" +
            DATE_FORMAT_DB + "') ";
      }

      // get the local pointer to connection for sql work
      conn = connWrap.getDBConnection();

      // We need the table lock
      synchronized (obTableLock) {
        prep_sel = conn.prepareStatement(sel_str);
        prep_sel.setString(1, function);
        if (null != algorithm) {
          prep_sel.setString(2, algorithm);
        }
        rset = prep_sel.executeQuery();

        while (rset.next()) {
          String this_name = rset.getString(1);
          if (this_name != null) {
            names.add(this_name);
          }
        }

        name = new String[names.size()];

        for (int i = 0; i < names.size(); i++) {
          name[i] = new String( (String) names.elementAt(i));
        }
      }
    }
    catch (Exception e) {
      logException(connWrap.getDBConnection(), m_module_id,
                   ".listContentsInternal()",e);
      e.printStackTrace();
      name = null;
    }
    finally {
      try {
        if (rset != null) {
          rset.close();
        }
        if (prep_sel != null) {
          prep_sel.close();
        }
      }
      catch (Exception e) {
        logException(connWrap.getDBConnection(), m_module_id,
                     ".listContentsInternal()", e);
        e.printStackTrace();

      }
    }

    return name;
  }

  //----------------------------------------------------------------------
  /**
   * Lists the Mining Objects belonging to the given model created between
   * the specified timestamps.
   *
   * @param connWrap, wrapper around connection needed database work
   * @param tabName, table name to select from
   * @param modelname, name of the model the objects belong to
   * @param creationStart, the start timestamp
   * @param creationEnd, the end timstamp
   * @return names array of strings holding the requested Mining Objects
   */
  protected static String[] listContentsInternal(Connection connWrap,
      String
      tabName, String modelname,
      java.util.Date creationStart,
      java.util.Date creationEnd) {
    java.sql.Connection conn;

    SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_JAVA,
        connWrap.getLocale());
    PreparedStatement prep_sel;
    ResultSet rset = null;
    String sel_str; // statement to do the select

    String name[];
    Vector names;

    prep_sel = null;

    try {
      // We have a connection already
      String and_str = " AND ";
      names = new Vector();

      // The model name is placeholder 1. The date bounds are appended as literals and add no
      // placeholders.
      sel_str = "SELECT " + OBJECT_NAME + " FROM " + tabName +
          " WHERE MODEL_NAME = ?";

      // for start time
      if (creationStart != null) {
        //Format to the format required by the database-- yyyy-mm-dd HH24:MI:SS
        String time_str = formatter.
            format(creationStart == null ? new java.util.Date() : creationStart);
        sel_str = sel_str + and_str +
            CREATION_TIMESTAMP + " > TO_DATE('" + time_str + "', '" +
            DATE_FORMAT_DB + "') ";
      }

      if (creationEnd != null) {
        //Format to the format required by the database-- yyyy-mm-dd HH24:MI:SS
        String time_str = formatter.
            format(creationEnd == null ? new java.util.Date() : creationEnd);
        //Set up the WHERE clause
        sel_str = sel_str + and_str +
            CREATION_TIMESTAMP + " < TO_DATE('" + time_str + "', '" +
            DATE_FORMAT_DB + "') ";
      }

      // get the local pointer to connection for sql work
      conn = connWrap.getDBConnection();

      // We need the table lock
      synchronized (obTableLock) {
        prep_sel = conn.prepareStatement(sel_str);
        prep_sel.setString(1, modelname);
        rset = prep_sel.executeQuery();

        while (rset.next()) {
          String this_name = rset.getString(1);
          if (this_name != null) {
            names.add(this_name);
          }
        }

        name = new String[names.size()];

        for (int i = 0; i < names.size(); i++) {
          name[i] = new String( (String) names.elementAt(i));
        }
      }
    }
    catch (Exception e) {
      logException(connWrap.getDBConnection(), m_module_id,
                   ".listContentsInternal()", e);
      e.printStackTrace();
      name = null;
    }
    finally {
      try {
        if (rset != null) {
          rset.close();
        }
        if (prep_sel != null) {
          prep_sel.close();
        }
      }
      catch (Exception e) {
        logException(connWrap.getDBConnection(), m_module_id,
                     ".listContentsInternal()", e);
        e.printStackTrace();

      }
    }

    return name;
  }

}
