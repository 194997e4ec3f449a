/*
 * Converts data-mining objects kept in the older ODM_* tables (function settings, models, tasks
 * and results) into the newer representation. For each object it reads the name from an old table,
 * restores it through a restorePastVersion call and stores it again, often as a freshly built
 * copy. The public migrate* methods and main open a connection, switch the server into migration
 * mode with setMigration(conn, 1), then run either upgrade or a single update* method, and reset
 * the mode to 0 in a finally block. Failures are caught per object and logged, so one bad object
 * does not stop the others. Progress goes to an optional log file through log and to standard
 * output through bug.
 */
package oracle.dmt.migration.from920to1010;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategorySet;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.MiningTaskType;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.internal.ODMCategorySet;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.internal.model.ODMAdaptiveBayesNetworkModel;
import oracle.dmt.odm.internal.model.ODMAssociationRulesModel;
import oracle.dmt.odm.internal.model.ODMAttributeImportanceModel;
import oracle.dmt.odm.internal.model.ODMClusteringModel;
import oracle.dmt.odm.internal.model.ODMNaiveBayesModel;
import oracle.dmt.odm.internal.result.ODMClassificationTestResult;
import oracle.dmt.odm.internal.result.ODMMiningApplyResult;
import oracle.dmt.odm.internal.result.ODMMiningLiftResult;
import oracle.dmt.odm.internal.result.ODMModelSeekerResult;
import oracle.dmt.odm.internal.settings.function.ODMMiningFunctionSettings;
import oracle.dmt.odm.internal.task.ODMMiningTask;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.model.AssociationRulesModel;
import oracle.dmt.odm.model.AttributeImportanceEntry;
import oracle.dmt.odm.model.AttributeImportanceModel;
import oracle.dmt.odm.model.ClusteringModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.result.ApplyContentItem;
import oracle.dmt.odm.result.ApplyContentOptionItem;
import oracle.dmt.odm.result.ApplyMultipleScoringItem;
import oracle.dmt.odm.result.ApplySourceAttributeItem;
import oracle.dmt.odm.result.ApplyTargetProbabilityItem;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.MiningResult;
import oracle.dmt.odm.settings.algorithm.AprioriAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.AttributeImportanceAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.ClusteringAlgorithmSettings;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.AttributeImportanceFunctionSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.task.ClassificationTestTask;
import oracle.dmt.odm.task.CrossValidateTask;
import oracle.dmt.odm.task.MiningApplyTask;
import oracle.dmt.odm.task.MiningBuildTask;
import oracle.dmt.odm.task.MiningLiftTask;
import oracle.dmt.odm.task.MiningTask;
import oracle.dmt.odm.task.MiningTaskStatus;
import oracle.dmt.odm.task.ModelExportTask;
import oracle.dmt.odm.task.ModelImportTask;
import oracle.dmt.odm.task.ModelSeekerTask;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleDriver;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.jdbc.driver.OracleStatement;

/**
 * Every member is static apart from the package-private constructor. Extending MiningObject lets
 * rollBack call the inherited static setStringCheck without qualification.
 */
public class ObjectMigrationTool extends MiningObject {
    /**
     * The {0} placeholder is filled by MessageFormat.format with the old model table name.
     * updateModels reads all four columns by name.
     */
    private static String SQL_GET_NAMED_MODELS =
            "SELECT NAME, ALGORITHM_NAME, START_TIMESTAMP, END_TIMESTAMP " +
                    "FROM {0}";
    /**
     * Shared by moveTestResult, moveApplyResult and moveLiftResult, each of which puts its own old
     * table name into {0}. Those methods read only the NAME column.
     */
    private static String SQL_GET_NAMED_RESULTS =
            "SELECT NAME, MODEL_NAME, START_TIMESTAMP, END_TIMESTAMP " +
                    "FROM {0}";
    /**
     * The TYPE string of each row is mapped by MiningTaskType.getInstance to the numeric ID that
     * drives the switch in updateTasks.
     */
    private static String SQL_GET_NAMED_TASKS =
            "SELECT NAME, TYPE " +
                    "FROM ODM_MINING_TASK";

    /**
     * Column labels are lower case here, but JDBC matches column labels without regard to case, so
     * updateMFS can read them as "NAME" and "FUNCTION_NAME".
     */
    private static String SQL_GET_NAMED_MFS =
            "SELECT name, function_name, algorithm_name " +
                    "FROM odm_mining_function_settings";
    /**
     * Model seeker results need only their names, so moveMSResult uses this fixed query instead of
     * the SQL_GET_NAMED_RESULTS template.
     */
    private static String SQL_GET_MS_TESTS =
            "SELECT NAME " +
                    "FROM ODM_MODEL_SEEKER_RESULT";

    /**
     * Only main uses these two credentials, for the connection it builds from the command line.
     * The migrate* entry points use the server-side default connection instead.
     */
    private static String m_MiningServerUserName = "odm";
    private static String m_MiningServerPassword = "<password>";
    /**
     * Prefixes for JDBC URLs, as chosen by getDriver. main appends host, port and SID (or a
     * built-in host:port:SID string) directly after the "@".
     */
    private static String drvOci = "jdbc:oracle:oci:@";
    private static String drvThin = "jdbc:oracle:thin:@";
    private static String drvKprb = "jdbc:oracle:kprb:@";
    /**
     * Fallbacks that getSid and getPortnum return for empty arguments. main also uses them when
     * fewer than four arguments are given.
     */
    private static String defSid = "oramig";
    private static String defPort = "1551";

    /**
     * Parts of the per-object progress messages. A header line "ODM 10i Migration: <type> - <name>
     * .... " is logged first, then "Done!" or "Failed! - <message>" as a separate line once the
     * object is finished.
     */
    private final static String waiTing = " .... ";
    private final static String sucCess = "Done!";
    private final static String faiLure = "Failed!";
    /**
     * migFrom and migTo carry leading and trailing spaces because upgrade concatenates them
     * directly between words, as in "from" + migFrom + " to".
     */
    private static String migHead = "ODM 10i Migration: ";
    private static String migFrom = " 9.2.0 ";
    private static String migTo = " 10.0.0 ";

    private final static char NL = '\n';
    /**
     * Prefix of the single log line that updateTaskStatus builds from a task's migrated status
     * history.
     */
    private static String SHIST = "Task Status History updated: ";

    /**
     * Each phase uses its own hex digit: MODEL 0x1, TASK 0x10, RESULT 0x100, MFS 0x1000. ALL is
     * their union, 1 + 16 + 256 + 4096 = 0x1111, so `(option & FLAG) == FLAG` is true for every
     * phase. NONE makes upgrade return right after its start message.
     */
    private final static int ALL = 0x1111;
    private final static int MODEL = 1;
    private final static int TASK = 1 << 4;
    private final static int RESULT = 1 << 8;
    private final static int MFS = 1 << 12;
    private final static int NONE = 0;

    /**
     * Stays null unless createLog succeeds. Only main calls createLog, so the migrate* entry
     * points report only through bug, and log does nothing for them.
     */
    private static PrintStream m_log = null;
    /**
     * With the value true, bug echoes every progress message to standard output as well as to the
     * log.
     */
    private static boolean debug = true;

    /**
     * Package-private and empty; the tool is used only through its static methods.
     */
    ObjectMigrationTool() {
    }

