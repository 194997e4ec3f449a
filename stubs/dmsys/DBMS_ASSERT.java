/*
 * Part of the stand-in database (not the vendor's): the SQL functions DBMS_ASSERT.SIMPLE_SQL_NAME
 * and QUALIFIED_SQL_NAME that the project selects to check the names it puts into SQL, written
 * from its callers (EISUtils.simpleSqlName, DMSApplyTask.qualifiedSqlName).
 */
package dmsys;

import java.sql.SQLException;
import java.util.regex.Pattern;

/** Name checks, installed as functions of the schema DBMS_ASSERT (see {@link Repository}). */
public final class DBMS_ASSERT
{
  private static final String SIMPLE = "(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")";

  private static final Pattern SIMPLE_NAME = Pattern.compile("\\s*" + SIMPLE + "\\s*");

  /** Names joined by dots, the last one optionally followed by a database link. */
  private static final Pattern QUALIFIED_NAME =
    Pattern.compile("\\s*" + SIMPLE + "(?:\\s*\\.\\s*" + SIMPLE + ")*(?:@" + SIMPLE + ")?\\s*");

  private DBMS_ASSERT()
  {
  }

  /** The name itself when it is a simple SQL name, else ORA-44003. */
  public static String simpleSqlName(String name) throws SQLException
  {
    if (name == null || !SIMPLE_NAME.matcher(name).matches())
      throw new SQLException("ORA-44003: invalid SQL name", "65000", 44003);
    return name;
  }

  /** The name itself when it is a qualified SQL name, else ORA-44004. */
  public static String qualifiedSqlName(String name) throws SQLException
  {
    if (name == null || !QUALIFIED_NAME.matcher(name).matches())
      throw new SQLException("ORA-44004: invalid qualified SQL name", "65000", 44004);
    return name;
  }
}
