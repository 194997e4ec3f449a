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
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.model.NaiveBayesModel;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

/**
 * Naive Bayes model as stored in the mining repository: the supervised properties, the mining
 * data location and the model tables (conditions, priors, cost matrix and the two bin tables),
 * written in one transaction and read back by model id.
 */
public class ODMNaiveBayesModel extends NaiveBayesModel
{
   static final long serialVersionUID        = -5473129048815521937L;

   private        String       MiningDataTable;
   private        String       MiningDataSchema;

   /**
    * Column of the conditions table that names the predictor of each probability.
    */
   private static final String CONDITIONS_PREDICTOR_COLUMN = "ANTECEDENT_ATTRIBUTE_NAME";

   //
   // Addendum to the inherited abstact properties for _store_ methods
   //
   public void setCategorySetID( Integer _csid)
   { m_categorySetID = _csid; }

   public void setMiningDataTable(String _mdtn) throws InvalidArgumentException
   {
      if (_mdtn!=null) {
         // A null table name is rejected with error 41001 instead of being stored.
         MiningDataTable = new String(_mdtn);
      }
      else {
         throw new InvalidArgumentException(
            Integer.parseInt("41001"),
            new String[]{"String text"});
      }
   }

   public void setMiningDataSchema(String _smdn)
   { MiningDataSchema =_smdn; }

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

   /**
    * A null name is ignored, so the current cost matrix name is kept. The conditions and priors
    * setters copy their argument without such a check.
    */
   public void setCostMatrixTableName(String _cmtn)
   { if (_cmtn!=null) m_costMatrixTableName = new String(_cmtn); }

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

   /**
    * Not copied and not checked; a null name makes store skip this bin table.
    */
   public void setBinNumericTableName(String _name)
   { BinNumericTableName = _name; }

   public void setBinCategoricalTableName(String _name)
   { BinCategoricalTableName = _name; }

   public void setModelName(String _name)
   {
      // A null name is silently ignored, so the current model name is kept.
      if (_name!=null)
         modelName = new String(_name);
   }

   public void setPDS(PhysicalDataSpecification _pds)
   { setPDSInternal(_pds); }

