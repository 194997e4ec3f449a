package oracle.dmt.odm.settings.function;

import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NMFAlgorithmSettings;

/**
 * Mining function settings for feature extraction models built with the
 * Non-Negative Matrix Factorization algorithm.
 */
public class FeatureExtractionFunctionSettings extends oracle.dmt.odm.settings.function.MiningFunctionSettings {

    protected FeatureExtractionFunctionSettings() {
    }

    /**
     * Null means no feature count is set; storeInternal then writes no setting row.
     */
    protected Integer m_numberofFeatures = null;
    
    /** Sets the number of features to extract in the model.
     * 
     * @param numberofFeatures An integer value that specifies the number of features, or null.
     * 
     * @exception oracle.dmt.odm.InvalidArgumentException throws only if numberofFeatures is not null and is less than 1
     *
     * @see #getNumberOfFeatures() 
     */
    public void setNumberOfFeatures (Integer numberofFeatures) throws oracle.dmt.odm.InvalidArgumentException {
        // Null is accepted and clears the value; any non-null value must be at least 1.
        if (null != numberofFeatures) {
            if (1 > numberofFeatures.intValue ()) {
                throw new InvalidArgumentException (Integer.parseInt("42420"), new String[] {"numberofFeatures", " >= 1"});
            }
        }
        m_numberofFeatures = numberofFeatures;
    }

    /** Returns number of features to extract in the model.
     *
     * @return Integer an integer value that specifies the number of features, or null.
     *
     * @see #setNumberOfFeatures (Integer numberofFeatures)
     */
    public Integer getNumberOfFeatures() {
        return m_numberofFeatures;
    }

    /**
     * Creates feature extraction settings from a logical data specification,
     * a data usage specification and algorithm settings.
     *
     * @param lds logical data specification.
     * @param dus data usage specification.
     * @param algorithmSettings algorithm settings to use.
     * @exception InvalidArgumentException if the arguments are invalid.
     */
    public FeatureExtractionFunctionSettings (LogicalDataSpecification lds,
                                              DataUsageSpecification dus,
                                              MiningAlgorithmSettings algorithmSettings) throws InvalidArgumentException {
        super (lds, dus, MiningFunction.featureExtraction, algorithmSettings);
    }

    /**
     * Creates feature extraction settings for the given physical data specification and
     * prepares them using the given connection.
     *
     * @param conn  connection to be used.
     * @param algorithmSettings algorithm setting to use.
     * @param pds Physical data specification of the input data.
     * @param dpStatus Data preparation status that applies to the mining
     *                 attributes in <b>pds</b>.
     * @param numberofFeatures An integer value that specifies the number of features, or null.
     *
     * @return oracle.dmt.odm.settings.function.FeatureExtractionFunctionSettings object
     *
     * @throws java.sql.SQLException
     * @throws oracle.dmt.odm.InvalidArgumentException if conn, pds or dpStatus is null, or numberofFeatures is less than 1
     * @throws oracle.dmt.odm.MiningObjectException
     * @throws oracle.dmt.odm.ODMException
     *
     */
    public static FeatureExtractionFunctionSettings create (Connection conn,
                                            MiningAlgorithmSettings algorithmSettings,
                                            PhysicalDataSpecification pds,
                                            DataPreparationStatus dpStatus,
                                            Integer numberofFeatures)
                                            throws java.sql.SQLException,
                                            oracle.dmt.odm.InvalidArgumentException,
                                            oracle.dmt.odm.MiningObjectException,
                                            oracle.dmt.odm.ODMException {
        
        if (conn == null)
            throw new InvalidArgumentException (Integer.parseInt("41001"), new String[] {"dmsCon"});
            
        if (pds == null)
            throw new InvalidArgumentException (Integer.parseInt("41001"), new String[] {"pds"});
        
        if (dpStatus == null)
            throw new InvalidArgumentException (Integer.parseInt("41001"), new String[] {"dpStatus"});

        // The same check as setNumberOfFeatures, repeated so the bad value is reported before any
        // object is built. The error code differs from the setter's.
        if (null != numberofFeatures) {
            if (1 > numberofFeatures.intValue ()) {
                throw new InvalidArgumentException (Integer.parseInt("41002"), new String[] {"numberofFeatures", " >= 1"});
            }
        }
        FeatureExtractionFunctionSettings settings =  new FeatureExtractionFunctionSettings ();
        if (null != numberofFeatures) {
            settings.setNumberOfFeatures (numberofFeatures);
        }
        settings.setMiningAlgorithmSettings (algorithmSettings);
        settings.setMiningFunction (MiningFunction.featureExtraction);
        // Unlike the clustering create, this call passes no attribute names, types or usages.
        prepareMFS (conn, settings, pds, dpStatus);
        return settings;
    }

    protected MiningAlgorithmSettings getDefaultAlgorithmSettings() {
        NMFAlgorithmSettings settings = new NMFAlgorithmSettings();
        return settings;
    }

    /**
     * Setting name shared by storeInternal and restoreClassSpecific; the value written and the
     * value read must match exactly.
     */
    private interface FIELD_NAME {
        public static final String NUMBER_OF_FEATURES = "NMF_NUM_FEATURES";
    }

