package oracle.dmt.odm.result;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.Location;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.MiningResultType;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.dmt.odm.internal.RemoveObject;
import oracle.dmt.odm.internal.ShareUtils;

/**
 * A <code>MiningResult</code> is the common part of every result a mining
 * operation leaves in the mining repository: its name, the time the operation
 * started and completed, the model it used and the data it ran on.
 * <p>
 * The common part is stored as one result row; each kind of result adds its
 * own values as result properties keyed by the id of that row.
 *
 * @see MiningBuildResult
 * @see MiningApplyResult
 * @see MiningTestResult
 * @see MiningLiftResult
 */
public abstract class MiningResult extends LocatableObject
{
  /**
   * Changing this value breaks deserialization of previously serialized results.
   */
  static final long serialVersionUID = 5237910486318240127L;

  /**
   * Name of the result.
   */
  private String m_name = null;

  /**
   * Time the mining operation that produced this result started.
   */
  private Date m_startingTimestamp = null;

  /**
   * Time the mining operation that produced this result completed.
   */
  private Date m_completionTimestamp = null;

  /**
   * Location of the data the mining operation ran on.
   */
  private Location m_inputMiningData = null;

  /**
   * Name of the mining model the operation built or used.
   */
  private String m_miningModelName = null;

  /**
   * Repository id of the mining model the operation built or used.
   */
  private Integer m_miningModelID = null;

  /**
   * Describes the result properties query. Subclasses read their own values
   * from the rows it returns, filtered by the id of the result row.
   */
  protected select_result_property result_property =
    new select_result_property();

  /**
   * Constructs an empty mining result.
   */
  protected MiningResult()
  {
    super();
  }

  /**
   * Returns the name of the result.
   *
   * @return String the name of the result
   */
  public String getName()
  {
    return m_name;
  }

  /**
   * Returns the time the mining operation that produced this result started.
   *
   * @return Date the starting time
   */
  public Date getStartingTimestamp()
  {
    return m_startingTimestamp;
  }

  /**
   * Returns the time the mining operation that produced this result completed.
   *
   * @return Date the completion time
   */
  public Date getCompletionTimestamp()
  {
    return m_completionTimestamp;
  }

  protected void setName(String name)
  {
    m_name = name;
  }

  protected void setStartingTimestamp(Date startingTimestamp)
  {
    m_startingTimestamp = startingTimestamp;
  }

  protected void setCompletionTimestamp(Date completionTimestamp)
  {
    m_completionTimestamp = completionTimestamp;
  }

  protected void setInputMiningData(Location inputMiningData)
  {
    m_inputMiningData = inputMiningData;
  }

  protected void setMiningModel(String miningModelName)
  {
    m_miningModelName = miningModelName;
  }

  protected void setMiningModelID(Integer miningModelID)
  {
    m_miningModelID = miningModelID;
  }

  /**
   * Removes a mining result from the repository given its name. The
   * properties stored with the result are removed with it.
   *
   * @param dmsConn Connection, the connection to the RDBMS
   * @param resultName String, the name of the result
   * @return boolean true if the result was removed
   * @exception InvalidArgumentException if an argument is null or the name
   *            is not valid
   * @exception SQLException if the removal failed in the database
   * @exception ODMException other errors
   */
  public static boolean remove(oracle.dmt.odm.Connection dmsConn,
                               String resultName)
    throws SQLException, InvalidArgumentException, ODMException
  {
    // Names are normalised with the same rule that restore uses, so a stored
    // result is found again by the name it was listed under.
    String name = checkedName(dmsConn, resultName);

    // The drop procedure signals success by returning 1.
    Integer rc = (Integer) MiningObject.execFunction(
      dmsConn.getDBConnection(),
      new RemoveObject("dm_sec.drop_result"),
      new Object[] { name });

    // Any return value other than 1 yields false rather than an exception.
    return (rc.intValue() == 1);
  }

  /**
   * Renames a mining result. The new name must be unique among the results.
   *
   * @param dmsConn Connection, the connection to the RDBMS
   * @param oldName String, the name of the result
   * @param newName String, the new name
   * @return boolean true if the result was renamed
   */
  public static boolean rename(oracle.dmt.odm.Connection dmsConn,
                               String oldName, String newName)
    throws SQLException, InvalidArgumentException, ODMException
  {
    return MiningObject.rename(dmsConn, oldName, newName,
                               oracle.dmt.odm.internal.ObjectType.result);
  }

