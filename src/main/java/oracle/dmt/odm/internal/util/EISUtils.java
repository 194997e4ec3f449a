package oracle.dmt.odm.internal.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.PriorProbabilities;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.ModelSignature;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.SignatureAttribute;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.KMeansAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.algorithm.OClusterAlgorithmSettings;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.AttributeImportanceFunctionSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.dmt.odm.settings.function.FeatureExtractionFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.settings.function.RegressionFunctionSettings;
import oracle.dmt.odm.settings.function.SupervisedFunctionSettings;
import oracle.dmt.odm.transformation.CategoricalDiscretization;
import oracle.dmt.odm.transformation.DiscretizationSpecification;
import oracle.dmt.odm.transformation.NumericalDiscretization;
import oracle.dmt.odm.transformation.Transformation;
import oracle.gss.util.NLSLocale;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * Static-only utility. Extending MiningObject supplies the unqualified helpers used throughout,
 * such as Trace, clock, logODMException, logException, setStringValue, setIntValue and
 * execFunction.
 */
public class EISUtils extends MiningObject {

    // Object used for synchronization
    private static Object lockObj = new Object();

	/**
	 * Module identifier passed to every logODMException and logException call, so log entries
	 * point back to these helpers.
	 */
	private static String m_moduleID = "oracle.dmt.odm.internal.util.EISUtils";
	
	/**
	 * Positions inside the Object[] stored per attribute in the statistics Hashtable built by
	 * createClusterBinTables. Index 0 holds the Float minimum, 1 the Float maximum, 2 the Float
	 * deviation and 3 the Integer count; createDSOcluster and createDSKMeans read them back by
	 * these indices.
	 */
	private static int MIN = 0;
	private static int MAX = 1;
	private static int DEV = 2;
	private static int CNT = 3;
	/**
	 * Label for the catch-all bin of categorical discretization. Every CategoricalDiscretization
	 * built here uses it, except where an existing specification already carries its own
	 * other-category name.
	 */
	private static final String AUTO_BIN_CATEGORICAL_OTHER = "OTHER_CATEGORY";
	
	/**
	 * Lower bound for the sample cap given to the statistics procedure when clustering attributes
	 * must be binned. The cap is max(2 * CL_ALG_SETTING_OC_BUFFER, 100000), so a buffer of 20000
	 * gives 100000 and a buffer of 80000 gives 160000.
	 */
	private static final int MAX_SAMPLE_SIZE = 100000;
	private static final int MIN_SAMPLE_SIZE = 1;

	/**
	 * Only code inside the class creates instances. The nmf_* getters need one because the
	 * description classes are non-static inner classes and require an enclosing object.
	 */
	private EISUtils() {
	}
	
	/**
	 * Performs a reverse PIVOT of the given mining data by calling
	 * ODM_MINING_TRANSFORMATION.REVERSE_PIVOT. Only active predictors are considered.
	 */
	public static void reversePivot ( 
			Connection conn,
			String sDataPreparationSchema,
			String sMiningDataTableName,
            MiningFunctionSettings mfsObj,
			MiningAttribute miningAttrs[],
			Attribute logicalAttrs[],
			Category categories[],
			String sCategoryTableName,
			String sActiveAttributeTableName,
			String sSourceAttributeTableName,
			String sTransactionalDataTableName,
			String sPPSchema,
			String sequenceName,
			String attributeName,
			String attributeValue ) throws InvalidArgumentException, SQLException {
		
		OracleCallableStatement callableStmt = null;
		// bError and saParams record the first required argument found null. The else-if chain
		// stops at that argument, so saParams always names exactly one parameter.
		// sDataPreparationSchema, the category and source-attribute table names and sPPSchema are
		// not checked and may be null.
		boolean bError = false;
		String [] saParams = null;
		
		// validate input objects
		if ( null == mfsObj ) {
			bError = true;
			saParams = new String[] { "MiningFunctionSettings mfsObj" };
		} else if ( null == sMiningDataTableName ) {
			bError = true;
			saParams = new String[] { "String sMiningDataTableName" };
		} else if ( null == sActiveAttributeTableName ) {
			bError = true;
			saParams = new String[] { "String sActiveAttributeTableName" };
		} else if ( null == sTransactionalDataTableName ) {
			bError = true;
			saParams = new String[] { "String sTransactionalDataTableName" };
		} else if ( null == sequenceName ) {
			bError = true;
			saParams = new String[] { "String sequenceName" };
		} else if ( null == attributeName ) {
			bError = true;
			saParams = new String[] { "String attributeName" };
		} else if ( null == attributeValue ) {
			bError = true;
			saParams = new String[] { "String attributeValue" };
		}
		
		// Argument errors are logged with code 41001 and thrown before any table is created, so
		// this path leaves nothing to clean up.
		if ( bError ) {
			InvalidArgumentException e = new InvalidArgumentException( Integer.parseInt("41001"),
                                                                      saParams );
			logODMException(conn, m_moduleID, ".reversePivot()", "41001", e, null);
			throw e;
		}
		
		// Get active Atributes
		MiningAttribute[] activeAttrs = getActiveMiningAttributes(mfsObj, true);
		
		// Passing true keeps only predictors for classification, attribute importance and
		// regression settings, so the target never appears in the active list here. A null or
		// empty result means there is nothing to reverse-pivot and raises 42206 with the settings
		// name.
		if ( null == activeAttrs || activeAttrs.length == 0 ) {

			InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("42206"),
            new String[] { mfsObj.getName() });
			
			logODMException(conn, m_moduleID, ".reversePivot()", "42206", e, null);
			throw e;
		}

		// Create Lookup tables
		createInputTables (conn,
				activeAttrs,
				miningAttrs,
				logicalAttrs,
				categories,
				sCategoryTableName,
				sActiveAttributeTableName,
				sSourceAttributeTableName );
		
