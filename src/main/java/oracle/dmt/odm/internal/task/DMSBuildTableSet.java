package oracle.dmt.odm.internal.task;

import oracle.dmt.odm.internal.DMSTableSet;

/**
 * Manages the unique tmp table names.
 *
 * The <code>DMSBuildTableSet</code> class lets the user store and retrieve
 *  special tables used by the buildTask.
 */

/*
 * DEVELOPER NOTE:
 * - add a set method if the unique table_name is already known, 
 * - add a get method to retrieve the unique table_name
 */
 
public class DMSBuildTableSet extends DMSTableSet {

    /**
     * Creates a <code>DMSBuildTableSet</code> default constructor.
     *
     */
    DMSBuildTableSet() { }

    /**
     * Creates a <code>DMSBuildTableSet</code> constructor for generating
     *  temporary tables.
     *
     * @param taskExecutionID the runtime task execution id.
     */
    DMSBuildTableSet(int taskExecutionID) {
        // Temporary table names are derived from the task execution id, so concurrent tasks get
        // distinct discretization tables.
        registerTable("DS_NM_AA", DMSTask.getUniqueTmpTableName(taskExecutionID,
                                                                "DS_NM_AA"));
        registerTable("DS_CT_AA", DMSTask.getUniqueTmpTableName(taskExecutionID,
                                                                "DS_CT_AA"));
    }

    /**
     * Gets unique table name for numerical discretization table.
     *
     * @return unique numerical discretization table name.
     */
    public String getNumericalDiscretizationTableName() {
        // The registry key must match the one used in the constructor and in the setter; the name
        // is whatever was registered last.
        return lookupTable("DS_NM_AA");
    }

    /**
     * Gets unique table name for categorical discretization table.
     *
     * @return unique categorical discretization table name.
     */
    public String getCategoricalDiscretizationTableName() {
        return lookupTable("DS_CT_AA");
    }

    /**
     * Sets the numerical discretization table name.
     *
     * @param tableName the numerical discretization table name.
     */
    public synchronized void setNumericalDiscretizationTableName(String
                                                                 tableName) {
        // Overwrites the name derived from the task execution id, for when the table already
        // exists under a known name.
        registerTable("DS_NM_AA", tableName);
    }

    /**
     * Sets the categorical discretization table name.
     *
     * @param tableName the categorical discretization table name.
     */
    public synchronized void setCategoricalDiscretizationTableName(String
                                                                   tableName) {
        registerTable("DS_CT_AA", tableName);
    }

    /**
     * Sets the SVM normalization table name.
     *
     * @param tableName the SVM normalization table name.
     */
    public synchronized void setSVMNormalizationTableName(String
                                                          tableName) {
        // SVM and NMF tables are not registered by either constructor, so their lookups return
        // only what a setter registered.
        registerTable("SVM_NORM_", tableName);
    }

    /**
     * Sets the SVM transformation map table name.
     *
     * @param tableName the SVM transformation map table name.
     */
    public synchronized void setSVMTransformatedMapTableName(String
                                                             tableName) {
        // The registry key here is the same one the getter below looks up; changing one without
        // the other breaks the lookup.
        registerTable("SVM_MAP_", tableName);
    }

    /**
     * Gets the SVM normalization table name.
     *
     * @return the SVM normalization table name.
     */
    public String getSVMNormalizationTableName() {
        return lookupTable("SVM_NORM_");
    }

    /**
     * Gets the SVM transformation map table name.
     *
     * @return the SVM transformation map table name.
     */
    public String getSVMTransformatedMapTableName() {
        return lookupTable("SVM_MAP_");
    }


    /**
     * Sets the NMF transformation map table name.
     *
     * @param tableName the NMF transformation map table name.
     */
    public synchronized void setNMFTransformedMapTableName(String tableName) {
        // The key must stay identical to the one in getNMFTransformedMapTableName.
        registerTable("NMF_MAP_", tableName);
    }

    /**
     * Gets the NMF transformation map table name.
     *
     * @return the NMF transformation map table name.
     */
    public String getNMFTransformedMapTableName() {
        return lookupTable("NMF_MAP_");
    }
}
