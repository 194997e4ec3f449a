package oracle.dmt.odm.result;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Date;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.messagelog.MessageLog;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.Location;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.ODMCategoryMatrix;
import oracle.dmt.odm.internal.result.ODMClassificationTestResult;

/**
 * ClassificationTestResult is a child of MiningTestResult and it holds all 
 * the information for a result of Mining Classification Test operation.
 */
public class ClassificationTestResult extends MiningTestResult {

   static final long serialVersionUID = 4799843483645579983L;
   /**
    * return a numeric value of scienfic format
    */
   public String showScientific(float y)
   {
    // Up to six fraction digits in mantissa-exponent form, for example 0.000123f gives "1.23E-4".
    DecimalFormat df = new DecimalFormat("0.######E0");
    return (df.format(y));
   }
    protected ClassificationTestResult() {
       super();  
    }
    protected ClassificationTestResult(String name,
                                       Date startingTS,
                                       Date completionTS, 
                                       Location inputMiningData, 
                                       String miningModelName, 
                                       float percentageMissingTargets, 
                                       float percentageMissingPredictors, 
                                       float accuracy, 
                                       CategoryMatrix confusionMatrix) 
    {
        super(); 
        setName(name); 
        setStartingTimestamp(startingTS);
        setCompletionTimestamp(completionTS);
        setInputMiningData(inputMiningData);
        setMiningModel(miningModelName);  
        setPercentageMissingTargets(percentageMissingTargets);
        setPercentageMissingPredictors(percentageMissingPredictors);
        setAccuracy(accuracy); 
        setConfusionMatrix(confusionMatrix); 
    }
    /**
     * The method returns table specifications for the ClassificationTestResult.
     */
    protected String getTableSpec() {
        return tableSpec;
    }
    /**
     * return the name of the table for ClassficiationTestResult
     */
    protected String getTableName() {
      return RESULT_TABLE_NAME;
    }
    /**
     * set the confusion matrix for a test result of mining classification test 
     * @param matrix the category matrix returned from a classification test operation 
     */
    protected void setConfusionMatrix(CategoryMatrix matrix) {
        m_confusionMatrix = matrix;
    }
    /**
     * Retrieves the confusion matrix which is an normalized N by M table that shows results from classification models. Vertical 
     * headings are the actual values of the target attribute and the horizontal headings are the predicted values. 
     * The confusion matrix shows the proportion of the total number of predictions that were correct and incorrect for each class.
     * 
     * @return the confusion matrix. If the result is from regression, there is no confusion matrix a null value is returned. 
     */
    public CategoryMatrix getConfusionMatrix() {
        return m_confusionMatrix;
    }
    /**
     * 
     * @param accuracy the percentage matchs between predictions and actual target values of the test result.
     */    
    protected void setAccuracy(float accuracy) {
        m_accuracy  = accuracy;  
    }

