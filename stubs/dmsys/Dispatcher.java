/*
 * Part of the stand-in database (not the vendor's): runs a call of a package procedure by
 * handing it to the Java class that serves the package.
 */
package dmsys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Finds and runs the Java method that serves a package procedure.
 *
 * <p>Each served package is a class of this package named like it (e.g. {@link DM_SEC}), or
 * several classes that name it in a static field {@code PACKAGE}, listed in {@link #PACKAGES}. Each procedure is a public static method taking one
 * {@link Call}; its name matches the procedure's name in any case. A method returning a value
 * serves a function, a void method a procedure. Overloads that differ in their number of
 * arguments are methods named {@code name$n}, n being the number of arguments; otherwise the
 * method checks the arguments itself.
 *
 * <p>A call is atomic, as a call of a stored procedure is: when it fails, what it wrote is
 * undone and the caller's earlier work in the transaction stays. While it runs, its session is
 * the thread's current session, so the in-database default connection is that session.
 */
final class Dispatcher
{
  private Dispatcher()
  {
  }

  /** The served packages. */
  private static final Class<?>[] PACKAGES = {
    DM_SEC.class, ODM_MODEL_UTIL.class, ODM_SUPERVISED_MODEL.class, DBMS_JOB.class, DM_JSTP.class,
    ODM_ASSOCIATION_RULE_MODEL.class, ODM_ATTRIBUTE_IMPORTANCE_MODEL.class,
    NMF_PREPARATION.class, NMF_BUILD.class, DM_NMF_MODEL.class,
    ODM_MINING_TRANSFORMATION.class, ODM_NAIVE_BAYES_MODEL.class,
    ODM_KM_CLUSTERING_MODEL.class, ODM_OC_CLUSTERING_MODEL.class, ODM_CLUSTERING_UTIL.class,
    ODM_ABN_MODEL.class, SVM_TRANSFORMATION.class, ODM_SVM_MODEL.class, DM_SVM_BUILD.class,
    NB_PMML.class
  };

  private static final Map<String, Map<String, Method>> METHODS = new HashMap<>();

  static
  {
    for (Class<?> pkg : PACKAGES)
    {
      Map<String, Method> methods = new HashMap<>();
      for (Method m : pkg.getDeclaredMethods())
        if (Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers())
            && m.getParameterCount() == 1 && m.getParameterTypes()[0] == Call.class)
          methods.put(m.getName().toUpperCase(Locale.ROOT), m);
      METHODS.merge(packageName(pkg), methods, (a, b) -> { a.putAll(b); return a; });
    }
  }

  /**
   * The package a class serves: the value of its static field {@code PACKAGE} when it has one
   * (so that one package can be served by several classes), else the class's own name.
   */
  private static String packageName(Class<?> pkg)
  {
    try
    {
      return ((String) pkg.getDeclaredField("PACKAGE").get(null)).toUpperCase(Locale.ROOT);
    }
    catch (ReflectiveOperationException e)
    {
      return pkg.getSimpleName().toUpperCase(Locale.ROOT);
    }
  }

  /**
   * Runs a call.
   *
   * @param session the session it runs in
   * @param caller the JDBC connection it came through
   * @param spec the call
   * @param values the argument values, in order
   * @param outputs receives OUT values by JDBC parameter index; a function's result goes to
   *        index 1
   */
  static void run(Session session, Connection caller, SqlText.CallSpec spec, Object[] values,
                  Map<Integer, Object> outputs) throws SQLException
  {
    Method m = find(spec, values.length);
    boolean function = m.getReturnType() != void.class;
    if (function && !spec.hasReturn)
      throw new SQLException("ORA-06550: PLS-00221: '" + spec.proc
                             + "' is not a procedure or is undefined", "65000", 6550);
    if (!function && spec.hasReturn)
      throw new SQLException("ORA-06550: PLS-00222: no function with name '" + spec.proc
                             + "' exists in this scope", "65000", 6550);

    Call call = new Call(session, caller, spec, values, outputs);
    Connection h2 = session.h2;
    boolean autoCommit = h2.getAutoCommit();
    Savepoint savepoint = null;
    Session previous = Session.enter(session);
    try
    {
      if (autoCommit)
        h2.setAutoCommit(false);
      else
        savepoint = h2.setSavepoint();
      Object result = m.invoke(null, call);
      if (function)
        outputs.put(1, result);
      if (autoCommit)
        h2.commit();
    }
    catch (InvocationTargetException e)
    {
      undo(h2, autoCommit, savepoint);
      Throwable t = e.getCause();
      if (t instanceof SQLException && "23505".equals(((SQLException) t).getSQLState()))
        throw new SQLException("ORA-00001: unique constraint violated: " + t.getMessage(),
                               "23000", 1, t);
      if (t instanceof SQLException)
        throw (SQLException) t;
      throw new SQLException("ORA-06512: at \"DMSYS." + spec.name() + "\": " + t, "65000",
                             6512, t);
    }
    catch (IllegalAccessException e)
    {
      undo(h2, autoCommit, savepoint);
      throw new SQLException("cannot run " + spec.name(), e);
    }
    finally
    {
      Session.leave(previous);
      if (autoCommit && !h2.isClosed())
        h2.setAutoCommit(true);
    }
  }

  private static void undo(Connection h2, boolean autoCommit, Savepoint savepoint)
  {
    try
    {
      if (autoCommit)
        h2.rollback();
      else if (savepoint != null)
        h2.rollback(savepoint);
    }
    catch (SQLException e)
    {
      // The savepoint is gone when the procedure committed; then there is nothing to undo.
    }
  }

  private static Method find(SqlText.CallSpec spec, int argc) throws SQLException
  {
    String full = (spec.schema == null ? "" : spec.schema + ".") + spec.name();
    Map<String, Method> methods = METHODS.get(spec.pkg);
    // Only no schema or DMSYS is accepted; the real database finds a package in any schema the
    // caller may use.
    if (methods == null || spec.schema != null && !spec.schema.equals("DMSYS"))
      throw new SQLException("ORA-06550: PLS-00201: identifier '" + full
                             + "' must be declared", "65000", 6550);
    // Overloads are told apart by argument count only; the real database also resolves them by
    // argument types and named notation.
    Method m = methods.get(spec.proc + "$" + argc);
    if (m == null)
      m = methods.get(spec.proc);
    if (m != null)
      return m;
    for (String name : methods.keySet())
      if (name.startsWith(spec.proc + "$"))
        throw new SQLException("ORA-06550: PLS-00306: wrong number or types of arguments in "
                               + "call to '" + spec.proc + "'", "65000", 6550);
    throw new SQLException("ORA-06550: PLS-00302: component '" + spec.proc
                           + "' must be declared", "65000", 6550);
  }
}
