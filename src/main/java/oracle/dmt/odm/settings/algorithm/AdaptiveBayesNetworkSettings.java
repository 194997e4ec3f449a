package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.odm.ABNModelBuildType;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;

/**
	<b>AdaptiveBayesNetworkSettings</b>
	<p>
	Class for the Adaptive Bayes Network algorithm settings with a single maximum network
	feature depth. CombinationAdaptiveBayesNetworkSettings holds a list of depths; the model
	seeker turns each of them into one object of this class.
	<p>
	A value of 0 for the maximum network feature depth, the maximum number of predictors, the
	maximum number of consecutive pruned network features or the number of Naive Bayes predictors
	means that the build uses the value configured on the server. A maximum build time of 0 means
	that the build time is not limited.
	<p>
*/
public class AdaptiveBayesNetworkSettings extends MiningAlgorithmSettings
{
  static final long serialVersionUID = -1562793041167204856L;

  /**
   * Setting names shared by storeInternal and restoreClassSpecific; the stored name must match
   * exactly for restore to pick the value back up.
   */
  private interface FIELD_NAME
  {
    static final String MAXIMUM_NETWORK_FEATURE_DEPTH = "ABN_MAX_NF_DEPTH";
    static final String MAXIMUM_PREDICTORS            = "ABN_MAX_PREDICTORS";
    static final String MAXIMUM_PRUNED_NF             = "ABN_MAX_CONSEC_PRUNED_NF";
    static final String MAXIMUM_BUILD_TIME            = "ABN_MAX_BUILD_TIME";
    static final String NAIVE_BAYES_PREDICTORS        = "ABN_NB_PREDICTORS";
    static final String MODEL_BUILD_TYPE              = "ABN_MODEL_BUILD_TYPE";
  }

  /**
   * The five limits are private and stay 0, meaning the server's value or no build time limit,
   * unless the three-argument constructor or restore sets them.
   */
  private int m_maximumNetworkFeatureDepth = 0;
  private int m_maximumPredictors = 0;
  private int m_maximumConsecutivePrunedNetworkFeatures = 0;
  private int m_maximumBuildTime = 0;
  private int m_naiveBayesNumberPredictors = 0;
  /**
   * Never null: the setter ignores null and restore assigns only a known type, which storeInternal
   * relies on when it calls getEnum without a check.
   */
  private ABNModelBuildType m_modelBuildType = ABNModelBuildType.MultiFeatureBuild;

  /**
   * Creates Adaptive Bayes Network settings that leave every limit to the server configuration
   * and do not limit the build time.
   */
  public AdaptiveBayesNetworkSettings()
  {
    super(MiningAlgorithm.adaptiveBayesNetwork);
  }

