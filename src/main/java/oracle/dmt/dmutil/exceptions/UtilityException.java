package oracle.dmt.dmutil.exceptions;

import oracle.dmt.dmutil.base.Resources;

/**
 * This class is the parent class for all of the Util exceptions.  It
 * extends the Exception class and provides support for message keys
 * and their arguments.
 */
public class UtilityException extends Exception {
    /**
     * Constructor with a message key to lookup that's stored in the resource
     * bundle.
     * @param strIndex
     */
    public UtilityException(Resources _rs, String strIndex) {
        this(_rs, strIndex, null);
    }

    /**
     * Constructor with a message key to lookup that's stored in a resource
     * bundle and an array of strings to use to format the message text.
     */
    public UtilityException(Resources _rs, String strIndex, String[] msgArgs) {
        // The raw key becomes the base message, but getMessage is overridden below so it is never
        // shown through that path.
        super(strIndex);
        this.m_rs = _rs;
        this.m_msgKey = strIndex;
        this.m_msgArgs = msgArgs;
    }

    public String getMessageKey() {
        return this.m_msgKey;
    }

    public String[] getMessageArgs() {
        return this.m_msgArgs;
    }

    public String getMessage() {
        return this.getLocalizedMessage();
    }

    public String getLocalizedMessage() {
        // Translation happens on every call; a null m_rs throws NullPointerException, and an
        // unknown key throws MissingResourceException.
        return this.m_rs.getTranslatedString(this.m_msgKey, this.m_msgArgs);
    }

    protected String m_msgKey = null;
    protected String[] m_msgArgs = null;
    protected Resources m_rs = null;
}