    /**
     * Retrieves the percentage matches between predictions and actual target values of the test result. 
     * @return the accuracy of the test reult 
     */
    public float getAccuracy() {
        return m_accuracy;
    } 
   /**
    * Restores a test result by querying the result tables directly. 
    */
    protected static ClassificationTestResult restoreSql(Connection con, 
                                                         String  resultName) 
        throws InvalidArgumentException, ODMException {
        if (resultName == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "resultName" });
        }
 
        // The result is unused; only the call itself happens here.
        MiningObject.getStringCheck();
        try {
            BigDecimal test_result_id     = null; 
            String  name                  = null;
            Timestamp  startTimestamp     = null;
            Timestamp  endTimestamp       = null;
            String  data_location_str     = null;
            String  model_name            = null;
            BigDecimal accuracy           = null; 

            PreparedStatement st = null;
            ResultSet rs = null; 
            try { 
                st = con.prepareStatement(SELECT_TEST_RESULT_SQL); 
                st.setString(1, resultName);
                rs = st.executeQuery();
                // Returns on the first matching row, so only one result is read even if the name
                // matches several; no row falls through to return null.
                while (rs.next()) {
                    int column_ctr = 1;        
                    test_result_id  = rs.getBigDecimal(column_ctr++);        
                    name            = rs.getString(column_ctr++);
                    startTimestamp  = rs.getTimestamp(column_ctr++);
                    endTimestamp    = rs.getTimestamp(column_ctr++);
                    data_location_str = rs.getString(column_ctr++);
                    model_name        = rs.getString(column_ctr++);
                    accuracy          = rs.getBigDecimal(column_ctr++);  
                    Location data_locaton  = new Location(data_location_str);
                    ODMCategoryMatrix matrix = new ODMCategoryMatrix(); 
                    // The matrix is looked up by the test result id from the joined query row.
                    matrix.restorePastVersion(con, test_result_id.intValue());   
                    // The missing-target and missing-predictor percentages are not stored in this
                    // query and are set to 0; a null accuracy becomes 0.
                    return new ODMClassificationTestResult(name, startTimestamp, endTimestamp, data_locaton, 
                                                       model_name, 0, 0, 
                                                       accuracy == null ? 0.0F : accuracy.floatValue(), 
                                                       matrix);
                }// while
            } catch(Exception  e) {
                throw new MiningObjectException(Integer.parseInt("41710"),          
                new String[] { resultName });
            } finally {
                if (rs != null){
                    rs.close();
                }
                if (st != null){
                    st.close();
                }           
            }
        } catch(Exception e) {
            throw new MiningObjectException(Integer.parseInt("41710"),          
                                        new String[] { resultName });
        }   
        return null;
    }
    /**
     * Restoring mining test result from ODM Repository.
     * @param  dmsCon  Connection - connection object
     * @param  resultName  String - name of the mining result
     * @exception throws ODMException if the test result could not be restored.
     */
    protected static ClassificationTestResult restorePastVersionInternal(oracle.dmt.odm.Connection dmsCon, 
                                                             String resultName)   
    throws InvalidArgumentException, ODMException {
       // Static field shared by all instances and threads; it holds only the last call's
       // description for logging.
       m_method_id = "restore(" + dmsCon.toString() + "," + resultName + ")";
       try {  
        return restoreSql(dmsCon.getDBConnection(), resultName); 
       } catch (Exception e) {
            ODMException exp = new MiningObjectException(Integer.parseInt("41710")); 
            // try record log 
            try { 
                    MiningObject.recordJavaClientMessage(dmsCon.getDBConnection(),
                                                                        ERROR, 
                                                                        CRITICAL,
                                                                        ODM_RESULT,
                                                                        m_module_id,
                                                                        MessageLog.getExecutionContextID(), 
                                                                        Integer.parseInt("41710"),
                                                                        exp.getLocalizedMessage(dmsCon.getLocale()),
                                                                        m_module_id + "." + m_method_id + e.getLocalizedMessage(), 
                                                                        MessageLog.getStackTraceAsString(e)); 
	    } catch (Exception e1) {
            }                           
             throw exp; 
         }
    }
    public String toString() {
        String attr = ""; 
        attr += "\nTest Result Accuracy: " + m_accuracy;  
        // Shows "null" if no confusion matrix was set, for example after a restore that found no
        // matrix row.
        attr += "\nConfusion Matrix: " + m_confusionMatrix;

        return attr;
    }
    public String toStringSN() {
        String attr = ""; 
        attr += "\nTest Result Accuracy: " + showScientific(m_accuracy);  
        attr += "\nConfusion Matrix: " + m_confusionMatrix;

        return attr;
    }
    
    /**
     * Per-class accuracy is the diagonal cell divided by the row total; for instance a diagonal of
     * 8 and a row sum of 10 gives 0.8.
     */
    public float getAccuracy(Category targetValue)
    throws InvalidArgumentException, ODMException {
        if (targetValue == null) {
            Object[] arg = {"predicted"}; 
            throw new InvalidArgumentException(Integer.parseInt("41033"), arg); 
        }
        float count = m_confusionMatrix.getValue(targetValue, targetValue);  
        float sum   = m_confusionMatrix.sumForRow(targetValue);           
        // Float division: a row summing to zero yields NaN or Infinity rather than an exception.
        return count / sum;   
    }
    /**
     * Restoring classification test result from ODM Repository.
     * @param  dmsCon  Connection - connection object
     * @param  resultName  String - name of the mining result
     * @exception throws SQLException if something went wrong when executing SQL statements in ODM Repository.
     * @exception throws InvalidArgumentException if dmsCon or resultName is null.
     */
    public static  ClassificationTestResult restore(oracle.dmt.odm.Connection dmsCon,
                                                    String resultName) 
        throws  InvalidArgumentException, ODMException, SQLException { 
        if (dmsCon == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsCon" });
        }
        if (resultName == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "resultName" });
        } 
        
        // The name is normalized before lookup so it matches the stored form.
        resultName = MiningObject.getStringCheck().convertObjectName(resultName, "resultName");
        return restoreInternal(dmsCon.getDBConnection(), resultName);
    }
    protected static ClassificationTestResult restoreInternal(Connection conn,
                                                    String resultName) 
         throws SQLException, ODMException {

        ClassificationTestResult _result = new ClassificationTestResult(); 
        Integer my_id = null; 
        // The base class restores the common fields into _result and returns the id used to select
        // its property rows.
        my_id = MiningTestResult.restoreInternal(conn, resultName, _result);

        Object[] collectionSelectResults = null; 
        collectionSelectResults = MiningObject.collectionSelectFunctionFromUserSchema(conn, 
                                                                       _result.result_property, 
                                                                       new Integer[] {my_id}); 

        ResultSet rs = (ResultSet) collectionSelectResults[0];         
        String[] columnNames = _result.result_property.getColumnNames(); 
        // The return value is discarded.
        _result.result_property.getColumnTypes();  

        Integer matrix_id = null; 

        while (rs.next()) {
            String  name        = null;
            String  data_type   = null;
            String  str_value   = null;
            Double  num_value   = null;
            boolean num_null    = false;
            // Columns are matched by name, so their order in the property collection does not
            // matter.
            for (int i =0; i < columnNames.length; i++) {
                if(columnNames[i].equals("NAME")){
                    name  = rs.getString(columnNames[i]);
                } else if(columnNames[i].equals("DATA_TYPE")){
                    data_type  = rs.getString(columnNames[i]);
                    if( data_type == null) {
                    }
                } else if(columnNames[i].equals("STR_VALUE")){
                    str_value  = rs.getString(columnNames[i]);
                    if( str_value == null) {
                    }
                } else if(columnNames[i].equals("NUM_VALUE")){
                    // getDouble returns 0 for SQL NULL, so num_value is always set when the column
                    // exists.
                    num_value  = new Double(rs.getDouble(columnNames[i]));
                    num_null   = rs.wasNull();
                }
            }// for

            // Fails only when no NUM_VALUE column is present at all.
            if (null == num_value) {
                throw new ODMException(Integer.parseInt("41004"), new String[] { "ClassificationTestResult" });
            }    
            
            if (name != null)
            {
                if(name.equals(FIELD_NAME.CONFUSION_MATRIX)){            
                    // The matrix is stored separately; this property holds its id as a number,
                    // restored after the loop.
                    matrix_id = num_null ? null : new Integer(num_value.intValue()); 
                } else if(name.equals(FIELD_NAME.ACCURACY)){  
                    _result.m_accuracy = num_value.floatValue(); 
                }
            } // if
        }
        //**Free memory*** 
        if (collectionSelectResults != null)
        {
            // Releases the cursor returned by the collection select before the matrix is restored.
            _result.closeCollectionSelectFunction(collectionSelectResults);
        }
        // With no matrix property the confusion matrix stays null.
        if (null != matrix_id){
            CategoryMatrix confusionMatrix = ODMCategoryMatrix.restore(conn,  matrix_id); 
            _result.setConfusionMatrix(confusionMatrix); 
        }
        return _result; 
    }
    protected void store(Connection conn,
                         String resultName) 
                 throws SQLException, ODMException {

      Integer my_id = null; 
      // The base class writes the shared fields first and returns the id the properties below are
      // attached to.
      my_id = super.storeInternal(conn,resultName);

      Integer confusionMatrixID = null; 
      if(m_confusionMatrix != null) {
            confusionMatrixID =  ODMCategoryMatrix.store(conn, m_confusionMatrix);
      } // if
      // Property names must match those read back in restoreInternal so accuracy and matrix id
      // round-trip.
      String[]   name_list2   = { FIELD_NAME.ACCURACY, FIELD_NAME.CONFUSION_MATRIX };
      int name_list2_length   = name_list2.length;

       String[]   type_list2  = { DataType.floatType.getEnum(), "array_of_category"};
       String[]   str_values2  = { null,  null };

       Double double_accuracy = new Double(m_accuracy);
       Double double_cm = null;
       if(confusionMatrixID != null)
       {
          // The matrix id travels as a numeric property value and is converted back with intValue
          // on restore; with no matrix it is stored as null.
          double_cm = new Double((double)confusionMatrixID.intValue());          
       }

       Object[] num_values2 = { double_accuracy,  double_cm};
       Object[] args2 = {my_id, name_list2, type_list2,
                    str_values2, num_values2, new Integer(name_list2_length)};
       MiningObject.execFunction(conn, 
                                 new MiningResult.create_result_properties(), 
                                 args2);
    } // store

   /**
    * The name is bound as a parameter; the join returns columns in the order read by restoreSql.
    */
   private static final String SELECT_TEST_RESULT_SQL = "SELECT ID, NAME, START_TIMESTAMP, END_TIMESTAMP, DATA_LOCATION, MODEL_NAME, ACCURACY FROM ODM_TEST_RESULT, ODM_CLASSIFICATION_TEST_RESULT WHERE NAME = ? AND ODM_TEST_RESULT.ID = ODM_CLASSIFICATION_TEST_RESULT.TEST_RESULT_ID ";

   private static Enumerations.TraceSettingType m_traceSetting =  Enumerations.TraceSetting.OFF;
    // The module-id for this java class 
    private static String m_module_id = "oracle.dmt.odm.result.ClassificationTestResult"; 
    // The method-id of the most recently executed method 
    private static String m_method_id = "ClassificationTestResult()";
    // Process identifier associated with this thread;
    private static String m_process_id = "0"; 

    private float                       m_id;
    private float                       m_accuracy;
    private CategoryMatrix              m_confusionMatrix; 

    private static final String RESULT_TABLE_NAME = "ODM_CLASSIFICATION_TEST_RESULT"; 
    /**
     * Each classification result row must reference an existing test result row with the same id.
     */
    private static final String tableSpec =  // result table specification 
        "CREATE TABLE " + RESULT_TABLE_NAME + " (TEST_RESULT_ID NUMBER," + 
        "ACCURACY NUMBER," + 
        "CONSTRAINT CLASSIFICATION_TEST_RESULT_PK PRIMARY KEY (TEST_RESULT_ID)," +
        "CONSTRAINT CLASS_TEST_RESULT_FK FOREIGN KEY(TEST_RESULT_ID) " +
        "REFERENCES ODM_TEST_RESULT(ID))"; 

    private static final Enumerations.MessageTypeType ERROR = Enumerations.MessageType.ERROR;
    private static final Enumerations.MessageLevelType CRITICAL = Enumerations.MessageLevel.CRITICAL;
    private static final Enumerations.MessageGroupType ODM_RESULT = Enumerations.MessageGroup.ODM_RESULT;
    
    private interface FIELD_NAME {   
       public static final String ACCURACY = "ACCURACY"; 
       public static final String CONFUSION_MATRIX = "CONFUSION_MATRIX"; 
    }
}
