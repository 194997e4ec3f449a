/*
 * Saves a CategoryMatrix to the database through PL/SQL calls and reads it back with a filtered
 * select. store first sends the categories in batches and collects the IDs that come back. It then
 * sends one entry for every ordered pair of those IDs, again in batches, and feeds the matrix ID
 * returned by each call into the next call. restore selects the entries for a matrix ID and
 * rebuilds a Category for each side of each entry. The restorePastVersion methods read a
 * differently shaped entry table with plain SQL and add the entries into this instance.
 */
package oracle.dmt.odm.internal;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;

/**
 * Objects of this class are used to give users the capability to store
 * and retrieve an instance of the oracle.dmt.odm.CategoryMatrix class.
 * This is a helper class for other ODM classes
 */


public class ODMCategoryMatrix extends oracle.dmt.odm.CategoryMatrix
{
  /**
   * Describes the PL/SQL entry-creation call for MiningObject.execFunction: the JDBC call text,
   * the SQL types of its five inputs in order, and a return type code.
   */
  class create_category_matrix implements PlsqlFunctionDescription
  {
    private static final String FunctionCall =
      "{ ? = call dm_sec.create_category_matrix_entry (?,?,?,?,?) }";

    public String getName()
    {
      return FunctionCall;
    }

    public String[] getArgs()
    {
      // These five types line up with the argument array that store passes: the current matrix ID,
      // the row category IDs, the column category IDs, the values, and the count of entries in the
      // batch.
      String[] arr ={"NUMBER","DMSYS.NUMBER_ARRAY","DMSYS.NUMBER_ARRAY",
        "DMSYS.NUMBER_ARRAY","NUMBER"};
      return arr;
    }

    public int getReturnType()
    {
      return 1;
    }
  }

  protected create_category_matrix getCategoryMatrix()
  {
    return new create_category_matrix();
  }


  /**
   * restore matches these strings by equality against select_category_matrix.columnNames, so both
   * must spell each column the same way.
   */
  static protected interface cm_columns
  {
    public static final String ACTUAL_NAME = "ACTUAL_NAME";
    public static final String ACTUAL_DATA_TYPE = "ACTUAL_DATA_TYPE";
    public static final String ACTUAL_VALUE = "ACTUAL_VALUE";
    public static final String PREDICTED_NAME = "PREDICTED_NAME";
    public static final String PREDICTED_DATA_TYPE = "PREDICTED_DATA_TYPE";
    public static final String PREDICTED_VALUE = "PREDICTED_VALUE";
    public static final String VALUE = "VALUE";
  }

  /**
   * Tells collectionSelectFunctionFromUserSchema which columns and table to select, and which
   * column to filter on. The single filter MATRIX_ID receives the matrix ID that restore passes
   * in.
   */
  class select_category_matrix implements MiningObject.SelectDescription
  {
    public String[] getColumnNames(){return columnNames;}
    public String[] getColumnTypes(){return columnTypes;}
    public String getTableName(){return "category_matrix_entry";}
    public String[] getFilterNames(){return FilterNames;}
    public String getDistinct(){return "";}
    public String getForUpdate(){return "";}
    /**
     * Rows come back grouped by matrix, then sorted by actual and predicted category name.
     */
    public String getOrderBy()
    {
      return "ORDER BY MATRIX_ID, ACTUAL_NAME, PREDICTED_NAME";
    }
    public String[] columnNames =
    {
      "ACTUAL_NAME", "ACTUAL_DATA_TYPE", "ACTUAL_VALUE",
      "PREDICTED_NAME", "PREDICTED_DATA_TYPE", "PREDICTED_VALUE",
      "VALUE"};
    /**
     * The entries here are parallel to columnNames: the six name and value columns are VARCHAR2,
     * and VALUE is NUMBER.
     */
    public String[] columnTypes =
    {
       "VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2",
       "VARCHAR2", "NUMBER"
    };
    public String[] FilterNames =
    {
      "MATRIX_ID"
    };
  }

