package oracle.dmt.odm.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;

/**
  * Physical data specification. Describes where the mining data is (the table or view given by
  * the location access data) and how it is laid out (the data format):
  * <ul>
  * <li><code>NonTransactionalDataSpecification</code> - one row per case, one column per
  *     attribute</li>
  * <li><code>TransactionalDataSpecification</code> - one row per attribute value of a case, in
  *     a sequence id, attribute name and value column</li>
  * </ul>
  * <p>
  * In the repository a physical data specification is one DM_PHYSICAL_DATA row, written by
  * <code>dm_sec.create_physical_data(name, schema, table, format)</code>, plus one DM_ATTRIBUTE
  * row per column that has a role in the layout. For these rows the attribute's SEQ_NUM holds the
  * role code of the column; the subclasses write and read them with create_attributes and
  * select_attributes. restoreInternal reads the header back with
  * <code>SELECT OBJ_ID,NAME,SCHEMA_NAME,TABLE_NAME,FORMAT FROM DM_PHYSICAL_DATA</code> by
  * name or by id, so FORMAT holds the format enumeration written as the fourth argument.
  */
public abstract class PhysicalDataSpecification extends MiningObject
{
  /**
   * Bytes written by serialize() carry this value, and deserializeTemp fails with
   * InvalidClassException when it differs from the reading class, so changing it makes earlier
   * serialized specifications unreadable.
   */
  static final long serialVersionUID = -4262904476193720813L;

  /**
   * Never null after construction; on restore it decides which subclass is created.
   */
  private DataFormatType     m_format = null;
  /**
   * May be null for a specification built without a location, but storeInternal refuses to store
   * it then.
   */
  private LocationAccessData m_locationAccessData = null;
  /**
   * Set only by a named store or by restore, so an unnamed specification keeps null.
   */
  private String             m_name = null;

