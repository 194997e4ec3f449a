package oracle.dmt.odm.internal.result;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.result.MiningApplyResult;

public class ODMMiningApplyResult extends MiningApplyResult
{
    public ODMMiningApplyResult(String id, String name)
    {
       // The id and name are passed straight to MiningApplyResult.
       super(id, name);
    }
    
     /** Save mining apply result */
	public void store(Connection conn, String folderName)
    throws SQLException,ODMException 
	{
		super.store(conn, folderName);	
	}	

     /** Get the reference to a version of the mining apply result from RDBMS */
	public static MiningApplyResult restorePastVersion(Connection conn,
													String resultVersionId)
	throws InvalidArgumentException, ODMException,SQLException 
	{
		// Returns whatever the base class finds for this version id.
		return restorePastVersionInternal(conn, resultVersionId);
	}
    
}
