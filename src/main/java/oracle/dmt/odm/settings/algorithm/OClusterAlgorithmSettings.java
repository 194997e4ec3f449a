/*
 * Holds the single O-Cluster tuning value, a sensitivity in 0..1 inclusive with default 0.5. The
 * one-argument constructor and the setter both reject values outside that range with code 41002.
 * storeInternal writes the superclass settings and then the sensitivity as one float setting under
 * the returned ID. restoreClassSpecific reads back the row named SENSITIVITY without re-checking
 * its range.
 */
package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;

public class OClusterAlgorithmSettings extends ClusteringAlgorithmSettings {

  static final long serialVersionUID = 7202012593806627954L;

  /**
   * The default is set before the check, and the bounds are inclusive: 0 and 1 are accepted, 1.5
   * throws.
   */
  public OClusterAlgorithmSettings(float sensitivity) throws InvalidArgumentException {
    super(MiningAlgorithm.oCluster);
    m_sensitivity = 0.5F;
    if (sensitivity < 0 || sensitivity > 1)
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[] {
          "sensitivity", " >= 0 and <= 1 "
      });
    else
      m_sensitivity = sensitivity;
  }

  public OClusterAlgorithmSettings() {
    super(MiningAlgorithm.oCluster);
    m_sensitivity = 0.5F;
  }

  public float getSensitivity() {
    return m_sensitivity;
  }

  /**
   * A rejected value throws before assignment, leaving the current sensitivity unchanged.
   */
  public void setSensitivity(float sensitivity) throws InvalidArgumentException {
    if (sensitivity < 0 || sensitivity > 1)
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[] {
          "sensitivity", " >= 0 and <= 1 "
      });
    else
      m_sensitivity = sensitivity;
  }

  public Integer storeInternal(Connection conn) throws SQLException, ODMException {
    Integer settingsID = super.storeInternal(conn);
    // Single-element parallel arrays describe one float setting; its string slot is null.
    String fieldName[] = {
      "SENSITIVITY"
    };
    int numFields = fieldName.length;
    String fieldTypes[] = {
      DataType.floatType.getEnum()
    };
    // The float is widened to Double for the numeric value slot.
    Object numVals[] = {
      new Double(m_sensitivity)
    };
    String stringVals[] = {
      null
    };
    Object params[] = {
        settingsID, fieldName, fieldTypes, stringVals, numVals, new Integer(numFields)
    };
    MiningObject.execFunction(conn, new MiningAlgorithmSettings.create_settings(), params);
    return settingsID;
  }

  protected void restoreClassSpecific(Connection conn, Integer settingsID)
      throws SQLException, ODMException {
    if (null == settingsID)
      throw new ODMException(Integer.parseInt("41004"), new String[] {
          "OClusterAlgorithmSettings"
      });
    // The first element of the returned array is the result set of rows stored under this ID.
    Object params[] = collectionSelectFunction(conn, selectSettings, new Integer[] {
        settingsID
    });
    ResultSet rs = (ResultSet) params[0];
    String fieldName[] = selectSettings.getColumnNames();
    selectSettings.getColumnTypes();
    Double numVal = null;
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

      // The exception is built for every row but thrown only when numVal is null, which happens
      // only if the column list lacks NUM_VALUE.
      ODMException e =
          new ODMException(
              Integer.parseInt("41004"), new String[] {
                  "AssociationRulesFunctionSettings"
              });
      if (null == numVal)
        throw e;
      // Rows with other names are ignored, and no range check is applied to the restored value.
      if (currentFieldName.equals("SENSITIVITY"))
        m_sensitivity = numVal.floatValue();
    }
    if (params != null)
      closeCollectionSelectFunction(params);
  }

  /**
   * Has no initializer; both constructors set it to 0.5 before anything else.
   */
  private float m_sensitivity;

  private static interface FIELD_NAME {

    public static final String SENSITIVITY = "SENSITIVITY";

  }

}
