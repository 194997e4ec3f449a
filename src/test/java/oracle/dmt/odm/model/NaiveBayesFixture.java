package oracle.dmt.odm.model;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.StandInDatabase;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.task.MiningBuildTask;
import oracle.dmt.odm.task.MiningTask;
import oracle.dmt.odm.task.MiningTaskStatus;

/**
 * Small data for the Naive Bayes tests: 30 customers (ID 1..30) with a numerical AGE (21..50),
 * a categorical COLOR and the target BUY. COLOR cycles BLUE, GREEN, RED by ID; every RED
 * customer buys, and so does every customer with ID above 24, so BUY = Y for the 10 RED ones and
 * IDs 25, 26, 28, 29 (14 in all) and N for the other 16. Of the BLUE ones (IDs 1, 4, ..., 28),
 * 2 buy and 8 do not; GREEN the same. BUY_FLAG holds the same target as a number (1 = Y,
 * 0 = N).
 */
final class NaiveBayesFixture
{
  private NaiveBayesFixture()
  {
  }

  static final String[] COLORS = {"BLUE", "GREEN", "RED"};

  static String color(int id)
  {
    // (id - 1) % 3 makes ID 1 BLUE, so RED falls exactly on the multiples of 3.
    return COLORS[(id - 1) % 3];
  }

  static String buy(int id)
  {
    // id % 3 == 0 selects the RED customers. id > 24 adds 25, 26, 28 and 29 as buyers; 27 and 30
    // are RED already.
    return id % 3 == 0 || id > 24 ? "Y" : "N";
  }

  /** Creates the table with the customers from..to. */
  static void table(Connection conn, String name, int from, int to) throws Exception
  {
    StandInDatabase.sql(conn, "CREATE TABLE " + name + " (ID NUMBER, AGE NUMBER, "
                        + "COLOR VARCHAR2(10), BUY VARCHAR2(3), BUY_FLAG NUMBER)");
    StringBuilder insert = new StringBuilder("INSERT INTO " + name + " VALUES ");
    // This is one multi-row INSERT in which only the first tuple has no leading comma. AGE = 20 +
    // ID, giving 21..50 for IDs 1..30.
    for (int i = from; i <= to; i++)
      insert.append(i == from ? "" : ", ").append("(").append(i).append(", ").append(20 + i)
            .append(", '").append(color(i)).append("', '").append(buy(i)).append("', ")
            .append(buy(i).equals("Y") ? 1 : 0).append(")");
    StandInDatabase.sql(conn, insert.toString());
  }

  static NonTransactionalDataSpecification pds(String table) throws Exception
  {
    return new NonTransactionalDataSpecification(
      new LocationAccessData(table, StandInDatabase.USER));
  }

  /**
   * Naive Bayes settings for a target of the table (BUY or BUY_FLAG), the other one and ID
   * being inactive.
   */
  static ClassificationFunctionSettings create(Connection conn, String table, String target,
                                               float singleton, float pairwise)
    throws Exception
  {
    ClassificationFunctionSettings cfs = ClassificationFunctionSettings.create(conn,
      new NaiveBayesSettings(singleton, pairwise), pds(table), target,
      AttributeType.categorical, DataPreparationStatus.unprepared);
    // The other target column holds the same answer, and ID above 24 always means Y. Both would be
    // learned as predictors, so both are made inactive.
    cfs.adjustAttributeUsage(new String[] {"ID", target.equals("BUY") ? "BUY_FLAG" : "BUY"},
                             AttributeUsage.inactive);
    return cfs;
  }

  /** Stores the settings of {@link #create} under a name. */
  static void settings(Connection conn, String table, String target, String name,
                       float singleton, float pairwise) throws Exception
  {
    create(conn, table, target, singleton, pairwise).store(conn, name);
  }

  /** Stores and runs a task; returns its final status. */
  static MiningTaskStatus run(Connection conn, MiningTask task, String name) throws Exception
  {
    task.store(conn, name);
    task.execute(conn);
    return StandInDatabase.finish(conn, task);
  }

  /** Builds a model of the table as a task; fails unless the task succeeds. */
  static void build(Connection conn, String table, String settings, String model)
    throws Exception
  {
    MiningTaskStatus s = run(conn, new MiningBuildTask(pds(table), settings, model),
                             model + "_BUILD");
    // The state description goes into the error so that a failed build shows the database's
    // reason.
    if (!s.getTaskState().isEqual(MiningTaskState.success))
      throw new AssertionError("build of " + model + ": " + s.getStateDescription());
  }
}
