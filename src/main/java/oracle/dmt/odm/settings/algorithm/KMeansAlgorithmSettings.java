package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.odm.ClusteringStoppingCriterion;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.DistanceFunction;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;

/**
 * This class defines values for K-Means algorithm settings.
 * 
 */
public class KMeansAlgorithmSettings
	extends ClusteringAlgorithmSettings
{
	static final long serialVersionUID = -585410617073342119L;
	private interface FIELD_NAME
	{
		public static final String			ITERATIONS			=	"ITERATIONS"; 
		public static final String			DISTANCE			=	"DISTANCE";
		public static final String			ERROR				=	"ERROR";
		public static final String			STOP_CRITERION		=	"STOP_CRITERION";
	}

	/** 
	 * The maximum number of iterations the K-Means algorithm can perform to produce a model.
	 * Can be between 1 and 100.
	 */
	protected int					Iterations;
	/** 
	 * The distance function used by the K-Means algorithm.
	 * Default is euclidean.
	 */
	protected DistanceFunction		 Distance;
	/** 
	 * The minimum error tolerance which stops the K-Means algorithm from proceding if no significant improvement
	 * was found.
	 */
	protected float					Error;

	
	/** 
	 * Get K-means algorithms settings, 'minimum error tolerance' parameter. 
	 * 
	 * @return the minimum error tolerance which stops the K-Means algorithm 
	 * from proceding if no significant improvement was found 
	 */
	public float getMinimumErrorTolerance()
	{
		return Error;
	}


	/** 
	 * Get K-means algorithms settings, 'distance function' parameter. 
	 * 
	 * @return The distance function used by the K-Means algorithm
	 */
	public DistanceFunction getDistanceFunction()
	{
		return Distance;
	}

/** 
	 * Get K-means algorithm settings, 'stopCriterion' parameter. 
	 * There are three stopCriterion possible values:
	 * 1. ClusteringStoppingCriterion.iterations
	 * 2. ClusteringStoppingCriterion.error
	 * 3. ClusteringStoppingCriterion.errorAndIterations
	 * 
	 * 
	 * @return The stopping criterion for this algorithm
	 */
	public ClusteringStoppingCriterion getStopCriterion()
	{
		return StopCriterion;
	}

	protected ClusteringStoppingCriterion		StopCriterion	= ClusteringStoppingCriterion.errorAndIterations;
	/** 
	 * Get K-means algorithms settings, 'maximal number of iterations' parameter. 
	 * 
	 * @return the maximum number of iterations the K-Means algorithm can perform 
	 * to produce a model 
	 */
	public int getMaxNumberOfIterations()
	{
		return Iterations;
	}

	/** 
	 * Creates and initializes a K-Means algorithm settings. 
	 * 
	 * The <code>stopCriterion</code> of this algorithm can also be set later using {@link #setStopCriterion(ClusteringStoppingCriterion) setStopCriterion}.
	 * <ul>
	 * <li> <code>iterations</code>
	 * <li> <code>error</code>
	 * <li> <code>errorAndIterations</code> - default
	 * <li> {@link ClusteringStoppingCriterion }
	 * </ul>
	 * 
	 * @param maxIterations the max number of iterations of this algorithm
	 * Must be between 1 and 100.
	 * @param distanceFunction the distance function
	 * 
	 * @throws InvalidArgumentException for bad input arguments.
	 */
	public KMeansAlgorithmSettings( int maxIterations , DistanceFunction distanceFunction )
		throws InvalidArgumentException
	{
		super( MiningAlgorithm.kMeans );
		// Accepted range is 1 to 100 inclusive; for example 0 and 101 are rejected, 100 is
		// accepted.
		if( maxIterations<1||maxIterations>100 )
		{
			throw
			new InvalidArgumentException( 
				Integer.parseInt("41002"), 
				new String []{ "maxNumberOfIterations"," >= 1 and <= 100 " } );
		}
		if( distanceFunction==null )
			throw new InvalidArgumentException(
					Integer.parseInt("41001"), 
					new String []{ "distanceFunctionOption" });
		Iterations = maxIterations;
		Distance = distanceFunction;
		// This constructor sets only the iteration limit, so the criterion is iterations alone;
		// Error keeps the float default of 0.
		StopCriterion = ClusteringStoppingCriterion.iterations;
	}

	/** 
	 * Creates and initializes a K-Means algorithm settings. 
	 * 
	 * The <code>stopCriterion</code> of this algorithm can also be set later using {@link #setStopCriterion(ClusteringStoppingCriterion) setStopCriterion}.
	 * <ul>
	 * <li> <code>iterations</code>
	 * <li> <code>error</code>
	 * <li> <code>errorAndIterations</code> - default
	 * <li> {@link ClusteringStoppingCriterion }
	 * </ul>
	 * 
	 * @param minError the minimum acceptable error.
	 * Must be between 0 and 1.
	 * @param distanceFunction the distance function
	 * 
	 * @throws InvalidArgumentException for bad input arguments.
	 */
	public KMeansAlgorithmSettings( float minError , DistanceFunction distanceFunction )
		throws InvalidArgumentException
	{
		super( MiningAlgorithm.kMeans );
		// Accepted range is 0 to 1 inclusive. A NaN argument fails both comparisons and is
		// accepted.
		if( minError<0||minError>1 )
		{
			throw
			new InvalidArgumentException( 
				Integer.parseInt("41002"), 
				new String []{ "minErrorTolerance"," >= 0 and <= 1 " } );
		}
		if( distanceFunction==null )
			throw new InvalidArgumentException(
					Integer.parseInt("41001"), 
					new String []{ "distanceFunctionOption" });
		Error = minError;
		Distance = distanceFunction;
		// This constructor sets only the error tolerance, so the criterion is error alone;
		// Iterations keeps the int default of 0, which is outside the 1 to 100 range the setters
		// enforce.
		StopCriterion = ClusteringStoppingCriterion.error;
	}

	/** 
	 * Creates and initializes a K-Means algorithm settings. 
	 * 
	 * @param maxIterations the max number of iterations of this algorithm.
	 * @param minError the minimum acceptable error.
	 * @param distanceFunction the distance function
	 * 
	 * @throws InvalidArgumentException for bad input arguments.
	 */
	public KMeansAlgorithmSettings( int maxIterations , float minError , DistanceFunction distanceFunction )
		throws InvalidArgumentException
	{
		super( MiningAlgorithm.kMeans );
		
		if( maxIterations<1||maxIterations>100 )
		{
			throw
			new InvalidArgumentException( 
				Integer.parseInt("41002"), 
				new String []{ "maxNumberOfIterations"," >= 1 and <= 100 " } );
		}
		if( minError<0||minError>1 )
		{
			throw
			new InvalidArgumentException( 
				Integer.parseInt("41002"), 
				new String []{ "minErrorTolerance"," >= 0 and <= 1 " } );
		}
		if( distanceFunction==null )
			throw new InvalidArgumentException(
					Integer.parseInt("41001"), 
					new String []{ "distanceFunctionOption" });
		Iterations = maxIterations;
		Error = minError;
		Distance = distanceFunction;
		StopCriterion = ClusteringStoppingCriterion.errorAndIterations;
	}

	/** 
	 * Set K-means algorithms settings, 'maximal number of iterations' parameter. 
	 * 
	 * @param maxIterations the maximum number of iterations the K-Means algorithm can perform 
	 * to produce a model. Must be between 1 and 100.
	 * 
	 * @throws InvalidArgumentException for bad input arguments.
	 */
	public void setMaxNumberOfIterations( int maxIterations )
		throws InvalidArgumentException
	{
		if( maxIterations<1||maxIterations>100 )
		{
			throw
			new InvalidArgumentException( 
				Integer.parseInt("41002"), 
				new String []{ "maxNumberOfIterations"," >= 1 and <= 100 " } );
		}
		Iterations = maxIterations;
	}

	/** 
	 * Set K-means algorithms settings, minError parameter.
	 * 
	 * @param minError the minimum error tolerance which stops the K-Means algorithm 
	 * from proceding if no significant improvement was found. 
	 * Must be between 0 and 1.
	 * 
	 * @throws InvalidArgumentException for bad input arguments.
	 */
	public void setMinErrorTolerance( float minError )
		throws InvalidArgumentException
	{
		if( minError<0||minError>1 )
		{
			throw
			new InvalidArgumentException( 
				Integer.parseInt("41002"), 
				new String []{ "minErrorTolerance"," >= 0 and <= 1 " } );
		}
		Error = minError;
	}

	/** 
	 * Set K-means algorithm settings, distance function parameter. 
	 * 
	 * @param distanceFunction the distance function
	 */
	public void setDistanceFunction( DistanceFunction distanceFunction )
	{
		Distance = distanceFunction;
	}
		
	/** 
	 * Set K-means algorithm settings, stopCriterion parameter. 
	 * There are three stopCriterion possible values:
	 * 1. ClusteringStoppingCriterion.iterations
	 * 2. ClusteringStoppingCriterion.error
	 * 3. ClusteringStoppingCriterion.errorAndIterations
	 * 
	 * @param criterion the stopping criterion for this algorithm
	 */
	public void setStopCriterion( ClusteringStoppingCriterion criterion )
	{
		StopCriterion = criterion;
	}

	/**
	 * Stores K-Means algorithms settings in ODM schema.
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
		// The base row is created first because its returned id keys every setting row written
		// below.
		Integer id = super.storeInternal( dbConn );
		// The four settings are written as parallel arrays: entry i of the names, data types,
		// string values and numeric values describes one setting row, so all four arrays must stay
		// in the same order and length.
		String [] ss=new String []{ FIELD_NAME.DISTANCE , FIELD_NAME.ERROR , FIELD_NAME.ITERATIONS , FIELD_NAME.STOP_CRITERION };
		int n = ss.length;
		String [] dts = new String []{ DataType.stringType.getEnum() , DataType.floatType.getEnum(), DataType.intType.getEnum(), DataType.stringType.getEnum() };
		// Numeric settings travel in the numeric array and string settings in the string array;
		// the other slot of each row is null. Iterations is widened to Double because the numeric
		// array carries NUMBER values.
		Object [] num = new Object []{ null , new Double(Error) , new Double(Iterations) , null };
		// Both calls throw NullPointerException if Distance or StopCriterion was set to null
		// through the setters, since neither setter rejects null.
		String [] str = new String []{ Distance.getEnum() , null , null, StopCriterion.getEnum() };
		Object [] params = new Object [] { id , ss , dts , str , num , new Integer(n) };
		MiningObject.execFunction( dbConn , new create_settings() , params );
		return id;
	}

	
	/** 
	 * Creates and initializes a K-Means algorithm settings object. 
	 */
	public KMeansAlgorithmSettings()
	{
		super(MiningAlgorithm.kMeans);
		// These defaults match the ones restored values overwrite; restoreFromSchemaInternal
		// builds the object with this constructor before reading stored rows.
		Error = (float)0.05;
		Distance = DistanceFunction.euclidean;
		StopCriterion = ClusteringStoppingCriterion.errorAndIterations;
		Iterations = 7;
	}
	
	/**
	 * Restores the K-Means specific settings from ODM schema.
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
			new ODMException( 
				Integer.parseInt("41004"), new String []{"KMeansAlgorithmSettings"} );		
		}
		// Reads every setting row stored under this id; each row carries one name with either a
		// string or a numeric value.
		Object [] os = collectionSelectFunction (dbConn,this.selectSettings,new Integer [] { id });
		ResultSet rs = (ResultSet)os[0];
		String [] cns = selectSettings.getColumnNames();
		selectSettings.getColumnTypes();
		String name=null;
		String str=null;
		Double num=null;
		while( rs.next() )
		{
			// Reset per row so a value from an earlier row never carries over into a row that
			// lacks it.
			name=null;
			str=null;
			num=null;
			//read result set contents
			for( int i=0; i<cns.length; i++ )
			{
				// Columns are matched by name against the description's column list, so the order
				// of columns in the result set does not matter.
				if( cns[i].equals(selectSettings.columnNames[0]) )
					name=rs.getString(cns[i]);
				else if( cns[i].equals(selectSettings.columnNames[1]) )
				{
					// the data type column is read but not used
					rs.getString(cns[i]);
				}
				else if( cns[i].equals(selectSettings.columnNames[2]) )
					str=rs.getString(cns[i]);
				else if( cns[i].equals(selectSettings.columnNames[3]) )
					num= new Double (rs.getDouble( cns[i]));
			}
			ODMException ex =
			new ODMException( 
				Integer.parseInt("41004"), new String []{"AssociationRulesFunctionSettings"} );
			// A row without a NAME value makes name null and this call throws
			// NullPointerException. Names outside the four known ones are skipped.
			if( name.equals(FIELD_NAME.DISTANCE) )
			{
				if (null == str) throw ex;
				Distance = DistanceFunction.getInstance(str);	
			}
			else if( name.equals(FIELD_NAME.ERROR) )
			{
				if (null == num) throw ex;
				Error = num.floatValue();
			}
			else if( name.equals(FIELD_NAME.ITERATIONS) )
			{
				if (null == num) throw ex;
				// The stored value is truncated toward zero, for example 7.9 restores as 7, and is
				// not checked against the 1 to 100 range.
				Iterations = num.intValue();
			}
			else if( name.equals(FIELD_NAME.STOP_CRITERION) )
			{
				if (null == str) throw ex;
				StopCriterion = ClusteringStoppingCriterion.getInstance(str);
			}

		}
		// The result set is closed only after the loop completes; an exception thrown inside the
		// loop leaves it open.
		if( os!=null )
			closeCollectionSelectFunction( os );
	
	}
	
}