    /**
     * Returns all active mining attributes of the model.
     *
     * @return the active mining attributes.
     *
     * @see MiningAttribute
     */
    public MiningAttribute[] getActiveAttributes() {
        return getActiveAttributesInternal ();
    }

    /**
     * Returns all unprepared active mining attributes of the mining model.
     *
     * @return the unprepared active mining attributes.
     *
     * @see MiningAttribute
     */
    public MiningAttribute[] getUnpreparedActiveAttributes() {
        return getMiningAttributes (AttributeUsage.active,
                            DataPreparationStatus.unprepared);
    }

    /**
     * Validates that the FeatureExtractionFunctionSettings object represents a structure that
     * can be used successfully to build a model.
     *
     * @exception MiningObjectException if the settings are invalid.
     */
    public synchronized void validate() throws oracle.dmt.odm.MiningObjectException {
    	
    
        // Throws NullPointerException if no algorithm settings are present. Only the NMF algorithm
        // name passes, compared exactly.
        String algoName = this.getMiningAlgorithmSettings().getMiningAlgorithmName();
        if (MiningAlgorithm.nonNegativeMatrixFactorization.getEnum().compareTo (algoName) != 0) {
            String algName = MiningAlgorithm.nonNegativeMatrixFactorization.getEnum();
            throw new MiningObjectException (Integer.parseInt("41202"), new String[] {algoName, algName});
        }
        if (m_numberofFeatures != null && m_numberofFeatures.intValue () < 1) {
            throw new MiningObjectException (Integer.parseInt("42420"));
        }
        validate (algoName);
    }

    public java.lang.Integer storeInternal(java.sql.Connection conn, String userName) throws java.sql.SQLException,
                                           oracle.dmt.odm.ODMException,
                                           oracle.dmt.odm.MiningObjectException {
        // Validates first, so invalid settings never reach the database.
        validate ();
        Integer id = super.storeInternal (conn, userName);
        
        // Validation already ensures any non-null count is at least 1, so in practice this stores
        // whenever a count is set.
        if (m_numberofFeatures != null && m_numberofFeatures.intValue () >= 1) {
        
     	   Object[] params = null;
	        String[]  param_names = new String[1];
	        param_names[0] = FIELD_NAME.NUMBER_OF_FEATURES;
	        int len = param_names.length;

	        String[] param_types = new String[1];
	        param_types[0] =  DataType.intType.getEnum();

	        String[] str_vals = new String[1];
	        str_vals[0] = null;

	        Object[] num_vals = new Object[1];
	        num_vals[0] = new Double (m_numberofFeatures.intValue ());

	        // Positional argument layout expected by create_settings: id, names, types, string
	        // values, numeric values, count.
	        Object[] args = new Object[6];
	        args[0] = id;
	        args[1] = param_names;
	        args[2] = param_types;
	        args[3] = str_vals;
	        args[4] = num_vals;
	        args[5] = new Integer (len);
	        execFunction (conn, new create_settings(), args);
        }
        
        return id;
    }

    protected void restoreClassSpecific(java.sql.Connection con, Integer id)
        throws java.sql.SQLException,
        oracle.dmt.odm.ODMException 
    {
        if (null == id) {
            throw new ODMException (Integer.parseInt("41004"), new String[] {"FeatureExtractionFunctionSettings"});
        }

        Object[] resArray = collectionSelectFunctionFromUserSchema (con, selectSettings, new Integer[]{id});

        java.sql.ResultSet rset = (java.sql.ResultSet) resArray[0];

        String[] columnNames = selectSettings.getColumnNames();
        String[] columnTypes = selectSettings.getColumnTypes();

        String     field_name  = null;
        String     field_type  = null;
        String     field_str   = null;
        Double     field_numb  = null;
        while (rset.next ()) {
            field_name = null;
            field_type = null;
            field_str  = null;
            field_numb = null;

            for (int i=0; i<columnNames.length; i++) {
                if (columnNames[i].equals("NAME")) {
                    field_name =  rset.getString (columnNames[i]);
                } else if (columnNames[i].equals("DATA_TYPE")) {
                    String val = rset.getString (columnNames[i]);
                    if (val == null)
                        continue;

                } else if (columnNames[i].equals("STR_VALUE")) {
                    String val = rset.getString (columnNames[i]);
                    if (val == null)
                        continue;

                } else if (columnNames[i].equals("NUM_VALUE")) {
                    // getDouble returns 0 for SQL NULL, so field_numb is non-null whenever a
                    // NUM_VALUE column exists.
                    field_numb = new Double (rset.getDouble (columnNames[i]));
                }
            }
            if (null == field_numb) {
                throw new ODMException (Integer.parseInt("41004"), new String[] {"FeatureExtractionFunctionSettings"});
            }
            // Throws NullPointerException if NAME is null or the NAME column is absent. Other
            // setting names are ignored.
            if (field_name.equals(FIELD_NAME.NUMBER_OF_FEATURES)) {
                // The restored value is not range-checked; a stored 0 would later fail validate.
                m_numberofFeatures = new Integer (field_numb.intValue());
            }

        }
        // Reached only when the loop completes without an exception.
        if (resArray != null) {
            closeCollectionSelectFunction (resArray);
        }
        if (null == field_str) {
            return;
        }
    }
    
}