   /** Store NB model in Database.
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
      Integer  model_id=null;
      ODMException odme=null;
      SQLException sqlex=null;

      // Saved so the caller's auto-commit mode is restored after both commit and rollback.
      boolean autocommit = connection.getAutoCommit();
      // The model row, the location data and every model table entry commit or roll back
      // together.
      connection.setAutoCommit(false);

      try {
         // The model id returned here keys every row written below.
         model_id = super.storeInternal(connection, build_start, build_end, description);

         // The location is written only when one was given; a build records it afterwards as
         // model properties of its own.
         if (MiningDataTable != null)
            storeLocationdata(connection, model_id, MiningDataTable, MiningDataSchema);

         // Tables whose name is null (no cost matrix, no binning) are skipped by addModelTable.
         addModelTable( connection, model_id, null, m_conditionsTableName,
                        ModelTableType.condProbTable.getEnum());
         addModelTable( connection, model_id, null, m_costMatrixTableName,
                        ModelTableType.costMatrixTable.getEnum());
         addModelTable( connection, model_id, null, m_priorsTableName,
                        ModelTableType.priorsTable.getEnum());
         addModelTable( connection, model_id, null, BinCategoricalTableName,
                        ModelTableType.binCategoricalTable.getEnum());
         addModelTable( connection, model_id, null, BinNumericTableName,
                        ModelTableType.binNumericalTable.getEnum());
      }
      catch (SQLException sqlex_in) {
         // Kept apart so a database error reaches the caller as a SQLException rather than
         // wrapped.
         sqlex=sqlex_in;
      }
      catch (Exception ex) {
         if (ex instanceof ODMException) {
            odme = (ODMException) ex;
         }
         else {
            // Only the message of any other exception is passed to the new ODMException.
            odme = new ODMException( ex.getLocalizedMessage() );
         }
      }
      finally {
         if ((null == sqlex) && (null==odme))  {
            connection.commit();
            connection.setAutoCommit(autocommit);
         }
         else {
            try {
               // A failure during rollback is swallowed so the original exception is the one
               // that reaches the caller.
               connection.rollback();
            }
            catch (Exception Ex2) { }
            // Restored before rethrowing, so a failed store leaves the connection in the caller's
            // mode.
            connection.setAutoCommit(autocommit);

            // Only one of the two is ever set, because each catch stores a single exception.
            if (null != sqlex)
               throw sqlex;
            else
               throw odme;
         }
      }
   }
   // ODMNaiveBayesModel.store()

   /**
    * Retrieve Naive Bayes model properties, model tables and signature.  Not intended for
    * direct user access.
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
      PreparedStatement pstmt                = null;
      ResultSet rset                         = null;

      MiningModel.select_settings ss         = this.get_select_settings();

      try {
         out_objects =
            MiningObject.collectionSelectFunctionFromUserSchema(
               connection, ss, new Integer[] {model_id});
         ResultSet outResSet = (ResultSet) out_objects[0];

         // Each row is one name/value pair of DM_MODEL_PROPERTY.
         while (outResSet.next())
         {
            String name = outResSet.getString("NAME");
            String sv = outResSet.getString("STR_VALUE");
            // getDouble returns 0 for SQL NULL, so wasNull tells a stored 0 from a missing value.
            double num = outResSet.getDouble("NUM_VALUE");
            Double dv = outResSet.wasNull() ? null : new Double(num);

            if (name == null)
               continue;
            if (name.equals("NUMBER_OF_CONDITIONS"))
            {
               // The condition count is required; a model without it cannot be restored and fails
               // with 41004.
               if (null==dv)
                  throw new ODMException(Integer.parseInt("41004"),
                                         new String[]{"NB:NUMBER_OF_CONDITIONS"});
               // intValue truncates, so a stored 12.7 becomes 12.
               m_numberOfConditions = dv.intValue();
            }
            else if (name.equals("NUMBER_OF_PRIORS"))
            {
               // A missing prior count is allowed; the current value is kept.
               if (null!=dv)
                  m_numberOfPriors = dv.intValue();
            }
            else if (name.equals("TARGET_VALUE_COUNT"))
            {
               if (null==dv)
                  throw new ODMException(Integer.parseInt("41004"),
                                         new String[]{"NB:TARGET_VALUE_COUNT"});
               m_targetValueCount = dv.intValue();
            }
            else if (name.equals("TARGET_CAT_SET"))
            {
               // A model stored without a target category set keeps null here, so
               // getTargetCategorySet looks it up again.
               m_categorySetID = (null == dv) ? null : new Integer(dv.intValue());
            }
            else if (name.equals("MINING_DATA_TABLE_NAME"))
            {
               // A property without text keeps the value the field already had.
               if (null != sv)
                  MiningDataTable = sv;
            }
            else if (name.equals("MINING_DATA_SCHEMA_NAME"))
            {
               if (null != sv)
                  MiningDataSchema = sv;
            }
         }

         // Only the conditions table is required below; the other tables stay null when the model
         // has none.
         m_conditionsTableName = getModelTable(connection, model_id, null, ModelTableType.condProbTable.getEnum());
         m_costMatrixTableName = getModelTable(connection, model_id, null, ModelTableType.costMatrixTable.getEnum());
         m_priorsTableName = getModelTable(connection, model_id, null, ModelTableType.priorsTable.getEnum());
         BinCategoricalTableName = getModelTable(connection, model_id, null, ModelTableType.binCategoricalTable.getEnum());
         BinNumericTableName = getModelTable(connection, model_id, null, ModelTableType.binNumericalTable.getEnum());

         // Checked before querying, because the signature is read from this table.
         if (m_conditionsTableName == null)
            throw new ODMException(Integer.parseInt("41004"),
                                   new String[]{"NB:" + ModelTableType.condProbTable.getEnum()});

         // The signature holds the predictors that have conditional probabilities in the model.
         // The table name is a model table identifier, so it is concatenated, not bound.
         pstmt = connection.prepareStatement(
            "SELECT DISTINCT " + CONDITIONS_PREDICTOR_COLUMN + " FROM " + m_conditionsTableName);
         // DISTINCT returns each predictor name once, with no order guaranteed because there is no
         // ORDER BY.
         rset = pstmt.executeQuery();
         Vector aVec = new Vector();
         while (rset.next())
         {
            aVec.addElement(rset.getString(1));
         }

         // The settings must be classification settings; any other type fails the cast and is
         // wrapped as an ODMException below.
         MiningAttribute[] predictors =
            ((ClassificationFunctionSettings) getMiningFunctionSettings()).getPredictorAttributes();

         // Names are matched case-insensitively against the build's predictors; a name with no
         // matching predictor (the target, for instance) is left out of the signature.
         Vector sVec = new Vector();
         for (int i = 0; i < aVec.size(); i++) {
            String s = (String) aVec.elementAt(i);
            // A null name or a null predictor array adds nothing, so the signature can be empty.
            for (int j = 0; s != null && predictors != null && j < predictors.length; j++) {
               if (s.equalsIgnoreCase(predictors[j].getName())) {
                  // The predictor's own spelling and types are used, not the spelling found in the
                  // table.
                  sVec.addElement(new SignatureAttribute(predictors[j].getName(),
                                                         predictors[j].getDataType(),
                                                         predictors[j].getAttributeType()));
                  // Stops at the first match, so each name found adds at most one attribute.
                  break;
               }
            }
         }
         SignatureAttribute[] atts = new SignatureAttribute[sVec.size()];
         sVec.copyInto(atts);
         this.m_modelSignature = new ModelSignature(atts);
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
         // Cursors are always closed; errors while closing cannot hide the first exception.
         try {
            if (rset != null)
               rset.close();
            if (pstmt != null)
               pstmt.close();
            if (out_objects!=null)
               this.closeCollectionSelectFunction(out_objects);
         }
         catch (Exception e2) {}
         // A SQLException takes precedence over an ODMException.
         if (null != sqlex)
            throw sqlex;
         if (null != odme)
            throw odme;
      }
   }
   // ODMNaiveBayesModel.restoreClassSpecific()
}
// class ODMNaiveBayesModel
