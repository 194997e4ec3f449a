/*
 * Abstract base for mining models kept in a database schema. It holds a model's function,
 * algorithm, settings, physical data specification and name, and wraps the PL/SQL calls that
 * build, apply, list, rename, remove, store and restore models. The static build and apply methods
 * validate their arguments, normalize object names through a StringCheck, serialize specifications
 * into RAW values and run callable statements. Record apply turns a RecordInstance into database
 * object types and picks a scoring mode flag from the MiningApplyOutput. It then maps the returned
 * prediction array back into a RecordInstance. Restore reads the MODEL row, picks a concrete
 * subclass from the algorithm, restores the shared fields and then hands off to
 * restoreClassSpecific.
 */
package oracle.dmt.odm.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import oracle.dmt.odm.ApplyResultContentOption;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.AttributeInstance;
import oracle.dmt.odm.data.ModelSignature;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.ObjectType;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.dmt.odm.internal.RemoveObject;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.internal.data.ODMPhysicalDataSpecification;
import oracle.dmt.odm.internal.model.ODMAdaptiveBayesNetworkModel;
import oracle.dmt.odm.internal.model.ODMAssociationRulesModel;
import oracle.dmt.odm.internal.model.ODMAttributeImportanceModel;
import oracle.dmt.odm.internal.model.ODMClusteringModel;
import oracle.dmt.odm.internal.model.ODMNMFModel;
import oracle.dmt.odm.internal.model.ODMNaiveBayesModel;
import oracle.dmt.odm.internal.model.ODMSupportVectorMachineModel;
import oracle.dmt.odm.internal.settings.function.ODMMiningFunctionSettings;
import oracle.dmt.odm.internal.task.apply.ABNPredRes;
import oracle.dmt.odm.internal.task.apply.AttrInst;
import oracle.dmt.odm.internal.task.apply.PredRes;
import oracle.dmt.odm.internal.task.apply.RecordInst;
import oracle.dmt.odm.internal.task.apply.TargRec;
import oracle.dmt.odm.internal.task.apply.TargetList;
import oracle.dmt.odm.result.ApplyContentOptionItem;
import oracle.dmt.odm.result.ApplyMultipleScoringItem;
import oracle.dmt.odm.result.ApplyRuleItem;
import oracle.dmt.odm.result.ApplyTargetProbabilityItem;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.RecordInstance;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleStatement;
import oracle.sql.RAW;

/**
 * The class {@code oracle.dmt.odm.model.MiningModel} is the root class that represents a mining model.
 * For a particular algorithm, mining model has specific type.
 *
 * @see MiningObject
 * @see oracle.dmt.odm.MiningFunction oracle.dmt.odm.MiningFunction
 * @see oracle.dmt.odm.MiningAlgorithm oracle.dmt.odm.MiningAlgorithm
 */
public abstract class MiningModel extends LocatableObject {
    /**
     * Fixed serialization identifier; changing it makes previously serialized instances of this
     * class unreadable by Java deserialization.
     */
    static final long serialVersionUID = -8423180815538776901L;

    /**
     * The nine placeholders are bound in order by the table-apply overload: input schema, input
     * object name, input SQL text, PDS RAW, model name, apply-output RAW, output schema, output
     * object name and result name.
     */
    private static final String ODM_APPLY_QRY = "{ call DM_JSTP.APPLYSYNCHRONOUS( "+ "?,?,?,?,?,?,?,?,?) }";
    private static final String RECORD_TMP_INTABLE_PREFIX = "APL_REC_IN";
    private static final String RECORD_TMP_OUTTABLE_PREFIX = "APL_REC_OUT";
    private static final String RECORD_SEQID_COL = "SEQUENCE_ID";
    private static final String RECORD_ATTRNAME_COL = "ATTRIBUTE_NAME";
    private static final String RECORD_ATTRVAL_COL = "VALUE";
    private static final String REC_APPLY_RESULTS_QRY = "SELECT * FROM ";
    private static final String CREATE_RECORD_TABLE_QRY = "{ call DM_JSTP.CREATERECORDTABLE(" +
    		" ?,?,?,?,?,?,?,?,? ) }";

    /**
     * Passed to the logging helpers as the module name, so logged failures from this class carry
     * this identifier.
     */
    private static String m_module_id = "oracle.dmt.odm.model.MiningModel";
    /**
     * Returned by getTableName, while the listContents overloads query tableName10i instead.
     */
    protected static String tableName = "ODM_MINING_MODEL" ;
    protected static String tableName10i = "DM_MODEL" ;
    private static final int NUMBER_TYPE = 2;

    
	/**
	 * Codes passed as modeltype to record apply. ABN_MODEL adds a showrule parameter and uses the
	 * ABN result types, and SVM_MODEL triggers a regression lookup. The other codes take the
	 * default PredRes path.
	 */
	protected static final int CL_MODEL = 0;
	protected static final int NB_MODEL = 1;
    protected static final int ABN_MODEL = 2;
    protected static final int SVM_MODEL = 3;


    /**
     * This method is the getter method for the table name
     * @return name of the table used to represent the class
     */
    protected String getTableName(){ return tableName; }
    /**
     * This method is the getter method for the table specification
     * @return table specification of the table used to represent the class
     */
    protected String getTableSpec() { return null; }

    /**
     * Method to set PhysicalDataSpecification for the model
     * @param pds input PhysicalDataSpecification
     */
    protected void setPDSInternal (PhysicalDataSpecification pds) {
        // Stored as given; storeInternal persists it only when it is non-null.
        m_pds = pds;
    }
    /**
     * Method to return PhysicalDataSpecification of the model
     * @return the PhysicalDataSpecification used to build the model.
     */
    public PhysicalDataSpecification getPDS() { return m_pds; }
    /**
     * May stay null. storeInternal then passes a null PDS id, and restoreInternal leaves it null
     * when the stored INPUT_PDS_ID is null.
     */
    protected PhysicalDataSpecification m_pds;
    /**
     * Constructor to instantiate a MiningModel object.
     */
    protected MiningModel () { }

    // MiningModel attributes
    /** The mining function for which this mining model was built or
        declared an extension.
     */
    protected MiningFunction function = null;
    /** The mining algorithm used to build this model.
     */
    protected MiningAlgorithm algortihm = null;

    /** The MiningFunctionSettings object that holds the settings for the model.
     */
    protected MiningFunctionSettings settings = null;
    protected String BinNumericTableName = null;
    protected String BinCategoricalTableName = null;
    /**
     * Method to return MiningFunction of the model
     * @return the MiningFunction object that represents the mining function of the model
     */
    public MiningFunction getMiningFunction(){
        return function;
    }
    /**
     * Method to set the mining function
     * @param fn Mining function
     */
    protected void setMiningFunction(MiningFunction fn){
        function = fn;
    }

    /**
     * Method to return MiningAlgorithm of the model
     * @return the MiningAlgorithm of the model
     */
    public MiningAlgorithm getMiningAlgorithm(){
        return algortihm;
    }
    /**
     * Method to set MiningAlgorithm for the model.
     * @param algo input MiningAlgorithm
     */
    protected void setMiningAlgorithm(MiningAlgorithm algo){
        algortihm = algo;
    }
    /**
     * Method to return MiningFunctionSettings of the model
     * @return the MiningFunctionSettings used to build the model.
     */
    public MiningFunctionSettings getMiningFunctionSettings(){
        return settings;
    }
    /**
     * Method to return the name of the table containing the numeric binning information.
     * @return the name of the table that contains meta data for numerical binning
     */
    public String getBinNumericTableName(){
        return BinNumericTableName;
    }
    /**
     * Method to return the name of the table containing the categorical binning information.
     * @return the name of the table that contains meta data for categorical binning
     */
    public String getBinCategoricalTableName(){
        return BinCategoricalTableName;
    }

