/*
 * Keeps RemoveObject's call text, but its single argument is a NUMBER id.
 */
package oracle.dmt.odm.internal;

public class RemoveObjectById extends RemoveObject
{
  public RemoveObjectById( String plsqlProcName )
  {
    super( plsqlProcName );
  }

  // Args: id instead of name
  public String[] getArgs()
  {
    return new String[] { "NUMBER" };
  }

}