  /**
   * Stores the common part of this result as a result row of the given type
   * and returns the id of that row. The caller stores its own values as
   * result properties under this id and commits.
   * <p>
   * A result that carries no starting or completion time (for instance one
   * restored from an older repository) is stamped with the current database
   * time, because the row records both times.
   *
   * @param conn Connection, the connection to the RDBMS
   * @param resultName String, the name of the result
   * @param resultType MiningResultType, the kind of result
   * @return Integer the id of the result row
   */
  protected Integer storeInternal(Connection conn,
                                  String resultName,
                                  MiningResultType resultType)
    throws SQLException, ODMException
  {
    checkArguments(new Object[] { conn, resultName, resultType },
                   new String[] { "conn", "resultName", "resultType" });
    // The stored row uses the normalised name, not the caller's spelling.
    String name = MiningObject.getStringCheck()
      .convertObjectName(resultName, "resultName");

    Date startTime = m_startingTimestamp;
    Date endTime = m_completionTimestamp;
    // The database clock is read only when a time is missing. When both times are missing, start
    // and end get the same instant, so the stored duration is zero.
    if (startTime == null || endTime == null)
    {
      Timestamp now = ShareUtils.getCurrentDBTime(conn);
      if (startTime == null)
        startTime = now;
      if (endTime == null)
        endTime = now;
    }

    String dataSchema = null;
    String dataTable = null;
    // Without input data, the schema and table are stored as null.
    if (m_inputMiningData != null)
    {
      dataSchema = m_inputMiningData.getSchema();
      dataTable = m_inputMiningData.getObjectName();
    }

    // The argument order must match create_result.getArgs().
    Integer resultId = (Integer) MiningObject.execFunction(conn,
      new create_result(), new Object[] {
        name,
        resultType.getEnum(),
        startTime,
        endTime,
        m_miningModelName,
        dataSchema,
        dataTable });

    // The fields change only after the row is created, so a failed call leaves this object as it
    // was. Afterwards the object holds the normalised name and the times that were actually
    // stored.
    m_name = name;
    m_startingTimestamp = startTime;
    m_completionTimestamp = endTime;
    return resultId;
  }

  /**
   * Reads the result row stored under the given name into the common part of
   * <code>target</code> and returns the id of that row, which keys the result
   * properties of the result.
   *
   * @param conn Connection, the connection to the RDBMS
   * @param resultName String, the normalised name of the result
   * @param target MiningResult, the result to fill in
   * @return Integer the id of the result row
   * @exception ODMException 41004 if no result of the kind of
   *            <code>target</code> is stored under that name
   */
  protected static Integer restoreInternal(Connection conn,
                                           String resultName,
                                           MiningResult target)
    throws SQLException, ODMException
  {
    checkArguments(new Object[] { conn, resultName, target },
                   new String[] { "conn", "resultName", "target" });

    select_result description = new select_result();
    Hashtable row = MiningObject.selectFunction(conn, description,
                                                new Object[] { resultName });
    // No row, whether returned as null or as an empty table, means no result has that name.
    if (row == null || row.isEmpty())
    {
      throw new ODMException(Integer.parseInt("41004"),
                             new String[] { resultName });
    }

    // A result of another kind under the same name is not this result.
    String storedType = (String) row.get("TYPE");
    MiningResultType expectedType = getResultType(target);
    // A missing or unknown type is reported with the same 41004 as a missing name, so callers
    // cannot tell the two cases apart.
    if (storedType == null || expectedType == null
        || !expectedType.getEnum().equals(storedType))
    {
      throw new ODMException(Integer.parseInt("41004"),
                             new String[] { resultName });
    }

    Integer resultId = (Integer) row.get("OBJ_ID");

    // The name comes from the argument, which the caller has already normalised, rather than from
    // the row.
    target.setName(resultName);
    target.setStartingTimestamp((Timestamp) row.get("START_TIME"));
    target.setCompletionTimestamp((Timestamp) row.get("END_TIME"));
    target.setMiningModel((String) row.get("MODEL_NAME"));

    String dataTable = (String) row.get("DATA_TABLE_NAME");
    Location data = null;
    // A result without input data keeps a null location.
    if (dataTable != null)
    {
      // Here Location takes the table first and the schema second.
      data = new Location(dataTable, (String) row.get("DATA_SCHEMA_NAME"));
    }
    target.setInputMiningData(data);

    return resultId;
  }

  /**
   * Throws 41001 naming the first of the arguments that is null.
   */
  /**
   * Checks the connection and result name that a public method was given and
   * returns the name normalised by the rule result names are looked up under.
   *
   * @exception InvalidArgumentException 41001 naming the first null argument,
   *            or an invalid name
   * @exception ODMException when no name check is installed
   */
  protected static String checkedName(oracle.dmt.odm.Connection dmsConn,
                                      String resultName)
    throws InvalidArgumentException, ODMException
  {
    checkArguments(new Object[] { dmsConn, resultName },
                   new String[] { "dmsConn", "resultName" });
    return MiningObject.getStringCheck()
      .convertObjectName64(resultName, "resultName");
  }

  /**
   * values and names are parallel arrays, and values[i] is reported under names[i]. Only the first
   * null in array order is reported.
   */
  private static void checkArguments(Object[] values, String[] names)
    throws InvalidArgumentException
  {
    for (int i = 0; i < values.length; i++)
    {
      if (values[i] == null)
        throw new InvalidArgumentException(Integer.parseInt("41001"),
                                           new Object[] { names[i] });
    }
  }

