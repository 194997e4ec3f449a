/*
 * Records diagnostic messages either in the database, through a stored procedure call, or as
 * comma-separated lines appended to log.txt when no database connection can be obtained. The
 * public recordDiagnosticMessage methods turn names into enumeration objects and get a default
 * Oracle connection if none is given. They then validate and truncate the fields and read the
 * LOG_LEVEL row of DM_CONFIGURATION to decide whether the message is written at all. Writing goes
 * either to recordMessageToDB, which binds the procedure's 22 parameters through setCheckParametr
 * and setParameter, or to recordMessageToFile. Other helpers build numeric ids from the local host
 * address and the current time, turn a Throwable into text, and read per-sub-component trace
 * settings through the shared query helper getVectorData. No mutable state is kept between calls:
 * the only fields are constants.
 */
package oracle.dmt.dmutil.messagelog;

import java.io.BufferedOutputStream;
import java.io.CharArrayReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dmt.dmutil.base.Enumerations.MessageGroup;
import oracle.dmt.dmutil.base.Enumerations.MessageGroupType;
import oracle.dmt.dmutil.base.Enumerations.MessageLevelType;
import oracle.dmt.dmutil.base.Enumerations.MessageSubComponent;
import oracle.dmt.dmutil.base.Enumerations.MessageSubComponentType;
import oracle.dmt.dmutil.base.Enumerations.MessageType;
import oracle.dmt.dmutil.base.Enumerations.MessageTypeType;
import oracle.dmt.dmutil.base.Enumerations.TraceSetting;
import oracle.dmt.dmutil.base.Enumerations.TraceSettingType;
import oracle.dmt.dmutil.base.Resources;
import oracle.dmt.dmutil.exceptions.MessageLogException;
import oracle.dmt.dmutil.exceptions.StringTooLongException;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleDriver;
import oracle.jdbc.driver.OracleStatement;

/**
 * The<code>MessageLog</code> is the class which is used for logging
 * messages into the message log.
 */

public class MessageLog
{

    // This interface contains the used table name and SQL

    private interface Constants {

        final static String TABLE_NAME = "DM$MESSAGE_LOG";
        /**
         * *INSERT - Inserts the message log entry through the dm_sec.log_message_entry procedure.
         */

        final static String INSERT_SQL = "{ call dm_sec.log_message_entry (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";

    }

    // This is a constant for Organization Id
    private static final String organizationID = "oracle.com";

    // This is a constant for component Id
    private static final String componentID = "ODM";


    /**
     * Description: Appends the message as a comma-separated line to the flat file log.txt.
     */

    private static void recordMessageToFile(MessageTypeType messageType, MessageLevelType messageLevel, MessageGroupType messageGroup,
                                            String hostId,
                                            String hostIpAddress,
                                            String userId, String moduleId,
                                            String processId, long executionContextID,
                                            java.util.Date timestampOriginating, int messageId, String messageText,
                                            String supplementalDetails,
                                            String errorMessageStack,
                                            MessageSubComponentType upstreamComponent,
                                            MessageSubComponentType downstreamComponent,
                                            long errorInstanceID, int taskId) {
        // Declared outside the try so that the finally block can close the stream whatever
        // happened while writing.
        DataOutputStream ps = null;
        try {
            // Opens log.txt relative to the working directory in append mode, so each call adds
            // one line and earlier entries are kept; if the file cannot be opened, nothing is
            // written and no error reaches the caller.
            ps = new DataOutputStream(new BufferedOutputStream(new FileOutputStream("log.txt", true)));

            // timestampOriginating, messageType, messageGroup and messageLevel must be non-null
            // here: only IO exceptions are caught, so a NullPointerException from these lines
            // reaches the caller.
            String timestampString = timestampOriginating.toString();
            String msgId = messageId + "";
            String typeName = messageType.getName();
            String groupName = messageGroup.getName();
            String levelName = messageLevel.getName();
            // Sub-components are optional, so a null one is written as Unknown.
            String upstreamName = (upstreamComponent != null ? upstreamComponent.getName() : "Unknown");
            String downstreamName = (downstreamComponent != null ? downstreamComponent.getName() : "Unknown");
            String exContextId = executionContextID + "";
            String errInstanceId = errorInstanceID + "";

            // writeBytes writes only the low eight bits of each char. Fields are joined with
            // comma-space and are not quoted or escaped, so a comma inside the text fields cannot
            // be told apart from a separator. The sixth column is always the literal Unknown, and
            // null strings appear as null.
            ps.writeBytes(msgId + ", " + typeName + ", " +
                          groupName + ", " + levelName + ", " +
                          timestampString + ", " +
                          "Unknown" + ", " +
                          organizationID + ", " +
                          componentID + ", " +
                          hostId + ", " +
                          hostIpAddress + ", " +
                          moduleId + ", " +
                          processId + ", " +
                          userId + ", " +
                          upstreamName + ", " +
                          downstreamName + ", " +
                          exContextId + ", " + errInstanceId + ", " +
                          taskId + ", " +
                          messageText + ", " + supplementalDetails + ", " +
                          errorMessageStack + "\n");

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try
            {
                if (ps != null)
                {
                    // Closing the DataOutputStream flushes the buffer and closes the file; a
                    // failure while closing is ignored.
                    ps.close();
                    ps =null;
                }
            }
            catch (IOException e)
            {
            }
            ps= null;
        }
    }


