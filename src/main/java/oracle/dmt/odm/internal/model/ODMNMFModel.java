/*
 * Represents an NMF feature extraction model that persists the schema and table of its mining data
 * beside the base model. It restores those names, the Euclidean error, the iteration count,
 * several model tables and a signature. store writes the base model and the two names as string
 * properties in one transaction, committing or rolling back as a unit. restoreClassSpecific reads
 * the property rows by model id, and fetches the attribute map, text mining map, encoded matrix
 * and binning tables with getModelTable. It then builds m_modelSignature from the active
 * attributes of the function settings, so those settings must already be set on the instance.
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
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.ModelSignature;
import oracle.dmt.odm.data.SignatureAttribute;
import oracle.dmt.odm.internal.ModelTableType;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.model.NMFModel;
import oracle.dmt.odm.settings.function.FeatureExtractionFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

public class ODMNMFModel extends NMFModel {  
    /**
     * Owner name handed to every getModelTable call in restoreClassSpecific; it is null unless
     * set.
     */
    protected String m_ownerName = null;
    private String MiningDataSchema; 
    /**
     * Saved under MINING_DATA_TABLE_NAME; setMiningDataTable rejects null.
     */
    private String MiningDataTable;

    public ODMNMFModel() {
            super();
    }

	public void setOwnerName(String ownerName) {
		this.m_ownerName = ownerName;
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
    
    public void setNumberOfIterations(int numIterations) {
    }
    
    public void setEucledianError(float eucledianError) {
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
     * Copies the name into a new string; null throws InvalidArgumentException.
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
	    // Autocommit is saved and turned off so that storeInternal and the property call share one
	    // transaction; the finally block puts it back.
	    boolean savedAutoCommit = connection.getAutoCommit();
	    connection.setAutoCommit(false);
        try {
        	//Pass the parameters to super
        	Integer moid = super.storeInternal(connection, created, updated, description);
	        	
	        // The arrays are parallel, with index 0 for the schema and index 1 for the table, and
	        // both are of string type.
	        String new_props [] = new String [] {"MINING_DATA_SCHEMA_NAME", "MINING_DATA_TABLE_NAME"};  
	        int new_props_number = new_props.length;  
	        String new_props_type [] = new String [] {DataType.stringType.getEnum(), DataType.stringType.getEnum()};
	        
	        String new_props_value [] = new String [] {MiningDataSchema, MiningDataTable}; 
            
          	// The property function receives id, names, types, values, return slots and a count of
          	// 2, in that order.
          	Object args [] = new Object[6];

          	Object new_props_return [] = new Object [] {null, null};

          	args [0] = moid;
          	args [1] = new_props;
    		args [2] = new_props_type;
          	args [3] = new_props_value;
            args [4] = new_props_return;
          	args [5] = (Integer) new_props_number;
			// The property rows are keyed by the moid returned from storeInternal.
			MiningObject.execFunction(connection, getModelProperty(), args);
        }
   	    catch (SQLException e) {
   	    	sql = e;
	    } 
        catch (Exception e) {
	    	if (e instanceof ODMException)
	    		odm = (ODMException)e;
	    	else
	    		odm = new ODMException(e.getLocalizedMessage());
	    } finally {
	    	// A failure rolls back both writes, and any rollback exception is ignored so that the
	    	// first error survives.
	    	if ((null != sql) || (null != odm)) {
	    		try {
	    			connection.rollback();
	    		} catch (Exception e) {
	    			// Intentionally ignored
	    		}
	    	}
	    	// An exception from commit leaves this block directly after autocommit is restored, so
	    	// the checks below do not run.
	    	try {
	    		if ((null == sql) && (null == odm))
	    			connection.commit();
	    	} finally {
	    		connection.setAutoCommit(savedAutoCommit);
	    	}
		    // sql and odm are never both set, so at most one exception is rethrown.
		    if (null != sql)
		    	throw sql;
		    if (null != odm)
		    	throw odm;
	    }
    }
    
    public static NMFModel restore(Connection connection, String modelName) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {
        // The cast throws ClassCastException if the stored model is not an NMFModel.
        return (NMFModel) MiningModel.restoreInternal(connection, modelName);
    }        

    protected void restoreClassSpecific(Connection connection, Integer moid) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {
    	Object res[] = null;
    	SQLException sql = null;
    	ODMException odm = null;
        select_settings prop = get_select_settings();
        try {
	        // res[0] is the result set of this model's property rows; res is closed in the finally
	        // block.
	        res = (Object[])collectionSelectFunctionFromUserSchema(connection, prop, new Integer [] { moid } );
	        java.sql.ResultSet result = (java.sql.ResultSet)res[0];
	        String value_columns [] = prop.getColumnNames();
	        prop.getColumnTypes();
	        while (result.next()) {
	        	String name = null;
	        	String str_value = null;
	        	// Reset for each row. It stays null only when NUM_VALUE is not among the selected
	        	// columns, because ResultSet.getDouble returns 0 for SQL NULL.
	        	Double num_value = null;
		        for (int i = 0; i < value_columns.length; i++) { 
		        	if (value_columns[i].equals("NAME"))
		        		name = (String)result.getString(value_columns[i]);
		        	else if (value_columns[i].equals("DATA_TYPE"))
		        		result.getString(value_columns[i]);
		        	else if (value_columns[i].equals("STR_VALUE"))
		        		str_value = (String)result.getString(value_columns[i]);
		        	else if (value_columns[i].equals("NUM_VALUE"))
		        		num_value = (Double)new Double(result.getDouble(value_columns[i]));
		        }
		        // Schema and table names come from STR_VALUE, while the error and iteration count
		        // come from NUM_VALUE; other names are skipped.
		        if (name.equals("MINING_DATA_SCHEMA_NAME"))
		        	this.MiningDataSchema = str_value;
		        else if (name.equals("MINING_DATA_TABLE_NAME"))
		        	this.MiningDataTable = str_value;
		        else if ((name.equals("EUCLIDIAN_VECTOR"))) {
		        	// A missing numeric value throws ODMException, and the ODMException catch
		        	// below rethrows it unchanged.
		        	if (null == num_value)
		        		throw new ODMException(java.lang.Integer.parseInt("41004"),
                                new String [] {"FeatureExtractionModel:Euclidian error"});
		        	// Narrowed to float; for example 0.125 is stored as 0.125f.
		        	this.m_error = num_value.floatValue();
		        } else if ((name.equals("NMF_NUMBER_ITERATIONS"))) {
		        	if (null == num_value)
		        		throw new ODMException(java.lang.Integer.parseInt("41004"),
                                new String [] {"FeatureExtractionModel:number iterations"});
		        	// intValue truncates, so a stored 25.9 would give 25 iterations.
		        	this.m_numIterations = num_value.intValue();
		        }
	        }
	        // get table models for NMF
	        // attribute transformed map table
	        m_TransformedMapTableName = getModelTable(connection, moid, m_ownerName, ModelTableType.attributeMapTable.getEnum());
	        m_TextMiningXformTableName = getModelTable(connection, moid, m_ownerName,ModelTableType.textMiningMapTable.getEnum());
	        m_EncodedFeaturesTable = getModelTable(connection, moid, m_ownerName,ModelTableType.nmfEncodedMatrix.getEnum());
	        // categorical map table
	        this.BinCategoricalTableName = getModelTable(connection, moid, m_ownerName, ModelTableType.binCategoricalTable.getEnum());
	        // numerical map table
	        this.BinNumericTableName = getModelTable(connection, moid, m_ownerName, ModelTableType.binNumericalTable.getEnum());
	        // need the model signature
	        FeatureExtractionFunctionSettings settings = (FeatureExtractionFunctionSettings)this.getMiningFunctionSettings();
	        MiningAttribute [] mining = settings.getActiveAttributes();
	        // One signature attribute is built for each active attribute, in the same order,
	        // copying its name, data type and attribute type.
	        SignatureAttribute [] sign = new SignatureAttribute[mining.length];
	        for (int i = 0; i < mining.length; i++ ) {
	        	sign[i] = new SignatureAttribute(mining[i].getName(), mining[i].getDataType(), mining[i].getAttributeType());
	        }
	        m_modelSignature = new ModelSignature(sign);
        }
        catch (SQLException sqle) {
	    	sql = sqle;
	    } catch (ODMException ode) {
	    	odm = ode;	    	
	    } 
        catch (Exception e) {
	    	odm = new ODMException(e.getLocalizedMessage());
	    } finally {
	    	try {
	            // res is null if the query itself failed; close errors are ignored so that they do
	            // not mask the exception found earlier.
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
    	// A new empty instance is passed as the model argument, with null for the two middle
    	// arguments.
    	return MiningModel.getMappedSettingsTableName(connection, modelId, null, null, new ODMNMFModel());
    }
}
