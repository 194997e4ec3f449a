package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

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
import oracle.dmt.odm.model.SupportVectorMachineModel;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.settings.function.SupervisedFunctionSettings;

/**
 * Support Vector Machine model (classification or regression). The model row itself is created
 * by the server-side build; the build then fills this object through the setters and records
 * the model tables and properties by model name. Restoring reads the properties, the model
 * tables and a signature built from the predictors of the function settings.
 */
public class ODMSupportVectorMachineModel extends SupportVectorMachineModel
{
   static final long serialVersionUID        = 7738906415092641275L;

   /**
    * Passed as the owner to every model table lookup; null unless setOwnerName was called.
    */
   protected String           m_ownerName    = null;

   /**
    * Names of the model properties under which the build records the algorithm settings it
    * computed because the user left them unset, in the order getComputedSettings returns them.
    * They are the names of the corresponding algorithm settings.
    */
   private static final String[] COMPUTED_SETTINGS =
   {
      "SVM_COMPLEXITY_FACTOR",
      "SVM_GAUSSIAN_STD_DEVIATION",
      "SVM_EPSILON"
   };

   /**
    * Also used as an empty carrier for the property select settings and for the settings table
    * mapping.
    */
   public ODMSupportVectorMachineModel()
   {
      super();
   }

   public void setOwnerName(String o_s)
   { m_ownerName = o_s; }

   public void setCategorySetID( Integer _csid)
   { m_categorySetID = _csid; }

   public void setPriorsTableName(String _name)
   { m_priorsTableName = _name; }

   public void setCostMatrixTableName(String _cmtn)
   { if (_cmtn!=null) m_costMatrixTableName = new String(_cmtn); }

   public void setSupportVectorCount(int _count)
   { m_supportVectorCount = _count; }

   public void setNormalizationTableName(String _name)
   { m_normalizationTableName = _name; }

   public void setTransformatedMapTableName(String _name)
   { m_transformatedMapTableName = _name; }

   public void setTextMiningXformTableName(String _name)
   { m_textMiningXformTableName = _name; }

   /**
    * The number of distinct target values in the model (0 for regression).
    */
   public void setTargetValueCount ( int _targetValueCount )
   { m_targetValueCount = _targetValueCount; }

   public void setMiningFunctionSettings(MiningFunctionSettings settings)
   { this.settings = settings; }

   public void setMiningAlgorithm(MiningAlgorithm algortihm)
   { this.algortihm = algortihm; }

   public void setMiningFunction(MiningFunction function)
   { this.function = function; }

   public void setModelName(String _name)
   {
      // A null name is silently ignored, so the current model name is kept.
      if (_name!=null)
         modelName = new String(_name);
   }

   /**
    * Creates the settings table read by the SVM build from the function settings with the
    * given id. Regression passes the target column and the normalization table; classification
    * passes nulls.
    */
   public static String getMappedSettingsTableName(Connection connection, int settingsId,
                                                   String targetName, String normalizationTableName)
      throws SQLException
   {
      // A new instance is passed, so no state of an existing model is involved.
      return MiningModel.getMappedSettingsTableName(connection, settingsId, targetName,
                                                    normalizationTableName,
                                                    new ODMSupportVectorMachineModel());
   }

