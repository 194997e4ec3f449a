/*
 * Extends the association rules model with setters for its statistics and table names, and with
 * methods that persist and reload them. store calls the superclass storeInternal for a model id,
 * then records the mining data location and registers the item-bin, item-set, rule and binning
 * tables under that id and the owner name, all in one transaction. restoreClassSpecific reads
 * name/value rows for the transaction and item statistics and the mining data location, and looks
 * up the table names by type. It then fills m_items from the item bin table, so the owner name
 * must be set before restoring.
 */
package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.ModelTableType;
import oracle.dmt.odm.model.AssociationRulesModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.rule.ItemValue;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

public class ODMAssociationRulesModel extends AssociationRulesModel
{
  static final long serialVersionUID = -3740476147469883517L;
  
  private static String m_module_id =
  "oracle.dmt.odm.model.AssociationRulesModel";
  
    /**
     * Registered as the item-bin model table; on restore, its ATTRIBUTE_NAME and DISPLAY_NAME
     * columns supply the list of items.
     */
    protected String        m_ItemBinTableName;

    public void setItemBinTableName(String itemBinTableName)
    {
        m_ItemBinTableName = itemBinTableName;
    }

    public String getItemBinTableName()
    {
        return m_ItemBinTableName;
    }
     

    
    protected String m_ItemSetItemTableName;
    
    public void setItemSetItemTableName(String itemSetItemTableName)
    {
        m_ItemSetItemTableName = itemSetItemTableName;
    }
    public String getItemSetItemTableName()
    {
        return m_ItemSetItemTableName;
    }

    protected String m_ItemSetTableName;
    
    public void setItemSetTableName(String itemSetTableName)
    {
        m_ItemSetTableName = itemSetTableName;
    }
    public String getItemSetTableName()
    {
        return m_ItemSetTableName;
    }
    
    /**
     * Owner schema used by every addModelTable and getModelTable call; it stays null unless
     * setOwnerName is called first.
     */
    protected String           m_ownerName    = null;
    
    /**
     * Location data passed to storeLocationdata in store; unlike the Bayes network model,
     * restoreClassSpecific here reloads both fields from the parameter rows.
     */
    private        String       MiningDataSchema;          
    private        String       MiningDataTable;    
    
   //
   // Addendum to the inherited abstact properties for _store_ methods
   //
   public void setOwnerName(String o_s)
   { m_ownerName = o_s; }
    
  public void setNumberOfTransactions(int _numTrans)
  { m_numberOfTransactions = _numTrans; }
  
  public void setMaxNumberOfItemsPerTransaction(int _maxItems)
  { m_maxNumberOfItemsPerTransaction = _maxItems ; }
  
  public void setAverageNumberOfItemsPerTransaction(float _avgNumItems)
  { m_avgNumberOfItemsPerTransaction = _avgNumItems; }
  
  public void setNumberOfItems(int _i)
  { m_numberOfItems = _i; }
  
  public void setNumberOfRules(int _i)
  { m_numberOfRules = _i; }
  
  public void setRuleTableName(String _rtn)
  { m_ruleTableName = _rtn; }
  
  public void setAntecedentTableName(String _atn)
  { m_antecedentTableName = _atn; }
    
  public void setMiningFunctionSettings(MiningFunctionSettings settings)
  { this.settings = settings; }
  
  public void setMiningAlgorithm(MiningAlgorithm algortihm)
  { this.algortihm = algortihm; }
  
  public void setMiningFunction(MiningFunction function)
  { this.function = function; }
  
  public void setBinNumericTableName(String _name)
  { BinNumericTableName = _name; }
  
  public void setBinCategoricalTableName(String _name)
  { BinCategoricalTableName = _name; }
  
  /**
   * A null name is rejected with InvalidArgumentException code 41001, leaving the model name
   * unchanged.
   */
  public void setModelName(String _name) throws InvalidArgumentException
  {
    if (_name!=null)
      modelName = new String(_name);
    else
      throw new InvalidArgumentException(
          Integer.parseInt("41001"),
          new String[]{"String text"});
 }
 
   public void setMiningDataSchema(String _smdn){
   	   MiningDataSchema =_smdn;
   	  
   }
   
   /**
    * A null table name throws InvalidArgumentException code 41001; a non-null one is copied into a
    * new String.
    */
   public void setMiningDataTable(String _mdtn) throws InvalidArgumentException
   {
   	  if (_mdtn!=null) {
         MiningDataTable = new String(_mdtn);
   	  }
   	  else {
   	     throw new InvalidArgumentException(
   	        Integer.parseInt("41001"),
   	     	new String[]{"String text"});
   	  }
   	  return;
   }
   
  public void store(Connection connection)
    throws
    SQLException,
    InvalidArgumentException,
    MiningObjectException
    {
      try {
        // Stores with no build start or end timestamps and with the model name as the description.
        store( connection, null, null, this.modelName );
      }
      
      catch (ODMException odme) {
        // An ODMException is traced and rethrown as a SQLException carrying its message.
        MiningObject.Trace(connection, odme.getLocalizedMessage());
        throw new SQLException(odme.getLocalizedMessage());
      }
    }
  
