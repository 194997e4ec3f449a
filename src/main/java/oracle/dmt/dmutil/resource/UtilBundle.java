/*
 * Supplies the default text for the eleven utility message keys, which ResourceBundle.getBundle
 * loads under the base name held in Resources when no locale-specific bundle matches, and which
 * acts as the parent of the other bundles.
 */
package oracle.dmt.dmutil.resource;

import java.util.ListResourceBundle;

public class UtilBundle extends ListResourceBundle implements UtilBundleKeys {
    /**
     * Returns the shared static table itself; ListResourceBundle builds its key lookup from it.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row pairs a key with a MessageFormat pattern; with arguments {"NAME","30"},
     * STRING_TOO_LONG gives "Parameter NAME must be 30 characters or less".
     */
    static final Object[][] contents =
        { { DB_FAILURE, "Error in Database" }, { INVALID_MESSAGE_ID, "Invalid message ID {0}" },
          { INVALID_MESSAGE_GROUP_ID, "Invalid message ID {0} for group {1}" },
          { PARAM_IS_NULL, "Parameter {0} cannot be NULL" },
          { STRING_TOO_LONG, "Parameter {0} must be {1} characters or less" },
          { COLUMN_IS_NULL, "Column {0} cannot be NULL" },
          { INVALID_DATATYPE, "Parameter {0} has invalid datatype {1}" },
          { ERROR_WRITING_TO_LOG_TABLE, "Error occured while writing to MESSAGE_LOG table: " },
          { INVALID_VERSION, "Invalid product version {0}" },
          { INVALID_TRACE_SETTING, "Invalid trace setting of {0} component" },
          { INVALID_LOG_LEVEL, "Invalid log level in database configuration table" }
        };
}
