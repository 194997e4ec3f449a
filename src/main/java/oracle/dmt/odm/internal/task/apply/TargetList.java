/*
 * Wraps a DMSYS.TARG_LIST SQL collection in one MutableArray so JDBC can convert it both ways.
 * toDatum builds the SQL ARRAY under the collection's type name, and create, reached through the
 * shared factory, builds a new wrapper around an ARRAY read from the database. All the length,
 * descriptor and element accessors go to that same backing array.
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

/**
 * Maps the DMSYS.TARG_LIST collection: the target values, as TargRec elements, whose
 * probabilities a record apply returns.
 */
public class TargetList
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "DMSYS.TARG_LIST";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  
   /**
    * Holds the list's contents; toDatum and every accessor read or write through it, so replacing
    * it replaces the whole list.
    */
   MutableArray _array;

  /**
   * One instance is returned by getORADataFactory for every read, since create builds a fresh
   * TargetList and never uses this instance's own array.
   */
  private static final TargetList _TargetListFactory = new TargetList();
  
  public static ORADataFactory getORADataFactory()
  { return _TargetListFactory; }
  /* constructors */
  public TargetList()
  {
    this((TargRec [])null);
  }
  public TargetList(TargRec[] a)
  {
    // 2002 is the JDBC STRUCT code for the element type; each element converts through the
    // TargRec factory.
    _array = new MutableArray(2002, a, TargRec.getORADataFactory()); 
  }
  
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // _SQL_NAME supplies the collection type name needed to build the ARRAY on this connection.
    return _array.toDatum(c, _SQL_NAME);
  }
  
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  { 
    // A SQL NULL list maps to Java null.
    if (d == null) return null;
    // The no-arg constructor's array is discarded on the next line and replaced by one wrapping
    // the database ARRAY.
    TargetList a = new TargetList();
    a._array = new MutableArray(2002, (ARRAY) d, TargRec.getORADataFactory());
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
  public TargRec[] getArray() throws SQLException
  { return (TargRec[]) _array.getObjectArray(new TargRec[_array.length()]); }

  public void setArray(TargRec[] a) throws SQLException
  { _array.setObjectArray(a); }

  /**
   * The result array is sized by sliceLength for index and count before the elements are copied
   * into it.
   */
  public TargRec[] getArray(long index, int count) throws SQLException
  { return (TargRec[]) _array.getObjectArray(index, new TargRec[_array.sliceLength(index, count)]); }

  public void setArray(TargRec[] a, long index) throws SQLException
  { _array.setObjectArray(a, index); }

  public TargRec getElement(long index) throws SQLException
  { return (TargRec) _array.getObjectElement(index); }

  public void setElement(TargRec a, long index) throws SQLException
  { _array.setObjectElement(a, index); }
}
