package oracle.dmt.odm.task;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningTaskType;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.StringCheck;

/**
 *  This MiningTask is used as the parent class for task classes
 *  that build mining models. This class provides common
 *  capabilities for all tasks that build new models.
 *<br>
 *The task stores the name of the settings object to use and the name
 *of the resulting model.
 */
public class MiningBuildTask extends MiningDataTask
{

    static final long serialVersionUID = -3069361005522621484L; // Used for serialization.

    /**
     * The type tag passed up to MiningDataTask; restoreClassSpecific compares the stored type
     * against "modelSeeker", so a subclass may carry another tag.
     */
    private static final String TASK_TYPE = MiningTaskType.build.getEnum();

    private String m_settingsName;

    private String m_resultModelName;

    /**
     *  Constructs a MiningBuildTask object.
     */
    protected MiningBuildTask() //for restore
    {
        super();
    }

    /**
     *  Constructs a MiningBuildTask object.
     * <br>
     * @param taskInputData The physical data source that contains the physical mining data
     *to be used for model building.
     * @param funcSettingName The name of the settings object to use when building the model.
     * @param resultModelName The name of the model that results from this task.
     * <br>
     * @exception InvalidArgumentException The taskInputData, funcSettingName or
     *            resultModelName is null.
     * @exception oracle.dmt.odm.ODMException A name could not be converted to a valid object name.
     */
    public MiningBuildTask( PhysicalDataSpecification taskInputData, String funcSettingName,
            String resultModelName ) throws InvalidArgumentException, ODMException
    {
        super( TASK_TYPE, taskInputData );

        if( funcSettingName == null )
        {
            //cannot be null
            String[] arguments = { "funcSettingName" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        if( resultModelName == null )
        {
            //cannot be null
            String[] arguments = { "resultModelName" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        // Both names are checked before either field is set, so a failing conversion leaves no
        // half-built task.
        StringCheck checkString = MiningObject.getStringCheck();

        //the setting name is checked as a 64 byte name, the model name as a regular object name
        String newFuncSettingName = checkString.convertObjectName64( funcSettingName, "funcSettingName" );
        // The model name goes through convertObjectName, the settings name through
        // convertObjectName64, so the two names are held to different rules.
        String newResultName = checkString.convertObjectName( resultModelName, "resultModelName" );

        m_settingsName = newFuncSettingName;
        m_resultModelName = newResultName;

    }

    /**
     * Constructor for build tasks that produce no single named model. The result model name stays
     * null, and restoreClassSpecific accepts that only when the task type is "modelSeeker".
     */
    protected MiningBuildTask( PhysicalDataSpecification taskInputData, String funcSettingName ) throws InvalidArgumentException
    {
        super( TASK_TYPE, taskInputData );
        //cannot be null

        if( funcSettingName == null )
        {
            String[] arguments = { "funcSettingName" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        // Unlike the public constructor, the settings name is only upper-cased here and not
        // checked with convertObjectName64.
        m_settingsName = ShareUtils.upper( funcSettingName );
        //no result model name for this kind of task
        m_resultModelName = null;
    }

    /**
     *  Returns the settings object name.
     * <br>
     * @return String The settings object name used of this task execution
     */
    public String getSettingsName()
    {
        return m_settingsName;
    }

    /**
     * Returns the result model name.
     * <br>
     * @return String The name of the model result of this task execution
     */
    public String getResultModelName()
    {
        return m_resultModelName;
    }

    /**
     *  Stores this mining object in the database together with its task arguments.
     * <br> @return int The unique system identifier of the mining task.
     * <br> @param conn A connection to the database.
     * <br> @param taskName A unique name for the task in the database.
     * <br> @exception InvalidArgumentException Indicates the taskName is invalid.
     * <br> @exception oracle.dmt.odm.task.MiningTaskException The task could not be stored.
     * <br> @exception SQLException Indicates an error occurred during execution (that is,
     *                               interaction with JDBC generated an exception).
     * <br> @exception ODMException Indicates some other error occurred.
     */
    protected int storeInternal( java.sql.Connection conn, String taskName ) throws InvalidArgumentException,
            oracle.dmt.odm.task.MiningTaskException, SQLException, ODMException
    {
        // The parent stores the task row and its own arguments first; the returned id is the key
        // for the arguments added below.
        int superResult = super.storeInternal( conn, taskName );

        Integer taskId = new Integer( superResult );

        Integer two = new Integer( 2 );

        // The five arrays are parallel by index: name, type, string value, object id and count.
        // Both values are strings, so the object-id slots stay null. The count of 2 must match the
        // array lengths.
        MiningObject.execFunction( conn, new create_task_arguments(), new Object[] { taskId,
                new String[] { "m_resultModelName", "m_settingsName" },
                new String[] { DataType.stringType.getEnum(), DataType.stringType.getEnum() },
                new String[] { m_resultModelName, m_settingsName }, new Integer[] { null, null }, //unused
                two // count
        } );

        // Auto-unboxed back to int; the value is the id from the parent store, unchanged.
        return taskId;
    }

    /**
     * Restores the specific MiningBuildTask identified by taskName from the database.
     * <br>
     * @return MiningBuildTask The restored MiningBuildTask object.
     * <br>
     * @param connection         A connection to the database.
     * @param taskName           A unique name for the task in the database (for instance,
     *                           the identifier the user software will use to retrieve the object).
     * <br>
     * @exception InvalidArgumentException   Indicates the taskName is invalid.
     * @exception oracle.dmt.odm.task.MiningTaskException
     *                                       The task could not be restored.
     * <br>
     * @exception SQLException               Indicates an error occurred
     *                                       during execution (that is, interaction
     *                                       with JDBC generated an exception).
     * <br>
     * @exception ODMException               Indicates some other error occurred
     */
    public static MiningBuildTask restore( oracle.dmt.odm.Connection connection, String taskName ) throws InvalidArgumentException,
            MiningTaskException, SQLException, ODMException
    {
        return (MiningBuildTask) restoreInternal( connection, taskName );
    }

    // Method implements specific logic for restoring an object instance of this type.
    // Method is called by restoreInternal and is passed the connection and the task id.
    // Method then uses this information to restore the specific information for this
    // object type.
    protected void restoreClassSpecific( java.sql.Connection connection, Integer taskType ) throws MiningTaskException,
            ODMException, SQLException
    {
        // call restore for parent class
        super.restoreClassSpecific( connection, taskType );
        // get hash table of all member names and values for this instance
        Hashtable memberTable = getTaskArguments( connection, taskType );

        // The arguments are read by the same member names used in storeInternal, so renaming a
        // field in one place breaks restore.
        m_resultModelName = ( String ) memberTable.get( "m_resultModelName" );
        // the result model name may only be missing for a model seeker task
        if( m_resultModelName == null && m_taskType.compareTo( "modelSeeker" ) != 0 )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }

        m_settingsName = ( String ) memberTable.get( "m_settingsName" );
        if( m_settingsName == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }
    }
}
