/*
 * Part of the stand-in database (not the vendor's): the package DMSYS.DM_SEC, through which the
 * project writes the mining repository, written from the project's callers.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The repository procedures. Each one writes the DMSYS base tables (see {@link Repository})
 * through the caller's session with bind values, so its rows belong to the session user and
 * commit or roll back with the caller's transaction.
 *
 * <p>Object ids come from DMSYS.DM$UNIQUE_ID_SEQ for every kind of object. Named objects are
 * also catalogued in DM$OBJECT under their type. The array procedures take parallel
 * collections and a count n and write one row per element 1..n.
 */
public final class DM_SEC
{
  private DM_SEC()
  {
  }

  // ---- session ---------------------------------------------------------------------------

  /** ALTERLANGUAGE(language): sets the session's NLS_LANGUAGE. */
  public static void alterlanguage(Call c) throws SQLException
  {
    c.args(1);
    c.session().alter("NLS_LANGUAGE", c.str(1));
  }

  /** ALTERTERRITORY(territory): sets the session's NLS_TERRITORY. */
  public static void alterterritory(Call c) throws SQLException
  {
    c.args(1);
    c.session().alter("NLS_TERRITORY", c.str(1));
  }

  /** SET_MIGRATION(name, value): keeps a migration flag for the session. */
  public static void set_migration(Call c) throws SQLException
  {
    c.args(2);
    c.session().setState("DM_SEC." + c.str(1), c.num(2));
  }

  /** SET_SESSION_EVENT(event): keeps the event number for the session. */
  public static void set_session_event(Call c) throws SQLException
  {
    c.args(1);
    c.session().setState("DM_SEC.SESSION_EVENT", c.num(1));
  }

  /**
   * GET_PARAMETER(name) RETURN VARCHAR2: a database parameter. The database is a single
   * instance named by its SID.
   */
  public static Object get_parameter(Call c) throws SQLException
  {
    c.args(1);
    String name = c.str(1);
    if (name == null)
      return null;
    switch (name.toLowerCase(Locale.ROOT))
    {
      case "cluster_database":
        return "FALSE";
      case "instance_name":
      case "service_name":
      case "db_name":
        return c.session().database.sid;
      default:
        return null;
    }
  }

  /** GET_UNIQUE_OBJECT_ID RETURN NUMBER: a new id. */
  public static Object get_unique_object_id(Call c) throws SQLException
  {
    c.args(0);
    return c.newId();
  }

  /** LOG_MESSAGE_ENTRY(22 values): one row of DM$MESSAGE_LOG. */
  public static void log_message_entry(Call c) throws SQLException
  {
    c.args(22);
    c.exec("INSERT INTO DMSYS.DM$MESSAGE_LOG (MESSAGE_ID, MESSAGE_TYPE, MESSAGE_GROUP, "
           + "MESSAGE_LEVEL, TIMESTAMP_ORIGINATING, TIMESTAMP_NORMALIZED, ORGANIZATION_ID, "
           + "COMPONENT_ID, HOST_ID, HOST_IP_ADDRESS, MODULE_ID, PROCESS_ID, USER_ID, TASK_ID, "
           + "UPSTREAM_COMPONENT, DOWNSTREAM_COMPONENT, EXECUTION_CONTEXT_ID, ERROR_INSTANCE_ID, "
           + "MESSAGE_TEXT, SUPPLEMENTAL_DETAILS, ERROR_MESSAGE_STACK, ERROR_MESSAGE_STACK2) "
           + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
           c.num(1), c.str(2), c.str(3), c.num(4), c.ts(5), c.ts(6), c.str(7), c.str(8),
           c.str(9), c.str(10), c.str(11), c.str(12), c.str(13), c.num(14), c.str(15),
           c.str(16), c.num(17), c.num(18), c.str(19), c.str(20), c.str(21), c.str(22));
  }

  // ---- catalogue -------------------------------------------------------------------------

  /** The base table of each catalogued object type, and the type it has in DM$OBJECT. */
  private static String[] typeTable(Call c, String type) throws SQLException
  {
    switch (type == null ? "" : type)
    {
      case "model":
        return new String[] {"DMSYS.DM$MODEL", "model"};
      case "functionSettings":
        return new String[] {"DMSYS.DM$FUNCTION_SETTINGS", "functionSettings"};
      case "physicalData":
        return new String[] {"DMSYS.DM$PHYSICAL_DATA", "physicalData"};
      case "task":
        return new String[] {"DMSYS.DM$TASK", "task"};
      case "result":
      case "modelSeekerResult":
        return new String[] {"DMSYS.DM$RESULT", "result"};
      default:
        throw c.error(20000, "unknown object type: " + type);
    }
  }

  private static void catalogue(Call c, BigDecimal id, String name, String type)
    throws SQLException
  {
    if (name != null)
      c.exec("INSERT INTO DMSYS.DM$OBJECT (ID, NAME, TYPE) VALUES (?, ?, ?)", id, name, type);
  }

  private static BigDecimal idOf(Call c, String type, String name) throws SQLException
  {
    return Call.number(c.value("SELECT ID FROM DMSYS.DM$OBJECT WHERE OWNER = ? AND TYPE = ? "
                               + "AND NAME = ?", c.user(), type, name));
  }

  /**
   * RENAME_OBJECT(old name, new name, object type) RETURN NUMBER: 1 when renamed; 0 when there
   * is no such object or the new name is taken.
   */
  public static Object rename_object(Call c) throws SQLException
  {
    c.args(3);
    String oldName = c.str(1);
    String newName = c.str(2);
    String[] cat = typeTable(c, c.str(3));
    BigDecimal id = idOf(c, cat[1], oldName);
    if (id == null || newName == null || idOf(c, cat[1], newName) != null)
      return 0;
    c.exec("UPDATE DMSYS.DM$OBJECT SET NAME = ? WHERE ID = ?", newName, id);
    c.exec("UPDATE " + cat[0] + " SET NAME = ? WHERE OBJ_ID = ?", newName, id);
    return 1;
  }

