/*
 * Runs Naive Bayes cross-validation as a server-side task, using the task's execution id to name
 * temporary tables. The constructor loads the named task and restores the supervised function
 * settings it refers to. crossvalidate_execute then calls validate, prepareData,
 * prepareCostMatrix, preparePrior and crossvalidateNB in that order, and drops the temporary
 * tables when the run ends. No table name is passed between steps; each step rebuilds it with
 * getUniqueTmpTableName from the execution id and a fixed prefix such as DS_NM_AA, CM_ or IP_. The
 * cost matrix and prior steps can use the bin tables made by prepareData, so that order matters.
 */
package oracle.dmt.odm.internal.task;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.settings.function.ODMMiningFunctionSettings;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.SupervisedFunctionSettings;
import oracle.dmt.odm.task.CrossValidateTask;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleStatement;

/**
 * The <code>DMSCrossValidateTask</code> class implements the cross validate task.
 *  Cross-Validate  predictive confidence using the NAIVE BAYES.
 */

public class DMSCrossValidateTask extends DMSTestTask {
    /**
     * Set by the constructor; later steps read from it the settings name, the input data, and the
     * model and result names.
     */
    protected CrossValidateTask m_crossValidateTask;
    /**
     * Restored in the constructor; every prepare step and the procedure call read their options
     * from it.
     */
    protected SupervisedFunctionSettings m_sfs;
    /**
     * Has 17 placeholders, which crossvalidateNB binds strictly in order.
     */
    protected static String ODM_NB_CROSSVALIDATE =
        "{ call ODM_NAIVE_BAYES_MODEL.CROSSVALIDATE( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";
    /**
     * Module tag passed with every log and trace call from this class.
     */
    private static String m_moduleID = "oracle.dmt.odm.internal.task.DMSCrossValidateTask";

    /**
     * Instantiates the cross-validation process.
     *
     * @param taskName the name of the cross-validation task.
     *
     * @exception DMSTaskExecutionException
     * @exception SQLException 
     */
    public DMSCrossValidateTask(String taskName) 
        throws DMSTaskExecutionException, SQLException {
        super(taskName, false);
        try {
            try {
                // A ClassCastException here means the task stored under this name is some other
                // kind of task.
                m_crossValidateTask = (CrossValidateTask)getMiningTask();
                serverTrace(getDBConnection(),
                               "DMSCrossValidateTask.DMSCrossValidateTask: Typecasted to CrossValidateTask");
            } catch (ClassCastException cce) {
                Object[] parms = new Object[] { taskName, "CrossValidateTask" };
                ODMException e =
                    new DMSTaskExecutionException(Integer.parseInt("42209"),
                                                  parms);
                setErrorStatus(e.getLocalizedMessage());
                MiningObject.logException(getDBConnection(), m_moduleID,
                                          "DMSCrossValidateTask", e);
                throw e;
            }
            // The cast can fail if the stored settings are not supervised; the outer handler turns
            // that into error 42300.
            m_sfs =
                    (SupervisedFunctionSettings)ODMMiningFunctionSettings.restore(super.getDBConnection(),
                                                                                   m_crossValidateTask.getSettingsName());
            // A null result means no settings are stored under the name the task gives.
            if (m_sfs == null) {
                Object[] parms =
                    new Object[] { m_crossValidateTask.getSettingsName() };
                ODMException e =
                    new DMSTaskExecutionException(Integer.parseInt("42301"),
                                                  parms);
                setErrorStatus(e.getLocalizedMessage());
                MiningObject.logException(getDBConnection(), m_moduleID,
                                          "DMSCrossValidateTask", e);
                throw e;
            } else {
                serverTrace(getDBConnection(),
                               "DMSCrossValidateTask.DMSCrossValidateTask: Restored MiningFunctionSettings");
            }
        } catch (ClassCastException cce) {
            // Only the cast of the restored settings can reach this handler; a failed cast of the
            // task is handled by the inner catch.
            Object[] parms =
                new Object[] { m_crossValidateTask.getSettingsName() };
            DMSTaskExecutionException e =
                new DMSTaskExecutionException(Integer.parseInt("42300"),
                                              parms);
            setErrorStatus(e.getLocalizedMessage());
            MiningObject.logException(getDBConnection(), m_moduleID,
                                      "DMSCrossValidateTask", e);
            throw e;
        } catch (SQLException sqe) {
            // SQL errors are recorded as the task status and rethrown unchanged.
            setErrorStatus(sqe.getLocalizedMessage());
            MiningObject.logException(getDBConnection(), m_moduleID,
                                      "DMSCrossValidateTask", sqe);
            throw sqe;                          
        } catch (Exception e) {
            // Any other exception has its own message recorded, but a new
            // DMSTaskExecutionException naming the task is reported and thrown in its place.
            Object[] parms = new Object[] { taskName, "DMSCrossValidateTask" };
            DMSTaskExecutionException x =
                new DMSTaskExecutionException(Integer.parseInt("42209"),
                                              parms);
            setErrorStatus(e.getLocalizedMessage());
            serverInternalError(getDBConnection(), x);
            throw x;
        }
    }

