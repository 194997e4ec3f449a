package oracle.dmt.odm.task;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.MiningTaskType;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.ObjectType;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.dmt.odm.internal.RemoveObject;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.result.ModelSeekerResult;

/**
 * This class is an abstract base class for all mining task objects. A mining
 * task object represents an interface to a process that generates a model or
 * mining resultset. To execute a mining task, it is necessary to create a mining
 * task object, store it in the database, and then execute the mining task.
 * <p>
 * The database registers and controls the execution of a mining task. Creating
 * a mining task object and storing it in the database is not sufficient to
 * initiate a mining operation. In order to execute a task, it is necessary to
 * explicitly execute the stored mining task.
 * <p>
 * The subclasses of MiningTask are as follows :
 * <p>
 * <ul>
 * <li>MiningBuildTask</li>
 * <li>ClassificationTestTask</li>
 * <li>RegressionTestTask</li>
 * <li>MiningApplyTask</li>
 * <li>MiningLiftTask</li>
 * <li>CrossValidateTask</li>
 * <li>ModelImportTask</li>
 * <li>ModelExportTask</li>
 * <li>ModelSeekerTask</li>
 * </ul>
 * 
 * @see oracle.dmt.odm.task.MiningBuildTask
 * @see oracle.dmt.odm.task.ClassificationTestTask
 * @see oracle.dmt.odm.task.RegressionTestTask
 * @see oracle.dmt.odm.task.MiningApplyTask
 * @see oracle.dmt.odm.task.MiningLiftTask
 * @see oracle.dmt.odm.task.CrossValidateTask
 * @see oracle.dmt.odm.task.ModelImportTask
 * @see oracle.dmt.odm.task.ModelExportTask
 * @see oracle.dmt.odm.task.ModelSeekerTask
 */

public abstract class MiningTask extends LocatableObject
{
    /**
     * Fixed so that serialized tasks stay compatible. The transient fields below are not
     * serialized, so a deserialized task has no cached arguments and no current handle until they
     * are set again.
     */
    static final long serialVersionUID = -8713302513420869721L;

    /**
     * Name of the task. The name must be unique.
     */
    private String m_taskName = null;

    /**
     *            Mining Task Type
     */
    protected String m_taskType = null;

    /**
     *            id of this task
     */
    private int m_taskId = -1;

    /**
     * Cache the task arguments which were queried from DB
     */
    private transient Hashtable m_taskArguments = null;

    /**
     * The ExecutionHandle of the most recent execution started through this
     * object.
     */
    private transient ExecutionHandle m_currExecutionHandle = null;

    /**
     * Rows come newest first, so the first row is the latest state of the handle. Callers rely on
     * this order.
     */
    private static final String GET_TASK_STATE_QRY = 
        "SELECT STATE, ENTRY_TIMESTAMP, STATE_TEXT FROM DM_EXECUTION_STATUS "
        + " WHERE HANDLE_ID = ? "
        + " ORDER BY ENTRY_TIMESTAMP DESC";

    /**
     * Newest handle first. The first row is treated as the task's current execution.
     */
    private static final String GET_EXECUTION_HANDLE_QRY = 
        "SELECT OBJ_ID FROM DM_EXECUTION_HANDLE "
        + " WHERE TASK_ID = ? "
        + " ORDER BY CREATION_DATE DESC";

    private static final String GET_EXECUTION_HANDLE_QRY_BY_ID = 
        "SELECT OBJ_ID FROM DM_EXECUTION_HANDLE "
        + " WHERE OBJ_ID = ? ";

    private static final String GET_TASK_BY_NAME_QRY = 
        "SELECT * FROM DM_TASK "
        + " WHERE NAME = ? ";

    private static final String UPDATE_TASK_JOB_ID = 
        "{ call dm_sec.update_task_job_id( ?, ? ) }";

    private static final String GET_TASK_TYPE = 
        "select TYPE from DM_TASK where NAME = ?";

    /**
     * Left outer join of each task with the latest state of its latest handle. A task that was
     * never executed has a NULL latest_state. The text ends just after "handle.latest_state", so
     * callers must append either " is null" or " = ?".
     */
    private static final String LIST_TASKS_BY_CURRENT_STATE = 
        "select dm_task.obj_id, dm_task.name, dm_task.type, handle.latest_state, "
        + "handle.entry_timestamp from "
        + "dm_task left outer join (select TASK_ID, "
        + "latest_handle_id, latest_state, entry_timestamp from (select "
        + "distinct TASK_ID, first_value(obj_id) over (partition by TASK_ID "
        + "order by "
        + "creation_date desc) as latest_handle_id from dm_execution_handle ) eh, "
        + "(select distinct handle_id, first_value(state) over (partition by "
        + "HANDLE_ID order by entry_timestamp desc) as latest_state, "
        + "first_value(entry_timestamp) over (partition by HANDLE_ID order by "
        + "entry_timestamp desc) as entry_timestamp from dm_execution_status ) "
        + "es where eh.latest_handle_id=es.handle_id ) handle on "
        + "dm_task.obj_id=handle.TASK_ID where handle.latest_state ";

    /**
     * The date bounds are exclusive. A task whose state was entered exactly at the given date is
     * not listed.
     */
    private static final String LIST_TASK_BY_STATE_BEFORE_DATE_EXTN = 
        " AND ENTRY_TIMESTAMP < ? ";

    private static final String LIST_TASK_BY_STATE_AFTER_DATE_EXTN = 
        " AND ENTRY_TIMESTAMP > ? ";

    /**
     * The start bound is bound before the end bound, at parameters 2 and 3.
     */
    private static final String LIST_TASK_BY_STATE_BETWEEN_DATE_EXTN = 
        " AND ENTRY_TIMESTAMP > ? AND ENTRY_TIMESTAMP < ?";

    private static final String LIST_ALL_TASKS = 
        "SELECT NAME FROM DM_TASK";

    private static final String REMOVE_JOB = 
        "{ call DBMS_JOB.REMOVE ( ? ) }";

    private static final String KILL_TASK = 
        "{ call DMSYS.DM_JSTP.KILLTASK(?) }";

