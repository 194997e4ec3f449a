/*
 * Provides the default text for every data-mining error code as a ListResourceBundle whose rows
 * pair an ODMBundleKeys constant with a message. Implementing ODMBundleKeys lets the rows name the
 * key constants without qualification. The rows are grouped by area: argument checks, data access,
 * algorithm settings, build and import, lift, result sets, tasks, NMF settings, PMML and
 * ModelSeeker. A caller's argument array fills the placeholders by position, so a text such as
 * "Cannot build the model \"{0}\". {1}" needs two arguments, the model name first.
 */
package oracle.dmt.odm.resource;

import java.util.ListResourceBundle;

/**
 * English message table for the "ODMBundle" base name. It is the base bundle: ResourceBundle
 * lookup ends here for a locale with no bundle of its own, and for a key that a more specific
 * bundle lacks; there is no "_en" bundle, so English is read from here. Each key is a numeric
 * error code kept as a String; the texts say what the other language bundles say for the codes,
 * and the same code carries the same placeholders in meaning in every bundle, because callers
 * pass the same arguments whatever the locale.
 */
public class ODMBundle extends ListResourceBundle implements ODMBundleKeys
{
  /**
   * ListResourceBundle calls this the first time a key is looked up and copies the pairs into its
   * own lookup map, so returning the shared static array is enough. Where a code appears twice
   * (50710, 50516, 50517) the later row wins. The two 50710 rows follow the translated bundles'
   * order rather than ODMBundleKeys', so the same message wins in every language.
   */
  public Object[][] getContents() {
    // Each row must be a two-element pair whose first element is a non-null String key and whose
    // second is a non-null value. ListResourceBundle throws a NullPointerException when it loads
    // the rows if either element is null, and that would make every lookup in this bundle fail,
    // not only the lookup for the bad row.
    return contents;
  }

