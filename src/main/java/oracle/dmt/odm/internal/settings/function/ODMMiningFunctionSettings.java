/*
 * Supplies a concrete mining function settings class whose instances can be built from the four
 * usual parts or restored by id or name, plus two static JDBC helpers that work on the function
 * settings tables. getID looks up a settings object's OBJ_ID in DM_FUNCTION_SETTINGS by name.
 * updateSettingsValue rewrites one named value in DM$SETTING for that object or for its algorithm
 * settings, and commits at once.
 */
package oracle.dmt.odm.internal.settings.function;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

/**
 * Generic internal implementation. <BR><BR>
 *
 */

public class ODMMiningFunctionSettings extends MiningFunctionSettings {

	/**
	 * Fixed so that serialized instances stay readable as long as the class shape is kept
	 * compatible.
	 */
	static final long serialVersionUID = 250825509142787392L;

	public ODMMiningFunctionSettings(LogicalDataSpecification dataSpecification, DataUsageSpecification dataUsageSpecification,
                                          MiningFunction miningFunction, MiningAlgorithmSettings algorithmSettings)
	    throws InvalidArgumentException {
            super(dataSpecification, dataUsageSpecification, miningFunction, algorithmSettings);
	}

    /**
     * Restore
     * @param connection
     * @param objectId
     * @return the restored function settings
     */

        public static MiningFunctionSettings restore (Connection connection, int objectId)
        throws SQLException, ODMException {
                // The primitive id is boxed because restoreInternal takes an Integer.
                return restoreInternal(connection, new Integer(objectId));
        }

        public static MiningFunctionSettings restore (Connection connection, String objectName)
        throws SQLException {
                // Name-based restore is left wholly to the superclass; this class adds nothing to
                // it.
                return MiningFunctionSettings.restore(connection, objectName);
        }

        /**
         * With no default, this class never fills in algorithm settings the caller left out.
         */
        protected MiningAlgorithmSettings getDefaultAlgorithmSettings() {
            // Always returns null
            return null;
        }

        public void setName(String name) {
           m_name = name;
        }


        protected void restoreClassSpecific(Connection connection, Integer object_id) {
            
        }
		private ODMMiningFunctionSettings() { ; }

	/**
	 * Returns -1 when no row has that NAME; if several rows match, the first row the query returns
	 * is used.
	 */
	public static int getID(Connection conn, String functionName) 
	throws SQLException {
		
		int id = -1;
		String sqlstmt = "SELECT OBJ_ID FROM DM_FUNCTION_SETTINGS WHERE NAME=?";
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		
		try {
			pstmt = conn.prepareStatement(sqlstmt);
			pstmt.setString(1, functionName);
			rset = pstmt.executeQuery();
			if(rset.next()) {
				id = rset.getInt(1);
			}
	        } finally {
	            if (rset != null) rset.close();
	            if (pstmt != null) pstmt.close();
        	}
		
		return id;
	}

	public static void updateSettingsValue(Connection conn,
						Object		  value,
						int		  functionID,
						String		  name) 
	throws SQLException{
	        String	 	   sqlupdate = null;
		PreparedStatement  pstmt = null;

		// An Integer goes to NUM_VALUE and a String to STR_VALUE; the same WHERE clause is used
		// for both.
		if (value instanceof Integer)
			sqlupdate = " UPDATE DM$SETTING SET NUM_VALUE=?" +
				    " WHERE (REF_OBJ_ID=? OR " + 
					     " REF_OBJ_ID in (SELECT ALG_OBJ_ID from DM_FUNCTION_SETTINGS WHERE OBJ_ID=?)) " + 
				    " AND NAME=?";
		else if (value instanceof String)
			sqlupdate = " UPDATE DM$SETTING SET STR_VALUE=?" +
				    " WHERE (REF_OBJ_ID=? OR " + 
					     " REF_OBJ_ID in (SELECT ALG_OBJ_ID from DM_FUNCTION_SETTINGS WHERE OBJ_ID=?)) " + 
				    " AND NAME=?";
		// functionID is bound twice: it matches settings owned directly by the function object,
		// and also those owned by the ALG_OBJ_ID of that function's row. The commit ends the
		// caller's current transaction on this connection.
		try {
			pstmt = conn.prepareStatement(sqlupdate);
			pstmt.setObject(1, value);
			pstmt.setInt(2, functionID);
			pstmt.setInt(3, functionID);
			pstmt.setString(4, name);
			pstmt.executeUpdate();
			conn.commit();
		} finally {
			if (pstmt != null) pstmt.close();
	        }
	}

}
