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
import oracle.dmt.odm.internal.data.ODMPhysicalDataSpecification;

/**
 * This class represents a modelSeeker mining task. The models output by
 * this mining task are named with the given prefix and are evaluated on
 * separate test data by lift and accuracy.
 */
public class ModelSeekerTask extends MiningBuildTask
{
  /**
   * Fixed serialization id; changing it makes previously serialized instances of this class
   * unreadable.
   */
  static final long serialVersionUID = 8361850801476779458L;

  //
  // class data
  //
  private static final String TASK_TYPE = MiningTaskType.modelSeeker.getEnum();
  private static final String CLASSNAME = "ModelSeekerTask";
  /**
   * Upper bound on the model prefix length, enforced with StringCheck.checkCharLength before the
   * prefix is stored.
   */
  private static final int MAX_PREFIX_SIZE = 15;

  //
  // task argument data
  //

  private String              m_resultName;               // task model result argument
  private String              m_prefix;                   // prefix for the models
  private PhysicalDataSpecification     m_testLiftPDS;            // for computing lift and accuracy
  private int                 m_numberOfQuantilesForLift; // number of quantiles to use
  private Category            m_positiveTargetValue;      // positive class
  private float               m_weight;                   // how to weight accuracy vs lift
  private Integer             m_numberOfKeptModels;       // the number of models to keep

  private boolean             m_bBad;
  private String              m_sParams;

  /**
   * Creates an instance whose fields are filled in by restoreClassSpecific.
   */
  protected ModelSeekerTask() //for restore
  {
    super();
  }


  /**
    Constructor. A modelSeeker task has the following required fields:
    <PRE>
       Result name;
       Model prefix;
       Build data;
       Test data for computing lift and accuracy;
       Mining function settings name.
     </PRE>
    The number of kept models is 1.
    <p>
    @param resultName name of the task result
    @param prefix    prefix for the models, at most 15 characters
    @param buildData build data
    @param testData  test data for computing lift and accuracy
    @param miningFunctionSettingsName  name of the mining function settings
    @param numberOfQuantilesForLift number of quantiles to use,
      number of quantiles has to be 2+.
    @param positiveTargetValue positive class
    @param weight      how to weight accuracy vs lift, has to be 0.0 or more
    @throws oracle.dmt.odm.InvalidArgumentException an argument is null or out of range
    @throws ODMException other errors
   */
  public ModelSeekerTask(
    String                        resultName,
    String                        prefix,
    PhysicalDataSpecification               buildData,
    PhysicalDataSpecification               testData,
    String                        miningFunctionSettingsName,
    int                           numberOfQuantilesForLift,
    Category                      positiveTargetValue,
    float                         weight)
    throws  InvalidArgumentException, ODMException
  {
    // The superclass constructor has to run first, so the build data and settings name reach it
    // before any of the null checks below.
    super(buildData, miningFunctionSettingsName);

    // This constructor always keeps exactly one model, passed as an explicit 1 rather than null.
    createModelSeekerTask(
      resultName,
      prefix,
      buildData,
      testData,
      miningFunctionSettingsName,
      numberOfQuantilesForLift,
      positiveTargetValue,
      weight,
      new Integer(1));
  }

  /**
   * Same as the constructor above, but the caller chooses the number of kept models. A null count
   * is turned into Integer.MAX_VALUE, meaning unlimited; any other value must be 0, 1 or
   * Integer.MAX_VALUE.
   */
  public ModelSeekerTask(
    String                        resultName,
    String                        prefix,
    PhysicalDataSpecification               buildData,
    PhysicalDataSpecification               testData,
    String                        miningFunctionSettingsName,
    int                           numberOfQuantilesForLift,
    Category                      positiveTargetValue,
    float                         weight,
    Integer                       numberOfKeptModels)
    throws  InvalidArgumentException, ODMException
  {
    super(buildData, miningFunctionSettingsName);

    createModelSeekerTask(
      resultName,
      prefix,
      buildData,
      testData,
      miningFunctionSettingsName,
      numberOfQuantilesForLift,
      positiveTargetValue,
      weight,
      numberOfKeptModels);
  }

