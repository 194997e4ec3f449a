/*
 * Holds an attribute importance model's settings, table names and importance entries, and writes
 * them to or reads them back from the database over JDBC. Setters fill the state before
 * store(conn, ...) runs. That method then writes, in one transaction, the base model row, the
 * mining data location and three model-table links under the owner name. restoreClassSpecific goes
 * the other way for a model id: it reads property rows, the three table names and the entries,
 * then builds the model signature from the distinct attribute names found in the importance table.
 * The owner name is read in both directions.
 */
package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.ModelSignature;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.SignatureAttribute;
import oracle.dmt.odm.internal.ModelTableType;
import oracle.dmt.odm.model.AttributeImportanceEntry;
import oracle.dmt.odm.model.AttributeImportanceModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.function.AttributeImportanceFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

public class ODMAttributeImportanceModel extends AttributeImportanceModel
{
    static final long serialVersionUID = -7218222788193000740L;

    /**
     * Owner schema handed to addModelTable and getModelTable; it stays null until setOwnerName is
     * called, and that null is passed along as is.
     */
    protected String m_ownerName = null;
    
    public void setOwnerName(String ownerName)
    {
        this.m_ownerName = ownerName;
    }
    
    public void setTableName(String tableName)
    {
        m_tableName = tableName;
    }
    
    public void setMiningFunctionSettings(MiningFunctionSettings settings)
    {
        this.settings = settings;
    }

    public void setMiningAlgorithm(MiningAlgorithm algortihm)
    {
        this.algortihm = algortihm;
    }

    public void setMiningFunction(MiningFunction function)
    {
        this.function = function;
    }

    /**
     * Appends to the entry vector and refuses a null entry with InvalidArgumentException, whose
     * argument names the parameter "entry". Duplicates are not checked, so adding the same entry
     * twice keeps it twice.
     */
    public void addEntry(AttributeImportanceEntry value) 
                                   throws InvalidArgumentException
    {
        if (value == null)
        {
            String[] args = {new String("entry")};

            throw new InvalidArgumentException(Integer.parseInt("41001"),
                                               args);
        }
        m_attributeImportanceEntry.addElement(value);
    }

    public void store(Connection conn, Timestamp c, Timestamp l, String des)
                 throws SQLException, 
                InvalidArgumentException, MiningObjectException, 
                ODMException
    {
        SQLException se = null;
        ODMException oe = null;
        Integer id = null;

        // The caller's auto-commit mode is saved so it can be put back on every exit path. Turning
        // it off makes the base row, the location data and all table links one transaction that
        // commits or rolls back as a whole.
        boolean auto_commit = conn.getAutoCommit();

        conn.setAutoCommit(false);

        try
        {
            // storeInternal writes the base model and returns its id, and every later insert is
            // keyed on that id, so it has to run first.
            id = super.storeInternal(conn, c, l, des);
            storeLocationdata(conn, id, MiningDataTable, MiningDataSchema);

            addModelTable(conn, id, m_ownerName, m_tableName, 
            		ModelTableType.attributeImportanceTable.getEnum());
            
            addModelTable(conn, id, m_ownerName, BinCategoricalTableName, 
            		ModelTableType.binCategoricalTable.getEnum());
            
            addModelTable(conn, id, m_ownerName, BinNumericTableName, 
            		ModelTableType.binNumericalTable.getEnum());
        }
        catch(SQLException e)
        {
            se = e;
        }
        catch(Exception e)
        {
            if(e instanceof ODMException)
            {
                oe = (ODMException)e;
            }
            else
            {
                oe = new ODMException(e.getLocalizedMessage());
            }
        }
        finally
        {
            if(null != se || null != oe)
            {
                // A failing rollback is ignored so that the original error, not the rollback's,
                // reaches the caller; when both kinds were recorded, the SQLException is the one
                // thrown.
                try
                {
                    conn.rollback();
                }
                catch(Exception ee)
                {
                }
                conn.setAutoCommit(auto_commit);
                if(null != se)
                {
                    throw se;
                }
                else
                {
                    throw oe;
                }
            }
            else
            {                
                // The pending work is committed first, and the caller's auto-commit mode is
                // restored afterwards.
                conn.commit();
                conn.setAutoCommit(auto_commit);
            }
        }

    }

    public void setBinNumericTableName(String name)
    {
        BinNumericTableName = name;
    }

    public void setBinCategoricalTableName(String name)
    {
        BinCategoricalTableName = name;
    }