    /**
     * Description: Records the message in the database through the dm_sec.log_message_entry procedure.
     */

    private static void recordMessageToDB(Connection c, Resources resources,
                                          MessageTypeType messageType,
                                          MessageLevelType messageLevel,
                                          MessageGroupType messageGroup,
                                          String hostId,
                                          String userId, String moduleId,
                                          String hostIpAddress,
                                          String processId, long executionContextID,
                                          int messageId, String messageText,
                                          String supplementalDetails,
                                          String errorMessageStack,
                                          MessageSubComponentType upstreamComponent,
                                          MessageSubComponentType downstreamComponent,
                                          long errorInstanceID, int taskId) throws
        MessageLogException

    {

        // Kept outside the try so that finally can close it even when binding or execution fails.
        OracleCallableStatement stmt = null;
        // Next 1-based placeholder index. Each bind uses i++, so the calls below must keep the
        // order of the procedure's 22 parameters; adding or removing one bind shifts every later
        // one.
        int i=1;
        try
        {
            // Needs the connection to return an Oracle driver statement; a ClassCastException
            // would go to the generic handler below and become error 13007.
            stmt = (OracleCallableStatement) c.prepareCall(Constants.INSERT_SQL);

            // The last argument says whether null is allowed. A required parameter given null
            // raises MessageLogException 13006, which names the parameter.
            setCheckParametr(stmt, resources, i++, new Integer(messageId), "MESSAGE_ID,", false);

            setCheckParametr(stmt, resources, i++, messageType.getName(), "MESSAGE_TYPE,", false);

            setCheckParametr(stmt, resources, i++, messageGroup.getName(), "MESSAGE_GROUP,", false);

            // For any type other than TRACE the level is required. A null messageLevel throws
            // NullPointerException at getID(), and the Exception handler below reports it as error
            // 13007 with the arguments messageLevel and MessageLevel Enumeration.
            if (messageType != MessageType.TRACE)
            {
                setCheckParametr(stmt, resources, i++, new Integer(messageLevel.getID()),"MESSAGE_LEVEL,", false);
            }
            else
            {
                // Trace messages may carry no level; the fourth parameter is then bound as SQL
                // NULL through setParameter's fallback.
                if (messageLevel != null)
                {
                    setCheckParametr(stmt, resources, i++, new Integer(messageLevel.getID()),"MESSAGE_LEVEL,", true);
                }
                else
                {
                    setCheckParametr(stmt, resources, i++, null,"MESSAGE_LEVEL,", true);
                }
            }

            // Both timestamps come from the clock at bind time, not from the caller, and they are
            // two separate Date objects.
            setCheckParametr(stmt, resources, i++, new java.util.Date(), "TIMESTAMP_ORIGINATING", false);

            setCheckParametr(stmt, resources, i++, new java.util.Date(), "TIMESTAMP_NORMALIZED,", false);

            // Organization and component ids are the class constants, so every row carries the
            // same two values.
            setCheckParametr(stmt, resources, i++, organizationID, "ORGANIZATION_ID,",  false);

            setCheckParametr(stmt, resources, i++, componentID, "COMPONENT_ID,",  false);

            setCheckParametr(stmt, resources, i++, hostId, "HOST_ID,",  false);

            setCheckParametr(stmt, resources, i++, hostIpAddress, "HOST_IP_ADDRESS,", false);

            setCheckParametr(stmt, resources, i++, moduleId, "MODULE_ID,", false);

            // PROCESS_ID is the only host or identity field bound as nullable. Host id and IP
            // default to Unknown in the caller, so they are non-null here.
            setCheckParametr(stmt, resources, i++, processId, "PROCESS_ID,", true);

            setCheckParametr(stmt, resources, i++, userId, "USER_ID,", false);

            // Boxing as Integer or Long makes setParameter choose setInt or setLong; a zero id is
            // bound as the number 0, not as NULL.
            setCheckParametr(stmt, resources, i++, new Integer(taskId), "TASK_ID,", false);

            setCheckParametr(stmt, resources, i++,
                             (upstreamComponent != null ? upstreamComponent.getName() : null),
                             "UPSTREAM_COMPONENT,",  true);

            setCheckParametr(stmt, resources, i++,
                             (downstreamComponent != null ? downstreamComponent.getName() : null),
                             "DOWNSTREAM_COMPONENT,", true);

            setCheckParametr(stmt, resources, i++, new Long(executionContextID), "EXECUTION_CONTEXT_ID,", false);

            // ERROR_INSTANCE_ID is marked nullable, but a boxed long is never null here, so a
            // number is always bound.
            setCheckParametr(stmt, resources, i++, new Long(errorInstanceID), "ERROR_INSTANCE_ID,", true);

            // The caller has already cut messageText to at most 1300 characters.
            setCheckParametr(stmt, resources, i++, messageText, "MESSAGE_TEXT,", false);

            setCheckParametr(stmt, resources, i++, supplementalDetails, "SUPPLEMENTAL_DETAILS,", true);
            {
            // Stacks longer than 1300 characters are split across two procedure parameters,
            // ERROR_MESSAGE_STACK and ERROR_MESSAGE_STACK2. The caller has already capped the
            // stack at 2599 characters, so the second part holds at most 1299.
            if (errorMessageStack != null && errorMessageStack.length() > 1300)
                    {
            // Example: a 2000-character stack binds characters 0 to 1299 here and the remaining
            // 700 as ERROR_MESSAGE_STACK2.
            setCheckParametr(stmt, resources, i++, (errorMessageStack != null ?
                                                         errorMessageStack.substring(0, 1300) : null),
                                                          "ERROR_MESSAGE_STACK,", true);

            setCheckParametr(stmt, resources, i++,
                          errorMessageStack.substring(1300),
                          "ERROR_MESSAGE_STACK2,", true);

                    }
            else {

            // Null or short stacks go whole into the first parameter and the second is bound as
            // NULL, so both placeholders are always set.
            setCheckParametr(stmt, resources, i++, errorMessageStack,
                              "ERROR_MESSAGE_STACK,", true);


            setCheckParametr(stmt, resources, i++,
                              null,
                              "ERROR_MESSAGE_STACK2,", true);

            }
            }
            // Runs the procedure on the caller's connection.
            stmt.execute();
            // The commit applies to the whole connection, including any other uncommitted work on
            // it.
            c.commit();

        } catch (SQLException e) {
        } catch (Exception e) {
            // Any exception not caught as SQLException, including a required parameter found null,
            // becomes error 13007 with these fixed arguments. An SQLException from prepare, bind,
            // execute or commit is caught above, and the method returns normally.
            String[] args = { "messageLevel", "MessageLevel Enumeration" };
            throw new MessageLogException(resources, "13007", args);
        }
        finally
        {
            try
            {
                // Closes through OracleStatement; a close failure is ignored so that it does not
                // replace the outcome of the call.
                if (stmt != null)
                {
                    ((OracleStatement) stmt).close();
                    stmt =null;
                }
            }
            catch (SQLException e)
            {
            }
            stmt= null;
        }
    }