  // ---- tasks -----------------------------------------------------------------------------

  /** CREATE_TASK(name, type) RETURN NUMBER: a new task. */
  public static Object create_task(Call c) throws SQLException
  {
    c.args(2);
    BigDecimal id = c.newId();
    catalogue(c, id, c.str(1), "task");
    c.exec("INSERT INTO DMSYS.DM$TASK (OBJ_ID, NAME, TYPE, CREATION_DATE) VALUES (?, ?, ?, ?)",
           id, c.str(1), c.str(2), now());
    return id;
  }

  /** CREATE_TASK_ARGUMENTS(task id, names, data types, strings, numbers, n). */
  public static void create_task_arguments(Call c) throws SQLException
  {
    c.args(6);
    nameValueRows(c, "DMSYS.DM$TASK_ARGUMENTS", "TASK_ID");
  }

  /** CREATE_EXECUTION_HANDLE(task id) RETURN NUMBER: a new handle of an execution. */
  public static Object create_execution_handle(Call c) throws SQLException
  {
    c.args(1);
    BigDecimal task = c.num(1);
    if (c.value("SELECT OBJ_ID FROM DMSYS.DM_TASK WHERE OBJ_ID = ?", task) == null)
      throw c.error(2291, "integrity constraint violated - task " + task + " not found");
    Timestamp last = (Timestamp) c.value("SELECT MAX(CREATION_DATE) FROM "
                                         + "DMSYS.DM$EXECUTION_HANDLE WHERE TASK_ID = ?", task);
    BigDecimal id = c.newId();
    c.exec("INSERT INTO DMSYS.DM$EXECUTION_HANDLE (OBJ_ID, TASK_ID, CREATION_DATE) "
           + "VALUES (?, ?, ?)", id, task, after(last));
    return id;
  }

  /**
   * CREATE_EXECUTION_STATUS(handle id, state, text): a state entry, stamped later than every
   * earlier entry of the handle.
   */
  public static void create_execution_status(Call c) throws SQLException
  {
    c.args(3);
    BigDecimal handle = c.num(1);
    Timestamp last = (Timestamp) c.value("SELECT MAX(ENTRY_TIMESTAMP) FROM "
                                         + "DMSYS.DM$EXECUTION_STATUS WHERE HANDLE_ID = ?",
                                         handle);
    c.exec("INSERT INTO DMSYS.DM$EXECUTION_STATUS (HANDLE_ID, STATE, ENTRY_TIMESTAMP, "
           + "STATE_TEXT) VALUES (?, ?, ?, ?)", handle, c.str(2), after(last), c.str(3));
  }

  /** UPDATE_EXEC_STATE_ENTRY_TIME(handle id, state, time): restamps a state entry. */
  public static void update_exec_state_entry_time(Call c) throws SQLException
  {
    c.args(3);
    c.exec("UPDATE DMSYS.DM$EXECUTION_STATUS SET ENTRY_TIMESTAMP = ? WHERE HANDLE_ID = ? "
           + "AND STATE = ? AND OWNER = ?", c.ts(3), c.num(1), c.str(2), c.user());
  }

  /** UPDATE_TASK_JOB_ID(task name, job). */
  public static void update_task_job_id(Call c) throws SQLException
  {
    c.args(2);
    updateTask(c, "JOB_ID", c.num(2));
  }

  /** UPDATE_TASK_CLEAN_FLAG(task name, flag). */
  public static void update_task_clean_flag(Call c) throws SQLException
  {
    c.args(2);
    updateTask(c, "CLEAN_FLAG", c.num(2));
  }

  /** UPDATE_TASK_INSTANCE(task name, instance). */
  public static void update_task_instance(Call c) throws SQLException
  {
    c.args(2);
    updateTask(c, "INSTANCE", c.str(2));
  }

  private static void updateTask(Call c, String column, Object value) throws SQLException
  {
    c.exec("UPDATE DMSYS.DM$TASK SET " + column + " = ? WHERE NAME = ? AND OWNER = ?", value,
           c.str(1), c.user());
  }

  /**
   * KILL_TASK(task name): kills the job that runs the task (see JobQueue#kill), or removes
   * it from the queue when it is waiting to be tried again.
   */
  public static void kill_task(Call c) throws SQLException
  {
    c.args(1);
    BigDecimal job = Call.number(c.value("SELECT JOB_ID FROM DMSYS.DM_TASK WHERE NAME = ?",
                                         c.str(1)));
    if (job != null && !c.session().database.killJob(job.intValue()))
      c.exec("DELETE FROM DMSYS.DM$JOB WHERE JOB = ? AND LOG_USER = ? AND THIS_DATE IS NULL",
             job, c.user());
  }

  /**
   * DROP_TASK(name) RETURN NUMBER: 1 when the task was removed with its arguments, handles,
   * states and the unnamed objects its arguments refer to; 0 when there is no such task.
   */
  public static Object drop_task(Call c) throws SQLException
  {
    c.args(1);
    BigDecimal id = Call.number(c.value("SELECT OBJ_ID FROM DMSYS.DM_TASK WHERE NAME = ?",
                                        c.str(1)));
    if (id == null)
      return 0;
    dropReferencedBy(c, "DM_TASK_ARGUMENTS", "TASK_ID", id, false);
    c.exec("DELETE FROM DMSYS.DM$TASK_ARGUMENTS WHERE TASK_ID = ? AND OWNER = ?", id, c.user());
    c.exec("DELETE FROM DMSYS.DM$EXECUTION_STATUS WHERE OWNER = ? AND HANDLE_ID IN "
           + "(SELECT OBJ_ID FROM DMSYS.DM$EXECUTION_HANDLE WHERE TASK_ID = ?)", c.user(), id);
    c.exec("DELETE FROM DMSYS.DM$EXECUTION_HANDLE WHERE TASK_ID = ? AND OWNER = ?", id,
           c.user());
    c.exec("DELETE FROM DMSYS.DM$TASK WHERE OBJ_ID = ?", id);
    c.exec("DELETE FROM DMSYS.DM$OBJECT WHERE ID = ?", id);
    return 1;
  }

