/*
 * Builds data-mining models inside the database, either for a stored build task or for a
 * synchronous request. The settings class and the algorithm settings select one of seven builders:
 * Naive Bayes, adaptive Bayes network, support vector machine, association rules, attribute
 * importance, clustering or non-negative matrix factorization. Each entry point runs the matching
 * preparation step first (binning and pivoting for most types, dedicated SVM or NMF preparation
 * otherwise), then the builder. The builder calls a stored procedure or table function and records
 * the model's tables and properties. Preparation and building share no Java state; they meet only
 * through table names that each side recomputes from the model name (permanent tables) or the
 * execution ID (temporary tables), so prefixes and flags must match on both sides. On failure the
 * builders drop model tables they had named, and the entry points drop the per-execution AA_ and
 * RP_ tables at the end.
 */
package oracle.dmt.odm.internal.task;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.CategorySet;
import oracle.dmt.odm.ClusteringStoppingCriterion;
import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.DistanceFunction;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.KernelFunction;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.internal.ModelTableType;
import oracle.dmt.odm.internal.ODMCategorySet;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.model.Data;
import oracle.dmt.odm.internal.model.ODMAdaptiveBayesNetworkModel;
import oracle.dmt.odm.internal.model.ODMAssociationRulesModel;
import oracle.dmt.odm.internal.model.ODMAttributeImportanceModel;
import oracle.dmt.odm.internal.model.ODMClusteringModel;
import oracle.dmt.odm.internal.model.ODMNMFModel;
import oracle.dmt.odm.internal.model.ODMNaiveBayesModel;
import oracle.dmt.odm.internal.model.ODMSupportVectorMachineModel;
import oracle.dmt.odm.internal.settings.function.ODMMiningFunctionSettings;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.result.MiningResult;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.AttributeImportanceAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.KMeansAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MinimumDescriptionLengthSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.algorithm.OClusterAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.SVMClassificationSettings;
import oracle.dmt.odm.settings.algorithm.SVMRegressionSettings;
import oracle.dmt.odm.settings.algorithm.SupportVectorMachineSettings;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.AttributeImportanceFunctionSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageEntry;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.dmt.odm.settings.function.FeatureExtractionFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.settings.function.RegressionFunctionSettings;
import oracle.dmt.odm.task.MiningBuildTask;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.RAW;

/**
 * Build-specific task wrapper. The constructors load the MiningBuildTask and its function settings
 * once. The instance methods pass those settings, the task execution ID and the result model name
 * to the static prepare and build methods. The synchronous path also drives those static methods
 * directly with a connection.
 */
public class DMSBuildTask extends DMSTask
{
    /**
     * Key for the cluster root node ID in the Hashtable filled by oclusterBuild and
     * clusterkmBuild; this key and the next four match the literal keys those methods and
     * buildCluster use, so all three places must agree.
     */
    private static final String ROOT_ID = "p_root_id";
    private static final String INPUT_DATA_REC_COUNT = "p_input_data_rec_count";
    private static final String NUMBER_OF_CLUSTERS = "p_number_of_clusters";
    private static final String NUMBER_OF_LEAVES = "p_number_of_leaves";
    private static final String NUMBER_OF_LEVELS = "p_number_of_levels";
    /**
     * Task restored in the constructor; every instance wrapper reads its input data specification
     * and result model name from here.
     */
    protected MiningBuildTask m_buildTask;
    protected String m_activeAttributeTableName;
    protected String m_preparedDataTableName;
    /**
     * Settings restored by the name stored in the task. Their runtime class picks the model type
     * in build_execute, and the instance wrappers cast them to the concrete settings type that
     * type implies.
     */
    protected MiningFunctionSettings m_mfs;

    /**
     * Call templates for the clustering procedures. The number of placeholders must match the
     * binds in oclusterBuild (14), clusterkmBuild (18), generateRules (6) and
     * generateProbabalisticModel (7); those methods pass identical literal strings instead of
     * these constants.
     */
    static interface ODM_CLUSTERING_MODEL
    {

        public static final String BUILD_OCLUSTER = "{ call ODM_OC_CLUSTERING_MODEL.BUILD_OCLUSTER( ?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";
        public static final String BUILD_KM = "{ call ODM_KM_CLUSTERING_MODEL.BUILD_KM( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";
        public static final String GENERATE_RULES = "{ call ODM_CLUSTERING_UTIL.GENERATE_RULES( ?,?,?,?,?,?) }";
        public static final String GENERATE_PROBABILISTIC_MODEL = "{ call ODM_CLUSTERING_UTIL.GENERATE_PROBABILISTIC_MODEL( ?,?,?,?,?,?,?) }";

    }


    static interface ODM_ATTRIBUTE_IMPORTANCE_MODEL
    {

        /**
         * Seven placeholders, bound by aiBuild in this order: pivot table, the three column names,
         * target, result table and the execution ID as text.
         */
        public static final String BUILD = "{ call ODM_ATTRIBUTE_IMPORTANCE_MODEL.BUILD( ?,?,?,?,?,?,?) }";

    }


    static interface ODM_NMF_MODEL
    {

        /**
         * MessageFormat pattern filled by nmfBuild, with argument positions as listed in
         * REPLACEMENTS. Example: for model O'K, {6}{5}{6} becomes 'O''K'. The first cursor orders
         * rows by ora_hash of the sequence column and then by the column itself.
         */
        public static final String BUILD = "select EUCLIDEAN_ERROR, NUM_ITERATIONS, NUM_FEATURES from table ( dm_nmf_build ( {6}{5}{6} ,cursor(select {0}, {1}, {2} from {3} order by ora_hash({0}),{0})  ,cursor(select ID, STR_VALUE from {4}),0 ) )";

    }


    /**
     * Records which MessageFormat argument position means what in ODM_NMF_MODEL.BUILD. nmfBuild
     * builds its argument array in exactly this order, so reordering either side changes the
     * generated SQL.
     */
    static interface REPLACEMENTS
    {

        public static final String sSequenceName = "{0}";
        public static final String sAttributeName = "{1}";
        public static final String sAttributeValue = "{2}";
        public static final String sMiningDataTableName = "{3}";
        public static final String mfsMappedTableName = "{4}";
        public static final String sModelName = "{5}";
        /**
         * The quote travels as an argument because a literal single quote inside a MessageFormat
         * pattern starts quoted text and is not printed.
         */
        public static final String sSingleQuote = "{6}";

    }


    static interface ODM_SVM_MODEL
    {

        /**
         * Uses named markers instead of MessageFormat positions, and svmBuild replaces each marker
         * with getReplacedString. {miningFunction} becomes 1 for classification or 2 for
         * regression; {sTransformatedMapViewName} becomes the per-execution SVM_XFORM_ view name.
         */
        public static final String BUILD = "select NUM_SUPPORT_VECTOR from table ( dm_svm_build ( {sModelName},{miningFunction},cursor(select {sSequenceName}, {sAttributeName}, {sAttributeValue}           from {sTransformatedMapViewName} order by ora_hash({sSequenceName}), {sSequenceName}) ,cursor(select ID, STR_VALUE from {mfsMappedTableName}) ,'',1) )";

    }


    static interface ODM_ABN_MODEL
    {

        /**
         * Twenty placeholders bound by abnBuild in procedure order. That order puts the
         * cost-matrix table before the priors and timing tables, which differs from abnBuild's own
         * parameter list.
         */
        public static final String BUILD = "{ call ODM_ABN_MODEL.BUILD( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";

    }


    static interface ODM_ASSOCIATION_RULE_MODEL
    {

        /**
         * Sixteen placeholders bound by parBuild. The execution ID comes tenth, between the rule
         * length and the bin table names, not last.
         */
        public static final String BUILD = "{ call ODM_ASSOCIATION_RULE_MODEL.BUILD( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";

    }


    static interface ODM_NAIVE_BAYES_MODEL
    {

        /**
         * Ten placeholders bound by tnbBuild, ending with the execution ID as text.
         */
        public static final String BUILD = "{ call ODM_NAIVE_BAYES_MODEL.BUILD( ?,?,?,?,?,?,?,?,?,?) }";

    }


    /**
     * Integer tags for the builder chosen by the dispatch code. Each constant increments
     * Counter.start, which starts at -1, so in declaration order UN=0, AR=1, NB=2, ABN=3, AI=4,
     * CL=5, SVM=6 and FE=7. Inserting a constant renumbers the ones after it; the code only
     * compares tags against these names for equality.
     */
    static interface MODEL_TYPE
    {

        public static final int UN = ++Counter.start;
        public static final int AR = ++Counter.start;
        public static final int NB = ++Counter.start;
        public static final int ABN = ++Counter.start;
        public static final int AI = ++Counter.start;
        public static final int CL = ++Counter.start;
        public static final int SVM = ++Counter.start;
        public static final int FE = ++Counter.start;

        // Running counter that hands out the model type numbers above
        static class Counter
        {

            /**
             * Starting at -1 makes the first pre-increment give 0, so UN is 0.
             */
            static int start = -1;

        }

    }

    /**
     * Module tag passed to every trace and exception-log call in this class.
     */
    private static String m_moduleID = "oracle.dmt.odm.internal.task.DMSBuildTask";


    /**
     * Server-side constructor. The superclass looks up the task by name, and this constructor
     * narrows it to a build task and restores the function settings the task names. Any failure
     * sets the task's error status and reports it before rethrowing, so callers only need to stop.
     */
    public DMSBuildTask(String sTaskName)
        throws DMSTaskExecutionException, SQLException
    {
        super(sTaskName);
        try
        {
            serverTrace(getDBConnection(), (new StringBuffer()).append("DMSBuildTask.DMSBuildTask: Begin ").append(sTaskName).toString());
            // A task that is not a build task fails this cast; the ClassCastException handler
            // reports message 42209 with the task name and the expected type name.
            m_buildTask = (MiningBuildTask)getMiningTask();
            serverTrace(getDBConnection(), "DMSBuildTask.DMSBuildTask: Typecasted to MiningBuildTask");
            // Settings are looked up by the name stored in the task, so they must still exist when
            // the task executes.
            m_mfs = MiningFunctionSettings.restore(getDBConnection(), m_buildTask.getSettingsName());
            // Gives the settings the task's input data specification for text-mining attribute
            // usage before any preparation step reads the settings.
            m_mfs.setTextMiningAttributeUsage(m_buildTask.getTaskInputData());
            serverTrace(getDBConnection(), (new StringBuffer()).append("DMSBuildTask.DMSBuildTask: Restored MiningFunctionSettings").append(m_buildTask.getSettingsName()).toString());
            return;
        }
        catch(ClassCastException cce)
        {
            // Arguments for message 42209: the task name and the class it was expected to be.
            Object aoArg[] = {
                sTaskName, "MiningBuildTask"
            };
            DMSTaskExecutionException moe = new DMSTaskExecutionException(Integer.parseInt("42209"), aoArg);
            setErrorStatus(moe.getLocalizedMessage());
            serverInternalError(getDBConnection(), moe);
            throw moe;
        }
        catch(SQLException se)
        {
            // SQL errors keep their own type and message; only the status and the server log are
            // updated before the rethrow.
            setErrorStatus(se.getLocalizedMessage());
            serverInternalError(getDBConnection(), se);
            throw se;
        }
        catch(Exception ce)
        {
            Object aoArg[] = {
                sTaskName, "MiningBuildTask"
            };
            DMSTaskExecutionException moe = new DMSTaskExecutionException(Integer.parseInt("42209"), aoArg);
            // Unlike the cast case, the status text here is the original exception's message,
            // while the logged and thrown exception carries 42209.
            setErrorStatus(ce.getLocalizedMessage());
            serverInternalError(getDBConnection(), moe);
            throw moe;
        }
    }

    /**
     * Variant on a caller-supplied connection, used by the two-argument build_execute. It traces
     * through MiningObject.Trace and reports errors on that same connection.
     */
    protected DMSBuildTask(Connection conn, String sTaskName)
        throws DMSTaskExecutionException, SQLException
    {
        super(conn, sTaskName);
        try
        {
            // Same narrowing and restore steps as the server constructor, with the passed
            // connection used throughout.
            m_buildTask = (MiningBuildTask)getMiningTask();
            MiningObject.Trace(conn, "DMSTask.DMSTask: Typecasted to MiningBuildTask");
            m_mfs = MiningFunctionSettings.restore(conn, m_buildTask.getSettingsName());
            m_mfs.setTextMiningAttributeUsage(m_buildTask.getTaskInputData());
            return;
        }
        catch(ClassCastException cce)
        {
            Object aoArg[] = {
                sTaskName, "MiningBuildTask"
            };
            DMSTaskExecutionException moe = new DMSTaskExecutionException(Integer.parseInt("42209"), aoArg);
            setErrorStatus(moe.getLocalizedMessage());
            serverInternalError(conn, moe);
            throw moe;
        }
        catch(SQLException se)
        {
            setErrorStatus(se.getLocalizedMessage());
            serverInternalError(conn, se);
            throw se;
        }
        catch(Exception ce)
        {
            Object aoArg[] = {
                sTaskName, "MiningBuildTask"
            };
            DMSTaskExecutionException moe = new DMSTaskExecutionException(Integer.parseInt("42209"), aoArg);
            setErrorStatus(ce.getLocalizedMessage());
            serverInternalError(conn, moe);
            throw moe;
        }
    }

    /**
     * Runs a stored build task on the server connection: construct, validate, pick a model type,
     * prepare, build, then mark success. Construction failures return at once because the
     * constructor already recorded the error status. Any later failure either triggers
     * build_cleanup, when the task is terminating, or sets the error status and drops the
     * cost-matrix and priors tables. In every case that produced an execution ID, the
     * per-execution AA_ and RP_ tables are dropped and the task is closed.
     */
    public static void build_execute(String pi_sTaskName)
    {
        DMSBuildTask buildTask = null;
        // -1 marks that no execution ID was obtained; the finally block uses this to skip cleanup.
        int iTaskExeID = -1;
        try
        {
            buildTask = new DMSBuildTask(pi_sTaskName);
            iTaskExeID = buildTask.getTaskExecutionID();
        }
        catch(DMSTaskExecutionException dmsTaskExecutionException)
        {
            // The constructor has already set the error status and logged the failure, so nothing
            // remains to do here.
            return;
        }
        catch(SQLException sQLException)
        {
            return;
        }
        try
        {
            serverTrace(buildTask.getDBConnection(), (new StringBuffer()).append("DMSBuildTask.build_execute-").append(pi_sTaskName).append(": task.validate()-Begin").toString(), m_moduleID, (new StringBuffer()).append(iTaskExeID).append("").toString());
            // Runs before the model type is known, so an override sees the raw settings; a throw
            // from it goes to the same failure handling as a build error.
            buildTask.validate();
            serverTrace(buildTask.getDBConnection(), (new StringBuffer()).append("DMSBuildTask.build_execute-").append(pi_sTaskName).append(": task.prepareData()-Begin").toString(), m_moduleID, (new StringBuffer()).append(iTaskExeID).append("").toString());
            // Model type dispatch. Classification maps to Naive Bayes, adaptive Bayes network or
            // SVM by its algorithm settings. Association rules, attribute importance, clustering
            // and feature extraction map directly. Regression counts only when its algorithm is
            // SVM. Any other combination stays UN and ends in message 41908 after the generic
            // preparation has run.
            int iModelType = MODEL_TYPE.UN;
            if(buildTask.m_mfs instanceof ClassificationFunctionSettings)
            {
                MiningAlgorithmSettings mas = buildTask.m_mfs.getMiningAlgorithmSettings();
                if(mas instanceof NaiveBayesSettings)
                    iModelType = MODEL_TYPE.NB;
                else
                if(mas instanceof AdaptiveBayesNetworkSettings)
                    iModelType = MODEL_TYPE.ABN;
                else
                if(mas instanceof SupportVectorMachineSettings)
                    iModelType = MODEL_TYPE.SVM;
            } else
            if(buildTask.m_mfs instanceof AssociationRulesFunctionSettings)
                iModelType = MODEL_TYPE.AR;
            else
            if(buildTask.m_mfs instanceof AttributeImportanceFunctionSettings)
                iModelType = MODEL_TYPE.AI;
            else
            if(buildTask.m_mfs instanceof ClusteringFunctionSettings)
                iModelType = MODEL_TYPE.CL;
            else
            if(buildTask.m_mfs instanceof FeatureExtractionFunctionSettings)
                iModelType = MODEL_TYPE.FE;
            else
            if((buildTask.m_mfs instanceof RegressionFunctionSettings) && (buildTask.m_mfs.getMiningAlgorithmSettings() instanceof SupportVectorMachineSettings))
                iModelType = MODEL_TYPE.SVM;
            // SVM and NMF do their own preparation. Every other type, UN included, goes through
            // binned preparation, then priors, then cost matrix. Builders read the RP_ table and
            // the IP_ and CM_ tables under the names these steps use, so the steps must run first.
            if(iModelType != MODEL_TYPE.FE && iModelType != MODEL_TYPE.SVM)
            {
                buildTask.prepareData();
                serverTrace(buildTask.getDBConnection(), (new StringBuffer()).append("DMSBuildTask.build_execute-").append(pi_sTaskName).append(": task.preparePrior()-Begin").toString(), m_moduleID, (new StringBuffer()).append(iTaskExeID).append("").toString());
                buildTask.preparePrior();
                serverTrace(buildTask.getDBConnection(), (new StringBuffer()).append("DMSBuildTask.build_execute-").append(pi_sTaskName).append(": task.prepareCostMatrix()-Begin").toString(), m_moduleID, (new StringBuffer()).append(iTaskExeID).append("").toString());
                buildTask.prepareCostMatrix();
            } else
            if(iModelType == MODEL_TYPE.SVM)
            {
                // Prepares the SVM normalization, map and transform objects, and for
                // classification also the mapped cost matrix and priors.
                buildTask.prepareSVMData();
                if(buildTask.m_mfs instanceof ClassificationFunctionSettings);
            } else
            {
                // Feature-extraction (NMF) preparation, which names the NMF_MAP_ table and the
                // NMF_XFORM_ view that buildNMF reads.
                buildTask.prepareNMFData();
            }
            // Each builder reads everything it needs from the tables named during preparation;
            // after it returns, the task is marked successful with no message.
            if(iModelType == MODEL_TYPE.NB)
            {
                serverTrace(buildTask.getDBConnection(), (new StringBuffer()).append("DMSBuildTask.build_execute-").append(pi_sTaskName).append(": NaiveBayesSettings-Build-Begin").toString(), m_moduleID, (new StringBuffer()).append(iTaskExeID).append("").toString());
                buildTask.buildNB();
                buildTask.setSuccessStatus(null);
            } else
            if(iModelType == MODEL_TYPE.ABN)
            {
                serverTrace(buildTask.getDBConnection(), (new StringBuffer()).append("DMSBuildTask.build_execute-").append(pi_sTaskName).append(": AdaptiveBayesNetworkSettings-Build-Begin").toString(), m_moduleID, (new StringBuffer()).append(iTaskExeID).append("").toString());
                buildTask.buildABN();
                buildTask.setSuccessStatus(null);
            } else
            if(iModelType == MODEL_TYPE.SVM)
            {
                serverTrace(buildTask.getDBConnection(), (new StringBuffer()).append("DMSBuildTask.build_execute-").append(pi_sTaskName).append(": SupportVectorMachineSettings-Build-Begin").toString(), m_moduleID, (new StringBuffer()).append(iTaskExeID).append("").toString());
                buildTask.buildSVM();
                buildTask.setSuccessStatus(null);
            } else
            if(iModelType == MODEL_TYPE.AR)
            {
                serverTrace(buildTask.getDBConnection(), (new StringBuffer()).append("DMSBuildTask.build_execute-").append(pi_sTaskName).append(": AssociationRulesFunctionSettings-Build-Begin").toString(), m_moduleID, (new StringBuffer()).append(iTaskExeID).append("").toString());
                buildTask.buildPAR();
                buildTask.setSuccessStatus(null);
            } else
            if(iModelType == MODEL_TYPE.AI)
            {
                serverTrace(buildTask.getDBConnection(), (new StringBuffer()).append("DMSBuildTask.build_execute-").append(pi_sTaskName).append(": AttributeImportanceFunctionSettings-Build-Begin").toString(), m_moduleID, (new StringBuffer()).append(iTaskExeID).append("").toString());
                buildTask.buildAI();
                buildTask.setSuccessStatus(null);
            } else
            if(iModelType == MODEL_TYPE.CL)
            {
                serverTrace(buildTask.getDBConnection(), (new StringBuffer()).append("DMSBuildTask.build_execute-").append(pi_sTaskName).append(": ClusteringFunctionSettings-Build-Begin").toString(), m_moduleID, (new StringBuffer()).append(iTaskExeID).append("").toString());
                buildTask.buildCluster();
                buildTask.setSuccessStatus(null);
            } else
            if(iModelType == MODEL_TYPE.FE)
            {
                serverTrace(buildTask.getDBConnection(), (new StringBuffer()).append("DMSBuildTask.build_execute-").append(pi_sTaskName).append(": FeatureExtractionFunctionSettings-Build-Begin").toString(), m_moduleID, (new StringBuffer()).append(iTaskExeID).append("").toString());
                buildTask.buildNMF();
                buildTask.setSuccessStatus(null);
            } else
            {
                // Message 41908 takes the task name; it is raised only when no builder matched.
                MiningObjectException moe = new MiningObjectException(Integer.parseInt("41908"), new String[] {
                    pi_sTaskName
                });
                buildTask.serverInternalError(buildTask.getDBConnection(), moe);
                // Thrown inside the try, so the catch below sets the error status as it does for
                // any other failure.
                throw moe;
            }
        }
        catch(Exception exe)
        {
            try
            {
                // A task in the terminating state is treated as cancelled: build_cleanup removes
                // the result model and no error status is written.
                if(buildTask.getCurrentStatus(buildTask.getDBConnection()).getTaskState().isEqual(MiningTaskState.terminating))
                {
                    build_cleanup(pi_sTaskName);
                    return;
                }
                // Status text is the raw exception message; the full exception goes to the server
                // error log on the next line.
                buildTask.setErrorStatus(exe.getMessage());
                buildTask.serverInternalError(buildTask.getDBConnection(), exe);
                // These CM_ and IP_ names are built with the flag set to true, whereas the
                // preparation steps pass false.
                String resultModelName = getUniquePermanentTableName(buildTask.m_buildTask.getResultModelName(), "CM_", true);
                String resultModelName1 = getUniquePermanentTableName(buildTask.m_buildTask.getResultModelName(), "IP_", true);
                // Drops run only on the non-terminating path; any failure in this block is caught
                // by the nested handler.
                EISUtils.dropTable(buildTask.getDBConnection(), resultModelName);
                EISUtils.dropTable(buildTask.getDBConnection(), resultModelName1);
            }
            catch(Exception exeFinal)
            {
                // A failure while handling the first failure is only logged, not rethrown.
                buildTask.serverInternalError(buildTask.getDBConnection(), exeFinal);
            }
        }
        finally
        {
            // Runs on success, failure and termination alike. The AA_ and RP_ names come from the
            // execution ID, the same way prepareData named them.
            if(buildTask != null && iTaskExeID != -1)
            {
                String sAATableUniqueForTaskExe = getUniqueTmpTableName(iTaskExeID, "AA_");
                String sRPTableUniqueForTaskExe = getUniqueTmpTableName(iTaskExeID, "RP_");
                EISUtils.dropTable(buildTask.getDBConnection(), sAATableUniqueForTaskExe);
                EISUtils.dropTable(buildTask.getDBConnection(), sRPTableUniqueForTaskExe);
                // The task is closed only here, so a task whose construction failed is never
                // closed by this method.
                buildTask.close();
            }
        }
    }

