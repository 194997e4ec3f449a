/*
 * Wraps one five-attribute struct in a MutableStruct, read as a String at index 0 and as
 * BigDecimal at indexes 1 to 4, and converts it to and from the driver's STRUCT with toDatum and
 * create. A static instance acts as the factory that ABNPredGroup and the driver use to build
 * instances from fetched STRUCT values. Each getter and setter pair reads or writes one struct
 * index directly.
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

/*********************************************************************************
 *
 * ABNPredRes maps the DMSYS.ABN_PRED_RES type: a prediction with its
 * probability, rank and rule id.
 *
 **********************************************************************************/
public class ABNPredRes
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "DMSYS.ABN_PRED_RES";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  
  protected MutableStruct _struct;
  
  /**
   * One SQL type code per attribute, in struct order. Its length and positions must match the
   * indexes the accessors use and the size of the Object array in the constructor.
   */
  private static int[] _sqlType =  { 12,2,2,2,2 };
  /**
   * All five entries stay null, so no attribute is read through a nested ORAData factory.
   */
  private static ORADataFactory[] _factory = new ORADataFactory[5];
  /**
   * Built with init false, so it has no struct. It serves only as a factory, and calling an
   * accessor on it throws NullPointerException.
   */
  protected static final ABNPredRes _PredResFactory = new ABNPredRes(false);
  
  public static ORADataFactory getORADataFactory()
  { return _PredResFactory; }
  /* constructors */
  protected ABNPredRes(boolean init) 
  { 
    // The false path leaves _struct null, both for the factory instance and for create, which
    // assigns a struct right after.
    if(init) 
    {
      _struct = new MutableStruct(new Object[5], _sqlType, _factory);
    }
  }
  public ABNPredRes() 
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
   * Fills o, or a new instance without a struct when o is null, with a struct wrapping the fetched
   * STRUCT. A SQL NULL returns null, and any Datum that is not a STRUCT fails the cast.
   */
  protected ORAData create(ABNPredRes o, Datum d, int sqlType)
    throws SQLException
  { 
    if (d == null) return null;
    if (o == null) o = new ABNPredRes(false);
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  
  /* accessor methods */
  public String getSprd() throws SQLException
  { return (String) _struct.getAttribute(0); }

  public void setSprd(String sprd) throws SQLException
  { _struct.setAttribute(0, sprd); }

  public BigDecimal getNprd() throws SQLException
  { return (BigDecimal) _struct.getAttribute(1); }

  public void setNprd(BigDecimal nprd) throws SQLException
  { _struct.setAttribute(1, nprd); }

  public BigDecimal getProb() throws SQLException
  { return (BigDecimal) _struct.getAttribute(2); }

  public void setProb(BigDecimal prob) throws SQLException
  { _struct.setAttribute(2, prob); }
  
  public BigDecimal getRank() throws SQLException
  { return (BigDecimal) _struct.getAttribute(3); }

  public void setRank(BigDecimal rank) throws SQLException
  { _struct.setAttribute(3, rank); }
  
  /**
   * Index 4 exists only in this type. PredRes has four attributes and no rule id.
   */
  public BigDecimal getRule_id() throws SQLException
  { return (BigDecimal) _struct.getAttribute(4); }

  public void setRule_id(BigDecimal rule_id) throws SQLException
  { _struct.setAttribute(4, rule_id); }
  
 
}
