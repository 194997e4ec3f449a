package oracle.dmt.odm.internal.task;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.messagelog.MessageLog;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.MiningTaskType;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.task.ExecutionHandle;
import oracle.dmt.odm.task.MiningTask;
import oracle.dmt.odm.task.MiningTaskStatus;
import oracle.jdbc.OracleDriver;

/**
 * Mining Service Task.
 */
public class DMSTask extends MiningObject
{
  private Connection m_dbConn;
  private MiningTask m_miningTask;
  private String m_moduleID = "oracle.dmt.odm.internal.task.DMSTask";
  private int m_execId =  -1;
  // this attribute is not null, at least when the constructor has finished
  private ExecutionHandle m_activeExecHandle = null;

  /** 
   *  Create a new instance of the mining service task and
   *  retrieve a connection by reading system params.
   */
  public DMSTask(String taskName) 
    throws DMSTaskExecutionException, SQLException
  {
    // The name counters are static, so every new task run restarts permanent table numbering; two
    // tasks built in one JVM share and reset the same map.
    resetCount();

    boolean wrongState = false;
    try
    {
      // Runs on the server-side default connection, then reconnects through DriverManager so the
      // session targets this cluster instance when one is found.
      m_dbConn = getRACInstanceConnection();
      serverTrace(m_dbConn,"DMSTask.DMSTask: Got the db connection");

      // create the object model connection
      ODMConnection dmsConnection = new ODMConnection(m_dbConn);
      serverTrace(m_dbConn,"DMSTask.DMSTask: Wrapped dbConnection to dmsConnection");

      // lock the task 
      ShareUtils.lockTask(m_dbConn,taskName);
      // check the state of the task
      m_activeExecHandle = MiningTask.getActiveExecutionHandle( dmsConnection,
                                                               taskName );
      serverTrace(m_dbConn,"DMSTask.DMSTask: Got active execution handle");
      if ( m_activeExecHandle == null )
      {
        serverTrace(m_dbConn,"DMSTask.DMSTask-Error: Active execution handle is null");

        DMSTaskExecutionException excep =
          new DMSTaskExecutionException(
                 Integer.parseInt("42236"),  // STARTING_TASK_NULL_ACTIVE_EXECUTION_HANDLE
                 new String[]{ taskName }
                                         );
        serverInternalError(m_dbConn,excep);
        throw excep;
      }

      // take the execution id from the active execution handle
      m_execId = Integer.parseInt(m_activeExecHandle.getID());
      serverTrace(m_dbConn,"DMSTask.DMSTask: Got execution handle id=" + m_execId);
      
      // The latest recorded state decides whether this run may start; only a state outside the
      // five rejected below lets construction go on.
      oracle.dmt.odm.Enum stateBef = (m_activeExecHandle.getLatestStatus(new ODMConnection(m_dbConn))).getTaskState();

      serverTrace(m_dbConn,"DMSTask.DMSTask: Current status of the execution=" + stateBef.getEnum());

      // if task state is <executing>, check whether task is running using dbms_job 
      //else if there is an error associated with previous run then throw an exception.
      if (stateBef.isEqual(MiningTaskState.executing)) {
        Statement stmt = null;
        ResultSet rst = null;
        // A task left in the executing state is checked against its dbms_job row so a dead or
        // failed job gets a specific message instead of the generic wrong-state error.
        int jobId = ShareUtils.getJobId(m_dbConn, taskName);
        try {
          stmt = m_dbConn.createStatement();
          // The job id comes from an int, so concatenating it into the query cannot inject text.
          String query = "SELECT JOB, FAILURES  FROM USER_JOBS WHERE JOB=" + jobId;
          rst = stmt.executeQuery(query);
          
          //If there is no record in user_jobs, the job is no longer running
          if (!rst.next()) {
            Exception e = new Exception (taskName + " is associated with dbms_job '" + jobId + "'. But job is not running. Reexecution of the failed job is not allowed. Please look into the database trace files for more details about the failure.");
            serverInternalError(m_dbConn, e);
            throw e;
          }
          //If dbms_job has recorded failures, an error is raised.
          else if (rst.getInt("FAILURES") >= 1) {
            Exception e = new Exception (taskName + " process with dbms_job id '" + jobId + "' failed with unrecoverable database error. Please look into the database trace files for more details about the failure.");
            serverInternalError(m_dbConn, e);
            throw e;
          }
        } finally {
          try {
            if (rst != null) {
              rst.close();
            }
            if (stmt != null) {
              stmt.close();
            }
          } catch (Exception ex1) {
            //ignore.
          }
        }
      }
      // check the state and raise exception if it required
      if ( stateBef.isEqual(MiningTaskState.terminating) ||
           stateBef.isEqual(MiningTaskState.terminated) ||
           stateBef.isEqual(MiningTaskState.executing) ||
           stateBef.isEqual(MiningTaskState.success) ||
           stateBef.isEqual(MiningTaskState.error)
         )
      {
        DMSTaskExecutionException excep =
          new DMSTaskExecutionException(
                 Integer.parseInt("42234"), // STARTING_TASK_WRONG_ACTIVE_EXECUTION_State
                 new String[]{ taskName,
                               m_activeExecHandle.getID() }
                                         );
        wrongState = true;
        serverInternalError(m_dbConn,excep);
        throw excep;
      }
      // Writes and commits the executing state before restoring the task, so a failure in restore
      // or the option check is recorded against this execution.
      setExecutingStatus(null);

      // update the running task instance with the current instance_name
      updateInstanceName(taskName);

      // restore the mining task using the object model
      serverTrace(m_dbConn,"DMSTask.DMSTask: Begin to restore task =" + taskName);
      // Restore happens after the state change, so m_miningTask is still null in every trace and
      // error call before this point and those calls log nothing.
      m_miningTask = ODMMiningTask.restoreInternal(m_dbConn,taskName);

      serverTrace(m_dbConn,"DMSTask.DMSTask: Restored the task "+taskName);
      
      if(m_miningTask == null)
      {
          throw new DMSTaskExecutionException(
                  Integer.parseInt("41004"),  // SERVERT_RESTORE_NULL_MINING_TASK
                  new String[]{"MiningTask-" + taskName + " = null"}
                                          );
      }
      
      // check if DM or DMSE is enabled

      factorDM_SE(m_dbConn,m_miningTask);
    }
    catch (SQLException sqle)
    {
      // Record the error and rethrow the SQL exception; the error status
      // is only set once the execution id is known.
      if (m_dbConn != null) { 
        serverInternalError(m_dbConn,sqle);
        // Before the id is parsed there is no execution row to mark, so only the trace is written.
        if (m_execId != -1)
          setErrorStatus(sqle.getLocalizedMessage());
        throw sqle;
      } else {
        throw sqle; 
      }
    }
    catch (ODMException adme)
    {
      // If the active handle is still null here, setErrorStatus falls into its own catch and
      // records the error state against execution id -1.
      if (!wrongState)
        setErrorStatus(adme.getLocalizedMessage());
      serverInternalError(m_dbConn,adme);
      throw new DMSTaskExecutionException(
                  adme.getErrorCode(), adme.getParameters()
                                         );
    }
    catch (Exception e)
    {
      if (!wrongState)
        setErrorStatus(e.getLocalizedMessage());
      serverInternalError(m_dbConn,e);
      throw new DMSTaskExecutionException(
                Integer.parseInt("42218")
                                         );
    }
    finally
    {
      if (m_dbConn != null)
      {
        // Commits on success and on failure so the lock, state rows and log entries are kept
        // either way.
        m_dbConn.commit();
      }
    }
  }


