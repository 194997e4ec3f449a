package oracle.dmt.odm.task;

import java.sql.SQLException;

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
    // The test result name also stays null until the superclass restore fills it in.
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

    // This runs after the superclass checks, so a null data or test result name is reported before
    // a null settings name.
    checkNotNull(settingsName, "settingsName");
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
    // The test result name is restored first. An error there stops the restore before the settings
    // name is read.
    super.restoreClassSpecific(dbc, taskId);

    // A stored task without a settings name cannot build its models.
    m_settingsName = restoreStringArgument(dbc, taskId, "m_settingsName");
  }

  protected int
  storeInternal(
    java.sql.Connection dbc,
    String mtName)
    throws InvalidArgumentException,
    MiningTaskException,
    SQLException, ODMException
  {
    // The superclass stores the task and its test result name. The settings name is then added
    // with a separate argument call, giving one call per argument.
    int taskId = super.storeInternal(dbc, mtName);
    // The key must match the one read in restoreClassSpecific.
    storeStringArgument(dbc, taskId, "m_settingsName", m_settingsName);
    return taskId;
  }
}
