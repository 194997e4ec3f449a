package oracle.dmt.dmutil.exceptions;

import oracle.dmt.dmutil.base.Resources;

/**
 * Is thrown if there is a problem with the product version.
 */
public class VersionException extends UtilityException {
    /**
     * Constructor with a message key to lookup that's stored in a resource
     * bundle.
     * @param strIndex
     */
    public VersionException(Resources _rs, String strIndex) {
        // Null args leave the bundle template unformatted, so a version placeholder stays literal.
        this(_rs, strIndex, null);
    }

    /**
     * Constructor with a message key to lookup that's stored in a resource
     * bundle and an array of strings to use to format the message text.
     * @param strIndex
     * @param msgArgs
     */
    public VersionException(Resources _rs, String strIndex, String[] msgArgs) {
        // Translation is deferred to getMessage through _rs, which must have had init called
        // before the message is read.
        super(_rs, strIndex, msgArgs);
    }
}