    /**
     * Same flow on a caller-supplied connection, with errors logged through
     * MiningObject.logException. It has no traces, no termination check and no CM_/IP_ drops, and
     * it leaves the task open.
     */
    public static void build_execute(Connection conn, String pi_sTaskName)
    {
        DMSBuildTask buildTask = null;
        int iTaskExeID = -1;
        try
        {
            buildTask = new DMSBuildTask(conn, pi_sTaskName);
            iTaskExeID = buildTask.getTaskExecutionID();
        }
        catch(DMSTaskExecutionException moe)
        {
            // Construction errors are logged here, on the caller's connection, in addition to what
            // the constructor recorded.
            MiningObject.logException(conn, m_moduleID, "build_execute", moe);
            return;
        }
        catch(SQLException sqe)
        {
            MiningObject.logException(conn, m_moduleID, "build_execute", sqe);
            return;
        }
        try
        {
            // Same validation hook, dispatch and preparation order as the server variant.
            buildTask.validate();
            int iModelType = MODEL_TYPE.UN;
            if(buildTask.m_mfs instanceof ClassificationFunctionSettings)
            {
                MiningAlgorithmSettings mas = buildTask.m_mfs.getMiningAlgorithmSettings();
                if(mas instanceof NaiveBayesSettings)
                    iModelType = MODEL_TYPE.NB;
                else
                if(mas instanceof AdaptiveBayesNetworkSettings)
                    iModelType = MODEL_TYPE.ABN;
                else
                if(mas instanceof SupportVectorMachineSettings)
                    iModelType = MODEL_TYPE.SVM;
            } else
            if(buildTask.m_mfs instanceof AssociationRulesFunctionSettings)
                iModelType = MODEL_TYPE.AR;
            else
            if(buildTask.m_mfs instanceof AttributeImportanceFunctionSettings)
                iModelType = MODEL_TYPE.AI;
            else
            if(buildTask.m_mfs instanceof ClusteringFunctionSettings)
                iModelType = MODEL_TYPE.CL;
            else
            if(buildTask.m_mfs instanceof FeatureExtractionFunctionSettings)
                iModelType = MODEL_TYPE.FE;
            else
            if((buildTask.m_mfs instanceof RegressionFunctionSettings) && (buildTask.m_mfs.getMiningAlgorithmSettings() instanceof SupportVectorMachineSettings))
                iModelType = MODEL_TYPE.SVM;
            // SVM and feature extraction use dedicated preparation; every other type, UN included,
            // runs binned preparation, priors and cost matrix in that order.
            if(iModelType != MODEL_TYPE.FE && iModelType != MODEL_TYPE.SVM)
            {
                buildTask.prepareData();
                buildTask.preparePrior();
                buildTask.prepareCostMatrix();
            } else
            if(iModelType == MODEL_TYPE.SVM)
            {
                buildTask.prepareSVMData();
                if(buildTask.m_mfs instanceof ClassificationFunctionSettings);
            } else
            {
                buildTask.prepareNMFData();
            }
            if(iModelType == MODEL_TYPE.NB)
            {
                buildTask.buildNB();
                buildTask.setSuccessStatus(null);
            } else
            if(iModelType == MODEL_TYPE.ABN)
            {
                buildTask.buildABN();
                buildTask.setSuccessStatus(null);
            } else
            if(iModelType == MODEL_TYPE.SVM)
            {
                buildTask.buildSVM();
                buildTask.setSuccessStatus(null);
            } else
            if(iModelType == MODEL_TYPE.AR)
            {
                buildTask.buildPAR();
                buildTask.setSuccessStatus(null);
            } else
            if(iModelType == MODEL_TYPE.AI)
            {
                buildTask.buildAI();
                buildTask.setSuccessStatus(null);
            } else
            if(iModelType == MODEL_TYPE.CL)
            {
                buildTask.buildCluster();
                buildTask.setSuccessStatus(null);
            } else
            if(iModelType == MODEL_TYPE.FE)
            {
                buildTask.buildNMF();
                buildTask.setSuccessStatus(null);
            } else
            {
                // No builder matched: message 41908 is logged here and thrown into the handler
                // below, which logs it again and sets the status.
                MiningObjectException moe = new MiningObjectException(Integer.parseInt("41908"), new String[] {
                    pi_sTaskName
                });
                MiningObject.logException(conn, m_moduleID, "build_execute", moe);
                throw moe;
            }
        }
        catch(Exception exe)
        {
            // Every failure after construction ends here: the status text is the exception message
            // and nothing is rethrown.
            buildTask.setErrorStatus(exe.getMessage());
            MiningObject.logException(buildTask.getDBConnection(), m_moduleID, "build_execute", exe);
        }
        finally
        {
            // Drops only the per-execution AA_ and RP_ tables; the connection and the task are
            // left to the caller.
            if(buildTask != null && iTaskExeID != -1)
            {
                String sAATableUniqueForTaskExe = getUniqueTmpTableName(iTaskExeID, "AA_");
                String sRPTableUniqueForTaskExe = getUniqueTmpTableName(iTaskExeID, "RP_");
                EISUtils.dropTable(buildTask.getDBConnection(), sAATableUniqueForTaskExe);
                EISUtils.dropTable(buildTask.getDBConnection(), sRPTableUniqueForTaskExe);
            }
        }
    }

    /**
     * Hook called before dispatch; the base version accepts every task. An override can stop a
     * build by throwing, which build_execute handles like any other failure.
     */
    protected void validate()
        throws DMSTaskExecutionException
    {
    }

