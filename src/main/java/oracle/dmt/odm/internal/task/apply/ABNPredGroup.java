/*
 * Maps the SQL collection type DMSYS.ABN_PRED_GRP to a Java array of ABNPredRes, so that JDBC can
 * read and bind it as a custom datum. A MutableArray holds the elements and turns each into an
 * ABNPredRes through that class's factory, and every accessor here forwards to it. One shared
 * instance is the ORADataFactory the driver calls to build wrappers from fetched ARRAY values.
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

public class ABNPredGroup
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "DMSYS.ABN_PRED_GRP";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  
   /**
    * Package-private so that create can swap in a new array on a fresh instance. Every accessor
    * needs it non-null, and both constructors set it.
    */
   MutableArray _array;

  private static final ABNPredGroup _PredictionGroupFactory = new ABNPredGroup();
  
  public static ORADataFactory getORADataFactory()
  { return _PredictionGroupFactory; }
  /* constructors */
  public ABNPredGroup()
  {
    this((ABNPredRes [])null);
  }
  public ABNPredGroup(ABNPredRes[] a)
  {
    _array = new MutableArray(2002, a, ABNPredRes.getORADataFactory()); 
  }
  
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }
  
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  { 
    // A SQL NULL collection maps to a Java null, not to an empty group.
    if (d == null) return null;
    ABNPredGroup a = new ABNPredGroup();
    // The fetched ARRAY replaces the array built by the no-arg constructor. The cast fails if the
    // driver passes any other kind of Datum.
    a._array = new MutableArray(2002, (ARRAY) d, ABNPredRes.getORADataFactory());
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
  public ABNPredRes[] getArray() throws SQLException
  { return (ABNPredRes[]) _array.getObjectArray(new ABNPredRes[_array.length()]); }

  public void setArray(ABNPredRes[] a) throws SQLException
  { _array.setObjectArray(a); }

  /**
   * The result array is sized by sliceLength(index, count) rather than by count itself.
   */
  public ABNPredRes[] getArray(long index, int count) throws SQLException
  { return (ABNPredRes[]) _array.getObjectArray(index, new ABNPredRes[_array.sliceLength(index, count)]); }

  public void setArray(ABNPredRes[] a, long index) throws SQLException
  { _array.setObjectArray(a, index); }

  public ABNPredRes getElement(long index) throws SQLException
  { return (ABNPredRes) _array.getObjectElement(index); }

  public void setElement(ABNPredRes a, long index) throws SQLException
  { _array.setObjectElement(a, index); }
}
