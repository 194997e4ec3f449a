/*
 * Maps the SQL object type DMSYS.ATTR_INST, a three-attribute struct held in a MutableStruct and
 * read through getAttr and getSval as Strings and through getNval as a BigDecimal. RecordInst
 * passes the static factory instance to its MutableArray, so each element of a fetched
 * DMSYS.REC_INST collection becomes an AttrInst.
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

public class AttrInst implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "DMSYS.ATTR_INST";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  
  protected MutableStruct _struct;
  
  /**
   * Type codes, one per attribute in index order. Entries 0 and 1 share a code, and both of those
   * attributes are read as String.
   */
  private static int[] _sqlType =  { 12,12,2 };
  private static ORADataFactory[] _factory = new ORADataFactory[3];
  /**
   * A factory-only instance with no struct, returned by getORADataFactory and used by RecordInst.
   */
  protected static final AttrInst _AttrInstFactory = new AttrInst(false);
  
  public static ORADataFactory getORADataFactory()
  { return _AttrInstFactory; }
  /* constructors */
  protected AttrInst(boolean init) 
  { 
    if(init) 
    {
      _struct = new MutableStruct(new Object[3], _sqlType, _factory);
    }
  }
  public AttrInst() 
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
   * A null Datum returns null. Otherwise the STRUCT is wrapped using the three-entry type and
   * factory tables, and a Datum that is not a STRUCT fails the cast.
   */
  protected ORAData create(AttrInst o, Datum d, int sqlType) throws SQLException
  { 
    if (d == null) return null;
    if (o == null) o = new AttrInst(false);
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  
  /* accessor methods */
  public String getAttr() throws SQLException
  { return (String) _struct.getAttribute(0); }

  public void setAttr(String attr) throws SQLException
  { _struct.setAttribute(0, attr); }

  public String getSval() throws SQLException
  { return (String) _struct.getAttribute(1); }

  public void setSval(String sval) throws SQLException
  { _struct.setAttribute(1, sval); }

  public BigDecimal getNval() throws SQLException
  { return (BigDecimal) _struct.getAttribute(2); }

  public void setNval(BigDecimal nval) throws SQLException
  { _struct.setAttribute(2, nval); } 
 
}