  protected select_category_matrix get_select_category_matrix(){ return new select_category_matrix(); }

  /**
   * Returns the ID assigned by the last entry-creation call. If catMatrix has no categories, no
   * call is made and the method returns null. Error 41001 is thrown first when either argument is
   * null.
   */
  public static Integer store(Connection dbConn,CategoryMatrix catMatrix) throws SQLException, ODMException
  {
    if(catMatrix == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),new String[]{"catMatrix"});

    if(dbConn == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),new String[]{"dbConn"});

    Integer matrixID = null;

    ODMCategoryMatrix cmObj = new ODMCategoryMatrix();

    Category[] clArray = catMatrix.listCategories();

    create_categories func1 = cmObj.getCategoies();
    create_category_matrix func2= cmObj.getCategoryMatrix();

    String[] catName, catDataType, catValue;
    Double[] catValueN;

    Integer[] catId = null;

    // The categories are cut into batches of at most VARRAY_MAX_SIZE. For example, 250 categories
    // with a limit of 100 give batches starting at 0, 100 and 200, with sizes 100, 100 and 50.
    for (int i=0; i<clArray.length; i+=cmObj.VARRAY_MAX_SIZE)
    {
      int clArraySize = Math.min(clArray.length-i,cmObj.VARRAY_MAX_SIZE);

      catName = new String[clArraySize];
      catDataType = new String[clArraySize];
      catValue = new String[clArraySize];
      catValueN = new Double[clArraySize];

      for (int j=0; j<clArraySize; j++)
      {
        catName[j] = clArray[j+i].getDisplayName();
        catDataType[j] = clArray[j+i].getDataType().getEnum();

        // Float and int categories send their value as a Double in catValueN, and all other types
        // send it as a string in catValue. At each index only one of the two arrays is filled. A
        // numeric value that does not parse makes new Double throw NumberFormatException.
        if ((catDataType[j].equals(DataType.floatType.getEnum()))
            || (catDataType[j].equals(DataType.intType.getEnum())))
          catValueN[j] = new Double(clArray[j+i].getValue());
        else
          catValue[j] = clArray[j+i].getValue();
      }

      // The IDs returned for each batch are copied into catId at the batch's offset, so after the
      // loop it holds the IDs of every category.
      if (catId == null)
        catId = new Integer[clArray.length];
      Integer[] batchId = (Integer[]) MiningObject.execFunction(dbConn,func1,
        new Object[] {catName,
                      catDataType,
                      catValue,
                      catValueN,
                      new Integer(clArraySize)});
      System.arraycopy(batchId, 0, catId, i, clArraySize);
    }

    if (catId != null)
    {
      // There is one entry per ordered pair, including the diagonal: 3 categories give 9 entries.
      int totalEntries = catId.length*catId.length;
      int arraySize = 0;
      int arrayStart = 0;
      // clArraySize is the exact size of the batch now being filled. The last batch is allowed to
      // be shorter: 250 entries with a limit of 100 give batches of 100, 100 and 50.
      int clArraySize = Math.min(totalEntries-arrayStart, cmObj.VARRAY_MAX_SIZE);

      Integer[] rowCategory = new Integer[clArraySize];
      Integer[] colCategory = new Integer[clArraySize];
      Double[] value = new Double[clArraySize];

      for (int i=0; i<catId.length; i++)
        for (int j=0; j<catId.length; j++)
        {
          rowCategory[arraySize] = catId[i];
          colCategory[arraySize] = catId[j];
          // Index i is the row (actual) category and j is the column category, both taken from
          // clArray in the same order as catId.
          value[arraySize] = new Double(catMatrix.getValue(clArray[i], clArray[j]));
          arraySize++;

          if (arraySize >= cmObj.VARRAY_MAX_SIZE)
          {
            // The first call receives a null matrix ID, and the ID returned by each call is passed
            // to the next, so all batches carry the same ID from the first call onward.
            matrixID = (Integer) MiningObject.execFunction(dbConn,func2,
              new Object[] {matrixID,
                rowCategory,
                colCategory,
                value,
                new Integer(clArraySize)});

            arraySize = 0;
            arrayStart += cmObj.VARRAY_MAX_SIZE;
            clArraySize = Math.min(totalEntries-arrayStart, cmObj.VARRAY_MAX_SIZE);

            rowCategory = new Integer[clArraySize];
            colCategory = new Integer[clArraySize];
            value = new Double[clArraySize];
          }
        }
      // This sends the last, partial batch. When n*n is an exact multiple of the limit, arraySize
      // is 0 here and no extra call is made.
      if (arraySize > 0)
          matrixID = (Integer) MiningObject.execFunction(dbConn,func2,
            new Object[] {matrixID,
              rowCategory,
              colCategory,
              value,
              new Integer(clArraySize)});
    }

    return matrixID;
  }

  /**
   * Each result row becomes one addEntry call on a new CategoryMatrix. Error 41001 is thrown when
   * either argument is null.
   */
  public static CategoryMatrix restore(Connection dbConn,Integer catMatrixId)
      throws SQLException, ODMException, InvalidArgumentException
  {
    if(catMatrixId == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"catMatrixId"});
    if(dbConn == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"dbConn"});


    ODMCategoryMatrix helperObj = new ODMCategoryMatrix();
    CategoryMatrix catmat = new CategoryMatrix();

    MiningObject.SelectDescription sd = helperObj.get_select_category_matrix();

    Object[] cursors = MiningObject.collectionSelectFunctionFromUserSchema(dbConn,helperObj.get_select_category_matrix(),
      new Object[]{catMatrixId});

    ResultSet rs = (ResultSet) cursors[0];

    // column names of the category matrix entries
    String[] propNames = sd.getColumnNames();
    sd.getColumnTypes();

    // Each row is one cell of the matrix, holding the actual category, the predicted category and
    // the cell value.
    while (rs.next())
    {
      // You need this one row of null's to be able to identify if a value was set
      String actualName=null;
      String actualDataType=null;
      String actualValue=null;
      String predictedName=null;
      String predictedDataType=null;
      String predictedValue=null;
      Float  columnValue=null;

      String propName0 = cm_columns.ACTUAL_NAME;
      String propName1 = cm_columns.ACTUAL_DATA_TYPE;
      String propName2 = cm_columns.ACTUAL_VALUE;
      String propName3 = cm_columns.PREDICTED_NAME;
      String propName4 = cm_columns.PREDICTED_DATA_TYPE;
      String propName5 = cm_columns.PREDICTED_VALUE;
      String propName6 = cm_columns.VALUE;

      for(int j =0 ; j< propNames.length;j++)
      {
        if (propNames[j].equals(propName0))
        {
          actualName = rs.getString(propNames[j]);
          if(actualName == null) continue;
        }
        else if (propNames[j].equals(propName1))
        {
          actualDataType = rs.getString(propNames[j]);
          if(actualDataType == null) continue;
        }

        else if (propNames[j].equals(propName2))
        {
          actualValue = rs.getString(propNames[j]);
          if(actualValue == null) continue;
        }

       if (propNames[j].equals(propName3))
       {
         predictedName = rs.getString(propNames[j]);
       }
       else if (propNames[j].equals(propName4))
       {
          predictedDataType = rs.getString(propNames[j]);
       }
       else if (propNames[j].equals(propName5))
       {
         predictedValue =rs.getString(propNames[j]);
       }
       else if (propNames[j].equals(propName6))
       {
         // getDouble returns 0 for SQL NULL, so a missing VALUE becomes 0 rather than null. The
         // value is also narrowed from double to float.
         double  dValue = rs.getDouble(propNames[j]);
         columnValue = new Float(dValue);

       }

      }

      // If any field of the row is null, the whole restore stops with error 41004.
      if(actualDataType==null || actualName ==null || actualValue == null || predictedDataType == null || predictedName== null || predictedValue ==null || columnValue==null)
      {
        throw new ODMException(Integer.parseInt("41004"),
                               new String[]{"ClassificationTestResult"});
      }

      Category actualValueC  = null;
      Category predictedValueC = null;

      // The stored data type text must equal one of the five DataType getEnum() strings exactly
      // for a Category to be built.
      try
      {
        if ( actualDataType.equals(DataType.booleanType.getEnum()))
             actualValueC = new Category(actualName,actualValue,DataType.booleanType);

       else if (actualDataType.equals(DataType.charType.getEnum()))
              actualValueC = new Category(actualName,actualValue,DataType.charType);
       else if  (actualDataType.equals(DataType.floatType.getEnum()))
            actualValueC =  new Category(actualName,actualValue,DataType.floatType);

       else if (actualDataType.equals(DataType.intType.getEnum()))
           actualValueC =  new Category(actualName,actualValue,DataType.intType);

       else if (actualDataType.equals(DataType.stringType.getEnum()))
          actualValueC =  new Category(actualName,actualValue,DataType.stringType);

       if ( predictedDataType.equals(DataType.booleanType.getEnum()))
            predictedValueC = new Category(predictedName,predictedValue,DataType.booleanType);

       else if (predictedDataType.equals(DataType.charType.getEnum()))
            predictedValueC = new Category(predictedName,predictedValue,DataType.charType);

       else if  (predictedDataType.equals(DataType.floatType.getEnum()))
           predictedValueC =  new Category(predictedName,predictedValue,DataType.floatType);

       else if  (predictedDataType.equals(DataType.intType.getEnum()))
          predictedValueC =  new Category(predictedName,predictedValue,DataType.intType);

       else if(predictedDataType.equals(DataType.stringType.getEnum()))
          predictedValueC =  new Category(predictedName,predictedValue,DataType.stringType);

        catmat.addEntry(actualValueC, predictedValueC,columnValue);
     }
     catch( InvalidArgumentException iae)
     {
       throw new ODMException(iae.getLocalizedMessage());
     }
    }


    // This closes the cursors returned by the select, once every row has been read.
    if (cursors!=null) helperObj.closeCollectionSelectFunction(cursors);

    return catmat;
  }

  /**
   * Reads the columns by position: the ID, the row category name, the column category name and the
   * value. Categories are built from their names alone, and the entries are added into this
   * instance rather than a new one.
   */
  public void restorePastVersion(Connection conn, int matrixId) throws SQLException,
      InvalidArgumentException, ODMException
  {
    CallableStatement pstmt = conn.prepareCall(Constants.SELECT_ENTRIES);
    pstmt.setInt(1,matrixId);
    pstmt.execute();
    ResultSet rs = pstmt.getResultSet();

    while(rs.next())
    {
      int ind = 0;

      // The ID column is read and thrown away only to move ind on to the next column.
      rs.getInt(++ind);
      String rowCat = rs.getString(++ind);
      String colCat = rs.getString(++ind);
      float val = rs.getFloat(++ind);

       addEntry(new Category(rowCat), new Category(colCat), val);
    }

    pstmt.close();
    rs.close();
  }

  /**
   * Takes the JDBC connection out of the ODM connection and hands it to the JDBC overload.
   */
  public void restorePastVersion(oracle.dmt.odm.Connection odmConn, int matrixId) throws InvalidArgumentException,
  SQLException, ODMException
  {
    restorePastVersion(odmConn.getDBConnection(), matrixId);
  }

  interface Constants
  {
    /**
     * The single parameter is the matrix ID, bound with setInt, and the column order here is the
     * order that restorePastVersion reads by index.
     */
    static final String SELECT_ENTRIES =
"SELECT CATEGORY_MATRIX_ID, ROW_CATEGORY, COLUMN_CATEGORY, VALUE FROM " +
"ODM_CATEGORY_MATRIX_ENTRY WHERE CATEGORY_MATRIX_ID=?";

  }
}
