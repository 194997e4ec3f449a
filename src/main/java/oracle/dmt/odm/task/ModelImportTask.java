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
import oracle.sql.ROWID;

/**
 * This class represents the task of importing an external model in a given
 * mining standard format. The model is stored as a mining object under the
 * given output model name.
 */

public class ModelImportTask extends MiningTask
{

    static final long serialVersionUID = -6205205149948207907L; // Used for serialization.

    private static final String TASK_TYPE = MiningTaskType.modelImport.getEnum();

    private LocationCellAccessData m_importModelLocation;

    private MiningStandardType m_miningStandardType;

    /**
     * Protected, unlike the other fields, so subclasses can read and assign the output model name
     * directly.
     */
    protected String m_outputModelName;

    /**
     * Constructs a ModelImportTask object.
     */
    protected ModelImportTask()
    {
        super();
    }

    /**
     *  Constructs a ModelImportTask object.
     *
     * @param outputModelName  The name of the model that results from the import.
     * @param importModelLocation   The description and location information
     *                              of the model that is to imported.
     * @param miningStandardType   The standard in which the model to import is written.
     * <br>
     * @exception InvalidArgumentException Indicates the outputModelName, importModelLocation
     *            or miningStandardType is null.
     * @exception oracle.dmt.odm.ODMException Indicates the output model name could not be
     *            converted to a valid object name.
     */
    public ModelImportTask( String outputModelName, LocationCellAccessData importModelLocation,
            MiningStandardType miningStandardType ) throws InvalidArgumentException, ODMException
    {
        super( TASK_TYPE );

        //check if we do have any value
        if( outputModelName == null )
        {
            //missing value
            String[] arguments = { "outputModelName" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        //check if we do have any value
        if( importModelLocation == null )
        {
            //missing value
            String[] arguments = { "importModelLocation" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        //check if we do have any value
        if( miningStandardType == null )
        {
            //missing value
            String[] arguments = { "miningStandardType" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        //check the name
        //format

        StringCheck checkString = MiningObject.getStringCheck();
        // The output name uses convertObjectName, not the 64 form used for input model names.
        String newName = checkString.convertObjectName( outputModelName, "outputModelName" );

        //OK, now copy them
        m_importModelLocation = importModelLocation;
        m_miningStandardType = miningStandardType;
        m_outputModelName = newName;

    }

    /**
     * Returns the location of the model to be imported.
     * <br>
     * @return LocationCellAccessData
     *     The location of the model to be imported.
     */
    public LocationCellAccessData getImportModelLocation()
    {
        return m_importModelLocation;
    }

    /**
     * Sets the location of the model to be imported.
     * <br>
     * @param schemaLocation The schema name of the table holding the model.
     * @param importModelLocationTableName The name of the table holding the model.
     * @param importModelLocationColumn The name of the column holding the model.
     * @param importModelLocationRowNumber The row id of the row holding the model.
     *
     * <br>
     * @exception ODMException   Thrown if the location cannot be created.
     */
    protected void setImportModelLocation( String schemaLocation, String importModelLocationTableName,
            String importModelLocationColumn, ROWID importModelLocationRowNumber ) throws ODMException
    {
        // Replaces the location without a null check, unlike the public constructor, which rejects
        // a null location.
        m_importModelLocation = new LocationCellAccessData( schemaLocation, importModelLocationTableName,
                importModelLocationColumn, importModelLocationRowNumber );
    }

    /**
     * Returns the mining standard to use in which to import the model.
     * <br>
     * @return MiningStandardType
     *      The mining standard type to use.
     */
    public MiningStandardType getMiningStandardType()
    {
        return m_miningStandardType;
    }

    /**
     * Returns the name of the model as it will be identified in the database.
     * <br>
     * @return String    The output model name identifier in the database.
     */
    public String getOutputModelName()
    {
        return m_outputModelName;
    }

    /**
     *  Restores the specific ModelImportTask identified by
     * <br>taskName from the database.
     * <br> @return ModelImportTask The restored ModelImportTask object.
     * <br>
     * @param conn            A connection to the database.
     * <br>
     * @param taskName        A unique name for the task in the database (for instance,
     *                        the identifier the user software will use to retrieve the
     *                        object).
     * <br>
     * @exception InvalidArgumentException     Indicates the taskName is invalid.
     * <br>
     * @exception oracle.dmt.odm.task.MiningTaskException
     *                        The task could not be restored.
     * <br>
     * @exception SQLException Indicates an error occurred during execution (that is,
     *                        interaction with JDBC generated an exception).
     * <br>
     * @exception ODMException Indicates some other error occurred.
     *
     */
    public static ModelImportTask restore( Connection conn, String taskName ) throws InvalidArgumentException,
            MiningTaskException, SQLException, ODMException
    {

        //simple cast
        return (ModelImportTask) restoreInternal( conn, taskName );
    }

    protected int storeInternal( java.sql.Connection conn, String taskName ) throws InvalidArgumentException,
            MiningTaskException, SQLException, ODMException
    {
        int superResult = super.storeInternal( conn, taskName );

        Integer taskId = new Integer( superResult );

        //	store the locator
        ODMLocationCellAccessDataUtils utils = new ODMLocationCellAccessDataUtils();

        // The location object is written before the task arguments, because its id is one of those
        // arguments.
        int tempIntLocation = utils.storeLocationCellAccessData( conn, m_importModelLocation );

        // The parallel arrays must stay index-aligned with the argument names;
        // restoreClassSpecific looks up the same three names.
        MiningObject.execFunction( conn, new create_task_arguments(), new Object[] { taskId,
                new String[] { "m_importModelLocation", "m_miningStandardType", "m_outputModelName" },
                new String[] { "locationCellAccessData", DataType.stringType.getEnum(),
                        DataType.stringType.getEnum() }, new String[] { null, m_miningStandardType.getEnum(),
                        m_outputModelName }, new Integer[] { new Integer( tempIntLocation ), null, null },
                new Integer( 3 ) // count
        } );

        return taskId;
    }

    // Method implements specific logic for restoring an object instance of this type.
    // Method is called by restoreInternal and is passed the connection and the task id.
    // Method then uses this information to restore the specific information for this
    // object type.
    protected void restoreClassSpecific( java.sql.Connection connection, Integer taskType ) throws MiningTaskException,
            ODMException, SQLException
    {
        // The parent's restoreClassSpecific is not called here, so only this class's three
        // arguments are loaded.
        Hashtable memberTable = getTaskArguments( connection, taskType );

        //restore the importModelLocation
        Number tempNumber = ( Number ) memberTable.get( "m_importModelLocation" );
        if( tempNumber == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }
        // A failure to restore the location is re-thrown as MiningTaskException with the same code
        // and parameters.
        try
        {
            m_importModelLocation = ODMLocationCellAccessDataUtils.restoreLocationCellAccessData( connection,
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

        //and restore the m_outputModelName
        m_outputModelName = ( String ) memberTable.get( "m_outputModelName" );
        // A missing output name makes the stored task unusable, so restore fails with 41004 naming
        // the task.
        if( m_outputModelName == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }
    }

}