  public void store(
      Connection connection,
      Timestamp build_start,
      Timestamp build_end,
      String description )
  throws
  SQLException,
  InvalidArgumentException,
  MiningObjectException,
  ODMException
  {
    Integer  model_id=null;
    ODMException odme=null;
    SQLException sqlex=null;
    
    
    // The caller's auto-commit mode is saved and turned off so that all writes below commit or
    // roll back together.
    boolean autocommit = connection.getAutoCommit();
    connection.setAutoCommit(false);

    try {
    	
    // The returned id keys the location data and each table registration that follows.
    model_id = super.storeInternal(connection, build_start, build_end, description);
    
    storeLocationdata(connection,model_id,this.MiningDataTable,this.MiningDataSchema);
    
    // Six tables are registered, each with its own table-type code, so that restoreClassSpecific
    // can look each one up by type.
    addModelTable( connection, model_id, m_ownerName, m_ItemBinTableName, ModelTableType.itemBinTable.getEnum());
    addModelTable( connection, model_id, m_ownerName, m_ItemSetItemTableName, ModelTableType.itemSetItemTable.getEnum());
    addModelTable( connection, model_id, m_ownerName, m_ItemSetTableName, ModelTableType.itemSetTable.getEnum());
    addModelTable( connection, model_id, m_ownerName, m_ruleTableName, ModelTableType.ruleTable.getEnum());
    addModelTable( connection, model_id, m_ownerName, BinCategoricalTableName, ModelTableType.binCategoricalTable.getEnum());
    addModelTable( connection, model_id, m_ownerName, BinNumericTableName, ModelTableType.binNumericalTable.getEnum());
       
    }
    catch (SQLException sqlex_in) {
       // The SQLException is kept unchanged so that it can be rethrown after rollback.
       sqlex=sqlex_in;
    }
     
    catch (Exception ex) {
       // Every non-SQL failure becomes an ODMException: an existing one is kept, and anything else
       // is wrapped using only its localized message.
       if (ex instanceof ODMException) {
          odme = (ODMException) ex;
       }
       else {
          odme = new ODMException( ex.getLocalizedMessage() );
       }
    }                             
    finally {
       if ((null == sqlex) && (null==odme))  {
          // The work is committed first, and then the caller's auto-commit mode is restored.
          connection.commit();
          connection.setAutoCommit(autocommit);
       }
       else {
          // A rollback failure is swallowed so that the recorded exception is the one the caller
          // receives.
          try {
              connection.rollback();
          }
          catch (Exception Ex2) {}
          connection.setAutoCommit(autocommit);
          if (null != sqlex)
             throw sqlex;
          else 
             throw odme;
       }
    }
  }
  
  public static AssociationRulesModel
  restore(Connection connection, String model_name)
   throws
     SQLException,
     MiningObjectException,
     InvalidArgumentException,
     ODMException
  {
   // A stored model that is not an AssociationRulesModel fails this cast with ClassCastException.
   return (AssociationRulesModel) MiningModel.restoreInternal(connection,model_name);
  } 
   
