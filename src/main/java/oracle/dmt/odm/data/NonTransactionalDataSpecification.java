package oracle.dmt.odm.data;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;

/**
  * Non-Transactional data specification.
  * This data format assumes one row per object. Attributes in the data are identified 
  * with their column names.
  */
public class NonTransactionalDataSpecification extends PhysicalDataSpecification
{
  static final long serialVersionUID = 4740086340798487595L;

  private Attribute       m_seqAttribute =  null;


  /** 
   * Creates non-transactional data specification  
   * @exception InvalidArgumentException never thrown
   * @exception ODMException never thrown
   */
  public NonTransactionalDataSpecification() throws InvalidArgumentException, 
                                                    ODMException
  {
    super(DataFormatType.nonTransactional, null);
  }

  /** 
   * Creates non-transactional data specification  
   * @param lad object location access data
   * @exception InvalidArgumentException  argument is invalid 
   * @exception ODMException internal error
   */
  public NonTransactionalDataSpecification(LocationAccessData lad) throws InvalidArgumentException, 
                                                                             ODMException
  {
    super(DataFormatType.nonTransactional, lad);
  }

  /** 
   * Sets sequence attribute.
   * @param seqAttribute sequence attribute. If null, sequence attribute is unnecessary
   * @exception InvalidArgumentException  bad argument
   * @exception ODMException internal error
   */
  public synchronized void setSequenceAttribute(Attribute seqAttribute)
                                                throws InvalidArgumentException, ODMException
  {
    // Null is accepted and means that no sequence attribute is stored.
    m_seqAttribute = seqAttribute;
  }
  
  /** 
   * Gets sequence attribute
   * @return sequence attribute or null if not supported or not set to non-null value
   */
  public Attribute getSequenceAttribute()
  {
    return m_seqAttribute;
  }

 /**
   * Retrieves NonTransactionalDataSpecification object instance by name which must be unique.
   * @param con connection
   * @param name object name
   * @return NonTransactionalDataSpecification object instance
   * @exception InvalidArgumentException bad argument(s)
   * @exception MiningObjectException mining object internal state exception
   * @exception ODMException internal error
   * @exception SQLException database error
   */
  public static NonTransactionalDataSpecification restore(oracle.dmt.odm.Connection con, 
                                                          String name)
    throws InvalidArgumentException, MiningObjectException, ODMException, SQLException
  {
    MiningObject spec = PhysicalDataSpecification.restoreInternal(con, name);

    // If the named object is of another specification type, this cast throws ClassCastException.
    return (NonTransactionalDataSpecification) spec;
  }

  /* (non-Javadoc)
  * Stores this object to the database repository
  * @param con connection
  * @param workflowStatus passed on to the superclass store
  * @return  id of mining object in database
  */
 public int storeInternal(java.sql.Connection con, String workflowStatus) 
                    throws ODMException, SQLException
  {
    int id = super.storeInternal(con, workflowStatus);

    //sequence attribute
    if(m_seqAttribute != null)
    {
       // The role value 1 written here is the value restoreClassSpecific reads back as the
       // sequence attribute, so the two must stay in step.
       execFunction(con,
                    new create_attributes(),
                    new Object[] {new Integer(id),
                    new String[] { m_seqAttribute.getName()},
                    new String[] { m_seqAttribute.getDataType().getEnum()},
                    new Integer[] { new Integer(1)},
                    new Integer(1)});
    } 
    
    return id;
  }


  /*
   * Restores Class specific info
   * @param con database connection
   * @param id the id of class specific data to be restored
   * @exception MiningObjectException
   */
  protected void restoreClassSpecific(java.sql.Connection con, Integer id)
                    throws MiningObjectException , SQLException
  { 
      Object[] rsArr = null;

      select_attributes func = new select_attributes();

      rsArr = collectionSelectFunctionFromUserSchema(con,
                                          func,
                                          new Object[] {id});

      if (rsArr != null)
      {
        try
        {
          ResultSet rs = (ResultSet) rsArr[0];
          while (rs.next()) {
            String columnName = rs.getString(func.columnNames[0]);
            String dataTypeEnum = rs.getString(func.columnNames[1]);
            int    attributeRole = rs.getInt(func.columnNames[2]);
            // Rows with any other role are ignored. If several rows have role 1, the last one
            // wins.
            switch (attributeRole)
            {

            case 1: // sequence attribute
                m_seqAttribute = new Attribute(columnName, DataType.getInstance(dataTypeEnum));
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
          // The result set is always released, even when a row fails to convert.
          closeCollectionSelectFunction(rsArr);
        }
      }
      
  }

}