    /**
     * Runs the phases chosen by the option bit mask in a fixed order: settings, then models, then
     * tasks, then results, whatever the bit positions are. String checking is turned off for the
     * whole run. Each update* method catches failures per object, so only exceptions from its
     * listing query or setup reach the catch here. Such an exception skips all later phases and is
     * logged without being rethrown.
     */
    private static void upgrade(Connection conn, int option) {
        log("Start ODM Java objects upgrade: from" + migFrom + " to" + migTo);
        bug("Start ODM Java objects upgrade: from" + migFrom + " to" + migTo);

        // With NONE the method returns before the StringCheck is installed or disabled, so the
        // finally block that re-enables it is never reached.
        if (option == NONE) {
            return;
        }

        try {
            // A single ODMConnection wrapper is shared by every phase, so all of them work on the
            // same JDBC connection and transaction.
            ODMConnection iConn = new ODMConnection(conn);
            // Installs a StringCheck built from this connection and then disables checking
            // globally. The finally block below re-enables it on both success and failure.
            MiningObject.setStringCheck(StringCheck.newInstance(conn));
            StringCheck.disableCheck();
            log("Disable StringCheck");
            bug("Disable StringCheck");

            // Function settings come first; their ordering relative to the later phases is fixed
            // by the sequence of these if statements, not by the bit values.
            if ((option & MFS) == MFS) {
                updateMFS(iConn);
            }
            if ((option & MODEL) == MODEL) {
                // Update Apriori Model Settings with new Apriori AS
                // Update Naive Bayes Model (priors) with CategorySet
                // Update Bayes Network Model (priors) with CategorySet
                updateModels(iConn);
            }

            // Tasks run after models and before results. updateTasks also rebuilds each task's
            // status history, through updateTaskStatus.
            if ((option & TASK) == TASK) {
                updateTasks(iConn);
            }

            if ((option & RESULT) == RESULT) {
                // move all results
                updateResults(iConn);
            }
            // Reached only when no phase threw. Per-object failures inside a phase do not prevent
            // this message.
            log("Upgrading" + migFrom + "ODM objects to" + migTo + "completed!");
            bug("Upgrading" + migFrom + "ODM objects to" + migTo + "completed!");
        } catch (Exception e) {
            // Any exception here ends the remaining phases. The message is written to the log and
            // the console, but callers such as migrate and main carry on to their own completion
            // messages.
            log("Objects miration failed : " + e.getMessage());
            bug("Objects miration failed : " + e.getMessage());
        } finally {
            // Runs on every path after checking was disabled above, so a failed phase does not
            // leave string checking off.
            StringCheck.enableCheck();
            log("StringCheck enabled");
            bug("StringCheck enabled");
        }

    }

    /**
     * Matches the driver name without regard to case: "OCI" gives drvOci, "kprb" gives drvKprb,
     * and "thin", an empty string or anything unrecognised such as "xyz" gives drvThin. A null
     * argument would fail at length(), but main only passes argv elements, which are never null.
     */
    private static String getDriver(String drv) {
        final String dri = "oci";
        final String dr = "thin";
        final String jv = "kprb";
        String ret = null;

        // An empty name is tested first, so it maps to the thin driver without any string
        // comparison.
        int n = drv.length();
        if (n == 0)
            ret = drvThin;
        else if (drv.equalsIgnoreCase(dri))
            ret = drvOci;
        else if (drv.equalsIgnoreCase(dr))
            ret = drvThin;
        else if (drv.equalsIgnoreCase(jv))
            ret = drvKprb;
        else
            ret = drvThin;
        return ret;
    }

    /**
     * Returns the argument unchanged when it is non-empty and the built-in default host otherwise.
     * The result is inserted directly after the driver prefix in main.
     */
    private static String getMachine(String m) {
        String ret = null;
        int n = m.length();
        if (n > 0)
            ret = m;
        else
            ret = "dbhost.example";
        return ret;
    }

    /**
     * Returns the argument when it is non-empty and defPort otherwise. An empty third argument
     * therefore yields the default port.
     */
    private static String getPortnum(String p) {
        String ret = null;

        int n = p.length();
        if (n > 0)
            ret = p;
        else
            ret = defPort;

        return ret;
    }

    /**
     * Returns the argument when it is non-empty and defSid otherwise. Only the four-argument form
     * of main reaches this method.
     */
    private static String getSid(String s) {
        String ret = null;
        int n = s.length();
        if (n > 0)
            ret = s;
        else
            ret = defSid;
        return ret;
    }

    /*
     * Create a log file for debugging
     */
    private static void createLog() {
        // The log is placed in the current working directory and joined with the platform's file
        // separator.
        String fsep = System.getProperty("file.separator");
        String home = System.getProperty("user.dir");
        String logFile = "odm_java_obj_migrate";
        String logExt = ".log";

        StringBuffer pathName = new StringBuffer(home);

        // Avoids a doubled separator. A home of "/work" gives "/work/odm_java_obj_migrate.log",
        // while a home of "/" gives "/odm_java_obj_migrate.log".
        if (home.endsWith(fsep)) {
            pathName.append(logFile).append(logExt);
        } else {
            pathName.append(fsep).append(logFile).append(logExt);
        }

        try {
            // FileOutputStream opened without the append flag truncates any log from a previous
            // run. The true argument turns on autoflush for println.
            m_log = new PrintStream(new FileOutputStream(pathName.toString()),
                                    true);
            // Written only after m_log is assigned, so this first message lands in the new file.
            log("log file created : " + pathName);
            bug("log file created : " + pathName);
        } catch (FileNotFoundException e) {
            // On failure m_log stays null, log turns into a no-op and the migration continues with
            // console output only.
            System.err.println("Fail to create log file - " + e.getMessage());
        }
    }

    /**
     * Synchronized on the class so that concurrent messages do not interleave within a line. When
     * no log file is open, messages are dropped without any error.
     */
    private static synchronized void log(String m) {
        if (m_log != null) {
            m_log.println(m);
            m_log.flush();
        }
    }

    /**
     * Echoes a message to standard output only while debug is true. Every progress point calls
     * both log and bug, so the file and the console carry the same text.
     */
    private static synchronized void bug(String m) {
        if (debug) {
            System.out.println(m);
            System.out.flush();
        }
    }

    //
    // Reset/DROP all objects in 10i DB. Follow order:
    // Model, MFS, Task and Result
    //
    private static void rollBack(Connection conn) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {

        // Unlike upgrade, nothing here turns string checking back on. The check stays disabled
        // after this method returns, and an exception from any clean step propagates and skips the
        // steps after it.
        log("Remove existing objects from 10i database");
        bug("Remove existing objects from 10i database");
        // The inherited static setStringCheck installs a check built from this connection before
        // it is disabled, which is the same setup upgrade performs.
        setStringCheck(StringCheck.newInstance(conn));
        StringCheck.disableCheck();
        cleanModels(conn);
        cleanMFS(conn);
        cleanTasks(conn);
        cleanResults(conn);

        log("All existing objects are dropped");
        bug("All existing objects are dropped");
    }


    /**
     * Get count of rows of a 10i table
     */
    static int getNumObj(Connection conn, String tabName) throws SQLException {

        // The table name is concatenated into the SQL as given, so callers must pass a literal
        // table name. The leading space in the callers' names simply produces a double space after
        // "from".
        StringBuffer buf = new StringBuffer("select count(*) from ");
        buf.append(tabName);
        String s_sql = buf.toString();
        // Stays 0 if the query somehow returns no row. count(*) normally returns exactly one row.
        int count = 0;

        OraclePreparedStatement s = (OraclePreparedStatement) conn.prepareStatement(s_sql);
        s.execute();
        // The count is read from the result set returned by executeQuery.
        OracleResultSet rs = (OracleResultSet) s.executeQuery();

        if (rs.next()) {
            count = rs.getInt(1);
        }
        // The result set is closed before its statement.
        rs.close();
        ((OracleStatement) s).close();

        return count;

    }

