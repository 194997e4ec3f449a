package oracle.dmt.dmutil.exceptions;

import oracle.dmt.dmutil.base.Resources;

/**
 * Is thrown when a string that is too long is passed into the 
 * MsgLog engine or a method that can't handle a string longer
 * than a certain length.
 */
public class StringTooLongException extends UtilityException {
    /**
     * Constructor with a message key to lookup that's stored in the resource
     * bundle.
     * @param strIndex
     */
    public StringTooLongException(Resources _rs, String strIndex) {
        // Null args leave the bundle template unformatted, so placeholders such as the length
        // limit stay literal.
        this(_rs, strIndex, null);
    }

    /**
     * Constructor with a message key to lookup that's stored in a resource
     * bundle and an array of strings to use to format the message text.
     * @param strIndex
     * @param msgArgs
     */
    public StringTooLongException(Resources _rs, String strIndex, String[] msgArgs) {
        // The key should be STRING_TOO_LONG, whose template expects the parameter name as {0} and
        // the maximum length as {1}.
        super(_rs, strIndex, msgArgs);
    }
}
