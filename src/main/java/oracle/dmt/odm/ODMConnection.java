package oracle.dmt.odm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.exceptions.MessageLogException;
import oracle.dmt.dmutil.messagelog.MessageLog;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.StringCheck;
import oracle.gss.util.NLSLocale;
import oracle.jdbc.pool.OracleDataSource;

/**
 * Wraps a JDBC connection and sets the session's NLS settings on it.
 */
public class ODMConnection implements Connection
{
  private String  m_url = null;
  private AccessData m_ad = null;
  private Locale  m_locale = null;
  private java.sql.Connection m_dbConnection = null;
  private boolean m_isMainConnectionInUse = false;
  private boolean m_isUserGivenConnection = false;
  private boolean m_userConn_AutoCommit = false;
  private String  m_userConn_NLS_NUMERIC_CHARACTERS = null;
 
  ODMConnection(String url,
                AccessData ad,
                Locale   locale,
                java.sql.Connection dbConnection ) throws SQLException
  {
    this(url, ad, locale, dbConnection, false);
  }
  
  ODMConnection(String url,
                AccessData ad,
                Locale   locale,
                java.sql.Connection dbConnection,
                boolean isUserGivenConnection ) throws SQLException
  {
    // For a connection the caller supplies, the original autocommit flag and numeric characters
    // are saved so closeUserGivenConn can put them back.
    if (isUserGivenConnection == true)
    {
      m_isUserGivenConnection = isUserGivenConnection;
      m_userConn_AutoCommit = dbConnection.getAutoCommit();
      Statement stmt = null;
      ResultSet rset = null;
      try
      {
        stmt = dbConnection.createStatement();
        // If this query fails, the saved value stays null and closeUserGivenConn skips restoring
        // it.
        rset = stmt.executeQuery("SELECT VALUE FROM NLS_SESSION_PARAMETERS where PARAMETER='NLS_NUMERIC_CHARACTERS'");
        rset.next();
        m_userConn_NLS_NUMERIC_CHARACTERS = rset.getString("VALUE");
      }
      catch (SQLException e)
      { /* safe to ignore; the original setting is then not restored */ }
      finally
      {
        if (rset != null)
          rset.close();
        if (stmt != null)
          stmt.close();
      }
    }
    
    if( url != null)
      m_url = new String(url);

    m_ad = ad;

    // without given access data, fall back to the connection's user name
    if(m_ad == null) {
      try {
        m_ad = new AccessData(dbConnection.getMetaData().getUserName(), "");
      }
      catch (Exception exc) {}
    }
       
    m_dbConnection = dbConnection;
    // Checks the connection first, so a connection that fails the check throws before any session
    // setting is changed.
    factorODM(dbConnection);
    // setLocale does nothing when the locale is null, so the numeric-character fix still has to
    // run here.
    setLocale(locale);  // this will first do nls language and territory fixes
    fixNLSIssue();      // then do number format fixes
  }

  /**
   * Public entry point for an existing JDBC connection. It does not mark the connection as
   * user-given, so its settings are not restored later.
   */
  public ODMConnection(java.sql.Connection conn)  throws SQLException, InvalidArgumentException
  {
    m_dbConnection = conn;
   
    // retrieve user from database
    String user = null;
    try
    {
      Statement stmt = m_dbConnection.createStatement();
      ResultSet rs = stmt.executeQuery("select user from dual");
      rs.next();
      user = rs.getString(1);
      stmt.close();
      rs.close();
    }
    catch (Exception exc)
    {
      // we can safely ignore this, 'user' should still be null, we will check for that next
    }
    // if we STILL don't have a user, we don't know what to do but assume DMSYS
    if (user == null)
    {
      // Fallback user when the database query fails or returns no row.
      user = "DMSYS";
    }
    m_ad = new AccessData(user, "");
    
    fixNLSIssue();
    setStringCheck();
  }

  public synchronized String getUser()
  {
    return m_ad.getUser();
  }

  public synchronized String getPassword()
  {
    return null;
    // the password is not shared, although m_ad holds it
  }

  public synchronized java.sql.Connection getDBConnection()
  {
    return m_dbConnection;
  }

  public synchronized String getURL()
  {
    return m_url;
  }

  public void setLocale(Locale loc) throws SQLException
  {
    if( loc != null)
    {
      // Order matters: the language and territory calls run first and the numeric characters are
      // reset after them.
      setDBLocale( loc );
      fixNLSIssue();
      m_locale = (Locale) loc.clone();
      
      // setup string validation
      setStringCheck();
    }
  }
  
