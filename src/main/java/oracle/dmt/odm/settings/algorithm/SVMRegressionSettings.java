/*
 * Holds the settings for support vector machine regression: the shared SVM parameters plus an
 * optional epsilon. It writes them to the database as name/value records and reads them back from
 * there. storeInternal lets the superclass store its part first and reuses the id it returns. It
 * then builds parallel arrays of record names, data types, string values and numeric values, whose
 * length depends on which of standard deviation, complexity factor and epsilon are set, and passes
 * them to create_settings. restoreClassSpecific selects the records stored under an id and feeds
 * each one back through the validating setters. The FIELD_NAME keys link the two directions, so a
 * name written by one must be the name read by the other.
 */
package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.KernelFunction;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.Normalization;
import oracle.dmt.odm.ODMException;

public class SVMRegressionSettings extends SupportVectorMachineSettings
{
  /**
   * The superclass constructor validates the shared parameters before epsilon is checked, so a bad
   * tolerance or kernel cache size is reported first. Epsilon may be null, which means unset and
   * leaves it out of stored records. A non-null value must be strictly positive, so 0.0 throws and
   * 0.01 is accepted.
   */
  public SVMRegressionSettings(
        Normalization normalizaiton,
        KernelFunction kernelFunction,
        float tolerance,
        Float  standardDeviation,
        Float  complexityFactor,
        int    kernelCacheSize,
        Float  epsilon 
    ) throws InvalidArgumentException
  {
    // The superclass takes kernelCacheSize before standardDeviation and complexityFactor, unlike
    // this constructor's parameter order, so the arguments are reordered here.
    super(MiningAlgorithm.svmRegression, 
          normalizaiton, 
          kernelFunction, 
          tolerance,
          kernelCacheSize,
          standardDeviation,
          complexityFactor);

    if (null != epsilon && epsilon <= 0)
    {
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[]{"epsilon"," > 0 "});
    }

