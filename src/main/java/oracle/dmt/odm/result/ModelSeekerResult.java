package oracle.dmt.odm.result;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.StringCheck;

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
  static final long serialVersionUID = 6099213839618227374L;

  /** Model seeker result table of the older repository. */
  private static final String RESULT_TABLE_NAME = "ODM_MODEL_SEEKER_RESULT";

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
      throw new InvalidArgumentException(Integer.parseInt("41002"),
        new String[] { "bestModelIndex",
                       "-1 or 1.." + msEntryArray.length });
    }
    if (completionTimes.compareTo(startingTimes) < 0)
    {
      throw new InvalidArgumentException(Integer.parseInt("41013"));
    }

    StringCheck stringCheck = MiningObject.getStringCheck();
    setName(stringCheck.convertObjectName(name, "name"));
    m_cfsName = stringCheck.convertObjectName64(cfsName, "cfsName");
    if (modelName != null)
      setMiningModel(stringCheck.convertObjectName64(modelName, "modelName"));
    if (taskName != null)
      m_taskName = stringCheck.convertObjectName64(taskName, "taskName");
    setStartingTimestamp(startingTimes);
    setCompletionTimestamp(completionTimes);
    m_id = id;
    m_bestModelIndex = bestModelIndex;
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
    ModelSeekerResultEntry[] entries =
      new ModelSeekerResultEntry[m_entries.size()];
    m_entries.copyInto(entries);
    return entries;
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