   protected void restoreClassSpecific(Connection connection,
      Integer model_id )
      throws
        SQLException,
         MiningObjectException,
         InvalidArgumentException,
         ODMException
   {
      Object[]  out_objects                  = null;
      SQLException sqlex = null;
      ODMException odme  = null;
      
      MiningModel.select_settings ss         = null;
      String[]  columns                      = null;
      String[]     column_types                 = null;
      ResultSet outResSet                    = null;
      Double    dv                           = null;
      String    sv                           = null;
      String    kv                           = null;
       
      
      try 
      {
         // The select settings supply the column names read from each parameter row.
         ss = this.get_select_settings();
         // Get model parameters from the class specific system table
         
         out_objects =
                 MiningObject.collectionSelectFunctionFromUserSchema(
            connection, ss, new Integer[] {model_id});
            
         // The first element of 'out_objects' is the ResultSet
            
         outResSet = (ResultSet) out_objects[0];
                      
         columns = ss.getColumnNames();
         column_types = ss.getColumnTypes();
            
         // Each row carries one named parameter; the value holders are reset per row so that no
         // value leaks from one row into the next.
         while (outResSet.next()) 
         {
            String stmp = null;
            sv = null;
            kv = null;
            dv = null;
            int i;
                       
            for (i=0; i<columns.length; i++) 
            {
          // Column 'NAME'
          if (columns[i].equals("NAME"))
             stmp = outResSet.getString(columns[i]);
                       
          // Column 'DATA_TYPE'
          else if (columns[i].equals("DATA_TYPE")) 
             kv = outResSet.getString(columns[i]);
                       
          //Column 'STR_VALUE'
          else if (columns[i].equals("STR_VALUE"))
             sv = outResSet.getString(columns[i]);
                       
          //Column 'NUM_VALUE'
          else if (columns[i].equals("NUM_VALUE"))
             dv = new Double(outResSet.getDouble(columns[i]));
        }
        
        // A SQL NULL in NUM_VALUE reads as 0 via getDouble, so the null checks here only fire when
        // NUM_VALUE is not among the columns.
        if (stmp.equals("MAX_NUMBER_OF_ITEMS_PER_TXN")) 
        {
           if (null==dv)
           {
              throw new
              ODMException(
                Integer.parseInt("41004"), 
                new String[]{"AssocationRulesModel:max number of items per txn"});
           }
           m_maxNumberOfItemsPerTransaction = dv.intValue();
         
        }
        else if (stmp.equals("AVG_NUMBER_OF_ITEMS_PER_TXN")) 
        {
           if (null==dv)
           {
             throw new
             ODMException(
                Integer.parseInt("41004"), 
                new String[]{"AssocationRulesModel:average number of items per txn"});
           }
           // The average is kept as a float, e.g. 3.75 items per transaction, rather than being
           // truncated like the count parameters.
           m_avgNumberOfItemsPerTransaction = dv.floatValue();
        }
        else if (stmp.equals("NUMBER_OF_ITEMS")) 
        {
           if (null==dv)
           {
           throw new
           ODMException(
            Integer.parseInt("41004"),
            new String[]{"AssocationRulesModel:number of items"});
        }
        m_numberOfItems = dv.intValue();
      }
      else if (stmp.equals("NUMBER_OF_RULES")) 
      {
         if (null==dv)
         {
           throw new
           ODMException(
             Integer.parseInt("41004"),
             new String[]{"AssocationRulesModel:number of rules"});
          }
          m_numberOfRules = dv.intValue();
        }
        else if (stmp.equals("NUMBER_OF_TXN")) 
        {
           if (null==dv)
           {
              throw new
              ODMException(
                Integer.parseInt("41004"),
                new String[]{"AssocationRulesModel:number of transactions"});
           }
           m_numberOfTransactions = dv.intValue();
        }
        else if (stmp.equals("MINING_DATA_TABLE_NAME")){
          // setMiningDataTable throws on null, so a row with no string value is skipped first,
          // leaving the table name unchanged.
          if ((sv==null))
            continue;

          this.setMiningDataTable(sv);
        }
        else if (stmp.equals("MINING_DATA_SCHEMA_NAME")){
             // A null schema is also skipped, keeping whatever schema the model already had.
             if (null != sv)
            this.setMiningDataSchema(sv);
        }
      }
        
         
      //  Get rule table and binning tables.
      //
      m_ItemBinTableName = getModelTable( connection, model_id, m_ownerName, ModelTableType.itemBinTable.getEnum());
      // The table names are looked up by type for this model id and owner, replacing any names set
      // through the setters.
      m_ItemSetItemTableName = getModelTable( connection, model_id, m_ownerName, ModelTableType.itemSetItemTable.getEnum());
      m_ItemSetTableName = getModelTable( connection, model_id, m_ownerName, ModelTableType.itemSetTable.getEnum());
      m_ruleTableName = getModelTable( connection, model_id, m_ownerName, ModelTableType.ruleTable.getEnum());
      BinCategoricalTableName = getModelTable( connection, model_id, m_ownerName, ModelTableType.binCategoricalTable.getEnum());
      BinNumericTableName = getModelTable( connection, model_id, m_ownerName, ModelTableType.binNumericalTable.getEnum());
      
      // Every item of the build data, shown as the rules show them, e.g. "BREAD = 1".
      m_items = new Vector();
      // ORDER BY 1, 2 sorts by attribute name and then display name, so m_items comes out in a
      // stable order.
      PreparedStatement ps = connection.prepareStatement("SELECT ATTRIBUTE_NAME, DISPLAY_NAME FROM " + m_ItemBinTableName + " ORDER BY 1, 2");
      ResultSet rs = ps.executeQuery();
      // Each row is formatted through ItemValue and wrapped as a Category.
      while (rs.next())
        m_items.addElement(new Category(new ItemValue(rs.getString(1), rs.getString(2)).toString()));
      ps.close();
      
      }
      
      catch (SQLException ex) {
        // A SQLException is kept as is and rethrown from the finally block.
        sqlex = ex;
      }  
      
      catch (Exception ex) {
       // This method has no separate ODMException catch, so an ODMException thrown above, such as
       // code 41004, is re-wrapped into a new ODMException built only from its localized message.
       odme = new ODMException(ex.getLocalizedMessage());
      }
         
      finally {
        // Closing the collection select result is best effort; a failure there cannot mask the
        // recorded exception.
        try {
           if (out_objects!=null) {
              this.closeCollectionSelectFunction(out_objects);            
           }   
        }
        catch (Exception ex) {}
        if (null != sqlex)
           throw sqlex;
        if (null != odme)
           throw odme;
      }
    }
    
    /**
     * Exposes the inherited setPDSInternal publicly.
     */
    public void setPDS(PhysicalDataSpecification _pds) 
    {
      this.setPDSInternal(_pds); 
    }
}
