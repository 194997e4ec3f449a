/*
 * Static helpers that run one SQL query or stored-procedure call at a time over a JDBC Connection
 * supplied by the caller, for task, execution-status, configuration, job and model metadata. Each
 * method prepares its own statement, binds parameters, reads at most the first row, and in most
 * methods closes the statement and result set in a finally block; the only shared state is the
 * constant SQL text and MAX_STATE_TEXT_LENGTH. Some calls chain: getMAOId resolves the task id
 * through getTaskId, removeDBMSJOB looks up the job through getJobId, and getTaskCleanFlag reads
 * the flag that setTaskCleanup writes. Only setTaskCleanup commits; every other write is left in
 * the caller's open transaction.
 */
package oracle.dmt.odm.internal;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.StringCharacterIterator;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.ODMException;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * This class defines utility methods.
 * 
 */
public class ShareUtils {
    /**
     * Cap on the status text sent to create_execution_status by both insertTaskState overloads;
     * longer text is cut to MAX_STATE_TEXT_LENGTH - 1 characters, so a 2000-character text is
     * stored as 1299 characters.
     */
    private static int MAX_STATE_TEXT_LENGTH = 1300;
    private static final String GET_LDSID_QRY = "SELECT LD_OBJ_ID from dm_function_settings where OBJ_ID = ?";
    /**
     * Joins each property row to its attribute row on both ref_obj_id and seq_num, so the returned
     * name belongs to the attribute whose attributeType property is 'text'.
     */
    private static final String GET_TEXT_COLUMN_NAME_QRY = "select a.name from dm_attribute_property p, dm_attribute a where p.name = 'attributeType' and p.str_value = 'text' and p.ref_obj_id = ? and p.seq_num = a.seq_num and p.ref_obj_id = a.ref_obj_id";
    private static final String GET_ODMCONFIG_VALUE_QRY = "SELECT VALUE FROM DM_CONFIGURATION WHERE NAME = ?";
    private static final String LOCK_TASK_QRY = "SELECT OBJ_ID FROM DM_TASK WHERE NAME = ? FOR UPDATE";
    private static final String UNIQUEID_QRY = "SELECT DMSYS.DM$UNIQUE_ID_SEQ.NEXTVAL FROM DUAL";
    private static final String GET_TASKID_QRY = "SELECT OBJ_ID FROM DM_TASK WHERE NAME=?";
    private static final String GET_MAOID_QRY = "SELECT NUM_VALUE FROM DM_TASK_ARGUMENTS WHERE NAME='m_applyOutput' and TASK_ID=?";
    private static final String GET_MFSID_QRY = "SELECT FS_OBJ_ID FROM DM_MODEL WHERE NAME =?";
    /**
     * Converts systimestamp to text and back with a format that has fractional seconds but no zone
     * field, so the column comes back as a plain TIMESTAMP that getTimestamp can read.
     */
    private static final String SYSDATE_QRY = "select to_timestamp( to_char(systimestamp, 'DD-MON-YYYY HH24:MI:SSxFF') , " +
            "\t'DD-MON-YYYY HH24:MI:SSxFF' )  as systime from dual";
    /**
     * Yields compact text with no separators: two-digit day, month abbreviation, two-digit year,
     * then 24-hour time down to seconds.
     */
    private static final String SYSDATE_QRY2 = "select to_char(systimestamp, 'DDMONYYHH24MISS') as systime from dual";
    private static final String UPDATE_TASK_CLEAN_FLAG = "{ call dm_sec.update_task_clean_flag(?,?) }";
    private static final String CREATE_EXECUTION_STATUS = "{ call dm_sec.create_execution_status(?,?,?) }";
    private static final String UPDATE_EXEC_STATE_ENTRY_TIME = "{ call dm_sec.UPDATE_EXEC_STATE_ENTRY_TIME(?,?,?) }";

    /**
     * Values of DM_TASK.CLEAN_FLAG: 1 means cleanup is still pending, 0 means it is done;
     * getTaskCleanFlag rejects any other value.
     */
    private static final int CLEANUP_TO_BE_DONE = 1;
    private static final int CLEANUP_DONE = 0;

