package oracle.dmt.odm.internal.result;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.result.RegressionTestResult;

/**
 * This class represents regression test result object
 */
public class ODMRegressionTestResult extends RegressionTestResult
{
    /** Default constructor */
    public ODMRegressionTestResult()
	{
    } // ODMRegressionTestResult

    /** Get regression test result from RDBMS */
    public static ODMRegressionTestResult restore(Connection conn, String name)
		throws ODMException, SQLException
    {
		return (ODMRegressionTestResult) restoreInternal(conn, name);
	} // restore
}
