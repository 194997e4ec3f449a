package oracle.dmt.odm.result;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.MiningResultType;

/**
 * A <code>MiningTestResult</code> holds what every test of a supervised model
 * records besides the common result information: the percentage of test
 * records whose target value was missing and the percentage whose predictor
 * values were missing.
 *
 * @see ClassificationTestResult
 * @see RegressionTestResult
 */
public abstract class MiningTestResult extends MiningResult
{
  /**
   * Part of the serialized form; changing it makes objects written with the current value
   * unreadable.
   */
  static final long serialVersionUID = -6650221748379310518L;

  /**
   * Property names under which the test percentages are stored. They must
   * match the names restoreInternal reads back.
   */
  private interface FIELD_NAME
  {
    String PERCENTAGE_MISSING_TARGETS = "PERCENTAGE_MISSING_TARGETS";
    String PERCENTAGE_MISSING_PREDICTORS = "PERCENTAGE_MISSING_PREDICTORS";
  }

  /** Test result table of the older repository. */
  private static final String RESULT_TABLE_NAME = "ODM_TEST_RESULT";

  /**
   * The create table specs for the test result of the older repository; the
   * classification test result table references its ID.
   */
  private static final String tableSpec =
    "CREATE TABLE " + RESULT_TABLE_NAME +
    " (ID NUMBER," +
    "NAME VARCHAR2(64) NOT NULL UNIQUE," +
    "START_TIMESTAMP DATE," +
    "END_TIMESTAMP DATE," +
    "DATA_LOCATION VARCHAR2(61)," +
    "MODEL_NAME VARCHAR2(64)," +
    "CONSTRAINT TEST_RESULT_PK PRIMARY KEY (ID))";

  /**
   * Percentage of the test records with a missing target value.
   */
  private float m_percentageMissingTargets;

  /**
   * Percentage of the test records with missing predictor values.
   */
  private float m_percentageMissingPredictors;

  /**
   * Constructs an empty test result.
   */
  protected MiningTestResult()
  {
    super();
  }

  /**
   * Names the test result table of the older repository, which the classification test result
   * table references by ID.
   */
  protected String getTableName()
  {
    return RESULT_TABLE_NAME;
  }

  protected String getTableSpec()
  {
    return tableSpec;
  }

  protected void setPercentageMissingTargets(float percentageMissingTargets)
  {
    m_percentageMissingTargets = percentageMissingTargets;
  }

  protected void setPercentageMissingPredictors(float percentageMissingPredictors)
  {
    m_percentageMissingPredictors = percentageMissingPredictors;
  }

  /**
   * Stores the common result row as a test result together with the test
   * percentages, and returns the id of the result row for the subclass's own
   * properties.
   *
   * @param conn Connection, the connection to the RDBMS
   * @param resultName String, the name of the result
   * @return Integer the id of the result row
   */
  protected Integer storeInternal(Connection conn, String resultName)
    throws SQLException, ODMException
  {
    // The common result row must be stored first, because its id is the key under which the
    // properties below are written and later read back.
    Integer resultId = storeInternal(conn, resultName, MiningResultType.test);

    // The arrays are parallel: one entry per property.
    String[] names = { FIELD_NAME.PERCENTAGE_MISSING_TARGETS,
                       FIELD_NAME.PERCENTAGE_MISSING_PREDICTORS };
    // Both percentages are stored as float properties with a numeric value only, so the string
    // value of each is null.
    String[] types = { DataType.floatType.getEnum(),
                       DataType.floatType.getEnum() };
    String[] strValues = { null, null };
    Object[] numValues = { new Double(m_percentageMissingTargets),
                           new Double(m_percentageMissingPredictors) };

    // All properties go in one call. The count passed is names.length, so all four arrays must
    // keep the same length and order.
    MiningObject.execFunction(conn, new create_result_properties(),
      new Object[] { resultId, names, types, strValues, numValues,
                     new Integer(names.length) });
    return resultId;
  }

  /**
   * Reads the common result row and the test percentages of the test result
   * stored under the given name into <code>target</code>, and returns the id
   * of the result row.
   *
   * @param conn Connection, the connection to the RDBMS
   * @param resultName String, the normalised name of the result
   * @param target MiningTestResult, the result to fill in
   * @return Integer the id of the result row
   */
  protected static Integer restoreInternal(Connection conn,
                                           String resultName,
                                           MiningTestResult target)
    throws SQLException, ODMException
  {
    // The common row is read first because its id selects the property rows.
    Integer resultId = MiningResult.restoreInternal(conn, resultName,
                                                    (MiningResult) target);

    Object[] cursor = MiningObject.collectionSelectFunctionFromUserSchema(
      conn, target.result_property, new Integer[] { resultId });
    try
    {
      ResultSet rs = (ResultSet) cursor[0];
      // Properties of the subclass are in the same rows and are skipped here.
      while (rs.next())
      {
        String name = rs.getString("NAME");
        // A property that is not found leaves its field as it was.
        if (FIELD_NAME.PERCENTAGE_MISSING_TARGETS.equals(name))
          target.m_percentageMissingTargets = rs.getFloat("NUM_VALUE");
        else if (FIELD_NAME.PERCENTAGE_MISSING_PREDICTORS.equals(name))
          target.m_percentageMissingPredictors = rs.getFloat("NUM_VALUE");
      }
    }
    finally
    {
      // Closed in finally so the cursor is released even when reading a row throws.
      target.closeCollectionSelectFunction(cursor);
    }
    return resultId;
  }
}
