package oracle.dmt.odm.resource;

/**
 * Keys for ODM bundle messages.
 */
public interface ODMBundleKeys {
    // 41000 API parameter validation
    /** Null argument/s passed. {0} is the parameter name. */
    public static final String ERR_NULL_ARGUMENTS = "41001";
    /** For APIs identified with argument groups, one and only one group must be used in a single call, {0} parameter group names are expected {1} were given. */
    public static final String ERR_INVALID_NUMBER_ARGUMENTS = "41002";
    /** Cannot save the object. {0} */
    public static final String ERR_FAIL_STORE_OBJECT = "41003";
    /** Cannot retrieve the object {0}. */
    public static final String ERR_FAIL_RESTORE_OBJECT = "41004";
    /** Cannot save a non-unique object. */
    public static final String ERR_NOT_UNIQUE_OBJECT = "41005";
    /** The support value must be between 0 to 1 inclusive. */
    public static final String ERR_INVALID_SUPPORT = "41006";
    /** The minimum confidence value must be between 0 to 1 (inclusive). */
    public static final String ERR_INVALID_CONFIDENCE = "41007";
    /** Invalid rule length. */
    public static final String ERR_INVALID_RULELENGTH = "41008";
    /** Invalid mining object. */
    public static final String ERR_INVALID_MINING_OBJECT = "41009";
    /** EIS retrieval error. {0} */
    public static final String ERR_EIS_SERVER_ERROR = "41010";
    /** Cannot open connection. {0} */
    public static final String ERR_FAIL_OPEN_CONN = "41011";
    /** Cannot close connection. {0} */
    public static final String ERR_FAIL_CLOSE_CONN = "41012";
    /** Incorrect interval is supplied. {0} {1} are the two numeric components of the interval. */
    public static final String ERR_INVALID_DATE_INTERVAL = "41013";
    /** Invalid number of arguments at parameter group {0}. {1} arguments were given. */
    public static final String ERR_INVALID_LENGTH_ARGUMENTS = "41014";
    /** Invalid format for argument. {0} is the valid format. */
    public static final String ERR_INVALID_FORMAT = "41015";
    /** The collection is not valid. {0}*/
    public static final String ERR_INVALID_COLLECTION = "41016";
    /** Cannot apply operation {1} on supplied {0} object(s). */
    public static final String ERR_INVALID_OBJECT_FOR_OP = "41017";
    /** Invalid number of supplied {0}. Only {1} supported by the algorithm. */
    public static final String ERR_INVALID_NUMBER_ARGUMENT_JD = "41018";
    /** Text is only supported by the SVM algorithm.*/
    public static final String ERR_TEXT_SVM_ONLY = "41019";
    /** Expecting either 2 or 5 argument at parameter group {0}. {1} arguments were given. */
    public static final String ERR_INVALID_LENGTH_ARGUMENTS_25 = "41020";
    /** Cannot save {1} to {0}.*/
    public static final String ERR_FAIL_CREATE_OBJECT = "41021";
    /** Cannot delete {0}. */
    public static final String ERR_FAIL_REMOVE_OBJECT = "41022";
    /** Invalid argument type of {0} was passed. Expecting {1}. */
    public static final String ERR_INVALID_ARGUMENT_TYPE = "41023";
    /** Object does not exist. */
    public static final String ERR_OBJECT_NONEXISTANT = "41024";
    /** Object is immutable. */
    public static final String ERR_IMMUTABLE_OBJECT = "41025";
    /** Data must be INPUT PDS object. */
    public static final String ERR_INVALID_PDS_OBJECT = "41026";
    /* Invalid LCAD column name */
    public static final String ERR_INVALID_LCAD_COLNAME = "41030";
    /** Target is in the user's recycle bin. */
    public static final String ERR_TARGET_IN_USER_BIN = "41032";
    //** Invalid parameter in categoryCost array. */
    public static final String ERR_INVALID_CATEGORYMATRIX_PARAM = "41033";
    /** Invalid type in categoryCost array. */
    public static final String ERR_INVALID_CATEGORYMATRIX_TYPE = "41034";
    /** Duplicated entry in categoryCost array. */
    public static final String ERR_INVALID_CATEGORYMATRIX_DUPLICATED_ENTRY = "41035";
    /** Missing row/col in categoryCost array. */
    public static final String ERR_INVALID_CATEGORYMATRIX_NO_ENTRY_FOUND = "41036";
    /** Missing entries in categoryCost array. */
    public static final String ERR_INVALID_CATEGORYMATRIX_NOT_FILLED = "41037";
    /** Nonzero diagonal entry in categoryCost array. */
    public static final String ERR_INVALID_CATEGORYMATRIX_BAD_DIAGONAL = "41038";
    /** Invalid target parameter used in priorValues array.*/
    public static final String ERR_INVALID_PRIOR_TARGET_PARAM = "41040";
    /** Invalid value parameter used in priorValues array.*/
    public static final String ERR_INVALID_PRIOR_VALUE_PARAM = "41041";
    /** Invalid type in priorValues array. */
    public static final String ERR_INVALID_PRIOR_TYPE = "41042";
    /** Duplicated entry in priorValues array. */
    public static final String ERR_INVALID_PRIOR_DUPLICATED_ENTRY = "41043";
    /** Invalid total value for priorValues array. */
    public static final String ERR_INVALID_PRIOR_TOTAL_VALUE = "41044";
    /** No matching prior found. */
    public static final String ERR_INVALID_PRIOR_NO_ENTRY_FOUND = "41045";