  /**
   * Returns the kind of result stored for an object of this class, or null
   * for a class that has no stored kind.
   */
  private static MiningResultType getResultType(MiningResult result)
  {
    // ModelSeekerResult is a MiningBuildResult, so it is tested first.
    if (result instanceof ModelSeekerResult)
      return MiningResultType.modelSeeker;
    // Every subclass must be tested before its parent. Otherwise it is reported as the parent's
    // kind, and restoreInternal rejects that object's own rows.
    if (result instanceof MiningBuildResult)
      return MiningResultType.build;
    if (result instanceof MiningApplyResult)
      return MiningResultType.apply;
    if (result instanceof MiningTestResult)
      return MiningResultType.test;
    if (result instanceof MiningLiftResult)
      return MiningResultType.lift;
    // A null kind makes restoreInternal reject every stored row for this object.
    return null;
  }

  /**
   * call CREATE_RESULT() in DM_SEC package. It creates the result row and
   * returns its id.
   */
  protected static class create_result implements PlsqlFunctionDescription
  {
    public String getName()
    {
      // The first placeholder receives the returned id. The seven others take the arguments in
      // getArgs order.
      return "{ ?=call dm_sec.create_result (?,?,?,?,?,?,?) }";
    }

    public String[] getArgs()
    {
      // name, result type, start time, end time, model name, input data
      // schema, input data table
      return new String[] { "VARCHAR2", "VARCHAR2", "TIMESTAMP", "TIMESTAMP",
                            "VARCHAR2", "VARCHAR2", "VARCHAR2" };
    }

    public int getReturnType()
    {
      return RETURN_TYPES.INT;
    }
  }

  /**
   * call CREATE_RESULT_PROPERTIES() in DM_SEC package. The arguments are the
   * result id, parallel arrays of property names, data types, string values
   * and numeric values, and the number of properties.
   */
  protected static class create_result_properties
    implements PlsqlFunctionDescription
  {
    public String getName()
    {
      return "{ call dm_sec.create_result_properties (?,?,?,?,?,?) }";
    }

    public String[] getArgs()
    {
      // The six arguments are the result id, the names, data types, string values and numeric
      // values, and the count. The string arrays are NAME_ARRAY and the numbers are NUMBER_ARRAY.
      return new String[] { "NUMBER", "DMSYS.NAME_ARRAY", "DMSYS.NAME_ARRAY",
                            "DMSYS.NAME_ARRAY", "DMSYS.NUMBER_ARRAY",
                            "NUMBER" };
    }

    public int getReturnType()
    {
      return RETURN_TYPES.VOID;
    }
  }

  /**
   * call CREATE_PHYSICAL_DATA() in DM_SEC package, with the name, schema,
   * table and format of the data. It returns the physical data id.
   */
  protected static class create_physical_data
    implements PlsqlFunctionDescription
  {
    public String getName()
    {
      return "{ ?=call dm_sec.create_physical_data(?,?,?,?) }";
    }

    public String[] getArgs()
    {
      return new String[] { "VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2" };
    }

    public int getReturnType()
    {
      return RETURN_TYPES.INT;
    }
  }

  /**
   * Describes the RESULT query used by restoreInternal, filtered by name.
   */
  protected static class select_result
    implements MiningObject.SelectDescription
  {
    /**
     * columnNames and columnTypes are parallel, so each column is read with the type at the same
     * index.
     */
    public String[] columnNames = {
      "OBJ_ID",
      "TYPE",
      "START_TIME",
      "END_TIME",
      "MODEL_NAME",
      "DATA_SCHEMA_NAME",
      "DATA_TABLE_NAME"
    };

    public String[] columnTypes = {
      "NUMBER",
      "VARCHAR2",
      "TIMESTAMP",
      "TIMESTAMP",
      "VARCHAR2",
      "VARCHAR2",
      "VARCHAR2"
    };

    /**
     * The single filter is bound to the one value restoreInternal passes, the result name.
     */
    public String[] FilterNames = { "NAME" };

    public String[] getColumnNames() { return columnNames; }
    public String[] getColumnTypes() { return columnTypes; }
    public String getTableName() { return "RESULT"; }
    public String[] getFilterNames() { return FilterNames; }
    public String getDistinct() { return ""; }
    public String getForUpdate() { return ""; }
    public String getOrderBy() { return ""; }
  }

  /**
   * Describes the RESULT_PROPERTY query, filtered by the id of the result row.
   */
  protected static class select_result_property
    implements MiningObject.SelectDescription
  {
    public String[] columnNames = {
      "NAME",
      "DATA_TYPE",
      "STR_VALUE",
      "NUM_VALUE"
    };

    public String[] columnTypes = {
      "VARCHAR2",
      "VARCHAR2",
      "VARCHAR2",
      "NUMBER"
    };

    /**
     * This filter is matched against the id that storeInternal returns and that restoreInternal
     * reads from OBJ_ID.
     */
    public String[] FilterNames = { "REF_OBJ_ID" };

    public String[] getColumnNames() { return columnNames; }
    public String[] getColumnTypes() { return columnTypes; }
    public String getTableName() { return "RESULT_PROPERTY"; }
    public String[] getFilterNames() { return FilterNames; }
    public String getDistinct() { return ""; }
    public String getForUpdate() { return ""; }
    public String getOrderBy() { return ""; }
  }
}
