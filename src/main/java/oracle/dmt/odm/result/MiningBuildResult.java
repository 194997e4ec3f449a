/*
 * Restores, lists and stores the settings of a finished model build: its algorithm and function
 * names, start and end timestamps, and the location of its input data. restorePastVersion reads
 * one row of ODM_MINING_MODEL over plain JDBC. restore instead queries the MODEL table through
 * MiningObject.selectFunction with the select_model_data descriptor, then calls
 * restoreLocationData to rebuild the input Location from MODEL_PROPERTY rows. store first writes
 * the parent's record through storeInternal and then adds the two name fields as properties. Both
 * listContents overloads delegate to LocatableObject.listContentsInternal on the DM_MODEL table.
 */
package oracle.dmt.odm.result;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.Location;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.MiningResultType;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.result.ODMMiningBuildResult;

/**
 *  A <code>MiningBuildResult</code> represents information about the parameterization 
 *  of a completed mining model build task.
 */
public class MiningBuildResult extends oracle.dmt.odm.result.MiningResult {

    /**
     * Fixed serialization id, so serialized instances stay readable as long as the class shape
     * stays compatible.
     */
    static final long serialVersionUID = -8584509596910224700L;

    /**
      *  Retrieves information about a past build task
      */
    public static MiningBuildResult restorePastVersion(Connection odsConn, String modelName) 
            throws InvalidArgumentException, ODMException, SQLException {

        // Either argument being null is rejected before any database work, with code 41001 and no
        // parameters.
        if (odsConn == null || modelName == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"));
        }

        String sql;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        // Verify the length of the model name
        try { 
            // The name must pass the string checker's checkByte30 test; a failure is rethrown as
            // InvalidArgumentException carrying the same error code and parameters.
            MiningObject.getStringCheck().checkByte30(modelName, "modelName");
        } catch (ODMException exc) {
            throw new InvalidArgumentException(exc.getErrorCode(), exc.getParameters());
        }
        // The name is normalized with ShareUtils.upper before it is bound to the query, so the
        // WHERE NAME = ? comparison uses the normalized form.
        modelName = ShareUtils.upper(modelName);

        try {
            // Retrieve the information from the "ODM_MINING_MODEL" table
    		sql = SELECT_RESULT_SQL;
    		// SELECT_RESULT_SQL has one placeholder, bound below to the normalized model name.
    		statement = odsConn.prepareStatement(sql);
            statement.setString(1, modelName);
            resultSet = statement.executeQuery();

            // The cursor is advanced once and only the first row is read; NAME is the primary key
            // in tableSpec, so at most one row can match.
            resultSet.next();
            
            ODMMiningBuildResult result = new ODMMiningBuildResult();

            // NAME fills both the result name here and the mining model name further down.
            result.setName(resultSet.getString("NAME"));
            result.setStartingTimestamp(resultSet.getTimestamp("START_TIMESTAMP"));
            result.setCompletionTimestamp(resultSet.getTimestamp("END_TIMESTAMP"));
            result.setFunctionName(resultSet.getString("FUNCTION_NAME"));
            result.setAlgorithmName(resultSet.getString("ALGORITHM_NAME"));
            String dataLocation = resultSet.getString("DATA_LOCATION");

            Location dataLocationObject = null;
            // A null DATA_LOCATION leaves the input mining data as null rather than building a
            // Location from it.
            if (dataLocation != null) {
                dataLocationObject = new Location(dataLocation);
            }
            result.setInputMiningData(dataLocationObject);
            result.setMiningModel(resultSet.getString("NAME"));

            return (MiningBuildResult) result;
        } finally {
            // The result set and the statement are closed in the finally block on both the return
            // path and the exception path, the result set first.
            if ( resultSet != null ) {
                resultSet.close();
            }
            if ( statement != null ) {
                statement.close();
            }
        }
    }


