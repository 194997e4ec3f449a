package oracle.dmt.odm.result;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.Location;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.MiningResultType;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.dmt.odm.internal.result.ODMMiningLiftResult;

/**
 * The Lift Result is generated when the lift of a supervised model is
 * computed on test data. It holds one {@link LiftResultElement} per quantile,
 * in quantile order, from which a lift chart can be drawn.
 *
 * @see MiningResult
 * @see LiftResultElement
 */
public class MiningLiftResult extends MiningResult
{
  /**
   * Changing this value makes previously serialized lift results fail to deserialize.
   */
  static final long serialVersionUID = 1802366480723157095L;

  /** Lift result table of the older repository. */
  private static final String RESULT_TABLE_NAME = "ODM_LIFT_RESULT";

  /** The create table specs for the lift result of the older repository. */
  private static final String tableSpec =
    "CREATE TABLE " + RESULT_TABLE_NAME +
    " (ID NUMBER," +
    "NAME VARCHAR2(64) NOT NULL UNIQUE," +
    "START_TIMESTAMP DATE," +
    "END_TIMESTAMP DATE," +
    "DATA_LOCATION VARCHAR2(61)," +
    "MODEL_NAME VARCHAR2(64)," +
    "CONSTRAINT LIFT_RESULT_PK PRIMARY KEY (ID))";

  /** Query for the lift result of the older repository. */
  private static final String SELECT_RESULT_SQL =
    "SELECT ID, NAME, START_TIMESTAMP, END_TIMESTAMP, DATA_LOCATION, " +
    "MODEL_NAME FROM " + RESULT_TABLE_NAME + " WHERE NAME = ?";

  /**
   * Query for the quantiles of a lift result of the older repository. The
   * quantiles have no number there; the cumulative record percentage grows
   * with each quantile, so it gives the quantile order.
   */
  private static final String SELECT_ENTRIES_SQL =
    "SELECT PERCENTAGE_RECORDS_CUMULATIVE, LIFT, LIFT_CUMULATIVE, " +
    "TARGETS_CUMULATIVE, NON_TARGETS_CUMULATIVE, TARGET_DENSITY, " +
    "TARGET_DENSITY_CUMULATIVE FROM ODM_LIFT_RESULT_ENTRY " +
    "WHERE LIFT_RESULT_ID = ? ORDER BY PERCENTAGE_RECORDS_CUMULATIVE";

  /** Query for the quantiles of a lift result, which store writes. */
  private static final String SELECT_QUANTILES_SQL =
    "SELECT PERCENTAGE_RECORDS_CUMULATIVE, LIFT, LIFT_CUMULATIVE, " +
    "TARGETS_CUMULATIVE, NON_TARGETS_CUMULATIVE, TARGET_DENSITY, " +
    "TARGET_DENSITY_CUMULATIVE FROM DM_LIFT_RESULT_ENTRY " +
    "WHERE REF_OBJ_ID = ? ORDER BY QUANTILE_NUMBER";

  /**
   * The lift result elements, one per quantile, in quantile order.
   */
  private Vector m_liftResultElements = new Vector();

  /**
   * Creates an empty MiningLiftResult object.
   */
  protected MiningLiftResult()
  {
    super();
  }

  protected String getTableName()
  {
    return RESULT_TABLE_NAME;
  }

  protected String getTableSpec()
  {
    return tableSpec;
  }