    /**
     * Drop all models in 10i
     */
    private static void cleanModels(Connection conn) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {
        // Counts the rows first so that an empty table is logged and skipped without running the
        // name query. Each name is then removed through MiningModel.remove. An exception from
        // remove propagates to rollBack and stops the whole cleanup.
        String s_sql = "select name from dm_model";
        // The leading space is harmless, because getNumObj appends the name directly after "from
        // ".
        String tabName = " dm_model";
        ODMConnection lConn = new ODMConnection(conn);

        int count = getNumObj(conn, tabName);
        log("Total " + String.valueOf(count) + " models found");
        bug("Total " + String.valueOf(count) + " models found");

        // A count of zero returns early, so "Cleanup models completed" is logged only when there
        // was something to remove.
        if (count < 1) return;

        OraclePreparedStatement s = (OraclePreparedStatement) conn.prepareStatement(s_sql);
        s.execute();
        OracleResultSet rs = (OracleResultSet) s.executeQuery();

        // Removal happens while iterating the cursor over dm_model, one library call per row.
        while (rs.next()) {
            String name = rs.getString("NAME");
            MiningModel.remove(lConn, name);
        }
        rs.close();
        ((OracleStatement) s).close();

        log("Cleanup models completed");
        bug("Cleanup models completed");
    }

    /**
     * Drop all FunctionSettings in 10i
     */
    private static void cleanMFS(Connection conn) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {
        // Follows the same pattern as cleanModels, but for dm_function_settings, removing each
        // entry by name through MiningFunctionSettings.remove.
        String s_sql = "select name from dm_function_settings";
        String tabName = " dm_function_settings";

        ODMConnection lConn = new ODMConnection(conn);

        int count = getNumObj(conn, tabName);
        log("Total " + String.valueOf(count) + " FunctionSettings found");
        bug("Total " + String.valueOf(count) + " FunctionSettings found");

        // An empty settings table returns before the name query runs.
        if (count < 1) return;

        OraclePreparedStatement s = (OraclePreparedStatement) conn.prepareStatement(s_sql);
        s.execute();
        OracleResultSet rs = (OracleResultSet) s.executeQuery();

        while (rs.next()) {
            String mfsName = rs.getString("NAME");
            MiningFunctionSettings.remove(lConn, mfsName);
        }

        rs.close();
        ((OracleStatement) s).close();

        log("Cleanup FunctionSettings completed");
        bug("Cleanup FunctionSettings completed");
    }


    /**
     * Drop all tasks in 10i
     */
    private static void cleanTasks(Connection conn) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {
        // Follows the same pattern as cleanModels for dm_task. Each task is removed by name
        // through MiningTask.remove.
        String s_sql = "select name from dm_task";
        String tabName = " dm_task";

        ODMConnection lConn = new ODMConnection(conn);

        int count = getNumObj(conn, tabName);
        log("Total " + String.valueOf(count) + " tasks found");
        bug("Total " + String.valueOf(count) + " tasks found");

        // With no tasks, the method returns before querying names, and the completion message is
        // skipped.
        if (count < 1) return;

        OraclePreparedStatement s = (OraclePreparedStatement) conn.prepareStatement(s_sql);
        s.execute();
        OracleResultSet rs = (OracleResultSet) s.executeQuery();

        while (rs.next()) {
            String name = rs.getString("NAME");
            MiningTask.remove(lConn, name);
        }
        rs.close();
        ((OracleStatement) s).close();

        log("Cleanup tasks completed");
        bug("Cleanup tasks completed");

    }


    /**
     * Drop all results in 10i
     */
    private static void cleanResults(Connection conn) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {
        // Follows the same pattern as cleanModels for dm_result, using MiningResult.remove.
        // rollBack calls it last, after models, settings and tasks.
        String s_sql = "select name from dm_result";
        String tabName = " dm_result";

        ODMConnection lConn = new ODMConnection(conn);

        int count = getNumObj(conn, tabName);
        log("Total " + String.valueOf(count) + " results found");
        bug("Total " + String.valueOf(count) + " results found");

        // With no results, the method returns early, as the other clean methods do.
        if (count < 1) return;

        OraclePreparedStatement s = (OraclePreparedStatement) conn.prepareStatement(s_sql);
        s.execute();
        OracleResultSet rs = (OracleResultSet) s.executeQuery();

        while (rs.next()) {
            String name = rs.getString("NAME");
            MiningResult.remove(lConn, name);
        }
        rs.close();
        ((OracleStatement) s).close();

        log("Cleanup results completed");
        bug("Cleanup results completed");

    }

    /**
     * Migrates all objects (MFS, models, tasks and results)
     * in the current schema to the new representation,
     * using the default server-side connection.
     */
    public static void migrate() {
        // Stays null if driver registration or getConnection fails. setMigration returns
        // immediately for null, so the finally block is safe on that path.
        Connection conn = null;
        bug("Start ODM Object Migration from 9.2 to 10.0");
        try {
            DriverManager.registerDriver(new OracleDriver());
            // "jdbc:default:connection:" is the server-side default connection, available when
            // this code runs as a Java stored procedure inside the database.
            conn = DriverManager.getConnection("jdbc:default:connection:");
            // Migration mode is switched on before any object is touched and reset to 0 in the
            // finally block, whether or not upgrade succeeded.
            setMigration(conn, 1);
            // ALL selects every phase, so this runs the same full sequence as main.
            upgrade(conn, ALL);
            log("ODM Object Migration is done!");
            bug("ODM Object Migration is done!");


        } catch (Exception e) {
            // Only failures in setup reach this catch, because upgrade catches its own exceptions.
            log("ODM Object Migration failed: " + e.getLocalizedMessage());
            bug("ODM Object Migration failed: " + e.getLocalizedMessage());
        } finally {
            setMigration(conn, 0);
        }
    }

    /**
     * Runs only the settings phase. Unlike upgrade, it does not install or disable the StringCheck
     * before calling updateMFS.
     */
    public static void migrate_mfs() {
        Connection conn = null;
        bug("Start ODM Object Migration from 9.2 to 10.0");
        try {
            DriverManager.registerDriver(new OracleDriver());
            conn = DriverManager.getConnection("jdbc:default:connection:");
            setMigration(conn, 1);
            // A new ODMConnection wraps the raw server connection; updateMFS takes the JDBC
            // connection back out of it.
            updateMFS(new ODMConnection(conn));
            log("ODM MFS Migration is done!");
            bug("ODM MFS Migration is done!");
        } catch (Exception e) {
            log("ODM Object MFS failed: " + e.getLocalizedMessage());
            bug("ODM Object MFS failed: " + e.getLocalizedMessage());
        } finally {
            setMigration(conn, 0);
        }
    }

    /**
     * Runs only the model phase, without the StringCheck setup that upgrade performs, and resets
     * migration mode in the finally block.
     */
    public static void migrate_models() {
        Connection conn = null;
        bug("Start ODM Object Migration from 9.2 to 10.0");
        try {
            DriverManager.registerDriver(new OracleDriver());
            conn = DriverManager.getConnection("jdbc:default:connection:");
            setMigration(conn, 1);
            updateModels(new ODMConnection(conn));
            log("ODM Model Migration is done!");
            bug("ODM Model Migration is done!");
        } catch (Exception e) {
            log("ODM Model Migration failed: " + e.getLocalizedMessage());
            bug("ODM Model Migration failed: " + e.getLocalizedMessage());
        } finally {
            setMigration(conn, 0);
        }
    }

    /**
     * Runs only the result phase. updateResults may throw SQLException, InvalidArgumentException
     * or ODMException, all of which are caught and logged here.
     */
    public static void migrate_results() {
        Connection conn = null;
        bug("Start ODM Object Migration from 9.2 to 10.0");
        try {
            DriverManager.registerDriver(new OracleDriver());
            conn = DriverManager.getConnection("jdbc:default:connection:");
            setMigration(conn, 1);
            updateResults(new ODMConnection(conn));
            log("ODM Result Migration is done!");
            bug("ODM Result Migration is done!");

        } catch (Exception e) {
            log("ODM Object Result failed: " + e.getLocalizedMessage());
            bug("ODM Object Result failed: " + e.getLocalizedMessage());
        } finally {
            setMigration(conn, 0);
        }
    }

