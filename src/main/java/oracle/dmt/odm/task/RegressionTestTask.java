package oracle.dmt.odm.task;

import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningTaskType;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.StringCheck;

/**
 * This class represents a regression test mining task, whose result is
 * stored under the given test result name.
*/
public class RegressionTestTask extends MiningDataTask
{

  //*****************************************************
  //class data
  static final long serialVersionUID = -9128706292693236115L;
  /**
   * The type string recorded for every task built by the public constructor.
   */
  private static final String TASK_TYPE = 
    MiningTaskType.regressionTest.getEnum();

  //****************************************************
  //task argument data
  //name of the test result
  private String m_testResultName = null;

  /**
   * Creates an instance with a null test result name until restoreClassSpecific fills it in.
   */
  protected RegressionTestTask(){}
  /**
   * Constructor.
   * @see MiningDataTask
   * @param fitData the physical data specification of the test data.
   * @param modelName the name of the model to be tested.
   * @param testResultName the name of the test result.
   * @throws InvalidArgumentException This exception is thrown if testResultName is null or illegal.
   * @throws ODMException other errors
   */
  public RegressionTestTask(PhysicalDataSpecification fitData, 
                            String modelName, 
                            String testResultName)
    throws  InvalidArgumentException, ODMException
  {
    // The superclass constructor runs first, so the data and model name are handled before the
    // result name is checked.
    super(TASK_TYPE, fitData, modelName);

    if (testResultName == null)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41001"), 
        new String[]{"testResultName"});
    }
    StringCheck stringCheck = MiningObject.getStringCheck();
    m_testResultName = stringCheck.convertObjectName(testResultName, 
                                                     "testResultName");
  }

  /**
   * For subclasses that pass their own task type and no model name. The result-name rules are the
   * same as in the public constructor.
   */
  protected RegressionTestTask(String taskType, 
                              PhysicalDataSpecification dataPDS,
                              String testResultName)
    throws  InvalidArgumentException, ODMException
  {
    super(taskType, dataPDS);

    //Verify testResultName not null
    if (testResultName == null)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41001"), 
        new String[]{"testResultName"});
    }
    StringCheck stringCheck = MiningObject.getStringCheck();
    // The converted form of the name is stored, not the raw argument.
    m_testResultName = stringCheck.convertObjectName(testResultName,
                                                     "testResultName");
  }
  
  /**
   * Returns the name of the test result.
   * @return test result name.
   */
  public String getTestResultName()
  {
    return m_testResultName;
  }

  /**
   * Gets a regression test task in the repository by its object name.
   */
  public static RegressionTestTask restore(Connection dbc, 
                                           String mtName)
    throws InvalidArgumentException, MiningTaskException, SQLException,
      ODMException
  {
    return
      (RegressionTestTask)
        MiningTask.restoreInternal(
          dbc, mtName);
  }

  /**
   * @see MiningDataTask
   */
  protected void restoreClassSpecific(java.sql.Connection dbc, 
                                      Integer taskId)
    throws MiningTaskException, ODMException, SQLException
  {
    // Superclass fields are restored before this class's own argument.
    super.restoreClassSpecific(dbc, taskId);

    Hashtable row = getTaskArguments(dbc, taskId);

    //restore attributes
    m_testResultName= (String) row.get("m_testResultName");
    // A stored task without a result name is rejected with code 41004, reported under the task's
    // name.
    if (m_testResultName == null)
    {
      throw new ODMException(
        Integer.parseInt("41004"), 
        new String[]{getName()});
    }
  }
  
  protected int
  storeInternal(
    java.sql.Connection dbc,
    String mtName)
    throws InvalidArgumentException,
    MiningTaskException,
    SQLException, ODMException
  {
    int taskId = super.storeInternal(dbc, mtName);
    Integer curId = new Integer(taskId);
    // A single argument is stored; its key must match the one read in restoreClassSpecific.
    String[] argNames = {
      "m_testResultName"};
    String[] argTypes = {DataType.stringType.getEnum()};
    String[] argStringValues = {m_testResultName};
    // Slot left null because the only argument is a string.
    Integer[] argnumberValues = {null};

    // The count passed is argNames.length, 1 here, so all arrays must keep the same length.
    MiningObject.execFunction(
    dbc,new MiningTask.create_task_arguments(),
    new Object[]{
      curId,
      argNames,
      argTypes,
      argStringValues,
      argnumberValues,
      new Integer(argNames.length)});
      
    return curId.intValue();
  }
}