	/**
      *  List all model results in the schema of the user extending <code>Connection</code>.
      */
	public static String[] listContents (oracle.dmt.odm.Connection odsConn) throws SQLException,
		InvalidArgumentException 
	{
		// Only a null connection is rejected here; all other validation is left to
		// listContentsInternal.
		if (odsConn == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"));
		}
		// The lookup runs against RESULT_TABLE_NAME10i (DM_MODEL), not the ODM_MINING_MODEL table
		// that restorePastVersion reads.
		String[] set = LocatableObject.listContentsInternal(odsConn, RESULT_TABLE_NAME10i);
		return set;
	}


	// List the models created within a time frame.
	public static String[] listContents(oracle.dmt.odm.Connection odsConn, Date start,
		Date end) throws SQLException, InvalidArgumentException {

		// All three arguments are required; any null raises code 41013's sibling check, code
		// 41001.
		if (odsConn == null || start == null || end == null) {
                	throw new InvalidArgumentException(Integer.parseInt("41001"));
		}
		// Only a range that runs backwards is rejected with code 41013: for start = end, compareTo
		// returns 0 and the call goes ahead.
		if (end.compareTo(start) < 0) {
                	throw new InvalidArgumentException(Integer.parseInt("41013"));
		}
		String[] set = LocatableObject.listContentsInternal(odsConn,
			RESULT_TABLE_NAME10i, start, end);
		return set;
	}


   	/**
   	 * Returns the CREATE TABLE text held in tableSpec.
   	 */
   	protected String getTableSpec() {
        return tableSpec;
    }


  	/**
  	 * Reports DM_MODEL as this result's table, the same table both listContents overloads query.
  	 */
  	protected String getTableName() {
        return RESULT_TABLE_NAME10i;
    }


    /**
     * Protected, so instances come from restore or from subclasses rather than from outside
     * callers.
     */
    protected MiningBuildResult() {
        super();
    }

    
    /**
	  *  Gets the function name that describes the mining function (such as classification, clustering, and regression) 
      *  used to construct the model.
      */
    public String getFunctionName() {
        return m_functionSettingsName;
    }


    /**
	  *  Gets the algorithm name that describes the mining algorithm used to construct the model. 
      */
	public String getAlgorithmName() {
        return m_algorithmName;
    }


    protected void setFunctionName(String name) {
        m_functionSettingsName = name;
    }


    protected void setAlgorithmName(String name) {
        m_algorithmName = name;
    }


	/**
	 * Stores the common result record first, and uses the object id returned by storeInternal to
	 * tie the two extra properties to that record.
	 */
	protected void store(Connection odsConn, String key) throws SQLException, ODMException {

		Integer modelObjectIdAsInteger = super.storeInternal(odsConn, key, MiningResultType.build);
		// fieldNames, dataTypes, values and units_N are parallel arrays: entry i of each describes
		// property i. Adding a property means extending all four in the same order.
		String[] fieldNames = new String[] {
			FIELD_NAME.MINING_ALGORITHM_NAME, FIELD_NAME.FUNCTION_SETTINGS_NAME };
                // dataCount is 2 here and is passed along so the callee knows how many entries
                // each parallel array holds.
                int dataCount = fieldNames.length;

		String[] dataTypes = new String[] {
			DataType.stringType.getEnum(), DataType.stringType.getEnum()
		};

                String[] values = new String[] { 
			m_algorithmName, m_functionSettingsName 
		};

                Object[] units_N = new Object[] { null, null };
		// The order of aParam (object id, names, types, values, units, count) is the argument
		// order passed to create_result_properties.
		Object[] aParam = new Object[] {
			modelObjectIdAsInteger, fieldNames, dataTypes, values, units_N, new Integer(dataCount)
		};
		MiningObject.execFunction(odsConn, new create_result_properties(), aParam);
	}


