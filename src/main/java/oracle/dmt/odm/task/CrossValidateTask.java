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
 * This class represents a cross validation mining task. Instead of testing
 * an existing model, it builds models with the named classification function
 * settings on parts of the given data and tests each on the part it was not
 * built on. The accuracy and the confusion matrix over all parts are stored
 * as a classification test result under the given test result name.
 * <p>
 * A cross validation task has no input model.
 *
 * @see ClassificationTestTask
 * @see oracle.dmt.odm.result.ClassificationTestResult
 */
public class CrossValidateTask extends ClassificationTestTask
{

  //*****************************************************
  //class data
  static final long serialVersionUID = -2230471178391541686L;
  /**
   * The type string recorded for every task built by the public constructor.
   */
  private static final String TASK_TYPE =
    MiningTaskType.crossValidate.getEnum();

  //****************************************************
  //task argument data
  //name of the settings used to build the models
  private String m_settingsName = null;

  /**
   * Creates an instance with a null settings name until restoreClassSpecific fills it in.
   */
  protected CrossValidateTask() //for restore
  {
    super();
  }

  /**
   * Constructor.
   * @see MiningDataTask
   * @param data the physical data specification of the data to cross validate on.
   * @param settingsName the name of the classification function settings to build the
   *        models with.
   * @param testResultName the name of the test result.
   * @throws InvalidArgumentException This exception is thrown if data is null or has no
   *         location, or settingsName or testResultName is null or illegal.
   * @throws ODMException other errors
   */
  public CrossValidateTask(PhysicalDataSpecification data,
                           String settingsName,
                           String testResultName)
    throws InvalidArgumentException, ODMException
  {
    // The data and the result name are checked by the superclass first.
    super(TASK_TYPE, data, testResultName);

    if (settingsName == null)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41001"),
        new String[]{"settingsName"});
    }
    StringCheck stringCheck = MiningObject.getStringCheck();
    // Settings are restored by this name, so it gets the same conversion as any stored
    // settings name.
    m_settingsName = stringCheck.convertObjectName64(settingsName,
                                                     "settingsName");
  }

  /**
   * Returns the name of the classification function settings the models are built with.
   * @return settings name.
   */
  public String getSettingsName()
  {
    return m_settingsName;
  }

  /**
   * @see ClassificationTestTask
   */
  protected void restoreClassSpecific(java.sql.Connection dbc,
                                      Integer taskId)
    throws MiningTaskException, ODMException, SQLException
  {
    super.restoreClassSpecific(dbc, taskId);

    Hashtable row = getTaskArguments(dbc, taskId);

    m_settingsName = (String) row.get("m_settingsName");
    // A stored task without a settings name cannot build its models.
    if (m_settingsName == null)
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
    // The key must match the one read in restoreClassSpecific.
    String[] argNames = {
      "m_settingsName"};
    String[] argTypes = {DataType.stringType.getEnum()};
    String[] argStringValues = {m_settingsName};
    Integer[] argNumberValues = {null};

    MiningObject.execFunction(
      dbc, new MiningTask.create_task_arguments(),
      new Object[]{
        curId,
        argNames,
        argTypes,
        argStringValues,
        argNumberValues,
        new Integer(argNames.length)});

    return curId.intValue();
  }
}
