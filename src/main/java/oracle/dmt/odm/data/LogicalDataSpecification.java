package oracle.dmt.odm.data;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.jdbc.driver.OracleDriver;

/**
  * Logical data specification. It is used to define set of attributes used by mining model.
  */  
public class LogicalDataSpecification extends MiningObject
{
  static final long serialVersionUID = 2209619295878935896L;

  private Vector            m_attributes = null; // columns attributes
  private LocationAccessData m_cat_discretization_lad = null;
  private LocationAccessData m_num_discretization_lad = null;

  /**
   * Creates logical data specification
   */
  public LogicalDataSpecification()
  {
    m_attributes   = new Vector();
  }

  /**
   * Get all attributes in list 
   * @return all attributes in list
   */
  public MiningAttribute[] getMiningAttributes()
  {
    if(m_attributes == null)
      return null;

    synchronized(m_attributes)
    {
      // An empty list returns null rather than an empty array, so callers must handle null.
      if(m_attributes.size()==0)
        return null;
      else
        return MiningAttribute.getMiningAttributes(m_attributes);
    }
  }

  protected synchronized Vector getMiningAttributesVector()
  {
    return m_attributes;
  }

  /**
   * Get specific mining attribute by name
   * @param name name of attribute to get
   * @return attribute with specified name, 
   *         or null if such attribute does not exist 
   */
  public MiningAttribute getMiningAttribute(String name)
  {
    synchronized(m_attributes)
    {
      return MiningAttribute.findMiningAttribute(m_attributes, name);
    }
  }
  
  /**
   * Add new attribute
   * @param attr attribute to add
   * @exception InvalidArgumentException if <code>attr</code> is <code>null</code> or 
   *            if attribute with this name already exists
   */
  public void addAttribute(MiningAttribute attr) throws InvalidArgumentException
  {
    if (attr == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"attribute"});

    // The name check and the add take the lock separately, so two concurrent adds of the same name
    // can both pass the check.
    if (isAttributeNameInUse(attr.getName()))
      throw new InvalidArgumentException(Integer.parseInt("41107"),
                                         new String[]{attr.getName()});