    /**
     * Stored-function call whose single parameter at position 1 is the OUT result, registered as
     * INTEGER in createExecID.
     */
    private static final String UNIQUIE_OBJ_ID = "{ ? = call dm_sec.get_unique_object_id }";
    private static final String USERNAME_FROM_DUAL = "select user from dual";
    private static final String CLEAN_FLAG_FROM_TASK = "SELECT CLEAN_FLAG FROM DM_TASK WHERE NAME = ?";

    private static final String GET_JOB_ID = "SELECT JOB_ID FROM DM_TASK WHERE NAME=?";
    private static final String REMOVE_JOB = "{ call DBMS_JOB.REMOVE ( ? ) }";

    /**
     * Call the database to populate a unique id for execution and return it.
     * 
     * @param com A valid connection.
     * @return The unique ID which is used for executions.
     * @exception SQLException
     */
    public static int createExecID(Connection com) throws SQLException {
        int tag = 0;
        OracleCallableStatement stmt = null;
        try {
            // The cast requires the Oracle JDBC driver; a connection from another driver fails
            // here with a ClassCastException.
            stmt = (OracleCallableStatement)com.prepareCall(UNIQUIE_OBJ_ID);
            stmt.registerOutParameter(1, java.sql.Types.INTEGER);
            stmt.execute();
            tag = stmt.getInt(1);
        } finally {
            if (null != stmt)
                stmt.close();
        }
        return tag;
    }

    /**
     * Returns whether cleanup is still to be done for the given task.
     * 
     * @param com A valid connection.
     * @param taskName The task name.
     * @return true if the task's clean flag says cleanup is to be done, false if it is done.
     * @exception ODMException if the clean flag could not be read or has an unexpected value
     * @exception SQLException
     */
    public static boolean getTaskCleanFlag(Connection com, String taskName) throws ODMException, SQLException {
        boolean tag = false;
        // Starts at -1, which is neither flag value, so if the query throws, the check below still
        // rejects it instead of reporting a flag.
        int clean_flag = -1;
        String errorMessage = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = com.prepareStatement(CLEAN_FLAG_FROM_TASK);
            stmt.setString(1, taskName);
            rs = stmt.executeQuery();
            rs.next();
            clean_flag = rs.getInt(1);
        } catch (Exception ex) {
            errorMessage = ex.getLocalizedMessage();
        }

        // Close errors are ignored so they cannot hide the flag result or the error decided below.
        try {
            if (null != rs)
                rs.close();
            if (null != stmt)
                stmt.close();
        } catch (Exception ex) {
        }