    /**
     * Runs only the task phase, which also rebuilds each task's status history through
     * updateTaskStatus.
     */
    public static void migrate_tasks() {
        Connection conn = null;
        bug("Start ODM Object Migration from 9.2 to 10.0");
        try {
            DriverManager.registerDriver(new OracleDriver());
            conn = DriverManager.getConnection("jdbc:default:connection:");
            setMigration(conn, 1);
            updateTasks(new ODMConnection(conn));
            log("ODM Task Migration is done!");
            bug("ODM Task Migration is done!");
        } catch (Exception e) {
            log("ODM Object Task failed: " + e.getLocalizedMessage());
            bug("ODM Object Task failed: " + e.getLocalizedMessage());
        } finally {
            setMigration(conn, 0);
        }
    }


    /**
     * Runs the full migration against a database given on the
     * command line: driver, machine, port and SID.
     */
    public static void main(String[] argv) {
        // Default host:port:SID string, used when zero or one argument is given. Arguments are
        // read as driver, machine, port and SID, in that order.
        String machine = "dbserver.example:1521:migbeta";
        String uName = m_MiningServerUserName;
        String uPwd = m_MiningServerPassword;
        String domesticValues = null;
        Connection conn = null;
        // The log file is created before connecting, so connection messages are recorded. Only
        // this entry point writes a log file.
        createLog();

        try {
            DriverManager.registerDriver(new OracleDriver());
            int nA = argv.length;
            if (nA > 0) {
                // One argument picks the driver and keeps the built-in machine string, which
                // already contains port and SID. For example, "oci" gives drvOci followed by that
                // string.
                if (nA == 1) {
                    String driver = getDriver(argv[0]);
                    domesticValues = driver + machine;
                } else if (nA == 2) {
                    String driver = getDriver(argv[0]);
                    domesticValues = driver + getMachine(argv[1]) + ":" + defPort + ":" + defSid;
                } else if (nA == 3) {
                    String driver = getDriver(argv[0]);
                    domesticValues = driver + getMachine(argv[1]) + ":" + getPortnum(argv[2]) + ":" + defSid;
                } else {
                    String driver = getDriver(argv[0]);
                    domesticValues = driver + getMachine(argv[1]) + ":" + getPortnum(argv[2]) + ":" + getSid(argv[3]);
                }
            } else {
                // With no arguments, the thin driver is used with the built-in machine string.
                domesticValues = drvThin + machine;
            }

            conn = DriverManager.getConnection(domesticValues,
                                               uName,
                                               uPwd);

            log("Connected to database: " + domesticValues);
            bug("Connected to database: " + domesticValues);

            // Migration mode is on for the whole upgrade. The finally block resets it even when
            // the connection or upgrade fails.
            setMigration(conn, 1);
            upgrade(conn, ALL);
            log("ODM Object Migration is done!");
            bug("ODM Object Migration is done!");
        } catch (Exception e) {
            // Setup failures are printed to the console only, not to the log file.
            System.out.println(e.getMessage());
        } finally {
            // The log is closed before migration mode is reset. setMigration reports its own
            // errors on the console, so closing the log first loses nothing.
            if (m_log != null) {
                m_log.close();
            }
            setMigration(conn, 0);
        }

    }


    /**
     * Calls the DM_SEC.SET_MIGRATION procedure with the fixed name 'MIGRATION' and the given mode;
     * the callers pass 1 to start and 0 to finish. A null connection is ignored. SQL errors are
     * printed rather than thrown, so a failure here never interrupts the caller's finally block.
     */
    protected static void setMigration(Connection conn, int mode) {
        if (conn == null) {
            return;
        }
        OracleCallableStatement m_setMigration = null;
        String cString = "call DM_SEC.SET_MIGRATION ('MIGRATION', ?)";
        try {
            // Turns auto-commit off for the connection itself, not just for this call. Later work
            // on the same connection runs inside a transaction until something commits.
            conn.setAutoCommit(false);
            m_setMigration = (OracleCallableStatement) conn.prepareCall(cString);
            m_setMigration.setInt(1, mode);
            m_setMigration.execute();
            ((OracleStatement) m_setMigration).close();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            // If prepareCall failed, m_setMigration is still null and this close throws. The inner
            // catch prints that as well, so nothing escapes.
            try {
                ((OracleStatement) m_setMigration).close();
            } catch (Exception ee) {
                System.out.println(ee.getMessage());
            }
        }
    }

