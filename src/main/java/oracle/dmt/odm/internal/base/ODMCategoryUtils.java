package oracle.dmt.odm.internal.base;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;

/**
 * Stores and restores categories that other objects reference by id: a single category (the
 * positive target value of a lift or model seeker task) and an array of categories (the targets
 * of a target probability apply output).
 * <ul>
 * <li>A single category is stored as a free category with dm_sec.create_categories (five
 *     arguments: display names, data types, string values, numeric values, count); its id is the
 *     category id returned for it, and restore reads its DM_CATEGORY row by ID.</li>
 * <li>An array is stored as a category set: dm_sec.create_category_set(name, data type), then
 *     dm_sec.create_categories with the set id and sequence numbers 1..n. Its id is the set id;
 *     restore reads the set's data type from DM_CATEGORY_SET and its categories from DM_CATEGORY
 *     by CAT_SET_ID in SEQ_NUM order.</li>
 * </ul>
 * The value of an int or float category is stored in NUM_VALUE and the value of any other category
 * in STR_VALUE, as for the categories of category sets and cost matrices.
 */
public class ODMCategoryUtils extends MiningObject
{
  /**
   * Serialized instances carry this value; changing it breaks reading earlier bytes.
   */
  static final long serialVersionUID = 5302178836024515908L;

  /**
   * Stores one category.
   * @param conn database connection; the caller commits
   * @param category the category to store
   * @return id of the stored category
   * @exception InvalidArgumentException if category is null, or if it is an int or float
   *            category whose value is not a number
   * @exception ODMException internal error
   * @exception SQLException database error
   */
  public int storeCategory(Connection conn, Category category)
    throws SQLException, ODMException
  {
    if (category == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"category"});
    // Checked before the call, so a non-numeric int or float value writes nothing.
    Double number = getNumericValue(category);

