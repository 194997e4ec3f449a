package oracle.dmt.odm;

import java.sql.SQLException;
import java.util.Locale;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.exceptions.MessageLogException;

/**
 * This interface describes a Connection object. A connection represents a bidirectional
 * communications link between a Java and database session.
 */
public interface Connection {

    /**
     * Retrieve an <code>Connection</code> object's user <code>String</code>.
     * @return String value for the user attribute stored in an <code>Connection</code>
     * object.
     */
    public String getUser();
    /**
     * Retrieve a <code>Connection</code> object's password <code>String</code>.
     * @return String value for the password attribute stored in an <code>Connection</code> object.
     */
    public String getPassword();

    /**
     * Retrieve database connection
     * @return the java.sql.Connection
     */
    public java.sql.Connection getDBConnection();

    /**
     * Retrieve a <code>Connection</code>object's URL <code>String</code>. The URL is the
     * location of and access path to a particular data source.
     * @return String value for the URL attribute stored in an <code>Connection</code> object.
     */    
    public String getURL();
    
    
    /**
     * Declared to throw SQLException, so an implementation may change session state on the
     * database connection.
     */
    public void setLocale(Locale locale)  throws SQLException ;
    
    public Locale getLocale();
    /**
     * Get the trace setting of a sub component
     * @param subComponent the message sub component
     * @return the trace setting type
     */
    public Enumerations.TraceSettingType getTraceLevel(Enumerations.MessageSubComponentType subComponent) throws MessageLogException;
  }
