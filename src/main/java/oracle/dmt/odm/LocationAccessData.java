package oracle.dmt.odm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Contains a <code>schema</code> and an <code>objectName</code> name.<br>
 * <br>
 * <code>schema</code> name of the schema<br>
 * <code>objectName</code> the name of the table or view from which
 * data is obtained<br>
 * <br>
 *
**/

public class LocationAccessData extends MiningObject
{
  static final long serialVersionUID = -8789485074964472129L;
/**
 * Never null after either public constructor; the protected no-argument constructor leaves it
 * null.
 */
protected Location m_location = null;

  protected LocationAccessData()
  { super(); }
  /**
   * Construct a LocationAccessData object when a unique location is provided
   *
   * @param  uniqueLocation  The unique location in the form: schemaName.objectName
   *
   * @exception  InvalidArgumentException  Invalid input argument or invalid
   *                                       schema or object name<br>
   * @exception  ODMException  General runtime exception<br>
   *
   */
  public LocationAccessData(String uniqueLocation)
    throws InvalidArgumentException, ODMException
  {
    m_location = new Location(uniqueLocation);
  }


  /**
    * Construct a LocationAccessData object when both schema and object name are provided
    *
    * @param  szObject name of the table/view in the schema schemaName
    * @param  szSchema name of the schema to use
    *
    * @exception  InvalidArgumentException  Invalid input argument or invalid
    *                                       schema or object name<br>
    * @exception  ODMException  General runtime exception<br>
    *
    */
  public LocationAccessData(String szObject, String szSchema)
    throws InvalidArgumentException, ODMException
  {
    m_location = new Location(szObject,szSchema);
  }

  /**
    * Returns the object name corresponding to this LocationAccessData
    *
    * @return String     object name
    */
  public synchronized String getObjectName()
  {
    return m_location.getObjectName();
  }

  /**
    * Returns the schema name corresponding to this LocationAccessData
    *
    * @return String     schema of the object of this LocationAccessData
    */
  public synchronized String getSchema()
  {
    return m_location.getSchema();
  }

  /**
    * Returns the location containing the object and schema names corresponding to this LocationAccessData
    *
    * @return Location   the location of this LocationAccessData
    */
  public synchronized Location getLocation ()
  {
	 return (m_location);
  }
  
  /**
    * schemaName.objectName string representation of this LocationAccessData
    *
    * @return String     contains the name of the object and schema name in a unique string
    */
  public synchronized String toString()
  {
    return m_location.toString();
  }

  /**
    * Checks that a query can be run over the database connection
    *
    * @param  dmeConnection  ODM connection to database
    *
    * @exception  InvalidArgumentException  if the connection is null<br>
    * @exception  ODMException  if the query fails<br>
    *
    */
  public boolean validate(Connection dmeConnection) throws InvalidArgumentException, ODMException
  {
    if (dmeConnection == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"));
    java.sql.Connection dbConnection = dmeConnection.getDBConnection();
    Statement stmt = null;
    ResultSet rset = null;
    boolean retcode = false;
    try
    {
      // Returns false without running a query when the ODM connection has no JDBC connection.
      if (dbConnection != null)
      {
        // Proves only that a query runs on this connection; the location's own schema and object
        // are not referenced.
        String sql = "select count(*) from cat";
        stmt = dbConnection.createStatement();
        rset = stmt.executeQuery(sql);
        retcode = (rset != null);
      }

    }
    catch (SQLException sqle)
    {
      // The SQL text is only traced; the ODMException thrown here carries no message arguments.
      super.Trace(dbConnection, new StringBuffer("Exception in LocationAccessData:").append(sqle.getLocalizedMessage()).toString());
      throw new ODMException(Integer.parseInt("41011"));
    }
    finally
    {
      // The result set is closed before its statement. Close failures are traced rather than
      // thrown, so they never replace the query's outcome or exception.
      if (rset != null)
      {
        try
        {
          rset.close();
        }
        catch (Exception e)
        {
          super.Trace(dbConnection, new StringBuffer("Exception in LocationAccessData:").append(e.getLocalizedMessage()).toString());
        }
      }
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (Exception e)
        {
          super.Trace(dbConnection, new StringBuffer("Exception in LocationAccessData:").append(e.getLocalizedMessage()).toString());
        }
      }
    }
    return retcode;
  }

 
  /**
   * Compares the name and schema of two LocationAccessData objects.
   * Two Locations are equal when their lower levels are
   * equal as well.<br>
   * For example, if the schema of lad1 and lad2 are equal then
   * a schemaLevel match returns true.<br>
   * <br>
   *
   * @param  lad1  one of two LocationAccessData objects to be compared for equality
   * @param  lad2  one of two LocationAccessData objects to be compared for equality
   * @param  lel   depth of the equality check
   *
   * @return boolean     true if lad1 equals lad2 up to the level specified,
   *                     false otherwise
   *
   *  @throws InvalidArgumentException  if any argument is null
   */

  public static boolean isEqual(LocationAccessData lad1, LocationAccessData lad2, LocationEqualityLevel lel) throws InvalidArgumentException
  {
    if (lad1 == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"lad1"});
    if (lad2 == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"lad2"});

    if (lel == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"lel"});

    Location location1 = lad1.m_location;
    Location location2 = lad2.m_location;

    boolean schemaEqual = false;
    boolean objectEqual = false;

    // Schemas match case-insensitively, and two absent schemas count as equal. One absent and one
    // present schema never match.
    if (location1.getSchema() == null ? location2.getSchema() == null
        : location2.getSchema() != null && location1.getSchema().compareToIgnoreCase(location2.getSchema()) == 0)
      schemaEqual = true;
    // Object names are compared only after the schemas match, so objectEqual implies schemaEqual.
    if (schemaEqual)
    {
      if (location1.getObjectName().compareToIgnoreCase(location2.getObjectName()) == 0)
      {
        objectEqual = true;
      }
    }
    // Example: "A.T1" and "a.T2" are equal at schemaLevel but not at exactMatch, while "A.T1" and
    // "a.t1" are equal at both levels.
    if (schemaEqual && lel.isEqual(LocationEqualityLevel.schemaLevel)) return true;
    if (objectEqual && lel.isEqual(LocationEqualityLevel.exactMatch)) return true;
    return false;
  }

  /**
   * Serialize location access data
   *
   * @throws IOException
   **/
  public synchronized byte[] serialize()
                       throws IOException
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(bos);
    oos.writeObject(this);
    // close flushes the object stream's buffered bytes; reading bos before this could return an
    // incomplete stream.
    oos.close();
    return bos.toByteArray();
  }

  /**
   * The bytes must hold a LocationAccessData or a subclass, or the cast throws ClassCastException.
   * A subclass instance comes back as that subclass.
   */
  public static LocationAccessData deserialize(byte [] buffer) throws IOException, ClassNotFoundException
  {
    ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
    ObjectInputStream ois = new ObjectInputStream(bis);
    return (LocationAccessData)ois.readObject();
  }
}
