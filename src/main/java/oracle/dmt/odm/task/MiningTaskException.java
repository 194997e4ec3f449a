package oracle.dmt.odm.task;

import oracle.dmt.odm.MiningObjectException;

/**
 *  Exception raised when a mining task operation fails.
 * <br>
 *
 * @see  oracle.dmt.odm.task.MiningTask
 */
public class MiningTaskException extends MiningObjectException
{
    /** Creates a new instance of MiningTaskException */
    public MiningTaskException( int errorCode )
    {
        super( errorCode );
    }

    /**
     * The parameters fill in the message for the error code; restore code passes through those
     * from a wrapped ODMException.
     */
    public MiningTaskException( int errorCode, Object[] parameters )
    {
        super( errorCode, parameters );
    }

}
