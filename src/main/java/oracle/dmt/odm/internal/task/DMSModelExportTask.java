package oracle.dmt.odm.internal.task;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.model.ODMMiningModel;
import oracle.dmt.odm.internal.model.PMMLARModelExport;
import oracle.dmt.odm.internal.model.PMMLModelExport;
import oracle.dmt.odm.internal.model.PMMLNBModelExport;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;
import oracle.dmt.odm.task.ModelExportTask;

/**
 * The DMSModelExportTask class supports exporting a mining model to a mining
 * standard, for example, the Predictive Modeling Markup Language (PMML).
 * (internal class).
 * <p>
 *
 */

public class DMSModelExportTask extends DMSTask
{
    /**
	 * Constructs a DMSModelExportTask object.
     */
    private DMSModelExportTask(String taskName) throws SQLException, DMSTaskExecutionException
    {
        // The base constructor resolves the task by name; anything thrown here before the try
        // block reaches the caller unlogged.
        super(taskName);
        try {
            // Cast the mining task object to the right type
            try {
                // Failure to cast means the named task is some other kind of task; it is reported
                // with both the task name and the expected type.
                m_modelExportTask = (ModelExportTask)getMiningTask();
            } catch (ClassCastException e) {
            	Object[] arguments = {taskName, "ModelExportTask"};
            	ODMException dme = new DMSTaskExecutionException(Integer.parseInt("42209"),arguments);
            	setErrorStatus(dme.getLocalizedMessage());
            	MiningObject.logException(getDBConnection(),m_moduleID,"DMSModelExportTask",dme);
            	throw dme;
            }

            // Get the mining model object to export.
            m_miningModel = ODMMiningModel.restore(super.getDBConnection(), m_modelExportTask.getInputModelName());
        } catch (InvalidArgumentException ia) {
        	setErrorStatus(ia.getLocalizedMessage());
        	MiningObject.logException(getDBConnection(),m_moduleID,"DMSModelExportTask",ia);
        	// The original error code and parameters are carried over so the caller sees the same
        	// message that was logged.
        	throw new DMSTaskExecutionException(ia.getErrorCode(),ia.getParameters());
        } catch (MiningObjectException moe) {
        	setErrorStatus(moe.getLocalizedMessage());
        	MiningObject.logException(getDBConnection(),m_moduleID,"DMSModelExportTask",moe);
        	throw new DMSTaskExecutionException(moe.getErrorCode(),moe.getParameters());
        } catch (Exception e) {
        	// Construct an Exception to be logged
        	Object[] arguments = {taskName, "ModelExportTask"};
        	// Any other failure, including a model that cannot be restored, is reported under the
        	// generic wrong-task code, but the status text keeps the underlying message.
        	DMSTaskExecutionException dme = new DMSTaskExecutionException(Integer.parseInt("42209"),arguments);
        	setErrorStatus(e.getLocalizedMessage());
        	MiningObject.logException(getDBConnection(),m_moduleID,"DMSModelExportTask",dme);
        	throw dme;
        }
    }

    // Task execution entry point
    public static void modelExport_Execute(String taskName)
	{
		// Stays -1 if construction fails; the early return means it is never read in that case.
		int taskID = -1;
        DMSModelExportTask me = null;

		// Create the handler object for this task execution
		try {
			// If construction fails there is no handler to record status on, so the method returns
			// silently.
			me = new DMSModelExportTask(taskName);
			taskID =  me.getTaskExecutionID();
		} catch (Exception e) {
			// Nothing left to do but return since the process has failed at the
			// infrastructure level such that we don't know what task it was.
			return;
		}

		// Execute the task
        try {
            me.setSuccessStatus(me.execute());
        } 
        catch (Exception e) {
            me.setErrorStatus(e.getLocalizedMessage());
            MiningObject.logException(me.getDBConnection(),m_moduleID,"modelExport_Execute",e);
        }
        finally {
        	// Runs whether execute succeeded or failed, so the handler is always closed once it
        	// was built.
        	me.close();
        }
        
    }

