/*
 * Supplies the supervised-model layer on top of MiningModel: static database operations for apply,
 * test and lift, storage of extra model properties, restore, and lookup of the target category
 * set. The test and computeLift operations validate arguments, log and throw
 * InvalidArgumentException 41001 naming the first null one, run dm_enabled_check, and normalize
 * names through StringCheck. They then bind values to a DM_JSTP callable statement and commit.
 * storeInternal adds four property rows under the id returned by the parent's store.
 * getTargetCategorySet reads the category set id back from those rows and caches it in
 * m_categorySetID for later calls.
 */
package oracle.dmt.odm.model;

import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.ODMCategorySet;
import oracle.dmt.odm.result.MiningApplyOutput;

public abstract class SupervisedModel
    extends oracle.dmt.odm.model.MiningModel
{
	static final long serialVersionUID = 1878552082564468028L;

	/**
	 * Module name passed to logODMException, so logged errors from this class carry it.
	 */
	private static String m_module_id = "oracle.dmt.odm.model.SupervisedModel";

	/**
	 * Query description for the selectFunction call in getTargetCategorySet, which reads NUM_VALUE
	 * from MODEL_PROPERTY filtered on MOD_OBJ_ID then NAME. The filter values passed there follow
	 * that order: the model id, then SUP_FIELD_NAME.TARGET_CAT_SET.
	 */
	protected interface select_cat_set extends java.io.Serializable
	{
		String[] columnNames = { "NUM_VALUE" };
		String[] columnTypes = { "VARCHAR2" };
		String[] filterNames = { "MOD_OBJ_ID", "NAME" };
		String tableName = "MODEL_PROPERTY";
		String distinct = "";
		String forUpdate = "";
		String orderBy = "";
	}

	public int getTargetValueCount()
	{
		return m_numberOfPriors;
	}

/**
 * Cached id of the target category set. When it is null or 0, getTargetCategorySet queries the
 * property table for it. storeInternal saves whatever value is held here as the TARGET_CAT_SET
 * property.
 */
protected	Integer m_categorySetID = null;

	public String getConditionsTableName()
	{
		return m_conditionsTableName;
	}

	public String getPriorsTableName()
	{
		return m_priorsTableName;
	}

	public String getCostMatrixTableName()
	{
		return m_costMatrixTableName;
	}

	public int getNumberOfConditions()
	{
		return m_numberOfConditions;
	}

	public int getNumberOfPriors()
	{
		return m_numberOfPriors;
	}

	protected SupervisedModel()
	{
		m_targetValueCount = 0;
	}

	/**
	 * Delegates every argument unchanged to MiningModel.applyInternal and does no argument checks
	 * of its own.
	 */
	public static void apply(
		oracle.dmt.odm.Connection dmsConn,
		LocationAccessData inputData,
		oracle.dmt.odm.data.PhysicalDataSpecification pds,
		String modelName,
		MiningApplyOutput applyOutput,
		LocationAccessData LADPrefix,
		String outputTableName)
	throws InvalidArgumentException, SQLException, ODMException
	{
		oracle.dmt.odm.model.MiningModel.applyInternal(dmsConn, inputData, pds, modelName, 
													applyOutput, LADPrefix, outputTableName);
	}

	public static void test(
		oracle.dmt.odm.Connection dmsConn,
		LocationAccessData inputData,
		oracle.dmt.odm.data.PhysicalDataSpecification pds,
		String modelName,
		String outputResultName)
	throws InvalidArgumentException, SQLException, ODMException
	{		
		// A null required argument aborts before the database is touched. The if/else chain
		// reports only the first null, checking in the order dmsConn, inputData, modelName, pds,
		// outputResultName; for example, if both pds and outputResultName are null, the error
		// names "pds".
		if ( dmsConn == null || inputData == null || modelName == null || 
			 pds == null || outputResultName == null)
		{
			Object [] params = new Object[1];
			if (dmsConn == null) {
				params[0] = new String("dmsConn");
			}
			else if (inputData == null) {
				params[0] = new String("inputData");
			}
			else if (modelName == null) {
				params[0] = new String("modelName"); 
			}
			else if (pds == null) {	
				params[0] = new String("pds"); 
			}
			else {
				params[0] = new String("outputResultName");
			}

			InvalidArgumentException e = new InvalidArgumentException( Integer.parseInt("41001"), params  );
			MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".test()",
														"41001", e, null);
			throw (e);
		}	
				
		oracle.dmt.odm.internal.ShareUtils.dm_enabled_check(dmsConn.getDBConnection());
		// check input parameter validity
		oracle.dmt.odm.internal.StringCheck sc = MiningObject.getStringCheck();
		// modelName goes through convertObjectName64 while the result name uses convertObjectName.
		// The converted forms, not the raw arguments, are the ones bound to the call.
		String myModelName = sc.convertObjectName64(modelName, "modelName");
		String myOutputResultName = sc.convertObjectName(outputResultName, "outputResultName");
		
		java.sql.Connection dbconn = dmsConn.getDBConnection();
		 
		oracle.jdbc.driver.OracleCallableStatement osCallstmt = null;
		String applyFunction =  "{ call DM_JSTP.TESTSYNCHRONOUS( ?,?,?,?,?) }";
		try
		{
		  	// The physical data specification is sent serialized, as a RAW bind value.
		  	oracle.sql.RAW sPDS = MiningObject.getRaw(pds.serialize());
			pds.getName();
		  
		  	osCallstmt =  (oracle.jdbc.driver.OracleCallableStatement) dbconn.prepareCall(applyFunction);
		  	// The bind order must match the five placeholders of TESTSYNCHRONOUS: schema, object
		  	// name, serialized pds, model name, result name.
		  	int param_index = 1;
		  	osCallstmt.setString(param_index++, inputData.getSchema() );  
		  	osCallstmt.setString(param_index++, inputData.getObjectName());  
		  	osCallstmt.setRAW(param_index++, sPDS);
		  	osCallstmt.setString(param_index++,myModelName);  
		  	osCallstmt.setString(param_index++, myOutputResultName);  
		  	osCallstmt.execute();

			osCallstmt.close();
			// The commit runs only after execute returns normally. On SQLException the message is
			// printed and the same exception is rethrown.
			dbconn.commit();
		  	System.out.println("SupervisedModel test completed successfully.");
		}
		catch( SQLException e ) 
		{
		  String errorMessage = e.getMessage();
		  String temp = new StringBuffer().append("SupervisedModel test failed.").append("Exception:").append(errorMessage).toString();
		  System.out.println(temp);
		   
		  throw e;
		}
	}
	
	public static void computeLift(
		oracle.dmt.odm.Connection dmsConn,
		int numQuantiles,
		LocationAccessData inputData,
		oracle.dmt.odm.data.PhysicalDataSpecification pds,
		int targetValueIndex,
		String modelName,
		String outputTableName)
	throws InvalidArgumentException, SQLException, ODMException
	{
		// Uses the same first-null reporting as test, but the last case is reported as
		// liftResultName, the label also used when outputTableName is converted.
		if ( dmsConn == null || inputData == null || modelName == null ||
			 pds == null || outputTableName == null)
		{
			Object [] params = new Object[1];
			if (dmsConn == null) {
				params[0] = new String("dmsConn");
			}
			else if (inputData == null) {
				params[0] = new String("inputData");
			}
			else if (modelName == null) {
				params[0] = new String("modelName"); 
			}
			else if (pds == null) {	
				params[0] = new String("pds"); 
			}
			else {
				params[0] = new String("liftResultName");
			}

			InvalidArgumentException e = new InvalidArgumentException( Integer.parseInt("41001"), params  );
			MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".computeLift()",
														"41001", e, null);
			throw (e);
		}	
				
		oracle.dmt.odm.internal.ShareUtils.dm_enabled_check(dmsConn.getDBConnection());
		// check input parameter validity
		oracle.dmt.odm.internal.StringCheck sc = MiningObject.getStringCheck();
		String myModelName = sc.convertObjectName64(modelName, "modelName");
		String myOutputTableName = sc.convertObjectName(outputTableName,"liftResultName");
		
		// Both counts must be at least 1: a targetValueIndex below 1 throws 41701 and a
		// numQuantiles below 1 throws 41714. These checks run after name conversion, so an invalid
		// name is reported before a bad count.
		if( targetValueIndex < 1 ) 
			throw new InvalidArgumentException(Integer.parseInt( "41701") );
			
		if( numQuantiles < 1 ) 
		  throw new InvalidArgumentException(Integer.parseInt( "41714"));
		
		java.sql.Connection dbconn = dmsConn.getDBConnection();
		 
		oracle.jdbc.driver.OracleCallableStatement osCallstmt = null;
		// Uses the seven-placeholder LIFTSYNCHRONOUS call.
		String applyFunction = ODM_NAIVE_BAYES_COMPUTE_LIFT_QRY;
		try 
		{
		  oracle.sql.RAW sPDS = MiningObject.getRaw(pds.serialize());
		  MiningObject.getRaw(oracle.dmt.odm.model.MiningModel.getBytes(dmsConn.getLocale()));
		  osCallstmt =  (oracle.jdbc.driver.OracleCallableStatement) dbconn.prepareCall(applyFunction);
		  // The bind order must match the procedure: schema, object name, pds RAW, model name,
		  // quantile count, target index, output table name.
		  int param_index = 1;
		  osCallstmt.setString(param_index++, inputData.getSchema() );  
		  osCallstmt.setString(param_index++, inputData.getObjectName());  
		  osCallstmt.setRAW(param_index++, sPDS);
		  osCallstmt.setString(param_index++,myModelName);  
		  osCallstmt.setInt(param_index++, numQuantiles);
		  osCallstmt.setInt(param_index++, targetValueIndex );
		  osCallstmt.setString(param_index++,myOutputTableName); 
		  
		  osCallstmt.execute();		  
		  dbconn.commit();
		}
		catch( SQLException e ) 
		{
		  // On failure the transaction is rolled back before the exception is rethrown. The
		  // finally block closes the statement on both success and failure.
		  dbconn.rollback();
		  throw e;
		}
		finally 
		{
			if( osCallstmt != null ) 
				osCallstmt.close();
			osCallstmt = null;
		}

	}
	
	/**
	 * The parent's store runs first. Its returned id becomes the owner of the four extra property
	 * rows and is returned unchanged.
	 */
	protected java.lang.Integer storeInternal(java.sql.Connection dbConn, 
									          Timestamp nameID, 
											  Timestamp creationTS,
											  String localeCode)
		throws SQLException, InvalidArgumentException,
		MiningObjectException, ODMException
	{
		java.lang.Integer id = super.storeInternal(dbConn, nameID, creationTS, 
											localeCode );
    
		// The four arrays are parallel: index i of fields, types, comparison operators and values
		// describes one property. Adding a property means extending all four at the same position.
		// num, here 4, tells the callee how many entries to read.
		String[]  function_fields = 
		{
    			SUP_FIELD_NAME.NUMBER_OF_CONDITIONS,
    			SUP_FIELD_NAME.NUMBER_OF_PRIORS, 
    			SUP_FIELD_NAME.TARGET_VALUE_COUNT,
    			SUP_FIELD_NAME.TARGET_CAT_SET
		};
		
		int num = function_fields.length;
		String[]  function_types = 
		{
			DataType.intType.getEnum(),
			DataType.intType.getEnum(),
			DataType.intType.getEnum(),
			MiningObject.CATEGORY_SET_DATA_TYPE
		};

		String[]  function_compOpers = {null, null, null, null};
		// The three counts are boxed; m_categorySetID is stored as held, including when it is
		// null.
		Object[]  function_values = 
		{
    			new Integer(m_numberOfConditions),
    			new Integer(m_numberOfPriors),
    			new Integer(m_targetValueCount),
				m_categorySetID
		};
		Object[] paramList = { id, function_fields, function_types, function_compOpers, function_values, new Integer(num) };

		MiningObject.execFunction(dbConn, getModelProperty(), paramList);	
		return id;
	}

	public static SupervisedModel restorePastVersion(
		oracle.dmt.odm.Connection dmsConn,
		String modelName)
	throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
	{
		// Unwraps the JDBC connection and delegates to the overload below.
		return restorePastVersion(dmsConn.getDBConnection(), modelName);
	}

	public static SupervisedModel restorePastVersion(java.sql.Connection dbConn, String modelName)
		throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
	{
		if(modelName == null) {
			Object [] params = new Object[1];
			params[0] = new String("modelName");
			InvalidArgumentException e = new InvalidArgumentException( Integer.parseInt("41001"), params  );
			MiningObject.logODMException(dbConn, m_module_id, ".restore()",
														"41001", e, null);
			throw (e);
		}

		MiningObject.getStringCheck().checkChar64(modelName,"modelName");

		java.sql.Connection connection = dbConn;
		// Loads whatever object is stored under modelName in the mining model table. Only a
		// SupervisedModel is accepted, and it is passed through correctImportedModel before being
		// returned. Anything else, including null (for which instanceof is false), throws 41009
		// with the name and "SupervisedModel".
		LocatableObject locatable = LocatableObject.restoreInternal(connection, MiningModel.tableName, modelName);

		if(locatable instanceof SupervisedModel) 
		{
	  		SupervisedModel retVal = (SupervisedModel)locatable;
			MiningModel.correctImportedModel(connection, retVal, modelName);
	  		return retVal;
		}

		final Object[] constructorParams = { modelName, "SupervisedModel"};
		throw new oracle.dmt.odm.MiningObjectException( Integer.parseInt( "41009"),constructorParams);
	}

	public static SupervisedModel restore(
		oracle.dmt.odm.Connection dmsConn,
		String modelName)
	throws SQLException, InvalidArgumentException, ODMException
	{
		// A null connection throws 41001 without logging, because there is no database connection
		// to log to.
		if (null == dmsConn) {
			Object [] params = new Object[1];
			params[0] = new String("dmsConn");
			throw new InvalidArgumentException( Integer.parseInt("41001"), params  );
		}		
		return restore(dmsConn.getDBConnection(), modelName);
	}

	public static SupervisedModel restore(java.sql.Connection dbConn, String modelName)
	throws SQLException, InvalidArgumentException, ODMException
	{
		if( null == modelName ) {
			Object[] params = new Object[1];
			params[0] = new String("modelName");
			InvalidArgumentException e = new InvalidArgumentException( Integer.parseInt("41001"), params  );
			MiningObject.logODMException(dbConn, m_module_id, ".restore()",
														"41001", e, null);
			throw (e);
		}
		MiningObject.getStringCheck().checkChar64(modelName,"modelName");
	
		// Unlike restorePastVersion there is no instanceof check: a stored model of another type
		// makes the cast throw ClassCastException, while a null result is returned as null.
		SupervisedModel retVal = (SupervisedModel)MiningModel.restoreInternal(dbConn, modelName);

		return retVal;
	}	

	public oracle.dmt.odm.CategorySet getTargetCategorySet(oracle.dmt.odm.Connection dmsConn)
		throws SQLException, InvalidArgumentException, ODMException
	{
		oracle.dmt.odm.CategorySet cs = null;
		
		// The connection is checked before modelName, so a null dmsConn is reported even when
		// modelName is also null. Here modelName is the inherited instance field, not a parameter.
		Object[] paramError = null;
		if (dmsConn == null)
			paramError = (Object[])(new Object[]{new String("dmsConn")}); 
		else
			if (modelName == null)
				paramError = (Object[])(new Object[]{new String("modelName")});
		
		if (paramError != null)
			throw new InvalidArgumentException(Integer.parseInt("41001"), paramError);
		
		java.sql.Connection dbConn = dmsConn.getDBConnection();

		java.lang.Integer modelID = null;
		
		// A cached id skips the lookup entirely. The comparison with 0 unboxes the Integer only
		// when it is non-null, thanks to the short-circuit.
		if(m_categorySetID == null || m_categorySetID == 0)
		{
			// get model object id
			java.util.Hashtable modelInfo = MiningModel.getModelInfo(dbConn, modelName);
			// The model's object id is taken from the first column of select_mining_model; if it
			// is missing, 41004 is thrown naming "MiningModel".
			modelID = (java.lang.Integer)modelInfo.get(MiningModel.select_mining_model.columnNames[0]);
			if(modelID == null) throw new ODMException(
				Integer.parseInt("41004"), 
				new String[]{ "MiningModel" });
		
			// An empty or missing function name throws 41004, and a regression model throws 41117,
			// so only non-regression models reach the property query.
			String functionName = (String)modelInfo.get("FUNCTION");
			if(functionName == null || functionName.length() == 0) 
			{ 
				throw new ODMException( Integer.parseInt("41004"), 
						                new String[]{ "MiningFunction" } ); 
			} 
			else if( true == MiningFunction.getInstance(functionName).isEqual(MiningFunction.regression) ) 
			{
				throw new ODMException( Integer.parseInt("41117") );
			}
		
			// get categorySet id from model_property table
			java.util.Hashtable ht = MiningObject.selectFunction( dbConn,
					"MODEL_PROPERTY", select_cat_set.columnNames,
					select_cat_set.columnTypes, select_cat_set.filterNames,
					select_cat_set.distinct, select_cat_set.forUpdate,
					select_cat_set.orderBy, new Object[]{modelID, SUP_FIELD_NAME.TARGET_CAT_SET});
			
			// A null result table throws 41004 naming "CategorySetID". A row whose NUM_VALUE is
			// null returns null without caching anything, so the next call queries again.
			if(ht == null) throw new ODMException(
				Integer.parseInt("41004"), 
				new String[]{ "CategorySetID" });
				
			java.lang.Integer catSetID = (Integer)ht.get(select_cat_set.columnNames[0]);
			
			if(catSetID == null)
			{
				return null;
			}
			else
			{
				m_categorySetID = catSetID; 	
			}	
		} 

		// Restores from the cached id, whether it was set earlier or just found.
		cs = ODMCategorySet.restore(dbConn, m_categorySetID);
				
		return cs;
	}

	private static final java.lang.String DELIMITER = ".";

	
	/**
	 * Property names written by storeInternal. TARGET_CAT_SET is also the NAME filter value used
	 * when the category set id is read back.
	 */
	protected interface SUP_FIELD_NAME
	{	
		String NUMBER_OF_CONDITIONS = "NUMBER_OF_CONDITIONS";
		String NUMBER_OF_PRIORS = "NUMBER_OF_PRIORS";
    		
		String TARGET_VALUE_COUNT = "TARGET_VALUE_COUNT";
		String TARGET_CAT_SET = "TARGET_CAT_SET";
	}

	protected int m_targetValueCount;

	// constants and statics for LIFT_RESULT table
	private static final java.lang.String LIFT_RESULT_TABLE = "ODM_LIFT_RESULT";
	private static final java.lang.String LIFT_RESULT_ID = "ID";
	private static final java.lang.String LIFT_RESULT_NAME = "NAME";
	private static final java.lang.String LIFT_RESULT_START_TIME = "STARTING_TIMESTAMP";
	private static final java.lang.String LIFT_RESULT_COMPLETE_TIME = "COMPLETION_TIMESTAMP";
	private static final java.lang.String LIFT_RESULT_DATA_LOC = "DATA_LOCATION";
	private static final java.lang.String LIFT_RESULT_MODEL = "MODEL_NAME";