  /**
   * Saves the MiningLiftResult object in the repository.
   * <p>
   * It calls the storeInternal method and then stores the quantiles of the
   * lift, numbered from 1 in quantile order.
   *
   * @param conn Connection, the connection to the RDBMS
   * @param resultName String, the name of the result
   */
  protected void store(Connection conn, String resultName)
    throws SQLException, ODMException
  {
    // The result row is stored first, because its id keys the quantile rows.
    Integer resultId = storeInternal(conn, resultName, MiningResultType.lift);

    // The batches index this snapshot array, so their bounds rest on one fixed length.
    LiftResultElement[] elements = new LiftResultElement[
      m_liftResultElements.size()];
    m_liftResultElements.copyInto(elements);

    // A database array holds at most VARRAY_MAX_SIZE values, so the quantiles
    // are sent in batches. Quantile numbers keep counting across batches.
    for (int start = 0; start < elements.length; start += VARRAY_MAX_SIZE)
    {
      // The last batch takes only what is left. With a batch size of 100 and 250 quantiles, the
      // batches hold 100, 100 and 50. With no quantiles the loop never runs and only the result
      // row is stored.
      int len = Math.min(VARRAY_MAX_SIZE, elements.length - start);
      Object[] quantiles = new Object[len];
      Object[] percentageRecords = new Object[len];
      Object[] lift = new Object[len];
      Object[] liftCumulative = new Object[len];
      Object[] targets = new Object[len];
      Object[] nonTargets = new Object[len];
      Object[] targetDensity = new Object[len];
      Object[] targetDensityCumulative = new Object[len];
      for (int i = 0; i < len; i++)
      {
        LiftResultElement e = elements[start + i];
        // Quantile numbers start at 1 and keep counting across batches. The first element of the
        // second batch gets VARRAY_MAX_SIZE + 1, so restore's ORDER BY QUANTILE_NUMBER gives back
        // the same order as the vector.
        quantiles[i] = new Integer(start + i + 1);
        percentageRecords[i] = new Float(e.getPercentageOfRecordsCumulative());
        lift[i] = new Float(e.getLiftQuantile());
        liftCumulative[i] = new Float(e.getLiftCumulative());
        targets[i] = new Integer(e.getNumberOfTargetsCumulative());
        nonTargets[i] = new Integer(e.getNumberOfNonTargetsCumulative());
        targetDensity[i] = new Float(e.getTargetDensity());
        targetDensityCumulative[i] = new Float(e.getTargetDensityCumulative());
      }
      // The trailing count tells the procedure how many array slots to read. The values must keep
      // the order of create_lift_result_entries.getArgs().
      MiningObject.execFunction(conn, new create_lift_result_entries(),
        new Object[] { resultId, quantiles, percentageRecords, lift,
                       liftCumulative, targets, nonTargets, targetDensity,
                       targetDensityCumulative, new Integer(len) });
    }
  }

  /**
   * Returns the lift result elements, one per quantile, in quantile order.
   *
   * @return LiftResultElement[] the quantiles of the lift
   */
  public LiftResultElement[] getLiftResultElements()
  {
    // A new array is returned on each call, so callers may change it without changing this result.
    // The elements themselves are shared with this result.
    LiftResultElement[] elements =
      new LiftResultElement[m_liftResultElements.size()];
    m_liftResultElements.copyInto(elements);
    return elements;
  }

  /**
   * Restores a lift result from the repository given its name.
   *
   * @param dmsConn Connection, the connection to the RDBMS
   * @param resultName String, the name of the lift result
   * @return MiningLiftResult the lift result with its quantiles
   * @exception ODMException 41004 if no lift result has that name
   */
  public static MiningLiftResult restore(oracle.dmt.odm.Connection dmsConn,
                                         String resultName)
    throws SQLException, InvalidArgumentException, ODMException
  {
    String name = checkedName(dmsConn, resultName);
    Connection conn = dmsConn.getDBConnection();
    // This subtype is still a MiningLiftResult, so restoreInternal's kind check accepts a stored
    // lift result. restoreInternal throws 41004 for a missing name or for a result of another
    // kind.
    MiningLiftResult result = new ODMMiningLiftResult();
    Integer resultId = restoreInternal(conn, name, result);

    // The quantiles are the rows of the result's lift entries, by quantile number.
    PreparedStatement ps = conn.prepareStatement(SELECT_QUANTILES_SQL);
    try
    {
      ps.setInt(1, resultId.intValue());
      ResultSet rs = ps.executeQuery();
      while (rs.next())
      {
        LiftResultElement e = new LiftResultElement();
        e.setPercentageOfRecordsCumulative(
          rs.getFloat("PERCENTAGE_RECORDS_CUMULATIVE"));
        e.setLiftQuantile(rs.getFloat("LIFT"));
        e.setLiftCumulative(rs.getFloat("LIFT_CUMULATIVE"));
        e.setNumberOfTargetsCumulative(rs.getInt("TARGETS_CUMULATIVE"));
        e.setNumberOfNonTargetsCumulative(rs.getInt("NON_TARGETS_CUMULATIVE"));
        e.setTargetDensity(rs.getFloat("TARGET_DENSITY"));
        e.setTargetDensityCumulative(rs.getFloat("TARGET_DENSITY_CUMULATIVE"));
        result.m_liftResultElements.addElement(e);
      }
      rs.close();
    }
    finally
    {
      // Closing the statement also closes its result set, so rs is released even when reading a
      // row throws.
      ps.close();
    }
    return result;
  }

