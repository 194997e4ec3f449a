/*
 * Static helpers that find, run, stop and record the history of mining tasks stored in the
 * database schema, handing most lookups to MiningTask. restoreInternal, getExecutionHandleID and
 * executeTask normalize the name with convertObjectName64 before lookup, and a task that cannot be
 * restored is reported as MiningTaskException 42224. Status history is read from ODM_MINING_TASK
 * joined to ODM_MINING_TASK_STATE in timestamp order, and is written back row by row with one
 * commit at the end or a rollback on SQL failure. terminateTask and executeTask open the driver's
 * default connection rather than taking one from the caller.
 */
package oracle.dmt.odm.internal.task;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.task.MiningTask;
import oracle.dmt.odm.task.MiningTaskException;
import oracle.dmt.odm.task.MiningTaskStatus;
import oracle.jdbc.OracleDriver;

/******************************************************************************
 *
 * Internal Task object functionality.
 *
 *****************************************************************************/
abstract public class ODMMiningTask extends MiningTask
{
   /**
    * Looks the task up by its normalized name, not the caller's raw string. A null result from
    * MiningTask becomes error 42224, so callers never receive null.
    */
   public static MiningTask
	restoreInternal(Connection conn, String taskName)
	throws ODMException, SQLException
   {
      taskName =
	 MiningObject.getStringCheck().convertObjectName64(taskName, "taskName");

      MiningTask task =
	 MiningTask.restoreFromSchemaInternal(conn, taskName);

      if (task == null)
      {
	 throw (new MiningTaskException(42224, new String [] {taskName}));
      }

      return task;
   }

   /**
    * Resolves a mining object id to its task in two steps: dm_execution_handle maps obj_id to
    * task_id, then MiningTask restores the task by that id. An id with no handle row raises 42235
    * with the id as text, and only the first matching row is read.
    */
   static MiningTask
      restoreFromSchemaInternal(Connection conn, int objectID)
      throws InvalidArgumentException, MiningTaskException,
      SQLException, ODMException
   {
      String query =
	 "SELECT task_id " +
	 "FROM dm_execution_handle " +
	 "WHERE obj_id=?";

      CallableStatement cstmt = null;
      ResultSet         rs = null;
      // The -1 is never passed on: either a row sets taskID or the method throws before the final
      // restore.
      int               taskID = -1;

      try
      {
	 cstmt = conn.prepareCall(query);
	 cstmt.setInt(1, objectID);

	 rs = cstmt.executeQuery();

	 if (!rs.next())
	 {
	    throw (new MiningTaskException(42235, new Object []
	       {String.valueOf(objectID)}));
	 }

	 taskID = rs.getInt(1);
      }

      finally
      {
	 // Close failures are swallowed so that they cannot replace an exception already thrown from
	 // the try block.
	 try
	 {
	    if (cstmt != null) cstmt.close();
	    if (rs != null) rs.close();
	 }

	 catch (SQLException e) {}
      }
      return MiningTask.restoreFromSchemaInternal(conn, new Integer(taskID));
   }

   /**
    * Returns the integer id of the task's current execution handle. If normalization throws, the
    * raw name is used unchanged. The handle is cast to MiningTask.ExecutionHandleImpl, so a handle
    * of another type raises ClassCastException.
    */
   static int getExecutionHandleID(Connection conn, String taskName)
      throws SQLException, MiningTaskException
   {
      try
      {
	 taskName =
	    MiningObject.getStringCheck().convertObjectName64(taskName,
							      "taskName");
      }

      catch (Exception e)
      {
      }
      return ((MiningTask.ExecutionHandleImpl)
	      MiningTask.getCurrentExecutionHandle(conn, taskName)).
	      getIDIntValue();
   }


   /**
    * Unlike restoreInternal, this passes the name as given to LocatableObject for lookup in
    * ODM_MINING_TASK. A null name is rejected with 41001 before any query runs.
    */
   public static MiningTask
	restorePastVersion(oracle.dmt.odm.Connection Conn, String taskName)
	//
	// restore specified task of given name
	//
	// INPUT: task name
	// OUTPUT: an object of the specified task
	//
	throws ODMException, SQLException
   {
      if (taskName == null)
      {
	 throw (new InvalidArgumentException(41001, new String [] {"taskName"}));
      }

      MiningObject.getStringCheck();

      MiningTask task = (MiningTask) LocatableObject.restoreInternal(
	 Conn, "ODM_MINING_TASK", taskName);

      if (task == null)    // if getting null object, blow out (no exception
      {			   // thrown from ORA)
	 throw (new MiningTaskException(42224, new String [] {taskName}));
      }

      return task;
   }


   /**
    * Gets the task id through ShareUtils, creates a handle with the create_execution_handle
    * function and commits. On SQL failure the work is rolled back and the exception rethrown. A
    * failure in ShareUtils.getTaskId happens before the try block, so no rollback is made for it.
    */
   public static int createMigrationExecutionHandle(Connection conn,
						    String taskName)
	//
	// Create an execution handle for the given migration task.
	//
	// INPUT: connection, task name
	// OUTPUT: the handle id
	//
	throws ODMException, SQLException
   {
      int taskID = ShareUtils.getTaskId(conn, taskName);

      try
      {
	 Integer handleID = (Integer)
	    MiningObject.execFunction(
	       conn, new create_execution_handle(), new Object [] {
		  new Integer(taskID) });

	 conn.commit();
	 return handleID.intValue();
      }

      catch (SQLException sqle)
      {
	 conn.rollback();
	 throw sqle;
      }
   }


