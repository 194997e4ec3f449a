/*
 * Holds the two naive Bayes thresholds, singleton and pairwise, each required to lie in 0..1
 * inclusive, with defaults of 0.01 and 0.001. The two-argument constructor and validate enforce
 * that range, while the setters accept any float. storeInternal writes the superclass settings,
 * then both thresholds as float settings through create_settings under the returned ID.
 * restoreClassSpecific reads the rows for an ID and assigns each threshold whose name matches.
 */
package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;

public class NaiveBayesSettings extends MiningAlgorithmSettings {

  static final long serialVersionUID = -674062239365828127L;

  /**
   * The singleton threshold is checked first, so if both are out of range the exception names only
   * singletonThreshold; fields are assigned only after both checks pass.
   */
  public NaiveBayesSettings(float singletonThreshold, float pairwiseThreshold)
      throws InvalidArgumentException {
    super(MiningAlgorithm.naiveBayes);
    if (singletonThreshold < 0 || singletonThreshold > 1)
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[] {
          "singletonThreshold", "0 <= singletonThreshold <= 1"
      });
    else
    if (pairwiseThreshold < 0 || pairwiseThreshold > 1)
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[] {
          "pairwiseThreshold", "0 <= pairwiseThreshold <= 1"
      });
    m_singletonThreshold = singletonThreshold;
    m_pairwiseThreshold = pairwiseThreshold;
  }

  public float getSingletonThreshold() {
    return m_singletonThreshold;
  }

  public float getPairwiseThreshold() {
    return m_pairwiseThreshold;
  }

  public void setPairwiseThreshold(float newThreshold) {
    m_pairwiseThreshold = newThreshold;
  }

  public void setSingletonThreshold(float newThreshold) {
    m_singletonThreshold = newThreshold;
  }

  /**
   * The error arguments carry the failing name and the allowed range, the singleton check taking
   * precedence.
   */
  public void validate() throws MiningObjectException {
    if (m_singletonThreshold < 0 || m_singletonThreshold > 1)
      throw new MiningObjectException(Integer.parseInt("41002"), new String[] {
          "singletonThreshold", "0 <= singletonThreshold <= 1"
      });
    if (m_pairwiseThreshold < 0 || m_pairwiseThreshold > 1)
      throw new MiningObjectException(Integer.parseInt("41002"), new String[] {
          "pairwiseThreshold", "0 <= pairwiseThreshold <= 1"
      });
  }

  public Integer storeInternal(Connection conn) throws SQLException, ODMException {
    Integer settingsID = super.storeInternal(conn);
    String fieldName[] = {
        "SINGLETON_THRESHOLD", "PAIRWISE_THRESHOLD"
    };
    int numFields = fieldName.length;
    // Both settings are floats; the string slots below stay null because the values are numeric.
    String fieldTypes[] = {
        DataType.floatType.getEnum(), DataType.floatType.getEnum()
    };
    String stringVals[] = {
        null, null
    };
    // The floats are widened to Double, so 0.01F is passed as its exact binary value, about
    // 0.0099999998, not 0.01.
    Object numVals[] = {
        new Double(m_singletonThreshold), new Double(m_pairwiseThreshold)
    };
    Object params[] = {
        settingsID, fieldName, fieldTypes, stringVals, numVals, new Integer(numFields)
    };
    MiningObject.execFunction(conn, new MiningAlgorithmSettings.create_settings(), params);
    return settingsID;
  }

  /**
   * No checks run here; the thresholds keep their field initializer defaults of 0.01 and 0.001.
   */
  public NaiveBayesSettings() {
    super(MiningAlgorithm.naiveBayes);
  }

  protected void restoreClassSpecific(Connection conn, Integer settingsID)
      throws SQLException, ODMException {
    if (null == settingsID)
      throw new ODMException(Integer.parseInt("41004"), new String[] {
          "NaiveBayesSettings"
      });
    Object params[] = collectionSelectFunction(conn, selectSettings, new Integer[] {
        settingsID
    });
    ResultSet rs = (ResultSet) params[0];
    String fieldName[] = selectSettings.getColumnNames();
    selectSettings.getColumnTypes();
    Double numVal = null;
    Object boolVal = null;
    while (rs.next()) {
      String currentFieldName = null;
      numVal = null;
      // DATA_TYPE and STR_VALUE columns are read but their values are not used
      for (int j = 0; j < fieldName.length; j++)
        if (fieldName[j].equals("NAME"))
          currentFieldName = rs.getString(fieldName[j]);
        else
        if (fieldName[j].equals("DATA_TYPE")) {
          rs.getString(fieldName[j]);
        } else
        if (fieldName[j].equals("STR_VALUE")) {
          rs.getString(fieldName[j]);
        } else
        if (fieldName[j].equals("NUM_VALUE"))
          numVal = new Double(rs.getDouble(fieldName[j]));

      // The null check precedes the name match, so any row, whatever its name, throws if no
      // NUM_VALUE column was read; getDouble yields 0 rather than null for a SQL NULL.
      if (null == numVal)
        throw new ODMException(Integer.parseInt("41004"), new String[] {
            "NaiveBayesSettings"
        });
      // Rows with unrecognised names are skipped without error.
      if (currentFieldName.equals("SINGLETON_THRESHOLD"))
        m_singletonThreshold = numVal.floatValue();
      else
      if (currentFieldName.equals("PAIRWISE_THRESHOLD"))
        m_pairwiseThreshold = numVal.floatValue();
    }
    if (params != null)
      closeCollectionSelectFunction(params);
    if (null == boolVal)
      return;
  }

  /**
   * Field initializers run after the superclass constructor and before the constructor body, so
   * the range checks above override these defaults.
   */
  private float m_singletonThreshold = 0.01F;
  private float m_pairwiseThreshold = 0.001F;

  /**
   * Setting names matching the strings written by storeInternal and compared in
   * restoreClassSpecific.
   */
  private static interface FIELD_NAME {

    static final String SINGLETON_THRESHOLD = "SINGLETON_THRESHOLD";
    static final String PAIRWISE_THRESHOLD  = "PAIRWISE_THRESHOLD";

  }

}