   /**
    * Returns the algorithm settings the build of the named model computed: complexity factor,
    * Gaussian standard deviation and epsilon, in this order, as text. They are read from the
    * model properties named like the settings; a value the build did not record is null.
    */
   public static String[] getComputedSettings(Connection connection, String modelName)
      throws SQLException, ODMException
   {
      // Sized from COMPUTED_SETTINGS so that position i holds the value of setting i; a setting
      // with no row stays null.
      String[] computed = new String[COMPUTED_SETTINGS.length];
      Object[] out_objects = null;
      ODMSupportVectorMachineModel model = new ODMSupportVectorMachineModel();

      Hashtable h = getModelInfo(connection, modelName);
      // A missing model and a model without an id both fail with 41004, naming the model.
      Integer model_id = (h == null) ? null :
         (Integer) h.get(select_mining_model.columnNames[0]);
      if (h != null)
         h.clear();
      if (model_id == null)
         throw new ODMException(Integer.parseInt("41004"),
                                new String[]{"MiningModel: " + modelName});

      try {
         out_objects = MiningObject.collectionSelectFunctionFromUserSchema(
            connection, model.get_select_settings(), new Integer[] {model_id});
         ResultSet rs = (ResultSet) out_objects[0];
         while (rs.next())
         {
            String name = rs.getString("NAME");
            String sv = rs.getString("STR_VALUE");
            // NUM_VALUE is read after STR_VALUE so that wasNull below refers to NUM_VALUE.
            float num = rs.getFloat("NUM_VALUE");
            boolean numNull = rs.wasNull();
            for (int i = 0; name != null && i < COMPUTED_SETTINGS.length; i++)
            {
               // A numeric value is preferred and formatted by Float.toString, so 0.1 gives "0.1"
               // and 1 gives "1.0". Without it, STR_VALUE is used, which may itself be null. When
               // a name repeats, the last row wins.
               if (name.equals(COMPUTED_SETTINGS[i]))
                  computed[i] = numNull ? sv : Float.toString(num);
            }
         }
      }
      finally {
         // The cursor is closed even when reading fails; exceptions here reach the caller
         // unchanged.
         if (out_objects != null)
            model.closeCollectionSelectFunction(out_objects);
      }
      return computed;
   }

   /**
    * Retrieve SVM model properties, model tables and signature.  Not intended for direct user
    * access.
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

      MiningModel.select_settings ss         = this.get_select_settings();

      try {
         out_objects =
            MiningObject.collectionSelectFunctionFromUserSchema(
               connection, ss, new Integer[] {model_id});
         ResultSet outResSet = (ResultSet) out_objects[0];

         while (outResSet.next())
         {
            String name = outResSet.getString("NAME");
            // wasNull must follow getDouble directly, because it reports on the last column read.
            double num = outResSet.getDouble("NUM_VALUE");
            Double dv = outResSet.wasNull() ? null : new Double(num);

            // Only numeric properties are kept by this model; rows without a value keep the
            // current field value.
            if (name == null || dv == null)
               continue;
            // Values are truncated by intValue, so 150.9 support vectors become 150.
            if (name.equals("SUPPORT_VECTOR_COUNT"))
               m_supportVectorCount = dv.intValue();
            else if (name.equals("NUMBER_OF_CONDITIONS"))
               m_numberOfConditions = dv.intValue();
            else if (name.equals("NUMBER_OF_PRIORS"))
               m_numberOfPriors = dv.intValue();
            else if (name.equals("TARGET_VALUE_COUNT"))
               m_targetValueCount = dv.intValue();
            else if (name.equals("TARGET_CAT_SET"))
               m_categorySetID = new Integer(dv.intValue());
         }

         // None of these tables is required; each stays null when the model has none under this
         // owner.
         m_normalizationTableName = getModelTable(connection, model_id, m_ownerName, ModelTableType.normalizationTable.getEnum());
         m_transformatedMapTableName = getModelTable(connection, model_id, m_ownerName, ModelTableType.attributeMapTable.getEnum());
         m_textMiningXformTableName = getModelTable(connection, model_id, m_ownerName, ModelTableType.textMiningMapTable.getEnum());
         m_priorsTableName = getModelTable(connection, model_id, m_ownerName, ModelTableType.priorsTable.getEnum());
         m_costMatrixTableName = getModelTable(connection, model_id, m_ownerName, ModelTableType.costMatrixTable.getEnum());

         // The signature has one entry per predictor of the build settings, in their order.
         MiningAttribute[] predictors =
            ((SupervisedFunctionSettings) getMiningFunctionSettings()).getPredictorAttributes();
         // Null predictors give an empty signature instead of a NullPointerException.
         int count = (predictors == null) ? 0 : predictors.length;
         SignatureAttribute[] atts = new SignatureAttribute[count];
         for (int i = 0; i < count; i++) {
            atts[i] = new SignatureAttribute(predictors[i].getName(),
                                             predictors[i].getDataType(),
                                             predictors[i].getAttributeType());
         }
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
         try {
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
   // ODMSupportVectorMachineModel.restoreClassSpecific()
}
// class ODMSupportVectorMachineModel
