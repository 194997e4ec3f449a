package oracle.dmt.odm.rule;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.ComparisonFunction;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.internal.StringCheck;

/**
 * Builds the attributes and values the rule tests use. A mining attribute checks its
 * name with the installed string check, which reads the database character set; the
 * check installed here reads it from an in-memory table.
 */
final class RuleFixtures extends MiningObject
{
  private static Connection s_conn = null;

  private RuleFixtures()
  {
  }

  /** Installs a string check unless one is installed already. */
  static void setUp() throws Exception
  {
    if (!isStringCheckNull())
      return;
    s_conn = DriverManager.getConnection("jdbc:h2:mem:;NON_KEYWORDS=VALUE");
    Statement st = s_conn.createStatement();
    st.execute("CREATE TABLE V$NLS_PARAMETERS(PARAMETER VARCHAR(64), VALUE VARCHAR(64))");
    st.execute("INSERT INTO V$NLS_PARAMETERS VALUES('NLS_CHARACTERSET', 'AL32UTF8')");
    st.close();
    setStringCheck(StringCheck.newInstance(s_conn));
  }

  /** Removes the string check that setUp installed, if it installed one. */
  static void tearDown() throws Exception
  {
    if (s_conn == null)
      return;
    setStringCheck(null);
    s_conn.close();
    s_conn = null;
  }

  static MiningAttribute attribute(String name) throws Exception
  {
    return new MiningAttribute(name, DataType.stringType, AttributeType.categorical);
  }

  static Category value(String text) throws Exception
  {
    return new Category(text, text, DataType.stringType);
  }

  static SimplePredicate predicate(String name, ComparisonFunction function,
                                   String[] values) throws Exception
  {
    SimplePredicate sp = new SimplePredicate();
    sp.setItem(attribute(name));
    sp.setCompareFunction(function);
    for (int i = 0; i < values.length; i++)
      sp.addValue(value(values[i]));
    return sp;
  }
}
