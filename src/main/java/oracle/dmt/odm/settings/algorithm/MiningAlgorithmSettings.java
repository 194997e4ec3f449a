package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;

/**
 * Class which represents the settings for mining algorithms
 * @ingroup algorithmSettings
 */
public
abstract
class MiningAlgorithmSettings
		extends MiningObject
{
	static final long serialVersionUID = -4428001820533231858L;

	//=====================================Descriptions==========================================
	/**
	 * PLSQL functions and their argument descriptions
	 *
	 * @ingroup algorithmSettings
	 */
	class create_algorithm_settings
		implements PlsqlFunctionDescription
	{
		/**
		 * @return PL/SQL function call sentence
		 */
		public String getName()
		{  return "{ ?=call dm_sec.create_algorithm_settings(?,?,?) }" ;
		}
		/**
		 * @return PL/SQL function argument types
		 */
		public String[] getArgs()
		{
			return new String [] { 
				"VARCHAR2" , "VARCHAR2" , "NUMBER"  };
		}
		/**
		 * @return PL/SQL function return type
		 */
		public int  getReturnType()
		{ return 1;
		}
	}

	/**
	 * Description of PLSQL procedure create_settings which writes setting name/value pairs
	 * @ingroup algorithmSettings
	 */
	class create_settings
		implements PlsqlFunctionDescription
	{
		/**
		 * @return PL/SQL procedure call sentence
		 */
		public String getName()
		{  return "{ call dm_sec.create_settings (?,?,?,?,?,?) }" ;
		}
		/**
		 * @return PL/SQL procedure argument types
		 */
		public String[] getArgs()
		{
			return new String [] { 
				"NUMBER" , "DMSYS.NAME_ARRAY" , "DMSYS.NAME_ARRAY" , "DMSYS.NAME_ARRAY" ,
				"DMSYS.NUMBER_ARRAY" , "NUMBER" };
		}
		/**
		 * @return PL/SQL procedure return type
		 */
		public int  getReturnType()
		{ return 0;
		}
	}
	//row select
	
	/**
	 * Select function to operate with predicate "where algorithm_name="
	 * @ingroup algorithmSettings
	 */
	interface select_algorithm_id
	{
		static final String [] columnNames = new String [] { "ALGORITHM_ID" } ;
		static final String [] columnTypes = new String [] { "NUMBER" } ;
		static final String [] PKNames = new String []	{ "ALGORITHM_NAME" };
		static final String 	tableName = "ALGORITHM_SETTINGS" ;
		static final String 	distinct = "";
		static final String 	forupdate = "";
		static final String 	orderBy = "";
	}
	/**
	 * Select function which reads the algorithm column
	 * @ingroup algorithmSettings
	 */
	interface select_algorithm_ 
	{
		static final String [] columnNames = new String [] { "ALGORITHM" } ;
		static final String [] columnTypes = new String [] { "VARCHAR2" } ;
		static final String 	tableName = "ALGORITHM_SETTINGS" ;
		static final String 	distinct = "";
		static final String 	forupdate = "";
		static final String 	orderBy = "";
	}
	/**
	 * Select function to operate with predicate "where name="
	 * @ingroup algorithmSettings
	 */
	interface select_algorithm_by_name extends select_algorithm_ 
	{
		static final String [] PKNames = new String []	{ "NAME" };
	}
	/**
	 * Select function to operate with predicate "where obj_id="
	 * @ingroup algorithmSettings
	 */
	interface select_algorithm_by_id extends select_algorithm_ 
	{
		static final String [] PKNames = new String []	{ "OBJ_ID" };
	}
	
	//=====================================SelectDescriptions==========================================

	/**
	 * table "settings" sql functions' description 
	 * @ingroup algorithmSettings
	 */
	class select_settings
		implements MiningObject.SelectDescription
	{
		/**
		 * @return table's columns names
		 */
		public String[] getColumnNames()
		{
			return columnNames;
		}
		/**
		 * @return table's columns types
		 */
		public String[] getColumnTypes()
		{
			return columnTypes;
		}
		/**
		 * @return table's name
		 */
		public String   getTableName()
		{
			return "SETTING";
		}
		/**
		 * @return table's PK columns names
		 */
		public String [] getFilterNames()
		{
			return FilterNames;
		}
		/**
		 * @return DISTINCT predicate argument.
		 */
		public String   getDistinct()
		{ return "";
		}
		/**
		 * @return FOR UPDATE predicate argument.
		 */
		public String   getForUpdate()
		{ return "";
		}
		/**
		 * @return ORDER BY predicate argument.
		 */
		public String   getOrderBy()
		{ return "";
		}
		
		/**
		 * Column order matters: restoreClassSpecific in the subclasses maps index 0 to name, 1 to
		 * data type, 2 to string value and 3 to numeric value.
		 */
		public String [] columnNames = new String []{ "NAME" , "DATA_TYPE" , "STR_VALUE" , "NUM_VALUE" };
		public String [] columnTypes = new String []{ "VARCHAR2" , "VARCHAR2" , "VARCHAR2" , "NUMBER" };
		public String [] FilterNames = new String []{ "REF_OBJ_ID" };
		
	}
	/**
	 * @private
	 * @ingroup algorithmSettings
	 */
	select_settings selectSettings = new select_settings();

	
	//====================================== select row procs
	/**
	 * retrieves algorithm settings specific data
	 * columns from table "Settings".
	 * @ingroup algorithmSettings
	 * @private
	 */
	protected abstract void restoreClassSpecific(
		Connection dbConn, Integer id )
		throws SQLException,ODMException;
	
	
	private MiningAlgorithm m_algorithm;

	/**
	 * Sets the mining algorithm for these settings. 
	 * @param algorithm Mining algorithm
	 */
	protected void setMiningAlgorithm(
		MiningAlgorithm algorithm )
	{
		m_algorithm = algorithm;
	}
	/**
	 * Gets the mining algorithm for these settings
	 * @return Mining algorithm
		 * @private
	 */
	public MiningAlgorithm getMiningAlgorithm()
	{
		return m_algorithm;
	}
	/**
	 * Gets the mining algorithm name for these settings
	 * @return Mining algorithm name
		 * @private
	 */
	public String getMiningAlgorithmName()
	{
		// Throws NullPointerException when the settings were built with the no-argument
		// constructor and no algorithm has been set.
		return m_algorithm.getEnum();
	}
	
	/**
	 * Creates and initializes a MiningAlgorithmSettings via its mining algorithm.
	 * @param algorithm which should be used in these settings
	 */
	protected MiningAlgorithmSettings(
		MiningAlgorithm algorithm )
	{
		m_algorithm = algorithm;
	}
	

	/**
	 * Standard constructor. Creates and initializes a MiningAlgorithmSettings without any mining algorithm.
		 * @private
	 */
	protected 
	MiningAlgorithmSettings()
	{
	}
	
	/**
	 * This method is used to check whether MiningFunction-specific object state is valid.
	 *
	 * @throws MiningObjectException is thrown if the mining algorithm is not set.
		 * @private
	 */
	protected void validate()
		throws MiningObjectException
	{
		if( null==m_algorithm )
			throw
			new MiningObjectException(
				Integer.parseInt("41201") );
	}
	
	/**
	 * This method is used to create MiningAlgorithmSetting objects of the valid implementation
	 * with valid state
	 * @param dbConn Oracle Data Mining server connection
	 * @param objId an object identifier
		 * @private
	 */
	protected static
	MiningAlgorithmSettings restoreInternal(
		Connection dbConn, int objId  )
			throws SQLException,InvalidArgumentException,ODMException
	{
		MiningAlgorithmSettings ret=null;
		if( null==dbConn )
			throw
			new InvalidArgumentException(
				Integer.parseInt("41001"),
				new String []{ "Connection dbConn"  } );
		Integer id = new Integer(objId);
		// Builds an empty instance of the right subclass; the subclass then loads its own setting
		// rows with the same id.
		ret = restoreFromSchemaInternal(dbConn,id);
		// An algorithm name with no matching branch below yields null, and the caller gets null
		// with no class-specific restore.
		if( ret !=null)
		{
			ret.restoreClassSpecific(dbConn,id);
		}
		return ret;
	}
	
	/**
	 * Retrieves algorithm settings object from ODM schema
	 * @private
	 */
	protected static MiningAlgorithmSettings restoreFromSchemaInternal(
		Connection dbConn, Integer id )
		throws SQLException,ODMException
	{
		MiningAlgorithmSettings ret=null;
		Hashtable result=null;
		result =
			selectFunction( dbConn , select_algorithm_.tableName , 
				select_algorithm_.columnNames ,select_algorithm_.columnTypes ,
				select_algorithm_by_id.PKNames , select_algorithm_.distinct, 
				select_algorithm_.forupdate , select_algorithm_.orderBy ,
				new Integer [] { id } );
		int j=0;	
		// The single ALGORITHM column is read from the row whose OBJ_ID equals id.
		String mName = (String)result.get(select_algorithm_.columnNames[j++]);
		
		if( null==mName )
		{
			throw
			new ODMException( 
				Integer.parseInt("41004"), new String []{"MiningAlgorithmSettings"} );
		}
		MiningAlgorithm settingsMiningAlgorithm = MiningAlgorithm.getInstance( mName);
		if( settingsMiningAlgorithm == null)
		{
			throw
			new ODMException( 
				Integer.parseInt("41004"), new String []{"MiningAlgorithmSettings"} );
		}
		
		// Each recognised algorithm maps to exactly one settings subclass built with its default
		// constructor; a new algorithm needs a branch here or it restores as null.
		if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.aPrioriAssociationRules) )
			ret = new AprioriAlgorithmSettings();
		else if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.naiveBayes) )
			ret = new	NaiveBayesSettings();
		else if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.adaptiveBayesNetwork) )
			ret = new	AdaptiveBayesNetworkSettings();
		else if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.combinationNaiveBayes) )
			ret = new	CombinationNaiveBayesSettings();
		else if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.combinationAdaptiveBayesNetwork) )
			ret = new	CombinationAdaptiveBayesNetworkSettings();
		else if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.modelSeeker) )
			ret = new	ModelSeekerClassificationAlgorithmSettings();
		else if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.predictorVariance) )
			ret = new	PredictorVarianceSettings();
		else if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.minimumDescriptionLength) )
			ret = new	MinimumDescriptionLengthSettings();
		else if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.kMeans) )
			ret = new	KMeansAlgorithmSettings();
		else if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.oCluster) )
			ret = new	OClusterAlgorithmSettings();
		else if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.svmClassification) )
			ret = new	SVMClassificationSettings();
		else if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.svmRegression) )
			ret = new	SVMRegressionSettings();
		else if( true==settingsMiningAlgorithm.equals(MiningAlgorithm.nonNegativeMatrixFactorization) )
			ret = new	NMFAlgorithmSettings();
		
		return ret;
	}

	/**
	 * Writes the settings to ODM Schema
	 * @param dbConn an alive database connection
	 * @return an identifier of written settings in ODM schema
	 * @throws SQLException on database access error
	 * @throws ODMException on Oracle Data Mining error
		 * @private
	 */
	public Integer storeInternal( Connection dbConn )
		throws SQLException,ODMException
	{
		String name = getMiningAlgorithmName();
		// The first and last arguments are passed as null; only the algorithm name is supplied,
		// and the returned id identifies the new settings row.
		return (Integer) MiningObject.execFunction( dbConn,new create_algorithm_settings(), new Object [] { null ,
			name, null } );
	}
	
	/**
	 * Retrieves algorithm id from ODM schema giving its name
	 * @private
	 */
	public Integer getAlgorithmID(Connection dbConn, String Algorithm)
	{
		Hashtable result=null;
		// Any failure in the lookup is swallowed and the method returns null, as it does when no
		// row matches.
		try{
			result =
				selectFunction( dbConn , select_algorithm_id.tableName , 
					select_algorithm_id.columnNames ,select_algorithm_id.columnTypes ,
					select_algorithm_id.PKNames , select_algorithm_id.distinct, 
					select_algorithm_id.forupdate , select_algorithm_id.orderBy ,
					new String [] { Algorithm } );
			return (Integer)result.get(select_algorithm_id.columnNames[0]);
				}
			catch( Exception e){
		}
		finally{
			// Clears the returned table on every path; the id to return has already been read out
			// by then.
			if( result!=null) result.clear();
		}
		return null;
	}
	
}
