/*
 * Writes the Naive Bayes parts of a PMML document. generateDataDictionary emits a DataDictionary
 * with one DataField per logical attribute, typed continuous or categorical. generateMiningModel
 * opens a NaiveBayesModel element and then calls, in order, the MiningSchema, statistics and
 * model-body steps before closing it. The model body comes from a database procedure that builds
 * the PMML text into a table and returns that table's name and column. The CLOB is then copied to
 * the inherited writer. The returned table name is kept so dropTables can remove it together with
 * the base table.
 */
package oracle.dmt.odm.internal.model;

import java.io.BufferedReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.model.NaiveBayesModel;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.SupervisedFunctionSettings;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.jdbc.driver.OracleStatement;
import oracle.sql.CLOB;

/**
 * Handles the PMML related activities of NB model
 */
public class PMMLNBModelExport extends PMMLModelExport
{
    
    /** Module id */
    private static String m_moduleID = "oracle.dmt.odm.internal.model.PMMLNBModelExport"; 

	/** Naive Bayes model object */
	private NaiveBayesModel m_nbModel = null;	
	

	/** NB model table name */
	private String m_nbTempTableName = null;

	
	/** JDBC connection */
	private Connection m_conn = null;		

	/**
	 * Constructor 
	 *
     * @param conn db connection object
     * @param model reference to naive bayes model
     * @param modelCode mining standard type
     * @param taskId taskId of the current activity
     * 
	 * @exception Exception
	 */
    public PMMLNBModelExport(Connection conn, MiningModel model, MiningStandardType modelCode, 
			int taskId) throws Exception
    {
		// The superclass sets up m_miningModel, m_taskId, m_tableName and m_writer, which the
		// methods below read.
		super(conn, model, modelCode, taskId);
		
		// m_nbModel and m_conn are assigned only for a NaiveBayesModel; for any other model both
		// stay null, and generateMiningModel and generateNBModelSection then fail on first use.
		if ( m_miningModel instanceof NaiveBayesModel)
	    {
			m_nbModel = (NaiveBayesModel)m_miningModel;
			m_conn = conn;
		}
    }
    
    /**
	 * Generates dataDictionary
	 *
     * @throws Exception 
	 */
	public void generateDataDictionary() throws Exception 
    {
		try {			

			// The cast assumes classification settings; any other settings type throws
			// ClassCastException, which the catch below rethrows unchanged.
			ClassificationFunctionSettings 
			functionSetting = (ClassificationFunctionSettings)
			m_miningModel.getMiningFunctionSettings();

			functionSetting.getMiningAlgorithmSettings();
			functionSetting.getDataUsageSpecification();
			LogicalDataSpecification logicalDataSpec = functionSetting.getLogicalDataSpecification();
			Vector vec = new Vector();
			MiningAttribute attr[] = logicalDataSpec.getMiningAttributes();
			// The count comes from the logical data specification, so numberOfFields matches the
			// number of loop iterations below. For example, 5 attributes give numberOfFields="5"
			// and five DataField closes.
			int nbattr = attr.length;			
			// DataDictionary section
            //
			XMLString schemaStr = new XMLString(); 
            String strOpen = null;
			strOpen = "DataDictionary numberOfFields=\""+ nbattr + "\"" ;
			schemaStr.concatOpen(strOpen);
			
            for(int i = 0; i < nbattr; i++){
                
			  oracle.dmt.odm.Enum colType = attr[i].getAttributeType();
			
			  // Numerical attributes map to the PMML optype continuous and categorical ones to
			  // categorical; the type is compared through isEqual rather than reference equality.
			  if(colType.isEqual(AttributeType.numerical) ){			  	

				strOpen = "DataField name=\""+ attr[i].getName() +"\""+
                " optype=\"continuous\"" ;			
		        schemaStr.concatOpen(strOpen);		        
		      } else if(colType.isEqual(AttributeType.categorical) ){	

			  	strOpen = "DataField name=\""+ attr[i].getName() +"\""+				
				   " optype=\"categorical\"" ;
		           schemaStr.concatOpen(strOpen);
		          
		      } 
		      // Flushing inside the loop writes each field's open tag before its close tag is
		      // appended.
		      schemaStr.flush();
              schemaStr.concatClose("DataField");			  		  			   
		    } // close for

			// The outer element is closed only after every field, so the whole loop must finish
			// before this close.
			schemaStr.concatClose( "DataDictionary");
			schemaStr.flush();
		} catch (Exception e) {
			throw e;
		}

	}