  /**
   * A text is run through MessageFormat only when the caller passes arguments, so a single quote
   * is doubled only in texts that have placeholders.
   */
  static final Object[][] contents = {
    // 41000 API parameter validation
    { ERR_NULL_ARGUMENTS, "The argument \"{0}\" is null. Supply a non-null value." },
    { ERR_INVALID_NUMBER_ARGUMENTS,
      "The numeric argument \"{0}\" is not valid. The value must be {1}." },
    { ERR_FAIL_STORE_OBJECT, "Cannot store the object \"{0}\" because of an error: {1}." },
    { ERR_FAIL_RESTORE_OBJECT, "Cannot retrieve the object {0}." },
    { ERR_NOT_UNIQUE_OBJECT, "Duplicate attribute \"{0}\"." },
    { ERR_INVALID_SUPPORT, "The support value must be between 0 to 1 inclusive." },
    { ERR_INVALID_CONFIDENCE, "The minimum confidence value must be between 0 to 1 (inclusive)." },
    { ERR_INVALID_RULELENGTH,
      "Invalid rule length value. A valid rule length must be between 2 and 20." },
    { ERR_INVALID_MINING_OBJECT, "The object \"{0}\" is not an instance of {1}." },
    { ERR_EIS_SERVER_ERROR, "Data Mining Server internal error. See the message log for details." },
    { ERR_FAIL_OPEN_CONN, "Cannot open connection. {0}" },
    { ERR_FAIL_CLOSE_CONN, "Cannot close connection. {0}" },
    { ERR_INVALID_DATE_INTERVAL, "The start date must come before the end date." },
    { ERR_INVALID_LENGTH_ARGUMENTS,
      "Invalid length of argument \"{0}\". It must be between {1} and {2} characters." },
    { ERR_INVALID_FORMAT,
      "Invalid format of argument \"{0}\". Supply the string in the correct format \"{1}\"." },
    { ERR_INVALID_COLLECTION,
      "The collection (list/array) \"{0}\" is not valid. The size of the collection must be {1}." },
    { ERR_INVALID_OBJECT_FOR_OP, "The model \"{0}\" is not suitable for the apply operation." },
    { ERR_INVALID_NUMBER_ARGUMENT_JD,
      "The numeric argument \"{0}\" is not valid. See the Javadoc for valid values." },
    { ERR_TEXT_SVM_ONLY, "Text is only supported by the SVM algorithm." },
    { ERR_INVALID_LENGTH_ARGUMENTS_25,
      "Invalid length of argument \"{0}\". It must be between {1} and {2} characters. If you "
      + "are using a migrated 9.2 object, rename it." },
    { ERR_FAIL_CREATE_OBJECT, "Cannot create the object because of an error: {0}." },
    { ERR_FAIL_REMOVE_OBJECT, "Cannot delete {0}." },
    { ERR_INVALID_ARGUMENT_TYPE,
      "The primary key \"{0}\" has the wrong type. It must be an integer or a string." },
    { ERR_OBJECT_NONEXISTANT, "The table or view \"{0}.{1}\" does not exist." },
    { ERR_IMMUTABLE_OBJECT, "The object \"{0}\" is immutable. Method {1} failed." },
    { ERR_INVALID_PDS_OBJECT,
      "Invalid PhysicalDataSpecification. LocationAccessData cannot be null in "
      + "PhysicalDataSpecification." },
    { ERR_INVALID_LCAD_COLNAME,
      "Invalid column name. A valid column name must be between 1 and 30 characters long." },
    { ERR_TARGET_IN_USER_BIN,
      "Target attribute present in the bin boundary tables supplied by the user." },
    { ERR_INVALID_CATEGORYMATRIX_PARAM,
      "The category parameter cannot be null or empty. Attribute: \"{0}\"." },
    { ERR_INVALID_CATEGORYMATRIX_TYPE, "All categories must have the same data type." },
    { ERR_INVALID_CATEGORYMATRIX_DUPLICATED_ENTRY, "Duplicated entry in categoryCost array." },
    { ERR_INVALID_CATEGORYMATRIX_NO_ENTRY_FOUND,
      "No entry was found for the given row {0} and column {1}." },
    { ERR_INVALID_CATEGORYMATRIX_NOT_FILLED, "Missing entries in categoryCost array." },
    { ERR_INVALID_CATEGORYMATRIX_BAD_DIAGONAL, "Nonzero diagonal entry in categoryCost array." },
    { ERR_INVALID_PRIOR_TARGET_PARAM,
      "The prior probability target category cannot be null or empty. Attribute: \"{0}\"." },
    { ERR_INVALID_PRIOR_VALUE_PARAM,
      "The prior probability value cannot be less than zero. Attribute: \"{0}\"." },
    { ERR_INVALID_PRIOR_TYPE, "All prior target categories must have the same data type." },
    { ERR_INVALID_PRIOR_DUPLICATED_ENTRY, "Duplicated entry in priorValues array." },
    { ERR_INVALID_PRIOR_TOTAL_VALUE,
      "The sum of all prior probabilities cannot be greater than 1." },
    { ERR_INVALID_PRIOR_NO_ENTRY_FOUND,
      "No prior probability entry was found for the given target category \"{0}\"." },
    { ERR_STRING_TOO_LONG,
      "String \"{0}\" is too long [{1}]; it exceeds the maximum of {2} {3}s." },
    { ERR_CHARSET_NOT_SUPPORTED, "The character set \"{0}\" is not supported by the database." },
    { ERR_NULL_STRING_CHECK,
      "Failed to create the StringCheck object while connecting to the DM server." },
    { ERR_INVALID_ARGUMENT_VALUE, "The value \"{0}\" is not allowed for the argument \"{1}\"." },
    { ERR_INVALID_ELEMENT_IN_ARRAY, "Invalid array element at position {0} of array \"{1}\"." },
    { ERR_NOT_UNIQUE_ELEMENT, "The elements of array \"{0}\" must be unique." },
    { ERR_TEXT_SINGLE_ONLY, "Only one text attribute is allowed." },
    // 41100 - 41199 Data access errors (datamining data objects).
    { ERR_DATA_INVALID_SEQUENCEID,
      "Invalid data type \"{0}\" for the sequence ID. The data type must be integer." },
    { ERR_DATA_INVALID_ATTRIBUTEID,
      "Invalid data type \"{0}\" for the attribute ID. The data type must be string." },
    { ERR_DATA_INVALID_VALUEID,
      "Invalid data type \"{0}\" for the value ID. The data type must be integer." },
    { ERR_DATA_INVALID_PARENT_GROUP,
      "Cannot set the parent group because of incompatibility with the nested attributes." },
    { ERR_INVALID_NESTED_ATTR, "Invalid nested attribute." },
    { ERR_INVALID_NESTED_ATTR_NAME, "Column name used for nested attribute cannot be null." },
    { ERR_INVALID_LDS_ATTR_NAME,
      "The attribute \"{0}\" has already been added to LogicalDataSpecification." },
    { ERR_INVALID_ATTRINST_VAL, "Invalid attribute instance type \"{0}\"." },
    { ERR_LDS_UNSUPPORTED_DATA_TYPE,
      "The column \"{0}\" has the data type \"{1}\", which is not supported for mining." },
    { ERR_INVALID_ATTRIBUTE_PROPERTIES,
      "The property type \"{0}\" does not match the attribute type \"{1}\"." },
    { ERR_INVALID_CATEGORY_TYPE,
      "The value of category \"{0}\" must be of type Float, Integer, String or Boolean." },
    { ERR_MISMATCH_TARGET_CATEGORIES,
      "The target categories specified explicitly (in the data or in the target attribute) or "
      + "implicitly (through costs/priors) do not match." },
    { ERR_NULL_SUPPLIED_BB_TABLE,
      "Both bin boundary tables must be supplied for user-defined internal bins." },
    { ERR_MODELSIGNATURE_NUMBER_OF_ACTIVES,
      "The model signature must contain at least one active/predictor attribute to perform "
      + "apply." },
    { ERR_UNSUPPORTED_FEATURE,
      "The target category set is valid only for the classification function." },
    { ERR_ODM_UNSUPPORTED_DATA_TYPES,
      "One or more active attributes have unsupported data types. The supported data types are "
      + "VARCHAR2, CHAR and NUMBER; for text mining, BLOB, CLOB and BFILE." },
    // Algorithm settings
    { ERR_INVALID_SCHEMA_OBJECT_NAME_LENGTH,
      "Invalid schema object name \"{0}\". A schema object name must be between 1 and 30 bytes "
      + "long." },
    { ERR_SETTING_INVALID_ALGORITHM,
      "Invalid algorithm settings. The algorithm type is required." },
    { ERR_INVALID_ALGO_NAME, "Invalid algorithm name \"{0}\". The algorithm name must be {1}." },
    { ERR_INVALID_COMBINATION_OPTION,
      "The number of elements in the singleton and pairwise thresholds must be the same for the "
      + "parallelPairs option." },
    { ERR_OBJECT_NOT_FOUND, "Object of type \"{0}\" not found." },
    // ODM JSTP framework specific
    { ERR_ODM_JSTP_EXCEPTION, "Exception in the Java stored procedure: \"{0}\"." },
    // Model build, Model Import
    { ERR_MODEL_FAIL_BUILD, "Cannot build the model \"{0}\". {1}" },
    { ERR_WRONG_MFS,
      "Invalid attribute usage. \"target\" cannot be used for an unsupervised function." },
    { ERR_MODEL_FAIL_TEST, "Cannot test the model \"{0}\". {1}" },
    { ERR_WRONG_MODEL, "The model \"{0}\" is not suitable for the test operation." },
    { ERR_WRONG_LENGTH_ARG, "The argument \"{0}\" is longer than 64 characters." },
    { ERR_MISSING_MA,
      "A mining function settings table or object without attributes is not valid." },
    { ERR_INPUT_MODEL_NOT_EXIST,
      "The input mining model \"{0}\" does not exist in the Data Mining Server." },
    // Lift Computation settings
    { ERR_INTEGER_VALUE_FOR_TARGET, "Invalid target value. A positive integer is expected." },
    { ERR_INVALID_MODEL_FOR_LIFT,
      "The model \"{0}\" with {1} target values cannot be used for the compute lift operation." },
    { ERR_INVALID_TARGET_VALUE, "The target value \"{0}\" does not exist in the model \"{1}\"." },
    { ERR_NO_RESULTS_FOR_LIFT, "The apply result table \"{0}\" contains no records." },
    { ERR_INCOMPATIBLE_LIFT_MODEL,
      "The model \"{0}\" is not suitable for the compute lift operation." },
    { ERR_INVALID_RULE_RANGE,
      "Invalid rule range. The range must be within the number of rules, and the end index must "
      + "not be less than the start index." },
    // Resultset
    { ERR_GENERAL_RESULT_SET, "General result set error" },
    { ERR_GENERAL_RULE_SET, "General rule set error" },
    { ERR_INVALID_OBJECT_NAME, "{0} {1} does not exist or is not valid." },
    { ERR_CLASSIFICATION_TEST_RESULT_RESTORE,
      "Cannot restore the classification test result \"{0}\"." },
    { ERR_CLASSIFICATION_TEST_RESULT_REMOVE,
      "Cannot remove the classification test result \"{0}\"." },
    { ERR_INCOMPATIBLE_TEST_MODEL, "The model \"{0}\" is not suitable for the test operation." },
    { ERR_INVALID_RESULT_ID, "Invalid result ID {0}." },
    // Settings
    { ERR_INTEGER_VALUE_FOR_NQUANTILES,
      "Invalid number of quantiles. A positive integer is expected." },
    // Mining settings
    { ERR_SETTING_NULL_ARGUMENT, "The settings object \"{0}\" cannot be null." },
    { ERR_SETTING_EMPTY_LDS, "Empty LDS not allowed in settings." },
    { ERR_SETTING_DUPLICATE_DUE,
      "Invalid DataUsageSpecification. More than one DataUsageEntry points to the same mining "
      + "attribute \"{0}\"." },
    { ERR_SETTING_NUMBER_OF_TARGETS,
      "Only one target attribute is needed for the supervised learning function." },
    { ERR_SETTING_NUMBER_OF_ACTIVES,
      "There must be at least 1 active/predictor attribute to build a \"{0}\" model." },
    { ERR_INVALID_TYPE_TARGET, "Invalid target attribute type. {0}" },
    { ERR_INVALID_NUMBER_ACTIVE, "Invalid number of target attributes {0}." },
    { ERR_SETTING_INVALID_TYPE,
      "The MiningFunctionSettings object was not recognized in the task \"{0}\"." },
    { ERR_INVALID_ATTRIBUTE_TYPE, "The MiningAttribute \"{0}\" has the invalid type \"{1}\"." },
    { ERR_SETTING_INVALID_DUS,
      "The MiningAttribute \"{0}\" does not belong to the LogicalDataSpecification in the same "
      + "MiningFunctionSettings object." },
    { ERR_SETTING_INVALID_CL_KMEANS,
      "The array argument \"{0}\" is not valid. The KMeans clustering algorithm supports only "
      + "numerical attributes." },
    // Classification test, validation
    { ERR_NOT_LESS_THAN_ACITEMS, "An empty {0} is not valid." },
    { ERR_NOT_MORE_THAN_ACITEMS,
      "Invalid number of ApplyContentItems: no more than {0} objects can be specified." },
    { ERR_MINIMUM_SCORE_ITEMS,
      "To build a valid MiningApplyOutput, at least {0} ApplyContentOptionItem(s) with the "
      + "score option must be specified." },
    { ERR_INVALID_APPLY_MINING_DATA_TABLE,
      "Invalid mining data table specified for the apply model. The table \"{0}\" does not have "
      + "the column \"{1}\"." },
    { ERR_ATLEAST_ONE_ACTIVE, "At least one active attribute is required." },
    { ERR_NO_ATTRS_IN_RECORD,
      "Invalid record instance object for the model \"{0}\". There must be at least one "
      + "attribute instance in a record instance." },
    // Invalid requests to ExecuteTask()
    { ERR_INVALID_TASK_TYPE, "Invalid task type. The task \"{0}\" is not of type \"{1}\"." },
    // Invalid task state
    { ERR_FAILED_ENQUEUE, "Failed to enqueue the task \"{0}\"." },
    { ERR_FAILED_DEQUEUE, "Failed to dequeue the task \"{0}\"." },
    { ERR_INVALID_STATE_STRING, "Invalid task state \"{0}\"." },
    { ERR_TASK_NOT_EXIST, "The task \"{0}\" does not exist in the Data Mining Server." },
    { ERR_TASK_INVALID_STATE_TO_EXECUTE,
      "The task \"{0}\" is in an invalid state for execution. A mining task can be executed "
      + "when it is in the \"ready\" state. A mining task cannot be executed more than once." },
    { ERR_STORE_TO_EXECUTE,
      "This MiningTask object is not stored in the Data Mining Server. A mining task can be "
      + "executed only if it is stored." },
    { ERR_TASK_INVALID_STATE_TO_REMOVE,
      "The task \"{0}\" is in an invalid state for removal. A mining task cannot be removed "
      + "when it is in the queued/initiated/executing/terminating state." },
    { ERR_TASK_INVALID_STATE_TO_TERMINATE,
      "The task execution \"{0}\" is in an invalid state for termination. A mining task "
      + "execution cannot be terminated when it is in the terminating/terminated/success/error "
      + "state." },
    { ERR_DMSTASK_CONSTRUCTION_FAILED, "Failed to construct MiningTask {0}." },
    { ERR_MIXED_USE_OF_FEATURES,
      "Invalid MiningApplyOutput object. ApplyContentOptionItem, ApplyTargetProbabilityItem and "
      + "ApplyMultipleScoringItem objects cannot coexist." },
    { ERR_REDUNDANT_OPTION_ITEM,
      "There can be only one ApplyContentOptionItem with the option \"{0}\"." },
    { ERR_REDUNDANT_NAMES,
      "Duplicate entries of the {0} object specified in the MiningApplyOutput object." },
    { ERR_MISSING_OPTION_ITEM, "The option item \"{0}\" is missing." },
    { ERR_TASK_ALREADY_EXIST, "Cannot save MiningTask. MiningTask {0} already exists." },
    { ERR_TASK_DOES_NOT_EXIST, "The task \"{0}\" does not exist in the Data Mining Server." },
    { ERR_TASK_TERMINATE_FAILED,
      "The task execution \"{0}\" could not be terminated because of an error: {1}." },
    { ERR_CANNOT_WAIT_BEFORE_EXECUTING,
      "The task \"{0}\" is in the ready state. Execute the task before calling wait." },
    { ERR_UNSUPPORTED_SEQUENCE_ID,
      "The sequence ID cannot be included in the apply output when the input table is in 2D "
      + "format." },
    { ERR_LARGER_TARGETS,
      "The number of targets {0} to predict is greater than the total number of targets {1}." },
    { ERR_TASK_CANNOT_BE_EXECUTED,
      "The task \"{0}\" cannot be executed when it is in the "
      + "terminating/terminated/executing/success/error state." },
    { ERR_TASK_INVALID_STATE_TO_GET_EXECUTION_TIME,
      "The task execution \"{0}\" is not in the executing/success/error state. The execution "
      + "time cannot be computed." },
    { ERR_DMSTASK_CONSTRUCTION_FAILED_BECAUSE,
      "The {0} constructor failed for the task \"{1}\" because of a runtime exception: {2}" },
    { ERR_FAIL_TO_SET_STATUS_BECAUSE,
      "Failed to set the status to {0} for {1} \"{2}\" because of a runtime exception: {3}" },
    { ERR_FAIL_TO_CLEANUP_TASK_BECAUSE,
      "Failed to remove {0} \"{1}\" for {2} \"{3}\" because of a runtime exception: {4}" },
    { ERR_ONLY_ONE_ACTIVE_EXECUTION,
      "The task \"{0}\" has an active execution in the Data Mining Server (DMS). A task can "
      + "have only one active execution in the DMS." },
    { ERR_NO_TASK_FOR_EXEC_HANDLE,
      "MiningServer internal error: no task is associated with the execution handle \"{0}\"" },
    { ERR_NO_ACTIVE_EXEC_HANDLE, "There is no active execution handle for the task \"{0}\"." },
    { ERR_NO_EXEC_HANDLE_FOR_ID, "There is no execution handle for {0}." },
    { ERR_FAILURE_GETTING_TASK_CLEANFLAG, "Failure getting cleanup flags from task {0}." },
    { ERR_FAILURE_GETTING_TASK_CLEANFLAG_REASON,
      "Failed to get the task clean flag value for the task \"{0}\" because of a runtime "
      + "exception: {1}" },
    { ERR_CROSSVALIDATE_SETTINGS_INCOMPATIBLE,
      "The object \"{0}\" is not of type SupervisedFunctionSettings. Cross validation can be "
      + "performed only with SupervisedFunctionSettings." },
    { ERR_SETTINGS_NOT_EXIST,
      "The settings object \"{0}\" does not exist in the Data Mining Server." },
    { ERR_NULL_ADD_CAT, "Invalid input argument \"{0}\". Pass a valid non-null category object." },
    { ERR_NUMBIN_END_GREATER,
      "Invalid start {0} and end {1} values specified for the numerical bin. The end value must "
      + "be greater than or equal to the start value." },
    { ERR_INVALID_CAT_GROUP_ID,
      "Invalid category group ID {0}. The group ID must be greater than zero." },
    { ERR_INVALID_NUMERICAL_BIN_ID,
      "Invalid numerical bin ID {0}. The bin ID must be greater than zero." },
    { ERR_INVALID_ACCURACY,
      "Invalid accuracy value {0}. A valid accuracy value must be between 0 and 1." },
    { ERR_NUM_CLUSTER_BINS, "The clustering statistics table \"{0}\" is empty." },
    // NMF settings
    { ERR_NMF_MAX_NUM_FEATURES, "The maximum number of features must not be less than 1." },
    { ERR_NMF_MAX_NUM_ITERATIONS, "The maximum number of iterations must be between 1 and 500." },
    { ERR_NMF_CONVERGENCE_FACTOR, "The convergence factor must be between 0.001 and 1." },
    // PMML
    { ERR_PMML_EXPORT, "Cannot export to PMML. {0}" },
    { ERR_PMML_IMPORT, "Cannot import from PMML. {0}" },
    { ERR_PMML_INVALID_MODEL_TYPE,
      "Invalid model type; only Association Rules and Naive Bayes models are supported." },
    { ERR_PMML_IMPORT_INVALID_OPTYPE, "The ordinal optype is not supported." },
    { ERR_PMML_IMPORT_UNKNOWN_OPTYPE, "Unknown opType attribute: {0}." },
    { ERR_PMML_IMPORT_UNKNOWN_USAGETYPE, "Unknown usageType attribute: {0}." },
    { ERR_PMML_IMPORT_FAIL_STORE, "Cannot store the model because of an error: {0}." },
    { ERR_PMML_IMPORT_FAIL_BIN_CREATE, "Failed to create the bin boundary tables." },
    { ERR_PMML_EXPORT_FAIL_BIN_NUM, "Failed to export the numerical bin boundaries." },
    { ERR_PMML_EXPORT_FAIL_BIN_CAT, "Failed to export the category bin boundaries." },
    { ERR_PMML_EXPORT_NULL_COLUMN_NAME, "The value in column \"{0}\" cannot be null." },
    { ERR_PMML_IMPORT_DTD_VALIDATION_FAILED, "PMML import DTD validation failed." },
    { ERR_PMML_EXPORT_DTD_VALIDATION_FAILED, "PMML export DTD validation failed." },
    // MS error messages.
    { ERR_MS_ALGORITHM_NOT_SUPPORTED,
      "Algorithm type \"{0}\" is not allowed. The algorithm type must be \"modelSeeker\" "
      + "for the ClassificationFunctionSettings used by ModelSeeker." },
    { ERR_MS_NO_MODELS_TO_BE_BUILT, "ModelSeeker has no models to build." },
    { ERR_MS_PREFIX_EXISTS,
      "Names using the prefix \"{0}\" already exist in one or more result tables." },
    { ERR_MS_VALIDATE_FAILED, "Invalid ModelSeeker task parameters \"{0}\"." },
    { ERR_MS_MFS_NOT_FOUND, "ModelSeeker: MiningFunctionSettings \"{0}\" not found." },
    { ERR_MS_RESULT_NAME_EXISTS, "ModelSeeker result \"{0}\" already exists." },
    { ERR_MS_PDS_MISSING, "Table/view \"{0}.{1}\" not found or not accessible." },
    { ERR_MS_RESULT_MISSING, "ModelSeeker result \"{0}\" not found." },
    { ERR_MS_RESULT_REMOVE_ERROR,
      "The ModelSeeker result object \"{0}\" cannot be removed because of an error: {1}." },
    { ERR_MS_INVALID_NB_COMBINATION_ARRAYS,
      "The number of elements in the singleton and pairwise thresholds must be the same for"
      + " the parallelPairs option." },
    { ERR_MS_INVALID_NB_ARRAY_VALUE,
      "The element at position {0} of array \"{1}\" has an invalid value. Values must be "
      + "between {2} and {3}." },
    { ERR_MS_INVALID_ABN_ARRAY_VALUE,
      "The element at position {0} of array \"{1}\" has an invalid value. Values must be "
      + "integers greater than 0." },
    { ERR_MS_INVALID_ALG_ARRAY,
      "The array supplied to create a \"{0}\" object could not be copied because of the "
      + "following error: {1}." },
    { ERR_MS_ALGORITHM_IN_ARRAY_NOT_SUPPORTED,
      "The algorithm at position {0} of the ModelSeekerClassificationAlgorithmSettings "
      + "array is of type \"{1}\", which ModelSeeker does not support." },
    { ERR_MS_ZERO_LENGTH_MAS_ARRAY,
      "The ModelSeeker algorithm array must contain at least one element." },
    { ERR_MS_REMOVE_NAME_NOT_FOUND,
      "The ModelSeeker result object \"{0}\" cannot be removed because it was not found." },
    { ERR_MS_REMOVE_ENTRY_NOT_READABLE,
      "The entry at position {0} of ModelSeeker result object {1} cannot be read because of"
      + " the following error: {2}" },
    { ERR_MS_REMOVE_REFERENCE_NOT_READABLE,
      "The {0} of the entry at position {1} of ModelSeeker result object {2} cannot be read"
      + " because of the following error: {3}" },
    { ERR_MS_REMOVE_BESTID_NOT_READABLE,
      "Cannot read the best model ID for ModelSeeker result object {0}." },
    { ERR_MS_REMOVE_BESTID_NOT_READABLE_BECAUSE,
      "Cannot read the best model ID for ModelSeeker result object {0} because of the "
      + "error: {1}" },
  };
}
