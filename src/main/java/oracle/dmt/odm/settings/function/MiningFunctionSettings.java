package oracle.dmt.odm.settings.function;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.SparsitySpecification;
import oracle.dmt.odm.UsageAdjustment;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.internal.ObjectType;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.dmt.odm.internal.RemoveObject;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.data.ODMLogicalDataSpecification;
import oracle.dmt.odm.internal.settings.algorithm.ODMMiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;

/*******************************************************************************
 * Superclass of all mining functions settings classes.
 *******************************************************************************
 */
public abstract class MiningFunctionSettings
				extends LocatableObject
{
	static final long serialVersionUID = -1943417023380569296L;

	// Mining Function Settings data
	protected static final String MFS_TABLE_NAME    = "ODM_MINING_FUNCTION_SETTINGS";
	protected static final String MFS_TABLE_NAME10i = "DM_FUNCTION_SETTINGS";

    // Select query for MFS names
	private static String MFS_NAME_SEL_QRY = "SELECT NAME FROM " + MFS_TABLE_NAME;

	// Constants for columns
	protected static final String MFS_NAME_COL          = "NAME ";
	protected static final String MFS_USER_COL          = "USER_NAME ";
	protected static final String MFS_FUNCTION_COL      = "FUNCTION_NAME ";
	protected static final String MFS_ALGORITHM_COL     = "ALGORITHM_NAME ";
	protected static final String MFS_TIMESTAMP_COL     = "CREATION_TIME ";

	/**
	 * Pairs a data usage entry with a flag telling whether it may be overridden.
	 */
	class NameDueMapEntry
	{
		private DataUsageEntry m_due;
		private boolean m_isOverridable;

		public NameDueMapEntry(DataUsageEntry due)
		{
			m_due = due;
			m_isOverridable = true;
		}

		public NameDueMapEntry(DataUsageEntry due, boolean isOverridable)
		{
			m_due = due;
			m_isOverridable = isOverridable;
		}

		public DataUsageEntry getDataUsageEntry()
		{
			return m_due;
		}

		public boolean isOverridable()
		{
			return m_isOverridable;
		}

		public void setOverridable()
		{
			m_isOverridable = true;
		}
	}

	/** MFS name */
	protected String m_name = null;

	/** Mining function */
	protected MiningFunction m_miningFunction = null;

	/** Algorithm specific settings */
	private MiningAlgorithmSettings m_algorithmSettings = null;

	/** Data specification */
	private DataUsageSpecification m_usageSpecification = null;

	/** Logical data specification */
	private LogicalDataSpecification m_logicalDataSpec = null;

	/**
	 * J2EE style of setter
	 */
	public void setLogicalDataSpecification(LogicalDataSpecification lds)
	{
		m_logicalDataSpec = lds;
	}

	/** Algorithm name for current algorithm settings */
	 private String m_algorithmName = null;

	 private boolean validateBeforeStore = false;

	 /**
	 * Default constructor
     */
	protected MiningFunctionSettings()
	{
	}

	/**
	 * Constructs a MiningFunctionSettings.
	 *
	 * @param dataSpec the LogicalDataSpecification of the MiningFunctionSettings
	 * @param dus the DataUsageSpecification of the MiningFunctionSettings
	 * @param function the MiningFunction of the MiningFunctionSettings
	 * @param algSettings the MiningAlgorithmSettings of the MiningFunctionSettings
	 * @exception InvalidArgumentException
	 */
	protected MiningFunctionSettings(LogicalDataSpecification dataSpec,
									 DataUsageSpecification dus,
									 MiningFunction function,
									 MiningAlgorithmSettings algSettings)
				throws InvalidArgumentException
	{
		// When both arguments are null, only the logical data specification is named in the error.
		if (dataSpec == null || function == null)
		{
			Object[] params = new Object[1];
			if (dataSpec == null)
				params[0] = new String("LogicalDataSpecification lds");
			else
				params[0] = new String("MiningFunction function");

			throw new InvalidArgumentException(Integer.parseInt("41001"), params);
		}

		m_logicalDataSpec = dataSpec;

		// First, set default value for dus and algorithm
		if (dus == null)
			this.setDataUsageSpecification(new DataUsageSpecification());
		else
			this.setDataUsageSpecification(dus);

		// Second, set mining function and algorithm name
		this.setMiningFunction(function);

		// Least set algorithm settings
		this.setMiningAlgorithmSettings(algSettings);
	}

	/**
	 * Constructs a MiningFunctionSettings.
	 *
	 * @param dataSpec the LogicalDataSpecification of the MiningFunctionSettings
	 * @param dus the DataUsageSpecification of the MiningFunctionSettings
	 * @param function the MiningFunction of the MiningFunctionSettings
	 * @exception InvalidArgumentException
	 */
	protected MiningFunctionSettings(LogicalDataSpecification dataSpec,
									 DataUsageSpecification dus,
									 MiningFunction function)
				throws InvalidArgumentException
	{
		this(dataSpec, dus, function, null);
	}

	/**
	 * Get LogicalDataSpecification
	 *
	 * @return LogicalDataSpecification
	 */
	public synchronized LogicalDataSpecification getLogicalDataSpecification()
	{
		return m_logicalDataSpec;
	}

	/**
	 * Get data usage specification
	 *
	 * @return DataUsageSpecification instance
	 */
    public synchronized DataUsageSpecification getDataUsageSpecification()
    {
        return m_usageSpecification;
    }

	/**
	 * Sets MiningAlgorithmSettings.
	 *
	 * @param algorithmSettings MiningAlgorithmSettings
	 */
	public synchronized void setMiningAlgorithmSettings(MiningAlgorithmSettings algorithmSettings)
	{
		// Null falls back to the subclass default. If that is also null, only association rules
		// get a fixed algorithm name; for any other function the next dereference throws
		// NullPointerException.
		if (algorithmSettings == null)
			algorithmSettings = this.getDefaultAlgorithmSettings();

		MiningAlgorithm algorithmName = null;
		if (algorithmSettings == null &&
						0 == MiningFunction.associationRules.getEnum().compareTo(m_miningFunction.getEnum()))
			algorithmName = MiningAlgorithm.aPrioriAssociationRules;
		else
			algorithmName = algorithmSettings.getMiningAlgorithm();

		// This overload throws only on a null algorithm. The exception is swallowed, so the
		// previous name is kept.
		try
		{
			setMiningAlgorithmName(algorithmName);
		}
		catch(InvalidArgumentException e)
		{
		}

		// The settings may end up null here for association rules, even though an algorithm name
		// was set.
		m_algorithmSettings = algorithmSettings;
	}

	/**
	 * Get MiningAlgorithmSettings.
	 *
	 * @return MiningAlgorithmSettings
	 */
	public synchronized MiningAlgorithmSettings getMiningAlgorithmSettings()
	{
		return m_algorithmSettings;
	}

	/**
	 * Gets name of mining algorithm.
	 *
	 * @return the name of MiningAlgorithm that these MiningFunctionSettings specify
	 */
    public synchronized String getMiningAlgorithmName()
    {
        return m_algorithmName;
    }

    /**
	 * Sets MiningAlgorithm for the settings.
	 *
	 * @param name the name of the MiningAlgorithm
	 * @exception InvalidArgumentException
	 */
	public void setMiningAlgorithmName(String name) throws InvalidArgumentException
	{
		if (name == null)
		{
			Object[] params = new Object[1];
			params[0] = new String("name");
			throw new InvalidArgumentException(Integer.parseInt("41001"), params);
		}

		// Only the listed algorithm enum strings are accepted, compared case-sensitively. The
		// error lists them all, joined with "/".
		if (!(name.compareTo(MiningAlgorithm.adaptiveBayesNetwork.getEnum()) == 0 ||
						name.compareTo(MiningAlgorithm.aPrioriAssociationRules.getEnum()) == 0 ||
						name.compareTo(MiningAlgorithm.combinationAdaptiveBayesNetwork.getEnum()) == 0 ||
						name.compareTo(MiningAlgorithm.combinationNaiveBayes.getEnum()) == 0 ||
						name.compareTo(MiningAlgorithm.kMeans.getEnum()) == 0 ||
						name.compareTo(MiningAlgorithm.modelSeeker.getEnum()) == 0 ||
					  	name.compareTo(MiningAlgorithm.naiveBayes.getEnum()) == 0 ||
					  	name.compareTo(MiningAlgorithm.oCluster.getEnum()) == 0 ||
					  	name.compareTo(MiningAlgorithm.predictorVariance.getEnum()) == 0 ||
					  	name.compareTo(MiningAlgorithm.svmClassification.getEnum()) == 0 ||
					  	name.compareTo(MiningAlgorithm.svmRegression.getEnum()) == 0 ||
					  	name.compareTo(MiningAlgorithm.nonNegativeMatrixFactorization.getEnum()) == 0 ||
					  	name.compareTo(MiningAlgorithm.minimumDescriptionLength.getEnum()) == 0))
		{
			Object params[] = new Object[2];
			params[0] = new String(name);
			params[1] = new String(new StringBuffer().append(MiningAlgorithm.adaptiveBayesNetwork.getEnum())
					                                 .append("/")
					                                 .append(MiningAlgorithm.aPrioriAssociationRules.getEnum())
					                                 .append("/")
					                                 .append(MiningAlgorithm.combinationAdaptiveBayesNetwork.getEnum())
					                                 .append("/")
					                                 .append(MiningAlgorithm.combinationNaiveBayes.getEnum())
					                                 .append("/")
					                                 .append(MiningAlgorithm.kMeans.getEnum())
					                                 .append("/")
					                                 .append(MiningAlgorithm.modelSeeker.getEnum())
					                                 .append("/")
					                                 .append(MiningAlgorithm.naiveBayes.getEnum())
					                                 .append("/")
					                                 .append(MiningAlgorithm.oCluster.getEnum())
					                                 .append("/")
					                                 .append(MiningAlgorithm.predictorVariance.getEnum())
					                                 .append("/")
					                                 .append(MiningAlgorithm.svmClassification.getEnum())
					                                 .append("/")
					                                 .append(MiningAlgorithm.svmRegression.getEnum())
					                                 .append("/")
					                                 .append(MiningAlgorithm.nonNegativeMatrixFactorization.getEnum())
					                                 .append("/")
					                                 .append(MiningAlgorithm.minimumDescriptionLength.getEnum())
					                                 .toString());
			throw new InvalidArgumentException(Integer.parseInt("41202"), params);
		}

		// A copy of the string is stored, not the caller's instance.
		m_algorithmName = new String(name);
	}

	/**
	 * Sets MiningAlgorithm for the settings.
	 *
	 * @param algorithm MiningAlgorithm
	 * @exception InvalidArgumentException
	 */
	protected void setMiningAlgorithmName(MiningAlgorithm algorithm)
				throws InvalidArgumentException
	{
		if (algorithm == null)
		{
			Object[] params = new Object[1];
			params[0] = new String("MiningAlgorithm algorithm");
			throw new InvalidArgumentException(Integer.parseInt("41001"), params);
		}

		m_algorithmName = new String(algorithm.getEnum());
	}

	/**
	 * Sets MiningFunction for the settings.
	 *
	 * @param function MiningFunction
	 */
	public synchronized void setMiningFunction(MiningFunction function)
	{
		m_miningFunction = function;
	}

	/**
	 * Get Mining Function.
	 *
	 * @return MiningFunction
	 */
	public synchronized MiningFunction getMiningFunction()
	{
		return m_miningFunction;
	}
	
	/**
	 * Gets MFS name.
	 *
	 * @return String mfsName
	 */
	public synchronized String getName()
	{
		return m_name;
	}

	/**
	 * Sets data usage specification.
	 */
	public synchronized void setDataUsageSpecification(DataUsageSpecification dus)
	{
		m_usageSpecification = dus;
	}

	/**
	 * Get the array of Supplemental data Attributes.
	 *
	 * @return MiningAttribute[]
	 */
	public synchronized MiningAttribute[] getSupplementalAttributes()
	{
		return getMiningAttributesFromDUS (AttributeUsage.supplementary, null);
	}

	/**
	 * Get the array of Target data Attributes.
	 *
	 * @return MiningAttribute[]
	 */
	protected synchronized MiningAttribute[] getTargetAttributesInternal()
	{
		return getMiningAttributesFromDUS (AttributeUsage.target, null);
	}

	/**
	 * Get the array of Predictor data Attributes.
	 */
	protected static synchronized MiningAttribute[]
						   getPredictorAttributesInternal(LogicalDataSpecification logicalDataSpec,
												  DataUsageSpecification dataUsageSpec)
	{
		return getActiveAttributesInternal(logicalDataSpec, dataUsageSpec);
	}

    /**
     * List stored mining function settings objects
     * <P>
     * This static method returns the schema collection for mining function settings.
     *
     *
     * @param conn the database connection
     * @return String[]: possible mining function settings names

     * @throws SQLException
     */
    public static String[] listContents(Connection conn)
                throws SQLException
    {
    	// Listing uses the newer table constant, while restorePastVersion and getTableName use the
    	// older table name.
    	return listContentsInternal(conn, MFS_TABLE_NAME10i);
    }

    /**
     * List stored mining function settings objects
     * <P>
     * This static method returns the schema collection for mining function settings.
     *
     *
     * @param conn the database connection
     * @param function the MiningFunction
     * @param algorithm the MiningAlgorithm
     * @return String[]: possible mining function settings names

     * @throws SQLException
     */
    public static String[] listContents(Connection conn, MiningFunction function,
                                        MiningAlgorithm algorithm)
                throws SQLException
    {

    	String alg = null;
    	if (null != algorithm)
    	    alg = algorithm.getEnum();

    	// A null algorithm is passed on as a null filter. A null function throws
    	// NullPointerException here.
    	return listContentsInternal(conn, MFS_TABLE_NAME10i,
    			                    function.getEnum(),
    			                    alg);
    }

    /**
     * List stored mining function settings objects
     * <P>
     * This static method returns the schema collection for mining function settings.
     *
     *
     * @param conn the database connection
     * @param start Date - select mining object after the Date start
     * @param end Date - select mining object before the Date end
     * @return String[]: possible mining function settings names

     * @throws SQLException
     */
    public static String[] listContents(Connection conn, Date start, Date end)
                throws SQLException
    {
    	return listContentsInternal(conn, MFS_TABLE_NAME10i, start, end);
    }

    /**
     * List stored mining function settings objects
     * <P>
     * This static method returns the schema collection for mining function settings.
     *
     *
     * @param conn the database connection
     * @param function the MiningFunction
     * @param algorithm the MiningAlgorithm
     * @param start Date - select mining object after the Date "start"
     * @param end Date - select mining object before the Date "end"
     * @return String[]: possible mining function settings names

     * @throws SQLException
     */
    public static String[] listContents(Connection conn, MiningFunction function,
                                        MiningAlgorithm algorithm, Date start, Date end)
                throws SQLException
    {

    	String alg = null;
    	if (null != algorithm)
    		alg = algorithm.getEnum();

    	return listContentsInternal(conn, MFS_TABLE_NAME10i,
                                    function.getEnum(), alg, start, end);
    }

	public void setValidateBeforeStore(boolean value)
	{
		this.validateBeforeStore = value;
	}

	public boolean getValidateBeforeStore()
	{
		return this.validateBeforeStore;
	}

    /**
     * Restore mining function settings with the indicated name.
     *<P>
     * The restore API will read the metadata information of this object, initialize this object
     * with given name and also read all the directives of this object from schema table and
     * construct the directive collection with contents.
     *
     *
     * @param conn the database connection
     * @param settingsName the name of the mining function settings to be restored
     * @return MiningFunctionSettings: a mining function settings object
     * @throws SQLException
	 */
    public static MiningFunctionSettings restore(java.sql.Connection conn,
                                                 String settingsName)
				throws SQLException
    {
    	// Name-check and restore failures are printed, and null is returned instead of an
    	// exception; only SQLException reaches the caller.
    	MiningFunctionSettings model = null;
    	try {
    		model = restoreInternal(conn, MiningObject.getStringCheck()
    				                                  .convertObjectName64(settingsName,"settingsName"));
    	}
    	catch (ODMException e)
    	{
			e.printStackTrace();
		}

    	return model;
    }

    /**
     * Internal restore routine used by both forms of restore routines
     *<P>
     *
     * @param conn the database connection
     * @param nameOrId the name or object id of the mining function settings to be restored
     * @return MiningFunctionSettings: a mining function settings object
     * @throws SQLException, ODMException
     */
	protected static MiningFunctionSettings restoreInternal(java.sql.Connection conn, Object nameOrId)
			throws SQLException, ODMException
	{
		// Only String names or Integer ids are accepted. For a name, the id is looked up in a
		// separate query before the subclass-specific state is restored.
		MiningFunctionSettings fs = null;
		Integer settingsId = null;
		if (nameOrId instanceof String)
		{
			fs = restoreFromSchemaInternal(conn, (String) nameOrId);
			if (fs != null)
				settingsId = fs.getSettingsID(conn, (String) nameOrId);
		} else if (nameOrId instanceof Integer)
		{
			fs = restoreFromSchemaInternal(conn, (Integer) nameOrId);
			settingsId = (Integer) nameOrId;
		} else
			throw new ODMException(Integer.parseInt("41004"), new String[]
			{
				"MiningFunctionSettings"
			});
		 
		if (fs != null)
		    fs.restoreClassSpecific(conn, settingsId);
		
		return fs;
	}

    /**
     * Restore mining function settings with the indicated name.
     *<P>
     * This method restores the current (or latest) version of the mining function settings with that name.
     * It initializes the mining function settings, loads its directive collection,
     *
     *
     * @param conn the ODMConnection object
     * @param settingsName the name of the mining function settings to be restored
     * @return MiningFunctionSettings: a mining function settings object
     * @throws SQLException,InvalidArgumentException
	 */
    public static MiningFunctionSettings restore(Connection conn, String settingsName)
			throws SQLException, InvalidArgumentException, ODMException
	{
	    // Check if Data Mining enabled.
		ShareUtils.dm_enabled_check(conn.getDBConnection());

	    return restore(conn.getDBConnection(), settingsName);
	}

    /**
     * Restore the selected Past version of mining function settings
     * <p>
     * Returns an object representing a past version of mining function settings from the schema table
     *
     * @param name
     *            String - name of mining function settings to be restored
     * @param conn
     *            java.sql.Connection object
     * @return MiningFunctionSettings object or null if the restore of
     *         the mining function setting is not successful
     * @throws SQLException
     */
	public static MiningFunctionSettings restorePastVersion(java.sql.Connection conn,
                                                             String name)
					throws SQLException
   	{	
		// Bad input or any restore failure gives null, never an exception. The failure is written
		// to the trace.
		if (conn==null || name==null)
		{
			return null;
		}
		try
		{
			MiningObject.getStringCheck().checkChar64(name,"settingsName");
		}
		catch (ODMException e)
		{
			return null;
		}
		MiningFunctionSettings fs = null;
		try
		{
			fs = (MiningFunctionSettings)LocatableObject.
				restoreInternal(conn, MFS_TABLE_NAME, name);
			// A stored object without a name takes the name it was looked up by.
			if (fs.m_name == null)
			{
				fs.m_name = name;
			}
		}
		catch(Exception ex)
		{
			MiningObject.Trace(conn, "Inside MiningFunctionSettings restore: " + ex.getMessage());
			fs = null;
		}
		return fs;
   	}

	/**
	 * This method restores a MiningFunctionSettings object with given name to the java memory.
	 * It reads all the fields of the specific MiningFunctionSettings from the schema table and return
	 * the result as a MiningFunctionSettings object.
	 *
	 * @param conn Connection
	 * @param name String: the name of the MiningFunctionSettings object to be restored
	 * @return MiningFunctionSettings: the object that restored from the schema table.
	 * @throws SQLException,InvalidArgumentException
	 */
    public static MiningFunctionSettings restorePastVersion(Connection conn,
													String name)
                throws SQLException, InvalidArgumentException, ODMException
    {
        // Unlike the JDBC overload, this one throws on null arguments and on an invalid name,
        // before restoring.
        if (conn == null || name == null)
        {
			throw new InvalidArgumentException(Integer.parseInt("41001"),
                       new Object[] {(conn == null)? "Connection dmsConn":"String settingsName"});
        }
        MiningObject.getStringCheck().checkChar64(name,"settingsName");

        return MiningFunctionSettings.restorePastVersion(conn.getDBConnection(), name);

    }

    /**
     * Public method to delete stored mining function settings object (and its directives)
     *
     *
     * @param conn the ODMConnection object
     * @param m_name the name of the mining function settings to be removed
     * @return boolean: true mining function settings are removed
     * @throws SQLException,InvalidArgumentException
     */
    public static boolean remove(Connection conn, String m_name)
						throws SQLException,MiningObjectException,
						       InvalidArgumentException,ODMException
    {
       	if (conn == null || m_name == null)
       	{
 			throw new InvalidArgumentException(Integer.parseInt("41001"),
                 		new Object[] {(conn == null)? "Connection dmsConn":"String settingsName"});
		}

		m_name = MiningObject.getStringCheck().convertObjectName64(m_name, "settingsName");

		// The database function reports success as 1; any other value gives false.
		Object ret = MiningObject.execFunction(conn.getDBConnection(),
		                                       new RemoveObject("dm_sec.drop_function_settings"),
			                                   new Object[] {m_name});

		return (((Integer)ret).intValue() == 1);
    }

    /**
     * Public method to rename stored mining function settings object
     *
     * @param conn the ODMConnection object
     * @param oldSettingsName the name of the mining function settings to be renamed
     * @param newSettingsName the new name for the mining function settings
     * @return boolean: true mining function settings are renamed
     * @throws SQLException,InvalidArgumentException
     */
	public static boolean rename(Connection conn, String oldSettingsName,
						 String newSettingsName)
			 throws SQLException,InvalidArgumentException,ODMException
	{
		return MiningObject.rename(conn, oldSettingsName, newSettingsName,
				                   ObjectType.functionSettings);
	}

	/**
	 * Adjusts the usage of an attribute.
     *
	 * @param attributesList String[]
	 * @param newAttrUsage AttributeUsage
	 * @throws InvalidArgumentException
	 */
	public synchronized void adjustAttributeUsage(String[] attributesList,
												  AttributeUsage newAttrUsage)
							 throws InvalidArgumentException
	{
		if (newAttrUsage == null || attributesList == null)
		{
			Object[] params = new Object[1];
			if (newAttrUsage == null)
				params[0] = new String("AttributeUsage newAttrUsage");
			else
				params[0] = new String("String[] attributesList");

			throw new InvalidArgumentException(Integer.parseInt("41001"), params);
		}

		// Target usage is allowed only for attribute importance and classification.
		if (!(MiningFunction.attributeImportance.isEqual(m_miningFunction)) &&
						!(MiningFunction.classification.isEqual(m_miningFunction)) &&
						AttributeUsage.target.isEqual(newAttrUsage)) {
			throw new InvalidArgumentException(Integer.parseInt("41504"));
		}

		// Activating never creates an entry, because attributes without an entry are already
		// active. Other usages create a new entry that is added to the specification.
		boolean bAddUsage = false;
		if (AttributeUsage.active.isEqual(newAttrUsage))
			bAddUsage = true;

		Vector vDUSEntry = new Vector();
		Vector vAddFlag = new Vector();
		DataUsageEntry dataUsage = null;
		MiningAttribute attr = null;

		// All names are checked before anything changes, so an unknown name leaves the
		// specification untouched.
		for (int i=0; i<attributesList.length; ++i)
		{
			attr = m_logicalDataSpec.getMiningAttribute(attributesList[i]);
			if (attr == null)
			{
				Object[] params = new Object[2];
				params[0] = new String("attribute name");
				params[1] = new String(attributesList[i]);
				throw new InvalidArgumentException(Integer.parseInt("41709"), params);
			}
			dataUsage = m_usageSpecification.getDataUsageEntry(attributesList[i]);
			// For activation, the entry may be null; it is stored as null and skipped in the
			// second loop.
			if (dataUsage == null && bAddUsage == false)
			{
				dataUsage = new DataUsageEntry(attr, newAttrUsage);
				vAddFlag.add(new String("1"));
			}
			else
			{
				vAddFlag.add(new String("0"));
			}

			vDUSEntry.addElement(dataUsage);
		}

		for (int i=0; i<vDUSEntry.size(); ++i)
		{
			dataUsage = (DataUsageEntry)vDUSEntry.elementAt(i);

			// an attribute without an entry is already active
			if (dataUsage == null)
				continue;

			if (!newAttrUsage.isEqual(dataUsage.getUsage())) {
				dataUsage.setUsage(newAttrUsage);
			}

			// Flags are the strings "1" and "0", kept in the same order as the entries; "1" marks
			// a newly created entry.
			if (Integer.parseInt((String)vAddFlag.elementAt(i)) == 1)
				m_usageSpecification.addUsageEntry((DataUsageEntry)dataUsage);
		}
	}

	/**
	 *
	 * Adjusts the data preparation status of indicated mining attributes.
	 *<p>
	 * The method validates the parameters; each attributeName must be a valid attribute name
	 * in the Logical Data Specification. A usage entry is created for attributes that have none.
	 * <br>
	 * @param String[] attributesList       The list of MiningAttributes for which the status is
	 *                                      being changed is passed in this argument
	 * @param DataPreparationStatus newPreparationStatus
	 * @throws InvalidArgumentException
	 */
	public synchronized void adjustDataPreparationStatus(String[] attributesList,
												  DataPreparationStatus newPreparationStatus)
		throws InvalidArgumentException
	{
		if (newPreparationStatus == null ||  attributesList == null)
		{
			Object[] params = new Object[1];
			if (newPreparationStatus == null)
				params[0] = new String("DataPreparationStatus newPreparationStatus");
			else
				params[0] = new String("String[] attributesList");

			throw new InvalidArgumentException(Integer.parseInt("41001"), params);
		}

		Vector vDUSEntry = new Vector();
		Vector vAddFlag = new Vector();
		DataUsageEntry dataUsage = null;
		MiningAttribute attr = null;

		// An attribute without an entry gets a new one: predictor usage for attribute importance
		// and classification, otherwise active.
		for (int i=0; i<attributesList.length; ++i)
		{
			attr = m_logicalDataSpec.getMiningAttribute(attributesList[i]);
			if (attr == null)
			{
				Object[] params = new Object[2];
				params[0] = new String("attribute name");
				params[1] = new String(attributesList[i]);
				throw new InvalidArgumentException(Integer.parseInt("41709"), params);
			}
			dataUsage = m_usageSpecification.getDataUsageEntry(attributesList[i]);
			if (dataUsage == null)
			{
				if (MiningFunction.attributeImportance.isEqual(m_miningFunction) ||
						MiningFunction.classification.isEqual(m_miningFunction))
					dataUsage = new DataUsageEntry(attr, AttributeUsage.predictor, newPreparationStatus);
				else
					dataUsage = new DataUsageEntry(attr, AttributeUsage.active, newPreparationStatus);

				vAddFlag.add(new String("1"));
			}
			else
			{
				vAddFlag.add(new String("0"));
			}

			vDUSEntry.addElement(dataUsage);
		}

		for (int i=0; i<vDUSEntry.size(); ++i)
		{
			dataUsage = (DataUsageEntry)vDUSEntry.elementAt(i);
			if (!newPreparationStatus.isEqual(dataUsage.getDataPreparationStatus())) {
				dataUsage.setPreparationStatus(newPreparationStatus);
			}
			if (Integer.parseInt((String)vAddFlag.elementAt(i)) == 1)
				m_usageSpecification.addUsageEntry(dataUsage);
		}
	}

	/**
	 * Adjusts the usage of an attribute.
	 *
	 * @param attributesList String[]
	 * @param newAttrUsage UsageAdjustment
	 * @throws InvalidArgumentException
	 */
	public synchronized void adjustAttributeUsage(String[] attributesList,
												  UsageAdjustment newAttrUsage)
			throws InvalidArgumentException, MiningObjectException
	{
		if (newAttrUsage == null || attributesList == null)
		{
			Object[] params = new Object[1];
			if (newAttrUsage == null)
				params[0] = new String("UsageAdjustment newAttrUsage");
			else
				params[0] = new String("String[] attributesList");

			throw new InvalidArgumentException(Integer.parseInt("41001"), params);
		}

	    MiningAttribute[] lsDataAttribs = m_logicalDataSpec.getMiningAttributes();

	    if (lsDataAttribs == null)
	        throw new MiningObjectException(Integer.parseInt("41901"));

	    // Duplicate names in the list are rejected, compared case-sensitively.
	    Vector vAttrName = new Vector();
	    for (int i=0; i<attributesList.length; ++i)
	    {
            String temp = new String(attributesList[i]);

	        if (vAttrName.contains(temp))
	        {
	            Object[] params = new Object[1];
	            params[0] = temp;
	            throw new MiningObjectException(Integer.parseInt("41005"), params);
	        }

	        vAttrName.addElement(temp);
	    }

		Vector vInactiveAttr = new Vector();

		// For the "only" variants, every attribute not in the list, except the first target
		// attribute, has its usage flipped after the listed attributes are adjusted.
		if (UsageAdjustment.activateOnly.isEqual(newAttrUsage) ||
						UsageAdjustment.inactivateOnly.isEqual(newAttrUsage))
		{
			MiningAttribute[] result = getTargetAttributesInternal();
			String name = null;
			for (int i=0; i<lsDataAttribs.length; ++i)
			{
				name = new String(lsDataAttribs[i].getName());

				// if not find the name in vAttrName
				if (vAttrName.contains(name) == false)
				{
					if (result != null)
					{
					    // Only the first target attribute is spared, compared case-insensitively,
					    // whereas list membership is checked case-sensitively.
					    if (result[0].getName().compareToIgnoreCase((String)name) == 0)
					    	continue;
					}

					vInactiveAttr.addElement(lsDataAttribs[i]);
				}
			}
		}

	    MiningAttribute[] activateAttrs = null;
		String[] attrToActivate = null;
		int size = vInactiveAttr.size();
		if (size > 0)
		{
			activateAttrs = getMiningAttributes(vInactiveAttr);
			attrToActivate = new String[activateAttrs.length];
			for (int i=0; i<activateAttrs.length; ++i)
				attrToActivate[i] = activateAttrs[i].getName();
		}

		boolean boolAttributeImportance = false;
		AttributeUsage activateUsage = AttributeUsage.active;
		if (MiningFunction.attributeImportance.isEqual(m_miningFunction) ||
						MiningFunction.classification.isEqual(m_miningFunction))
		{
			boolAttributeImportance = true;
			activateUsage = AttributeUsage.predictor;
		}

		// The listed attributes get activateUsage and the others get newUsage, e.g. inactivateOnly
		// on a classification makes the listed attributes inactive and all others predictors.
		AttributeUsage newUsage = AttributeUsage.inactive;
		if (UsageAdjustment.inactivateOnly.isEqual(newAttrUsage) ||
						UsageAdjustment.inactivate.isEqual(newAttrUsage))
		{
			activateUsage = AttributeUsage.inactive;

			if (boolAttributeImportance)
				newUsage = AttributeUsage.predictor;
			else
				newUsage = AttributeUsage.active;
		}

		adjustAttributeUsage(attributesList, activateUsage);

		if (null != activateAttrs)
			adjustAttributeUsage(attrToActivate, newUsage);
	}

	/**
	 * Adjusts the type of an attribute.
     *
	 * @param attributesList String[]
	 * @param newAttrType AttributeType
	 * @throws InvalidArgumentException
	 */
	public synchronized void adjustAttributesType(String[] attributesList,
                                               AttributeType newAttrType)
                 throws InvalidArgumentException
    {
		if (newAttrType == null || attributesList == null)
		{
			Object[] params = new Object[1];
			if (newAttrType == null)
				params[0] = new String("AttributeType newAttrType");
			else
				params[0] = new String("String[] attributesList");

			throw new InvalidArgumentException(Integer.parseInt("41001"), params);
		}

        int nArrSize = attributesList.length;
        for (int nIndex=0; nIndex<nArrSize; ++nIndex)
        {
            // Matching is case-insensitive, and every attribute with a matching name is changed.
            // Text attributes also take the unstructured data type.
            int nDataAttrSize =
                         m_logicalDataSpec.getMiningAttributes().length;

            MiningAttribute dataAttr = null;
            for (int nIdx=0; nIdx<nDataAttrSize; ++nIdx)
            {
                dataAttr = m_logicalDataSpec.getMiningAttributes()[nIdx];
                if (attributesList[nIndex].equalsIgnoreCase(dataAttr.getName()))
                {
                    dataAttr.setAttributeType(newAttrType);
                    if (dataAttr.getAttributeType() == AttributeType.text)
                        dataAttr.setDataType(DataType.unstructuredType);
                }
            }
        }
    }

	/**
	 * Adjusts the SparsitySpecification of the given list of MiningAttributes.
	 * If newSparsitySpecification is dense, then the MiningAttributes in the list are set
     * to sparse. Otherwise all MiningAttributes are set to newSparsitySpecification and
     * the MiningAttributes in the list are set to dense.
	 *
	 * @param attributesList String[]
	 * @param newSparsitySpecification SparsitySpecification
	 * @throws MiningObjectException
	 */
	public synchronized void adjustSparsitySpecification(String[] attributesList,
												   SparsitySpecification newSparsitySpecification)
			throws MiningObjectException
	{
        MiningAttribute[] lsDataAttribs = m_logicalDataSpec.getMiningAttributes();

        if (lsDataAttribs == null)
            throw new MiningObjectException(Integer.parseInt("41901"));

		// Apply the new SparsitySpecification to all attributes first
		if (newSparsitySpecification != SparsitySpecification.dense)
		{
			for (int i = 0; i < lsDataAttribs.length; ++i)
				lsDataAttribs[i].setSparsitySpecification(newSparsitySpecification);
		}

		SparsitySpecification otherSparseSpec = SparsitySpecification.sparse;
		if (newSparsitySpecification == SparsitySpecification.dense)
			otherSparseSpec = SparsitySpecification.sparse;
		else
			otherSparseSpec = SparsitySpecification.dense;

		if (attributesList != null)
		{
			// Every listed name must exist in the logical specification, or a NullPointerException
			// is thrown after the other attributes have already changed.
			for (int i = 0; i < attributesList.length; ++i)
				m_logicalDataSpec.getMiningAttribute(attributesList[i]).setSparsitySpecification(otherSparseSpec);
		}
	}

	/**
	 * Activate all the attributes in the logical data specification
	 * @throws MiningObjectException
	 */
	public void activateAll()
			throws MiningObjectException
	{
	    MiningAttribute[] lsDataAttribs = m_logicalDataSpec.getMiningAttributes();
	    if (lsDataAttribs == null)
	        throw new MiningObjectException(Integer.parseInt("41901"));

	    String[] names = new String[lsDataAttribs.length];
	    for (int i=0; i<lsDataAttribs.length; i++)
	    {
	        names[i] = lsDataAttribs[i].getName();
	    }

	    // Activating creates no entries and changes only existing ones. The exception is not
	    // expected, because every name comes from the logical specification.
	    try
		{
			adjustAttributeUsage(names, AttributeUsage.active);
		}
		catch (InvalidArgumentException e)
		{
			// ignore, all the parameters are valid
		}
	}

    protected String getTableName()
    {
        return MFS_TABLE_NAME;
    }


 	/**
 	 * Checks if the MiningFunctionSettings are valid.
 	 *
 	 * A classification needs exactly one target attribute, every data usage entry
 	 * must refer to a mining attribute of the logical data specification and occur
 	 * only once, and at least one attribute must be active. Both discretization
 	 * tables must be given together. Except for the SVM and NMF algorithms,
 	 * discretized attributes must be categorical (unless clustering) and of
 	 * integer or string data type.
 	 *
 	 *
 	 * @param miningAlgorithmName String
 	 * @throws MiningObjectException
 	 */
 	protected synchronized void validate(String miningAlgorithmName) throws MiningObjectException
 	{
 		// The checks run in a fixed order: attribute list, usage specification, target count,
 		// entry consistency and duplicates, at least one active attribute, then discretization
 		// rules.
 		boolean boolClassification = MiningFunction.classification.isEqual(m_miningFunction);

		MiningAttribute[] lsDataAttribs = m_logicalDataSpec.getMiningAttributes();
		if (lsDataAttribs == null)
			throw new MiningObjectException(Integer.parseInt("41901"));

		if (m_usageSpecification == null)
			throw new MiningObjectException(Integer.parseInt("41900"), new String[] {new String("DataUsageSpecificaion")});

        int targetAttributeNum = countTargetAttributes();
        if (boolClassification && targetAttributeNum != 1)
        	throw new MiningObjectException(Integer.parseInt("41903"));

 		DataUsageEntry[] dueList = m_usageSpecification.getDataUsageEntries();
 		// With no usage entries, validation stops here, so the active-attribute and discretization
 		// checks are skipped.
 		if (dueList == null)
 			return;

 		// Use this hash table to check duplicate DUS entries.
		Hashtable h = new Hashtable();
		int nActiveCnt = 0;
		MiningAttribute attribute = null;
		for (int nIdx=0; nIdx<dueList.length; ++nIdx)
		{
			attribute = dueList[nIdx].getAttribute();

            // Check if the attribute exists in the mining function settings.
            MiningAttribute attrib = getLogicalDataSpecification().
            								getMiningAttribute(attribute.getName());
			// The entry's attribute must be the same instance held by the logical specification.
			// An equal copy with the same name is rejected.
			if (attrib == null || attrib != attribute)
			{
				Object[] params = new Object[1];
				params[0] = new String(attribute.getName());
				throw new MiningObjectException(Integer.parseInt("41910"), params);
			}

			// Check if the attribute is used more than once in the mining function settings.
			Object entry = h.get(attribute.getName());
			if (entry == null)
			{
				h.put(attribute.getName(), dueList[nIdx]);
				if (dueList[nIdx].getUsage().isEqual(AttributeUsage.active))
					nActiveCnt ++;
			} else
				throw new MiningObjectException(Integer.parseInt("41902"), new Object[]{attribute.getName()});

			// validateMFS runs once per usage entry. Its result does not depend on the entry, so
			// repeating it only costs time. Its ODMException is rewrapped as a
			// MiningObjectException.
			try {
				this.validateMFS();
			} catch (ODMException e) {
				throw new MiningObjectException(e.getErrorCode(),e.getParameters());
			}
		}

        // In the active check, attributes without an entry count as active, so the check passes
        // whenever any attribute lacks an entry.
        Vector activeAttributes = getActiveAttributesQuickly(m_logicalDataSpec, m_usageSpecification, true);
		if (activeAttributes.size() == 0)
			throw new MiningObjectException(Integer.parseInt("41904"), new String[] {getMiningFunction().getEnum()});

 		// check algorithm settings
 		MiningAttribute[] miningAttributes = null;
		if (boolClassification)
		{
			miningAttributes = getPredictorAttributesInternal(m_logicalDataSpec, m_usageSpecification);
		}
		else
		{
			miningAttributes = getActiveAttributesInternal(m_logicalDataSpec, m_usageSpecification);
		}

		if (miningAttributes == null)
			return;

		// The numerical and categorical discretization tables must both be set or both be null.
		if (m_logicalDataSpec.getNumericalDiscretizationTable() != null &&
						m_logicalDataSpec.getCategoricalDiscretizationTable() == null)
		{
			throw new MiningObjectException(Integer.parseInt("41115"));
		}
		else if (m_logicalDataSpec.getCategoricalDiscretizationTable() != null &&
						m_logicalDataSpec.getNumericalDiscretizationTable() == null)
		{
			throw new MiningObjectException(Integer.parseInt("41115"));
		}
		else
		{
			// SVM and NMF algorithms are exempt from the discretized type rules; this requires
			// non-null algorithm settings.
			if (getMiningAlgorithmSettings().getMiningAlgorithm() !=MiningAlgorithm.svmClassification &&
					getMiningAlgorithmSettings().getMiningAlgorithm() !=MiningAlgorithm.svmRegression &&
					getMiningAlgorithmSettings().getMiningAlgorithm() !=MiningAlgorithm.nonNegativeMatrixFactorization)
			{

			    for (int i=0; i<miningAttributes.length; i++)
			    {
			        DataUsageEntry due = m_usageSpecification.
			        						getDataUsageEntry(miningAttributes[i].getName());

			        // An attribute that is active by default has no entry, so no preparation
			        // status can be checked for it.
			        if (due == null)
			            continue;

			        // Discretized attributes must be categorical (except for clustering)
			        // and of integer or string data type
			        if (due.getDataPreparationStatus().isEqual(DataPreparationStatus.discretized))
			        {
			            // check attribute type condition
			            oracle.dmt.odm.Enum attrType = miningAttributes[i].getAttributeType();
			            // Clustering settings may discretize non-categorical attributes; the data
			            // type rule still applies to them.
			            if ((this instanceof ClusteringFunctionSettings)==false &&
			                    (attrType.isEqual(AttributeType.categorical)==false))
			            {
			                throw new MiningObjectException(Integer.parseInt("41909"),
			                        new String[]{miningAttributes[i].getName(),
			                            attrType.getEnum()});
			            }

			            // check data type condition
			            oracle.dmt.odm.Enum dataType = miningAttributes[i].getDataType();
			            if (!(dataType.isEqual(DataType.intType)||dataType.isEqual(DataType.stringType)))
			            {
			                throw new MiningObjectException(Integer.parseInt("41909"),
			                        new String[]{miningAttributes[i].getName(),
			                            dataType.getEnum()});
			            }
			        }
			    }
			}
		}
 	}

 	/**
 	 * check overriding DUE function settings
 	 */
	private synchronized MiningAttribute[] checkOverridingDUE(MiningAttribute[] miningAttributes,
																DataUsageEntry tmpDue)
	{
		// Attributes without their own entry are counted as active only when the fallback entry
		// tmpDue is active. The result is null when no attribute qualifies.
		Vector vActiveAttrs = new Vector();
		for (int j=0; j<miningAttributes.length; ++j)
		{
			DataUsageEntry entry = m_usageSpecification.getDataUsageEntry(miningAttributes[j].getName());
			if (entry == null)
			{
				if (tmpDue != null)
				{
					if (tmpDue.getUsage().isEqual(AttributeUsage.active))
					{
						vActiveAttrs.addElement(miningAttributes[j]);
					}
				}
			} else if (entry.getUsage().isEqual(AttributeUsage.active))
			{
				vActiveAttrs.addElement(miningAttributes[j]);
			}
		}
		if (vActiveAttrs.size() == 0)
			return null;
		miningAttributes = getMiningAttributes(vActiveAttrs);

		return miningAttributes;
	}

	/**
 	 * Checks if the data usage entry exists or not.
 	 *
 	 * @param due DataUsageEntry
	 * @return boolean
 	 */
	private synchronized boolean isDuplicateEntry(DataUsageEntry due)
	{
		DataUsageEntry[] tmpDUE = m_usageSpecification.getDataUsageEntries();

        // An entry counts as a duplicate only when another, non-equal entry refers to the same
        // attribute; the entry itself does not count. The usage specification must have a non-null
        // entry array.
        for (int i=0; i<tmpDUE.length; ++i)
        {
            // check "due" from another object with the same attribute name
            if (due.getAttribute().equals(tmpDUE[i].getAttribute()) &&
                !due.equals(tmpDUE[i]))
                return true;
        }
        return false;
	}

 	/**
 	 * Counts target attributes
	 * @return int The number of target attributes
 	 */
	private synchronized int countTargetAttributes()
							throws MiningObjectException
   	{
		// Besides counting, this rejects float targets except for regression, and numerical
		// targets unless the algorithm name is SVM regression. It requires a non-null algorithm
		// name.
		MiningAttribute[] targetAttributes = getTargetAttributesInternal();
		int size = 0;

		if (targetAttributes!=null)
		{
		    size = targetAttributes.length;
		    for (int i=0; i<size; i++)
		    {
		        oracle.dmt.odm.Enum dt = targetAttributes[i].getDataType();
		        if (!m_miningFunction.isEqual(MiningFunction.regression)
		                && dt.isEqual(DataType.floatType))
		        {
		            throw new MiningObjectException(Integer.parseInt("41905"), new String[]{new String(dt.getEnum())});
		        }


		    	oracle.dmt.odm.Enum at = targetAttributes[i].getAttributeType();
		    	if (!this.getMiningAlgorithmName().equals(MiningAlgorithm.svmRegression.getEnum()))
		    	if (at.isEqual(AttributeType.numerical))
		    	{
		    		throw new MiningObjectException(Integer.parseInt("41905"), new String[]{new String(at.getEnum())});
		        }

		    }
		}
		return size;
	}

	protected static synchronized MiningAttribute[] getActiveAttributesInternal(LogicalDataSpecification logicalDataSpec,
												  DataUsageSpecification dataUsageSpec)
	{
		// Never returns an empty array: no active attributes gives null.
		Vector vActiveAttrs = getActiveAttributesQuickly(logicalDataSpec, dataUsageSpec, false);
		if (vActiveAttrs == null || vActiveAttrs.size() == 0)
			return null;
		MiningAttribute[] arrActiveAttrs = getMiningAttributes(vActiveAttrs);

		return arrActiveAttrs;
	}

	/**
	 * Get the array of active data attributes.
	 *
	 * @return MiningAttribute[]
	 */
    synchronized MiningAttribute[] getActiveAttributesInternal()
    {
    	return getActiveAttributesInternal(m_logicalDataSpec, m_usageSpecification);
    }

    /**
     * Get MiningAttributes
     * @return MiningAttribute[]
     */
    protected synchronized MiningAttribute[]
			  getMiningAttributes(AttributeUsage usage, DataPreparationStatus status)
	{
		// Only the active/unprepared pair starts from the full active set, which includes
		// attributes that have no usage entry. Every other pair reads only the explicit entries.
		if (usage.isEqual(AttributeUsage.active) &&
			status.isEqual(DataPreparationStatus.unprepared))
		{
			MiningAttribute[] activeAttrs = getActiveAttributesInternal(m_logicalDataSpec, m_usageSpecification);
			if (activeAttrs == null)
				return null;

			// Unlike the usage/status variant, this one keeps only attributes that have an
			// explicit entry with the given usage; attributes that are active by default are
			// dropped. If nothing matches, getMiningAttributes(Vector) returns null.
			boolean[] boolArr = new boolean[activeAttrs.length];
			for (int i=0; i<activeAttrs.length; ++i)
			{
				boolArr[i] = true;
				// Attributes without an entry are kept, because for them the active/unprepared
				// default applies.
				DataUsageEntry tmpDUE = m_usageSpecification.getDataUsageEntry(activeAttrs[i].getName());
				// Skip attributes whose entry has another usage or preparation status
				if (tmpDUE != null && (!usage.isEqual(tmpDUE.getUsage()) ||
					!status.isEqual(tmpDUE.getDataPreparationStatus()))) {
					boolArr[i] = false;
				}
			}
			Vector vAttrs = new Vector();
			for (int i=0; i<activeAttrs.length; ++i)
			{
				if (boolArr[i])
					vAttrs.addElement(activeAttrs[i]);
			}
			activeAttrs = getMiningAttributes(vAttrs);
			return activeAttrs;
		} else
		{
			return getMiningAttributesFromDUS(usage, status);
		}
	}

	/**
	 * Gets MiningAttribute objects
	 * @param usage AttributeUsage
	 * @param type AttributeType
     * @return MiningAttribute[] the array of mining attributes
     */
    public MiningAttribute[] getMiningAttributes(AttributeUsage usage, AttributeType type)
    {
        MiningAttribute[] activeAttrs = getActiveAttributesInternal(m_logicalDataSpec, m_usageSpecification);
        if (activeAttrs == null)
            return null;

        Vector vAttrs = new Vector();
        boolean[] boolArr = new boolean[activeAttrs.length];
        for (int i=0; i<activeAttrs.length; ++i)
        {
            boolArr[i] = true;
            DataUsageEntry tmpDUE = m_usageSpecification.getDataUsageEntry(activeAttrs[i].getName());
            if (tmpDUE != null &&
                true == usage.isEqual(tmpDUE.getUsage()) &&
                 true == type.isEqual(activeAttrs[i].getAttributeType()))
                vAttrs.addElement(activeAttrs[i]);
        }
        activeAttrs = getMiningAttributes(vAttrs);
        return activeAttrs;
    }

    /**
     * Gets MiningAttribute objects
     * @param usage AttributeUsage
     * @param status DataPreparationStatus
     * @return MiningAttribute[] the array of mining attributes
     */
	private MiningAttribute[] getMiningAttributesFromDUS(AttributeUsage usage, DataPreparationStatus status)
	{
		MiningAttribute[] attribs = null;
		DataUsageEntry[] dueList = m_usageSpecification.getDataUsageEntries();
		if (dueList == null)
			return null;

		// Get Length of DUS entry list
		int nCnt = dueList.length;
		// Entries are collected into a full-size array and trimmed to the hits, e.g. 5 entries
		// with 2 matches give a 2-element array. No matches, or no entries at all, give null.
		if (nCnt > 0)
		{
			attribs = new MiningAttribute[nCnt];
			int nOcc =0;
			for (int i=0; i<nCnt; ++i)
			{
				DataUsageEntry due = dueList[i];
				if (due.getUsage().isEqual(usage))
				{
					// A null status matches any preparation status.
					if (status != null)
					{
						if (due.getDataPreparationStatus().isEqual(status))
							attribs[nOcc++] = due.getAttribute();
					}
					else
						attribs[nOcc++] = due.getAttribute();
				}
			}

			if (nOcc > 0)
			{
				MiningAttribute[] temp = new MiningAttribute[nOcc];
				System.arraycopy(attribs, 0, temp, 0, nOcc);
				return temp;
			}
			else
				return null;
		}
		else
			return null;
	}

	/**
	 * Gets MiningAttribute objects
	 * @param usage AttributeUsage
	 * @param status DataPreparationStatus
	 * @return MiningAttribute[] the array of mining attributes
	 */
	protected synchronized MiningAttribute[] getMiningAttributes(AttributeUsage usage,
				DataPreparationStatus status, AttributeType atype)
	{
		// The result is filtered by attribute type; if the filter leaves nothing, null is
		// returned.
		MiningAttribute[] result = this.getMiningAttributes(usage,status);
		if(result!=null)
		{
		Vector vAttrs = new Vector();
		for (int i=0; i<result.length; ++i)
		{
			if(atype.isEqual(result[i].getAttributeType()))
				vAttrs.addElement(result[i]);
		}
		if (!vAttrs.isEmpty())
			return getMiningAttributes(vAttrs);
		}
		return null;
	}

 	/**
 	 * Get active attributes quickly
	 *
 	 * @param dataSpec LogicalDataSpecification
 	 * @param dus DataUsageSpecification
 	 * @param fetchOneActive boolean
 	 * @return Vector
 	 */
	private static synchronized Vector getActiveAttributesQuickly(LogicalDataSpecification dataSpec,
												 DataUsageSpecification dus,
												 boolean fetchOneActive)
	{
		// A null attribute list gives null, not an empty Vector; callers that call size() on the
		// result must handle this.
		MiningAttribute[] miningAttrs = dataSpec.getMiningAttributes();
		if (miningAttrs == null)
			return null;

	    DataUsageEntry[] dueList = null;
	    if (dus != null)
	    	dueList = dus.getDataUsageEntries();

        Vector vActiveAttrs = new Vector();
        Hashtable h = new Hashtable();

		if (dueList != null)
		{
			for (int i=0; i< dueList.length; ++i)
			{
				// remember the first entry of each named attribute
				Attribute attribute = dueList[i].getAttribute();
				DataUsageEntry tempDUE = (DataUsageEntry) h.get(attribute.getName());

				if (tempDUE == null)
				{
					h.put(attribute.getName(), dueList[i]);
					if (dueList[i].getUsage().isEqual(AttributeUsage.active))
					{
						vActiveAttrs.addElement(attribute);
						// With fetchOneActive the scan stops at the first active attribute, which
						// is enough for a check that at least one exists.
						if (fetchOneActive)
							return vActiveAttrs;
					}
				}
				else
				{
					// For a duplicated name, the attribute is counted as active if a later entry
					// is active while the first one is not; the contains check keeps it from being
					// added twice.
					if (tempDUE.getUsage().isEqual(AttributeUsage.active) == false &&
						dueList[i].getUsage().isEqual(AttributeUsage.active) &&
						vActiveAttrs.contains(attribute) == false)
					{
						vActiveAttrs.addElement(attribute);
						if (fetchOneActive)
							return vActiveAttrs;
					}
				}
			}
		}

        // Attributes without a usage entry are active
        for (int i=0; i<miningAttrs.length; ++i)
        {
			if (h.get(miningAttrs[i].getName()) == null)
			{
	            vActiveAttrs.addElement(miningAttrs[i]);
	            if (fetchOneActive)
	                return vActiveAttrs;
			}
        }

		return vActiveAttrs;
	}

	/**
 	 * Get MiningAttribute objects
	 * This is a helper method.
	 *
	 * @param v Vector
	 * @return MiningAttribute[] the array of mining attributes
	 */
	protected static synchronized MiningAttribute[] getMiningAttributes(Vector v)
	{
        // An empty Vector gives null rather than a zero-length array; callers test for null.
        Object o[] = v.toArray();
        int size = o.length;
        if (size == 0)
            return null;

        MiningAttribute[] temp = new MiningAttribute[size];
        System.arraycopy(o, 0, temp, 0, size);
        return temp;
	 }

	protected String getTableSpec()
	{
	    return this.tableSpec;
	}

	private static int numColumns = 6;
	/**
	 * Kept in line with the column constants above; numColumns is 6, matching the six columns
	 * before the key constraint.
	 */
	private static String tableSpec = "CREATE TABLE " + MFS_TABLE_NAME + " ( " +
									  MFS_NAME_COL + "VARCHAR2(64)" + ", " +
									  MFS_USER_COL + "VARCHAR2(30)" + ", " +
									  "CREATION_TIMESTAMP " + "DATE" + ", " +
									  MFS_FUNCTION_COL + "VARCHAR2(64)" + ", " +
									  MFS_ALGORITHM_COL + "VARCHAR2(64)" + ", " +
									  "SERIALIZED_OBJECT BLOB" + ", " +
 		  							  "CONSTRAINT " + "MINING_FUNCTION_SETTINGS_PK" +
									  " PRIMARY KEY " + "(" + "NAME" + ")" +
 									  ")";

	/**
	 * Prepares the given mining function settings from the supplied physical data
	 * specification. A logical data specification and a data usage specification are
	 * created; the target attribute gets the given attribute type (or a fixed type for
	 * transactional data). For discretized data, predictors are made categorical and
	 * predictors with an incompatible data type are set inactive.
	 *
	 * @param conn Connection object
	 * @param mfs MiningFunctionSettings to prepare
	 * @param physicalDataSpec PhysicalDataSpecification object - represents the mining
	 *                         physical table or view
	 * @param sTargetAttribute String - target attribute
	 * @param fromLDR AttributeType for the target attribute
	 * @param dataPreparationStatus DataPreparationStatus
	 * @throws SQLException, InvalidArgumentException, MiningObjectException
	 */
	protected static void prepareMFS(Connection conn,
									  MiningFunctionSettings mfs,
									  PhysicalDataSpecification physicalDataSpec,
									  String sTargetAttribute,
									  AttributeType fromLDR,
									  DataPreparationStatus dataPreparationStatus)
						   throws SQLException, InvalidArgumentException,
						          MiningObjectException, ODMException
	{
        if (sTargetAttribute == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                            new Object[] {"String sTargetAttrName"});
        }
        if (mfs == null)
        {
            throw new MiningObjectException(Integer.parseInt("41001"),
                            new Object[] {"MiningFunctionSettings mfsObject"});
        }

        // The target name is checked before the logical specification is built from the database.
        MiningObject.getStringCheck().checkSchemaObjectName(sTargetAttribute, "sTargetAttrName");

        LogicalDataSpecification lData = LogicalDataSpecification.create(conn, physicalDataSpec);
        MiningAttribute attribute;
        attribute = lData.getMiningAttribute(sTargetAttribute);
        if (attribute == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41905"), new Object[]{sTargetAttribute});
        }
        // For transactional data, the target is forced to an integer type: numerical for SVM
        // regression, otherwise categorical. This requires algorithm settings.
        if(physicalDataSpec instanceof TransactionalDataSpecification) {
          if (mfs.getMiningAlgorithmSettings().getMiningAlgorithm() == MiningAlgorithm.svmRegression) {
            attribute.setAttributeType(AttributeType.numerical);
          } else {
            attribute.setAttributeType(AttributeType.categorical);
          }
          attribute.setDataType(DataType.intType);
        } else if (physicalDataSpec instanceof NonTransactionalDataSpecification)
        {
            oracle.dmt.odm.Enum dataType = attribute.getDataType();
            // For non-transactional data, a float target is turned into an integer type for
            // anything but regression.
            if (!mfs.m_miningFunction.isEqual(MiningFunction.regression) &&
                    (dataType.isEqual(DataType.floatType))) {
                attribute.setDataType(DataType.intType);
            }
            attribute.setAttributeType(fromLDR);
        }

        DataUsageSpecification dataUsageSpec = null;
        if (mfs.m_miningFunction.isEqual(MiningFunction.regression))
        {
            dataUsageSpec = DataUsageSpecification.createForRegression(lData,
                        AttributeUsage.active, dataPreparationStatus,
                        sTargetAttribute);
        }
        else
        {
            dataUsageSpec = DataUsageSpecification.create(lData,
                        AttributeUsage.active, dataPreparationStatus, sTargetAttribute);
        }
        if (dataPreparationStatus.isEqual(DataPreparationStatus.discretized))
        {
            boolean boolClassification = mfs.m_miningFunction.isEqual(MiningFunction.classification);
            MiningAttribute[] predictors = null;
            if (boolClassification)
            {
                predictors = getPredictorAttributesInternal(lData,
                                                    dataUsageSpec);
            }
            else
            {
                predictors = getActiveAttributesInternal(lData,
                                                    dataUsageSpec);
            }

            if (predictors == null)
                throw new MiningObjectException(Integer.parseInt("41901"));

            // With discretized preparation, each predictor becomes categorical; float becomes
            // integer, and any type other than integer or string is made inactive and unprepared.
            // SVM and NMF are skipped here, but not in the overloads below.
            if (mfs.getMiningAlgorithmSettings().getMiningAlgorithm() !=MiningAlgorithm.svmClassification &&
					mfs.getMiningAlgorithmSettings().getMiningAlgorithm() !=MiningAlgorithm.svmRegression &&
					mfs.getMiningAlgorithmSettings().getMiningAlgorithm() !=MiningAlgorithm.nonNegativeMatrixFactorization)
            for (int j=0; j<predictors.length; ++j)
            {
                oracle.dmt.odm.Enum dataType = predictors[j].getDataType();
                if (true == dataType.isEqual(DataType.floatType))
                {
                    predictors[j].setDataType(DataType.intType);
                }
                else
                {
                    boolean boolCompatibleDataType = true;
                    if (dataType.isEqual(DataType.intType) == false &&
                             dataType.isEqual(DataType.stringType) == false)
                        boolCompatibleDataType = false;

                    // If the prepared LDR has incompatible data type, set to inactive because
                    // the associated discretization information is not consistent.
                    if (false == boolCompatibleDataType)
                    {
                        DataUsageEntry due = dataUsageSpec.getDataUsageEntry(predictors[j].getName());
                        due.setUsage(AttributeUsage.inactive);
                        due.setPreparationStatus(DataPreparationStatus.unprepared);
                    }
                }
                predictors[j].setAttributeType(AttributeType.categorical);
            }
        }

	    // The new specifications replace the old ones only after all checks have passed. A
	    // sequence attribute is then made inactive.
	    mfs.m_logicalDataSpec = lData;
		mfs.setDataUsageSpecification(dataUsageSpec);
		mfs.setTextMiningAttributeUsage(physicalDataSpec);
	}
	
	public void setTextMiningAttributeUsage(PhysicalDataSpecification physicalDataSpec)
		throws InvalidArgumentException, ODMException {
		if(physicalDataSpec instanceof NonTransactionalDataSpecification){
    	    Attribute sequenceAttribute = ((NonTransactionalDataSpecification) physicalDataSpec).getSequenceAttribute();
    	    if(sequenceAttribute != null){    	    	    
    	        // A sequence attribute that is missing from the usage specification is added as an
    	        // inactive entry with an attribute type that does not apply.
    	        DataUsageEntry dataUsageEntry = m_usageSpecification.getDataUsageEntry(sequenceAttribute.getName());
    	        if(dataUsageEntry != null)
    	        	dataUsageEntry.setUsage(AttributeUsage.inactive);
    	        else
    	        {
    	        	MiningAttribute attribute = new MiningAttribute(sequenceAttribute.getName(),
	            			 sequenceAttribute.getDataType(), AttributeType.notApplicable);
    	        	dataUsageEntry = new DataUsageEntry(attribute, AttributeUsage.inactive);
    	        	m_usageSpecification.addUsageEntry(dataUsageEntry);
    	        }
    	    }	
        }
    } 

	protected static void prepareMFS(Connection conn,
									  MiningFunctionSettings mfs,
									  PhysicalDataSpecification physicalDataSpec,
									  DataPreparationStatus dataPreparationStatus)
						   throws SQLException, InvalidArgumentException,
						          MiningObjectException, ODMException
	{
        if (mfs == null)
        {
            throw new MiningObjectException(Integer.parseInt("41001"));
        }

	    LogicalDataSpecification lData = LogicalDataSpecification.create(conn, physicalDataSpec);
	    DataUsageSpecification dataUsageSpec = DataUsageSpecification.create(lData,
						AttributeUsage.active, dataPreparationStatus);

        if (dataPreparationStatus.isEqual(DataPreparationStatus.discretized))
        {
            boolean boolClassification = mfs.m_miningFunction.isEqual(MiningFunction.classification);
            MiningAttribute[] predictors = null;
            if (boolClassification)
            {
                predictors = getPredictorAttributesInternal(lData,
                                                    dataUsageSpec);
            }
            else
            {
                predictors = getActiveAttributesInternal(lData,
                                                    dataUsageSpec);
            }

            if (predictors == null)
                throw new MiningObjectException(Integer.parseInt("41001"));

            for (int j=0; j<predictors.length; ++j)
            {
                oracle.dmt.odm.Enum dataType = predictors[j].getDataType();
                if (true == dataType.isEqual(DataType.floatType))
                {
                    predictors[j].setDataType(DataType.intType);
                }
                else
                {
                    boolean boolCompatibleDataType = true;
                    if (dataType.isEqual(DataType.intType) == false &&
                             dataType.isEqual(DataType.stringType) == false)
                        boolCompatibleDataType = false;

                    // If the prepared LDR has incompatible data type, set to inactive because
                    // the associated discretization information is not consistent.
                    if (false == boolCompatibleDataType)
                    {
                        DataUsageEntry due = dataUsageSpec.getDataUsageEntry(predictors[j].getName());
                        due.setUsage(AttributeUsage.inactive);
                        due.setPreparationStatus(DataPreparationStatus.unprepared);
                    }
                }
                predictors[j].setAttributeType(AttributeType.categorical);
            }
        }

	    mfs.m_logicalDataSpec = lData;
		mfs.setDataUsageSpecification(dataUsageSpec);
		mfs.setTextMiningAttributeUsage(physicalDataSpec);
	}

	protected static void prepareMFS(Connection conn,
                                     MiningFunctionSettings mfs,
                                     PhysicalDataSpecification physicalDataSpec,
									 DataPreparationStatus dataPreparationStatus,
									 String[] categoricalAttrs,
									 String[] numericalAttrs,
									 String[] integerAttrs)
						   throws SQLException, InvalidArgumentException,
						          MiningObjectException, ODMException
	{
        if (mfs == null)
        {
            throw new MiningObjectException(Integer.parseInt("41001"));
        }

	    LogicalDataSpecification lData = LogicalDataSpecification.create(conn, physicalDataSpec);
	    DataUsageSpecification dataUsageSpec = DataUsageSpecification.create(lData,
						AttributeUsage.active, dataPreparationStatus);

        boolean boolClassification = mfs.m_miningFunction.isEqual(MiningFunction.classification);
        MiningAttribute[] predictors = null;
        if (boolClassification)
        {
            predictors = getPredictorAttributesInternal(lData,
                                                dataUsageSpec);
        }
        else
        {
            predictors = getActiveAttributesInternal(lData,
                                                dataUsageSpec);
        }

        if (predictors == null)
            throw new MiningObjectException(Integer.parseInt("41001"));

        for (int j=0; j<predictors.length; ++j)
        {
            oracle.dmt.odm.Enum dataType = predictors[j].getDataType();

			// Type overrides are applied in order: categorical names, then numerical names, then
			// integer names (unprepared only). A name in both type lists ends up numerical. Names
			// are compared case-sensitively.
			if (dataPreparationStatus.isEqual(DataPreparationStatus.discretized))
			{
                if (true == dataType.isEqual(DataType.floatType))
                {
                    predictors[j].setDataType(DataType.intType);
                }
                else
                {
                    boolean boolCompatibleDataType = true;
                    if (dataType.isEqual(DataType.intType) == false &&
                             dataType.isEqual(DataType.stringType) == false)
                        boolCompatibleDataType = false;

                    // If the prepared LDR has incompatible data type, set to inactive because
                    // the associated discretization information is not consistent.
                    if (false == boolCompatibleDataType)
                    {
                        DataUsageEntry due = dataUsageSpec.getDataUsageEntry(predictors[j].getName());
                        due.setUsage(AttributeUsage.inactive);
                        due.setPreparationStatus(DataPreparationStatus.unprepared);
                    }
                }
			}

			String name = predictors[j].getName();
			if (categoricalAttrs != null)
			{
				for (int i=0; i<categoricalAttrs.length; ++i)
				{
					if (0 == name.compareTo(categoricalAttrs[i]))
					{
						predictors[j].setAttributeType(AttributeType.categorical);
						break;
					}
				}
			}


			if (numericalAttrs != null)
			{
				for (int i=0; i<numericalAttrs.length; ++i)
				{
					if (0 == name.compareTo(numericalAttrs[i]))
					{
						predictors[j].setAttributeType(AttributeType.numerical);
						break;
					}
				}
			}

			if (dataPreparationStatus.isEqual(DataPreparationStatus.unprepared))
			{
				if (integerAttrs != null)
				{
					for (int i=0; i<integerAttrs.length; ++i)
					{
						if (0 == name.compareTo(integerAttrs[i]))
						{
							predictors[j].setDataType(DataType.intType);
							break;
						}
					}
				}
			}
        }

	    mfs.m_logicalDataSpec = lData;
		mfs.setDataUsageSpecification(dataUsageSpec);
		mfs.setTextMiningAttributeUsage(physicalDataSpec);
	}

	protected abstract MiningAlgorithmSettings getDefaultAlgorithmSettings();

	/**
	 * Maintains synchronization between DUS and LDS.
	 *
	 * @param in
	 */
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{
		// Deserialization repair: objects that were never stored (null name) get their usage
		// entries brought in line with the logical data specification.
		in.defaultReadObject();

		// objects that have their name field set are left as they are
		if (m_name != null)
		{
			return;
		}
		try
		{
			// The deserialized object may carry no usage specification, so an empty one is created
			// before entries are added.
			if (m_usageSpecification == null)
				this.setDataUsageSpecification(new DataUsageSpecification());

			// Add a discretized active entry for each mining attribute without one,
			// and mark active and predictor entries as discretized.
			MiningAttribute[] lsMiningAttribute = m_logicalDataSpec.getMiningAttributes();

			AttributeUsage usage = null;
	 		DataUsageEntry due = null;

			// Every mining attribute without an entry gets an active, discretized entry; existing
			// active and predictor entries are marked discretized; target, inactive and
			// supplementary entries are left as they are.
			for (int i=0; i<lsMiningAttribute.length; ++i)
			{
				due = m_usageSpecification.getDataUsageEntry(lsMiningAttribute[i].getName());
	            if (due == null)
	            {
	            	due = new DataUsageEntry(lsMiningAttribute[i], AttributeUsage.active, DataPreparationStatus.discretized);
	                m_usageSpecification.addUsageEntry(due);
	                continue;
	            }
	            else
	            {
	                usage = due.getUsage();

	            	 if (AttributeUsage.target.isEqual(usage))
	            		continue;
	            	else if (AttributeUsage.active.isEqual(usage))
	            	{
	            		due.setPreparationStatus(DataPreparationStatus.discretized);
	                } else  if (AttributeUsage.predictor.isEqual(usage))
	            	{
	            	    due.setPreparationStatus(DataPreparationStatus.discretized);
	                }else  if (AttributeUsage.inactive.isEqual(usage))
	            	{
	            	}else if (AttributeUsage.supplementary.isEqual(usage))
	            	{
	            	}
	            }
			}
		}
		catch (InvalidArgumentException e)
		{
		}
	}

	/**
	 * Any failure gives null instead of an exception. The result table is cleared in every case.
	 */
	public Integer getSettingsID(java.sql.Connection conn, String mfsName)
	{
		Hashtable h = null;
		try
		{
			h = MiningObject.selectFunction(conn,
								  select_mfs_id.tableName,
								  select_mfs_id.columnNames,
								  select_mfs_id.columnTypes, select_mfs_id.FilterNames,
								  "", "", "",
								  new String[]{mfsName});
			return (Integer)h.get(select_mfs_id.columnNames[0]);
		}
		catch(Exception ex)
		{
		}
		finally
		{
			if (h!=null)
            	h.clear();
		}

		return null;
	}
	
	protected abstract void restoreClassSpecific(java.sql.Connection conn, Integer obj_id) throws SQLException, ODMException;

	protected static MiningFunctionSettings restoreFromSchemaInternal(java.sql.Connection conn, Object nameOrId)
				throws SQLException, ODMException
	{
		Hashtable h = null;
		String funcName = null;
		String dmsName = null;

		Integer algObjID = null;
		Date creationDate = null;
		Integer ldsObjID = null;
		Integer obj_id = null;
		if (nameOrId instanceof String)
		{
			dmsName = (String) nameOrId;
			h = MiningObject.selectFunction(conn,
								  select_mfs_.tableName,
								  select_mfs_.columnNames,
								  select_mfs_.columnTypes, select_mfs_by_name.FilterNames,
								  "", "", "",
								  new String[]{dmsName});
		}
		else if (nameOrId instanceof Integer)
		{
			obj_id = (Integer) nameOrId;
			h = MiningObject.selectFunction(conn,
								  select_mfs_.tableName,
								  select_mfs_.columnNames,
								  select_mfs_.columnTypes, select_mfs_by_id.FilterNames,
								  "", "", "",
								  new Integer[]{obj_id});
		}
		else
			return null;

		// Columns are read by position in select_mfs_ order; reordering that array changes which
		// value goes into which variable.
		int idx = 0;
        funcName = h == null ? null : (String)h.get(select_mfs_.columnNames[idx++]);
		if (funcName == null)
			throw new ODMException(Integer.parseInt("41004"), new String[] {"MiningFunctionSettings"});
		MiningFunction function = MiningFunction.getInstance(funcName);
		if (function == null)
			throw new ODMException(Integer.parseInt("41004"), new String[] {"MiningFunctionSettings"});
        algObjID = (Integer)h.get(select_mfs_.columnNames[idx++]);
        creationDate = (Date)h.get(select_mfs_.columnNames[idx++]);

        // A restore by name requires a creation date; a restore by id does not.
        if ((creationDate == null) && (obj_id == null))
			throw new ODMException(Integer.parseInt("41004"), new String[] {"MiningFunctionSettings"});

        ldsObjID = (Integer)h.get(select_mfs_.columnNames[idx++]);

        MiningFunctionSettings fs = null;

		// The subclass is chosen from the stored function name. An unknown function gives the same
		// error as a missing row.
		if (function.isEqual(MiningFunction.associationRules))
			fs = new AssociationRulesFunctionSettings();
		else if (function.isEqual(MiningFunction.classification))
			fs = new ClassificationFunctionSettings();
		else if (function.isEqual(MiningFunction.attributeImportance))
			fs = new AttributeImportanceFunctionSettings();
		else if (function.isEqual(MiningFunction.clustering))
			fs = new ClusteringFunctionSettings();
		else if (function.isEqual(MiningFunction.regression))
			fs = new RegressionFunctionSettings();
	    else if (function.isEqual(MiningFunction.featureExtraction))
			fs = new FeatureExtractionFunctionSettings();
		else
			throw new ODMException(Integer.parseInt("41004"), new String[] {"MiningFunctionSettings"});
		
		if ((nameOrId instanceof String)&&(fs.m_name == null))
		{
			fs.m_name = (String) nameOrId;
		}

		fs.m_miningFunction = function;

		if (algObjID != null)
		{
			MiningAlgorithmSettings algorithmSettings = ODMMiningAlgorithmSettings.restore(conn, algObjID);
			if (algorithmSettings != null)
			{
				if (algorithmSettings.getMiningAlgorithm() != null)
					fs.m_algorithmName = algorithmSettings.getMiningAlgorithm().getEnum();
				fs.m_algorithmSettings = algorithmSettings;
			}
		}

		// Settings without logical data are returned without it. On this path the result table is
		// not cleared.
		if (ldsObjID == null)
		{
			return fs;
		}

        ODMLogicalDataSpecification.restore(conn, fs, ldsObjID);

    	if (h!=null)
    	{
    		h.clear();
    		h=null;
    	}

		return fs;
	}
	
	public synchronized void store(Connection dbConn, String settingsName)
		throws SQLException, IOException, InvalidArgumentException, MiningObjectException, ODMException
	{
		ODMException saveODMException = null;
		SQLException saveSQLException = null;

		// the connection passed by the caller, or a copy of it if it is in use
		ODMConnection workCon = (ODMConnection)dbConn;

		ShareUtils.dm_enabled_check(workCon.getDBConnection());

		// When the caller's connection is already marked in use, a clone is used and closed at the
		// end; otherwise the caller's connection is marked in use and released at the end. Both
		// paths must end in one of these two releases.
		boolean handlePrivateCon = ((ODMConnection)dbConn).isConnectionInUse();
		boolean originalCommitState = false;
		if (handlePrivateCon) {
			// other operations are using this connection (e.g., table importation),
			// so we can't start our own; use a copy
			workCon = ((ODMConnection)dbConn).cloneMe();
		}
		else {
			workCon.setConnectionInUse();
		}

		java.sql.Connection dmsConn  = workCon.getDBConnection();
		// The caller's auto-commit state is saved here and restored on both the success and the
		// failure path.
		originalCommitState = dmsConn.getAutoCommit();

		// Auto-commit is turned off so that the settings row, the algorithm settings and the
		// logical data written by storeInternal commit or roll back together.
		dmsConn.setAutoCommit(false);

        try {
		// This null check runs after dbConn has already been cast and dereferenced above, so a
		// null dbConn fails earlier with a NullPointerException rather than reaching this check.
		if ((dbConn == null) || (settingsName == null)) {
			Object[] params = new Object[1];
			if (dbConn == null)
				params[0] = (java.lang.Object) new String("oracle.dmt.odm.Connection dbConn");
			else
				params[0] = (java.lang.Object) new String("String settingsName");
			throw new InvalidArgumentException(Integer.parseInt("41001"),params);
		}
		settingsName = MiningObject.getStringCheck().convertObjectName(settingsName,"settingsName");

		if (this.validateBeforeStore)
		    this.validate(this.m_algorithmName);

        	// Now store the guts of the object
        	this.storeInternal(dmsConn, settingsName);
        	dmsConn.commit();

        }
        catch (SQLException sqle) {
              saveSQLException = sqle;
          }
        catch (Exception e) {
			if (e instanceof ODMException)
				saveODMException = (ODMException) e;
			else
				saveODMException = new ODMException(e.getLocalizedMessage());
    	}
        finally {
			// Rollback, auto-commit restore and release run only on failure before the rethrow;
			// the success path below repeats the restore and release, so a change to one path must
			// be mirrored in the other.
			if (null != saveSQLException ||
	            (null != saveODMException)) {
	            try { dmsConn.rollback(); } catch (Exception ee) {}
	            dmsConn.setAutoCommit(originalCommitState);

	            if (handlePrivateCon)
	              {
	              dmsConn.close();
	              }
	            else
	              {
	                workCon.setConnectionNotInUse();
	              }
	            // rethrow caught exception to expose problem
	            if (null != saveSQLException) { throw saveSQLException; }
				if (null != saveODMException)  { throw saveODMException; }
           }

		   // On success the second commit ends any work left after the commit inside the try
		   // block; then the auto-commit state is restored and the connection is released.
		   dmsConn.commit();
		   dmsConn.setAutoCommit(originalCommitState);

		   if (handlePrivateCon)
		     {
		     dmsConn.close();
		     }
		   else
		     {
		       workCon.setConnectionNotInUse();
		     }
		}
	}
	
	/**
	 * Order matters: the algorithm settings are stored first because their object id is passed to
	 * the function-settings row, and the logical data is stored last because it needs the id
	 * returned by that row.
	 */
	public Integer storeInternal(java.sql.Connection conn, String objName) 
		throws SQLException, ODMException 
	{
		this.validateMFS();
		
		Integer algObjId = null;
		if (m_algorithmSettings != null)
			algObjId = m_algorithmSettings.storeInternal(conn);
		
		Object ret = MiningObject.execFunction(conn, 
				  new create_function_settings(),
				  new Object[] { objName, m_miningFunction.getEnum(), algObjId, null});

		// The name is recorded only after the settings row exists; readObject later uses a
		// non-null name to skip its repair pass.
		this.m_name = objName;
		
		// With no logical data specification, only the settings row and any algorithm settings are
		// stored.
		if (m_logicalDataSpec==null) 
			return (Integer)ret;
	
		ODMLogicalDataSpecification odmlDataSpec = 
			new ODMLogicalDataSpecification(m_logicalDataSpec);
		
		odmlDataSpec.store(conn, this.m_usageSpecification, null, (Integer)ret);
		
		return (Integer)ret;
	}
	
	class create_function_settings implements PlsqlFunctionDescription {      	
	    public String getName() {
	      // The fourth argument is always passed as null by storeInternal.
	      return "{ ?=call dm_sec.create_function_settings(?,?,?,?) }" ;
	    }
	    public String[] getArgs() {
	      return new String[] { 
	    		  					"VARCHAR2", //name
	    		  					"VARCHAR2", //function
	    		  					"NUMBER",   //algorithm obj_id
	    		  					"NUMBER",
	    		  				  }; 
	    }
	    
	    public int getReturnType() {	   
	      return 1;
	    }
	}
	
	class update_function_settings implements PlsqlFunctionDescription {      	
	    public String getName() {
	      return "{ call DM_SEC.ADD_FUNCTION_SETTINGS_LD(?,?) }" ;
	    }
	    public String[] getArgs() {
	      return new String[] { 
	    		  					"NUMBER",   //function settings obj_id
	    		  					"NUMBER",   //ldd obj_id
	    		  				  }; 
	    }
	    
	    public int getReturnType() {	    
	      return java.sql.Types.NULL;
	    }
	}
	
	class create_physical_data implements PlsqlFunctionDescription {      	
	    public String getName() { 
	      return "{ ?=call dm_sec.create_physical_data(?,?,?,?) }" ; 
	    } 
	    public String[] getArgs() { 
	      return new String[] {"VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2"};
	    }
	    public int getReturnType() { 
	      return 1; 
	    }
	}

	class create_logical_data implements PlsqlFunctionDescription {		  
	    public String getName() { 		    	
	      return "{ ?=call dm_sec.create_logical_data(?,?,?) }" ; 
	    } 
	    public String[] getArgs() { 
	      return new String[] {"VARCHAR2", "NUMBER", "NUMBER"}; 
	    }
	    public int getReturnType() { 
	      return 1; 
	    }
	}

	interface select_mfs_ {
		String[] columnNames = new String[] {"FUNCTION", "ALG_OBJ_ID", "CREATION_DATE", "LD_OBJ_ID"};
		String[] columnTypes = new String[] {"VARCHAR2", "NUMBER", "DATE", "NUMBER"};
		String tableName = "FUNCTION_SETTINGS";
		String distinct = "";
		String forupdate = "";
		String orderBy = "";
	}

	interface select_mfs_by_name extends select_mfs_ {
		String[] FilterNames = new String[] { "NAME" };
	}

	interface select_mfs_by_id extends select_mfs_ {
		String[] FilterNames = new String[] { "OBJ_ID" };
	}

	interface select_mfs_id {
		String[] columnNames = new String[] {"OBJ_ID"};
		String[] columnTypes = new String[] {"NUMBER"};		
		String[] FilterNames = new String[] { "NAME" };
	    String tableName = "FUNCTION_SETTINGS";
		String distinct = "";
		String forupdate = "";
		String orderBy = "";
	}
	
	class create_settings implements PlsqlFunctionDescription {
		public String getName() {
			return "{ call dm_sec.create_settings (?,?,?,?,?,?) }";
		}

		public String[] getArgs() {
			return new String[] { "NUMBER",
					"DMSYS.NAME_ARRAY", "DMSYS.NAME_ARRAY",
					"DMSYS.NAME_ARRAY", "DMSYS.NUMBER_ARRAY",
					"NUMBER" };
		}

		public int getReturnType() {
			return java.sql.Types.NULL;
		}
	}
	
	
	class select_settings implements MiningObject.SelectDescription {
			
		public String[] columnNames = new String[] {"NAME", "DATA_TYPE", 
						          "STR_VALUE", "NUM_VALUE"};
		public String[] columnTypes = new String[] {"VARCHAR2", "VARCHAR2", 
					             "VARCHAR2", "NUMBER"};		
		
		public String[] FilterNames = new String[] { "REF_OBJ_ID"};
		
		public String[] getColumnNames() {
			return columnNames;
		}

		public String[] getColumnTypes() {
			return columnTypes;
		}
		
		public String getTableName() {
			return "SETTING";
		}
		
		public String[] getFilterNames() {
			return FilterNames;
		}

		public String getDistinct() {
			return "";
		}

		public String getForUpdate() {
			return "";
		}
		public String getOrderBy() {
			return "";
		}
	}
	
	select_settings selectSettings = new select_settings();	
	
	/**
	 * The method validates the mining function settings before store it:
	 * at most one text attribute is allowed, and only with the SVM or NMF algorithms.
	 *
	 * @throws ODMException
	 */
	protected void validateMFS()
	throws ODMException {
		// At most one text attribute is allowed, and only with the SVM or NMF algorithms. This
		// requires non-null algorithm settings and a non-null attribute list.
		MiningAttribute[] attributes = this.getLogicalDataSpecification().getMiningAttributes();
		oracle.dmt.odm.Enum miningAlgorithmName = this.getMiningAlgorithmSettings().getMiningAlgorithm();
		
		
		boolean hasTxt = false;
	    int count =0;
		for (int i=0; i <attributes.length;i++) {
		    oracle.dmt.odm.Enum attType = attributes[i].getAttributeType();
		    if (attType.isEqual(AttributeType.text)) {
		    	hasTxt = true;
		    	count++;
		    }
		}
		if (hasTxt == true && count > 1)
			throw new ODMException(Integer.parseInt("41052"));
		if (hasTxt == true) {
			if ( !(miningAlgorithmName.isEqual(MiningAlgorithm.svmClassification) ||				
				   miningAlgorithmName.isEqual(MiningAlgorithm.svmRegression) ||				   
				   miningAlgorithmName.isEqual(MiningAlgorithm.nonNegativeMatrixFactorization) ) ) {
				    throw new ODMException(Integer.parseInt("41019"));
			} 
		}
	}
}