    /** Some string value in API is too long. */
    public static final String ERR_STRING_TOO_LONG = "41046";
    /** Charset specified is not supported for this operation. {0} parameter name. {1} the requested charset. {2} is the supported charset. */
    public static final String ERR_CHARSET_NOT_SUPPORTED = "41047";
    /** String parameter cannot be empty or only contain whitespace. {0} parameter name. */
    public static final String ERR_NULL_STRING_CHECK = "41048";
    /** Invalid value for argument {0}. Allowed values are: {1}. */
    public static final String ERR_INVALID_ARGUMENT_VALUE = "41049";
    /** Invalid value in argument {0} array, index {1}. */
    public static final String ERR_INVALID_ELEMENT_IN_ARRAY = "41050";
    /** Duplicate value in argument {0} array, indices {1} {2}. {3} is the actual value. */
    public static final String ERR_NOT_UNIQUE_ELEMENT = "41051";
    /**
     * Bundle key "41052", the next free number after 41051 in the 41000 API parameter validation
     * range. The string is what gets looked up in the bundle, so changing it changes which message
     * callers see. Keep it distinct from every other key here, or two errors would show the same
     * text.
     */
    public static final String ERR_TEXT_SINGLE_ONLY = "41052";

    // 41100 - 41199 Data access errors (datamining data objects).
    /** Error in grouping configuration. The sequence ID {0} is invalid. */
    public static final String ERR_DATA_INVALID_SEQUENCEID = "41100";
    /** Invalid attribute ID. */
    public static final String ERR_DATA_INVALID_ATTRIBUTEID = "41101";
    /** Invalid value ID. */
    public static final String ERR_DATA_INVALID_VALUEID = "41102";
    //** Invalid parent group. */
    public static final String ERR_DATA_INVALID_PARENT_GROUP = "41104";
    /** Invalid nested attribute. */
    public static final String ERR_INVALID_NESTED_ATTR = "41105";
    /** Column name used for nested attribute cannot be null. */
    public static final String ERR_INVALID_NESTED_ATTR_NAME = "41106";
    /** Invalid LDS attribute name. */
    public static final String ERR_INVALID_LDS_ATTR_NAME = "41107";
    /** Invalid attribute instance value. */
    public static final String ERR_INVALID_ATTRINST_VAL = "41108";
    /** Unsupported data type in the LDS. */
    public static final String ERR_LDS_UNSUPPORTED_DATA_TYPE = "41111";
    /** Invalid attribute properties. */
    public static final String ERR_INVALID_ATTRIBUTE_PROPERTIES = "41112";
    /** Invalid category type. */
    public static final String ERR_INVALID_CATEGORY_TYPE = "41113";
    /** Supervised algorithm using different targets for training ({0}) and testing ({1}). */
    public static final String ERR_MISMATCH_TARGET_CATEGORIES = "41114";
    /** Supplied build result table contains NULL reference. */
    public static final String ERR_NULL_SUPPLIED_BB_TABLE = "41115";
    /** Number of active attributes in the model signature does not match. */
    public static final String ERR_MODELSIGNATURE_NUMBER_OF_ACTIVES = "41116";
    /** Feature not supported. */
    public static final String ERR_UNSUPPORTED_FEATURE = "41117";
    /** Unsupported data types supplied. */
    public static final String ERR_ODM_UNSUPPORTED_DATA_TYPES = "41118";