    /**
    * Description: Works like setString(), setInt(), setLong(), etc. depending upon parameter type.
    * If the object parameter value is null, i.e., not provided and the field is not nullable,
    * an error is thrown.
    */
    private static void setCheckParametr(CallableStatement c, Resources resources, int i, Object var,
                                         String ParName, boolean bNullAllowed)
        throws SQLException, MessageLogException {
        // Null is rejected only for required parameters, and a permitted null is passed on for
        // setParameter to bind as SQL NULL. ParName appears in the error as given, including the
        // trailing comma that most callers add.
        if (var == null && !bNullAllowed) {
            String[] args = { ParName };
            throw new MessageLogException(resources, "13006", args);
        }
        setParameter(c, resources, i, var);
    }

    /**
     * Description: Works like setString(), setInt(), setLong(), etc. depending upon parameter type.
     * e.g., a paramter of type java.lang.Character uses setCharActerStream()
     *
     */
    private static void setParameter(CallableStatement c, Resources resources, int i, Object var)
        throws SQLException, MessageLogException
    {
        // Picks the JDBC setter from the runtime class of var, testing the listed classes in
        // order.
        if (var instanceof Integer) {
            c.setInt(i, ( (Integer) var).intValue());
        } else if (var instanceof Long) {
            c.setLong(i, ( (Long) var).longValue());
        } else if (var instanceof Double) {
            c.setDouble(i, ( (Double) var).doubleValue());
        } else if (var instanceof Float) {
            c.setFloat(i, ( (Float) var).floatValue());
        } else if (var instanceof Short) {
            c.setShort(i, ( (Short) var).shortValue());
        } else if (var instanceof Character) {
            // A Character is sent as a one-character stream of length 1, not through setString.
            char[] temp = new char[1];
            temp[0] = ( (Character) var).charValue();
            c.setCharacterStream(i, new CharArrayReader(temp), 1);
        } else if (var instanceof String) {
            c.setString(i, (String) var);
        } else if (var instanceof java.util.Date) {
            // Any java.util.Date, including its java.sql subclasses, is bound as a Timestamp built
            // from its millisecond value, so the time of day is kept.
            c.setTimestamp(i, new Timestamp(((java.util.Date) var).getTime()));
        } else {
            // Reached for null and for any class not listed; the declared SQL type is always
            // VARCHAR, whatever the target parameter's type.
            c.setNull(i, Types.VARCHAR);
        }
        return;
    }

    /**
     * Description: It determines which messages group occurred and in what ODM component
     * depending upon the message number.
     */