    synchronized(m_attributes)
    {
      m_attributes.addElement(attr);
    }
  }

  /**
   * Check if specification is already equal to specification passed as parameter
   * @param spec specification with which current specification is compared
   * @return true if <code>spec</code> is equal to current specification
   */
  public boolean equals(LogicalDataSpecification spec)
  {
    if (spec == null || m_attributes == null)
      return false;

    synchronized(m_attributes)
    {
      Vector attrs2   = spec.getMiningAttributesVector();

      // Vector.equals compares elements with equals(Object), which MiningAttribute does not
      // override, so this is an identity fast path. The slower name-based comparison follows when
      // it fails.
      if (m_attributes.equals(attrs2))
        return true;
      else
        return checkVectorEquality(m_attributes, attrs2);
    }
  }

  /*
   * Checks if attribute specifications are equal
   * 
   * @param attrs1 attribute specification
   * @param attrs2 specification to compare
   *
   * @returns flag whether to specifications are equal
   */
  private static synchronized boolean checkVectorEquality(Vector attrs1, Vector attrs2)
  {   
    int numAttrs1 = attrs1.size();
    int numAttrs2 = attrs2.size();
    
    // Sizes must match first. Otherwise a list that contains extra attributes would pass the
    // one-way lookup below.
    if (numAttrs1 != numAttrs2)
      return false;

    // Two empty lists count as equal.
    if ((numAttrs1 == 0) && (numAttrs2 == 0))
      return true;

    Object[]  attr1  = attrs1.toArray();
    MiningAttribute   attr2 = null;

    for (int i = 0; i < numAttrs1; i++)
    {
      // for each attr1 there should be one attr2
      attr2 = MiningAttribute.findMiningAttribute(attrs2, ((MiningAttribute)attr1[i]).getName());

      if (attr2 == null)
        return false;

      if (!(((MiningAttribute)attr1[i]).equals(attr2)))
        return false;
    }      

    return true;
  }

  // synchronized locks access to name & type collections
  // asumes that column name is case insensitive
  private synchronized boolean isAttributeNameInUse(String attrName)
  {
    // The lookup ignores case, so "Age" and "AGE" count as the same name.
    return (MiningAttribute.findMiningAttribute(m_attributes, attrName) != null);
  }
    
  // forms LDS with one numerical attribute per distinct item of the transactional table
  private static synchronized LogicalDataSpecification formLDSFromTransactionalDBTable(
                                                             Connection con,
                                                             String tableName,
                                                             String owner,
                                                             TransactionalDataSpecification tds)
                                                             throws InvalidArgumentException, 
                                                                    SQLException,
                                                                    ODMException
  {
    LogicalDataSpecification lds = new LogicalDataSpecification();
    CallableStatement stmt = null;
    ResultSet rslt = null;
    Attribute itemsColumn = null;
    String itemColName = null;
    String query = null;

    itemsColumn = tds.getAttributeAttribute();
    itemColName = itemsColumn.getName();

    // Only the table name is upper-cased. The owner and item column are used as given.
    tableName = tableName.toUpperCase();

    // The names are concatenated into SQL instead of bound, so each one is checked as a schema
    // object name first.
    MiningObject.getStringCheck().checkSchemaObjectName(itemColName, "itemColumnName");
    MiningObject.getStringCheck().checkSchemaObjectName(tableName, "tableName");
    MiningObject.getStringCheck().checkSchemaObjectName(owner, "owner");

    query = " SELECT DISTINCT " + 
            itemColName + 
            " as myDistincts" +
            " FROM " + owner + "." + tableName;
    try
    {
      stmt = con.prepareCall(query);
      rslt = stmt.executeQuery();
      int i=0;

      while (rslt.next())
      { 
        // The alias is read back in upper case, matching how an unquoted SQL alias is folded.
        String itemName = rslt.getString("MYDISTINCTS");
        // Each distinct item value becomes one numerical float attribute. Two values that differ
        // only in case make addAttribute throw.
        MiningAttribute lAttr = new MiningAttribute(itemName,
                                                    DataType.floatType,
                                                    AttributeType.numerical);
        lds.addAttribute(lAttr);

        i++;
      }
      stmt.close();
      return lds;
    }
    finally
    {
      if(stmt != null)
        stmt.close();
      if(rslt != null)
        rslt.close();
    }
  }
    
  // forms LDS from DB table. Throws error on duplicated column name
  private static synchronized LogicalDataSpecification formLDSFrom2DDBTable(Connection con,
                                                                  String   tableName, 
                                                                  String   owner)
    throws InvalidArgumentException, SQLException, ODMException
  {
    String columnName = null;
    String dataTypeName = null; 
    AttributeType attrType = null;
    MiningAttribute  lAttr = null;
    DataType dataType = null;
    Vector itemsVector = new Vector();
    LogicalDataSpecification lds = new LogicalDataSpecification();
    CallableStatement stmt = null;
    ResultSet rslt = null;
    // Column metadata is read in column_id order, so attribute order follows the table definition.
    String query = " SELECT COLUMN_NAME, DATA_TYPE, DATA_SCALE, " +
                   "DATA_PRECISION, DATA_LENGTH " +
                   "FROM all_tab_columns WHERE table_name=? AND OWNER=? " +
                   "ORDER BY column_id ASC";

    try
    {
      stmt = con.prepareCall(query);
      int varposition = 1;
      // Both names are upper-cased to match the dictionary views, so quoted mixed-case names will
      // not be found.
      tableName = tableName.toUpperCase();
      owner = owner.toUpperCase();
      stmt.setString(varposition++, tableName);
      stmt.setString(varposition++, owner);

      rslt = stmt.executeQuery();
      boolean foundTable = false;
      int i=0;

      while (rslt.next())
      {
        foundTable = true;
        columnName = rslt.getString("COLUMN_NAME");
        dataTypeName = rslt.getString("DATA_TYPE");
        // getInt returns 0 for SQL NULL, so a missing precision or scale reads as 0 in the mapping
        // below.
        int scale = rslt.getInt("DATA_SCALE");
        int precision = rslt.getInt("DATA_PRECISION");
        int length = rslt.getInt("DATA_LENGTH");
        attrType = null;
        dataType = null;

        if (dataTypeName.compareTo("NUMBER") == 0)
        {
          attrType = AttributeType.numerical;
          //Map NUMBER attribute to INT and FLOAT in ODM:
          //no precision and no scale is float,
          //precision without scale is int,
          //any scale is fixed point, mapped to float
          if (precision == 0 && scale == 0)
            dataType = DataType.getInstance("float");
          else if (precision != 0 && scale == 0)
            dataType = DataType.getInstance("int");
          else
            dataType = DataType.getInstance("float");
        }
        else if (dataTypeName.compareTo("VARCHAR2") == 0 ||
                 dataTypeName.compareTo("CHAR") == 0)
        {
          //Char and varchar2 map to string
          attrType = AttributeType.categorical;

          //A String of 1 can be interpretted as a char
          if (length == 1)
            dataType = DataType.getInstance("char");
          else
            dataType = DataType.getInstance("string");
        }
        else if (dataTypeName.compareTo("FLOAT") == 0)
        {
          attrType = AttributeType.numerical;
          dataType = DataType.getInstance("float");
        }
        else if (dataTypeName.compareTo("CLOB") == 0 ||
                 dataTypeName.compareTo("BLOB") == 0 ||
                 dataTypeName.compareTo("BFILE") == 0 ||
                 dataTypeName.compareTo("XMLTYPE") == 0 ||
                 dataTypeName.compareTo("URITYPE")  == 0)
        {
          attrType = AttributeType.text;
          dataType = DataType.getInstance("unstructured");
        }
        else
        {
          /* all other types are unsuported. Throw error if unsupported
             type is encountered. */
          throw new InvalidArgumentException(Integer.parseInt("41111"),
                                             new Object[]{columnName, dataTypeName});
        }

        lAttr = new MiningAttribute(columnName, dataType, attrType);
        lds.addAttribute(lAttr);

        i++;
      }

      // No rows means the table was not visible for this owner, which is reported separately from
      // an empty specification.
      if (foundTable == false)
        throw new InvalidArgumentException(Integer.parseInt("41024"),
                                           new Object[]{owner, tableName});

      return lds;
    }
    finally
    {
      if(stmt != null)
        stmt.close();

      if(rslt != null)
        rslt.close();
    }
  }

  /**
    * Create logical data specification 
    * Result is created from a table that has column names and types uniquely defining appropriate mining types in ODM.
    * @param jdbcUrl JDBC URL
    * @param userName user name
    * @param password password
    * @param tableName table name
    * @param owner table owner. If null, <code>userName</code> is used.
    * @param pds Physical Data Specification
    * @return Logical Data Specification object
    * @exception InvalidArgumentException bad argument(s)
    * @exception ODMException  internal error
    * @exception SQLException  database error
    */
  public static LogicalDataSpecification create(String jdbcUrl, 
                                                String userName,
                                                String password,
                                                String tableName, 
                                                String owner,
                                                PhysicalDataSpecification pds)
    throws InvalidArgumentException, SQLException, ODMException
  {
    Connection con = null;
    LogicalDataSpecification lds = null;
    String schema = owner;

    if(jdbcUrl == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"dbUrl"});
    if(userName == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"userName"});
    if(password == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"password"});
    if(tableName == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"tableName"});
    if(pds == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"pds"});

    // When no owner is given, the login user's schema is used.
    if(schema == null)
      schema = userName;

    try
    {
      DataFormatType pdsFormatType = pds.getFormat();

      // register driver
      DriverManager.registerDriver(new OracleDriver());

      con = DriverManager.getConnection(jdbcUrl, userName, password);

      // Any format other than nonTransactional is cast to TransactionalDataSpecification, which
      // throws ClassCastException for other types.
      if (pdsFormatType.equals(DataFormatType.getInstance("nonTransactional")))
      {
        lds = formLDSFrom2DDBTable(con, tableName, schema);
      }
      else
      {
        lds = formLDSFromTransactionalDBTable(con, tableName, schema, (TransactionalDataSpecification)pds);
      }

      return lds;
    }
    finally
    {
      // This method opened the connection, so it always closes it, even on failure.
      if (con != null)
        con.close();
    }
  }

  /**
    * Create logical data specification 
    * Result is created from a table that has column names and types uniquely defining appropriate mining types in ODM.
    * @param con connection
    * @param pds Physical Data Specification
    * @return Logical Data Specification object
    * @exception InvalidArgumentException bad argument(s)
    * @exception ODMException  internal error
    * @exception SQLException  database error
    */
  public static LogicalDataSpecification create(oracle.dmt.odm.Connection con, 
                                                PhysicalDataSpecification pds)
    throws InvalidArgumentException, SQLException, ODMException
  {
    Connection dbcon = null;
    LocationAccessData lad = null;
    String schema = null;      

    if(con == null || pds == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"));

    lad = pds.getLocationAccessData();

    if(lad == null)
      throw new InvalidArgumentException(Integer.parseInt("41026"));

    DataFormatType pdsFormatType = pds.getFormat();
    // This connection belongs to the caller and is not closed here.
    dbcon = con.getDBConnection();
    schema = lad.getSchema();

    // If the access data names no schema, the connection's user is used.
    if(schema == null)
      schema = con.getUser();

    if (pdsFormatType.equals(DataFormatType.getInstance("nonTransactional")))
    {
      return formLDSFrom2DDBTable(dbcon, lad.getObjectName(), schema);
    }
    else
    {
      return formLDSFromTransactionalDBTable(dbcon, lad.getObjectName(), schema, 
                                             (TransactionalDataSpecification)pds);
    }
  }

  /**
   * Changes the attribute type of the named attributes from the default
   * mapping scheme. Names are matched case insensitively.
   * @param attrNames an array string names for the attribute names to change
   * @param changeToType The new attribute type for the attributes to be changed.
   * @exception InvalidArgumentException if an argument is null.
   */ 
  public void adjustNonStringAttributesType(String[] attrNames,
                                            AttributeType changeToType) 
                                            throws InvalidArgumentException 
  {
    if (attrNames == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"attrNames"});

    if (changeToType == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"changeToType"});

    int size = attrNames.length;

    for (int i=0; i<size; i++)
    {
      // Every attribute is scanned for every name, with case ignored. Names that match nothing are
      // skipped silently, and the type changes whatever the data type is.
      int mainSize = m_attributes.size();

      for(int j=0; j < mainSize; j++)
      {
        MiningAttribute sameAttr = (MiningAttribute)m_attributes.elementAt(j);
        if (attrNames[i].equalsIgnoreCase(sameAttr.getName()))
          sameAttr.setAttributeType(changeToType);
      }
    }
  }

  /**
   * Get number of mining attributes 
   * @return number of mining attributes 
   */
  public int getMiningAttributesCount()
  {
    if(m_attributes == null)
      return 0;
    else
      return m_attributes.size();
  }
  
  /**
   * Specifies user supplied discretization LDS tables.
   * @param num_lad LAD to numerical discretization lds table
   * @param cat_lad LAD to categorical discretization lds table
   * @exception InvalidArgumentException if tables are null 
   */
  public void setUserSuppliedDiscretizationTables(LocationAccessData num_lad,
                                                 LocationAccessData cat_lad)
                                                 throws InvalidArgumentException
  {
    if(num_lad == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"numericalBoundaryTable"});

    if(cat_lad == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"categoricalBoundaryTable"});

    // Both tables are checked before either is assigned, so a failed call leaves the old pair
    // unchanged.
    m_num_discretization_lad = num_lad;
    m_cat_discretization_lad = cat_lad;
  }

  /**
   * Gets numerical discretization table. Returns null if the table is not specified
   * @return numerical discretization LDS table
   */
  public LocationAccessData getNumericalDiscretizationTable()
  {
    return m_num_discretization_lad;
  }

  /**
   * Gets categorical discretization table. Returns null if the table is not specified
   * @return categorical discretization LDS table
   */
  public LocationAccessData getCategoricalDiscretizationTable()
  {
    return m_cat_discretization_lad;
  }

}
