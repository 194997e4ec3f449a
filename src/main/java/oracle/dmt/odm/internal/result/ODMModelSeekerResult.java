/*
 * Saves a model seeker result and its entries through database functions. store fills a seven-slot
 * argument array, replaces slot 6 with the id of the named classification function settings and
 * calls CREATE_MODEL_SEEKER_RESULT inside its own transaction. The returned id then becomes the
 * parent key for each ODMModelSeekerResultEntry, which is stored in a separate transaction per
 * entry. A failure on a later entry therefore leaves the header and any earlier entries committed.
 */
package oracle.dmt.odm.internal.result;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.dmt.odm.DataMiningServer;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.result.MiningBuildResult;
import oracle.dmt.odm.result.ModelSeekerResult;
import oracle.dmt.odm.result.ModelSeekerResultEntry;

/**
 * This class represents model seeker result object
 */
public class ODMModelSeekerResult extends ModelSeekerResult
{
    /** Mining object type of the function settings */
    private static final String FUNCTION_SETTINGS = "functionSettings";

    /** Default constructor */
    public ODMModelSeekerResult()
    {
    }

    /** Constructor */
    public ODMModelSeekerResult(long id, String comment,
                                ModelSeekerResultEntry[] msEntryArray, int bestModelIndex,
                                String cfsName, Timestamp startingTimes,
                                Timestamp completionTimes, String modelName, String taskName)
    throws InvalidArgumentException, ODMException 
    {
        super(id, comment, msEntryArray, bestModelIndex, cfsName, startingTimes,
              completionTimes, modelName, taskName);
    }

    /**
     * Describes the stored function to MiningObject.execFunction: call text, argument types and
     * return kind.
     */
    class create_model_seeker_result implements PlsqlFunctionDescription {
        /** get sql function statement */
        public String getName()
        {
            // The leading "?=" is the function's return value, and the seven trailing placeholders
            // match the seven types in getArgs.
            return "{ ?=call dm_sec.CREATE_MODEL_SEEKER_RESULT(?,?,?,?,?,?,?) }";
        } // getName

        /** get the types of the parameters for the sql function */
        public String[] getArgs()
        {
            // The types follow the slots that store fills: name, start time, completion time, best
            // model index, two numeric slots, and the function-settings id.
            String[] DM_SEC_CREATE_MODEL_SEEKER_RESULT_ARGS = new String[] {
                "VARCHAR2", //in name of result
                "TIMESTAMP",
                "TIMESTAMP",
                "NUMBER",
                "NUMBER",
                "NUMBER",
                "NUMBER"
            };

            return DM_SEC_CREATE_MODEL_SEEKER_RESULT_ARGS;
        }

        /**
         * A return type of 1 marks a value-returning function. The entry description uses 0 for
         * its procedure call.
         */
        public int getReturnType() {
            return 1;
        }
    }

    /** Save the result in DB */
    public Integer storeWithoutArray(Connection conn, Object[] resultArgs)
        throws SQLException, InvalidArgumentException, MiningObjectException
    {
        // The caller's auto-commit mode is saved and restored in finally, so this method leaves
        // the connection as it found it.
        boolean autoCommit = conn.getAutoCommit();
        try {
            conn.setAutoCommit(false);
            // The function result is cast to Integer, which store then uses as the parent id for
            // the entries.
            Integer resultId = (Integer)MiningObject.execFunction(conn, new create_model_seeker_result(), resultArgs);
            conn.commit();
            return resultId;
        } catch (SQLException e) {
            // A SQLException rolls back the insert before it is rethrown. Other exception types
            // skip the rollback, and finally only restores auto-commit.
            conn.rollback();
            throw e;
        } finally {
            conn.setAutoCommit(autoCommit);
        }
    }

    public Integer storeWithoutArray(Connection conn, Object[] resultArgs, String cfsName)
    throws SQLException, InvalidArgumentException, MiningObjectException, ODMException
    {
        // The settings name is resolved to its object id and overwrites slot 6, so the array must
        // have at least seven slots.
        resultArgs[6] = new Integer(MiningObject.getObjectId(conn, cfsName, FUNCTION_SETTINGS));
        return storeWithoutArray(conn, resultArgs);
    }

