/*
 * Part of the stand-in database (not the vendor's): how the engine procedures register the
 * results of applies, tests and lifts in the repository, written from the project's result
 * readers (MiningResult, MiningApplyResult, ClassificationTestResult, MiningLiftResult).
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/**
 * Writes results as the project's own store methods do through DM_SEC: a result row catalogued
 * under its name (as DM_SEC.CREATE_RESULT), then the properties of its kind (as
 * CREATE_RESULT_PROPERTIES), the category matrix of a test and the quantiles of a lift.
 */
final class Results
{
  private Results()
  {
  }

  /**
   * A result row of a type (apply, test, lift), catalogued under its name; its end time is
   * now. Returns its id.
   */
  static BigDecimal create(Call c, String name, String type, Timestamp start, String model,
                           String dataSchema, String dataTable) throws SQLException
  {
    return DM_SEC.result(c, name, type, start, DM_SEC.now(), model, dataSchema, dataTable);
  }

  /** One property of a result. */
  static void property(Call c, BigDecimal result, String name, String dataType, String str,
                       Object num) throws SQLException
  {
    c.exec("INSERT INTO DMSYS.DM$RESULT_PROPERTY (REF_OBJ_ID, NAME, DATA_TYPE, STR_VALUE, "
           + "NUM_VALUE) VALUES (?, ?, ?, ?, ?)", result, name, dataType, str, num);
  }

  /**
   * An apply result: the result row and its output table, as unnamed physical data named by
   * the property RESULT_OBJECT_PDS.
   */
  static BigDecimal apply(Call c, String name, Timestamp start, String model, String dataSchema,
                          String dataTable, String outSchema, String outTable)
    throws SQLException
  {
    BigDecimal id = create(c, name, "apply", start, model, dataSchema, dataTable);
    BigDecimal pds = c.newId();
    c.exec("INSERT INTO DMSYS.DM$PHYSICAL_DATA (OBJ_ID, NAME, SCHEMA_NAME, TABLE_NAME, FORMAT) "
           + "VALUES (?, NULL, ?, ?, NULL)", pds, outSchema, outTable);
    property(c, id, "RESULT_OBJECT_PDS", "physicalData", null, pds);
    return id;
  }

  /**
   * A classification test result: the test percentages, the accuracy and the confusion matrix
   * over the given categories (values of the target's data type; matrix[actual][predicted]
   * counts cases).
   */
  static BigDecimal classificationTest(Call c, String name, Timestamp start, String model,
                                       String dataSchema, String dataTable,
                                       double missingTargets, double missingPredictors,
                                       double accuracy, String dataType,
                                       List<Object> categories, long[][] matrix)
    throws SQLException
  {
    BigDecimal id = create(c, name, "test", start, model, dataSchema, dataTable);
    property(c, id, "PERCENTAGE_MISSING_TARGETS", "float", null, missingTargets);
    property(c, id, "PERCENTAGE_MISSING_PREDICTORS", "float", null, missingPredictors);
    property(c, id, "ACCURACY", "float", null, accuracy);
    BigDecimal matrixId = categories.isEmpty() ? null
      : categoryMatrix(c, dataType, categories, matrix);
    property(c, id, "CONFUSION_MATRIX", "array_of_category", null, matrixId);
    return id;
  }

  /** A category matrix of free categories of one data type; returns its id. */
  static BigDecimal categoryMatrix(Call c, String dataType, List<Object> categories,
                                   long[][] matrix) throws SQLException
  {
    boolean numeric = "int".equals(dataType) || "float".equals(dataType);
    BigDecimal[] ids = new BigDecimal[categories.size()];
    for (int k = 0; k < ids.length; k++)
    {
      Object v = categories.get(k);
      String text = v instanceof BigDecimal ? Call.plain((BigDecimal) v) : String.valueOf(v);
      ids[k] = c.newId();
      c.exec("INSERT INTO DMSYS.DM$CATEGORY (ID, SEQ_NUM, NAME, DATA_TYPE, STR_VALUE, "
             + "NUM_VALUE) VALUES (?, ?, ?, ?, ?, ?)", ids[k], k + 1, text, dataType,
             numeric ? null : text, numeric ? Call.number(v) : null);
    }
    BigDecimal matrixId = c.newId();
    for (int i = 0; i < ids.length; i++)
      for (int j = 0; j < ids.length; j++)
        c.exec("INSERT INTO DMSYS.DM$CATEGORY_MATRIX_ENTRY (MATRIX_ID, ACTUAL_ID, "
               + "PREDICTED_ID, VALUE) VALUES (?, ?, ?, ?)", matrixId, ids[i], ids[j],
               matrix[i][j]);
    return matrixId;
  }

  /**
   * A lift result with one entry per quantile: {cumulative percentage of records, lift,
   * cumulative lift, cumulative targets, cumulative non-targets, target density, cumulative
   * target density}, numbered from 1.
   */
  static BigDecimal lift(Call c, String name, Timestamp start, String model, String dataSchema,
                         String dataTable, double[][] quantiles) throws SQLException
  {
    BigDecimal id = create(c, name, "lift", start, model, dataSchema, dataTable);
    for (int k = 0; k < quantiles.length; k++)
    {
      double[] q = quantiles[k];
      c.exec("INSERT INTO DMSYS.DM$LIFT_RESULT_ENTRY (REF_OBJ_ID, QUANTILE_NUMBER, "
             + "PERCENTAGE_RECORDS_CUMULATIVE, LIFT, LIFT_CUMULATIVE, TARGETS_CUMULATIVE, "
             + "NON_TARGETS_CUMULATIVE, TARGET_DENSITY, TARGET_DENSITY_CUMULATIVE) "
             + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", id, k + 1, q[0], q[1], q[2], (long) q[3],
             (long) q[4], q[5], q[6]);
    }
    return id;
  }
}
