package oracle.dmt.odm.result;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.odm.ErrorMetric;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.result.ODMRegressionTestResult;

/**
 * RegressionTestResult is a child of MiningTestResult and it holds the
 * information for a result of a regression test operation, which tests a
 * model that predicts a numerical target.
 *
 * @see oracle.dmt.odm.task.RegressionTestTask
 */
public class RegressionTestResult extends MiningTestResult
{
  static final long serialVersionUID = 2915742276005831846L;

  /** The error figures of the test, keyed by the names of ErrorMetric. */
  private Hashtable m_errors = new Hashtable();

  /**
   * Constructs an empty regression test result.
   */
  protected RegressionTestResult()
  {
    super();
  }

  /**
   * Returns an error figure of the test, such as its root mean square error.
   *
   * @param metric ErrorMetric, the error figure wanted
   * @return float the error figure, or NaN if the result holds none
   */
  public float getError(ErrorMetric metric)
  {
    // Keys are the metric enum names, as stored in the NAME column. A metric the result lacks
    // gives NaN, not an exception.
    Float error = (Float) m_errors.get(metric.getEnum());
    return error == null ? Float.NaN : error.floatValue();
  }

  /**
   * Restores a regression test result from the repository given its name.
   *
   * @param dmsCon Connection, the connection to the RDBMS
   * @param resultName String, the name of the test result
   * @return RegressionTestResult the test result with its error figures
   * @exception InvalidArgumentException if dmsCon or resultName is null
   * @exception ODMException 41004 if no test result has that name
   */
  public static RegressionTestResult restore(oracle.dmt.odm.Connection dmsCon,
                                             String resultName)
    throws InvalidArgumentException, ODMException, SQLException
  {
    if (dmsCon == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsCon" });
    if (resultName == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "resultName" });
    // The name is normalised before the lookup, so restoreInternal receives the name in the form
    // its query expects.
    resultName = MiningObject.getStringCheck().convertObjectName(resultName, "resultName");
    return restoreInternal(dmsCon.getDBConnection(), resultName);
  }

  /**
   * Reads the test result stored under the given, normalised name: the common
   * test result fields and the error figures stored under ErrorMetric names.
   */
  protected static RegressionTestResult restoreInternal(Connection conn, String resultName)
    throws SQLException, ODMException
  {
    RegressionTestResult result = new ODMRegressionTestResult();
    // Restores the common test result fields first. The returned id selects this result's property
    // rows below.
    Integer resultId = MiningTestResult.restoreInternal(conn, resultName, result);
    Object[] cursor = MiningObject.collectionSelectFunctionFromUserSchema(
      conn, result.result_property, new Integer[] { resultId });
    try
    {
      ResultSet rs = (ResultSet) cursor[0];
      while (rs.next())
      {
        String name = rs.getString("NAME");
        // Property rows whose NAME is not an ErrorMetric name are skipped. If a name repeats, the
        // last row read wins.
        if (ErrorMetric.getInstance(name) != null)
          result.m_errors.put(name, new Float(rs.getFloat("NUM_VALUE")));
      }
    }
    finally
    {
      // The cursor is closed even when reading a row throws.
      result.closeCollectionSelectFunction(cursor);
    }
    return result;
  }
}
