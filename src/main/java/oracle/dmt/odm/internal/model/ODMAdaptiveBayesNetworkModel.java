/*
 * Extends the adaptive Bayes network model with setters for inherited properties and with methods
 * that write the model's metadata to the database and read it back. store first calls the
 * superclass storeInternal to get a model id. It then records the mining data location and
 * registers each auxiliary table under that id and the owner name, all inside one transaction that
 * is committed or rolled back as a whole. restoreClassSpecific reads name/value parameter rows and
 * looks up the auxiliary table names by type. It then builds the model signature from the distinct
 * predictors found in the conditions table, which needs the owner name and classification function
 * settings to be set first.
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
import oracle.dmt.odm.model.AdaptiveBayesNetworkModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

public class ODMAdaptiveBayesNetworkModel extends AdaptiveBayesNetworkModel
{
   static final long serialVersionUID        = 2450909277558982241L;

   /**
    * Owner schema passed to every addModelTable and getModelTable call; it stays null unless
    * setOwnerName is called before store or restore.
    */
   protected String           m_ownerName    = null;
   
   /**
    * Mining data location handed to storeLocationdata in store; restoreClassSpecific in this class
    * never assigns these two fields.
    */
   private        String       MiningDataTable;           
   private        String       MiningDataSchema;          
   
   //
   // Addendum to the inherited abstact properties for _store_ methods
   //
   public void setOwnerName(String o_s)
   { m_ownerName = o_s; }

   public void setCategorySetID( Integer _csid)
   { m_categorySetID = _csid; }
   
   /**
    * A null name is rejected with InvalidArgumentException code 41001, and the field keeps its old
    * value; a non-null name is copied into a new String.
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
   
   /**
    * Unlike setMiningDataTable, this setter accepts null and stores it as given.
    */
   public void setMiningDataSchema(String _smdn){
   	   MiningDataSchema =_smdn;
   	  
   }
   
   /**
    * Static SQL representation of the inherited conditions table name property
    */
   public void setConditionsTableName(String _name)
   { m_conditionsTableName = new String(_name);}

   /**
    * Static SQL representation of the inherited priors table name property
    */
   public void setPriorsTableName(String _name)
   { m_priorsTableName = new String(_name);}
   
   public void setParentChildTableName(String _name)
   { m_parentChildTableName = new String(_name); }

   public void setNodeTableName(String _name)
   { m_nodeTableName = new String(_name); }

   public void setValueTableName(String _name)
   { m_valueTableName = new String(_name); }

   /**
    * A null name is ignored and the previous cost matrix name is kept; the other table-name
    * setters copy with new String, which throws NullPointerException on null.
    */
   public void setCostMatrixTableName(String _cmtn)
   { if (_cmtn!=null) m_costMatrixTableName = new String(_cmtn); }

   public void setTimingTableName(String _name)
   { m_timingTableName = new String(_name); }
   
   /**
    * Original number of conditional probability entries in the model
    */
   public void setNumberOfConditions(int _numberOfConditions)
   { m_numberOfConditions = _numberOfConditions; }

   /**
    * Original number of prior probability entries in the model
    */
   public void setNumberOfPriors(int _numberOfPriors)
   { m_numberOfPriors = _numberOfPriors; }

   public void setMiningFunctionSettings(MiningFunctionSettings settings)
   { this.settings = settings; }

   public void setMiningAlgorithm(MiningAlgorithm algortihm)
   { this.algortihm = algortihm; }

   public void setMiningFunction(MiningFunction function)
   { this.function = function; }

   /**
    * The number of distinct discriminate (dependent) classes (target values)
    * in the probability model.
    */
   public void setTargetValueCount ( int _targetValueCount )
   { m_targetValueCount = _targetValueCount; }
   
   /** Store ABN model in Database.
   */
   public void store( Connection connection,
      Timestamp build_start,
      Timestamp build_end,
      String description )
      throws
         SQLException,
         InvalidArgumentException,
         MiningObjectException,
         ODMException
   {
      // sqlex and odme record the failure so that the finally block can choose between commit and
      // rollback and then rethrow it.
      Integer  model_id=null;
      ODMException odme=null;
      SQLException sqlex=null;
      
      // The caller's auto-commit mode is saved and turned off, so that the model row, location
      // data and every table registration form one transaction.
      boolean autocommit = connection.getAutoCommit();
      connection.setAutoCommit(false);

      try {
      	
      // The id returned here is the key under which the location data and all of the following
      // table rows are written.
      model_id = super.storeInternal(connection, build_start, build_end, description);
      
      storeLocationdata(connection,model_id,this.MiningDataTable,this.MiningDataSchema);
      

       // An engine generated model always has a conditions table.  A user
       // may override the engine generated conditional probabilities table
       // without setting the conditions table name table attribute.
      
      addModelTable( connection,
                     model_id,
                     m_ownerName,
                     m_conditionsTableName,
                     ModelTableType.condProbTable.getEnum());
       

      addModelTable( connection,
                      model_id,
                      m_ownerName,
                      m_costMatrixTableName,
                      ModelTableType.costMatrixTable.getEnum());

      /**
       * An engine generated model always has a priors table.  A user
       * may override the engine generated prior probabilities table
       * without setting the priors table name table attribute.
       */
     
      addModelTable( connection,
                     model_id,
                     m_ownerName,
                     m_priorsTableName,
                     ModelTableType.priorsTable.getEnum());
      /**
       * An engine generated model may have a timing table.
       */
     
      addModelTable( connection,
                     model_id,
                     m_ownerName,
                     m_timingTableName,
                     ModelTableType.timingTable.getEnum());
      /**
       * An engine generated model may have a binCategorical table.
       */
     
      addModelTable( connection,
                     model_id,
                     m_ownerName,
                     BinCategoricalTableName,
                     ModelTableType.binCategoricalTable.getEnum());
      
      /**
       * An engine generated model may have a BinNumeric table.
       */
     
      addModelTable( connection,
                     model_id,
                     m_ownerName,
                     BinNumericTableName,
                     ModelTableType.binNumericalTable.getEnum());

      }

      catch (SQLException sqlex_in) {
         // A SQLException is kept unchanged so that the caller sees the original driver error
         // after rollback.
         sqlex=sqlex_in;
      }
       
      catch (Exception ex) {
         // Every other failure reaches the caller as an ODMException: an existing one is kept, and
         // any other exception is wrapped using only its localized message.
         if (ex instanceof ODMException) {
            odme = (ODMException) ex;
         }
         else {
            odme = new ODMException( ex.getLocalizedMessage() );
         }
      }                             

      finally {
         // The pending work is committed before the auto-commit mode is restored.
         if ((null == sqlex) && (null==odme))  {
            connection.commit();
            connection.setAutoCommit(autocommit);
         }
         else {
            // A failure during rollback is swallowed, so that the exception recorded from the try
            // block is the one that propagates.
            try {
           	  connection.rollback();
            }
            catch (Exception Ex2) { }
            connection.setAutoCommit(autocommit);

            // Only one of sqlex and odme is ever set, because each catch ends the try block; the
            // non-null one is rethrown.
            if (null != sqlex)
               throw sqlex;
            else 
               throw odme;
         }
      }
   }
   // ODMAdaptiveBayesNetworkModel.store()

   
   public static SupervisedModel
      restore( Connection connection, String model_name )
      throws
         SQLException,
         MiningObjectException,
         InvalidArgumentException,
         ODMException
   {
      // The generic restore result is cast to SupervisedModel, so a stored model that is not of
      // that kind fails here with ClassCastException.
      return (SupervisedModel)
         MiningModel.restoreInternal(connection,model_name);
   }
   // ODMAdaptiveBayesNetworkModel.restore()
   
   /**
    * Retrieve Bayesian probabilistic model properties.  Not intended for direct
    * user access.
    */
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
      PreparedStatement pstmt                = null;
      Double    dv                           = null;
      String    sv                           = null;
      String    kv                           = null;
      
      // The select settings give the column names read from each parameter row below.
      ss = this.get_select_settings();
      
      try {

          // Get model parameters from the class specific system table
          // 
          out_objects =
             MiningObject.collectionSelectFunctionFromUserSchema(
                 connection, ss, new Integer[] {model_id});
             
          // The first element of 'out_objects' is the ResultSet
            
          outResSet = (ResultSet) out_objects[0];
          
          
    
          columns = ss.getColumnNames();
          column_types = ss.getColumnTypes();
            
          // Each row holds one named parameter; its fields are read by column name, and the locals
          // are reset per row so that no value carries over from the previous row.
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
                       
                // Column 'STR_VALUE'
                else if (columns[i].equals("STR_VALUE"))
                   sv = outResSet.getString(columns[i]);
                       
                //Column 'NUM_VALUE'
                else if (columns[i].equals("NUM_VALUE"))
                   dv = new Double(outResSet.getDouble(columns[i]));
             }
             // With JDBC, getDouble returns 0 for SQL NULL, so dv is non-null whenever NUM_VALUE
             // is among the columns; the null checks only fire when that column is absent.
             if (stmp.equals("NUMBER_OF_CONDITIONS"))
             {
                if (null==dv)
                   throw new
                      ODMException(
                        Integer.parseInt("41004"), 
                        new String[]{"ABN:NUMBER_OF_CONDITIONS"});
                m_numberOfConditions = dv.intValue();
             }
             else if (stmp.equals("NUMBER_OF_PRIORS")) {
                // A missing priors value is skipped with continue, leaving m_numberOfPriors as it
                // was, whereas the other three parameters throw ODMException code 41004.
                if ((dv==null))
                   continue;
                m_numberOfPriors = dv.intValue();
             }
             else if (stmp.equals("TARGET_VALUE_COUNT")) {
                if (null==dv)
                   throw new
                      ODMException(
                         Integer.parseInt("41004"),
                         new String[]{"ABN:NUMBER_OF_PRIORS"});
                m_targetValueCount = dv.intValue();
             }
             else if (stmp.equals("TARGET_CAT_SET")) {
                  if (null==dv)
                     throw new
                        ODMException(
                           Integer.parseInt("41004"),
                           new String[]{"ABN:TARGET_CAT_SET"});
                   // The numeric value is truncated by intValue, e.g. 12.0 becomes category set id
                   // 12.
                   m_categorySetID = new Integer(dv.intValue());
             }
          }

          // Each auxiliary table name is looked up by its table type for this model id and owner,
          // overwriting any name set earlier through the setters.
          m_conditionsTableName = getModelTable(connection, model_id,m_ownerName,ModelTableType.condProbTable.getEnum());
          m_costMatrixTableName = getModelTable(connection, model_id,m_ownerName,ModelTableType.costMatrixTable.getEnum());
          m_priorsTableName = getModelTable(connection, model_id,m_ownerName,ModelTableType.priorsTable.getEnum());
          m_timingTableName = getModelTable(connection, model_id, m_ownerName, ModelTableType.timingTable.getEnum());
          BinCategoricalTableName = getModelTable(connection, model_id, m_ownerName, ModelTableType.binCategoricalTable.getEnum());
          BinNumericTableName = getModelTable(connection, model_id, m_ownerName, ModelTableType.binNumericalTable.getEnum());
              
          //     Use a predictor query to retrieve the model attributes.  Properly speaking,
          //     the PDS attributes used to build an ABN model may also be queried using the
          //     RESTORE(ATTRIBUTES) functionality
          //
          pstmt = connection.prepareStatement(
                  "SELECT DISTINCT predictor FROM "+getConditionsTableName());
          // Each distinct predictor name in the conditions table becomes one slot of the model
          // signature.
          ResultSet rset = pstmt.executeQuery();
          
          Vector aVec = new Vector();
          
          while (rset.next())
          {
             aVec.addElement(rset.getString(1));
          }
          // The cast requires the restored function settings to be ClassificationFunctionSettings;
          // any other type fails with ClassCastException, which the generic catch turns into an
          // ODMException.
          MiningAttribute[] tmpList =
             ((ClassificationFunctionSettings)
                getMiningFunctionSettings()).getPredictorAttributes();
          
          SignatureAttribute[] atts =
             new SignatureAttribute[aVec.size()];
          
          // Names are matched case-insensitively and the first match wins, e.g. predictor "age"
          // picks settings attribute "AGE", and the signature then uses the settings' name, data
          // type and attribute type. A predictor with no match leaves its slot null.
          for (int i=0; i< aVec.size(); i++) {
             String s = (String) aVec.elementAt(i);
             for (int j=0; j< tmpList.length; j++) {
                if (s.equalsIgnoreCase(tmpList[j].getName())) {
                   atts[i] =
                      new SignatureAttribute(tmpList[j].getName(),
                                             tmpList[j].getDataType(),
                                             tmpList[j].getAttributeType());
                   break;
                }
             }
          }
          // The signature built from the conditions table replaces any signature the model held
          // before.
          this.m_modelSignature =
             new ModelSignature(atts);
       }
       
      catch (SQLException sqlex_in) {
         sqlex = sqlex_in;
      }  
      
      catch (ODMException odme_in) {
         odme = odme_in;
      }
      
      catch (Exception ex) {
         odme = new ODMException(ex.getLocalizedMessage());
      }
         
      finally {
         // Cleanup failures are swallowed so that they cannot hide the recorded exception; closing
         // pstmt also closes its ResultSet under JDBC rules.
         try {
            if (out_objects!=null) {
               this.closeCollectionSelectFunction(out_objects);            
            }   
         }
         catch (Exception e2) {}
         try {
            if (pstmt!=null) {
               pstmt.close();
            }
         }
         catch (Exception e3) {}
         // At most one of these is set, because each catch ends the try block; a SQLException is
         // checked first.
         if (null != sqlex)
            throw sqlex;
         if (null != odme)
            throw odme;
      }
   }
   // ODMAdaptiveBayesNetworkModel.restoreClassSpecific()

    
   public void setBinNumericTableName(String _name)
   { BinNumericTableName = _name; }

   public void setBinCategoricalTableName(String _name)
   { BinCategoricalTableName = _name; }

  /**
   * A null name is silently ignored here, so the model keeps its current name.
   */
  public void setModelName(String _name)
  {
     if (_name!=null)
	modelName = new String(_name);
  }
 
   
   /**
    * Delegates to the inherited setPDSInternal, which is not public.
    */
   public void setPDS(PhysicalDataSpecification _pds) 
   { setPDSInternal(_pds); }
   
   
}
// class ODMAdaptiveBayesNetworkModel
