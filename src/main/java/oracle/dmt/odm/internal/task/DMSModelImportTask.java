package oracle.dmt.odm.internal.task;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.model.ODMAssociationRulesModel;
import oracle.dmt.odm.internal.model.ODMNaiveBayesModel;
import oracle.dmt.odm.internal.model.PMMLARModelImport;
import oracle.dmt.odm.internal.model.PMMLModelImport;
import oracle.dmt.odm.internal.model.PMMLNBModelImport;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.task.ModelImportTask;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * This class (internal class) supports importing a mining model from a mining standard
 * into an in-database mining model.
 * <p>
 * 
 */

public class DMSModelImportTask extends DMSTask
{

    /**
     * Constructs a DMSModelImportTask object.
     */
    private DMSModelImportTask(String taskName) throws SQLException, DMSTaskExecutionException
    {
        super(taskName);

        try {
            // Cast the mining task object to the right type
            try {
	            m_modelImportTask = (ModelImportTask)getMiningTask();
            } catch (ClassCastException cce) {
            	Object[] arguments = {taskName, "ModelImportTask"};
            	ODMException dme = new DMSTaskExecutionException(Integer.parseInt("42209"),arguments);
            	setErrorStatus(dme.getLocalizedMessage());
            	MiningObject.logException(getDBConnection(),m_moduleID,"DMSModelImportTask",dme);
            	throw dme;
            }
        } catch (Exception e) {
        	// Construct an Exception to be logged
        	Object[] arguments = {taskName, "ModelImportTask"};
        	DMSTaskExecutionException dme = new DMSTaskExecutionException(Integer.parseInt("42209"),arguments);
        	setErrorStatus(e.getLocalizedMessage());
        	MiningObject.logException(getDBConnection(),m_moduleID,"DMSModelImportTask",dme);
        	throw dme;
        }
    }

    // Task execution entry point
    public static void modelImport_Execute(String taskName)
	{
		DMSModelImportTask mi;

		// Create the handler object for this task execution
		try {
			mi = new DMSModelImportTask(taskName);
		} catch (Exception e) {
			// Nothing left to do but return since the process has failed at the
			// infrastructure level such that we don't know what task it was.
			return;
		}

		// Execute the task
        try {
            // The model name returned by execute becomes the success status.
            mi.setSuccessStatus(mi.execute());
        } 
        catch (Exception e) {
            mi.setErrorStatus(e.getLocalizedMessage());
            MiningObject.logException(mi.getDBConnection(),m_moduleID,"modelImport_Execute",e);
        }
        finally {
        	// Always closes the handler, whether the import succeeded or failed.
        	mi.close();
        }
    }

    // Cleanup entry point
    public static void modelImport_cleanup(String taskName)
    {

    	Connection conn = null;
    	int executionHandle;
    	ModelImportTask importTask;

		// Get the SQL connection for this instance.
		try {
			conn = DMSTask.getRACInstanceConnection();
		} catch (Exception e) {
			MiningObject.logException(conn,m_moduleID,"modelImport_Cleanup",e);
			return;
		}

    	// get the executionHandle to construct table name
    	try {
    		// Without the execution handle the temporary table name cannot be built, so the rest
    		// of the cleanup is skipped, including removing the model.
    		executionHandle = ODMMiningTask.getExecutionHandleID(conn, taskName);
    	} catch (Exception e) {
    		MiningObject.logException(conn,m_moduleID,"modelImport_Cleanup",e);
    		return;
    	}
    	
    	// Drop temporary working table.
    	try {
    		// Uses the same "ME_" prefix as export cleanup; a failed drop does not stop the model
    		// removal below.
    		dropTable(conn, executionHandle);
    	} catch (Exception e) {
    			MiningObject.logException(conn,m_moduleID,"modelImport_Cleanup",e);
    	}
    	
    	// Remove the previously imported model if it exists.
    	try {
    		ODMConnection odmConn = new ODMConnection(conn);
    		// The task is restored again here because cleanup runs without a constructed handler,
    		// and the output model name is needed.
    		importTask = (ModelImportTask)ODMMiningTask.restoreInternal(conn, taskName);    		
    		MiningModel.remove(odmConn, importTask.getOutputModelName());
    	} catch (Exception e) {
    		MiningObject.logException(conn,m_moduleID,"modelImport_Cleanup",e);
    	}
    }

