/*
 * Represents a feature extraction model that persists, along with what the base class stores, the
 * schema and table names of its mining data. The setters fill these and several inherited fields
 * before store is called. store writes the base model with storeInternal and then the two names as
 * string properties, all in one transaction that commits on success and rolls back on any failure.
 * restoreClassSpecific reads the properties back by model id and looks up the two binning table
 * names through getModelTable.
 */
package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.ModelTableType;
import oracle.dmt.odm.model.FeatureExtractionModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

public class ODMFeatureExtractionModel extends FeatureExtractionModel {  
    /**
     * Owner passed to getModelTable during restore; it stays null unless setOwnerName is called
     * first.
     */
    protected String m_ownerName = null;
    /**
     * Saved under the property name MINING_DATA_SCHEMA_NAME; its setter accepts null, unlike
     * setMiningDataTable.
     */
    private String MiningDataSchema; 
    private String MiningDataTable;

    public ODMFeatureExtractionModel() {
            super();
    }

	public void setOwnerName(String ownerName) {
		m_ownerName = ownerName;
	}
	
    public void setMiningDataSchema(String MiningDataSchema) {
        this.MiningDataSchema = MiningDataSchema;
    }
    
    public void setMiningFunctionSettings(MiningFunctionSettings settings) {
    	this.settings = settings;
    }
    
    public void setMiningAlgorithm(MiningAlgorithm algortihm) {
    	this.algortihm = algortihm;
    }
    
    public void setMiningFunction(MiningFunction function) {
    	this.function = function;
    }
    
    public void setBinNumericTableName(String BinNumericTableName) {
    	this.BinNumericTableName = BinNumericTableName;
    }
    
    public void setBinCategoricalTableName(String BinCategoricalTableName) {
    	this.BinCategoricalTableName = BinCategoricalTableName;
    }
	
    /**
     * The name is copied into a new string, and null is rejected with InvalidArgumentException
     * rather than clearing the name.
     */
    public void setModelName(String Text) throws InvalidArgumentException {
        if (Text != null)
            modelName = new String(Text);
        else
            throw new InvalidArgumentException(java.lang.Integer.parseInt("41001"),
                    new String [] {"String text"}); 
    }
    
    public void setMiningDataTable(String Table) throws InvalidArgumentException {
        if (Table != null)
        	MiningDataTable = new String(Table);
        else
            throw new InvalidArgumentException(java.lang.Integer.parseInt("41001"),
                    new String [] {"String text"}); 
    }

    public void store(Connection connection, java.sql.Timestamp created, java.sql.Timestamp updated, String description) throws SQLException, InvalidArgumentException, MiningObjectException, ODMException {
		ODMException odm = null;
		SQLException sql = null;
	    // Autocommit is switched off so that the base row and the two property rows commit or roll
	    // back together; the caller's setting is put back in the finally block.
	    boolean savedAutoCommit = connection.getAutoCommit();
	    connection.setAutoCommit(false);
        try {
        	//Pass the parameters to super
        	Integer moid = super.storeInternal(connection, created, updated, description);
	        	
	        // The names, types and values arrays are parallel: index 0 is the schema name and
	        // index 1 is the table name, and both are typed as strings.
	        String new_props [] = new String [] {"MINING_DATA_SCHEMA_NAME", "MINING_DATA_TABLE_NAME"};  
	        int new_props_number = new_props.length;  
	        String new_props_type [] = new String [] {DataType.stringType.getEnum(), DataType.stringType.getEnum()};
	        
	        String new_props_value [] = new String [] {MiningDataSchema, MiningDataTable}; 
            
          	// Argument order for the property function is id, names, types, values, return slots,
          	// count; with two properties the count is 2.
          	Object args [] = new Object[6];

          	// One empty return slot for each property passed.
          	Object new_props_return [] = new Object [] {null, null};

          	args [0] = moid;
          	args [1] = new_props;
    		args [2] = new_props_type;
          	args [3] = new_props_value;
            args [4] = new_props_return;
          	args [5] = (Integer) new_props_number;
			MiningObject.execFunction(connection, getModelProperty(), args);
        }
   	    catch (SQLException e) {
   	    	sql = e;
	    } 
        catch (Exception e) {
	    	// Other exceptions become an ODMException that keeps only the localized message.
	    	if (e instanceof ODMException)
	    		odm = (ODMException)e;
	    	else
	    		odm = new ODMException(e.getLocalizedMessage());
	    } finally {
	    	// On any failure the transaction is rolled back; a rollback error is ignored so that
	    	// the first error is the one thrown.
	    	if ((null != sql) || (null != odm)) {
	    		try {
	    			connection.rollback();
	    		} catch (Exception e) {
	    			// Intentionally ignored
	    		}
	    	} else {
	    		try {
	    			// A commit failure is recorded as the SQLException to throw once autocommit
	    			// has been restored.
	    			connection.commit();
	    		} catch (SQLException e) {
	    			sql = e;
	    		}
	    	}
	    	connection.setAutoCommit(savedAutoCommit);
		    // At most one of sql and odm is set, because commit only runs when both are null, so
		    // this order never hides a second error.
		    if (null != sql)
		    	throw sql;
		    if (null != odm)
		    	throw odm;
	    }
    }
    