    private static MessageGroupType getMessageGroup(int messageID, Resources resources) throws
        MessageLogException {
        // Stays null when an id inside the accepted span matches none of the ranges below, e.g.
        // 12500 or 40000, so callers must allow a null group.
        MessageGroupType messageGroup = null;

        // Ids below 10000 or above 51699 are rejected with error 13002, which carries the id as
        // text; 10000 and 51699 themselves pass.
        if ( (messageID < 10000) || (messageID > 51699)) {
            String[] args = {Integer.toString(messageID)};
            throw new MessageLogException(resources, "13002", args);
        }

        else if ( (messageID >= 11000) && (messageID <= 11999)) {
            messageGroup = MessageGroup.DMAPI;

        } else if ( (messageID >= 15000) && (messageID <= 15999)) {
            // Ranges are tested top to bottom and the first match wins: 15500 yields REAPIRT here,
            // and 20050 yields ALGS at the first 20000–20099 test.
            messageGroup = MessageGroup.REAPIRT;
        } else if ( (messageID >= 15000) && (messageID <= 15999)) {
            messageGroup = MessageGroup.REAPIBATCH;
        } else if ( (messageID >= 16000) && (messageID <= 16999)) {
            messageGroup = MessageGroup.REAPIDEMO;
        } else if ( (messageID >= 10000) && (messageID <= 10999)) {
            messageGroup = MessageGroup.WFJAVA;
        } else if ( (messageID >= 13000) && (messageID <= 13999)) {
            messageGroup = MessageGroup.UTIL;

        } else if ( (messageID >= 19000) && (messageID <= 19999)) {
            messageGroup = MessageGroup.UI;

        } else if ( (messageID >= 30000) && (messageID <= 30099)) {
            // 30000–30099 and 20000–20099 give ALGS, 30400–30499 gives PAR, 30200–30299 gives TNB,
            // and 30300–30399 and 20300–20399 give WFBASE.
            messageGroup = MessageGroup.ALGS;
        } else if ( (messageID >= 20000) && (messageID <= 20099)) {
            messageGroup = MessageGroup.ALGS;
        } else if ( (messageID >= 30400) && (messageID <= 30499)) {
            messageGroup = MessageGroup.PAR;
        } else if ( (messageID >= 20000) && (messageID <= 20099)) {
            messageGroup = MessageGroup.PAR;
        } else if ( (messageID >= 30200) && (messageID <= 30299)) {
            messageGroup = MessageGroup.TNB;
        } else if ( (messageID >= 20000) && (messageID <= 20099)) {
            messageGroup = MessageGroup.TNB;
        } else if ( (messageID >= 30300) && (messageID <= 30399)) {
            messageGroup = MessageGroup.WFBASE;
        } else if ( (messageID >= 20300) && (messageID <= 20399)) {
            messageGroup = MessageGroup.WFBASE;
        }
        return messageGroup;
    }


    /**
     * Description: Validates that the string length is not exceeding the allowed length.
     *
     */
    private static void validateStrLen(Resources resources, String s, int maxlen) throws
        StringTooLongException {
        // Null passes, and so does a string exactly maxlen long. Only a longer one throws error
        // 13005, with the whole string and the limit as arguments; e.g. a 33-character value with
        // limit 32 throws.
        if (s != null && s.length() > maxlen) {
            String[] args = { s, Integer.toString(maxlen) };
            throw new StringTooLongException(resources, "13005", args);
        }
    }


    /**
     * Description: This function is used to record diagnostic messages, using the
     * default database connection if one is available.
     */

    public static void recordDiagnosticMessage(String messageTypeName,
        String messageLevelName, String messageGroupName,
        String userID, String moduleID,
        String processID,
        int executionContextID, int messageID, String messageText,
        String supplementalDetails,
        String errorMessageStack,
        String upstreamComponentName, String downStreamCompNameString,
        long errorInstanceID, int taskID) throws SQLException, MessageLogException,
        StringTooLongException {
        // Stays null if the driver cannot be loaded or no default connection exists; the overload
        // then tries once more and, failing that, writes to the file.
        Connection c = null;

        // Names become enumeration objects through getType. The overload rejects a null type or
        // group with error 13004.
        MessageTypeType messageType = MessageTypeType.getType(messageTypeName);
        MessageLevelType messageLevel = MessageLevelType.getType(messageLevelName);
        MessageGroupType messageGroup = MessageGroupType.getType(messageGroupName);

        MessageSubComponentType upstreamComponent = null;
        MessageSubComponentType downstreamComponent = null;

        // Only non-null names are looked up, so a null name leaves the component null, and it is
        // logged as Unknown in the file or as SQL NULL in the database.
        if (upstreamComponentName != null) {
            upstreamComponent = MessageSubComponentType.getType(upstreamComponentName);
        }

        if (downStreamCompNameString != null) {
            downstreamComponent = MessageSubComponentType.getType(
                downStreamCompNameString);
        }
        try
        {
            // The driver class is loaded by name before OracleDriver is used. Every exception is
            // swallowed, so a missing driver or connection only leaves c null.
            Class.forName("oracle.jdbc.driver.OracleDriver");
            c = new OracleDriver().defaultConnection();
        }
        catch (java.lang.ClassNotFoundException e)
        {
        }
        catch (Exception e)
        {
        }
        // executionContextID is an int here and widens to the long parameter of the overload.
        recordDiagnosticMessage(c, messageType, messageLevel, messageGroup,
                                userID, moduleID, processID,
                                executionContextID, messageID, messageText, supplementalDetails,
                                errorMessageStack,
                                upstreamComponent, downstreamComponent,
                                errorInstanceID, taskID);
    }