	/**
     * Generate MiningModel section in the PMML
     * @throws Exception
     */
	public void generateMiningModel() throws Exception 
    {
		XMLString modSchemaStr = new XMLString(); 
		String strOpen = null;
    
		// The threshold and functionName values are fixed strings, so every exported model carries
		// the same threshold="0.000001" and classification function.
		strOpen = "NaiveBayesModel modelName=\"" + m_nbModel.getModelName() + 
			"\"" + " threshold=\"0.000001\"" + 
			" functionName=\"classification\"";
		modSchemaStr.concatOpen(strOpen);

		// The open tag must be flushed before the nested sections run, because each of them writes
		// through its own XMLString and would otherwise come out ahead of the parent element.
		modSchemaStr.flush();

		// The call order sets the element order in the output: MiningSchema, then statistics, then
		// the model body, all inside NaiveBayesModel.
		generateMiningSchema();
		generateNBModelStats();
		generateNBModelSection();
		modSchemaStr.concatClose( "NaiveBayesModel");
		modSchemaStr.flush();		 
    }

	/**
     * Generate MiningSchema section in the PMML
	 *
     * @throws Exception
     */
	public void generateMiningSchema() throws Exception 
    {
		XMLString miningSchemaStr = new XMLString(); 
		miningSchemaStr.concatOpen( "MiningSchema");
		String miningFieldStr = "MiningField";
		// The cast requires supervised settings, because target attributes exist only there.
		SupervisedFunctionSettings settings = (SupervisedFunctionSettings)m_miningModel.getMiningFunctionSettings();
		
		// Predictors
		// 
		MiningAttribute[] attr = settings.getPredictorAttributes();

		// Each of the three attribute groups may be null, and a null group simply adds no
		// MiningField.
		if ( attr != null ) {
			for (int i =0; i < attr.length; i++ ) {
				miningFieldStr = "MiningField";
				miningFieldStr = miningFieldStr + " name = \"" 
			   			+ attr[i].getName() ;
				// Attribute names are inserted raw and escaped afterwards by replaceXMLEntities,
				// which works on the whole tag string.
				miningFieldStr = miningFieldStr + "\"" + " usageType = \"";
				miningFieldStr = miningFieldStr + "active\"";				
				// concatOpenClose writes a self-closing MiningField, so no matching concatClose is
				// needed.
				miningSchemaStr.concatOpenClose(
				    replaceXMLEntities(miningFieldStr));

				
			} // for
		}

		// Target(s)
		//	 
		attr = settings.getTargetAttributes();		
	
		// Targets get usageType "predicted", which marks the class attribute for the PMML
		// consumer.
		if ( attr != null ) {
			for (int i =0; i < attr.length; i++ ) {
				miningFieldStr = "MiningField";
				miningFieldStr = miningFieldStr + " name = \"" 
			   			+ attr[i].getName() ;
				miningFieldStr = miningFieldStr + "\"" + " usageType = \"";
				miningFieldStr = miningFieldStr + "predicted\"";				
				miningSchemaStr.concatOpenClose(
				    replaceXMLEntities(miningFieldStr));

			} // for
		}
		// supplimental
		//	 
		attr = settings.getSupplementalAttributes();		
	
		// Supplemental attributes get usageType "supplementary", so they are listed but are not
		// model inputs.
		if ( attr != null ) {
			for (int i =0; i < attr.length; i++ ) {
				miningFieldStr = "MiningField";
				miningFieldStr = miningFieldStr + " name = \"" 
			   			+ attr[i].getName() ;
				miningFieldStr = miningFieldStr + "\"" + " usageType = \"";
				miningFieldStr = miningFieldStr + "supplementary\"";				
				miningSchemaStr.concatOpenClose(
				    replaceXMLEntities(miningFieldStr));

			} // for
		}
		miningSchemaStr.concatClose( "MiningSchema");
		miningSchemaStr.flush();
    }

