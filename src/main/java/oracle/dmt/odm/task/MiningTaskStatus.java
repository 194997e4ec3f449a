package oracle.dmt.odm.task;

import java.sql.Timestamp;

import oracle.dmt.odm.MiningTaskState;

/**
 *  Stores the status history of a MiningTask.  each instance of this
 *  class represents an instance of updating the status of a task.
 * <br> @see oracle.dmt.odm.task.MiningTask
 */
public class MiningTaskStatus
{
    private MiningTaskState m_state;

    private Timestamp m_timeStamp;

    private String m_stateDescription;

    /**
     *  Creates a Mining Task Status object
     */
    public MiningTaskStatus( MiningTaskState state, Timestamp timeStamp, String stateDescription )
    {
        m_state = state;
        m_timeStamp = timeStamp;
        m_stateDescription = stateDescription;
    }

    /**
     *  Get the task state.
     */
    public MiningTaskState getTaskState()
    {
        return m_state;
    }

    /**
     *  Get the time stamp.
     */
    public Timestamp getTimestamp()
    {
        return m_timeStamp;
    }

    /**
     *  Get the state description.
     */
    public String getStateDescription()
    {
        return m_stateDescription;
    }

    public String toString()
    {
        // Fails with NullPointerException if the state or timestamp is null, because the
        // constructor stores the arguments unchecked.
        StringBuffer debugInfo = new StringBuffer( this.getClass().getName() );
        debugInfo.append( ":" ).append( m_state.getEnum() ).append( " - " ).append( m_timeStamp.toString() ).append(
                " - " ).append( this.getStateDescription() );
        return debugInfo.toString();
    }
}
