package oracle.dmt.odm;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Locale;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.messagelog.MessageLog;

/**
  * ODM User password authentication class<br>
  * <br>
  * Provides the methods to log a user into a database<br>
  * <br>
  * Oracle Data Mining Java API classes are not guaranteed to be thread safe
  * unless stated otherwise
**/
public class DataMiningServer
{
  /**
   * Never null once constructed, because the constructor rejects a null url before setting it.
   */
  private String     m_url = null;
  private AccessData m_ad = null;
  /**
   * Holds the VM default read when the object is built, and keeps it unless a non-null locale is
   * passed.
   */
  private Locale     m_locale = Locale.getDefault();
  private static String s_module_id = "oracle.dmt.odm.DataMiningServer";
  private static String s_process_id = "0";
  /**
   * Constructor that uses the default Locale of the Virtual Machine
   *
   * @param  url  The database URL
   * @param  userName  The user name
   * @param  password  The password
   *
   * @throws InvalidArgumentException  if the url is null<br>
   */
  public DataMiningServer(String url, String userName, String password)
      throws InvalidArgumentException
  {
    this(url, userName, password,null);
  }

  /**
   * Same as {@link #DataMiningServer(String, String, String)
   * DataMiningServer(String url, String userName, String password)} but
   * also accepts the required locale
   *
   * @param  url  The database URL
   * @param  userName  The user name
   * @param  password  The password
   * @param  locale  The Locale to be used by the server to generate Exception
   *                 and other messages for this Connection
   *
   * @throws InvalidArgumentException  if the url is null<br>
   */
  public DataMiningServer(String url, String userName, String password,
      Locale locale) throws InvalidArgumentException
  {
    // Only url is checked here; userName and password go to AccessData as given.
    if (url == null)
      throw new InvalidArgumentException(
          Integer.parseInt("41001"),
          new String[] {"url"});
    // make a local copy of url
    m_url = new String(url);
    m_ad = new AccessData(userName, password);

    // A null locale leaves the VM default from the field initializer in place instead of failing.
    if (locale != null)
      m_locale = (Locale)locale.clone();
  }

  /**
   * Establishes a ODM connection with the server
   *
   * @throws ODMException    A connection with the server could not
   *                           be established<br>
   *
   * @return A ODM Connection object for further processing
   *
   * <br>
   */
  public synchronized Connection login() throws ODMException
  {
    // Stays null if createDBConnection throws, and in that case logException returns without
    // recording anything.
    java.sql.Connection dbc = null;

    try
    {
      // Each call opens a new JDBC connection; synchronized serializes concurrent logins on the
      // same server object.
      dbc = ODMConnection.createDBConnection(m_url,m_ad.getUser(),
          m_ad.getPassword());
      return new ODMConnection(m_url, m_ad, m_locale, dbc);
    }
    catch (SQLException sqle)
    {
      // The driver's message becomes the substitution argument, so the caller sees the SQL text
      // wrapped in an ODMException.
      ODMException odme =  new ODMException(
          Integer.parseInt("41011"),
            new String[] {sqle.getLocalizedMessage()});
      // The wrapper is built before logging, and logException never throws, so the ODMException
      // below is always the one raised.
      logException(dbc,s_module_id,"login",sqle);
      throw odme;
    }

  }
  
  /**
   * Terminates a ODM connection
   *
   * @param  dmeConnection  ODM Connection created using the login() method
   *
   * @throws InvalidArgumentException  if the connection is null<br>
   * @throws ODMException    The connection could not be closed<br>
   *
   * <br>
   */
  public synchronized void logout(Connection dmeConnection) throws InvalidArgumentException, 
  ODMException
  {
    if (dmeConnection == null)
      throw new InvalidArgumentException(
          Integer.parseInt("41001"),
          new String[] {"connection"});
    else
    { 
      try
      {
        // A Connection that is not an ODMConnection fails here with ClassCastException, which the
        // SQLException handler does not catch.
        ODMConnection odmConn = (ODMConnection)dmeConnection;
    	// Check whether this is a jdbc connection given by the user
        if (odmConn.isUserGivenConnection()) 
          odmConn.closeUserGivenConn();
        else
        {
          // A user-given connection goes to closeUserGivenConn; only a connection with a URL has
          // its JDBC handle closed directly.
          if (odmConn.getURL() != null)  // URL was used to create the connection, so close it
          {
            odmConn.getDBConnection().close();
          }  
        }
      }
      catch (SQLException sqle)
      {
        ODMException odme =  new ODMException( 
            Integer.parseInt("41012"),
            new String[] {sqle.getLocalizedMessage()});
        // logException catches its own failures, so a broken handle here cannot hide the
        // ODMException.
        logException(dmeConnection.getDBConnection(),s_module_id,"logout",sqle);
        throw odme;
      }
    }
  }
 
  /**
   * Static method to create an ODM connection from a jdbc 
   * connection, using the default locale
   *
   * @param  dbConn         jdbc Connection used to create the ODM connection
   *
   * @throws InvalidArgumentException  if dbConn is null<br>
   * @throws ODMException    A connection with the server could not
   *                           be established<br>
   *
   * <br>
   * 
   * @return A ODM Connection object for further processing. 
   */
  public static Connection createConnection(java.sql.Connection dbConn) throws ODMException
  {
    // The default locale is read at call time, not when the class loads.
    return (createConnection(dbConn,Locale.getDefault()));
  }
  
