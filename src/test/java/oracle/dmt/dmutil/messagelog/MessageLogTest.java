/*
 * Tests how the message log writes diagnostic entries into DM$MESSAGE_LOG under the LOG_LEVEL
 * value of DMSYS.DM$CONFIGURATION. Each test first sets the level, then records entries through
 * record() under its own module id, and reads them back with types() or its own query filtered by
 * that module. A shared connection opened once per class serves every test, and the level is reset
 * to '1' when a test or the class is done.
 */
package oracle.dmt.dmutil.messagelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dmutil.base.Enumerations.MessageGroup;
import oracle.dmt.dmutil.base.Enumerations.MessageLevel;
import oracle.dmt.dmutil.base.Enumerations.MessageSubComponent;
import oracle.dmt.dmutil.base.Enumerations.MessageType;
import oracle.dmt.dmutil.base.Enumerations.MessageTypeType;
import oracle.dmt.dmutil.exceptions.MessageLogException;
import oracle.dmt.odm.StandInDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Entries of the message log written into the database at the configured log level. */
public class MessageLogTest
{
  private static final String SID = "MSGLOG";
  private static oracle.dmt.odm.Connection odm;
  private static Connection db;

  @BeforeClass
  public static void login() throws Exception
  {
    odm = StandInDatabase.login(SID);
    db = odm.getDBConnection();
  }

  @AfterClass
  public static void logout() throws Exception
  {
    setLogLevel("'1'");
    db.close();
  }

  /**
   * The value is spliced into the SQL unquoted, so callers pass it with its own quotes, such as
   * "'2'".
   */
  private static void setLogLevel(String value) throws Exception
  {
    StandInDatabase.sql(odm, "UPDATE DMSYS.DM$CONFIGURATION SET VALUE = " + value
                             + " WHERE NAME = 'LOG_LEVEL'");
  }

  private static void record(MessageTypeType type, String module, String text, String stack)
    throws Exception
  {
    // The assertions below show where each fixed argument lands: 41004 in MESSAGE_ID, "7" in
    // PROCESS_ID, 11L in EXECUTION_CONTEXT_ID, 12L in ERROR_INSTANCE_ID and 3 in TASK_ID.
    MessageLog.recordDiagnosticMessage(db, type, MessageLevel.IMPORTANT,
      MessageGroup.ODM_FOUNDATION, "SCOTT", module, "7", 11L, 41004, text, "details", stack,
      MessageSubComponent.ODM_CLIENT, MessageSubComponent.ODM_SERVER_JAVA, 12L, 3);
  }

  /** The MESSAGE_TYPE of the entries of a module, in alphabetical order. */
  private static List<String> types(String module) throws Exception
  {
    // Sorting by MESSAGE_TYPE makes the list text independent of insertion order, so it can be
    // compared as a string.
    List<String> types = new ArrayList<>();
    try (PreparedStatement p = db.prepareStatement(
           "SELECT MESSAGE_TYPE FROM DM$MESSAGE_LOG WHERE MODULE_ID = ? ORDER BY MESSAGE_TYPE"))
    {
      p.setString(1, module);
      try (ResultSet rs = p.executeQuery())
      {
        while (rs.next())
          types.add(rs.getString(1));
      }
    }
    return types;
  }