    // Algorithm settings
    /** Invalid schema object name length.*/
    public static final String ERR_INVALID_SCHEMA_OBJECT_NAME_LENGTH = "41200";
    /** Invalid algorithm in settings. */
    public static final String ERR_SETTING_INVALID_ALGORITHM = "41201";
    /** Invalid algorithm name in settings. */
    public static final String ERR_INVALID_ALGO_NAME = "41202";
    /** Invalid combination option specified. {0} is the supplied option, {1} is the algorithm which the option was specified. */
    public static final String ERR_INVALID_COMBINATION_OPTION = "41203";
    /** Object not found. */
    public static final String ERR_OBJECT_NOT_FOUND = "41204";
    // ODM JSTP framework specific
    /** Exception thrown by the {0} Server API method for JSTP. */
    public static final String ERR_ODM_JSTP_EXCEPTION = "41300";
    // Model build, Model Import
    /** Error in building the model. */
    public static final String ERR_MODEL_FAIL_BUILD = "41502";
    /** Wrong mining function settings. */
    public static final String ERR_WRONG_MFS = "41504";
    /* Error in testing model. {0} */
    public static final String ERR_MODEL_FAIL_TEST = "41505";
    /** Wrong model. */
    public static final String ERR_WRONG_MODEL = "41506";
    /** Wrong length of arguments, at {0} index, expected/found {1}/{2}. */
    public static final String ERR_WRONG_LENGTH_ARG = "41507";
    /** Missing MA. */
    public static final String ERR_MISSING_MA = "41509";
    /** Input model does not exist. */
    public static final String ERR_INPUT_MODEL_NOT_EXIST = "41510";
    // Lift Computation settings
    /** Integer value is expected for target value. */
    public static final String ERR_INTEGER_VALUE_FOR_TARGET = "41701";
    /** Mining routine does not support Lift analysis (only supervised mining routines). Function type is {0}. */
    public static final String ERR_INVALID_MODEL_FOR_LIFT = "41702";
    /** Invalid target value is supplied. {0} */
    public static final String ERR_INVALID_TARGET_VALUE = "41703";
    /** No results found for lift calculation for build result {0}. */
    public static final String ERR_NO_RESULTS_FOR_LIFT = "41704";
    /** Lift result cannot be constructed because of incompatibility with input mining object. */
    public static final String ERR_INCOMPATIBLE_LIFT_MODEL = "41705";
    /** Specified input rule is not contained in rule set. */
    public static final String ERR_INVALID_RULE_RANGE = "41706";
    
    // Resultset
    /**General result set error*/
    public static final String ERR_GENERAL_RESULT_SET = "41707";
    
    /**General rule set error*/
    public static final String ERR_GENERAL_RULE_SET = "41708";
    /**Invalid object name*/
    public static final String ERR_INVALID_OBJECT_NAME = "41709";
    /**Restoring the classification test result failed*/
    public static final String ERR_CLASSIFICATION_TEST_RESULT_RESTORE = "41710";
    /**Remove object of test result failed*/
    public static final String ERR_CLASSIFICATION_TEST_RESULT_REMOVE = "41711";
    /** Incompatible testmodel*/
    public static final String ERR_INCOMPATIBLE_TEST_MODEL = "41712";
    /** Invalid result ID.*/
    public static final String ERR_INVALID_RESULT_ID = "41713";
    // Settings
    /** Integer value is expected for number of quantiles.*/
    public static final String ERR_INTEGER_VALUE_FOR_NQUANTILES = "41714";
    // Mining settings
    /** Null argument passed in settings.*/
    public static final String ERR_SETTING_NULL_ARGUMENT = "41900";
    //** Empty LDS not allowed in settings. */
    public static final String ERR_SETTING_EMPTY_LDS = "41901";
    //** Duplicate data usage entry in settings. */
    public static final String ERR_SETTING_DUPLICATE_DUE = "41902";
    //** Invalid number of targets for request. */
    public static final String ERR_SETTING_NUMBER_OF_TARGETS = "41903";
    //** Invalid number of actives supplied. */
    public static final String ERR_SETTING_NUMBER_OF_ACTIVES = "41904";
    //** Invalid target attribute type. {0} */
    public static final String ERR_INVALID_TYPE_TARGET = "41905";
    //** Invalid number of active attributes. */
    public static final String ERR_INVALID_NUMBER_ACTIVE = "41906";
    //** Invalid setting type. */
    public static final String ERR_SETTING_INVALID_TYPE = "41908";
    //** Invalid attribute type for assigning datausage. {0}*/
    public static final String ERR_INVALID_ATTRIBUTE_TYPE = "41909";
    //** Invalid data usage settings. */
    public static final String ERR_SETTING_INVALID_DUS = "41910";
    /** Invalid clustering settings for KMeans.*/
    public static final String ERR_SETTING_INVALID_CL_KMEANS = "41911";

