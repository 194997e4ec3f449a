package oracle.dmt.odm.task;

import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.MiningTaskType;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.internal.data.ODMLocationCellAccessDataUtils;

/**
 *  This class represents the task of exporting an existing data mining model
 *  to a given location in a given mining standard format.
 */

public class ModelExportTask extends MiningTask
{

    static final long serialVersionUID = 1897640944720739733L; // Used for serialization.

    private static final String TASK_TYPE = MiningTaskType.modelExport.getEnum();

    private LocationCellAccessData m_exportModelLocation;

    private MiningStandardType m_miningStandardType;

    private String m_inputModelName;

    /**
     * Constructs a ModelExportTask object.
     */
    protected ModelExportTask()
    {
        super();
    }

    /**
     *  Constructs a ModelExportTask object.
     * <br>
     * @param inputModelName               The name of the existing mining model to be exported.
     * @param exportModelLocation          The description and location information of
     *                                     where the mining model is to be exported.
     * @param miningStandaradType    The standard in which to export the model.
     * <br>
     * @exception InvalidArgumentException Indicates the inputModelName, exportModelLocation
     *                                     or miningStandaradType is null.
     * @exception oracle.dmt.odm.ODMException
     *                                     Indicates the input model name could not be converted
     *                                     to a valid object name.
     *
     */
    public ModelExportTask( String inputModelName, LocationCellAccessData exportModelLocation,
            MiningStandardType miningStandaradType ) throws InvalidArgumentException, ODMException
    {
        // This task reads no mining data, so it extends MiningTask directly and takes no
        // PhysicalDataSpecification.
        super( TASK_TYPE );

        //check if we do have any value
        if( inputModelName == null )
        {
            //missing value
            String[] arguments = { "inputModelName" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        //check the other args as well
        if( exportModelLocation == null )
        {
            //missing value
            String[] arguments = { "exportModelLocation" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        if( miningStandaradType == null )
        {
            //missing value
            String[] arguments = { "miningStandardType" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        StringCheck checkString = MiningObject.getStringCheck();
        // Uses the 64-form name check, the same rule MiningDataTask applies to input model names.
        String localName = checkString.convertObjectName64( inputModelName, "inputModelName" );

        this.m_exportModelLocation = exportModelLocation;
        this.m_miningStandardType = miningStandaradType;
        this.m_inputModelName = localName;
    }

    /**
     * Returns the location where the model is to be exported.
     * <br>
     * @return LocationCellAccessData
     *             The information about the location of the model.
     */
    public LocationCellAccessData getExportModelLocation()
    {
        return m_exportModelLocation;
    }

    /**
     * Returns the mining standard in which to export the model.
     * <br>
     * @return MiningStandardType
     *
     * The mining standard type to use.
     */
    public MiningStandardType getMiningStandardType()
    {
        return this.m_miningStandardType;
    }

    /**
     * Returns the name of the model to be exported.
     * <br>
     * @return String
     *              The name of the model to be exported.
     */
    public String getInputModelName()
    {
        return this.m_inputModelName;
    }

    /**
     * Restores the specific ModelExportTask identified by taskName
     * from the database.
     * <br>
     * @return ModelExportTask
     *   The restored ModelExportTask object.
     * <br>
     * @param conn   A connection to the database.
     * <br>
     * @param taskName   A unique name for the task in the database
     *                   (for instance, the identifier the user software
     *                   will use to retrieve the object).
     * <br>
     * @exception InvalidArgumentException Indicates the taskName is invalid.
     * <br>
     * @exception oracle.dmt.odm.task.MiningTaskException
     *                   The task could not be restored.
     * <br>
     * @exception SQLException    Indicates an error occurred during execution
     *                   (that is, interaction with JDBC generated an exception).
     * <br>
     * @exception ODMException    Indicates some other error occurred.
     */
    public static ModelExportTask restore( Connection conn, String taskName ) throws InvalidArgumentException,
            MiningTaskException, SQLException, ODMException
    {
        //simple cast
        return (ModelExportTask) restoreInternal( conn, taskName );
    }

    protected int storeInternal( java.sql.Connection conn, String taskName ) throws InvalidArgumentException,
            MiningTaskException, SQLException, ODMException
    {
        int superResult = super.storeInternal( conn, taskName );

        Integer taskId = new Integer( superResult );

        //	store the locator
        ODMLocationCellAccessDataUtils utils = new ODMLocationCellAccessDataUtils();

        // The location is stored as its own object; its id goes in the object-id slot under the
        // type "locationCellAccessData".
        int tempIntLocation = utils.storeLocationCellAccessData( conn, m_exportModelLocation );

        // The standard type is saved by its enum string, and restore maps it back by string
        // comparison.
        MiningObject.execFunction( conn, new create_task_arguments(),
                new Object[] { taskId,
                        new String[] { "m_exportModelLocation", "m_miningStandardType", "m_inputModelName" },
                        new String[] { "locationCellAccessData", DataType.stringType.getEnum(),
                                DataType.stringType.getEnum() },
                        new String[] { null, m_miningStandardType.getEnum(), m_inputModelName },
                        new Integer[] { new Integer( tempIntLocation ), null, null },
                        new Integer( 3 ) // count
                } );

        return taskId;
    }

    // Method implements specific logic for restoring an object instance of this type.
    // Method is called by restoreInternal and is passed the connection and the task id.
    // Method then uses this information to restore the specific information for this
    // object type.
    protected void restoreClassSpecific( java.sql.Connection connection, Integer taskType ) throws MiningTaskException,
            SQLException, ODMException
    {
        // Unlike the task subclasses of MiningDataTask, this does not call
        // super.restoreClassSpecific.
        Hashtable memberTable = getTaskArguments( connection, taskType );

        //restore the exportModelLocation
        Number tempNumber = ( Number ) memberTable.get( "m_exportModelLocation" );
        if( tempNumber == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }
        // A failure to restore the location is re-thrown as MiningTaskException with the same code
        // and parameters.
        try
        {
            m_exportModelLocation = ODMLocationCellAccessDataUtils.restoreLocationCellAccessData( connection,
                    new Integer( tempNumber.intValue() ) );
        }
        catch( ODMException e )
        {
            throw new MiningTaskException( e.getErrorCode(), e.getParameters() );
        }

        //restore the miningStandardType
        String tempString = ( String ) memberTable.get( "m_miningStandardType" );
        if( tempString == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }
        // Only PMML20 is recognized. Any other stored string leaves m_miningStandardType null
        // without an error.
        if( tempString.equals( MiningStandardType.PMML20.getEnum() ) )
            m_miningStandardType = MiningStandardType.PMML20;

        //and restore the m_inputModelName
        m_inputModelName = ( String ) memberTable.get( "m_inputModelName" );
        if( m_inputModelName == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }
    }

}
