package oracle.dmt.odm;

import java.util.Vector;

import oracle.dmt.odm.internal.StringCheck;

/**
 * A <code>CategorySet</code> is a set of <code>Category</code> objects.
 * The class provides methods to add and remove <code>Category</code> objects
 * to the <code>CategorySet</code>.
 * <p>
 * A <code>CategorySet</code> is required to be created with a name and a type.
 * The type parameter specifies the type of values that the mining categories
 * can contain.
 */
public class CategorySet extends MiningObject {

  /** The name of the category set */
  protected String m_name = null;
  /** The data type of the mining categories */
  protected DataType m_dataType = null;
  /** The list of mining categories */
  protected Vector m_listOfCategories = null;

  /**
   * Copy the list of categories
   *
   * @param inputCategorySet the set whose categories are appended
   *
   */
  protected void copyListOfCategories(CategorySet inputCategorySet) {
    // Appends to the existing list rather than replacing it; the source list is shared by
    // reference, not deep-copied.
    if (null == m_listOfCategories)
      m_listOfCategories = new Vector();
    m_listOfCategories.addAll(inputCategorySet.m_listOfCategories);
  }

  /**
   * create new Category from the name
   *
   * @param String attributeName
   * @param Object categoryValue
   * 
   * @return Category created
   * @throws ODMException if type of Category is not supported
   */
  protected Category getCategoryFromObject(String attributeName, Object categoryValue)
           throws InvalidArgumentException, ODMException {
    
    Category newCategory;
    String name;

    // With no name given, the value's text is used and cut to its first 4000 characters; an
    // explicit name longer than 4000 is checked by checkCharLength instead of being cut. A null
    // categoryValue throws NullPointerException here.
    if (null == attributeName) {
      String tmpName = categoryValue.toString();
      if (tmpName.length() > 4000) {
        name = tmpName.substring(0, 4000);
      } else {
        name = tmpName;
      }
    } else {
      MiningObject.getStringCheck();
      StringCheck.checkCharLength(attributeName, "name", 4000);
      name = attributeName;
    }

    // tmpDataType is set for each branch but passed to the Category constructor only for Boolean,
    // and it is never compared with the set's m_dataType.
    DataType tmpDataType = null;

    if (categoryValue instanceof String) {
      tmpDataType = DataType.stringType;
      newCategory = new Category(name, categoryValue.toString());
    } else if (categoryValue instanceof Integer) {
      tmpDataType = DataType.intType;
      newCategory = new Category(name, ((Integer) categoryValue).intValue());
    } else if (categoryValue instanceof Double) {
      // Double is narrowed to float, so doubles that differ beyond float precision give equal
      // categories.
      tmpDataType = DataType.floatType;
      Double double1 = (Double)categoryValue;
      newCategory = new Category(name, double1.floatValue());
    } else if (categoryValue instanceof Float) {
      tmpDataType = DataType.floatType;
      newCategory = new Category(name, ((Float) categoryValue).floatValue());
    } else if (categoryValue instanceof Boolean) {
      tmpDataType = DataType.booleanType;
      newCategory = new Category(name, categoryValue.toString(), tmpDataType);
    } else {
      throw new InvalidArgumentException(Integer.parseInt("41113"), new String[]{attributeName});
    }

    return newCategory;
  }