	// The lookup tables were created above, outside this try, so a failure while creating them
	// reaches the caller as an SQLException without passing through the logging below. The active
	// attributes fill sActiveAttributeTableName, the caller's miningAttrs paired with logicalAttrs
	// fill the source-attribute table when non-empty, and categories fill the category table.
	try {
		
		// Call ODM prepare API
		callableStmt = (OracleCallableStatement)conn.prepareCall(ODM_MINING_TRANSFORMATION.REVERSE_PIVOT);

		//Position counter
		int i = 1;
		
		// Arguments are bound by position, so this order must match the nine placeholders of
		// REVERSE_PIVOT. Adding or moving a parameter here needs the same change in the procedure
		// string and in the stored procedure.
		setStringValue ( callableStmt, i++, sDataPreparationSchema );
		setStringValue ( callableStmt, i++, sMiningDataTableName );
		setStringValue ( callableStmt, i++, sActiveAttributeTableName );
		setStringValue ( callableStmt, i++, sSourceAttributeTableName );
		setStringValue ( callableStmt, i++, sTransactionalDataTableName );
		setStringValue ( callableStmt, i++, sPPSchema );
		setStringValue ( callableStmt, i++, sequenceName );
		setStringValue ( callableStmt, i++, attributeName );
		setStringValue ( callableStmt, i++, attributeValue );
		
		Trace(conn, "About to execute ODM_MINING_TRANSFORMATION.REVERSE_PIVOT.");
		// d1 marks the start of the call. The success trace appends the value of clock(d1), so
		// that figure appears only when execute returns normally.
		Date d1 = clock();
		// execute ODM_MINING_TRANSFORMATION.REVERSE_PIVOT
		callableStmt.execute();
		Trace(conn, "Successfully excuted ODM_MINING_TRANSFORMATION.REVERSE_PIVOT. " + clock(d1));

	} catch ( SQLException ex ) {
		// A database error is logged and rethrown unchanged, keeping its SQL state and vendor code
		// for the caller.
		logException(conn, m_moduleID, ".reversePivot()", ex);
		throw ex;
	} catch (Exception ex ) {
			logException(conn, m_moduleID, ".reversePivot()", ex);
		// Any other failure, such as a ClassCastException from the OracleCallableStatement cast,
		// is logged and rethrown as a plain SQLException that keeps only the localized message.
		throw new SQLException ( ex.getLocalizedMessage() );
	} finally {
		// The statement is closed on every path. The lookup tables created earlier are left in
		// place for the caller to drop.
		if ( callableStmt != null ) {
			callableStmt.close();
		}
	}
	}
	
	/**
	 * Performs a PIVOT of the given transactional data by calling
	 * ODM_MINING_TRANSFORMATION.PIVOT. Only active predictors are considered.
	 */
	public static void pivot	( Connection conn,
			String sourceSchema,
			String transactionalDataTable,
            MiningFunctionSettings mfsObj, 
            MiningAttribute[] miningAttrs,
            Attribute[] logicalAttrs,
            Category[] categories,
            String categoryTable,
            String attrTable,
            String sourceAttrTable,
            String miningTable,
            String PPSchema,
			String sequenceName,
			String attributeName,
			String attributeValue,
			String add_clause_at_end_of_select,
			String from_clause,
			String where_clause			
			) throws InvalidArgumentException, SQLException {

		// Validation mirrors reversePivot: the first null among the settings, transactional table,
		// attribute table, mining table, sequence name, attribute name and attribute value is
		// reported with code 41001. sourceSchema, the category and source-attribute tables,
		// PPSchema and the three SQL fragments may be null.
		OracleCallableStatement callableStmt = null;
		boolean bError = false;
		String [] saParams = null;
		
		// validate input objects
		if ( null == mfsObj ) {
			bError = true;
			saParams = new String[] { "MiningFunctionSettings mfsObj" };			
		} else if ( null == transactionalDataTable ) {
			bError = true;
			// The reported labels reuse reversePivot's parameter names. A null
			// transactionalDataTable is reported as sMiningDataTableName, attrTable as
			// sActiveAttributeTableName and miningTable as sTransactionalDataTableName.
			saParams = new String[] { "String sMiningDataTableName" };
		} else if ( null == attrTable ) {
			bError = true;
			saParams = new String[] { "String sActiveAttributeTableName" };
		} else if ( null == miningTable ) {
			bError = true;
			saParams = new String[] { "String sTransactionalDataTableName" };
		} else if ( null == sequenceName ) {
			bError = true;
			saParams = new String[] { "String sequenceName" };
		} else if ( null == attributeName ) {
			bError = true;
			saParams = new String[] { "String attributeName" };
		} else if ( null == attributeValue ) {
			bError = true;
			saParams = new String[] { "String attributeValue" };
		}
		
		if ( bError ) {			
			InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("41001"),
                                                                      saParams );
			logODMException(conn, m_moduleID, ".pivot()", "41001", e, null);
			throw e;
		}

		// Get active Attributes
		MiningAttribute[] activeAttrs = getActiveMiningAttributes(mfsObj, true);
		
		// Only predictors are taken from supervised settings, as in reversePivot, so the attribute
		// lookup table never contains the target.
		if ( null == activeAttrs || activeAttrs.length == 0) {
			InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("42206"),
                new String[] { mfsObj.getName() });
			logODMException(conn, m_moduleID, ".reversePivot()", "42206", e, null);
			throw e;
		}

		// Create Lookup tables
		createInputTables (conn,
				activeAttrs,
				miningAttrs,
				logicalAttrs,
				categories,
				categoryTable,
				attrTable,
				sourceAttrTable );
		
		// Without mining attributes, createInputTables does not create the source-attribute table,
		// because its third argument is empty. The table name and PPSchema are therefore sent to
		// PIVOT as null rather than naming a table that was never built.
		if ( miningAttrs == null || miningAttrs.length == 0 ) {
			sourceAttrTable = null;
			PPSchema = null;
		}

		try {
		// Call ODM PIVOT
		callableStmt = (OracleCallableStatement)conn.prepareCall(ODM_MINING_TRANSFORMATION.PIVOT);

		//Position counter
		int i = 1;
		
		// Twelve positional binds for PIVOT. The last three are SQL text fragments (extra
		// select-list text, a FROM clause and a WHERE clause), passed to the procedure as plain
		// strings.
		setStringValue ( callableStmt, i++, sourceSchema );
		setStringValue ( callableStmt, i++, transactionalDataTable );
		setStringValue ( callableStmt, i++, attrTable );
		setStringValue ( callableStmt, i++, sourceAttrTable );
		setStringValue ( callableStmt, i++, miningTable );
		setStringValue ( callableStmt, i++, PPSchema );
		setStringValue ( callableStmt, i++, sequenceName );
		setStringValue ( callableStmt, i++, attributeName );
		setStringValue ( callableStmt, i++, attributeValue );
		setStringValue ( callableStmt, i++, add_clause_at_end_of_select );
		setStringValue ( callableStmt, i++, from_clause );
		setStringValue ( callableStmt, i++, where_clause );

		Trace(conn, "About to execute ODM_MINING_TRANSFORMATION.PIVOT.");
		Date d1 = clock();
		// execute ODM_MINING_TRANSFORMATION.PIVOT
		callableStmt.execute();
		Trace(conn, "Successfully excuted ODM_MINING_TRANSFORMATION.PIVOT." + clock(d1));
		
		} catch ( SQLException ex ) {
			// Unlike in reversePivot, failures here are only traced, not passed to logException,
			// before being rethrown.
			Trace(conn, "Exception in EISUtil.pivot():" + ex.getMessage() );
			throw ex;
		} catch (Exception ex ) {
			Trace(conn, "Exception in EISUtil.pivot():" + ex.getMessage() );
			throw new SQLException ( ex.getLocalizedMessage() );
		} finally {
			if ( callableStmt != null ) {
				callableStmt.close();	
			}
		}

 	}

	/**
	 * All attributes used by the mining model supplied by the user are compiled into the lookup tables
	 */
	private static void  createInputTables ( Connection conn,
											 Attribute miningAttrs[],
											 MiningAttribute[] activeAttrs,
											 Attribute[] logicalAttrs,
											 Category[] categories, 
											 String categoryTable,
											 String attrTable,
											 String sourceAttrTable ) throws SQLException {
	
		/*---------------------------------------------------------------------* 
		 |							Attribute table							| 
		 *---------------------------------------------------------------------*/
		if ( miningAttrs != null && attrTable != null ) {
			// Callers pass the settings' active attributes as the second argument and their own
			// mining attributes as the third. The attribute table therefore lists the active
			// attribute names, and the source-attribute table pairs the mining attributes with
			// aliases. The attribute and category tables are created only when both their data and
			// their name are supplied.
			createTable ( conn, attrTable, miningAttrs );
		} 
		
		/*---------------------------------------------------------------------* 
		 |							Category table							| 
		 *---------------------------------------------------------------------*/
		if ( categories != null && categoryTable != null ) {
			// The category table holds the target values in a single TARGET_VALUE column, whose
			// type is taken from the first category.
			createTable ( conn, categoryTable, categories );
		} 
		
		/*------------------------------------------------------------------* 
		 | The table for source attribute names and aliases is created only |
		 | when mining attributes are supplied                              |
		 *------------------------------------------------------------------*/
		if ( activeAttrs != null && activeAttrs.length > 0 ) {

			// Created only when the third argument has entries. Callers use the same test to
			// decide whether to pass the source-attribute table name on to the stored procedure.
			createSourceAttrTable ( conn, sourceAttrTable, activeAttrs, logicalAttrs );
		}
	}
	
	/**
	 * Writes one ATTRIBUTE_NAME row per attribute, in array order, into a new VARCHAR2(64) table.
	 * A null array creates no table at all.
	 */
	private static void createTable ( Connection conn, String tableName, Attribute[] attrs ) throws SQLException {
		
		if ( attrs == null ) {
			return;
		}
		int l = attrs.length;
		String[] values = new String[l];
		for ( int i = 0; i < l; i++ ) {
			values[i] = attrs[i].getName();
		}
		createTable ( conn, tableName, values, "ATTRIBUTE_NAME", "VARCHAR2(64)" );
	}
	
	/**
	 * The column type follows the first category alone: an int-typed first category gives a NUMBER
	 * column, anything else gives VARCHAR2(4000). Values are always bound as strings, so for
	 * NUMBER the database converts each text value, for example "3" becomes 3. An empty array
	 * creates no table.
	 */
	private static void createTable ( Connection conn, String tableName, Category[] cats ) throws SQLException {

		int l = cats.length;
		
		if ( l > 0 ) {
			String dataType = null;
			String columnName = "TARGET_VALUE";
			
			String[] values = new String[l];
			
			if ( DataType.intType.isEqual(cats[0].getDataType() ) ) {
				dataType = new String("NUMBER");
			} else {
				dataType = new String("VARCHAR2(4000)");
			}
			for ( int i = 0; i < l; i++ ) {
				values[i] = cats[i].getValue();
			}
			createTable ( conn, tableName, values, columnName, dataType );
		}
	}
	
	/**
	 * Builds the DDL by concatenating the table, column and type text, creates the table and
	 * commits. It then inserts each value through a one-parameter INSERT and commits once at the
	 * end. If an insert fails, the table created and committed earlier remains.
	 */
	private static void createTable ( Connection conn, String tableName, String[] values, String columnName, String dataType ) throws SQLException {
		
		String createStmt = new StringBuffer()
				.append("CREATE TABLE ").append(tableName).append(" (\n")
				.append(columnName).append(" ").append(dataType)
				.append(")").toString();  

		String insertStmt = new StringBuffer()
				.append("INSERT INTO ").append(tableName)
				.append(" VALUES (?)").toString();
		Statement stm = null;
		PreparedStatement pstm = null;
		
		try {
		// create table
		stm = conn.createStatement();
		stm.execute(createStmt);
		conn.commit();
		
		// Each value gets its own PreparedStatement, closed right after executeUpdate, so at most
		// one insert statement is open at a time.
		for ( int i = 0; i < values.length; i++ ) {
			pstm = conn.prepareStatement(insertStmt);
			pstm.setString(1, values[i]);
			pstm.executeUpdate();
			pstm.close();
		}
		conn.commit();
		} catch (SQLException ex ) {
			throw ex;
		} finally {
			if ( stm != null ) {
				stm.close();
			}
			if ( pstm != null ) {
				pstm.close();
			}
		}

	}
	
	/**
	 * Two VARCHAR2(30) columns: ATTRIBUTE_NAME from each attribute and ALIAS_NAME from the logical
	 * attribute at the same index.
	 */
	private static void createSourceAttrTable ( Connection conn, String tableName, MiningAttribute[] activeAttrs, Attribute[] logicalAttrs ) throws SQLException {
		
		String createStmt = new StringBuffer()
		.append("CREATE TABLE ").append(tableName)
		.append(" (\n")
		.append("ATTRIBUTE_NAME VARCHAR2(30), ALIAS_NAME VARCHAR2(30) )").toString();  

		String insertStmt = new StringBuffer()
		.append("INSERT INTO ").append(tableName)
		.append(" VALUES (?, ?)").toString();

		Statement stm = null;
		PreparedStatement pstm = null;
		
		
		try {
			// create table
			stm = conn.createStatement();
			stm.execute(createStmt);
			conn.commit();

			clock();
			for ( int i = 0; i < activeAttrs.length; i++ ) {
				pstm = conn.prepareStatement(insertStmt);
				pstm.setString(1, activeAttrs[i].getName());
				
				// logicalAttrs is read by the same index as activeAttrs, so when given it must
				// have at least as many entries. With no logical array, or a logical attribute
				// whose name is null, the alias equals the attribute's own name: AGE gets alias
				// AGE.
				if ( logicalAttrs != null && logicalAttrs[i].getName() != null ) {
					pstm.setString(2, logicalAttrs[i].getName());	
				} else {
					pstm.setString(2, activeAttrs[i].getName());
				}
	
				pstm.executeUpdate();
				pstm.close();
	
				// Progress is traced when i is 0, 500, 1000 and so on. The first trace therefore
				// appears after the first row and reports 0 inserted.
				if ( 0 == i % 500 ) {
					Trace(conn, "Inserted " + i + " attributes.");
				}
			}

			conn.commit();
		} catch ( SQLException ex ) {
			Trace(conn, "Exception in EISUtil.createSourceAttrTable():" + ex.getMessage() );
			throw ex;
		} finally {
			if ( stm != null ) {
				stm.close();
			}
			if ( pstm != null ) {
				pstm.close();
			}
		}
	}
	
	/**
	 * Creates a table of (actual, predicted, cost) rows, one for every row-value and column-value
	 * pair of the matrix. A matrix over YES, NO and MAYBE yields 9 rows.
	 */
	private static void createCostMatrixTable ( Connection conn, String tableName, CategoryMatrix costMatrix ) throws SQLException, ODMException {
		
		String createStmt = new StringBuffer()
		.append("CREATE TABLE ").append(tableName)
		.append(" (\n")
		.append("ACTUAL_TARGET_VALUE VARCHAR2(4000), PREDICTED_TARGET_VALUE VARCHAR2(4000), COST NUMBER )").toString();  

		String insertStmt = new StringBuffer()
		.append("INSERT INTO ").append(tableName)
		.append(" VALUES (?, ?, ?)").toString();

		Statement stm = null;
		PreparedStatement pstm = null;
		
		try {
			// create table
			stm = conn.createStatement();
			stm.execute(createStmt);
			conn.commit();

			Category[] rows = costMatrix.listRowValues();
			Category[] cols = costMatrix.listColumnValues();

			for ( int i = 0; i < rows.length; i++ ) {
				for ( int j = 0; j < cols.length; j++ ) {
	
					pstm = conn.prepareStatement(insertStmt);
					pstm.setString(1, rows[i].getValue());
					pstm.setString(2, cols[j].getValue());
					// The cost is bound with setFloat, so each value is carried at float precision
					// into the NUMBER column.
					pstm.setFloat(3, costMatrix.getValue(rows[i], cols[j] ) );
	
					pstm.executeUpdate();
					pstm.close();
				}
			}

			conn.commit();
		} catch ( SQLException ex ) {
			Trace(conn, "Exception in EISUtil.createCostMatrixTable():" + ex.getMessage() );
			throw ex;
		} finally {
			if ( stm != null ) {
				stm.close();
			}
			if ( pstm != null ) {
				pstm.close();
			}
		}
	}
	
	/**
	 * One row per target value, each repeating the target attribute name with that value's prior
	 * probability. Priors over YES and NO give two rows, such as (RESPONSE, YES, 0.3) and
	 * (RESPONSE, NO, 0.7).
	 */
	private static void createPriorProbabilitiesTable ( Connection conn,  String tableName, String targetAttrName, PriorProbabilities priors ) throws SQLException, ODMException {
		
		String createStmt = new StringBuffer()
		.append("CREATE TABLE ").append(tableName)
		.append(" (\n")
		.append("TARGET_ATTRIBUTE VARCHAR2(30), TARGET_VALUE VARCHAR2(4000), P NUMBER )").toString();  

		String insertStmt = new StringBuffer()
		.append("INSERT INTO ").append(tableName)
		.append(" VALUES (?, ?, ?)").toString();

		Statement stm = null;
		PreparedStatement pstm = null;
		
		try {
		// create table
		stm = conn.createStatement();
		stm.execute(createStmt);
		conn.commit();

		Category[] values = priors.listTargetValues();

			for ( int i = 0; i < values.length; i++ ) {

				pstm = conn.prepareStatement(insertStmt);
				pstm.setString(1, targetAttrName);
				pstm.setString(2, values[i].getValue());
				pstm.setFloat(3, priors.getValue(values[i]) ) ;
			
				pstm.executeUpdate();
				pstm.close();
			}
			conn.commit();
		} catch ( SQLException ex ) {
			Trace(conn, "Exception in EISUtil.createPriorProbabilitiesTable():" + ex.getMessage() );
			throw ex;
		} finally {
			if ( stm != null ) {
				stm.close();
			}
			if ( pstm != null ) {
				pstm.close();
			}
		}
	}
	
	  /**
	    * Removes database table
	    * <p>
	    * @param 	conn connection 
	    * 			tableName table name
	    * @return  void
	    */
	   public static synchronized void dropTable( Connection conn, String tableName ) {
		   
		   // When the LOG_LEVEL configuration value is 4, nothing is dropped, so temporary and
		   // lookup tables stay behind. Every cleanup in this class goes through this check. A
		   // null or empty name is also ignored.
		   if ( ShareUtils.getIntConfigParam(conn, "LOG_LEVEL") == 4 ) {
			   return;
		   } else
		   if ( null == tableName || 0 == tableName.length() ) {
			   return;
		   }
		   
		   // DROP ... PURGE removes the table without keeping it in the recycle bin. Any failure,
		   // including a table that does not exist, is swallowed, so cleanup in finally blocks
		   // never replaces the exception already in flight. The method is synchronized on the
		   // class, so drops from different threads run one at a time.
		   try {
			   Statement stm = conn.createStatement();
			   stm.executeUpdate( new StringBuffer().append("DROP TABLE ").append(tableName).append(" PURGE").toString());
			   stm.close();
			   conn.commit();
		   } catch ( Exception ex ) {}
	   }

	   /**
	    * Removes database view
	    * <p>
	    * @param 	conn connection 
	    * 			viewName view name
	    * @return  void
	    */
	   public static synchronized void dropView( Connection conn, String viewName ) {
		   
		// A null or empty view name is ignored. Drop failures are traced rather than thrown, so
		// callers cannot tell whether the view was removed.
		if ( null == viewName || 0 == viewName.length() ) {
			   return;
		   }
		   
		   try {
			   Statement stm = conn.createStatement();
			   stm.executeUpdate( new StringBuffer().append("DROP VIEW ").append(viewName).toString());
			   stm.close();
			   conn.commit();
		   } catch ( Exception ex ) {
			   String msg = new String("Exception in EISUtil.dropView() for view " + viewName + ":" + ex.getMessage() );
				Trace(conn, msg );
		   }
	   }	   
	    
	    /**
	     * Create a unique database object name. It is based on 
	     * time stamp and prefix if any.
	     * <p>
	     * 
	     * @param  	prefix 		the prefix to use in the name 
	     * @return  String	unique name
	     */
	    public static String formUniqueName(String prefix ) {
	    
	    //synchronize
	    synchronized (lockObj) {
	
	      // wait 1 milisecond
	      try {
	        // Sleeping 1 ms while holding lockObj means consecutive calls in this JVM read
	        // different millisecond timestamps, since the format goes down to milliseconds.
	        Thread.sleep(1);
	      } catch ( Exception ex ) {}
	
	      // get time stamp
	      SimpleDateFormat format = new SimpleDateFormat("MMddyyHHmmssSSS");
	      // The pattern MMddyyHHmmssSSS always yields 15 characters: two digits each for month,
	      // day, year, hour, minute and second, and three for milliseconds.
	      String time = format.format( new Date( ));
	
	      // create name
	      String name = new String(prefix + time );
	
	      // realign to max lenth ( 30 ) if needed
	      if ( name.length() > 30 )
	         name = prefix.substring(0,30-time.length()) + time;
	
	      // Names over 30 characters were cut to exactly 30 by keeping the whole timestamp and the
	      // first 15 prefix characters. A 20-character prefix would otherwise give 35 characters.
	      return name;
	    }
	  }
	    
	   /**
	    * Last timestamp handed out by formUniqueString. It is read and replaced only while holding
	    * lockObj.
	    */
	   private static Date prevTime = new Date();
	    
	    public static String formUniqueString() {
			
	    	// Get time stamp
			SimpleDateFormat format = new SimpleDateFormat("MMddyyHHmmssSSS");
			Date d = new Date();
			
			// If the current time is not after the previous stamp, it is moved 1 ms past that stamp
			// so that all results differ.
			synchronized (lockObj) {
				// If the clock has not moved past the last stamp, the new stamp is the last one
				// plus 1 ms. Two calls in the same millisecond ending .005 get .005 and .006, and
				// a clock that steps backwards keeps counting up from prevTime.
				if ( d.getTime() <= prevTime.getTime() ) {
					long newTime = prevTime.getTime() + 1;
					d = new Date(newTime);
				}

				prevTime = d;
			}
			
	    	// create name
			String time = format.format(d);

			// Formatting happens outside the lock, on a SimpleDateFormat created for this call.
			// Instances are never shared between threads, which matters because SimpleDateFormat
			// is not thread-safe.
			return new String(time);
		}
	    
	    /**
	     * Same as #formUniqueName with additional uniqueness provided by DB server.
	     * <p>
	     * 
	     * @param  	prefix 		the prefix to use in the name 
	     * @return  String	unique name
	     */
	    public static String formDBUniqueName(Connection conn, String prefix ) throws SQLException {
	    
		// The name is the database date string plus an underscore and a unique id from
		// ShareUtils.createUniqueId. If that id cannot be obtained, the suffix falls back to 0 and
		// the name rests on the date alone.
		String time = ShareUtils.getCurrentDBDate(conn);
			
		String name = new String(prefix + time);
		
		int suffix = 0;
		try { 
			suffix = ShareUtils.createUniqueId( conn );			
		}catch (Exception ex ) {
			Trace(conn, "Exception:" + ex.getLocalizedMessage() );
			suffix = 0;
		}

		Trace(conn, "UNIQUIE NAME 1:" + name );
		name += "_" + Integer.toString(suffix);
		
		// realign to max lenth ( 30 ) if needed
		if ( name.length() > 30 ) {
			// Only the prefix is shortened. tail is everything after it (date, underscore and id),
			// and the prefix keeps 30 minus the tail length characters. A 7-character prefix with
			// a 26-character tail keeps 4; a tail of 30 or more drops the prefix entirely.
			String tail = name.substring(prefix.length());
			name = prefix.substring(0, Math.max(0, 30 - tail.length())) + tail;
		}
		Trace(conn, "UNIQUIE NAME:" + name );
		return name;
	    }
	   
	    /**
		 * Get the list of individual active Attributes from Classification, Attribute Importance, Association Rules, Clustering, Regression or Feature Extraction settings
		 */
		private static MiningAttribute[] getActiveMiningAttributes(MiningFunctionSettings mfs,
																   boolean isDataSource ) {
			// Supervised settings (classification, attribute importance, regression) yield
			// predictors followed by targets, with the targets left out when isDataSource is true.
			// Association rules, clustering and feature extraction return their active attributes,
			// and any other settings type yields null. For 5 predictors and 1 target, the result
			// has 5 entries with true and 6 with false, the target at index 5.
			MiningAttribute[] miningAttrArr = null;
			if ( mfs instanceof ClassificationFunctionSettings ) {
				SupervisedFunctionSettings csf = (ClassificationFunctionSettings)mfs;
				MiningAttribute[] predictors = csf.getPredictorAttributes();
				MiningAttribute[] targets = csf.getTargetAttributes();
	
				if ( predictors == null && targets == null ) {
					miningAttrArr = null;
				} else if ( predictors.length == 0 && targets.length == 0 ) {
					miningAttrArr = null;
				} else {
					// Case ID not valid for mining build data since we don't
					// validate it we leave it in anyway.
					int size = predictors.length;
		
					if ( ! isDataSource ) {	
						size += targets.length; 
					}
					miningAttrArr = new MiningAttribute[size];
					System.arraycopy(predictors, 0, miningAttrArr, 0, predictors.length );
					if ( ! isDataSource ) {			
						System.arraycopy(targets, 0, miningAttrArr, predictors.length, targets.length );
					}
				}
			} else if ( mfs instanceof AttributeImportanceFunctionSettings ) {
				AttributeImportanceFunctionSettings aifs = (AttributeImportanceFunctionSettings)mfs;
				MiningAttribute[] predictors = aifs.getPredictorAttributes();
				MiningAttribute[] targets = aifs.getTargetAttributes();
	
				if ( predictors == null && targets == null ) {
					miningAttrArr = null;
				} else if ( predictors.length == 0 && targets.length == 0 ) {
					miningAttrArr = null;
				} else {
					// Case ID not valid for mining build data since we don't
					// validate it we leave it in anyway.
					int size = predictors.length;
	
					if ( ! isDataSource ) {
						size += targets.length;
					}
					miningAttrArr = new MiningAttribute[size];
					System.arraycopy(predictors, 0, miningAttrArr, 0, predictors.length );
					if ( ! isDataSource ) {
						System.arraycopy(targets, 0, miningAttrArr, predictors.length, targets.length );
					}
				}
			} else if ( mfs instanceof AssociationRulesFunctionSettings ) {
				AssociationRulesFunctionSettings afs = (AssociationRulesFunctionSettings)mfs;
				miningAttrArr = afs.getActiveAttributes();
			} else if ( mfs instanceof ClusteringFunctionSettings ) {
				ClusteringFunctionSettings cfs = (ClusteringFunctionSettings)mfs;
				miningAttrArr = cfs.getActiveAttributes();
			} else if ( mfs instanceof RegressionFunctionSettings ) { 
				SupervisedFunctionSettings rsf = (RegressionFunctionSettings)mfs;
				MiningAttribute[] predictors = rsf.getPredictorAttributes();
				MiningAttribute[] targets = rsf.getTargetAttributes();
	
				if ( predictors == null && targets == null ) {
					miningAttrArr = null;
				} else if ( predictors.length == 0 && targets.length == 0 ) {
					miningAttrArr = null;
				} else {
					// Case ID not valid for mining build data since we don't
					// validate it we leave it in anyway.
					int size = predictors.length;
		
					if ( ! isDataSource ) {	
						size += targets.length; 
					}
					miningAttrArr = new MiningAttribute[size];
					System.arraycopy(predictors, 0, miningAttrArr, 0, predictors.length );
					if ( ! isDataSource ) {			
						System.arraycopy(targets, 0, miningAttrArr, predictors.length, targets.length );
					}
				}
			} else if ( mfs instanceof FeatureExtractionFunctionSettings ) {
				FeatureExtractionFunctionSettings fesettings = (FeatureExtractionFunctionSettings)mfs;
				miningAttrArr = fesettings.getActiveAttributes();
			}
			return miningAttrArr;
		}
			

	   /**
	     * Get the result of select statement in Vector of table rows
	     * <p>
	     * 
	     * @param  	con connection 
	     * 			selectStmt data select statement 
	     * @return  Vector containing one Object array per row
	     */
	   public static Vector getVectorData(Connection conn, String selectStmt ) throws Exception {
	
	      // Reads every row into an Object[] of column values in select-list order, using
	      // getObject for each. A query with no rows returns an empty Vector, not null.
	      Statement stmt = null;
	      ResultSet  res = null;
	      int  colCnt;
	      int  recCnt = 0;
	      Vector data = new Vector();
	
	      try {
	         //create statement
	         stmt = conn.createStatement( );
	
	         // execute select
	         res = stmt.executeQuery( selectStmt );
	
	         //get column count;
	         colCnt = res.getMetaData().getColumnCount();
	
	         //get records
	         while ( res.next() == true ) {
	            recCnt++;
	
	            Object[] vec = new Object[colCnt];
	
	            //get all columns of a record
	            for ( int i = 0; i < colCnt; i++)
	               vec[i] = res.getObject( i+1 );
	
	            //add to output vector
	            data.addElement( vec );
	         }
	
	         // close result
	         res.close();
	         res = null;
	
	         // close statement
	         stmt.close(); stmt = null;
	
	         return data;
	      } catch ( SQLException ex ) {
				Trace(conn, "Exception in EISUtil.getVectorData():" + ex.getMessage() );
	         throw ex;
	      } catch (Exception ex ) {
				Trace(conn, "Exception in EISUtil.getVectorData():" + ex.getMessage() );
	         throw ex;
	      } 
	   }

	   /**
	     * Replace all occurences of a substring with another substring
	     * <p>
	     * 
	     * @param  	master string 
	     * 			replStr substring to replace
	     * 			replWith replacement
	     * @return  resulting string
	     */
	   public static String getReplacedString ( String master, String replStr, String replWith ) throws Exception {
	      // Scans left to right for non-overlapping matches, copying the text between them
	      // followed by the replacement. "a.b.c" with "." replaced by "_" gives "a_b_c". "aaa"
	      // with "aa" replaced by "X" gives "Xa", because the search resumes after each match.
	      int max = 0;
	      int min = 0;
	      StringBuffer result = new StringBuffer();

	      // go through base string
	      while ( (max = master.indexOf(replStr,min)) >= 0 ) {
	         result.append(master.substring(min,max));
	         result.append(replWith);
	         min = max  + replStr.length();
	      }
	      result.append(master.substring(min));
	      return result.toString();
	   }

	   /**
	     * Number of whole days between two dates
	     * <p>
	     * 
	     * @param  	minDate less recent date
	     * 			maxDate most recent date
	     * @return  date difference in days
	     */
	   public static long getDaysDifference ( Date maxDate, Date minDate ) throws Exception {
	      // Divides the millisecond gap by 86400000 using integer division, so partial days are
	      // dropped. 36 hours gives 1, and a first date 36 hours earlier than the second gives -1.
	      // The first argument is the later date.
	      return (maxDate.getTime() - minDate.getTime()) / 86400000;
	   }

	   /**
	     * Get database NLS settings
	     * <p>
	     * @param 	con connection
	     * @return  Locale
	     */
	   public static Locale getDBLocale (Connection con) {
	      // Reads NLS_LANGUAGE and then NLS_TERRITORY from the session parameters and maps the
	      // pair to a Java Locale through NLSLocale. A missing row leaves that value null, and any
	      // failure returns null instead of throwing.
	      Locale locale = null;
	      PreparedStatement stmt = null;
	      ResultSet  res = null;
	      String language = null;
	      String territory = null;

	      try {
	         String query = "SELECT value FROM nls_session_parameters WHERE parameter = ?";

	         // get language
	         stmt = con.prepareStatement(query);
	         stmt.setString( 1, "NLS_LANGUAGE" );
	         res = stmt.executeQuery();
	         if ( res.next() == true )
	         language = res.getString("value");
	         res.close();
	         res = null;
	         stmt.close();
	         stmt = null;

	         // get territory
	         stmt = con.prepareStatement(query);
	         stmt.setString( 1, "NLS_TERRITORY" );
	         res = stmt.executeQuery();
	         if ( res.next() == true )
	         territory = res.getString("value");
	         res.close();
	         res = null;
	         stmt.close();
	         stmt = null;

	         // get locale
	         locale = NLSLocale.getInstance().getJavaLocale(language, territory );

	      } catch ( Exception ex ) {
				Trace(con, "Exception in EISUtil.getDBLocale():" + ex.getMessage() );
	         locale = null;
	      } finally {
	         try {
	            if ( res != null )
	               res.close();
	            if ( stmt != null )
	               stmt.close();
	         } catch ( Exception e ) {}
	      }
	      return locale;
	   }

	   /**
	    * Returns DB timestamp
	    * 
	    * @param con jdbc connection
	    * @return DB current timestamp
	    */

	   public static java.sql.Timestamp getCurrentDBTime ( Connection con ) {

	         // Returns SYSDATE as a Timestamp, so the time comes from the database clock, not the
	         // JVM's. Any failure is traced and yields null.
	         java.sql.Timestamp dbTime = null;
	         PreparedStatement stm = null;
	         ResultSet res = null;
	         
	         String selectStmt = "select sysdate from dual";
	         try {
	            stm = con.prepareStatement(selectStmt);
	            res = stm.executeQuery();
	            res.next();
	            dbTime=res.getTimestamp("SYSDATE");
	         } catch ( Exception ex ) {
					Trace(con, "Exception in EISUtil.getCurrentDBTime():" + ex.getMessage() );
	            dbTime = null;
	         } finally{
	            try{
	               stm.close();
	               res.close();
	            }
	            catch(Exception ex){}
	         }
	         return dbTime;
	   	}	
		
		private static void copyUserSuppliedBinBoundaryTables(
			Connection conn,
			String binSchemaTable,
			String categoricalBinTable,
			String schema,
			LocationAccessData numericalData,
			LocationAccessData categoricalData 
			) throws SQLException, InvalidArgumentException, ODMException {
				
		// Copies the user's numerical and categorical bin-boundary tables into new tables. If
		// either source is missing, nothing happens, not even table creation.
		if ( numericalData == null || categoricalData == null ) 
			return;
		
		// The destination tables are created first, so the INSERT ... SELECT statements below have
		// somewhere to write.
		Transformation.createPhysicalTables(new ODMConnection(conn), binSchemaTable, categoricalBinTable, schema);
		
		// The source schema and table names pass through simpleSqlName before being placed in
		// {2}.{3}; the destination schema and table fill {0}.{1} as given. The numerical copy runs
		// first, and if it fails the categorical copy is never attempted.
		CallableStatement stmt_11 = conn.prepareCall(
									MessageFormat.format(
										SQL_STATEMENTS.COPY_NUMERICAL_BIN_TABLE ,
										new String[] {schema, binSchemaTable,
											simpleSqlName(conn, numericalData.getLocation().getSchema()),
											simpleSqlName(conn, numericalData.getLocation().getObjectName()) 
											}
										)
									);
		try {
	      stmt_11.execute();
	   } finally {
	   	if ( stmt_11 != null ) {
			stmt_11.close();
			}
		}
	      Trace(conn, "Copied user supplied numerical bb table.");
	      
	   	CallableStatement stmt_12 = conn.prepareCall(
			   						MessageFormat.format(
										SQL_STATEMENTS.COPY_CATEGORICAL_BIN_TABLE,
										new String[] {schema, categoricalBinTable,
												simpleSqlName(conn, categoricalData.getLocation().getSchema()), 
												simpleSqlName(conn, categoricalData.getLocation().getObjectName())
												}
										)
									);
	   	
	   	try {
	   		stmt_12.execute();
	   	} finally {
	   		if ( stmt_12 != null ) {
				stmt_12.close();
	   		}
	   	}
		Trace(conn, "Copied user supplied categorical bb table.");
	}
		
	/**
	 * Hands the name to DBMS_ASSERT.SIMPLE_SQL_NAME and returns what the database returns. A
	 * string that is not a simple SQL name makes the query raise an SQLException. A null name is
	 * returned as null without running a query.
	 */
	private static String simpleSqlName(Connection conn, String name) throws SQLException {
		if ( name == null ) {
			return null;
		}
		PreparedStatement stm = conn.prepareStatement("SELECT DBMS_ASSERT.SIMPLE_SQL_NAME(?) FROM dual");
		ResultSet res = null;
		try {
			stm.setString(1, name);
			res = stm.executeQuery();
			res.next();
			return res.getString(1);
		} finally {
			if ( res != null ) {
				res.close();
			}
			stm.close();
		}
	}

	/**
	 * Counts rows whose column_name equals the target in either table, combined through UNION ALL.
	 * A match in one or both tables gives a count of 1 or more and returns true. The comparison is
	 * exact, so case must match.
	 */
	private static boolean checkBoundaryTablesForTarget(Connection conn,
		LocationAccessData numericalData,
		LocationAccessData categoricalData,
		String trgAttrName ) throws SQLException {
			
		String selectStmt =
			MessageFormat.format(
				SQL_STATEMENTS.SELECT_TARGET, 
				new String[] { 
					simpleSqlName(conn, numericalData.getLocation().getSchema()),
					simpleSqlName(conn, numericalData.getLocation().getObjectName()), 
					simpleSqlName(conn, categoricalData.getLocation().getSchema()),
					simpleSqlName(conn, categoricalData.getLocation().getObjectName()) });
		
		Trace(conn, selectStmt);
		PreparedStatement stm = conn.prepareStatement(selectStmt);
		// The same target name fills both placeholders, one for each branch of the union.
		stm.setString(1, trgAttrName);
		stm.setString(2, trgAttrName);
		
		ResultSet res = null;
		int count = 0;
		
		try {
			res = stm.executeQuery();
			res.next();
			count = res.getInt(1);
			if ( count == 0 )
				return false;
			else 
				return true;
		} finally {
			try { stm.close(); } catch ( Exception e ) {}
			try { res.close(); } catch ( Exception e ) {}
		}
	}

	private static void createAndCopyTargetBoundaries(
		Connection conn,
		String binSchemaTable,
		String categoricalBinTable,
		String schema,
		MiningAttribute target,
		String viewSchema,
		String viewName, 
		PhysicalDataSpecification physicalData
	) throws SQLException, InvalidArgumentException, ODMException {
	
		// The target gets a categorical discretization whose bin limit is Integer.MAX_VALUE, so
		// its number of categories is not capped by configuration.
		DiscretizationSpecification adscTrg = new DiscretizationSpecification(
		   	target.getName(),
		   	new CategoricalDiscretization(Integer.MAX_VALUE,
			EISUtils.AUTO_BIN_CATEGORICAL_OTHER ));
		
		// Put in array
		DiscretizationSpecification[] adscsTrg = new DiscretizationSpecification[] { adscTrg };
		
		// Boundaries are computed from the caller's view, described by this location together with
		// physicalData.
		LocationAccessData locationData = new LocationAccessData(viewSchema, viewName);
			
	    // Create temporary tables
	    String tmpNambleName = formUniqueName("DS_NM_AA");
	    // Two temporary tables named through formUniqueName receive the computed boundaries. Only
	    // the categorical one is copied on, but both are dropped in the finally block.
	    String tmpCategName = formUniqueName("DS_CT_AA");
	    
		Trace(conn, "Finding bin boundaries for target.");

		// Results are written into schema, the same schema the copy below reads from.
		Transformation.createDiscretizationTables( new ODMConnection(conn),
			locationData, physicalData, adscsTrg,
			tmpNambleName,
			tmpCategName, schema );
		
		Trace(conn, "Found bin boundaries for target.");

		CallableStatement stmt_15 = null;
		
		try {
			// Copies from schema.tmpCategName into schema.categoricalBinTable; schema fills both
			// the destination slot and the source slot.
			stmt_15 = conn.prepareCall(
				MessageFormat.format(
					SQL_STATEMENTS.COPY_CATEGORICAL_BIN_TABLE,
					new String[] {
						schema, categoricalBinTable, schema, tmpCategName
					} 
				) 
			);
			stmt_15.execute();
			Trace(conn, "Copied target bin boundaries in categorical table.");
		} finally {
			// The close and both drops run even when the copy fails, and dropTable swallows its
			// own errors.
			try { stmt_15.close(); } catch ( Exception e ){}
			Trace(conn, "Dropping target bin boundary tables.");
			// Drop temporary tables
			dropTable(conn, tmpNambleName);
			dropTable(conn, tmpCategName);
		}
	}

	/**
	 * Creates the Numerical/Categorical bin tables to be used for data preparation.
	 * <br><br>
	 * If Numerical and Categorical Discretization Tables are supplied in the Logical Data Specification, they are copied to the new tables,
	 * together with bin boundaries for a string target and for prepared categorical attributes.
	 * Else, if no Categorical Discretization table exists and there are prepared string attributes, bin boundaries are generated for them.
	 * Otherwise bin boundaries are generated for the unbinned active attributes, if any.
	 * <br><br>
	 * @param conn 								- An open connection to the Oracle Database.
	 * @param mfs								- The MiningFunctionSettings for the problem.
	 * @param sMiningDataTableSchemaName   			- The schema in which the Mining Data is present
	 * @param sMiningDataTableName				- The base table used for generating bin boundaries.
	 * @param sMiningNumericalBinTableName   	- The numerical bin table to create to use in binning of data.
	 * @param sMiningCategoricalBinTableName  	- The categorical bin table to create to use in binning of data.
	 * @param sPPSchema							- The schema in which the numerical & categorical bin tables would be created.
	 * @param physicalData						- The PhysicalDataSpecification object for the 'data preparation' physical view.
	 */
	public static boolean createBinTables (  Connection conn,
											 MiningFunctionSettings mfs,
											 String sMiningDataTableSchemaName,
											 String sMiningDataTableName,
											 String sMiningNumericalBinTableName,
											 String sMiningCategoricalBinTableName,
											 String sPPSchema,
											 String sequenceName,
											 PhysicalDataSpecification physicalData
	) throws InvalidArgumentException, MiningObjectException, SQLException, ODMException {
		
		// A null settings object is the only argument rejected up front, with code 41001.
		if ( null == mfs ) {
			String[] sa = new String[] {"MiningFunctionSettings mfsObj"};
			InvalidArgumentException ex = new InvalidArgumentException(Integer.parseInt("41001"), sa);
			logODMException(conn, m_moduleID, ".createBinTables()", "41001", ex, null);
			throw ex;
		}
	
		boolean bTablesCreated = false;
		
		// Get the following values from config parameters
		int max_binsNum = ShareUtils.getIntConfigParam(conn, "AUTO_BIN_NUMERICAL_NUM");
		int max_binsCat = ShareUtils.getIntConfigParam(conn, "AUTO_BIN_CATEGORICAL_NUM" );
		String catBinOtherValue = AUTO_BIN_CATEGORICAL_OTHER;
		
		LocationAccessData sourceLocationData = new LocationAccessData( sMiningDataTableSchemaName, sMiningDataTableName );
		
		// numerical rule table & categorical rule table
		String numericalBinTable = sMiningNumericalBinTableName;
		String categoricalBinTable = sMiningCategoricalBinTableName;
				
		// Unbinned active attributes are used only in the last branch. The prepared categorical
		// string attributes are used by the first two.
		MiningAttribute[] miningAttrs = getUnbinnedActiveMiningAttributes ( mfs );

		// Also get the list of Categoric attributes which are already prepared so that they can be used in some cases
		MiningAttribute[] categoricAttrs = getCategoricPrepared( mfs );
		
		LocationAccessData inNumericalBB = mfs.getLogicalDataSpecification().getNumericalDiscretizationTable();
		LocationAccessData inCategoricalBB = mfs.getLogicalDataSpecification().getCategoricalDiscretizationTable();
		
		// Branches are tried in order: both user tables supplied; else no categorical table but
		// prepared categorical attributes exist; else nothing to bin; else bin the unbinned
		// attributes. A numerical table supplied without a categorical one therefore takes the
		// second branch when prepared categorical attributes exist, and is otherwise ignored.
		if ( inNumericalBB != null && inCategoricalBB != null ) {
			
			Trace(conn, "User supplied bin boundary tables found."); 
			Trace(conn, "Numerical BB:" + inNumericalBB.getLocation().getObjectName() );
			Trace(conn, "Categorical BB: " + inCategoricalBB.getLocation().getObjectName() );
			
			// For any supervised settings, the first target must not appear in either user table.
			// Finding it raises ODMException 41032 before anything is copied.
			if ( mfs instanceof SupervisedFunctionSettings ) {
				MiningAttribute[] outs = ((SupervisedFunctionSettings)mfs).getTargetAttributes();
				if ( outs != null && outs.length != 0 && checkBoundaryTablesForTarget(conn, inNumericalBB, inCategoricalBB, outs[0].getName() ) ) {
					Trace(conn, "Error: Target found in user supplied bin boundary tables." );
					throw new ODMException(Integer.parseInt("41032"));
				}
			}
			
			// copy bin boundary tables
			copyUserSuppliedBinBoundaryTables( conn, numericalBinTable, 
				categoricalBinTable,
				sPPSchema, inNumericalBB, inCategoricalBB );
			
			Trace(conn, "After copyUserSuppliedBinBoundaryTables." );
			// Check if the mining function is classification and if the target should be included
			if ( mfs instanceof ClassificationFunctionSettings ) {
				Trace(conn, "Making bin boundaries for target attribute." );
				MiningAttribute[] outs = ((ClassificationFunctionSettings)mfs).getTargetAttributes();
				if ( outs != null && outs.length != 0 ) { 
					oracle.dmt.odm.Enum type = outs[0].getDataType();
					if ( type.isEqual(DataType.stringType) || type.isEqual(DataType.charType) ) { 
						createAndCopyTargetBoundaries( conn, numericalBinTable, categoricalBinTable, sPPSchema, outs[0], sMiningDataTableSchemaName, sMiningDataTableName, physicalData );
						Trace(conn, "Copied target bin boundaries." );
					}
				}
			}
			
			// Prepared categorical string attributes also get boundaries from the data, appended
			// after the user's rows.
			if ( categoricAttrs != null && 0 !=categoricAttrs.length ) {
				// Get the bin boundaries for the categoric attribs
				createAndCopyCategoricBoundaries( conn, numericalBinTable, categoricalBinTable, sPPSchema, categoricAttrs, sMiningDataTableSchemaName, sMiningDataTableName, physicalData );
			}
			
			bTablesCreated = true;
			
		} else if ( inCategoricalBB == null && categoricAttrs != null && 0 != categoricAttrs.length ) {			
			
			// Each prepared categorical attribute gets an uncapped categorical discretization,
			// written directly into the final tables. Unbinned attributes are not binned in this
			// branch.
			DiscretizationSpecification[] adscsTrg = new DiscretizationSpecification[categoricAttrs.length];
			
			for (int i = 0; i < categoricAttrs.length; i++ ) {
				adscsTrg[i] = new DiscretizationSpecification(   
						categoricAttrs[i].getName(),
						new CategoricalDiscretization(Integer.MAX_VALUE,
						catBinOtherValue ));
			}
			
	    Transformation.createDiscretizationTables( new ODMConnection(conn),
			sourceLocationData,
			physicalData,
			adscsTrg,
			numericalBinTable,
			categoricalBinTable, 
			sPPSchema );
	    
	    	// As in the first branch, a string or char classification target is added to the
	    	// categorical table afterwards.
	    	if ( mfs instanceof ClassificationFunctionSettings ) {
	    		Trace(conn, "Making bin boundaries for target attribute." );
				MiningAttribute[] outs = ((ClassificationFunctionSettings)mfs).getTargetAttributes();
				if ( outs != null && outs.length != 0 ) { 
					oracle.dmt.odm.Enum type = outs[0].getDataType();
					if ( type.isEqual(DataType.stringType) || type.isEqual(DataType.charType) ) { 
						createAndCopyTargetBoundaries( conn, numericalBinTable, categoricalBinTable, sPPSchema, outs[0], sMiningDataTableSchemaName, sMiningDataTableName, physicalData );
						Trace(conn, "Copied target bin boundaries." );
					}
				}
			}
	    			
			bTablesCreated = true;
		} else if ( miningAttrs == null || miningAttrs.length == 0 ) {
			// With nothing to bin and no user tables, no tables are created, and false tells the
			// caller not to use them.
			bTablesCreated = false;
		} else {


			// Numerical attributes are capped at AUTO_BIN_NUMERICAL_NUM bins and categorical ones
			// at AUTO_BIN_CATEGORICAL_NUM. For association rules the categorical cap is lifted to
			// Integer.MAX_VALUE.
			DiscretizationSpecification [] adscs = 
				DiscretizationSpecification.create(miningAttrs, max_binsNum,
					(mfs instanceof AssociationRulesFunctionSettings) ? Integer.MAX_VALUE : max_binsCat, 
					catBinOtherValue ); // end DiscretizationSpecification.create //
			
			
			if ( mfs instanceof SupervisedFunctionSettings ) {
				// Correct TARGET value for training
				MiningAttribute[] outs = ((SupervisedFunctionSettings)mfs).getTargetAttributes();
				if ( outs != null && outs.length != 0 ) { 
					
					// Only the first target is considered, and only when it is categorical. Its
					// generated specification is replaced by an uncapped one keeping the same
					// other-category name, so the target is not limited to
					// AUTO_BIN_CATEGORICAL_NUM categories. The loop stops at the first exact name
					// match.
					for ( int i = 0; i < adscs.length; i++ ) {
						String name = adscs[i].getName();
						if ( 0 == name.compareTo(outs[0].getName())
								&& outs[0].getAttributeType().isEqual(AttributeType.categorical) ) {
							CategoricalDiscretization catDisc = (CategoricalDiscretization)adscs[i].getBinningDetails();
							
							adscs[i] = new DiscretizationSpecification(   
									name,
								new CategoricalDiscretization(Integer.MAX_VALUE, 
										catDisc.getOtherCategoryName()));
							
							break;
						}
					}
				}
			}
			// execute binner
			Transformation.createDiscretizationTables( new ODMConnection(conn), 
						sourceLocationData, physicalData, adscs,
						numericalBinTable, categoricalBinTable, sPPSchema );
			
			bTablesCreated = true;
		}
		
		// True whenever one of the three table-producing branches ran.
		return bTablesCreated;
	}

                /**
		 * Get the list of Unprepared individual Attributes from Classification etc.
		 * <br>
		 * 
		 * @exception 	MiningObjectException
		 */
		public static MiningAttribute[] getUnbinnedActiveMiningAttributes(MiningFunctionSettings mfs ) throws MiningObjectException {
			
			// For classification, attribute importance and regression, string or char targets come
			// first, then the unprepared predictors. Int targets are left out, and a float target
			// raises MiningObjectException 41905. A string target RESPONSE with predictors AGE and
			// INCOME gives [RESPONSE, AGE, INCOME]. Association rules and clustering return their
			// unprepared active attributes, and other settings types give null.
			MiningAttribute[] miningAttrArr = null;
			
			if ( mfs instanceof ClassificationFunctionSettings ) {
				ClassificationFunctionSettings csf = (ClassificationFunctionSettings)mfs;
				MiningAttribute[] targets = csf.getTargetAttributes();
				MiningAttribute[] predictors = csf.getUnpreparedPredictorAttributes();
				
				// A null target array ends the lookup at once with null, even when unprepared
				// predictors exist.
				if ( null == targets ) {
					return null;
				}
				
				Vector vTrgt = new Vector();
				int trgCnt = 0;
				
				if ( targets != null && targets.length != 0 ) { 
					
					for ( int i = 0; i < targets.length; i++ ) {
						oracle.dmt.odm.Enum type = targets[i].getDataType();
						// The float check runs per target, so the exception fires at the first
						// float-typed target even if earlier targets were already kept.
						if ( type.isEqual(DataType.floatType) ) {
							throw new MiningObjectException (Integer.parseInt( "41905" ) );
						} else
						if ( type.isEqual(DataType.stringType) || type.isEqual(DataType.charType) ) 
							vTrgt.addElement(targets[i]);
					}
					trgCnt = vTrgt.size();			
				}
				
				int indCnt = predictors == null ? 0 : predictors.length;
				
				miningAttrArr = new MiningAttribute[trgCnt + indCnt];
				
				int i = 0;
				if ( vTrgt.size() != 0 ) { 
					for ( int j = 0; j < vTrgt.size(); j++ ) {
						miningAttrArr[i++] = (MiningAttribute)vTrgt.elementAt(j);
					}
				}
				if ( predictors != null ) {		
					System.arraycopy(predictors, 0, miningAttrArr, i, indCnt );
				}
			} else if ( mfs instanceof AttributeImportanceFunctionSettings ) {
				AttributeImportanceFunctionSettings aifs = (AttributeImportanceFunctionSettings)mfs;
				MiningAttribute[] targets = aifs.getTargetAttributes();
				MiningAttribute[] predictors = aifs.getUnpreparedPredictorAttributes();
				
				if ( null == targets ) {
					return null;
				}
				
				Vector vTrgt = new Vector();
				int trgCnt = 0;
				
				if ( targets != null && targets.length != 0 ) { 
					
					for ( int i = 0; i < targets.length; i++ ) {
						oracle.dmt.odm.Enum type = targets[i].getDataType();
						if ( type.isEqual(DataType.floatType) ) {
							throw new MiningObjectException (Integer.parseInt( "41905" ) );
						} else
						if ( type.isEqual(DataType.stringType) || type.isEqual(DataType.charType) ) {
							vTrgt.addElement(targets[i]);
					}
					}
					trgCnt = vTrgt.size();			
				}
				
				int indCnt = predictors == null ? 0 : predictors.length;
				
				miningAttrArr = new MiningAttribute[trgCnt + indCnt];
				
				int i = 0;
				if ( vTrgt.size() != 0 ) { 
					for ( int j = 0; j < vTrgt.size(); j++ ) {
						miningAttrArr[i++] = (MiningAttribute)vTrgt.elementAt(j);
					}
				}
				if ( predictors != null ) {		
					System.arraycopy(predictors, 0, miningAttrArr, i, indCnt );
				}
			} else if ( mfs instanceof AssociationRulesFunctionSettings ) {
				AssociationRulesFunctionSettings afs = (AssociationRulesFunctionSettings)mfs;
				miningAttrArr = afs.getUnpreparedActiveAttributes();
			} else if ( mfs instanceof ClusteringFunctionSettings ) {
				ClusteringFunctionSettings cfs = (ClusteringFunctionSettings)mfs;
				miningAttrArr = cfs.getUnpreparedActiveAttributes();
			} else if ( mfs instanceof RegressionFunctionSettings ) {
				RegressionFunctionSettings rsf = (RegressionFunctionSettings)mfs;
				MiningAttribute[] targets = rsf.getTargetAttributes();
				MiningAttribute[] predictors = rsf.getUnpreparedPredictorAttributes();
				
				if ( null == targets ) {
					return null;
				}

				Vector vTrgt = new Vector();
				int trgCnt = 0;
				
				if ( targets != null && targets.length != 0 ) {
					
					for ( int i = 0; i < targets.length; i++ ) {
						oracle.dmt.odm.Enum type = targets[i].getDataType();
						if ( type.isEqual(DataType.floatType) ) {
							throw new MiningObjectException (Integer.parseInt( "41905" ) );
						} else
						if ( type.isEqual(DataType.stringType) || type.isEqual(DataType.charType) ) 
							vTrgt.addElement(targets[i]);
					}
			        trgCnt = vTrgt.size();        

				}

				int indCnt = predictors == null ? 0 : predictors.length;
				
				miningAttrArr = new MiningAttribute[trgCnt + indCnt];
				
				int i = 0;
				if ( vTrgt.size() != 0 ) { 
					for ( int j = 0; j < vTrgt.size(); j++ ) {
						miningAttrArr[i++] = (MiningAttribute)vTrgt.elementAt(j);
					}
				}
				if ( predictors != null ) {		
					System.arraycopy(predictors, 0, miningAttrArr, i, indCnt );
				}

			}
			
			// An empty result becomes null, so a returned array always has at least one entry.
			if ( miningAttrArr != null && miningAttrArr.length == 0 ) {
				miningAttrArr = null;
			}
			
			return miningAttrArr;
		}
		

	/**
	 * Prepares two-dimensional data for apply; the attribute lookup table is filled
	 * from the model signature.
	 */
	public static void prepare_2d_apply	( Connection conn,
			String dataSchema,
			String dataTable,
            MiningFunctionSettings mfsObj, 
            ModelSignature modelSignature,
            MiningAttribute[] miningAttrs,
            Attribute[] logicalAttrs,
            Category[] categories,
            String categoryTable,
            String attrTable,
            String sourceAttrTable,
            String viewSchema,
            String viewName,
            String viewTable,
            String PPSchema,
			String sequenceName,
			String attributeName,
			String attributeValue,
			Integer discardHorizontalOutliers,
			int algorithm ) throws InvalidArgumentException, SQLException {

		// Use the internal prepapre_2d API
		prepare_2d_internal (
				conn, dataSchema, dataTable, mfsObj, modelSignature,
				miningAttrs, logicalAttrs, categories,
				categoryTable, attrTable, sourceAttrTable, viewSchema, viewName, viewTable, PPSchema,
				sequenceName, attributeName, attributeValue,
				discardHorizontalOutliers, algorithm, 
				// call from prepare_2d_apply:
				true, // ignoreBinTables 
				// call from prepare_2d_build:
				false  // ignoreTargets
				);

	}
	
	/**
	 * Build-time entry: bin tables are not ignored, and withOutTarget becomes ignoreTargets. With
	 * a model signature and withOutTarget true, the attribute list is the signature's attributes
	 * followed by the targets. With no signature, or withOutTarget false, the settings' predictors
	 * and targets are used.
	 */
	public static void prepare_2d	( Connection conn,
		String dataSchema,
		String dataTable,
        MiningFunctionSettings mfsObj, 
        ModelSignature modelSignature,
        MiningAttribute[] miningAttrs,
        Attribute[] logicalAttrs,
        Category[] categories,
        String categoryTable,
        String attrTable,
        String sourceAttrTable,
        String viewSchema,
        String viewName,
        String viewTable,
        String PPSchema,
		String sequenceName,
		String attributeName,
		String attributeValue,
		Integer discardHorizontalOutliers,
		int algorithm,
		boolean withOutTarget
	) throws InvalidArgumentException, SQLException {
	
		// Use the internal prepapre_2d API
		prepare_2d_internal (
				conn, dataSchema, dataTable, mfsObj, modelSignature,
				miningAttrs, logicalAttrs, categories,
				categoryTable, attrTable, sourceAttrTable, viewSchema, viewName, viewTable, PPSchema,
				sequenceName, attributeName, attributeValue,
				discardHorizontalOutliers, algorithm, 
				// call from prepare_2d_apply:
				false, // ignoreBinTables 
				// call from prepare_2d_build:
				withOutTarget  // ignoreTargets
				);
		
	}
	/**
	 * Shared body of prepare_2d_apply and prepare_2d. It validates arguments, checks column data
	 * types, creates the lookup tables and, only when viewTable is given, calls PREPARE_2D.
	 * ignoreBinTables marks the apply path and ignoreTargets the build path without targets.
	 */
	private static void prepare_2d_internal	( 
			Connection conn,
	    	String dataSchema,
	        String dataTable,
	        MiningFunctionSettings mfsObj, 
	        ModelSignature modelSignature,
            MiningAttribute[] miningAttrs,
            Attribute[] logicalAttrs,
            Category[] categories,
            String categoryTable,
            String attrTable,
            String sourceAttrTable,
            String viewSchema,
            String viewName,
            String viewTable,
	        String PPSchema,
			String sequenceName,
			String attributeName,
			String attributeValue,
			Integer discardHorizontalOutliers,
			int algorithm,
			boolean ignoreBinTables,
			boolean ignoreTargets
	) throws InvalidArgumentException, SQLException {

		OracleCallableStatement callableStmt = null;
		boolean bError = false;
		String [] saParams = null;
		
		// validate input objects
		if ( null == mfsObj ) {
			bError = true;
			saParams = new String[] { "MiningFunctionSettings mfsObj" };			

		} else if ( null == dataTable ) {
			bError = true;
			saParams = new String[] { "String sMiningDataTableName" };
		} else if ( null == sequenceName ) {
			bError = true;
			saParams = new String[] { "String sequenceName" };
		} else if ( null == attributeName ) {
			bError = true;
			saParams = new String[] { "String attributeName" };
		} else if ( null == attributeValue ) {
			bError = true;
			saParams = new String[] { "String attributeValue" };
		}
		if ( bError ) {			
			InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("41001"),
                                                                      saParams );
			logODMException(conn, m_moduleID, ".prepare_2d()", "41001", e, null);
			throw e;
		}

		// Validate table structure
		if ( ! validateDataTypes (conn, dataTable, modelSignature, mfsObj, ignoreBinTables, ignoreTargets,
				null, dataSchema ) ) {
			// validateDataTypes uses the same attribute choice as the lookup tables, with
			// dataSchema as the owner. A required column of an unsupported type stops the method
			// here with 41111, before any table exists.
			InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("41111"),
					new String[] { "", "" } );
			logODMException(conn, m_moduleID, ".prepare_2d()", "41111", e, null);
			throw e;
		}

			//////// START CREATE ATTRIBUTE LOOK-UP TABLES BEFORE TRANSFORMATION

		createTablesBeforeTransformation(
				conn, 
				modelSignature, mfsObj, 
				miningAttrs, logicalAttrs,
				categories, categoryTable, attrTable, sourceAttrTable,
				ignoreBinTables, ignoreTargets );

		//////// END CREATE MACRO LOOK-UP TABLES

		if ( miningAttrs == null || miningAttrs.length == 0 ) {
			// Same rule as in pivot: no mining attributes means no source-attribute table, so its
			// name and PPSchema go to the procedure as null.
			sourceAttrTable = null;
			PPSchema = null;
		}

		if ( null == viewTable ) {
			// With no view table, the method ends after creating the lookup tables, and those
			// tables are still left for the caller.
			return;
		}