    // Model name
    protected String modelName = null;
    // Model signature
    protected ModelSignature m_modelSignature = null;
    /**
     * Gets the user defined name associated with different types of mining models.
     * @return Model name
     */
    public String getModelName() {
        return modelName;
    }
    /**
     * Method to return ModelSignature of the model
     * @return the ModelSignature object
     */
    public ModelSignature getSignature() {
        return m_modelSignature;
    }
    /**
     * Applies the mining model to the data source and outputs the results of the application
     * to a Location.
     * @param dmsConn An open JDBC connection to the Data Miner Server
     * @param applyData {@link LocationAccessData} object indicating the location of the data source to which the mining model will be
     * applied
     * @param pds {@link PhysicalDataSpecification} for the data source
     * @param modelName The name of the model
     * @param applyOutput {@link MiningApplyOutput} object indicating the type and content of the results
     * @param outputLoc {@link LocationAccessData} object indicating the location to which the output results are placed
     * @param applyResultName The name for the output results
     * @exception oracle.dmt.odm.ODMException if an error has occured
     * @exception java.sql.SQLException if an error has occured
     */
    protected static void applyInternal (Connection dmsConn, LocationAccessData applyData, PhysicalDataSpecification pds, String modelName, MiningApplyOutput applyOutput,  LocationAccessData outputLoc, String applyResultName) throws InvalidArgumentException, SQLException, ODMException {
        // Every argument is required. Only the first null one, in parameter order, is named in the
        // 41001 exception; with both pds and modelName null, only "pds" is reported.
        if( dmsConn == null || applyData == null || pds == null || modelName == null || applyOutput == null || outputLoc == null || applyResultName == null) {
            Object[] argsm = new Object[1];
            if (dmsConn == null)
                argsm[0] = new String ("dmsConn");
            else if (applyData == null)
                argsm[0] = new String ("applyData");
            else if (pds == null)
                argsm[0] = new String ("pds");
            else if (modelName == null)
                argsm[0] = new String ("modelName");
            else if (applyOutput == null)
                argsm[0] = new String ("applyOutput");
            else if (outputLoc == null)
                argsm[0] = new String ("outputLoc");
            else 
                argsm[0] = new String ("applyResultName");
            // The exception is logged only when a connection exists, because the logger writes
            // through that connection; it is thrown either way.
            InvalidArgumentException ex = new InvalidArgumentException(Integer.parseInt("41001"), argsm);
            if (dmsConn != null)
                logODMException(dmsConn.getDBConnection(), m_module_id, ".applyInternal()", "41001", ex, dmsConn.getLocale());
            throw ex;
        }
        StringCheck strChk = getStringCheck();
        // Names pass through StringCheck before binding. The model name uses the 64 variant, while
        // the result name uses plain convertObjectName.
        modelName = strChk.convertObjectName64(modelName,"modelName");
        if (applyResultName != null)
            applyResultName = strChk.convertObjectName(applyResultName,"applyResultName");

        java.sql.Connection jdbcCon = dmsConn.getDBConnection();
        OracleCallableStatement stmt = null;
        try {
            // The PDS and the apply output are serialized to bytes and wrapped as RAW, so they can
            // be bound as binary parameters of the stored procedure.
            RAW pdsRaw = getRaw(pds.serialize());
            RAW applyOutputRaw = getRaw(applyOutput.serialize());
            getRaw(getBytes(dmsConn.getLocale()));
            applyData.toString();
            stmt = (OracleCallableStatement)jdbcCon.prepareCall(ODM_APPLY_QRY);
            // Positional parameters are counted from 1. The order of the set calls below must
            // match the placeholder order of ODM_APPLY_QRY, or values land in the wrong procedure
            // arguments.
            int parmCnt = 1;
            stmt.setString (parmCnt++, applyData.getSchema ());
            stmt.setString (parmCnt++, applyData.getObjectName ());
            stmt.setString (parmCnt++, applyData.toString()); // sql
            stmt.setRAW(parmCnt++, pdsRaw); //pds
            stmt.setString(parmCnt++, modelName);
            stmt.setRAW(parmCnt++, applyOutputRaw);
            stmt.setString (parmCnt++, outputLoc.getSchema());
            stmt.setString(parmCnt++, outputLoc.getObjectName());
            MiningObject.setStringValue(stmt, parmCnt++, applyResultName);

            stmt.execute();
            // The commit runs only after a successful execute. On SQLException the transaction is
            // rolled back and logged, and the exception is rethrown.
            jdbcCon.commit();
        } catch (SQLException ex) {
            jdbcCon.rollback();
            MiningObject.logException(jdbcCon, m_module_id, ".applyInternal()", ex);
            throw ex;
        }
        finally
            {
                // The statement is closed in finally, so it is released whether execute succeeded
                // or threw.
                if (stmt != null) {
                    ((OracleStatement)stmt).close();
                }
            }
    }