    /**
     * Submits this MiningTask for execution in the database server. The task
     * is queued as a DBMS_JOB and the method returns once the job is
     * submitted.
     * 
     * @return ExecutionHandle object to interact with the task execution.
     */
    private synchronized ExecutionHandle executeInternal(Connection dmsConn)
                    throws MiningTaskException, SQLException
    {
        /*
         * Users listed in the ENABLE_DEBUG configuration run the task directly
         * in this session with PL/SQL debugging enabled.
         */
        java.sql.Connection conn = dmsConn.getDBConnection();
        // A user listed in the ENABLE_DEBUG configuration runs the task synchronously in this
        // session instead of through DBMS_JOB. The row's description column supplies the debugger
        // host.
        boolean isDebug = false;
        String hostname = null;
        Statement dm_check_stmt = conn.createStatement();
        ResultSet rset = dm_check_stmt.executeQuery(
            "select value, description from "
                + "dm_configuration where name='ENABLE_DEBUG'");
        try
        {
            while (rset.next())
            {
                // The session user is compared with the configured value without regard to case.
                // The first matching row wins.
                if (dmsConn.getUser().equalsIgnoreCase(rset.getString(1)))
                {
                    isDebug = true;
                    hostname = rset.getString(2);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // ignore
        }
        finally
        {
            dm_check_stmt.close();
            rset.close();
        }

        Integer id = null;

        // Job path. The handle, the job id and the "queued" state are written in one manual
        // transaction so that a failed submit can be rolled back.
        if (!isDebug)
        {
            boolean oldCommitStatus = conn.getAutoCommit();

            /*
             * Let's turn auto-commit off so that we can rollback insertions of
             * task status, if the DBMS_JOB.SUBMIT should fail.
             */
            conn.setAutoCommit(false);
            CallableStatement callStmt = null;
            ExecutionHandleImpl execHandle;

            try
            {
                // lock the task
                ShareUtils.lockTask(conn, m_taskName);
                // call one DM_SEC routine to create handle.
                id = (Integer) MiningObject.execFunction(conn,
                    new create_execution_handle(), new Object[]
                    { new Integer(m_taskId) });
                ///////////////////////////////////
                // submit job to execute the task:
                ///////////////////////////////////
                String doStateString = getTaskDBMS_JOBSignature();

                // The job is scheduled to run at sysdate, that is, as soon as the job queue picks
                // it up.
                callStmt = conn.prepareCall("{ call dbms_job.submit(?, ?, "
                    + "sysdate) }");

                // param 1: output
                callStmt.registerOutParameter(1, Types.INTEGER);

                // param 2: PL/SQL block that executes this mining task
                callStmt.setString(2, doStateString);
                callStmt.execute();

                /*
                 * The following is the JobId returned by DBMS_JOB.SUBMIT
                 */
                int jobId = callStmt.getInt(1);
                /*
                 * The task is in "queued" state and the following code will insert
                 * the "queued" task state in the Task History.
                 */
                ShareUtils.insertTaskState(conn, id.intValue(),
                    MiningTaskState.queued.getEnum(), null);
                // This call commits on the shared connection. The handle, the submitted job and
                // the "queued" state are therefore committed together.
                updateTaskJobId(conn, m_taskName, jobId);
                conn.commit();
                execHandle = new ExecutionHandleImpl(m_taskName, id);
            }
            catch (SQLException se)
            {
                /*
                 * To be sure the status "queued" is rolled-back
                 */
                conn.rollback();
                // The commit after the rollback ends the transaction and releases the task lock
                // taken above.
                conn.commit();

                throw se;
            }
            finally
            {
                /*
                 * Reset the auto-commit status
                 */
                try
                {
                    // This commits whatever is pending in every outcome before the caller's
                    // auto-commit setting is restored.
                    conn.commit();
                    conn.setAutoCommit(oldCommitStatus);

                    if (callStmt != null)
                    {
                        callStmt.close();
                    }

                }
                catch (SQLException se)
                {
                }
            }

            return execHandle;
        }
        else
        {
            /*
             * for development purpose
             */
            try
            {
                // call one DM_SEC routine to create handle.
                id = (Integer) MiningObject.execFunction(conn,
                    new create_execution_handle(), new Object[]
                    { new Integer(m_taskId) });
                /*
                 * The task is in "queued" state and the following code will insert
                 * the "queued" task state in the Task History.
                 */
                ShareUtils.insertTaskState(conn, id.intValue(),
                    MiningTaskState.queued.getEnum(), null);
                // PL/SQL debugging must be enabled in the session before the JDWP connection is
                // opened.
                Statement stmt = conn.createStatement();
                stmt.execute("ALTER SESSION SET PLSQL_DEBUG=TRUE");
                stmt.close();

                CallableStatement callStmt = conn
                    .prepareCall("{ call "
                        + "DBMS_DEBUG_JDWP.CONNECT_TCP( ?,?) }");

                callStmt.setString(1, hostname);
                // The debugger port is passed as a string.
                callStmt.setString(2, "4000");
                callStmt.execute();
                callStmt.close();
                // Here the task type is used as given, so a regression test task calls its own
                // _execute procedure rather than the test one.
                callStmt = conn.prepareCall("{ call DM_JSTP." 
                    + m_taskType + "_execute('" 
                    + m_taskName + "') }");

                callStmt.execute();
                callStmt.close();

            }
            catch (Exception e)
            {
                // Failures in debug mode are printed, not thrown. A handle is still returned, and
                // its id may be null if handle creation failed.
                System.out.println("Received exception in debug mode: " 
                    + e.getMessage());
            }

            return new ExecutionHandleImpl(m_taskName, id);
        }
    }

    /**
     * Records the DBMS_JOB number against the task so that the job can be found later. SQL errors
     * are swallowed, so a missing job id does not fail the submit.
     */
    private synchronized void updateTaskJobId(java.sql.Connection conn,
                                              String taskName, int jobId)
    {
        CallableStatement callStmt = null;

        try
        {
            callStmt = conn.prepareCall(UPDATE_TASK_JOB_ID);

            int index = 1;
            callStmt.setString(index++, taskName);
            callStmt.setInt(index++, jobId);
            callStmt.execute();

            conn.commit();
        }
        catch (SQLException se)
        { /* ignored */
        }
        finally
        {
            try
            {
                if (null != callStmt)
                    callStmt.close();
            }
            catch (Exception ex)
            {

            }
        }
    }

    /**
     * Static initialization routine that restores multiple mining tasks at a
     * time.
     */
    private static MiningTask[] restoreTasks(Connection dmsConn,
                                             Vector taskNames)
                    throws InvalidArgumentException, MiningTaskException,
                    SQLException, ODMException
    {
        // An empty list yields null, not an empty array. listTasks passes this on to its caller.
        int len = taskNames.size();

        if (len > 0)
        {
            String name;
            MiningTask[] tasks = new MiningTask[len];

            for (int i = 0; i < len; ++i)
            {
                name = (String) taskNames.elementAt(i);
                tasks[i] = restoreInternal(dmsConn, name);
            }

            return tasks;
        }

        return null;
    }

    /**
     * Returns -1 when no task has the given name. Callers test for -1 to detect a missing task.
     */
    private static int getTaskID(java.sql.Connection dmsConn,
                                 String taskName) throws SQLException
    {
        PreparedStatement pStmt = null;
        ResultSet rSet = null;
        int id = -1;
        String qry = "SELECT OBJ_ID FROM DM_TASK WHERE NAME=?";

        try
        {
            pStmt = dmsConn.prepareStatement(qry);
            pStmt.setString(1, taskName);
            rSet = pStmt.executeQuery();

            if (rSet.next())
                id = rSet.getInt(1);
        }

        finally
        {
            if (rSet != null)
                rSet.close();
            if (pStmt != null)
                pStmt.close();
        }

        return id;
    }

    private static boolean isThereExecutionHandle(java.sql.Connection dmsConn,
                                                  int id) throws SQLException
    {
        PreparedStatement pStmt = null;
        ResultSet rSet = null;

        try
        {
            pStmt = dmsConn.prepareStatement(GET_EXECUTION_HANDLE_QRY_BY_ID);
            pStmt.setInt(1, id);
            rSet = pStmt.executeQuery();

            if (rSet.next())
                return true;

            return false;
        }

        finally
        {
            if (rSet != null)
                rSet.close();
            if (pStmt != null)
                pStmt.close();
        }
    }

    /**
     * A null result means no task row has this name. Several methods use it as the existence
     * check.
     */
    private static Timestamp whenTaskCreated(java.sql.Connection dmsConn,
                                             String taskName) throws SQLException
    {
        PreparedStatement pStmt = null;
        ResultSet rSet = null;

        try
        {
            pStmt = dmsConn.prepareStatement(GET_TASK_BY_NAME_QRY);
            pStmt.setString(1, taskName);
            rSet = pStmt.executeQuery();

            if (rSet.next())
                return rSet.getTimestamp("CREATION_DATE");

            return null;
        }

        finally
        {
            if (rSet != null)
                rSet.close();
            if (pStmt != null)
                pStmt.close();
        }
    }

    /**
     * Signature for DBMS_JOB.SUBMIT
     */
    private String getTaskDBMS_JOBSignature()
    {
        // For task type X and task name T this builds "begin DM_JSTP.X_execute('T');end;". The
        // name is placed inside a quoted literal, so it must already have passed the name
        // conversion done in store().
        StringBuffer doStateBuf = new StringBuffer();

        doStateBuf.append("begin DM_JSTP.");

        // regression tests run through the test procedure
        if (MiningTaskType.regressionTest.getEnum().equalsIgnoreCase(
            m_taskType))
            doStateBuf.append(MiningTaskType.test.getEnum());
        else
            doStateBuf.append(m_taskType);

        doStateBuf.append("_execute('");
        doStateBuf.append(m_taskName);
        doStateBuf.append("');end;");

        return doStateBuf.toString();
    }

    /**
     * Retrieves the execution history of the given execution handle.
     * 
     * @throws MiningTaskException
     *         if there is a problem with the retrieved status
     * @throws SQLException
     *         if an SQL error occurs during execution history retrieval
     */
    private static Vector getTaskExecutionHistory(java.sql.Connection dmsConn,
                                                  int id)
                    throws MiningTaskException, SQLException
    {
        Vector statusVector = null;

        PreparedStatement taskStateFetchStmt = null;
        ResultSet rs = null;

        try
        {
            taskStateFetchStmt = dmsConn.prepareStatement(GET_TASK_STATE_QRY);
            taskStateFetchStmt.setInt(1, id);
            rs = taskStateFetchStmt.executeQuery();

            while (rs.next())
            {
                if (statusVector == null)
                    statusVector = new Vector(5);

                String state = rs.getString(1);
                Timestamp ts = rs.getTimestamp(2);
                String stateText = rs.getString(3);

                // An unknown state string aborts the whole history rather than skipping the row.
                MiningTaskState mts = MiningTaskState.getInstance(state);

                if (mts == null)
                {
                    throw new MiningTaskException(Integer.parseInt("42212"), 
                                      new String[]
                        { state });
                }

                statusVector
                    .addElement(new MiningTaskStatus(
                        MiningTaskState.getInstance(state), ts, stateText));
            }
        }
        finally
        {
            if (rs != null)
                rs.close();
            if (taskStateFetchStmt != null)
                taskStateFetchStmt.close();
        }

        return statusVector;
    }

    /**
     * Throws when the task does not exist. Returns null when the task exists but has never been
     * executed.
     */
    protected static ExecutionHandle getCurrentExecutionHandle(java.sql.Connection dmsConn,
                                                               String taskName)
                    throws MiningTaskException, SQLException
    {
        int taskId = getTaskID(dmsConn, taskName);

        if (taskId == -1)
            throw new MiningTaskException(Integer.parseInt("42213"), 
                              new String[]
                { taskName });

        return getCurrentExecutionHandle(dmsConn, taskId, taskName);
    }

    /**
     * Returns a handle for the newest row only. Older executions are not reachable through this
     * method.
     */
    private static ExecutionHandle getCurrentExecutionHandle(java.sql.Connection dmsConn,
                                                             int taskId,
                                                             String taskName)
                    throws SQLException
    {
        PreparedStatement pStmt = null;
        ResultSet rSet = null;
        ExecutionHandleImpl execHandle = null;

        try
        {
            pStmt = dmsConn.prepareStatement(GET_EXECUTION_HANDLE_QRY);
            pStmt.setInt(1, taskId);
            rSet = pStmt.executeQuery();

            // Retrieve first element of result set, this will be the
            // latest handle
            if (rSet.next())
            {
                int id = rSet.getInt(1);
                execHandle = new ExecutionHandleImpl(taskName, id);
            }

            return execHandle;
        }

        finally
        {
            if (rSet != null)
                rSet.close();
            if (pStmt != null)
                pStmt.close();
        }
    }

    /**
     * Constructor for MiningTask.
     */
    protected
    MiningTask()
    {
        super();
    }

    protected
    MiningTask(String taskType)
    {
        this();
        m_taskType = taskType;
    }

    protected void setTaskType(String type)
    {
        m_taskType = type;
    }

    /**
     * Checks the name this object currently holds, not a name about to be assigned. An object with
     * no name is never stored.
     */
    protected boolean isStored(java.sql.Connection dmsConn) 
                throws SQLException
    {
        if (m_taskName == null)
            return false;

        if (whenTaskCreated(dmsConn, m_taskName) == null)
            return false;
        else
            return true;
    }

    protected static MiningTask restoreInternal(Connection dmsConn,
                                                String taskName)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException, ODMException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        if (taskName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "taskName" });

        String convertedName = MiningObject.getStringCheck()
            .convertObjectName64(taskName, "taskName");

        return restoreFromSchemaInternal(dmsConn.getDBConnection(), 
            convertedName);
    }