    /**
     * Binned preparation shared by the task and synchronous paths. It names the model's numeric
     * and categorical bin tables (DS_NM_AA, DS_CT_AA) and passes them to
     * EISUtils.createClusterBinTables or createBinTables. It then pivots the mining data into the
     * per-execution AA_ and RP_ tables with SEQUENCE_ID, ATTRIBUTE_NAME and VALUE columns, which
     * tnbBuild, abnBuild, aiBuild, parBuild and the clustering builders read. Formats other than
     * transactional and non-transactional get no pivot step.
     */
    public static void prepareData(Connection conn, int pi_iTaskExecutionID, PhysicalDataSpecification pds, LocationAccessData lad, MiningFunctionSettings mfs, String sModelName)
        throws InvalidArgumentException, MiningObjectException, SQLException, ODMException
    {
        String sMiningSchemaName = lad.getSchema();
        String sMiningDataName = lad.getObjectName();
        // Permanent names derived from the model name with the flag false. The builders,
        // preparePrior and prepareCostMatrix recompute these exact names, so the prefix and the
        // flag must stay in step with them.
        String sDSNM_AA = getUniquePermanentTableName(sModelName, "DS_NM_AA", false);
        String sDSCT_AA = getUniquePermanentTableName(sModelName, "DS_CT_AA", false);
        serverTrace(conn, "DMSBuildTask.prepareData: got all unique names for the execution", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        // Binning output and binned data go into the connected user's schema; the three schema
        // variables always hold the same value here.
        String sUserSchemaName = ShareUtils.getUserName(conn);
        String sDiscretizationSchemaName = sUserSchemaName;
        String sBinnedBuildDataSchemaName = sUserSchemaName;
        serverTrace(conn, (new StringBuffer()).append("DMSBuildTask.prepareData: userSchemaName").append(sUserSchemaName).toString(), m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        serverTrace(conn, (new StringBuffer()).append("DMSBuildTask.prepareData: sDiscretizationSchemaName").append(sDiscretizationSchemaName).toString(), m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        serverTrace(conn, (new StringBuffer()).append("DMSBuildTask.prepareData: sBinnedBuildDataSchemaName").append(sBinnedBuildDataSchemaName).toString(), m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        // Sequence-ID partition value taken from the settings; it is passed unchanged to
        // prepare_tx or prepare_2d.
        Integer SeqIdPerPartiton = EISUtils.getSeqIdPartitionForBuild(conn, mfs);
        serverTrace(conn, (new StringBuffer()).append("DMSBuildTask.prepareData: SeqIdPerPartiton").append(SeqIdPerPartiton).toString(), m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        boolean bRPCTablesCreationReq = false;
        // Clustering needs its own bin-table routine; every other function uses the general one.
        if(mfs instanceof ClusteringFunctionSettings)
        {
            serverTrace(conn, "DMSBuildTask.prepareData: ClusteringFunctionSettings", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            // The clustering variant also receives a BNUMST_ temporary name tied to this
            // execution. buildCluster reads that table through createBinsAttrTypeTable and drops
            // it afterwards.
            bRPCTablesCreationReq = EISUtils.createClusterBinTables(conn, mfs, sMiningDataName, sMiningSchemaName, sDSNM_AA, sDSCT_AA, sDiscretizationSchemaName, sBinnedBuildDataSchemaName, pds, getUniqueTmpTableName(pi_iTaskExecutionID, "BNUMST_"), pi_iTaskExecutionID);
        } else
        {
            serverTrace(conn, "DMSBuildTask.prepareData: Not a ClusteringFunctionSettings", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            bRPCTablesCreationReq = EISUtils.createBinTables(conn, mfs, sMiningDataName, sMiningSchemaName, sDSNM_AA, sDSCT_AA, sDiscretizationSchemaName, sBinnedBuildDataSchemaName, pds);
        }
        // A false result means no bin tables apply, so null names are passed to the pivot step
        // instead of the model's bin table names.
        if(!bRPCTablesCreationReq)
        {
            sDSNM_AA = null;
            sDSCT_AA = null;
        }
        String sAATableUniqueForTaskExe = null;
        String sRPTableUniqueForTaskExe = null;
        if(DataFormatType.transactional.isEqual(pds.getFormat()))
        {
            // Transactional input keeps its own sequence, attribute and value column names;
            // prepare_tx receives them together with the fixed output names SEQUENCE_ID,
            // ATTRIBUTE_NAME and VALUE.
            TransactionalDataSpecification td = (TransactionalDataSpecification)pds;
            String sixthColName = td.getSequenceAttribute().getName();
            String sinthColName = td.getAttributeAttribute().getName();
            String eighthColName = td.getValueAttribute().getName();
            try
            {
                // Temporary names keyed by execution ID; build_execute and
                // internalBuildSynchronous drop these two tables in their finally blocks.
                sAATableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "AA_");
                sRPTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "RP_");
                serverTrace(conn, "DMSBuildTask.prepareData: Prepare transactional", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
                EISUtils.prepare_tx(conn, sMiningSchemaName, sMiningDataName, mfs, null, null, null, null, null, sAATableUniqueForTaskExe, null, sDSNM_AA, sDSCT_AA, sRPTableUniqueForTaskExe, null, sixthColName, sinthColName, eighthColName, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", 
                SeqIdPerPartiton, pi_iTaskExecutionID, false);
            }
            catch(InvalidArgumentException e)
            {
                // Invalid-argument failures are logged here and rethrown unchanged; other
                // exception types propagate without this log.
                MiningObject.logException(conn, m_moduleID, "prepareData", e);
                throw e;
            }
        } else
        if(DataFormatType.nonTransactional.isEqual(pds.getFormat()))
        {
            try
            {
                sAATableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "AA_");
                sRPTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "RP_");
                // Non-transactional input has no such columns, so the fixed output names serve as
                // both the source and the target names.
                String sixthColName = "SEQUENCE_ID";
                String sinthColName = "ATTRIBUTE_NAME";
                String eighthColName = "VALUE";
                serverTrace(conn, "DMSBuildTask.prepareData: Prepare 2d", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
                EISUtils.prepare_2d(conn, sMiningSchemaName, sMiningDataName, mfs, null, null, null, null, null, sAATableUniqueForTaskExe, null, sDSNM_AA, sDSCT_AA, sRPTableUniqueForTaskExe, null, sixthColName, sinthColName, eighthColName, 
                SeqIdPerPartiton, pi_iTaskExecutionID, false);
            }
            catch(InvalidArgumentException e)
            {
                MiningObject.logException(conn, m_moduleID, "prepareData", e);
                throw e;
            }
        }
    }

    /**
     * Instance wrapper that supplies the task's connection, execution ID, input data, location and
     * result model name to the static version, with traces at start and end.
     */
    protected void prepareData()
        throws InvalidArgumentException, MiningObjectException, SQLException, ODMException
    {
        serverTrace(getDBConnection(), "DMSBuildTask.prepareData: Begin ");
        PhysicalDataSpecification pds = m_buildTask.getTaskInputData();
        serverTrace(getDBConnection(), (new StringBuffer()).append("DMSBuildTask.prepareData: pds ").append(pds).toString());
        LocationAccessData lad = pds.getLocationAccessData();
        serverTrace(getDBConnection(), (new StringBuffer()).append("DMSBuildTask.prepareData: pds ").append(lad).toString());
        prepareData(getDBConnection(), getTaskExecutionID(), pds, lad, m_mfs, m_buildTask.getResultModelName());
        serverTrace(getDBConnection(), "DMSBuildTask.prepareData: End ");
    }

    /**
     * Instance wrapper for the static SVM preparation, using the task's input data and result
     * model name.
     */
    protected void prepareSVMData()
        throws InvalidArgumentException, MiningObjectException, SQLException, ODMException
    {
        PhysicalDataSpecification pds = m_buildTask.getTaskInputData();
        LocationAccessData lad = pds.getLocationAccessData();
        prepareSVMData(getDBConnection(), getTaskExecutionID(), pds, lad, m_mfs, m_buildTask.getResultModelName());
    }

    /**
     * SVM preparation. The SVM_MAP_ name is computed first because both format-specific routines
     * receive it, and the classification cost matrix and priors are mapped through it afterwards.
     * Transactional input goes to svm_prepare_tx with its own column names. Non-transactional
     * input is type-checked and sent to svm_prepare_2d with an extra SVM_RC_ temporary table and
     * an optional SVM_TXT_ table. buildSVM recomputes each of these names, so the prefixes must
     * match there.
     */
    public static void prepareSVMData(Connection conn, int pi_iTaskExecutionID, PhysicalDataSpecification pds, LocationAccessData lad, MiningFunctionSettings mfs, String sModelName)
        throws InvalidArgumentException, MiningObjectException, SQLException, ODMException
    {
        String sModelSignature = sModelName;
        String sMiningSchemaName = lad.getSchema();
        String sMiningDataName = lad.getObjectName();
        String sMapTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "SVM_MAP_", false);
        if(DataFormatType.transactional.isEqual(pds.getFormat()))
        {
            try
            {
                TransactionalDataSpecification transactionalDataSpecification = (TransactionalDataSpecification)pds;
                String svm_seq_col_name = transactionalDataSpecification.getSequenceAttribute().getName();
                String svm_narrowtab_aname_col_name = transactionalDataSpecification.getAttributeAttribute().getName();
                String svm_value_col_name = transactionalDataSpecification.getValueAttribute().getName();
                // Normalization table is permanent and named from the model, so it outlives the
                // execution and is registered with the model by buildSVM.
                String sNormTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "SVM_NORM_", false);
                // SVM_XFORM_ is tied to the execution rather than the model; buildSVM passes this
                // name to the build query as the data source and drops it as a view.
                String sXFTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "SVM_XFORM_");
                // Traces the exact argument list, in call order, before the preparation call.
                serverTrace(conn, (new StringBuffer()).append("DMSBuildTask.svm_prepare_tx:").append(sMiningSchemaName).append(",").append(sMiningDataName).append(",").append(svm_seq_col_name).append(",").append(svm_narrowtab_aname_col_name).append(",").append(svm_value_col_name).append(",").append(mfs.getSettingsID(conn, mfs.getName())).append(",").append(sNormTableUniqueForTaskExe).append(",").append(sMapTableUniqueForTaskExe).append(",").append(sXFTableUniqueForTaskExe).append(",").append("null,").append("null").toString(), m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
                EISUtils.svm_prepare_tx(conn, sMiningSchemaName, sMiningDataName, svm_seq_col_name, svm_narrowtab_aname_col_name, svm_value_col_name, mfs.getSettingsID(conn, mfs.getName()), sNormTableUniqueForTaskExe, sMapTableUniqueForTaskExe, sXFTableUniqueForTaskExe, null, null);
            }
            catch(InvalidArgumentException e)
            {
                MiningObject.logException(conn, m_moduleID, "prepareSVMData", e);
                throw e;
            }
        } else
        if(DataFormatType.nonTransactional.isEqual(pds.getFormat()))
        {
            try
            {
                // Per-execution SVM_RC_ table, which only the non-transactional path names;
                // buildSVM drops it by the same name in every outcome.
                String sRCTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "SVM_RC_");
                String sNormTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "SVM_NORM_", false);
                String sXFTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "SVM_XFORM_");
                Attribute sequenceAttr = ((NonTransactionalDataSpecification)pds).getSequenceAttribute();
                // Active text attributes. The text-mapping table gets a name only with a sequence
                // column and exactly one such attribute; for example, a sequence column plus two
                // text columns gets no SVM_TXT_ table.
                MiningAttribute aMA[] = mfs.getMiningAttributes(AttributeUsage.active, AttributeType.text);
                String col0 = null;
                String sTXTableUniqueForTaskExe = null;
                if(sequenceAttr != null && aMA != null && aMA.length == 1)
                {
                    sTXTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "SVM_TXT_", false);
                }
                // Without a sequence attribute col0 stays null and is passed as null to the type
                // check and to svm_prepare_2d.
                if(sequenceAttr != null)
                {
                    col0 = sequenceAttr.getName();
                }
                boolean bRowIdCol = true;
                // Checks the mining table's data types against the settings; a mismatch is logged
                // with message 41118 and thrown as an invalid-argument error.
                if(!EISUtils.validateDataTypes(conn, sMiningDataName, null, mfs, false, false, col0, sMiningSchemaName))
                {
                    InvalidArgumentException exception2 = new InvalidArgumentException(Integer.parseInt("41118"));
                    MiningObject.logODMException(conn, m_moduleID, ".prepare_2d()", "41118", exception2, null);
                    throw exception2;
                }
                serverTrace(conn, (new StringBuffer()).append("DMSBuildTask.svm_prepare_2d:").append(sMiningSchemaName).append(",").append(sMiningDataName).append(",").append(mfs.getSettingsID(conn, mfs.getName())).append(",").append("null,").append(sRCTableUniqueForTaskExe).append(",").append(sNormTableUniqueForTaskExe).append(",").append(sMapTableUniqueForTaskExe).append(",").append(sXFTableUniqueForTaskExe).append(",").append("null,").append(col0).append(",").append(sTXTableUniqueForTaskExe).toString(), m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
                EISUtils.svm_prepare_2d(conn, sMiningSchemaName, sMiningDataName, mfs.getSettingsID(conn, mfs.getName()), null, sRCTableUniqueForTaskExe, sNormTableUniqueForTaskExe, sMapTableUniqueForTaskExe, sXFTableUniqueForTaskExe, null, col0, sTXTableUniqueForTaskExe);
            }
            catch(InvalidArgumentException e)
            {
                MiningObject.logException(conn, m_moduleID, "prepareSVMData", e);
                throw e;
            }
        }
        // Runs for both formats. For classification, the cost matrix and priors are stored under
        // the model's CM_ and IP_ names and given the SVM_MAP_ name, so they come after the
        // preparation that received that name.
        if(mfs instanceof ClassificationFunctionSettings)
        {
            ClassificationFunctionSettings cfs = (ClassificationFunctionSettings)mfs;
            if(cfs.getCostMatrix() != null)
            {
                String sCMTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "CM_", false);
                EISUtils.svm_prepareCostMatrix(conn, sCMTableUniqueForTaskExe, sMapTableUniqueForTaskExe, cfs);
            }
            if(cfs.getPriors() != null)
            {
                String sIPTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "IP_", false);
                EISUtils.svm_preparePrior(conn, sIPTableUniqueForTaskExe, sMapTableUniqueForTaskExe, cfs);
            }
        }
    }

    /**
     * Prepares priors only for classification settings that carry priors. The IP_ name matches the
     * one buildNB, buildABN and buildSVM use. Bin table names are passed only when embedded
     * binning is required; otherwise null is passed.
     */
    public static void preparePrior(Connection conn, int pi_iTaskExecutionID, int pi_iMiningAction, MiningFunctionSettings mfs, String sModelName)
        throws SQLException, ODMException
    {
        if(mfs instanceof ClassificationFunctionSettings)
        {
            String sIPTableUniqueForTaskExe = null;
            String sDSNM_AA = null;
            String sDSCT_AA = null;
            ClassificationFunctionSettings cfs = (ClassificationFunctionSettings)mfs;
            if(cfs.getPriors() != null)
            {
                sIPTableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "IP_", false);
                boolean needEmbeddedBin = true;
                // The assignment stores the check's result in needEmbeddedBin and the comparison
                // tests it in the same expression.
                if(true == (needEmbeddedBin = EISUtils.isEmbeddedBinningRequired(cfs)))
                {
                    sDSNM_AA = getUniquePermanentTableName(sModelName, "DS_NM_AA", false);
                    sDSCT_AA = getUniquePermanentTableName(sModelName, "DS_CT_AA", false);
                }
                EISUtils.preparePrior(conn, sIPTableUniqueForTaskExe, sDSNM_AA, sDSCT_AA, cfs);
            }
        }
    }

    /**
     * Instance wrapper; passes 0 as the mining action.
     */
    protected void preparePrior()
        throws SQLException, ODMException
    {
        preparePrior(getDBConnection(), getTaskExecutionID(), 0, m_mfs, m_buildTask.getResultModelName());
    }

    /**
     * Cost-matrix counterpart of preparePrior with the same rules: classification only, skipped
     * when no cost matrix is set, and bin names only with embedded binning. buildNB, buildABN and
     * buildSVM name the cost matrix CM_ in the same way.
     */
    public static void prepareCostMatrix(Connection conn, int pi_iTaskExecutionID, int pi_iMiningAction, MiningFunctionSettings mfs, String sModelName)
        throws SQLException, ODMException
    {
        if(mfs instanceof ClassificationFunctionSettings)
        {
            String sCMTableUniqueForTaskExe = null;
            String sDSNM_AA = null;
            String sDSCT_AA = null;
            ClassificationFunctionSettings cfs = (ClassificationFunctionSettings)mfs;
            if(cfs.getCostMatrix() != null)
            {
                sCMTableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "CM_", false);
                boolean needEmbeddedBin = true;
                if(true == (needEmbeddedBin = EISUtils.isEmbeddedBinningRequired(cfs)))
                {
                    sDSNM_AA = getUniquePermanentTableName(sModelName, "DS_NM_AA", false);
                    sDSCT_AA = getUniquePermanentTableName(sModelName, "DS_CT_AA", false);
                }
                EISUtils.prepareCostMatrix(conn, sCMTableUniqueForTaskExe, sDSNM_AA, sDSCT_AA, cfs);
            }
        }
    }

    /**
     * Instance wrapper; passes 0 as the mining action.
     */
    protected void prepareCostMatrix()
        throws SQLException, ODMException
    {
        prepareCostMatrix(getDBConnection(), getTaskExecutionID(), 0, m_mfs, m_buildTask.getResultModelName());
    }

    /**
     * Association-rules build from the RP_ table. It names the item-bin, item-set, item-set-item
     * and rule tables from the model name and calls parBuild. It then reads counts back for the
     * model: items from IB_ rows, rules from ART_ rows, and transaction statistics from RP_. On
     * failure these four tables and any bin tables are dropped; an SQLException is rethrown as is,
     * and anything else is wrapped as message 41502 with the model name and cause.
     */
    public static void buildPAR(Connection conn, int pi_iTaskExecutionID, String sModelName, PhysicalDataSpecification pds, LocationAccessData lad, AssociationRulesFunctionSettings arfs)
        throws DMSTaskExecutionException, SQLException
    {
        serverTrace(conn, "DMSBuildTask.static buildPAR Begin", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        ODMAssociationRulesModel modelARules = null;
        boolean bLCCTablesCreationReq = false;
        String sDSNM_AA = null;
        String sDSCT_AA = null;
        // All four result tables are permanent and named from the model, so they stay with the
        // stored model after a successful build.
        String sIBTableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "IB_", false);
        String sISTableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "IS_", false);
        String sISITableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "ISI_", false);
        String sARTUniqueForTaskExe = getUniquePermanentTableName(sModelName, "ART_", false);
        try
        {
            // Start and end times come from the database clock rather than the JVM.
            Timestamp buildStartTime = ShareUtils.getCurrentDBTime(conn);
            modelARules = new ODMAssociationRulesModel();
            String sRPTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "RP_");
            // Bin table names are passed to the build only when embedded binning is required;
            // otherwise both stay null and the model records no bin tables.
            boolean needEmbeddedBin = true;
            if(true == (needEmbeddedBin = EISUtils.isEmbeddedBinningRequired(arfs)))
            {
                sDSNM_AA = getUniquePermanentTableName(sModelName, "DS_NM_AA", false);
                sDSCT_AA = getUniquePermanentTableName(sModelName, "DS_CT_AA", false);
            }
            // Target and negative-target arguments are null because this function takes no target;
            // the rule length limit comes from the settings.
            parBuild(conn, sRPTableUniqueForTaskExe, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", arfs.getMinimumSupport(), arfs.getMinimumConfidence(), null, null, arfs.getMaximumRuleLength(), pi_iTaskExecutionID, sDSNM_AA, sDSCT_AA, sIBTableUniqueForTaskExe, sISTableUniqueForTaskExe, sISITableUniqueForTaskExe, sARTUniqueForTaskExe);
            Timestamp buildEndTime = ShareUtils.getCurrentDBTime(conn);
            modelARules.setRuleTableName(sARTUniqueForTaskExe);
            // Item count is the row count of the IB_ table written by the procedure.
            modelARules.setNumberOfItems(getNumberofItems(conn, sIBTableUniqueForTaskExe));
            modelARules.setItemBinTableName(sIBTableUniqueForTaskExe);
            modelARules.setItemSetItemTableName(sISITableUniqueForTaskExe);
            modelARules.setItemSetTableName(sISTableUniqueForTaskExe);
            modelARules.setNumberOfRules(MiningObject.getTableRowCount(conn, sARTUniqueForTaskExe));
            // getARDataItems returns null when its query fails; reading its fields then throws,
            // and the generic handler reports message 41502.
            Data data = getARDataItems(conn, sRPTableUniqueForTaskExe, "SEQUENCE_ID");
            modelARules.setNumberOfTransactions(data.numberOfTransactions);
            modelARules.setMaxNumberOfItemsPerTransaction(data.maximumNumberOfItemsPerTransaction);
            modelARules.setAverageNumberOfItemsPerTransaction(data.avgNumberOfItemsPerTransaction);
            modelARules.setMiningFunctionSettings(arfs);
            modelARules.setMiningFunction(arfs.getMiningFunction());
            modelARules.setMiningAlgorithm(MiningAlgorithm.aPrioriAssociationRules);
            modelARules.setBinNumericTableName(sDSNM_AA);
            modelARules.setBinCategoricalTableName(sDSCT_AA);
            modelARules.setModelName(sModelName);
            modelARules.setOwnerName(lad.getSchema());
            String sMiningSchemaName = lad.getSchema();
            String sMiningDataName = lad.getObjectName();
            serverTrace(conn, "DMSBuildTask.static buildPAR Model built", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            modelARules.setPDS(pds);
            // store writes the model with both timestamps; properties are added afterwards under
            // the same model name, so store must succeed first.
            modelARules.store(conn, buildStartTime, buildEndTime, sModelName);
            modelARules.addModelProperty(conn, sModelName, "MINING_DATA_SCHEMA_NAME", sMiningSchemaName);
            modelARules.addModelProperty(conn, sModelName, "MINING_DATA_TABLE_NAME", sMiningDataName);
            serverTrace(conn, "DMSBuildTask.static buildPAR Model built & store done", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        }
        catch(SQLException sqlexception)
        {
            MiningObject.logException(conn, m_moduleID, "buildPAR", sqlexception);
            // The flag is set before rethrowing so the finally block drops every named table.
            bLCCTablesCreationReq = true;
            throw sqlexception;
        }
        catch(Exception exception)
        {
            // Any non-SQL failure, including runtime errors from the steps above, becomes message
            // 41502 with the model name and the cause's message.
            DMSTaskExecutionException newException1 = new DMSTaskExecutionException(Integer.parseInt("41502"), new String[] {
                sModelName, exception.getLocalizedMessage()
            });
            MiningObject.logException(conn, m_moduleID, "buildPAR", newException1);
            bLCCTablesCreationReq = true;
            throw newException1;
        }
        finally
        {
            if(bLCCTablesCreationReq)
            {
                EISUtils.dropTable(conn, sDSNM_AA);
                EISUtils.dropTable(conn, sDSCT_AA);
                EISUtils.dropTable(conn, sIBTableUniqueForTaskExe);
                EISUtils.dropTable(conn, sISTableUniqueForTaskExe);
                EISUtils.dropTable(conn, sISITableUniqueForTaskExe);
                EISUtils.dropTable(conn, sARTUniqueForTaskExe);
            }
        }
    }

    /**
     * Casts the task's settings; build_execute calls this only when the settings are
     * association-rules settings.
     */
    protected void buildPAR()
        throws DMSTaskExecutionException, SQLException
    {
        serverTrace(getDBConnection(), "DMSBuildTask.buildPAR: Begin ");
        AssociationRulesFunctionSettings arfs = (AssociationRulesFunctionSettings)m_mfs;
        serverTrace(getDBConnection(), (new StringBuffer()).append("DMSBuildTask.buildPAR: Restored ARFS ").append(arfs).toString());
        PhysicalDataSpecification pds = m_buildTask.getTaskInputData();
        serverTrace(getDBConnection(), (new StringBuffer()).append("DMSBuildTask.buildPAR: Got PDS ").append(pds).toString());
        LocationAccessData lad = pds.getLocationAccessData();
        serverTrace(getDBConnection(), (new StringBuffer()).append("DMSBuildTask.buildPAR: Got lad ").append(lad).toString());
        buildPAR(getDBConnection(), getTaskExecutionID(), m_buildTask.getResultModelName(), pds, lad, arfs);
        serverTrace(getDBConnection(), "DMSBuildTask.buildPAR: End ");
    }

    /**
     * Naive Bayes build. A category set on the target is first checked against the mining data.
     * tnbBuild then writes conditions into ART_ and priors into IP_ from the RP_ table, and the
     * row counts of those tables become the model's condition and prior counts. The target
     * category set is copied from the user's set or derived from the priors table. On failure the
     * bin, conditions and priors tables are dropped.
     */
    public static void buildNB(Connection conn, int executionId, int pi_iMiningAction, String resultModelName, PhysicalDataSpecification pds, LocationAccessData lad, ClassificationFunctionSettings cfs)
        throws DMSTaskExecutionException, SQLException
    {
        boolean bLCCTablesCreationReq = false;
        ODMNaiveBayesModel modelNWB = null;
        String priorsTUnique = null;
        String conditionsTUnique = null;
        String costMatrixTUnique = null;
        // Bin table names are set up front and cleared only after the build, so a failure before
        // that point still drops them by name.
        String otherDsnmAaTable = getUniquePermanentTableName(resultModelName, "DS_NM_AA", false);
        String otherDsctAaTable = getUniquePermanentTableName(resultModelName, "DS_CT_AA", false);
        try
        {
            // Named only when a cost matrix exists, matching the CM_ name prepareCostMatrix used.
            if(cfs.getCostMatrix() != null)
            {
                costMatrixTUnique = getUniquePermanentTableName(resultModelName, "CM_", false);
            }
            // Conditions table, named with the ART_ prefix from the model name.
            conditionsTUnique = getUniquePermanentTableName(resultModelName, "ART_", false);
            MiningAlgorithmSettings mas = cfs.getMiningAlgorithmSettings();
            Timestamp buildStartTime = ShareUtils.getCurrentDBTime(conn);
            if(false == mas instanceof NaiveBayesSettings)
            {
            }
            modelNWB = new ODMNaiveBayesModel();
            priorsTUnique = getUniquePermanentTableName(resultModelName, "IP_", false);
            NaiveBayesSettings nwbs = (NaiveBayesSettings)mas;
            String targetColName = cfs.getTargetAttribute().getName();
            // RP_ is the pivot table prepareData wrote for this same execution ID.
            String dataTUnique = getUniqueTmpTableName(executionId, "RP_");
            String mfsMiningSchemaName = lad.getSchema();
            String mfsMiningDataName = lad.getObjectName();
            String seventhColName = null;
            String sixthColName = null;
            // Only transactional data has separate attribute-name and value columns; for other
            // formats both stay null when the category set is validated or copied.
            if(pds instanceof TransactionalDataSpecification)
            {
                seventhColName = ((TransactionalDataSpecification)pds).getValueAttribute().getName();
                sixthColName = ((TransactionalDataSpecification)pds).getAttributeAttribute().getName();
            }
            MiningAttribute targetAttr = cfs.getTargetAttribute();
            boolean blnTgtCatSetDefined = false;
            Integer targetCatSetID = null;
            // A category set on the target is validated against the mining data before building,
            // and a mismatch aborts with message 41114.
            CategorySet cs = targetAttr.getCategorySet();
            if(cs != null && cs != null)
            {
                blnTgtCatSetDefined = true;
                targetCatSetID = ODMCategorySet.getCategorySetID(conn, cfs, targetAttr.getName());
                if(!ODMCategorySet.validateTargetCategorySet(conn, targetCatSetID, mfsMiningSchemaName, mfsMiningDataName, targetColName, targetAttr.getDataType().getEnum(), sixthColName, seventhColName))
                {
                    throw new ODMException(Integer.parseInt("41114"));
                }
            }
            // The three column names are the ones prepareData gave the pivot table; the two
            // thresholds come from the Naive Bayes settings.
            tnbBuild(conn, dataTUnique, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", targetColName, nwbs.getSingletonThreshold(), nwbs.getPairwiseThreshold(), conditionsTUnique, priorsTUnique, executionId);
            Timestamp buildEndTime = ShareUtils.getCurrentDBTime(conn);
            modelNWB.setConditionsTableName(conditionsTUnique);
            modelNWB.setPriorsTableName(priorsTUnique);
            modelNWB.setNumberOfConditions(MiningObject.getTableRowCount(conn, conditionsTUnique));
            // Counts are read after the build, so they reflect the rows the procedure wrote; for
            // example, an IP_ table with 3 rows sets both the prior count and the target value
            // count to 3.
            int totalNOPriors = MiningObject.getTableRowCount(conn, priorsTUnique);
            modelNWB.setNumberOfPriors(totalNOPriors);
            modelNWB.setMiningFunctionSettings(cfs);
            modelNWB.setMiningFunction(cfs.getMiningFunction());
            modelNWB.setMiningAlgorithm(MiningAlgorithm.naiveBayes);
            modelNWB.setTargetValueCount(totalNOPriors);
            boolean needEmbeddedBin = false;
            // If embedded binning is required, the second check is skipped. Bin names are cleared
            // only when neither embedded binning nor categoric preparation applies, so the model
            // records bin tables whenever either is true.
            if((false == (needEmbeddedBin = EISUtils.isEmbeddedBinningRequired(cfs))) && (false == (needEmbeddedBin = EISUtils.isCategoricPrepared(cfs))))
            {
                otherDsnmAaTable = null;
                otherDsctAaTable = null;
            }
            if(blnTgtCatSetDefined == true)
            {
                // With a user category set, it is created or duplicated against the data;
                // otherwise a new set is derived from the priors table and the categorical bin
                // table.
                targetCatSetID = ODMCategorySet.createOrDuplicateCategorySet(conn, targetCatSetID, mfsMiningSchemaName, mfsMiningDataName, targetColName, targetAttr.getDataType().getEnum(), sixthColName, seventhColName);
            } else
            {
                targetCatSetID = ODMCategorySet.createCategorySetFromPriors(conn, priorsTUnique, otherDsctAaTable, targetColName, targetAttr.getDataType().getEnum(), MiningAlgorithm.naiveBayes.getEnum());
            }
            if(targetCatSetID != null)
            {
                modelNWB.setCategorySetID(targetCatSetID);
            }
            modelNWB.setBinNumericTableName(otherDsnmAaTable);
            modelNWB.setBinCategoricalTableName(otherDsctAaTable);
            modelNWB.setCostMatrixTableName(costMatrixTUnique);
            modelNWB.setModelName(resultModelName);
            modelNWB.setPDS(pds);
            // store takes the database-clock start and end times measured around tnbBuild.
            modelNWB.store(conn, buildStartTime, buildEndTime, resultModelName);
            modelNWB.addModelProperty(conn, resultModelName, "MINING_DATA_SCHEMA_NAME", mfsMiningSchemaName);
            modelNWB.addModelProperty(conn, resultModelName, "MINING_DATA_TABLE_NAME", mfsMiningDataName);
        }
        catch(SQLException sqlexception)
        {
            MiningObject.logException(conn, m_moduleID, "buildNB", sqlexception);
            bLCCTablesCreationReq = true;
            throw sqlexception;
        }
        catch(Exception exception)
        {
            // Non-SQL failures, including the 41114 validation error, are rewrapped as 41502 with
            // the model name and the original message.
            DMSTaskExecutionException newException1 = new DMSTaskExecutionException(Integer.parseInt("41502"), new String[] {
                resultModelName, exception.getLocalizedMessage()
            });
            MiningObject.logException(conn, m_moduleID, "buildNB", newException1);
            bLCCTablesCreationReq = true;
            throw newException1;
        }
        finally
        {
            // Drops bin, conditions and priors tables on failure; the cost-matrix table is left in
            // place.
            if(bLCCTablesCreationReq)
            {
                EISUtils.dropTable(conn, otherDsnmAaTable);
                EISUtils.dropTable(conn, otherDsctAaTable);
                EISUtils.dropTable(conn, conditionsTUnique);
                EISUtils.dropTable(conn, priorsTUnique);
            }
        }
    }

    /**
     * Instance wrapper; passes 0 as the mining action and casts the task's settings to
     * classification settings.
     */
    protected void buildNB()
        throws DMSTaskExecutionException, SQLException
    {
        ClassificationFunctionSettings cfs = (ClassificationFunctionSettings)m_mfs;
        PhysicalDataSpecification pds = m_buildTask.getTaskInputData();
        LocationAccessData lad = pds.getLocationAccessData();
        buildNB(getDBConnection(), getTaskExecutionID(), 0, m_buildTask.getResultModelName(), pds, lad, cfs);
    }

    /**
     * Attribute-importance build. Exactly one target is required; aiBuild writes its result from
     * the RP_ table into an AI_ table, and the model records that table plus the bin tables when
     * binning applies. The algorithm recorded is minimum description length when the settings are
     * of that class, and predictor variance otherwise.
     */
    public static void buildAI(Connection conn, int pi_iTaskExecutionID, String sModelName, PhysicalDataSpecification pds, LocationAccessData lad, AttributeImportanceFunctionSettings aifs)
        throws DMSTaskExecutionException, SQLException
    {
        boolean bLCCTablesCreationReq = false;
        ODMAttributeImportanceModel modelAImp = null;
        String sAITableUniqueForTaskExe = null;
        String sDSNM_AA = getUniquePermanentTableName(sModelName, "DS_NM_AA", false);
        String sDSCT_AA = getUniquePermanentTableName(sModelName, "DS_CT_AA", false);
        try
        {
            // Assigned first inside the try, so the finally block has a name for every failure
            // after this line.
            sAITableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "AI_", false);
            MiningAlgorithmSettings mas = aifs.getMiningAlgorithmSettings();
            Timestamp buildStartTime = ShareUtils.getCurrentDBTime(conn);
            if(false == mas instanceof AttributeImportanceAlgorithmSettings)
            {
            }
            modelAImp = new ODMAttributeImportanceModel();
            AttributeImportanceAlgorithmSettings master = (AttributeImportanceAlgorithmSettings)mas;
            String targetColName = null;
            MiningAttribute aTargetAttributes[] = aifs.getTargetAttributes();
            // A missing target array, or one with zero or several entries, fails with message
            // 41903 and the arguments "1" and the model name.
            if(aTargetAttributes == null || aTargetAttributes.length != 1)
            {
                DMSTaskExecutionException newException1 = new DMSTaskExecutionException(Integer.parseInt("41903"), new String[] {
                    "1", sModelName
                });
                MiningObject.logException(conn, m_moduleID, "buildAI", newException1);
                bLCCTablesCreationReq = true;
                throw newException1;
            }
            targetColName = aTargetAttributes[0].getName();
            String dataTUnique = getUniqueTmpTableName(pi_iTaskExecutionID, "RP_");
            // Uses the RP_ pivot of this execution and the same fixed column names as the other
            // pivot-based builders.
            aiBuild(conn, dataTUnique, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", targetColName, sAITableUniqueForTaskExe, pi_iTaskExecutionID);
            Timestamp buildEndTime = ShareUtils.getCurrentDBTime(conn);
            modelAImp.setTableName(sAITableUniqueForTaskExe);
            modelAImp.setMiningFunctionSettings(aifs);
            modelAImp.setMiningFunction(aifs.getMiningFunction());
            if(master instanceof MinimumDescriptionLengthSettings)
            {
                modelAImp.setMiningAlgorithm(MiningAlgorithm.minimumDescriptionLength);
            } else
            {
                modelAImp.setMiningAlgorithm(MiningAlgorithm.predictorVariance);
            }
            boolean needEmbeddedBin = false;
            // Bin tables are kept when embedded binning or categoric preparation applies, and
            // cleared only when neither does.
            if((false == (needEmbeddedBin = EISUtils.isEmbeddedBinningRequired(aifs))) && (false == (needEmbeddedBin = EISUtils.isCategoricPrepared(aifs))))
            {
                sDSNM_AA = null;
                sDSCT_AA = null;
            }
            modelAImp.setBinNumericTableName(sDSNM_AA);
            modelAImp.setBinCategoricalTableName(sDSCT_AA);
            modelAImp.setModelName(sModelName);
            String sMiningSchemaName = lad.getSchema();
            String sMiningDataName = lad.getObjectName();
            // Schema and table are kept both on the model object and as properties added after
            // store.
            modelAImp.setMiningDataSchema(sMiningSchemaName);
            modelAImp.setMiningDataTable(sMiningDataName);
            modelAImp.setPDS(pds);
            modelAImp.store(conn, buildStartTime, buildEndTime, sModelName);
            modelAImp.addModelProperty(conn, sModelName, "MINING_DATA_SCHEMA_NAME", sMiningSchemaName);
            modelAImp.addModelProperty(conn, sModelName, "MINING_DATA_TABLE_NAME", sMiningDataName);
        }
        catch(SQLException sqle)
        {
            MiningObject.logException(conn, m_moduleID, "buildAI", sqle);
            MiningObject.Trace(conn, (new StringBuffer()).append("AI:").append(sqle.getMessage()).toString());
            bLCCTablesCreationReq = true;
            throw sqle;
        }
        catch(Exception exe)
        {
            DMSTaskExecutionException newException1 = new DMSTaskExecutionException(Integer.parseInt("41502"), new String[] {
                sModelName, exe.getLocalizedMessage()
            });
            MiningObject.logException(conn, m_moduleID, "buildAI", newException1);
            MiningObject.Trace(conn, (new StringBuffer()).append("AI:").append(exe.getMessage()).toString());
            bLCCTablesCreationReq = true;
            throw newException1;
        }
        finally
        {
            // Drops the two bin tables and the AI_ table when the build failed.
            if(bLCCTablesCreationReq)
            {
                EISUtils.dropTable(conn, sDSNM_AA);
                EISUtils.dropTable(conn, sDSCT_AA);
                EISUtils.dropTable(conn, sAITableUniqueForTaskExe);
            }
        }
    }

    /**
     * Instance wrapper that casts the task's settings to attribute-importance settings.
     */
    protected void buildAI()
        throws DMSTaskExecutionException, SQLException
    {
        AttributeImportanceFunctionSettings aifs = (AttributeImportanceFunctionSettings)m_mfs;
        PhysicalDataSpecification pds = m_buildTask.getTaskInputData();
        LocationAccessData lad = pds.getLocationAccessData();
        buildAI(getDBConnection(), getTaskExecutionID(), m_buildTask.getResultModelName(), pds, lad, aifs);
    }

    /**
     * Adaptive Bayes network build. Unlike Naive Bayes, bin names are set only when embedded
     * binning is required. abnBuild writes the priors (IP_), conditions (ART_) and timing
     * (ABN_TM_) tables from the RP_ table using the network settings. The target category set is
     * handled as in buildNB, with the adaptive-network algorithm enum. On failure every named
     * model table and both bin tables are dropped.
     */
    public static void buildABN(Connection conn, int pi_iTaskExecutionID, int pi_iMiningAction, String sModelName, PhysicalDataSpecification pds, LocationAccessData lad, ClassificationFunctionSettings cfs)
        throws DMSTaskExecutionException, SQLException
    {
        MiningObject.Trace(conn, (new StringBuffer()).append("ENTER DMSBuildTask.buildABN. modelName = ").append(sModelName).toString());
        boolean bLCCTablesCreationReq = false;
        ODMAdaptiveBayesNetworkModel modelABN = null;
        String sDSNM_AA = null;
        String sDSCT_AA = null;
        String sRPTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "RP_");
        String sARTTableUniqueForTaskExe = null;
        String sTMTableUniqueForTaskExe = null;
        String sIPTableUniqueForTaskExe = null;
        String sCMTableUniqueForTaskExe = null;
        try
        {
            MiningAlgorithmSettings mas = cfs.getMiningAlgorithmSettings();
            MiningObject.Trace(conn, "buildABN: returned from getMiningAlgorithmSettings");
            Timestamp buildStartTime = ShareUtils.getCurrentDBTime(conn);
            if(false == mas instanceof AdaptiveBayesNetworkSettings)
            {
            }
            boolean needEmbeddedBin = false;
            if(true == (needEmbeddedBin = EISUtils.isEmbeddedBinningRequired(cfs)))
            {
                sDSNM_AA = getUniquePermanentTableName(sModelName, "DS_NM_AA", false);
                sDSCT_AA = getUniquePermanentTableName(sModelName, "DS_CT_AA", false);
            }
            // Named only when a cost matrix exists, matching prepareCostMatrix.
            if(cfs.getCostMatrix() != null)
            {
                sCMTableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "CM_", false);
            }
            // The priors table is always named, even without user priors, because its row count
            // after abnBuild becomes the prior count and the target value count.
            sIPTableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "IP_", false);
            modelABN = new ODMAdaptiveBayesNetworkModel();
            AdaptiveBayesNetworkSettings abns = (AdaptiveBayesNetworkSettings)mas;
            String targetColName = cfs.getTargetAttribute().getName();
            sARTTableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "ART_", false);
            // Timing table named from the model and registered as the model's timing table after
            // the build.
            sTMTableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "ABN_TM_", false);
            String mfsMiningSchemaName = lad.getSchema();
            String mfsMiningDataName = lad.getObjectName();
            String seventhColName = null;
            String sixthColName = null;
            if(pds instanceof TransactionalDataSpecification)
            {
                seventhColName = ((TransactionalDataSpecification)pds).getValueAttribute().getName();
                sixthColName = ((TransactionalDataSpecification)pds).getAttributeAttribute().getName();
            }
            MiningAttribute targetAttr = cfs.getTargetAttribute();
            boolean blnTgtCatSetDefined = false;
            Integer targetCatSetID = null;
            CategorySet cs = targetAttr.getCategorySet();
            if(cs != null && cs != null)
            {
                blnTgtCatSetDefined = true;
                targetCatSetID = ODMCategorySet.getCategorySetID(conn, cfs, targetAttr.getName());
                if(!ODMCategorySet.validateTargetCategorySet(conn, targetCatSetID, mfsMiningSchemaName, mfsMiningDataName, targetColName, targetAttr.getDataType().getEnum(), sixthColName, seventhColName))
                {
                    throw new ODMException(Integer.parseInt("41114"));
                }
            }
            MiningObject.Trace(conn, "buildABN: ready to build model");
            // A zero network-feature depth, predictor count, pruned-feature count or Naive Bayes
            // predictor count is replaced by a database configuration value inside abnBuild.
            abnBuild(conn, sRPTableUniqueForTaskExe, sDSNM_AA, sDSCT_AA, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", targetColName, sARTTableUniqueForTaskExe, sTMTableUniqueForTaskExe, sIPTableUniqueForTaskExe, sCMTableUniqueForTaskExe, abns.getMaximumNetworkFeatureDepth(), abns.getMaximumPredictors(), abns.getMaximumConsecutivePrunedNetworkFeatures(), abns.getMaximumBuildTime(), abns.getNaiveBayesNumberPredictors(), abns.getModelBuildType().getID(), pi_iTaskExecutionID);
            if(blnTgtCatSetDefined == true)
            {
                targetCatSetID = ODMCategorySet.createOrDuplicateCategorySet(conn, targetCatSetID, mfsMiningSchemaName, mfsMiningDataName, targetColName, targetAttr.getDataType().getEnum(), sixthColName, seventhColName);
            } else
            {
                targetCatSetID = ODMCategorySet.createCategorySetFromPriors(conn, sIPTableUniqueForTaskExe, sDSCT_AA, targetColName, targetAttr.getDataType().getEnum(), MiningAlgorithm.adaptiveBayesNetwork.getEnum());
            }
            if(targetCatSetID != null)
            {
                modelABN.setCategorySetID(targetCatSetID);
            }
            // The end time is taken after the category-set step, so it includes that work; buildNB
            // takes it before.
            Timestamp buildEndTime = ShareUtils.getCurrentDBTime(conn);
            modelABN.setConditionsTableName(sARTTableUniqueForTaskExe);
            modelABN.setTimingTableName(sTMTableUniqueForTaskExe);
            modelABN.setCostMatrixTableName(sCMTableUniqueForTaskExe);
            modelABN.setPriorsTableName(sIPTableUniqueForTaskExe);
            modelABN.setNumberOfConditions(MiningObject.getTableRowCount(conn, sARTTableUniqueForTaskExe));
            int totalNOPriors = MiningObject.getTableRowCount(conn, sIPTableUniqueForTaskExe);
            modelABN.setNumberOfPriors(totalNOPriors);
            modelABN.setMiningFunctionSettings(cfs);
            modelABN.setMiningFunction(cfs.getMiningFunction());
            modelABN.setMiningAlgorithm(MiningAlgorithm.adaptiveBayesNetwork);
            modelABN.setTargetValueCount(totalNOPriors);
            modelABN.setBinNumericTableName(sDSNM_AA);
            modelABN.setBinCategoricalTableName(sDSCT_AA);
            modelABN.setModelName(sModelName);
            modelABN.setMiningDataSchema(mfsMiningSchemaName);
            modelABN.setMiningDataTable(mfsMiningDataName);
            modelABN.setPDS(pds);
            // Stores the model with the timestamps; the mining-data properties are added only
            // after that.
            modelABN.store(conn, buildStartTime, buildEndTime, sModelName);
            modelABN.addModelProperty(conn, sModelName, "MINING_DATA_SCHEMA_NAME", mfsMiningSchemaName);
            modelABN.addModelProperty(conn, sModelName, "MINING_DATA_TABLE_NAME", mfsMiningDataName);
        }
        catch(SQLException sqle)
        {
            MiningObject.logException(conn, m_moduleID, "buildABN", sqle);
            bLCCTablesCreationReq = true;
            throw sqle;
        }
        catch(Exception exe)
        {
            DMSTaskExecutionException newExe = new DMSTaskExecutionException(Integer.parseInt("41502"), new String[] {
                sModelName, exe.getLocalizedMessage()
            });
            MiningObject.logException(conn, m_moduleID, "buildABN", newExe);
            bLCCTablesCreationReq = true;
            throw newExe;
        }
        finally
        {
            if(bLCCTablesCreationReq)
            {
                // Each name is checked because a failure can come before it is assigned; the bin
                // tables are dropped without such a check.
                if(sARTTableUniqueForTaskExe != null)
                    EISUtils.dropTable(conn, sARTTableUniqueForTaskExe);
                if(sTMTableUniqueForTaskExe != null)
                    EISUtils.dropTable(conn, sTMTableUniqueForTaskExe);
                if(sIPTableUniqueForTaskExe != null)
                    EISUtils.dropTable(conn, sIPTableUniqueForTaskExe);
                if(sCMTableUniqueForTaskExe != null)
                    EISUtils.dropTable(conn, sCMTableUniqueForTaskExe);
                EISUtils.dropTable(conn, sDSNM_AA);
                EISUtils.dropTable(conn, sDSCT_AA);
            }
        }
    }

    /**
     * Instance wrapper; passes 0 as the mining action.
     */
    protected void buildABN()
        throws DMSTaskExecutionException, SQLException
    {
        ClassificationFunctionSettings cfs = (ClassificationFunctionSettings)m_mfs;
        PhysicalDataSpecification pds = m_buildTask.getTaskInputData();
        LocationAccessData lad = pds.getLocationAccessData();
        buildABN(getDBConnection(), getTaskExecutionID(), 0, m_buildTask.getResultModelName(), pds, lad, cfs);
    }

    /**
     * Passes the untyped settings because buildSVM branches on classification versus regression
     * itself.
     */
    protected void buildSVM()
        throws DMSTaskExecutionException, SQLException
    {
        PhysicalDataSpecification pds = m_buildTask.getTaskInputData();
        LocationAccessData lad = pds.getLocationAccessData();
        buildSVM(getDBConnection(), getTaskExecutionID(), 0, m_buildTask.getResultModelName(), pds, lad, m_mfs);
    }

    /**
     * SVM build for classification or regression, each branch with its own cleanup. Both branches
     * recompute the names prepareSVMData used and write table names and DM_TARGET_ID into the
     * stored settings. Both get a mapped settings table and run dm_svm_build through svmBuild over
     * the SVM_XFORM_ view. Settings the user left empty (complexity, Gaussian standard deviation,
     * regression epsilon) are filled from values the build computed, then the settings, data
     * specification and model are stored. Settings of any other function build nothing.
     */
    public static void buildSVM(Connection conn, int pi_iTaskExecutionID, int pi_iMiningAction, String sModelName, PhysicalDataSpecification pds, LocationAccessData lad, MiningFunctionSettings mfs)
        throws DMSTaskExecutionException, SQLException
    {
        // Codes substituted for {miningFunction} in the build query.
        int iClassification = 1;
        int iRegression = 2;
        String sSVMParaTableUniqueForTaskExe = null;
        String sCMTableUniqueForTaskExe = null;
        String sIPTableUniqueForTaskExe = null;
        String sTCTableUniqueForTaskExe = null;
        String sTNTableUniqueForTaskExe = null;
        String sXFTableUniqueForTaskExe = null;
        String sModelSignature = sModelName;
        if(mfs instanceof ClassificationFunctionSettings)
        {
            ClassificationFunctionSettings cfs = (ClassificationFunctionSettings)mfs;
            boolean bLCCTablesCreationReq = false;
            ODMSupportVectorMachineModel modelSVM = null;
            String otherDsnmAaTable = null;
            String otherDsctAaTable = null;
            String sMiningDataName = pds.getLocationAccessData().getObjectName();
            String sTXTableUniqueForTaskExe = null;
            try
            {
                MiningAlgorithmSettings mas = cfs.getMiningAlgorithmSettings();
                Timestamp buildStartTime = ShareUtils.getCurrentDBTime(conn);
                if(false == mas instanceof SupportVectorMachineSettings)
                {
                }
                // Cost and priors names are set only when the settings carry them, matching the
                // CM_ and IP_ tables prepareSVMData created.
                if(cfs.getCostMatrix() != null)
                {
                    sCMTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "CM_", false);
                }
                if(cfs.getPriors() != null)
                {
                    sIPTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "IP_", false);
                }
                // In this branch sTCTableUniqueForTaskExe holds the SVM_RC_ temporary table and
                // sSVMParaTableUniqueForTaskExe holds the SVM_XFORM_ view; the regression branch
                // swaps these variables, and each finally block drops them to match.
                sTCTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "SVM_RC_");
                sTNTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "SVM_NORM_", false);
                sXFTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "SVM_MAP_", false);
                sSVMParaTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "SVM_XFORM_");
                // SVM_TXT_ is always named here, though preparation names it only for
                // non-transactional data with a sequence column and one text attribute; it is
                // registered and, on failure, dropped by this name either way.
                sTXTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "SVM_TXT_", false);
                modelSVM = new ODMSupportVectorMachineModel();
                SVMClassificationSettings svmcs = (SVMClassificationSettings)mas;
                String targetColName = cfs.getTargetAttribute().getName();
                String mfsMiningSchemaName = lad.getSchema();
                String mfsMiningDataName = lad.getObjectName();
                String seventhColName = null;
                String sixthColName = null;
                if(pds instanceof TransactionalDataSpecification)
                {
                    seventhColName = ((TransactionalDataSpecification)pds).getValueAttribute().getName();
                    sixthColName = ((TransactionalDataSpecification)pds).getAttributeAttribute().getName();
                }
                MiningAttribute targetAttr = cfs.getTargetAttribute();
                boolean blnTgtCatSetDefined = false;
                Integer targetCatSetID = null;
                CategorySet cs = targetAttr.getCategorySet();
                if(cs != null && cs != null)
                {
                    blnTgtCatSetDefined = true;
                    targetCatSetID = ODMCategorySet.getCategorySetID(conn, cfs, targetAttr.getName());
                    if(!ODMCategorySet.validateTargetCategorySet(conn, targetCatSetID, mfsMiningSchemaName, mfsMiningDataName, targetColName, targetAttr.getDataType().getEnum(), sixthColName, seventhColName))
                    {
                        throw new ODMException(Integer.parseInt("41114"));
                    }
                }
                // Numeric ID of the stored settings, used to update settings values and to build
                // the mapped settings table.
                int settingsID = ODMMiningFunctionSettings.getID(conn, mfs.getName());
                if(sCMTableUniqueForTaskExe != null)
                {
                    // Cost and priors table names are written into the stored settings only when
                    // those tables exist, before getMappedSettingsTableName is called with the
                    // same settings ID.
                    ODMMiningFunctionSettings.updateSettingsValue(conn, sCMTableUniqueForTaskExe, settingsID, "SVM_COST_TABLE_NAME");
                }
                if(sIPTableUniqueForTaskExe != null)
                {
                    ODMMiningFunctionSettings.updateSettingsValue(conn, sIPTableUniqueForTaskExe, settingsID, "SVM_PRIORS_TABLE_NAME");
                }
                // DM_TARGET_ID is set to 1 in both branches before the mapped settings table is
                // produced.
                ODMMiningFunctionSettings.updateSettingsValue(conn, Integer.valueOf(1), settingsID, "DM_TARGET_ID");
                // Despite the variable name, this holds the mapped settings table; it is the
                // second cursor source of the build query and is dropped in every outcome.
                otherDsnmAaTable = ODMSupportVectorMachineModel.getMappedSettingsTableName(conn, settingsID, null, null);
                // SEQUENCE_ID, ATTRIBUTE_ID and VALUE are columns of the SVM_XFORM_ view, not of
                // the RP_ pivot used by other builders; results[0] is the support vector count.
                float results[] = svmBuild(conn, sModelName, sMiningDataName, sSVMParaTableUniqueForTaskExe, "SEQUENCE_ID", "ATTRIBUTE_ID", "VALUE", otherDsnmAaTable, iClassification, pi_iTaskExecutionID);
                // Category set source order: the user's set, then the priors table, then the
                // target column of the mining data.
                if(blnTgtCatSetDefined == true)
                {
                    targetCatSetID = ODMCategorySet.createOrDuplicateCategorySet(conn, targetCatSetID, mfsMiningSchemaName, mfsMiningDataName, targetColName, targetAttr.getDataType().getEnum(), sixthColName, seventhColName);
                } else
                if(sIPTableUniqueForTaskExe != null)
                {
                    // The categorical bin name passed here is always null in this branch.
                    targetCatSetID = ODMCategorySet.createCategorySetFromPriors(conn, sIPTableUniqueForTaskExe, otherDsctAaTable, targetColName, targetAttr.getDataType().getEnum(), MiningAlgorithm.svmClassification.getEnum());
                } else
                {
                    // With neither a user set nor priors, the set is built from the target column
                    // of the mining data with no existing set ID.
                    targetCatSetID = ODMCategorySet.createOrDuplicateCategorySet(conn, null, mfsMiningSchemaName, mfsMiningDataName, targetColName, targetAttr.getDataType().getEnum(), sixthColName, seventhColName);
                }
                if(targetCatSetID != null)
                {
                    modelSVM.setCategorySetID(targetCatSetID);
                }
                boolean bRowIdCol = false;
                // svmBuild returns the count as a float; casting back to int is exact for counts
                // up to 2^24 (16,777,216).
                int totalSVCount = (int)results[0];
                modelSVM.setSupportVectorCount(totalSVCount);
                Timestamp buildEndTime = ShareUtils.getCurrentDBTime(conn);
                int totalNOPriors = 0;
                // Without priors, the target value count and NUMBER_OF_PRIORS are both stored as
                // 0.
                if(sIPTableUniqueForTaskExe != null)
                {
                    totalNOPriors = MiningObject.getTableRowCount(conn, sIPTableUniqueForTaskExe);
                }
                modelSVM.setTargetValueCount(totalNOPriors);
                modelSVM.setCostMatrixTableName(sCMTableUniqueForTaskExe);
                modelSVM.setPriorsTableName(sIPTableUniqueForTaskExe);
                // Computed settings for this model: index 0 is complexity, 1 is standard
                // deviation, and 2 is epsilon, which only the regression branch reads.
                String as[] = ODMSupportVectorMachineModel.getComputedSettings(conn, sModelName);
                SupportVectorMachineSettings svms = (SupportVectorMachineSettings)cfs.getMiningAlgorithmSettings();
                // Only values the user left null are replaced, so explicit settings survive; for
                // example, a null complexity becomes Float.parseFloat(as[0]).
                if(svms.getComplexityFactor() == null)
                {
                    float calculatedComplex = Float.parseFloat(as[0]);
                    svms.setComplexityFactor(new Float(calculatedComplex));
                }
                // Non-short-circuit &: both comparisons are evaluated, and the standard deviation
                // is filled only for a Gaussian kernel with no value set.
                if(true & svms.getKernelFunction() == KernelFunction.gaussian & svms.getStandardDeviation() == null)
                {
                    float calculatedComplex = Float.parseFloat(as[1]);
                    svms.setStandardDeviation(new Float(calculatedComplex));
                }
                modelSVM.setMiningFunctionSettings(cfs);
                modelSVM.setMiningFunction(cfs.getMiningFunction());
                modelSVM.setMiningAlgorithm(MiningAlgorithm.svmClassification);
                modelSVM.setNormalizationTableName(sTNTableUniqueForTaskExe);
                modelSVM.setTransformatedMapTableName(sXFTableUniqueForTaskExe);
                modelSVM.setTextMiningXformTableName(sTXTableUniqueForTaskExe);
                modelSVM.setModelName(sModelName);
                modelSVM.setOwnerName(lad.getSchema());
                // The data specification and the filled-in settings are stored first because
                // updateModel takes their returned IDs; storing the settings after filling the
                // computed values is what persists those values.
                int storeVersionT = pds.storeInternal(conn, null);
                int miningFunctionSettingsIDT = cfs.storeInternal(conn, null);
                // The SVM path updates the model row with updateModel rather than calling store as
                // the other builders do.
                modelSVM.updateModel(conn, sModelName, buildStartTime, buildEndTime, miningFunctionSettingsIDT, storeVersionT);
                // Registers each auxiliary table under the model with its table-type enum; the
                // cost and priors names may be null here.
                modelSVM.addModelTable(conn, sModelName, lad.getSchema(), sTXTableUniqueForTaskExe, ModelTableType.textMiningMapTable.getEnum());
                modelSVM.addModelTable(conn, sModelName, lad.getSchema(), sIPTableUniqueForTaskExe, ModelTableType.priorsTable.getEnum());
                modelSVM.addModelTable(conn, sModelName, lad.getSchema(), sCMTableUniqueForTaskExe, ModelTableType.costMatrixTable.getEnum());
                modelSVM.addModelTable(conn, sModelName, lad.getSchema(), sTNTableUniqueForTaskExe, ModelTableType.normalizationTable.getEnum());
                modelSVM.addModelTable(conn, sModelName, lad.getSchema(), sXFTableUniqueForTaskExe, ModelTableType.attributeMapTable.getEnum());
                modelSVM.addModelProperty(conn, sModelName, "SUPPORT_VECTOR_COUNT", new Integer(totalSVCount));
                modelSVM.addModelProperty(conn, sModelName, "TARGET_CAT_SET", targetCatSetID);
                modelSVM.addModelProperty(conn, sModelName, "TARGET_VALUE_COUNT", new Integer(totalNOPriors));
                modelSVM.addModelProperty(conn, sModelName, "MINING_DATA_SCHEMA_NAME", mfsMiningSchemaName);
                modelSVM.addModelProperty(conn, sModelName, "MINING_DATA_TABLE_NAME", mfsMiningDataName);
                modelSVM.addModelProperty(conn, sModelName, "NUMBER_OF_PRIORS", new Integer(totalNOPriors));
            }
            catch(SQLException sqle)
            {
                MiningObject.logException(conn, m_moduleID, "buildSVM", sqle);
                bLCCTablesCreationReq = true;
                throw sqle;
            }
            catch(Exception exe)
            {
                DMSTaskExecutionException newException1 = new DMSTaskExecutionException(Integer.parseInt("41502"), new String[] {
                    sModelName, exe.getLocalizedMessage()
                });
                MiningObject.logException(conn, m_moduleID, "buildSVM", newException1);
                bLCCTablesCreationReq = true;
                throw newException1;
            }
            finally
            {
                // Temporary objects and the mapped settings table are dropped in every outcome;
                // model tables are dropped only when the build failed.
                if(sTCTableUniqueForTaskExe != null)
                {
                    EISUtils.dropTable(conn, sTCTableUniqueForTaskExe);
                }
                if(sSVMParaTableUniqueForTaskExe != null)
                {
                    EISUtils.dropView(conn, sSVMParaTableUniqueForTaskExe);
                }
                if(otherDsnmAaTable != null)
                {
                    EISUtils.dropTable(conn, otherDsnmAaTable);
                }
                if(bLCCTablesCreationReq == true)
                {
                    if(sIPTableUniqueForTaskExe != null)
                    {
                        EISUtils.dropTable(conn, sIPTableUniqueForTaskExe);
                    }
                    if(sCMTableUniqueForTaskExe != null)
                    {
                        EISUtils.dropTable(conn, sCMTableUniqueForTaskExe);
                    }
                    if(sTNTableUniqueForTaskExe != null)
                    {
                        EISUtils.dropTable(conn, sTNTableUniqueForTaskExe);
                    }
                    if(sXFTableUniqueForTaskExe != null)
                    {
                        EISUtils.dropTable(conn, sXFTableUniqueForTaskExe);
                    }
                    if(sTXTableUniqueForTaskExe != null)
                    {
                        EISUtils.dropTable(conn, sTXTableUniqueForTaskExe);
                    }
                }
            }
        }
        // Regression branch: no cost matrix, priors or category set. The mapped settings table is
        // built with the target column and the normalization table name.
        if(mfs instanceof RegressionFunctionSettings)
        {
            RegressionFunctionSettings rfs = (RegressionFunctionSettings)mfs;
            boolean bLCCTablesCreationReq = false;
            ODMSupportVectorMachineModel modelSVM = null;
            String otherDsnmAaTable = null;
            String otherDsctAaTable = null;
            String sMiningDataName = pds.getLocationAccessData().getObjectName();
            String sTXTableUniqueForTaskExe = null;
            try
            {
                MiningAlgorithmSettings mas = rfs.getMiningAlgorithmSettings();
                Timestamp buildStartTime = ShareUtils.getCurrentDBTime(conn);
                if(false == mas instanceof SupportVectorMachineSettings)
                {
                }
                // Here sSVMParaTableUniqueForTaskExe holds the SVM_RC_ table and
                // sTCTableUniqueForTaskExe the SVM_XFORM_ view, the reverse of the classification
                // branch.
                sSVMParaTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "SVM_RC_");
                sTNTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "SVM_NORM_", false);
                sXFTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "SVM_MAP_", false);
                sTCTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "SVM_XFORM_");
                sTXTableUniqueForTaskExe = getUniquePermanentTableName(sModelSignature, "SVM_TXT_", false);
                modelSVM = new ODMSupportVectorMachineModel();
                SVMRegressionSettings svmcs = (SVMRegressionSettings)mas;
                String targetColName = rfs.getTargetAttribute().getName();
                int settingsID = ODMMiningFunctionSettings.getID(conn, mfs.getName());
                ODMMiningFunctionSettings.updateSettingsValue(conn, Integer.valueOf(1), settingsID, "DM_TARGET_ID");
                // Unlike classification, the target column and the SVM_NORM_ name are passed here.
                otherDsnmAaTable = ODMSupportVectorMachineModel.getMappedSettingsTableName(conn, settingsID, targetColName, sTNTableUniqueForTaskExe);
                // The SVM_XFORM_ view, held in sTCTableUniqueForTaskExe in this branch, is the
                // query's data source; mining function code 2 selects regression.
                float results[] = svmBuild(conn, sModelName, sMiningDataName, sTCTableUniqueForTaskExe, "SEQUENCE_ID", "ATTRIBUTE_ID", "VALUE", otherDsnmAaTable, iRegression, pi_iTaskExecutionID);
                boolean bRowIdCol = false;
                int totalSVCount = (int) results[0];
                modelSVM.setSupportVectorCount(totalSVCount);
                Timestamp buildEndTime = ShareUtils.getCurrentDBTime(conn);
                String as[] = ODMSupportVectorMachineModel.getComputedSettings(conn, sModelName);
                SVMRegressionSettings svms = (SVMRegressionSettings)rfs.getMiningAlgorithmSettings();
                if(svms.getComplexityFactor() == null)
                {
                    float calculatedComplex = Float.parseFloat(as[0]);
                    svms.setComplexityFactor(new Float(calculatedComplex));
                }
                if(true & svms.getKernelFunction() == KernelFunction.gaussian & svms.getStandardDeviation() == null)
                {
                    float calculatedComplex = Float.parseFloat(as[1]);
                    svms.setStandardDeviation(new Float(calculatedComplex));
                }
                // Epsilon is filled only in regression, from the third computed value.
                if(svms.getEpsilon() == null)
                {
                    float calculatedComplex = Float.parseFloat(as[2]);
                    svms.setEpsilon(new Float(calculatedComplex));
                }
                modelSVM.setMiningFunctionSettings(rfs);
                modelSVM.setMiningFunction(rfs.getMiningFunction());
                modelSVM.setMiningAlgorithm(MiningAlgorithm.svmRegression);
                modelSVM.setNormalizationTableName(sTNTableUniqueForTaskExe);
                modelSVM.setTransformatedMapTableName(sXFTableUniqueForTaskExe);
                modelSVM.setTextMiningXformTableName(sTXTableUniqueForTaskExe);
                modelSVM.setModelName(sModelName);
                int storeVersionT = pds.storeInternal(conn, null);
                int miningFunctionSettingsIDT = rfs.storeInternal(conn, null);
                modelSVM.updateModel(conn, sModelName, buildStartTime, buildEndTime, miningFunctionSettingsIDT, storeVersionT);
                // Registers only the normalization, attribute map and text map tables; this branch
                // names no priors or cost tables.
                modelSVM.addModelTable(conn, sModelName, lad.getSchema(), sTNTableUniqueForTaskExe, ModelTableType.normalizationTable.getEnum());
                modelSVM.addModelTable(conn, sModelName, lad.getSchema(), sXFTableUniqueForTaskExe, ModelTableType.attributeMapTable.getEnum());
                modelSVM.addModelTable(conn, sModelName, lad.getSchema(), sTXTableUniqueForTaskExe, ModelTableType.textMiningMapTable.getEnum());
                modelSVM.addModelProperty(conn, sModelName, "SUPPORT_VECTOR_COUNT", new Integer(totalSVCount));
            }
            catch(SQLException sqle)
            {
                MiningObject.logException(conn, m_moduleID, "buildSVM", sqle);
                bLCCTablesCreationReq = true;
                throw sqle;
            }
            catch(Exception exe)
            {
                DMSTaskExecutionException newException1 = new DMSTaskExecutionException(Integer.parseInt("41502"), new String[] {
                    sModelName, exe.getLocalizedMessage()
                });
                MiningObject.logException(conn, m_moduleID, "buildSVM", newException1);
                bLCCTablesCreationReq = true;
                throw newException1;
            }
            finally
            {
                // The SVM_RC_ table is dropped as a table and the SVM_XFORM_ name as a view, as in
                // the classification branch.
                if(sSVMParaTableUniqueForTaskExe != null)
                {
                    EISUtils.dropTable(conn, sSVMParaTableUniqueForTaskExe);
                }
                if(sTCTableUniqueForTaskExe != null)
                {
                    EISUtils.dropView(conn, sTCTableUniqueForTaskExe);
                }
                if(otherDsnmAaTable != null)
                {
                    EISUtils.dropTable(conn, otherDsnmAaTable);
                }
                if(bLCCTablesCreationReq == true)
                {
                    if(sTNTableUniqueForTaskExe != null)
                    {
                        EISUtils.dropTable(conn, sTNTableUniqueForTaskExe);
                    }
                    if(sXFTableUniqueForTaskExe != null)
                    {
                        EISUtils.dropTable(conn, sXFTableUniqueForTaskExe);
                    }
                    if(sTXTableUniqueForTaskExe != null)
                    {
                        EISUtils.dropTable(conn, sTXTableUniqueForTaskExe);
                    }
                }
            }
        }
    }

    /**
     * NMF build. nmfBuild runs dm_nmf_build over the NMF_XFORM_ view and the mapped settings table
     * and returns the error, the iteration count and the feature count. The feature count is
     * written into the settings before they are stored, and the model row is updated with the
     * stored IDs. The NMF_MAP_ table, an NMF_TXT_ table when one applies, and the properties are
     * then registered. The mapped settings table, the NMF_RC_ table and the NMF_XFORM_ view are
     * dropped in every outcome; the map and text objects only on failure.
     */
    public static void buildNMF(Connection conn, int pi_iTaskExecutionID, String sModelName, PhysicalDataSpecification pds, LocationAccessData lad, FeatureExtractionFunctionSettings fefs)
        throws DMSTaskExecutionException, SQLException
    {
        serverTrace(conn, "DMSBuildTask.static buildNMF Begin", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        ODMNMFModel modelNMF = null;
        boolean bLCCTablesCreationReq = false;
        String sMFSMappedTableUniqueForTaskExe = null;
        String sNMFMapTableUniqueForTaskExe = null;
        String sTXTableUniqueForTaskExe = null;
        String sTMSMappedViewUniqueForTaskExe = null;
        // Same name prepareNMFData used for the transform view; it is set before the try so the
        // finally block can always drop it.
        sTMSMappedViewUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "NMF_XFORM_");
        try
        {
            Timestamp buildStartTime = ShareUtils.getCurrentDBTime(conn);
            modelNMF = new ODMNMFModel();
            int settingsID = ODMMiningFunctionSettings.getID(conn, fefs.getName());
            // Mapped settings table built from the stored settings ID; it feeds the second cursor
            // of the build query and is dropped afterwards.
            sMFSMappedTableUniqueForTaskExe = ODMNMFModel.getMappedSettingsTableName(conn, settingsID);
            // Result types are fixed by nmfBuild: Float, Integer, Integer. A null result from
            // nmfBuild makes the first access throw, which the generic handler reports as 41502.
            Number results[] = nmfBuild(conn, sModelName, sTMSMappedViewUniqueForTaskExe, "SEQUENCE_ID", "ATTRIBUTE_ID", "VALUE", sMFSMappedTableUniqueForTaskExe, pi_iTaskExecutionID);
            float iEucledianError = ((Float)results[0]).floatValue();
            int iNumberIterations = ((Integer)results[1]).intValue();
            Integer numberOfFeatures = (Integer)results[2];
            modelNMF.setEucledianError(iEucledianError);
            modelNMF.setNumberOfIterations(iNumberIterations);
            Timestamp buildEndTime = ShareUtils.getCurrentDBTime(conn);
            modelNMF.setMiningFunctionSettings(fefs);
            modelNMF.setMiningFunction(fefs.getMiningFunction());
            modelNMF.setMiningAlgorithm(MiningAlgorithm.nonNegativeMatrixFactorization);
            modelNMF.setModelName(sModelName);
            modelNMF.setOwnerName(lad.getSchema());
            String sMiningSchemaName = lad.getSchema();
            String sMiningDataName = lad.getObjectName();
            serverTrace(conn, "DMSBuildTask.static buildNMF Model built", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            int storeVersion = pds.storeInternal(conn, null);
            // Must come before storeInternal so the stored settings carry the feature count the
            // build produced.
            fefs.setNumberOfFeatures(numberOfFeatures);
            int miningFunctionSettingsID = fefs.storeInternal(conn, null);
            modelNMF.updateModel(conn, sModelName, buildStartTime, buildEndTime, miningFunctionSettingsID, storeVersion);
            // Named only after updateModel succeeds, so an earlier failure leaves it null and the
            // finally block skips it.
            sNMFMapTableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "NMF_MAP_", false);
            if(DataFormatType.nonTransactional.isEqual(pds.getFormat()))
            {
                Attribute sequenceAttr = ((NonTransactionalDataSpecification)pds).getSequenceAttribute();
                MiningAttribute aMA[] = fefs.getMiningAttributes(AttributeUsage.active, AttributeType.text);
                // Same condition prepareNMFData uses to name NMF_TXT_; transactional data never
                // gets a text table here.
                if(sequenceAttr != null && aMA != null && aMA.length == 1)
                {
                    sTXTableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "NMF_TXT_", false);
                    modelNMF.addModelTable(conn, sModelName, lad.getSchema(), sTXTableUniqueForTaskExe, ModelTableType.textMiningMapTable.getEnum());
                } else
                {
                    sTXTableUniqueForTaskExe = null;
                }
            }
            // The attribute map table is registered for both formats.
            modelNMF.addModelTable(conn, sModelName, lad.getSchema(), sNMFMapTableUniqueForTaskExe, ModelTableType.attributeMapTable.getEnum());
            modelNMF.addModelProperty(conn, sModelName, "EUCLIDIAN_VECTOR", new Float(iEucledianError));
            modelNMF.addModelProperty(conn, sModelName, "NMF_NUMBER_ITERATIONS", new Integer(iNumberIterations));
            modelNMF.setMiningDataSchema(sMiningSchemaName);
            modelNMF.setMiningDataTable(sMiningDataName);
            modelNMF.addModelProperty(conn, sModelName, "MINING_DATA_SCHEMA_NAME", sMiningSchemaName);
            modelNMF.addModelProperty(conn, sModelName, "MINING_DATA_TABLE_NAME", sMiningDataName);
        }
        catch(SQLException sqle)
        {
            MiningObject.logException(conn, m_moduleID, "buildNMF", sqle);
            bLCCTablesCreationReq = true;
            throw sqle;
        }
        catch(Exception exe)
        {
            DMSTaskExecutionException newException1 = new DMSTaskExecutionException(Integer.parseInt("41502"), new String[] {
                sModelName, exe.getLocalizedMessage()
            });
            MiningObject.logException(conn, m_moduleID, "buildNMF", newException1);
            bLCCTablesCreationReq = true;
            throw newException1;
        }
        finally
        {
            // On failure only the map and text objects are removed; the map is dropped as a view.
            if(bLCCTablesCreationReq)
            {
                if(sNMFMapTableUniqueForTaskExe != null)
                {
                    EISUtils.dropView(conn, sNMFMapTableUniqueForTaskExe);
                }
                if(sTXTableUniqueForTaskExe != null)
                {
                    EISUtils.dropTable(conn, sTXTableUniqueForTaskExe);
                }
            }
            // The mapped settings table is dropped whether or not the build succeeded.
            if(sMFSMappedTableUniqueForTaskExe != null)
            {
                MiningObject.Trace(conn, (new StringBuffer()).append("Dropping mfsMappedTableName:").append(sMFSMappedTableUniqueForTaskExe).toString());
                EISUtils.dropTable(conn, sMFSMappedTableUniqueForTaskExe);
            }
            // NMF_RC_ exists only for non-transactional input; its name is recomputed here from
            // the execution ID and dropped for both formats.
            String sRCTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "NMF_RC_");
            if(sRCTableUniqueForTaskExe != null)
            {
                MiningObject.Trace(conn, (new StringBuffer()).append("Dropping sTempRCTableName:").append(sRCTableUniqueForTaskExe).toString());
                EISUtils.dropTable(conn, sRCTableUniqueForTaskExe);
            }
            if(sTMSMappedViewUniqueForTaskExe != null)
            {
                MiningObject.Trace(conn, (new StringBuffer()).append("Dropping sTransformedMapViewName:").append(sTMSMappedViewUniqueForTaskExe).toString());
                EISUtils.dropView(conn, sTMSMappedViewUniqueForTaskExe);
            }
        }
    }

    /**
     * Clustering build for O-Cluster or k-means. It builds the CBSA_ attribute table from bin
     * counts and runs the algorithm's procedure over RP_ into the CSA_ cluster table. From the
     * root node the build reports, it then generates rules (ART_) and a probabilistic model with
     * priors (CSPA_) and conditional probabilities (CSCPA_). Counts returned by the procedure
     * become model attributes. The BNUMST_, CBSA_ and RP_ temporary tables are always dropped;
     * model tables only on failure.
     */
    public static void buildCluster(Connection conn, int pi_iTaskExecutionID, String sModelName, PhysicalDataSpecification pds, LocationAccessData lad, ClusteringFunctionSettings cfs)
        throws DMSTaskExecutionException, SQLException
    {
        boolean bLCCTablesCreationReq = false;
        ODMClusteringModel modelKM = null;
        String sRPTUFT = null;
        String sAAUFTCBSA = null;
        String sCSMUFT = null;
        String sARTUFT = null;
        String sPrTUFT = null;
        String sCPTUFT = null;
        String otherDsnmAaTable = null;
        String otherDsctAaTable = null;
        // BNUMST_ is the name prepareData passed to createClusterBinTables for this execution ID.
        String bnumstTUFT = getUniqueTmpTableName(pi_iTaskExecutionID, "BNUMST_");
        try
        {
            // Bin table names match prepareData's model-based names; createBinsAttrTypeTable may
            // read them for bin counts.
            otherDsnmAaTable = getUniquePermanentTableName(sModelName, "DS_NM_AA", false);
            otherDsctAaTable = getUniquePermanentTableName(sModelName, "DS_CT_AA", false);
            sRPTUFT = getUniqueTmpTableName(pi_iTaskExecutionID, "RP_");
            sAAUFTCBSA = getUniqueTmpTableName(pi_iTaskExecutionID, "CBSA_");
            sCSMUFT = getUniquePermanentTableName(sModelName, "CSA_", false);
            sARTUFT = getUniquePermanentTableName(sModelName, "ART_", false);
            sPrTUFT = getUniquePermanentTableName(sModelName, "CSPA_", false);
            sCPTUFT = getUniquePermanentTableName(sModelName, "CSCPA_", false);
            MiningAlgorithmSettings mas = cfs.getMiningAlgorithmSettings();
            Timestamp buildStartTime = ShareUtils.getCurrentDBTime(conn);
            // Must run before the build, because both procedures receive the CBSA_ table it
            // creates.
            createBinsAttrTypeTable(conn, cfs, sAAUFTCBSA, otherDsnmAaTable, otherDsctAaTable, bnumstTUFT);
            modelKM = new ODMClusteringModel();
            oracle.dmt.odm.Enum functionEnum = cfs.getMiningFunction();
            String masName = "";
            Hashtable tableRetValues = null;
            // Default sensitivity; with k-means it stays 0.5 and generateRules uses it as is.
            float pS = 0.5F;
            if(mas instanceof OClusterAlgorithmSettings)
            {
                OClusterAlgorithmSettings oca = (OClusterAlgorithmSettings)mas;
                pS = oca.getSensitivity();
                tableRetValues = oclusterBuild(conn, sRPTUFT, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", sAAUFTCBSA, sCSMUFT, pS, cfs.getMaxNumberOfClusters(), pi_iTaskExecutionID);
                modelKM.setMiningAlgorithm(oca.getMiningAlgorithm());
                modelKM.setMiningFunction(cfs.getMiningFunction());
                masName = oca.getMiningAlgorithmName();
            } else
            if(mas instanceof KMeansAlgorithmSettings)
            {
                KMeansAlgorithmSettings kmas = (KMeansAlgorithmSettings)mas;
                MiningAlgorithm kma = kmas.getMiningAlgorithm();
                oracle.dmt.odm.Enum kmDistance = kmas.getDistanceFunction();
                // Enum settings become integer codes for the procedure: algorithm 1 for kMeans and
                // 2 otherwise, distance 1 for euclidean and 2 otherwise.
                int kma_input = kma.isEqual(MiningAlgorithm.kMeans) ? 1 : 2;
                int kmDistFn_input = kmDistance.isEqual(DistanceFunction.euclidean) ? 1 : 2;
                oracle.dmt.odm.Enum stopCriteria = kmas.getStopCriterion();
                int stopCriteria_input = 0;
                // Stop criterion codes: iterations is 1, error is 2, anything else is 3.
                if(stopCriteria.isEqual(ClusteringStoppingCriterion.iterations))
                    stopCriteria_input = 1;
                else
                if(stopCriteria.isEqual(ClusteringStoppingCriterion.error))
                    stopCriteria_input = 2;
                else
                    stopCriteria_input = 3;
                tableRetValues = clusterkmBuild(conn, sRPTUFT, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", sAAUFTCBSA, sCSMUFT, kma_input, kmDistFn_input, stopCriteria_input, kmas.getMaxNumberOfIterations(), kmas.getMinimumErrorTolerance(), cfs.getMaxNumberOfClusters(), pi_iTaskExecutionID);
                modelKM.setMiningAlgorithm(kma);
                modelKM.setMiningFunction(cfs.getMiningFunction());
                masName = kmas.getMiningAlgorithmName();
            }
            // Settings that are neither O-Cluster nor k-means leave tableRetValues null, so this
            // lookup throws and the build fails through the generic handler.
            Integer rootID = (Integer)tableRetValues.get("p_root_id");
            generateRules(conn, sARTUFT, sCSMUFT, sAAUFTCBSA, pS, rootID, pi_iTaskExecutionID);
            // Probability parameter: the O-Cluster sensitivity, or 1.0 for k-means. For example,
            // O-Cluster with sensitivity 0.3 passes 0.3 to both generation steps, while k-means
            // passes 0.5 to rules and 1.0 here.
            float cpp = pS;
            if(mas instanceof KMeansAlgorithmSettings)
            {
                cpp = 1.0F;
            }
            generateProbabalisticModel(conn, sCSMUFT, sPrTUFT, sCPTUFT, sAAUFTCBSA, cpp, rootID, pi_iTaskExecutionID);
            boolean needEmbeddedBin = false;
            // Bin tables stay on the model when embedded binning or categoric preparation applies,
            // and are cleared only when neither does.
            if((false == (needEmbeddedBin = EISUtils.isEmbeddedBinningRequired(cfs))) && (false == (needEmbeddedBin = EISUtils.isCategoricPrepared(cfs))))
            {
                otherDsnmAaTable = null;
                otherDsctAaTable = null;
            }
            Timestamp buildEndTime = ShareUtils.getCurrentDBTime(conn);
            modelKM.setMiningFunctionSettings(cfs);
            modelKM.setBinNumericTableName(otherDsnmAaTable);
            modelKM.setBinCategoricalTableName(otherDsctAaTable);
            modelKM.setModelName(sModelName);
            modelKM.setClusterTableName(sCSMUFT);
            modelKM.setRulesTableName(sARTUFT);
            modelKM.setCondProbTableName(sCPTUFT);
            modelKM.setPriorTableName(sPrTUFT);
            modelKM.setRoot(rootID);
            // Each count is null-checked, and a missing key gives 0.
            if((Integer)tableRetValues.get("p_input_data_rec_count") != null)
                modelKM.setInputDataRecordCount((Integer)tableRetValues.get("p_input_data_rec_count"));
            else
                modelKM.setInputDataRecordCount(0);
            if((Integer)tableRetValues.get("p_number_of_clusters") != null)
                modelKM.setNumberOfClusters((Integer)tableRetValues.get("p_number_of_clusters"));
            else
                modelKM.setNumberOfClusters(0);
            if((Integer)tableRetValues.get("p_number_of_leaves") != null)
                modelKM.setNumberOfLeaves((Integer)tableRetValues.get("p_number_of_leaves"));
            else
                modelKM.setNumberOfLeaves(0);
            if((Integer)tableRetValues.get("p_number_of_levels") != null)
                modelKM.setNumberOfLevels((Integer)tableRetValues.get("p_number_of_levels"));
            else
                modelKM.setNumberOfLevels(0);
            String sMiningSchemaName = lad.getSchema();
            String sMiningDataName = lad.getObjectName();
            modelKM.setMiningDataSchema(sMiningSchemaName);
            modelKM.setMiningDataTable(sMiningDataName);
            modelKM.setPDS(pds);
            // Stores the model with its timestamps; the mining-data properties follow under the
            // same name.
            modelKM.store(conn, buildStartTime, buildEndTime, sModelName);
            modelKM.addModelProperty(conn, sModelName, "MINING_DATA_SCHEMA_NAME", sMiningSchemaName);
            modelKM.addModelProperty(conn, sModelName, "MINING_DATA_TABLE_NAME", sMiningDataName);
        }
        catch(SQLException sqlexception)
        {
            MiningObject.logException(conn, m_moduleID, "buildCluster", sqlexception);
            bLCCTablesCreationReq = true;
            throw sqlexception;
        }
        catch(Exception exception)
        {
            DMSTaskExecutionException newException1 = new DMSTaskExecutionException(Integer.parseInt("41502"), new String[] {
                sModelName, exception.getLocalizedMessage()
            });
            MiningObject.logException(conn, m_moduleID, "buildCluster", newException1);
            bLCCTablesCreationReq = true;
            throw newException1;
        }
        finally
        {
            // On failure, model tables are dropped; the bin names may already be null if the
            // failure came after they were cleared.
            if(bLCCTablesCreationReq)
            {
                EISUtils.dropTable(conn, otherDsnmAaTable);
                EISUtils.dropTable(conn, otherDsctAaTable);
                EISUtils.dropTable(conn, sCSMUFT);
                EISUtils.dropTable(conn, sARTUFT);
                EISUtils.dropTable(conn, sPrTUFT);
                EISUtils.dropTable(conn, sCPTUFT);
            }
            // Temporary tables for this execution are dropped in every outcome, including the RP_
            // pivot that the entry points also drop.
            EISUtils.dropTable(conn, bnumstTUFT);
            EISUtils.dropTable(conn, sAAUFTCBSA);
            EISUtils.dropTable(conn, sRPTUFT);
        }
    }

    /**
     * Instance wrapper that casts the task's settings to clustering settings.
     */
    protected void buildCluster()
        throws DMSTaskExecutionException, SQLException
    {
        ClusteringFunctionSettings cfs = (ClusteringFunctionSettings)m_mfs;
        PhysicalDataSpecification pds = m_buildTask.getTaskInputData();
        LocationAccessData lad = pds.getLocationAccessData();
        buildCluster(getDBConnection(), getTaskExecutionID(), m_buildTask.getResultModelName(), pds, lad, cfs);
    }

    /**
     * Instance wrapper that casts the task's settings to feature-extraction settings.
     */
    protected void buildNMF()
        throws DMSTaskExecutionException, SQLException
    {
        FeatureExtractionFunctionSettings fefs = (FeatureExtractionFunctionSettings)m_mfs;
        PhysicalDataSpecification pds = m_buildTask.getTaskInputData();
        LocationAccessData lad = pds.getLocationAccessData();
        buildNMF(getDBConnection(), getTaskExecutionID(), m_buildTask.getResultModelName(), pds, lad, fefs);
    }

    /**
     * Removes the result model of a terminated build task, using a fresh instance connection;
     * errors are logged and swallowed so termination handling does not throw.
     */
    public static void build_cleanup(String sTaskName)
    {
        Connection conn = null;
        try
        {
            conn = getRACInstanceConnection();
            // Restores the task by name again because only its result model name is needed here.
            MiningBuildTask buildTask = (MiningBuildTask)ODMMiningTask.restoreInternal(conn, sTaskName);
            MiningResult.remove(new ODMConnection(conn), buildTask.getResultModelName());
        }
        catch(Exception e)
        {
            MiningObject.logException(conn, m_moduleID, "build_cleanup", e);
            return;
        }
    }

    /**
     * Synchronous build on the caller's connection; the input data specification arrives
     * serialized in a RAW.
     */
    public static void buildSynchronous(Connection conn, String pi_sRelationName, String pi_sSchemaName, RAW pi_data, String pi_sMFSName, String pi_sResultModelName)
        throws DMSTaskExecutionException, SQLException
    {
        internalBuildSynchronous(conn, pi_sRelationName, pi_sSchemaName, pi_data, pi_sMFSName, pi_sResultModelName);
    }

    /**
     * Variant that opens its own instance connection and otherwise behaves the same.
     */
    public static void buildSynchronous(String pi_sRelationName, String pi_sSchemaName, RAW pi_data, String pi_sMFSName, String pi_sResultModelName)
        throws DMSTaskExecutionException, SQLException
    {
        Connection conn = null;
        conn = getRACInstanceConnection();
        internalBuildSynchronous(conn, pi_sRelationName, pi_sSchemaName, pi_data, pi_sMFSName, pi_sResultModelName);
    }

    /**
     * Synchronous pipeline without a stored task. A new execution ID names the temporary tables,
     * the serialized data specification is rebuilt, and the settings are restored by name. The
     * same prepare and build steps as build_execute then run against the given schema and
     * relation. Any failure is logged and rethrown as 41502 with the model name, and this
     * execution's AA_ and RP_ tables are dropped in all cases.
     */
    private static void internalBuildSynchronous(Connection conn, String pi_sRelationName, String pi_sSchemaName, RAW pi_data, String pi_sMFSName, String pi_sResultModelName)
        throws DMSTaskExecutionException, SQLException
    {
        int iExecID = -1;
        LocationAccessData lad = null;
        int iModelType = MODEL_TYPE.UN;
        resetCount();
        // Execution ID from the database; it scopes every temporary table this call names.
        iExecID = ShareUtils.createExecID(conn);
        try
        {
            MiningFunctionSettings mfs = null;
            ClassificationFunctionSettings cfs = null;
            AssociationRulesFunctionSettings arfs = null;
            AttributeImportanceFunctionSettings aifs = null;
            ClusteringFunctionSettings cfs1 = null;
            FeatureExtractionFunctionSettings fefs = null;
            DataUsageSpecification dataUsageSpecification = null;
            DataUsageEntry entries[] = null;
            DMSTaskExecutionException dmsTaskExecutionException = null;
            // Rebuilds the data specification from the RAW bytes; it supplies the format and
            // columns, while the location comes from the relation arguments.
            PhysicalDataSpecification pds = PhysicalDataSpecification.deserializeTemp(pi_data.getBytes());
            try
            {
                // Restore and type dispatch share one try, so any failure becomes a 41502 error
                // naming the result model.
                mfs = MiningFunctionSettings.restore(conn, pi_sMFSName);
                mfs.setTextMiningAttributeUsage(pds);
                if(mfs != null)
                {
                    if(mfs instanceof ClassificationFunctionSettings)
                    {
                        MiningAlgorithmSettings mas = mfs.getMiningAlgorithmSettings();
                        cfs = (ClassificationFunctionSettings)mfs;
                        if(mas instanceof NaiveBayesSettings)
                            iModelType = MODEL_TYPE.NB;
                        else
                        if(mas instanceof AdaptiveBayesNetworkSettings)
                            iModelType = MODEL_TYPE.ABN;
                        else
                        if(mas instanceof SupportVectorMachineSettings)
                            iModelType = MODEL_TYPE.SVM;
                    } else
                    if(mfs instanceof AssociationRulesFunctionSettings)
                    {
                        arfs = (AssociationRulesFunctionSettings)mfs;
                        iModelType = MODEL_TYPE.AR;
                    } else
                    if(mfs instanceof AttributeImportanceFunctionSettings)
                    {
                        aifs = (AttributeImportanceFunctionSettings)mfs;
                        iModelType = MODEL_TYPE.AI;
                    } else
                    if(mfs instanceof ClusteringFunctionSettings)
                    {
                        cfs1 = (ClusteringFunctionSettings)mfs;
                        iModelType = MODEL_TYPE.CL;
                    } else
                    if(mfs instanceof FeatureExtractionFunctionSettings)
                    {
                        fefs = (FeatureExtractionFunctionSettings)mfs;
                        iModelType = MODEL_TYPE.FE;
                    } else
                    if(mfs instanceof RegressionFunctionSettings)
                    {
                        // Any regression settings map to SVM here without checking the algorithm,
                        // unlike build_execute.
                        iModelType = MODEL_TYPE.SVM;
                    }
                    // The data usage specification and its entries are required; without them,
                    // message 41004 is recorded with the settings name.
                    dataUsageSpecification = mfs.getDataUsageSpecification();
                } else
                {
                    dmsTaskExecutionException = new DMSTaskExecutionException(Integer.parseInt("41004"), new String[] {
                        pi_sMFSName
                    });
                }
                if(dataUsageSpecification != null)
                {
                    entries = dataUsageSpecification.getDataUsageEntries();
                } else
                {
                    dmsTaskExecutionException = new DMSTaskExecutionException(Integer.parseInt("41004"), new String[] {
                        pi_sMFSName
                    });
                }
            }
            catch(Exception e)
            {
                mfs = null;
                dmsTaskExecutionException = new DMSTaskExecutionException(Integer.parseInt("41502"), new String[] {
                    pi_sResultModelName, e.getLocalizedMessage()
                });
            }
            finally
            {
                // Proceeds when the settings, their data usage specification and its entries are
                // all present, or when no error was recorded; otherwise the error is logged and
                // thrown. That throw lands in the outer handler, which logs again and wraps it as
                // 41502.
                if((mfs != null && dataUsageSpecification != null && entries != null) || dmsTaskExecutionException == null)
                {
                } else
                {
                    MiningObject.logException(conn, m_moduleID, "buildSynchronous", dmsTaskExecutionException);
                    throw dmsTaskExecutionException;
                }
            }
            // Location comes from the call arguments, not from the deserialized specification.
            lad = new LocationAccessData(pi_sSchemaName, pi_sRelationName);
            // Same preparation split as build_execute: SVM and feature extraction use their own
            // steps, and every other type uses the binned path with priors and cost matrix.
            if(iModelType != MODEL_TYPE.FE && iModelType != MODEL_TYPE.SVM)
            {
                prepareData(conn, iExecID, pds, lad, mfs, pi_sResultModelName);
                preparePrior(conn, iExecID, 0, mfs, pi_sResultModelName);
                prepareCostMatrix(conn, iExecID, 0, mfs, pi_sResultModelName);
            } else
            if(iModelType == MODEL_TYPE.FE)
            {
                prepareNMFData(conn, iExecID, pds, lad, mfs, pi_sResultModelName);
            } else
            if(iModelType == MODEL_TYPE.SVM)
            {
                prepareSVMData(conn, iExecID, pds, lad, mfs, pi_sResultModelName);
            }
            // Each builder receives the typed settings captured during dispatch; SVM receives the
            // untyped settings because it branches itself.
            if(iModelType == MODEL_TYPE.NB)
            {
                buildNB(conn, iExecID, 0, pi_sResultModelName, pds, lad, cfs);
            } else
            if(iModelType == MODEL_TYPE.ABN)
            {
                buildABN(conn, iExecID, 0, pi_sResultModelName, pds, lad, cfs);
            } else
            if(iModelType == MODEL_TYPE.AR)
            {
                buildPAR(conn, iExecID, pi_sResultModelName, pds, lad, arfs);
            } else
            if(iModelType == MODEL_TYPE.AI)
            {
                buildAI(conn, iExecID, pi_sResultModelName, pds, lad, aifs);
            } else
            if(iModelType == MODEL_TYPE.CL)
            {
                buildCluster(conn, iExecID, pi_sResultModelName, pds, lad, cfs1);
            } else
            if(iModelType == MODEL_TYPE.FE)
            {
                buildNMF(conn, iExecID, pi_sResultModelName, pds, lad, fefs);
            } else
            if(iModelType == MODEL_TYPE.SVM)
            {
                buildSVM(conn, iExecID, 0, pi_sResultModelName, pds, lad, mfs);
            }
        }
        catch(Exception exe)
        {
            if(conn != null)
            {
                MiningObject.logException(conn, m_moduleID, "buildSynchronous", exe);
            }
            // Every failure, including 41502 errors from the builders, is wrapped again with the
            // result model name and the message of the caught exception.
            throw new DMSTaskExecutionException(Integer.parseInt("41502"), new String[] {
                pi_sResultModelName, exe.getLocalizedMessage()
            });
        }
        finally
        {
            // Drops this execution's AA_ and RP_ tables whether or not the build succeeded;
            // permanent model tables are left to the builders.
            String sevenColDataForExeID = getUniqueTmpTableName(iExecID, "AA_");
            String eightdataForExeID = getUniqueTmpTableName(iExecID, "RP_");
            EISUtils.dropTable(conn, sevenColDataForExeID);
            EISUtils.dropTable(conn, eightdataForExeID);
        }
    }

    /**
     * Counts distinct countCol values in rows where condCol equals condVal. The value is bound as
     * a parameter, while the table and column names are concatenated into the SQL. Returns 0 when
     * no row comes back or after logging any failure.
     */
    private static int getTargetValueCount(Connection conn, String tblName, String countCol, String condCol, String condVal)
    {
        int count = 0;
        String sQuery = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int ret_val = 0;
        try
        {
            sQuery = (new StringBuffer()).append("SELECT COUNT(DISTINCT ").append(countCol).append(") FROM ").append(tblName).append(" WHERE ").append(condCol).append(" = ?").toString();
            stmt = conn.prepareStatement(sQuery);
            stmt.setString(1, condVal);
            rs = stmt.executeQuery();
            if(rs.next())
                count = rs.getInt(1);
        }
        catch(Exception e)
        {
            MiningObject.logException(conn, m_moduleID, "getTargetValueCount", e);
            count = 0;
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
                if(stmt != null)
                    stmt.close();
            }
            catch(Exception e1)
            {
                MiningObject.logException(conn, m_moduleID, "getTargetValueCount", e1);
            }
        }
        return count;
    }

    /**
     * Calls the Naive Bayes build procedure; the binds follow ODM_NAIVE_BAYES_MODEL.BUILD, which
     * this method repeats as a literal string.
     */
    private static void tnbBuild(Connection conn, String dsncLccTableUnique, String seqidcolname, String attrnamecolname, String attrvaluecolname, String targetName, float singletonThreshold, float pairwiseThreshold, String conditionsTable, String priorsTable, 
            int pi_iTaskExecutionID)
        throws SQLException
    {
        OracleCallableStatement cstmt = null;
        int pidx = 1;
        try
        {
            cstmt = (OracleCallableStatement)conn.prepareCall("{ call ODM_NAIVE_BAYES_MODEL.BUILD( ?,?,?,?,?,?,?,?,?,?) }");
            MiningObject.setStringValue(cstmt, pidx++, dsncLccTableUnique);
            MiningObject.setStringValue(cstmt, pidx++, seqidcolname);
            MiningObject.setStringValue(cstmt, pidx++, attrnamecolname);
            MiningObject.setStringValue(cstmt, pidx++, attrvaluecolname);
            MiningObject.setStringValue(cstmt, pidx++, targetName);
            MiningObject.setFloatValue(cstmt, pidx++, new Float(singletonThreshold));
            MiningObject.setFloatValue(cstmt, pidx++, new Float(pairwiseThreshold));
            MiningObject.setStringValue(cstmt, pidx++, conditionsTable);
            MiningObject.setStringValue(cstmt, pidx++, priorsTable);
            // The execution ID is passed as text, as in every procedure call in this class.
            MiningObject.setStringValue(cstmt, pidx++, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            cstmt.execute();
        }
        catch(SQLException ex)
        {
            MiningObject.logException(conn, m_moduleID, ".tnbBuild()", ex);
            throw ex;
        }
        finally
        {
            try
            {
                // Close failures are swallowed so they don't replace the build's own exception.
                if(true)
                {
                    cstmt.close();
                }
            }
            catch(Exception exe) { }
        }
    }

    /**
     * O-Cluster build: eight inputs, five INTEGER outputs (type code 4 is java.sql.Types.INTEGER),
     * then the execution ID. The outputs are read in order and stored under the keys buildCluster
     * reads.
     */
    private static Hashtable oclusterBuild(Connection conn, String RPTableUnique, String sevenColName, String eightColName, String ninethColName, String CBSATableUnique, String CSMTableUnique, float sensitivity, int nrOfClusters, 
            int pi_iTaskExecutionID)
        throws SQLException
    {
        Hashtable myHashTable = new Hashtable();
        OracleCallableStatement cstmt = null;
        int pidx = 1;
        try
        {
            cstmt = (OracleCallableStatement)conn.prepareCall("{ call ODM_OC_CLUSTERING_MODEL.BUILD_OCLUSTER( ?,?,?,?,?,?,?,?,?,?,?,?,?,?) }");
            MiningObject.setStringValue(cstmt, pidx++, RPTableUnique);
            MiningObject.setStringValue(cstmt, pidx++, sevenColName);
            MiningObject.setStringValue(cstmt, pidx++, eightColName);
            MiningObject.setStringValue(cstmt, pidx++, ninethColName);
            MiningObject.setStringValue(cstmt, pidx++, CBSATableUnique);
            MiningObject.setStringValue(cstmt, pidx++, CSMTableUnique);
            MiningObject.setFloatValue(cstmt, pidx++, new Float(sensitivity));
            MiningObject.setIntValue(cstmt, pidx++, new Integer(nrOfClusters));
            // Remembers where the outputs start so they can be read back in registration order:
            // clusters, root ID, leaves, levels, input record count.
            int iOutputFirstColIdx = pidx;
            cstmt.registerOutParameter(pidx++, 4);
            cstmt.registerOutParameter(pidx++, 4);
            cstmt.registerOutParameter(pidx++, 4);
            cstmt.registerOutParameter(pidx++, 4);
            cstmt.registerOutParameter(pidx++, 4);
            MiningObject.setStringValue(cstmt, pidx++, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            cstmt.execute();
            Integer i = new Integer(cstmt.getInt(iOutputFirstColIdx++));
            myHashTable.put("p_number_of_clusters", i);
            i = new Integer(cstmt.getInt(iOutputFirstColIdx++));
            myHashTable.put("p_root_id", i);
            i = new Integer(cstmt.getInt(iOutputFirstColIdx++));
            myHashTable.put("p_number_of_leaves", i);
            i = new Integer(cstmt.getInt(iOutputFirstColIdx++));
            myHashTable.put("p_number_of_levels", i);
            i = new Integer(cstmt.getInt(iOutputFirstColIdx++));
            myHashTable.put("p_input_data_rec_count", i);
            // Returns all five keys whenever execute succeeds; cstmt.getInt gives 0 for an SQL
            // NULL output.
            return myHashTable;
        }
        catch(SQLException ex)
        {
            MiningObject.logException(conn, m_moduleID, ".oclusterBiuld()", ex);
            throw ex;
        }
        finally
        {
            try
            {
                if(cstmt != null)
                {
                    cstmt.close();
                }
            }
            catch(Exception exe) { }
        }
    }

    /**
     * k-means build with the same output layout as oclusterBuild, after twelve inputs: six names,
     * the algorithm, distance and stop codes, the iteration limit, the error tolerance and the
     * cluster limit.
     */
    private static Hashtable clusterkmBuild(Connection conn, String RPTableUnique, String sevenColName, String eightColName, String ninethColName, String CBSATableUnique, String CSMTableUnique, int mining_algo, int distance_fun, int stopping_criterion, int iteration, 
            float error_tolerance, int nrOfClusters, int pi_iTaskExecutionID)
        throws SQLException
    {
        Hashtable myHashTable = new Hashtable();
        OracleCallableStatement cstmt = null;
        int pidx = 1;
        try
        {
            cstmt = (OracleCallableStatement)conn.prepareCall("{ call ODM_KM_CLUSTERING_MODEL.BUILD_KM( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }");
            MiningObject.setStringValue(cstmt, pidx++, RPTableUnique);
            MiningObject.setStringValue(cstmt, pidx++, sevenColName);
            MiningObject.setStringValue(cstmt, pidx++, eightColName);
            MiningObject.setStringValue(cstmt, pidx++, ninethColName);
            MiningObject.setStringValue(cstmt, pidx++, CBSATableUnique);
            MiningObject.setStringValue(cstmt, pidx++, CSMTableUnique);
            MiningObject.setIntValue(cstmt, pidx++, new Integer(mining_algo));
            MiningObject.setIntValue(cstmt, pidx++, new Integer(distance_fun));
            MiningObject.setIntValue(cstmt, pidx++, new Integer(stopping_criterion));
            MiningObject.setIntValue(cstmt, pidx++, new Integer(iteration));
            MiningObject.setFloatValue(cstmt, pidx++, new Float(error_tolerance));
            MiningObject.setIntValue(cstmt, pidx++, new Integer(nrOfClusters));
            // Output positions 13 to 17 follow the twelve inputs; the execution ID is bound last
            // at 18.
            int iOutputFirstColIdx = pidx;
            cstmt.registerOutParameter(pidx++, 4);
            cstmt.registerOutParameter(pidx++, 4);
            cstmt.registerOutParameter(pidx++, 4);
            cstmt.registerOutParameter(pidx++, 4);
            cstmt.registerOutParameter(pidx++, 4);
            MiningObject.setStringValue(cstmt, pidx++, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            cstmt.execute();
            Integer i = new Integer(cstmt.getInt(iOutputFirstColIdx++));
            myHashTable.put("p_number_of_clusters", i);
            i = new Integer(cstmt.getInt(iOutputFirstColIdx++));
            myHashTable.put("p_root_id", i);
            i = new Integer(cstmt.getInt(iOutputFirstColIdx++));
            myHashTable.put("p_number_of_leaves", i);
            i = new Integer(cstmt.getInt(iOutputFirstColIdx++));
            myHashTable.put("p_number_of_levels", i);
            i = new Integer(cstmt.getInt(iOutputFirstColIdx++));
            myHashTable.put("p_input_data_rec_count", i);
            return myHashTable;
        }
        catch(SQLException ex)
        {
            MiningObject.logException(conn, m_moduleID, ".oclusterBiuld()", ex);
            throw ex;
        }
        finally
        {
            try
            {
                if(cstmt != null)
                {
                    cstmt.close();
                }
            }
            catch(Exception exe) { }
        }
    }

    /**
     * Calls the attribute-importance procedure with the pivot table, its three column names, the
     * target and the result table name.
     */
    private static void aiBuild(Connection conn, String dsncLccTableUnique, String seqidcolname, String attrnamecolname, String attrvaluecolname, String targetName, String attributeImportanceTable, 
            int pi_iTaskExecutionID)
        throws SQLException
    {
        OracleCallableStatement cstmt = null;
        int pidx = 1;
        try
        {
            cstmt = (OracleCallableStatement)conn.prepareCall("{ call ODM_ATTRIBUTE_IMPORTANCE_MODEL.BUILD( ?,?,?,?,?,?,?) }");
            MiningObject.setStringValue(cstmt, pidx++, dsncLccTableUnique);
            MiningObject.setStringValue(cstmt, pidx++, seqidcolname);
            MiningObject.setStringValue(cstmt, pidx++, attrnamecolname);
            MiningObject.setStringValue(cstmt, pidx++, attrvaluecolname);
            MiningObject.setStringValue(cstmt, pidx++, targetName);
            MiningObject.setStringValue(cstmt, pidx++, attributeImportanceTable);
            MiningObject.setStringValue(cstmt, pidx++, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            cstmt.execute();
        }
        catch(SQLException ex)
        {
            MiningObject.logException(conn, m_moduleID, ".aiBuild()", ex);
            throw ex;
        }
        finally
        {
            try
            {
                if(true)
                {
                    cstmt.close();
                }
            }
            catch(Exception exe) { }
        }
    }

    /**
     * Runs dm_svm_build as a table-function query and returns a one-element array holding the
     * support vector count, or 0 when no row comes back. Failures are logged and rethrown.
     */
    private static float[] svmBuild(Connection conn, String sModelName, String sMiningDataName, String sSVMParaTableUnique, String sSequenceName, String sAttributeName, String sAttributeValue, String mfsMappedTableName, int miningFunction, 
            int pi_iTaskExecutionID)
        throws SQLException, Exception
    {
        Statement stmt = null;
        int iNumSupportVetors = 0;
        try
        {
            // Copies the ODM_SVM_MODEL.BUILD template text before the markers are replaced.
            String sQuery = (new StringBuffer()).append("select NUM_SUPPORT_VECTOR from table ( dm_svm_build ( {sModelName},{miningFunction},cursor(select {sSequenceName}, {sAttributeName}, {sAttributeValue}           from {sTransformatedMapViewName} order by ora_hash({sSequenceName}), {sSequenceName}) ,cursor(select ID, STR_VALUE from {mfsMappedTableName}) ,'',1) )").toString();
            // The model name goes into a SQL string literal, so embedded quotes are doubled
            sQuery = getReplacedString(sQuery, "{sModelName}", (new StringBuffer()).append("'").append(sModelName != null ? sModelName.replace("'", "''") : sModelName).append("'").toString());
            // The other markers are inserted verbatim; only the model name is quoted.
            sQuery = getReplacedString(sQuery, "{miningFunction}", (new StringBuffer()).append(miningFunction).append("").toString());
            // The view name is inserted as an identifier after FROM.
            sQuery = getReplacedString(sQuery, "{sTransformatedMapViewName}", (new StringBuffer()).append(sSVMParaTableUnique).append("").toString());
            sQuery = getReplacedString(sQuery, "{sSequenceName}", (new StringBuffer()).append(sSequenceName).append("").toString());
            sQuery = getReplacedString(sQuery, "{sAttributeName}", (new StringBuffer()).append(sAttributeName).append("").toString());
            sQuery = getReplacedString(sQuery, "{sAttributeValue}", (new StringBuffer()).append(sAttributeValue).append("").toString());
            sQuery = getReplacedString(sQuery, "{mfsMappedTableName}", mfsMappedTableName);
            MiningObject.Trace(conn, "About to execute ODM_SVM_MODEL.BUILD.");
            Date date = MiningObject.clock();
            MiningObject.Trace(conn, (new StringBuffer()).append("Excute ODM_SVM_MODEL.BUILD.SQL:").append(sQuery).toString());
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sQuery);
            // Only the first row's first column is read, which is the support vector count.
            if(rs.next())
                iNumSupportVetors = rs.getInt(1);
            MiningObject.Trace(conn, (new StringBuffer()).append("Successfully excuted ODM_SVM_MODEL.BUILD. ").append(MiningObject.clock(date)).toString());
        }
        catch(SQLException sqle)
        {
            MiningObject.logException(conn, m_moduleID, ".svmBuild()", sqle);
            throw sqle;
        }
        catch(Exception exe)
        {
            MiningObject.logException(conn, m_moduleID, ".svmBuild()", exe);
            throw exe;
        }
        finally
        {
            try
            {
                if(true)
                {
                    stmt.close();
                }
            }
            catch(Exception exe) { }
        }
        // The array holds a float, so the int count is widened; buildSVM casts it back.
        return (new float[] {
            iNumSupportVetors
        });
    }

    /**
     * Runs dm_nmf_build and returns [error as Float, iterations as Integer, features as Integer],
     * with zeros when no row comes back. SQL failures are logged and rethrown; any other exception
     * yields null.
     */
    private static Number[] nmfBuild(Connection conn, String modelName, String transformedMapView, String seqIdColName, String attrNameColName, String attrValueColName, String nmfMappedTable, 
            int pi_iTaskExecutionID)
        throws SQLException
    {
        Statement stmt = null;
        ResultSet rs = null;
        // The model name goes into a SQL string literal, so embedded quotes are doubled
        String sQuery = MessageFormat.format("select EUCLIDEAN_ERROR, NUM_ITERATIONS, NUM_FEATURES from table ( dm_nmf_build ( {6}{5}{6} ,cursor(select {0}, {1}, {2} from {3} order by ora_hash({0}),{0})  ,cursor(select ID, STR_VALUE from {4}),0 ) )", new String[] {
            seqIdColName, attrNameColName, attrValueColName, transformedMapView, nmfMappedTable, modelName != null ? modelName.replace("'", "''") : modelName, "'"
        });
        float iEucledianError = 0.0F;
        int iNumberIterations = 0;
        int iNumberFeatures = 0;
        try
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sQuery);
            int colIndex = 1;
            // Columns are read by position in the select-list order of ODM_NMF_MODEL.BUILD.
            if(rs.next())
            {
                iEucledianError = rs.getFloat(colIndex++);
                iNumberIterations = rs.getInt(colIndex++);
                iNumberFeatures = rs.getInt(colIndex);
            }
            Number numbers[] = {
                new Float(iEucledianError), new Integer(iNumberIterations), new Integer(iNumberFeatures)
            };
            return numbers;
        }
        catch(SQLException sqlException)
        {
            MiningObject.logException(conn, m_moduleID, ".nmfBuild()", sqlException);
            throw sqlException;
        }
        catch(Exception exception)
        {
            // A non-SQL failure returns null instead of an array.
            return null;
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
                if(stmt != null)
                    stmt.close();
            }
            catch(Exception exe) { }
        }
    }

    /**
     * Adaptive Bayes network procedure call. A zero network-feature depth, pruned-feature count,
     * maximum predictor count or Naive Bayes predictor count is replaced by a database
     * configuration value; for example, depth 0 becomes ABN_ALG_SETTING_NF_DEPTH. The predictor
     * bit fraction and the complexity bias always come from configuration.
     */
    private static void abnBuild(Connection conn, String dsncLccTableUnique, String otherTableDsnmAa, String otherTableDsnbAa, String seqidcolname, String attrnamecolname, String attrvaluecolname, 
            String targetName, String conditionsTable, String timingTable, String priorsTable, String costMatricesTable, int pi_iNfDepth, int pi_iMaxPredictors, int pi_iNumPrunedNf, 
            int max_build_time, int nb_k_attributes, int algSelect, int pi_iTaskExecutionID)
        throws SQLException
    {
        OracleCallableStatement cstmt = null;
        int pidx = 1;
        try
        {
            if(pi_iNfDepth == 0)
                pi_iNfDepth = ShareUtils.getIntConfigParam(conn, "ABN_ALG_SETTING_NF_DEPTH");
            if(pi_iNumPrunedNf == 0)
                pi_iNumPrunedNf = ShareUtils.getIntConfigParam(conn, "ABN_ALG_SETTING_NUM_PRUNED_NF");
            if(pi_iMaxPredictors == 0)
                pi_iMaxPredictors = ShareUtils.getIntConfigParam(conn, "ABN_ALG_MAX_ATTRIBUTES");
            if(nb_k_attributes == 0)
                nb_k_attributes = ShareUtils.getIntConfigParam(conn, "ABN_ALG_SETTING_NB_PRED");
            // These two values are not settings fields; they are read from configuration on every
            // build.
            float predBitFraction = ShareUtils.getFloatConfigParam(conn, "ABN_PRED_BIT_FRACTION");
            float compBias = ShareUtils.getFloatConfigParam(conn, "ABN_COMPLEXITY_BIAS");
            cstmt = (OracleCallableStatement)conn.prepareCall("{ call ODM_ABN_MODEL.BUILD( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }");
            MiningObject.setStringValue(cstmt, pidx++, dsncLccTableUnique);
            MiningObject.setStringValue(cstmt, pidx++, otherTableDsnmAa);
            MiningObject.setStringValue(cstmt, pidx++, otherTableDsnbAa);
            MiningObject.setStringValue(cstmt, pidx++, seqidcolname);
            MiningObject.setStringValue(cstmt, pidx++, attrnamecolname);
            MiningObject.setStringValue(cstmt, pidx++, attrvaluecolname);
            MiningObject.setStringValue(cstmt, pidx++, targetName);
            MiningObject.setStringValue(cstmt, pidx++, conditionsTable);
            // Binds the cost matrix, then priors, then timing: the order the procedure expects,
            // which differs from this method's parameter list.
            MiningObject.setStringValue(cstmt, pidx++, costMatricesTable);
            MiningObject.setStringValue(cstmt, pidx++, priorsTable);
            MiningObject.setStringValue(cstmt, pidx++, timingTable);
            MiningObject.setIntValue(cstmt, pidx++, new Integer(max_build_time));
            MiningObject.setIntValue(cstmt, pidx++, new Integer(pi_iNfDepth));
            MiningObject.setIntValue(cstmt, pidx++, new Integer(pi_iMaxPredictors));
            MiningObject.setIntValue(cstmt, pidx++, new Integer(pi_iNumPrunedNf));
            MiningObject.setIntValue(cstmt, pidx++, new Integer(nb_k_attributes));
            MiningObject.setIntValue(cstmt, pidx++, new Integer(algSelect));
            MiningObject.setFloatValue(cstmt, pidx++, new Float(predBitFraction));
            MiningObject.setFloatValue(cstmt, pidx++, new Float(compBias));
            // Execution ID as text in the last position.
            MiningObject.setStringValue(cstmt, pidx++, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            MiningObject.Trace(conn, "About to execute ODM_ABN_MODEL.BUILD.");
            Date date = MiningObject.clock();
            cstmt.execute();
            MiningObject.Trace(conn, (new StringBuffer()).append("Successfully excuted ODM_ABN_MODEL.BUILD. ").append(MiningObject.clock(date)).toString());
        }
        catch(SQLException handledEx)
        {
            MiningObject.logException(conn, m_moduleID, ".abnBuild()", handledEx);
            throw handledEx;
        }
        finally
        {
            try
            {
                if(true)
                {
                    cstmt.close();
                }
            }
            catch(Exception exe) { }
        }
    }

    /**
     * Association-rules procedure call with support and confidence thresholds, optional target
     * columns, the rule length limit and the names of the bin and result tables.
     */
    private static void parBuild(Connection conn, String dsncLccTableUnique, String seqidcolname, String attrnamecolname, String attrvaluecolname, float supportT, float confT, String target, String target_neg, 
            int max_rule_length, int pi_iTaskExecutionID, String otherTableDsnmAa, String otherTableDsnbAa, String templateibfpm, String templateisfpm, String templateisfpm_item, 
            String arT)
        throws SQLException
    {
        OracleCallableStatement cstmt = null;
        int pidx = 1;
        try
        {
            cstmt = (OracleCallableStatement)conn.prepareCall("{ call ODM_ASSOCIATION_RULE_MODEL.BUILD( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }");
            MiningObject.setStringValue(cstmt, pidx++, dsncLccTableUnique);
            MiningObject.setStringValue(cstmt, pidx++, seqidcolname);
            MiningObject.setStringValue(cstmt, pidx++, attrnamecolname);
            MiningObject.setStringValue(cstmt, pidx++, attrvaluecolname);
            MiningObject.setFloatValue(cstmt, pidx++, new Float(supportT));
            MiningObject.setFloatValue(cstmt, pidx++, new Float(confT));
            MiningObject.setStringValue(cstmt, pidx++, target);
            MiningObject.setStringValue(cstmt, pidx++, target_neg);
            // Bound directly with setInt, while the other numeric inputs go through the
            // MiningObject helpers.
            cstmt.setInt(pidx++, max_rule_length);
            // The execution ID sits tenth here, before the bin and result table names.
            MiningObject.setStringValue(cstmt, pidx++, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            MiningObject.setStringValue(cstmt, pidx++, otherTableDsnmAa);
            MiningObject.setStringValue(cstmt, pidx++, otherTableDsnbAa);
            MiningObject.setStringValue(cstmt, pidx++, templateibfpm);
            MiningObject.setStringValue(cstmt, pidx++, templateisfpm);
            MiningObject.setStringValue(cstmt, pidx++, templateisfpm_item);
            MiningObject.setStringValue(cstmt, pidx++, arT);
            cstmt.execute();
        }
        catch(SQLException e)
        {
            MiningObject.logException(conn, m_moduleID, "parBuild", e);
            throw e;
        }
        finally
        {
            try
            {
                if(true)
                {
                    cstmt.close();
                }
            }
            catch(Exception e) { }
        }
    }

    /**
     * Transaction statistics from the pivot table. The inner query counts rows per sequence ID,
     * and the outer query counts sequences and takes the maximum and the average. For example,
     * sequences with 3 and 1 rows give 2 transactions, a maximum of 3 and an average of 2.0.
     * Returns null after logging when the query fails.
     */
    static Data getARDataItems(Connection conn, String sRPTable, String sGroupBy)
    {
        Data data = null;
        String sQuery = null;
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            sQuery = (new StringBuffer()).append("SELECT COUNT(*) num_trans, MAX(pcnt) max_items, AVG(pcnt) avg_items FROM (SELECT COUNT(*) pcnt FROM ").append(sRPTable).append(" GROUP BY ").append(sGroupBy).append(")").toString();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sQuery);
            // An aggregate query without GROUP BY at the outer level returns one row, so a Data
            // object is built whenever the query runs.
            if(rs.next())
            {
                data = new Data();
                data.numberOfTransactions = rs.getInt("num_trans");
                data.maximumNumberOfItemsPerTransaction = rs.getInt("max_items");
                data.avgNumberOfItemsPerTransaction = rs.getFloat("avg_items");
            }
        }
        catch(Exception e)
        {
            MiningObject.logException(conn, m_moduleID, "getARDataItems", e);
            data = null;
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
                if(stmt != null)
                    stmt.close();
            }
            catch(Exception e)
            {
                MiningObject.logException(conn, m_moduleID, "getARDataItems", e);
            }
        }
        return data;
    }

    /**
     * Row count of the item-bin table; 0 after logging on failure.
     */
    private static int getNumberofItems(Connection conn, String ibTableUnique)
    {
        int count = 0;
        String sQuery = null;
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            sQuery = (new StringBuffer()).append("SELECT COUNT(*) FROM ").append(ibTableUnique).toString();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sQuery);
            if(rs.next())
                count = rs.getInt(1);
        }
        catch(Exception e)
        {
            MiningObject.logException(conn, m_moduleID, "getNumberofItems", e);
            count = 0;
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
                if(stmt != null)
                    stmt.close();
            }
            catch(Exception e)
            {
                MiningObject.logException(conn, m_moduleID, "getNumberofItems", e);
            }
        }
        return count;
    }

    /**
     * Clustering rule generation from the cluster table and the attribute table, starting at
     * rootID, with the sensitivity chosen by buildCluster.
     */
    private static void generateRules(Connection conn, String arTUnique, String csmTUnique, String aAATUnique, float sensitivity, Integer rootID, int pi_iTaskExecutionID)
        throws SQLException
    {
        PreparedStatement cstmt = null;
        int pidx = 1;
        try
        {
            cstmt = conn.prepareStatement("{ call ODM_CLUSTERING_UTIL.GENERATE_RULES( ?,?,?,?,?,?) }");
            MiningObject.setStringValue(cstmt, pidx++, arTUnique);
            MiningObject.setStringValue(cstmt, pidx++, csmTUnique);
            MiningObject.setStringValue(cstmt, pidx++, aAATUnique);
            MiningObject.setFloatValue(cstmt, pidx++, new Float(sensitivity));
            // rootID is the Integer from the build's output table, passed through setIntValue
            // unchanged.
            MiningObject.setIntValue(cstmt, pidx++, rootID);
            MiningObject.setStringValue(cstmt, pidx++, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            cstmt.execute();
        }
        catch(SQLException e)
        {
            MiningObject.logException(conn, m_moduleID, "parBuild", e);
            throw e;
        }
        finally
        {
            try
            {
                if(true)
                {
                    cstmt.close();
                }
            }
            catch(Exception e) { }
        }
    }

    /**
     * Builds the clustering priors and conditional-probability tables from the cluster and
     * attribute tables, starting at rootID, with the probability parameter chosen by buildCluster.
     */
    private static void generateProbabalisticModel(Connection conn, String csmTUnique, String spTUnique, String spcpTUnique, String aAATUnique, float sensitivity, Integer rootID, int pi_iTaskExecutionID)
        throws SQLException
    {
        PreparedStatement cstmt = null;
        int pidx = 1;
        try
        {
            cstmt = conn.prepareStatement("{ call ODM_CLUSTERING_UTIL.GENERATE_PROBABILISTIC_MODEL( ?,?,?,?,?,?,?) }");
            MiningObject.setStringValue(cstmt, pidx++, csmTUnique);
            MiningObject.setStringValue(cstmt, pidx++, spTUnique);
            MiningObject.setStringValue(cstmt, pidx++, spcpTUnique);
            MiningObject.setStringValue(cstmt, pidx++, aAATUnique);
            MiningObject.setFloatValue(cstmt, pidx++, new Float(sensitivity));
            MiningObject.setIntValue(cstmt, pidx++, rootID);
            MiningObject.setStringValue(cstmt, pidx++, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            cstmt.execute();
        }
        catch(SQLException e)
        {
            MiningObject.logException(conn, m_moduleID, "parBuild", e);
            throw e;
        }
        finally
        {
            try
            {
                if(true)
                {
                    cstmt.close();
                }
            }
            catch(Exception e) { }
        }
    }

    /**
     * Creates and fills the attribute table the clustering procedures use: one row per active
     * attribute with a known bin count, holding a sequential ID, the name, the attribute type ID
     * and the bin count. Bin counts come from the bin tables under embedded binning; otherwise
     * they come from the BNUMST_ table's max column, plus the bin tables when categoric data was
     * prepared. No active attributes, or no bin counts, fail with message 41509.
     */
    private static void createBinsAttrTypeTable(Connection conn, ClusteringFunctionSettings clustFFSettings, String attrTypeTablel, String otherDsnmAaTable, String otherDsctAaTable, String bnumstPrefixTable)
        throws SQLException, DMSTaskExecutionException, MiningObjectException
    {
        MiningAttribute aMA[] = clustFFSettings.getActiveAttributes();
        int numActiveAttributes = 0;
        if(aMA != null && aMA.length != 0)
        {
            numActiveAttributes = aMA.length;
            Hashtable table = new Hashtable();
            boolean needEmbeddedBin = true;
            if(true == (needEmbeddedBin = EISUtils.isEmbeddedBinningRequired(clustFFSettings)))
            {
                getBins(conn, table, otherDsnmAaTable, otherDsctAaTable);
            } else
            {
                PreparedStatement pStmt = conn.prepareStatement((new StringBuffer()).append("SELECT * FROM ").append(bnumstPrefixTable).append(" order by ?").toString());
                pStmt.setString(1, "attribute_name");
                pStmt.execute();
                ResultSet rs = pStmt.getResultSet();
                while(rs.next()) 
                {
                    String attname = rs.getString("attribute_name");
                    float mx = rs.getFloat("max");
                    // The max column is read as a float and truncated to int; for example, 7.0
                    // becomes 7 bins.
                    table.put(attname, new Integer((int)mx));
                }
                rs.close();
                if(pStmt != null)
                    pStmt.close();
                // With categoric preparation, the bin-table counts are added on top; a name
                // present in both sources takes the bin-table count because Hashtable.put replaces
                // it.
                if(EISUtils.isCategoricPrepared(clustFFSettings))
                {
                    getBins(conn, table, otherDsnmAaTable, otherDsctAaTable);
                }
            }
            // Checked after both sources are merged; an empty map means no attribute can get a
            // row.
            if(table.isEmpty())
            {
                DMSTaskExecutionException dmsTaskExecutionException = new DMSTaskExecutionException(Integer.parseInt("41509"));
                MiningObject.logException(conn, m_moduleID, "createBinsAttrTypeTable", dmsTaskExecutionException);
                throw dmsTaskExecutionException;
            }
            String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
            String ATTRIBUTE_ID = "ATTRIBUTE_ID";
            String TYPE = "TYPE";
            String NUMBINS = "NUMBINS";
            String lineSep = "\n";
            String onesp = " ";
            // Plain DDL on this connection: names up to 30 characters, and the other three columns
            // INTEGER.
            String query = (new StringBuffer()).append("create table ").append(attrTypeTablel).append(" (").append(onesp).append(ATTRIBUTE_NAME).append(onesp).append("VARCHAR2(30),").append(lineSep).append(onesp).append(ATTRIBUTE_ID).append(onesp).append("INTEGER,").append(lineSep).append(onesp).append(TYPE).append(onesp).append("INTEGER,").append(lineSep).append(onesp).append(NUMBINS).append(onesp).append("INTEGER").append(lineSep).append(")").toString();
            Statement stmt = conn.createStatement();
            stmt.execute(query);
            stmt.close();
            String insertQuery = (new StringBuffer()).append("INSERT INTO ").append(attrTypeTablel).append(" ( ").append(ATTRIBUTE_ID).append(",").append(ATTRIBUTE_NAME).append(",").append(TYPE).append(",").append(NUMBINS).append(") VALUES (?,?,?,?)").toString();
            PreparedStatement ppstmt = conn.prepareStatement(insertQuery);
            // IDs are assigned only to attributes that get a row, so they stay consecutive; for
            // example, active A, B, C with counts only for A and C give A=1 and C=2.
            int jCount = 1;
            for(int i = 0; i < numActiveAttributes; i++)
            {
                String sAttrName = aMA[i].getName();
                int type = aMA[i].getAttributeType().getID();
                Integer nBins = (Integer)table.get(sAttrName);
                // Active attributes whose name has no bin count are left out of the table.
                if(nBins != null)
                {
                    int nbins = nBins != null ? nBins.intValue() : 0;
                    int idx = 1;
                    ppstmt.setInt(idx++, jCount++);
                    ppstmt.setString(idx++, sAttrName);
                    ppstmt.setInt(idx++, type);
                    ppstmt.setInt(idx++, nbins);
                    ppstmt.executeUpdate();
                }
            }

            ppstmt.close();
            return;
        } else
        {
            // No active attributes at all fails with the same message 41509 as an empty bin map.
            DMSTaskExecutionException dmsTaskExecutionException = new DMSTaskExecutionException(Integer.parseInt("41509"));
            MiningObject.logException(conn, m_moduleID, "createBinsAttrTypeTable", dmsTaskExecutionException);
            throw dmsTaskExecutionException;
        }
    }

    /**
     * Fills table with a map from column name to row count in the numeric and categorical bin
     * tables. A column found in both tables gives two rows, and the later row overwrites the
     * earlier. Any failure leaves the map as filled so far, and callers check only for emptiness.
     */
    private static void getBins(Connection conn, Hashtable table, String otherTableDsnmAa, String otherTableDsctAa)
    {
        Statement st = null;
        ResultSet rst = null;
        String query = null;
        int posCnt = 0;
        query = (new StringBuffer()).append("select column_name, cnt from (select column_name, count(column_name) cnt from ").append(otherTableDsnmAa).append(" group by column_name ").append("union all select column_name, count (column_name) cnt from ").append(otherTableDsctAa).append(" group by column_name) ").append("order by column_name").toString();
        try
        {
            st = conn.createStatement();
            rst = st.executeQuery(query);
            // For each row, reads cnt and then stores it under column_name; for example, five
            // DS_NM_AA rows for AGE give AGE=5.
            for(; rst.next(); table.put(rst.getString("column_name"), new Integer(posCnt)))
                posCnt = rst.getInt("cnt");

        }
        catch(Exception exception) { }
        finally
        {
            try
            {
                if(true)
                {
                    rst.close();
                }
                if(true)
                {
                    st.close();
                }
            }
            catch(Exception e) { }
        }
    }

    /**
     * Replaces every non-overlapping occurrence of oldPart, scanning left to right and resuming
     * after each match, so text inserted by newPart is never scanned again. For example, x{a}y{a}
     * with {a} replaced by Z gives xZyZ.
     */
    static String getReplacedString(String beforeString, String oldPart, String newPart)
        throws Exception
    {
        StringBuffer afterString = new StringBuffer();
        int nextplace = 0;
        int stringSize = 0;
        for(nextplace = beforeString.indexOf(oldPart, stringSize); nextplace >= 0; nextplace = beforeString.indexOf(oldPart, stringSize))
        {
            afterString.append(beforeString.substring(stringSize, nextplace));
            afterString.append(newPart);
            stringSize = nextplace + oldPart.length();
        }

        // Appends the tail after the last match; with no match, this is the whole input.
        afterString.append(beforeString.substring(stringSize));
        return afterString.toString();
    }

    /**
     * NMF preparation. The NMF_MAP_ name (per model) and the NMF_XFORM_ name (per execution) are
     * shared with buildNMF. Transactional data goes to nmf_prepare_tx with its own column names
     * and the settings name. Non-transactional data is type-checked and sent to nmf_prepare_2d
     * with an NMF_RC_ table, plus an NMF_TXT_ table when there is a sequence column and exactly
     * one active text attribute.
     */
    public static void prepareNMFData(Connection conn, int pi_iTaskExecutionID, PhysicalDataSpecification pds, LocationAccessData lad, MiningFunctionSettings mfs, String sModelName)
        throws InvalidArgumentException, MiningObjectException, SQLException, ODMException
    {
        String sMiningSchemaName = lad.getSchema();
        String sMiningDataName = lad.getObjectName();
        String sNMFXTableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "NMF_MAP_", false);
        String sNMFXMapTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "NMF_XFORM_");
        if(DataFormatType.transactional.isEqual(pds.getFormat()))
        {
            try
            {
                TransactionalDataSpecification td = (TransactionalDataSpecification)pds;
                String sequenceCol = td.getSequenceAttribute().getName();
                String attrNameCol = td.getAttributeAttribute().getName();
                String valueCol = td.getValueAttribute().getName();
                EISUtils.nmf_prepare_tx(conn, sMiningSchemaName, sMiningDataName, mfs, sequenceCol, attrNameCol, valueCol, mfs.getName(), sNMFXTableUniqueForTaskExe, sNMFXMapTableUniqueForTaskExe);
            }
            catch(InvalidArgumentException e)
            {
                MiningObject.logException(conn, m_moduleID, "prepareNMFData", e);
                throw e;
            }
        } else
        if(DataFormatType.nonTransactional.isEqual(pds.getFormat()))
        {
            try
            {
                String sRCTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "NMF_RC_");
                Attribute sequenceAttr = ((NonTransactionalDataSpecification)pds).getSequenceAttribute();
                MiningAttribute aMA[] = mfs.getMiningAttributes(AttributeUsage.active, AttributeType.text);
                String sTMTableUniqueForTaskExe = null;
                String col0 = null;
                // Same condition buildNMF checks before registering the NMF_TXT_ table.
                if(sequenceAttr != null && aMA != null && aMA.length == 1)
                {
                    sTMTableUniqueForTaskExe = getUniquePermanentTableName(sModelName, "NMF_TXT_", false);
                }
                if(sequenceAttr != null)
                {
                    col0 = sequenceAttr.getName();
                }
                boolean bRowIdCol = true;
                // Same type check as the SVM path; a mismatch is logged and thrown as message
                // 41118.
                if(!EISUtils.validateDataTypes(conn, sMiningDataName, null, mfs, false, false, col0, sMiningSchemaName))
                {
                    InvalidArgumentException exception1 = new InvalidArgumentException(Integer.parseInt("41118"));
                    MiningObject.logODMException(conn, m_moduleID, ".prepare_2d()", "41118", exception1, null);
                    throw exception1;
                }
                EISUtils.nmf_prepare_2d(conn, sMiningSchemaName, sMiningDataName, mfs, sRCTableUniqueForTaskExe, sNMFXTableUniqueForTaskExe, sNMFXMapTableUniqueForTaskExe, col0, sTMTableUniqueForTaskExe);
            }
            catch(InvalidArgumentException e)
            {
                MiningObject.logException(conn, m_moduleID, "prepareNMFData", e);
                throw e;
            }
        }
    }

    /**
     * Instance wrapper for the static NMF preparation, using the task's input data and result
     * model name.
     */
    protected void prepareNMFData()
        throws InvalidArgumentException, MiningObjectException, SQLException, ODMException
    {
        PhysicalDataSpecification pds = m_buildTask.getTaskInputData();
        LocationAccessData lad = pds.getLocationAccessData();
        prepareNMFData(getDBConnection(), getTaskExecutionID(), pds, lad, m_mfs, m_buildTask.getResultModelName());
    }

    /**
     * Same as prepareData, except that the bin tables are named from the execution ID instead of
     * the model name; buildNBforMS and buildABNforMS name them the same way.
     */
    public static void prepareMSData(Connection conn, int pi_iTaskExecutionID, PhysicalDataSpecification pds, LocationAccessData lad, MiningFunctionSettings mfs, String sModelName)
        throws InvalidArgumentException, MiningObjectException, SQLException, ODMException
    {
        String sMiningSchemaName = lad.getSchema();
        String sMiningDataName = lad.getObjectName();
        // Temporary, per-execution bin names instead of the model-based ones used by prepareData.
        String sDSNM_AA = getUniqueTmpTableName(pi_iTaskExecutionID, "DS_NM_AA");
        String sDSCT_AA = getUniqueTmpTableName(pi_iTaskExecutionID, "DS_CT_AA");
        serverTrace(conn, "DMSBuildTask.prepareMSData: got all unique names for the execution", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        String sUserSchemaName = ShareUtils.getUserName(conn);
        String sDiscretizationSchemaName = sUserSchemaName;
        String sBinnedBuildDataSchemaName = sUserSchemaName;
        serverTrace(conn, (new StringBuffer()).append("DMSBuildTask.prepareMSData: userSchemaName").append(sUserSchemaName).toString(), m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        serverTrace(conn, (new StringBuffer()).append("DMSBuildTask.prepareMSData: sDiscretizationSchemaName").append(sDiscretizationSchemaName).toString(), m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        serverTrace(conn, (new StringBuffer()).append("DMSBuildTask.prepareMSData: sBinnedBuildDataSchemaName").append(sBinnedBuildDataSchemaName).toString(), m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        Integer SeqIdPerPartiton = EISUtils.getSeqIdPartitionForBuild(conn, mfs);
        serverTrace(conn, (new StringBuffer()).append("DMSBuildTask.prepareMSData: SeqIdPerPartiton").append(SeqIdPerPartiton).toString(), m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
        boolean bRPCTablesCreationReq = false;
        if(mfs instanceof ClusteringFunctionSettings)
        {
            serverTrace(conn, "DMSBuildTask.prepareMSData: ClusteringFunctionSettings", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            bRPCTablesCreationReq = EISUtils.createClusterBinTables(conn, mfs, sMiningDataName, sMiningSchemaName, sDSNM_AA, sDSCT_AA, sDiscretizationSchemaName, sBinnedBuildDataSchemaName, pds, getUniqueTmpTableName(pi_iTaskExecutionID, "BNUMST_"), pi_iTaskExecutionID);
        } else
        {
            serverTrace(conn, "DMSBuildTask.prepareMSData: Not a ClusteringFunctionSettings", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
            bRPCTablesCreationReq = EISUtils.createBinTables(conn, mfs, sMiningDataName, sMiningSchemaName, sDSNM_AA, sDSCT_AA, sDiscretizationSchemaName, sBinnedBuildDataSchemaName, pds);
        }
        if(!bRPCTablesCreationReq)
        {
            sDSNM_AA = null;
            sDSCT_AA = null;
        }
        String sAATableUniqueForTaskExe = null;
        String sRPTableUniqueForTaskExe = null;
        if(DataFormatType.transactional.isEqual(pds.getFormat()))
        {
            TransactionalDataSpecification td = (TransactionalDataSpecification)pds;
            String sixthColName = td.getSequenceAttribute().getName();
            String sinthColName = td.getAttributeAttribute().getName();
            String eighthColName = td.getValueAttribute().getName();
            try
            {
                sAATableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "AA_");
                sRPTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "RP_");
                serverTrace(conn, "DMSBuildTask.prepareMSData: Prepare transactional", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
                EISUtils.prepare_tx(conn, sMiningSchemaName, sMiningDataName, mfs, null, null, null, null, null, sAATableUniqueForTaskExe, null, sDSNM_AA, sDSCT_AA, sRPTableUniqueForTaskExe, null, sixthColName, sinthColName, eighthColName, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", 
                SeqIdPerPartiton, pi_iTaskExecutionID, false);
            }
            catch(InvalidArgumentException e)
            {
                MiningObject.logException(conn, m_moduleID, "prepareData", e);
                throw e;
            }
        } else
        if(DataFormatType.nonTransactional.isEqual(pds.getFormat()))
        {
            try
            {
                sAATableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "AA_");
                sRPTableUniqueForTaskExe = getUniqueTmpTableName(pi_iTaskExecutionID, "RP_");
                String sixthColName = "SEQUENCE_ID";
                String sinthColName = "ATTRIBUTE_NAME";
                String eighthColName = "VALUE";
                serverTrace(conn, "DMSBuildTask.prepareMSData: Prepare 2d", m_moduleID, (new StringBuffer()).append(pi_iTaskExecutionID).append("").toString());
                EISUtils.prepare_2d(conn, sMiningSchemaName, sMiningDataName, mfs, null, null, null, null, null, sAATableUniqueForTaskExe, null, sDSNM_AA, sDSCT_AA, sRPTableUniqueForTaskExe, null, sixthColName, sinthColName, eighthColName, 
                SeqIdPerPartiton, pi_iTaskExecutionID, false);
            }
            catch(InvalidArgumentException e)
            {
                MiningObject.logException(conn, m_moduleID, "prepareData", e);
                throw e;
            }
        }
    }

    /**
     * Naive Bayes build like buildNB, but the bin, conditions and priors tables get per-execution
     * names (conditions and priors are also keyed by MiningAction), matching prepareMSData. Only
     * the cost matrix keeps the model-based CM_ name.
     */
    public static void buildNBforMS(Connection conn, int executionId, int MiningAction, String resultModelName, PhysicalDataSpecification pds, LocationAccessData lad, ClassificationFunctionSettings cfs)
        throws DMSTaskExecutionException, SQLException
    {
        boolean bLCCTablesCreationReq = false;
        ODMNaiveBayesModel modelNWB = null;
        String priorsTUnique = null;
        String conditionsTUnique = null;
        String costMatrixTUnique = null;
        String otherDsnmAaTable = getUniqueTmpTableName(executionId, "DS_NM_AA");
        String otherDsctAaTable = getUniqueTmpTableName(executionId, "DS_CT_AA");
        try
        {
            if(cfs.getCostMatrix() != null)
            {
                costMatrixTUnique = getUniquePermanentTableName(resultModelName, "CM_", false);
            }
            // Three-argument form: the execution ID and the mining action both enter the name.
            conditionsTUnique = getUniqueTmpTableName(executionId, MiningAction, "ART_");
            MiningAlgorithmSettings mas = cfs.getMiningAlgorithmSettings();
            Timestamp buildStartTime = ShareUtils.getCurrentDBTime(conn);
            modelNWB = new ODMNaiveBayesModel();
            priorsTUnique = getUniqueTmpTableName(executionId, MiningAction, "IP_");
            NaiveBayesSettings nwbs = (NaiveBayesSettings)mas;
            String targetColName = cfs.getTargetAttribute().getName();
            String dataTUnique = getUniqueTmpTableName(executionId, "RP_");
            String mfsMiningSchemaName = lad.getSchema();
            String mfsMiningDataName = lad.getObjectName();
            String seventhColName = null;
            String sixthColName = null;
            if(pds instanceof TransactionalDataSpecification)
            {
                seventhColName = ((TransactionalDataSpecification)pds).getValueAttribute().getName();
                sixthColName = ((TransactionalDataSpecification)pds).getAttributeAttribute().getName();
            }
            MiningAttribute targetAttr = cfs.getTargetAttribute();
            boolean blnTgtCatSetDefined = false;
            Integer targetCatSetID = null;
            CategorySet cs = targetAttr.getCategorySet();
            if(cs != null && cs != null)
            {
                blnTgtCatSetDefined = true;
                targetCatSetID = ODMCategorySet.getCategorySetID(conn, cfs, targetAttr.getName());
                if(!ODMCategorySet.validateTargetCategorySet(conn, targetCatSetID, mfsMiningSchemaName, mfsMiningDataName, targetColName, targetAttr.getDataType().getEnum(), sixthColName, seventhColName))
                {
                    throw new ODMException(Integer.parseInt("41114"));
                }
            }
            tnbBuild(conn, dataTUnique, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", targetColName, nwbs.getSingletonThreshold(), nwbs.getPairwiseThreshold(), conditionsTUnique, priorsTUnique, executionId);
            Timestamp buildEndTime = ShareUtils.getCurrentDBTime(conn);
            modelNWB.setConditionsTableName(conditionsTUnique);
            modelNWB.setPriorsTableName(priorsTUnique);
            modelNWB.setNumberOfConditions(MiningObject.getTableRowCount(conn, conditionsTUnique));
            int totalNOPriors = MiningObject.getTableRowCount(conn, priorsTUnique);
            modelNWB.setNumberOfPriors(totalNOPriors);
            modelNWB.setMiningFunctionSettings(cfs);
            modelNWB.setMiningFunction(cfs.getMiningFunction());
            modelNWB.setMiningAlgorithm(MiningAlgorithm.naiveBayes);
            modelNWB.setTargetValueCount(totalNOPriors);
            boolean needEmbeddedBin = false;
            // As in buildNB, the bin names are cleared only when neither embedded binning nor
            // categoric preparation applies.
            if((false == (needEmbeddedBin = EISUtils.isEmbeddedBinningRequired(cfs))) && (false == (needEmbeddedBin = EISUtils.isCategoricPrepared(cfs))))
            {
                otherDsnmAaTable = null;
                otherDsctAaTable = null;
            }
            if(blnTgtCatSetDefined == true)
            {
                targetCatSetID = ODMCategorySet.createOrDuplicateCategorySet(conn, targetCatSetID, mfsMiningSchemaName, mfsMiningDataName, targetColName, targetAttr.getDataType().getEnum(), sixthColName, seventhColName);
            } else
            {
                targetCatSetID = ODMCategorySet.createCategorySetFromPriors(conn, priorsTUnique, otherDsctAaTable, targetColName, targetAttr.getDataType().getEnum(), MiningAlgorithm.naiveBayes.getEnum());
            }
            if(targetCatSetID != null)
            {
                modelNWB.setCategorySetID(targetCatSetID);
            }
            modelNWB.setBinNumericTableName(otherDsnmAaTable);
            modelNWB.setBinCategoricalTableName(otherDsctAaTable);
            modelNWB.setCostMatrixTableName(costMatrixTUnique);
            modelNWB.setModelName(resultModelName);
            modelNWB.setPDS(pds);
            modelNWB.store(conn, buildStartTime, buildEndTime, resultModelName);
            modelNWB.addModelProperty(conn, resultModelName, "MINING_DATA_SCHEMA_NAME", mfsMiningSchemaName);
            modelNWB.addModelProperty(conn, resultModelName, "MINING_DATA_TABLE_NAME", mfsMiningDataName);
        }
        catch(SQLException sqlexception)
        {
            MiningObject.logException(conn, m_moduleID, "buildNBforMS", sqlexception);
            bLCCTablesCreationReq = true;
            throw sqlexception;
        }
        catch(Exception exception)
        {
            DMSTaskExecutionException newException1 = new DMSTaskExecutionException(Integer.parseInt("41502"), new String[] {
                resultModelName, exception.getLocalizedMessage()
            });
            MiningObject.logException(conn, m_moduleID, "buildNBforMS", newException1);
            bLCCTablesCreationReq = true;
            throw newException1;
        }
        finally
        {
            if(bLCCTablesCreationReq)
            {
                EISUtils.dropTable(conn, otherDsnmAaTable);
                EISUtils.dropTable(conn, otherDsctAaTable);
                EISUtils.dropTable(conn, conditionsTUnique);
                EISUtils.dropTable(conn, priorsTUnique);
            }
        }
    }

    /**
     * Adaptive Bayes network build like buildABN, with per-execution names for the bin, priors,
     * conditions and timing tables; only the cost matrix uses the model-based CM_ name.
     */
    public static void buildABNforMS(Connection conn, int executionId, int MiningAction, String resultModelName, PhysicalDataSpecification pds, LocationAccessData lad, ClassificationFunctionSettings cfs)
        throws DMSTaskExecutionException, SQLException
    {
        boolean bLCCTablesCreationReq = false;
        String otherDsnmAaTable = null;
        String otherDsctAaTable = null;
        String sRPTableUniqueForTaskExe = getUniqueTmpTableName(executionId, "RP_");
        String sARTTableUniqueForTaskExe = null;
        String sTMTableUniqueForTaskExe = null;
        String sIPTableUniqueForTaskExe = null;
        String sCMTableUniqueForTaskExe = null;
        try
        {
            MiningAlgorithmSettings mas = cfs.getMiningAlgorithmSettings();
            Timestamp buildStartTime = ShareUtils.getCurrentDBTime(conn);
            boolean needEmbeddedBin = false;
            // Per-execution bin names, set only under embedded binning, as in buildABN.
            if(true == (needEmbeddedBin = EISUtils.isEmbeddedBinningRequired(cfs)))
            {
                otherDsnmAaTable = getUniqueTmpTableName(executionId, "DS_NM_AA");
                otherDsctAaTable = getUniqueTmpTableName(executionId, "DS_CT_AA");
            }
            if(cfs.getCostMatrix() != null)
            {
                sCMTableUniqueForTaskExe = getUniquePermanentTableName(resultModelName, "CM_", false);
            }
            // Priors, conditions and timing names include the mining action, so builds with
            // different actions in one execution get separate tables.
            sIPTableUniqueForTaskExe = getUniqueTmpTableName(executionId, MiningAction, "IP_");
            ODMAdaptiveBayesNetworkModel modelABN = new ODMAdaptiveBayesNetworkModel();
            AdaptiveBayesNetworkSettings abns = (AdaptiveBayesNetworkSettings)mas;
            String targetColName = cfs.getTargetAttribute().getName();
            sARTTableUniqueForTaskExe = getUniqueTmpTableName(executionId, MiningAction, "ART_");
            sTMTableUniqueForTaskExe = getUniqueTmpTableName(executionId, MiningAction, "ABN_TM_");
            String mfsMiningSchemaName = lad.getSchema();
            String mfsMiningDataName = lad.getObjectName();
            String seventhColName = null;
            String sixthColName = null;
            if(pds instanceof TransactionalDataSpecification)
            {
                seventhColName = ((TransactionalDataSpecification)pds).getValueAttribute().getName();
                sixthColName = ((TransactionalDataSpecification)pds).getAttributeAttribute().getName();
            }
            MiningAttribute targetAttr = cfs.getTargetAttribute();
            boolean blnTgtCatSetDefined = false;
            Integer targetCatSetID = null;
            CategorySet cs = targetAttr.getCategorySet();
            if(cs != null && cs != null)
            {
                blnTgtCatSetDefined = true;
                targetCatSetID = ODMCategorySet.getCategorySetID(conn, cfs, targetAttr.getName());
                if(!ODMCategorySet.validateTargetCategorySet(conn, targetCatSetID, mfsMiningSchemaName, mfsMiningDataName, targetColName, targetAttr.getDataType().getEnum(), sixthColName, seventhColName))
                {
                    throw new ODMException(Integer.parseInt("41114"));
                }
            }
            abnBuild(conn, sRPTableUniqueForTaskExe, otherDsnmAaTable, otherDsctAaTable, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", targetColName, sARTTableUniqueForTaskExe, sTMTableUniqueForTaskExe, sIPTableUniqueForTaskExe, sCMTableUniqueForTaskExe, abns.getMaximumNetworkFeatureDepth(), abns.getMaximumPredictors(), abns.getMaximumConsecutivePrunedNetworkFeatures(), abns.getMaximumBuildTime(), abns.getNaiveBayesNumberPredictors(), abns.getModelBuildType().getID(), executionId);
            if(blnTgtCatSetDefined == true)
            {
                targetCatSetID = ODMCategorySet.createOrDuplicateCategorySet(conn, targetCatSetID, mfsMiningSchemaName, mfsMiningDataName, targetColName, targetAttr.getDataType().getEnum(), sixthColName, seventhColName);
            } else
            {
                targetCatSetID = ODMCategorySet.createCategorySetFromPriors(conn, sIPTableUniqueForTaskExe, otherDsctAaTable, targetColName, targetAttr.getDataType().getEnum(), MiningAlgorithm.adaptiveBayesNetwork.getEnum());
            }
            if(targetCatSetID != null)
            {
                modelABN.setCategorySetID(targetCatSetID);
            }
            Timestamp buildEndTime = ShareUtils.getCurrentDBTime(conn);
            modelABN.setConditionsTableName(sARTTableUniqueForTaskExe);
            modelABN.setTimingTableName(sTMTableUniqueForTaskExe);
            modelABN.setCostMatrixTableName(sCMTableUniqueForTaskExe);
            modelABN.setPriorsTableName(sIPTableUniqueForTaskExe);
            modelABN.setNumberOfConditions(MiningObject.getTableRowCount(conn, sARTTableUniqueForTaskExe));
            int totalNOPriors = MiningObject.getTableRowCount(conn, sIPTableUniqueForTaskExe);
            modelABN.setNumberOfPriors(totalNOPriors);
            modelABN.setMiningFunctionSettings(cfs);
            modelABN.setMiningFunction(cfs.getMiningFunction());
            modelABN.setMiningAlgorithm(MiningAlgorithm.adaptiveBayesNetwork);
            modelABN.setTargetValueCount(totalNOPriors);
            modelABN.setBinNumericTableName(otherDsnmAaTable);
            modelABN.setBinCategoricalTableName(otherDsctAaTable);
            modelABN.setModelName(resultModelName);
            modelABN.setMiningDataSchema(mfsMiningSchemaName);
            modelABN.setMiningDataTable(mfsMiningDataName);
            modelABN.setPDS(pds);
            modelABN.store(conn, buildStartTime, buildEndTime, resultModelName);
            modelABN.addModelProperty(conn, resultModelName, "MINING_DATA_SCHEMA_NAME", mfsMiningSchemaName);
            modelABN.addModelProperty(conn, resultModelName, "MINING_DATA_TABLE_NAME", mfsMiningDataName);
        }
        catch(SQLException sqle)
        {
            MiningObject.logException(conn, m_moduleID, "buildABNforMS", sqle);
            bLCCTablesCreationReq = true;
            throw sqle;
        }
        catch(Exception exe)
        {
            DMSTaskExecutionException newExe = new DMSTaskExecutionException(Integer.parseInt("41502"), new String[] {
                resultModelName, exe.getLocalizedMessage()
            });
            MiningObject.logException(conn, m_moduleID, "buildABNforMS", newExe);
            bLCCTablesCreationReq = true;
            throw newExe;
        }
        finally
        {
            // On failure, drops every named table, including the model-based cost matrix, and both
            // bin tables.
            if(bLCCTablesCreationReq)
            {
                if(sARTTableUniqueForTaskExe != null)
                    EISUtils.dropTable(conn, sARTTableUniqueForTaskExe);
                if(sTMTableUniqueForTaskExe != null)
                    EISUtils.dropTable(conn, sTMTableUniqueForTaskExe);
                if(sIPTableUniqueForTaskExe != null)
                    EISUtils.dropTable(conn, sIPTableUniqueForTaskExe);
                if(sCMTableUniqueForTaskExe != null)
                    EISUtils.dropTable(conn, sCMTableUniqueForTaskExe);
                EISUtils.dropTable(conn, otherDsnmAaTable);
                EISUtils.dropTable(conn, otherDsctAaTable);
            }
        }
    }
}