  // ---- settings --------------------------------------------------------------------------

  /** CREATE_ALGORITHM_SETTINGS(name, algorithm, unused) RETURN NUMBER. */
  public static Object create_algorithm_settings(Call c) throws SQLException
  {
    c.args(3);
    BigDecimal id = c.newId();
    c.exec("INSERT INTO DMSYS.DM$ALGORITHM_SETTINGS (OBJ_ID, NAME, ALGORITHM) VALUES (?, ?, ?)",
           id, c.str(1), c.str(2));
    return id;
  }

  /** CREATE_SETTINGS(owner id, names, data types, strings, numbers, n). */
  public static void create_settings(Call c) throws SQLException
  {
    c.args(6);
    nameValueRows(c, "DMSYS.DM$SETTING", "REF_OBJ_ID");
  }

  /**
   * CREATE_SETTING_ARRAY(array id or NULL, sequence numbers, strings, numbers, n) RETURN
   * NUMBER: adds the elements to the array (a new one when the id is NULL); returns its id.
   */
  public static Object create_setting_array(Call c) throws SQLException
  {
    c.args(5);
    BigDecimal id = c.num(1) != null ? c.num(1) : c.newId();
    arrayRows(c, "INSERT INTO DMSYS.DM$SETTING_ARRAY (ARRAY_ID, SEQ_NUM, STR_VALUE, NUM_VALUE) "
              + "VALUES (?, ?, ?, ?)", 5, new Object[] {id}, c.nums(2), c.strs(3), c.nums(4));
    return id;
  }

  /** CREATE_NESTED_SETTING(owner id, algorithm settings id). */
  public static void create_nested_setting(Call c) throws SQLException
  {
    c.args(2);
    c.exec("INSERT INTO DMSYS.DM$NESTED_SETTINGS (REF_OBJ_ID, ALG_OBJ_ID) VALUES (?, ?)",
           c.num(1), c.num(2));
  }

  /**
   * CREATE_FUNCTION_SETTINGS(name or NULL, function, algorithm settings id, logical data id)
   * RETURN NUMBER. Unnamed settings (a model's own copy) are not catalogued.
   */
  public static Object create_function_settings(Call c) throws SQLException
  {
    c.args(4);
    BigDecimal id = c.newId();
    catalogue(c, id, c.str(1), "functionSettings");
    c.exec("INSERT INTO DMSYS.DM$FUNCTION_SETTINGS (OBJ_ID, NAME, FUNCTION, ALG_OBJ_ID, "
           + "LD_OBJ_ID, CREATION_DATE) VALUES (?, ?, ?, ?, ?, ?)",
           id, c.str(1), c.str(2), c.num(3), c.num(4), today());
    return id;
  }

  /**
   * DROP_FUNCTION_SETTINGS(name) RETURN NUMBER: 1 when the settings were removed with their
   * algorithm settings, logical data and the other objects only they refer to.
   */
  public static Object drop_function_settings(Call c) throws SQLException
  {
    c.args(1);
    BigDecimal id = idOf(c, "functionSettings", c.str(1));
    if (id == null)
      return 0;
    dropFunctionSettings(c, id);
    c.exec("DELETE FROM DMSYS.DM$OBJECT WHERE ID = ?", id);
    return 1;
  }

  // ---- logical data, attributes, categories ----------------------------------------------

  /**
   * CREATE_LOGICAL_DATA(name, unused, owner id, numerical binning location id, categorical
   * binning location id) RETURN NUMBER. The owner is a function settings object, whose
   * LD_OBJ_ID is set to the new logical data.
   */
  public static Object create_logical_data(Call c) throws SQLException
  {
    c.args(5);
    BigDecimal id = c.newId();
    BigDecimal owner = c.num(3);
    c.exec("INSERT INTO DMSYS.DM$LOGICAL_DATA (OBJ_ID, NAME, REF_OBJ_ID, NUM_LAD_ID, "
           + "CAT_LAD_ID) VALUES (?, ?, ?, ?, ?)", id, c.str(1), owner, c.num(4), c.num(5));
    if (owner != null)
      c.exec("UPDATE DMSYS.DM$FUNCTION_SETTINGS SET LD_OBJ_ID = ? WHERE OBJ_ID = ? "
             + "AND OWNER = ?", id, owner, c.user());
    return id;
  }

  /** CREATE_LOCATION_ACCESS_DATA(schema, table) RETURN NUMBER. */
  public static Object create_location_access_data(Call c) throws SQLException
  {
    c.args(2);
    BigDecimal id = c.newId();
    c.exec("INSERT INTO DMSYS.DM$LOCATION_ACCESS_DATA (ID, SCHEMA_NAME, TABLE_NAME) "
           + "VALUES (?, ?, ?)", id, c.str(1), c.str(2));
    return id;
  }

  /** CREATE_LOCATION_CELL_ACCESS_DATA(schema, table, column, row id) RETURN NUMBER. */
  public static Object create_location_cell_access_data(Call c) throws SQLException
  {
    c.args(4);
    BigDecimal id = c.newId();
    c.exec("INSERT INTO DMSYS.DM$LOCATION_CELL_ACCESS_DATA (ID, SCHEMA_NAME, TABLE_NAME, "
           + "COLUMN_NAME, ROW_ID) VALUES (?, ?, ?, ?, ?)", id, c.str(1), c.str(2), c.str(3),
           c.str(4));
    return id;
  }

  /** CREATE_ATTRIBUTES(owner id, names, data types, sequence numbers, n). */
  public static void create_attributes(Call c) throws SQLException
  {
    c.args(5);
    BigDecimal owner = c.num(1);
    String[] names = c.strs(2);
    String[] types = c.strs(3);
    arrayRows(c, "INSERT INTO DMSYS.DM$ATTRIBUTE (REF_OBJ_ID, SEQ_NUM, NAME, DATA_TYPE) "
              + "VALUES (?, ?, ?, ?)", 5, new Object[] {owner}, c.nums(4), names, types);
  }

