import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataMiningServer;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.result.ApplySourceAttributeItem;
import oracle.dmt.odm.result.ClassificationTestResult;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.MiningResult;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

/**
 * A short example of the library: connects to a database, makes a small table, builds a Naive
 * Bayes model that predicts whether a customer buys, applies it to the table and tests it, then
 * prints the predictions and the accuracy.
 *
 * <p>Arguments: [URL [user [password]]]; by default the stand-in database's SID EXAMPLE.
 */
public class NaiveBayesExample
{
  public static void main(String[] args) throws Exception
  {
    // Each argument is optional and positional: a missing one takes its default, so a password can
    // only be given after a URL and a user.
    String url = args.length > 0 ? args[0] : "jdbc:oracle:thin:@localhost:1521:EXAMPLE";
    String user = args.length > 1 ? args[1] : "SCOTT";
    String password = args.length > 2 ? args[2] : "tiger";
    DataMiningServer server = new DataMiningServer(url, user, password);
    oracle.dmt.odm.Connection conn = server.login();
    java.sql.Connection db = conn.getDBConnection();

    // A small table: young customers with a red or blue car buy, the others do not.
    try (Statement s = db.createStatement())
    {
      // Both tables are dropped so the example can be run again. The apply step below creates
      // CUSTOMER_PREDICTIONS again. A failed drop is taken to mean the table does not exist and is
      // ignored.
      for (String table : new String[] {"CUSTOMERS", "CUSTOMER_PREDICTIONS"})
      {
        try
        {
          s.execute("DROP TABLE " + table);
        }
        catch (java.sql.SQLException e)
        {
          // not there yet
        }
      }
      s.execute("CREATE TABLE CUSTOMERS (ID NUMBER, AGE NUMBER, CAR VARCHAR2(10), "
                + "BUYS VARCHAR2(3))");
      String[] cars = {"red", "blue", "green", "black"};
      for (int i = 1; i <= 40; i++)
      {
        // Ages run from 20 to 64 and the car cycles through the array. Customer 1 is 27 with a
        // blue car and buys; customer 4 is 48 with a red car and does not.
        int age = 20 + (i * 7) % 45;
        String car = cars[i % 4];
        boolean buys = age < 40 && (car.equals("red") || car.equals("blue"));
        s.execute("INSERT INTO CUSTOMERS VALUES (" + i + ", " + age + ", '" + car + "', '"
                  + (buys ? "yes" : "no") + "')");
      }
    }
    // Makes the inserted rows permanent before the build reads the table.
    db.commit();

    // Settings: Naive Bayes, target BUYS, ID not used as a predictor.
    LocationAccessData data = new LocationAccessData("CUSTOMERS", user.toUpperCase());
    NonTransactionalDataSpecification pds = new NonTransactionalDataSpecification(data);
    ClassificationFunctionSettings settings = ClassificationFunctionSettings.create(
      conn, new NaiveBayesSettings(0.01f, 0.01f), pds, "BUYS", AttributeType.categorical,
      DataPreparationStatus.unprepared);
    settings.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    // Must run before store, because the names used below are fixed and a previous run leaves them
    // behind.
    removeEarlierRun(conn);
    settings.store(conn, "EXAMPLE_NB_SETTINGS");

    // The build finds the settings by the name they were just stored under.
    MiningModel.build(conn, data, pds, "EXAMPLE_NB_SETTINGS", "EXAMPLE_NB");

    // Apply: the customer id, the prediction and its probability.
    MiningApplyOutput output = MiningApplyOutput.createDefault("PREDICTION", "PROBABILITY");
    // Copies ID into the apply output so each prediction can be matched to its customer and
    // ordered by ID below.
    output.addItem(new ApplySourceAttributeItem(
      new MiningAttribute("ID", DataType.intType, AttributeType.notApplicable),
      new Attribute("ID", DataType.intType)));
    LocationAccessData applied = new LocationAccessData("CUSTOMER_PREDICTIONS",
                                                        user.toUpperCase());
    SupervisedModel.apply(conn, data, pds, "EXAMPLE_NB", output, applied, "EXAMPLE_APPLY");
    // Tests on the table the model was built from, so the accuracy is measured on training data.
    SupervisedModel.test(conn, data, pds, "EXAMPLE_NB", "EXAMPLE_TEST");

    try (Statement s = db.createStatement();
         ResultSet rs = s.executeQuery("SELECT ID, PREDICTION, PROBABILITY FROM CUSTOMER_PREDICTIONS "
                                       + "ORDER BY ID"))
    {
      while (rs.next())
        System.out.println("customer " + rs.getInt(1) + ": " + rs.getString(2) + " ("
                           + rs.getFloat(3) + ")");
    }
    ClassificationTestResult test = ClassificationTestResult.restore(conn, "EXAMPLE_TEST");
    System.out.println("accuracy: " + test.getAccuracy());
    server.logout(conn);
  }

  /** Removes the objects an earlier run of the example stored. */
  private static void removeEarlierRun(oracle.dmt.odm.Connection conn) throws Exception
  {
    if (Arrays.asList(MiningModel.listContents(conn)).contains("EXAMPLE_NB"))
      MiningModel.remove(conn, "EXAMPLE_NB");
    if (Arrays.asList(MiningFunctionSettings.listContents(conn)).contains("EXAMPLE_NB_SETTINGS"))
      MiningFunctionSettings.remove(conn, "EXAMPLE_NB_SETTINGS");
    MiningResult.remove(conn, "EXAMPLE_APPLY");
    MiningResult.remove(conn, "EXAMPLE_TEST");
  }
}