    /**
     * Description: This function is used to record diagnostic messages into the database,
     * or into the flat file log when no connection is available.
     */

    public static void recordDiagnosticMessage(Connection c,
        MessageTypeType messageType,
        MessageLevelType messageLevel,
        MessageGroupType messageGroup,
        String userID, String moduleID,
        String processID,
        long executionContextID, int messageID, String messageText,
        String supplementalDetails,
        String errorMessageStack,
        MessageSubComponentType upstreamComponent,
        MessageSubComponentType downstreamComponent,
        long errorInstanceID, int taskID) throws SQLException, MessageLogException,
        StringTooLongException {
        // the values for the hostID and hostIP will be set to the actual host information
        // via the InetAddress class

        String hostID = "Unknown";
        // Both host values stay Unknown if the local host cannot be resolved.
        String hostIP = "Unknown";

        InetAddress ia;
        try {
            // If resolution fails, logging carries on with the Unknown defaults.
            ia = InetAddress.getLocalHost();
            hostID = ia.getHostName();
            hostIP = ia.getHostAddress();

        } catch (java.net.UnknownHostException e) {
        }

        // cLoc is the connection actually used. When the caller gave none, a default connection is
        // tried; any failure leaves cLoc null, which later selects the file path.
        Connection cLoc = c;

        if (cLoc == null)
        {
            try {

                Class.forName("oracle.jdbc.driver.OracleDriver");
                cLoc = (Connection) new OracleDriver().defaultConnection();
            } catch (java.lang.ClassNotFoundException  e) {
            } catch (Exception e) {
            }
        }

        // Resources is initialised with the argument c, not cLoc, so it can receive null even when
        // a default connection was found; it is passed to every exception below and to
        // recordMessageToDB.
        Resources resources = new Resources();
        resources.init(c);

        // Checks run field by field and the first failure throws. A null type, group, moduleID or
        // userID raises 13004, and a value over its length limit raises 13005: 32 for the type, 64
        // for the group, 80 for the module, 64 for the process, 80 for the user and 32 for each
        // sub-component. processID may be null, and messageLevel is not checked here.
        if (messageType == null) {
            String[] args = { "message type" };
            throw new MessageLogException(resources, "13004", args);
        }
        validateStrLen(resources, messageType.getName(), 32);

        if (messageGroup == null) {
            String[] args = { "message group" };
            throw new MessageLogException(resources, "13004", args);
        }
        validateStrLen(resources, messageGroup.getName(), 64);

        if (moduleID == null) {
            String[] args = { "moduleID" };
            throw new MessageLogException(resources, "13004", args);
        }
        validateStrLen(resources, moduleID, 80);

        validateStrLen(resources, processID, 64);

        if (userID == null) {
            String[] args = { "userID" };
            throw new MessageLogException(resources, "13004", args);
        }
        validateStrLen(resources, userID, 80);

        if (upstreamComponent != null) {
            validateStrLen(resources, upstreamComponent.getName(), 32);
        }

        if (downstreamComponent != null) {
            validateStrLen(resources, downstreamComponent.getName(), 32);
        }

        // Oversized text is cut, not rejected: a value longer than 1300 characters keeps its first
        // 1299, so 1500 becomes 1299, while exactly 1300 is left as it is.
        if ( (messageText != null) && (messageText.length() > 1300))
            messageText = messageText.substring(0,1299);

        if ( (supplementalDetails != null) && (supplementalDetails.length() > 1300))
          supplementalDetails = supplementalDetails.substring(0,1299);

        // The stack gets about twice the room because recordMessageToDB splits it at character
        // 1300. Lengths up to 2600 pass unchanged, and longer stacks keep their first 2599
        // characters.
        if ( (errorMessageStack != null) && (errorMessageStack.length() > 2600))
          errorMessageStack = errorMessageStack.substring(0,2599);

        // True means the message is written. Without a connection it stays true, so every message
        // goes to the file whatever its type.
        boolean bLog = true;


        if (cLoc != null)
        {
            bLog = false;

            Vector results = null;
            try
            {
                // LOG_LEVEL is read again on every call, and exactly one row is required.
                results = getVectorData(cLoc, "SELECT VALUE FROM DM_CONFIGURATION  WHERE NAME = 'LOG_LEVEL'");
                if (results.size() != 1) throw new Exception();
                Object[] row= (Object[]) results.get(0);

                String s = (String)row[0];
                // Levels are cumulative: 0 writes nothing, 1 writes all but NOTIFICATION and
                // TRACE, 2 writes all but TRACE, and 3 writes everything. For example, at level 1
                // a NOTIFICATION matches none of the first three branches, 1 is a known value, and
                // so the message is skipped without error.
                if (s.equals("1") && (messageType != MessageType.NOTIFICATION && messageType != MessageType.TRACE))
                {
                    bLog = true;
                }
                else if (s.equals("2") && (messageType != MessageType.TRACE))
                {
                    bLog = true;
                }
                else if (s.equals("3"))
                {
                    bLog = true;
                }
                else if (!s.equals("0") && !s.equals("1") && !s.equals("2") && !s.equals("3"))
                    throw new Exception();
            }
            catch (Exception e)
            {
                // Any failure reading the setting becomes error 13011 and nothing is written: no
                // row, several rows, a null or non-string value, an unknown level, or a query
                // error.
                throw new MessageLogException(resources, "13011");
            }

        }

        if (bLog)
        {
            // The file is used only when no connection was obtained; with a connection, a message
            // filtered out by the level is written nowhere.
            if (cLoc == null)
            {
                // A fresh Date becomes the originating timestamp. The argument order differs from
                // the database call: here host IP follows host id directly.
                recordMessageToFile(messageType, messageLevel, messageGroup,
                                hostID, hostIP, userID,
                                moduleID, processID,
                                executionContextID,
                                new java.util.Date(),
                                messageID,
                                messageText,
                                supplementalDetails,
                                errorMessageStack,
                                upstreamComponent,
                                downstreamComponent,
                                errorInstanceID, taskID);
            }
            else
            {
        // hostIP is passed after moduleID to match the parameter order of recordMessageToDB.
        recordMessageToDB(cLoc, resources, messageType, messageLevel, messageGroup,
                        hostID, userID, moduleID, hostIP, processID,
                        executionContextID, messageID, messageText,
                        supplementalDetails, errorMessageStack,
                        upstreamComponent, downstreamComponent,
                        errorInstanceID, taskID);
            }
        }
    }