  /**
   * CREATE_ATTRIBUTE_PROPERTIES(owner id, sequence numbers, names, data types, strings,
   * numbers, n).
   */
  public static void create_attribute_properties(Call c) throws SQLException
  {
    c.args(7);
    arrayRows(c, "INSERT INTO DMSYS.DM$ATTRIBUTE_PROPERTY (REF_OBJ_ID, SEQ_NUM, NAME, DATA_TYPE, "
              + "STR_VALUE, NUM_VALUE) VALUES (?, ?, ?, ?, ?, ?)", 7, new Object[] {c.num(1)},
              c.nums(2), c.strs(3), c.strs(4), c.strs(5), c.nums(6));
  }

  /** CREATE_CATEGORY_SET(name, data type) RETURN NUMBER. */
  public static Object create_category_set(Call c) throws SQLException
  {
    c.args(2);
    BigDecimal id = c.newId();
    c.exec("INSERT INTO DMSYS.DM$CATEGORY_SET (ID, NAME, DATA_TYPE) VALUES (?, ?, ?)", id,
           c.str(1), c.str(2));
    return id;
  }

  /**
   * CREATE_CATEGORIES(set id, sequence numbers, names, strings, numbers, n) RETURN
   * NUMBER_ARRAY: categories of a set, which gives their data type; returns their ids in
   * input order.
   */
  public static Object create_categories$6(Call c) throws SQLException
  {
    BigDecimal set = c.num(1);
    if (set == null || c.value("SELECT ID FROM DMSYS.DM_CATEGORY_SET WHERE ID = ?", set) == null)
      throw c.error(2291, "integrity constraint violated - category set " + set + " not found");
    BigDecimal[] seqs = c.nums(2);
    String[] names = c.strs(3);
    String[] strs = c.strs(4);
    BigDecimal[] nums = c.nums(5);
    int n = count(c, 6);
    BigDecimal[] ids = new BigDecimal[n];
    for (int k = 0; k < n; k++)
    {
      ids[k] = c.newId();
      c.exec("INSERT INTO DMSYS.DM$CATEGORY (ID, CAT_SET_ID, SEQ_NUM, NAME, STR_VALUE, "
             + "NUM_VALUE) VALUES (?, ?, ?, ?, ?, ?)", ids[k], set, at(c, seqs, k),
             at(c, names, k), at(c, strs, k), at(c, nums, k));
    }
    return ids;
  }

  /**
   * CREATE_CATEGORIES(names, data types, strings, numbers, n) RETURN NUMBER_ARRAY: free
   * categories, each with its own data type; returns their ids in input order.
   */
  public static Object create_categories$5(Call c) throws SQLException
  {
    String[] names = c.strs(1);
    String[] types = c.strs(2);
    String[] strs = c.strs(3);
    BigDecimal[] nums = c.nums(4);
    int n = count(c, 5);
    BigDecimal[] ids = new BigDecimal[n];
    for (int k = 0; k < n; k++)
    {
      ids[k] = c.newId();
      c.exec("INSERT INTO DMSYS.DM$CATEGORY (ID, SEQ_NUM, NAME, DATA_TYPE, STR_VALUE, "
             + "NUM_VALUE) VALUES (?, ?, ?, ?, ?, ?)", ids[k], k + 1, at(c, names, k),
             at(c, types, k), at(c, strs, k), at(c, nums, k));
    }
    return ids;
  }

  /**
   * CREATE_CATEGORY_MATRIX_ENTRY(matrix id or NULL, actual category ids, predicted category
   * ids, values, n) RETURN NUMBER: adds entries to the matrix (a new one when the id is
   * NULL); returns its id.
   */
  public static Object create_category_matrix_entry(Call c) throws SQLException
  {
    c.args(5);
    BigDecimal id = c.num(1) != null ? c.num(1) : c.newId();
    arrayRows(c, "INSERT INTO DMSYS.DM$CATEGORY_MATRIX_ENTRY (MATRIX_ID, ACTUAL_ID, PREDICTED_ID, "
              + "VALUE) VALUES (?, ?, ?, ?)", 5, new Object[] {id}, c.nums(2), c.nums(3),
              c.nums(4));
    return id;
  }

  /**
   * CREATE_PRIOR_PROBABILITY_ENTRY(priors id or NULL, category ids, probabilities, n) RETURN
   * NUMBER: adds entries to the priors (new ones when the id is NULL); returns their id.
   */
  public static Object create_prior_probability_entry(Call c) throws SQLException
  {
    c.args(4);
    BigDecimal id = c.num(1) != null ? c.num(1) : c.newId();
    arrayRows(c, "INSERT INTO DMSYS.DM$PRIOR_PROBABILITY_ENTRY (PRIORS_ID, CATEGORY_ID, "
              + "PROBABILITY) VALUES (?, ?, ?)", 4, new Object[] {id}, c.nums(2), c.nums(3));
    return id;
  }

  /**
   * CREATE_PHYSICAL_DATA(name or NULL, schema, table, format) RETURN NUMBER. A named one is
   * catalogued.
   */
  public static Object create_physical_data(Call c) throws SQLException
  {
    c.args(4);
    BigDecimal id = c.newId();
    catalogue(c, id, c.str(1), "physicalData");
    c.exec("INSERT INTO DMSYS.DM$PHYSICAL_DATA (OBJ_ID, NAME, SCHEMA_NAME, TABLE_NAME, FORMAT) "
           + "VALUES (?, ?, ?, ?, ?)", id, c.str(1), c.str(2), c.str(3), c.str(4));
    return id;
  }

  // ---- models ----------------------------------------------------------------------------

  /**
   * CREATE_MODEL(name, build start, build end, function settings id, input physical data id)
   * RETURN NUMBER. The model's algorithm and function come from its function settings.
   */
  public static Object create_model(Call c) throws SQLException
  {
    c.args(5);
    return model(c, c.str(1), c.ts(2), c.ts(3), c.num(4), c.num(5));
  }

