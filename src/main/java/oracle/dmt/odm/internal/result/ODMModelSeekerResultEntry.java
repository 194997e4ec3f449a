/*
 * Saves one model seeker result entry through the CREATE_MS_RESULT_ENTRY database procedure. The
 * three-argument store first resolves the entry's classification function settings name to an
 * object id in slot 5. It then runs the procedure in a transaction that commits on success and
 * rolls back on SQLException. ODMModelSeekerResult calls it once per entry with the parent result
 * id in slot 0.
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
import oracle.dmt.odm.result.ModelSeekerResultEntry;

/**
 * This class represents model seeker result entry object
 */
public class ODMModelSeekerResultEntry extends ModelSeekerResultEntry
{  
    /** Mining object type of the function settings */
    private static final String FUNCTION_SETTINGS = "functionSettings";

    /**
     * Describes the procedure to MiningObject.execFunction. Its return type 0 marks a call with no
     * return value.
     */
    class create_ms_result_entry implements PlsqlFunctionDescription {
        /** get sql function statement */
        public String getName()
        {
            // There is no "?=" prefix, and the twelve placeholders match the twelve types in
            // getArgs.
            return "{call dm_sec.CREATE_MS_RESULT_ENTRY(?,?,?,?,?,?,?,?,?,?,?,?) }";    
        } // getName

        /** get the types of the parameters for the sql function */
        public String[] getArgs()
        {
            // The order must match the array built in ODMModelSeekerResult.store: parent id,
            // position, flag, model name, model type, settings id, build duration, test and lift
            // result names, figure of merit and two timestamps.
            String[] DM_SEC_CREATE_MS_RESULT_ENTRY_ARGS = new String[] {
                "NUMBER",
                "NUMBER",       
                "VARCHAR2",
                "VARCHAR2",
                "VARCHAR2",
                "NUMBER",
                "LONG",
                "VARCHAR2",
                "VARCHAR2",
                "FLOAT",
                "TIMESTAMP",
                "TIMESTAMP"
            };

            return DM_SEC_CREATE_MS_RESULT_ENTRY_ARGS;
        }

        public int getReturnType() {
            return 0;
        }
    }

    /** Save the result in DB */
    public void store(Connection conn, Object[] resultArgs)
    throws SQLException, InvalidArgumentException, MiningObjectException
    {
        // As in the parent result, auto-commit is switched off only for this call and restored
        // afterwards, whether the call succeeds or fails.
        boolean autoCommit = conn.getAutoCommit();
        try {
            conn.setAutoCommit(false);
            MiningObject.execFunction(conn, new create_ms_result_entry(), resultArgs);
            conn.commit();
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            conn.setAutoCommit(autoCommit);
        }
    }

    public void store(Connection conn, Object[] resultArgs, String cfsName)
    throws SQLException, InvalidArgumentException, MiningObjectException, ODMException
    {
        // Slot 5 is overwritten with the settings object id, so any value the caller placed there
        // is replaced.
        resultArgs[5] = new Integer(MiningObject.getObjectId(conn, cfsName, FUNCTION_SETTINGS));
        store(conn, resultArgs);
    }    

    /**
     * Manual check that stores one entry with fixed arguments, including a fixed parent id and
     * settings id in slots 0 and 5.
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

            ODMModelSeekerResultEntry msResultEntry = new ODMModelSeekerResultEntry();
            
            // The literal values follow the same twelve-slot order as
            // DM_SEC_CREATE_MS_RESULT_ENTRY_ARGS.
            Object[] msEntryArgs = new Object[] {
                // required input args
                new Integer("741"),
                new Integer("1"),
                "Y",
                "MSmscas_CFSi__NBModel_1",
                "naiveBayes",
                new Integer("1"),
                new Long("1000"),
                "MSmscas_CFSi__NBTestResult_2",
                "MSmscas_CFSi__NBLiftResult_1",
                new Float("0.23434"),
                ts,
                ts
            };
            msResultEntry.store(conn1.getDBConnection(), msEntryArgs);
            System.out.println("Success!!!");
        } 
        catch (SQLException e) {
            System.out.println("SQL Exception !!!! : " + e.getMessage());
        } catch (Exception x) {
            System.out.println("OTHER Exception !!!! : " + x.getMessage());  
        } // try-catch
    } // main
}
