/*
 * Wraps one four-attribute struct in a MutableStruct, a String at index 0 and BigDecimals at
 * indexes 1 to 3, and converts it to and from the driver's STRUCT through toDatum and create.
 * PredictionGroup hands the static factory instance to its MutableArray, so each element of a
 * fetched DMSYS.PRED_GRP becomes a PredRes. Its layout matches the first four attributes of
 * ABNPredRes.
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
 * PredRes maps the DMSYS.PRED_RES type: a prediction with its probability
 * and rank.
 *
 **********************************************************************************/
public class PredRes
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "DMSYS.PRED_RES";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  
  protected MutableStruct _struct;
  
  /**
   * The four codes match the first four of ABNPredRes, in the same order, and their count must
   * equal the Object array size in the constructor.
   */
  private static int[] _sqlType =  { 12,2,2,2 };
  private static ORADataFactory[] _factory = new ORADataFactory[4];
  /**
   * Has no struct and serves only as the factory. Accessors on it throw NullPointerException.
   */
  protected static final PredRes _PredResFactory = new PredRes(false);
  
  public static ORADataFactory getORADataFactory()
  { return _PredResFactory; }
  /* constructors */
  protected PredRes(boolean init) 
  { 
    if(init) 
    {
      _struct = new MutableStruct(new Object[4], _sqlType, _factory);
    }
  }
  public PredRes() 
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
   * A SQL NULL gives null, and a non-STRUCT Datum fails the cast. When o is null, a new instance
   * without a struct is created and then given the wrapped STRUCT.
   */
  protected ORAData create(PredRes o, Datum d, int sqlType)
    throws SQLException
  { 
    if (d == null) return null;
    if (o == null) o = new PredRes(false);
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
  
  /**
   * Index 3 is the last attribute. Reading index 4, as ABNPredRes does, is outside this
   * four-attribute struct.
   */
  public BigDecimal getRank() throws SQLException
  { return (BigDecimal) _struct.getAttribute(3); }

  public void setRank(BigDecimal rank) throws SQLException
  { _struct.setAttribute(3, rank); }
 
}
