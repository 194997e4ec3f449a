package oracle.dmt.odm.resource;

import java.util.ListResourceBundle;

/**
 * English message table for the "ODMBundle" base name. It is the base bundle: ResourceBundle
 * lookup ends here for a locale with no bundle of its own, and for a key that a more specific
 * bundle lacks; there is no "_en" bundle, so English is read from here. Each key is a numeric
 * error code kept as a String; the texts are the descriptions given for the codes in
 * ODMBundleKeys. The same code in the other language bundles carries the same placeholders in
 * meaning, because callers pass the same arguments whatever the locale.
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
    return contents;
  }

  /**
   * A text is run through MessageFormat only when the caller passes arguments, so a single quote
   * is doubled only in texts that have placeholders.
   */
  static final Object[][] contents = {
    // 41000 API parameter validation
    { ERR_NULL_ARGUMENTS, "Null argument/s passed. {0} is the parameter name." },
    { ERR_INVALID_NUMBER_ARGUMENTS,
      "For APIs identified with argument groups, one and only one group must be used in a "
      + "single call, {0} parameter group names are expected {1} were given." },
    { ERR_FAIL_STORE_OBJECT, "Cannot save the object. {0}" },
    { ERR_FAIL_RESTORE_OBJECT, "Cannot retrieve the object {0}." },
    { ERR_NOT_UNIQUE_OBJECT, "Cannot save a non-unique object." },
    { ERR_INVALID_SUPPORT, "The support value must be between 0 to 1 inclusive." },
    { ERR_INVALID_CONFIDENCE, "The minimum confidence value must be between 0 to 1 (inclusive)." },
    { ERR_INVALID_RULELENGTH, "Invalid rule length." },
    { ERR_INVALID_MINING_OBJECT, "Invalid mining object." },
    { ERR_EIS_SERVER_ERROR, "EIS retrieval error. {0}" },
    { ERR_FAIL_OPEN_CONN, "Cannot open connection. {0}" },
    { ERR_FAIL_CLOSE_CONN, "Cannot close connection. {0}" },
    { ERR_INVALID_DATE_INTERVAL,
      "Incorrect interval is supplied. {0} {1} are the two numeric components of the "
      + "interval." },
    { ERR_INVALID_LENGTH_ARGUMENTS,
      "Invalid number of arguments at parameter group {0}. {1} arguments were given." },
    { ERR_INVALID_FORMAT, "Invalid format for argument. {0} is the valid format." },
    { ERR_INVALID_COLLECTION, "The collection is not valid. {0}" },
    { ERR_INVALID_OBJECT_FOR_OP, "Cannot apply operation {1} on supplied {0} object(s)." },
    { ERR_INVALID_NUMBER_ARGUMENT_JD,
      "Invalid number of supplied {0}. Only {1} supported by the algorithm." },
    { ERR_TEXT_SVM_ONLY, "Text is only supported by the SVM algorithm." },
    { ERR_INVALID_LENGTH_ARGUMENTS_25,
      "Expecting either 2 or 5 argument at parameter group {0}. {1} arguments were given." },
    { ERR_FAIL_CREATE_OBJECT, "Cannot save {1} to {0}." },
    { ERR_FAIL_REMOVE_OBJECT, "Cannot delete {0}." },
    { ERR_INVALID_ARGUMENT_TYPE, "Invalid argument type of {0} was passed. Expecting {1}." },
    { ERR_OBJECT_NONEXISTANT, "Object does not exist." },
    { ERR_IMMUTABLE_OBJECT, "Object is immutable." },
    { ERR_INVALID_PDS_OBJECT, "Data must be INPUT PDS object." },
    { ERR_INVALID_LCAD_COLNAME, "Invalid LCAD column name" },
    { ERR_TARGET_IN_USER_BIN, "Target is in the user's recycle bin." },
    { ERR_INVALID_CATEGORYMATRIX_PARAM, "Invalid parameter in categoryCost array." },
    { ERR_INVALID_CATEGORYMATRIX_TYPE, "Invalid type in categoryCost array." },
    { ERR_INVALID_CATEGORYMATRIX_DUPLICATED_ENTRY, "Duplicated entry in categoryCost array." },
    { ERR_INVALID_CATEGORYMATRIX_NO_ENTRY_FOUND, "Missing row/col in categoryCost array." },
    { ERR_INVALID_CATEGORYMATRIX_NOT_FILLED, "Missing entries in categoryCost array." },
    { ERR_INVALID_CATEGORYMATRIX_BAD_DIAGONAL, "Nonzero diagonal entry in categoryCost array." },
    { ERR_INVALID_PRIOR_TARGET_PARAM, "Invalid target parameter used in priorValues array." },
    { ERR_INVALID_PRIOR_VALUE_PARAM, "Invalid value parameter used in priorValues array." },
    { ERR_INVALID_PRIOR_TYPE, "Invalid type in priorValues array." },
    { ERR_INVALID_PRIOR_DUPLICATED_ENTRY, "Duplicated entry in priorValues array." },
    { ERR_INVALID_PRIOR_TOTAL_VALUE, "Invalid total value for priorValues array." },
    { ERR_INVALID_PRIOR_NO_ENTRY_FOUND, "No matching prior found." },
    { ERR_STRING_TOO_LONG, "Some string value in API is too long." },
    { ERR_CHARSET_NOT_SUPPORTED,
      "Charset specified is not supported for this operation. {0} parameter name. {1} the "
      + "requested charset. {2} is the supported charset." },
    { ERR_NULL_STRING_CHECK,
      "String parameter cannot be empty or only contain whitespace. {0} parameter name." },
    { ERR_INVALID_ARGUMENT_VALUE, "Invalid value for argument {0}. Allowed values are: {1}." },
    { ERR_INVALID_ELEMENT_IN_ARRAY, "Invalid value in argument {0} array, index {1}." },
    { ERR_NOT_UNIQUE_ELEMENT,
      "Duplicate value in argument {0} array, indices {1} {2}. {3} is the actual value." },
    { ERR_TEXT_SINGLE_ONLY, "Only one text attribute is allowed." },
    // 41100 - 41199 Data access errors (datamining data objects).
    { ERR_DATA_INVALID_SEQUENCEID,
      "Error in grouping configuration. The sequence ID {0} is invalid." },
    { ERR_DATA_INVALID_ATTRIBUTEID, "Invalid attribute ID." },
    { ERR_DATA_INVALID_VALUEID, "Invalid value ID." },
    { ERR_DATA_INVALID_PARENT_GROUP, "Invalid parent group." },
    { ERR_INVALID_NESTED_ATTR, "Invalid nested attribute." },
    { ERR_INVALID_NESTED_ATTR_NAME, "Column name used for nested attribute cannot be null." },
    { ERR_INVALID_LDS_ATTR_NAME, "Invalid LDS attribute name." },
    { ERR_INVALID_ATTRINST_VAL, "Invalid attribute instance value." },
    { ERR_LDS_UNSUPPORTED_DATA_TYPE, "Unsupported data type in the LDS." },
    { ERR_INVALID_ATTRIBUTE_PROPERTIES, "Invalid attribute properties." },
    { ERR_INVALID_CATEGORY_TYPE, "Invalid category type." },
    { ERR_MISMATCH_TARGET_CATEGORIES,
      "Supervised algorithm using different targets for training ({0}) and testing ({1})." },
    { ERR_NULL_SUPPLIED_BB_TABLE, "Supplied build result table contains NULL reference." },
    { ERR_MODELSIGNATURE_NUMBER_OF_ACTIVES,
      "Number of active attributes in the model signature does not match." },
    { ERR_UNSUPPORTED_FEATURE, "Feature not supported." },
    { ERR_ODM_UNSUPPORTED_DATA_TYPES, "Unsupported data types supplied." },
    // Algorithm settings
    { ERR_INVALID_SCHEMA_OBJECT_NAME_LENGTH, "Invalid schema object name length." },
    { ERR_SETTING_INVALID_ALGORITHM, "Invalid algorithm in settings." },
    { ERR_INVALID_ALGO_NAME, "Invalid algorithm name in settings." },
    { ERR_INVALID_COMBINATION_OPTION,
      "Invalid combination option specified. {0} is the supplied option, {1} is the "
      + "algorithm which the option was specified." },
    { ERR_OBJECT_NOT_FOUND, "Object not found." },
    // ODM JSTP framework specific
    { ERR_ODM_JSTP_EXCEPTION, "Exception thrown by the {0} Server API method for JSTP." },
    // Model build, Model Import
    { ERR_MODEL_FAIL_BUILD, "Error in building the model." },
    { ERR_WRONG_MFS, "Wrong mining function settings." },
    { ERR_MODEL_FAIL_TEST, "Error in testing model. {0}" },
    { ERR_WRONG_MODEL, "Wrong model." },
    { ERR_WRONG_LENGTH_ARG, "Wrong length of arguments, at {0} index, expected/found {1}/{2}." },
    { ERR_MISSING_MA, "Missing MA." },
    { ERR_INPUT_MODEL_NOT_EXIST, "Input model does not exist." },
    // Lift Computation settings
    { ERR_INTEGER_VALUE_FOR_TARGET, "Integer value is expected for target value." },
    { ERR_INVALID_MODEL_FOR_LIFT,
      "Mining routine does not support Lift analysis (only supervised mining routines). "
      + "Function type is {0}." },
    { ERR_INVALID_TARGET_VALUE, "Invalid target value is supplied. {0}" },
    { ERR_NO_RESULTS_FOR_LIFT, "No results found for lift calculation for build result {0}." },
    { ERR_INCOMPATIBLE_LIFT_MODEL,
      "Lift result cannot be constructed because of incompatibility with input mining "
      + "object." },
    { ERR_INVALID_RULE_RANGE, "Specified input rule is not contained in rule set." },
    // Resultset
    { ERR_GENERAL_RESULT_SET, "General result set error" },
    { ERR_GENERAL_RULE_SET, "General rule set error" },
    { ERR_INVALID_OBJECT_NAME, "Invalid object name" },
    { ERR_CLASSIFICATION_TEST_RESULT_RESTORE, "Restoring the classification test result failed" },
    { ERR_CLASSIFICATION_TEST_RESULT_REMOVE, "Remove object of test result failed" },
    { ERR_INCOMPATIBLE_TEST_MODEL, "Incompatible testmodel" },
    { ERR_INVALID_RESULT_ID, "Invalid result ID." },
    // Settings
    { ERR_INTEGER_VALUE_FOR_NQUANTILES, "Integer value is expected for number of quantiles." },
    // Mining settings
    { ERR_SETTING_NULL_ARGUMENT, "Null argument passed in settings." },
    { ERR_SETTING_EMPTY_LDS, "Empty LDS not allowed in settings." },
    { ERR_SETTING_DUPLICATE_DUE, "Duplicate data usage entry in settings." },
    { ERR_SETTING_NUMBER_OF_TARGETS, "Invalid number of targets for request." },
    { ERR_SETTING_NUMBER_OF_ACTIVES, "Invalid number of actives supplied." },
    { ERR_INVALID_TYPE_TARGET, "Invalid target attribute type. {0}" },
    { ERR_INVALID_NUMBER_ACTIVE, "Invalid number of active attributes." },
    { ERR_SETTING_INVALID_TYPE, "Invalid setting type." },
    { ERR_INVALID_ATTRIBUTE_TYPE, "Invalid attribute type for assigning datausage. {0}" },
    { ERR_SETTING_INVALID_DUS, "Invalid data usage settings." },
    { ERR_SETTING_INVALID_CL_KMEANS, "Invalid clustering settings for KMeans." },
    // Classification test, validation
    { ERR_NOT_LESS_THAN_ACITEMS, "Number to return must be less than number of AC items." },
    { ERR_NOT_MORE_THAN_ACITEMS, "Number to return cannot exceed number of AC items." },
    { ERR_MINIMUM_SCORE_ITEMS, "Number of score items cannot be less than the number to return." },
    { ERR_INVALID_APPLY_MINING_DATA_TABLE, "Invalid apply mining data table." },
    { ERR_ATLEAST_ONE_ACTIVE, "At least one active attribute is required." },
    { ERR_NO_ATTRS_IN_RECORD, "Data record contains no attributes." },
    // Invalid requests to ExecuteTask()
    { ERR_INVALID_TASK_TYPE, "Invalid task type." },
    // Invalid task state
    { ERR_FAILED_ENQUEUE, "Failed to enqueue task." },
    { ERR_FAILED_DEQUEUE, "Failed to dequeue task." },
    { ERR_INVALID_STATE_STRING, "The State (Integer) is invalid." },
    { ERR_TASK_NOT_EXIST, "A MiningTask with the specific name does not exist." },
    { ERR_TASK_INVALID_STATE_TO_EXECUTE,
      "The MiningTask can be executed only when the task status = not_started." },
    { ERR_STORE_TO_EXECUTE,
      "The MiningTask Execution Time can be stored only when the task status is in the = "
      + "aborted, failure or success states." },
    { ERR_TASK_INVALID_STATE_TO_REMOVE,
      "The MiningTask can be removed only when the task status = aborted, failure or "
      + "success." },
    { ERR_TASK_INVALID_STATE_TO_TERMINATE,
      "The MiningTask can be terminated only when the task status is running." },
    { ERR_DMSTASK_CONSTRUCTION_FAILED, "Failed to construct MiningTask {0}." },
    { ERR_MIXED_USE_OF_FEATURES, "Mixed \"use all\" and \"use specified\" columns not supported." },
    { ERR_REDUNDANT_OPTION_ITEM,
      "Input parameters cannot be validated for {0}. Redundant option item {1} is found in "
      + "DS {2}." },
    { ERR_REDUNDANT_NAMES,
      "Input parameters cannot be validated for {0}. Redundant names were found in DS {1}." },
    { ERR_MISSING_OPTION_ITEM,
      "Input parameters cannot be validated for {0}. Missing option item {1} was not found "
      + "in DS {2}." },
    { ERR_TASK_ALREADY_EXIST, "Cannot save MiningTask. MiningTask {0} already exists." },
    { ERR_TASK_DOES_NOT_EXIST, "The MiningTask does not exist." },
    { ERR_TASK_TERMINATE_FAILED, "Failed to terminate MiningTask. {0}" },
    { ERR_CANNOT_WAIT_BEFORE_EXECUTING,
      "Cannot wait for the task completion (prior/during execution)." },
    { ERR_UNSUPPORTED_SEQUENCE_ID,
      "The SequenceID that points to an Input data attribute is invalid." },
    { ERR_LARGER_TARGETS, "The target size cannot be equal or larger than the training size." },
    { ERR_TASK_CANNOT_BE_EXECUTED, "Task cannot be executed. {0}" },
    { ERR_TASK_INVALID_STATE_TO_GET_EXECUTION_TIME,
      "The MiningTask Execution Time is meaningful only when the task status is in the = "
      + "aborted, failure or success states." },
    { ERR_DMSTASK_CONSTRUCTION_FAILED_BECAUSE, "Failed to construct MiningTask {0} because {1}." },
    { ERR_FAIL_TO_SET_STATUS_BECAUSE, "Failed to set the status to: {0} because {1}" },
    { ERR_FAIL_TO_CLEANUP_TASK_BECAUSE, "Failed to cleanup task {0} because {1}" },
    { ERR_ONLY_ONE_ACTIVE_EXECUTION,
      "There can be only one active execution handle at a time for a task." },
    { ERR_NO_TASK_FOR_EXEC_HANDLE, "There is no task for the execution handle." },
    { ERR_NO_ACTIVE_EXEC_HANDLE, "There is no active execution handle." },
    { ERR_NO_EXEC_HANDLE_FOR_ID, "There is no execution handle for {0}." },
    { ERR_FAILURE_GETTING_TASK_CLEANFLAG, "Failure getting cleanup flags from task {0}." },
    { ERR_FAILURE_GETTING_TASK_CLEANFLAG_REASON, "Failure getting cleanup flag value {0}: {1}." },
    { ERR_CROSSVALIDATE_SETTINGS_INCOMPATIBLE, "Cross validation settings are incompatible." },
    { ERR_SETTINGS_NOT_EXIST,
      "Specified settings do not exist. {0} index of invalid setting entry in array." },
    { ERR_NULL_ADD_CAT, "Null category to add." },
    { ERR_NUMBIN_END_GREATER, "End bin value greater than start." },
    { ERR_INVALID_CAT_GROUP_ID, "InvalidCatGroupID." },
    { ERR_INVALID_NUMERICAL_BIN_ID, "InvalidNumericalBinID." },
    { ERR_INVALID_ACCURACY, "Invalid accuracy." },
    { ERR_NUM_CLUSTER_BINS, "Invalid number of cluster bins." },
    // NMF settings
    { ERR_NMF_MAX_NUM_FEATURES, "Invalid input for -nmf_max_num_features." },
    { ERR_NMF_MAX_NUM_ITERATIONS, "Invalid input for -nmf_max_num_iterations." },
    { ERR_NMF_CONVERGENCE_FACTOR, "Invalid input for -nmf_convergence_factor." },
    // PMML
    { ERR_PMML_EXPORT, "Cannot export to PMML. {0}" },
    { ERR_PMML_IMPORT, "Cannot import from PMML. {0}" },
    { ERR_PMML_INVALID_MODEL_TYPE, "Invalid model type specified: {0}." },
    { ERR_PMML_IMPORT_INVALID_OPTYPE, "Invalid value in the opType attribute: {0}." },
    { ERR_PMML_IMPORT_UNKNOWN_OPTYPE, "Unknown opType attribute: {0}." },
    { ERR_PMML_IMPORT_UNKNOWN_USAGETYPE, "Unknown usageType attribute: {0}." },
    { ERR_PMML_IMPORT_FAIL_STORE, "Cannot store {0}." },
    { ERR_PMML_IMPORT_FAIL_BIN_CREATE, "Cannot create bins from PMML binning functions. {0}" },
    { ERR_PMML_EXPORT_FAIL_BIN_NUM, "Cannot export numeric bin. {0}" },
    { ERR_PMML_EXPORT_FAIL_BIN_CAT, "Cannot export category bin. {0}" },
    { ERR_PMML_EXPORT_NULL_COLUMN_NAME, "Null column name in PMML export." },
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