  /** Registers a model: its catalogue entry and its model row. Returns its id. */
  static BigDecimal model(Call c, String name, Timestamp start, Timestamp end,
                          BigDecimal settings, BigDecimal data) throws SQLException
  {
    BigDecimal id = c.newId();
    catalogue(c, id, name, "model");
    c.exec("INSERT INTO DMSYS.DM$MODEL (OBJ_ID, NAME, CREATION_DATE, START_TIME, END_TIME, "
           + "FS_OBJ_ID, INPUT_PDS_ID) VALUES (?, ?, ?, ?, ?, ?, ?)",
           id, name, today(), start, end, settings, data);
    return id;
  }

  /**
   * UPDATE_MODEL(name, build start, build end, function settings id, input physical data id):
   * sets these values of the named model, which the model build registered; a model not yet
   * registered is created with them. Unnamed function settings that the model no longer uses
   * are removed.
   */
  public static void update_model(Call c) throws SQLException
  {
    c.args(5);
    BigDecimal id = idOf(c, "model", c.str(1));
    if (id == null)
    {
      create_model(c);
      return;
    }
    Object[] old = c.rows("SELECT FS_OBJ_ID, INPUT_PDS_ID FROM DMSYS.DM$MODEL WHERE OBJ_ID = ?",
                          id).get(0);
    c.exec("UPDATE DMSYS.DM$MODEL SET START_TIME = ?, END_TIME = ?, FS_OBJ_ID = ?, "
           + "INPUT_PDS_ID = ? WHERE OBJ_ID = ?", c.ts(2), c.ts(3), c.num(4), c.num(5), id);
    BigDecimal oldFs = Call.number(old[0]);
    if (oldFs != null && !same(oldFs, c.num(4))
        && c.value("SELECT NAME FROM DMSYS.DM$FUNCTION_SETTINGS WHERE OBJ_ID = ?", oldFs) == null)
      dropFunctionSettings(c, oldFs);
    BigDecimal oldPds = Call.number(old[1]);
    if (oldPds != null && !same(oldPds, c.num(5)))
      dropReferenced(c, "physicalData", oldPds, null, false);
  }

  /** ADD_MODEL_TABLE(model id, schema, table, table type). */
  public static void add_model_table(Call c) throws SQLException
  {
    c.args(4);
    c.exec("INSERT INTO DMSYS.DM$MODEL_TABLES (MOD_OBJ_ID, SCHEMA_NAME, TABLE_NAME, TABLE_TYPE) "
           + "VALUES (?, ?, ?, ?)", c.num(1), c.str(2), c.str(3), c.str(4));
  }

  /** CREATE_MODEL_PROPERTY(model id, names, data types, strings, numbers, n). */
  public static void create_model_property(Call c) throws SQLException
  {
    c.args(6);
    nameValueRows(c, "DMSYS.DM$MODEL_PROPERTY", "MOD_OBJ_ID");
  }

  /**
   * DROP_MODEL(name) RETURN NUMBER: 1 when the model was removed with its properties, its own
   * function settings and input data specification, and its tables (which are dropped).
   */
  public static Object drop_model(Call c) throws SQLException
  {
    c.args(1);
    BigDecimal id = idOf(c, "model", c.str(1));
    if (id == null)
      return 0;
    List<Object[]> model = c.rows("SELECT FS_OBJ_ID, INPUT_PDS_ID FROM DMSYS.DM$MODEL "
                                  + "WHERE OBJ_ID = ?", id);
    dropReferencedBy(c, "DM_MODEL_PROPERTY", "MOD_OBJ_ID", id, false);
    List<Object[]> tables = c.rows("SELECT SCHEMA_NAME, TABLE_NAME FROM DMSYS.DM_MODEL_TABLES "
                                   + "WHERE MOD_OBJ_ID = ?", id);
    c.exec("DELETE FROM DMSYS.DM$MODEL_PROPERTY WHERE MOD_OBJ_ID = ? AND OWNER = ?", id,
           c.user());
    c.exec("DELETE FROM DMSYS.DM$MODEL_TABLES WHERE MOD_OBJ_ID = ? AND OWNER = ?", id, c.user());
    c.exec("DELETE FROM DMSYS.DM$MODEL WHERE OBJ_ID = ?", id);
    c.exec("DELETE FROM DMSYS.DM$OBJECT WHERE ID = ?", id);
    if (!model.isEmpty())
    {
      BigDecimal fs = Call.number(model.get(0)[0]);
      if (fs != null && c.value("SELECT NAME FROM DMSYS.DM$FUNCTION_SETTINGS WHERE OBJ_ID = ?",
                                fs) == null)
        dropFunctionSettings(c, fs);
      dropReferenced(c, "physicalData", Call.number(model.get(0)[1]), null, false);
    }
    // The model's tables go last: dropping a table ends the transaction, as DDL does. A table
    // that another model still has (the model seeker's models share their bin tables) stays.
    for (Object[] t : tables)
      if (c.value("SELECT 1 FROM DMSYS.DM$MODEL_TABLES WHERE TABLE_NAME = ? AND OWNER = ?",
                  t[1], c.user()) == null)
        dropTable(c, (String) t[0], (String) t[1]);
    return 1;
  }

  // ---- apply output and results ----------------------------------------------------------

  /** CREATE_APPLY_OUTPUT(name or NULL, apply type) RETURN NUMBER. */
  public static Object create_apply_output(Call c) throws SQLException
  {
    c.args(2);
    BigDecimal id = c.newId();
    c.exec("INSERT INTO DMSYS.DM$APPLY_OUTPUT (OBJ_ID, NAME, TYPE) VALUES (?, ?, ?)", id,
           c.str(1), c.num(2));
    return id;
  }