    /**
     * Migrates models from the 9.2 representation
     * to the 10i representation. Apriori models get
     * new algorithm settings, Naive Bayes and Adaptive
     * Bayes Network models get a CategorySet built
     * from their priors when the target has none,
     * and attribute importance models are rebuilt.
     *
     * @param connection the connection to the user
     *                   schema.
     */
    protected static void updateModels(ODMConnection connection)
            throws SQLException {
        String tName = "ODM_MINING_MODEL";
        Connection conn = connection.getDBConnection();
        // Auto-commit is switched off here too, so the model stores share one transaction on this
        // connection.
        conn.setAutoCommit(false);

        String[] args = {tName};

        // MessageFormat substitutes tName into the template, giving "... FROM ODM_MINING_MODEL".
        OraclePreparedStatement s =
                (OraclePreparedStatement) conn.prepareStatement(
                        MessageFormat.format(SQL_GET_NAMED_MODELS, args));
        s.execute();
        OracleResultSet rs = (OracleResultSet) s.executeQuery();
        log("Start migrating Models");
        bug("Start migrating Models");
        // All rows are buffered into parallel vectors, and the cursor is closed before any model
        // is restored or stored. As a result, the per-model work runs with no open cursor on the
        // old table.
        Vector vName = new Vector();
        Vector vAlgo = new Vector();
        Vector vSTime = new Vector();
        Vector vETime = new Vector();
        Vector vDesc = new Vector();
        while (rs.next()) {
            String name = rs.getString("NAME");
            String algorithmName = rs.getString("ALGORITHM_NAME");
            Timestamp startTime = rs.getTimestamp("START_TIMESTAMP");
            Timestamp endTime = rs.getTimestamp("END_TIMESTAMP");

            vName.addElement(name);
            vAlgo.addElement(algorithmName);
            vSTime.addElement(startTime);
            vETime.addElement(endTime);
        }
        ((OracleStatement) s).close();
        rs.close();
        // The vectors are filled together, so index i refers to the same model row in each of
        // them.
        int size = vName.size();
        for (int i = 0; i < size; i++) {
            String model = (String) vName.elementAt(i);
            String algo = (String) vAlgo.elementAt(i);
            Timestamp startTime = (Timestamp) vSTime.elementAt(i);
            Timestamp endTime = (Timestamp) vETime.elementAt(i);

            // Maps the stored algorithm name to its enum. The numeric ID from getID selects the
            // case below.
            oracle.dmt.odm.Enum miningAlgorithm = MiningAlgorithm.getInstance(algo);
            
            StringBuffer buf0 = new StringBuffer(migHead);
            
            // IDs 0 to 3, 7 and 8 are migrated. Any other ID falls through to default, stores
            // nothing, and is still logged as "Done!".
            int type = miningAlgorithm.getID();
            buf0.append(algo).append(" Model").append(" - ").append(model).append(waiTing);
            log(buf0.toString());
            bug(buf0.toString());
            try {
                switch (type) {
                    // Association models are restored through the ODMConnection wrapper. Their
                    // algorithm settings are replaced by a newly constructed
                    // AprioriAlgorithmSettings, and the model is stored under the same name with
                    // its original start and end timestamps.
                    case 0: // association rules
                        ODMAssociationRulesModel aModel =
                                (ODMAssociationRulesModel)
                                        AssociationRulesModel.restorePastVersion(connection,
                                                                                 model);

                        AssociationRulesFunctionSettings aFS =
                                (AssociationRulesFunctionSettings)aModel.
                                        getMiningFunctionSettings();
                        // When the restored model has no function settings, it is stored without
                        // any settings replacement.
                        if (aFS != null)
                            aFS.
                                    setMiningAlgorithmSettings(new AprioriAlgorithmSettings());

                        aModel.store(conn,
                                     startTime, endTime, model);
                        break;
                    // Naive Bayes models are restored through the raw Connection. A category set
                    // is built from the priors only when the target attribute has none.
                    case 1: // naive bayes
                        ODMNaiveBayesModel nbModel =
                                (ODMNaiveBayesModel)
                                        SupervisedModel.restorePastVersion(conn,
                                                                           model);
                        Integer nbcsID = null;

                        boolean csExist1 = false;
                        ClassificationFunctionSettings nbfs = (ClassificationFunctionSettings) nbModel.getMiningFunctionSettings();
                        MiningAttribute attr = nbfs.getTargetAttribute();
                        CategorySet oldCS = attr.getCategorySet();

                        if (oldCS != null) {
                            if (oldCS != null)
                                csExist1 = true;
                        }

                        // Builds the category set from the model's priors and categorical bin
                        // tables, keyed by the target attribute's name and data type and by the
                        // Naive Bayes algorithm enum. The returned ID is attached to the model
                        // below.
                        if (!csExist1) {
                            nbcsID =
                                    ODMCategorySet.
                                            createCategorySetFromPriors(conn,
                                                                        nbModel.
                                                                                getPriorsTableName(),
                                                                        nbModel.
                                                                                getBinCategoricalTableName(),
                                                                        nbfs.
                                                                                getTargetAttribute()
                                                                        .
                                                                                getName(),
                                                                        attr.
                                                                                getDataType()
                                                                        .
                                                                                getEnum(),
                                                                        MiningAlgorithm.
                                                                                naiveBayes
                                                                        .
                                                                                getEnum());
                        }
                        // When the target already had a category set, nbcsID is still null, and
                        // null is what gets set here.
                        nbModel.setCategorySetID(nbcsID);

                        nbModel.store(conn, startTime, endTime, model);
                        break;
                    // Adaptive Bayes Network models follow the same path as Naive Bayes. The only
                    // difference is that the category set is built with the adaptiveBayesNetwork
                    // enum.
                    case 2: // adaptive bayes network
                        ODMAdaptiveBayesNetworkModel bnModel =
                                (ODMAdaptiveBayesNetworkModel)
                                        SupervisedModel.restorePastVersion(conn,
                                                                           model);
                        Integer bncsID = null;
                        boolean csExist = false;
                        ClassificationFunctionSettings bnfs =
                                (ClassificationFunctionSettings)bnModel.
                                        getMiningFunctionSettings();
                        MiningAttribute battr =
                                bnfs.getTargetAttribute();
                        CategorySet bnCS = battr.getCategorySet();

                        if (bnCS != null) {
                            if (bnCS != null)
                                csExist = true;
                        }

                        if (!csExist) {
                            bncsID = ODMCategorySet.
                                    createCategorySetFromPriors(conn,
                                                                bnModel.
                                                                        getPriorsTableName(),
                                                                bnModel.
                                                                        getBinCategoricalTableName(),
                                                                bnfs.
                                                                        getTargetAttribute().
                                                                        getName(),
                                                                battr.
                                                                        getDataType().
                                                                        getEnum(),
                                                                MiningAlgorithm.
                                                                        adaptiveBayesNetwork.
                                                                        getEnum());
                        }
                        // Null when the target attribute already carried a category set; otherwise
                        // the ID just created from the priors.
                        bnModel.setCategorySetID(bncsID);
                        bnModel.store(conn, startTime, endTime, model);
                        break;

                    // Attribute importance models are not stored as restored. A new model object
                    // is filled field by field from the old one, and that copy is stored under the
                    // original name and timestamps.
                    case 3: // attribute importance
                        ODMAttributeImportanceModel ai1 =
                                (ODMAttributeImportanceModel)
                                        AttributeImportanceModel.restorePastVersion(connection,
                                                                                    model);

                        ODMAttributeImportanceModel ai2 =
                                new ODMAttributeImportanceModel();
                        ai2.setBinCategoricalTableName(ai1.
                                                               getBinCategoricalTableName());
                        ai2.setBinNumericTableName(ai1.
                                                           getBinNumericTableName());
                        ai2.setMiningAlgorithm(ai1.
                                                       getMiningAlgorithm());
                        ai2.setMiningFunction(ai1.
                                                      getMiningFunction());
                        AttributeImportanceFunctionSettings ai1MFS = (AttributeImportanceFunctionSettings)ai1.getMiningFunctionSettings();
                        // The function settings are rebuilt from the old logical data and data
                        // usage specifications. The old algorithm settings are cast to
                        // AttributeImportanceAlgorithmSettings, so a different settings class
                        // fails here and the model is logged as failed.
                        AttributeImportanceFunctionSettings ai2MFS = new AttributeImportanceFunctionSettings(ai1MFS.getLogicalDataSpecification(),
                                                                                                             ai1MFS.getDataUsageSpecification(),
                                                                                                             (AttributeImportanceAlgorithmSettings)ai1MFS.getMiningAlgorithmSettings());

                        ai2.setMiningFunctionSettings(ai2MFS);
                        ai2.setModelName(ai1.
                                                 getModelName());
                        ai2.setTableName(ai1.
                                                 getAttributeImportanceTableName());
                        AttributeImportanceEntry[] attributeImportanceEntries = ai1.getAttributeImportanceEntries();
                        // Entries are copied one at a time into the new model. An empty array
                        // produces a model with no entries.
                        for (int j = 0; j < attributeImportanceEntries.length; j++) {
                            ai2.addEntry(attributeImportanceEntries[j]);
                        }
                        ai2.store(conn,
                                  startTime, endTime, model);
                        break;
                    // IDs 7 and 8 both take the clustering path. The model is restored and stored
                    // again without any change.
                    case 7: // clustering
                    case 8:
                        ODMClusteringModel clModel = (ODMClusteringModel) ClusteringModel.restorePastVersion(connection, model);

                        clModel.store(conn, startTime, endTime, model);
                        break;

                    default:
                        break;
                }

                // Success is logged after the switch, including for the default case, which stored
                // nothing.
                log(sucCess);
                bug(sucCess);
            }
            catch (Exception e) {
                // A failure in one model is printed and logged, and the loop moves on to the next
                // buffered row.
                System.out.println(e.getLocalizedMessage());
                log(faiLure + " - " + e.getLocalizedMessage());
                bug(faiLure + " - " + e.getLocalizedMessage());
            }
        }

        log("Model migration is done!");
        bug("Model migration is done!");
    }