    /**
     * The name is stored as a new String copy; null is refused with InvalidArgumentException.
     */
    public void setModelName(String objectName) throws InvalidArgumentException
    {
        if(null != objectName)
        {
            modelName = new String(objectName);
        }
        else
        {
            throw new InvalidArgumentException
                   (Integer.parseInt("41001"), 
                                    new String[]{"String text"});
        }
    }
    
    public void setMiningDataSchema(String s)
    {
        MiningDataSchema = s;
    }

    /**
     * Unlike setMiningDataSchema, which accepts null, this setter refuses null with
     * InvalidArgumentException and keeps a copy of the name.
     */
    public void setMiningDataTable(String s) throws InvalidArgumentException
    {
        if (null != s)
            MiningDataTable = new String(s);
        else
        {
            throw new InvalidArgumentException
                    (Integer.parseInt("41001"), 
                     new String[]{"String text"});
        }
    }

    /**
     * Failures reported as ODMException are traced and rethrown as a SQLException carrying their
     * message. The model name is passed as the description.
     */
    public void store(Connection conn)
                 throws SQLException, 
                InvalidArgumentException, MiningObjectException
    {
        try
        {
            this.store(conn, null, null, modelName);
        }
        catch (ODMException ee)
        {
            MiningObject.Trace(conn, ee.getLocalizedMessage());
            throw new SQLException(ee.getLocalizedMessage());
        }

    }

    /**
     * Casts whatever restoreInternal returns for the object name to AttributeImportanceModel; a
     * result of another type fails with ClassCastException.
     */
    public static AttributeImportanceModel restore
                (Connection conn, String object)
                 throws SQLException, 
                MiningObjectException, InvalidArgumentException, 
                ODMException
    {
        return 
          ((AttributeImportanceModel)restoreInternal(conn, object));
    }

