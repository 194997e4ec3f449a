package oracle.dmt.odm.result;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.internal.result.ODMModelSeekerResult;

/**
 * A <code>ModelSeekerResult</code> is the result of a model seeker task. It
 * holds one {@link ModelSeekerResultEntry} per model the task built and
 * evaluated, in the order the models were built, and the sequence number of
 * the best of them.
 * <p>
 * Entries are numbered from 1 in the order of the entry array; the best model
 * index is the number of the best entry, or -1 while no model has been
 * chosen as the best.
 *
 * @see oracle.dmt.odm.task.ModelSeekerTask
 */
public class ModelSeekerResult extends MiningBuildResult
{
  /**
   * The older repository keeps whole results serialized, so changing this value makes those stored
   * results unreadable.
   */
  static final long serialVersionUID = 6099213839618227374L;

  /** Model seeker result table of the older repository. */
  private static final String RESULT_TABLE_NAME = "ODM_MODEL_SEEKER_RESULT";

  /** Query for the best model index and settings name of a result, which the task writes. */
  private static final String SELECT_RESULT_SQL =
    "SELECT BEST_MODEL_INDEX, (SELECT NAME FROM DM_OBJECT WHERE ID = FS_OBJ_ID) FS_NAME " +
    "FROM DM_RESULT WHERE OBJ_ID = ?";

  /** Query for the entries of a result, which the task writes, in build order. */
  private static final String SELECT_ENTRIES_SQL =
    "SELECT MODEL_NAME, MODEL_TYPE, BUILD_DURATION, TEST_RESULT_NAME, LIFT_RESULT_NAME, " +
    "FIGURE_OF_MERIT, START_TIME, END_TIME, " +
    "(SELECT NAME FROM DM_OBJECT WHERE ID = FS_OBJ_ID) FS_NAME " +
    "FROM DM_MS_RESULT_ENTRY WHERE REF_OBJ_ID = ? ORDER BY RESULT_SEQUENCE";

  /** Best model index while no model has been chosen as the best. */
  private static final int NO_BEST_MODEL = -1;

  /** Repository id of the result. */
  private long m_id;

  /** The entries, one per model, in build order. */
  private Vector m_entries = new Vector();

  /** Sequence number of the best entry, or NO_BEST_MODEL. */
  private int m_bestModelIndex = NO_BEST_MODEL;

  /** Name of the classification function settings given to the task. */
  private String m_cfsName = null;

  /** Name of the model seeker task that produced the result. */
  private String m_taskName = null;

  /**
   * Creates an empty result with no entries and no best model.
   */
  protected ModelSeekerResult()
  {
    super();
  }

  /**
   * Creates a model seeker result.
   *
   * @param id repository id of the result
   * @param name name of the result
   * @param msEntryArray the entries, one per model, in build order
   * @param bestModelIndex sequence number (from 1) of the best entry, or -1
   *        when no model has been chosen as the best
   * @param cfsName name of the classification function settings given to the task
   * @param startingTimes time the task started
   * @param completionTimes time the task completed
   * @param modelName name of the best model, or null when there is none
   * @param taskName name of the model seeker task, may be null
   * @exception InvalidArgumentException a required argument or an entry is
   *            null, the best model index is out of range, or a name is not valid
   * @exception ODMException other errors
   */
  protected ModelSeekerResult(long id,
                              String name,
                              ModelSeekerResultEntry[] msEntryArray,
                              int bestModelIndex,
                              String cfsName,
                              Timestamp startingTimes,
                              Timestamp completionTimes,
                              String modelName,
                              String taskName)
    throws InvalidArgumentException, ODMException
  {
    super();
    // Required arguments are checked in this order, and only the first null one is named in the
    // error.
    String missing = null;
    if (name == null)
      missing = "name";
    else if (msEntryArray == null)
      missing = "msEntryArray";
    else if (cfsName == null)
      missing = "cfsName";
    else if (startingTimes == null)
      missing = "startingTimes";
    else if (completionTimes == null)
      missing = "completionTimes";
    if (missing != null)
    {
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[] { missing });
    }
    // Every entry must be non-null. The error names the first null position, e.g. msEntryArray[2].
    for (int i = 0; i < msEntryArray.length; i++)
    {
      if (msEntryArray[i] == null)
      {
        throw new InvalidArgumentException(Integer.parseInt("41001"),
          new String[] { "msEntryArray[" + i + "]" });
      }
    }
    // The best model index names an entry by its sequence number.
    if (bestModelIndex != NO_BEST_MODEL
        && (bestModelIndex < 1 || bestModelIndex > msEntryArray.length))
    {
      // With three entries the accepted values are -1, 1, 2 and 3. 0 and 4 are rejected, and the
      // message gives the range as "-1 or 1..3".
      throw new InvalidArgumentException(Integer.parseInt("41002"),
        new String[] { "bestModelIndex",
                       "-1 or 1.." + msEntryArray.length });
    }
    // Equal start and completion times are accepted; only a completion before the start is
    // rejected.
    if (completionTimes.compareTo(startingTimes) < 0)
    {
      throw new InvalidArgumentException(Integer.parseInt("41013"));
    }