  /**
   * Creates a new <code>CategorySet</code> with a given name and
   * <code>DataType</code>. An empty list of categories is associated
   * with the <code>CategorySet</code>.
   *
   * @param name the name of the new CategorySet.
   * @param dataType the data type of the Category objects.
   */
  public CategorySet(String name, DataType dataType)
          throws InvalidArgumentException, ODMException {

    if (name==null)
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"value"});

    // The stored name is the converted form, not the raw argument.
    name  = MiningObject.getStringCheck().convertObjectName(name, "name");

    m_name = name;
    m_dataType = dataType;
    m_listOfCategories = new Vector();
  }

  /**
   * Default contructor. Does no verification.
   */
  protected CategorySet() {
    m_listOfCategories = new Vector();
  }

  /**
   * Adds the specified item to the set of categories.
   * 
   * @param categoryValue the Java Object to use to create the Category.
   * The type of Java Object can be a <code>String</code>, <code>Integer</code>,
   * <code>Float</code>, or <code>Boolean</code>.
   * 
   * @return the index of the item that has been added.
   *
   * @throws InvalidArgumentException if the type of the Java Object is not supported
   */
  public int addCategory(Object categoryValue) throws InvalidArgumentException, ODMException {

    Category category = getCategoryFromObject(null, categoryValue);

    m_listOfCategories.add(category);

    // The index is valid only until an earlier element is removed or inserted.
    return m_listOfCategories.size() - 1;
  }

  /**
   * Inserts the specified item to the set at the
   * specified index position. The index starts at 0.
   *
   * @param Object categoryValue
   * @param int index
   */
  protected void insertCategory(Object categoryValue, int index)
          throws InvalidArgumentException, ODMException {
    Category category = getCategoryFromObject(null, categoryValue);
    m_listOfCategories.insertElementAt(category,index);
  }

  /**
   * Adds the specified item to the set of categories.
   *
   * @param attributeName the name of the new <code>Category</code>.
   * @param categoryValue the Java Object to use to create the Category.
   * The type of Java Object can be a <code>String</code>, <code>Integer</code>,
   * <code>Float</code>, or <code>Boolean</code>.
   *
   * @return the index of the item that has been added.
   *
   * @throws InvalidArgumentException if the type of the Java Object is not supported
   */
  public int addCategory(String attributeName, Object categoryValue)
          throws InvalidArgumentException, ODMException {

    Category category = getCategoryFromObject(attributeName, categoryValue);

    m_listOfCategories.add(category);

    return m_listOfCategories.size() - 1;
  }

  /**
   * Adds the specified <code>Category</code> to the set of categories.
   *
   * @param category the <code>Category</code> to add.
   *
   * @return the index of the <code>Category</code> that has been added.
   *
   * @throws InvalidArgumentException if the category is null
   */
  protected int addCategory(Category category)
          throws InvalidArgumentException, ODMException {

    if (null == category)
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"category"});

    int index = -1;
    // Locks the Vector so the add and the size read return this element's index; the public
    // addCategory methods do not lock.
    synchronized (m_listOfCategories) {
      m_listOfCategories.add(category);
      index = m_listOfCategories.size() - 1;
    }
    return index;
  }

  /**
   * Removes the category at the specified index from the set.
   *
   * @param index the index of the <code>Category</code> to remove.
   *
   * @throws ArrayIndexOutOfBoundsException if the index provided is out of the
   * range of valid index values (0 through <code>listCategories().length - 1</code>)
   */
  public void removeCategory(int index)
          throws ArrayIndexOutOfBoundsException {

    synchronized (m_listOfCategories) {
      m_listOfCategories.remove(index);
    }
  }

  /**
   * Retrieves the category with the specified index.
   *
   * @param index the index of the <code>Category</code> requested.
   *
   * @return the <code>Category</code> with the given index.
   *
   * @throws ArrayIndexOutOfBoundsException if the index provided is out of the
   * range of index values (0 through <code>listCategories().length - 1</code>)
   */
  public Category getCategory(int index)
          throws ArrayIndexOutOfBoundsException {
    return ((Category) m_listOfCategories.get(index));
  }

  /**
   * Returns a list of the categories associated with this <code>CategorySet</code>.
   *
   * @return a list of the categories associated with this <code>CategorySet</code>.
   * If no categories are associated with this <code>CategorySet</code>, the
   * <code>Category</code> array will have a length of zero.
   */
  public Category[] getCategories() {
    Category [] listOfCategories = null;

    Object[] list = m_listOfCategories.toArray();
    int length = list.length;
    listOfCategories = new Category[length];
    // Returns a new array each time; changing it does not change the set.
    System.arraycopy(list, 0, listOfCategories, 0, length);
    return listOfCategories;
  }

  /**
   * Retrieves the index of the category associated with
   * the Java Object provided as the input value.
   *
   * @param categoryValue the Java Object for which to retrieve the mining
   * category index. The type of Java Object can be a <code>String</code>,
   * <code>Integer</code>, <code>Float</code>, or <code>Boolean</code>.
   *
   * @return the index of the category associated with the Java Object provided
   * as the input value.
   *
   * @throws ODMException if type of Object categoryValue is not supported
   */
  public int getCategoryIndex(Object categoryValue)
          throws ODMException {

    Category category = getCategoryFromObject(null, categoryValue);
    // Relies on Category.equals; returns -1 when no category matches.
    return m_listOfCategories.indexOf(category);
  }

  /**
   * Retrieves the name of the <code>CategorySet</code>.
   *
   * @return the name of the <code>CategorySet</code>.
   */
  public String getName() {
    return m_name;
  }

  /**
   * Retrieves the data type of the mining categories contained by the
   * <code>CategorySet</code>.
   *
   * @return the data type of the mining categories.
   */
  public DataType getDataType() {
    return m_dataType;
  }

  public void setCategoryArray(Category listOfCategories[]) throws InvalidArgumentException, ODMException {
    if (null == listOfCategories)
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"listOfCategories"});
    if (listOfCategories.length == 0)
      throw new InvalidArgumentException(Integer.parseInt("41016"), new String[]{"listOfCategories"});

    // Categories are appended after any existing ones, and each null element throws partway
    // through, leaving the earlier ones added.
    for (int i = 0; i < listOfCategories.length; i++)
      addCategory(listOfCategories[i]);
  }
}