    /**
     * Migrates MFS objects from the 9.2 representation
     * to the 10i representation by restoring each one
     * and storing a newly built copy under the same name.
     *
     * @param connection the connection to the user
     *                   schema.
     */
    protected static void updateMFS(ODMConnection connection) throws SQLException {
        // Unlike updateModels, this method restores and stores each setting while the listing
        // cursor over odm_mining_function_settings is still open.
        oracle.dmt.odm.Enum function;
        Connection conn = connection.getDBConnection();
        conn.setAutoCommit(false);

        OraclePreparedStatement s =
                (OraclePreparedStatement) conn.prepareStatement(SQL_GET_NAMED_MFS);

        s.execute();
        OracleResultSet rs = (OracleResultSet) s.executeQuery();
        log("Start migrating MiningFunctionSettings");
        bug("Start migrating MiningFunctionSettings");
        while (rs.next()) {
            String name = rs.getString("NAME");
            String functionName = rs.getString("FUNCTION_NAME");

            // The function name maps to an enum whose ID selects the case: 0 association, 1
            // classification, 2 attribute importance, 3 clustering. Other IDs store nothing but
            // are still logged as "Done!".
            function = MiningFunction.getInstance(functionName);
            StringBuffer buf0 = new StringBuffer(migHead);
            int type = function.getID();
            buf0.append(functionName).append(" MFS").append(" - ").append(name).append(waiTing);
            log(buf0.toString());
            bug(buf0.toString());

            try {
                switch (type) {
                    // Builds a new association settings object from the restored minimum support,
                    // minimum confidence, maximum rule length, data specifications and algorithm
                    // settings. It is stored under the same name.
                    case 0: // association rules
                        AssociationRulesFunctionSettings oldMFS =
                                (AssociationRulesFunctionSettings)
                                        MiningFunctionSettings.
                                                restorePastVersion(connection,
                                                                   name);
                        AssociationRulesFunctionSettings newMFS =
                                new AssociationRulesFunctionSettings(
                                        oldMFS.getMinimumSupport(),
                                        oldMFS.getMinimumConfidence(),
                                        oldMFS.getMaximumRuleLength(),
                                        oldMFS.getLogicalDataSpecification(),
                                        oldMFS.getDataUsageSpecification(),
                                        oldMFS.getMiningAlgorithmSettings());
                        newMFS.store(connection, name);

                        break;
                    // Classification-function settings may come back either as
                    // ClassificationFunctionSettings or as the internal ODMMiningFunctionSettings.
                    // Each form is rebuilt with its own constructor before being stored.
                    case 1: // classification
                        MiningFunctionSettings fSettings = MiningFunctionSettings.restorePastVersion(connection, name);
                        ClassificationFunctionSettings cfs1 = null;
                        ClassificationFunctionSettings cfs2 = null;
                        MiningFunctionSettings mfs = null;
                        // This test comes first, so an object that matches both types takes the
                        // classification path with its desired accuracy.
                        if (fSettings instanceof ClassificationFunctionSettings) {
                            cfs1 = (ClassificationFunctionSettings)fSettings;
                            cfs2 = new ClassificationFunctionSettings(cfs1.getDesiredAccuracy(),
                                                                      cfs1.getLogicalDataSpecification(),
                                                                      cfs1.getDataUsageSpecification(),
                                                                      cfs1.getMiningAlgorithmSettings());
                            mfs = cfs2;
                        } else if (fSettings instanceof ODMMiningFunctionSettings) {
                            mfs = (ODMMiningFunctionSettings)fSettings;
                            ODMMiningFunctionSettings ofs1 =
                                    new ODMMiningFunctionSettings(mfs.getLogicalDataSpecification(),
                                                                  mfs.getDataUsageSpecification(),
                                                                  mfs.getMiningFunction(),
                                                                  mfs.getMiningAlgorithmSettings());
                            mfs = ofs1;
                        }
                        mfs.store(connection, name);
                        break;
                    // The restored algorithm settings are cast to
                    // AttributeImportanceAlgorithmSettings. A different class fails the cast, and
                    // the catch below records the setting as failed.
                    case 2: // attribute importance
                        AttributeImportanceFunctionSettings ai1 =
                                (AttributeImportanceFunctionSettings)
                                        MiningFunctionSettings.
                                                restorePastVersion(connection,
                                                                   name);

                        AttributeImportanceFunctionSettings ai2 =
                                new AttributeImportanceFunctionSettings(ai1.getLogicalDataSpecification(),
                                                                        ai1.getDataUsageSpecification(),
                                                                        (AttributeImportanceAlgorithmSettings)ai1.getMiningAlgorithmSettings());
                        ai2.store(connection, name);
                        break;
                    // The maximum number of clusters and the algorithm settings are carried over.
                    // The settings are cast to ClusteringAlgorithmSettings for the new
                    // constructor.
                    case 3: // clustering
                        ClusteringFunctionSettings cf1 =
                                (ClusteringFunctionSettings)
                                        MiningFunctionSettings.
                                                restorePastVersion(connection,
                                                                   name);
                        ClusteringFunctionSettings cf2 =
                                new ClusteringFunctionSettings(cf1.getMaxNumberOfClusters(),
                                                               cf1.getLogicalDataSpecification(),
                                                               cf1.getDataUsageSpecification(),
                                                               (ClusteringAlgorithmSettings)cf1.getMiningAlgorithmSettings());
                        cf2.store(connection, name);
                        break;
                    default:
                        break;
                }
                log(sucCess);
                bug(sucCess);
            }
            catch (Exception e) {
                // A failure in one setting is printed and logged, and the loop continues with the
                // next row of the same cursor.
                System.out.println(e.getLocalizedMessage());
                log(faiLure + " - " + e.getLocalizedMessage());
                bug(faiLure + " - " + e.getLocalizedMessage());
            }
        }
        ((OracleStatement) s).close();
        rs.close();

        log("MFS migration is done!");
        bug("MFS migration is done!");
    }

    //
    // Copies the past status history of a task into the new
    // representation and logs the resulting history.
    //
    static void updateTaskStatus(ODMConnection connection, String taskName) throws ODMException, SQLException, InvalidArgumentException {
        // Copies a task's old status history into the new representation and then reads it back
        // for logging. The resulting line has the form SHIST followed by "timestamp state
        // description " for each step.
        StringBuffer buf2 = new StringBuffer(SHIST);
        Connection conn = connection.getDBConnection();

        // Java evaluates arguments from left to right, so the migration execution handle is
        // created from the upper-cased task name before the past history is read with the name as
        // given.
        ODMMiningTask.createStatusHistory(conn,
                                          ODMMiningTask.createMigrationExecutionHandle(conn, ShareUtils.upper(taskName)),
                                          ODMMiningTask.getPastStatusHistory(conn, taskName));
        // The history is read back through the public MiningTask API. This shows the entries that
        // were actually written.
        MiningTaskStatus[] steps = MiningTask.getStatusHistory(connection, taskName);
        for (int i = 0; i < steps.length; i++) {
            MiningTaskStatus step = steps[i];
            // toLocaleString formats the timestamp in the JVM's default locale, so the log text
            // differs between machines.
            buf2.append(step.getTimestamp().toLocaleString()).append(" ");
            buf2.append(step.getTaskState().getEnum()).append(" ");
            buf2.append(step.getStateDescription()).append(" ");
        }
        log(buf2.toString());
        bug(buf2.toString());

    }

