package oracle.dmt.odm.settings.function;

import oracle.dmt.odm.AttributeType;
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
import oracle.dmt.odm.settings.algorithm.ClusteringAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.OClusterAlgorithmSettings;

/** Mining function settings for clustering models built with the kMeans or O-Cluster algorithm.
 */
public class ClusteringFunctionSettings extends MiningFunctionSettings {

    /**
     * Setting names shared by storeInternal and restoreClassSpecific; the stored name must match
     * exactly for restore to pick the value back up.
     */
    private interface FIELD_NAME {
        public static final String MAXIMUM_NUMBER_OF_CLUSTERS     = "MAXIMUM_NUMBER_OF_CLUSTERS";
    }

    static final long serialVersionUID = 5862750867621484953L;

    /**
     * Default of 20 holds only until a constructor, setter, create or restore overwrites it;
     * always kept within 1..1000000 by the shown setters.
     */
    private int m_maxNumberOfClusters = 20;

    /** Creates settings for a clustering model.
     *  Uses specified mining algorithm settings.
     * @param maxNumberOfClusters Specifies the maximum number of clusters that can be
     *                            found during model build.
     *                            Valid values range from 1 to 1000000 (inclusive)
     *                            Default value is 20.
     * @param lds Specifies logical data specification for a set of mining attributes that will
     *            participate in clustering model build.
     * @param dus  Specifies data usage specification for a set of mining attributes
     *             that will particapate in clustering model build.
     * @param settings Algorithm settings to be used for clustering model build.
     * @exception InvalidArgumentException if the settings are not clustering algorithm settings
     *                  or the number of clusters is not in valid range (1..1,000,000).
     */
    public ClusteringFunctionSettings (int maxNumberOfClusters,
                              LogicalDataSpecification lds,
                              DataUsageSpecification   dus,
                              ClusteringAlgorithmSettings settings) throws InvalidArgumentException {
        // The superclass runs first, so its own argument checks fire before the algorithm and
        // cluster-count checks below.
        super (lds, dus, MiningFunction.clustering, settings);

        // The parameter type already restricts settings to ClusteringAlgorithmSettings, so this
        // branch only matters if the declared type is widened; a null settings value passes
        // through unchecked here.
        if(settings != null && !(settings instanceof ClusteringAlgorithmSettings)) {
            Object[] arr = new Object[2];
            arr[0] = new String(settings.getMiningAlgorithm().getEnum());
            arr[1] = new String(MiningAlgorithm.kMeans.getEnum() + "/" + MiningAlgorithm.oCluster.getEnum());
            throw new InvalidArgumentException(Integer.parseInt("41202"), arr);
        }
        // Bounds are inclusive: 1 and 1000000 are accepted, 0 and 1000001 are rejected. The same
        // range is repeated in setMaxNumberOfClusters and create, so all three must change
        // together.
        if ((maxNumberOfClusters < 1) || (maxNumberOfClusters > 1000000)) {
            String[] argArr = new String[2];
            argArr[0] = "maxNumberOfClusters";
            argArr[1] = " >= 1 and <= 1000000 ";
            throw new InvalidArgumentException(Integer.parseInt("41002"), argArr);
        }
        m_maxNumberOfClusters = maxNumberOfClusters;
    }

    /** Creates settings for a clustering model.
     *  Uses default (O-Cluster) mining algorithm settings.
     * @param maxNumberOfClusters Specifies the maximum number of clusters that can be
     *                            found during model build.
     *                            Valid values range from 1 to 1000000 (inclusive)
     *                            Default value is 20.
     * @param lds Specifies logical data specification for a set of mining attributes that will
     *            participate in clustering model build.
     * @param dus  Specifies data usage specification for a set of mining attributes
     *             that will particapate in clustering model build.
     * @exception InvalidArgumentException if the number of clusters is not in valid range (1..1,000,000).
     */
    public ClusteringFunctionSettings (int maxNumberOfClusters,
                              LogicalDataSpecification lds,
                              DataUsageSpecification dus) throws InvalidArgumentException  {
        // O-Cluster is the default algorithm for this constructor, matching
        // getDefaultAlgorithmSettings.
        this (maxNumberOfClusters, lds, dus, new OClusterAlgorithmSettings());
    }

    /** Returns maximum number of clusters to be found during model build.
     *
     * @return maximum number of clusters to discover.
     *         Default value is 20. 
     * @see #setMaxNumberOfClusters(int)
     */
    public int getMaxNumberOfClusters() {
        return (m_maxNumberOfClusters);
    }