/**
 * Expands to INSERT INTO ODM_LIFT_RESULT (ID, NAME, STARTING_TIMESTAMP, COMPLETION_TIMESTAMP,
 * DATA_LOCATION, MODEL_NAME) VALUES with six placeholders in the same order.
 */
private
	static final String LIFT_RESULT_INSERT = 
	"INSERT INTO " + LIFT_RESULT_TABLE +
	" (" +
		LIFT_RESULT_ID + ", " +
		LIFT_RESULT_NAME + ", " +
		LIFT_RESULT_START_TIME + ", " +
		LIFT_RESULT_COMPLETE_TIME + ", " +
		LIFT_RESULT_DATA_LOC +  ", " +
		LIFT_RESULT_MODEL +
	") " +
	"VALUES (?, ?, ?, ?, ?, ?)";	
	
	// constants and statics for LIFT_RESULT_ENTRY table
	private static final java.lang.String LIFT_RESULT_ENTRY_TABLE = "ODM_LIFT_RESULT_ENTRY";
	private static final java.lang.String LIFT_ENTRY_PERCENTAGE_RECORDS = "PERCENTAGE_RECORDS_CUMULATIVE";
	private static final java.lang.String LIFT_ENTRY_LIFT= "LIFT";
	private static final java.lang.String LIFT_ENTRY_LIFT_CUMULATIVE = "LIFT_CUMULATIVE";
	private static final java.lang.String LIFT_ENTRY_TARGETS_CUMULATIVE = "TARGETS_CUMULATIVE";
	private static final java.lang.String LIFT_ENTRY_NONTARGETS_CUMULATIVE = "NON_TARGETS_CUMULATIVE";
	private static final java.lang.String LIFT_ENTRY_TARGET_DENSITY = "TARGET_DENSITY";
	private static final java.lang.String LIFT_ENTRY_TARGET_DENSITY_CUMULATIVE = "TARGET_DENSITY_CUMULATIVE";
	private static final java.lang.String LIFT_ENTRY_RESULT_ID = "LIFT_RESULT_ID";

	/**
	 * Eight placeholders in column order, with LIFT_RESULT_ID last, linking each entry row to its
	 * lift result row.
	 */
	private static final java.lang.String LIFT_RESULT_ENTRY_INSERT = 
	"INSERT INTO " + LIFT_RESULT_ENTRY_TABLE +
	" (" +
		LIFT_ENTRY_PERCENTAGE_RECORDS + ", " +
		LIFT_ENTRY_LIFT + ", " +
		LIFT_ENTRY_LIFT_CUMULATIVE + ", " +
		LIFT_ENTRY_TARGETS_CUMULATIVE + ", " +
		LIFT_ENTRY_NONTARGETS_CUMULATIVE + ", " +
		LIFT_ENTRY_TARGET_DENSITY+ ", " +
		LIFT_ENTRY_TARGET_DENSITY_CUMULATIVE + ", " +
		LIFT_ENTRY_RESULT_ID +
	") " +
	"VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

	private static final java.lang.String LIFT_RESULT_SEQUENCE =
		"SEQ_LIFT_RESULT_ID";

	/**
	 * Seven placeholders, bound in computeLift as schema, object name, pds, model name, quantiles,
	 * target index, output table.
	 */
	private static final java.lang.String ODM_NAIVE_BAYES_COMPUTE_LIFT_QRY =  "{ call DM_JSTP.LIFTSYNCHRONOUS( ?,?,?,?,?,?,?) }";

	protected java.lang.String m_conditionsTableName;
	protected java.lang.String m_priorsTableName;
	protected java.lang.String m_costMatrixTableName;
	protected int m_numberOfConditions;
	protected int m_numberOfPriors;

}
