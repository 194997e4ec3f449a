package oracle.dmt.odm.task;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.internal.data.ODMPhysicalDataSpecification;

/**
 *  This task is an abstract MiningTask that provides common
 *  capabilities for mining tasks that access mining data.
 */

public abstract class MiningDataTask extends MiningTask
{

    static final long serialVersionUID = 6653994761754110857L; // Used for serialization.

    private PhysicalDataSpecification m_taskInputData;

    private String m_inputModelName;

    /**
     *  Construct a MiningDataTask object.
     */
    protected MiningDataTask()
    {
        super();
    }

    /**
     *  Construct a MiningDataTask object.
     * <br>
     * @param taskType   A field representing the
     *                        different types of mining tasks that can be executed.
     * @param taskInputData  The physical data source that contains the physical
     *                      mining data used by the task.
     * <br> @exception InvalidArgumentException Indicates that the
     * <br> 1. The taskInputData is null or
     * <br> 2. The taskInputData has no location access data.
     */
    protected MiningDataTask( String taskType, PhysicalDataSpecification taskInputData ) throws InvalidArgumentException
    {
        super( taskType ); //exception if invalid

        //check if we do have any value
        if( taskInputData == null )
        {
            //missing value
            String[] arguments = { "taskInputData" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        //if we do, does that refer to actual data ?
        if( taskInputData.getLocationAccessData() == null )
        {
            //physical data spec must have a valid location
            throw new InvalidArgumentException( Integer.parseInt( "41026" ) );
        }

        m_taskInputData = taskInputData;
    }

    protected MiningDataTask( String taskType, PhysicalDataSpecification taskInputData, String inputModelName )
            throws InvalidArgumentException, ODMException
    {
        // Runs the null and location checks on the input data first, so the model-name check below
        // only runs on valid input data.
        this( taskType, taskInputData );

        //check input model name
        if( inputModelName == null )
        {
            //missing value
            String[] arguments = { "inputModelName" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }
        StringCheck checkString = MiningObject.getStringCheck();
        m_inputModelName = checkString.convertObjectName64( inputModelName, "inputModelName" );
    }

    /**
     *  Returns the location, structure, and access to the mining data used by
     *  this task execution.
     * <br>
     * @return PhysicalDataSpecification The physical information where the data
     *     used by the task is located.
     */
    public PhysicalDataSpecification getTaskInputData()
    {
        return m_taskInputData;
    }

    /**
     * Returns the name of a mining model used for this task execution.
     *
     * @return String The name of the model used for task execution, or null if
     * the task has no input model.
     */
    public String getInputModelName()
    {
        return m_inputModelName;
    }

    /**
     *
     * Stores this mining object in the database together with its input data.
     * <br>@return int The unique system identifier of the mining task.
     * <br>
     * @param conn    A connection to the database.
     * @param taskName    A unique name for the task in the database (for instance, the identifier
     *             the user software will use to retrieve the object).
     * <br>
     * @exception InvalidArgumentException   Indicates the taskName is invalid.
     * @exception oracle.dmt.odm.task.MiningTaskException  The task could not be stored.
     *
     * @exception SQLException    Indicates an error occurred during execution (that is, interaction
     *             with JDBC generated an exception).
     * <br>
     * @exception ODMException    Indicates some other error occurred.
     */

    protected int storeInternal( java.sql.Connection conn, String taskName ) throws InvalidArgumentException,
            oracle.dmt.odm.task.MiningTaskException, SQLException, ODMException
    {
        //null handling was already done during construction
        int superResult = super.storeInternal( conn, taskName );

        // The input data and its arguments are stored only when the parent reports a real id; -1
        // means nothing was stored, and that value is passed back unchanged.
        if( superResult != -1 )
        {
            //store the input data too
            int tempIntInputData = m_taskInputData.storeInternal( conn, null );

            String[] argNames;
            String[] argTypes;
            String[] argValues;
            Integer[] argObjIds;
            Integer aCount;

            // The argument arrays get one entry, or two when an input model name exists. The count
            // must equal the array length.
            if( m_inputModelName == null )
            {
                argNames = new String[] { "m_taskInputData" };
                argTypes = new String[] { "physicalData" };
                argValues = new String[] { null };
                argObjIds = new Integer[] { new Integer( tempIntInputData ) };
                aCount = new Integer( 1 );
            } else
            {
                argNames = new String[] { "m_taskInputData", "m_inputModelName" };
                argTypes = new String[] { "physicalData", DataType.stringType.getEnum() };
                argValues = new String[] { null, m_inputModelName };
                argObjIds = new Integer[] { new Integer( tempIntInputData ), null };
                aCount = new Integer( 2 );
            }

            MiningObject.execFunction( conn, new create_task_arguments(), new Object[] { new Integer( superResult ), argNames,
                    argTypes, argValues, argObjIds, aCount } );
        }
        return superResult;
    }

    // Method implements specific logic for restoring an object instance of this type.
    // Method is called by restoreInternal and is passed the connection and the task id.
    // Method then uses this information to restore the specific information for this
    // object type.
    protected void restoreClassSpecific( java.sql.Connection connection, Integer taskType ) throws MiningTaskException,
            ODMException, SQLException
    {
        // get hash table of all member names and values for this instance
        Hashtable memberTable = getTaskArguments( connection, taskType );

        //the input data is stored as a separate object referenced by id
        Number inputDataId = ( Number ) memberTable.get( "m_taskInputData" );
        // A missing input data reference makes the stored task unusable, so restore fails with
        // 41004 naming the task.
        if( inputDataId == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }
        // The table value can be any Number subtype, so it is normalized to Integer before it is
        // used as an object id.
        Integer tempInteger = new Integer( inputDataId.intValue() );
        m_taskInputData = ODMPhysicalDataSpecification.restoreFromSchemaInternal( connection, tempInteger );

        //the input model name is optional
        m_inputModelName = ( String ) memberTable.get( "m_inputModelName" );
    }

}