    /**
     * A String argument is matched against NAME. Any other argument, such as an Integer id, is
     * matched against OBJ_ID.
     */
    protected static MiningTask restoreFromSchemaInternal(java.sql.Connection dmsConn,
                                                          Object arg)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException, ODMException
    {
        String taskName;
        String pkColumnName = null;

        /*
         * Depending on input, the filter column will be different
         * 1) if input is a name, filter on NAME
         * 2) otherwise, filter on OBJ_ID
         */
        if (arg instanceof String)
            pkColumnName = "NAME";
        else
            pkColumnName = "OBJ_ID";

        Hashtable arg_values = MiningObject.selectFunction(dmsConn, "TASK",
            new String[] { "OBJ_ID", "NAME", "TYPE" }, new String[]
            { "NUMBER", "VARCHAR2", "VARCHAR2" }, new String[]
            { pkColumnName }, "", "", "", 
            new Object[] { arg });

        if (arg_values == null)
            throw new MiningTaskException(Integer.parseInt("42224"), 
                              new String[]
                { arg.toString() });

        // get the value from the hash table
        Integer taskId = (Integer) arg_values.get("OBJ_ID");
        taskName = (String) arg_values.get("NAME");
        String taskType = (String) arg_values.get("TYPE");

        // create new mining task class according to type
        MiningTask task = null;
        // The subclass is chosen from the stored type id. A type with no branch below is reported
        // the same way as a missing task.
        int type = MiningTaskType.getInstance(taskType).getID();

        if (type == MiningTaskType.build.getID())
            task = new MiningBuildTask();
        else if (type == MiningTaskType.test.getID())
            task = new ClassificationTestTask();
        else if (type == MiningTaskType.lift.getID())
            task = new MiningLiftTask();
        else if (type == MiningTaskType.apply.getID())
            task = new MiningApplyTask();
        else if (type == MiningTaskType.regressionTest.getID())
            task = new RegressionTestTask();
        else if (type == MiningTaskType.crossValidate.getID())
            task = new CrossValidateTask();
        else if (type == MiningTaskType.modelImport.getID())
            task = new ModelImportTask();
        else if (type == MiningTaskType.modelExport.getID())
            task = new ModelExportTask();
        else if (type == MiningTaskType.modelSeeker.getID())
            task = new ModelSeekerTask();
        else
            throw new MiningTaskException(Integer.parseInt("42224"), 
                              new String[]
                { arg.toString() });

        // restore the member of task
        task.m_taskName = taskName;
        task.m_taskId = taskId.intValue();
        task.m_taskType = taskType;
        // Base fields are set before restoreClassSpecific so that subclasses can read the name, id
        // and type while restoring.
        task.restoreClassSpecific(dmsConn, taskId);

        return task;
    }

