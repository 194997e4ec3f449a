/*
 * Describes a one-argument PL/SQL call whose procedure name is supplied at construction and whose
 * argument is a VARCHAR2 name.
 */
package oracle.dmt.odm.internal;

public class RemoveObject implements PlsqlFunctionDescription
{
  private String plsqlProcName;
  
  public RemoveObject( String plsqlProcName )
  {
    this.plsqlProcName = plsqlProcName;
  }
  
  public String getName()
  {
    // A procedure name pkg.proc yields { ?=call pkg.proc(?) }.
    return new StringBuffer( "{ ?=call " )
      .append( plsqlProcName )
      .append( "(?) }" )
      .toString();
  }

  // Args: name
  public String[] getArgs()
  {
    return new String[] { "VARCHAR2" };
  }
  
  public int getReturnType()
  {
    return 1;
  }
}
