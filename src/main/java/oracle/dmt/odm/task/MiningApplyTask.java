package oracle.dmt.odm.task;

import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningTaskType;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.result.MiningApplyOutput;

/**
 *  This MiningTask applies a mining model to the data to score, and
 *  materializes the results in a table. It takes as input the data to score,
 *  the name of the model, the specification of the content of the output,
 *  the location of the output table and the name of the apply result that
 *  is stored in the database.
 *
 * @see oracle.dmt.odm.result.MiningApplyOutput
 * @see oracle.dmt.odm.result.MiningApplyResult
 */
public class MiningApplyTask extends MiningDataTask
{

    static final long serialVersionUID = -5384096931730614470L; // Used for serialization.

    /**
     * The task type is fixed for this class and handed to the parent constructor.
     */
    private static final String TASK_TYPE = MiningTaskType.apply.getEnum();

    private MiningApplyOutput m_applyOutput;

    private LocationAccessData m_outputDataLocation;

    private String m_applyResultName;

    /**
     * Leaves every field unset; restoreClassSpecific fills them from the stored task arguments.
     */
    protected MiningApplyTask() //for restore
    {
        super();
    }

    /**
     *  Constructs a MiningApplyTask object.
     * <br>
     * @param taskInputData       The location, structure, and access information of the
     *                            mining data that is to be scored.
     * @param inputModelName      The name of the mining model to apply.
     * @param applyOutput         The content of the apply output table.
     * @param outputDataLocation  The location of the apply output table.
     * @param applyResultName     The name the user assigns to the apply result which
     *                            results from this task.
     * <br>
     * @exception InvalidArgumentException The taskInputData, inputModelName, applyOutput,
     *             outputDataLocation or applyResultName is null.
     * @exception oracle.dmt.odm.MiningObjectException The applyOutput is not valid.
     * @exception oracle.dmt.odm.ODMException A name could not be converted to a valid object name.
     */
    public MiningApplyTask( PhysicalDataSpecification taskInputData, String inputModelName,
            MiningApplyOutput applyOutput, LocationAccessData outputDataLocation, String applyResultName )
            throws InvalidArgumentException, ODMException
    {
        // The input data and the model name are validated and stored by the parent first.
        super( TASK_TYPE, taskInputData, inputModelName );

        // The arguments are checked in order, and the first null one is named in the exception.
        // applyOutput is validated before the later arguments are checked, so an invalid output
        // fails even when outputDataLocation is also null.
        if( applyOutput == null )
        {
            String[] arguments = { "applyOutput" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }
        // An output that cannot be stored or scored is rejected before the task exists.
        applyOutput.validate();

        if( outputDataLocation == null )
        {
            String[] arguments = { "outputDataLocation" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        if( applyResultName == null )
        {
            String[] arguments = { "applyResultName" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        StringCheck checkString = MiningObject.getStringCheck();
        // The converted name is kept, so the task and its result use the same name.
        String localName = checkString.convertObjectName( applyResultName, "applyResultName" );

        m_applyOutput = applyOutput;
        m_outputDataLocation = outputDataLocation;
        // The converted name is stored, not the one passed in, so getApplyResultName can differ
        // from the constructor argument.
        m_applyResultName = localName;
    }

    /**
     * Returns the specification of the content of the apply output table.
     * <br>
     * @return MiningApplyOutput The content of the apply output table.
     */
    public MiningApplyOutput getApplyOutput()
    {
        return m_applyOutput;
    }

    /**
     * Returns the location of the apply output table.
     * <br>
     * @return LocationAccessData The location of the apply output table.
     */
    public LocationAccessData getOutputDataLocation()
    {
        return m_outputDataLocation;
    }

    /**
     * Returns the name of the apply result produced by this task execution.
     * <br>
     * @return String The name of the apply result.
     */
    public String getApplyResultName()
    {
        return m_applyResultName;
    }

    /**
     * The parent's part is stored first, and its return value is the task id that the arguments
     * below are attached to and that this method returns.
     */
    protected int storeInternal( java.sql.Connection conn, String taskName ) throws InvalidArgumentException,
            MiningTaskException, SQLException, ODMException
    {
        int superResult = super.storeInternal( conn, taskName );

        Integer taskId = new Integer( superResult );

        // The apply output and the output location are stored as their own objects first; the
        // returned ids are what the task arguments refer to. The server reads the apply output id
        // back under the name m_applyOutput.
        Integer applyOutputId = m_applyOutput.storeInternal( conn, null );

        // The location is passed as schema, then table, in the order of
        // create_location_access_data.getArgs().
        Integer outputLocationId = ( Integer ) MiningObject.execFunction( conn,
                new create_location_access_data(),
                new Object[] { m_outputDataLocation.getSchema(), m_outputDataLocation.getObjectName() } );

        // The five arrays are parallel by index: name, type, string value, object id and count.
        MiningObject.execFunction( conn, new create_task_arguments(),
                new Object[] { taskId,
                        new String[] { "m_applyOutput", "m_outputDataLocation", "m_applyResultName" },
                        new String[] { COMPOSITE_TYPES.MINING_APPLY_OUTPUT, COMPOSITE_TYPES.LOCATION_ACCESS_DATA,
                                DataType.stringType.getEnum() },
                        new String[] { null, null, m_applyResultName },
                        new Integer[] { applyOutputId, outputLocationId, null },
                        new Integer( 3 ) // count
                } );

        return taskId;
    }

    /**
     * Reads back the three arguments that storeInternal writes, under the same names. A missing
     * argument, apply output id, location id or location table raises error 41004 with the task
     * name.
     */
    protected void restoreClassSpecific( java.sql.Connection connection, Integer taskType ) throws MiningTaskException,
            ODMException, SQLException
    {
        // call restore for parent class
        super.restoreClassSpecific( connection, taskType );
        // get hash table of all member names and values for this instance
        Hashtable memberTable = getTaskArguments( connection, taskType );

        m_applyResultName = ( String ) memberTable.get( "m_applyResultName" );
        if( m_applyResultName == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }

        //the apply output is stored as a separate object referenced by id
        Number tempNumber = ( Number ) memberTable.get( "m_applyOutput" );
        if( tempNumber == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }
        // The id arrives as some Number, so it is narrowed to an Integer for restoreInternal.
        m_applyOutput = MiningApplyOutput.restoreInternal( connection, new Integer( tempNumber.intValue() ) );

        //the output location is stored as a separate location referenced by id
        tempNumber = ( Number ) memberTable.get( "m_outputDataLocation" );
        if( tempNumber == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }
        // Index 0 is the schema and index 1 the table. The types array below matches these columns
        // by position.
        String[] locationColumns = { "SCHEMA_NAME", "TABLE_NAME" };
        Hashtable location = MiningObject.selectFunction( connection, "LOCATION_ACCESS_DATA", locationColumns,
                new String[] { "VARCHAR2", "VARCHAR2" }, new String[] { "ID" }, "", "", "",
                new Object[] { new Integer( tempNumber.intValue() ) } );
        // A dangling location id, or a location without a table, makes the task unusable.
        if( location == null || location.get( locationColumns[1] ) == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }
        // The LocationAccessData constructor takes the table first, then the schema, which is the
        // reverse of the column order above.
        m_outputDataLocation = new LocationAccessData( ( String ) location.get( locationColumns[1] ),
                ( String ) location.get( locationColumns[0] ) );
    }

    /**
     * call CREATE_LOCATION_ACCESS_DATA() in DM_SEC package, with the schema and the table of
     * the location. It returns the location id.
     */
    static class create_location_access_data implements PlsqlFunctionDescription
    {
        /**
         * One returned value and two inputs, matching the two entries of getArgs().
         */
        public String getName()
        {
            return "{ ?=call dm_sec.create_location_access_data (?,?) }";
        }

        public String[] getArgs()
        {
            return new String[] { "VARCHAR2", "VARCHAR2" };
        }

        public int getReturnType()
        {
            return 1;
        }
    }
}