	/**
     * Generate Model statistics section in the PMML
	 *
     * @throws Exception
     */
	public void generateNBModelStats() throws Exception 
    {
		
	}
    
	/**
     * Generate Naive Bayes model section in the PMML
	 *
     * @throws Exception
     */
	public void generateNBModelSection() throws Exception 
    {		
		String modelName = m_miningModel.getModelName();
		CallableStatement stmt = null;				
		
		// procedure handle
		//
		try { 
								
			// The callable text is shared through the nested interface, whose four placeholders
			// line up with the two inputs and two outputs set below.
			String proc_str= 
                PMMLNBModelExport.ODM_NAIVE_BAYES_MODEL.GEN_PMML;

			stmt = m_conn.prepareCall( proc_str );			
			// The task id is passed as a string, because parameter 1 is bound with setString.
			stmt.setString(1, m_taskId + "");
			stmt.setString(2, modelName);
			// Outputs 3 and 4 return the name of the table holding the generated PMML and the name
			// of its CLOB column.
			stmt.registerOutParameter(3, Types.VARCHAR);
			stmt.registerOutParameter(4, Types.VARCHAR);
			stmt.execute();

			String clobTableName = stmt.getString(3);
			String clobcolumn = stmt.getString(4);
			// The table name is saved in a field so dropTables can remove the table later; if the
			// procedure fails, the field stays null.
			m_nbTempTableName = clobTableName;

			// select row clob from tablename for update
			String query = "select "+ clobcolumn + " from "
				+ clobTableName + " for update";


			OraclePreparedStatement sel ;
			sel = (OraclePreparedStatement)
				m_conn.prepareStatement(query);	

			// The returned table is read as a single CLOB value.
			ResultSet rset = sel.executeQuery(); 	
			OracleResultSet orset = (OracleResultSet)rset; 	
		    CLOB modelClob = null;

			// Only the first row is read; the return value of next is not checked.
			orset.next();
			modelClob = orset.getCLOB(1);

			// readLine removes line terminators, so the lines are written back to back without
			// newlines.
			BufferedReader reader = new BufferedReader(
				modelClob.getCharacterStream());
                String buf = null;
                while ((buf = reader.readLine()) != null)	{
				m_writer.write(buf);
				m_writer.flush();
			}
			// close the statement
			try {
			    ((OracleStatement) sel).close();			    
				orset.close();
				sel = null;
				orset = null;		   
				rset.close();
				rset = null;
			} catch (Exception ex) { }
			
		} catch (SQLException sqle) {
            throw sqle;
		} finally {
            // The finally block closes the callable statement on both success and failure; errors
            // from that close are swallowed.
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception ex) { }
        }
	}

	/**
	 * Drops all the PMML specific tables.
	 */
	public void dropTables()
	{
		// Both tables are dropped: the base export table from the superclass and the table created
		// by the PMML procedure.
		dropTable(m_tableName);
		dropTable(m_nbTempTableName);

	}
		
	/** ODM Package */
	interface ODM_NAIVE_BAYES_MODEL
	{
		/**
		 * The four placeholders are task id, model name, output table name and output column name,
		 * in that order.
		 */
		String GEN_PMML = "{ call ODM_NAIVE_BAYES_MODEL.GEN_PMML( ?,?,?,?) }";
	}

		/** PMML Parameter: table name */
	private static final String NB_PMML_TABLE_NAME 		= "p_pmml_table_name";

	/** PMML Parameter: column name */
	private static final String NB_PMML_COLUMN_NAME 	= "p_pmml_column_name";

	
}