    // Names are stored in converted form, so the getters may return a different string than the
    // one passed.
    StringCheck stringCheck = MiningObject.getStringCheck();
    setName(stringCheck.convertObjectName(name, "name"));
    m_cfsName = stringCheck.convertObjectName64(cfsName, "cfsName");
    // The model and task names are optional; when null, the mining model and task name stay unset.
    if (modelName != null)
      setMiningModel(stringCheck.convertObjectName64(modelName, "modelName"));
    if (taskName != null)
      m_taskName = stringCheck.convertObjectName64(taskName, "taskName");
    setStartingTimestamp(startingTimes);
    setCompletionTimestamp(completionTimes);
    m_id = id;
    m_bestModelIndex = bestModelIndex;
    // The caller's array is copied into the vector, so later changes to that array do not alter
    // the result. The entries themselves are shared.
    for (int i = 0; i < msEntryArray.length; i++)
      m_entries.addElement(msEntryArray[i]);
  }

  /**
   * Returns the sequence number (from 1) of the best entry, or -1 when no
   * model has been chosen as the best.
   *
   * @return best model index
   */
  public int getBestModelIndex()
  {
    return m_bestModelIndex;
  }

  /**
   * Returns the name of the classification function settings given to the
   * model seeker task.
   *
   * @return settings name
   */
  public String getCFSName()
  {
    return m_cfsName;
  }

  /**
   * Returns the entries of the result, one per model, in build order. The
   * array is a copy; changing it does not change the result.
   *
   * @return the entries; empty when the result has none
   */
  public ModelSeekerResultEntry[] getModelSeekerEntryArray()
  {
    // The array is sized from the vector, so a result with no entries gives an empty array, never
    // null.
    ModelSeekerResultEntry[] entries =
      new ModelSeekerResultEntry[m_entries.size()];
    m_entries.copyInto(entries);
    return entries;
  }

  /**
   * Restores a model seeker result from the repository given its name, with
   * its entries in build order. The mining model of the result is the best
   * entry's model.
   *
   * @param dmsConn Connection, the connection to the RDBMS
   * @param resultName String, the name of the model seeker result
   * @return ModelSeekerResult the model seeker result with its entries
   * @exception ODMException 41004 if no model seeker result has that name
   */
  public static ModelSeekerResult restore(oracle.dmt.odm.Connection dmsConn,
                                          String resultName)
    throws SQLException, InvalidArgumentException, ODMException
  {
    // The checked name, not the raw argument, is used for the lookup.
    String name = checkedName(dmsConn, resultName);
    Connection conn = dmsConn.getDBConnection();
    ModelSeekerResult result = new ODMModelSeekerResult();
    // Fills the common result fields and returns the row id that keys both queries below.
    Integer resultId = restoreInternal(conn, name, result);
    result.m_id = resultId.longValue();

    PreparedStatement ps = conn.prepareStatement(SELECT_RESULT_SQL);
    try
    {
      ps.setInt(1, resultId.intValue());
      ResultSet rs = ps.executeQuery();
      // With no row, the best model index and settings name keep their initial values.
      if (rs.next())
      {
        result.m_bestModelIndex = rs.getInt("BEST_MODEL_INDEX");
        result.m_cfsName = rs.getString("FS_NAME");
      }
      rs.close();
    }
    finally
    {
      // Closing in finally releases the statement even when the query or a read throws.
      ps.close();
    }

    ps = conn.prepareStatement(SELECT_ENTRIES_SQL);
    try
    {
      ps.setInt(1, resultId.intValue());
      ResultSet rs = ps.executeQuery();
      // Rows arrive ordered by RESULT_SEQUENCE, so vector position i holds sequence number i + 1,
      // which the best model lookup relies on. Each row passes through the checking entry
      // constructor, so a row with a missing required value, a negative duration or an end before
      // its start makes the whole restore fail.
      while (rs.next())
      {
        result.m_entries.addElement(new ModelSeekerResultEntry(
          rs.getString("MODEL_NAME"),
          MiningAlgorithm.getInstance(rs.getString("MODEL_TYPE")),
          rs.getLong("BUILD_DURATION"),
          rs.getString("TEST_RESULT_NAME"),
          rs.getString("LIFT_RESULT_NAME"),
          rs.getFloat("FIGURE_OF_MERIT"),
          rs.getTimestamp("START_TIME"),
          rs.getTimestamp("END_TIME"),
          rs.getString("FS_NAME")));
      }
      rs.close();
    }
    finally
    {
      ps.close();
    }

    // The stored index counts from 1, so a best index of 2 picks elementAt(1). An index of -1, or
    // one beyond the entries read, leaves the mining model unset.
    int best = result.m_bestModelIndex;
    if (best >= 1 && best <= result.m_entries.size())
      result.setMiningModel(((ModelSeekerResultEntry) result.m_entries
        .elementAt(best - 1)).getModelName());
    return result;
  }

  /**
   * Reads a model seeker result of the older repository, where the whole
   * result object is kept serialized under its name.
   *
   * @param dmsConn Connection, the connection to the RDBMS
   * @param name String, the name of the result
   * @return MiningBuildResult the model seeker result
   * @exception InvalidArgumentException 41709 if no model seeker result has
   *            that name or it cannot be read
   */
  protected static MiningBuildResult restorePastVersionInternal(Connection dmsConn,
                                                                String name)
    throws SQLException, InvalidArgumentException, ODMException
  {
    // When both are null, only the connection is named.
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

    LocatableObject obj =
      LocatableObject.restoreInternal(dmsConn, RESULT_TABLE_NAME, name);
    // Nothing stored under the name, an unreadable object and an object of
    // another kind are all reported as an unknown model seeker result.
    if (!(obj instanceof ModelSeekerResult))
    {
      throw new InvalidArgumentException(Integer.parseInt("41709"),
        new String[] { new String("ModelSeekerResult"), name });
    }
    return (MiningBuildResult) obj;
  }
}