    /** Sets maximum number of clusters that can be
     *  found during model build.
     *
     * @param maxNumberOfClusters Specifies the maximum number of clusters that can be
     *                            found during model build.
     *                            Valid values range from 1 to 1000000 (inclusive)
     *                            Default value is 20.
     * @exception InvalidArgumentException when specified number of clusters
     *                  is not in valid range (1..1,000,000).
     * @see #getMaxNumberOfClusters() 
     */
    public void setMaxNumberOfClusters(int maxNumberOfClusters) throws InvalidArgumentException {
        if ((maxNumberOfClusters < 1) || (maxNumberOfClusters > 1000000)) {
            String[] argArr = new String[2];
            argArr[0] = "maxNumberOfClusters";
            argArr[1] = " >= 1 and <= 1000000 ";
            throw new InvalidArgumentException(Integer.parseInt("41002"), argArr);
        }
        m_maxNumberOfClusters = maxNumberOfClusters;
        return;
    }

    /**
     * Returns only attributes whose usage is active and whose preparation status is unprepared.
     */
    public MiningAttribute[] getUnpreparedActiveAttributes() {
        return getMiningAttributes(AttributeUsage.active,
                                   DataPreparationStatus.unprepared);
    }

    /**
     * Returns all unprepared active and numerical mining attributes of the function.
     * @return the unprepared active and numerical mining attributes.
     * @see MiningAttribute
     */
    public MiningAttribute[] getUnpreparedActiveNumericAttributes() {
        return getMiningAttributes(AttributeUsage.active,
                                   DataPreparationStatus.unprepared,
                                   AttributeType.numerical);
    }

    /**
     * Returns all active mining attributes of the function.
     * @return the active mining attributes.
     * @see MiningAttribute
     */
    public MiningAttribute[] getActiveAttributes() {
        return getActiveAttributesInternal ();
    }

    /**
     * Creates ClusteringFunctionSettings for the given physical data specification and
     * prepares them using the given connection.
     * Attribute names may not be given when the kMeans algorithm is used.
     *
     * @param con The connection to use to create ClusteringFunctionSettings
     * @param algorithmSettings The clustering mining algorithm settings to be used for the model build.
     * @param pds Physical data specification as defined by the input data.
     * @param defaultDataPrep default data preparation status of the mining attributes.
     * @param maxNumberOfClusters the maximum number of clusters that can be
     *                            found during model build.
     *                            Valid values range from 1 to 1000000 (inclusive)
     * @param attrNames attribute names
     * @param attrTypes attribute types
     * @param attrUsage attribute usages
     * @throws java.sql.SQLException <br>
     * @throws oracle.dmt.odm.InvalidArgumentException for null con/pds/defaultDataPrep arguments,
     *                  an out of range number of clusters, or attribute names given for kMeans.<br>
     * @throws oracle.dmt.odm.ODMException <br>
     * @return ClusteringFunctionSettings object.
     */
    public static ClusteringFunctionSettings create(Connection con,
                                                    MiningAlgorithmSettings algorithmSettings,
                                                    PhysicalDataSpecification pds,
                                                    DataPreparationStatus defaultDataPrep,
                                                    int maxNumberOfClusters,
                                                    String[] attrNames,
                                                    String[] attrTypes,
                                                    String[] attrUsage)
        throws java.sql.SQLException,
               oracle.dmt.odm.InvalidArgumentException,
               oracle.dmt.odm.ODMException {

        // The null checks run in order con, pds, defaultDataPrep, so only the first missing
        // argument is reported.
        if (con == null)
            throw new InvalidArgumentException (Integer.parseInt("41001"), new String[] {"dmsCon"});
        if (pds == null)
            throw new InvalidArgumentException (Integer.parseInt("41001"), new String[] {"pds"});
        if (defaultDataPrep == null)
            throw new InvalidArgumentException (Integer.parseInt("41001"), new String[] {"dpStatus"});

        if ((maxNumberOfClusters < 1) || (maxNumberOfClusters > 1000000)) 
            throw new InvalidArgumentException (Integer.parseInt("41002"),
                                                new String[] {"maxNumberOfClusters", " >= 1 and <= 1000000 "});

        // Throws NullPointerException if algorithmSettings is null, since it is used here without
        // a check. With kMeans, any non-null attrNames is rejected, even an empty array.
        if ((true == algorithmSettings.getMiningAlgorithm().isEqual (MiningAlgorithm.kMeans)) && (attrNames != null)) {
            throw new InvalidArgumentException (Integer.parseInt("41911"),
                                                new String [] {algorithmSettings.getMiningAlgorithmName()});
            
        }

        // The package-private no-argument constructor skips the range and algorithm checks, so the
        // fields are set directly below after validation.
        ClusteringFunctionSettings tempObj =  new ClusteringFunctionSettings ();

        // The field is assigned directly; the range was already checked above.
        tempObj.m_maxNumberOfClusters = maxNumberOfClusters;
        tempObj.setMiningAlgorithmSettings (algorithmSettings);
        tempObj.setMiningFunction (MiningFunction.clustering);
        // Preparation runs only after algorithm and function are set, so it sees a fully
        // configured object.
        MiningFunctionSettings.prepareMFS (con, tempObj, pds, defaultDataPrep, attrNames, attrTypes, attrUsage);
        return tempObj;
    }