    public static MiningBuildResult restore (oracle.dmt.odm.Connection dmsConn, String nameSt) 
        throws SQLException, ODMException {

        // The InvalidArgumentException names the null argument: "dmsConn" for the connection,
        // otherwise "modelName".
        if ( dmsConn == null || nameSt == null )				{
          if ( dmsConn == null )
            throw new InvalidArgumentException(Integer.parseInt("41001"), new Object[] {new String("dmsConn")});
          else 
            throw new InvalidArgumentException(Integer.parseInt("41001"), new Object[] {new String("modelName")});
        }

        // The name is converted by convertObjectName64, and the converted form is used both for
        // the lookup and as the restored name.
        nameSt = getStringCheck().convertObjectName64(nameSt, "modelName");
        Connection con = dmsConn.getDBConnection();
        MiningBuildResult mb = new MiningBuildResult();

        Object[] inp = {nameSt};
        // selectFunction returns a Hashtable keyed by selmodel's column names; a null or empty
        // table means no model matched, raising 41004 with the name.
        Hashtable ht = MiningObject.selectFunction(con , mb.selmodel , inp);

        if (ht == null || true == ht.isEmpty()) {
          throw new ODMException(Integer.parseInt("41004"), new String[]{nameSt});
        }
        // idx steps through selmodel.columnNames, so the reads below must stay in the same order
        // as that array (OBJ_ID, START_TIME, END_TIME, FS_OBJ_ID, ALGORITHM, FUNCTION).
        int idx = 0;

        Integer modelId = (Integer)ht.get(mb.selmodel.columnNames[idx++]);
        if (modelId == null) {
	    throw new ODMException(Integer.parseInt("41004"), new String[]{"MiningModel"});	
        }
        mb.setMiningModelID(modelId);

        Timestamp timestampObject = (Timestamp)ht.get(mb.selmodel.columnNames[idx++]);
        if (timestampObject == null) {
	    throw new ODMException(Integer.parseInt("41004"), new String[]{"MiningModel"});	
        }
        mb.setStartingTimestamp(timestampObject);

        timestampObject = (Timestamp)ht.get(mb.selmodel.columnNames[idx++]);
        if (timestampObject == null) {
	    throw new ODMException(Integer.parseInt("41004"), new String[]{"MiningModel"});	
        }
        mb.setCompletionTimestamp(timestampObject);


	    // FS_OBJ_ID must be present and is required non-null, and reading it moves idx past its
	    // column so ALGORITHM is read next.
	    Integer functionId = (Integer)ht.get(mb.selmodel.columnNames[idx++]);
        if (functionId == null) {
          throw new ODMException(Integer.parseInt("41004"), new String[]{"MiningModel"});	
        }


	    String algorithmName = (String)ht.get(mb.selmodel.columnNames[idx++]);
        if (algorithmName == null) {
			throw new ODMException(Integer.parseInt("41004"), new String[]{"MiningModel"});	
        }
        mb.setAlgorithmName(algorithmName);
    	
        String functionName = (String)ht.get(mb.selmodel.columnNames[idx++]);
        if (functionName == null) {
			throw new ODMException(Integer.parseInt("41004"), new String[]{"MiningModel"});	
        }
        mb.setFunctionName(functionName);

        // Location data lives in separate property rows keyed by the model object id just read, so
        // this needs modelId from the MODEL row.
        mb.restoreLocationData(con, modelId);

        mb.setName(nameSt);
        mb.setMiningModel(nameSt);

       	return(mb);
    }  


