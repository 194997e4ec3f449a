package oracle.dmt.dmutil.base;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.gss.util.NLSLocale;
import oracle.jdbc.driver.OracleDriver;

/**
 * Holds the per-session locale and the loaded UtilBundle; init must run before any
 * getTranslatedString call, because m_errBundle stays null until then.
 */
public class Resources {
    /**
     * Gets the language and territory NLS values and loads the utility
     * bundle for the matching locale.
     * @param conn A database connection; if null, the default connection
     *        of the Oracle driver is used
     */
    public void init(Connection conn) {
        // Fills m_language and m_territory as a side effect; either may stay null if no connection
        // is available or a query fails.
        getLanguageAndTerritory(conn);
        // Both NLS values are needed to build a locale; if either is missing the bundle for the
        // JVM default locale is loaded instead and m_locale stays null.
        if ((m_language != null) && (m_territory != null)) {
            m_locale = NLSLocale.getInstance().getJavaLocale(m_language, m_territory);
            m_errBundle = ResourceBundle.getBundle(ERROR_BUNDLE, m_locale);
        } else {
            m_errBundle = ResourceBundle.getBundle(ERROR_BUNDLE);
        }
    }

    /**
     * Retrieves the translated string for the string index.
     * @param strIndex the string index to translate to a specific string
     * @return the string representation of the index.
     */
    public String getTranslatedString(String strIndex) {
        // Throws MissingResourceException for an unknown key; there is no fallback text.
        return m_errBundle.getString(strIndex);
    }

    /**
     * Retrieves the translated string for the string index and formats it.
     * @param strIndex the string index to find
     * @param msgArgs the array of arguments to apply to the format
     * @return the string representation of the index, formatted with msgArgs.
     */
    public String getTranslatedString(String strIndex, String[] msgArgs) {
        return formatMsg(m_errBundle.getString(strIndex), msgArgs);
    }

    /**
     * Formats a date to the correct time, according to the language
     * and country.
     * @param date The date to display
     * @return the string representation of the date and time
     */
    public String getTranslatedDateTime(Date date) {
        // Both date and time use SHORT style; m_locale is null when init fell back to the default
        // bundle.
        return DateFormat.getDateTimeInstance(this.m_dateTimeStyle, this.m_dateTimeStyle,
                (this.m_locale != null) ? this.m_locale : Locale.getDefault()).format(date);
    }

    /**
     * Utility method that is used to prepare a MessageFormat for 
     * display.
     * 
     * @param str              message template string
     * @param msgArgs          array of parameters for the template
     * @return                 template string with parameters
     */
    private String formatMsg(String str, String[] msgArgs) {

        String result = null;

        // With null args the template is returned raw, so placeholders like {0} and doubled quotes
        // such as n''est stay literal; with args, MessageFormat turns '' into a single quote.
        if (msgArgs != null) {
            MessageFormat bm = new MessageFormat(str);
            result = bm.format(msgArgs);
        } else {
            result = str;
        }
        return result;
    }

    /**
     * Find the NLS_LANGUAGE and NLS_TERRITORY database session parameters
     */
    private void getLanguageAndTerritory(Connection conn) {
        PreparedStatement stmt1 = null;
        PreparedStatement stmt2 = null;
        ResultSet rs1 = null;
        ResultSet rs2 = null;
        
        // With no caller connection, falls back to the driver's default server-side connection;
        // any failure is swallowed and conn stays null.
        if(null == conn) {
        	try {
				Class.forName("oracle.jdbc.driver.OracleDriver");
				OracleDriver ora1 = new OracleDriver();
				conn = ora1.defaultConnection();
        	
			} catch (ClassNotFoundException e) {
			} catch (SQLException e) {
			}
        }

		// When no connection exists the NLS fields stay null and init uses the default bundle.
		if (conn != null) {

			try {
				// One parameterized query is reused for both NLS parameters; each run expects at
				// most one row.
				String sqlstmt = "SELECT value FROM nls_session_parameters WHERE parameter = ?";
				stmt1 = conn.prepareStatement(sqlstmt);
				stmt1.setString(1, "NLS_LANGUAGE");
				rs1 = stmt1.executeQuery();
				if (rs1.next()) {
					m_language = rs1.getString("value");
				}

				stmt2 = conn.prepareStatement(sqlstmt);
				stmt2.setString(1, "NLS_TERRITORY");
				rs2 = stmt2.executeQuery();
				if (rs2.next()) {
					m_territory = rs2.getString("value");
				}

			} catch (SQLException e) {
			} finally {
				// Each result set and statement pair is closed in its own try, so a close failure
				// on the first pair does not keep the second pair open.
				try {
					if (rs1 != null) {
						rs1.close();
						rs1 = null;
					}
					if (stmt1 != null) {
						stmt1.close();
						stmt1 = null;
					}
				} catch (SQLException e) {
				}

				try {
					if (rs2 != null) {
						rs2.close();
						rs2 = null;
					}
					if (stmt2 != null) {
						stmt2.close();
						stmt2 = null;
					}
				} catch (SQLException e) {
				}
			}
		}
	}
	
	private String m_language = null;
    private String m_territory = null;
    private ResourceBundle m_errBundle = null;
    private Locale m_locale = null;
    private int m_dateTimeStyle = java.text.DateFormat.SHORT;

	private static final String ERROR_BUNDLE = "oracle.dmt.dmutil.resource.UtilBundle";
}