    /**
     * Applies the mining model to the a {@link RecordInstance} and outputs the results using
     * the apply content option with the name scores for the scores of the mining model and
     * the name probability for the probability values of the scores.
     * @param dmsConn Connection to the Data Miner server
     * @param input Record to be applied
     * @param modelName Name of the model
     * @exception oracle.dmt.odm.ODMException if an error has occured
     * @exception java.sql.SQLException if an error has occured
     */
    protected static RecordInstance applyInternal (oracle.dmt.odm.Connection dmsConn, RecordInstance input, String modelName, String methodName, int modeltype) throws InvalidArgumentException, SQLException, ODMException {
        // Builds a default output whose destination attributes are named SCORE and PROBABILITY,
        // then delegates to the full record-apply overload.
        return applyInternal(dmsConn,input,modelName,MiningApplyOutput.createDefault("SCORE","PROBABILITY"),methodName,modeltype);
    }
    /**
     * Apply the mining model to a {@link RecordInstance} and returns the results
     * as a {@link RecordInstance}.
     * @param dmsConn An open JDBC connection to the Data Miner Server
     * @param input A {@link RecordInstance} object
     * @param modelName The name of the model
     * @param applyOutput {@link MiningApplyOutput} object indicating the type and content of the results
     * @exception oracle.dmt.odm.ODMException if an error has occured
     * @exception java.sql.SQLException if an error has occured
     */
    protected static RecordInstance applyInternal (oracle.dmt.odm.Connection dmsConn, RecordInstance input, String modelName, MiningApplyOutput applyOutput, String methodName, int modeltype) throws InvalidArgumentException, SQLException, ODMException {
        // Only the connection, the record and the model name are checked here. applyOutput is read
        // directly below, so callers must supply one.
        if( dmsConn == null || input == null || modelName == null ) {
            Object[] argsm = new Object[1];
            if (dmsConn == null)
                argsm[0] = new String ("dmsConn");
            else if (input == null)
                argsm[0] = new String ("inputRecord");
            else
                argsm[0] = new String ("modelName");
            InvalidArgumentException ex = new InvalidArgumentException(Integer.parseInt("41001"), argsm);
            if (dmsConn != null)
                logODMException(dmsConn.getDBConnection(), m_module_id, ".applyInternal()", "41001", ex, dmsConn.getLocale());
            throw ex;
        }
        StringCheck strChk = getStringCheck();
        modelName = strChk.convertObjectName64(modelName,"modelName");

        java.sql.Connection jdbcCon = dmsConn.getDBConnection();
        AttributeInstance[] pAtts = input.getValues();
        // A record with no attribute values is rejected with 42207 before any statement is
        // prepared.
        if( pAtts == null || pAtts.length == 0 )
            {
                InvalidArgumentException ex = new InvalidArgumentException(Integer.parseInt("42207"));
                MiningObject.logException(dmsConn.getDBConnection(), m_module_id, ".applyInternal()", ex);
                throw ex;
            }
        OracleCallableStatement stmt = null;
        // Three output styles are tried in order: target-probability items, then multiple-scoring
        // items, then plain content options. Only element 0 of each array is used.
        ApplyTargetProbabilityItem[] targetPrItems = applyOutput.getApplyTargetProbabilityItems();
        ApplyMultipleScoringItem[] multiScoringItems = applyOutput.getApplyMultipleScoringItems();

        // These are defaults for a single top prediction with no target list and no rule; the
        // branches below overwrite them.
        int topFlag = 0;
        int textFlag = 1;
        String predName = null;
        String probName = null;
        String rankName = null;
        String ruleName = null;
        int showrule = 0;
        int topn = 1;
        int costFlag = 0;
        TargetList tl = null;

        ApplyRuleItem ruleItem = applyOutput.getApplyRuleItem();
        // A rule item sets showrule to 1 and records the destination name. showrule is bound only
        // for ABN models, and rule ids are read only on the ABN path.
        if (ruleItem != null) {
            ruleName = ruleItem.getRuleAttribute().getName();
            showrule = 1;
        }
        if( targetPrItems != null )
            {
                // costFlag 4 marks an explicit target list, and topn becomes the number of listed
                // categories, e.g. three categories give topn 3.
                costFlag = 4;
                Category[] categories = targetPrItems[0].getTargets();
                if (categories == null) {
                    // A target-probability item without categories is rejected with 42200; unlike
                    // the argument checks above, this one is not logged.
                    throw new InvalidArgumentException(Integer.parseInt("42200"), new String[] { "ApplyTargetProbabilityItem" } ); 
                }
                topn = categories.length;
                TargRec[] tr = new TargRec[topn];
                for (int i = 0; i < topn; i++) {
                    String val = categories[i].getValue();
                    tr[i] = new TargRec();
                    // Each category becomes a TargRec with exactly one of its string or numeric
                    // fields set. For example, a numeric category "3" gives ntrg 3 and a null
                    // strg. A non-string value that is not a valid decimal makes the BigDecimal
                    // constructor throw NumberFormatException.
                    if (categories[i].getDataType().equals(DataType.stringType)) {
                        tr[i].setStrg(val);
                        tr[i].setNtrg(null);
                    } else {
                        BigDecimal numVal = new BigDecimal( val );
                        tr[i].setStrg(null);
                        tr[i].setNtrg(numVal);
                    }
                }
                tl = new TargetList(tr);
                // The prediction attribute name is required here; the probability and rank names
                // stay null when their attributes are absent, and null names are skipped when
                // results are read.
                predName  = targetPrItems[0].getPredictionAttribute().getName();
                if (targetPrItems[0].getProbabilityAttribute() != null)
                    probName  = targetPrItems[0].getProbabilityAttribute().getName();
                if (targetPrItems[0].getRankAttribute() != null)
                    rankName  = targetPrItems[0].getRankAttribute().getName();
            }
        else if( multiScoringItems != null )
            {
                // With zero score/probability pairs, costFlag is 3. Otherwise useTop chooses 1 and
                // its absence chooses 2, and topn is the pair count. For example, 3 pairs with
                // useTop give costFlag 1 and topn 3.
                topn = multiScoringItems[0].getScoreProbPairs();
                if (topn == 0)
                    costFlag = 3;
                else if (multiScoringItems[0].getUseTop() == true)
                    costFlag = 1;
                else
                    costFlag = 2;
                predName = multiScoringItems[0].getPredictionAttribute().getName();
                if (multiScoringItems[0].getProbabilityAttribute() != null)
                    probName = multiScoringItems[0].getProbabilityAttribute().getName();
            }
        else
            {
                // The fallback is a single top prediction. The destination names come from the
                // score and probability content options, and sequence-id options are accepted but
                // add nothing here. Without a score option, predName stays null.
                costFlag = 1;
                topn = 1;
                ApplyContentOptionItem[] contentOptionItems = applyOutput.getApplyContentOptionItems();
                int num = contentOptionItems.length;
                for(int i=0; i<num; i++) {
                    if( ApplyResultContentOption.score.isEqual(contentOptionItems[i].getApplyResultContentOption()) ) 
                        predName = contentOptionItems[i].getDestinationAttribute().getName();
                    else if( ApplyResultContentOption.probability.isEqual(contentOptionItems[i].getApplyResultContentOption()) )
                        probName = contentOptionItems[i].getDestinationAttribute().getName();
                    else if( ApplyResultContentOption.sequenceId.isEqual(contentOptionItems[i].getApplyResultContentOption()) ); // empty
                }

            }
        // If regression, overwrite costFlag to be 5
        if (modeltype == SVM_MODEL) {
            // For SVM models the FUNCTION column is read from the MODEL row. Index 4 of
            // select_mining_model.columnNames is "FUNCTION". A regression model forces costFlag 5,
            // overriding whichever mode was chosen above.
            Hashtable h = getModelInfo(jdbcCon, modelName);
            int i = 4;
            String func = (String)h.get(select_mining_model.columnNames[i++]);
            if (func != null && func.equalsIgnoreCase("regression"))
                costFlag = 5;
        }
        // Each input attribute becomes an AttrInst. String attributes carry sval, and all others
        // carry nval built from getFloatValue. Nothing here compares the attributes with the model
        // signature.
        AttrInst[] pAtt = new AttrInst[pAtts.length];
        for( int i = 0; i < pAtts.length; i++ ) {
            // TBD: err checking here to make sure attributes & their type match
            //      the mining model
            pAtt[i] = new AttrInst();
            pAtt[i].setAttr(pAtts[i].getName());
            if (pAtts[i].getDataType().equals(DataType.stringType)) {
                pAtt[i].setSval(pAtts[i].getStringValue());
                pAtt[i].setNval(null);
            } else {
                double val = pAtts[i].getFloatValue();
                // new BigDecimal(double) keeps the exact binary value rather than its shortest
                // decimal form; for example, 0.1 becomes
                // 0.1000000000000000055511151231257827021181583404541015625.
                BigDecimal bd = new BigDecimal( val );
                float bd_value = bd.floatValue();
                pAtt[i].setSval(null);
                pAtt[i].setNval(bd);
            }
        }
        // The attribute array is wrapped in a RecordInst, which is bound below with setObject as a
        // database object type.
        RecordInst inrec = new RecordInst(pAtt);

        RecordInstance predrec = new RecordInstance();

        try {
            // methodName is the callable SQL text supplied by the subclass. The bind order is
            // model name, record, costFlag, topn, showrule (ABN only), target list or typed null,
            // and finally the out array.
            stmt = (OracleCallableStatement)jdbcCon.prepareCall(methodName);
            int parmCnt = 1;
            stmt.setString (parmCnt++, modelName);
            stmt.setObject (parmCnt++, inrec);
            stmt.setInt(parmCnt++, costFlag);
            stmt.setInt (parmCnt++, topn);

            // showrule exists only for ABN, so for ABN models every later parameter sits one
            // position further along.
            if (modeltype == ABN_MODEL) {
                stmt.setInt (parmCnt++, showrule);
            }
            // 2003 is java.sql.Types.ARRAY. Without a target list, a typed SQL NULL of
            // DMSYS.TARG_LIST is bound in its place, so the parameter count stays the same.
            if (tl != null)
                stmt.setObject (parmCnt++, tl);
            else
                stmt.setNull (parmCnt++, 2003, "DMSYS.TARG_LIST");

            // The out parameter is an array of prediction results. ABN models use their own array
            // type, whose elements carry a rule id.
            if (modeltype == ABN_MODEL) {
                stmt.registerOutParameter(parmCnt++, 2003, "DMSYS.ABN_PRED_GRP");
            } else {
                stmt.registerOutParameter(parmCnt++, 2003, "DMSYS.PRED_GRP");
            }

            // The element SQL type is mapped to the Java class used when the returned array
            // elements are materialized, which the PredRes and ABNPredRes casts below expect.
            Map map = jdbcCon.getTypeMap();
            try { //catch ClassNotFoundException
                if (modeltype == ABN_MODEL) { // PRED_RES or ABN_PRED_RES
                    map.put("DMSYS.ABN_PRED_RES",Class.forName("oracle.dmt.odm.internal.task.apply.ABNPredRes"));
                }
                else {
                    map.put("DMSYS.PRED_RES",Class.forName("oracle.dmt.odm.internal.task.apply.PredRes"));
                }
            } catch (ClassNotFoundException e) {
                int i = 1;
            }
            stmt.execute();
            // parmCnt was incremented past the out parameter when it was registered, so one step
            // back gives that parameter's index.
            parmCnt--;
            //Get the output result
            Array a = stmt.getARRAY(parmCnt);
            // The returned array holds one element per prediction, so its length drives the loops
            // below.
            Object[] b = (Object[])(a.getArray());
            String actualName;
            // The ABN results are read and returned in this branch; the loop after it handles
            // every other model type.
            if (modeltype == ABN_MODEL) {
                for (int i = 0; i < b.length; i++) {
                    ABNPredRes r = (ABNPredRes)b[i];
                    // When topn is not 1, each destination name gets a 1-based suffix. With
                    // predName SCORE and topn 3, the rows become SCORE1, SCORE2 and SCORE3; topn 0
                    // from mode 3 also gets suffixes.
                    actualName = predName;
                    //assume the dest attribute name will be same for multiple predictions
                    if (topn != 1)
                        actualName = actualName + Integer.toString(i+1);
                    String s = r.getSprd();
                    // A null string prediction means the result is numeric, and it is truncated to
                    // int. In this branch the numeric prediction, probability and rank are read
                    // without null checks.
                    if (s == null) {
                        predrec.addAttributeInstance( actualName, r.getNprd().intValue());
                    } else {
                        predrec.addAttributeInstance( actualName, s);
                    }
                    if (probName != null) {
                        actualName = probName;
                        if (topn != 1)
                            actualName = actualName + Integer.toString(i+1);
                        predrec.addAttributeInstance( actualName, r.getProb().floatValue());
                    }
                    if (rankName != null) {
                        actualName = rankName;
                        if (topn != 1)
                            actualName = actualName + Integer.toString(i+1);
                        predrec.addAttributeInstance( actualName, r.getRank().intValue());
                    }
                    if (ruleName != null) {
                        // The rule id is added under ruleName without a row suffix for every
                        // returned row.
                        predrec.addAttributeInstance (ruleName, r.getRule_id().intValue());
                    }
                }
                return predrec;
            }
            // For non-ABN models, each PredRes row adds prediction, probability and rank
            // attributes using the same suffix rule as above.
            for (int i = 0; i < b.length; i++) {
                PredRes r = (PredRes)b[i];
                actualName = predName;
                //assume the dest attribute name will be same for multiple predictions
                if (topn != 1)
                    actualName = actualName + Integer.toString(i+1);
                String s = r.getSprd();
                if (s == null) {
                    // If both the string and the numeric prediction are null, no prediction
                    // attribute is added for this row.
                    BigDecimal nRdp = r.getNprd();
                    // For SVM a regression value is stored as a float; the model
                    // info is read again from the MODEL table for each row. Other numeric
                    // predictions are truncated to int.
                    if (modeltype == SVM_MODEL) {
                        Hashtable h = getModelInfo(jdbcCon, modelName);
                        int j = 4;
                        String func = (String)h.get(select_mining_model.columnNames[j++]);
                        if (func != null && func.equalsIgnoreCase("regression") && nRdp != null) {
                            predrec.addAttributeInstance( actualName, nRdp.floatValue());
                        } else if (nRdp != null) {
                            predrec.addAttributeInstance( actualName, nRdp.intValue());
                        }
                        
                    } else if (nRdp != null) 
                        predrec.addAttributeInstance( actualName, nRdp.intValue());
                } else {
                    predrec.addAttributeInstance( actualName, s);
                }
                // Probability and rank are added only when a destination name was configured and
                // the row's value is non-null.
                if (probName != null) {
                    actualName = probName;
                    if (topn != 1)
                        actualName = actualName + Integer.toString(i+1);
                    BigDecimal p = r.getProb();
                    if (p != null)
                    predrec.addAttributeInstance( actualName, p.floatValue());
                }
                if (rankName != null) {
                    actualName = rankName;
                    if (topn != 1)
                        actualName = actualName + Integer.toString(i+1);
                    BigDecimal r1 = r.getRank();
                    if (r1 != null)
                    predrec.addAttributeInstance( actualName, r1.intValue());
                }

            } //for loop
            return predrec;
        } catch (SQLException ex) {
            // The SQL failure is traced and rethrown unchanged; the finally block still closes the
            // statement.
            MiningObject.Trace(jdbcCon, "RecordApply: SQLException occurs for PL/SQL");
            throw ex;
        }
        finally
            {
                MiningObject.Trace(jdbcCon,"RecordApply: Closing the statement");
                if (stmt != null) {
                    ((OracleStatement)stmt).close();
                }
            }
    }
 