try {
		callableStmt = (OracleCallableStatement)conn.prepareCall(ODM_MINING_TRANSFORMATION.PREPARE_2D);

		//Position counter
		int i = 1;
		
		// Thirteen positional binds matching PREPARE_2D's placeholders: eleven strings, then the
		// outlier flag and the algorithm code as integers.
		setStringValue ( callableStmt, i++, dataSchema );
		setStringValue ( callableStmt, i++, dataTable );
		setStringValue ( callableStmt, i++, attrTable );
		setStringValue ( callableStmt, i++, sourceAttrTable );
		setStringValue ( callableStmt, i++, viewSchema );
		setStringValue ( callableStmt, i++, viewName );
		setStringValue ( callableStmt, i++, viewTable );
		setStringValue ( callableStmt, i++, PPSchema );
		setStringValue ( callableStmt, i++, sequenceName );
		setStringValue ( callableStmt, i++, attributeName );
		setStringValue ( callableStmt, i++, attributeValue );
		setIntValue ( callableStmt, i++, discardHorizontalOutliers );
		setIntValue ( callableStmt, i++, new Integer(algorithm) );

		callableStmt.execute();

} catch ( SQLException ex ) {
	Trace(conn, "Exception in EISUtil.reversePivot():" + ex.getMessage() );
	throw ex;
} catch (Exception ex ) {
	Trace(conn, "Exception in EISUtil.reversePivot():" + ex.getMessage() );
	throw new SQLException ( ex.getLocalizedMessage() );
} finally {
	if ( callableStmt != null ) {
		callableStmt.close();
	}
}
	}
	
	/**
	 * Apply-time entry. ignoreBinTables true makes the attribute lookup table list the model
	 * signature's attributes; with no signature, it lists the settings' active attributes without
	 * targets.
	 */
	public static void prepare_tx_apply	( Connection conn,
			String dataSchema,
			String dataTable,
            MiningFunctionSettings mfsObj, 
            ModelSignature modelSignature,
            MiningAttribute[] miningAttrs,
            Attribute[] logicalAttrs,
            Category[] categories,
            String categoryTable,
            String attrTable,
            String sourceAttrTable,
			String sequenceTable,
            String viewTable,
            String mapTable,
            String PPSchema,
			String sequenceName,
			String attributeName,
			String attributeValue,
			String postprocDataSchemaName,
			String postprocDataViewName,
			String txDataName,
			Integer discardHorizontalOutliers,
			int algorithm
    )	throws InvalidArgumentException, SQLException {
    	
    	prepare_tx_internal(
    			conn, dataSchema, dataTable, mfsObj, modelSignature,
                miningAttrs, logicalAttrs, categories,
    			categoryTable,attrTable,sourceAttrTable,sequenceTable,viewTable,mapTable,PPSchema,
    			sequenceName,attributeName,attributeValue,
    			postprocDataSchemaName,postprocDataViewName,
    			txDataName,discardHorizontalOutliers,algorithm,
    			// call from pepare_tx_apply:
    			true,
    			// call from prepare_tx_build:
    			false 
    	);
    }
	
	
	/**
	 * Build-time entry; the flags mean the same as in prepare_2d.
	 */
	public static void prepare_tx	( Connection conn,
			String dataSchema,
			String dataTable,
            MiningFunctionSettings mfsObj, 
            ModelSignature modelSignature,
            MiningAttribute[] miningAttrs,
            Attribute[] logicalAttrs,
            Category[] categories,
            String categoryTable,
            String attrTable,
            String sourceAttrTable,
			String sequenceTable,
            String viewTable,
            String mapTable,
            String PPSchema,
			String sequenceName,
			String attributeName,
			String attributeValue,
			String postprocDataSchemaName,
			String postprocDataViewName,
			String txDataName,
			Integer discardHorizontalOutliers,
			int algorithm,
			boolean withOutTarget
	) throws InvalidArgumentException, SQLException {


				prepare_tx_internal(
    			conn, dataSchema, dataTable, mfsObj, modelSignature,
                miningAttrs, logicalAttrs, categories,
    			categoryTable,attrTable,sourceAttrTable,sequenceTable,viewTable,mapTable,PPSchema,
    			sequenceName,attributeName,attributeValue,
    			postprocDataSchemaName,postprocDataViewName,
    			txDataName,discardHorizontalOutliers,algorithm, 
    			// call from pepare_tx_apply:
    			false,
    			// call from prepare_tx_build:
    			withOutTarget
    	);
	}
	
    
    /**
     * Shared body for transactional preparation. Unlike prepare_2d_internal, it runs no column
     * type check.
     */
    private static void prepare_tx_internal(
    		 Connection conn,
            String dataSchema,
            String dataTable,
            MiningFunctionSettings mfsObj, 
            ModelSignature modelSignature,
            MiningAttribute[] miningAttrs,
            Attribute[] logicalAttrs,
            Category[] categories,
            String categoryTable,
            String attrTable,
            String sourceAttrTable,
            String sequenceTable,
            String viewTable,
            String mapTable,
            String PPSchema,
            String sequenceName,
            String attributeName,
            String attributeValue,
            String postprocDataSchemaName,
            String postprocDataViewName,
            String txDataName,
            Integer discardHorizontalOutliers,
            int algorithm,
            boolean ignoreBinTables,
            boolean ignoreTargets
    ) throws InvalidArgumentException, SQLException {
        
        OracleCallableStatement callableStmt = null;
        boolean bError = false;
        String [] saParams = null;
        
        // validate input objects
        if ( null == mfsObj ) {
            bError = true;
            saParams = new String[] { "MiningFunctionSettings mfsObj" };            
            
        } else if ( null == dataTable ) {
            bError = true;
            saParams = new String[] { "String sMiningDataTableName" };
        } else if ( null == sequenceName ) {
            bError = true;
            saParams = new String[] { "String sequenceName" };
        } else if ( null == attributeName ) {
            bError = true;
            saParams = new String[] { "String attributeName" };
        } else if ( null == attributeValue ) {
            bError = true;
            saParams = new String[] { "String attributeValue" };
        }
        if ( bError ) {            
            InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("41001"),
                    saParams );
            logODMException(conn, m_moduleID, ".prepare_tx()", "41001", e, null);
            throw e;
        }
                
        //////// START CREATE ATTRIBUTE LOOK-UP TABLES BEFORE TRANSFORMATION

        createTablesBeforeTransformation(
        		conn, 
        		modelSignature, 
        		mfsObj, 
        		miningAttrs,
        		logicalAttrs,
        		categories,
        		categoryTable,
        		attrTable,
        		sourceAttrTable,
        		ignoreBinTables,
        		ignoreTargets);               
        //////// END CREATE MACRO LOOK-UP TABLES
        
        if ( miningAttrs == null || miningAttrs.length == 0 ) {
            // Without mining attributes, the source-attribute table name and PPSchema are passed
            // as null, as in the two-dimensional path.
            sourceAttrTable = null;
            PPSchema = null;
        }

            // When no map table is given, the method returns after creating the lookup tables;
            // PREPARE_TX is called only when a map table is present.
            if ( null == mapTable ) {
                return;
        }
        
        
        try {                   
            
            // Call ODM prepare API
            
            callableStmt = (OracleCallableStatement)
            conn.prepareCall(ODM_MINING_TRANSFORMATION.PREPARE_TX);
            
            //Position counter
            int i = 1;
            
            // Sixteen positional binds matching PREPARE_TX: fourteen strings, then the outlier
            // flag and the algorithm code.
            setStringValue ( callableStmt, i++, dataSchema );
            setStringValue ( callableStmt, i++, dataTable );
            setStringValue ( callableStmt, i++, attrTable );
            setStringValue ( callableStmt, i++, sourceAttrTable );            
            setStringValue ( callableStmt, i++, sequenceTable );
            setStringValue ( callableStmt, i++, viewTable );
            setStringValue ( callableStmt, i++, mapTable );
            setStringValue ( callableStmt, i++, PPSchema );
            setStringValue ( callableStmt, i++, sequenceName );
            setStringValue ( callableStmt, i++, attributeName );
            setStringValue ( callableStmt, i++, attributeValue );
            setStringValue ( callableStmt, i++, postprocDataSchemaName );
            setStringValue ( callableStmt, i++, postprocDataViewName );
            setStringValue ( callableStmt, i++, txDataName );
            setIntValue ( callableStmt, i++, discardHorizontalOutliers );
            setIntValue ( callableStmt, i++, new Integer(algorithm) );
            
            callableStmt.execute();
            
        } catch ( SQLException ex ) {
            Trace(conn, "Exception in EISUtil.pivot():" + ex.getMessage() );
            throw ex;
        } catch (Exception ex ) {
            Trace(conn, "Exception in EISUtil.pivot():" + ex.getMessage() );
            throw new SQLException ( ex.getLocalizedMessage() );
        } finally {
            if ( callableStmt != null ) {
                callableStmt.close();
            }
        }
        
    }

	/**
	 * Apply form of svm_prepare_2d. It builds the category table only when categories are given,
	 * then delegates with the arguments placed in svm_prepare_2d's order, where the normalization
	 * table name comes before the map table name.
	 */
	public static void svm_prepare_2da	( Connection conn,
		String viewSchema,
		String viewName,
        Integer sMiningFunctionSettingsId,
        Integer standardDeviation,
        String mapTableSchema,
        String mapTableName,
        String sNormalizationTableSchema,
        String sNormalizationTableName,
      	Category[] categories,
      	String categoryTable,
        String sViewTableName,
        String PPSchema,
		String sequenceName,
		Integer discardHorizontalOutliers,
		int algorithm
	) throws InvalidArgumentException, SQLException {

		if ( null != categories ) {
			createInputTables (conn, null, null, null, categories, categoryTable, null, null );
		}
		
		svm_prepare_2d( conn, viewSchema, viewName, sMiningFunctionSettingsId, 
			standardDeviation, mapTableSchema, sNormalizationTableName, mapTableName, sNormalizationTableSchema, 
			sViewTableName, PPSchema, sequenceName );
		
	}			

	/**
	 * Calls SVM_PREPARE_2D directly without creating lookup tables. The settings id, view name,
	 * normalization table and map table are required.
	 */
	public static void svm_prepare_2d	( Connection conn,
		String viewSchema,
		String viewName,
        Integer sMiningFunctionSettingsId,
        Integer standardDeviation,
        String mapTableSchema,
        String sNormalizationTableName,
        String mapTableName,
        String sNormalizationTableSchema,
        String sViewTableName,
        String PPSchema,
		String sequenceName
	) throws InvalidArgumentException, SQLException {

		OracleCallableStatement callableStmt = null;
		boolean bError = false;
		String [] saParams = null;
		
		// validate input objects
		if ( null == sMiningFunctionSettingsId ) {
			bError = true;
			saParams = new String[] { "MiningFunctionSettingsId sMiningFunctionSettingsId" };			
		} else if ( null == viewName ) {
			bError = true;
			saParams = new String[] { "String sMiningDataTableName" };
		} else if ( null == sNormalizationTableName ) {
			bError = true;
			saParams = new String[] { "String sNormalizationTableName" };
		} else if ( null == mapTableName ) {
			bError = true;
			saParams = new String[] { "String sTransformatedMapTableName" };
		} 

		
		if ( bError ) {			
			InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("41001"),
                                                                      saParams );
			logODMException(conn, m_moduleID, ".svm_prepare_2d()", "41001", e, null);
			throw e;
		}
	
		try {
			// Call ODM prepare API
			callableStmt = (OracleCallableStatement)conn.prepareCall(ODM_MINING_TRANSFORMATION.SVM_PREPARE_2D);

			//Position counter
			int i = 1;
			
			// Eleven positional binds, with the settings id and the standard deviation bound as
			// integers in positions 3 and 4.
			setStringValue ( callableStmt, i++, viewSchema );
			setStringValue ( callableStmt, i++, viewName );
			setIntValue ( callableStmt, i++, sMiningFunctionSettingsId );
			setIntValue ( callableStmt, i++, standardDeviation );
			setStringValue ( callableStmt, i++, mapTableSchema );
			setStringValue ( callableStmt, i++, sNormalizationTableName );
			setStringValue ( callableStmt, i++, mapTableName );
			setStringValue ( callableStmt, i++, sNormalizationTableSchema );
			setStringValue ( callableStmt, i++, sViewTableName );
			setStringValue ( callableStmt, i++, PPSchema );
			setStringValue ( callableStmt, i++, sequenceName );
			
			callableStmt.execute();
		} catch ( SQLException ex ) {
			Trace(conn, "Exception in EISUtil.svm_prepare_2d():" + ex.getMessage() );
			throw ex;
		} catch (Exception ex ) {
			Trace(conn, "Exception in EISUtil.svm_prepare_2d():" + ex.getMessage() );
			throw new SQLException ( ex.getLocalizedMessage() );
		} finally {
			if ( callableStmt != null ) {
				callableStmt.close();	
			}
		}

	}

	/**
	 * Apply form of svm_prepare_tx. It creates the category table when categories are given, then
	 * delegates with the arguments reordered to svm_prepare_tx's signature.
	 */
	public static void svm_prepare_txa (
		Connection conn,
			String viewSchema,
			String viewName,
	        String sequenceName,
	        String attributeNameTbl,
	        String attributeValueTbl,
	        Integer sMiningFunctionSettingsId,
	        Integer standardDeviation,
	        String mapTableName,
	        String sViewTableName,
	        String sNormalizationTableName,
	        Category[] categories,
            String categoryTable, 
	        String PPSchema,
	        Integer discardHorizontalOutliers,
	        int algorithm
	) throws InvalidArgumentException, SQLException {

		if ( null != categories ) {
			createInputTables (conn, null, null, null, categories, categoryTable, null, null );
		}
		
		svm_prepare_tx (
			conn, viewSchema, viewName, sequenceName, attributeNameTbl, attributeValueTbl,
			sMiningFunctionSettingsId, sNormalizationTableName, mapTableName, sViewTableName,
			standardDeviation, PPSchema );
	}

	
	
	/**
	 * Requires the settings id, view name, normalization and map tables, sequence name and both
	 * attribute column names before calling SVM_PREPARE_TX.
	 */
	public static void svm_prepare_tx	( Connection conn,
			String viewSchema,
			String viewName,
	        String sequenceName,
	        String attributeNameTbl,
	        String attributeValueTbl,
	        Integer sMiningFunctionSettingsId,
	        String sNormalizationTableName,
	        String mapTableName,
	        String sViewTableName,
	        Integer standardDeviation,
	        String PPSchema
	) throws InvalidArgumentException, SQLException {

		OracleCallableStatement callableStmt = null;
		boolean bError = false;
		String [] saParams = null;
		
		// validate input objects
		if ( null == sMiningFunctionSettingsId ) {
			bError = true;
			saParams = new String[] { "MiningFunctionSettingsId sMiningFunctionSettingsId" };			
		} else if ( null == viewName ) {
			bError = true;
			saParams = new String[] { "String sMiningDataTableName" };
		} else if ( null == sNormalizationTableName ) {
			bError = true;
			saParams = new String[] { "String sNormalizationTableName" };
		} else if ( null == mapTableName ) {
			bError = true;
			saParams = new String[] { "String sTransformatedMapTableName" };
		} else if ( null == sequenceName ) {
			bError = true;
			saParams = new String[] { "String sequenceName" };
		} else if ( null == attributeNameTbl ) {
			bError = true;
			saParams = new String[] { "String attributeName" };
		} else if ( null == attributeValueTbl ) {
			bError = true;
			saParams = new String[] { "String attributeValue" };
		}
		
		if ( bError ) {			
			InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("41001"),
                                                                      saParams );
			logODMException(conn, m_moduleID, ".svm_prepare_tx()", "41001", e, null);
			throw e;
		}
	
		try {
			// Call ODM prepare API
			callableStmt = (OracleCallableStatement)conn.prepareCall(ODM_MINING_TRANSFORMATION.SVM_PREPARE_TX);

			//Position counter
			int i = 1;
			
			// Eleven binds. The settings id is position 6 and the standard deviation position 10,
			// so here the integer binds are not grouped at the end.
			setStringValue ( callableStmt, i++, viewSchema );
			setStringValue ( callableStmt, i++, viewName );
			setStringValue ( callableStmt, i++, sequenceName );
			setStringValue ( callableStmt, i++, attributeNameTbl );
			setStringValue ( callableStmt, i++, attributeValueTbl );
			setIntValue ( callableStmt, i++, sMiningFunctionSettingsId );
			setStringValue ( callableStmt, i++, sNormalizationTableName );
			setStringValue ( callableStmt, i++, mapTableName );
			setStringValue ( callableStmt, i++, sViewTableName );
			setIntValue ( callableStmt, i++, standardDeviation );
			setStringValue ( callableStmt, i++, PPSchema );
			
			callableStmt.execute();
		} catch ( SQLException ex ) {
			Trace(conn, "Exception in EISUtil.svm_prepare_tx():" + ex.getMessage() );
			throw ex;
		} catch (Exception ex ) {
			Trace(conn, "Exception in EISUtil.svm_prepare_tx():" + ex.getMessage() );
			throw new SQLException ( ex.getLocalizedMessage() );
		} finally {
			if ( callableStmt != null ) {
				callableStmt.close();	
			}
		}

	}
	
	/**
	 * Writes the priors into a temporary table named after the active attribute table plus Tmp
	 * (ACT_1 uses ACT_1Tmp), then passes both tables and the target name to PREPARE_PRIORS. The
	 * temporary table is dropped on every path. On any failure the active attribute table is
	 * dropped too, so the caller cannot rely on it after an exception.
	 */
	public static void preparePrior ( Connection conn,
			 						  String sActiveAttributeTableName,
			 						  String sPPSchema, 
			 						  String sequenceName,
			 						  ClassificationFunctionSettings csfsettings ) throws SQLException {
		
		boolean haveException = false;

		String tempTblName = new StringBuffer().append(sActiveAttributeTableName).append("Tmp").toString();				
		OracleCallableStatement callableStmt = null;
		
		try {
			// create lookup table pased on model config
			createPriorProbabilitiesTable (conn, tempTblName, csfsettings.getTargetAttribute().getName(), csfsettings.getPriors() );
		
			// Call ODM prepare transformation API
			callableStmt = (OracleCallableStatement)conn.prepareCall(ODM_MINING_TRANSFORMATION.PREPARE_PRIORS);
			
			//Position counter
			int i = 1;
			
			// Five binds: priors table, PP schema, sequence name, active attribute table and
			// target name.
			setStringValue ( callableStmt, i++, tempTblName );
			setStringValue ( callableStmt, i++, sPPSchema );
			setStringValue ( callableStmt, i++, sequenceName );
			setStringValue ( callableStmt, i++, sActiveAttributeTableName );
			setStringValue ( callableStmt, i++, csfsettings.getTargetAttribute().getName() );
			
			// execute APIl
			Trace(conn, "About to execute ODM_MINING_TRANSFORMATION.PREPARE_PRIORS");
			Date d1 = clock();

			callableStmt.execute();
			Trace(conn, "Successfully excuted ODM_MINING_TRANSFORMATION.PREPARE_PRIORS " + clock(d1));
			
		} catch ( SQLException ex ) {
			// haveException tells the finally block whether to discard the active attribute table
			// as well.
			haveException = true;
			Trace(conn, "Exception in EISUtil.preparePrior():" + ex.getMessage() );	
			throw ex;
		} catch (ODMException ex ) {		
			haveException = true;
			Trace(conn, "Exception in EISUtil.preparePrior():" + ex.getMessage() );
			// An ODMException from reading the priors is rethrown as an SQLException carrying only
			// its localized message.
			throw new SQLException ( ex.getLocalizedMessage() );
		} catch (Exception ex ) {
			haveException = true;
			Trace(conn, "Exception in EISUtil.preparePrior():" + ex.getMessage() );
			throw new SQLException ( ex.getLocalizedMessage() );
		} finally {
			if ( callableStmt != null ) {
				callableStmt.close();	
			}
			
			// drop the temporary table
			dropTable(conn, tempTblName );		
			
			// drop input lookup tables if exceptions are thrown
			if ( haveException ) {
				// Because dropTable does nothing when LOG_LEVEL is 4, both tables survive a
				// failure at that level.
				dropTable(conn, sActiveAttributeTableName );
			}
		}
	}

	/**
	 * Same pattern as preparePrior, applied to the cost matrix. Each matrix cell becomes a row of
	 * the Tmp table passed to PREPARE_COST_MATRIX, and failures also drop the active attribute
	 * table.
	 */
	public static void prepareCostMatrix ( Connection conn, String sActiveAttributeTableName, String sPPSchema, String sequenceName, ClassificationFunctionSettings csfsettings ) throws SQLException {
		
		boolean haveException = false;

		String tempTblName = new StringBuffer().append(sActiveAttributeTableName).append("Tmp").toString();				
		OracleCallableStatement callableStmt = null;
		
		try {
			// create lookup table pased on model config
			createCostMatrixTable (conn, tempTblName, csfsettings.getCostMatrix() );
		
			// Call ODM prepare transformation API
			callableStmt = (OracleCallableStatement)conn.prepareCall(ODM_MINING_TRANSFORMATION.PREPARE_COST_MATRIX);
			
			//Position counter
			int i = 1;
			
			// Five binds in the same order as for the priors: temporary table, PP schema, sequence
			// name, active attribute table and target name.
			setStringValue ( callableStmt, i++, tempTblName );
			setStringValue ( callableStmt, i++, sPPSchema );
			setStringValue ( callableStmt, i++, sequenceName );
			setStringValue ( callableStmt, i++, sActiveAttributeTableName );
			setStringValue ( callableStmt, i++, csfsettings.getTargetAttribute().getName() );
			
			// execute APIl
			Trace(conn, "About to execute ODM_MINING_TRANSFORMATION.PREPARE_COST_MATRIX");
			Date d1 = clock();

			callableStmt.execute();
			Trace(conn, "Successfully excuted ODM_MINING_TRANSFORMATION.PREPARE_COST_MATRIX " + clock(d1));
			
		} catch ( SQLException ex ) {
			haveException = true;
			Trace(conn, "Exception in EISUtil.prepareCostMatrix():" + ex.getMessage() );
			throw ex;
		} catch (ODMException ex ) {
			haveException = true;
			Trace(conn, "Exception in EISUtil.prepareCostMatrix():" + ex.getMessage() );
			throw new SQLException ( ex.getLocalizedMessage() );
		} catch ( Exception ex ) {
			haveException = true;
			Trace(conn, "Exception in EISUtil.prepareCostMatrix():" + ex.getMessage() );
			throw new SQLException ( ex.getLocalizedMessage() );
		} finally {
			if ( callableStmt != null ) {
				callableStmt.close();	
			}
			
			// drop the temporary table
			dropTable(conn, tempTblName );
			
			// drop input lookup tables if exception is thrown
			if ( haveException ) {
				dropTable(conn, sActiveAttributeTableName );
			}
		}
	}
	
	/**
	 * SVM form of prepareCostMatrix with three binds; no PP schema and no target name are passed.
	 */
	public static void svm_prepareCostMatrix ( Connection conn, String sActiveAttributeTableName, String sequenceName, ClassificationFunctionSettings csfsettings ) throws SQLException {
		
		boolean haveException = false;

		String tempTblName = new StringBuffer().append(sActiveAttributeTableName).append("Tmp").toString();				
		OracleCallableStatement callableStmt = null;
		
		try {
			// create lookup table pased on model config
			createCostMatrixTable (conn, tempTblName, csfsettings.getCostMatrix() );
		
			// Call ODM prepare transformation API
			callableStmt = (OracleCallableStatement)conn.prepareCall(ODM_MINING_TRANSFORMATION.SVM_PREPARE_COST_MATRIX);
			
			//Position counter
			int i = 1;
			
			setStringValue ( callableStmt, i++, tempTblName );
			setStringValue ( callableStmt, i++, sequenceName );
			setStringValue ( callableStmt, i++, sActiveAttributeTableName );
			
			// execute APIl
			Trace(conn, "About to execute ODM_MINING_TRANSFORMATION.SVM_PREPARE_COST_MATRIX");
			Date d1 = clock();

			callableStmt.execute();
			Trace(conn, "Successfully excuted ODM_MINING_TRANSFORMATION.SVM_PREPARE_COST_MATRIX " + clock(d1));
			
		} catch ( SQLException ex ) {
			haveException = true;
			Trace(conn, "Exception in EISUtil.prepareCostMatrixSVM():" + ex.getMessage() );
			throw ex;
		} catch (ODMException ex ) {
			haveException = true;
			Trace(conn, "Exception in EISUtil.prepareCostMatrixSVM():" + ex.getMessage() );
			throw new SQLException ( ex.getLocalizedMessage() );
		} catch ( Exception ex ) {
			haveException = true;
			Trace(conn, "Exception in EISUtil.prepareCostMatrixSVM():" + ex.getMessage() );
			throw new SQLException ( ex.getLocalizedMessage() );
		} finally {
			if ( callableStmt != null ) {
				callableStmt.close();	
			}
			
			// drop the temporary table
			dropTable(conn, tempTblName );
			
			// drop input lookup tables if exception is thrown
			if ( haveException ) {
				dropTable(conn, sActiveAttributeTableName );
			}
		}
	}
	
	/**
	 * SVM form of preparePrior with four binds, omitting the PP schema.
	 */
	public static void svm_preparePrior (Connection conn, String sActiveAttributeTableName, String sequenceName, ClassificationFunctionSettings csfsettings ) throws SQLException {
		
		boolean haveException = false;

		String tempTblName = new StringBuffer().append(sActiveAttributeTableName).append("Tmp").toString();				
		OracleCallableStatement callableStmt = null;
		
		try {
			// create lookup table pased on model config
			createPriorProbabilitiesTable (conn, tempTblName, csfsettings.getTargetAttribute().getName(), csfsettings.getPriors() );
		
			// Call ODM prepare transformation API
			callableStmt = (OracleCallableStatement)conn.prepareCall(ODM_MINING_TRANSFORMATION.SVM_PREPARE_PRIORS);
			
			//Position counter
			int i = 1;
			
			setStringValue ( callableStmt, i++, tempTblName );
			setStringValue ( callableStmt, i++, sequenceName );
			setStringValue ( callableStmt, i++, sActiveAttributeTableName );
			setStringValue ( callableStmt, i++, csfsettings.getTargetAttribute().getName() );
			
			// execute APIl
			Trace(conn, "About to execute ODM_MINING_TRANSFORMATION.SVM_PREPARE_PRIORS");
			Date d1 = clock();

			callableStmt.execute();
			Trace(conn, "Successfully excuted ODM_MINING_TRANSFORMATION.SVM_PREPARE_PRIORS " + clock(d1));
			
		} catch ( SQLException ex ) {
			haveException = true;
			Trace(conn, "Exception in EISUtil.preparePrior():" + ex.getMessage() );
			throw ex;
		} catch (ODMException ex ) {
			haveException = true;
			Trace(conn, "Exception in EISUtil.preparePrior():" + ex.getMessage() );
			throw new SQLException ( ex.getLocalizedMessage() );
		} catch ( Exception ex ) {
			haveException = true;
			Trace(conn, "Exception in EISUtil.preparePrior():" + ex.getMessage() );
			throw new SQLException ( ex.getLocalizedMessage() );
		} finally {
			if ( callableStmt != null ) {
				callableStmt.close();	
			}
			
			// drop the temporary table
			dropTable(conn, tempTblName );
			
			// drop input lookup tables if exception is thrown
			if ( haveException ) {
				dropTable(conn, sActiveAttributeTableName );
			}
		}
	}

	/**
	 * True when both user discretization tables are supplied, or when some active attribute still
	 * needs binning according to getUnbinnedActiveMiningAttributes. A float target makes that call
	 * throw 41905.
	 */
	public static boolean isEmbeddedBinningRequired( MiningFunctionSettings mfsObj ) throws MiningObjectException {
		
		boolean bRequired = false;
		
		// check if Discretization definitions are alredy provided in Logical Data Specification:
		// Categorical Discretization Table
		// Numerical Discretization Table
		if ( mfsObj.getLogicalDataSpecification().getCategoricalDiscretizationTable() != null &&
			 mfsObj.getLogicalDataSpecification().getNumericalDiscretizationTable() != null ) {

			bRequired = true;
			
		} else {

			MiningAttribute[] miningAttrs = getUnbinnedActiveMiningAttributes (mfsObj ); 
			
			if ( miningAttrs != null && miningAttrs.length != 0 ) {
				bRequired = true;
			}
		}
		
		return bRequired;
	}

				
	/**
	 * Clustering counterpart of createBinTables. The settings are cast to
	 * ClusteringFunctionSettings, so other settings types fail with ClassCastException. User
	 * tables are copied as in createBinTables. Otherwise numerical statistics are computed into
	 * statTableName by a stored procedure, read back, and turned into per-attribute bin counts for
	 * OClusterAlgorithmSettings or KMeansAlgorithmSettings.
	 */
	public static boolean createClusterBinTables (Connection conn,
				 									MiningFunctionSettings mfs,
				 									String sMiningDataTableSchemaName,
				 									String sMiningDataTableName,
				 									String sMiningNumericalBinTableName,
				 									String sMiningCategoricalBinTableName,
				 									String sPPSchema,
				 									String sequenceName,
				 									PhysicalDataSpecification physicalData,
				 									String statTableName,
				 									int algorithm
	) throws InvalidArgumentException, MiningObjectException, SQLException, ODMException {

		if ( null == mfs ) {
			String[] sa = new String[] {"MiningFunctionSettings mfsObj"};
			InvalidArgumentException ex = new InvalidArgumentException(Integer.parseInt("41001"), sa);
			logODMException(conn, m_moduleID, ".createClusterBinTables()", "41001", ex, null);
			throw ex;
		}
	
		boolean bTablesCreated = false;
		
		ClusteringFunctionSettings clustSettings = (ClusteringFunctionSettings) mfs;
		// check if Discretization definitions are alredy provided in Logical Data Specification:
		// Categorical Discretization Table
		// Numerical Discretization Table
		
		LocationAccessData inNumericalBB = mfs.getLogicalDataSpecification().getNumericalDiscretizationTable();
		LocationAccessData inCategoricalBB = mfs.getLogicalDataSpecification().getCategoricalDiscretizationTable();
		
		MiningAttribute[] categoricAttrs = getCategoricPrepared( mfs );
		
			// With both user tables present, no statistics are computed; the bins come from the
			// user tables plus boundaries for prepared categorical attributes.
			if ( inNumericalBB != null && inCategoricalBB != null ) {
				
			// copy bin boundary tables
			copyUserSuppliedBinBoundaryTables( conn, sMiningNumericalBinTableName, 
			sMiningCategoricalBinTableName, sPPSchema, inNumericalBB, inCategoricalBB );
			
			if ( categoricAttrs != null && 0 !=categoricAttrs.length ) {
				// Get the bin boundaries for the categoric attribs
				createAndCopyCategoricBoundaries( conn, sMiningNumericalBinTableName, sMiningCategoricalBinTableName, sPPSchema, categoricAttrs, sMiningDataTableSchemaName, sMiningDataTableName, physicalData );
			}
			bTablesCreated = true;
		} else {
			LocationAccessData sourceLocationData = new LocationAccessData( sMiningDataTableSchemaName, sMiningDataTableName );

			// lists the numerical attributes whose statistics are computed
			String attrTableName = formDBUniqueName(conn, "BCLUST_");
			
			// miningAttrs holds the unprepared active attributes followed by the prepared
			// categorical ones. 4 unprepared and 2 categorical give 6 entries, with the
			// categorical ones at indices 4 and 5. It stays null when both lists are empty.
			MiningAttribute[] miningAttrs = null;
			int numOfAllUsedAttr = 0;
			int numCategoric = 0;
			
			MiningAttribute[] contributors = clustSettings.getUnpreparedActiveAttributes();
			
			if ( contributors != null && contributors.length != 0 ) {
				numOfAllUsedAttr += contributors.length;
			}
			
			if ( categoricAttrs != null && categoricAttrs.length != 0 ) {
				numCategoric = categoricAttrs.length;
				numOfAllUsedAttr += numCategoric;
			}
				
			if ( numOfAllUsedAttr != 0  ) {
				miningAttrs = new MiningAttribute[numOfAllUsedAttr];
			}
			
			if ( ( contributors != null ) && ( contributors.length != 0) ) 	{
				System.arraycopy( contributors, 0, miningAttrs, 0, contributors.length );
			}
			
			if ( numCategoric != 0 ) {
				System.arraycopy( categoricAttrs, 0, miningAttrs, contributors != null ? contributors.length : 0, categoricAttrs.length );
			}
			
			// When some attribute needs transforming, only the numerical active attributes are
			// measured. Otherwise every active attribute is measured.
			boolean hasSomeAttributeToTransform = ( null != miningAttrs) && (miningAttrs.length != 0);
				
			MiningAttribute attrs[] = null;
			MiningAttribute activeAttrs[] = clustSettings.getActiveAttributes();

			if ( activeAttrs != null ) 
			{
				if ( hasSomeAttributeToTransform ) 
				{	
					// keep only the numerical active attributes
					Vector vNumeric = new Vector();
					for (int cl = 0; cl < activeAttrs.length; cl++ )
					{
						if ( true == activeAttrs[cl].getAttributeType().isEqual(AttributeType.numerical) ) 
						{
							vNumeric.add(activeAttrs[cl]);										
						}
					}
					
					if (! vNumeric.isEmpty() ) 
					{		
						Object[] temp = vNumeric.toArray();
						attrs = new MiningAttribute[vNumeric.size()];
						System.arraycopy ( temp, 0, attrs, 0, temp.length );
					}
				}
				else
				{
					attrs = activeAttrs;
				}
			}
				
			try 
			{
				// bb stays null and sampleSize stays 1 when no attribute is measured.
				Hashtable bb = null;
				int sampleSize = 1;
									
				// Statistics are gathered only when there is at least one attribute to measure.
				// The names go into the temporary attrTableName table, which the finally block
				// drops.
				if ( attrs != null && attrs.length != 0 ) {
					
					createTable( conn, attrTableName, attrs );
					
					String seqName = null;
					String attrName = null;
					String valueName = null;
					
					int maxSampleSize;
					// With attributes to transform, sampleSize becomes CL_ALG_SETTING_OC_BUFFER
					// and the sample cap is at least MAX_SAMPLE_SIZE. Otherwise the cap is
					// Integer.MAX_VALUE.
					if ( hasSomeAttributeToTransform ) {
						sampleSize = ShareUtils.getIntConfigParam(conn, "CL_ALG_SETTING_OC_BUFFER");
						maxSampleSize = Math.max( 2 * sampleSize, MAX_SAMPLE_SIZE );
					} else {
						maxSampleSize = Integer.MAX_VALUE;
					}
					
					// The physical specification's format decides the procedure. Transactional
					// data must be a TransactionalDataSpecification for the cast below.
					boolean isTransactional = DataFormatType.transactional.isEqual(physicalData.getFormat());
					
					// Compute per-attribute statistics into the stat table
					OracleCallableStatement callableStmt;
					// Two-dimensional data uses NUMERICAL_STAT_2D with seven binds. Transactional
					// data uses NUMERICAL_STAT_TX, which also takes the sequence, attribute and
					// value column names and the count of mining attributes, eleven binds in all.
					if ( ! isTransactional ) {
						callableStmt = (OracleCallableStatement)conn.prepareCall(ODM_MINING_TRANSFORMATION.NUMERICAL_STAT_2D);
					 } else { 
						callableStmt = (OracleCallableStatement)conn.prepareCall(ODM_MINING_TRANSFORMATION.NUMERICAL_STAT_TX);
						
						TransactionalDataSpecification txDataSpec = (TransactionalDataSpecification)physicalData;
						
						seqName = txDataSpec.getSequenceAttribute().getName();
						attrName = txDataSpec.getAttributeAttribute().getName();
						valueName = txDataSpec.getValueAttribute().getName();
					} 
					//Position counter
					int i = 1;
					
					setStringValue ( callableStmt, i++, sMiningDataTableName );
					setStringValue ( callableStmt, i++, sMiningDataTableSchemaName );
					if ( isTransactional ) {
						setStringValue ( callableStmt, i++, seqName );
						setStringValue ( callableStmt, i++, attrName );
						setStringValue ( callableStmt, i++, valueName );
					} 
					setStringValue ( callableStmt, i++, attrTableName );
					setStringValue ( callableStmt, i++, statTableName );
					if ( isTransactional ) {
						int attrCount = mfs.getLogicalDataSpecification().getMiningAttributesCount();
						setIntValue ( callableStmt, i++, new Integer(attrCount) );
					}
					setIntValue ( callableStmt, i++, new Integer(maxSampleSize) );
					setIntValue ( callableStmt, i++, new Integer(1) );
					setIntValue ( callableStmt, i++, new Integer(algorithm) );
					
					callableStmt.execute();
					
					callableStmt.close();
					
					Statement stmt = conn.createStatement();
						
					// Reads every row of the statistics table into bb, keyed by attribute_name,
					// each value an Object[] ordered by the MIN, MAX, DEV and CNT indices.
					ResultSet res = stmt.executeQuery("SELECT * FROM " + statTableName);
					bb =  new Hashtable();
					// get records
					while (res.next() == true) {				
							String attrNM = res.getString("attribute_name");
							float min = res.getFloat("min");
							float max = res.getFloat("max");
							float dev = res.getFloat("dev");
							int cnt = res.getInt("cnt");
							bb.put(attrNM,new Object[] {
									new Float(min),
									new Float(max),
									new Float(dev),
									new Integer(cnt)});
	  	 			 }

					res.close();
					stmt.close();
					
					// An empty statistics table raises 42405 and is logged before anything is
					// binned.
					if(bb.isEmpty()) {
				           InvalidArgumentException ex = new InvalidArgumentException(Integer.parseInt("42405"));
				           logException(conn, m_moduleID, "EISUtils", ex);
				           throw ex;
					}
				}
						
				if ( hasSomeAttributeToTransform ) {
					// Cluster binning caps numerical attributes at AUTO_BIN_CL_NUMERICAL_NUM.
					// Categorical attributes are capped by AUTO_BIN_CATEGORICAL_NUM only when
					// there are no prepared categorical attributes, and are uncapped otherwise.
					// The two bin factors scale the computed numerical counts for each algorithm.
					int max_binsNum = ShareUtils.getIntConfigParam(conn, "AUTO_BIN_CL_NUMERICAL_NUM");
					int max_binsCat = numCategoric == 0 ? ShareUtils.getIntConfigParam(conn, "AUTO_BIN_CATEGORICAL_NUM") : Integer.MAX_VALUE;                     
					String catBinOtherValue = EISUtils.AUTO_BIN_CATEGORICAL_OTHER;
					float numericalAdjustmentKM = ShareUtils.getFloatConfigParam(conn, "CL_ALG_SETTING_KM_BIN_FACTOR");
					float numericalAdjustmentOC = ShareUtils.getFloatConfigParam(conn, "CL_ALG_SETTING_OC_BIN_FACTOR"); 		    	
					
					DiscretizationSpecification[] adscs = null;
						
					// get Algorithm object
					MiningAlgorithmSettings malgSettings = mfs.getMiningAlgorithmSettings();
					
					if ( miningAttrs == null || miningAttrs.length == 0 ) {
						InvalidArgumentException ex = new InvalidArgumentException(Integer.parseInt("42206"),
								new String[] { mfs.getName() });
						logException(conn, m_moduleID, "EISUtils", ex);
						throw ex;
					}
	
	                // The algorithm settings pick the bin-count rule. OClusterAlgorithmSettings
	                // sizes each attribute on its own, while KMeansAlgorithmSettings gives every
	                // numerical attribute one shared count.
	                if ( malgSettings instanceof OClusterAlgorithmSettings ) {
						adscs = createDSOcluster ( miningAttrs, bb, sampleSize, max_binsNum, max_binsCat, catBinOtherValue, hasSomeAttributeToTransform, numericalAdjustmentOC );
	                } else if  ( malgSettings instanceof KMeansAlgorithmSettings ) {
						adscs = createDSKMeans ( miningAttrs, bb, sampleSize, max_binsNum, max_binsCat, catBinOtherValue, hasSomeAttributeToTransform, numericalAdjustmentKM );	           	                	
	                }
					 
	                // execute binner
					Transformation.createDiscretizationTables( new ODMConnection(conn), 
							sourceLocationData, physicalData, adscs,
							sMiningNumericalBinTableName, sMiningCategoricalBinTableName, sPPSchema );						
					
					bTablesCreated = true;
				}
			 
			} finally {
		  	    // The attribute-name table is dropped whether or not binning succeeded. The
		  	    // statistics table belongs to the caller and is left in place.
		  	    dropTable(conn, attrTableName);        			
		    }
		}
				
		return bTablesCreated;
	}
                         
	/**
	 * Builds one specification per entry of miningAttrs, in the same order, from the statistics in
	 * bb.
	 */
	protected static DiscretizationSpecification[] createDSOcluster( MiningAttribute[] miningAttrs, Hashtable bb, int sampleSize, 
		int max_binsNum, int max_binsCat, String catBinOtherValue, boolean hasAttributesToTransform, float numericalAdjustmentOC ) throws InvalidArgumentException {
		
		DiscretizationSpecification[] adscs = new DiscretizationSpecification[miningAttrs.length];
		
		for ( int i = 0; i < miningAttrs.length; i++ ) {
			MiningAttribute mAttr = miningAttrs[i];
			    
			DiscretizationSpecification pad = null;
			
			oracle.dmt.odm.Enum attrType = mAttr.getAttributeType();
			String name = mAttr.getName();
		    
		    Float min = null;
			Float max = null;
			Float dev = null;
			Integer cnt = null;
			
			if ( bb != null ) {
				Object[] val =  (Object[])bb.get(name);
				
				if ( val != null  ) { 					
				    min = (Float)(val[EISUtils.MIN]);
				    max = (Float)(val[EISUtils.MAX]);
				    dev = (Float)(val[EISUtils.DEV]); 		
				    cnt = (Integer)(val[EISUtils.CNT]);
				}
			        
			}
			 
			// intBuckets starts at sampleSize and drops to the attribute's row count when fewer
			// rows were seen.
			int intBuckets = sampleSize;
			if ( hasAttributesToTransform ) {
			        
			        if ( attrType.isEqual(AttributeType.numerical )) {
			        	
			        	// Numerical bin count, where n is intBuckets. It is 3 when the count is
			        	// not positive. Otherwise it is floor(cbrt(n) * factor * (max - min) /
			        	// (3.49 * dev)), capped at max_binsNum and then raised to at least 3, or 1
			        	// when the deviation is 0 or missing. With n = 1000, factor 1, range 100
			        	// and dev 10, this is 10 * 100 / 34.9 = 28.65, so 28 bins. Because the
			        	// raise comes after the cap, max_binsNum 2 still yields 3.
			        	int buckets = 3;
			        	if ( cnt.intValue() > 0 ) {
			        		
			        		if ( cnt.intValue() < sampleSize ) intBuckets = cnt.intValue();		        	
			        		
			        		int numb;
				        	if ( dev != null && dev.floatValue() != 0.0 ) {
		        				numb = (int) Math.min( Math.pow(intBuckets, 1./3.)*numericalAdjustmentOC*(max.floatValue() - min.floatValue())/(3.49*dev.floatValue()), max_binsNum );
		        				if ( numb < 3 ) numb = 3;
			        		} else {
			        			numb = 1;
			        		}
				        	buckets = numb;
			        	}
			        	
						// integer attributes get at most one bin per distinct value
						if ( (true == mAttr.getDataType().isEqual(DataType.intType)) ) {
							// An integer attribute spanning 0..4 gets at most 5 bins, one per
							// possible value. Missing bounds force a single bin.
							if ( max != null && min != null) {
								buckets = (int) Math.min((float)buckets, max.floatValue()-min.floatValue()+1.0);
							} else {
								buckets = 1;
							}
						}
						
				        DiscretizationSpecification numDisSpec = new DiscretizationSpecification (name, new NumericalDiscretization(buckets));
			        	pad = numDisSpec;
			        	
			        } else  {
				        // Categorical attributes being transformed are capped at max_binsCat, with
				        // AUTO_BIN_CATEGORICAL_OTHER as the catch-all name.
				        CategoricalDiscretization catDiscrSpec = new CategoricalDiscretization (max_binsCat, catBinOtherValue);
				        pad = new DiscretizationSpecification (name, catDiscrSpec);
			        }
			        
			 } else {
				    
			        // Without transformation, the stored maximum itself, truncated to int, is the
			        // bin count for numerical and categorical attributes alike: a maximum of 7.9
			        // gives 7 bins. Attributes of any other type leave a null entry.
			        int buckets = max.intValue();
			   		
			        if ( attrType.isEqual(AttributeType.numerical )) {
				        NumericalDiscretization numDisSpec = new NumericalDiscretization(buckets);
				    	pad = new DiscretizationSpecification (name, numDisSpec);
				    		
			        } else  if ( attrType.isEqual(AttributeType.categorical )) {
				        CategoricalDiscretization catDiscrSpec = new CategoricalDiscretization (buckets, catBinOtherValue);
				        pad = new DiscretizationSpecification (name, catDiscrSpec);
			        	
		        }
			    	
			}
		    adscs[i] = pad;
		    
		}
		
		return adscs;
	}
		
	/**
	 * Works in two passes. The first finds the largest numerical bin count over all attributes.
	 * The second gives that one count, capped at max_binsNum, to every numerical attribute, so all
	 * numerical attributes share the same number of bins.
	 */
	protected static DiscretizationSpecification[] createDSKMeans( MiningAttribute[] atrs, Hashtable bb, int sampleSize, int max_binsNum, 
		int max_binsCat, String catBinOtherValue, boolean hasAttributesToTransform, float numericalAdjustmentKM ) throws InvalidArgumentException {
	        
	int maxBuckets = 0;
	
	//Find maximum bucket number for KM
	for ( int i = 0; i < atrs.length; i++ ) {
	
		MiningAttribute mAttr = atrs[i];
		
		oracle.dmt.odm.Enum attrType = mAttr.getAttributeType();
		String name = mAttr.getName();
		
		if ( attrType.isEqual(AttributeType.numerical )) {
		
			Object[] val = (Object[])bb.get(name);
			Float min = null;
			Float max = null;
			Float dev = null;
			Integer cnt = null;
			
	    	if ( val != null ) {
			    min = (Float)(val[EISUtils.MIN]);
			    max = (Float)(val[EISUtils.MAX]);
			    dev = (Float)(val[EISUtils.DEV]);
	    		cnt = (Integer)(val[EISUtils.CNT]);
	    	}
		    
		    int currBuckets = 0;
		        	
		    // Here n is sampleSize itself, not limited by the row count, and there is no floor of
		    // 3. A zero count gives 0 and a zero deviation gives 1. Counts of 12 and 30 with
		    // max_binsNum 20 become 12 and 20, so every numerical attribute gets 20.
		    if ( cnt.intValue() > 0 ) {		    	   		    	
		    	if ( dev != null && dev.floatValue() != 0.0 )
		    		currBuckets = (int) Math.min( Math.pow(sampleSize, 1./3.)*numericalAdjustmentKM*(max.floatValue() - min.floatValue())/(3.49*dev.floatValue()), max_binsNum );
		    	else 
		    		currBuckets = 1;
		    }			        	
		    
		    maxBuckets = Math.max(currBuckets, maxBuckets); 
			        	
		} 
	} 
	
	int minValBuckets = Math.min(maxBuckets, max_binsNum);
	
	DiscretizationSpecification[] adscs = new DiscretizationSpecification[atrs.length];
	    
	for ( int i = 0; i < atrs.length; i++ ) {
		    
		MiningAttribute mAttr = atrs[i];
		
		DiscretizationSpecification padLimited = null;
		
		oracle.dmt.odm.Enum attrType = mAttr.getAttributeType();
		String name = mAttr.getName();
		
		int numBuckets = 0;
		int catBuckets = 0;
		
		// With transformation, numerical attributes get the shared count and categorical ones
		// max_binsCat. Without it, each uses its stored maximum truncated to int, and an attribute
		// missing from bb gets 0.
		if ( hasAttributesToTransform ) {
			numBuckets = minValBuckets;
			catBuckets = max_binsCat;
		}
		else {
			
	    	Object[] val =  (Object[])bb.get(name);
	    	
	    	if ( val != null ) {
			    Float max = (Float)(val[EISUtils.MAX]);
	
			    numBuckets = max.intValue();
			    catBuckets = max.intValue();
	    	}
		}
		
	    if (attrType.isEqual(AttributeType.numerical)) {
	    	NumericalDiscretization numDisSpec = new NumericalDiscretization (numBuckets);
	        padLimited = new DiscretizationSpecification (name,numDisSpec);    	
	    } else if (attrType.isEqual(AttributeType.categorical)) {
	        CategoricalDiscretization catDiscrSpec = new CategoricalDiscretization (catBuckets, catBinOtherValue);
	        padLimited = new DiscretizationSpecification (name, catDiscrSpec);
	    }
	
	    adscs[i] = padLimited;
		
	}
	
	return adscs;
	    	
	}				
							
							
	/**
	 * Looks up the rows-per-partition setting for a build. Classification reads its key only with
	 * NaiveBayesSettings or AdaptiveBayesNetworkSettings; attribute importance, clustering and
	 * regression read their own keys, clustering sharing CL_ALG_SETTING_OC_BUFFER with the cluster
	 * sample size. A configured -1 means no value and returns null, as do null settings, other
	 * types and any exception.
	 */
	public static Integer getSeqIdPartitionForBuild(Connection conn, MiningFunctionSettings mfs)
	{
		Integer rec = null;
		
		try
		{
			if ( mfs != null )
			{
				if ( mfs instanceof ClassificationFunctionSettings )
				{		
					MiningAlgorithmSettings malg = mfs.getMiningAlgorithmSettings();
								        
					if ( malg instanceof NaiveBayesSettings || malg instanceof AdaptiveBayesNetworkSettings )
					{	
						int recordsPerPart = ShareUtils.getIntConfigParam(conn, "CLASSIFICATION_BUILD_SEQ_PER_PARTITION");	
						if ( recordsPerPart != -1) 
							rec = new Integer(recordsPerPart);
					}
				} else
				if ( mfs instanceof AttributeImportanceFunctionSettings )
				{
					int recordsPerPart = ShareUtils.getIntConfigParam(conn, "AI_BUILD_SEQ_PER_PARTITION");	
					if ( recordsPerPart != -1) 
						rec = new Integer(recordsPerPart);
						
				} else
				if ( mfs instanceof ClusteringFunctionSettings )
				{	
					int recordsPerPart = ShareUtils.getIntConfigParam(conn, "CL_ALG_SETTING_OC_BUFFER");	
					if ( recordsPerPart != -1) 
						rec = new Integer(recordsPerPart);			
				} else
				if ( mfs instanceof RegressionFunctionSettings )
				{	
					int recordsPerPart = ShareUtils.getIntConfigParam(conn, "REGRESSION_BUILD_SEQ_PER_PARTITION");	
					if ( recordsPerPart != -1) 
						rec = new Integer(recordsPerPart);
								
				}
			}
		} catch (Exception ex)
		{
			return null;
		}
		
		return rec;
	}
	
	/**
	 * Apply-time counterpart, covering only classification with the two Bayes settings and
	 * clustering. Every other case returns null.
	 */
	public static Integer getSeqIdPartition(Connection conn, MiningFunctionSettings mfs)
	{
		Integer rec = null;
		
		try
		{
			if ( mfs != null )
			{
				if ( mfs instanceof ClassificationFunctionSettings )
				{	
					MiningAlgorithmSettings malg = mfs.getMiningAlgorithmSettings();
								        
					if ( malg instanceof NaiveBayesSettings || malg instanceof AdaptiveBayesNetworkSettings )
					{	
						int recordsPerPart = ShareUtils.getIntConfigParam(conn, "CLASSIFICATION_APPLY_SEQ_PER_PARTITION");	
						if ( recordsPerPart != -1) 
							rec = new Integer(recordsPerPart);
					}
				} else 
					if ( mfs instanceof ClusteringFunctionSettings ) {	
						int recordsPerPart = ShareUtils.getIntConfigParam(conn, "CLUSTERING_APPLY_SEQ_PER_PARTITION");	
						if ( recordsPerPart != -1) 
							rec = new Integer(recordsPerPart);
					}
			}
		} catch (Exception ex)
		{
			return null;
		}
		
		return rec;
	}
	
	/**
	 * Checks the settings, view name and view table, then looks up the stored settings id by the
	 * settings' name. It calls the nmf_prepare_2d procedure through execFunction with ten
	 * positional arguments, whose SQL types come from the inner description class.
	 */
	public static void nmf_prepare_2d	( 
			Connection conn,
			String viewSchema,
	        String viewName,
	        MiningFunctionSettings mfsObj, 
	        String sMiningDataTableSchemaName,
	        String viewTable,
            String sNMFTableName,
	        String PPSchema,
			String sequenceName
	) throws InvalidArgumentException, SQLException {
	
		boolean bError = false;
		String [] saParams = null;
		
		// validate input objects
		if ( null == mfsObj ) {
			bError = true;
			saParams = new String[] { "MiningFunctionSettings mfsObj" };			
		} else if ( null == viewName ) {
			bError = true;
			saParams = new String[] { "String sMiningDataTableName" };
		} else if ( null == viewTable ) {
			bError = true;
			saParams = new String[] { "String sTransformedMapTableName" };
		}

		if ( bError ) {			
			InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("41001"),
			                                                          saParams );
			logODMException(conn, m_moduleID, ".nmf_prepare_2d()", "41001", e, null);
			throw e;
		}
	
		Integer sFSettingsId = mfsObj.getSettingsID( conn, mfsObj.getName() ); 
		
		// Positions 4 and 8 are null: this build call passes no source attribute id and no
		// source-attribute table, which nmf_prepare_2da supplies.
		Object[] args = new Object[]{viewSchema,viewName,sFSettingsId,null,sMiningDataTableSchemaName,viewTable,sNMFTableName, null,PPSchema, sequenceName};
		// An EISUtils instance is created only because the description class is a non-static inner
		// class.
		PlsqlFunctionDescription desc = new EISUtils().get_nmf_prepare_2d();
		execFunction( conn, desc, args );
	}
	
	/**
	 * Description of the ODM_MINING_TRANSFORMATION.nmf_prepare_2d procedure call.
	 */
	 class nmf_prepare_2d implements PlsqlFunctionDescription
	 {
		 /**
		  * Ten placeholders. getArgs lists the SQL type of each position, in the same order as the
		  * caller's argument array.
		  */
		 public String  getName() {return "{ call ODM_MINING_TRANSFORMATION.nmf_prepare_2d (?,?,?,?,?,?,?,?,?,?) }";}
		 public String[] getArgs() {return new String[]{"VARCHAR2","VARCHAR2","NUMBER","NUMBER","VARCHAR2","VARCHAR2","VARCHAR2","VARCHAR2","VARCHAR2","VARCHAR2"};}
		 public int getReturnType() {return 0;}
	 }

	 private nmf_prepare_2d get_nmf_prepare_2d() {return new nmf_prepare_2d();}

	/**
	 * Apply form: takes the settings id directly, builds the category table when categories and a
	 * table name are given, and calls the same nmf_prepare_2d procedure with the source attribute
	 * id and table.
	 */
	public static void nmf_prepare_2da(	Connection conn,
		String viewSchema,
		String viewName,
        Integer sMiningFunctionSettingsId,
        Integer sourceAttrId,
        String sMiningDataTableSchemaName,
        String viewTable,
        String sNMFTableName,
      	Category[] categories,
      	String categoryTable,
      	MiningAttribute[] miningAttrs,
        String sourceAttrTable,
        String PPSchema,
		String sequenceName,
		Integer discardHorizontalOutliers,
		int algorithm ) throws InvalidArgumentException, SQLException {
	
		boolean bError = false;
		String [] saParams = null;
		
		// validate input objects
		if ( null == sMiningFunctionSettingsId ) {
			bError = true;
			saParams = new String[] { "Integer sMiningFunctionSettingsId" };			
		} else if ( null == viewName ) {
			bError = true;
			saParams = new String[] { "String sMiningDataTableName" };
		} else if ( null == viewTable ) {
			bError = true;
			saParams = new String[] { "String sTransformedMapTableName" };
		} 

		
		if ( bError ) {			
			InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("41001"),
			                                                          saParams );
			logODMException(conn, m_moduleID, ".nmf_prepare_2da()", "41001", e, null);
			throw e;
		}
	
		createInputTables(conn, null, null, null, categories, categoryTable, null, null );

		// Without mining attributes, both source-attribute arguments are cleared, as in pivot and
		// the prepare methods.
		if ( miningAttrs == null || miningAttrs.length == 0 ) {
			sourceAttrId = null;
			sourceAttrTable = null;
		}

		Object[] args = new Object[]{viewSchema ,viewName ,sMiningFunctionSettingsId ,sourceAttrId ,sMiningDataTableSchemaName ,viewTable ,sNMFTableName ,sourceAttrTable ,PPSchema ,sequenceName};
		PlsqlFunctionDescription desc = new EISUtils().get_nmf_prepare_2da();
		execFunction( conn, desc, args );
	}
	
	/**
	 * Description of the ODM_MINING_TRANSFORMATION.nmf_prepare_2d procedure call for apply.
	 */
	 class nmf_prepare_2da implements PlsqlFunctionDescription
	 {
		 /**
		  * Same procedure and type list as the build description; only the values supplied by the
		  * caller differ.
		  */
		 public String  getName() {return "{ call ODM_MINING_TRANSFORMATION.nmf_prepare_2d (?,?,?,?,?,?,?,?,?,?) }";}
		 public String[] getArgs() {return new String[]{"VARCHAR2","VARCHAR2","NUMBER","NUMBER","VARCHAR2","VARCHAR2","VARCHAR2","VARCHAR2","VARCHAR2","VARCHAR2"};}
		 public int getReturnType() {return 0;}
	 }

	 private nmf_prepare_2da get_nmf_prepare_2da() {return new nmf_prepare_2da();}
	
	/**
	 * Transactional build form. It requires the settings name, view name, NMF schema, and the
	 * sequence, attribute and value column names, then resolves the settings id from mfsObj's name
	 * and calls nmf_prepare_tx.
	 */
	public static void nmf_prepare_tx	( 
			Connection conn,
			String viewSchema,
	        String viewName,
	        MiningFunctionSettings mfsObj, 
			String sequenceName,
			String attributeName,
			String attributeValue,
	        String sMiningFunctionSettingsName,
	        String sNMFSchema,
	        String sNMFName
	) throws InvalidArgumentException, SQLException {
		
		boolean bError = false;
		String [] saParams = null;
		
		// validate input objects
		if ( null == sMiningFunctionSettingsName ) {
			bError = true;
			saParams = new String[] { "MiningFunctionSettingsName sMiningFunctionSettingsName" };			
		} else if ( null == viewName ) {
			bError = true;
			saParams = new String[] { "String sMiningDataTableName" };
		} else if ( null == sNMFSchema ) {
			bError = true;
			saParams = new String[] { "String sTransformedMapTableName" };
		} else if ( null == sequenceName ) {
			bError = true;
			saParams = new String[] { "String sequenceName" };
		} else if ( null == attributeName ) {
			bError = true;
			saParams = new String[] { "String attributeName" };
		} else if ( null == attributeValue ) {
			bError = true;
			saParams = new String[] { "String attributeValue" };
		}
		
		if ( bError ) {			
			InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("41001"),
			                                                          saParams );
			logODMException(conn, m_moduleID, ".nmf_prepare_tx()", "41001", e, null);
			throw e;
		}
		
		Integer sFSettingsId = mfsObj.getSettingsID( conn, mfsObj.getName() ); 
		
		// The settings id is position 6. Positions 7 and 10, the source attribute id and the
		// source-attribute table, are null for a build.
		Object[] args = new Object[]{viewSchema,viewName,sequenceName,attributeName,attributeValue,sFSettingsId,null,sNMFSchema,sNMFName,null};
		PlsqlFunctionDescription desc = new EISUtils().get_nmf_prepare_tx();
		execFunction( conn, desc, args );
		
	}
	
	/**
	 * Description of the ODM_MINING_TRANSFORMATION.nmf_prepare_tx procedure call.
	 */
	 class nmf_prepare_tx implements PlsqlFunctionDescription
	 {
		 /**
		  * Ten placeholders, with NUMBER at positions 6 and 7 and VARCHAR2 everywhere else.
		  */
		 public String  getName() {return "{ call ODM_MINING_TRANSFORMATION.nmf_prepare_tx (?,?,?,?,?,?,?,?,?,?) }";}
		 public String[] getArgs() {return new String[]{"VARCHAR2","VARCHAR2","VARCHAR2","VARCHAR2","VARCHAR2","NUMBER","NUMBER","VARCHAR2","VARCHAR2","VARCHAR2"};}
		 public int getReturnType() {return 0;}
	 }

	 private nmf_prepare_tx get_nmf_prepare_tx() {return new nmf_prepare_tx();}

	/**
	 * Transactional apply form. It checks its arguments and builds the category table, then passes
	 * the source attribute id and table unless there are no mining attributes.
	 */
	public static void nmf_prepare_txa	( 
			Connection conn,
			String viewSchema,
			String viewName,
	        String sequenceName,
            String attributeNameTbl,
	        String attributeValueTbl,
	        Integer sMiningFunctionSettingsId, 
	        Integer sourceAttrId,
	        String sNMFSchema,
	        String sNMFName,
			Category[] categories,
            String categoryTable,
            MiningAttribute[] miningAttrs,
            String sourceAttrTable,
	        Integer discardHorizontalOutliers,
	        int algorithm
	) throws InvalidArgumentException, SQLException {
		
		boolean bError = false;
		String [] saParams = null;
		
		// validate input objects
		if ( null == sMiningFunctionSettingsId ) {
			bError = true;
			saParams = new String[] { "Integer sMiningFunctionSettingsId" };			
		} else if ( null == viewName ) {
			bError = true;
			saParams = new String[] { "String sMiningDataTableName" };
		} else if ( null == sNMFSchema ) {
			bError = true;
			saParams = new String[] { "String sTransformedMapTableName" };
		} else if ( null == sequenceName ) {
			bError = true;
			saParams = new String[] { "String sequenceName" };
		} else if ( null == attributeNameTbl ) {
			bError = true;
			saParams = new String[] { "String attributeName" };
		} else if ( null == attributeValueTbl ) {
			bError = true;
			saParams = new String[] { "String attributeValue" };
		}
		
		if ( bError ) {			
			InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("41001"),
			                                                          saParams );
			logODMException(conn, m_moduleID, ".nmf_prepare_txa()", "41001", e, null);
			throw e;
		}
	
		createInputTables (conn, null, null, null, categories, categoryTable, null, null );

		if ( miningAttrs == null || miningAttrs.length == 0 ) {
			sourceAttrId = null;
			sourceAttrTable = null;
		}
		
		Object[] args = new Object[]{viewSchema,viewName,sequenceName,attributeNameTbl,attributeValueTbl,sMiningFunctionSettingsId,sourceAttrId,sNMFSchema,sNMFName,sourceAttrTable};
		PlsqlFunctionDescription desc = new EISUtils().get_nmf_prepare_txa();
		execFunction( conn, desc, args );
		
	}
	
	/**
	 * Description of the ODM_MINING_TRANSFORMATION.nmf_prepare_tx procedure call for apply.
	 */
	 class nmf_prepare_txa implements PlsqlFunctionDescription
	 {
		 /**
		  * Calls the same nmf_prepare_tx procedure as the build description, with identical types.
		  */
		 public String  getName() {return "{ call ODM_MINING_TRANSFORMATION.nmf_prepare_tx (?,?,?,?,?,?,?,?,?,?) }";}
		 public String[] getArgs() {return new String[]{"VARCHAR2","VARCHAR2","VARCHAR2","VARCHAR2","VARCHAR2","NUMBER","NUMBER","VARCHAR2","VARCHAR2","VARCHAR2"};}
		 public int getReturnType() {return 0;}
	 }

	 private nmf_prepare_txa get_nmf_prepare_txa() {return new nmf_prepare_txa();}

	/**
	 * Creates the attribute, category and source attribute lookup tables before transformation.
	 */
	private static void createTablesBeforeTransformation(
		Connection conn,
		ModelSignature mSignature,
		MiningFunctionSettings mfs,
        MiningAttribute miningAttrs[],
        Attribute[] logicalAttrs,
        Category[] categories,
        String categoryTable,
        String attrTable,
        String sourceAttrTable,
        boolean ignoreBinTables,
        boolean ignoreTargets ) throws InvalidArgumentException, SQLException {
						
		// The attribute lookup table lists what getActiveAttributes chooses for these flags. The
		// source-attribute table comes from the caller's miningAttrs and logicalAttrs.
		Attribute[] attrs = getActiveAttributes( conn, mSignature, mfs, ignoreBinTables, ignoreTargets );
		
		createInputTables ( conn, attrs, miningAttrs, logicalAttrs, categories, 
				categoryTable, attrTable, sourceAttrTable );
	}

	/**
	 * Returns the attributes for the attribute lookup table. With a model signature,
	 * apply uses the signature's attributes, and ignoring targets uses the signature's
	 * attributes plus the targets. Otherwise the active attributes of the settings are used.
	 */
	private static Attribute[] getActiveAttributes(
		Connection conn,
		ModelSignature modelSignature, 
		MiningFunctionSettings mfs,
		boolean ignoreBinTables,
		boolean ignoreTargets
		) throws InvalidArgumentException {
		
		Attribute[] activeAttrs = null;
		
		// The settings decide the list when there is no signature or when neither flag is set. In
		// that case ignoreBinTables doubles as isDataSource, so with no signature an apply call
		// lists only predictors while a build includes targets. An empty result raises 42206.
		if ( modelSignature == null || 
				   (
				   		ignoreBinTables == false && ignoreTargets == false 
				   ) 
			 ) {
			activeAttrs = getActiveMiningAttributes(mfs, ignoreBinTables);
		
			if ( activeAttrs == null || activeAttrs.length == 0 ) {
			
				InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("42206"));
				logODMException(conn, m_moduleID, ".prepare_tx()", "42206", e, null);
				throw e;
			}
		} else {
			// With a signature, apply uses exactly the signature's attributes, while a build
			// without targets uses the signature followed by the targets.
			if ( ignoreBinTables ) {
				// If apply is called
				activeAttrs = modelSignature.getAttributes();
			} else
			if ( ignoreTargets ) {

				// Get signature attributes and targets
				MiningAttribute[] targets = null;
				SignatureAttribute[] saAttrs = modelSignature.getAttributes();

		        if (mfs instanceof ClassificationFunctionSettings) {
		            targets = ((ClassificationFunctionSettings) mfs).getTargetAttributes();
		        } else if (mfs instanceof AttributeImportanceFunctionSettings ) {
		            targets = ((AttributeImportanceFunctionSettings) mfs).getTargetAttributes();
		        }
		        // Settings other than classification or attribute importance contribute an empty
		        // target array. 4 signature attributes then give a list of 4; with one target the
		        // list has 5 entries, the target last.
		        if ( targets == null && saAttrs != null ) {
		            targets = new MiningAttribute[0];
		        }
		        
				if ( targets == null && saAttrs == null ) {
					activeAttrs = null;
				} else if ( targets.length == 0 && saAttrs.length == 0 ) {
					activeAttrs = null;
				} else {
					activeAttrs = new Attribute[targets.length + saAttrs.length];
					System.arraycopy(saAttrs, 0, activeAttrs, 0, saAttrs.length );
					System.arraycopy(targets, 0, activeAttrs, saAttrs.length, targets.length );
				}
			}
			
			// An empty list in the signature path raises 41116, a different code from the 42206
			// used when the settings supply nothing.
			if ( activeAttrs == null || activeAttrs.length == 0 ) {
			
				InvalidArgumentException e = new InvalidArgumentException(Integer.parseInt("41116"));
				logODMException(conn, m_moduleID, ".prepare_tx()", "41116", e, null);
				throw e;
			}
		}
		
		return activeAttrs;
		
	}

	/**
	 * Validate required input data columns. Returns false if any of them has an unsupported data type.
	 */
	public static boolean validateDataTypes( Connection conn, String sMiningDataTableName, ModelSignature modelSignature,
		MiningFunctionSettings mfs, boolean ignoreBinTables, boolean ignoreTargets, String postprocDataView, String owner )
		throws SQLException, InvalidArgumentException {
		
		/*------------------------------------------------------------------------------------------------* 
		 | Validate input table structure. Required columns must have appropriate data types.             |
		 | Columns of no interest are ignored.                                                            |
		 *------------------------------------------------------------------------------------------------*/

		// all attributes to be checked:
		Attribute[] attrs = getActiveAttributes ( conn, modelSignature, mfs, ignoreBinTables, ignoreTargets );
		
		// list valid data types:
		String validDataTypes = "( 'VARCHAR2', 'CHAR', 'NUMBER', 'FLOAT' ) ";

		// Column names are upper-cased to match the data dictionary, which stores unquoted
		// identifiers in upper case.
		Vector columnNames = new Vector();
		for ( int i = 0; i < attrs.length; i++ ) {
			columnNames.addElement( attrs[i].getName().toUpperCase() );
		}

		if ( postprocDataView != null )
		{
			// When postprocDataView is set, that value is checked as one more column name, and
			// large-object and XML types become valid as well.
			columnNames.addElement( postprocDataView.toUpperCase() );

			validDataTypes = "( 'VARCHAR2', 'CHAR', 'NUMBER', 'FLOAT', 'BLOB', 'CLOB', 'BFILE', 'XMLTYPE', 'URITYPE' )";
		}

		// one bind placeholder per column name
		StringBuffer listAllColumns = new StringBuffer("( ");
		// Adds one bind marker per column, so two columns give ( ?,? ). The values are bound in
		// the same order below.
		for ( int i = 0; i < columnNames.size(); i++ ) {
			if ( i > 0 ) {
				listAllColumns.append(",");
			}
			listAllColumns.append("?");
		}
		listAllColumns.append(" ) ");

		// Construct sql statement.
		StringBuffer sbSQL = new StringBuffer();
		
		sbSQL.append("SELECT count(*) FROM ");

		// Without an owner, the current user's tables are searched through user_tab_columns. With
		// an owner, all_tab_columns is restricted to that owner, whose bind comes first.
		if ( owner == null ) {
			sbSQL.append("user_tab_columns WHERE ");
		} else {
			sbSQL.append("all_tab_columns WHERE owner = ? AND ");	
		}
		
		sbSQL.append("table_name = ? ")	
			.append("AND column_name IN " + listAllColumns )
			.append("AND data_type NOT IN " + validDataTypes );
		
		// result set and statement
		PreparedStatement stm = null;
		ResultSet res = null;
		int errorCnt = 0;
		
		try {
		
			// start validation	
			stm = conn.prepareStatement(sbSQL.toString());

			int p = 1;
			if ( owner != null ) {
				stm.setString(p++, owner.toUpperCase());
			}
			stm.setString(p++, sMiningDataTableName.toUpperCase());
			for ( int i = 0; i < columnNames.size(); i++ ) {
				stm.setString(p++, (String)columnNames.elementAt(i));
			}

			// The count covers only listed columns whose type falls outside the allowed set. A
			// DATE-typed attribute column gives 1 and the method returns false. Listed columns
			// that do not exist in the table are not counted at all.
			res = stm.executeQuery();

			if ( res.next()  ) {
				errorCnt = res.getInt(1);
			}
			
		} finally {
			
			// release result set and statement
			if ( res != null ) {
				res.close();
			}
			if ( stm != null ) {
				stm.close();
			}
		}
		
		// invalid column types found
		if ( errorCnt > 0 ) {
			return false;
		}
		
		// otherwise return valid
		return true;								
	}
	
	/**
	 * Creates bin boundaries for the given categorical attributes and copies them into the categorical bin table.
	 */
	private static void createAndCopyCategoricBoundaries(Connection conn,
		String binSchemaTable,
		String categoricalBinTable,
		String schema,
		MiningAttribute[] categoricalAttrs,
		String viewSchema,
		String viewName, 
		PhysicalDataSpecification physicalData
	) throws SQLException, InvalidArgumentException, ODMException {
	
		// Same steps as createAndCopyTargetBoundaries, for several attributes at once. Each
		// attribute gets an uncapped categorical discretization computed from the view, and the
		// categorical result is appended to categoricalBinTable through a temporary table that is
		// dropped afterwards.
		DiscretizationSpecification[] adscCategoricTrg = new DiscretizationSpecification[categoricalAttrs.length];
		
		for ( int i = 0; i < categoricalAttrs.length; i++ ) {

			adscCategoricTrg[i] = new DiscretizationSpecification(   
				   	categoricalAttrs[i].getName(),
				   	new CategoricalDiscretization(Integer.MAX_VALUE,
					EISUtils.AUTO_BIN_CATEGORICAL_OTHER ));
		}
		
		LocationAccessData locationData = new LocationAccessData(viewSchema, viewName);
			
	    // Create temporary tables
	    String tmpNambleName = formUniqueName("DS_NM_AA");
	    String tmpCategName = formUniqueName("DS_CT_AA");
	    
		Transformation.createDiscretizationTables( new ODMConnection(conn),
			locationData, physicalData, adscCategoricTrg,
			tmpNambleName,
			tmpCategName, schema );
		
		Trace(conn, "Found bin boundaries.");

		CallableStatement stmt_15 = null;
		
		try {
			stmt_15 = conn.prepareCall(
				MessageFormat.format(
					SQL_STATEMENTS.COPY_CATEGORICAL_BIN_TABLE,
					new String[] {
						schema, categoricalBinTable, schema, tmpCategName
					} 
				) 
			);
			stmt_15.execute();
			Trace(conn, "Copied target bin boundaries in categorical table.");
		} catch ( SQLException ex ) {
			throw ex;
		} finally {
			try { stmt_15.close(); } catch ( Exception e ){}
			Trace(conn, "Dropping target bin boundary tables.");
			// Drop temporary tables
			dropTable(conn, tmpNambleName);
			dropTable(conn, tmpCategName);
		}
	}

		/**
		 * Get the list of active categorical string Attributes that are already prepared.
		 */
		public static MiningAttribute[] getCategoricPrepared(MiningFunctionSettings mfs ) {
			// Keeps active categorical attributes whose data type is string and whose data-usage
			// entry is marked prepared; char-typed attributes are not kept. Active categorical
			// REGION (string, prepared) and CODE (string, unprepared) give [REGION]. No match
			// returns null rather than an empty array.
			MiningAttribute[] miningAttrArr;
			DataUsageSpecification ds = mfs.getDataUsageSpecification();
				
			miningAttrArr = mfs.getMiningAttributes(AttributeUsage.active, AttributeType.categorical);
					
			if ( miningAttrArr == null ) {
				return null;
			}
					
			Vector vTrgt = new Vector();
					
			for ( int i = 0; i < miningAttrArr.length; i++ ) {
				oracle.dmt.odm.Enum type = miningAttrArr[i].getDataType();
				// Each active categorical attribute needs an entry under its name in the data
				// usage specification.
				oracle.dmt.odm.Enum prep = ds.getDataUsageEntry( miningAttrArr[i].getName() ).getDataPreparationStatus();
			
				if ( type.isEqual(DataType.stringType) && prep.isEqual(DataPreparationStatus.prepared) ) {
					vTrgt.add(miningAttrArr[i]);
				}
			}
			
			if ( vTrgt.size() == 0 ) {
				return null;
			}

			MiningAttribute[] outMiningAttrs = 
					(MiningAttribute[])vTrgt.toArray(new MiningAttribute[vTrgt.size()] );
			
			return outMiningAttrs;
		}
		
		/**
		 * Checks whether any active categorical string Attribute is already prepared.
		 */
		public static boolean isCategoricPrepared(MiningFunctionSettings mfs ) {
			// Same test as getCategoricPrepared, but it stops at the first match instead of
			// collecting them.
			MiningAttribute[] miningAttrArr;
			DataUsageSpecification ds = mfs.getDataUsageSpecification();
				
			miningAttrArr = mfs.getMiningAttributes(AttributeUsage.active, AttributeType.categorical);
					
			if ( miningAttrArr == null ) {
				return false;
			}
					
			for ( int i = 0; i < miningAttrArr.length; i++ ) {
				oracle.dmt.odm.Enum type = miningAttrArr[i].getDataType();
				oracle.dmt.odm.Enum prep = ds.getDataUsageEntry( miningAttrArr[i].getName() ).getDataPreparationStatus();
			
				if ( type.isEqual(DataType.stringType) && prep.isEqual(DataPreparationStatus.prepared) ) {
					return true;
				}
			}
			
			return false;
		}

	/**
	 * Interface with the SQL statements.
	 *
	 */
	interface SQL_STATEMENTS {
		
		/**
		 * {0}.{1} is the destination and {2}.{3} the source, both filled by MessageFormat. The six
		 * columns are listed explicitly, so the source table must have all of them, whatever other
		 * columns it holds.
		 */
		public static final String COPY_NUMERICAL_BIN_TABLE = 
		"INSERT INTO {0}.{1} (COLUMN_NAME, LOWER_BOUNDARY, UPPER_BOUNDARY, BIN_ID,IS_ATTRIBUTE, DISPLAY_NAME) " 
		+ " SELECT COLUMN_NAME, LOWER_BOUNDARY, UPPER_BOUNDARY, BIN_ID,IS_ATTRIBUTE, DISPLAY_NAME FROM {2}.{3}";

	
		
		/**
		 * Same layout for categorical boundaries, with the six categorical columns named on both
		 * sides.
		 */
		public static final String COPY_CATEGORICAL_BIN_TABLE = 
		"INSERT INTO {0}.{1} (COLUMN_NAME, CATEGORY, CATEGORY_VALUE, GROUP_ID, DISPLAY_NAME, IS_ATTRIBUTE  ) " 
		+ " SELECT COLUMN_NAME, CATEGORY, CATEGORY_VALUE, GROUP_ID, DISPLAY_NAME, IS_ATTRIBUTE  " 
		+ " FROM {2}.{3}";

		/**
		 * Two bind markers, one per union branch, both set to the target name by
		 * checkBoundaryTablesForTarget.
		 */
		public static final String SELECT_TARGET = 
		"select count(*) from ( select column_name from {0}.{1} " 
		+ " where column_name = ? union all select column_name from {2}.{3} " 
		+ "  where column_name = ? )";
		
	}
	
	/**
	 * Interface with ODM_MINING_TRANSFORMATION 
	 *
	 */
	interface ODM_MINING_TRANSFORMATION {
		/**
		 * Placeholder counts must equal the number of binds each caller makes: REVERSE_PIVOT 9,
		 * PREPARE_2D 13, SVM_PREPARE_2D and SVM_PREPARE_TX 11, PIVOT 12, PREPARE_TX 16,
		 * PREPARE_PRIORS and PREPARE_COST_MATRIX 5, SVM_PREPARE_COST_MATRIX 3, SVM_PREPARE_PRIORS
		 * 4, NUMERICAL_STAT_2D 7 and NUMERICAL_STAT_TX 11.
		 */
		public final static String REVERSE_PIVOT = 	"{ call ODM_MINING_TRANSFORMATION.REVERSE_PIVOT( ?,?,?,?,?,?,?,?,?) }";
		public final static String PREPARE_2D = "{ call ODM_MINING_TRANSFORMATION.PREPARE_2D( ?,?,?,?,?,?,?,?,?,?,?,?,? ) }";
		public final static String SVM_PREPARE_2D = "{ call ODM_MINING_TRANSFORMATION.SVM_PREPARE_2D( ?,?,?,?,?,?,?,?,?,?,? ) }";
		public final static String SVM_PREPARE_TX = "{ call ODM_MINING_TRANSFORMATION.SVM_PREPARE_TX( ?,?,?,?,?,?,?,?,?,?,? ) }";
		public final static String PIVOT = "{ call ODM_MINING_TRANSFORMATION.PIVOT( ?,?,?,?,?,?,?,?,?,?,?,? ) }";
	    public final static String PREPARE_TX = "{ call ODM_MINING_TRANSFORMATION.PREPARE_TX( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ) }";
	    public final static String PREPARE_PRIORS = "{ call ODM_MINING_TRANSFORMATION.PREPARE_PRIORS( ?,?,?,?,?) }";
	    public final static String PREPARE_COST_MATRIX = "{ call ODM_MINING_TRANSFORMATION.PREPARE_COST_MATRIX( ?,?,?,?,?) }";
		public final static String SVM_PREPARE_COST_MATRIX = "{ call ODM_MINING_TRANSFORMATION.SVM_PREPARE_COST_MATRIX( ?,?,?) }";
		public final static String SVM_PREPARE_PRIORS = "{ call ODM_MINING_TRANSFORMATION.SVM_PREPARE_PRIORS( ?,?,?,?) }";
		public final static String NUMERICAL_STAT_2D = "{ call ODM_MINING_TRANSFORMATION.NUMERICAL_STAT_2D( ?,?,?,?,?,?,?) }";
		public final static String NUMERICAL_STAT_TX = "{ call ODM_MINING_TRANSFORMATION.NUMERICAL_STAT_TX( ?,?,?,?,?,?,?,?,?,?,?) }";
	}
	    
	    /**
	     * Public column-name constants. ATTRIBUTE_VALUE maps to the column name VALUE rather than
	     * ATTRIBUTE_VALUE.
	     */
	    public static final String SEQUENCE_ID = "SEQUENCE_ID";
	    public static final String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
	    public static final String ATTRIBUTE_VALUE = "VALUE";
	    public static final String ATTRIBUTE_ID = "ATTRIBUTE_ID";
		
}