    /**
     * Run a cross-validation. 
     *
     * @param name - the name of the cross vaildation task.
     *
     */
    public static void crossvalidate_execute(String name) {
        // If construction fails, the exception is dropped here because the constructor has already
        // set the status and logged it. task stays null or taskid stays -1, so neither the steps
        // nor the cleanup run.
        DMSCrossValidateTask task = null;
        int taskid = -1;
        try {
            task = new DMSCrossValidateTask(name);
            taskid = task.getTaskExecutionID();
        } catch (Exception e) {            
        }
        try {
            // The steps run in this order because the cost matrix and prior steps can use the bin
            // tables created by prepareData.
            if (task != null) {
                task.validate();
                task.prepareData();
                task.prepareCostMatrix();
                task.preparePrior();
                task.crossvalidateNB();
                task.setSuccessStatus(null);
            }
        } catch (Exception e) {
            // On failure the message is stored as the task status and logged; the finally block
            // still drops the tables and closes the task.
            task.setErrorStatus(e.getMessage());
            MiningObject.logException(task.getDBConnection(), m_moduleID,
                                      "test_execute",
                                      e);
            return;
        } finally {
            // The seven names are rebuilt with the same prefixes the steps used. Each one is
            // dropped whether or not its step created it; for example, CM_ is created only when a
            // cost matrix exists.
            if (task != null && taskid != -1) {
                String buildDs_Nm_Table =
                    DMSTask.getUniqueTmpTableName(taskid, "DS_NM_AA");
                String buildDs_Ct_Aa_Table =
                    DMSTask.getUniqueTmpTableName(taskid, "DS_CT_AA");
                String ColStatsTable =
                    DMSTask.getUniqueTmpTableName(taskid, "TS_PR_AA");
                String targetAttrTable =
                    DMSTask.getUniqueTmpTableName(taskid, "TS_PR_AT");
                String artTable =
                    DMSTask.getUniqueTmpTableName(taskid, "ART_");
                String priorTable =
                    DMSTask.getUniqueTmpTableName(taskid, "IP_");
                String costmatrixTable =
                    DMSTask.getUniqueTmpTableName(taskid, "CM_");
                // clean up tmp tables
                EISUtils.dropTable(task.getDBConnection(), buildDs_Nm_Table);
                EISUtils.dropTable(task.getDBConnection(), buildDs_Ct_Aa_Table);
                EISUtils.dropTable(task.getDBConnection(), ColStatsTable);
                EISUtils.dropTable(task.getDBConnection(), targetAttrTable);
                EISUtils.dropTable(task.getDBConnection(), artTable);
                EISUtils.dropTable(task.getDBConnection(), priorTable);
                EISUtils.dropTable(task.getDBConnection(), costmatrixTable);
                // The task is closed only after the drops, which need its connection.
                task.close();
            }
        }
    }

