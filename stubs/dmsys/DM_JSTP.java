/*
 * Part of the stand-in database (not the vendor's): the DM_JSTP package, whose entries are call
 * specifications of the project's server-side Java, as a database's Java call specs are.
 */
package dmsys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;

/**
 * Each entry names a Java class, a static method and its parameter types as text, and calls it
 * by reflection with the call's arguments by position, in the caller's session (which is then
 * the in-database default connection).
 */
public final class DM_JSTP
{
  private static final String TASKS = "oracle.dmt.odm.internal.task.";

  private DM_JSTP()
  {
  }

  public static void build_execute(Call c) throws SQLException
  {
    java(c, "DMSBuildTask.build_execute(java.lang.String)");
  }

  public static void test_execute(Call c) throws SQLException
  {
    java(c, "DMSTestTask.test_execute(java.lang.String)");
  }

  public static void lift_execute(Call c) throws SQLException
  {
    java(c, "DMSLiftTask.lift_execute(java.lang.String)");
  }

  public static void apply_execute(Call c) throws SQLException
  {
    java(c, "DMSApplyTask.apply_execute(java.lang.String)");
  }

  public static void crossValidate_execute(Call c) throws SQLException
  {
    java(c, "DMSCrossValidateTask.crossvalidate_execute(java.lang.String)");
  }

  public static void modelImport_execute(Call c) throws SQLException
  {
    java(c, "DMSModelImportTask.modelImport_Execute(java.lang.String)");
  }

  public static void modelExport_execute(Call c) throws SQLException
  {
    java(c, "DMSModelExportTask.modelExport_Execute(java.lang.String)");
  }

  public static void modelSeeker_execute(Call c) throws SQLException
  {
    java(c, "DMSModelSeekerTask.modelSeeker_execute(java.lang.String)");
  }

  public static void killTask(Call c) throws SQLException
  {
    java(c, "DMSTask.killTask(java.lang.String)");
  }

  public static void buildSynchronous(Call c) throws SQLException
  {
    java(c, "DMSBuildTask.buildSynchronous(java.lang.String,java.lang.String,oracle.sql.RAW,"
            + "java.lang.String,java.lang.String)");
  }

  public static void applySynchronous(Call c) throws SQLException
  {
    java(c, "DMSApplyTask.applySynchronous(java.lang.String,java.lang.String,java.lang.String,"
            + "oracle.sql.RAW,java.lang.String,oracle.sql.RAW,java.lang.String,java.lang.String,"
            + "java.lang.String)");
  }

  public static void testSynchronous(Call c) throws SQLException
  {
    java(c, "DMSTestTask.testSynchronous(java.lang.String,java.lang.String,oracle.sql.RAW,"
            + "java.lang.String,java.lang.String)");
  }

  public static void liftSynchronous(Call c) throws SQLException
  {
    java(c, "DMSLiftTask.liftSynchronous(java.lang.String,java.lang.String,oracle.sql.RAW,"
            + "java.lang.String,int,int,java.lang.String)");
  }

  /** Calls the static method a call spec names, e.g. {@code Class.method(type,type)}. */
  private static void java(Call c, String spec) throws SQLException
  {
    int open = spec.indexOf('(');
    int dot = spec.lastIndexOf('.', open);
    String className = TASKS + spec.substring(0, dot);
    String method = spec.substring(dot + 1, open);
    String list = spec.substring(open + 1, spec.length() - 1);
    String[] types = list.isEmpty() ? new String[0] : list.split(",");
    c.args(types.length);
    try
    {
      Class<?>[] params = new Class<?>[types.length];
      Object[] args = new Object[types.length];
      for (int k = 0; k < types.length; k++)
      {
        params[k] = "int".equals(types[k]) ? int.class : Class.forName(types[k]);
        args[k] = convert(c, k + 1, params[k]);
      }
      Method m = Class.forName(className).getMethod(method, params);
      m.invoke(null, args);
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      throw new SQLException("ORA-29532: Java call terminated by uncaught Java exception: " + t,
                             "65000", 29532, t);
    }
    catch (ReflectiveOperationException e)
    {
      throw c.error(29531, "no method " + spec + " in Java class: " + e);
    }
  }

  private static Object convert(Call c, int i, Class<?> type) throws SQLException
  {
    Object v = c.arg(i);
    if (type == int.class)
    {
      Integer n = c.intg(i);
      return n == null ? 0 : n;
    }
    if (type == String.class)
      return v instanceof String ? v : c.str(i);
    if (type == oracle.sql.RAW.class && v instanceof byte[])
      return new oracle.sql.RAW((byte[]) v);
    return v;
  }
}