  /**
   * Static method to create an ODM connection from a jdbc 
   * connection
   *
   * @param  dbConn         jdbc Connection used to create the ODM connection
   * @param  locale         locale in which the exception messages are reported
   * 
   * @throws InvalidArgumentException  if dbConn or locale is null<br>
   * @throws ODMException    A connection with the server could not
   *                           be established<br>
   *
   * <br>
   * 
   * @return A ODM Connection object for further processing  
   */
  public static Connection createConnection(java.sql.Connection dbConn, Locale locale) throws ODMException 
  {
    // Unlike the constructor, this method rejects a null locale instead of replacing it with the
    // default.
    if (dbConn == null)
      throw new InvalidArgumentException(
          Integer.parseInt("41001"),
          new String[] {"dbConn"});
    // throw exception if null for locale
    if (locale == null)
      throw new InvalidArgumentException(
          Integer.parseInt("41001"),
          new String[] {"locale"});
    try 
    {
      // No URL and no access data are kept, so the JDBC handle the caller passed in is the only
      // route to the database.
      return new ODMConnection(null,null,locale,dbConn,true);
    }
    catch (SQLException sqle)
    {
      ODMException odme =  new ODMException(
          Integer.parseInt("41011"),
            new String[] {sqle.getLocalizedMessage()});
      logException(dbConn,s_module_id,"createConnection",sqle);
      throw odme;
    }
  }
    
  /**
   * Static method to close an ODM connection created from a jdbc 
   * connection
   *
   * @param  dmsConn      ODM Connection created using the createConnection method
   * 
   * @throws InvalidArgumentException  if dmsConn is null<br>
   * @throws ODMException    The connection could not be closed<br>
   *
   */
  public static void closeConnection(Connection dmsConn) throws ODMException
  {
    if (dmsConn == null)
      throw new InvalidArgumentException(
          Integer.parseInt("41001"),
          new String[] {"dmsConn"});
    else
    { 
      try
      {
			  // Same cast as in logout: any other Connection type throws ClassCastException.
			  ODMConnection odmConn = (ODMConnection)dmsConn;
			  // Check whether this is a jdbc connection given by the user
			  if (odmConn.isUserGivenConnection())
				  odmConn.closeUserGivenConn();
			  else
			  {
			      // URL was used to create the connection, so close it
			      if (dmsConn.getURL() != null)
			        {
			    	  odmConn.getDBConnection().close();
			        }
			  }
      }
      catch (SQLException sqle)
      {
        // Unlike logout, the SQL message is not passed on as a substitution argument.
        ODMException odme =  new ODMException(
            Integer.parseInt("41012"));
       
        logODMException(null,s_module_id,".closeConnection()","41012",
      		  odme, Locale.getDefault() );
        throw odme;
      }
    } 
  }
  /**
   * Records a critical ODM_FOUNDATION error through MessageLog under the connection's user name.
   * Does nothing for a null connection and never throws: any failure, including getMetaData, is
   * printed to stderr.
   */
  protected static void logException(java.sql.Connection dbc,String module,String method,Exception e )
  {
	  try
	  {
	      if (dbc == null)
	    	  return;
	      DatabaseMetaData dmd = dbc.getMetaData();
	      
	      
	      // The location text is module + "." + method, for example
	      // "oracle.dmt.odm.DataMiningServer.login".
	      MessageLog.recordDiagnosticMessage(
	              dbc,
	              Enumerations.MessageType.ERROR,      
	              Enumerations.MessageLevel.CRITICAL,
					      Enumerations.MessageGroup.ODM_FOUNDATION, 
					      dmd.getUserName(), 
					      module, 
					      s_process_id, 
					      MessageLog.getExecutionContextID(), 
					      0, 
					      e.getLocalizedMessage(), 
					      new StringBuffer().append(module).append(".").append(method).toString(), 
					      MessageLog.getStackTraceAsString(e),
					      Enumerations.MessageSubComponent.ODM_CLIENT,
					      Enumerations.MessageSubComponent.ODM_SERVER_JAVA,
					      MessageLog.getErrorInstanceID(), 
					      0
				  ); 
	  }
    
	  catch (Exception er)
	  {
	    er.printStackTrace();
	  }
  }
  /**
   * Same as logException, but it records the numeric code and, when a locale is given, the message
   * in that locale. A non-numeric errorCode throws NumberFormatException, which is caught and
   * printed like any other failure.
   */
  protected static void logODMException(java.sql.Connection dbc,String module,String method,String errorCode,
		  ODMException e,Locale locale )
  {
      try
	  {
	      if (dbc == null)
	    	  return;
	      DatabaseMetaData dmd = dbc.getMetaData();
	      
	      MessageLog.recordDiagnosticMessage(
	              dbc,
	              Enumerations.MessageType.ERROR,      
	              Enumerations.MessageLevel.CRITICAL,
					      Enumerations.MessageGroup.ODM_FOUNDATION, 
					      dmd.getUserName(), 
					      module, 
					      s_process_id, 
					      MessageLog.getExecutionContextID(), 
					      Integer.parseInt(errorCode), 
					      (locale == null?e.getLocalizedMessage(): 
					    	  e.getLocalizedMessage(locale)), 
					      new StringBuffer().append(module).append(".").append(method).toString(), 
					      MessageLog.getStackTraceAsString(e),
					      Enumerations.MessageSubComponent.ODM_CLIENT,
					      Enumerations.MessageSubComponent.ODM_SERVER_JAVA,
					      MessageLog.getErrorInstanceID(), 
					      0
				  ); 
	  }
       catch (Exception er)
	  {
	    er.printStackTrace();
	  }
  }
}