    // Exactly one of the two values is set: int "7" sends STR null and NUM 7.0, string "yes" sends
    // STR "yes" and NUM null.
    Integer[] ids = (Integer[]) execFunction(conn,
                                             new create_free_categories(),
                                             new Object[] {
                                               new String[] {category.getDisplayName()},
                                               new String[] {category.getDataType().getEnum()},
                                               new String[] {(number == null) ? category.getValue() : null},
                                               new Double[] {number},
                                               new Integer(1)});
    // Ids come back in input order; with one category the first is its id.
    return ids[0].intValue();
  }

  /**
   * Stores an array of categories as one category set.
   * @param conn database connection; the caller commits
   * @param setName name of the category set, or null for a set that only the caller references
   * @param categories the categories, all of one data type
   * @return id of the category set
   * @exception InvalidArgumentException if categories is null or empty, holds a null element,
   *            mixes data types, or holds an int or float category whose value is not a number
   * @exception ODMException internal error
   * @exception SQLException database error
   */
  public Integer storeCategories(Connection conn, String setName, Category[] categories)
    throws SQLException, ODMException
  {
    if (categories == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"categories"});
    // Rejected because the set's data type is taken from the first element.
    if (categories.length == 0)
      throw new InvalidArgumentException(Integer.parseInt("41016"),
                                         new String[]{"categories"});

    // Validate everything before anything is written.
    DataType dataType = null;
    // Numbers are parsed in this first pass so that a bad value fails before the set is created.
    Double[] numbers = new Double[categories.length];
    for (int i = 0; i < categories.length; i++)
    {
      if (categories[i] == null)
        throw new InvalidArgumentException(Integer.parseInt("41050"),
                                           new String[]{"categories", Integer.toString(i)});
      if (dataType == null)
        dataType = categories[i].getDataType();
      else if (!dataType.isEqual(categories[i].getDataType()))
        // A category set has a single data type.
        throw new InvalidArgumentException(Integer.parseInt("41113"));
      numbers[i] = getNumericValue(categories[i]);
    }
    // dataType is not null here, since the array has at least one element.
    boolean numeric = isNumeric(dataType);

    // The set is created before its categories, so if a later chunk fails the set and earlier
    // chunks are already written and the caller's rollback decides.
    Integer setId = (Integer) execFunction(conn,
                                           new create_category_set(),
                                           new Object[] {setName, dataType.getEnum()});

    // Chunks of at most VARRAY_MAX_SIZE; sequence numbers run on across chunks.
    for (int start = 0; start < categories.length; start += VARRAY_MAX_SIZE)
    {
      // If VARRAY_MAX_SIZE were 100, 250 categories would go as 100, 100 and 50, with sequence
      // numbers 1-100, 101-200 and 201-250.
      int chunk = Math.min(categories.length - start, VARRAY_MAX_SIZE);
      Integer[] seqNums = new Integer[chunk];
      String[] names = new String[chunk];
      String[] strValues = new String[chunk];
      Double[] numValues = new Double[chunk];
      for (int j = 0; j < chunk; j++)
      {
        Category cat = categories[start + j];
        // 1-based and running across chunks; restore orders by SEQ_NUM, so these numbers give the
        // returned order.
        seqNums[j] = new Integer(start + j + 1);
        names[j] = cat.getDisplayName();
        // A numeric set stores only NUM_VALUE, matching readCategory.
        strValues[j] = numeric ? null : cat.getValue();
        numValues[j] = numbers[start + j];
      }
      execFunction(conn,
                   new create_set_categories(),
                   new Object[] {setId, seqNums, names, strValues, numValues, new Integer(chunk)});
    }
    return setId;
  }

  /**
   * Restores an array of categories stored by storeCategories.
   * @param conn database connection
   * @param setId id returned by storeCategories
   * @return the categories in the order they were stored
   * @exception InvalidArgumentException if setId is null
   * @exception ODMException if no category set with that id is stored
   * @exception SQLException database error
   */
  public Category[] restoreCategories(Connection conn, Integer setId)
    throws SQLException, ODMException
  {
    if (setId == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"setId"});

    select_category_set setDesc = new select_category_set();
    // Null when no set has this id.
    java.util.Hashtable setRow = selectFunction(conn, setDesc, new Object[] {setId});
    String typeEnum = (setRow == null) ? null : (String) setRow.get("DATA_TYPE");
    DataType dataType = (typeEnum == null) ? null : DataType.getInstance(typeEnum);
    // A missing set and an unknown data type are both reported as not found.
    if (dataType == null)
      throw new ODMException(Integer.parseInt("41004"),
                             new String[]{"CategorySet " + setId});

    select_set_categories desc = new select_set_categories();
    Object[] rsArr = collectionSelectFunctionFromUserSchema(conn, desc, new Object[] {setId});
    Vector categories = new Vector();
    try
    {
      ResultSet rs = (ResultSet) rsArr[0];
      // A set with no category rows gives an empty array.
      while (rs.next())
        categories.addElement(readCategory(rs, dataType));
    }
    finally
    {
      closeCollectionSelectFunction(rsArr);
    }

    Category[] result = new Category[categories.size()];
    categories.copyInto(result);
    return result;
  }

  /**
   * Restores a category stored by storeCategory.
   * @param conn database connection
   * @param categoryId id returned by storeCategory
   * @return the category
   * @exception InvalidArgumentException if categoryId is null
   * @exception ODMException if no category with that id is stored
   * @exception SQLException database error
   */
  public static Category restoreCategory(Connection conn, Integer categoryId)
    throws SQLException, ODMException
  {
    if (categoryId == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"categoryId"});

    // closeCollectionSelectFunction is called on an instance, which this static method has to
    // create.
    ODMCategoryUtils utils = new ODMCategoryUtils();
    select_category desc = new select_category();
    Object[] rsArr = collectionSelectFunctionFromUserSchema(conn, desc, new Object[] {categoryId});
    Category category = null;
    try
    {
      ResultSet rs = (ResultSet) rsArr[0];
      // Only the first row is read.
      if (rs.next())
      {
        String typeEnum = rs.getString("DATA_TYPE");
        DataType dataType = (typeEnum == null) ? null : DataType.getInstance(typeEnum);
        // An unknown data type leaves category null, reported below as not found.
        if (dataType != null)
          category = readCategory(rs, dataType);
      }
    }
    finally
    {
      utils.closeCollectionSelectFunction(rsArr);
    }

    if (category == null)
      throw new ODMException(Integer.parseInt("41004"),
                             new String[]{"Category " + categoryId});
    return category;
  }

  /**
   * Builds a category from the current row: NAME is the display name; the value is NUM_VALUE for
   * int and float categories (an int value without its fraction) and STR_VALUE otherwise.
   */
  private static Category readCategory(ResultSet rs, DataType dataType)
    throws SQLException, ODMException
  {
    String name = rs.getString("NAME");
    String value = null;
    if (isNumeric(dataType))
    {
      // getDouble returns 0 for SQL NULL, so wasNull is what tells a missing value from 0.
      double number = rs.getDouble("NUM_VALUE");
      if (!rs.wasNull())
      {
        if (dataType.isEqual(DataType.intType))
          value = Integer.toString((int) number);
        else
          value = Float.toString((float) number);
      }
    }
    else
      value = rs.getString("STR_VALUE");

    // A row without a name or value is treated as a missing category.
    if (name == null || value == null)
      throw new ODMException(Integer.parseInt("41004"), new String[]{"Category"});
    return new Category(name, value, dataType);
  }

  private static boolean isNumeric(DataType dataType)
  {
    return dataType.isEqual(DataType.intType) || dataType.isEqual(DataType.floatType);
  }

  /**
   * The value of an int or float category as a number, null for other categories.
   * @exception InvalidArgumentException if the value of an int or float category is not a number
   */
  private static Double getNumericValue(Category category)
    throws InvalidArgumentException
  {
    if (!isNumeric(category.getDataType()))
      return null;
    try
    {
      // Trimming lets " 12 " parse. An int value is parsed as a double too, so "1.5" passes for an
      // int category.
      return Double.valueOf(category.getValue().trim());
    }
    catch (NumberFormatException ex)
    {
      // Same error code as mixed data types in storeCategories.
      throw new InvalidArgumentException(Integer.parseInt("41113"));
    }
  }

  /**
   * Creates free categories (not in a set) and returns their ids in input order.
   */
  class create_free_categories implements PlsqlFunctionDescription
  {
    public String getName()
    {
      // Returns the ids of the new categories in input order.
      return "{ ? = call dm_sec.create_categories (?,?,?,?,?) }";
    }

    // Args: display names, data types, string values, numeric values, count
    public String[] getArgs()
    {
      // Order must match the arrays built in storeCategory.
      return new String[] { "DMSYS.NAME4K_ARRAY",
                            "DMSYS.NAME_ARRAY",
                            "DMSYS.NAME4K_ARRAY",
                            "DMSYS.NUMBER_ARRAY",
                            "NUMBER" };
    }

    public int getReturnType()
    {
      return 3;
    }
  }

  class create_category_set implements PlsqlFunctionDescription
  {
    public String getName()
    {
      return "{ ? = call dm_sec.create_category_set (?,?) }";
    }

    // Args: cat_set_name, data_type
    public String[] getArgs()
    {
      return new String[] { "VARCHAR2", "VARCHAR2" };
    }

    public int getReturnType()
    {
      return 1;
    }
  }

  /**
   * Adds categories to a set; the four arrays have equal length and the final NUMBER gives that
   * length.
   */
  class create_set_categories implements PlsqlFunctionDescription
  {
    public String getName()
    {
      // Same procedure name as create_free_categories; the six arguments, led by the set id,
      // select the other form.
      return "{ ? = call dm_sec.create_categories(?,?,?,?,?,?) }";
    }

    // Args: set id, sequence numbers, display names, string values, numeric values, count
    public String[] getArgs()
    {
      // The four arrays are index-aligned with the sequence numbers.
      return new String[] { "NUMBER",
                            "DMSYS.NUMBER_ARRAY",
                            "DMSYS.NAME4K_ARRAY",
                            "DMSYS.NAME4K_ARRAY",
                            "DMSYS.NUMBER_ARRAY",
                            "NUMBER" };
    }

    public int getReturnType()
    {
      return 3;
    }
  }

  /**
   * Reads one category by its id.
   */
  static class select_category implements MiningObject.SelectDescription
  {
    public String[] columnNames = {"NAME", "DATA_TYPE", "STR_VALUE", "NUM_VALUE"};
    public String[] columnTypes = {"VARCHAR2", "VARCHAR2", "VARCHAR2", "NUMBER"};
    /**
     * ID is the category id returned by storeCategory.
     */
    public String[] filterNames = {"ID"};

    public String[] getColumnNames() {return columnNames;}
    public String[] getColumnTypes() {return columnTypes;}
    public String getTableName() {return "CATEGORY";}
    public String[] getFilterNames() {return filterNames;}
    public String getDistinct() {return "";}
    public String getForUpdate() {return "";}
    public String getOrderBy() {return "";}
  }

  /**
   * Reads the categories of one set in the order they were stored.
   */
  static class select_set_categories implements MiningObject.SelectDescription
  {
    public String[] columnNames = {"NAME", "STR_VALUE", "NUM_VALUE"};
    public String[] columnTypes = {"VARCHAR2", "VARCHAR2", "NUMBER"};
    public String[] filterNames = {"CAT_SET_ID"};

    public String[] getColumnNames() {return columnNames;}
    public String[] getColumnTypes() {return columnTypes;}
    public String getTableName() {return "CATEGORY";}
    public String[] getFilterNames() {return filterNames;}
    public String getDistinct() {return "";}
    public String getForUpdate() {return "";}
    /**
     * Gives back the categories in stored order.
     */
    public String getOrderBy() {return "ORDER BY SEQ_NUM";}
  }

  /**
   * Reads the data type of one category set.
   */
  static class select_category_set implements MiningObject.SelectDescription
  {
    public String[] columnNames = {"NAME", "DATA_TYPE"};
    public String[] columnTypes = {"VARCHAR2", "VARCHAR2"};
    /**
     * ID is the set id returned by storeCategories.
     */
    public String[] filterNames = {"ID"};

    public String[] getColumnNames() {return columnNames;}
    public String[] getColumnTypes() {return columnTypes;}
    public String getTableName() {return "CATEGORY_SET";}
    public String[] getFilterNames() {return filterNames;}
    public String getDistinct() {return "";}
    public String getForUpdate() {return "";}
    public String getOrderBy() {return "";}
  }
}
