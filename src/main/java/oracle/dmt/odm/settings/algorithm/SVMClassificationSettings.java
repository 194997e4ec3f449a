package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.KernelFunction;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.Normalization;
import oracle.dmt.odm.ODMException;

/**
 * Settings for Support Vector Machine classification.
 * <p>
 * The parameters (normalization, kernel function, tolerance, kernel cache size, Gaussian standard
 * deviation and complexity factor) and their checks are those of SupportVectorMachineSettings;
 * unlike regression there is no epsilon. Besides its parameters, the stored settings hold the
 * rows the build fills in on the server: the target id and the names of the cost matrix and
 * priors tables, which the build writes into the stored rows before the model is built.
 */
public class SVMClassificationSettings extends SupportVectorMachineSettings
{
  static final long serialVersionUID = 6208150427392371844L;

  /**
   * Creates SVM classification settings with the defaults of SupportVectorMachineSettings:
   * min-max normalization, linear kernel, tolerance 0.001, a kernel cache of 50000000 and no
   * standard deviation or complexity factor (both are then computed by the build).
   */
  public SVMClassificationSettings()
  {
    super(MiningAlgorithm.svmClassification);
  }

  /**
   * Stores the base settings row, then one setting row per parameter. The optional standard
   * deviation and complexity factor are written only when set. The target id and the cost matrix
   * and priors table names are written empty: the build updates these rows in place, so they
   * must exist before it runs.
   */
  public Integer storeInternal(Connection conn)
           throws SQLException,
                  ODMException
  {
    Integer setting_id = super.storeInternal(conn);

    // These are four parallel vectors. Every setting adds exactly one entry to each, so index i of
    // all four describes the same row, and skipping one shifts all later rows.
    Vector names = new Vector();
    Vector types = new Vector();
    Vector strValues = new Vector();
    Vector numValues = new Vector();

    names.addElement(SVM_ALG_FIELD_NAME.NORMALIZATION);
    types.addElement(DataType.stringType.getEnum());
    // An unset normalization or kernel function is stored as a NULL string and restored as null.
    strValues.addElement(null == getNormalization() ? null : getNormalization().getEnum());
    numValues.addElement(null);

    names.addElement(SVM_ALG_FIELD_NAME.KERNEL_FUNCTION);
    types.addElement(DataType.stringType.getEnum());
    strValues.addElement(null == getKernelFunction() ? null : getKernelFunction().getEnum());
    numValues.addElement(null);

    names.addElement(SVM_ALG_FIELD_NAME.TOLERANCE);
    types.addElement(DataType.floatType.getEnum());
    strValues.addElement(null);
    numValues.addElement(new Float(getTolerance()));

    // The target id is set to its real value by the build, like for regression.
    names.addElement(SVM_ALG_FIELD_NAME.TARGET_ID);
    types.addElement(DataType.intType.getEnum());
    strValues.addElement(null);
    numValues.addElement(new Integer(0));

    names.addElement(SVM_ALG_FIELD_NAME.KERNEL_CACHE_SIZE);
    types.addElement(DataType.intType.getEnum());
    strValues.addElement(null);
    numValues.addElement(new Integer(getKernelCacheSize()));

    // Without this row, restore does not call the setter for this value.
    if (null != getStandardDeviation())
    {
      names.addElement(SVM_ALG_FIELD_NAME.STANDARD_DEVIATION);
      types.addElement(DataType.floatType.getEnum());
      strValues.addElement(null);
      numValues.addElement(getStandardDeviation());
    }

    if (null != getComplexityFactor())
    {
      names.addElement(SVM_ALG_FIELD_NAME.COMPLEXITY_FACTOR);
      types.addElement(DataType.floatType.getEnum());
      strValues.addElement(null);
      numValues.addElement(getComplexityFactor());
    }

    // Filled in by the build with the names of the tables it prepares; a row left empty means the
    // model is built without a cost matrix or without priors.
    names.addElement(SVM_ALG_FIELD_NAME.COST_MATRIX);
    types.addElement(DataType.stringType.getEnum());
    strValues.addElement(null);
    numValues.addElement(null);

    names.addElement(SVM_ALG_FIELD_NAME.PRIOR_PROBABILITIES);
    types.addElement(DataType.stringType.getEnum());
    strValues.addElement(null);
    numValues.addElement(null);

    // The count follows the vectors, so the optional rows are included: 9 rows when both the
    // standard deviation and the complexity factor are set, 7 when neither is.
    final int NUM_RECORDS = names.size();
    String[] FIELD_NAMES = new String[NUM_RECORDS];
    String[] FIELD_TYPES = new String[NUM_RECORDS];
    String[] FIELD_STRING_VALUES = new String[NUM_RECORDS];
    Object[] FIELD_NUMBER_VALUES = new Object[NUM_RECORDS];
    names.copyInto(FIELD_NAMES);
    types.copyInto(FIELD_TYPES);
    strValues.copyInto(FIELD_STRING_VALUES);
    numValues.copyInto(FIELD_NUMBER_VALUES);

    final Object[] ARGS =
      {
        setting_id,
        FIELD_NAMES,
        FIELD_TYPES,
        FIELD_STRING_VALUES,
        FIELD_NUMBER_VALUES,
        new Integer(NUM_RECORDS)
      };

    // This uses the same positional layout as the other algorithm settings: id, names, types,
    // string values, numeric values, count.
    MiningObject.execFunction( conn,
                               new MiningAlgorithmSettings.create_settings(),
                               ARGS);

    return setting_id;
  }