    /**
     * Imports the mining model from an source-specific location.
     * 
     * @return model name
     * @throws Exception
     */
    public String execute() throws Exception {
        PMMLModelImport modelImport = null;
        LocationCellAccessData exportLocation;

        // Get the location of the model to import
        exportLocation = m_modelImportTask.getImportModelLocation();

        /***********DMS Security **********/
        /* A failure here is ignored so that the import still proceeds */
        /*********************************/ 
        try
        {
        // Sets a session event before reading the import location; any failure is swallowed so the
        // import still goes on.
        CallableStatement stmt = getDBConnection().prepareCall("{ call dm_sec.set_session_event(?) }");
        stmt.setInt(1,31156);
        stmt.execute();
        stmt.close();
        }
        catch (Exception e)
        {
        	/* Not critical; ignored */
        	
        }
        
        try {
            OracleResultSet rs;
            OracleResultSet rsAr;
            OraclePreparedStatement stmt, stmtAr;
            String pmmlModelType = "";
        	String query = "";
        	String columnName;
        	// Every identifier coming from the import location is passed through quoteIdentifier
        	// before it is joined into the SQL text; only the XPath and the ROWID are bound as
        	// parameters.
        	columnName = "select e."+quoteIdentifier(exportLocation.getColumnName());
        	query = columnName;
        	query += ".existsNode(?) as TEMP from ";
        	query += quoteIdentifier(exportLocation.getSchema());
        	query += ".";
        	query += quoteIdentifier(exportLocation.getObjectName());
        	query += " e where ROWID=?";

        	stmt = (OraclePreparedStatement) (super.getDBConnection()).prepareStatement(query);
        	// A second statement is prepared with the same query so the association check can bind
        	// its own XPath.
        	stmtAr = (OraclePreparedStatement) (super.getDBConnection()).prepareStatement(query);

        	stmt.setString(1, "/PMML/NaiveBayesModel");
        	stmt.setROWID(2, exportLocation.getRowID());
            rs = (OracleResultSet) (stmt.executeQuery());
            // The result of next() is not checked; if no row matches the ROWID, getInt fails and
            // the import is reported as failed.
            rs.next();
            int tmp = rs.getInt("TEMP");

            // existsNode returns 1 when the PMML document contains the node, so Naive Bayes is
            // checked before association rules.
            if(tmp == 1) // means that is a NaiveBayes Model
                pmmlModelType = "NB";
            else{
                stmtAr.setString(1, "/PMML/AssociationModel");
                stmtAr.setROWID(2, exportLocation.getRowID());
                rsAr = (OracleResultSet) stmtAr.executeQuery();
                rsAr.next();
                // If neither node is present the type stays empty and the import is rejected below
                // as unsupported.
                if (rsAr.getInt("TEMP") == 1)
                    pmmlModelType = "AR";
                rsAr.close();
            }
            stmt.close();
            stmtAr.close();
            rs.close();

            // Get the Concrete PMMLModelImport object
            if ( pmmlModelType.equalsIgnoreCase("NB") ) {
                ODMNaiveBayesModel miningModel = new ODMNaiveBayesModel();
                // The new model takes the task's output name; cleanup later removes a model by
                // this same name.
                miningModel.setModelName(m_modelImportTask.getOutputModelName());
                modelImport = new PMMLNBModelImport(getDBConnection(), miningModel, m_modelImportTask.getMiningStandardType(), getTaskExecutionID());
            }
            else if ( pmmlModelType.equalsIgnoreCase("AR") ) {
                ODMAssociationRulesModel miningModel = new ODMAssociationRulesModel();
                miningModel.setModelName(m_modelImportTask.getOutputModelName());
                modelImport = new PMMLARModelImport(getDBConnection(), miningModel, m_modelImportTask.getMiningStandardType(), getTaskExecutionID());
            }
            else{
                throw new DMSTaskExecutionException(Integer.parseInt("50702"));
            }

            return(modelImport.execute(exportLocation));
        } 
        catch (Exception e) {
        	// Log the exception and rethrow it
        	MiningObject.logException(getDBConnection(),m_moduleID,"execute",e);

        	// Construct the exception to rethrow
        	Object[] arguments = {e.getLocalizedMessage()};
        	// Any failure, including an unsupported PMML type, is rewrapped under the import error
        	// code with the original message.
        	throw new DMSTaskExecutionException(Integer.parseInt("50701"),arguments);
        }
    }

	//------------------------------------------------------------------------
	// Private methods
	//------------------------------------------------------------------------
	
    private static void dropTable(Connection conn, int executionHandle) throws Exception {
        Statement stmt = conn.createStatement();
        String sql = new StringBuffer().append("drop table ").append(DMSTask.getUniqueTmpTableName(executionHandle, "ME_")).toString();
        stmt.execute(sql);
        stmt.close();
        conn.commit();
    }

    /**
     * Returns the name as a double-quoted identifier so it cannot change the shape of the query.
     */
    private static String quoteIdentifier(String name) throws SQLException {
        if (name == null || name.length() == 0) {
            throw new SQLException("Invalid identifier: " + name);
        }
        // A name already wrapped in quotes is kept as it is, case included, as long as there are
        // no inner quotes; for example "\"MySchema\"" stays the same.
        if (name.length() > 2 && name.charAt(0) == '"' && name.charAt(name.length() - 1) == '"') {
            String inner = name.substring(1, name.length() - 1);
            if (inner.indexOf('"') < 0) {
                return name;
            }
            throw new SQLException("Invalid identifier: " + name);
        }
        // An unquoted name must not contain any quote at all.
        if (name.indexOf('"') >= 0) {
            throw new SQLException("Invalid identifier: " + name);
        }
        // Unquoted names are upper-cased in the English locale to match the database's default
        // case for identifiers, so "emp" becomes "\"EMP\"" on every locale.
        return "\"" + name.toUpperCase(Locale.ENGLISH) + "\"";
    }

    //------------------------------------------------------------------------
    // Private data items
    //------------------------------------------------------------------------
	private ModelImportTask m_modelImportTask;
	
	// Logger object support
	private static String m_moduleID = "oracle.dmt.odm.internal.task.DMSModelImportTask";
}
