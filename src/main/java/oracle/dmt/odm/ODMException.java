package oracle.dmt.odm;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <code>ODMException</code> is the base exception class of ODM exceptions
 */
public class ODMException extends Exception
{
  /**
   *  Exception error code or message ID
   */
  private int m_errorCode = -1;
  /**
   * Values that MessageFormat inserts into the bundle message for m_errorCode.
   */
  private Object[] m_parameters = null;

  private static final String BASE_NAME = "oracle.dmt.odm.resource.ODMBundle";
  
  /**
   * Exception constructor
   * 
   * @param errorCode  the exception error code
   */
  public ODMException(int errorCode)
  {
    super();
    this.m_errorCode = errorCode;
  }

  /**
   * Exception constructor
   */
  public ODMException(int errorCode, Object[] parameters)
  {
    super();
    this.m_errorCode = errorCode;
    this.m_parameters = parameters;
  }

  /**
   * A free-text message is sent through the generic code 41300, which uses the text as its only
   * parameter.
   */
  public ODMException(String Msg)
  {
    super(Msg);
    m_parameters = new String[1]; 
    m_parameters[0] = Msg;
    m_errorCode = Integer.parseInt("41300");
  }
  
  /**
   * Generate the message in English
   */
  public String getMessage()
  {
    // getMessage is always English no matter what the default locale is. Use getLocalizedMessage
    // for the default locale.
    return getLocalizedMessage( default_locale);
  }

  public int getErrorCode()
  {
    return this.m_errorCode;
  }

  public Object[] getParameters() {
    return m_parameters;
  }

  /**
   * Generate localized message in the default locale
   */
  public String getLocalizedMessage()
  {
    return this.getLocalizedMessage( Locale.getDefault());
  }

  /**
   * Generate localized message in a locale
   */
  public String getLocalizedMessage( Locale locale)
  {
    // The bundle key is the error code as a string, for example 41300 becomes "41300". A missing
    // key or bundle throws MissingResourceException.
    ResourceBundle bundle = ResourceBundle.getBundle(BASE_NAME, locale);
    // Without parameters the message text is returned as is, so MessageFormat quoting rules do not
    // apply to it.
    if( ( m_parameters == null) || m_parameters.length == 0)
      return bundle.getString(""+m_errorCode);
    else
      return MessageFormat.format(bundle.getString(""+m_errorCode),
              m_parameters);
  }

  // for setting message parameters
  protected void setParameters(Object[] parameters){  m_parameters = parameters; }
  
  /**
   * This static field is read only at call time, so declaring it after the constructors does not
   * matter.
   */
  private static final Locale default_locale = Locale.ENGLISH;
}
