package oracle.dmt.odm;

import java.util.StringTokenizer;

import oracle.dmt.odm.internal.StringCheck;

/**
 * Contains a <code>schema</code> and an <code>objectName</code> name.<br>
 * <br>
 * <code>schema</code> name of the schema<br>
 * <code>objectName</code> the name of the table or view from which
 * data is obtained<br>
 * <br>
**/
public class Location extends MiningObject
{
  static final long serialVersionUID = -1759236222677723612L;
/**
 * Used for both parsing and toString, so a parsed name prints back in the same form.
 */
private static final String DELIMITER = ".";
  private String m_objectName = null;
  private String m_schemaName = null;

  /**
  * Construct a Location object from a name of the form schemaName.objectName
  *
  * @param  name  a fully qualified name of the location (e.g., schema.object naming structure is required)
  *
  * @exception  InvalidArgumentException  Invalid input argument or invalid
  *                                       schema or object name<br>
  * @exception  ODMException  General runtime exception<br>
  *
  */
  public Location(String name)
    throws InvalidArgumentException, ODMException
  {
    super();
    if (name == null)
    {
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                          new String[] {"unifiedLoc"});
    }
    // StringTokenizer drops empty tokens, so "SCOTT..EMP" and ".SCOTT.EMP" both yield two tokens
    // and pass. "A.B.C" (three tokens) and "EMP" (one) are rejected.
    StringTokenizer st = new StringTokenizer(name,DELIMITER);
    if (st.countTokens() != 2)
      throw new InvalidArgumentException(Integer.parseInt("41015"),
            new String[] {"unifiedLoc", "schemaName.objectName"});
    String szSchema = new String(st.nextToken());
    String szObject = new String(st.nextToken());

    // Both parts are checked before either field is set, so a failure leaves no half-built
    // location.
    StringCheck nsc = getStringCheck();
    nsc.checkSchemaObjectName(szSchema, "schemaName");
    nsc.checkSchemaObjectName(szObject, "objectName");
    m_schemaName = szSchema;
    m_objectName = szObject;
  }


  /**
    * Construct a Location object from an object name and an optional schema name
    * @param  name  the object name
    * @param  schemaName  the schema name, may be null
    *
    * @exception  InvalidArgumentException  Invalid input argument or invalid
    *                                       schema or object name<br>
    * @exception  ODMException  General runtime exception<br>
    *
    */
  public Location(String name,String schemaName)
    throws InvalidArgumentException, ODMException
  {
    super();

    if (name == null)
    {
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                          new String[] {"name"});
    }

    StringCheck nsc = getStringCheck();

    // The name is checked whole and is not split on dots, unlike in the one-argument form. It is
    // checked before the schema.
    nsc.checkSchemaObjectName(name, "name");

    // schemaName can be null

    if (schemaName != null)
    {
      nsc.checkSchemaObjectName(schemaName, "schema");
      m_schemaName = new String(schemaName);
    }
    m_objectName = new String(name);

  }

  public synchronized String getObjectName()
  {
    return m_objectName;
  }

  public synchronized String getSchema()
  {
    return m_schemaName;
  }

  public synchronized String toString()
  {
    // With a schema the result is "SCOTT.EMP"; without one it is just "EMP".
    if (m_schemaName != null)
    {
      return (new StringBuffer(m_schemaName).append(DELIMITER).append(m_objectName).toString());
    }
    else
      return (m_objectName); // schema name not specified
  }
}