    /**
     * Migrates Task objects from the 9.2 representation
     * to the 10i representation by storing a newly built
     * copy of each task and updating its status history.
     *
     * @param connection the connection to the user
     *                   schema.
     */
    protected static void updateTasks(ODMConnection connection) throws SQLException {
        MiningTask mTask = null;
        Object newTask = null;
        Connection conn = connection.getDBConnection();
        // Auto-commit is turned off on the shared connection, as in the other update methods.
        conn.setAutoCommit(false);

        OraclePreparedStatement s =
                (OraclePreparedStatement) conn.prepareStatement(SQL_GET_NAMED_TASKS);
        s.execute();
        OracleResultSet rs = (OracleResultSet) s.executeQuery();
        log("Start migrating Tasks");
        bug("Start migrating Tasks");
        // Tasks are restored and stored while the listing cursor over ODM_MINING_TASK is open.
        // Each row is handled in its own try block.
        while (rs.next()) {
            String name = rs.getString("NAME");
            String typeString = rs.getString("TYPE");
            StringBuffer buf0 = new StringBuffer(migHead);

            // The type string maps to an ID from 0 (build) to 7 (model seeker). Any other ID
            // reaches default.
            oracle.dmt.odm.Enum taskType = MiningTaskType.getInstance(typeString);
            int type = taskType.getID();
            
            buf0.append(typeString).append(" Task").append(" - ").append(name).append(waiTing);
            log(buf0.toString());
            bug(buf0.toString());

            try {
                switch (type) {
                    // A build task is rebuilt from its input data, settings name and result model
                    // name, then stored under the original name.
                    case 0: // build
                        MiningBuildTask oldTask =
                                (MiningBuildTask)ODMMiningTask.
                                        restorePastVersion(connection,
                                                           name);
                        MiningBuildTask bTask =
                                new MiningBuildTask(oldTask.getTaskInputData(),
                                                    oldTask.getSettingsName(),
                                                    oldTask.getResultModelName());
                        bTask.store(connection, name);
                        break;
                    // A classification test task is rebuilt from its input data, input model name
                    // and test result name.
                    case 1: // classification test
                        ClassificationTestTask oldTestTask =
                                (ClassificationTestTask)ODMMiningTask.restorePastVersion(connection,
                                                                                         name);
                        ClassificationTestTask mTestTask = new ClassificationTestTask(oldTestTask.getTaskInputData(),
                                                                                      oldTestTask.getInputModelName(),
                                                                                      oldTestTask.getTestResultName());
                        mTestTask.store(connection, name);
                        break;
                    // A lift task keeps its quantile count and positive target value along with
                    // its input data, model name and result name.
                    case 2: // lift
                        MiningLiftTask oldTask2 =
                                (MiningLiftTask)ODMMiningTask.restorePastVersion(connection,
                                                                name);
                        MiningLiftTask mTask2 =
                                new MiningLiftTask(oldTask2.getTaskInputData(),
                                                   oldTask2.getNumberOfQuantiles(),
                                                   oldTask2.getPostiveTargetValue(),
                                                   oldTask2.getInputModelName(),
                                                   oldTask2.getLiftResultName());
                        mTask2.store(connection, name);
                        break;
                    // A cross-validate task is rebuilt from its input data, settings name and test
                    // result name.
                    case 3: // cross validate
                        CrossValidateTask cXtask =
                                (CrossValidateTask)ODMMiningTask.
                                        restorePastVersion(connection,
                                                           name);
                        CrossValidateTask crossTask =
                                new CrossValidateTask(cXtask.getTaskInputData(),
                                                      cXtask.getSettingsName(),
                                                      cXtask.getTestResultName());
                        crossTask.store(connection, name);
                        break;
                    // An apply task's output specification is rebuilt item by item.
                    // Multiple-scoring, source-attribute and target-probability items are
                    // recognised by type, and every other item is cast to ApplyContentOptionItem.
                    // Any other item class fails that cast, and the whole task is logged as
                    // failed.
                    case 4: // apply
                        MiningApplyTask mAT =
                                (MiningApplyTask)ODMMiningTask.
                                        restorePastVersion(connection,
                                                           name);
                        MiningApplyOutput mAO = mAT.getApplyOutput();
                        MiningApplyOutput mAOut = new MiningApplyOutput();
                        ApplyContentItem[] applyOutputContentItems = mAO.getApplyOutputContentItems();
                        for (int i = 0; i < applyOutputContentItems.length; i++) {
                            // Each branch below assigns applyContentItem, so every old item
                            // produces exactly one new item, in the same order.
                            ApplyContentItem applyContentItem = null;
                            ApplyContentItem aci = applyOutputContentItems[i];
                            if (aci instanceof ApplyMultipleScoringItem) {
                                applyContentItem = new ApplyMultipleScoringItem(((ApplyMultipleScoringItem)aci).getPredictionAttribute(),
                                                                                ((ApplyMultipleScoringItem)aci).getProbabilityAttribute(),
                                                                                ((ApplyMultipleScoringItem)aci).getScoreProbPairs(),
                                                                                ((ApplyMultipleScoringItem)aci).getUseTop());
                            } else if (aci instanceof ApplySourceAttributeItem) {
                                applyContentItem = new ApplySourceAttributeItem(((ApplySourceAttributeItem)aci).getSourceAttribute(),
                                                                                ((ApplySourceAttributeItem)aci).getDestinationAttribute());
                            } else if (aci instanceof ApplyTargetProbabilityItem) {
                                applyContentItem = new ApplyTargetProbabilityItem(((ApplyTargetProbabilityItem)aci).getPredictionAttribute(),
                                                                                  ((ApplyTargetProbabilityItem)aci).getProbabilityAttribute(),
                                                                                  ((ApplyTargetProbabilityItem)aci).getRankAttribute());
                                // The targets are copied into new Category objects with the same
                                // display name, value and data type, and then added to the new
                                // item.
                                Category[] targets = ((ApplyTargetProbabilityItem)aci).getTargets();
                                for (int j = 0; j < targets.length; j++) {
                                    Category target = targets[j];
                                    ((ApplyTargetProbabilityItem)applyContentItem).addTarget(new Category(target.getDisplayName(), target.getValue(), target.getDataType()));
                                }
                            } else {
                                applyContentItem = new ApplyContentOptionItem(((ApplyContentOptionItem)aci).getDestinationAttribute(), ((ApplyContentOptionItem)aci).getApplyResultContentOption());
                            }
                            mAOut.addItem(applyContentItem);
                        }

                        // The new apply task reuses the old input data, model name, output
                        // location and result name, together with the rebuilt output.
                        MiningApplyTask mNApplyTask =
                                new MiningApplyTask(mAT.getTaskInputData(),
                                                    mAT.getInputModelName(),
                                                    mAOut,
                                                    mAT.getOutputDataLocation(),
                                                    mAT.getApplyResultName()
                                );
                        mNApplyTask.store(connection, name);
                        break;

                    // A model import task gets a new location descriptor with a fresh unique name
                    // starting with "LCAD". The schema, column and row ID are copied from the old
                    // location.
                    case 5: // model import
                        ModelImportTask mIT =
                                (ModelImportTask)ODMMiningTask.restorePastVersion(connection,
                                                                                  name);
                        LocationCellAccessData lCell = mIT.getImportModelLocation();
                        LocationCellAccessData newLCell =
                                new LocationCellAccessData(EISUtils.formUniqueName("LCAD"),
                                                           lCell.getSchema(),
                                                           lCell.getColumnName(),
                                                           lCell.getRowID()
                                );

                        ModelImportTask mITask =
                                new ModelImportTask(mIT.getOutputModelName(),
                                                    newLCell,
                                                    mIT.getMiningStandardType()
                                );
                        mITask.store(connection, name);
                        break;
                    // A model export task is handled like an import task: the location is copied
                    // under a new unique "LCAD" name, and the input model name and standard type
                    // are kept.
                    case 6: // model export
                        ModelExportTask mET =
                                (ModelExportTask)ODMMiningTask.restorePastVersion(connection,
                                                                                  name);
                        LocationCellAccessData eCell = mET.getExportModelLocation();
                        LocationCellAccessData newECell =
                                new LocationCellAccessData(EISUtils.formUniqueName("LCAD"),
                                                           eCell.getSchema(),
                                                           eCell.getColumnName(),
                                                           eCell.getRowID()
                                );

                        ModelExportTask mETask =
                                new ModelExportTask(mET.getInputModelName(),
                                                    newECell,
                                                    mET.getMiningStandardType()
                                );
                        mETask.store(connection, name);
                        break;
                    // A model seeker task is rebuilt from the old task's values. The final
                    // constructor argument is the constant 1, not a value read from the old task.
                    case 7: // model seeker
                        ModelSeekerTask mSeekT =
                                (ModelSeekerTask)
                                        ODMMiningTask.restorePastVersion(connection,
                                                                         name);
                        ModelSeekerTask mSeek =
                                new ModelSeekerTask(mSeekT.getResultName(),
                                                    mSeekT.getPrefix(),
                                                    mSeekT.getBuildPDS(),
                                                    mSeekT.getEvaluatePDS(),
                                                    mSeekT.getSettingsName(),
                                                    mSeekT.getNumberOfQuantilesForLift(),
                                                    mSeekT.getPositiveTargetValue(),
                                                    mSeekT.getWeight(),
                                                    new Integer(1));
                        mSeek.store(connection, name);
                        break;
                    // Unknown task types store nothing, but updateTaskStatus still runs for them
                    // below.
                    default:
                        break;
                }

                // The status history is copied after the store and inside the same try block. If
                // the history copy throws, the task is logged as failed even though its store
                // already ran.
                updateTaskStatus(connection, name);

                log(sucCess);
                bug(sucCess);
            }
            catch (Exception e) {

                // A failed task does not stop the loop. The message goes to the console, to the
                // log, and to bug.
                System.out.println(e.getLocalizedMessage());
                log(faiLure + " - " + e.getLocalizedMessage());
                bug(faiLure + " - " + e.getLocalizedMessage());
            }
        }

        ((OracleStatement) s).close();
        rs.close();

        log("Task migration is done!");
        bug("Task migration is done!");
    }