    /**
     * Validate the input data.
     */
    protected void validate() {
    }

    /**
	 * Prepare the mining data for cross-validation activities.
     *
     */
    protected void prepareData() 
        throws DMSTaskExecutionException, 
                        SQLException, 
                        ODMException,
                        InvalidArgumentException ,
                        MiningObjectException {
        // Takes the input data and its location from the task and passes them to the static
        // prepareData, together with this execution's connection, id and settings.
        serverTrace(getDBConnection(),
                       "DMSCrossValidateTask.prepareData()");
        PhysicalDataSpecification mtPhysicalDpec =
            m_crossValidateTask.getTaskInputData();
        LocationAccessData mtLocData =
            mtPhysicalDpec.getLocationAccessData();
        prepareData(getDBConnection(), getTaskExecutionID(),
                    mtPhysicalDpec, mtLocData, m_sfs);
    }

    /**
     * Builds the CM_ table only for classification settings that have a cost matrix; in every
     * other case it does nothing.
     */
    protected void prepareCostMatrix()
        throws SQLException, ODMException {
        if (m_sfs instanceof ClassificationFunctionSettings) {
            ClassificationFunctionSettings sfs =
                (ClassificationFunctionSettings)m_sfs;
            int taskID = getTaskExecutionID();
            Connection conn = getDBConnection();
            if (sfs.getCostMatrix() != null) {
                String costmatrix_tbl =
                    DMSTask.getUniqueTmpTableName(taskID, "CM_");
                String bldDs_Nm_tbl = null;
                String bldDs_Ct_tbl = null;
                // Bin table names are passed only when embedded binning is required; otherwise
                // null is passed for both.
                if (true == EISUtils.isEmbeddedBinningRequired(sfs)) {
                    bldDs_Nm_tbl =
                            DMSTask.getUniqueTmpTableName(taskID, "DS_NM_AA");
                    bldDs_Ct_tbl =
                            DMSTask.getUniqueTmpTableName(taskID, "DS_CT_AA");
                }
                EISUtils.prepareCostMatrix(conn, costmatrix_tbl, bldDs_Nm_tbl,
                                           bldDs_Ct_tbl, sfs);
            }
        }
    }

    /**
     * Builds the IP_ table only for classification settings that have priors, using the same bin
     * table rule as prepareCostMatrix.
     */
    protected void preparePrior()
        throws SQLException, ODMException {

        if (m_sfs instanceof ClassificationFunctionSettings) {
            ClassificationFunctionSettings sfs =
                (ClassificationFunctionSettings)m_sfs;
            if (sfs.getPriors() != null) {
                int taskID = getTaskExecutionID();
                Connection conn = getDBConnection();
                String priorTableName =
                    DMSTask.getUniqueTmpTableName(taskID, "IP_");
                String bldDs_Nm_tbl = null;
                String bldDs_Ct_tbl = null;
                if (true == EISUtils.isEmbeddedBinningRequired(sfs)) {
                    bldDs_Nm_tbl =
                            DMSTask.getUniqueTmpTableName(taskID, "DS_NM_AA");
                    bldDs_Ct_tbl =
                            DMSTask.getUniqueTmpTableName(taskID, "DS_CT_AA");
                }
                EISUtils.preparePrior(conn, priorTableName, bldDs_Nm_tbl,
                                      bldDs_Ct_tbl, sfs);
            }
        }
    }