  /**
   * Uses a caller-supplied connection and skips the dbms_job check, the trace calls before the
   * lock, the option check and the final commit that the other constructor performs.
   */
  public DMSTask(Connection dbConn, String taskName)
    throws DMSTaskExecutionException, SQLException
  {
    m_dbConn = dbConn;
    resetCount();
    try
    {
      // create the object model connection
      ODMConnection dmsConnection = new ODMConnection(m_dbConn);
      serverTrace(m_dbConn,"DMSTask.DMSTask: Wrapped dbConnection to dmsConnection");
      // lock the task 
      ShareUtils.lockTask(m_dbConn,taskName);
      // check the state of the task
      m_activeExecHandle = MiningTask.getActiveExecutionHandle( dmsConnection,
                                                               taskName );
      serverTrace(m_dbConn,"DMSTask.DMSTask: Got active execution handle");
      if ( m_activeExecHandle == null )
      {
        DMSTaskExecutionException excep =
          new DMSTaskExecutionException(
                 Integer.parseInt("42236"),  // STARTING_TASK_NULL_ACTIVE_EXECUTION_HANDLE
                 new String[]{ taskName }
                                         );
        serverInternalError(m_dbConn,excep);
        throw excep;
      }

      // take the execution id from the active execution handle
      m_execId = Integer.parseInt(m_activeExecHandle.getID());
      oracle.dmt.odm.Enum stateBef =
        (m_activeExecHandle.getLatestStatus(new ODMConnection(m_dbConn))).getTaskState() ;
      // check the state and raise exception if it required
      if ( stateBef.isEqual(MiningTaskState.terminating) ||
           stateBef.isEqual(MiningTaskState.terminated) ||
           stateBef.isEqual(MiningTaskState.executing) ||
           stateBef.isEqual(MiningTaskState.success) ||
           stateBef.isEqual(MiningTaskState.error)
         )
      {
        DMSTaskExecutionException excep =
          new DMSTaskExecutionException(
                 Integer.parseInt("42234"), // STARTING_TASK_WRONG_ACTIVE_EXECUTION_State
                 new String[]{ taskName,
                               m_activeExecHandle.getID() }
                                         );
        serverInternalError(m_dbConn,excep);
        throw excep;
      }
      setExecutingStatus(null);

      // update the running task instance with the current instance_name
      updateInstanceName(taskName);

      // restore the mining task using the object model
      m_miningTask = ODMMiningTask.restoreInternal(m_dbConn,taskName);

      serverTrace(m_dbConn,"DMSTask.DMSTask: Restored the task "+taskName);
      
      if(m_miningTask == null)
      {
          throw new DMSTaskExecutionException(
                  Integer.parseInt("41004"),  // SERVERT_RESTORE_NULL_MINING_TASK
                  new String[]{"MiningTask-" + taskName + " = null"}
                                          );
      }
    }
    catch (SQLException sqle)
    {
      // Record the error and rethrow the SQL exception; the error status
      // is only set once the execution id is known.
      if (m_dbConn != null) {
        serverInternalError(m_dbConn,sqle);
        if (m_execId != -1)
          setErrorStatus(sqle.getLocalizedMessage());
        throw sqle;
      } else {
        throw sqle;
      }
    }
    catch (ODMException adme)
    {
      setErrorStatus(adme.getLocalizedMessage());
      serverInternalError(m_dbConn,adme);
      throw new DMSTaskExecutionException(
                  adme.getErrorCode(), adme.getParameters()
                                         );
    }
    catch (Exception e)
    {
      setErrorStatus(e.getLocalizedMessage());
      serverInternalError(m_dbConn,e);
      throw new DMSTaskExecutionException(
                Integer.parseInt("42218")
                                         );
    }
  }