    /**
     * Builds a number from the digits of the local host address followed by the current time in
     * milliseconds, keeping at most the last 18 digits.
     */
    public static long getErrorInstanceID()
    {
      String eIId = null;
      try
      {
        InetAddress ia = InetAddress.getLocalHost();
        eIId = ia.getHostAddress();

      }
      catch (java.net.UnknownHostException e)
      {
      }

      StringBuffer sb = new StringBuffer(20);

      if (eIId != null)
      {
        // Splitting on dots and appending the parts only removes the dots; replaceAll below strips
        // any other non-digits, such as the colons and hex letters of an IPv6 address.
        StringTokenizer st = new StringTokenizer(eIId, ".");
        while (st.hasMoreTokens())
        {
          sb.append(st.nextToken());
        }
      }
      sb.append((new java.util.Date()).getTime());
      // Example: address parts that join to 8 digits, plus a 13-digit millisecond count, give 21
      // digits; slen is 3, and the first three address digits are dropped.
      String s = sb.toString().replaceAll("[^0-9]", "");
      int slen = (s.length() > 18 ? (s.length() - 18) : 0);
      s = s.substring(slen);
      // At most 18 digits stay below Long.MAX_VALUE, so parseLong cannot overflow. Two calls in
      // the same millisecond on one host return the same value.
      return Long.parseLong(s);
    }

    /**
         * Generate the next execution context id number.
         * The id is a long based on Inet address and time
         */

      public static long getExecutionContextID()
      {
        // Uses the same construction as getErrorInstanceID, so both ids computed in the same
        // millisecond are equal.
        String eCId = null;

        try
        {
          InetAddress ia = InetAddress.getLocalHost();
          eCId = ia.getHostAddress();
        }

       catch (java.net.UnknownHostException e)
       {
       }

        StringBuffer sb = new StringBuffer(20);

        if (eCId != null)
        {
          StringTokenizer st = new StringTokenizer(eCId,".");
          while (st.hasMoreTokens())
          {
            sb.append(st.nextToken());
          }
        }

        // The time digits come last, so trimming to 18 digits cuts address digits first and keeps
        // the whole millisecond count.
        sb.append((new java.util.Date()).getTime());
        String s = sb.toString().replaceAll("[^0-9]", "");

        // we would like to store only last 18 digits
        int slen = (s.length() > 18 ? (s.length() - 18) : 0);
        s = s.substring(slen);
        return Long.parseLong(s);
      }

    /**
     * Returns the text printStackTrace produces, or null for a null throwable.
     */
    public static String getStackTraceAsString(Throwable e) {
        if (e == null) return null;

        StringWriter sw = new StringWriter();
        // The anonymous subclass drops null strings passed to write(String) instead of handing
        // them to PrintWriter; autoflush is on for println.
        PrintWriter ps = new PrintWriter(sw, true) {
            public void write(String s)
            {
                if (s != null)
                {
                    super.write(s);
                }
            }
        };

        e.printStackTrace(ps);

        // Copies the accumulated text out of the StringWriter's buffer.
        String s = new String(sw.getBuffer());

        return s;
    }