  /**
   * Creates Adaptive Bayes Network settings.
   *
   * @param maximumNetworkFeatureDepth the maximum depth of a network feature; at least 1.
   * @param maximumBuildTime the maximum build time in minutes; 0 means no limit.
   * @param maximumConsecutivePrunedNetworkFeatures the number of consecutive network features
   *        that may be pruned before the build stops; 0 means the server's configured value.
   * @throws InvalidArgumentException if the depth is below 1 or another value is negative.
   */
  public AdaptiveBayesNetworkSettings(int maximumNetworkFeatureDepth,
                                     int maximumBuildTime,
                                     int maximumConsecutivePrunedNetworkFeatures)
    throws InvalidArgumentException
  {
    super(MiningAlgorithm.adaptiveBayesNetwork);
    // Checked in argument order, so only the first bad value is reported.
    if (maximumNetworkFeatureDepth < 1)
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[] {
          "maximumNetworkFeatureDepth", " >= 1 "
      });
    if (maximumBuildTime < 0)
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[] {
          "maximumBuildTime", " >= 0 "
      });
    if (maximumConsecutivePrunedNetworkFeatures < 0)
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[] {
          "maximumConsecutivePrunedNetworkFeatures", " >= 0 "
      });
    m_maximumNetworkFeatureDepth = maximumNetworkFeatureDepth;
    m_maximumBuildTime = maximumBuildTime;
    m_maximumConsecutivePrunedNetworkFeatures = maximumConsecutivePrunedNetworkFeatures;
  }

  /**
   * @return the maximum network feature depth; 0 means the server's configured value.
   */
  public int getMaximumNetworkFeatureDepth()
  {
    return m_maximumNetworkFeatureDepth;
  }

  /**
   * @return the maximum number of predictors; 0 means the server's configured value.
   */
  public int getMaximumPredictors()
  {
    return m_maximumPredictors;
  }

  /**
   * @return the maximum number of consecutive pruned network features; 0 means the server's
   *         configured value.
   */
  public int getMaximumConsecutivePrunedNetworkFeatures()
  {
    return m_maximumConsecutivePrunedNetworkFeatures;
  }

  /**
   * @return the maximum build time in minutes; 0 means no limit.
   */
  public int getMaximumBuildTime()
  {
    return m_maximumBuildTime;
  }

  /**
   * @return the number of predictors of a Naive Bayes build; 0 means the server's configured
   *         value.
   */
  public int getNaiveBayesNumberPredictors()
  {
    return m_naiveBayesNumberPredictors;
  }

  /**
   * @return the kind of model the build produces. Its id is passed to the server build.
   */
  public ABNModelBuildType getModelBuildType()
  {
    return m_modelBuildType;
  }

  /**
   * @param buildType the kind of model the build produces; null is ignored.
   */
  public void setModelBuildType(ABNModelBuildType buildType)
  {
    if (buildType != null)
      m_modelBuildType = buildType;
  }

  /**
   * Stores the base settings row, then one row per value: the five limits as int numbers and the
   * build type by its name.
   */
  public Integer storeInternal(Connection conn) throws SQLException, ODMException
  {
    // The base row is stored first because its id keys every setting row written below.
    Integer settingsID = super.storeInternal(conn);
    String fieldName[] = {
        FIELD_NAME.MAXIMUM_NETWORK_FEATURE_DEPTH,
        FIELD_NAME.MAXIMUM_PREDICTORS,
        FIELD_NAME.MAXIMUM_PRUNED_NF,
        FIELD_NAME.MAXIMUM_BUILD_TIME,
        FIELD_NAME.NAIVE_BAYES_PREDICTORS,
        FIELD_NAME.MODEL_BUILD_TYPE
    };
    int numFields = fieldName.length;
    String fieldTypes[] = {
        DataType.intType.getEnum(),
        DataType.intType.getEnum(),
        DataType.intType.getEnum(),
        DataType.intType.getEnum(),
        DataType.intType.getEnum(),
        DataType.stringType.getEnum()
    };
    // The six arrays are read by position, so entry i of each describes the same setting and all
    // must keep the order of fieldName. Only the build type has a string value and a null number;
    // the limits have no string value.
    String stringVals[] = {
        null, null, null, null, null, m_modelBuildType.getEnum()
    };
    Object numVals[] = {
        new Integer(m_maximumNetworkFeatureDepth),
        new Integer(m_maximumPredictors),
        new Integer(m_maximumConsecutivePrunedNetworkFeatures),
        new Integer(m_maximumBuildTime),
        new Integer(m_naiveBayesNumberPredictors),
        null
    };
    Object params[] = {
        settingsID, fieldName, fieldTypes, stringVals, numVals, new Integer(numFields)
    };
    // Arguments follow the positional layout create_settings expects: id, names, types, string
    // values, numeric values and a count, here 6.
    MiningObject.execFunction(conn, new MiningAlgorithmSettings.create_settings(), params);
    return settingsID;
  }

  /**
   * Reads back the rows written by storeInternal. A missing id, a row without a name or a build
   * type name that is not known raises error 41004; rows with other names are ignored.
   */
  protected void restoreClassSpecific(Connection conn, Integer settingsID)
      throws SQLException, ODMException
  {
    if (null == settingsID)
      throw new ODMException(Integer.parseInt("41004"), new String[] {
          "AdaptiveBayesNetworkSettings"
      });
    Object params[] = collectionSelectFunction(conn, selectSettings, new Integer[] {
        settingsID
    });
    ResultSet rs = (ResultSet) params[0];
    String fieldName[] = selectSettings.getColumnNames();
    // Rows may come in any order. Each row sets at most one field, and a name repeated in a later
    // row overwrites the earlier value.
    while (rs.next()) {
      String currentFieldName = null;
      String strVal = null;
      Double numVal = null;
      for (int j = 0; j < fieldName.length; j++)
        if (fieldName[j].equals("NAME"))
          currentFieldName = rs.getString(fieldName[j]);
        else
        if (fieldName[j].equals("DATA_TYPE")) {
          rs.getString(fieldName[j]);
        } else
        if (fieldName[j].equals("STR_VALUE")) {
          strVal = rs.getString(fieldName[j]);
        } else
        if (fieldName[j].equals("NUM_VALUE"))
          numVal = new Double(rs.getDouble(fieldName[j]));

      // A row without a name fails the whole restore, and fields already read from earlier rows
      // stay changed.
      if (null == currentFieldName || null == numVal)
        throw new ODMException(Integer.parseInt("41004"), new String[] {
            "AdaptiveBayesNetworkSettings"
        });
      // The limits are written as ints, so intValue gives them back exactly; a stored 3.0 becomes
      // 3.
      if (currentFieldName.equals(FIELD_NAME.MAXIMUM_NETWORK_FEATURE_DEPTH))
        m_maximumNetworkFeatureDepth = numVal.intValue();
      else
      if (currentFieldName.equals(FIELD_NAME.MAXIMUM_PREDICTORS))
        m_maximumPredictors = numVal.intValue();
      else
      if (currentFieldName.equals(FIELD_NAME.MAXIMUM_PRUNED_NF))
        m_maximumConsecutivePrunedNetworkFeatures = numVal.intValue();
      else
      if (currentFieldName.equals(FIELD_NAME.MAXIMUM_BUILD_TIME))
        m_maximumBuildTime = numVal.intValue();
      else
      if (currentFieldName.equals(FIELD_NAME.NAIVE_BAYES_PREDICTORS))
        m_naiveBayesNumberPredictors = numVal.intValue();
      else
      if (currentFieldName.equals(FIELD_NAME.MODEL_BUILD_TYPE)) {
        // A NULL string value is not looked up and fails like an unknown name.
        ABNModelBuildType buildType = (null == strVal) ? null : ABNModelBuildType.getInstance(strVal);
        if (null == buildType)
          throw new ODMException(Integer.parseInt("41004"), new String[] {
              "AdaptiveBayesNetworkSettings"
          });
        m_modelBuildType = buildType;
      }
    }
    if (params != null)
      closeCollectionSelectFunction(params);
  }

}
