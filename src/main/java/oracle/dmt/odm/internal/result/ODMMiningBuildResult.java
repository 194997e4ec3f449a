package oracle.dmt.odm.internal.result;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.result.MiningBuildResult;

public class ODMMiningBuildResult extends MiningBuildResult
{
    /** Save mining build result */
	public void store(Connection conn, String folderName)
    throws SQLException,ODMException 
	{
		super.store(conn, folderName);
	}
    
    /** Get the reference to a version of the mining build result from RDBMS */
    public static MiningBuildResult restorePastVersion(Connection conn, String resultVersionId)
    throws InvalidArgumentException, ODMException,SQLException 
    {
        // Delegates to the base class implementation.
        return MiningBuildResult.restorePastVersion(conn, resultVersionId);
    }
}