  /**
   * Creates physical data specification
   * @param format data format of the subclass
   * @param lad location of the data; null when the location is not known yet
   * @exception InvalidArgumentException if format is null
   * @exception ODMException internal error
   */
  protected PhysicalDataSpecification(DataFormatType format, LocationAccessData lad)
    throws InvalidArgumentException, ODMException
  {
    // Format is checked before anything is assigned, so no half-built object exists; the argument
    // name is the message parameter.
    if (format == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"format"});
    m_format = format;
    m_locationAccessData = lad;
  }

  /**
   * Gets data format
   * @return data format, transactional or non-transactional
   */
  public DataFormatType getFormat()
  {
    return m_format;
  }

  /**
   * Gets location access data
   * @return location of the data, or null if not set
   */
  public LocationAccessData getLocationAccessData()
  {
    return m_locationAccessData;
  }

  /**
   * Gets the name under which the specification is stored
   * @return name, or null if the specification was not stored or restored by name
   */
  public String getName()
  {
    return m_name;
  }

  /**
   * Serializes this specification, for example to pass it to a server procedure as a RAW value.
   * @return the serialized object
   * @exception ODMException if the object cannot be serialized
   */
  public byte[] serialize() throws ODMException
  {
    try
    {
      ByteArrayOutputStream byteStrm = new ByteArrayOutputStream();
      ObjectOutputStream objStrm = new ObjectOutputStream(byteStrm);
      // The whole object graph is written, so every referenced object must be Serializable;
      // otherwise NotSerializableException, an IOException, ends up as the ODMException below.
      objStrm.writeObject(this);
      // Close flushes the block data that ObjectOutputStream buffers; taking the bytes before it
      // would truncate the stream.
      objStrm.close();
      return byteStrm.toByteArray();
    }
    catch (IOException ex)
    {
      throw new ODMException(Integer.parseInt("41003"),
                             new String[]{ex.getLocalizedMessage()});
    }
  }

  /**
   * Rebuilds a specification from the bytes of serialize().
   * @param buffer serialized specification
   * @return the specification
   * @exception IOException if the bytes cannot be read
   * @exception ClassNotFoundException if the bytes hold an unknown class
   */
  public static PhysicalDataSpecification deserializeTemp(byte[] buffer)
    throws IOException, ClassNotFoundException
  {
    ByteArrayInputStream byteStrm = new ByteArrayInputStream(buffer);
    // The constructor already reads the stream header, so bytes that are not serialized data fail
    // here with an IOException, before the try. A null buffer fails in ByteArrayInputStream with
    // NullPointerException.
    ObjectInputStream objStrm = new ObjectInputStream(byteStrm);
    try
    {
      // A serialized object of another class fails the cast with ClassCastException.
      return (PhysicalDataSpecification) objStrm.readObject();
    }
    finally
    {
      // Closed also when readObject or the cast throws.
      objStrm.close();
    }
  }

  /* (non-Javadoc)
   * Stores the DM_PHYSICAL_DATA row of this object; the subclasses add their attribute rows.
   * The caller commits.
   * @param con connection
   * @param name name under which the specification is stored, or null for a specification
   *        owned by a task or a model (every caller in this tree passes null)
   * @return id of mining object in database
   */
  public int storeInternal(java.sql.Connection con, String name)
    throws ODMException, SQLException
  {
    // Only a specification that points at data can be stored.
    if (m_locationAccessData == null)
      throw new InvalidArgumentException(Integer.parseInt("41026"));

    // A null name stays null and the row is stored without a name; otherwise the converted name,
    // not the caller's, is both stored and kept.
    String storeName = null;
    if (name != null)
      storeName = getStringCheck().convertObjectName(name, "name");

    // Argument order must match create_physical_data.getArgs: name, schema, table, format enum.
    Integer id = (Integer) execFunction(con,
                                        new create_physical_data(),
                                        new Object[] {storeName,
                                                      m_locationAccessData.getSchema(),
                                                      m_locationAccessData.getObjectName(),
                                                      m_format.getEnum()});
    // The name is kept only after the row was written; an unnamed store leaves an earlier name in
    // place.
    if (storeName != null)
      m_name = storeName;
    return id.intValue();
  }

  /**
   * Retrieves a physical data specification by the name under which it was stored.
   * @param con connection
   * @param name object name
   * @return the specification, of the subclass given by its stored format
   * @exception InvalidArgumentException bad argument(s)
   * @exception MiningObjectException if no specification of that name is stored
   * @exception ODMException internal error
   * @exception SQLException database error
   */
  public static MiningObject restoreInternal(oracle.dmt.odm.Connection con, String name)
    throws InvalidArgumentException, MiningObjectException, ODMException, SQLException
  {
    if (con == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"con"});
    if (name == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"name"});

    // The lookup compares NAME with the converted form of the name, not with the caller's string.
    String storedName = getStringCheck().convertObjectName64(name, "name");
    return restoreFromSchema(con.getDBConnection(), "NAME", storedName);
  }

  /**
   * Retrieves a physical data specification by its repository id, as referenced from tasks
   * and models.
   * @param con database connection
   * @param id object id returned by storeInternal
   * @return the specification, of the subclass given by its stored format
   * @exception InvalidArgumentException if id is null
   * @exception MiningObjectException if no specification with that id is stored
   * @exception ODMException internal error
   * @exception SQLException database error
   */
  public static PhysicalDataSpecification restoreInternal(java.sql.Connection con, Integer id)
    throws InvalidArgumentException, MiningObjectException, ODMException, SQLException
  {
    if (id == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"id"});
    return restoreFromSchema(con, "OBJ_ID", id);
  }

  /**
   * Reads the DM_PHYSICAL_DATA row matching filterName = filterValue, creates the subclass of
   * its format and lets it restore its attribute rows.
   */
  private static PhysicalDataSpecification restoreFromSchema(java.sql.Connection con,
                                                             String filterName,
                                                             Object filterValue)
    throws InvalidArgumentException, MiningObjectException, ODMException, SQLException
  {
    // One row as a Hashtable keyed by the column names of select_physical_data, or null when no
    // row matches.
    Hashtable row = selectFunction(con,
                                   select_physical_data.tableName,
                                   select_physical_data.columnNames,
                                   select_physical_data.columnTypes,
                                   new String[] {filterName},
                                   "", "", "",
                                   new Object[] {filterValue});
    // Both failure paths report the filter value, a name or an id, so the caller sees what was
    // looked up.
    String[] errorArgs = new String[] {String.valueOf(filterValue)};
    if (row == null)
      throw new MiningObjectException(Integer.parseInt("41004"), errorArgs);

    Integer id = (Integer) row.get("OBJ_ID");
    String tableName = (String) row.get("TABLE_NAME");
    String formatEnum = (String) row.get("FORMAT");
    // A row without a table or a known format (for example an apply output table registered by
    // a result) is not a data specification.
    DataFormatType format = (formatEnum == null) ? null : DataFormatType.getInstance(formatEnum);
    if (id == null || tableName == null || format == null)
      throw new MiningObjectException(Integer.parseInt("41004"), errorArgs);

    PhysicalDataSpecification pds = null;
    // Every format other than transactional is restored as non-transactional.
    if (format.isEqual(DataFormatType.transactional))
      pds = new TransactionalDataSpecification();
    else
      pds = new NonTransactionalDataSpecification();

    // This constructor takes the table first and the schema second, the reverse of the store
    // arguments.
    pds.m_locationAccessData = new LocationAccessData(tableName,
                                                      (String) row.get("SCHEMA_NAME"));
    // NULL for a specification stored without a name, so getName then returns null.
    pds.m_name = (String) row.get("NAME");
    // Runs after the location is set; the subclass throws when its attribute rows are incomplete.
    pds.restoreClassSpecific(con, id);
    return pds;
  }

  /*
   * Restores Class specific info: the attribute rows written by the subclass's storeInternal
   * @param con database connection
   * @param id the id of the stored specification
   * @exception MiningObjectException
   */
  protected abstract void restoreClassSpecific(java.sql.Connection con, Integer id)
                    throws MiningObjectException, SQLException;

  /**
   * Column, type and table names of the DM_PHYSICAL_DATA row; the filter is chosen by the
   * caller (NAME or OBJ_ID).
   */
  interface select_physical_data
  {
    /**
     * Index-aligned with columnTypes; the names are also the keys of the row read in
     * restoreFromSchema.
     */
    String[] columnNames = {"OBJ_ID", "NAME", "SCHEMA_NAME", "TABLE_NAME", "FORMAT"};
    String[] columnTypes = {"NUMBER", "VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2"};
    String tableName = "PHYSICAL_DATA";
  }

  /**
   * Returns the id of the new DM_PHYSICAL_DATA row; the arguments are name, schema, table and
   * data format, in that order.
   */
  class create_physical_data implements PlsqlFunctionDescription {
    public String getName() {
      // The first placeholder receives the id, the four after it take the arguments of getArgs in
      // order.
      return "{ ?=call dm_sec.create_physical_data(?,?,?,?) }";
    }
    public String[] getArgs() {
      // The format goes in as its enumeration string, the same string restore reads back from
      // FORMAT.
      return new String[] {"VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2"};
    }
    public int getReturnType() {
      return 1;
    }
  }

  /**
   * The two NAME_ARRAY arguments carry the column names and data types, the NUMBER_ARRAY carries
   * the role code of each column (stored as its sequence number), and the last argument is the
   * count.
   */
  protected class create_attributes implements PlsqlFunctionDescription {
    public String getName() {
      // No result placeholder; callers ignore what execFunction returns for this call.
      return "{ call dm_sec.create_attributes(?,?,?,?,?) }";
    }
    public String[] getArgs() {
      // The first NUMBER is the id of the physical data row; the three arrays must have equal
      // length, and the last NUMBER gives it.
      return (new String[] { "NUMBER", "DMSYS.NAME_ARRAY", "DMSYS.NAME_ARRAY", "DMSYS.NUMBER_ARRAY", "NUMBER" });
    }
    public int getReturnType() {
      return 0;
    }
  }

  /**
   * Reads the attribute rows of a stored specification: column name, data type and role code, in
   * this order of columnNames.
   */
  protected class select_attributes implements MiningObject.SelectDescription {
    /**
     * Subclasses read the columns by these names; SEQ_NUM holds the role code, not a position.
     */
    public String[] columnNames = {"NAME", "DATA_TYPE", "SEQ_NUM"};
    public String[] columnTypes = {"VARCHAR2", "VARCHAR2", "NUMBER"};
    /**
     * REF_OBJ_ID is matched against the id of the stored specification.
     */
    public String[] FilterNames = {"REF_OBJ_ID"};

    public String[] getColumnNames() {return columnNames;}
    public String[] getColumnTypes() {return columnTypes;}
    public String getTableName(){return "ATTRIBUTE";}
    public String[] getFilterNames(){return FilterNames;}
    public String getDistinct(){return "";}
    public String getForUpdate(){return "";}
    public String getOrderBy(){return "";}
  }
}