  /**
   * The parameters share their names with the fields, so plain names refer to the arguments and
   * only the "this." forms write the fields. Checks run in the order written, so only the first
   * invalid argument is reported.
   */
  private void  createModelSeekerTask(
    String                        resultName,
    String                        m_prefix,
    PhysicalDataSpecification               buildData,
    PhysicalDataSpecification               m_testLiftPDS,
    String                        miningFunctionSettingsName,
    int                           m_numberOfQuantilesForLift,
    Category                      m_positiveTargetValue,
    float                         m_weight,
    Integer                       m_numberOfKeptModels)
    throws InvalidArgumentException, ODMException
  {
    // Null arguments raise code 41001 with the argument name; out-of-range numbers raise 41002
    // with the name and the allowed range.
    if (resultName ==  null)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41001"),
        new String[]{"resultName"});
    }
    if (m_prefix ==  null)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41001"),
        new String[]{"prefix"});
    }
    if(buildData == null)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41001"),
        new String[]{"buildData"});
    }
    if(m_testLiftPDS == null)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41001"),
        new String[]{"testData"});
    }
    if (miningFunctionSettingsName == null)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41001"),
        new String[]{"miningFunctionSettingsName"});
    }
    // At least two quantiles are needed; 0 and 1 are both rejected.
    if (m_numberOfQuantilesForLift < 2)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41002"),
        new String[]{"numberOfQuantilesForLift", ">1"});
    }
    if (m_positiveTargetValue == null)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41001"),
        new String[]{"positiveTargetValue"});
    }
    // A weight of exactly 0.0 is accepted; only negative weights are rejected.
    if (m_weight < 0.0)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41002"),
        new String[]{"weight", ">=0.0"});
    }
    StringCheck stringCheck = MiningObject.getStringCheck();
    // The converted settings name is not kept; only the result name is stored in its converted
    // form.
    stringCheck.convertObjectName(
      miningFunctionSettingsName, "miningFunctionSettingsName");
    String convertedResultName = stringCheck.convertObjectName(
      resultName, "resultName");
    // The prefix is length-checked here but stored exactly as given, without name conversion.
    StringCheck.checkCharLength(
      m_prefix, "prefix", MAX_PREFIX_SIZE);
    // The task type is set before any field is assigned.
    setTaskType(TASK_TYPE);

    // fill in arguments
    this.m_resultName = convertedResultName;
    this.m_prefix = m_prefix;
    this.m_testLiftPDS = m_testLiftPDS;
    this.m_numberOfQuantilesForLift = m_numberOfQuantilesForLift;
    this.m_positiveTargetValue = m_positiveTargetValue;
    this.m_weight = m_weight;

    //if the number of kept models is not given, keep an unlimited number
    if(m_numberOfKeptModels != null)
    {
      this.m_numberOfKeptModels = m_numberOfKeptModels;
    }
    else
    {
      // A missing count means keep every model, represented by Integer.MAX_VALUE.
      this.m_numberOfKeptModels = new Integer(Integer.MAX_VALUE);
    }

    //check if number of kept models is valid
    if(this.m_numberOfKeptModels.intValue() != 0 &&
       this.m_numberOfKeptModels.intValue() != 1 &&
       this.m_numberOfKeptModels.intValue() != Integer.MAX_VALUE)
    {
      throw new InvalidArgumentException(
        Integer.parseInt("41018"),
        new String[]{"numberOfKeptModels"});
    }
  }

  /**
   * This function restores a mining task object from the repository.
   *
   * @param dmc Connection to the repository
   * @param miningTaskName name of the mining task object
   * @return The mining task object
   * @exception InvalidArgumentException If any of the input are illegally
   *   specified.
   * @exception ODMException For any of several possible reasons.
   * @see MiningBuildTask
   */
  public static MiningBuildTask restore(
    Connection   dmc,
    String                      miningTaskName)
    throws
    InvalidArgumentException,
    MiningTaskException,
    SQLException,
    ODMException
  {
    // Throws ClassCastException if the task stored under this name is of another type.
    return
      (ModelSeekerTask)
      oracle.dmt.odm.task.MiningTask.restoreInternal(dmc, miningTaskName);
  }

  //
  // Restore attributes of the class --.
  //
  protected void
  restoreClassSpecific(
    java.sql.Connection dbc,
    Integer    taskId)
    throws MiningTaskException,
      ODMException, SQLException
  {
    // parent restore object
    super.restoreClassSpecific(dbc, taskId);

    // The keys read below are the argument names written by storeInternal, so the two lists must
    // stay in step.
    Hashtable row = getTaskArguments(dbc, taskId);

    // restore attributes
    m_resultName = (String)row.get("m_resultName");
    if (m_resultName == null)
    {
    }
    m_prefix     = (String)row.get("m_prefix");
    if (m_prefix == null)
    {
    }

    // restore object
    Integer pdsId = new Integer((((Number)row.get("pds_id")).intValue()));    if (pdsId != null)
    {
      // The test data is restored by its stored id into a new specification object.
      m_testLiftPDS = ODMPhysicalDataSpecification.restoreFromSchemaInternal(dbc, pdsId);
    }

    // A numeric argument missing from the row leaves the field at its Java default, for example 0
    // quantiles.
    Number quantiles = (Number)row.get("m_quantiles");
    if (quantiles != null)
    {
      m_numberOfQuantilesForLift = quantiles.intValue();
    }

    Number catId = (Number)row.get("category_id");
    if (catId != null)
    {
      try
      {
        m_positiveTargetValue = ODMCategoryUtils.restoreCategory(dbc, new Integer(catId.intValue()));
      }
      catch (ODMException ex)
      {
        // Re-thrown as a MiningTaskException, keeping the original error code and parameters.
        throw new MiningTaskException(ex.getErrorCode(), ex.getParameters());
      }
    }

    Number weight = (Number)row.get("m_weight");
    if (weight != null)
    {
      m_weight = weight.floatValue();
    }

    Number numberOfKeptModels = (Number)row.get("m_numberOfKeptModels");
    if (numberOfKeptModels != null)
    {
      m_numberOfKeptModels = new Integer(numberOfKeptModels.intValue());
    }
  }

  //
  // Get methods for class data
  //

  /**
   * Returns the name of the task result.
   * @return result name
   */
  public String getResultName()
  {
    return m_resultName;
  }

  /**
   * Returns the prefix of the models.
   * @return prefix of the models
   */
  public String getPrefix()
  {
    return m_prefix;
  }

  /**
   * Returns the build data of the mining task.
   * @return build data
   * @see PhysicalDataSpecification
   */
  public PhysicalDataSpecification getBuildPDS()
  {
    // The build data is held by the superclass as the task input data.
    return getTaskInputData();
  }

  /**
   * Returns the data for evaluating lift and accuracy.
   *
   * @return test data for computing lift and accuracy
   * @see PhysicalDataSpecification
   */
  public PhysicalDataSpecification getEvaluatePDS()
  {
    return m_testLiftPDS;
  }

  /**
   * Returns the number of quantiles for lift computing.
   * The number of quantiles has to be 2 or more.
   * @return number of quantiles for lift
   */
  public int getNumberOfQuantilesForLift()
  {
    return m_numberOfQuantilesForLift;
  }

  /**
   * Returns the number of kept models.
   * The number of models can be 0, 1, or unlimited (Integer.MAX_VALUE).
   * @return number of kept models
   */
  public Integer getNumberOfKeptModels()
  {
    return m_numberOfKeptModels;
  }

  /**
   * Returns the positive target value of the positive class
   * for binary classification.
   *
   * @return positive target value
   */
  public Category getPositiveTargetValue()
  {
    return m_positiveTargetValue;
  }

  /**
   * Returns the weight that trades off between lift and accuracy.
   *
   * @return how to weight accuracy vs lift
   */
  public float getWeight()
  {
    return m_weight;
  }

  //
  // Storage methods
  //
  protected int storeInternal(java.sql.Connection dbc, String sg)
    throws InvalidArgumentException,
      MiningTaskException,
      SQLException, ODMException
  {
    //
    // super.store as parent class
    //
    int theId = super.storeInternal(dbc, sg);
    Integer curId = new Integer(theId);
    // The positive category is stored first, because only its generated id goes into the argument
    // list.
    int catId = new ODMCategoryUtils().storeCategory(dbc, m_positiveTargetValue);
    //
    // Now store values for class
    //
    int testDataId = m_testLiftPDS.storeInternal(dbc, null);
    // These arrays run in parallel: index i names one argument, its type, and its value. A string
    // value goes in argStringval and a numeric value in argNumberVal, with the other slot left
    // null. Seven arguments in all.
    String[]    argName       = {"m_resultName", "m_prefix", "pds_id",
                                 "m_quantiles", "category_id", "m_weight",
                                 "m_numberOfKeptModels"};
    String[]    argType      = {DataType.stringType .getEnum(),
                                DataType.stringType .getEnum(),
                                "physicalData",
                                DataType.intType    .getEnum(),
                                "category",
                                DataType.floatType  .getEnum(),
                                DataType.intType    .getEnum()};
    String[]    argStringval    = {this.m_resultName, this.m_prefix, null, null, null, null, null};
    Number[]     argNumberVal    = {null, null, new Integer(testDataId),
                                  new Integer(m_numberOfQuantilesForLift), new Integer(catId),
                                                    new Float(m_weight), m_numberOfKeptModels};

    // The count passed is argType.length, 7 here, so all four arrays must keep the same length.
    MiningObject.execFunction(
      dbc,
      new MiningTask.create_task_arguments(),
      new Object[]{
        curId, argName, argType, argStringval, argNumberVal, new Integer(argType.length)});
    // Returns the id assigned by the superclass store.
    return curId.intValue();
  }
}