  /**
   * CREATE_APPLY_CONTENT_SETTINGS(apply output id, item types, data types, strings, numbers,
   * n).
   */
  public static void create_apply_content_settings(Call c) throws SQLException
  {
    c.args(6);
    arrayRows(c, "INSERT INTO DMSYS.DM$APPLY_CONTENT_SETTING (AO_OBJ_ID, ITEM_TYPE, DATA_TYPE, "
              + "STR_VALUE, NUM_VALUE) VALUES (?, ?, ?, ?, ?)", 6, new Object[] {c.num(1)},
              c.nums(2), c.strs(3), c.strs(4), c.nums(5));
  }

  /**
   * CREATE_RESULT(name, result type, start, end, model name, data schema, data table) RETURN
   * NUMBER: the common row of a result, catalogued as a result.
   */
  public static Object create_result(Call c) throws SQLException
  {
    c.args(7);
    return result(c, c.str(1), c.str(2), c.ts(3), c.ts(4), c.str(5), c.str(6), c.str(7));
  }

  /** Registers a result: its catalogue entry and its result row. Returns its id. */
  static BigDecimal result(Call c, String name, String type, Timestamp start, Timestamp end,
                           String model, String dataSchema, String dataTable)
    throws SQLException
  {
    BigDecimal id = c.newId();
    catalogue(c, id, name, "result");
    c.exec("INSERT INTO DMSYS.DM$RESULT (OBJ_ID, NAME, TYPE, CREATION_DATE, START_TIME, "
           + "END_TIME, MODEL_NAME, DATA_SCHEMA_NAME, DATA_TABLE_NAME) "
           + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", id, name, type, today(), start, end, model,
           dataSchema, dataTable);
    return id;
  }

  /** CREATE_RESULT_PROPERTIES(result id, names, data types, strings, numbers, n). */
  public static void create_result_properties(Call c) throws SQLException
  {
    c.args(6);
    nameValueRows(c, "DMSYS.DM$RESULT_PROPERTY", "REF_OBJ_ID");
  }

  /**
   * CREATE_LIFT_RESULT_ENTRIES(result id, quantile numbers, cumulative record percentages,
   * lifts, cumulative lifts, cumulative targets, cumulative non-targets, target densities,
   * cumulative target densities, n).
   */
  public static void create_lift_result_entries(Call c) throws SQLException
  {
    c.args(10);
    BigDecimal owner = c.num(1);
    BigDecimal[][] cols = new BigDecimal[8][];
    for (int j = 0; j < 8; j++)
      cols[j] = c.nums(j + 2);
    arrayRows(c, "INSERT INTO DMSYS.DM$LIFT_RESULT_ENTRY (REF_OBJ_ID, QUANTILE_NUMBER, "
              + "PERCENTAGE_RECORDS_CUMULATIVE, LIFT, LIFT_CUMULATIVE, TARGETS_CUMULATIVE, "
              + "NON_TARGETS_CUMULATIVE, TARGET_DENSITY, TARGET_DENSITY_CUMULATIVE) "
              + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", 10, new Object[] {owner}, cols);
  }

  /**
   * CREATE_MODEL_SEEKER_RESULT(name, start, end, best model index, unused, unused, function
   * settings id) RETURN NUMBER: a result of type modelSeeker.
   */
  public static Object create_model_seeker_result(Call c) throws SQLException
  {
    c.args(7);
    BigDecimal id = c.newId();
    catalogue(c, id, c.str(1), "result");
    c.exec("INSERT INTO DMSYS.DM$RESULT (OBJ_ID, NAME, TYPE, CREATION_DATE, START_TIME, "
           + "END_TIME, FS_OBJ_ID, BEST_MODEL_INDEX, LAST_UPDATED) "
           + "VALUES (?, ?, 'modelSeeker', ?, ?, ?, ?, ?, ?)", id, c.str(1), today(), c.ts(2),
           c.ts(3), c.num(7), c.num(4), c.ts(3));
    return id;
  }

  /**
   * CREATE_MS_RESULT_ENTRY(result id, sequence, visible, model name, model type, function
   * settings id, build duration, test result name, lift result name, figure of merit, start,
   * end).
   */
  public static void create_ms_result_entry(Call c) throws SQLException
  {
    c.args(12);
    c.exec("INSERT INTO DMSYS.DM$MS_RESULT_ENTRY (REF_OBJ_ID, RESULT_SEQUENCE, VISIBLE, "
           + "MODEL_NAME, MODEL_TYPE, FS_OBJ_ID, BUILD_DURATION, TEST_RESULT_NAME, "
           + "LIFT_RESULT_NAME, FIGURE_OF_MERIT, START_TIME, END_TIME) "
           + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", c.num(1), c.num(2), c.str(3),
           c.str(4), c.str(5), c.num(6), c.num(7), c.str(8), c.str(9), c.num(10), c.ts(11),
           c.ts(12));
  }

  /**
   * UPDATE_MODEL_SEEKER_RESULT(result id, value): a time sets the last update time, a number
   * the best model index.
   */
  public static void update_model_seeker_result(Call c) throws SQLException
  {
    c.args(2);
    Object v = c.arg(2);
    boolean time = v instanceof java.util.Date;
    c.exec("UPDATE DMSYS.DM$RESULT SET " + (time ? "LAST_UPDATED" : "BEST_MODEL_INDEX")
           + " = ? WHERE OBJ_ID = ? AND OWNER = ?", time ? c.ts(2) : c.num(2), c.num(1),
           c.user());
  }

  /**
   * UPDATE_MS_RESULT_ENTRY(result id, sequence, visible, build duration, figure of merit,
   * end).
   */
  public static void update_ms_result_entry(Call c) throws SQLException
  {
    c.args(6);
    c.exec("UPDATE DMSYS.DM$MS_RESULT_ENTRY SET VISIBLE = ?, BUILD_DURATION = ?, "
           + "FIGURE_OF_MERIT = ?, END_TIME = ? WHERE REF_OBJ_ID = ? AND RESULT_SEQUENCE = ? "
           + "AND OWNER = ?", c.str(3), c.num(4), c.num(5), c.ts(6), c.num(1), c.num(2),
           c.user());
  }

  /**
   * DROP_RESULT(name) RETURN NUMBER: 1 when the result was removed with its properties,
   * entries and the objects only they refer to.
   */
  public static Object drop_result(Call c) throws SQLException
  {
    c.args(1);
    BigDecimal id = idOf(c, "result", c.str(1));
    if (id == null)
      return 0;
    dropReferencedBy(c, "DM_RESULT_PROPERTY", "REF_OBJ_ID", id, true);
    for (String table : new String[] {"DM$RESULT_PROPERTY", "DM$LIFT_RESULT_ENTRY",
                                      "DM$MS_RESULT_ENTRY"})
      c.exec("DELETE FROM DMSYS." + table + " WHERE REF_OBJ_ID = ? AND OWNER = ?", id,
             c.user());
    c.exec("DELETE FROM DMSYS.DM$RESULT WHERE OBJ_ID = ?", id);
    c.exec("DELETE FROM DMSYS.DM$OBJECT WHERE ID = ?", id);
    return 1;
  }

  // ---- helpers ---------------------------------------------------------------------------

  /** Writes n (name, data type, string, number) rows owned by argument 1 (args 2-6). */
  private static void nameValueRows(Call c, String table, String ownerColumn)
    throws SQLException
  {
    arrayRows(c, "INSERT INTO " + table + " (" + ownerColumn + ", NAME, DATA_TYPE, STR_VALUE, "
              + "NUM_VALUE) VALUES (?, ?, ?, ?, ?)", 6, new Object[] {c.num(1)}, c.strs(2),
              c.strs(3), c.strs(4), c.nums(5));
  }

  /**
   * Inserts n rows, n being count argument i: each row binds the leading values, then element k
   * (from 0) of each collection in turn.
   */
  private static void arrayRows(Call c, String insert, int i, Object[] lead, Object[]... cols)
    throws SQLException
  {
    for (int k = 0, n = count(c, i); k < n; k++)
    {
      Object[] row = Arrays.copyOf(lead, lead.length + cols.length);
      for (int j = 0; j < cols.length; j++)
        row[lead.length + j] = at(c, cols[j], k);
      c.exec(insert, row);
    }
  }

  private static boolean same(BigDecimal a, BigDecimal b)
  {
    return a == null ? b == null : b != null && a.compareTo(b) == 0;
  }

  /** The count argument i of an array procedure. */
  private static int count(Call c, int i) throws SQLException
  {
    BigDecimal n = c.num(i);
    if (n == null || n.signum() < 0)
      throw c.error(6502, "numeric or value error: count " + n);
    return n.intValue();
  }

  /** Element k (from 0) of a collection argument, as the database checks collection indexes. */
  private static <T> T at(Call c, T[] a, int k) throws SQLException
  {
    if (a == null)
      throw c.error(6531, "Reference to uninitialized collection");
    if (k >= a.length)
      throw c.error(6533, "Subscript beyond count");
    return a[k];
  }

  /** The current time. */
  static Timestamp now()
  {
    return Timestamp.valueOf(LocalDateTime.now());
  }

  /** The current time to the second, as a DATE holds it. */
  private static Timestamp today()
  {
    return Timestamp.valueOf(LocalDateTime.now().withNano(0));
  }

  /** Now, or a microsecond after the given time when now is not later. */
  private static Timestamp after(Timestamp last)
  {
    Timestamp t = now();
    if (last != null && !t.after(last))
      t = Timestamp.valueOf(last.toLocalDateTime().plusNanos(1000));
    return t;
  }

  private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]{0,127}");

