package oracle.dmt.odm.task;

import java.sql.SQLException;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;

/**
 * An <code>ExecutionHandle</code> identifies one execution of a stored mining
 * task. It is returned when the task is executed and is used to track the
 * status of that execution, to wait for it to finish or to terminate it.
 * <p>
 * The handle holds no status of its own; every call reads the current state
 * of the execution from the database.
 *
 * @see MiningTask#execute
 * @see MiningTaskStatus
 */
public interface ExecutionHandle
{
  /**
   * Returns a unique identifier for this execution.
   *
   * @return String identifier of the execution
   */
  String getID();

  /**
   * Returns the most recent status of the execution.
   *
   * @param dmsConn connection to the database
   * @return the latest status, or null when the execution has no status yet
   * @exception InvalidArgumentException if the connection is null
   * @exception MiningTaskException if a stored status is not valid
   * @exception SQLException if the status cannot be read
   */
  MiningTaskStatus getLatestStatus(Connection dmsConn)
    throws InvalidArgumentException, MiningTaskException, SQLException;

  /**
   * Waits for the execution to reach one of the states error, success or
   * terminated.
   *
   * @param dmsConn connection to the database
   * @param maxWait the maximum time to wait in seconds; a value not greater
   *        than zero waits without limit
   * @return the status when one of those states is reached, or when the wait
   *         period has elapsed
   * @exception InvalidArgumentException if the connection is null
   * @exception MiningTaskException if the status cannot be followed
   * @exception SQLException if the status cannot be read
   */
  MiningTaskStatus waitForCompletion(Connection dmsConn, long maxWait)
    throws InvalidArgumentException, MiningTaskException, SQLException;

  /**
   * Terminates the execution. A queued execution is removed from the job
   * queue; a running one is stopped.
   *
   * @param dmsConn connection to the database
   * @return the status of the execution after the termination
   * @exception InvalidArgumentException if the connection is null
   * @exception MiningTaskException if the execution is not in a state that
   *            can be terminated
   * @exception SQLException if the termination fails in the database
   */
  MiningTaskStatus terminate(Connection dmsConn)
    throws InvalidArgumentException, MiningTaskException, SQLException;

  /**
   * Returns the status history of the execution, newest first.
   *
   * @param dmsConn connection to the database
   * @return the status history of the execution
   * @exception InvalidArgumentException if the connection is null
   * @exception MiningTaskException if a stored status is not valid
   * @exception SQLException if the history cannot be read
   */
  TaskStatusHistory getStatusHistory(Connection dmsConn)
    throws InvalidArgumentException, MiningTaskException, SQLException;

  /**
   * Returns the name of the task of this execution.
   *
   * @return the name of the task
   */
  String getTaskName();

  /**
   * Returns the duration of the execution in seconds. While the execution
   * runs, this is the time since its previous status; once it has ended in
   * success or error, the time between that status and the previous one.
   *
   * @param dmsConn connection to the database
   * @return the duration of the execution in seconds
   * @exception InvalidArgumentException if the connection is null
   * @exception MiningTaskException if the execution is not executing and has
   *            not ended in success or error
   * @exception SQLException if the history cannot be read
   */
  long getDurationInSeconds(Connection dmsConn)
    throws InvalidArgumentException, MiningTaskException, SQLException;
}
