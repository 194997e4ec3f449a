package oracle.dmt.odm.transformation;

import java.util.Hashtable;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.InvalidArgumentException;

/**
 * This class represents a group of categories of categorical data.
 * It is used as a member of a vector within a CategoricalDiscretization.
*/ 
public class CategoryGroup
{

  private int m_groupId;
  private String m_displayName;
  private java.util.Hashtable m_categoriesHash;
  
  private CategoryGroup(int groupId, String displayName)
    throws InvalidArgumentException
  {
    this(groupId, displayName, null);
    m_categoriesHash = new java.util.Hashtable();
  }
  
  /**
   * Constructor.
   *
   * @param   groupId: non-negative id of the group
   * @param   categories: category list by group, at least one category
   * @param   displayName: group name to be used for displaying, at most 64 characters
   * @exception InvalidArgumentException: when groupId, categories or group name is invalid.
   */
  public CategoryGroup(int groupId, String displayName,
                       Category[] categories)
    throws InvalidArgumentException
  {
    if (groupId < 0)
      throw new InvalidArgumentException(
      Integer.parseInt("42402"));
    m_groupId = groupId;
    m_displayName = displayName;
    m_categoriesHash = new Hashtable();

    // At least one category is required; a null or empty array raises 41016.
    if (categories != null && categories.length >= 1)
    {
      if (categories != null && categories.length > 0)
      {
        for (int i = 0; i < categories.length; i++)
        {
          // Categories are keyed by display name, so two categories with the same name keep only
          // the last one. For example, an array of 3 with one repeated name yields 2 categories.
          m_categoriesHash.put(categories[i].getDisplayName(), categories[i]);
          //Added categories[i] to hash table using display name of category as key
        }
      }
    }
    else
      throw new InvalidArgumentException(
                  Integer.parseInt("41016"),
                  new String[]{"categories", " >= 1"});

    // The name is checked after the categories, so an invalid category list is reported first.
    if (displayName == null)
    {
      throw new InvalidArgumentException(
      Integer.parseInt("41001"));
    }
    // Display names are limited to 64 characters; a longer name raises 41507 and is reported in
    // the message.
    if (m_displayName.length() > 64)
    {
      throw new InvalidArgumentException(
      Integer.parseInt("41507"), 
      new String[]{m_displayName});
    }
  }

  /**
   * Add a new category to list
   * @param newCategory New category to be added.
   * @throws InvalidArgumentException newCategory is null
   */
  public void addCategory(Category newCategory)
    throws InvalidArgumentException
  {
    //check for null
    if (newCategory == null)
      throw new InvalidArgumentException(
                  Integer.parseInt("42400"));
    // A category whose display name is already present replaces the earlier entry rather than
    // adding a new one.
    m_categoriesHash.put(newCategory.getDisplayName(), newCategory);
    //Added newCategory to hash table using display name of category as key
    return;
  }

  /**
   * Returns the group id of this category group.
   * @return The group id of this category group.
   */
  public int getGroupID()
  {
    return m_groupId;
  }

  /**
   * Returns name to be used for displaying this category group.
   * @return name to be used for displaying this category group
   */
  public String getDisplayName()
  {
    return m_displayName;
  }

  /**
   * This method returns the list of categories added into the m_categoriesHash Hashtable
   * <p>
   * We can get all the values from the Hashtable using method values() of Hashtable class into an object array.
   * Then copy that object array into a category array using method arrayCopy of System class.
   * @return list of categories. Returns null if m_categoriesHash size is zero.
   */
  public Category[] getCategories()
  {
    int size = m_categoriesHash.size();
    if (size > 0)
    {
      // The order comes from the Hashtable, not from the order in which categories were added.
      Object[] categoriesObject = m_categoriesHash.values().toArray();
      Category[] categories = new Category[size] ;
      System.arraycopy(categoriesObject, 0, categories, 0, size);
      return categories;
    }
    return null;
  }

  /**
   * True only when at least one category is held.
   */
  boolean isValid()
  {
    if(m_categoriesHash.size()>0)
      return true;
    return false;
  }
}
