package oracle.dmt.odm.task;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/** 
 * Iterates over the execution status history of a mining task.
*/

public interface TaskStatusHistory extends ListIterator
{


  /**
   * Typed form of next(); throws NoSuchElementException when no further status exists.
   */
  public MiningTaskStatus
    nextTaskExecutionStatus()
    throws NoSuchElementException;

  
  /**
   * Typed form of previous(); throws NoSuchElementException at the start of the history.
   */
  public MiningTaskStatus
    previousTaskExecutionStatus()
    throws NoSuchElementException;

}