  private static void dropTable(Call c, String schema, String table) throws SQLException
  {
    if (table == null || !IDENTIFIER.matcher(table).matches()
        || schema != null && !IDENTIFIER.matcher(schema).matches())
      return;
    c.exec("DROP TABLE IF EXISTS " + (schema == null ? "" : schema + ".") + table);
  }

  /** Removes unnamed function settings and what only they refer to. */
  private static void dropFunctionSettings(Call c, BigDecimal fs) throws SQLException
  {
    List<Object[]> row = c.rows("SELECT ALG_OBJ_ID, LD_OBJ_ID FROM DMSYS.DM_FUNCTION_SETTINGS "
                                + "WHERE OBJ_ID = ?", fs);
    if (row.isEmpty())
      return;
    dropSettingRows(c, fs);
    dropAlgorithmSettings(c, Call.number(row.get(0)[0]));
    for (Object[] ld : c.rows("SELECT OBJ_ID, NUM_LAD_ID, CAT_LAD_ID FROM DMSYS.DM_LOGICAL_DATA "
                              + "WHERE REF_OBJ_ID = ? OR OBJ_ID = ?", fs, row.get(0)[1]))
    {
      BigDecimal id = Call.number(ld[0]);
      dropReferenced(c, "locationAccessData", Call.number(ld[1]), null, false);
      dropReferenced(c, "locationAccessData", Call.number(ld[2]), null, false);
      dropAttributes(c, id);
      c.exec("DELETE FROM DMSYS.DM$LOGICAL_DATA WHERE OBJ_ID = ?", id);
    }
    c.exec("DELETE FROM DMSYS.DM$FUNCTION_SETTINGS WHERE OBJ_ID = ?", fs);
  }

  private static void dropAlgorithmSettings(Call c, BigDecimal alg) throws SQLException
  {
    if (alg == null)
      return;
    dropSettingRows(c, alg);
    for (Object[] r : c.rows("SELECT ALG_OBJ_ID FROM DMSYS.DM_NESTED_SETTINGS "
                             + "WHERE REF_OBJ_ID = ?", alg))
      dropAlgorithmSettings(c, Call.number(r[0]));
    c.exec("DELETE FROM DMSYS.DM$NESTED_SETTINGS WHERE REF_OBJ_ID = ? AND OWNER = ?", alg,
           c.user());
    c.exec("DELETE FROM DMSYS.DM$ALGORITHM_SETTINGS WHERE OBJ_ID = ?", alg);
  }