     /**
      * Creates the numerical and categorical bin tables for this execution when the settings need
      * them. It then hands the input data on to the seven-argument prepareData, with null as the
      * last argument.
      */
     static public void prepareData(Connection conn,
                             int taskID,
                             PhysicalDataSpecification mtPhysicalDspec,
                             LocationAccessData mtLocData,
                             SupervisedFunctionSettings m_sfs)
        throws DMSTaskExecutionException, 
                        SQLException, 
                        ODMException,
                        InvalidArgumentException ,
                        MiningObjectException {
         SupervisedFunctionSettings supvised_task = m_sfs;
         String torappdata = mtLocData.getObjectName();
         String schema = mtLocData.getSchema();
         String buildDs_Nm_tab =
            DMSTask.getUniqueTmpTableName(taskID, "DS_NM_AA");
         String buildDs_Ct_tab =
             DMSTask.getUniqueTmpTableName(taskID, "DS_CT_AA");
         String createdBy = ShareUtils.getUserName(conn);
         boolean discret_done =
             EISUtils.createBinTables(conn, supvised_task, torappdata, schema,
                                      buildDs_Nm_tab, buildDs_Ct_tab,
                                      createdBy, createdBy,
                                      mtPhysicalDspec);
         DMSBuildTableSet tableset = null;

         // If createBinTables reports that no binning was done, both names are cleared and no
         // table set is passed on.
         if (!discret_done) {
             buildDs_Nm_tab = null;
             buildDs_Ct_tab = null;
         } else {
             // The names are registered under the DS_CT_AA and DS_NM_AA keys, so the table set's
             // getters return exactly these tables.
             tableset = new DMSBuildTableSet();
             tableset.setCategoricalDiscretizationTableName(buildDs_Ct_tab);
             tableset.setNumericalDiscretizationTableName(buildDs_Nm_tab);
         }
         
         prepareData(conn, taskID, tableset, mtPhysicalDspec, mtLocData, m_sfs, null);
    }
        
