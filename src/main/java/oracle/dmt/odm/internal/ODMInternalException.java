/*
 * Exception whose message is looked up in a resource bundle, using the numeric error code as the
 * key and optionally filling in parameters through MessageFormat.
 */
package oracle.dmt.odm.internal;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class ODMInternalException extends java.lang.Exception 
{
	private int			m_errorCode = -1; // key of the message in the resource bundle
	// parameters of locale-specific message, optional
	private Object[]	m_parameters = null;
	private static final String BASE_NAME = "oracle.dmt.odm.resource.ODMBundle";

	public ODMInternalException( int errorCode )
	{
		m_errorCode = errorCode;
	}

	public ODMInternalException( int errorCode, Object[] parameters )
	{
		m_errorCode = errorCode;
		m_parameters = parameters;
	}

	/**
	 * getMessage always renders in English, while getLocalizedMessage uses the JVM default locale.
	 */
	public String getMessage()
	{
		return getLocalizedMessage(default_locale);
	}

	public int getErrorCode()
	{
		return m_errorCode;
	}

	public Object[] getParameters()
	{
		return m_parameters;
	}

	public String getLocalizedMessage()
	{
		return getLocalizedMessage(Locale.getDefault());
	}

	public String getLocalizedMessage(Locale locale)
	{
		ResourceBundle bundle = ResourceBundle.getBundle(BASE_NAME, locale);
		String msg = null;

		// Error code 42 reads the key "42", and with parameters, placeholders such as {0} take the
		// parameter values. A missing bundle or key throws MissingResourceException.
		if (m_parameters == null || m_parameters.length == 0)
			msg = bundle.getString(m_errorCode+"");
		else 
		msg = MessageFormat.format(bundle.getString(m_errorCode+""), m_parameters);
		return msg;
	}

	private static final Locale default_locale = Locale.ENGLISH;
}