   /**
    * Returns every recorded status of the named task, oldest first, with the name matched exactly
    * as given. No rows raises 42213. A STATE value that MiningTaskState does not recognize raises
    * 42212, and the statuses read so far are dropped.
    */
   public static MiningTaskStatus[]
      getPastStatusHistory(Connection conn, String taskName)
      //
      // get state from past version of task
      //
      // INPUT: name of task
      // OUTPUT: state of task
      //
      throws ODMException, SQLException
   {
      String query =
	 "SELECT STATE, ENTRY_TIMESTAMP, STATE_TEXT " +
	 "FROM ODM_MINING_TASK task, ODM_MINING_TASK_STATE taskState " +
	 " WHERE task.id = taskState.id AND NAME = ? " +
	 " ORDER BY ENTRY_TIMESTAMP ASC";

      if (taskName == null)
      {
	 throw (new InvalidArgumentException(41001,
					     new String [] { "taskName"}));
      }

      PreparedStatement pstmt = null;
      ResultSet         rs = null;
      MiningTaskStatus statuses[];

      try
      {
	 pstmt = conn.prepareStatement(query);
	 pstmt.setString(1, taskName);

	 rs = pstmt.executeQuery();

	 Vector statusVector = new Vector();

	 // This first rs.next() both tests for an empty result and positions on the first row, which
	 // is why the loop below is do-while.
	 if (!rs.next())
	 {
	    throw (new MiningTaskException(42213, new String [] { taskName }));
	 }

	 do
	 {
	    // Column 1 is STATE and gives the task state; column 3, STATE_TEXT, becomes the status
	    // description.
	    String stateText = rs.getString(1);
	    Timestamp timeStamp = rs.getTimestamp(2);
	    String description = rs.getString(3);

	    if (MiningTaskState.getInstance(stateText) == null)
	    {
	       throw (new MiningTaskException(42212, new String []
		  { stateText }));
	    }

	    statusVector.addElement(
	       new MiningTaskStatus(MiningTaskState.getInstance(stateText),
				    timeStamp, description));
         }
         while (rs.next());

	 // Copies the Vector into a typed array, because toArray alone gives Object[], which cannot be
	 // cast to MiningTaskStatus[]. Three rows give an array of length 3 in ascending timestamp
	 // order.
	 int size = statusVector.size();
	 Object obj[] = statusVector.toArray();
	 statuses = new MiningTaskStatus[size];

	 System.arraycopy(obj, 0, statuses, 0, size);

	 return statuses;
      }

      finally
      {
	 if (rs != null) rs.close();
	 if (pstmt != null) pstmt.close();
      }
   }


   /**
    * Inserts each status as a state row for taskID through ShareUtils.insertTaskState, then
    * commits once, so the whole history is stored together or, on SQL failure, rolled back
    * together. A null array does nothing and touches no transaction. An empty array only commits.
    */
   public static void createStatusHistory(Connection conn, int taskID,
					  MiningTaskStatus statuses[])
	//
	// store the given status history for the task
	//
	// INPUT: connection, task id, statuses to store
	//
	throws SQLException
   {
      if (statuses != null)
      {
	 try
	 {
	    for (int i = 0, size = statuses.length; i < size; i++)
	    {
	       oracle.dmt.odm.Enum taskState = statuses[i].getTaskState();

	       // The 'ready' state is skipped.
	       //
	       if (!taskState.isEqual(MiningTaskState.ready))
	       {
		  ShareUtils.insertTaskState(
		     conn, taskID, taskState.getEnum(),
		     statuses[i].getStateDescription(),
		     statuses[i].getTimestamp());

		  String sqlStr =
		     "{ call dm_sec.update_exec_state_" +
		     "entry_time(?, ?, ?) }";
	       }
	    }

	    conn.commit();
	 }

	 catch (SQLException sqle)
	 {
	    conn.rollback();
	    throw sqle;
	 }
      }
   }


   /**
    * Stops the named task over OracleDriver's default connection, so it works only where that call
    * yields a connection. The name reaches MiningTask.terminate unnormalized.
    */
   public static void terminateTask(String taskName)
	//
	// terminate execution of specified task
	//
	// INPUT: task name
	//
	throws SQLException, ODMException
   {
      Connection jConn = (new OracleDriver()).defaultConnection();
      oracle.dmt.odm.Connection conn = new ODMConnection(jConn);
      MiningTask.terminate(conn, taskName);
   }


   /**
    * Restores and runs the named task over the driver's default connection. The raw JDBC
    * connection serves the lookup, and its ODMConnection wrapper is what execute receives.
    */
   public static void executeTask(String taskName)
   //
   // execute the specified task
   //
   // INPUT: task name
   //
      throws SQLException, ODMException
   {
      MiningTask task = null;
      Connection jConn = (new OracleDriver()).defaultConnection();
      oracle.dmt.odm.Connection conn = new ODMConnection(jConn);

      // The name is normalized before lookup; a task that is not found is reported as error
      // 42224.
      task = MiningTask.restoreFromSchemaInternal(jConn, 
        MiningObject.getStringCheck().convertObjectName64(taskName, "taskName"));

      if (task == null)
      {
	 throw (new MiningTaskException(42224, new String [] {taskName}));
      }

      task.execute(conn);
   }
}
