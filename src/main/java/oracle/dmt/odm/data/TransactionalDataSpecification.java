package oracle.dmt.odm.data;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;

/**
  * Transactional data specification.
  * This data format holds one row per attribute value of an object: a sequence id column
  * identifies the object, an attribute column names the attribute and a value column holds its
  * value. The attributes in the data are therefore identified by the values of the attribute
  * column, not by column names.
  * <p>
  * The sequence id column is an int column, the attribute column a string column and the value
  * column a float column, the layout the data preparation and the logical data built from a
  * transactional table assume.
  */
public class TransactionalDataSpecification extends PhysicalDataSpecification
{
  /**
   * Bytes from serialize() carry this value; changing it breaks reading earlier ones.
   */
  static final long serialVersionUID = -5836104752912408467L;

  /**
   * Role codes under which the three columns are stored; 1 is also the sequence attribute role of
   * NonTransactionalDataSpecification.
   */
  private static final int SEQUENCE_ROLE  = 1;
  /**
   * These codes are stored in SEQ_NUM and matched on restore, so changing them makes stored
   * specifications lose their columns.
   */
  private static final int ATTRIBUTE_ROLE = 2;
  private static final int VALUE_ROLE     = 3;

  /**
   * The three columns are null only in an instance from the package constructor until
   * restoreClassSpecific fills them.
   */
  private Attribute m_seqAttribute = null;
  private Attribute m_attrAttribute = null;
  private Attribute m_valueAttribute = null;

  /**
   * Creates an empty specification that restore fills from the repository.
   */
  TransactionalDataSpecification() throws InvalidArgumentException, ODMException
  {
    // Location stays null here; restoreFromSchema sets it from the stored row.
    super(DataFormatType.transactional, null);
  }

  /** 
   * Creates transactional data specification
   * @param sequenceAttributeName name of the sequence id column
   * @param attributeAttributeName name of the column holding the attribute names
   * @param valueAttributeName name of the column holding the values
   * @param lad object location access data
   * @exception InvalidArgumentException if a name is null or invalid, or two names are the same
   *            column
   * @exception ODMException internal error
   */
  public TransactionalDataSpecification(String sequenceAttributeName,
                                        String attributeAttributeName,
                                        String valueAttributeName,
                                        LocationAccessData lad)
    throws InvalidArgumentException, ODMException
  {
    super(DataFormatType.transactional, lad);

    // Index order gives the positions in the error: 0 sequence, 1 attribute, 2 value. For ("ID",
    // "item", "id") the parameters are columnNames, 0, 2, ID.
    String[] names = {sequenceAttributeName, attributeAttributeName, valueAttributeName};
    // Column names are case-insensitive, so "SEQ" and "seq" are the same column.
    for (int i = 0; i < names.length; i++)
      for (int j = i + 1; j < names.length; j++)
        if (names[i] != null && names[j] != null && names[i].equalsIgnoreCase(names[j]))
          throw new InvalidArgumentException(Integer.parseInt("41051"),
                                             new String[]{"columnNames",
                                                          Integer.toString(i),
                                                          Integer.toString(j),
                                                          names[i]});

    // Attribute rejects a null or invalid name.
    m_seqAttribute   = new Attribute(sequenceAttributeName, DataType.intType);
    // Data types are fixed by the layout, not taken from the caller.
    m_attrAttribute  = new Attribute(attributeAttributeName, DataType.stringType);
    m_valueAttribute = new Attribute(valueAttributeName, DataType.floatType);
  }

  /** 
   * Gets sequence attribute
   * @return the sequence id column
   */
  public Attribute getSequenceAttribute()
  {
    return m_seqAttribute;
  }

  /** 
   * Gets attribute attribute
   * @return the column holding the attribute names
   */
  public Attribute getAttributeAttribute()
  {
    return m_attrAttribute;
  }

  /** 
   * Gets value attribute
   * @return the column holding the values
   */
  public Attribute getValueAttribute()
  {
    return m_valueAttribute;
  }

  /* (non-Javadoc)
  * Stores this object to the database repository: the physical data row, then the three
  * columns with their role codes.
  * @param con connection
  * @param name passed on to the superclass store
  * @return  id of mining object in database
  */
  public int storeInternal(java.sql.Connection con, String name) 
                    throws ODMException, SQLException
  {
    // The superclass row comes first because its id is what the attribute rows reference; nothing
    // is committed here.
    int id = super.storeInternal(con, name);

    // The name, type and role arrays are index-aligned, and the count 3 must equal their length.
    execFunction(con,
                 new create_attributes(),
                 new Object[] {new Integer(id),
                 new String[] { m_seqAttribute.getName(),
                                m_attrAttribute.getName(),
                                m_valueAttribute.getName()},
                 new String[] { m_seqAttribute.getDataType().getEnum(),
                                m_attrAttribute.getDataType().getEnum(),
                                m_valueAttribute.getDataType().getEnum()},
                 new Integer[] { new Integer(SEQUENCE_ROLE),
                                 new Integer(ATTRIBUTE_ROLE),
                                 new Integer(VALUE_ROLE)},
                 new Integer(3)});

    return id;
  }

  /*
   * Restores Class specific info
   * @param con database connection
   * @param id the id of class specific data to be restored
   * @exception MiningObjectException if one of the three columns is missing
   */
  protected void restoreClassSpecific(java.sql.Connection con, Integer id)
                    throws MiningObjectException, SQLException
  { 
      Object[] rsArr = null;

      select_attributes func = new select_attributes();

      // Selects the attribute rows whose REF_OBJ_ID is this specification's id.
      rsArr = collectionSelectFunctionFromUserSchema(con,
                                          func,
                                          new Object[] {id});

      // With no result the three columns stay null and the check below throws.
      if (rsArr != null)
      {
        try
        {
          ResultSet rs = (ResultSet) rsArr[0];
          while (rs.next()) {
            String columnName = rs.getString(func.columnNames[0]);
            String dataTypeEnum = rs.getString(func.columnNames[1]);
            int    attributeRole = rs.getInt(func.columnNames[2]);
            // An unknown type or invalid name makes this throw ODMException, turned into
            // MiningObjectException below.
            Attribute attr = new Attribute(columnName, DataType.getInstance(dataTypeEnum));
            // Rows with other role codes are skipped; with two rows of one role the last one read
            // wins, since no order is given.
            switch (attributeRole)
            {
            case SEQUENCE_ROLE:
                m_seqAttribute = attr;
                break;
            case ATTRIBUTE_ROLE:
                m_attrAttribute = attr;
                break;
            case VALUE_ROLE:
                m_valueAttribute = attr;
                break;
            }
          }
        }
        catch (ODMException ex)
        {
          // ODM errors are rethrown as MiningObjectException with the same code and parameters.
          throw new MiningObjectException(ex.getErrorCode(), ex.getParameters());
        }
        finally
        {
          // Closed on every path, including the rethrow.
          closeCollectionSelectFunction(rsArr);
        }
      }

      // All three columns are needed to read transactional data.
      if (m_seqAttribute == null || m_attrAttribute == null || m_valueAttribute == null)
        throw new MiningObjectException(Integer.parseInt("41004"),
                                        new String[]{"TransactionalDataSpecification"});
  }
}
