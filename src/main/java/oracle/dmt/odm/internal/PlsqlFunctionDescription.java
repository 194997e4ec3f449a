package oracle.dmt.odm.internal;

import java.io.Serializable;

public interface PlsqlFunctionDescription extends Serializable
{
  /**
   * A JDBC call escape with one placeholder per argument plus the return value.
   */
  String getName();      // actually a block
  String[] getArgs();    // SQL type names of the arguments
  int getReturnType();
}