  private static void dropSettingRows(Call c, BigDecimal owner) throws SQLException
  {
    dropReferencedBy(c, "DM_SETTING", "REF_OBJ_ID", owner, false);
    c.exec("DELETE FROM DMSYS.DM$SETTING WHERE REF_OBJ_ID = ? AND OWNER = ?", owner, c.user());
  }

  /**
   * Removes the unnamed objects that the (data type, number, name) rows of a view with the
   * given key refer to (see dropReferenced).
   */
  private static void dropReferencedBy(Call c, String view, String key, BigDecimal id,
                                       boolean result) throws SQLException
  {
    for (Object[] r : c.rows("SELECT DATA_TYPE, NUM_VALUE, NAME FROM DMSYS." + view + " WHERE "
                             + key + " = ?", id))
      dropReferenced(c, (String) r[0], Call.number(r[1]), (String) r[2], result);
  }

  /** Removes the attributes of an object and their properties, with their category sets. */
  private static void dropAttributes(Call c, BigDecimal owner) throws SQLException
  {
    for (Object[] r : c.rows("SELECT NUM_VALUE FROM DMSYS.DM_ATTRIBUTE_PROPERTY "
                             + "WHERE REF_OBJ_ID = ? AND NAME = 'categorySetID'", owner))
      dropReferenced(c, "categorySet", Call.number(r[0]), null, false);
    c.exec("DELETE FROM DMSYS.DM$ATTRIBUTE_PROPERTY WHERE REF_OBJ_ID = ? AND OWNER = ?", owner,
           c.user());
    c.exec("DELETE FROM DMSYS.DM$ATTRIBUTE WHERE REF_OBJ_ID = ? AND OWNER = ?", owner,
           c.user());
  }

  /**
   * Removes an unnamed object that a settings, property or argument row refers to by its data
   * type and numeric value. Named objects are left alone.
   *
   * @param result true when the row is a result property, where array_of_category names a
   *        category matrix (elsewhere it names a category set)
   */
  private static void dropReferenced(Call c, String type, BigDecimal id, String name,
                                     boolean result) throws SQLException
  {
    if (type == null || id == null || id.signum() == 0)
      return;
    String u = c.user();
    switch (type)
    {
      case "physicalData":
        if (!c.rows("SELECT OBJ_ID FROM DMSYS.DM_PHYSICAL_DATA WHERE OBJ_ID = ? "
                    + "AND NAME IS NULL", id).isEmpty())
        {
          dropAttributes(c, id);
          c.exec("DELETE FROM DMSYS.DM$PHYSICAL_DATA WHERE OBJ_ID = ?", id);
        }
        break;
      case "miningApplyOutput":
        if (!c.rows("SELECT OBJ_ID FROM DMSYS.DM_APPLY_OUTPUT WHERE OBJ_ID = ? "
                    + "AND NAME IS NULL", id).isEmpty())
        {
          for (Object[] r : c.rows("SELECT DATA_TYPE, NUM_VALUE FROM "
                                   + "DMSYS.DM_APPLY_CONTENT_SETTING WHERE AO_OBJ_ID = ?", id))
            dropReferenced(c, (String) r[0], Call.number(r[1]), null, false);
          c.exec("DELETE FROM DMSYS.DM$APPLY_CONTENT_SETTING WHERE AO_OBJ_ID = ? AND OWNER = ?",
                 id, u);
          dropAttributes(c, id);
          c.exec("DELETE FROM DMSYS.DM$APPLY_OUTPUT WHERE OBJ_ID = ?", id);
        }
        break;
      case "category":
        c.exec("DELETE FROM DMSYS.DM$CATEGORY WHERE ID = ? AND CAT_SET_ID IS NULL AND OWNER = ?",
               id, u);
        break;
      case "locationAccessData":
        c.exec("DELETE FROM DMSYS.DM$LOCATION_ACCESS_DATA WHERE ID = ? AND OWNER = ?", id, u);
        break;
      case "locationCellAccessData":
        c.exec("DELETE FROM DMSYS.DM$LOCATION_CELL_ACCESS_DATA WHERE ID = ? AND OWNER = ?", id,
               u);
        break;
      case "categorySet":
        c.exec("DELETE FROM DMSYS.DM$CATEGORY WHERE CAT_SET_ID = ? AND OWNER = ?", id, u);
        c.exec("DELETE FROM DMSYS.DM$CATEGORY_SET WHERE ID = ? AND OWNER = ?", id, u);
        break;
      case "costMatrix":
        dropEntries(c, "DM$CATEGORY_MATRIX_ENTRY", "MATRIX_ID", id, "ACTUAL_ID", "PREDICTED_ID");
        break;
      case "priorProbabilities":
        dropEntries(c, "DM$PRIOR_PROBABILITY_ENTRY", "PRIORS_ID", id, "CATEGORY_ID", null);
        break;
      case "array_of_category":
        if (result)
          dropEntries(c, "DM$CATEGORY_MATRIX_ENTRY", "MATRIX_ID", id, "ACTUAL_ID",
                      "PREDICTED_ID");
        else
          dropReferenced(c, "categorySet", id, name, false);
        break;
      default:
        if (type.startsWith("array_of_"))
          c.exec("DELETE FROM DMSYS.DM$SETTING_ARRAY WHERE ARRAY_ID = ? AND OWNER = ?", id, u);
        break;
    }
  }

  /** Removes matrix or priors entries and the free categories they refer to. */
  private static void dropEntries(Call c, String table, String key, BigDecimal id,
                                  String category1, String category2) throws SQLException
  {
    String u = c.user();
    for (String column : new String[] {category1, category2})
      if (column != null)
        c.exec("DELETE FROM DMSYS.DM$CATEGORY WHERE CAT_SET_ID IS NULL AND OWNER = ? AND ID IN "
               + "(SELECT " + column + " FROM DMSYS." + table + " WHERE " + key + " = ? "
               + "AND OWNER = ?)", u, id, u);
    c.exec("DELETE FROM DMSYS." + table + " WHERE " + key + " = ? AND OWNER = ?", id, u);
  }
}