    /**
     * Returns a sub-component's trace setting as text, given the sub-component's string form,
     * using the default Oracle connection. On any failure it returns the exception's localized
     * message instead of throwing.
     */
    public static String getTraceSetting(String sc)
    {
            try
            {
                Class.forName("oracle.jdbc.driver.OracleDriver");
                // A new default connection is requested on each call; a failure here, or a null
                // sc, ends in the catch below.
                Connection c = (Connection) new OracleDriver().defaultConnection();

                MessageSubComponentType subcomponent = null;

                String s = "";

                // sc is compared with the string form of each known sub-component id. No match
                // leaves subcomponent null, and the lookup then uses an empty component name.
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.ALGS.getID())))
                {
                    subcomponent = MessageSubComponent.ALGS;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.DMAPI.getID())))
                {
                    subcomponent = MessageSubComponent.DMAPI;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.PAR.getID())))
                {
                    subcomponent = MessageSubComponent.PAR;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.TNB.getID())))
                {
                    subcomponent = MessageSubComponent.TNB;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.UI.getID())))
                {
                    subcomponent = MessageSubComponent.UI;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.UTIL.getID())))
                {
                    subcomponent = MessageSubComponent.UTIL;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.RE.getID())))
                {
                    subcomponent = MessageSubComponent.RE;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.REAPIRT.getID())))
                {
                    subcomponent = MessageSubComponent.REAPIRT;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.REAPIBATCH.getID())))
                {
                    subcomponent = MessageSubComponent.REAPIBATCH;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.REAPIDEMO.getID())))
                {
                    subcomponent = MessageSubComponent.REAPIDEMO;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.WFJAVA.getID())))
                {
                    subcomponent = MessageSubComponent.WFJAVA;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.WFBASE.getID())))
                {
                    subcomponent = MessageSubComponent.WFBASE;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.ODM_CLIENT.getID())))
                {
                    subcomponent = MessageSubComponent.ODM_CLIENT;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.ODM_SERVER_JAVA.getID())))
                {
                    subcomponent = MessageSubComponent.ODM_SERVER_JAVA;
                }
                else
                if (sc.equals(MessageSubComponentType.toString(MessageSubComponent.ODM_SERVER_SQL.getID())))
                {
                    subcomponent = MessageSubComponent.ODM_SERVER_SQL;
                }

                // The lookup throws MessageLogException when the row is missing or invalid, and
                // the catch below turns that into the returned message.
                TraceSettingType ts = getTraceSetting(c, subcomponent);

                // The setting is turned back into its string form; a null setting, from a stored
                // value outside 0 to 3, leaves s empty.
                if (ts == TraceSetting.OFF)
                {
                    s = TraceSettingType.toString(TraceSetting.OFF.getID());
                }
                else if (ts == TraceSetting.LOW_DETAIL)
                {
                    s = TraceSettingType.toString(TraceSetting.LOW_DETAIL.getID());
                }
                else if (ts == TraceSetting.MODERATE_DETAIL)
                {
                    s = TraceSettingType.toString(TraceSetting.MODERATE_DETAIL.getID());
                }
                else if (ts == TraceSetting.HIGH_DETAIL)
                {
                    s = TraceSettingType.toString(TraceSetting.HIGH_DETAIL.getID());
                }

                return s;
            }
            catch (Exception e)
            {
                // getLocalizedMessage can be null for exceptions created without a message, so the
                // result can be null.
                return e.getLocalizedMessage();
            }
    }

    /**
     * Reads the {component}_TRACE row of DM_CONFIGURATION for one sub-component and maps its value
     * 0, 1, 2 or 3 to OFF, LOW_DETAIL, MODERATE_DETAIL or HIGH_DETAIL.
     */
    public static TraceSettingType getTraceSetting(Connection cLoc, MessageSubComponentType msct) throws MessageLogException
    {
        String s = "";
        // Builds the component part of the configuration name from the sub-component's id string;
        // an unlisted or null msct leaves s empty, so the name looked up is _TRACE.
        if (msct == MessageSubComponent.ALGS)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.ALGS.getID());
        }
        else
        if (msct == MessageSubComponent.DMAPI)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.DMAPI.getID());
        }
        else
        if (msct == MessageSubComponent.PAR)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.PAR.getID());
        }
        else
        if (msct == MessageSubComponent.TNB)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.TNB.getID());
        }
        else
        if (msct == MessageSubComponent.UI)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.UI.getID());
        }
        else
        if (msct == MessageSubComponent.UTIL)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.UTIL.getID());
        }
        else
        if (msct == MessageSubComponent.RE)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.RE.getID());
        }
        else
        if (msct == MessageSubComponent.REAPIRT)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.REAPIRT.getID());
        }
        else
        if (msct == MessageSubComponent.REAPIBATCH)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.REAPIBATCH.getID());
        }
        else
        if (msct == MessageSubComponent.REAPIDEMO)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.REAPIDEMO.getID());
        }
        else
        if (msct == MessageSubComponent.WFJAVA)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.WFJAVA.getID());
        }
        else
        if (msct == MessageSubComponent.WFBASE)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.WFBASE.getID());
        }
        else
        if (msct == MessageSubComponent.ODM_CLIENT)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.ODM_CLIENT.getID());
        }
        else
        if (msct == MessageSubComponent.ODM_SERVER_JAVA)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.ODM_SERVER_JAVA.getID());
        }
        else
        if (msct == MessageSubComponent.ODM_SERVER_SQL)
        {
            s = MessageSubComponentType.toString(MessageSubComponent.ODM_SERVER_SQL.getID());
        }

    // A Resources bound to cLoc is needed only to build the error below.
    Resources localRes = new Resources();
    localRes.init(cLoc);

    Vector results = null;
    try
    {
        // The component string is put into the query text before execution; a component string X
        // gives NAME = 'X_TRACE'.
        results = getVectorData(cLoc, getReplacedString("SELECT VALUE FROM DM_CONFIGURATION  WHERE NAME = '{component}_TRACE'", "{component}", s+""));
        // Exactly one row is required; none, or several, end in error 13010.
        if (results.size() != 1) throw new Exception();
        Object[] row= (Object[]) results.get(0);

        String value = (String)row[0];
        TraceSettingType ts = null;
        // A value other than 0 to 3 returns null instead of throwing.
        if (value.equals("0")) ts = TraceSetting.OFF;
        else if (value.equals("1")) ts = TraceSetting.LOW_DETAIL;
        else if (value.equals("2")) ts = TraceSetting.MODERATE_DETAIL;
        else if (value.equals("3")) ts = TraceSetting.HIGH_DETAIL;

        return ts;
    }
    catch (Exception e)
    {
        // Any failure, including a null or non-string value, reports error 13010 with the
        // component string.
        String[] args = { s };
        throw new MessageLogException(localRes, "13010", args);
    }
    }

        /**
         * Replaces every occurrence of strToReplace from left to right. The search resumes after
         * each match, so inserted text is never searched again; A{component}B{component} with X
         * gives AXBX.
         */
        static String getReplacedString(String strInput, String strToReplace, String strReplacement) throws Exception {
            int startPos=0,n=0;
            StringBuffer sb = new StringBuffer();
            String strResult = null;
            while ((n = strInput.indexOf(strToReplace, startPos)) >= 0){
                sb.append(strInput.substring(startPos, n));
                sb.append(strReplacement);
                startPos = n+strToReplace.length();
            }
            // Appends the tail after the last match, or the whole input when there was no match.
            sb.append(strInput.substring(startPos));
            strResult = sb.toString();
            return strResult;

        }

         /**
          * Runs a query and returns one Object[] per row, in result order, holding the getObject
          * value of every column; an empty result gives an empty Vector.
          */
         static Vector getVectorData(Connection cLoc,String strSql) throws Exception
     {
           int iGridColCount=0,iustat=0;
           Object[] objArray;

            Vector rtnvector ;
            Statement st;
          ResultSet rowsetLoc;
          try {
                    st = cLoc.createStatement();
            String temp = strSql;
            rowsetLoc = st.executeQuery(temp);
            ResultSetMetaData rsMeta = rowsetLoc.getMetaData();
            iGridColCount = rsMeta.getColumnCount();
                int rowcount=0;
            rtnvector = new Vector();
            while (rowsetLoc.next()) {
                        rowcount ++;
                        objArray = new Object[iGridColCount];
                for (iustat = 0; iustat < iGridColCount; iustat++) {
                        // JDBC columns are numbered from 1, hence the +1 on the zero-based array
                        // index.
                        objArray[iustat] = (Object)rowsetLoc .getObject(iustat + 1);
                     }
                 rtnvector.addElement(objArray);
                }
              rowsetLoc.close();
              rowsetLoc = null;
                st.close();
                st = null;
            } catch (java.sql.SQLException e) {
            // The SQL text and the error are printed to standard error, and the same exception is
            // rethrown for the caller to handle.
            System.err.println("SQL Exception running query: " + strSql);
            System.err.println(e);
            throw e;
        } catch (Exception e) {
            System.err.println("Exception in getGridRow");
            System.err.println(e);
            throw e;
        }
        return rtnvector;
    }

    /**
     * Description: It determines which messages group occurred and in what ODM component
     * depending upon the message number and a local string.
     */

    protected static MessageGroupType getMessageGroup(int messageID, String sLoc, Resources resources) throws
        MessageLogException {
        // Only the 15000–15999 span gets a group here, chosen by how sLoc ends. Any other accepted
        // id, or an sLoc ending in neither Batch nor RT, returns null.
        MessageGroupType messageGroup = null;

        // Same bounds as the other overload: outside 10000 to 51699 gives error 13002.
        if ( (messageID < 10000) || (messageID > 51699)) {
            String[] args = {Integer.toString(messageID)};
            throw new MessageLogException(resources, "13002", args);
        }

        else if ( (messageID >= 15000) && (messageID <= 15999)) {
            // sLoc must be non-null for ids in this span, or endsWith throws NullPointerException.
            // The test is case-sensitive, so a name ending in batch does not match.
            if (sLoc.endsWith("Batch"))
            {
                messageGroup = MessageGroup.REAPIBATCH;
            }
            else if (sLoc.endsWith("RT"))
            {
                messageGroup = MessageGroup.REAPIRT;
            }
        }

        return messageGroup;
    }


}
