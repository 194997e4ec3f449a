package oracle.dmt.odm.task;

import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningTaskType;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.internal.base.ODMCategoryUtils;

/**
 *  This MiningTask takes as input the data to test, a positive target value of the target
 *  attribute, a number of quantiles to partition the test data, an input
 *  model name and the name of the lift result that is stored in the
 *  database.
 *
 */
public class MiningLiftTask extends MiningDataTask
{

    static final long serialVersionUID = 5000148691039113993L; // Used for serialization.

    private static final String TASK_TYPE = MiningTaskType.lift.getEnum();

    private int m_numberOfQuantiles;

    private Category m_positiveTargetValue;

    private String m_liftResultName;

    protected MiningLiftTask() //for restore
    {
        super();
    }

    /**
     *  Constructs a MiningLiftTask object.
     * <br>
     * @param taskInputData       The location, structure, and access information of the
     *                            mining data that is to be tested.
     * @param numberOfQuantiles   The number of quantiles into which to split the data when
     *                            computing the lift result.
     * @param positiveTargetValue The value of the target attribute whose probability the
     *                            model predicts.
     * @param inputModelName      The name of the mining model to use for task execution.
     * @param liftResultName     The name the user assigns to the mining test result which
     *                            results from this task.
     * <br>
     * @exception InvalidArgumentException The taskInputData, positiveTargetValue,
     *             inputModelName, or liftResultName is null.
     *             The numberOfQuantiles is less than 1.
     *             The positiveTargetValue is boolean or unstructured.
     * @exception oracle.dmt.odm.ODMException A name could not be converted to a valid object name.
     */
    public MiningLiftTask( PhysicalDataSpecification taskInputData, int numberOfQuantiles, Category positiveTargetValue,
            String inputModelName, String liftResultName ) throws InvalidArgumentException, ODMException
    {
        // The input model name is validated and stored by the parent, so a null name fails before
        // quantiles are checked.
        super( TASK_TYPE, taskInputData, inputModelName );

        //check number of quantiles
        //may not be less than one
        if( numberOfQuantiles < 1 )
        {
            //numberOfQuantiles < 1
            String[] arguments = { "iNumberOfQuantilesForLift", ">1" };
            throw new InvalidArgumentException( Integer.parseInt( "41002" ), arguments );
        }

        m_numberOfQuantiles = numberOfQuantiles;

        setLiftResultName( liftResultName );

        setPositiveTargetValue( positiveTargetValue );
    }