    // Classification test, validation
    /** Number to return must be less than number of AC items. */
    public static final String ERR_NOT_LESS_THAN_ACITEMS = "42200";
    /** Number to return cannot exceed number of AC items. */
    public static final String ERR_NOT_MORE_THAN_ACITEMS = "42201";
    /** Number of score items cannot be less than the number to return. */
    public static final String ERR_MINIMUM_SCORE_ITEMS = "42202";
    /** Invalid apply mining data table. */
    public static final String ERR_INVALID_APPLY_MINING_DATA_TABLE = "42205";
    /** At least one active attribute is required. */
    public static final String ERR_ATLEAST_ONE_ACTIVE = "42206";
    /** Data record contains no attributes. */
    public static final String ERR_NO_ATTRS_IN_RECORD = "42207";

    // Invalid requests to ExecuteTask()
    /** Invalid task type. */
    public static final String ERR_INVALID_TASK_TYPE = "42209";

    // Invalid task state
    /** Failed to enqueue task. */
    public static final String ERR_FAILED_ENQUEUE = "42210";
    
    /** Failed to dequeue task. */
    public static final String ERR_FAILED_DEQUEUE = "42211";
    
    //** The State (Integer) is invalid. */
    public static final String ERR_INVALID_STATE_STRING = "42212";
    //** A MiningTask with the specific name does not exist. */
    public static final String ERR_TASK_NOT_EXIST = "42213";
    //** The MiningTask can be executed only when the task status = not_started.*/
    public static final String ERR_TASK_INVALID_STATE_TO_EXECUTE = "42214";
    //** The MiningTask Execution Time can be stored only when the task status is in the = aborted, failure or success states.*/
    public static final String ERR_STORE_TO_EXECUTE = "42215";
    //** The MiningTask can be removed only when the task status = aborted, failure or success.*/
    public static final String ERR_TASK_INVALID_STATE_TO_REMOVE = "42216";
    //** The MiningTask can be terminated only when the task status is running. */
    public static final String ERR_TASK_INVALID_STATE_TO_TERMINATE = "42217";

    /** Failed to construct MiningTask %s.  {0}*/
    public static final String ERR_DMSTASK_CONSTRUCTION_FAILED = "42218";

