/*
 * Maps the SQL object type DMSYS.TARG_REC, a two-attribute struct held in a MutableStruct and read
 * as a BigDecimal at index 0 and a String at index 1. toDatum and create convert it to and from
 * the driver's STRUCT, and a static instance with no struct serves as its ORADataFactory.
 */
package oracle.dmt.odm.internal.task.apply;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class TargRec
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "DMSYS.TARG_REC";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  
  protected MutableStruct _struct;
  
  /**
   * Codes in struct order, with the numeric attribute first, so index 0 is read as BigDecimal and
   * index 1 as String, the reverse of the other struct wrappers.
   */
  private static int[] _sqlType =  { 2,12 };
  private static ORADataFactory[] _factory = new ORADataFactory[2];
  /**
   * Built with init false, so it has no struct and serves only as the factory. Its accessors throw
   * NullPointerException.
   */
  protected static final TargRec _TargRecFactory = new TargRec(false);
  
  public static ORADataFactory getORADataFactory()
  { return _TargRecFactory; }
  /* constructors */
  protected TargRec(boolean init) 
  { 
    if(init) 
    {
      _struct = new MutableStruct(new Object[2], _sqlType, _factory);
    }
  }
  public TargRec() 
  { this(true); }
  
  
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }
  
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  
  /**
   * A null Datum returns null. Otherwise o, or a new instance without a struct, receives a struct
   * wrapping the fetched STRUCT.
   */
  protected ORAData create(TargRec o, Datum d, int sqlType) throws SQLException
  { 
    if (d == null) return null;
    if (o == null) o = new TargRec(false);
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  
  /* accessor methods */
  public BigDecimal getNtrg() throws SQLException
  { return (BigDecimal) _struct.getAttribute(0); }

  public void setNtrg(BigDecimal ntrg) throws SQLException
  { _struct.setAttribute(0, ntrg); }

  public String getStrg() throws SQLException
  { return (String) _struct.getAttribute(1); }

  public void setStrg(String strg) throws SQLException
  { _struct.setAttribute(1, strg); }
 
}