  /**
   * Reads the setting rows written by storeInternal. The target id and the table names are
   * maintained by the build and are not part of these settings, so their rows are skipped; a
   * parameter row without its value raises error 41004.
   */
  protected void restoreClassSpecific(Connection conn,
        Integer settings_id)
        throws SQLException,
               ODMException
  {
    if (null == settings_id)
    {
      throw new ODMException(Integer.parseInt("41004"),
      new String[]{"SVMClassificationSettings"});
    }

    // Select all setting rows of these settings.
    Integer[] ARGS = {settings_id};
    Object[] result_set = collectionSelectFunction(conn, selectSettings, ARGS);

    ResultSet rs = (ResultSet)result_set[0];
    String[] col_names = selectSettings.getColumnNames();

    while (rs.next())
    {
      String name = null;
      String str_value = null;
      Double num_value = null;

      for (int index=0; index<col_names.length; index++)
      {
        if (col_names[index].equals("NAME"))
        {
          name = rs.getString(col_names[index]);
        }
        else if (col_names[index].equals("DATA_TYPE"))
        {
          rs.getString(col_names[index]);
        }
        else if (col_names[index].equals("STR_VALUE"))
        {
          str_value = rs.getString(col_names[index]);
        }
        else if (col_names[index].equals("NUM_VALUE"))
        {
          // getDouble returns 0 for an SQL NULL, so num_value is non-null whenever a NUM_VALUE
          // column exists. The null checks below then do not fire, and a NULL number restores as
          // 0.
          num_value = new Double(rs.getDouble(col_names[index]));
        }
      }

      // A row without a name fails the whole restore, and settings already applied from earlier
      // rows stay changed.
      if (null == name)
      {
        throw new ODMException(Integer.parseInt("41004"),
        new String[]{"SVMClassificationSettings"});
      }

      // A NULL string value is what storeInternal writes for a normalization or kernel function
      // that was not set.
      if (name.equals(SVM_ALG_FIELD_NAME.NORMALIZATION))
      {
        setNormalization(null == str_value ? null : Normalization.getInstance(str_value));
      }
      else if (name.equals(SVM_ALG_FIELD_NAME.KERNEL_FUNCTION))
      {
        setKernelFunction(null == str_value ? null : KernelFunction.getInstance(str_value));
      }
      else if (name.equals(SVM_ALG_FIELD_NAME.TOLERANCE))
      {
        if (null == num_value)
        {
          throw new ODMException(Integer.parseInt("41004"),
          new String[]{"SVMClassificationSettings"});
        }
        // The tolerance was stored from a float, so floatValue gives the same value back; 0.001f
        // comes back as 0.001f.
        setTolerance(num_value.floatValue());
      }
      else if (name.equals(SVM_ALG_FIELD_NAME.KERNEL_CACHE_SIZE))
      {
        if (null == num_value)
        {
          throw new ODMException(Integer.parseInt("41004"),
          new String[]{"SVMClassificationSettings"});
        }
        // The cache size is stored as an int, so intValue gives it back exactly; 50000000.0
        // becomes 50000000.
        setKernelCacheSize(num_value.intValue());
      }
      else if (name.equals(SVM_ALG_FIELD_NAME.STANDARD_DEVIATION))
      {
        if (null == num_value)
        {
          throw new ODMException(Integer.parseInt("41004"),
          new String[]{"SVMClassificationSettings"});
        }
        // The optional values are kept as Float objects, where null means not set; the stored
        // double is narrowed back to float.
        setStandardDeviation(new Float(num_value.floatValue()));
      }
      else if (name.equals(SVM_ALG_FIELD_NAME.COMPLEXITY_FACTOR))
      {
        if (null == num_value)
        {
          throw new ODMException(Integer.parseInt("41004"),
          new String[]{"SVMClassificationSettings"});
        }
        setComplexityFactor(new Float(num_value.floatValue()));
      }
      // TARGET_ID, COST_MATRIX and PRIOR_PROBABILITIES rows belong to the build.
    } // end while

    if (null != result_set)
    {
      closeCollectionSelectFunction(result_set);
    }
  }

}