    /** Mixed "use all" and "use specified" columns not supported. */
    public static final String ERR_MIXED_USE_OF_FEATURES = "42219";
    /** Input parameters cannot be validated for {0}. Redundant option item {1} is found in DS {2}. */
    public static final String ERR_REDUNDANT_OPTION_ITEM = "42220";
    /** Input parameters cannot be validated for {0}. Redundant names were found in DS {1}. */
    public static final String ERR_REDUNDANT_NAMES = "42221";
    /** Input parameters cannot be validated for {0}. Missing option item {1} was not found in DS {2}. */
    public static final String ERR_MISSING_OPTION_ITEM = "42222";
    //** Cannot save MiningTask. MiningTask %s already exists. */
    public static final String ERR_TASK_ALREADY_EXIST = "42223";
    //** The MiningTask does not exist.*/
    public static final String ERR_TASK_DOES_NOT_EXIST = "42224";
    //** Failed to terminate MiningTask. {0}*/
    public static final String ERR_TASK_TERMINATE_FAILED = "42225";
    //** Cannot wait for the task completion (prior/during execution).*/
    public static final String ERR_CANNOT_WAIT_BEFORE_EXECUTING = "42226";
    //** The SequenceID that points to an Input data attribute is invalid.*/
    public static final String ERR_UNSUPPORTED_SEQUENCE_ID = "42227";
    //** The target size cannot be equal or larger than the training size.*/
    public static final String ERR_LARGER_TARGETS = "42228";
    //** Task cannot be executed. {0} */
    public static final String ERR_TASK_CANNOT_BE_EXECUTED = "42229";
    //** The MiningTask Execution Time is meaningful only when the task status is in the = aborted, failure or success states.*/
    public static final String ERR_TASK_INVALID_STATE_TO_GET_EXECUTION_TIME = "42230";
    /** Failed to construct MiningTask %s because %s.  {0} {1}*/
    public static final String ERR_DMSTASK_CONSTRUCTION_FAILED_BECAUSE = "42231";
    /** Failed to set the status to: {0} because {1}*/
    public static final String ERR_FAIL_TO_SET_STATUS_BECAUSE = "42232";
    /** Failed to cleanup task {0} because {1}*/
    public static final String ERR_FAIL_TO_CLEANUP_TASK_BECAUSE = "42233";
    /** There can be only one active execution handle at a time for a task.*/
    public static final String ERR_ONLY_ONE_ACTIVE_EXECUTION = "42234";
    /** There is no task for the execution handle.*/
    public static final String ERR_NO_TASK_FOR_EXEC_HANDLE = "42235";
    /** There is no active execution handle.*/
    public static final String ERR_NO_ACTIVE_EXEC_HANDLE = "42236";
    /** There is no execution handle for {0}.*/
    public static final String ERR_NO_EXEC_HANDLE_FOR_ID = "42237";
    /** Failure getting cleanup flags from task {0}.*/
    public static final String ERR_FAILURE_GETTING_TASK_CLEANFLAG = "42238";
    /** Failure getting cleanup flag value {0}: {1}.*/
    public static final String ERR_FAILURE_GETTING_TASK_CLEANFLAG_REASON = "42239";
    /** Cross validation settings are incompatible. */
    public static final String ERR_CROSSVALIDATE_SETTINGS_INCOMPATIBLE = "42300";
    /** Specified settings do not exist. {0} index of invalid setting entry in array. */
    public static final String ERR_SETTINGS_NOT_EXIST = "42301";

    /** Null category to add. */
    public static final String ERR_NULL_ADD_CAT = "42400";
    /** End bin value greater than start.*/
    public static final String ERR_NUMBIN_END_GREATER = "42401";
    /** InvalidCatGroupID. */
    public static final String ERR_INVALID_CAT_GROUP_ID = "42402";
    /** InvalidNumericalBinID. */
    public static final String ERR_INVALID_NUMERICAL_BIN_ID = "42403";
    /** Invalid accuracy.*/
    public static final String ERR_INVALID_ACCURACY = "42404";
    /** Invalid number of cluster bins.*/
    public static final String ERR_NUM_CLUSTER_BINS = "42405";

    // NMF settings
    /** Invalid input for -nmf_max_num_features.*/
    public static final String ERR_NMF_MAX_NUM_FEATURES = "42420";
    /** Invalid input for -nmf_max_num_iterations.*/
    public static final String ERR_NMF_MAX_NUM_ITERATIONS = "42421";
    /** Invalid input for -nmf_convergence_factor.*/
    public static final String ERR_NMF_CONVERGENCE_FACTOR = "42422";