	 /**
	  * Errors are stored in sexc or oexc rather than thrown at once, so the cursor is closed in
	  * finally before the stored exception is rethrown.
	  */
	 protected void restoreLocationData (Connection conn, Integer modelId) 
		throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {

		Object[] cursorOfStrings = null;
		SQLException sexc = null;
		ODMException oexc = null;
		String miningDataTable = null;
		String miningDataSchema = null;

		try {

			select_settings sel_s = get_select_settings();
	    
		    Object[] inp = { modelId };
			// The returned array holds the open cursor at index 0, and the whole array is later
			// handed to closeCollectionSelectFunction.
			cursorOfStrings = MiningObject.collectionSelectFunctionFromUserSchema(conn , sel_s, inp);

			ResultSet resultSet = (ResultSet) cursorOfStrings[0];
			String[] columnsName = sel_s.getColumnNames();
			String[] columnsType = sel_s.getColumnTypes();

			// For each element in the cursor
			while (resultSet.next()) {

				String elementName = null;
				Double value_num = null;
				String value_str = null;
				Integer value_type = null;

				// Get the fields of this element
				for (int col = 0; col<columnsName.length ; col++) {
					// Columns are matched by name, so each loop pass fills elementName, value_str
					// and value_num no matter how the descriptor orders its columns.
					if (columnsName[col].equals("NAME")) {
						elementName = resultSet.getString(columnsName[col]);
					}
					else if (columnsName[col].equals("DATA_TYPE")) {
						String tmp = resultSet.getString(columnsName[col]);
						if (tmp == null) {
							value_type = null;			// not used
						}
					}
					else if (columnsName[col].equals("STR_VALUE")) {
						value_str = resultSet.getString(columnsName[col]);
					}
					else if (columnsName[col].equals("NUM_VALUE")) {
						value_num = new Double(resultSet.getDouble(columnsName[col]));
					}
				}

				// Process each element:
				if ( elementName.equals("MINING_DATA_TABLE_NAME") ) {
					// A row with a null STR_VALUE is skipped and leaves any earlier value in
					// place; if several rows share a name, the last non-null one wins.
					if (null == value_str) continue;
					miningDataTable = value_str;
				}
				else if ( elementName.equals("MINING_DATA_SCHEMA_NAME") ) {
					if (null == value_str) continue;
					miningDataSchema = value_str;
				}
			}

			// A Location is built only when both table and schema were found; otherwise the input
			// mining data keeps whatever value it already had.
			if (miningDataTable != null && miningDataSchema != null)
				setInputMiningData(new Location(miningDataTable, miningDataSchema));
		} catch (SQLException sqle) {
			sexc = sqle;
		} catch (ODMException ode) {
			oexc = ode;
		} catch (java.lang.Exception exc) {
			// Any other exception is wrapped as an ODMException with its localized message, so
			// callers see only the declared exception types.
			oexc = new ODMException(exc.getLocalizedMessage());
		} finally {
			// A failure while closing the cursor is swallowed, so it cannot hide the exception
			// stored from the main block.
			try {
				if(cursorOfStrings != null)
					closeCollectionSelectFunction(cursorOfStrings);
			} catch (java.lang.Exception exc ) {
			}
			if( sexc != null) throw(sexc);
			if( oexc != null) throw(oexc);
		}
     }



    /**
     * Describes the MODEL query used by restore: six columns filtered on NAME, with the types
     * listed in the same order as the names.
     */
    protected class select_model_data implements MiningObject.SelectDescription {

        public String[] columnNames = {
            "OBJ_ID",
			"START_TIME",
			"END_TIME",
			"FS_OBJ_ID",
			"ALGORITHM",
			"FUNCTION"
        };

		public String[] columnTypes = {
           "NUMBER",
			"TIMESTAMP",
			"TIMESTAMP",
			"NUMBER",
			"VARCHAR2",
			"VARCHAR2"
        };
		public String[] FilterNames = { "NAME"};

        public String[] getColumnNames() {return columnNames;};
        public String[] getColumnTypes() {return columnTypes;};
        public String   getTableName() { return "MODEL"; };

		public String[] getFilterNames() {return FilterNames;};
		public String   getDistinct() { return ""; };
        public String getForUpdate() { return "";};
        public String getOrderBy() { return "";};
    }
    /**
     * Shared by restore, which reads the Hashtable keys from its columnNames.
     */
    select_model_data selmodel = new select_model_data() ;

    /**
     * Describes a single NAME column read from FUNCTION_SETTINGS, filtered on OBJ_ID.
     */
    protected class select_mfs_name implements MiningObject.SelectDescription {

        public String[] columnNames = {
            "NAME",
        };

		public String[] columnTypes = {
            "VARCHAR2",
        };
		public String[] FilterNames = { "OBJ_ID"};

        public String[] getColumnNames() {return columnNames;};
        public String[] getColumnTypes() {return columnTypes;};
        public String   getTableName() { return "FUNCTION_SETTINGS"; };

