/*
 * Maps the SQL collection type DMSYS.PRED_GRP to a Java array of PredRes, so JDBC can fetch and
 * bind it as one custom datum. A MutableArray stores the elements and converts each through
 * PredRes's factory, and every accessor here forwards to it. A single static instance is handed
 * out as the ORADataFactory that builds a PredictionGroup from each fetched ARRAY.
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

public class PredictionGroup
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "DMSYS.PRED_GRP";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  
   /**
    * Package-private so that create can replace it on a new instance. Both constructors set it,
    * and every accessor depends on it being non-null.
    */
   MutableArray _array;

  private static final PredictionGroup _PredictionGroupFactory = new PredictionGroup();
  
  public static ORADataFactory getORADataFactory()
  { return _PredictionGroupFactory; }
  /* constructors */
  public PredictionGroup()
  {
    this((PredRes [])null);
  }
  public PredictionGroup(PredRes[] a)
  {
    _array = new MutableArray(2002, a, PredRes.getORADataFactory()); 
  }
  
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }
  
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  { 
    // A SQL NULL collection returns null rather than an empty group.
    if (d == null) return null;
    PredictionGroup a = new PredictionGroup();
    // Replaces the array built by the no-arg constructor with one wrapping the fetched ARRAY. Any
    // other Datum type fails the cast.
    a._array = new MutableArray(2002, (ARRAY) d, PredRes.getORADataFactory());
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
  public PredRes[] getArray() throws SQLException
  { return (PredRes[]) _array.getObjectArray(new PredRes[_array.length()]); }

  public void setArray(PredRes[] a) throws SQLException
  { _array.setObjectArray(a); }

  /**
   * The result array's size comes from sliceLength(index, count), not directly from count.
   */
  public PredRes[] getArray(long index, int count) throws SQLException
  { return (PredRes[]) _array.getObjectArray(index, new PredRes[_array.sliceLength(index, count)]); }

  public void setArray(PredRes[] a, long index) throws SQLException
  { _array.setObjectArray(a, index); }

  public PredRes getElement(long index) throws SQLException
  { return (PredRes) _array.getObjectElement(index); }

  public void setElement(PredRes a, long index) throws SQLException
  { _array.setObjectElement(a, index); }
}