    // PMML
    /** Cannot export to PMML. {0}*/
    public static final String ERR_PMML_EXPORT = "50700";
    /** Cannot import from PMML. {0}*/
    public static final String ERR_PMML_IMPORT = "50701";
    /** Invalid model type specified: {0}.*/
    public static final String ERR_PMML_INVALID_MODEL_TYPE = "50702";
    /** Invalid value in the opType attribute: {0}.*/
    public static final String ERR_PMML_IMPORT_INVALID_OPTYPE = "50703";
    /** Unknown opType attribute: {0}.*/
    public static final String ERR_PMML_IMPORT_UNKNOWN_OPTYPE = "50704";
    /** Unknown usageType attribute: {0}.*/
    public static final String ERR_PMML_IMPORT_UNKNOWN_USAGETYPE = "50705";
    /** Cannot store {0}.*/
    public static final String ERR_PMML_IMPORT_FAIL_STORE = "50706";
    /** Cannot create bins from PMML binning functions. {0}*/
    public static final String ERR_PMML_IMPORT_FAIL_BIN_CREATE = "50707";
    /** Cannot export numeric bin. {0} */
    public static final String ERR_PMML_EXPORT_FAIL_BIN_NUM = "50708";
    /** Cannot export category bin. {0} */
    public static final String ERR_PMML_EXPORT_FAIL_BIN_CAT = "50709";
    /** PMML import DTD validation failed. */
    public static final String ERR_PMML_IMPORT_DTD_VALIDATION_FAILED = "50710";
    /** Null column name in PMML export. */
    public static final String ERR_PMML_EXPORT_NULL_COLUMN_NAME = "50710";
    /** PMML export DTD validation failed. */
    public static final String ERR_PMML_EXPORT_DTD_VALIDATION_FAILED = "50711";

    
    // MS error messages.
    /** MS_ALGORITHM_NOT_SUPPORTED */
    public static final String ERR_MS_ALGORITHM_NOT_SUPPORTED = "50500";
    /** MS_NO_MODELS_TO_BE_BUILT */
    public static final String ERR_MS_NO_MODELS_TO_BE_BUILT = "50501";
    /** MS_PREFIX_EXISTS */
    public static final String ERR_MS_PREFIX_EXISTS = "50502";
    /** MS_VALIDATE_FAILED */
    public static final String ERR_MS_VALIDATE_FAILED = "50503";
    /** MS_MFS_NOT_FOUND */
    public static final String ERR_MS_MFS_NOT_FOUND = "50504";
    /** MS_RESULT_NAME_EXISTS */
    public static final String ERR_MS_RESULT_NAME_EXISTS = "50505";
    /** MS_PDS_MISSING */
    public static final String ERR_MS_PDS_MISSING = "50506";
    /** MS_RESULT_MISSING */
    public static final String ERR_MS_RESULT_MISSING = "50507";
    /** MS_RESULT_REMOVE_ERROR */
    public static final String ERR_MS_RESULT_REMOVE_ERROR = "50508";
    /** MS_INVALID_NB_COMBINATION_ARRAYS */
    public static final String ERR_MS_INVALID_NB_COMBINATION_ARRAYS = "50509";
    /** MS_INVALID_NB_ARRAY_VALUE */
    public static final String ERR_MS_INVALID_NB_ARRAY_VALUE = "50510";
    /** MS_INVALID_ABN_ARRAY_VALUE */
    public static final String ERR_MS_INVALID_ABN_ARRAY_VALUE = "50511";
    /** MS_INVALID_ALG_ARRAY */
    public static final String ERR_MS_INVALID_ALG_ARRAY = "50512";
    /** MS_ALGORITHM_IN_ARRAY_NOT_SUPPORTED */
    public static final String ERR_MS_ALGORITHM_IN_ARRAY_NOT_SUPPORTED = "50513";
    /** MS_ZERO_LENGTH_MAS_ARRAY */
    public static final String ERR_MS_ZERO_LENGTH_MAS_ARRAY = "50514";
    /** MS_REMOVE_NAME_NOT_FOUND */
    public static final String ERR_MS_REMOVE_NAME_NOT_FOUND = "50515";
    /** MS_REMOVE_ENTRY_NOT_READABLE */
    public static final String ERR_MS_REMOVE_ENTRY_NOT_READABLE = "50516";
    /** MS_REMOVE_REFERENCE_NOT_READABLE */
    public static final String ERR_MS_REMOVE_REFERENCE_NOT_READABLE = "50517";
    /** MS_REMOVE_BESTID_NOT_READABLE */
    public static final String ERR_MS_REMOVE_BESTID_NOT_READABLE = "50516";
    /** MS_REMOVE_BESTID_NOT_READABLE_BECAUSE */
    public static final String ERR_MS_REMOVE_BESTID_NOT_READABLE_BECAUSE = "50517";
}