    m_epsilon = epsilon;
  }

  /**
   * Keeps every shared parameter at the superclass field defaults and epsilon at null, with no
   * range checks.
   */
  public SVMRegressionSettings()
  {
    super(MiningAlgorithm.svmRegression);
  }

  /**
   * Same rule as the constructor. Null clears epsilon, so storeInternal drops its record; a
   * non-null value must be above zero.
   */
  public void setEpsilon(Float epsilon) throws InvalidArgumentException
  {
    if (null != epsilon
        && epsilon <= 0)
    {
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[]{"epsilon"," > 0 "});
    }

    m_epsilon = epsilon;
  }

  public Float getEpsilon()
  {
    return m_epsilon;
  }

  /**
   * Requires non-null normalization and kernel function, since getEnum is called on both while
   * building every string-value layout. Returns the id from the superclass call, which is also the
   * first argument passed to create_settings, so both parts of the settings are stored under one
   * id.
   */
  public Integer storeInternal(Connection m_connection)
           throws SQLException,
                  ODMException
  {
    Integer setting_id = super.storeInternal(m_connection);

    // There are eight name layouts, one for each combination of the three optional values. Layouts
    // 1 to 4 contain an epsilon record and layouts 5 to 8 do not. Each layout starts with the
    // fixed records and then appends standard deviation, then complexity factor, when they are
    // set.
    final String[] FIELD_NAMES_1 = 
      {
        FIELD_NAME.NORMALIZATION,
        FIELD_NAME.KERNEL_FUNCTION,
        FIELD_NAME.TOLERANCE,
        FIELD_NAME.EPSILON,
        FIELD_NAME.TARGET_ID,
        FIELD_NAME.KERNEL_CACHE_SIZE
      };

    final String[] FIELD_NAMES_2 = 
      {
        FIELD_NAME.NORMALIZATION,
        FIELD_NAME.KERNEL_FUNCTION,
        FIELD_NAME.TOLERANCE,
        FIELD_NAME.EPSILON,
        FIELD_NAME.TARGET_ID,
        FIELD_NAME.KERNEL_CACHE_SIZE,
        FIELD_NAME.STANDARD_DEVIATION
      };

    final String[] FIELD_NAMES_3 = 
      {
        FIELD_NAME.NORMALIZATION,
        FIELD_NAME.KERNEL_FUNCTION,
        FIELD_NAME.TOLERANCE,
        FIELD_NAME.EPSILON,
        FIELD_NAME.TARGET_ID,
        FIELD_NAME.KERNEL_CACHE_SIZE,
        FIELD_NAME.COMPLEXITY_FACTOR
      };
    final String[] FIELD_NAMES_4 = 
      {
        FIELD_NAME.NORMALIZATION,
        FIELD_NAME.KERNEL_FUNCTION,
        FIELD_NAME.TOLERANCE,
        FIELD_NAME.EPSILON,
        FIELD_NAME.TARGET_ID,
        FIELD_NAME.KERNEL_CACHE_SIZE,
        FIELD_NAME.STANDARD_DEVIATION,
        FIELD_NAME.COMPLEXITY_FACTOR
      };
    final String[] FIELD_NAMES_5 = 
      {
        FIELD_NAME.NORMALIZATION,
        FIELD_NAME.KERNEL_FUNCTION,
        FIELD_NAME.TOLERANCE,
        FIELD_NAME.TARGET_ID,
        FIELD_NAME.KERNEL_CACHE_SIZE
      };

    final String[] FIELD_NAMES_6 = 
      {
        FIELD_NAME.NORMALIZATION,
        FIELD_NAME.KERNEL_FUNCTION,
        FIELD_NAME.TOLERANCE,
        FIELD_NAME.TARGET_ID,
        FIELD_NAME.KERNEL_CACHE_SIZE,
        FIELD_NAME.STANDARD_DEVIATION
      };

    final String[] FIELD_NAMES_7 = 
      {
        FIELD_NAME.NORMALIZATION,
        FIELD_NAME.KERNEL_FUNCTION,
        FIELD_NAME.TOLERANCE,
        FIELD_NAME.TARGET_ID,
        FIELD_NAME.KERNEL_CACHE_SIZE,
        FIELD_NAME.COMPLEXITY_FACTOR
      };
    final String[] FIELD_NAMES_8 = 
      {
        FIELD_NAME.NORMALIZATION,
        FIELD_NAME.KERNEL_FUNCTION,
        FIELD_NAME.TOLERANCE,
        FIELD_NAME.TARGET_ID,
        FIELD_NAME.KERNEL_CACHE_SIZE,
        FIELD_NAME.STANDARD_DEVIATION,
        FIELD_NAME.COMPLEXITY_FACTOR
      };


    // Pick the record layout matching which optional values are set.
    final String[] FIELD_NAMES = 
      (null == getStandardDeviation() 
          & null == getComplexityFactor() 
          & null != getEpsilon())?
        FIELD_NAMES_1 
        :
        (null != getStandardDeviation() 
            & null == getComplexityFactor() 
            & null != getEpsilon())?
          FIELD_NAMES_2  
          :
          (null == getStandardDeviation() 
            & null != getComplexityFactor() 
            & null != getEpsilon())?
            FIELD_NAMES_3 
            :
            (null != getStandardDeviation() 
                & null != getComplexityFactor() 
                & null != getEpsilon())?
              FIELD_NAMES_4 
              :
              (null == getStandardDeviation() 
                  & null == getComplexityFactor() 
                  & null == getEpsilon())?
                FIELD_NAMES_5
                :
                (null != getStandardDeviation() 
                    & null == getComplexityFactor() 
                    & null == getEpsilon())?
                  FIELD_NAMES_6
                  :
                  (null == getStandardDeviation() 
                      & null != getComplexityFactor() 
                      & null == getEpsilon())?
                    FIELD_NAMES_7 
                    :
                    (null != getStandardDeviation() 
                      & null != getComplexityFactor() 
                      & null == getEpsilon())?
                      FIELD_NAMES_8 
                      :
                      new String[]{};

    // The record count is the chosen layout's length: 6 with only epsilon set, 8 with all three
    // set, 5 with none set. For example, standard deviation and epsilon set with complexity factor
    // null selects layout 2, which has 7 records.
    final int NUM_RECORDS = FIELD_NAMES.length;

    // Type arrays run parallel to the name arrays, index by index. The two enum-valued records are
    // strings; tolerance, epsilon, standard deviation and complexity factor are floats; target id
    // and kernel cache size are ints. Layouts 2 and 3 have identical types because each appends a
    // single float.
    final String[] FIELD_TYPES_1 = 
           {
             DataType.stringType.getEnum(),
             DataType.stringType.getEnum(),
             DataType.floatType.getEnum(),
             DataType.floatType.getEnum(),
             DataType.intType.getEnum(),
             DataType.intType.getEnum()
             };
          final String[] FIELD_TYPES_2 = 
          {
            DataType.stringType.getEnum(),
            DataType.stringType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.intType.getEnum(),
            DataType.intType.getEnum(),
            DataType.floatType.getEnum()
            };
          final String[] FIELD_TYPES_3 = 
          {
            DataType.stringType.getEnum(),
            DataType.stringType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.intType.getEnum(),
            DataType.intType.getEnum(),
            DataType.floatType.getEnum()
            };
          final String[] FIELD_TYPES_4 = 
          {
            DataType.stringType.getEnum(),
            DataType.stringType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.intType.getEnum(),
            DataType.intType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.floatType.getEnum()
            };
          final String[] FIELD_TYPES_5 = 
          {
            DataType.stringType.getEnum(),
            DataType.stringType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.intType.getEnum(),
            DataType.intType.getEnum()
            };
          final String[] FIELD_TYPES_6 = 
          {
            DataType.stringType.getEnum(),
            DataType.stringType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.intType.getEnum(),
            DataType.intType.getEnum(),
            DataType.floatType.getEnum()
            };
          final String[] FIELD_TYPES_7 = 
          {
            DataType.stringType.getEnum(),
            DataType.stringType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.intType.getEnum(),
            DataType.intType.getEnum(),
            DataType.floatType.getEnum()
            };
          final String[] FIELD_TYPES_8 = 
          {
            DataType.stringType.getEnum(),
            DataType.stringType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.intType.getEnum(),
            DataType.intType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.floatType.getEnum()
            };

      // Selection is split in two. This expression covers the four layouts with epsilon set.
      // FIELD_TYPES2 covers the four without epsilon and otherwise falls back to this result, so
      // FIELD_TYPES2 is the array actually sent. The same split is repeated for string values and
      // numeric values.
      final String[] FIELD_TYPES = 
        (null == getStandardDeviation() 
            & null == getComplexityFactor() 
            & null != getEpsilon())?
          FIELD_TYPES_1 
          :
          (null != getStandardDeviation() 
              & null == getComplexityFactor() 
              & null != getEpsilon())?
            FIELD_TYPES_2  
            :
            (null == getStandardDeviation() 
              & null != getComplexityFactor() 
              & null != getEpsilon())?
              FIELD_TYPES_3 
              :
              (null != getStandardDeviation() 
                  & null != getComplexityFactor() 
                  & null != getEpsilon())?
                FIELD_TYPES_4 
                :
                new String[]{};

      // With epsilon null, one of layouts 5 to 8 matches here. With epsilon set, none matches, and
      // the epsilon-set choice from FIELD_TYPES passes through.
      final String[] FIELD_TYPES2 = 
        (null == getStandardDeviation() 
            & null == getComplexityFactor() 
            & null == getEpsilon())?
          FIELD_TYPES_5
          :
          (null != getStandardDeviation() 
              & null == getComplexityFactor() 
              & null == getEpsilon())?
            FIELD_TYPES_6
            :
            (null == getStandardDeviation() 
                & null != getComplexityFactor() 
                & null == getEpsilon())?
              FIELD_TYPES_7 
              :
              (null != getStandardDeviation() 
                & null != getComplexityFactor() 
                & null == getEpsilon())?
                FIELD_TYPES_8 
                :
                FIELD_TYPES;
    
        // Only the first two records carry text: the enum names of normalization and kernel
        // function. Every numeric record gets null in this array and its value in the matching
        // numeric array, and the reverse holds for the two text records. Each array has the same
        // length as the name layout with the same number.
        final String[] FIELD_STRING_VALUES_1 = 
            {
              getNormalization().getEnum()
              ,getKernelFunction().getEnum()
              ,null
        ,null
        ,null
        ,null
        };
   final String[] FIELD_STRING_VALUES_2 = 
    {
      getNormalization().getEnum()
      ,getKernelFunction().getEnum()
      ,null
,null
,null
,null
,null
};
   final String[] FIELD_STRING_VALUES_3 = 
    {
      getNormalization().getEnum()
      ,getKernelFunction().getEnum()
      ,null
,null
,null
,null
,null
};
   final String[] FIELD_STRING_VALUES_4 = 
   {
     getNormalization().getEnum()
   ,getKernelFunction().getEnum()
   ,null
  ,null
  ,null
  ,null
  ,null
  ,null
  };
   final String[] FIELD_STRING_VALUES_5 = 
    {
      getNormalization().getEnum()
      ,getKernelFunction().getEnum()
      ,null
,null
,null
};

   final String[] FIELD_STRING_VALUES_6 = 
    {
      getNormalization().getEnum()
    ,getKernelFunction().getEnum()
    ,null
   ,null
   ,null
   ,null
   };
   final String[] FIELD_STRING_VALUES_7 = 
    {
      getNormalization().getEnum()
      ,getKernelFunction().getEnum()
      ,null
,null
,null
,null
};
   final String[] FIELD_STRING_VALUES_8 = 
    {
      getNormalization().getEnum()
      ,getKernelFunction().getEnum()
      ,null
,null
,null
,null
,null
};
    
          final String[] FIELD_STRING_VALUES = 
      (null == getStandardDeviation() 
          & null == getComplexityFactor() 
          & null != getEpsilon())?
          FIELD_STRING_VALUES_1 
            :
            (null != getStandardDeviation() 
                & null == getComplexityFactor() 
                & null != getEpsilon())?
                  FIELD_STRING_VALUES_2
                :
                (null == getStandardDeviation() 
                    & null != getComplexityFactor() 
                    & null != getEpsilon())?
                      FIELD_STRING_VALUES_3 
                    :
                    (null != getStandardDeviation() 
                        & null != getComplexityFactor() 
                        & null != getEpsilon())?
                          FIELD_STRING_VALUES_4 
                        :
                        new String[]{};

          // The conditions here are identical to those choosing names and types. So names, types,
          // string values and numeric values all come from the same layout number and stay aligned
          // index by index.
          final String[] FIELD_STRING_VALUES2 = 
        (null == getStandardDeviation() 
            & null == getComplexityFactor() 
            & null == getEpsilon())?
          FIELD_STRING_VALUES_5 
            :
            (null != getStandardDeviation() 
                & null == getComplexityFactor() 
                & null == getEpsilon())?
                  FIELD_STRING_VALUES_6
                :
                (null == getStandardDeviation() 
                    & null != getComplexityFactor() 
                    & null == getEpsilon())?
                      FIELD_STRING_VALUES_7 
                    :
                    (null != getStandardDeviation() 
                        & null != getComplexityFactor() 
                        & null == getEpsilon())?
                      FIELD_STRING_VALUES_8 
                        :
                      FIELD_STRING_VALUES;
              
      // Numeric values for layout 1, in name order: tolerance boxed as Float, epsilon, a fixed 0
      // for the target id record, then the kernel cache size boxed as Integer. Optional values are
      // taken straight from their getters; they are non-null whenever their record is in the
      // chosen layout.
      final Object[] FIELD_DOUBLE_VALUES_1 = 
        {
          null
        ,null
        ,new Float(getTolerance())
        ,getEpsilon()
        ,new Integer(0)
        ,new Integer(getKernelCacheSize())};

      final Object[] FIELD_DOUBLE_VALUES_2 = 
        {
          null
        ,null
        ,new Float(getTolerance())
        ,getEpsilon()
        ,new Integer(0)
        ,new Integer(getKernelCacheSize())
        ,getStandardDeviation()};
      final Object[] FIELD_DOUBLE_VALUES_3 = 
       {
         null
       ,null
       ,new Float(getTolerance())
       ,getEpsilon()
       ,new Integer(0)
       ,new Integer(getKernelCacheSize())
       ,getComplexityFactor()};
      final Object[] FIELD_DOUBLE_VALUES_4 = 
       {
         null
       ,null
       ,new Float(getTolerance())
       ,getEpsilon()
       ,new Integer(0)
       ,new Integer(getKernelCacheSize())
       ,getStandardDeviation()
       ,getComplexityFactor()};
   
      // Without epsilon, the numeric positions shift left by one: target id moves to index 3 and
      // kernel cache size to index 4, matching FIELD_NAMES_5.
      final Object[] FIELD_DOUBLE_VALUES_5 = 
       {
         null
       ,null
       ,new Float(getTolerance())
       ,new Integer(0)
       ,new Integer(getKernelCacheSize())};

      final Object[] FIELD_DOUBLE_VALUES_6 = 
       {
         null
       ,null
       ,new Float(getTolerance())
       ,new Integer(0)
       ,new Integer(getKernelCacheSize())
       ,getStandardDeviation()};
      final Object[] FIELD_DOUBLE_VALUES_7 = 
       {
         null
       ,null
       ,new Float(getTolerance())
       ,new Integer(0)
       ,new Integer(getKernelCacheSize())
       ,getComplexityFactor()};
      final Object[] FIELD_DOUBLE_VALUES_8 = 
       {
         null
       ,null
       ,new Float(getTolerance())
       ,new Integer(0)
       ,new Integer(getKernelCacheSize())
       ,getStandardDeviation()
       ,getComplexityFactor()};

 
      final Object[] FIELD_DOUBLE_VALUES = 
        (null == getStandardDeviation() 
            & null == getComplexityFactor() 
            & null != getEpsilon())?
              FIELD_DOUBLE_VALUES_1
          :
          (null != getStandardDeviation() 
              & null == getComplexityFactor() 
              & null != getEpsilon())?
                FIELD_DOUBLE_VALUES_2
            :
            (null == getStandardDeviation() 
                & null != getComplexityFactor() 
                & null != getEpsilon())?
                  FIELD_DOUBLE_VALUES_3 
                  :
                  (null != getStandardDeviation() 
                      & null != getComplexityFactor() 
                      & null != getEpsilon())?
                        FIELD_DOUBLE_VALUES_4
                      :
                      new Object[]{};

      final Object[] FIELD_DOUBLE_VALUES2 = 
          (null == getStandardDeviation() 
              & null == getComplexityFactor() 
              & null == getEpsilon())?
                FIELD_DOUBLE_VALUES_5
            :
            (null != getStandardDeviation() 
                & null == getComplexityFactor() 
                & null == getEpsilon())?
                  FIELD_DOUBLE_VALUES_6
              :
              (null == getStandardDeviation() 
                  & null != getComplexityFactor() 
                  & null == getEpsilon())?
                    FIELD_DOUBLE_VALUES_7 
                    :
                    (null != getStandardDeviation() 
                        & null != getComplexityFactor() 
                        & null == getEpsilon())?
                          FIELD_DOUBLE_VALUES_8
                        :
                        FIELD_DOUBLE_VALUES;
    
    // Arguments for create_settings, in this order: settings id, names, types, string values,
    // numeric values and record count. NUM_RECORDS equals the length of each of the four arrays in
    // every layout.
    final Object[] ARGS = 
      {
        setting_id,
        FIELD_NAMES,
        FIELD_TYPES2,
        FIELD_STRING_VALUES2,
        FIELD_DOUBLE_VALUES2,
        new Integer(NUM_RECORDS)
      };

    Connection conn = m_connection;

    // Passes the arrays to MiningObject.execFunction with a create_settings instance, on the same
    // connection the superclass call used. Any SQLException or ODMException raised there
    // propagates to the caller.
    MiningObject.execFunction( conn,
                               new MiningAlgorithmSettings.create_settings(),
                               ARGS);
    
    return setting_id;
  }
  
  /**
   * Reads back the records stored under settings_id and applies each one through the setters, so
   * restored values face the same range checks as user input. For example, a stored tolerance of
   * 0.2 makes setTolerance throw. Records absent from the store leave the current field values
   * unchanged. A null settings_id fails at once with code 41004.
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

    // Select all attributes in this collection.
    Integer[] ARGS = {settings_id};
    // collectionSelectFunction returns an array whose first element is the open ResultSet; the
    // same array is later handed to closeCollectionSelectFunction.
    Object[] result_set = collectionSelectFunction(conn, selectSettings, ARGS);

    // Get the metadata for the result set.
    ResultSet rs = (ResultSet)result_set[0];
    String[] col_names;

    // Columns are found by name from the selectSettings metadata, not by position, so the loop
    // works whatever order the columns come back in.
    col_names = selectSettings.getColumnNames();
    selectSettings.getColumnTypes();

    // Retrieve all of the records.
    Object double_value = null;
    while (rs.next())
    {
      // Values are reset for each row so nothing carries over from the previous record.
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
          // getDouble returns 0 for a SQL NULL, so whenever a NUM_VALUE column exists num_value is
          // never null. The null checks below only trip when that column is absent. A NULL epsilon
          // therefore arrives as 0 and is rejected by setEpsilon.
          num_value = new Double(rs.getDouble(col_names[index]));
        }
      }
        
      // The record name alone decides whether str_value or num_value is used. Normalization and
      // kernel function are tested with separate ifs and the other names with one else-if chain. A
      // row matches at most one name, so the split does not change the outcome, and names not
      // listed are skipped.
      if (name.equals(FIELD_NAME.NORMALIZATION))
      {
        if (null == str_value)
        {
          throw new ODMException(Integer.parseInt("41004"),
          new String[]{"SVMRegressionSettings"});
        }
        
        // Normalization.getInstance maps the stored enum text back to an instance, the reverse of
        // the getEnum call in storeInternal.
        setNormalization(Normalization.getInstance(str_value));
      }
      if (name.equals(FIELD_NAME.KERNEL_FUNCTION))
      {
        if (null == str_value)
        {
          throw new ODMException(Integer.parseInt("41004"),
          new String[]{"SVMRegressionSettings"});
        }
        
        setKernelFunction(KernelFunction.getInstance(str_value));
      }
      if (name.equals(FIELD_NAME.STANDARD_DEVIATION))
      {
        if (null == num_value)
        {
          throw new ODMException(Integer.parseInt("41004"),
          new String[]{"SVMClassificationSettings"});
        }
        
        setStandardDeviation(new Float(num_value.floatValue()));
      }
      else if (name.equals(FIELD_NAME.TOLERANCE))
      {
        if (null == num_value)
        {
          throw new ODMException(Integer.parseInt("41004"),
          new String[]{"SVMClassificationSettings"});
        }
        
        // setTolerance enforces 0 < tolerance <= 0.1, so a stored value outside that range throws
        // during restore.
        setTolerance(num_value.floatValue());
      }
      else if (name.equals(FIELD_NAME.COMPLEXITY_FACTOR))
      {
        if (null == num_value)
        {
          throw new ODMException(Integer.parseInt("41004"),
          new String[]{"SVMClassificationSettings"});
        }
        
        setComplexityFactor(new Float(num_value.floatValue()));
      }
      else if (name.equals(FIELD_NAME.EPSILON))
      {
        if (null == num_value)
        {
          throw new ODMException(Integer.parseInt("41004"),
          new String[]{"SVMClassificationSettings"});
        }
        
        setEpsilon(new Float(num_value.floatValue()));
      }
      else if (name.equals(FIELD_NAME.TARGET_ID))
      {
        
      }
      else if (name.equals(FIELD_NAME.KERNEL_CACHE_SIZE))
      {
        if (null == num_value)
        {
          throw new ODMException(Integer.parseInt("41004"),
          new String[]{"SVMClassificationSettings"});
        }
        
        // intValue truncates the double, so 50000000.0 becomes 50000000. setKernelCacheSize then
        // rejects anything below 1.
        setKernelCacheSize(num_value.intValue());
      }
        
    } // end while

    // Close ResultSet.
    if (null != result_set)
    {
      // Releases the result set through the same array returned by collectionSelectFunction, after
      // all rows have been applied.
      closeCollectionSelectFunction(result_set);
    }

    if (null == double_value)
    {
      return;
    }
  }

  /**
   * Null means no epsilon. storeInternal then picks one of the layouts that has no SVM_EPSILON
   * record.
   */
  private Float m_epsilon = null;
 

  /**
   * Record names shared by storeInternal and restoreClassSpecific. Renaming one changes both what
   * is written and what is recognised on read, so rows stored under the old name would no longer
   * match during restore.
   */
  private interface FIELD_NAME
  {
    final static String NORMALIZATION = "SVM_NORMALIZATION";
    final static String KERNEL_FUNCTION = "SVM_KERNEL_FUNCTION";
    final static String STANDARD_DEVIATION = "SVM_GAUSSIAN_STD_DEVIATION";
    final static String TOLERANCE = "SVM_KKT_TOLERANCE";
    final static String COMPLEXITY_FACTOR = "SVM_COMPLEXITY_FACTOR";
    final static String EPSILON = "SVM_EPSILON";
    final static String TARGET_ID = "DM_TARGET_ID";
    final static String KERNEL_CACHE_SIZE = "SVM_KERNEL_CACHE_SIZE";
  }


      
}