    /**
     * Validates the current settings object.
     * Raises the appropriate error if any problems are found.
     *
     * @throws oracle.dmt.odm.MiningObjectException if validation fails.
     */
    public synchronized void validate() throws oracle.dmt.odm.MiningObjectException {
      // Throws NullPointerException if no algorithm settings are present. Only the kMeans and
      // O-Cluster names pass; the comparison is exact and case-sensitive.
      String algoName = this.getMiningAlgorithmSettings().getMiningAlgorithmName();
      if ((MiningAlgorithm.kMeans.getEnum().compareTo(algoName) != 0) &&
              (MiningAlgorithm.oCluster.getEnum().compareTo(algoName) != 0)) {
          String algName = MiningAlgorithm.kMeans.getEnum() + "/" +
              MiningAlgorithm.oCluster.getEnum();
          throw new MiningObjectException (Integer.parseInt("41202"), new String[] {algoName, algName});
      }
      // The per-algorithm validation in the superclass runs only after the clustering algorithm
      // check has passed.
      validate (algoName);
    }

    /**
     * Used by create and by restore, which fill the fields themselves.
     */
    ClusteringFunctionSettings() {}

    protected oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings getDefaultAlgorithmSettings() {
        return new oracle.dmt.odm.settings.algorithm.OClusterAlgorithmSettings();
    }

    protected void restoreClassSpecific(java.sql.Connection con, Integer id)
        throws java.sql.SQLException,
        oracle.dmt.odm.ODMException 
    {
        // A null id cannot select stored settings, so restore fails at once.
        if (null == id) {
            throw new ODMException (Integer.parseInt("41004"), new String[] {"ClusteringFunctionSettings"});
        }

        Object[] resArray = collectionSelectFunctionFromUserSchema (con, selectSettings, new Integer[]{id});

        java.sql.ResultSet rset = (java.sql.ResultSet) resArray[0];

        String[] columnNames = selectSettings.getColumnNames();
        String[] columnTypes = selectSettings.getColumnTypes();

        String     field_name  = null;
        String     field_type  = null;
        String     field_str   = null;
        Double     field_numb  = null;
        // Each row is one stored setting; per-row fields are reset so values never carry over from
        // the previous row.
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
            // Fails the whole restore if the column set has no NUM_VALUE column.
            if (null == field_numb) {
                throw new ODMException (Integer.parseInt("41004"), new String[] {"ClusteringFunctionSettings"});
            }
            // Throws NullPointerException if the row's NAME is null or the NAME column is absent.
            // Rows with other names are ignored.
            if (field_name.equals(FIELD_NAME.MAXIMUM_NUMBER_OF_CLUSTERS)) {
                // The stored double is truncated toward zero; for example 20.0 restores as 20. The
                // range is not rechecked here.
                m_maxNumberOfClusters = field_numb.intValue();
            }

        }
        // Runs only after the loop completes normally; an exception inside the loop skips the
        // close.
        if (resArray != null) {
            closeCollectionSelectFunction (resArray);
        }
        if (null == field_str) {
            return;
        }
    }

    /**
     * The superclass stores the common settings first and supplies the id that this row is keyed
     * to.
     */
    public java.lang.Integer storeInternal(java.sql.Connection conn, String userName ) throws java.sql.SQLException, ODMException {
        Integer id = super.storeInternal (conn, userName);
        Object[] params = null;

        String[]  param_names = new String[1];
        param_names[0] = FIELD_NAME.MAXIMUM_NUMBER_OF_CLUSTERS;
        int len = param_names.length;

        String[] param_types = new String[1];
        param_types[0] =  DataType.intType.getEnum();

        String[] str_vals = new String[1];
        str_vals[0] = null;

        Object[] num_vals = new Object[1];
        // Stored as a double in the numeric column with type intType; restore converts it back
        // with intValue.
        num_vals[0] = new Double (m_maxNumberOfClusters);

        // Positional argument layout expected by create_settings: id, names, types, string values,
        // numeric values, count. The arrays run parallel, with len entries each.
        Object[] args = new Object[6];
        args[0] = id;
        args[1] = param_names;
        args[2] = param_types;
        args[3] = str_vals;
        args[4] = num_vals;
        args[5] = new Integer (len);
        execFunction (conn, new create_settings(), args);
        return id;
    }

}