  private void setStringCheck() throws SQLException
  {
    StringCheck sc = StringCheck.newInstance(m_dbConnection);
    
    // if sc is not null, connection is good, go
    if (sc != null)
    {
      // Runs only when newInstance returns a checker. In that case it sets the minimum string
      // length to 1 and installs the checker for all MiningObjects.
      StringCheck.setMinLength(1);
      MiningObject.setStringCheck(sc);
    }
  }
  
  public synchronized Locale getLocale()
  {
    return m_locale;
  }

  public Enumerations.TraceSettingType getTraceLevel(Enumerations.MessageSubComponentType subComponent)
    throws MessageLogException
  {
    return MessageLog.getTraceSetting(m_dbConnection, subComponent);
  }
  
  private synchronized void setDBLocale(Locale loc) throws SQLException
  {
    // Retrieve the target locale NLS setting
    NLSLocale nlsLocale = NLSLocale.getInstance();
    String langCode = nlsLocale.getNLSLanguage (loc);
    String terrCode = nlsLocale.getNLSTerritory (loc);
    if (langCode != null)
      setDBLanguage(langCode);
    if (terrCode != null)
      setDBTerritory(terrCode);
  }

  private synchronized void setDBLanguage(String langCode) throws SQLException
  {
    PreparedStatement prep = m_dbConnection.prepareStatement("{ call DM_SEC.ALTERLANGUAGE(?) }");
    prep.setString(1, langCode);
    prep.execute();
    prep.close();
    // Each call is committed, so any pending work on the connection is committed too.
    m_dbConnection.commit();
  }

  private synchronized void setDBTerritory(String terrCode) throws SQLException
  {
    PreparedStatement prep = m_dbConnection.prepareStatement("{ call DM_SEC.ALTERTERRITORY(?) }");
    prep.setString(1, terrCode);
    prep.execute();
    prep.close();
    m_dbConnection.commit();
  }

  private synchronized void fixNLSIssue() throws SQLException
  {
    // do default fix
    fixNLSIssue(".,");
  }

  /**
   * postSetting is placed directly inside the SQL text. It comes either from the default ".," or
   * from the session's own saved value.
   */
  private synchronized void fixNLSIssue( String postSetting ) throws SQLException
  {
    // if it is supposed to be set to something specific, do so
    String sql = "ALTER SESSION SET NLS_NUMERIC_CHARACTERS='" + postSetting + "'";
    PreparedStatement prep = m_dbConnection.prepareStatement(sql);
    prep.execute();
    prep.close();
    // Commits any pending work on the connection.
    m_dbConnection.commit();
  }

  /**
   * Opens a new connection with autocommit turned off, so callers must commit their own work.
   */
  static java.sql.Connection createDBConnection(
    String URL, 
    String user, 
    String password) throws SQLException
  {
    java.sql.Connection conn = null;
    OracleDataSource tmp = null;
    
    try
    {
      tmp = new OracleDataSource();
      tmp.setURL(URL);
      tmp.setUser(user);
      tmp.setPassword(password);
      
      conn = tmp.getConnection();
      conn.setAutoCommit(false);
      return conn;
    }
    catch (SQLException e) {
      if(conn != null)
        conn.close();    // must close because not sure what point of the create it failed
      tmp = null;      // just make sure we can release tmp memory if applicable
      throw e;      // rethrowit
    }
  }

  public synchronized boolean isConnectionInUse()
  {
    return m_isMainConnectionInUse;
  }

  public synchronized void setConnectionInUse()
  {
    m_isMainConnectionInUse = true;
  }

  public synchronized void setConnectionNotInUse()
  {
    m_isMainConnectionInUse = false;
  }  

  public synchronized ODMConnection cloneMe() throws SQLException
  {
    // if it is a user given connection, we just return this. 
    if (m_isUserGivenConnection) return this;
      
    // Opens a new connection with the same URL and credentials, then builds a fresh ODMConnection
    // on it. That new object is not marked as user-given.
    java.sql.Connection conn = createDBConnection(m_url, m_ad.getUser(), m_ad.getPassword());

    return new ODMConnection(m_url, m_ad, m_locale, conn);
  }

  private void factorODM(java.sql.Connection conn)
    throws SQLException
  {
    ShareUtils.dm_or_dmse_enabled_check( conn );
  }

  /**
   * Puts back the user's autocommit and numeric characters. It does not close the connection.
   */
  void closeUserGivenConn()
    throws SQLException
  {
    if (m_isUserGivenConnection == true)
    {
      if (m_userConn_NLS_NUMERIC_CHARACTERS != null)
        fixNLSIssue(m_userConn_NLS_NUMERIC_CHARACTERS);
      m_dbConnection.setAutoCommit(m_userConn_AutoCommit);
    }
  }
  
  boolean isUserGivenConnection()
  {
    return m_isUserGivenConnection;
  }

}
