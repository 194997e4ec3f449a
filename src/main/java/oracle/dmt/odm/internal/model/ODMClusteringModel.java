/*
 * Holds a clustering model's counts, tree values, table names and data location, and persists or
 * reloads them over JDBC. Setters fill the state first. store(conn, ...) then writes the base
 * model row, the mining data location and six model-table links under the owner name in one
 * transaction, rolling all of it back on failure. restoreClassSpecific reverses this for a model
 * id: it reads the property rows into the numeric fields and data location, fetches the six table
 * names, and builds the model signature from the active attributes of the function settings. The
 * owner name is read in both directions.
 */
package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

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
import oracle.dmt.odm.model.ClusteringModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

public class ODMClusteringModel extends ClusteringModel
{
	static final long serialVersionUID = -91683213879528450L;

    /**
     * Owner schema handed to addModelTable and getModelTable; it stays null until setOwnerName
     * runs, and that null is passed along.
     */
    protected String m_ownerName = null;
    
    public void setOwnerName(String ownerName)
    {
        this.m_ownerName = ownerName;
    }
    public void store(Connection conn, Timestamp c, Timestamp l, String des)
         throws SQLException, 
                InvalidArgumentException, MiningObjectException, 
                ODMException
    {
        SQLException se = null;
        ODMException oe = null;
        Integer id = null;

        // The caller's auto-commit mode is saved so it can be restored on every exit. Switching it
        // off ties the base row, the location data and all six links into one transaction.
        boolean auto_commit = conn.getAutoCommit();
        
        conn.setAutoCommit(false);
        
        try
        {
            // storeInternal writes the base model and returns the id that every later insert is
            // keyed on, so it must come first.
            id = super.storeInternal(conn, c, l, des);
            
            storeLocationdata(conn, id, MiningDataTable, MiningDataSchema);

            // Six links are written, one per table type, all under the same id and owner; a
            // failure in any of them rolls back the base row as well.
            addModelTable(conn, id, m_ownerName, m_priorTableName, 
            		ModelTableType.priorsTable.getEnum());
            
            addModelTable(conn, id, m_ownerName, m_condProbTableName, 
            		ModelTableType.condProbTable.getEnum());
            
            addModelTable(conn, id, m_ownerName, m_rulesTableName, 
            		ModelTableType.ruleTable.getEnum());
            
            addModelTable(conn, id, m_ownerName, m_clusterTableName, 
            		ModelTableType.clusterTable.getEnum());
            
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
                // A failing rollback is ignored so that the original error reaches the caller,
                // with a SQLException taking precedence over an ODMException.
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

    /**
     * Plain setters with no range check; restoreClassSpecific sets these counts and the root from
     * the matching stored properties.
     */
    public void setInputDataRecordCount(int inputDataRecordCount)
    {
        m_inputDataRecordCount = inputDataRecordCount;
    }

    public void setNumberOfLevels(int numberOfLevels)
    {
        m_numberOfLevels = numberOfLevels;
    }

    public void setNumberOfLeaves(int numberOfLeaves)
    {
        m_numberOfLeaves = numberOfLeaves;
    }

    public void setNumberOfClusters(int numberOfClusters)
    {
        m_numberOfClusters = numberOfClusters;
    }

    public void setMiningAlgorithm(MiningAlgorithm algortihm)
    {
        this.algortihm = algortihm;
    }

    public void setMiningFunction(MiningFunction function)
    {
        this.function = function;
    }

    public void setMiningFunctionSettings(MiningFunctionSettings settings)
    {
        this.settings = settings;
    }

    public void setPriorTableName(String priorTableName)
    {
        m_priorTableName = priorTableName;
    }

    public void setCondProbTableName(String condProbTableName)
    {
        m_condProbTableName = condProbTableName;
    }

    public void setRulesTableName(String rulesTableName)
    {
        m_rulesTableName = rulesTableName;
    }

    public void setClusterTableName(String clusterTableName)
    {
        m_clusterTableName = clusterTableName;
    }

    public void setRoot(int root)
    {
        m_root = root;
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
     * Stores a new String copy of the name and refuses null with InvalidArgumentException.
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

    /**
     * Casts the result of restoreInternal for the object name to ClusteringModel; a result of
     * another type fails with ClassCastException.
     */
    public static ClusteringModel restore
          (Connection conn, String object)
         throws SQLException, 
                MiningObjectException, InvalidArgumentException, 
                ODMException
    {
        return 
                ((ClusteringModel)restoreInternal(conn, object));
    }

    protected void restoreClassSpecific(Connection conn, Integer id)
             throws SQLException, 
                    MiningObjectException, InvalidArgumentException, 
                    ODMException
    {
        SQLException se = null;
        ODMException oe = null;
        Object[] ret = null;

        // This is obtained before the try, so an exception here leaves the method at once; nothing
        // has been opened yet, so nothing needs closing.
        MiningModel.select_settings select = get_select_settings();

        try
        {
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
    
                // Columns are matched by exact name; any column outside NAME, DATA_TYPE, STR_VALUE
                // and NUM_VALUE is ignored.
                for (n = 0; n < columnNames.length; n++)
                {
                    if(columnNames[n].equals("NAME"))
                    {
                        property = rs.getString(columnNames[n]);
                    }
                    else if(columnNames[n].equals("DATA_TYPE"))
                    {
                        rs.getString(columnNames[n]);
                    }
                    else if(columnNames[n].equals("STR_VALUE"))
                    {
                        valueString = rs.getString(columnNames[n]);
                    }
                    else if(columnNames[n].equals("NUM_VALUE"))
                    {
                        // getDouble returns 0 for a SQL NULL and the result is always wrapped, so
                        // whenever NUM_VALUE is among the columns valueNum is non-null, and a
                        // stored NULL restores as 0.
                        valueNum = new Double(rs.getDouble(columnNames[n]));
                    }
                }
    
                // Each numeric property must carry a value; a null valueNum raises an ODMException
                // whose argument names the class and property, for example ClusteringModel:ROOT.
                // intValue truncates, so 4.7 becomes 4, and values beyond the int range clamp to
                // Integer.MAX_VALUE or Integer.MIN_VALUE.
                if(property.equals("NUMBER_OF_CLUSTERS"))
                {
                    if(null == valueNum)
                    {
                        throw new ODMException
                          (Integer.parseInt("41004"), 
                           new String[]{"ClusteringModel"
                                       + ":" + "NUMBER_OF_CLUSTERS"});
                    }
                    m_numberOfClusters = valueNum.intValue();
                }
                else if(property.equals("NUMBER_OF_LEAVES"))
                {
                    if(null == valueNum)
                    {
                        throw new ODMException
                          (Integer.parseInt("41004"), 
                           new String[]{"ClusteringModel"
                                       + ":" + "NUMBER_OF_LEAVES"});
                    }
                    m_numberOfLeaves = valueNum.intValue();
                }
                else if(property.equals("ROOT"))
                {
                    if(null == valueNum)
                    {
                        throw new ODMException
                          (Integer.parseInt("41004"), 
                           new String[]{"ClusteringModel"
                                       + ":" + "ROOT"});
                    }
                    m_root = valueNum.intValue();
                }
                else if(property.equals("NUMBER_OF_LEVELS"))
                {
                    if(null == valueNum)
                    {
                        throw new ODMException
                          (Integer.parseInt("41004"), 
                           new String[]{"ClusteringModel"
                                       + ":" + "NUMBER_OF_LEVELS"});
                    }
                    m_numberOfLevels = valueNum.intValue();
                }
                else if(property.equals("INPUT_DATA_RECORD_COUNT"))
                {
                    if(null == valueNum)
                    {
                        throw new ODMException
                          (Integer.parseInt("41004"), 
                           new String[]{"ClusteringModel"
                                       + ":" + "INPUT_DATA_RECORD_COUNT"});
                    }
                    m_inputDataRecordCount = valueNum.intValue();
                }
                else if(property.equals("MINING_DATA_SCHEMA_NAME"))
                {
                    // The location fields take the string value as it is, null included, so a
                    // restored null replaces any earlier value; property names not listed here are
                    // skipped.
                    MiningDataSchema = valueString;
                }
                else if(property.equals("MINING_DATA_TABLE_NAME"))
                {
                    MiningDataTable = valueString;
                }
            }

            // Each table name is looked up by model id, owner and table type, matching the six
            // links that store writes.
            m_priorTableName = getModelTable(conn, id, m_ownerName, 
            		ModelTableType.priorsTable.getEnum());
            
            m_condProbTableName = getModelTable(conn, id, m_ownerName, 
            		ModelTableType.condProbTable.getEnum());
            
            m_rulesTableName = getModelTable(conn, id, m_ownerName, 
            		ModelTableType.ruleTable.getEnum());
            
            m_clusterTableName = getModelTable(conn, id, m_ownerName, 
            		ModelTableType.clusterTable.getEnum());
            
            BinCategoricalTableName = getModelTable(conn, id, m_ownerName, 
            		ModelTableType.binCategoricalTable.getEnum());
            
            BinNumericTableName = getModelTable(conn, id, m_ownerName, 
            		ModelTableType.binNumericalTable.getEnum());
            
            // Every active attribute becomes one signature attribute, in settings order, with its
            // name, data type and attribute type. A ClassCastException from the settings cast is
            // turned into an ODMException by the generic catch.
            MiningAttribute[] atts = ((ClusteringFunctionSettings) this.getMiningFunctionSettings()).getActiveAttributes();
    	    
    	    SignatureAttribute[] signature_atts = new SignatureAttribute[atts.length]; 
    	    
        	for (int i = 0; i < atts.length; i++) {
        		signature_atts[i] = new SignatureAttribute(atts[i].getName(), atts[i].getDataType(), atts[i].getAttributeType());
        	}
        	
            m_modelSignature = new ModelSignature(signature_atts);
        }
        catch(SQLException se1)
        {
            se = se1;
        }
        catch(ODMException oe1)
        {
            oe = oe1;
        }
        catch(Exception e)
        {
            oe = new ODMException(e.getLocalizedMessage());
        }
        finally
        {
            // The result set is closed whatever happened, and a failure while closing is
            // swallowed. The recorded error is then thrown, SQLException before ODMException.
            try
            {
                if(null != ret)
                    closeCollectionSelectFunction(ret);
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

    public void setPDS(PhysicalDataSpecification pds)
    {
        setPDSInternal(pds);
    }

    public void setMiningDataSchema(String miningDataSchema)
    {
        this.MiningDataSchema = miningDataSchema;
    }

    /**
     * Unlike setMiningDataSchema, which accepts null, this setter refuses null with
     * InvalidArgumentException and keeps a copy of the name.
     */
    public void setMiningDataTable(String miningDataTable)
                            throws InvalidArgumentException
    {
        if (null != miningDataTable)
            this.MiningDataTable = new String(miningDataTable);
        else
        {
            throw new InvalidArgumentException
                    (Integer.parseInt("41001"), 
                     new String[]{"String text"});
        }
    }

    // private member variables 
    private String MiningDataSchema;
    /**
     * Location of the mining data: store passes both to storeLocationdata, and
     * restoreClassSpecific refills them from the MINING_DATA_SCHEMA_NAME and
     * MINING_DATA_TABLE_NAME properties.
     */
    private String MiningDataTable;

}