  /**
   * This reads the older lift result layout and builds the internal result
   * subtype from it.
   *
   * @param dmsConn Connection, the connection to the RDBMS
   * @param name String, the name of the lift result
   * @return MiningLiftResult the lift result
   * @exception InvalidArgumentException 41709 if no lift result has that name
   */
  protected static MiningLiftResult restorePastVersionInternal(Connection dmsConn,
                                                               String name)
    throws SQLException, InvalidArgumentException, ODMException
  {
    // The connection is checked first, so when both arguments are null the error names the
    // connection.
    if (dmsConn == null || name == null)
    {
      Object[] args = new Object[1];
      if (dmsConn == null)
        args[0] = new String("dbConn");
      else
        args[0] = new String("resultName");
      throw new InvalidArgumentException(Integer.parseInt("41001"), args);
    }
    // Older names may be up to 64 characters long.
    getStringCheck().checkChar64(name, "resultName");

    PreparedStatement psSelectResult = null;
    PreparedStatement psSelectEntries = null;
    ResultSet rs = null;
    try
    {
      psSelectResult = dmsConn.prepareStatement(SELECT_RESULT_SQL);
      psSelectResult.setString(1, name);
      rs = psSelectResult.executeQuery();
      // The name is unique, so at most one row is found.
      if (!rs.next())
      {
        throw new InvalidArgumentException(Integer.parseInt("41709"),
          new String[] { new String("MiningLiftResult"), name });
      }
      int resultId = rs.getInt("ID");

      MiningLiftResult result = new ODMMiningLiftResult();
      // The name is taken from the stored row, not from the argument.
      result.setName(rs.getString("NAME"));
      result.setStartingTimestamp(rs.getTimestamp("START_TIMESTAMP"));
      result.setCompletionTimestamp(rs.getTimestamp("END_TIMESTAMP"));
      String dataName = rs.getString("DATA_LOCATION");
      // A null data location is kept as null instead of being wrapped in a
      // Location.
      result.setInputMiningData(dataName == null ? null : new Location(dataName));
      result.setMiningModel(rs.getString("MODEL_NAME"));
      rs.close();
      // Nulled so the finally block does not close this result set a second time, because rs is
      // reused for the entry query.
      rs = null;

      psSelectEntries = dmsConn.prepareStatement(SELECT_ENTRIES_SQL);
      psSelectEntries.setInt(1, resultId);
      rs = psSelectEntries.executeQuery();
      // A result without entries yields an empty element list, not an error.
      while (rs.next())
      {
        LiftResultElement e = new LiftResultElement();
        e.setPercentageOfRecordsCumulative(
          rs.getFloat("PERCENTAGE_RECORDS_CUMULATIVE"));
        e.setLiftQuantile(rs.getFloat("LIFT"));
        e.setLiftCumulative(rs.getFloat("LIFT_CUMULATIVE"));
        e.setNumberOfTargetsCumulative(rs.getInt("TARGETS_CUMULATIVE"));
        e.setNumberOfNonTargetsCumulative(rs.getInt("NON_TARGETS_CUMULATIVE"));
        e.setTargetDensity(rs.getFloat("TARGET_DENSITY"));
        e.setTargetDensityCumulative(rs.getFloat("TARGET_DENSITY_CUMULATIVE"));
        result.m_liftResultElements.addElement(e);
      }
      return result;
    }
    finally
    {
      // Only what was opened is closed. This holds whether the failure came before, between or
      // after the two queries.
      if (rs != null)
        rs.close();
      if (psSelectResult != null)
        psSelectResult.close();
      if (psSelectEntries != null)
        psSelectEntries.close();
    }
  }

  /**
   * call CREATE_LIFT_RESULT_ENTRIES() in DM_SEC package. The arguments are
   * the result id, parallel arrays with the quantile number and the lift
   * values of each quantile, and the number of quantiles.
   */
  protected static class create_lift_result_entries
    implements PlsqlFunctionDescription
  {
    public String getName()
    {
      // The ten placeholders must match the ten types in getArgs and the ten values that store
      // passes.
      return "{ call dm_sec.create_lift_result_entries (?,?,?,?,?,?,?,?,?,?) }";
    }

    public String[] getArgs()
    {
      // result id, quantile number, cumulative record percentage, lift,
      // cumulative lift, cumulative targets, cumulative non-targets, target
      // density, cumulative target density, count
      return new String[] { "NUMBER", "DMSYS.NUMBER_ARRAY",
                            "DMSYS.NUMBER_ARRAY", "DMSYS.NUMBER_ARRAY",
                            "DMSYS.NUMBER_ARRAY", "DMSYS.NUMBER_ARRAY",
                            "DMSYS.NUMBER_ARRAY", "DMSYS.NUMBER_ARRAY",
                            "DMSYS.NUMBER_ARRAY", "NUMBER" };
    }

    public int getReturnType()
    {
      return RETURN_TYPES.VOID;
    }
  }
}