    /**
     * Creates a table with one column per record attribute, int and float as NUMBER and anything
     * else as VARCHAR2(100), and inserts a single row. For AGE (int) and CITY (string) on table T,
     * it builds "CREATE TABLE T ( AGE NUMBER, CITY VARCHAR2(100))" and "INSERT INTO T VALUES (  ?,
     * ?)".
     */
    private static void createRecordTable(java.sql.Connection dbConnection,
                                          String rec_intbl,
                                          RecordInstance r)
        throws SQLException
    {
        AttributeInstance[] pAtt = null;
        PreparedStatement preparedStatement = null;
        Statement stmt = null;
        try {
            pAtt = r.getValues();
            stmt = dbConnection.createStatement();
            // The table name and attribute names are concatenated into the SQL text as given, so
            // they must already be valid column and table identifiers.
            String create_str = "CREATE TABLE " + rec_intbl + " ( ";
            String insertStr = "INSERT INTO " + rec_intbl + " VALUES ( ";
            String colname;
            //Construct the column names for table
            for (int i = 0; i < pAtt.length; i++) {
                colname = create_str + pAtt[i].getName();
                if ( DataType.intType.isEqual(pAtt[i].getDataType())
                     || DataType.floatType.isEqual(pAtt[i].getDataType()))
                    create_str = colname + " NUMBER";
                else 
                    create_str = colname + " VARCHAR2(100)";
                insertStr += " ?";
                // The comma goes only between columns, so the last column is followed directly by
                // the closing parenthesis.
                if (i+1 < pAtt.length) {
                    create_str += ", ";
                    insertStr += ", ";
                }
            }
            create_str += ")";
            insertStr += ")";
            //Create the record input table
            stmt.execute(create_str);
            // The DDL is committed before the insert is prepared; the insert then commits
            // separately, so a failed insert leaves the created table in place.
            dbConnection.commit();
            Trace(dbConnection, "Created the table for inserting the record attributes");

            //Bind the values
            preparedStatement = dbConnection.prepareStatement(insertStr);
            for (int i = 0; i < pAtt.length; i++) {
                // The bind type follows the same test as the column type: int uses setInt, float
                // uses setFloat, and everything else is bound as a string.
                if (DataType.intType.isEqual(pAtt[i].getDataType()) ) 
                    preparedStatement.setInt(i+1, pAtt[i].getIntValue());
                else if (DataType.floatType.isEqual(pAtt[i].getDataType()))
                    preparedStatement.setFloat(i+1, pAtt[i].getFloatValue());
                else //Assumed to be a categorical column
                    preparedStatement.setString(i+1, pAtt[i].getStringValue());
            }
            preparedStatement.execute();
            preparedStatement.close();
            dbConnection.commit();
            Trace(dbConnection, "Inserted all the records into the table");
        } catch(Throwable th) {
            throw th; 
        }
    }
    
