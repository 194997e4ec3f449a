package oracle.dmt.odm.result;

import java.util.Date;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.StringCheck;

/**
 * A <code>ModelSeekerResultEntry</code> describes one model that a model
 * seeker task built and evaluated: the model and its type, the settings it
 * was built with, how long the build took, the test and lift results computed
 * for it, and the figure of merit that ranks it against the other models.
 *
 * @see ModelSeekerResult
 */
public class ModelSeekerResultEntry extends MiningObject
{
  /**
   * Entries are held inside model seeker results, which the older repository keeps serialized, so
   * changing this value makes stored entries unreadable.
   */
  static final long serialVersionUID = -4475090318211350620L;

  /**
   * Fields stay null or zero only on an empty entry. The checking constructor always sets the
   * model name, type, timestamps and settings name.
   */
  private String m_modelName = null;
  private MiningAlgorithm m_modelType = null;
  private long m_buildDuration;
  private String m_testResultName = null;
  private String m_computeLiftResultName = null;
  private float m_figureOfMerit;
  private Date m_startingTimestamp = null;
  private Date m_completionTimestamp = null;
  private String m_classificationFunctionSettingsName = null;

  /**
   * Creates an empty entry.
   */
  protected ModelSeekerResultEntry()
  {
    super();
  }

  /**
   * Creates an entry for one model built by a model seeker task.
   *
   * @param modelName name of the model
   * @param modelType algorithm of the model
   * @param buildDuration time taken to build the model, in milliseconds
   * @param testResultName name of the test result of the model, may be null
   * @param computeLiftResultName name of the lift result of the model, may be null
   * @param figureOfMerit figure of merit of the model
   * @param startingTimestamp time the work on the model started
   * @param completionTimestamp time the work on the model completed
   * @param classificationFunctionSettingsName name of the settings the model was built with
   * @exception InvalidArgumentException a required argument is null, the
   *            build duration is negative, the completion time is before the
   *            starting time, or a name is not valid
   * @exception ODMException other errors
   */
  protected ModelSeekerResultEntry(String modelName,
                                   MiningAlgorithm modelType,
                                   long buildDuration,
                                   String testResultName,
                                   String computeLiftResultName,
                                   float figureOfMerit,
                                   Date startingTimestamp,
                                   Date completionTimestamp,
                                   String classificationFunctionSettingsName)
    throws InvalidArgumentException, ODMException
  {
    super();
    // Null arguments raise 41001 with the argument name; the first one found
    // is reported.
    String missing = null;
    if (modelName == null)
      missing = "modelName";
    else if (modelType == null)
      missing = "modelType";
    else if (startingTimestamp == null)
      missing = "startingTimestamp";
    else if (completionTimestamp == null)
      missing = "completionTimestamp";
    else if (classificationFunctionSettingsName == null)
      missing = "classificationFunctionSettingsName";
    if (missing != null)
    {
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[] { missing });
    }
    // A build duration of zero is accepted; only negative values are rejected.
    if (buildDuration < 0)
    {
      throw new InvalidArgumentException(Integer.parseInt("41002"),
                                         new String[] { "buildDuration", ">=0" });
    }
    // Equal times are accepted; only a completion before the start is
    // rejected.
    if (completionTimestamp.compareTo(startingTimestamp) < 0)
    {
      throw new InvalidArgumentException(Integer.parseInt("41013"));
    }

    // Each name goes through convertObjectName64, and the converted string, not the argument, is
    // what the getters return.
    StringCheck stringCheck = MiningObject.getStringCheck();
    m_modelName = stringCheck.convertObjectName64(modelName, "modelName");
    // The test and lift result names are optional and stay null when not given.
    if (testResultName != null)
      m_testResultName = stringCheck.convertObjectName64(testResultName,
                                                         "testResultName");
    if (computeLiftResultName != null)
      m_computeLiftResultName = stringCheck.convertObjectName64(
        computeLiftResultName, "computeLiftResultName");
    m_classificationFunctionSettingsName = stringCheck.convertObjectName64(
      classificationFunctionSettingsName, "classificationFunctionSettingsName");
    // The algorithm and the dates are kept as passed, not copied. A caller changing a Date later
    // changes this entry, and the getters return the same objects.
    m_modelType = modelType;
    m_buildDuration = buildDuration;
    m_figureOfMerit = figureOfMerit;
    m_startingTimestamp = startingTimestamp;
    m_completionTimestamp = completionTimestamp;
  }

  /**
   * Returns the name of the model.
   * @return model name
   */
  public String getModelName()
  {
    return m_modelName;
  }

  /**
   * Returns the algorithm of the model.
   * @return model type
   */
  public MiningAlgorithm getModelType()
  {
    return m_modelType;
  }

  /**
   * Returns the time taken to build the model, in milliseconds.
   * @return build duration
   */
  public long getBuildDuration()
  {
    // The value is whatever the caller passed; only negative values were rejected.
    return m_buildDuration;
  }

  /**
   * Returns the name of the test result computed for the model.
   * @return test result name, or null
   */
  public String getTestResultName()
  {
    return m_testResultName;
  }

  /**
   * Returns the name of the lift result computed for the model.
   * @return lift result name, or null
   */
  public String getComputeLiftResultName()
  {
    return m_computeLiftResultName;
  }

  /**
   * Returns the figure of merit of the model. Models with a higher figure of
   * merit are better.
   * @return figure of merit
   */
  public float getFigureOfMerit()
  {
    // The value is stored unchecked, so any float, including NaN, is accepted.
    return m_figureOfMerit;
  }

  /**
   * Returns the time the work on the model started.
   * @return starting time
   */
  public Date getStartingTimestamp()
  {
    return m_startingTimestamp;
  }

  /**
   * Returns the time the work on the model completed.
   * @return completion time
   */
  public Date getCompletionTimestamp()
  {
    // On an entry built by the checking constructor, this is never before the starting time.
    return m_completionTimestamp;
  }

  /**
   * Returns the name of the classification function settings the model was
   * built with.
   * @return settings name
   */
  public String getClassificationFunctionSettingsName()
  {
    return m_classificationFunctionSettingsName;
  }
}
