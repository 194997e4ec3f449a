package oracle.dmt.odm;

import oracle.sql.ROWID;

/**
 * Contains a <code>schema</code> and an <code>objectName</code> name,
 * together with a column name and a ROWID.<br>
 * <br>
 * <code>schema</code> name of the schema<br>
 * <code>objectName</code> the name of the table or view from which
 * data is obtained<br>
 * <br>
 *
**/

public class LocationCellAccessData extends LocationAccessData
{
  static final long serialVersionUID = -7131468378188064452L;
protected String m_columnName = null;   //column to load ROWIDs
  protected ROWID m_ROWID = null;
  protected byte [] m_bytesROWID = null;

  /**
    * Construct a LocationCellAccessData object when both schema and object name are provided
    *
    * @param  objectName name of the table/view in the schema schemaName
    * @param  schemaName name of the schema to use
    * @param  columnName column name from which ROWIDs will be fetched
    * @param  rowID the ROWID of the cell
    *
    * @exception  InvalidArgumentException  Invalid input argument, invalid
    *                                       schema or object name, or invalid column name<br>
    * @exception  ODMException  General runtime exception<br>
    *
    */
  public LocationCellAccessData(String objectName, String schemaName, String columnName, ROWID rowID)
                                throws InvalidArgumentException, ODMException
  {
    // The superclass checks the schema and object names before the column and ROWID are examined.
    super(objectName,schemaName);
    if (columnName == null)
    {
      throw new InvalidArgumentException(Integer.parseInt("41001"));
    }
    else
    {
      // The column name must be 1 to 30 characters long, so both "" and a 31-character name are
      // rejected.
      if (columnName.length() == 0 || columnName.length() > 30)
      {
        throw new InvalidArgumentException(Integer.parseInt("41030"));
      }
    }

    // A null column and a null ROWID raise the same code with no argument, so the message does not
    // say which one was missing.
    if (rowID == null)
    {
      throw new InvalidArgumentException(Integer.parseInt("41001"));
    }
    m_columnName = columnName;
    m_ROWID = rowID;
  }
  /**
    * Returns the column name corresponding to this LocationCellAccessData
    *
    * @return String     column name
    */

  public synchronized String getColumnName()
  {
    return m_columnName;
  }
  /**
    * Returns the ROWID corresponding to this LocationCellAccessData
    *
    * @return ROWID      ROWID
    */

  public synchronized ROWID getRowID()
  {
    // The constructor always sets m_ROWID; the byte form is used only when the ROWID object is
    // absent.
    if (m_ROWID == null)
    {
      m_ROWID = new ROWID(m_bytesROWID);
    }
    return m_ROWID;
  }
  /**
    * Validates this LocationCellAccessData
    *
    * @param  conn  ODM connection to database
    *
    * @exception  InvalidArgumentException  if the connection is null<br>
    * @exception  ODMException  General runtime exception<br>
    *
    */
  public boolean validate(Connection conn) throws InvalidArgumentException, ODMException
  {

    // The result depends only on the superclass check; nothing here examines the column or the
    // ROWID.
    boolean retcode = true;
    if (!super.validate(conn))
    {
      return false;
    }
    return (retcode);
  }
}
