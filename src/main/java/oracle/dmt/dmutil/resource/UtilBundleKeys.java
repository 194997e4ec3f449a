package oracle.dmt.dmutil.resource;

/**
 * This interface defines the generic message keys that will be
 * used to index into the resource bundle for the Util project.
 */
public interface UtilBundleKeys {
    //  general & exception messages
    public static final String DB_FAILURE = "13001";

    /**
     * Keys are consecutive string codes; each must be unique and present in every UtilBundle
     * variant.
     */
    public static final String INVALID_MESSAGE_ID = "13002";
    public static final String INVALID_MESSAGE_GROUP_ID = "13003";
    public static final String PARAM_IS_NULL = "13004";
    public static final String STRING_TOO_LONG = "13005";
    public static final String COLUMN_IS_NULL = "13006";
    public static final String INVALID_DATATYPE = "13007";
    public static final String ERROR_WRITING_TO_LOG_TABLE = "13008";
    public static final String INVALID_VERSION = "13009";
    public static final String INVALID_TRACE_SETTING = "13010";
    public static final String INVALID_LOG_LEVEL = "13011";
}