    private void setLiftResultName( String liftResultName ) throws InvalidArgumentException, ODMException
    {
        //check if null
        if( liftResultName == null )
        {
            //lift result name cannot be null
            String[] arguments = { "liftResultName" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        StringCheck checkString = MiningObject.getStringCheck();
        //check format/convert
        String localName = checkString.convertObjectName( liftResultName, "liftResultName" );

        //OK - collect the result
        m_liftResultName = localName;
    }

    /**
     * Boolean and unstructured categories are rejected (41905), and the error carries the
     * offending type name.
     */
    private void setPositiveTargetValue( Category positiveTargetValue ) throws InvalidArgumentException
    {
        //check if null
        if( positiveTargetValue == null )
        {
            //cannot be null
            String[] arguments = { "positiveTargetValue" };
            throw new InvalidArgumentException( Integer.parseInt( "41001" ), arguments );
        }

        oracle.dmt.odm.Enum iDataType = positiveTargetValue.getDataType();

        //check type (no boolean, no unstructured)
        if( DataType.booleanType.isEqual( iDataType ) || DataType.unstructuredType.isEqual( iDataType ) )
        {
            //particular constraints
            String[] arguments = { iDataType.getEnum() };
            throw new InvalidArgumentException( Integer.parseInt( "41905" ), arguments );
        }

        this.m_positiveTargetValue = positiveTargetValue;
    }

    /**
     * Returns the number of quantiles into which to split the data when computing the
     * lift result.
     * <br>
     * @return int The number of quantiles into which to split the data when
     * computing the lift result.
     */
    public int getNumberOfQuantiles()
    {
        return m_numberOfQuantiles;
    }

    /**
     * Returns the value of the target attribute whose probability the model predicts.
     * <br>
     * @return Category   The value of the target attribute whose probability the
     * model predicts.
     */
    public Category getPostiveTargetValue()
    {
        return m_positiveTargetValue;
    }

    /**
     * Returns the name of the lift result produced by this task execution.
     * <br>
     * @return String The name of the lift result produced by this task execution.
     */
    public String getLiftResultName()
    {
        return m_liftResultName;
    }

    /**
     * Restores the specific MiningLiftTask identified by taskName from the
     * database.
     * <br>
     * @return MiningLiftTask
     * The restored MiningLiftTask object.
     * @param connection    A connection to the database.
     * @param taskName      A unique name for the task in the database (for instance, the identifier
     *                      the user software will use to retrieve the object).
     * <br>
     * @exception InvalidArgumentException Indicates the taskName is invalid.
     * <br>
     * @exception MiningTaskException The task could not be restored.
     * <br>
     * @exception SQLException Indicates an error occurred during execution (that is, interaction
     *                      with JDBC generated an exception).
     * <br>
     * @exception ODMException Indicates some other error occurred.
     */
    public static MiningLiftTask restore( Connection connection, String taskName ) throws InvalidArgumentException,
            MiningTaskException, SQLException, ODMException
    {
        return (MiningLiftTask) restoreInternal( connection, taskName );
    }

    protected int storeInternal( java.sql.Connection conn, String taskName ) throws InvalidArgumentException,
            MiningTaskException, SQLException, ODMException
    {
        int superResult = super.storeInternal( conn, taskName );

        Integer taskId = new Integer( superResult );

        //	store the postive target value
        ODMCategoryUtils catUtils = new ODMCategoryUtils();

        // The category is stored as its own object first; the returned id is what the task
        // argument refers to.
        int tempIntPT = catUtils.storeCategory( conn, m_positiveTargetValue );

        // Both quantiles and the category id travel in the object-id slot with type int, and only
        // the lift result name uses the string slot. The restore code reads all three back under
        // these names.
        MiningObject.execFunction( conn, new create_task_arguments(),
                new Object[] { taskId,
                        new String[] { "m_numberOfQuantiles", "m_positiveTargetValue", "m_liftResultName" },
                        new String[] { DataType.intType.getEnum(), DataType.intType.getEnum(),
                                DataType.stringType.getEnum() },
                        new String[] { null, null, m_liftResultName },
                        new Integer[] { new Integer( m_numberOfQuantiles ), new Integer( tempIntPT ), null },
                        new Integer( 3 ) // count
                } );

        return taskId;
    }

    protected void restoreClassSpecific( java.sql.Connection connection, Integer taskType ) throws MiningTaskException,
            ODMException, SQLException
    {
        // call restore for parent class
        super.restoreClassSpecific( connection, taskType );
        // get hash table of all member names and values for this instance
        Hashtable memberTable = getTaskArguments( connection, taskType );

        Number tempNumber = ( Number ) memberTable.get( "m_numberOfQuantiles" );
        if( tempNumber == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }
        // Numeric arguments come back as a Number and are narrowed to int; for example, a stored
        // 10 restores as 10 quantiles.
        m_numberOfQuantiles = tempNumber.intValue();

        m_liftResultName = ( String ) memberTable.get( "m_liftResultName" );
        if( m_liftResultName == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }

        //the positive target value is stored as a separate category referenced by id
        tempNumber = ( Number ) memberTable.get( "m_positiveTargetValue" );
        if( tempNumber == null )
        {
            String[] parameters = { getName() };
            throw new ODMException( Integer.parseInt( "41004" ), parameters );
        }
        // Category restore failures are re-thrown as MiningTaskException, keeping the same error
        // code and parameters.
        try
        {
            m_positiveTargetValue = ODMCategoryUtils.restoreCategory( connection, new Integer(
                    tempNumber.intValue() ) );
        }
        catch( ODMException e )
        {
            throw new MiningTaskException( e.getErrorCode(), e.getParameters() );
        }
    }
}