    public static FeatureExtractionModel restore(Connection connection, String modelName) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {
        // A stored model that is not a FeatureExtractionModel makes this cast throw
        // ClassCastException.
        return (FeatureExtractionModel) MiningModel.restoreInternal(connection, modelName);
    }        

    protected void restoreClassSpecific(Connection connection, Integer moid) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {
    	Object res[] = null;
    	SQLException sql = null;
    	ODMException odm = null;
        select_settings prop = get_select_settings();
        try {
	        // res[0] holds the result set of property rows for this model id; res is kept so that
	        // the finally block can close it.
	        res = (Object[])collectionSelectFunctionFromUserSchema(connection, prop, new Integer [] { moid } );
	        java.sql.ResultSet curr = (java.sql.ResultSet)res[0];
	        String value_columns [] = prop.getColumnNames();
	        prop.getColumnTypes();
	        // Each row holds one property, and the columns are looked up by the names in the
	        // select settings; only NAME and STR_VALUE are kept.
	        while (curr.next()) {
	        	String name = null;
	        	String str_value = null;
		        for (int i = 0; i < value_columns.length; i++)
		        {
		        	if (value_columns[i].equals("NAME"))
		        		name = (String)curr.getString(value_columns[i]);
		        	else if (value_columns[i].equals("DATA_TYPE"))
		        		curr.getString(value_columns[i]);
		        	else if (value_columns[i].equals("STR_VALUE"))
		        		str_value = (String)curr.getString(value_columns[i]);
		        	else if (value_columns[i].equals("NUM_VALUE"))
		        		curr.getDouble(value_columns[i]);
		        }
		        // Rows with any other property name are skipped.
		        if (name.equals("MINING_DATA_SCHEMA_NAME"))
		        	MiningDataSchema = str_value;
		        else if (name.equals("MINING_DATA_TABLE_NAME"))
		        	MiningDataTable = str_value;
	        }
	        // get model tables
	        // categorical map table
	        BinCategoricalTableName = getModelTable(connection, moid, m_ownerName, ModelTableType.binCategoricalTable.getEnum());
	        // numerical map table
	        BinNumericTableName = getModelTable(connection, moid, m_ownerName, ModelTableType.binNumericalTable.getEnum());
	        
        }
        catch (SQLException e) {
	    	sql = e;
	    } 
        catch (Exception e) {
	    	odm = new ODMException(e.getLocalizedMessage());
	    } finally {
	    	try {
	            // Errors from closing are ignored so that they cannot replace the exception found
	            // in the query.
	            if (null != res)
		        	closeCollectionSelectFunction(res);
	    	}
	    	catch (Exception e) {
	    		// Intentionally ignored
	    	}
		    if (null != sql)
		    	throw sql;
		    if (null != odm)
		    	throw odm;
	    }
    }
    
    public static String getMappedSettingsTableName(Connection connection, int modelId) throws java.sql.SQLException {
    	// A fresh instance is passed as the model argument, with null for the two middle
    	// arguments.
    	return MiningModel.getMappedSettingsTableName(connection, modelId, null, null, new ODMFeatureExtractionModel());
    }
}
