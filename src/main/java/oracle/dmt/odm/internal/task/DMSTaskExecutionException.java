/*
 * Carries an ODM error code, optionally with message parameters, as the exception that DMSTask
 * startup throws when a task cannot run.
 */
package oracle.dmt.odm.internal.task;

import oracle.dmt.odm.ODMException;

/**
 * Exception thrown when a task fails
 */
public class DMSTaskExecutionException extends ODMException
{
   public DMSTaskExecutionException(
                  int errCode
                                   )
   {
     super(errCode);
   }

   /**
    * Parameters fill the coded message, for example the task name and execution id.
    */
   public DMSTaskExecutionException(
                  int errCode,
                  Object[] errParams
                                   )
   {
      super(errCode,errParams);
   }
}