		public String[] getFilterNames() {return FilterNames;};
		public String   getDistinct() { return ""; };
        public String   getForUpdate() { return "";};
        public String   getOrderBy() { return "";};

    }
    select_mfs_name selmfs = new select_mfs_name() ;

	/**
	 * Table definition returned by getTableSpec; NAME is the primary key, which is the column
	 * restorePastVersion looks up.
	 */
	private static final String tableSpec = 
        "CREATE TABLE ODM_MINING_MODEL ( " +
        	"NAME                  VARCHAR2(64), " +
        	"USER_NAME             VARCHAR2(30), " +
        	"START_TIMESTAMP       TIMESTAMP(6), " +
        	"END_TIMESTAMP         TIMESTAMP(6), " +
        	"FUNCTION_NAME         VARCHAR2(64), " +
        	"ALGORITHM_NAME        VARCHAR2(64), " +
        	"DATA_LOCATION         VARCHAR2(61), " +
        	"SERIALIZED_OBJECT     BLOB, " +
        	"BIN_NUMERICAL_TABLE   VARCHAR2(30), " +
        	"BIN_CATEGORICAL_TABLE VARCHAR2(30), " +
			"TABLE_1               VARCHAR2(30), " +
            "TABLE_2               VARCHAR2(30), " +
            "TABLE_3               VARCHAR2(30), " +
            "TABLE_4               VARCHAR2(30), " +
            "TABLE_5               VARCHAR2(30), " +
            "TABLE_6               VARCHAR2(30), " +
            "TABLE_7               VARCHAR2(30), " +
        "CONSTRAINT MINING_MODEL_PK PRIMARY KEY (NAME));"; 
  
    /**
     * Property names that store writes for the algorithm and function-settings values.
     */
    private interface FIELD_NAME {
        public static final String MINING_ALGORITHM_NAME = "MINING_ALGORITHM_NAME";
        public static final String FUNCTION_SETTINGS_NAME = "FUNCTION_SETTINGS_NAME";
    }

    private static final String SELECT_RESULT_SQL = 
    	"SELECT NAME, START_TIMESTAMP, END_TIMESTAMP, FUNCTION_NAME, ALGORITHM_NAME, DATA_LOCATION FROM ODM_MINING_MODEL WHERE NAME = ?";

    private static final String REMOVE_RESULT_SQL = 
    	"DELETE FROM ODM_MINING_MODEL WHERE NAME = ?";

    private static final String RESULT_TABLE_NAME = "ODM_MINING_MODEL";
	private static final String RESULT_TABLE_NAME10i = "DM_MODEL";
 
	private String m_functionSettingsName;
	private String m_algorithmName;

    /**
     * Describes the MODEL_PROPERTY rows for one model, filtered on MOD_OBJ_ID; restoreLocationData
     * looks for its column names one by one.
     */
    protected class select_settings implements MiningObject.SelectDescription {

        public String[] columnNames = {
            "NAME",
			"DATA_TYPE",		//String: can be null
			"STR_VALUE",		//String: can be null
			"NUM_VALUE",
        };

		public String[] columnTypes = {
            "VARCHAR2",
            "VARCHAR2",
            "VARCHAR2",
            "NUMBER",
        };
		public String[] FilterNames = { "MOD_OBJ_ID"};

        public String[] getColumnNames() {return columnNames;};
        public String[] getColumnTypes() {return columnTypes;};
        public String   getTableName() { return "MODEL_PROPERTY"; };

		public String[] getFilterNames() {return FilterNames;};
		public String   getDistinct() { return ""; };
        public String getForUpdate() { return "";};
        public String getOrderBy() { return "";};

    }
    /**
     * Each call returns a fresh descriptor; restoreLocationData gets it through this method rather
     * than building one itself.
     */
    protected select_settings get_select_settings() { return (new select_settings()) ; }

    private static String m_module_id = "oracle.dmt.odm.result.MiningBuildResult" ;

}
