/*
 * Describes the dm_sec.rename_object call, with three VARCHAR2 arguments and one result
 * placeholder.
 */
package oracle.dmt.odm.internal;

public class RenameObject implements PlsqlFunctionDescription
{
  public String getName()
  {
    return "{ ?=call dm_sec.rename_object(?, ?, ?) }";
  }

  public String[] getArgs()
  {
    return new String[] { "VARCHAR2", "VARCHAR2", "VARCHAR2" };
  }

  public int getReturnType()
  {
    return 1;
  }
}