    protected static MiningTask oldRestoreInternal(Connection dmsConn,
                                                   String taskName)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException, ODMException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        if (taskName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "taskName" });

        MiningObject.getStringCheck()
            .checkChar64(taskName, "taskName");

        MiningTask task = null;
        task = (MiningTask) LocatableObject.restoreInternal(dmsConn,
            "ODM_MINING_TASK", taskName);

        if (task == null)
            throw new MiningTaskException(Integer.parseInt("42224"), 
                              new String[]
                { taskName });

        return task;
    }

    /**
     * Restores the class specific portion of a Mining Task.
     */
    protected abstract void restoreClassSpecific(java.sql.Connection dmsConn,
                                                 Integer id)
                    throws MiningTaskException, ODMException, SQLException;

    /**
     * Arguments are fetched once and then served from the cache for the life of this object. A
     * changed id does not refresh them.
     */
    protected Hashtable getTaskArguments(java.sql.Connection dmsConn,
                                         Integer id)
                    throws MiningTaskException, SQLException
    {
        // the arguments have been queried from DB
        if (m_taskArguments != null)
            return m_taskArguments;

        Object[] taskOutput;
        Object arg;
        String type;
        select_task_arguments description = new select_task_arguments();

        // execute function to get arguments
        taskOutput = collectionSelectFunction(dmsConn, description,
            new Object[]
            { id });
        if (taskOutput == null)
            return null;

        try
        {
            // examine the results
            m_taskArguments = new Hashtable();
            ResultSet rs = (ResultSet) taskOutput[0];
            while (rs.next())
            {
                Object name = rs.getObject(description.columnNames[0]);
                type = rs.getString(description.columnNames[1]);
                arg = null;

                // A string-typed argument is read from STR_VALUE and any other type from
                // NUM_VALUE. Arguments whose value is null are left out of the table.
                if (type.equals(DataType.stringType.getEnum()))
                    arg = rs.getObject(description.columnNames[2]);
                else
                    arg = rs.getObject(description.columnNames[3]);

                if (arg != null)
                    m_taskArguments.put(name, arg);
            }
        }
        finally
        {
            // The collection result is closed even if reading a row fails. The cache may then hold
            // a partial table.
            closeCollectionSelectFunction(taskOutput);
        }

        return m_taskArguments;
    }

    /**
     * Verifies that the type specific arguments for this MiningTask are valid.
     * Subclasses override this to add their own checks.
     */
    protected void validate() throws MiningTaskException
    {

    }

    // LocatableObject functions
    /**
     * Returns the SQL string for the tablename.
     */
    protected String getTableName()
    {
        return "ODM_MINING_TASK";
    }

    /**
     * Returns the SQL string for the table specification.
     */
    protected String getTableSpec()
    {
        return null;
    }

    /**
     * Stores data for the portion of this MiningTask sub class that is unique
     * to the object
     */
    protected int storeInternal(java.sql.Connection dmsConn,
                                String taskname)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException, ODMException
    {
        // Call create_task() in dm_sec package
        Integer id = (Integer) MiningObject.execFunction(dmsConn,
            new create_task(), new Object[]
            { taskname, m_taskType });

        // A null id from create_task is reported as -1.
        if (id != null)
        {
            return id.intValue();
        }

        return -1;
    }

    /**
     * Stores this mining task in the database under the given name. If any
     * error occurs the task will not be stored.
     * 
     * @param taskName
     *        Name of mining task that is stored in the database
     */
    public synchronized void store(Connection dmsConn, String taskName)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException, ODMException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        if (taskName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "taskName" });

        // Only these task types require the data mining enabled check before storing.
        if (m_taskType.equals(MiningTaskType.build.getEnum())
            || m_taskType.equals(MiningTaskType.test.getEnum())
            || m_taskType.equals(MiningTaskType.crossValidate.getEnum())
            || m_taskType.equals(MiningTaskType.lift.getEnum())
            || m_taskType.equals(MiningTaskType.modelSeeker.getEnum())
            || m_taskType.equals(MiningTaskType.modelExport.getEnum()))
            ShareUtils.dm_enabled_check(dmsConn.getDBConnection());
        /*
         * If user specifies the name, check its validity.
         */
        String newTaskName = MiningObject.getStringCheck()
            .convertObjectName(taskName,
                "taskName");

        /*
         * If the connection is already in use, work on a clone of it and close
         * the clone afterwards; otherwise mark the connection as in use while
         * the task is stored.
         */

        boolean needClose = false;
        ODMConnection odmconn = (ODMConnection) dmsConn;

        // A connection already in use by another operation is not shared. A clone is used and
        // closed afterwards. Otherwise the connection is marked in use and released in the finally
        // block.
        if (((ODMConnection) dmsConn).isConnectionInUse())
        {
            odmconn = odmconn.cloneMe();
            needClose = true;
        }
        else
            odmconn.setConnectionInUse();
        java.sql.Connection conn = odmconn.getDBConnection();

        boolean savedCommitFlag = conn.getAutoCommit();
        // Auto-commit is turned off so that a failure inside storeInternal can be rolled back as a
        // unit.
        conn.setAutoCommit(false);
        try
        {
            if (this.isStored(conn))
                throw new MiningTaskException(Integer.parseInt("42223"), 
                                  new String[]
                    { newTaskName });

            // The name is assigned before the insert. It stays set even if the insert is rolled
            // back.
            m_taskName = newTaskName;

            m_taskId = storeInternal(conn, newTaskName);
            conn.commit();
        }
        catch (InvalidArgumentException iae)
        {
            conn.rollback();
            throw iae;
        }
        catch (MiningTaskException mte)
        {
            conn.rollback();
            throw mte;
        }
        catch (ODMException ode)
        {
            conn.rollback();
            throw ode;
        }
        catch (SQLException sqle)
        {
            conn.rollback();
            throw sqle;
        }
        catch (Exception e)
        {
            // Unexpected exceptions are rolled back and wrapped with the task name and message.
            conn.rollback();
            throw new ODMException(Integer.parseInt("41003"), 
                           new String[]
                { newTaskName, e.getLocalizedMessage() });
        }
        finally
        {
            if (needClose)
            {
                // Only the clone is closed. Its auto-commit setting is not restored because the
                // clone is discarded.
                conn.close();
            }
            else
            {
                odmconn.setConnectionNotInUse();
                // Reset our connection to the saved commit status
                conn.setAutoCommit(savedCommitFlag);
            }
        }
    }

    public String getName()
    {
        return m_taskName;
    }

    public MiningTaskType getType()
    {
        return MiningTaskType.getInstance(m_taskType);
    }

    public static String getTaskType(Connection dmsConn, String taskName)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException
    {
        String taskType;

        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        if (taskName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "taskName" });

        java.sql.Connection conn = dmsConn.getDBConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = conn.prepareStatement(GET_TASK_TYPE);
            ps.setString(1, taskName);
            rs = ps.executeQuery();
            if (rs.next())
            {
                taskType = rs.getString(1);
            }
            else
                throw new MiningTaskException(Integer.parseInt("42224"), 
                                  new String[]
                    { taskName });
        }

        finally
        {
            // Both objects are closed here.
            ps.close();
            rs.close();
        }

        return taskType;

    }

    /**
     * Executes this mining task. Once the task has been stored through the
     * store() method call this method will create a database entry to track
     * the task as it executes in the database, and then submit the mining
     * operation for execution.
     * 
     * @return ExecutionHandle which can be used to track the execution status
     *           of the task.
     */
    public synchronized ExecutionHandle execute(Connection dmsConn)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        // A task must be stored before it can run. Only stored or restored tasks carry a name.
        if (m_taskName == null)
            throw new MiningTaskException(Integer.parseInt("42215"));

        // If there is a current execution handle in an active state,
        // this means the task is currently running and thus
        // cannot be executed again.
        if (getActiveExecutionHandle(dmsConn, m_taskName) != null)
        {
            throw new MiningTaskException(Integer.parseInt("42234"), 
                              new Object[]
                {
                    m_taskName,
                    null });
        }

        m_currExecutionHandle = executeInternal(dmsConn);
        return m_currExecutionHandle;
    }

    /**
     * Waits for the task to be terminated.
     * 
     * If there is a currently executing task (i.e., the most recent execution
     * handle for the task is the Initiated, Queued, or Running state),
     * waitForCompletion will return when the task transits into one of the
     * terminated states (Success, Error, Terminated).
     * 
     * If the most recent execution has already finished, waitForCompletion
     * will return its status immediately.
     * 
     * @return The status of the task when it has reached one of the
     *           termination states.
     */
    public MiningTaskStatus waitForCompletion(Connection dmsConn)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException
    {
        // The value -1 waits without a time limit.
        return waitForCompletion(dmsConn, -1);
    }

    /**
     * Waits for the task to be terminated for the specified period of time.
     * 
     * If there is a currently executing task (i.e., the most recent execution
     * handle for the task is the Initiated, Queued, or Running state),
     * waitForCompletion will return when the task transits into one of the
     * terminated states (Success, Error, Terminated).
     * 
     * If the most recent execution has already finished, waitForCompletion
     * will return its status immediately.
     * 
     * @param maxWait
     *        The maximum amount of time in seconds to wait for completion
     *        of this mining task. The wait operation also returns in the case
     *        that the task has transited into one of the termination
     *        states (Success, Error, Terminated).
     * @return The status of the task when it reached one of the termination
     *           states, or when the wait operation has elapsed, whichever
     *           comes first.
     */
    public MiningTaskStatus waitForCompletion(Connection dmsConn,
                                              long maxWait)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        ExecutionHandle handle;
        java.sql.Connection conn = dmsConn.getDBConnection();

        // The stored check is repeated here because the task row could have been removed since
        // this object was loaded.
        if (!isStored(conn))
            throw new MiningTaskException(Integer.parseInt("42213"), 
                              new String[]
                { m_taskName });

        if ((handle = getCurrentExecutionHandle(conn, m_taskName)) == null)
            throw new MiningTaskException(Integer.parseInt("42226"), 
                              new String[]
                { m_taskName });

        return handle.waitForCompletion(dmsConn, maxWait);
    }

    /**
     * Returns the current status of the task.
     * 
     * @return The current status of the task.
     */
    public static MiningTaskStatus getCurrentStatus(Connection dmsConn,
                                                    String taskName)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });
        if (taskName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "taskName" });

        StringCheck strCheck = null;
        try
        {
            // A failure to obtain the name checker is ignored, and the name is then used
            // unconverted.
            strCheck = MiningObject.getStringCheck();
        }
        catch (Exception ex)
        {

        }
        if (strCheck != null)
            taskName = strCheck.convertObjectName64(taskName, "taskName");
        java.sql.Connection conn = dmsConn.getDBConnection();
        Timestamp rtncreationDate = whenTaskCreated(conn, taskName);
        if (rtncreationDate == null)
            throw new MiningTaskException(Integer.parseInt("42213"), 
                              new String[]
                { taskName });

        ExecutionHandle execHandle = getCurrentExecutionHandle(conn,
            taskName);
        MiningTaskStatus currentStatus = null;

        /*
         * If there is no execution handle, then this task is in Ready state.
         */
        if (execHandle == null)
            currentStatus = new MiningTaskStatus(
                            MiningTaskState.ready, rtncreationDate, null);
        else
        {
            currentStatus = execHandle.getLatestStatus(dmsConn);

            /*
             * If there is no status, this means the task has not start yet.
             */
            if (currentStatus == null)
                currentStatus = new MiningTaskStatus(
                                MiningTaskState.ready, rtncreationDate,
                                null);
        }

        return currentStatus;
    }

    /**
     * Returns the status history of the latest execution of the task, newest
     * first, followed by the ready state at the task's creation date.
     * 
     * @return The status history of the task.
     */
    public static MiningTaskStatus[] getStatusHistory(Connection dmsConn,
                                                      String taskName)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException, ODMException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        if (taskName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "taskName" });

        String checkedTaskName = MiningObject.getStringCheck()
            .convertObjectName64(taskName, "taskName");
        java.sql.Connection conn = dmsConn.getDBConnection();
        PreparedStatement pStmt = null;
        ResultSet rSet = null;
        ExecutionHandleImpl execHandle = (ExecutionHandleImpl) getCurrentExecutionHandle(
            conn, checkedTaskName);

        try
        {
            // Throws both when the task is missing and when it has never been executed.
            if (execHandle == null)
                throw new MiningTaskException(Integer.parseInt("42213"), 
                                  new String[]
                    { checkedTaskName });
            /*
             * Find out the current execution status first.
             */
            pStmt = conn.prepareStatement(GET_TASK_STATE_QRY);
            pStmt.setInt(1, execHandle.getIDIntValue());
            rSet = pStmt.executeQuery();

            Vector collectHistory = new Vector();

            // Collects the state rows newest first. The synthetic ready entry is appended after
            // them, so the array always has at least one element and its last element is always
            // ready.
            if (rSet.next())
            {
                while (true)
                {
                    String state = rSet.getString(1);
                    Timestamp ts = rSet.getTimestamp(2);
                    String cmTxt = rSet.getString(3);

                    MiningTaskState mts = MiningTaskState
                        .getInstance(state);

                    if (mts == null)
                    {
                        throw new MiningTaskException(Integer.parseInt("42212"), 
                                          new String[]
                            { state });
                    }
                    else
                        collectHistory.addElement(new MiningTaskStatus(
                                        MiningTaskState.getInstance(state),
                                        ts, cmTxt));

                    if (rSet.next())
                        continue;
                    break;
                }
            }

            /*
             * now get the creation date of the task.
             */
            Timestamp rtncreationDate = whenTaskCreated(conn, 
                checkedTaskName);

            if (rtncreationDate == null)
                throw new MiningTaskException(Integer.parseInt("42213"), 
                                  new String[]
                    { checkedTaskName });

            // The creation-date ready entry is always last. Callers may index from the front, but
            // the array ends with this entry.
            collectHistory.addElement(new MiningTaskStatus(
                            MiningTaskState.ready, rtncreationDate, null));

            int len = collectHistory.size();
            Object[] objects = collectHistory.toArray();

            MiningTaskStatus[] rtnStatusHistory = new MiningTaskStatus[len];

            System.arraycopy(objects, 0, rtnStatusHistory, 0, len);

            return rtnStatusHistory;
        }
        finally
        {
            try
            {
                if (rSet != null)
                    rSet.close();
                if (pStmt != null)
                    pStmt.close();
            }
            catch (SQLException sqle)
            {
            }
        }
    }
    
    /**
     * Terminates the task. This will request the server to terminate the task.
     */
    public static void terminate(Connection dmsConn, String taskName)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException, ODMException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        if (taskName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "taskName" });

        String conv_taskName = MiningObject.getStringCheck()
            .convertObjectName64(taskName, "taskName");
        java.sql.Connection conn = dmsConn.getDBConnection();
        Timestamp creationDate = whenTaskCreated(conn, conv_taskName);
        if (creationDate == null)
            throw new MiningTaskException(Integer.parseInt("42213"), 
                              new String[]
                { conv_taskName });

        // Find the latest execution handle
        ExecutionHandle exeHandle = null;

        try
        {
            // The task is locked so that its state cannot change between reading the handle and
            // terminating it. The commit in finally releases the lock.
            ShareUtils.lockTask(conn, conv_taskName);
            exeHandle = getCurrentExecutionHandle(conn, conv_taskName);
            if (exeHandle == null)
            {
                throw new MiningTaskException(Integer.parseInt("42217"), 
                                  new String[]
                    { conv_taskName });
            }

            exeHandle.terminate(dmsConn);
        }
        finally
        {
            // end the transaction holding the task lock
            conn.commit();
        }
    }

    /**
     * Renames an existing mining task. The new name must conform to the naming
     * conventions for database identifiers and must be unique among the existing
     * set of task in the system.
     * 
     * @param dmsConn
     *        Connection attributed to the DMS used to
     *        rename the object.
     * @param oldName
     *        String containing the old task name
     * @param newName
     *        String containing the new task name
     * @return Boolean Indicator for rename status
     */
    public static boolean rename(Connection dmsConn, String oldName,
                                 String newName)
                    throws SQLException, MiningObjectException,
                        InvalidArgumentException, ODMException
    {
        return MiningObject.rename(dmsConn, oldName, newName,
            ObjectType.task);
    }

    /**
     * Removes an existing mining task from the database. A task that is
     * queued, initiated, executing or terminating cannot be removed.
     * 
     * @param dmsConn
     *        Connection attributed to the DMS
     * @param taskName
     *        Name of the mining task to be removed
     * @return Boolean Indicator for remove status
     */
    public static boolean remove(Connection dmsConn, String taskName)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException, ODMException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        if (taskName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "taskName" });

        String conv_taskName = MiningObject.getStringCheck()
            .convertObjectName64(taskName, "taskName");

        MiningTaskStatus mstatus = null;
        // A task whose status cannot be read, such as a missing task, returns false rather than
        // throwing.
        try
        {
            mstatus = getCurrentStatus(dmsConn, conv_taskName);
        }
        catch (MiningTaskException se)
        {
            /*
             * If the current status is not available, the task is reported
             * as not removed.
             */
            return false;
        }

        oracle.dmt.odm.Enum curState = mstatus.getTaskState();

        // Active executions block removal. Ready, success, error and terminated tasks may be
        // dropped.
        if (curState.isEqual(MiningTaskState.queued)
            || curState.isEqual(MiningTaskState.executing)
            || curState.isEqual(MiningTaskState.terminating)
            || curState.isEqual(MiningTaskState.initiated))
            throw new MiningTaskException(Integer.parseInt("42216"), 
                              new String[]
                { conv_taskName });
        // Call dm_sec.drop_task
        String[] args =
        { conv_taskName };
        // dm_sec.drop_task signals success by returning 1.
        return ((Integer) MiningObject.execFunction(
                        dmsConn.getDBConnection(),
            new RemoveObject("dm_sec.drop_task"), args)).intValue() == 1;
    }

    public static MiningTask[] listTasks(Connection dmsConn,
                                         MiningTaskState state,
                                         Date stDate, Date endDate)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException, ODMException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        java.sql.Connection conn = dmsConn.getDBConnection();
        PreparedStatement pStmt = null;
        ResultSet rSet = null;

        try
        {
            // A null state lists every task and ignores the dates. The ready state also ignores
            // the dates, because ready tasks have no state timestamp.
            if (state == null)
            {
                pStmt = conn.prepareStatement(LIST_ALL_TASKS);
            }
            else if (state.isEqual(MiningTaskState.ready))
                pStmt = conn.prepareStatement(LIST_TASKS_BY_CURRENT_STATE
                    + " is null");

            else
            {
                String qry = LIST_TASKS_BY_CURRENT_STATE + " = ?";

                // Each combination of null dates selects a different suffix. The bind indexes
                // follow the order in which the suffixes are appended.
                if (stDate == null && endDate == null)
                {
                    pStmt = conn.prepareStatement(qry);
                    pStmt.setString(1, state.getEnum());
                }
                else if (stDate == null)
                {
                    pStmt = conn.prepareStatement(qry
                        + LIST_TASK_BY_STATE_BEFORE_DATE_EXTN);
                    pStmt.setString(1, state.getEnum());
                    pStmt.setTimestamp(2, new Timestamp(endDate.getTime()));
                }
                else if (endDate == null)
                {
                    pStmt = conn.prepareStatement(qry
                        + LIST_TASK_BY_STATE_AFTER_DATE_EXTN);
                    pStmt.setString(1, state.getEnum());
                    pStmt.setTimestamp(2, new Timestamp(stDate.getTime()));
                }
                else
                {
                    pStmt = conn.prepareStatement(qry
                        + LIST_TASK_BY_STATE_BETWEEN_DATE_EXTN);
                    pStmt.setString(1, state.getEnum());
                    pStmt.setTimestamp(2, new Timestamp(stDate.getTime()));
                    pStmt.setTimestamp(3, new Timestamp(endDate.getTime()));
                }
            }

            rSet = pStmt.executeQuery();

            Vector taskNamesVector = new Vector();

            /*
             * Collect all names first
             */
            while (rSet.next())
                taskNamesVector.addElement(rSet.getString("NAME"));

            return restoreTasks(dmsConn, taskNamesVector);
        }

        finally
        {
            try
            {
                if (pStmt != null)
                    pStmt.close();
                if (rSet != null)
                    rSet.close();
            }
            catch (SQLException se)
            {
            }
        }
    }

    /**
     * Retrieves the duration of the latest execution of the specified task.
     * 
     * @param taskName
     *        the name of the task.
     * @return The duration of the execution in milliseconds.
     */
    public static long getExecutionDuration(Connection dmsConn,
                                            String taskName)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException, ODMException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        if (taskName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "taskName" });

        String convertedName = MiningObject.getStringCheck()
            .convertObjectName64(taskName, "taskName");

        MiningTaskStatus[] historyStatusArray = getStatusHistory(dmsConn,
            convertedName);

        if (historyStatusArray == null)
            throw new MiningTaskException(Integer.parseInt("42230"), 
                              new String[]
                { convertedName });

        // index 0 is the latest state. Success and error always have at least the ready entry
        // after them, so index 1 exists.
        int statesLen = historyStatusArray.length;
        MiningTaskStatus latestStatus = historyStatusArray[0];
        oracle.dmt.odm.Enum state = latestStatus.getTaskState();

        /*
         * first check is this a valid executable mining task
         */
        if (state.isEqual(MiningTaskState.ready)
            || state.isEqual(MiningTaskState.queued)
            || state.isEqual(MiningTaskState.initiated)
            || state.isEqual(MiningTaskState.terminating)
            || state.isEqual(MiningTaskState.terminated))
            throw new MiningTaskException(Integer.parseInt("42230"), 
                              new String[]
                { convertedName });

        else if (state.isEqual(MiningTaskState.success)
            || state.isEqual(MiningTaskState.error))
        {
            // The duration runs from the state just before the final one. For example, executing
            // at 10:00:00.000 followed by success at 10:00:05.250 gives 5250 ms.
            MiningTaskStatus prevStatus = historyStatusArray[1];
            Date prevDate = prevStatus.getTimestamp();
            // Calculate the difference in ms
            long diff = latestStatus.getTimestamp().getTime()
                - prevDate.getTime();
            return diff;
        }

        else if (state.isEqual(MiningTaskState.executing))
        {
            Date prevDate = latestStatus.getTimestamp();
            // A running task is measured against the database clock, not the client clock, which
            // avoids client and server clock skew.
            long diff = ShareUtils.getCurrentDBTime(
                dmsConn.getDBConnection()).getTime()
                - prevDate.getTime();
            return diff;
        }
        else
            return -1l;
    }

    /**
     * The method returns the ExecutionHandle (if valid) associated with the
     * named mining task. An execution handle is considered a valid handle if it
     * is in a state such that the task is actively in the process of executing.
     * An execution handle is NOT considered valid if it is in any other state.
     * 
     * @param taskName
     *        the name of the mining task to get handle
     * @return Valid ExecutionHandle object if a valid handle exists for the
     *           named task, otherwise NULL.
     */
    public static ExecutionHandle getActiveExecutionHandle(Connection dmsConn,
                                                           String taskName)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        if (taskName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "taskName" });

        StringCheck strCheck = null;
        try
        {
            strCheck = MiningObject.getStringCheck();
        }
        catch (Exception e)
        {

        }
        if (strCheck != null)
            taskName = strCheck.convertObjectName64(taskName, "taskName");

        java.sql.Connection conn = dmsConn.getDBConnection();
        ExecutionHandle currentExecutionHandle = getCurrentExecutionHandle(
            conn, taskName);

        /*
         * If there is no execution handle, then this task is in a ready state.
         */
        if (currentExecutionHandle == null)
        {
            return null;
        }

        /*
         * If the current state of the handle is [queued], [initiated],
         * [executing] or [terminating], then it is valid.
         */
        MiningTaskStatus status = currentExecutionHandle
                        .getLatestStatus(dmsConn);
        if (status == null)
            return null;
        oracle.dmt.odm.Enum state = status.getTaskState();

        if (state.isEqual(MiningTaskState.queued)
            || state.isEqual(MiningTaskState.initiated)
            || state.isEqual(MiningTaskState.executing)
            || state.isEqual(MiningTaskState.terminating)
            )
            return currentExecutionHandle;

        return null;
    }

    /**
     * The method returns the ExecutionHandle associated with the specified
     * mining task. The handle can be in any valid state.
     * 
     * @param taskName
     *        the name of the mining task to get handle
     * @return Valid ExecutionHandle object if a valid handle exists for the
     *           named task, otherwise NULL.
     */
    public static ExecutionHandle getLatestExecutionHandle(Connection dmsConn,
                                                           String taskName)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        if (taskName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "taskName" });

        StringCheck strCheck = null;
        try
        {
            strCheck = MiningObject.getStringCheck();
        }
        catch (Exception e)
        {

        }
        if (strCheck != null)
            taskName = strCheck.convertObjectName64(taskName, "taskName");

        // This call is made only for its exception: it throws when the task does not exist.
        java.sql.Connection conn = dmsConn.getDBConnection();
        // fails if the task does not exist
        getCurrentExecutionHandle(conn, taskName);

        int id = getTaskID(conn, taskName);
        return getCurrentExecutionHandle(conn, id, taskName);
    }

    /**
     * Returns the Execution Handle associated with the named mining task and
     * the execution ID.
     * 
     * @param taskName
     *        Name of the mining task that corresponds to the
     *        Execution Handle.
     * @param sid
     *        Unique String identifier for the Execution Handle being
     *        retrieved.
     * @return Valid ExecutionHandle object if a valid handle exists for
     *           the named task
     */
    public static ExecutionHandle getExecutionHandle(Connection dmsConn,
                                                     String taskName,
                                                     String sid)
                    throws InvalidArgumentException, MiningTaskException,
                        SQLException
    {
        if (dmsConn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "dmsConn" });

        if (taskName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "taskName" });

        if (sid == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                               new String[]
                { "execID" });

        StringCheck strCheck = null;
        try
        {
            strCheck = MiningObject.getStringCheck();
        }
        catch (Exception e)
        {

        }
        if (strCheck != null)
            taskName = strCheck.convertObjectName64(taskName, "taskName");

        java.sql.Connection conn = dmsConn.getDBConnection();

        int taskId = getTaskID(conn, taskName);
        if (taskId == -1)
            throw new MiningTaskException(Integer.parseInt("42213"), 
                              new String[]
                { taskName });

        int id = -1;
        try
        {
            // A non-numeric identifier becomes -1 and is reported as an unknown handle. The handle
            // is not checked against the task it is supposed to belong to.
            id = Integer.parseInt(sid);
        }
        catch (Exception ex)
        {
            id = -1;
        }

        if (id != -1 && isThereExecutionHandle(conn, id))
            return new ExecutionHandleImpl(taskName, id);

        throw new MiningTaskException(Integer.parseInt("42237"), 
                          new String[]
            { sid });
    }

    /**
     * select task arguments from the TASK_ARGUMENTS table
     */
    class select_task_arguments implements MiningObject.SelectDescription
    {
        /**
         * The column order matters. getTaskArguments reads the name, the type, the string value
         * and the numeric value by index 0 to 3.
         */
        public String[] columnNames =
        { "NAME", "DATA_TYPE", "STR_VALUE", "NUM_VALUE" };
        public String[] columnTypes =
        { "VARCHAR2", "VARCHAR2", "VARCHAR2", "NUMBER" };
        public String[] filterNames =
        { "TASK_ID" };
        public String tableName = "TASK_ARGUMENTS";
        public String distinct = "";
        public String forupdate = "";
        public String orderby = "";

        public String[] getColumnNames()
        {
            return columnNames;
        }

        public String[] getColumnTypes()
        {
            return columnTypes;
        }

        public String getTableName()
        {
            return tableName;
        }

        public String[] getFilterNames()
        {
            return filterNames;
        }

        public String getDistinct()
        {
            return distinct;
        }

        public String getForUpdate()
        {
            return forupdate;
        }

        public String getOrderBy()
        {
            return orderby;
        }
    };

    /**
     * call Create_task() in DM_SEC package
     */
    class create_task implements PlsqlFunctionDescription
    {
        public String getName()
        {
            return "{ ?=call dm_sec.create_task (?,?) }";
        }

        public String[] getArgs()
        {
            return new String[]
            { "VARCHAR2", "VARCHAR2" };
        }

        public int getReturnType()
        {
            // A return type of 1 marks a function with a result. The code for the procedure below
            // is 0.
            return 1;
        }

    };

    /**
     * call CREATE_TASK_ARGUMENTS() in DM_SEC package
     */
    class create_task_arguments implements PlsqlFunctionDescription
    {
        public String getName()
        {
            return "{ call dm_sec.create_task_arguments " + "(?,?,?,?,?,?) }";
        }

        public String[] getArgs()
        {
            return new String[]
            { "NUMBER", "DMSYS.NAME_ARRAY",
                "DMSYS.NAME_ARRAY",
                "DMSYS.NAME_ARRAY",
                "DMSYS.NUMBER_ARRAY",
                "NUMBER" };
        }

        public int getReturnType()
        {
            return 0;
        }

    };

    /**
     * call CREATE_EXECUTION_HANDLE() in DM_SEC package
     */
    static protected class create_execution_handle
                    implements PlsqlFunctionDescription
    {
        public create_execution_handle()
        {

        }

        public String getName()
        {
            return "{ ?=call dm_sec.create_execution_handle (?) }";
        }

        public String[] getArgs()
        {
            return new String[]
            { "NUMBER" };
        }

        public int getReturnType()
        {
            return 1;
        }

    };

    /**
     * Holds only the task name and the handle id. Every status call queries the database again, so
     * the handle never holds stale state.
     */
    protected static class ExecutionHandleImpl
                    implements ExecutionHandle
    {
        /**
         * Name of the task and internal DMS Object ID for the task execution
         */
        String m_taskName = null;
        int m_execId = -1;

        ExecutionHandleImpl(String taskName, int execId)
        {
            m_taskName = taskName;
            m_execId = execId;
        }

        /**
         * Interrupts the executing task and "gently" terminates it.
         */
        synchronized public MiningTaskStatus terminate(Connection dmsConn)
                        throws InvalidArgumentException, MiningTaskException,
                            SQLException
        {
            if (dmsConn == null)
                throw new InvalidArgumentException(Integer.parseInt("41001"), 
                                   new String[]
                    { "dmsConn" });
            
            boolean  needClearModelSeekerResult = false;

            java.sql.Connection conn = dmsConn.getDBConnection();
            try
            {
                // The task lock serializes terminate against execute and against other terminate
                // calls. The commit in the outer finally releases it.
                ShareUtils.lockTask(conn, m_taskName);
                MiningTaskStatus latestStatus = getLatestStatus(dmsConn);
                if (latestStatus == null)
                    throw new MiningTaskException(Integer.parseInt("42217"), 
                                      new String[]
                        { m_taskName });
                oracle.dmt.odm.Enum taskStatus = latestStatus
                    .getTaskState();

                /*
                 * If the task is already in terminating, terminated, success, or
                 * error states then this request is invalid and an exception will
                 * be thrown.
                 */
                if (taskStatus.isEqual(MiningTaskState.terminating)
                    || taskStatus.isEqual(MiningTaskState.terminated)
                    || taskStatus.isEqual(MiningTaskState.success)
                    || taskStatus.isEqual(MiningTaskState.error))

                    throw new MiningTaskException(Integer.parseInt("42217"), 
                                      new String[]
                        { m_taskName });

                /*
                 * If the task is in the queued state, then this task can be safely
                 * removed from the DBMS_JOB queue. Then we change the task state
                 * to terminating and terminated.
                 */
                if (taskStatus.isEqual(MiningTaskState.queued))
                {
                    /*
                     * Set execution state to terminating.
                     */
                    try
                    {
                        // A queued job may not have started yet. State moves to terminating, and
                        // to terminated only if the DBMS_JOB entry could still be removed. If the
                        // job already started, the state stays terminating.
                        ShareUtils.insertTaskState(conn,
                            Integer.parseInt(getID()),
                            MiningTaskState.terminating.getEnum(), null);

                        try
                        {
                            // Pause briefly before removing the job
                            Thread.sleep(100);
                        }
                        catch (Exception ie)
                        {
                        }

                        /*
                         * Now try and remove the task from DBMS_JOB queue if it
                         * still exists.
                         */
                        if (ShareUtils.removeDBMSJOB(conn, m_taskName))
                            ShareUtils.insertTaskState(conn,
                                Integer.parseInt(getID()),
                                MiningTaskState.terminated.getEnum(),
                                null);

                        return getLatestStatus(dmsConn);
                    }
                    catch (SQLException se)
                    {
                        conn.rollback();
                        throw se;
                    }
                }
                else
                {
                    /*
                     * Set task state to terminating.
                     */
                    try
                    {
                        ShareUtils.insertTaskState(conn,
                            Integer.parseInt(getID()),
                            MiningTaskState.terminating.getEnum(), null);

                        // The terminating state is committed before the kill so that the running
                        // job can see it. The commit releases the lock, so the lock is taken again
                        // straight after.
                        conn.commit();

                        // Lock the task again
                        ShareUtils.lockTask(conn, m_taskName);
                        /*
                         * Ask the server to kill the running task.
                         */
                        CallableStatement callStmt = null;
                        try
                        {
                            callStmt = conn.prepareCall(KILL_TASK);

                            callStmt.setString(1, m_taskName);
                            callStmt.execute();

                            /*
                             * Check for model seeker task and remove the results if it is
                             */
                            String taskType = MiningTask.getTaskType( 
                                dmsConn, m_taskName ) ;
                            if ( taskType
                                .equalsIgnoreCase( 
                                    MiningTaskType.modelSeeker.getEnum() ) )
                            {
                                needClearModelSeekerResult = true;
                            }
                            
                        }
                        finally
                        {
                            try
                            {
                                if (callStmt != null)
                                    callStmt.close();
                            }
                            catch (SQLException sqle)
                            {
                            }
                        }

                        latestStatus = getLatestStatus(dmsConn);
                        oracle.dmt.odm.Enum curState = latestStatus
                            .getTaskState();

                        // A task that finished before the kill took effect keeps its success or
                        // error state, and no terminated row is added.
                        if (curState.isEqual(MiningTaskState.success)
                            || curState.isEqual(MiningTaskState.error))
                        {
                            if ( needClearModelSeekerResult )
                            {
                                try
                                {
                                    modelSeekerCleanup( dmsConn );
                                }
                                catch ( Exception e )
                                {
                                    
                                }
                            }
                            return latestStatus;
                        }

                        /*
                         * Indicate that the task was terminated by the user.
                         */
                        ShareUtils.insertTaskState(conn,
                            Integer.parseInt(getID()),
                            MiningTaskState.terminated.getEnum(), null);

                        if ( needClearModelSeekerResult )
                        {
                            try
                            {
                                modelSeekerCleanup( dmsConn );
                            }
                            catch ( Exception e )
                            {
                                
                            }
                        }
                        
                        return getLatestStatus(dmsConn);

                    }
                    catch (SQLException se)
                    {
                        conn.rollback();
                        throw se;
                    }
                }
            }
            finally
            {
                conn.commit();
                
                // Model seeker results are cleaned here as well. Cleanup may therefore run more
                // than once, and any failure in it is ignored.
                if ( needClearModelSeekerResult )
                {
                    try
                    {
                        modelSeekerCleanup( dmsConn );
                    }
                    catch ( Exception e )
                    {
                        
                    }
                }
            }
        }

        /**
         * Removes the model seeker's result object. Errors, including a missing task or result,
         * are swallowed so that termination still completes.
         */
        private void
        modelSeekerCleanup(Connection dmsConn)
        {
            try
            {
                String name = null;
                ModelSeekerTask mst = (ModelSeekerTask)ModelSeekerTask.restore( 
                    dmsConn, m_taskName );
                name = mst.getResultName();
                ModelSeekerResult.remove( dmsConn, name );
            }
            catch ( Exception e )
            {
                
            }
        }
        
        /**
         * Returns the most recent status for the task associated with the
         * execution handle.
         * 
         * @return the current MiningTaskStatus object associated with the task
         *           executed through this ExecutionHandle. If the task is associated
         *           with no current status, then null will be returned.
         */
        public MiningTaskStatus getLatestStatus(Connection dmsConn)
                        throws InvalidArgumentException, MiningTaskException,
                            SQLException
        {
            // Returns null when the handle has no state rows yet. Callers that read the state must
            // handle that case.
            if (dmsConn == null)
                throw new InvalidArgumentException(Integer.parseInt("41001"), 
                                   new String[]
                    { "dmsConn" });

            java.sql.Connection conn = dmsConn.getDBConnection();
            PreparedStatement pStmt = null;
            ResultSet rSet = null;

            try
            {
                pStmt = conn
                    .prepareStatement(GET_TASK_STATE_QRY);
                pStmt.setInt(1, m_execId);
                rSet = pStmt.executeQuery();

                /*
                 * Since we order by descending entry stamp, we pick up the first.
                 */
                if (rSet.next())
                {
                    String state = rSet.getString(1);
                    Timestamp ts = rSet.getTimestamp(2);
                    String stateText = rSet.getString(3);

                    MiningTaskState mts = MiningTaskState.getInstance(state);

                    if (mts == null)
                    {
                        throw new MiningTaskException(Integer.parseInt("42212"), 
                                          new String[]
                            { state });
                    }

                    else
                        return new MiningTaskStatus(
                                        MiningTaskState.getInstance(state),
                                        ts, stateText);
                }
                // handle the case that there is no elements
                else
                {
                    return null;
                }
            }
            finally
            {
                if (rSet != null)
                    rSet.close();
                if (pStmt != null)
                    pStmt.close();
            }
        }

        /**
         * Returns the status history of the task.
         * 
         * @return The status history of the task.
         */
        public TaskStatusHistory getStatusHistory(Connection dmsConn)
                        throws InvalidArgumentException, MiningTaskException,
                            SQLException
        {
            if (dmsConn == null)
                throw new InvalidArgumentException(Integer.parseInt("41001"), 
                                   new String[]
                    { "dmsConn" });

            TaskStatusHistoryImpl rtnStatusHistory = null;

            java.sql.Connection conn = dmsConn.getDBConnection();
            PreparedStatement pStmt = null;
            ResultSet rSet = null;

            try
            {
                pStmt = conn
                    .prepareStatement(GET_TASK_STATE_QRY);
                pStmt.setInt(1, m_execId);
                rSet = pStmt.executeQuery();

                // Entries are held newest first, the order GET_TASK_STATE_QRY returns them.
                Vector collectHistory = new Vector(5);

                while (rSet.next())
                {
                    String state = rSet.getString(1);
                    Timestamp ts = rSet.getTimestamp(2);
                    String cmTxt = rSet.getString(3);

                    MiningTaskState mts = MiningTaskState.getInstance(state);

                    if (mts == null)
                    {
                        throw new MiningTaskException(Integer.parseInt("42212"), 
                                          new String[]
                            { state });
                    }
                    else
                        collectHistory.addElement(new MiningTaskStatus(
                                        MiningTaskState.getInstance(state),
                                        ts, cmTxt));

                }
                if (collectHistory == null)
                    return null;

                rtnStatusHistory = new TaskStatusHistoryImpl(collectHistory);
                return rtnStatusHistory;

            }
            finally
            {
                if (rSet != null)
                    rSet.close();
                if (pStmt != null)
                    pStmt.close();
            }
        }

        /**
         * Waits for the task to reach one of the states error, success or
         * terminated.
         * 
         * @param maxWait
         *        The maximum amount of time to wait in seconds; a value not
         *        greater than zero waits without limit.
         * @return The status for the task when one of the states is reached,
         *           or when the wait period has elapsed.
         */
        public MiningTaskStatus waitForCompletion(Connection dmsConn,
                                                  long maxWait)
                        throws InvalidArgumentException, MiningTaskException,
                            SQLException
        {
            if (dmsConn == null)
                throw new InvalidArgumentException(Integer.parseInt("41001"), 
                                   new String[]
                    { "dmsConn" });

            // These three are the terminal states. Waiting ends on whichever of them is seen
            // first.
            MiningTaskState[] hitStates =
            { MiningTaskState.error, MiningTaskState.success,
                MiningTaskState.terminated };

            return waitForTaskStates(dmsConn, hitStates, maxWait);
        }

        /**
         * @return int identifier for the task execution
         */
        public int getIDIntValue()
        {
            return m_execId;
        }

        /**
         * Returns a unique identifier for this ExecutionHandle.
         * 
         * @return String identifier for this handle.
         */
        public String getID()
        {
            return Integer.toString(m_execId);
        }

        /**
         * Returns the task associated with this execution handle.
         * 
         * @return The name of the task.
         */
        public String getTaskName()
        {
            return m_taskName;
        }

        /**
         * Retrieves the duration of the current execution in seconds. If the
         * execution is still in progress, the duration is defined as the difference
         * between the current time and the time of the previous status. If the
         * task is complete or in Error state, the duration is computed as the
         * difference in time between the completion/error status and the
         * previous status.
         * 
         * @return The duration of the execution in seconds.
         */
        public long getDurationInSeconds(Connection dmsConn)
                        throws InvalidArgumentException, MiningTaskException,
                            SQLException
        {
            if (dmsConn == null)
                throw new InvalidArgumentException(Integer.parseInt("41001"), 
                                   new String[]
                    { "dmsConn" });

            // The history is newest first. The first next() call returns the latest state, and
            // each further call returns an older one.
            TaskStatusHistory statusHistory = getStatusHistory(dmsConn);

            if (statusHistory == null)
                throw new MiningTaskException(Integer.parseInt("42230"), 
                                  new String[]
                    { m_taskName });

            MiningTaskStatus latestStatus = statusHistory
                .nextTaskExecutionStatus();
            oracle.dmt.odm.Enum state = latestStatus.getTaskState();

            /*
             * first check is this a valid executable mining task
             */
            if (state.isEqual(MiningTaskState.ready)
                || state.isEqual(MiningTaskState.queued)
                || state.isEqual(MiningTaskState.initiated)
                || state.isEqual(MiningTaskState.terminating)
                || state.isEqual(MiningTaskState.terminated))
                throw new MiningTaskException(Integer.parseInt("42230"), 
                                  new String[]
                    { m_taskName });

            else if (state.isEqual(MiningTaskState.success)
                || state.isEqual(MiningTaskState.error))
            {
                // Integer division truncates, so a gap of 5250 ms is reported as 5 seconds.
                MiningTaskStatus prevStatus = statusHistory
                    .nextTaskExecutionStatus();
                Date prevDate = prevStatus.getTimestamp();
                // Calculate the difference in #of seconds
                long diff = (latestStatus.getTimestamp().getTime() - prevDate
                    .getTime()) / 1000l;
                return diff;
            }

            else if (state.isEqual(MiningTaskState.executing))
            {
                // The task is still running, so we use current time as the
                // final time
                Date prevDate = statusHistory.nextTaskExecutionStatus()
                    .getTimestamp();
                long diff = (ShareUtils.getCurrentDBTime(
                    dmsConn.getDBConnection()).getTime() - prevDate
                    .getTime()) / 1000l;
                return diff;
            }
            else
                // any other state has no measurable duration
                return -1l;
        }

        /**
         * Waits for the task to transition into one of the task states
         * specified in the states array.
         * 
         * @param states
         *        task state values to wait for
         * @param maxWait
         *        The maximum amount of time to wait for the specified
         *        tasks wait conditions in seconds; a value not greater than
         *        zero waits without limit.
         * @return The status for the task corresponding to the waitable state that
         *           is encountered first.
         */
        private MiningTaskStatus waitForTaskStates(Connection dmsConn,
                                                   MiningTaskState states[],
                                                   long maxWait)
                        throws InvalidArgumentException, MiningTaskException,
                            SQLException
        {
            MiningTaskStatus latestStatus = null;
            MiningTaskState curState;
            long withinWaitPeriod = 0;

            boolean maxWaitSpecified = false;
            long executionStartTime = 0;
            // Polling interval between status checks
            long sleep_ms = 30000;

            // A positive maxWait limits the total wait time
            if (maxWait > 0)
            {
                // Elapsed time is measured in whole seconds, matching the unit of maxWait.
                executionStartTime = System.currentTimeMillis() / 1000;
                maxWaitSpecified = true;
            }

            do
            {
                latestStatus = getLatestStatus(dmsConn);
                curState = (latestStatus == null) ? null
                    : latestStatus.getTaskState();

                for (int i = 0; i < states.length; i++)
                {
                    /*
                     * If the current task state matches one of the wait for states,
                     * then we are done and may return the status object.
                     */
                    if (curState != null && states[i].isEqual(curState))
                        return latestStatus;
                }

                /*
                 * If we are operating in the maxWait mode, determine if we are now
                 * out of time.
                 */
                if (maxWaitSpecified)
                {
                    withinWaitPeriod = (System.currentTimeMillis() / 1000)
                        - executionStartTime;
                    // On timeout the last status read is returned, whether or not it is a terminal
                    // state.
                    if (withinWaitPeriod >= maxWait)
                        return latestStatus;
                } /*
                     * Now sleep for the polling interval.
                     */

                try
                {
                    Thread.sleep(sleep_ms);
                }
                catch (InterruptedException ie)
                {
                    // An interrupt does not end the wait. Polling continues.
                    ie.printStackTrace();
                }

            }
            while (true);
        }

    }

    static class TaskStatusHistoryImpl
                    implements TaskStatusHistory
    {
        private Vector m_statusHistoryVector = null;
        private ListIterator m_statusListIterator = null;

        /**
         * Default constructor for a status history container.
         * 
         * @param collectHistory
         *        Collection object containing all of the status history entries.
         */
        TaskStatusHistoryImpl(Vector collectHistory)
        {
            m_statusHistoryVector = collectHistory;
            // The iterator starts before the first element, which is the newest status, so
            // previous() fails until next() has been called.
            m_statusListIterator = m_statusHistoryVector.listIterator();
        }

        /**
         * Returns the next MiningTaskStatus entry in the iterator list.
         * 
         * @return The next MiningTaskExecution status descriptor.
         * @exception NoSuchElementException
         *              An attempt was made to access a task state history
         *              element not held in the TaskStatusHistory iterator.
         */
        public MiningTaskStatus nextTaskExecutionStatus()
                        throws NoSuchElementException
        {
            return (MiningTaskStatus) m_statusListIterator.next();
        }

        /**
         * Returns the previous MiningTaskStatus entry in the list of task state
         * entries.
         * 
         * @return The previous entry in the list of MiningTaskStatus objects.
         * @exception NoSuchElementException
         *              An attempt was made to access a task state history
         *              element not held in the TaskStatusHistory iterator.
         */
        public MiningTaskStatus previousTaskExecutionStatus()
                        throws NoSuchElementException
        {
            // When the iterator is created, it is prepositioned before the first
            // element, so there
            // is no initial previous element.
            return (MiningTaskStatus) m_statusListIterator.previous();

        }

        MiningTaskStatus[] getStatusHistory()
        {
            MiningTaskStatus[] rtn_array;

            rtn_array = new MiningTaskStatus[m_statusHistoryVector.size()];
            m_statusHistoryVector.toArray(rtn_array);
            return rtn_array;
        }

        /**
         * The history is read-only. Every operation that would modify it throws.
         */
        public void add(Object obj)
                        throws UnsupportedOperationException
        {
            throw new UnsupportedOperationException();
        }

        public void remove()
                        throws UnsupportedOperationException
        {
            throw new UnsupportedOperationException();
        }

        public void set(Object obj)
                        throws UnsupportedOperationException
        {
            throw new UnsupportedOperationException();
        }

        public boolean hasNext()
        {
            return m_statusListIterator.hasNext();
        }

        public boolean hasPrevious()
        {
            return m_statusListIterator.hasPrevious();
        }

        public Object next()
        {
            return m_statusListIterator.next();
        }

        public int nextIndex()
        {
            return m_statusListIterator.nextIndex();
        }

        public Object previous()
        {
            return m_statusListIterator.previous();
        }

        public int previousIndex()
        {
            return m_statusListIterator.previousIndex();
        }
    }

}