    // Cleanup entry point
    public static void modelExport_cleanup(String taskName)
    {
    	
    	Connection conn = null;
    	int executionHandle;

		// Get the SQL connection for this instance.
		try {
			conn = DMSTask.getRACInstanceConnection();
		} catch (Exception e) {
			// The connection is still null here, so the failure is logged without a database
			// connection.
			MiningObject.logException(conn,m_moduleID,"modelImport_Cleanup",e);
			return;
		}

    	// get the executionHandle to construct table name
    	try {
    		// The execution handle is what makes the temporary table name unique, so cleanup stops
    		// if it cannot be found.
    		executionHandle = ODMMiningTask.getExecutionHandleID(conn, taskName);
    	} catch (Exception e) {
    		MiningObject.logException(conn,m_moduleID,"modelImport_Cleanup",e);
    		return;
    	}
    	
    	// Drop temporary working table.
    	try {
    		// A failed drop, for example when the table was never created, is logged and otherwise
    		// ignored.
    		dropTable(conn, executionHandle);
    	} catch (Exception e) {
    		MiningObject.logException(conn,m_moduleID,"modelExport_Cleanup",e);
    	}
    }

    /**
     * Exports a mining model to a mining standard, for example the Predictive
     * Modeling Markup Language (PMML).
     * 
     * @return source-specific model location
     * @throws Exception
     */
    public String execute() throws Exception {
        PMMLModelExport modelExport = null;
        String retValue = null;
        
        try {
            // Get the concrete ModelExport object
            if ( m_miningModel.getMiningFunctionSettings() instanceof ClassificationFunctionSettings ) {
                // Only Naive Bayes classification models and association models get an exporter;
                // an ABN model leaves modelExport null.
                if ( m_miningModel.getMiningFunctionSettings().getMiningAlgorithmSettings() instanceof NaiveBayesSettings ) {
                    modelExport = new PMMLNBModelExport(getDBConnection(), m_miningModel, m_modelExportTask.getMiningStandardType(), getTaskExecutionID());
                }
                else if (m_miningModel.getMiningFunctionSettings().getMiningAlgorithmSettings() instanceof AdaptiveBayesNetworkSettings) {
                	// No exporter for ABN models
                }
            }
            else if ( m_miningModel.getMiningFunctionSettings() instanceof AssociationRulesFunctionSettings ) {
                modelExport = new PMMLARModelExport(getDBConnection(), m_miningModel, m_modelExportTask.getMiningStandardType(), getTaskExecutionID());
            }
            else if ( m_miningModel.getMiningFunctionSettings() instanceof ClusteringFunctionSettings ){
                // Clustering models have no exporter and are rejected with the same code as
                // unknown functions.
                throw new DMSTaskExecutionException(Integer.parseInt("50702"));
            }
            else {  // some unsupported mining function
                throw new DMSTaskExecutionException(Integer.parseInt("50702"));
            }

            // For an ABN model modelExport is still null here, so this throws, and the failure is
            // reported through the catch below.
            retValue = modelExport.execute(m_modelExportTask.getExportModelLocation());
        } 
        catch (Exception e) {
        	MiningObject.logException(getDBConnection(),m_moduleID,"execute",e);
        	// Construct the exception to be thrown
        	Object[] arguments = {e.getLocalizedMessage()};
        	// Every failure, including the unsupported-model code above, is rewrapped under one
        	// export error code with the original message as its argument.
        	throw new DMSTaskExecutionException(Integer.parseInt("50700"),arguments);
        }
        return(retValue);
    }

	//------------------------------------------------------------------------
	// Private methods
	//------------------------------------------------------------------------
	
    private static void dropTable(Connection conn, int executionHandle) throws Exception {
        // The table name is built from the execution handle with the "ME_" prefix, so it matches
        // what was created for this run.
        Statement stmt = conn.createStatement();
        String sql = new StringBuffer().append("drop table ").append(DMSTask.getUniqueTmpTableName(executionHandle, "ME_")).toString();
        stmt.execute(sql);
        stmt.close();
        // Committed explicitly so the drop is not left pending on the shared instance connection.
        conn.commit();
    }
    

    //------------------------------------------------------------------------
    // Private data members
    //------------------------------------------------------------------------
    private ModelExportTask  m_modelExportTask;     // mining export task object
    private MiningModel m_miningModel = null;           // mining model to export
    
    // Logger object support
    private static String m_moduleID = "oracle.dmt.odm.internal.task.DMSModelExportTask";
}