  protected int getTaskExecutionID()
  {
    return m_execId;
  }


  protected MiningTask getMiningTask()
  {
    return m_miningTask;
  }

  protected Connection getDBConnection()
  {
    return m_dbConn;
  }

  /**
   * Stores this instance's name against the task so killTask can later connect to the same
   * instance; any SQL failure here is ignored and the run continues.
   */
  private void updateInstanceName(String taskName)
    throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      // get instance_name from dm_sec.get_parameter
      stmt = m_dbConn.prepareCall(GET_PARAMETER);
      stmt.registerOutParameter(1, Types.VARCHAR);
      stmt.setString(2, "instance_name");
      stmt.execute();

      String instanceName = stmt.getString(1);

      // Reassigning stmt without closing the first call leaves only the second one closed in
      // finally.
      stmt  = m_dbConn.prepareCall(UPDATE_TASK_INSTANCE_NAME);
      int psIndex = 1;
      stmt.setString(psIndex++, taskName);
      stmt.setString(psIndex++, instanceName);
      stmt.execute();
      m_dbConn.commit();
    }
    catch(SQLException e)
    { 
        // swallow the exception
    }
    finally
    {
      try { if (stmt != null) stmt.close(); } catch (Exception e) {}
    }
  }
  /**
    * Mark the end of the stage.
   **/
  protected void setSuccessStatus(String msg)
  {
    setStatus(MiningTaskState.success,msg);
  }

  /**
   * Record the given state and message for the execution
   **/
  protected synchronized void setStatus(MiningTaskState state, String msg)
  {
    try
    {
      serverTrace(m_dbConn,"In the setStatus" + m_execId +  state.getEnum() + msg);
      ShareUtils.insertTaskState(m_dbConn,m_execId,state.getEnum(),msg);
    }
    catch (SQLException e)
    {
      serverInternalError(m_dbConn,e);
    }
    finally
    {
      try
      {
        m_dbConn.commit();
      }
      catch (SQLException e)
      {
        serverInternalError(m_dbConn,e);
      }
    }
  }

  /**
   * Mark the end of the stage with error and a message
   **/
  protected void setErrorStatus(String msg)
  {
    // get task's state
    try
    {
      serverTrace(m_dbConn,"In the setErrorStatus");
      oracle.dmt.odm.Enum stateNow =
        (m_activeExecHandle.getLatestStatus(new ODMConnection(m_dbConn))).getTaskState();
      serverTrace(m_dbConn,"ActiveExecutionHandle"+m_activeExecHandle.getID()+
                  "\nCurrentState"+stateNow.getEnum());
      if (!stateNow.isEqual( MiningTaskState.terminating ) &&
          !stateNow.isEqual( MiningTaskState.terminated ))
      {
        // change the status only, when the task is not been terminated
        setStatus(MiningTaskState.error,msg);
      }
    }
    catch(Exception e)
    {
      setStatus(MiningTaskState.error,e.getLocalizedMessage());
      serverInternalError(m_dbConn,e);
    }
  }

  private void setExecutingStatus(String msg)
  {
    setStatus(MiningTaskState.executing,msg);
  }

  public void close()
  {
  }

  public MiningTaskStatus getCurrentStatus(Connection dbConn)
    throws ODMException, SQLException
  {
    ODMConnection dmsConnection = new ODMConnection(dbConn);
    return m_activeExecHandle.getLatestStatus(dmsConnection);
  }

  protected String getUniqueTmpTableName(String baseTableName)
    throws InvalidArgumentException
  {
    return getUniqueTmpTableName(m_execId, baseTableName);
  }

  protected String getUniqueTmpTableName(
                     String baseTableName,
                     int index
                                        )
    throws InvalidArgumentException
  {
    return getUniqueTmpTableName(m_execId, index, baseTableName);
  }


  public static String getUniqueTmpTableName(int execId, String baseTableName)
  {
     // Example: execId 57 with base "IN" gives "DM$TIN_57".
     return "DM$T" + baseTableName + "_" + execId;
  }

  public static String getUniqueTmpTableName(int execId, int index, String baseTableName)
  {
    // Example: execId 57, index 2, base "IN" gives "DM$TIN_2_57".
    return "DM$T" + baseTableName + "_" + index + "_" + execId;
  }


  protected static Hashtable tableMap = new Hashtable();
  protected static int tableCount     = 0;
  /**
   * Character.getNumericValue('A') is 10, so the letter run starts at digit value 10.
   */
  protected static int letterDescription = Character.getNumericValue('A');

  /**
   * Reset the count of permanent table names for each task execution.
   **/
  protected static void resetCount()
  {
    tableCount = 0;
    tableMap.clear();
  }

  /**
   * Get a permanent table name based on
   * 1. the baseTableName (suffix)
   * 2. the string which the table name is associated with.
   * 3. Whether to skip creating a table name if one does not exist
   **/
  protected static String getUniquePermanentTableName(String suffix, String key, boolean returnNullIfNoGen)
  {
    String retName = (String)tableMap.get(key);
    //
    // if a table is already assigned, retName will not be null
    //
    if (retName == null &&
        // if this call is meant to generate a new table name
        returnNullIfNoGen == false)
    {
      // the first 10 names use digits
      String number;
      if (tableCount > 9)
      {
        // after the first 10 use Letter A-Z
        int nextChar = letterDescription+(tableCount++ - 10);
        number = new Character(Character.forDigit(nextChar, Character.MAX_RADIX)).toString();
      }
      else
        number = Integer.toString(tableCount++);
      // by default, generate a unique string for the table name
      if (suffix == null)
        suffix = EISUtils.formUniqueString();
      retName = "DM$J" + number + suffix;
      tableMap.put(key, retName);
    }

    return retName;
  }

  /**
   * RAC-aware db connection.
   **/
  protected static Connection getRACInstanceConnection()
    throws SQLException
  {
    OracleDriver drvr = new OracleDriver();

    Connection conn = drvr.defaultConnection();
    CallableStatement stmt = null;
    String instance = null;
    try
    {
      // check whether this is a clustered database
      stmt = conn.prepareCall(GET_PARAMETER);
      stmt.registerOutParameter(1, Types.VARCHAR);
      stmt.setString(2, "cluster_database");
      stmt.execute();
      String instName = null;
      boolean isRAC = false;
      try
      {
        instName = stmt.getString(1);
      } catch (Exception e)
      {
      }

      // cluster_database is compared case-insensitively against "TRUE"; any other value or a null
      // read means no instance suffix.
      if (instName != null && instName.equalsIgnoreCase("TRUE"))
        isRAC = true;
      if (isRAC == true)
      {
        // check service_name, if null then use db_name
        stmt.setString(2, "service_name");
        stmt.execute();
        String srvName = null, dbName = null;
        try
        {
          srvName = stmt.getString(1);
        } catch (Exception e)
        {
        }
        if (srvName == null || srvName.equals(""))
        {
          srvName = null;
          stmt.setString(2, "db_name");
          stmt.execute();
          try
          {
            dbName = stmt.getString(1);
          }
          catch (Exception e)
          {
          }
        }
        String result = (srvName != null) ? srvName : dbName;
        // only keep the part prior to the first '.'
        if (result != null)
        {
          int pos = result.indexOf(".");
          if (pos > 0)
            result = result.substring(0,pos);
        }
        instance = result;
      }
    }
    catch (Exception e)
    {
      // swallow exception and carry on
      logException(conn, "oracle.dmt.odm.internal.task.DMSTask", "DMSTask", e);
    }
    finally
    {
      if (stmt != null)
        stmt.close();
    }
    if (instance == null)
      instance = "";

    String urlStr = DRIVER_STRING + instance;
    // register the driver before connecting through DriverManager
    DriverManager.registerDriver(new OracleDriver());
    Connection dmSystemUserConnection = DriverManager.getConnection(urlStr);
    // ensure that the Java side always has '.' as the decimal point
    Statement stmt2 = dmSystemUserConnection.createStatement();
    // Forces '.' as decimal and ',' as group separator so numbers exchanged as text parse the same
    // on any session locale.
    stmt2.execute("ALTER SESSION SET " + "NLS_NUMERIC_CHARACTERS = \".,\"");
    stmt2.close();

    // The string checker is installed once per JVM, only when none is set yet, and requires
    // strings of at least one character.
    if (isStringCheckNull())
    {
      StringCheck checker = StringCheck.newInstance(dmSystemUserConnection);
      if (checker != null)
      {
        StringCheck.setMinLength(1);
        MiningObject.setStringCheck( checker );
      }
    }
    return dmSystemUserConnection;
  }

  /**
   * Logging must never fail a task, so every exception, including the NullPointerException while
   * m_miningTask is null, is dropped.
   */
  protected void serverTrace(
                 Connection dbConn,
                 String msg
                            )
  {
    String execId = "";
    if ( m_execId != -1 )
    {
      execId = "" + m_execId;
    }
    try
    {
      recordJavaServerMessage(
          dbConn,
          Enumerations.MessageType.TRACE,
          Enumerations.MessageLevel.HIGH_DETAIL,
          Enumerations.MessageGroup.ODM_TASK,
          getClass().getName(),
          MessageLog.getExecutionContextID(),
          0,
          msg,
          execId,
          "",
          ShareUtils.getTaskId(dbConn, m_miningTask.getName())
                     );
    }
    catch (Exception e)
    {
      // swallow exception
    }
  }
  protected void serverInternalError(
                 Connection dbConn,
                 Exception excep
                                    )
  {
    String execId = "";
    if ( m_execId != -1 )
    {
      execId = "" + m_execId;
    }
    String implem1 = "";
    int excepErrCode = 0;
    String msg;
    try
    {
      // Only ODMException carries an error code; any other exception is logged with code 0.
      ODMException sqle = (ODMException)excep;
      msg = sqle.getLocalizedMessage();
      excepErrCode = sqle.getErrorCode();
    }
    catch (ClassCastException e)
    {
      msg = excep.getLocalizedMessage();
    }
    try
    {
      recordJavaServerMessage(
          dbConn,
          Enumerations.MessageType.INTERNAL_ERROR,
          Enumerations.MessageLevel.CRITICAL,
          Enumerations.MessageGroup.ODM_TASK,
          getClass().getName(),
          MessageLog.getExecutionContextID(),
          excepErrCode,
          msg,
          execId,
          "",
          ShareUtils.getTaskId(dbConn, m_miningTask.getName())
                   );
    }catch (Exception e)
    {
      // swallow any exception, ANY
    }
  }

  protected void serverError(
                 Connection dbConn,
                 ODMException sqle
                            )
  {
    String execId = "";
    if ( m_execId != -1 )
    {
      execId = "" + m_execId;
    }

    try
    {
      recordJavaServerMessage(
          dbConn,
          Enumerations.MessageType.ERROR,
          Enumerations.MessageLevel.CRITICAL,
          Enumerations.MessageGroup.ODM_TASK,
          getClass().getName(),
          MessageLog.getExecutionContextID(),
          sqle.getErrorCode(),
          sqle.getLocalizedMessage(),
          execId,
          "",
          ShareUtils.getTaskId(dbConn, m_miningTask.getName())
                   );
    }
    // swallow any exception, ANY
    catch (Exception e)
    {
    }
  }

  protected static void serverTrace(
                 Connection dbConn,
                 String msg,
                 String className,
                 String coorId
                            )
  {
    try
    {
      recordJavaServerMessage(
          dbConn,
          Enumerations.MessageType.TRACE,
          Enumerations.MessageLevel.HIGH_DETAIL,
          Enumerations.MessageGroup.ODM_TASK,
          className,
          MessageLog.getExecutionContextID(),
          0,
          msg,
          coorId,
          ""
                   );
    }
    // swallow any exception, ANY
    catch (Exception e)
    {
    }
  }
  
  /**
   * Kill the specified task via dm_sec.kill_task, using a
   * connection to the instance the task runs on
   *
   * @param taskName the name of the mining task 
   */
  public static void killTask(String taskName)
  {
    CallableStatement stmt = null;
    try
    {
      // If the task has no row or no instance, the empty instance makes this connect to the
      // default server session.
      Connection dbConnection = getTaskInstanceConnection(getRACInstanceConnection(), taskName);
      stmt = dbConnection.prepareCall(KILL_TASK);
      int psIndex = 1;
      stmt.setString(psIndex++, taskName);
      stmt.execute();

      dbConnection.commit();
    }
    catch (SQLException e)
    {
      // swallow any exception
    }
    finally
    {
      try
      {
        if (null != stmt)
          stmt.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * returns an "instance specific" DB connection using taskName
   * for the current instance to establish the connection to
   **/
  private static Connection getTaskInstanceConnection(Connection currentConn, String taskName)
    throws SQLException
  {
    String instance = getInstanceName(currentConn, taskName);
    if (instance == null)
      instance = "";

    String urlStr = DRIVER_STRING + instance;
    // register the driver before connecting through DriverManager
    DriverManager.registerDriver(new OracleDriver());
    Connection dmSystemUserConnection = DriverManager.getConnection(urlStr);
    return dmSystemUserConnection;
    
  }

  private static String getInstanceName(Connection conn, String taskName)
    throws SQLException
  {
    PreparedStatement pstmt = conn.prepareStatement("SELECT INSTANCE FROM DM_TASK WHERE NAME = ?");
    pstmt.setString(1, taskName);

    ResultSet rs = pstmt.executeQuery();
    String instance = null;
    // Only the first matching row is read; a missing row returns null.
    if (rs.next()) 
      instance = rs.getString("INSTANCE");

    pstmt.close();
    rs.close();

    return instance;
  }
  
  /**
   * Checks that the data mining option required by the task type is enabled.
   */
  private static void factorDM_SE(Connection dbConn, MiningTask aTask) throws SQLException
  {
    // apply and model import tasks accept either DM or DMSE being enabled
    if (aTask.getType().isEqual(MiningTaskType.apply) || 
        aTask.getType().isEqual(MiningTaskType.modelImport))
    {
      ShareUtils.dm_or_dmse_enabled_check(dbConn);
    }
    else
    {
      ShareUtils.dm_enabled_check(dbConn);
    }
  }
  
  private static final String GET_PARAMETER = "{ call ? := dm_sec.get_parameter(?) }";
  private static final String UPDATE_TASK_INSTANCE_NAME = "{ call dm_sec.update_task_instance(?,?) }";  
  private static final String KILL_TASK = "{ call dm_sec.kill_task( ? ) }";
  private static String DRIVER_STRING = "jdbc:oracle:kprb:@";
}
