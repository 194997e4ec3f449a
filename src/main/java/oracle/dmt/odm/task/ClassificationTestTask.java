package oracle.dmt.odm.task;

import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningTaskType;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.StringCheck;

/**
 * This class represents a classification test mining task. It tests a
 * classification model on the given test data; the accuracy and the
 * confusion matrix of the test are stored as a classification test result
 * under the given test result name.
 *
 * @see oracle.dmt.odm.result.ClassificationTestResult
 */
public class ClassificationTestTask extends MiningDataTask
{

  //*****************************************************
  //class data
  static final long serialVersionUID = 7104617388650943253L;
  /**
   * The type string recorded for every task built by the public constructor.
   */
  private static final String TASK_TYPE =
    MiningTaskType.test.getEnum();

  //****************************************************
  //task argument data
  //name of the test result
  private String m_testResultName = null;

  /**
   * Creates an instance with a null test result name until restoreClassSpecific fills it in.
   */
  protected ClassificationTestTask() //for restore
  {
    // The task type, data and model name are also left for restore to fill in.
    super();
  }

  /**
   * Constructor.
   * @see MiningDataTask
   * @param testData the physical data specification of the test data.
   * @param modelName the name of the classification model to be tested.
   * @param testResultName the name of the test result.
   * @throws InvalidArgumentException This exception is thrown if testResultName is null or illegal.
   * @throws ODMException other errors
   */
  public ClassificationTestTask(PhysicalDataSpecification testData,
                                String modelName,
                                String testResultName)
    throws InvalidArgumentException, ODMException
  {
    // The superclass constructor runs first, so the data and model name are handled before the
    // result name is checked.
    super(TASK_TYPE, testData, modelName);
    // Both constructors go through setTestResultName, so the result-name rules cannot diverge.
    setTestResultName(testResultName);
  }

  /**
   * For subclasses that pass their own task type and test without a stored model. The
   * result-name rules are the same as in the public constructor.
   */
  protected ClassificationTestTask(String taskType,
                                   PhysicalDataSpecification testData,
                                   String testResultName)
    throws InvalidArgumentException, ODMException
  {
    // This superclass call takes no model name, so no input model is recorded.
    super(taskType, testData);
    setTestResultName(testResultName);
  }

  /**
   * A null name fails with 41001 before conversion, so convertObjectName never sees null.
   */
  private void setTestResultName(String testResultName)
    throws InvalidArgumentException, ODMException
  {
    //Verify testResultName not null
    checkNotNull(testResultName, "testResultName");
    StringCheck stringCheck = MiningObject.getStringCheck();
    // The converted form of the name is stored, not the raw argument.
    m_testResultName = stringCheck.convertObjectName(testResultName,
                                                     "testResultName");
  }

  /**
   * Rejects a null argument with code 41001, naming the argument.
   */
  protected static void checkNotNull(String value, String argName)
    throws InvalidArgumentException
  {
    // Only null is rejected here. An empty string passes this check and is left to the name
    // conversion.
    if (value == null)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41001"),
        new String[]{argName});
    }
  }

  /**
   * Returns the name of the test result.
   * @return test result name.
   */
  public String getTestResultName()
  {
    // This returns the converted name, which may differ from the constructor argument.
    return m_testResultName;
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

    //restore attributes
    m_testResultName = restoreStringArgument(dbc, taskId, "m_testResultName");
  }

  /**
   * Reads a string argument of the stored task. A stored task without it is rejected with code
   * 41004, reported under the task's name.
   */
  protected String restoreStringArgument(java.sql.Connection dbc,
                                         Integer taskId,
                                         String argName)
    throws MiningTaskException, ODMException, SQLException
  {
    // Every call reads all arguments of the task again. Restoring a CrossValidateTask therefore
    // reads them twice.
    Hashtable row = getTaskArguments(dbc, taskId);
    // The cast relies on the argument having been stored as a string, as storeStringArgument does.
    // A missing key gives null from Hashtable.get.
    String value = (String) row.get(argName);
    if (value == null)
    {
      // The error names the task, not the missing argument.
      throw new ODMException(
        Integer.parseInt("41004"),
        new String[]{getName()});
    }
    return value;
  }

  protected int
  storeInternal(
    java.sql.Connection dbc,
    String mtName)
    throws InvalidArgumentException,
    MiningTaskException,
    SQLException, ODMException
  {
    // The superclass stores the task first and returns the id that the arguments are attached to.
    // Arguments cannot be stored before that id exists.
    int taskId = super.storeInternal(dbc, mtName);
    // A single argument is stored; its key must match the one read in restoreClassSpecific.
    storeStringArgument(dbc, taskId, "m_testResultName", m_testResultName);
    return taskId;
  }

  /**
   * Stores one string argument of the stored task under the key it is restored by.
   */
  protected void storeStringArgument(java.sql.Connection dbc,
                                     int taskId,
                                     String argName,
                                     String value)
    throws SQLException
  {
    // These arrays are parallel: index i of names, types, string values and number values
    // describes one argument.
    String[] argNames = {argName};
    String[] argTypes = {DataType.stringType.getEnum()};
    String[] argStringValues = {value};
    // Slot left null because the only argument is a string.
    Integer[] argNumberValues = {null};

    // The last value is the number of arguments, here always 1.
    MiningObject.execFunction(
      dbc, new MiningTask.create_task_arguments(),
      new Object[]{
        new Integer(taskId),
        argNames,
        argTypes,
        argStringValues,
        argNumberValues,
        new Integer(argNames.length)});
  }
}