    /**
     * Moves the four result kinds in a fixed order: apply, lift, classification test, then model
     * seeker. Each mover catches errors per result, but an SQLException from a listing query
     * propagates and skips the movers after it.
     */
    protected static void updateResults(ODMConnection connection)
            throws SQLException, InvalidArgumentException, ODMException {
        log("Start migrating Results");
        bug("Start migrating Results");

        Connection conn = connection.getDBConnection();
        moveApplyResult(conn);

        moveLiftResult(conn);

        // Test results are moved with the ODMConnection wrapper, while the other movers take the
        // raw connection.
        moveTestResult(connection);

        moveMSResult(conn);

        log("Result migration is done!");
        bug("Result migration is done!");

    }


    /**
     * Reads names from ODM_TEST_RESULT, then restores and stores each classification test result
     * under the same name.
     */
    protected static void moveTestResult(ODMConnection connection) throws SQLException {
        Connection conn = connection.getDBConnection();
        conn.setAutoCommit(false);

        String tName = "ODM_TEST_RESULT";
        String[] args = {tName};

        OraclePreparedStatement s =
                (OraclePreparedStatement) conn.prepareStatement(MessageFormat.format(SQL_GET_NAMED_RESULTS, args));
        s.execute();
        OracleResultSet rs = (OracleResultSet) s.executeQuery();

        // Name reading sits inside the try block, so an error reading one row is logged and the
        // loop continues with the next row.
        while (rs.next()) {
            try {
                String name = rs.getString("NAME");
                StringBuffer buf0 = new StringBuffer(migHead);
                buf0.append(tName).append(" - ").append(name).append(waiTing);
                log(buf0.toString());
                bug(buf0.toString());

                ODMClassificationTestResult oldCTR =
                        (ODMClassificationTestResult)ODMClassificationTestResult.
                        restorePastVersion(connection, name);
                oldCTR.store(conn, name);
                // Commits after each successful store. Results moved earlier stay committed even
                // if a later one fails.
                conn.commit();
                log(sucCess);
                bug(sucCess);
            }
            catch (Exception e) {
                System.out.println(e.getLocalizedMessage());
                log(faiLure + " - " + e.getLocalizedMessage());
                bug(faiLure + " - " + e.getLocalizedMessage());
            }
        }

        rs.close();

        ((OracleStatement) s).close();
    }

    /**
     * Moves apply results from ODM_APPLY_RESULT, restoring through the raw connection and
     * committing after each result, like moveTestResult.
     */
    protected static void moveApplyResult(Connection conn) throws SQLException {
        conn.setAutoCommit(false);

        String tName = "ODM_APPLY_RESULT";
        String[] args = {tName};

        OraclePreparedStatement s =
                (OraclePreparedStatement) conn.prepareStatement(MessageFormat.format(SQL_GET_NAMED_RESULTS, args));

        s.execute();
        OracleResultSet rs = (OracleResultSet) s.executeQuery();

        while (rs.next()) {
            try {
                String name = rs.getString("NAME");
                StringBuffer buf0 = new StringBuffer(migHead);
                buf0.append(tName).append(" - ").append(name).append(waiTing);
                log(buf0.toString());
                bug(buf0.toString());

                ODMMiningApplyResult oldAR =
                        (ODMMiningApplyResult)ODMMiningApplyResult.
                        restorePastVersion(conn, name);
                oldAR.store(conn, name);
                // The commit per result makes each moved apply result durable on its own.
                conn.commit();
                log(sucCess);
                bug(sucCess);
            }
            catch (Exception e) {
                System.out.println(e.getLocalizedMessage());
                log(faiLure + " - " + e.getLocalizedMessage());
                bug(faiLure + " - " + e.getLocalizedMessage());
            }
        }
        ((OracleStatement) s).close();
        rs.close();
    }

    /**
     * Moves lift results from ODM_LIFT_RESULT with the same restore, store and commit sequence as
     * moveApplyResult.
     */
    protected static void moveLiftResult(Connection conn) throws SQLException {
        conn.setAutoCommit(false);

        String tName = "ODM_LIFT_RESULT";
        String[] args = {tName};

        OraclePreparedStatement s =
                (OraclePreparedStatement) conn.prepareStatement(MessageFormat.format(SQL_GET_NAMED_RESULTS, args));

        s.execute();
        OracleResultSet rs = (OracleResultSet) s.executeQuery();

        while (rs.next()) {
            try {
                String name = rs.getString("NAME");
                StringBuffer buf0 = new StringBuffer(migHead);
                buf0.append(tName).append(" - ").append(name).append(waiTing);
                log(buf0.toString());
                bug(buf0.toString());

                ODMMiningLiftResult oldLR =
                        (ODMMiningLiftResult)ODMMiningLiftResult.
                        restorePastVersion(conn, name);
                oldLR.store(conn, name);
                // Each lift result is committed as soon as it is stored.
                conn.commit();
                log(sucCess);
                bug(sucCess);
            }
            catch (Exception e) {
                System.out.println(e.getLocalizedMessage());
                log(faiLure + " - " + e.getLocalizedMessage());
                bug(faiLure + " - " + e.getLocalizedMessage());
            }
        }
        ((OracleStatement) s).close();
        rs.close();

    }

    /**
     * Moves model seeker results listed by SQL_GET_MS_TESTS. tName appears only in the progress
     * message, and the result is stored with store(conn), without a name argument.
     */
    protected static void moveMSResult(Connection conn) throws SQLException {
        conn.setAutoCommit(false);

        String tName = "ODM_MODEL_SEEKER_RESULT";
        String[] args = {tName};

        OraclePreparedStatement s =
                (OraclePreparedStatement) conn.prepareStatement(SQL_GET_MS_TESTS);
        s.execute();
        OracleResultSet rs = (OracleResultSet) s.executeQuery();

        while (rs.next()) {
            try {
                String name = rs.getString("NAME");
                StringBuffer buf0 = new StringBuffer(migHead);
                buf0.append(tName).append(" - ").append(name).append(waiTing);
                log(buf0.toString());
                bug(buf0.toString());

                ODMModelSeekerResult oldMSR =
                        (ODMModelSeekerResult)ODMModelSeekerResult.
                        restorePastVersion(conn, name);
                // Uses the overload without a name, unlike the other movers, which pass the result
                // name to store.
                oldMSR.store(conn);
                log(sucCess);
                bug(sucCess);
            }
            catch (Exception e) {
                System.out.println(e.getLocalizedMessage());
                log(faiLure + " - " + e.getLocalizedMessage());
                bug(faiLure + " - " + e.getLocalizedMessage());
            }
        }

        ((OracleStatement) s).close();
        rs.close();

    }

}