  @Test
  public void writesTheEntriesThatTheLogLevelAllows() throws Exception
  {
    MessageTypeType[] all = {MessageType.ERROR, MessageType.WARNING, MessageType.NOTIFICATION,
                             MessageType.TRACE};
    // Each index is a log level: 0 writes nothing, 1 keeps errors and warnings, 2 adds
    // notifications and 3 adds traces.
    String[] expected = {"[]", "[ERROR, WARNING]", "[ERROR, NOTIFICATION, WARNING]",
                         "[ERROR, NOTIFICATION, TRACE, WARNING]"};
    // A separate module id per level keeps the rows of earlier levels out of each check.
    for (int level = 0; level <= 3; level++)
    {
      setLogLevel("'" + level + "'");
      for (MessageTypeType type : all)
        record(type, "LEVEL" + level, type.getName() + " text", "stack of " + type.getName());
      assertEquals("level " + level, expected[level], types("LEVEL" + level).toString());
    }

    try (PreparedStatement p = db.prepareStatement(
           "SELECT MESSAGE_ID, MESSAGE_GROUP, MESSAGE_LEVEL, USER_ID, PROCESS_ID, TASK_ID, "
           + "UPSTREAM_COMPONENT, DOWNSTREAM_COMPONENT, EXECUTION_CONTEXT_ID, "
           + "ERROR_INSTANCE_ID, MESSAGE_TEXT, SUPPLEMENTAL_DETAILS, ERROR_MESSAGE_STACK, "
           + "ERROR_MESSAGE_STACK2 FROM DM$MESSAGE_LOG WHERE MODULE_ID = 'LEVEL1' "
           + "AND MESSAGE_TYPE = 'WARNING'"))
    {
      try (ResultSet rs = p.executeQuery())
      {
        // Module LEVEL1 received exactly one WARNING, so the first row is the one recorded above.
        rs.next();
        assertEquals(41004, rs.getInt(1));
        assertEquals("ODM_FOUNDATION", rs.getString(2));
        assertEquals(MessageLevel.IMPORTANT.getID(), rs.getInt(3));
        assertEquals("SCOTT", rs.getString(4));
        assertEquals("7", rs.getString(5));
        assertEquals(3, rs.getInt(6));
        assertEquals("ODM_CLIENT", rs.getString(7));
        assertEquals("ODM_SERVER_JAVA", rs.getString(8));
        assertEquals(11, rs.getLong(9));
        assertEquals(12, rs.getLong(10));
        assertEquals("WARNING text", rs.getString(11));
        assertEquals("details", rs.getString(12));
        assertEquals("stack of WARNING", rs.getString(13));
        // A short stack fits the first stack column, so the second stays null.
        assertNull(rs.getString(14));
      }
    }
  }

  @Test
  public void keepsLongStacksWholeAndEntriesWithoutAStack() throws Exception
  {
    setLogLevel("'1'");
    StringBuilder stack = new StringBuilder();
    // Frames are appended until the stack is at least 2000 characters long, enough that the check
    // below sees it rejoined from both stack columns.
    while (stack.length() < 2000)
      stack.append("at frame ").append(stack.length()).append('\n');
    record(MessageType.ERROR, "STACKS", "long", stack.toString());
    // An entry without a stack is still written, with a null stack column.
    record(MessageType.ERROR, "STACKS", "none", null);
    try (PreparedStatement p = db.prepareStatement(
           "SELECT MESSAGE_TEXT, ERROR_MESSAGE_STACK, ERROR_MESSAGE_STACK2 FROM DM$MESSAGE_LOG "
           + "WHERE MODULE_ID = 'STACKS' ORDER BY MESSAGE_TEXT"))
    {
      try (ResultSet rs = p.executeQuery())
      {
        rs.next();
        assertEquals("long", rs.getString(1));
        assertEquals(stack.toString(), rs.getString(2) + rs.getString(3));
        assertTrue(rs.next());
        assertEquals("none", rs.getString(1));
        assertNull(rs.getString(2));
      }
    }
  }

  @Test
  public void refusesALogLevelOutsideItsRange() throws Exception
  {
    // Level 4 lies outside the range 0 to 3 used above, so record() must throw; finally restores
    // '1' so later logging still works.
    setLogLevel("'4'");
    try
    {
      record(MessageType.ERROR, "BADLEVEL", "text", "stack");
      fail();
    }
    catch (MessageLogException e)
    {
      assertEquals("13011", e.getMessageKey());
    }
    finally
    {
      setLogLevel("'1'");
    }
  }
}
