package oracle.dmt.dmutil.exceptions;

import oracle.dmt.dmutil.base.Resources;

/**
 * Is thrown for problems encountered with the MESSAGE_LOG table or the 
 * MsgLog engine.
 */
public class MessageLogException extends UtilityException {
    /**
     * Constructor with a message key to lookup that's stored in a resource
     * bundle.
     * @param strIndex
     */
    public MessageLogException(Resources _rs, String strIndex) {
        // Passing null args makes the message text the unformatted bundle entry.
        this(_rs, strIndex, null);
    }

    /**
     * Constructor with a message key to lookup that's stored in a resource
     * bundle and an array of strings to use to format the message text.
     * @param strIndex
     * @param msgArgs
     */
    public MessageLogException(Resources _rs, String strIndex, String[] msgArgs) {
        // The message is resolved lazily through _rs when getMessage is called, so _rs must be
        // initialised by then.
        super(_rs, strIndex, msgArgs);
    }
}