        // With no captured message the query succeeded but the column held another value, such as
        // 2, and the error carries only the task name; otherwise the error carries the task name
        // and the caught message. A SQL NULL flag reads as 0 through getInt and so counts as
        // cleanup done.
        if (clean_flag != CLEANUP_DONE && clean_flag != CLEANUP_TO_BE_DONE) {
            if (errorMessage == null) {
                String[] args = { taskName };
                throw new ODMException(Integer.parseInt("42238"), args);
            } else {
                String[] args = { taskName, errorMessage };
                throw new ODMException(Integer.parseInt("42239"), args);
            }
        }
        if (clean_flag == CLEANUP_TO_BE_DONE) {
            tag = true;
        }
        return tag;
    }

    /**
     * Returns the session's current user name from dual; rs.next() is not checked, relying on dual
     * returning exactly one row.
     */
    public static String getUserName(Connection com) throws SQLException {
        String user = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = com.prepareStatement(USERNAME_FROM_DUAL);
            rs = stmt.executeQuery();
            rs.next();
            user = rs.getString(1);

        } finally {
            if (null != rs)
                rs.close();
            if (null != stmt)
                stmt.close();
        }
        return (user);
    }

    /**
     * 
     * Returns the next value of the unique id sequence.
     * 
     * @param com
     *            A valid connection.
     * @return The next unique ID.
     * @throws SQLException
     */
    public static int createUniqueId(Connection com) throws SQLException {
        // Reads NEXTVAL from the sequence directly instead of calling the stored function used by
        // createExecID; each call advances the sequence, even if the caller later rolls back.
        int tag = 0;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = com.prepareStatement(UNIQUEID_QRY);
            rs = stmt.executeQuery();
            rs.next();
            tag = rs.getInt(1);
        } finally {
            try {
                if (null != stmt)
                    stmt.close();
                if (null != rs)
                    rs.close();
            } catch (Exception e) {
            }
        }
        return tag;
    }

    /**
     * Records one execution-status row for execId through create_execution_status(execId, state,
     * text); it does not commit.
     */
    public static void insertTaskState(Connection conn, int execId, String state, String text) throws SQLException {
        OracleCallableStatement cstmt = null;
        try {
            cstmt = (OracleCallableStatement)conn.prepareCall(CREATE_EXECUTION_STATUS);
            int i = 1;
            cstmt.setInt(i++, execId);
            cstmt.setString(i++, state);
            // A null text is bound as a VARCHAR SQL NULL, since the procedure still expects its
            // third argument.
            if (text == null) {
                cstmt.setNull(i++, java.sql.Types.VARCHAR);
            } else if (text.length() <= MAX_STATE_TEXT_LENGTH) {
                cstmt.setString(i++, text);
            } else {
                String tmptext = text.substring(0, MAX_STATE_TEXT_LENGTH - 1);
                cstmt.setString(i++, tmptext);
            }

            cstmt.execute();

        } finally {
            try {
                if (null != cstmt)
                    cstmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same as the three-argument overload, then calls UPDATE_EXEC_STATE_ENTRY_TIME with the same
     * execId and state and the given entryDate; neither call commits.
     */
    public static void insertTaskState(Connection conn, int execId, String state, String text, Timestamp entryDate)
            throws SQLException {
        OracleCallableStatement cstmt = null;
        OracleCallableStatement timecstmt = null;
        try {
            cstmt = (OracleCallableStatement)conn.prepareCall(CREATE_EXECUTION_STATUS);
            // Both statements are prepared before any binding, so a failure to prepare either one
            // means neither procedure runs.
            timecstmt = (OracleCallableStatement)conn.prepareCall(UPDATE_EXEC_STATE_ENTRY_TIME);
            int i = 1;

            cstmt.setInt(i++, execId);
            // The entry-time call uses fixed positions 1 to 3, while the status call advances the
            // counter i.
            timecstmt.setInt(1, execId);

            cstmt.setString(i++, state);
            timecstmt.setString(2, state);

            if (text == null) {
                cstmt.setNull(i++, java.sql.Types.VARCHAR);
            } else if (text.length() <= MAX_STATE_TEXT_LENGTH) {
                cstmt.setString(i++, text);
            } else {
                String tmptext = text.substring(0, MAX_STATE_TEXT_LENGTH - 1);
                cstmt.setString(i++, tmptext);
            }
            timecstmt.setTimestamp(3, entryDate);

            // The entry-time call runs only after the status call returns; if the status call
            // throws, no entry time is written.
            cstmt.execute();
            timecstmt.execute();

        } finally {
            // Each close has its own try, so a failure closing the first statement still lets the
            // second be closed.
            try {
                if (null != cstmt)
                    cstmt.close();
            } catch (Exception e) {
            }
            try {
                if (null != timecstmt)
                    timecstmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns DM_TASK.OBJ_ID for the given name; rs.next() is not checked, so the result for an
     * unknown name depends on how the driver handles getInt with no current row.
     */
    public static int getTaskId(Connection conn, String taskInternalName) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int taskId = 0;

        try {
            stmt = conn.prepareStatement(GET_TASKID_QRY);
            stmt.setString(1, taskInternalName);
            rs = stmt.executeQuery();

            rs.next();
            taskId = rs.getInt(1);
        } finally {
            try {
                if (null != stmt)
                    stmt.close();
                if (null != rs)
                    rs.close();
            } catch (Exception e) {
            }
        }
        return taskId;
    }

    /**
     * Two lookups on the same connection: getTaskId turns the name into a task id, which then
     * selects NUM_VALUE of the task argument named m_applyOutput. A SQL NULL NUM_VALUE reads as 0.
     */
    public static int getMAOId(Connection conn, String taskInternalName) throws SQLException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int maoId = 0;

        try {
            pstmt = conn.prepareStatement(GET_MAOID_QRY);
            // getTaskId closes its own statement before this one executes, so only one extra
            // statement is open at a time.
            pstmt.setInt(1, getTaskId(conn, taskInternalName));
            rs = pstmt.executeQuery();

            rs.next();
            maoId = rs.getInt(1);

        } finally {
            try {
                if (null != pstmt) {
                    pstmt.close();
                }
                if (null != rs) {
                    rs.close();
                }
            } catch (Exception e) {
            }
        }

        return maoId;
    }

    /**
     * Returns DM_MODEL.FS_OBJ_ID for the model name; the value is returned from inside the try,
     * and the finally block still closes both resources.
     */
    public static int getMFSId(Connection conn, String modelInternalName) throws SQLException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = conn.prepareStatement(GET_MFSID_QRY);
            pstmt.setString(1, modelInternalName);
            rs = pstmt.executeQuery();

            rs.next();
            int mfsId = rs.getInt(1);

            return mfsId;

        } finally {
            try {
                if (null != pstmt) {
                    pstmt.close();
                }
                if (null != rs) {
                    rs.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes the time from the database server's clock rather than the JVM's, at the
     * fractional-second precision kept by SYSDATE_QRY.
     */
    public static Timestamp getCurrentDBTime(Connection conn) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Timestamp tstamp = null;
        try {
            stmt = conn.prepareStatement(SYSDATE_QRY);
            rs = stmt.executeQuery();
            rs.next();
            tstamp = rs.getTimestamp(1);
        } finally {
            try {
                if (null != stmt)
                    stmt.close();
                if (null != rs)
                    rs.close();
            } catch (Exception e) {
            }
        }
        return tstamp;
    }

    /**
     * Returns -1 when the name is absent and also when any error occurs, since errors are
     * swallowed; callers cannot tell those cases from a stored -1. A SQL NULL VALUE reads as 0
     * through getInt.
     */
    public static int getIntConfigParam(Connection conn, String paramName) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int retVal = -1;
        try {
            stmt = conn.prepareStatement(GET_ODMCONFIG_VALUE_QRY);
            stmt.setString(1, paramName);
            rs = stmt.executeQuery();
            if (rs.next()) {
                retVal = rs.getInt("VALUE");
            }
        } catch (Exception e) {
        } finally {
            try {
                if (null != stmt)
                    stmt.close();
                if (null != rs)
                    rs.close();
            } catch (Exception e) {
            }
        }
        return retVal;
    }

    /**
     * Same lookup as getIntConfigParam read as a float: -1 when absent or on any error, 0.0 for a
     * SQL NULL value.
     */
    public static float getFloatConfigParam(Connection conn, String paramName) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        float retVal = -1;
        try {
            stmt = conn.prepareStatement(GET_ODMCONFIG_VALUE_QRY);
            stmt.setString(1, paramName);
            rs = stmt.executeQuery();
            if (rs.next()) {
                retVal = rs.getFloat("VALUE");
            }
        } catch (Exception e) {
        } finally {
            try {
                if (null != stmt)
                    stmt.close();
                if (null != rs)
                    rs.close();
            } catch (Exception e) {
            }
        }
        return retVal;
    }

    /**
     * Returns null when the name is absent, when the stored value is SQL NULL, or on any swallowed
     * error.
     */
    public static String getStringConfigParam(Connection conn, String paramName) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String retVal = null;
        try {
            stmt = conn.prepareStatement(GET_ODMCONFIG_VALUE_QRY);
            stmt.setString(1, paramName);
            rs = stmt.executeQuery();
            if (rs.next()) {
                retVal = rs.getString("VALUE");
            }
        } catch (Exception e) {
        } finally {
            try {
                if (null != stmt)
                    stmt.close();
                if (null != rs)
                    rs.close();
            } catch (Exception e) {
            }
        }
        return retVal;
    }

    /**
     * Marks cleanup done by writing CLEANUP_DONE; this commits the connection.
     */
    public static void setTaskCleanupDone(Connection conn, String taskInternalName) throws SQLException {
        setTaskCleanup(conn, taskInternalName, CLEANUP_DONE);
    }

    /**
     * Marks cleanup pending by writing CLEANUP_TO_BE_DONE; this commits the connection.
     */
    public static void setTaskCleanupToBeDone(Connection conn, String taskInternalName) throws SQLException {
        setTaskCleanup(conn, taskInternalName, CLEANUP_TO_BE_DONE);
    }

    /**
     * Calls update_task_clean_flag(name, flag) and then commits the connection's whole
     * transaction, including any uncommitted work done earlier on it, such as rows from
     * insertTaskState.
     */
    private static void setTaskCleanup(Connection conn, String taskInternalName, int flag) throws SQLException {
        OracleCallableStatement cstmt = null;
        try {
            cstmt = (OracleCallableStatement)conn.prepareCall(UPDATE_TASK_CLEAN_FLAG);
            int i = 1;
            cstmt.setString(i++, taskInternalName);
            cstmt.setInt(i++, flag);
            cstmt.execute();
            // The commit runs only if execute() returned normally; a failing call leaves the
            // transaction uncommitted.
            conn.commit();
        } finally {
            try {
                if (null != cstmt)
                    cstmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the server time as SYSDATE_QRY2 text, or null if anything fails, since all errors
     * are swallowed.
     */
    public static String getCurrentDBDate(Connection conn) throws SQLException {
        String retVal = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.prepareStatement(SYSDATE_QRY2);
            rs = stmt.executeQuery();
            rs.next();
            retVal = rs.getString(1);
        } catch (Exception e) {
        } finally {
            try {
                if (null != stmt)
                    stmt.close();
                if (null != rs)
                    rs.close();
            } catch (Exception e) {
            }
        }
        return retVal;
    }

    // Locks the task row with SELECT ... FOR UPDATE; any error is ignored.
    @SuppressWarnings("unused")
    public static void lockTask(Connection conn, String taskName) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(LOCK_TASK_QRY);
            stmt.setString(1, taskName);
            // The rows are never read; the lock comes from executing the FOR UPDATE query and, in
            // Oracle, lasts until the connection's transaction ends, not when the result set is
            // closed.
            rs = stmt.executeQuery();
        } catch (Exception e) {
        } finally {
            try {
                if (null != stmt)
                    stmt.close();
                if (null != rs)
                    rs.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false without calling DBMS_JOB.REMOVE when getJobId yields 0, which covers both a
     * missing task row and a SQL NULL JOB_ID. Errors from getJobId propagate, while errors from
     * the removal are caught and reported as false; nothing is committed here.
     */
    public static boolean removeDBMSJOB(Connection conn, String taskName) throws SQLException {

        boolean result = false;

        int jobId = getJobId(conn, taskName);

        if (jobId == 0) {
            return result;
        }

        CallableStatement cstmt = null;

        try {
            cstmt = conn.prepareCall(REMOVE_JOB);
            int i = 1;
            cstmt.setInt(i++, jobId);
            cstmt.execute();
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            if (cstmt != null) {
                cstmt.close();
            }

        }
        return result;

    }

    /**
     * Returns 0 when no task matches; a SQL NULL JOB_ID also reads as 0, which removeDBMSJOB
     * treats as "no job".
     */
    public static int getJobId(Connection conn, String taskName) throws SQLException {

        PreparedStatement stmt = conn.prepareStatement(GET_JOB_ID);
        stmt.setString(1, taskName);
        ResultSet rs = stmt.executeQuery();
        int jobId = 0;
        if (rs.next()) {
            jobId = rs.getInt("JOB_ID");
        }

        // Closing is done in sequence after reading, not in a finally block, so both close calls
        // are reached only when the query and read succeed.
        stmt.close();
        rs.close();

        return jobId;
    }

    /**
     * Upper-cases a name and rejects it, with the same InvalidArgumentException used for null, if
     * any character is whitespace, a single quote or a double quote; for example "Sales_1" becomes
     * "SALES_1", while "my model" or "a'b" throw.
     */
    public static String upper(String pStringName) throws InvalidArgumentException {
        String strName = null;

        if (pStringName == null) {
            Object[] args = new Object[1];
            args[0] = new String("String name");
            throw new InvalidArgumentException(Integer.parseInt("41001"), args);
        }

        strName = pStringName.toUpperCase();
        // The scan runs on the upper-cased copy, so the returned string is exactly the one that
        // was checked.
        StringCharacterIterator it = new StringCharacterIterator(strName);
        char c = it.first();
        while (c != StringCharacterIterator.DONE) {
            if ((true == Character.isWhitespace(c)) || (c == '\'') || (c == '\"')) {
                Object[] args = new Object[1];
                args[0] = new String("String name");
                throw new InvalidArgumentException(Integer.parseInt("41001"), args);
            }
            c = it.next();
        }

        return strName;
    }

    /**
     * Returns the sql text column (i.e. first text type data column) name for the model 
     * specified by its object id. Note that the current implementation
     * assumes that there can be at most one text type
     * data column in model data.
     * 
     * @param conn the connection
     * @param objId the model's object id
     * @throws SQLException in case of problems
     */
    public static String getTextColumnName(Connection conn, int objId) throws SQLException {
        PreparedStatement l_stmt = null;
        ResultSet l_rs = null;
        String l_columnName = null;

        try {
            l_stmt = conn.prepareStatement(GET_TEXT_COLUMN_NAME_QRY);
            l_stmt.setInt(1, objId);
            l_rs = l_stmt.executeQuery();
            // Only the first row is read; when no attribute is typed 'text', null is returned.
            if (l_rs.next()) {
                l_columnName = l_rs.getString(1);
            }

            return l_columnName;

        } finally {
            if (null != l_rs) {
                l_rs.close();
            }

            if (null != l_stmt) {
                l_stmt.close();
            }
        }
    }

    /**
     * Returns the LDS ID for the function settings specified by their object id.
     * 
     * @param conn the connection
     * @param objId the function settings' object id
     * @throws SQLException in case of problems
     */
    public static int getLDSId(Connection conn, int objId) throws SQLException {
        // Returns LD_OBJ_ID of the function settings row; a SQL NULL reads as 0, and rs.next() is
        // not checked for a missing row.
        PreparedStatement l_stmt = null;
        ResultSet l_rs = null;

        try {
            l_stmt = conn.prepareStatement(GET_LDSID_QRY);
            l_stmt.setInt(1, objId);
            l_rs = l_stmt.executeQuery();
            l_rs.next();
            int l_ldsId = l_rs.getInt(1);

            return l_ldsId;

        } finally {
            if (l_stmt != null) {
                l_stmt.close();
            }
            if (l_rs != null) {
                l_rs.close();
            }
        }
    }

    /**
     * Calls a procedure with no arguments and no result; any failure it raises reaches the caller
     * as an SQLException, since nothing here catches it.
     */
    public static void dm_or_dmse_enabled_check(Connection conn) throws SQLException {

        CallableStatement cstmt = null;

        try {
            cstmt = conn.prepareCall("{ call odm_model_util.dm_or_dmse_enabled_check }");
            cstmt.execute();
        } finally {
            if (cstmt != null) {
                cstmt.close();
            }
        }
    }

    /**
     * Same pattern as dm_or_dmse_enabled_check with a different procedure; a failure it raises is
     * likewise passed straight to the caller.
     */
    public static void dm_enabled_check(Connection conn) throws SQLException {
        CallableStatement cstmt = null;

        try {
            cstmt = conn.prepareCall("{ call odm_model_util.dm_enabled_check }");
            cstmt.execute();
        } finally {
            if (cstmt != null) {
                cstmt.close();
            }
        }
    }
}
