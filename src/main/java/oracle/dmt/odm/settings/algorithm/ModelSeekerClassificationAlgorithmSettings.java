package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.dmt.odm.internal.settings.algorithm.ODMMiningAlgorithmSettings;

/**
 * Represents Model Seeker settings.
 */
public class ModelSeekerClassificationAlgorithmSettings
	extends MiningAlgorithmSettings
{
	static final long serialVersionUID = -1156333026526847608L;

	/**
	 * Upper bound on nested settings; an array of 101 or more entries is rejected.
	 */
	private static final int MAXMASARRAY                = 100;

	private static final String sNB  = "naiveBayes";
	private static final String sABN = "adaptiveBayesNetwork";
	private static final String sCNB = "combinationNaiveBayes";
	private static final String sCABN = "combinationAdaptiveBayesNetwork";

	private static String CLASSNAME = "ModelSeekerClassificationAlgorithmSettings";

	/**
	 * Interface which contains names of settings columns used in ODM schema.
	 */
	private interface columns
	{
		public static final String	NAME			= "NAME";
		public static final String	DATA_TYPE		= "DATA_TYPE";
		public static final String	STR_VALUE		= "STR_VALUE";
		public static final String	NUM_VALUE		= "NUM_VALUE";
		public static final String  ALG_OBJ_ID      = "ALG_OBJ_ID";
		public static final String  REF_OBJ_ID      = "REF_OBJ_ID";
	}

	/**
	 * An array of objects of the class <code>MiningAlgorithmSettings.java</code> or
	 * its subclasses. 
	 */
	private MiningAlgorithmSettings[] m_masArray;

	/**
	 * Creates and initializes a Model Seeker object. 
	 * 
	 * @param algorithmSettingsArray an array of MiningAlgorithmSettings classificationSettingsArray.
	 * Must be one of next types:
	 * Naive Bayes, Adaptive Bayes Network, Combination of Naive Bayes, Combination of Adaptive Bayes Network
	 * @throws InvalidArgumentException for bad input arguments.
	 */
	public ModelSeekerClassificationAlgorithmSettings(MiningAlgorithmSettings[] algorithmSettingsArray )
		throws InvalidArgumentException
	{
		super( MiningAlgorithm.modelSeeker);

		if (algorithmSettingsArray == null )
		{
		   throw new InvalidArgumentException(
		      Integer.parseInt( "41001" ),
		      new String[] { "algorithmSettingsArray" } );
		}

		int length = algorithmSettingsArray.length;

		// An empty array is rejected, so a constructed object always holds at least one nested
		// setting.
		if ( length < 1 )
		{
		    throw new InvalidArgumentException(
		      Integer.parseInt( "41002" ),
		      new String[] { "iNumberOfQuantilesForLift",
					 ">0"} );
		}

		if ( length > MAXMASARRAY )
		{
		    Integer ival = new Integer(MAXMASARRAY+1);
		    throw new InvalidArgumentException(
		       Integer.parseInt( "41002" ),
		       new String[] { "max MiningAlgorithmSettings array size" ,
				      "<"+ival.toString()} );
		}

		String sMiningAlgName;

		String sText = new String("");

		// Every entry must be non-null and use one of the four Bayes-family algorithms; the first
		// bad entry stops construction and its index goes into the message.
		for (int i = 0 ; i < length; i++ )
		{
			MiningAlgorithmSettings mas = algorithmSettingsArray[i];

			if ( mas == null )
			{
			   Integer ival = new Integer(i);
			   throw new InvalidArgumentException(
			      Integer.parseInt( "50513" ),
			      new String [] { sText+ival.toString() , "NULL" } );
			}

			boolean bInvalidAlg = true;

			// Algorithm names are compared exactly and case-sensitively against the four accepted
			// names.
			sMiningAlgName = mas.getMiningAlgorithmName();

			if ( sMiningAlgName.compareTo(sNB) == 0 )
			{
				bInvalidAlg = false;
			}
			if ( sMiningAlgName.compareTo(sABN) == 0 )
			{
				bInvalidAlg = false;
			}
			if ( sMiningAlgName.compareTo(sCNB) == 0 )
			{
				bInvalidAlg = false;
			}
			if ( sMiningAlgName.compareTo(sCABN) == 0 )
			{
				bInvalidAlg = false;
			}

			if ( bInvalidAlg )
			{
			   Integer ival = new Integer(i);
			   throw new InvalidArgumentException(
			      Integer.parseInt( "50513" ),
			      new String [] { sText+ival.toString() , sMiningAlgName } );
			}
		}

		try
		{
			m_masArray = new MiningAlgorithmSettings[algorithmSettingsArray.length];
			// Copies the references into a new array so later changes to the caller's array do not
			// alter these settings; the nested settings objects themselves are shared.
			System.arraycopy(algorithmSettingsArray, 0, m_masArray, 0, m_masArray.length);
		}
		catch( Exception e )
		{
            String args[] = { CLASSNAME , e.getLocalizedMessage() } ;
            throw
            new InvalidArgumentException( Integer.parseInt( "50512" ) , args );			
		}
	}

   /**
    * Get Model Seeker algorithms settings, 'mining algorithm settings'
    * parameter.
    *
    * @return the mining classification algorithm settings array
    */
   public MiningAlgorithmSettings[] getMiningAlgorithmSettingsArray()
   {
       // Returns the internal array itself, so changes made by the caller affect these settings.
       return m_masArray;
   }

	/**
	 * Stores Model Seeker settings in ODM schema.
	 * 
	 * @param dbConn the connection object to ODM database
	 * @return settings object ID
	 * 
	 * @throws SQLException is thrown by JDBC upon database access error
	 * @throws ODMException is thrown if data structure is not valid
	 */
	public Integer storeInternal( Connection dbConn )
		throws SQLException , ODMException
	{
		Integer id = super.storeInternal( dbConn );

		int length = m_masArray.length;

		for ( int i = 0; i < length; i++ )
		{
			// Each nested setting is stored as its own settings object first, and its new id is
			// then linked to this object's id, so nested rows exist before the link rows that
			// refer to them.
			Integer id_settings = m_masArray[i].storeInternal( dbConn );

			Object [] params = new Object []
				{ id , id_settings } ;
			MiningObject.execFunction ( dbConn , new create_nested_setting() , params );
		}

		return id;
	}

     /**
     * Creates and initializes Model Seeker settings. (default)
     * object.
     */
	ModelSeekerClassificationAlgorithmSettings()
	{
		super( MiningAlgorithm.modelSeeker );
	}


	/**
	 * Restores the nested algorithm settings of this Model Seeker object from ODM schema.
	 * 
	 * @param dbConn the connection to ODM schema
	 * @param id the settings object id
	 * @throws SQLException is thrown by JDBC if database access error occured.
	 * @throws ODMException is thrown if restore error has occured
	 */
	protected void restoreClassSpecific( Connection dbConn , Integer id )
		throws SQLException , ODMException
	{
		if( null==id ) 
		{
		   throw
		   new ODMException( Integer.parseInt("41004") ,
					new String []{ "ModelSeekerClassificationAlgorithmSettings" } );		
		}
		ResultSet rs;

		Object [] os= null;

		os = MiningObject.collectionSelectFunctionFromUserSchema( dbConn,selectNestedSettings,new Object [] { id });

		// os is used before its null check, so a null result fails here with NullPointerException
		// rather than the ODMException below.
		rs = (ResultSet)os[0];

		if( os==null )
		{
		   throw
		   new ODMException( Integer.parseInt("41004") ,
					new String []{ "ModelSeekerClassificationAlgorithmSettings" } );		
		}

		String [] cns = selectNestedSettings.getColumnNames();

		Integer algId;

		Vector vv = new Vector();

		while( rs.next() )
		{
			algId = null;
			//read result set contents
			for( int i=0; i<cns.length; i++ )
			{
				if( cns[i].equals(columns.ALG_OBJ_ID) )
				{
					algId=new Integer(rs.getInt(columns.ALG_OBJ_ID));
				}
			}

			// Rows are read in ALG_OBJ_ID order, so the nested settings come back in ascending id
			// order, which matches the storing order only while ids are handed out in increasing
			// order.
			vv.addElement(algId);
		}

		// The result set is closed before the nested restores, so each nested restore works on a
		// connection without this cursor open.
		closeCollectionSelectFunction( os );

		m_masArray = new MiningAlgorithmSettings[vv.size()];

		for (int i=0; i < vv.size(); i++)
		{
			MiningAlgorithmSettings mas = ODMMiningAlgorithmSettings.restore(dbConn,(Integer)vv.elementAt(i));
			m_masArray[i] = mas;
		}
	}

	/**
	 * Descriptions of PLSQL function create_nested_setting.
	 */
	class create_nested_setting
		implements PlsqlFunctionDescription
	{
		/**
		 * {@inheritDoc}
		 */
		public String getName()
		{
			return "{ call dm_sec.create_nested_setting (?,?) }";
		}
		/**
		 * {@inheritDoc}
		 */
		public String[] getArgs()
		{
			return new String[]
			{ "NUMBER" ,
			"NUMBER" , };
		}
		/**
		 * {@inheritDoc}
		 */
		public int getReturnType()
		{
			return 0;
		}
	}
	/**
	 * Describes database table 'NESTED_SETTINGS' and functions for it
	 */
	class select_nested_settings
		implements MiningObject.SelectDescription
	{
		/**
		 * Only the nested object id is selected; rows are filtered by REF_OBJ_ID, the id of the
		 * owning Model Seeker settings.
		 */
		public String[] columnNames = new String[] {columns.ALG_OBJ_ID };
		public String[] columnTypes = new String[] {"NUMBER" };
		public String[] FilterNames = new String[] {columns.REF_OBJ_ID};
		/**
		 * {@inheritDoc}
		 */
		public String[] getColumnNames()
		{
			return columnNames;
		}
		/**
		 * {@inheritDoc}
		 */
		public String[] getColumnTypes()
		{
			return columnTypes;
		}
		/**
		 * {@inheritDoc}
		 */
		public String getTableName()
		{
			return "NESTED_SETTINGS";
		}
		/**
		 * {@inheritDoc}
		 */
		public String[] getFilterNames()
		{
			return FilterNames;
		}
		/**
		 * {@inheritDoc}
		 */
		public String getDistinct()
		{
			return "";
		}
		/**
		 * {@inheritDoc}
		 */
		public String getForUpdate()
		{
			return "";
		}
		/**
		 * {@inheritDoc}
		 */
		public String getOrderBy()
		{
			return "ORDER BY ALG_OBJ_ID";
		}
	}
	/**
	 * a NESTED_SETTINGS table description and its functions
	 */
	select_nested_settings selectNestedSettings = new select_nested_settings();
}
