package oracle.dmt.odm.settings.function;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.internal.StringCheck;

/**
 * Builds the logical data and usage entries the settings tests validate, without a database.
 * Attribute names are checked by the installed StringCheck, which normally reads the database
 * character set when a connection is opened; here it reads it from a connection that answers only
 * that one query.
 */
final class SettingsFixture
{
  private SettingsFixture()
  {
  }

  static void installStringCheck() throws Exception
  {
    InvocationHandler resultSet = new InvocationHandler() {
      private boolean read = false;

      public Object invoke(Object proxy, Method m, Object[] args)
      {
        if (m.getName().equals("next")) {
          boolean hasRow = !read;
          read = true;
          return Boolean.valueOf(hasRow);
        }
        if (m.getName().equals("getString"))
          return "AL32UTF8";
        return null;
      }
    };
    final ResultSet rs = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
        new Class[] { ResultSet.class }, resultSet);
    final PreparedStatement ps = (PreparedStatement) Proxy.newProxyInstance(
        PreparedStatement.class.getClassLoader(), new Class[] { PreparedStatement.class },
        new InvocationHandler() {
          public Object invoke(Object proxy, Method m, Object[] args)
          {
            return m.getName().equals("executeQuery") ? rs : null;
          }
        });
    Connection conn = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
        new Class[] { Connection.class }, new InvocationHandler() {
          public Object invoke(Object proxy, Method m, Object[] args)
          {
            return m.getName().equals("prepareStatement") ? ps : null;
          }
        });
    StringCheck check = StringCheck.newInstance(conn);
    if (check == null)
      throw new IllegalStateException("no StringCheck for AL32UTF8");
    Method set = MiningObject.class.getDeclaredMethod("setStringCheck", StringCheck.class);
    set.setAccessible(true);
    set.invoke(null, check);
  }

  static MiningAttribute attribute(String name, DataType dataType, AttributeType type)
    throws Exception
  {
    return new MiningAttribute(name, dataType, type);
  }

  static LogicalDataSpecification lds(MiningAttribute[] attributes) throws Exception
  {
    LogicalDataSpecification lds = new LogicalDataSpecification();
    for (int i = 0; i < attributes.length; i++)
      lds.addAttribute(attributes[i]);
    return lds;
  }

  /** Usage entries that make the given attributes targets; the others stay active by default. */
  static DataUsageSpecification targets(MiningAttribute[] targets) throws Exception
  {
    DataUsageSpecification dus = new DataUsageSpecification();
    for (int i = 0; i < targets.length; i++)
      dus.addUsageEntry(new DataUsageEntry(targets[i], AttributeUsage.target));
    return dus;
  }
}
