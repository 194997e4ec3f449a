/*
 * Wraps ClassificationTestResult so results can be restored, stored and looked up by version
 * through this class. Each method passes straight to the superclass.
 */
package oracle.dmt.odm.internal.result;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.Location;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.result.ClassificationTestResult;

/**
 * This class represents classification test result object
 */
public class ODMClassificationTestResult extends ClassificationTestResult
{
    /** Default constructor */
    public ODMClassificationTestResult()
    {
    }

	/** Constructor */
    public ODMClassificationTestResult(
        String id,
        Date startingDate,
        Date completionDate,
        Location location,
        String comment ,
		float areaUnderCurve,
		float meanSquareError,
		float accuracy,
		CategoryMatrix cm)
    {
		// All values, including the accuracy metrics and category matrix, are handed to the
		// superclass unchanged.
		super(id, startingDate, completionDate, location, comment,
			  areaUnderCurve, meanSquareError, accuracy, cm );			
	}

    /** Get classification test result */
    public static ClassificationTestResult restore(Connection conn, String name)
	throws ODMException
    {
		// A SQLException during lookup is turned into a null return, so callers must check for
		// null rather than catch the exception. An ODMException still propagates.
		try {
			return restoreInternal(conn, name);
		} catch(SQLException sqle) {		
			return null; 
		}
	}

    /** Save classification test result */
	public void store(Connection conn, String folderName)
    throws SQLException,ODMException 
	{
		// Storing is done entirely by the superclass.
		super.store(conn, folderName);
	}
	
	/** Get the reference to old classification test result from RDBMS */
	public static ClassificationTestResult restorePastVersion(
		oracle.dmt.odm.Connection conn, String resultVersionId)
    	throws InvalidArgumentException, ODMException,SQLException 
	{
		// This method takes the ODM connection type, unlike restore, which takes a java.sql
		// Connection.
		return restorePastVersionInternal(conn, resultVersionId);
	}	
	
}
