package oracle.dmt.odm.internal.result;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.result.MiningLiftResult;

public class ODMMiningLiftResult extends MiningLiftResult
{

    public ODMMiningLiftResult()
    {
    }

    /** Store the compute lift result to RDBMS */
    public void store(Connection conn, String folderName)
    throws SQLException,ODMException
    {
        super.store(conn, folderName);
    } // store
    
    /**
     * Get the reference to a version of the compute lift result for this lift from
     * RDBMS
     *
     * @param conn Database connection
     * @param resultVersionId Result version id
     *
     * @exception InvalidArgumentException
     * @exception ODMException
     * @exception SQLException
     *
     * @return Mining result object
     *
     * @see MiningResult
     */
    public static MiningLiftResult restorePastVersion(
        Connection conn, String resultVersionId)
    throws InvalidArgumentException, ODMException,SQLException
    {
        // The explicit class qualifier calls the base implementation, so this does not recurse.
        return MiningLiftResult.restorePastVersionInternal(conn, resultVersionId);
    } // restorePastVersion
    
}