    /**
     * Save the result to the RDBMS
     *
     * @param conn Database connection
     *
     * @exception SQLException
     * @exception InvalidArgumentException
     * @exception MiningObjectException
     * @exception ODMException
     *
     * @see MiningResult#store
     */
    public void store(Connection conn)
        throws SQLException, InvalidArgumentException, MiningObjectException, ODMException 
    {
        // The array layout must match the argument types in create_model_seeker_result.
        Object[] resultArgs = new Object[7];
        resultArgs[0] = getName();
        resultArgs[1] = getStartingTimestamp();
        resultArgs[2] = getCompletionTimestamp();
        resultArgs[3] = new Integer(getBestModelIndex());
        // Slots 4 and 5 are sent as 0. Slot 6 is only a placeholder until storeWithoutArray
        // replaces it with the settings id.
        resultArgs[4] = new Integer(0);
        resultArgs[5] = new Integer(0);
        resultArgs[6] = new Integer(0);
        // The header row is written and committed first, because every entry needs its returned
        // id.
        Integer msResultId = storeWithoutArray(conn, resultArgs, getCFSName());

        // persist child result entries
        ModelSeekerResultEntry[] msEntryArray = this.getModelSeekerEntryArray();
        int nSize = msEntryArray.length;

        // Entries are numbered from 1. For example, the third array element (i = 2) is stored with
        // position 3.
        for (int i=0; i<nSize; i++) {
            ODMModelSeekerResultEntry rsEntry  = new ODMModelSeekerResultEntry();
            ModelSeekerResultEntry odmRsEntry = msEntryArray[i];
            // Slot 5 is null here because the entry's store replaces it with the id of that
            // entry's own classification function settings.
            Object[] args = new Object[] {
                // required input args
                msResultId,
                new Integer(i+1),
                "Y",
                (Object)odmRsEntry.getModelName(),
                odmRsEntry.getModelType().getEnum(),
                null,
                new Long(odmRsEntry.getBuildDuration()),
                odmRsEntry.getTestResultName(),
                odmRsEntry.getComputeLiftResultName(),
                new Float(odmRsEntry.getFigureOfMerit()),
                odmRsEntry.getStartingTimestamp(),
                odmRsEntry.getCompletionTimestamp()
            };    
            // Each entry runs in its own transaction, separate from the header.
            rsEntry.store(conn, args, odmRsEntry.getClassificationFunctionSettingsName());  
        } // for
    } // store

    /**
     * Manual check that stores only a header row with hard-coded arguments, bypassing the settings
     * lookup.
     */
    public static void main(String[] args) {
        try {
            // try creating a result
            String msResultName1 = "MS_RESULT_1";
            DataMiningServer server = new DataMiningServer("jdbc:oracle:thin:@dbhost.example:1521:dmdb",
                                                           "dmuser",
                                                           "<password>");
            oracle.dmt.odm.Connection conn1 = server.login();

            Timestamp ts = ShareUtils.getCurrentDBTime(conn1.getDBConnection());    

            ODMModelSeekerResult msResult = new ODMModelSeekerResult();
            Object[] msArgs = new Object[7];
            msArgs[0] = "Name1";
            msArgs[1] = ts;
            msArgs[2] = ts;
            msArgs[3] = new Integer("-1");
            msArgs[4] = new Integer("-1");
            msArgs[5] = new Integer("-1");
            // Slot 6 is passed directly as a settings id, because this path calls the two-argument
            // storeWithoutArray.
            msArgs[6] = new Integer("1");
                   
            Integer msResultId = (Integer)msResult.storeWithoutArray(conn1.getDBConnection(), msArgs);       
            System.out.println("Result id: " + msResultId.intValue());
        } 
        catch (SQLException e) {
            System.out.println("SQL Exception !!!! : " + e.getMessage());
        } catch (Exception x) {
            System.out.println("SQL Exception !!!! : " + x.getMessage());   
        } // try-catch
    } // main
    
    /** Get the reference to a version of the Model seeker result from RDBMS */
	public static MiningBuildResult restorePastVersion(
		Connection conn, String resultVersionId)
    	throws InvalidArgumentException, ODMException,SQLException {

		// Lookup is done entirely by the superclass; the declared return type is
		// MiningBuildResult.
		return restorePastVersionInternal(conn, resultVersionId);
	}
}