    protected void restoreClassSpecific(Connection conn, Integer id)
                                 throws SQLException, 
                                MiningObjectException, 
                                InvalidArgumentException, 
                                ODMException
    {
        Object[] ret = null;
        PreparedStatement stmt = null;
        SQLException se = null;
        ODMException oe = null;
        
        try
        {
            // The select settings supply the column list used to read this model's property rows
            // for the single id placed in the array below.
            MiningModel.select_settings select = get_select_settings();

            Integer[] ids = new Integer[1];

            ids[0] = id;
    
            ret = MiningObject.collectionSelectFunctionFromUserSchema(conn, select, ids);
            ResultSet rs = (ResultSet)ret[0];
    
            String[] columnNames = select.getColumnNames();
            select.getColumnTypes();
    
            while(rs.next())
            {
                int n;
    
                String property = null;
                Double valueNum = null;
                String valueString = null;
    
                // Columns are matched by exact name, so any column other than NAME, DATA_TYPE,
                // STR_VALUE and NUM_VALUE is ignored; the continue for a null DATA_TYPE only moves
                // on to the next column.
                for (n = 0; n < columnNames.length; n++)
                {
                    if(columnNames[n].equals("NAME"))
                    {
                        property = rs.getString(columnNames[n]);
                    }
                    else if(columnNames[n].equals("DATA_TYPE"))
                    {
                        String dt = rs.getString(columnNames[n]);
    
                        if(null == dt)
                        {
                            continue;
                        }
                    }
                    else if(columnNames[n].equals("STR_VALUE"))
                    {
                        valueString = rs.getString(columnNames[n]);
                    }
                    else if(columnNames[n].equals("NUM_VALUE"))
                    {
                        valueNum = new Double(rs.getDouble(columnNames[n]));
                    }
                }
    
                // Only the two location properties are used here. A null string value leaves the
                // field as it was, so a value set before restoring survives.
                if(property.equals("MINING_DATA_TABLE_NAME"))
                {
                    if(null != valueString)
                    {
                        MiningDataTable = valueString;
                    }                    
               		
                }
                else if(property.equals("MINING_DATA_SCHEMA_NAME"))
                {
                    if(null != valueString)
                        MiningDataSchema = valueString;   
                }
            }

            m_tableName = getModelTable(conn, id, m_ownerName, 
            		ModelTableType.attributeImportanceTable.getEnum());
            
            
            BinCategoricalTableName = getModelTable(conn, id, m_ownerName, 
            		ModelTableType.binCategoricalTable.getEnum());
            
            BinNumericTableName = getModelTable(conn, id, m_ownerName, 
            		ModelTableType.binNumericalTable.getEnum());
            
            // Entries are appended to any already held, through addEntry, so a null element in the
            // returned array raises InvalidArgumentException; a null array adds nothing.
            AttributeImportanceEntry[] entries = 
            		getEntries(conn, modelName, null, null);
            
            if(entries != null)
                for (int n = 0; n < entries.length; n++)
                    this.addEntry(entries[n]);            
                        
            // The distinct attribute names in the importance table decide which predictors go into
            // the signature.
            String sql = new StringBuffer("SELECT DISTINCT attribute_name FROM ").append(getAttributeImportanceTableName()).toString();
	    	    
	    	    stmt = conn.prepareStatement(sql);
	    	    ResultSet rs1 = stmt.executeQuery();
	    	    Vector v = new Vector();
	    	    
	    	    while(rs1.next()) {
	    	    	v.addElement(rs1.getString(1));
	    	    }
	    	    
	    	    // If the settings are not AttributeImportanceFunctionSettings, the cast throws
	    	    // ClassCastException, which the generic catch below turns into an ODMException.
	    	    MiningAttribute[] atts = ((AttributeImportanceFunctionSettings) this.getMiningFunctionSettings()).getPredictorAttributes();
	    	    
	    	    // signature holds only predictors that appear in the importance table
	    	    SignatureAttribute[] signature_atts = new SignatureAttribute[v.size()];
	    	    
	    	    // Names are matched case-insensitively against the predictors, and the first match
	    	    // wins. The signature keeps the predictor's own spelling, data type and attribute
	    	    // type: a table name AGE matched to a predictor named Age gives a signature
	    	    // attribute named Age. Signature order follows the order in which the query
	    	    // returned the names.
	    	    for (int i = 0; i < v.size(); i++) {
	    	    	String att = (String) v.elementAt(i);
	    	    	for(int j = 0; j < atts.length; j++) {
	    	    		if (att.equalsIgnoreCase(atts[j].getName())) {
	    	    			signature_atts[i] = new SignatureAttribute(atts[j].getName(), atts[j].getDataType(), atts[j].getAttributeType());
	    	    			break;
	    	    		}
	    	    	}
	    	    }
	    	    
	    	    m_modelSignature = new ModelSignature(signature_atts);
        }
        catch(SQLException e)
        {
            se = e;
        }
        catch(ODMException ee)
        {
            oe = ee;
        }
        catch(Exception eee)
        {
            oe = new ODMException(eee.getLocalizedMessage());
        }
        finally
        {
            // Both cleanups run whatever happened and swallow their own failures, so the recorded
            // error is still the one thrown, SQLException before ODMException.
            try
            {
                if(null != ret)
                    closeCollectionSelectFunction(ret);
            }
            catch(Exception e)
            {
                
            }
            try
            {
                if(null != stmt)
                    stmt.close();
            }
            catch(Exception e)
            {
            }
            if(null != se)
                throw se;
            else if(null != oe)
                throw oe;
        }   
    }

    public void setPDS(PhysicalDataSpecification p)
    {
        setPDSInternal(p);
    }    

    // private member variables 
    private String MiningDataSchema;
    /**
     * Location of the mining data: store writes both through storeLocationdata, and
     * restoreClassSpecific reads them back from the MINING_DATA_TABLE_NAME and
     * MINING_DATA_SCHEMA_NAME properties.
     */
    private String MiningDataTable;


    /**
     * Describes a select over a_i_model for attribute name, importance value and rank, filtered by
     * ARRAY_ID; the distinct, for-update and order-by parts are all empty strings.
     */
    class select_model_property_array implements MiningObject.SelectDescription
    {
        public String[] columnNames = {
            "attribute_name",
            "attribute_importance_value",
            "attribute_rank"
    };
        public String[] columnTypes = {
            "VARCHAR2",
            "NUMBER",
            "NUMBER"
    };
        public String[] FilterNames = {
            "ARRAY_ID"
    };
        public String[] getColumnNames(){return columnNames;}
        public String[] getColumnTypes(){return columnTypes;}
        public String getTableName(){return "a_i_model";}
        public String[] getFilterNames(){return FilterNames;}
        public String getDistinct(){return "";}
        public String getForUpdate(){return "";}
        public String getOrderBy(){return "";}
    }
    select_model_property_array selectAiEntry 
                       = new select_model_property_array();
}
