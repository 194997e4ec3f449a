/*
 * Maps the SQL collection type DMSYS.REC_INST to a Java array of AttrInst, so that one record of
 * attribute entries can be bound to or read from the database as one datum. A MutableArray holds
 * the elements and converts each through AttrInst's factory, and the accessors forward to it. A
 * shared static instance serves as the ORADataFactory the driver calls for each fetched ARRAY.
 */
package oracle.dmt.odm.internal.task.apply;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class RecordInst
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "DMSYS.REC_INST";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  
   /**
    * Package-private so that create can set it on the fresh instance it returns. Both constructors
    * assign it, and each accessor needs it.
    */
   MutableArray _array;

  private static final RecordInst _RecordInstFactory = new RecordInst();
  
  public static ORADataFactory getORADataFactory()
  { return _RecordInstFactory; }
  /* constructors */
  public RecordInst()
  {
    this((AttrInst [])null);
  }
  public RecordInst(AttrInst[] a)
  {
    // Elements are turned into AttrInst objects through AttrInst's factory instance, which is
    // never used as a value itself.
    _array = new MutableArray(2002, a, AttrInst.getORADataFactory()); 
  }
  
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }
  
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  { 
    // A SQL NULL collection gives a Java null rather than an empty record.
    if (d == null) return null;
    RecordInst a = new RecordInst();
    // Wraps the fetched ARRAY in place of the array from the no-arg constructor. A Datum that is
    // not an ARRAY fails the cast.
    a._array = new MutableArray(2002, (ARRAY) d, AttrInst.getORADataFactory());
    return a;
  }
  
  public int length() throws SQLException
  { return _array.length(); }

  public int getBaseType() throws SQLException
  { return _array.getBaseType(); }

  public String getBaseTypeName() throws SQLException
  { return _array.getBaseTypeName(); }

  public ArrayDescriptor getDescriptor() throws SQLException
  { return _array.getDescriptor(); }
 
  /* array accessor methods */
  public AttrInst[] getArray() throws SQLException
  { return (AttrInst[]) _array.getObjectArray(new AttrInst[_array.length()]); }

  public void setArray(AttrInst[] a) throws SQLException
  { _array.setObjectArray(a); }

  /**
   * Sizes the returned array by sliceLength(index, count), not by count.
   */
  public AttrInst[] getArray(long index, int count) throws SQLException
  { return (AttrInst[]) _array.getObjectArray(index, new AttrInst[_array.sliceLength(index, count)]); }

  public void setArray(AttrInst[] a, long index) throws SQLException
  { _array.setObjectArray(a, index); }

  public AttrInst getElement(long index) throws SQLException
  { return (AttrInst) _array.getObjectElement(index); }

  public void setElement(AttrInst a, long index) throws SQLException
  { _array.setObjectElement(a, index); }
}