    public static void crossvalidateNB(Connection conn,
                                            int taskID, String modelname, String outputname,
                         LocationAccessData lad,
                         SupervisedFunctionSettings sfs)
    throws DMSTaskExecutionException, SQLException {
    DMSTask.serverTrace(conn, "DMSCrossValidateTask.crossvalidateNB:In the crossvalidateNB static method",
                        m_moduleID, "" + taskID);
                        
            // Holds the TS_PR_AT table name and is bound as the first procedure argument.
            String buildDs_Nm_Table =
                DMSTask.getUniqueTmpTableName(taskID, "TS_PR_AT");
            // Assumes the algorithm settings are Naive Bayes; any other type throws a
            // ClassCastException to the caller.
            NaiveBayesSettings nbs =
                (NaiveBayesSettings)sfs.getMiningAlgorithmSettings();
            
            float singleThreshold = nbs.getSingletonThreshold();
            float pairWiseThreshold = nbs.getPairwiseThreshold();
            String ArtTable = DMSTask.getUniqueTmpTableName(taskID, "ART_");
            String PriorDefTable =
                DMSTask.getUniqueTmpTableName(taskID, "IP_");
            String CostMatrixTable = null;
            
            // Uses the same test as prepareCostMatrix, so a CM_ name is passed only when that step
            // built the table; otherwise null is passed.
            if (sfs instanceof ClassificationFunctionSettings &&
                ((ClassificationFunctionSettings)sfs).getCostMatrix() != null) {
                CostMatrixTable =
                        DMSTask.getUniqueTmpTableName(taskID, "CM_");
            }
            // Only the first target attribute is used; its name and data type enum string go to
            // the procedure.
            MiningAttribute[] mo = sfs.getTargetAttributes();
            String targetColName = mo[0].getName();
            String targetStrType = mo[0].getDataType().getEnum();
            DMSTask.serverTrace(conn, "DMSCrossValidateTask.crossvalidateNB:mtTargetColName=" +
                        targetColName, m_moduleID,
                        "" + taskID);

            String buildDataSchema = lad.getSchema();
            String buildDataTab = lad.getObjectName();
            // Only the categorical DS_CT_AA name is passed as the embedded discretization table.
            // An ODMException is rethrown as a DMSTaskExecutionException with the same code and
            // parameters, because this method declares only that exception and SQLException.
            String embeddedDiscretizationTable = null;
            try {
                if (EISUtils.isEmbeddedBinningRequired(sfs)) {
                    embeddedDiscretizationTable =
                            DMSTask.getUniqueTmpTableName(taskID, "DS_CT_AA");
                }
            } catch (ODMException odmx) {
                throw new DMSTaskExecutionException(odmx.getErrorCode(),
                                                    odmx.getParameters());
            }


            OracleCallableStatement proc =
                (OracleCallableStatement)conn.prepareCall(ODM_NB_CROSSVALIDATE);

            // argIndex rises by one per call, so these lines must stay in the procedure's
            // parameter order. Argument 4 is a null int, arguments 5 to 7 are fixed column names,
            // and argument 16 is the execution id as a string.
            int argIndex = 1;
            MiningObject.setStringValue(proc, argIndex++, buildDs_Nm_Table);
            MiningObject.setStringValue(proc, argIndex++, buildDataSchema);
            MiningObject.setStringValue(proc, argIndex++, buildDataTab);
            MiningObject.setIntValue(proc, argIndex++, null);
            MiningObject.setStringValue(proc, argIndex++, "SEQUENCE_ID");
            MiningObject.setStringValue(proc, argIndex++, "ATTRIBUTE_NAME");
            MiningObject.setStringValue(proc, argIndex++, "VALUE");
            MiningObject.setStringValue(proc, argIndex++, targetColName);
            MiningObject.setStringValue(proc, argIndex++, targetStrType);
            MiningObject.setFloatValue(proc, argIndex++,
                                       new Float(singleThreshold));
            MiningObject.setFloatValue(proc, argIndex++,
                                       new Float(pairWiseThreshold));
            MiningObject.setStringValue(proc, argIndex++, ArtTable);
            MiningObject.setStringValue(proc, argIndex++, PriorDefTable);
            MiningObject.setStringValue(proc, argIndex++, outputname);
            MiningObject.setStringValue(proc, argIndex++,
                                        embeddedDiscretizationTable);
            MiningObject.setStringValue(proc, argIndex++, taskID + "");
            MiningObject.setStringValue(proc, argIndex++, CostMatrixTable);

            // The trace shows the first 15 arguments only; the execution id and the cost matrix
            // table are not shown.
            DMSTask.serverTrace(conn, "DMSCrossValidateTask.crossvalidateNB:execute call ODM_NAIVE_BAYES_MODEL.CROSSVALIDATE(" +
                        buildDs_Nm_Table + "," + buildDataSchema + "," +
                        buildDataTab + ", null," + "SEQUENCE_ID" + "," +
                        "ATTRIBUTE_NAME" + "," + "VALUE" + "," +
                        targetColName + "," + targetStrType + "," +
                        singleThreshold + "," + pairWiseThreshold + "," +
                        ArtTable + "," + PriorDefTable + "," + outputname +
                        "," + embeddedDiscretizationTable, m_moduleID,
                        "" + taskID);
            proc.execute();
            ((OracleStatement)proc).close();
        }
    /**
     * Run the cross validation using Navie Bayes Alogrithm
     *
     * @exception SQLException
     */
    protected void crossvalidateNB() throws DMSTaskExecutionException,
                                                   SQLException {
        serverTrace(getDBConnection(),
                       "DMSCrossValidateTask.testNB()");
        PhysicalDataSpecification mtPhysicalDpec =
            m_crossValidateTask.getTaskInputData();
        LocationAccessData mtLocData =
            mtPhysicalDpec.getLocationAccessData();
        // Passes the task's input model name and test result name as modelname and outputname.
        crossvalidateNB(getDBConnection(), getTaskExecutionID(), m_crossValidateTask.getInputModelName(),
                         m_crossValidateTask.getTestResultName(), mtLocData, m_sfs);       
               
    }
    
    /**
     * Cleanup is done by test_cleanup with the task name.
     */
    public static void crossvalidate_cleanup(String taskName) {
          test_cleanup(taskName);
    }    
}
