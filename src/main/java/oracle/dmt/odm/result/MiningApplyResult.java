package oracle.dmt.odm.result;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.Location;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.MiningResultType;
import oracle.dmt.odm.internal.result.ODMMiningApplyResult;
import oracle.dmt.odm.internal.util.EISUtils;

/**
The Apply Result is generated when the Apply operation is performed. This is a materialized 
result, i.e., the apply output gets saved in a table in the RDBMS. 
This object holds the schema and the name of that table.
@see MiningResult
*/

public class MiningApplyResult 
extends MiningResult {

	static final long serialVersionUID = -3351596533357075488L;
	
	/**
	 * This holds the property-set name stored with the result's properties. It must match the name
	 * the readers of those properties expect.
	 */
	private interface FIELD_NAME {
        String RESULT_OBJECT_PDS = "RESULT_OBJECT_PDS";
	 }
	
	/** Apply result table name */
	private static final String RESULT_TABLE_NAME = "ODM_APPLY_RESULT";
	/** For 10i ODM */
	private static final String RESULT_TABLE_NAME10i = "DM_APPLY_RESULT";
	/** The create table specs for apply result */
	private static final String tableSpec =
		"CREATE TABLE ODM_APPLY_RESULT" +
		" (ID NUMBER," +
		"NAME VARCHAR2(64) NOT NULL UNIQUE," +
		"STARTING_TIMESTAMP DATE," +
		"COMPLETION_TIMESTAMP DATE," +
		"DATA_LOCATION VARCHAR2(61)," +
		"MODEL_NAME VARCHAR2(64)," +
		"OUTPUT_TABLE_LOCATION VARCHAR2(61)," +
		"CONSTRAINT APPLY_RESULT_PK PRIMARY KEY (ID));";
	/** Queries for apply result */
	private static final String SELECT_RESULT_SQL =
		"SELECT NAME, START_TIMESTAMP, END_TIMESTAMP, DATA_LOCATION, MODEL_NAME, " +
		"OUTPUT_TABLE_LOCATION FROM " + RESULT_TABLE_NAME + " WHERE NAME = ?";
	/**
	 * This still targets the ODM_APPLY_RESULT table, while listContents reads DM_APPLY_RESULT.
	 */
	private static final String REMOVE_RESULT_SQL =
		"DELETE FROM " + RESULT_TABLE_NAME + " WHERE NAME = ?";
	/**
	 * Schema name of physical table holding apply output.
	 */
	private String m_schemaName;
	/**
	 * name of physical table holding apply output.
	 */
	private String m_applyOutputTableName;

	protected String getTableSpec() {
		return tableSpec;
	}

	protected String getTableName() {
		return RESULT_TABLE_NAME;
	}

	/**
	 * Creates a MiningApplyResult object relative to an already 
	 * existing Apply Result table.
	 * <p>
	 * @param  schemaName String, the specified schema
	 * @param  tableName String, the specified table
	 */
	protected  MiningApplyResult (String schemaName, String tableName) {
		super();
		m_schemaName = schemaName;
		m_applyOutputTableName = tableName;
	}
	/**
	 * Creates a MiningApplyResult object.
	 */
	protected MiningApplyResult() {
		super();
		m_schemaName = null;
		m_applyOutputTableName = null;
	}

	/**
	 * Returns the name of the schema where the Apply Result materialized table is located.
	 * @return String 
	 */
	public String getSchemaName() {
		return m_schemaName;
	}

	/**
	 * Returns the name of the table where the Apply Result is located.
	 * @return String 
	 */
	public String getApplyOutputTableName() {
		return m_applyOutputTableName;
	}

	/**
	 * This method gets the Apply Result information in string form.
	 * It appends the name of the table where the Apply Result materialized table 
	 * resides in the RDBMS.
	 * @return String 
	 */
	public String toString() {
		String s = "";
		s += "Apply output result table name: " + m_applyOutputTableName;
		s += "\nApply output result table schema name: " + m_schemaName;
		return s;
	}
	/**
	 * Saves the MiningApplyResult object in the default result table.
	 * 
	 * It calls the storeInternal method and then stores the apply output 
	 * table as physical data property of the result. 
	 * <p>
	 * @param conn Connection, the connection the RDBMS
	 * @param resultName String, the name of the result.
	 * @see MiningResult
	 */
	protected void store (Connection conn,
			String resultName) 
	throws SQLException, ODMException {
		// The base row must be stored first, because its id keys the property rows created below.
		Integer result_id = super.storeInternal (conn, resultName,
				MiningResultType.apply);
		// store_physical_data for apply output table
		Integer physical_data_id = (Integer)execFunction(conn,
				new create_physical_data(), new Object[] {
				null,
				m_schemaName, // table schema
				m_applyOutputTableName, // table name
				null });
		// add one apply output physical data
				String[] pds_name = new String[] { FIELD_NAME.RESULT_OBJECT_PDS };
		// All of the parallel arrays passed below must have this same length, one entry per
		// property.
		final int len = pds_name.length;
		String[] property_name = new String[] { "physicalData" };
		String[] str_value = new String[] { null };
		Object[] num_value = new Object[] { physical_data_id };

		Object[] args = new Object[] { result_id,
				pds_name, property_name, str_value, num_value, new Integer(len) };
		execFunction(conn,
				new create_result_properties(), args);
	}
	/**
	 * Restores a MiningApplyResult object from the RDBMS given its name.
	 * @param dmsConn Connection, the connection to the RDBMS
	 * @param resultName String, the name of the result.
	 * @return MiningApplyResult object
	 * @see MiningApplyResult
	 */
	public static MiningApplyResult restore (oracle.dmt.odm.Connection dmsConn, String resultName)
	throws SQLException, ODMException {
		// Null arguments are rejected before any database work. The error names the first null
		// argument found.
		if(dmsConn == null || resultName == null) {
			Object []args = new Object[1];  
			if(dmsConn == null) 
				args[0] = new String("dmsConn");
			else
				args[0] = new String("resultName");

			throw new InvalidArgumentException(41001, args);  	
		}
		// The name is normalised with the same rule that store and remove use, so lookups match.
		String name = MiningObject.getStringCheck().convertObjectName64(resultName, "resultName");
		Connection conn = dmsConn.getDBConnection();
		ResultSet rs = null;
		String[] colnames = null;
		Object[] rsObjects = null;
		// Id of the physical data holding the apply output table
		Integer selectedDatasetId = null;
		MiningApplyResult r = new MiningApplyResult();
		// This fills in the common result fields on r and returns the id that keys the property
		// rows.
		Integer result_id = restoreInternal (conn, name, r);

		rsObjects = collectionSelectFunctionFromUserSchema(
				conn,r.result_property, new Integer[]{result_id});
		rs = (ResultSet) rsObjects[0];
		colnames = r.result_property.getColumnNames();
		// The returned column types are not used.
		r.result_property.getColumnTypes();
		// Each row is one property of the result. Only the "physicalData" row carries the output
		// table.
		while (rs.next()) {
			String object_type = null;
			Double selectedData = null;
			for (int i=0; i < colnames.length; i++) {
				// Retrieve metadata
				if (colnames[i].equals("NAME")) { 
					// Skip property name
					rs.getString(colnames[i]);
				} else if (colnames[i].equals("DATA_TYPE")) {
					object_type = rs.getString(colnames[i]);
				} else if (colnames[i].equals("STR_VALUE")) { 
					// Skip value
					rs.getString(colnames[i]);
				} else if (colnames[i].equals("NUM_VALUE")) {
					selectedData = new Double(rs.getDouble(colnames[i]));
				}
			}
			// A missing NUM_VALUE column in any property row aborts the restore, even for property
			// types that are not physicalData.
			if (null == selectedData) {
				throw new ODMException(
						41004,
						new String[] { name });
			} 
			// The numeric value is the physical-data object id. It is truncated to an int for the
			// lookup.
			if(object_type !=null && object_type.equals("physicalData") && selectedData !=null) {
				selectedDatasetId = new Integer(selectedData.intValue());
				String [] queryCol ={"SCHEMA_NAME","TABLE_NAME"};
				Hashtable table = selectFunction(
						conn,"PHYSICAL_DATA",
						queryCol,
						new String[] {"VARCHAR2","VARCHAR2"},
						new String[] {"OBJ_ID"},
						"","","",new Object[] {selectedDatasetId});
				// A dangling physical-data id is reported as an unknown result.
				if (table == null)
					throw new ODMException(41004,
							new String [] {name});
				r.m_schemaName = (String)table.get(queryCol[0]);
				r.m_applyOutputTableName = (String)table.get(queryCol[1]);
			}
		}
		// The cursor is closed only on a normal return. An exception thrown inside the loop leaves
		// it open.
		if (rsObjects!=null)
			r.closeCollectionSelectFunction(rsObjects);
		return r;
	}

	/**
	 * Removes a MiningApplyResult object from the RDBMS given its name.
	 * If <code>dropResultTable</code> is true, this method will drop the 
	 * materialized table associated with this apply result.
	 * <p>
	 * @param conn Connection, the connection to the RDBMS
	 * @param resultName String, the name of the result.
	 * @param dropResultTable boolean, if true the materialized table associated 
	 * with a particular apply result is dropped.
	 * @see MiningApplyResult
	 */
	public static synchronized boolean remove (
			oracle.dmt.odm.Connection conn, 
			String resultName, 
			boolean dropResultTable)
	throws SQLException,InvalidArgumentException,
	MiningObjectException, ODMException{
		boolean b = false;

		if(conn == null || resultName == null) {    	
			Object []args = new Object[1];  
			if(conn == null) 
				args[0] = new String("dmsConn");
			else
				args[0] = new String("resultName");

			throw new InvalidArgumentException(41001, args);  	
		}
		resultName = MiningObject.getStringCheck().convertObjectName64 (resultName, "resultName");

		// The result is restored first, because the output table name exists only in its stored
		// metadata.
		if (dropResultTable == true) {
			MiningApplyResult r = restore (conn, resultName);
			if(r == null) {
				return false;
			}
			String tableName = r.getApplyOutputTableName();
			String schemaName = r.getSchemaName();
			// The table name is qualified with the schema so the drop reaches the owning schema
			// rather than the connection's default schema.
			if (schemaName != null) {
				tableName = schemaName + '.' + tableName;
			}
			// The table is dropped before the metadata row is removed. If the removal fails, the
			// result record remains but its table is gone.
			EISUtils.dropTable(conn.getDBConnection(), tableName);  
		}

		b = MiningResult.remove (conn, resultName);
		return b;
	}

	public static String[] listContents(
			oracle.dmt.odm.Connection conn) 
	throws SQLException,
	InvalidArgumentException{
		String[] s = null;
		if(conn == null) {
			Object []args = new Object[1];  
			args[0] = new String("dmsConn");
			throw new InvalidArgumentException(41001, args);  	
		}
		s = LocatableObject.listContentsInternal(conn, RESULT_TABLE_NAME10i);
		return s;
	}

	public static String[] listContents(
			oracle.dmt.odm.Connection conn,
			Date from,
			Date to) 
	throws SQLException,InvalidArgumentException{
		String[] s = null;
		if(conn == null || from == null || to == null) {
			Object []args = new Object[1];  
			if(conn == null) 
				args[0] = new String("dmsConn");
			else if (from == null)
				args[0] = new String("start");
			else
				args[0] = new String("end");

			throw new InvalidArgumentException(
					41001, args);  	
		}

		// A reversed range is rejected, while equal dates are allowed.
		if (to.compareTo(from)<0){	
			throw new InvalidArgumentException(
					41013);                                        
		}

		s = LocatableObject.listContentsInternal(conn, RESULT_TABLE_NAME10i, from, to);

		return s;
	}

	public static String[] listContents(
			oracle.dmt.odm.Connection conn, 
			Date from, 
			Date to, 
			String modelName) 
	throws SQLException, InvalidArgumentException,ODMException{
		String[] s = null;
		if(conn == null || from == null || to == null || modelName == null) {
			Object []args = new Object[1];  
			if(conn == null) 
				args[0] = new String("dmsConn");
			else if (from == null)
				args[0] = new String("start");
			else if (to == null)
				args[0] = new String("end");
			else
				args[0] = new String("modelName");

			throw new InvalidArgumentException(
					41001, args);  	
		}

		// Only the model name is normalised. The dates are passed through as they are.
		modelName = MiningObject.getStringCheck().convertObjectName64(modelName, "modelName");
		if (to.compareTo(from)<0){	
			throw new InvalidArgumentException(
					41013);                                        
		}

		s = LocatableObject.listContentsInternal(conn, RESULT_TABLE_NAME10i, modelName, from, to);

		return s;
	}
	
	/**
	 * This reads the older apply-result table layout and builds the internal result subtype from
	 * it.
	 */
	protected static MiningApplyResult restorePastVersionInternal (Connection dmsConn, String name)
	throws SQLException, InvalidArgumentException, ODMException
	{                               
		if(dmsConn == null || name == null) {	
			Object []args = new Object[1];
			if(dmsConn == null)
				args[0] = new String("dbConn");
			else
				args[0] = new String("resultName");
			throw new InvalidArgumentException(
					41001,args);
		}
		// The return value is discarded, and the name is used without normalising.
		getStringCheck();  

		PreparedStatement psSelectResult = null;
		ResultSet rs = null;
		String outputTableName=null;
		String schemaName=null;
		String magicToken=".";
		StringTokenizer st1;
		try {
			psSelectResult = dmsConn.prepareStatement(SELECT_RESULT_SQL);

			psSelectResult.setString(1, (name));

			rs = psSelectResult.executeQuery();
			// The name is unique so only one row should be found; if zero, 
			// throw an exception
			if(!rs.next()) {
				if (rs != null) {
					rs.close();
					rs=null;
				}

				throw new InvalidArgumentException(
						41709,
						new String [] {new String ("MiningApplyResult"),
							name});
			}
			outputTableName = rs.getString("OUTPUT_TABLE_LOCATION");
			// if the location has a schema in front, split it off
			st1=new StringTokenizer(outputTableName, magicToken);
			if (st1.countTokens()>1) { 
			  schemaName = st1.nextToken();
			  outputTableName=st1.nextToken();
			}
			ODMMiningApplyResult result = new ODMMiningApplyResult(schemaName, outputTableName);

			result.setName(rs.getString("NAME"));
			result.setStartingTimestamp(rs.getTimestamp("START_TIMESTAMP"));
			result.setCompletionTimestamp(rs.getTimestamp("END_TIMESTAMP"));
			String dataName = rs.getString("DATA_LOCATION");
			Location data = null;
			// A null data location is kept as null instead of being wrapped in a Location.
			if (dataName!=null) {
				data = new Location(dataName);
			}
			result.setInputMiningData(data);
			result.setMiningModel (rs.getString("MODEL_NAME"));

			return result;
		}
		finally {        
			if (rs != null) {
				rs.close();
				rs=null;
			}
			if (psSelectResult != null) {
				psSelectResult.close();
				psSelectResult=null;
			}
		}
	}

}