    /**
     * Uses Java serialization to write the object into a byte array. Any exception, including a
     * non-serializable object, is printed and null is returned, so callers receive null instead of
     * an exception.
     */
    protected final static byte[] getBytes (Object aObject) {
        byte[] bytes = null;
        try {
            //serialize to a byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(aObject);
            out.close();
            //get the bytes of the serialized object
            bytes = bos.toByteArray();
        }
        catch (IOException ex){
            ex.printStackTrace();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    /**
     * To build a model with the specified algorithm and function settings.
     * @param dmsConn Connection to the Data Miner server
     * @param buildData {@link LocationAccessData} object indicating the location of the data
     * source from which the mining model is built
     * @param pds {@link PhysicalDataSpecification} of the build input data
     * @param settings The name of the {@link MiningFunctionSettings} for the build
     * @param modelName The name of the model
     * @exception oracle.dmt.odm.ODMException if an error has occured
     * @exception java.sql.SQLException if an error has occured
     */
    public static void build (oracle.dmt.odm.Connection dmsConn, LocationAccessData buildData,
                              PhysicalDataSpecification pds, String settings, String modelName)
        throws InvalidArgumentException, SQLException,
               ODMException, java.io.IOException {
        // Building always runs synchronously: the call returns only after the stored procedure
        // completes.
        buildSynchronous(dmsConn, buildData, pds, settings, modelName);
    }

    private static void buildSynchronous (oracle.dmt.odm.Connection dmsConn, LocationAccessData buildData,
                              PhysicalDataSpecification pds, String settings, String modelName)
        throws InvalidArgumentException, SQLException,
               ODMException, java.io.IOException {
        // Every argument is required. The first null one in parameter order is reported in 41001,
        // and it is logged only when a connection exists.
        if( dmsConn == null || buildData == null || pds == null || settings == null || modelName == null )
            {
                Object[] argsm = new Object[1];
                if (dmsConn == null)
                    argsm[0] = new String ("dmsConn");
                else if (buildData == null)
                    argsm[0] = new String ("buildData");
                else if (pds == null)
                    argsm[0] = new String ("pds");
                else if (settings == null)
                    argsm[0] = new String ("settings");
                else
                    argsm[0] = new String ("modelName");

                InvalidArgumentException ex = new InvalidArgumentException(Integer.parseInt("41001"), argsm);
                if (dmsConn != null)
                    logODMException(dmsConn.getDBConnection(), m_module_id, ".build()", "41001", ex, dmsConn.getLocale());
                throw ex;
            }

        // Checks that the Data Mining option is enabled on the database before any names are
        // converted or any statement is prepared.
        ShareUtils.dm_enabled_check(dmsConn.getDBConnection()); // check for DM option

        StringCheck strChk = MiningObject.getStringCheck();
        // The settings name uses the 64 variant of the name conversion, while the model name uses
        // plain convertObjectName.
        settings = strChk.convertObjectName64(settings,"settings");
        modelName = strChk.convertObjectName(modelName,"modelName");

        try {
            // pds serialization
            RAW pdsRaw = getRaw(pds.serialize());

            java.sql.Connection jdbcCon = dmsConn.getDBConnection();
        
            // The five parameters follow DM_JSTP.BUILDSYNCHRONOUS: data schema, data object name,
            // PDS RAW, settings name and model name.
            OracleCallableStatement stmt =
                (OracleCallableStatement)jdbcCon.prepareCall(DM_JSTP.BUILDSYNCHRONOUS);
            int parmCnt = 1;
            stmt.setString (parmCnt++, buildData.getSchema ());
            stmt.setString (parmCnt++, buildData.getObjectName ());
            stmt.setRAW( parmCnt++, pdsRaw );
            stmt.setString (parmCnt++, settings);        
            stmt.setString (parmCnt++, modelName);
            stmt.execute();
            // The statement is closed and the work committed only after a successful execute. On
            // SQLException the message is printed and logged, and the exception is rethrown.
            stmt.close();
            jdbcCon.commit();
        } catch (SQLException ex) {
            String sqlstate = ex.getMessage();
            System.out.println("Exc:" + sqlstate);
            ex.printStackTrace();
            MiningObject.logException(dmsConn.getDBConnection(), m_module_id, ".build()", ex);
            throw ex;
        }
    }

    /**
     * List the MiningModel objects in the user's current schema.
     * The Connection object is used to both identify the task, and to
     * determine the schema
     * @param connection The connection to the Data Miner server
     * @return An array containing the MiningModel names
     * @exception java.sql.SQLException when the JDBC connection attempt has failed
     */
    public static String[] listContents(Connection connection) throws SQLException {
        // The model names are read from the DM_MODEL table held in tableName10i.
        return listContentsInternal(connection,tableName10i);
    }

    public static String[] listContents(Connection connection, java.util.Date start, java.util.Date end) throws SQLException {
        return listContentsInternal(connection,tableName10i,start,end);
    }

    public static String[] listContents(Connection connection, MiningFunction pMiningFunction, MiningAlgorithm pMiningAlgorithm, 
                                      java.util.Date pStartDate, java.util.Date pEndDate) throws SQLException {
        String pAlgName=null;
        if (null!=pMiningAlgorithm) pAlgName=pMiningAlgorithm.getEnum();
        // pMiningFunction is dereferenced, so it must be non-null. A null algorithm is passed
        // through as a null name to the list query.
        return listContentsInternal(connection,tableName10i,pMiningFunction.getEnum(),pAlgName,pStartDate,pEndDate);
    }

    /**
     * This is the same filter as the dated overload above, without the date range; the function is
     * required and the algorithm is optional.
     */
    public static String[] listContents(Connection connection, MiningFunction pMiningFunction, MiningAlgorithm pMiningAlgorithm) throws SQLException {
        String pAlgName=null;
        if (null!=pMiningAlgorithm) pAlgName=pMiningAlgorithm.getEnum();
        return listContentsInternal(connection,tableName10i,pMiningFunction.getEnum(),pAlgName);
    }


    /**
     * Rename an existing MiningModel.
     * The Connection object is used to both identify the task, and to
     * determine the schema
     * @param dmsConn The Connection to the Data Miner server
     * @param oldName The original name
     * @param newName The new name
     * @return boolean indicating if the rename was performed or not
     * @exception java.sql.SQLException when the JDBC connection attempt has failed
     * @exception oracle.dmt.odm.MiningObjectException if an error occurs during the retrieval of the object
     */
    public static boolean rename (oracle.dmt.odm.Connection dmsConn, String oldName, String newName)
        throws SQLException, MiningObjectException,
               InvalidArgumentException, ODMException {
        // Delegates to the shared rename with ObjectType.model, so the shared code treats the
        // names as model names.
        return MiningObject.rename( dmsConn, oldName, newName, ObjectType.model );
    }


    /**
     * Removes a MiningModel from a user's current schema.
     * <p>
     * The Connection object is used to both identify the task, and to determine the schema
     * @param dmsConn The Connection to the Data Miner server
     * @param sobj The name of the MiningModel to be removed
     * @return boolean indicating if the remove was performed or not
     * @exception java.sql.SQLException when the JDBC connection attempt has failed
     * @exception oracle.dmt.odm.InvalidArgumentException when the connection or the name is null
     */
    public static boolean remove (oracle.dmt.odm.Connection dmsConn, String sobj)
        throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {

        // Both arguments are required, and the first null one is named in 41001.
        if (dmsConn == null || sobj == null ) {
            Object[] argsm = new Object[1];
            if (dmsConn == null)
                argsm[0] = new String ("dmsConn");
            else
                argsm[0] = new String ("modelName");
            InvalidArgumentException ex = new InvalidArgumentException(Integer.parseInt("41001"), argsm);
            if (dmsConn != null)
                logODMException(dmsConn.getDBConnection(), m_module_id, ".remove()", "41001", ex, dmsConn.getLocale());
            throw ex;
        }
        StringCheck strChk = getStringCheck();
        sobj = strChk.convertObjectName64(sobj,"modelName");

        java.sql.Connection jdbcCon = dmsConn.getDBConnection();

        // Runs dm_sec.drop_model through a RemoveObject descriptor. The method reports success
        // only when the function returns 1.
        Integer fnRes = (Integer)MiningObject.execFunction( jdbcCon,
                                                            new RemoveObject("dm_sec.drop_model"),
                                                            new Object[] {sobj} );
        
        return (fnRes.intValue() == 1);
    }

    /**
     * Assigns the name directly, without the StringCheck conversion that storeInternal applies.
     */
    public void setModelNameForMig(String modelName) {
        this.modelName = modelName;
    }


    /**
     * Persists the model row. The PDS (if present) and the settings are stored first because
     * dm_sec.create_model takes their ids; the new model id is returned.
     */
    protected Integer storeInternal(java.sql.Connection dbConnection, Timestamp creationDate, Timestamp lastUpdateDate, String name)
        throws SQLException, InvalidArgumentException, MiningObjectException, ODMException {

        if (dbConnection == null || name == null) {
            // The 41001 argument names whichever of the connection or name is null, checking the
            // connection first.
            throw new InvalidArgumentException(Integer.parseInt("41001"), new Object[] {( dbConnection == null ?
                                                                                           "java.sql.Connection dbConn" :
                                                                                           "String modelName" )} );
        }
        {
            Object[] argsm = null;
            // The algorithm is checked before the function, so only the first missing one is
            // reported.
            if (algortihm == null) 
                argsm = new Object[] {new String("MiningAlgorithm")};
            else if (function == null)
                argsm = new Object[] {new String("MiningFunction")};
            if(argsm != null) 
                throw new ODMException(Integer.parseInt("41001"), argsm);
        }

        name = getStringCheck().convertObjectName( name, "modelName" );

        // The converted name is kept on the instance before the settings check, so it stays set
        // even if that check throws.
        this.modelName = name;
        if (settings == null) 
            throw new ODMException(Integer.parseInt("41900"), new String[] { "MiningFunctionSettings" });

        // -1 stands for no stored PDS and is turned into a SQL null argument below.
        int inputPdsId = -1;
        if ( m_pds != null)
            inputPdsId = m_pds.storeInternal(dbConnection, null);

        // The settings are stored with a null name argument, and the returned id becomes the
        // settings_id of the model row.
        Integer settings_id = settings.storeInternal(dbConnection, (String)null);

        Object[] args = new Object[]{ name, creationDate, lastUpdateDate, settings_id, 
                                      (inputPdsId != -1) ? new Integer(inputPdsId) : null};

        Integer id = (Integer)MiningObject.execFunction( dbConnection, new create_model(), args );
        return id;

    }

    /**
     * Descriptor for odm_svm_model.createSettingsTable, which takes a number and two strings;
     * getMappedSettingsTableName uses it and casts the result to String.
     */
    class createSettingsView implements PlsqlFunctionDescription {
        public String getName() { return "{ ? = call odm_svm_model.createSettingsTable(?,?,?) }"; }
        public String[] getArgs() { return new String[] {"NUMBER", "VARCHAR2", "VARCHAR2"}; }
        public int getReturnType() { return 2; }
    }

    private createSettingsView getSettingsView () { return new createSettingsView(); }

    /**
     * Descriptor for dm_sec.create_model. Its argument types follow the order of storeInternal's
     * args array: name, two timestamps, settings id and PDS id.
     */
    class create_model implements PlsqlFunctionDescription {
        public String getName(){ return "{ ?=call dm_sec.create_model(?,?,?,?,?) }";}
        public String[] getArgs()
        { return new String[] 
              {"VARCHAR2",
               "TIMESTAMP",
               "TIMESTAMP",
               "NUMBER",
               "NUMBER"};
        }
        public int getReturnType() { return 1;}
    }

    class update_model implements PlsqlFunctionDescription {
        public String getName(){ return "{ call dm_sec.update_model (?,?,?,?,?) }";}
        public String[] getArgs()
        { return new String[]
              {"VARCHAR2",   // name
               "TIMESTAMP",  // creation_date
               "TIMESTAMP",  // last_update_date
               "NUMBER",     // settings_id,
               "NUMBER"      // input_pds_id
              };
        }
        public int getReturnType() { return 0;}
    }

    /**
     * Descriptor for dm_sec.add_model_table, which records a named table against a model id and
     * table type.
     */
    class add_model_table implements PlsqlFunctionDescription {
        public String getName(){ return "{ call dm_sec.add_model_table(?,?,?,?) }";}
        public String[] getArgs()
        { return new String[]
              {"NUMBER",     // mod_obj
               "VARCHAR2",   // table_type
               "VARCHAR2", // table name
               "VARCHAR2"   // schemaName
              };
        }
        public int getReturnType() { return 0;}
    }

    /**
     * Select descriptor for MODEL_TABLES, filtered by model object id and table type, returning
     * TABLE_NAME.
     */
    protected class get_model_table   implements MiningObject.SelectDescription {
            public String [] getColumnNames () { return columnNames; }
            public String [] getColumnTypes () { return columnTypes; }
            public String getTableName() { return "MODEL_TABLES"; }
            public String [] getFilterNames () { return FilterNames; }
            public String getDistinct () { return ""; }
            public String getForUpdate () { return ""; }
            public String getOrderBy () { return ""; }
                           
            public String[] columnNames = { "TABLE_NAME" };
            public String[] columnTypes = { "VARCHAR2" };
            public String[] FilterNames = {"MOD_OBJ_ID", "TABLE_TYPE"};
    }
    /**
     * The column order matters because callers read values by index: 0 is OBJ_ID, 2 the settings
     * id, 3 ALGORITHM, 4 FUNCTION and 5 INPUT_PDS_ID.
     */
    protected interface select_mining_model {
        public String[] columnNames = {
            "OBJ_ID",
            "CREATION_DATE",
            "FS_OBJ_ID",
            "ALGORITHM",
            "FUNCTION",
            "INPUT_PDS_ID" };
        public String[] columnTypes = {
            "NUMBER",
            "DATE",
            "NUMBER",
            "VARCHAR2",
            "VARCHAR2",
            "NUMBER"};
        public String[] filterNames = {"NAME"};
        public String tableName = "MODEL";
        public String distinct = "";
        public String forUpdate = "";
        public String orderBy = "";
    }

    /**
     * Select descriptor for a model's property rows, keyed by MOD_OBJ_ID, returning the name, data
     * type and either a string or a numeric value.
     */
    protected class select_settings implements MiningObject.SelectDescription {
        public String [] getColumnNames () { return columnNames; }
        public String [] getColumnTypes () { return columnTypes; }
        public String getTableName() { return "MODEL_PROPERTY"; }
        public String [] getFilterNames () { return FilterNames; }
        public String getDistinct () { return ""; }
        public String getForUpdate () { return ""; }
        public String getOrderBy () { return ""; }
        public String[] columnNames =
        { "NAME",
          "DATA_TYPE",
          "STR_VALUE",
          "NUM_VALUE" } ;
        public String[] columnTypes =
        { "VARCHAR2" ,
          "VARCHAR2" ,
          "VARCHAR2" ,
          "NUMBER" } ;
        public String[] FilterNames =
        { "MOD_OBJ_ID" };
    }
    protected select_settings get_select_settings(){ return new select_settings(); }

    protected void addModelTable(java.sql.Connection dbConnection, Integer modelId, 
                                    String tableType, String tableName, String schemaName)
        throws SQLException 
    {
        // A null or empty table name is ignored without error, so optional tables can be passed
        // unconditionally.
        if (tableName == null || 0 == tableName.length())
            return;

        Object[] args = new Object[]{ modelId, tableType, tableName, schemaName};

        MiningObject.execFunction(dbConnection, new add_model_table(), args );
    }

    public void addModelTable(java.sql.Connection dbConnection, String modelName, 
                                    String tableType, String tableName, String schemaName)
        throws SQLException {
        // Looks up the model's OBJ_ID (column index 0) by name, then registers the table under
        // that id.
        int i = 0;
        Hashtable h = getModelInfo(dbConnection, modelName);
        Integer modelId = (Integer)h.get(select_mining_model.columnNames[i++]);
        addModelTable(dbConnection, modelId, tableType, tableName, schemaName);
    }


    /**
     * Returns the TABLE_NAME of the first matching row, or null when the select finds nothing.
     */
    protected String getModelTable(java.sql.Connection dbConnection, Integer modelId, 
                                    String schemaName, String tableType)
        throws SQLException{
        get_model_table gtt = new get_model_table();
        Hashtable h = MiningObject.selectFunction(dbConnection, gtt, new Object[] {modelId, tableType} );
        String tblName = null;
        if (h!= null && (false == h.isEmpty())) {
            tblName = (String)h.get(gtt.columnNames[0]);
        }
        return tblName;
    }

    /**
     * Called last by restoreInternal, after the settings, function, algorithm, name and PDS are
     * already set, so subclasses may read them.
     */
    protected abstract void restoreClassSpecific(java.sql.Connection jdbcCon, Integer modelId)
        throws SQLException, MiningObjectException, InvalidArgumentException, ODMException ; 
    
    /**
     * Returns the MODEL row's columns keyed by column name. On SQLException the table is cleared
     * and the exception rethrown from finally.
     */
    protected static Hashtable getModelInfo(java.sql.Connection jdbcCon, String name)
        throws SQLException {
        Hashtable h = new Hashtable();
        SQLException ex = null;
        try {
            h = MiningObject.selectFunction( jdbcCon, "MODEL", select_mining_model.columnNames,
                                                select_mining_model.columnTypes, select_mining_model.filterNames,
                                                "", "", "", 
                                                new String[] {name});
        } catch (SQLException e) {
            ex = e;
        } finally {
            if (ex != null) {
                if (h != null)
                    h.clear();
                throw ex;
            }
        }
        return h;
    }

    protected static MiningModel restoreInternal(java.sql.Connection jdbcCon, String name)
        throws SQLException, ODMException  {

        MiningModel restoredModel = null;
        Hashtable h = null;
        SQLException ex = null;
        ODMException oex = null;
        try {
            // The name is converted and upper-cased before lookup, so callers may pass it in any
            // case.
            name = getStringCheck().convertObjectName64(name, "modelName");
            name = ShareUtils.upper(name);

            h = getModelInfo(jdbcCon, name);
            // A missing model row raises 41004 naming the model.
            if (h == null )
                throw new ODMException( Integer.parseInt("41004"), new String[] {"MiningModel: "+name} );
            Integer model_id;
            Integer settings_id;
            String algorithm;
            String function;
            Integer pds_id;
            MiningAlgorithm mAlgorithm;
            MiningFunction mFunction;
            // i walks select_mining_model.columnNames in order. Each of the first five columns is
            // required and raises 41004 when absent; INPUT_PDS_ID may be null.
            int i = 0;

            // Getting model_id
            if((model_id = (Integer) h.get(select_mining_model.columnNames[i++])) == null )
                throw new ODMException(Integer.parseInt("41004"), new String[] {"MiningModel"});
            // Getting creation_date
            if( (Date) h.get(select_mining_model.columnNames[i++])  == null )
                throw new ODMException(Integer.parseInt("41004"), new String[] {"MiningModel"});
            // Getting settings_id
            if((settings_id = (Integer) h.get(select_mining_model.columnNames[i++]))  == null )
                throw new ODMException(Integer.parseInt("41004"), new String[] {"MiningModel"});
            // Getting algorithm
            if((algorithm = (String) h.get(select_mining_model.columnNames[i++])) == null )
                throw new ODMException(Integer.parseInt("41004"), new String[] {"MiningModel"});
            mAlgorithm = MiningAlgorithm.getInstance(algorithm);
            // Getting function
            if( (function = (String) h.get(select_mining_model.columnNames[i++]) ) == null )
                throw new ODMException(Integer.parseInt("41004"), new String[] {"MiningModel"});
            // Input PDS ID
            pds_id= (Integer) h.get(select_mining_model.columnNames[i++]);
            mFunction = MiningFunction.getInstance(function);

            // The algorithm chooses the subclass. kMeans and oCluster share the clustering model,
            // predictor variance and MDL share attribute importance, both SVM algorithms share one
            // class, and any other algorithm raises 41004.
            if (true == mAlgorithm.isEqual(MiningAlgorithm.aPrioriAssociationRules)) {
                restoredModel = new ODMAssociationRulesModel();
            } else if (true == mAlgorithm.isEqual(MiningAlgorithm.kMeans)
                       || true == mAlgorithm.isEqual(MiningAlgorithm.oCluster)) {
                restoredModel = new ODMClusteringModel();
            } else if (true == mAlgorithm.isEqual(MiningAlgorithm.predictorVariance)) {
                restoredModel = new ODMAttributeImportanceModel();
            } else if (true == mAlgorithm.isEqual(MiningAlgorithm.minimumDescriptionLength)) {
                restoredModel = new ODMAttributeImportanceModel();
            } else if (true == mAlgorithm.isEqual(MiningAlgorithm.naiveBayes)) {
                restoredModel = new ODMNaiveBayesModel();
            } else if (true == mAlgorithm.isEqual(MiningAlgorithm.adaptiveBayesNetwork)) {
                restoredModel = new ODMAdaptiveBayesNetworkModel();
            } else if (true == mAlgorithm.isEqual(MiningAlgorithm.svmClassification)
                       || true == mAlgorithm.isEqual(MiningAlgorithm.svmRegression)) {
                restoredModel = new ODMSupportVectorMachineModel();
            } else if (true == mAlgorithm.isEqual(MiningAlgorithm.nonNegativeMatrixFactorization)) {
                restoredModel = new ODMNMFModel();
            } else
                throw new ODMException(Integer.parseInt("41004"), new String[] {"MiningModel:MiningAlgorithm"});
                
            // The settings are restored from the FS_OBJ_ID value read above.
            restoredModel.settings = 
                ODMMiningFunctionSettings.restore(
                                                  jdbcCon,settings_id.intValue());
            restoredModel.function = mFunction;
            restoredModel.algortihm = mAlgorithm;
            restoredModel.modelName = new String(name);

            if (pds_id != null ) {
                restoredModel.m_pds = ODMPhysicalDataSpecification.restoreFromSchemaInternal(jdbcCon, pds_id);
            }
            restoredModel.restoreClassSpecific(jdbcCon, model_id);
        } catch (SQLException e) {
            ex = e;
        } catch (ODMException e) {
            oex = e;
        } finally {
            // The lookup table is cleared in every case. A caught exception is rethrown only after
            // this cleanup, and an SQLException is checked first.
            if (h != null)
                h.clear();
            if (ex != null)
                throw ex;
            if (oex != null)
                throw oex;
        }
        return restoredModel;
    }




    /**
     * Fills in the function and algorithm from ODM_MINING_MODEL only when either is missing. A
     * matching row overwrites both; with no row, the model is left unchanged.
     */
    protected static void correctImportedModel(java.sql.Connection dbConnection, MiningModel dbModel, String modelName)
        throws SQLException {

        final String SELECT_INFO = "SELECT FUNCTION_NAME,ALGORITHM_NAME FROM ODM_MINING_MODEL WHERE NAME=?";
        MiningAlgorithm algorithm = dbModel.getMiningAlgorithm();
        MiningFunction function = dbModel.getMiningFunction();
        if ( algorithm == null || function == null ) {
            PreparedStatement ps = null;
            ResultSet rs = null;
            SQLException ex = null;
            try {
                ps = dbConnection.prepareStatement(SELECT_INFO);
                ps.setString(1, modelName);
                rs = ps.executeQuery();

                if (rs.next()) {
                    dbModel.setMiningFunction(MiningFunction.getInstance(rs.getString("FUNCTION_NAME")));
                    dbModel.setMiningAlgorithm(MiningAlgorithm.getInstance(rs.getString("ALGORITHM_NAME")));
                }
            } 
            catch (SQLException e) {
                ex = e;
            } 
            finally {
                // The result set and statement are closed before any captured SQLException is
                // rethrown, so both are released on failure too.
                if (rs != null)
                    rs.close();
                if (ps != null)
                    ps.close();
                if (ex != null)
                    throw ex;
            }
        }
    }

    /**
     * Calls odm_svm_model.createSettingsTable with the settings id, owner and old settings name,
     * and returns the table name it produces. mining_model only supplies the descriptor.
     */
    protected static String getMappedSettingsTableName(java.sql.Connection dbConnection, int settings_id,
                                                       String settingsOwner, String oldSettingsName, MiningModel mining_model)
        throws SQLException {
        String settingsName = (String)MiningObject.execFunction (
                                                                 dbConnection, mining_model.getSettingsView(), 
                                                                 new Object[] {new Integer (settings_id), 
                                                                               settingsOwner,oldSettingsName });
        return settingsName;
    }

    public void updateModel (java.sql.Connection dbConnection, String modelName, Timestamp creationDate, Timestamp lastUpdateDate,
                             int settingsId, int pdsId)
        throws SQLException {
        // The arguments follow update_model's declared order: name, creation date, last update
        // date, settings id and PDS id.
        Object[] args = { modelName, creationDate, lastUpdateDate, new Integer(settingsId), 
                          new Integer(pdsId)};
        MiningObject.execFunction (dbConnection, new update_model(), args);
    }

    public void addModelProperty(java.sql.Connection dbConnection, String modelName, 
                                 String name, Object value)
        throws SQLException {

        // The model's OBJ_ID (index 0) is looked up by name to key the property row.
        int i = 0;
        Hashtable h = getModelInfo(dbConnection, modelName);
        Integer modObjId = (Integer)h.get(select_mining_model.columnNames[i++]);
        
        // Construct the model_property arguments
        String[] dType = null;
        String[] valueSTR = null;
        String[] valueNUM = null; 
        Object[] valueObj = null ; //by default, assume STR_VALUE is not null and NUM_VALUE is null
        String[] nm = {name};
        int size = nm.length;
        // Builds one-element arrays: a String fills the string slot, and an Integer or Float fills
        // the numeric slot. For Integer 5 this gives dType {int enum}, valueSTR {null} and
        // valueObj {5}. Any other value type leaves all three arrays null.
        if (value instanceof String ) {
            dType = new String[] {DataType.stringType.getEnum()} ;
            valueSTR = new String[] {(String)value};
            valueObj = new Object[] {null};
        } else if (value instanceof Integer ) {
            dType = new String[] {DataType.intType.getEnum()} ;
            valueSTR = new String[] {null};
            valueObj = new Object[] {value};
        } else if (value instanceof Float  ) {
            dType = new String[] {DataType.floatType.getEnum()} ;
            valueSTR = new String[] {null};
            valueObj = new Object[] {value};
        }

        // The order matches create_model_property: model id, names, types, string values, numeric
        // values and element count.
        Object[] arrArgs = {modObjId, nm, dType, valueSTR, valueObj, new Integer(size)};

        MiningObject.execFunction(dbConnection, getModelProperty(), arrArgs);
    }
    /**
     * Stores the mining data table and schema as two string-typed model properties in a single
     * create_model_property call.
     */
    public void storeLocationdata(java.sql.Connection dbConnection, Integer modObjId,
                                  String tableName, String schemaName) 
        throws SQLException {

        // Construct the model_property arguments
        String[] nm =  {"MINING_DATA_TABLE_NAME", "MINING_DATA_SCHEMA_NAME"} ;
        int size = nm.length;
        String[] dType =  {DataType.stringType.getEnum(), DataType.stringType.getEnum()} ;
        String[] valueSTR = {tableName, schemaName};
        Object[] valueObj = {null, null}; //by default, assume STR_VALUE is not null and NUM_VALUE is null

        Object[] arrArgs = {modObjId, nm, dType, valueSTR, valueObj, new Integer(size)};

        MiningObject.execFunction(dbConnection, getModelProperty(), arrArgs);

    }

    /**
     * Descriptor for dm_sec.create_model_property. It takes parallel name, type and value arrays
     * plus their count, so all arrays must have the same length.
     */
    class create_model_property implements PlsqlFunctionDescription {
        public String getName(){ return "{ call dm_sec.create_model_property (?,?,?,?,?,?) }";}
        public String[] getArgs()
        { return new String[]
              {"NUMBER",   
               "DMSYS.NAME_ARRAY",  
               "DMSYS.NAME_ARRAY",  
               "DMSYS.NAME_ARRAY",
               "DMSYS.NUMBER_ARRAY",
               "NUMBER"  
              };
        }
        public int getReturnType() { return 0;}
    }
    protected create_model_property getModelProperty()
    { return new create_model_property(); }

    // Return the mining function in the MODEL table for the $modelName parameter
    public static MiningFunction getModelMiningFunction (oracle.dmt.odm.Connection connection, String $modelName) throws SQLException, ODMException, InvalidArgumentException {
        Hashtable h = new Hashtable();
        try {
            // The name is converted before lookup. A missing or empty FUNCTION value yields null
            // rather than an exception.
            $modelName = getStringCheck().convertObjectName64($modelName, "modelName");
            h = MiningObject.selectFunction( connection.getDBConnection(), "MODEL", 
                                             select_mining_function.columnNames,
                                             select_mining_function.columnTypes, 
                                             select_mining_function.filterNames,
                                             "", "", "", 
                                             new String[] {$modelName} );
            String $mf = (String)h.get(select_mining_function.columnNames[0]);
            if ($mf == null || $mf.length() == 0)
                return null;
            return MiningFunction.getInstance($mf); 
        } finally {
            // The result table is cleared in finally, even when the conversion or select throws.
            if (h != null)
                h.clear();
        }

    }

    /**
     * Select shape for the FUNCTION column of MODEL filtered by NAME; only columnNames,
     * columnTypes and filterNames are passed to selectFunction.
     */
    protected interface select_mining_function {
        public String[] columnNames = {
            "FUNCTION"};
        public String[] columnTypes = {
            "VARCHAR2"};
        public String[] filterNames = {"NAME"};
        public String tableName = "MODEL";
        public String distinct = "";
        public String forUpdate = "";
        public String orderBy = "";
    }
    /**
     * Select shape for the ALGORITHM column of MODEL filtered by NAME, used like
     * select_mining_function.
     */
    protected interface select_mining_algorithm {
        public String[] columnNames = {
            "ALGORITHM"};
        public String[] columnTypes = {
            "VARCHAR2"};
        public String[] filterNames = {"NAME"};
        public String tableName = "MODEL";
        public String distinct = "";
        public String forUpdate = "";
        public String orderBy = "";
    }

    // Return the MiningAlgorithm for the $modelName parameter
    public static MiningAlgorithm getModelAlgorithm (oracle.dmt.odm.Connection connection, String $modelName) throws SQLException, ODMException, InvalidArgumentException {
        Hashtable h = new Hashtable();
        try {
            // Same pattern as getModelMiningFunction: convert the name, select the single column,
            // and return null for a missing or empty value.
            $modelName = getStringCheck().convertObjectName64($modelName, "modelName");
            h = MiningObject.selectFunction( connection.getDBConnection(), "MODEL", 
                                             select_mining_algorithm.columnNames,
                                             select_mining_algorithm.columnTypes, 
                                             select_mining_algorithm.filterNames,
                                             "", "", "", 
                                             new String[] {$modelName} );
            String $ma = (String)h.get(select_mining_algorithm.columnNames[0]);
            if ($ma == null || $ma.length() == 0)
                return null;
            return MiningAlgorithm.getInstance($ma); 
        } finally {
            if (h != null)
                h.clear();
        }

    }

    /**
     * Callable SQL texts for the DM_JSTP package. The placeholder counts must match the number of
     * parameters bound by each caller; buildSynchronous binds five for BUILDSYNCHRONOUS.
     */
    interface DM_JSTP
    {
        String BUILD = "{ call DM_JSTP.BUILD( ?,?,?,?,?,?,?,?) }";
        String BUILDSYNCHRONOUS = "{ call DM_JSTP.BUILDSYNCHRONOUS( ?,?,?,?,?) }";
        String TEST = "{ call DM_JSTP.TEST( ?,?,?,?,?,?,?,?) }";
        String TESTSYNCHRONOUS = "{ call DM_JSTP.TESTSYNCHRONOUS( "+ "?,?,?,?,?) }";
    }

}
