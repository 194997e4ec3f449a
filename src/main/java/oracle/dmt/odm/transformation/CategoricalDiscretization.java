package oracle.dmt.odm.transformation;

import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.InvalidArgumentException;

/**
 * This class specifies the transformation request for a categorical column.
 * This involves partitioning the categories for this attribute into 
 * groups. A separate class is used to represent a 
 * category group.
*/
public class CategoricalDiscretization extends AttributeDiscretization
{

  /**
   * Null for instances built by the top-N constructor; getCategoryGroups then returns null.
   */
  private Vector m_groupVector = null;
  private int    m_topNFrequencies = 0;
  private String m_otherCategoryName = "";
  
  /**
   * Constructor.
   *
   * @param categoryGroups categorical attribute group
   *
   * @exception InvalidArgumentException when the categoricalGroups is not valid.
  */
  public CategoricalDiscretization(CategoryGroup[] categoryGroups)
    throws InvalidArgumentException
  {
  
    m_groupVector = new Vector();
    m_topNFrequencies = 0;
    m_otherCategoryName = "";
    
    // A null array gives an empty group list, which getCategoryGroups reports as null.
    if (categoryGroups == null) { return; }
    
    for (int i = 0; i < categoryGroups.length; i++)
    {
      CategoryGroup catGroup = categoryGroups[i];
      Category[] cats = catGroup.getCategories();
      // Every group must contain at least one category; an empty group aborts construction with
      // code 41016.
      if (cats == null || cats.length < 1)
        throw new InvalidArgumentException(
                    Integer.parseInt("41016"),
                    new String[]{"categories", " >= 1"});
      // Groups are kept in the order of the given array.
      m_groupVector.add(i, categoryGroups[i]);
    }
  }

  /**
   * Create a discretization object for a topNFrequencies transformation.
   * @see CategoricalDiscretization
   * 
   * @param topNFrequencies number of categories with the highest frequency. Cannot be negative.
   * @param otherCategoryName name for the remaining other category. Cannot be null.
   * @throws InvalidArgumentException topNFrequencies or otherCategoryName is illegally specified.
   */
  public CategoricalDiscretization(
    int    topNFrequencies,
    String otherCategoryName)
    throws InvalidArgumentException
  {
    // Zero is accepted; only negative counts are rejected.
    if (topNFrequencies < 0)
      throw new InvalidArgumentException(
                    Integer.parseInt("41002"));
    if (otherCategoryName == null)
      throw new InvalidArgumentException(
                    Integer.parseInt("41001"));

    // The top-N form carries no group list.
    m_groupVector = null;
    m_topNFrequencies = topNFrequencies;
    m_otherCategoryName = otherCategoryName;
  }    

  /**
   * Add a new CategoryGroup to the end of the current list of category groups.
   * @param  aCategoryGroup the group to be added.
   * @see CategoryGroup
   * @throws InvalidArgumentException <UL>
   *                <LI>If aCategoryGroup is null </LI>
   *                <LI>If categorys is null</LI>
   *                <LI>If categorys.length < 1 </LI>
   *                </UL>
   */
  public void addCategoryGroup(CategoryGroup aCategoryGroup)
              throws InvalidArgumentException
  {
    Category[] cats;

    // A null group is reported with the same code, 41016, as a group with no categories.
    if (aCategoryGroup == null)
      throw new InvalidArgumentException(
                  Integer.parseInt("41016"),
                  new String[]{"group", " >= 1"});

    cats = aCategoryGroup.getCategories();
    if (cats == null || cats.length < 1)
      throw new InvalidArgumentException(
                  Integer.parseInt("41016"),
                  new String[]{"categories", " >= 1"});

    // New groups are appended after any existing ones.
    m_groupVector.addElement(aCategoryGroup);
  }

  /**
   * Return all category groups in the current list.
   * @return   all category groups
   * @see CategoryGroup
   */
  public CategoryGroup[] getCategoryGroups()
  {
    CategoryGroup[] costGroups;

    if (m_groupVector == null)
      return null;

    int groupSize = m_groupVector.size();
    // An empty list returns null, not an empty array.
    if (groupSize <= 0)
      return null;

    costGroups = new CategoryGroup[groupSize];
    for (int i = 0; i < groupSize; i++)
      costGroups[i] = (CategoryGroup)m_groupVector.get(i);

    return costGroups;
  }

  /**
   * Returns the number of categories with the highest frequency. 
   * @return topNFrequency
   */
  public int getTopNFrequencies()
  {
    return m_topNFrequencies;
  }

  /**
   * returns the display name for combining the category which are not among the topNFrequency into the other class. 
   * @return others categories name
   */
  public String getOtherCategoryName()
  {
    return m_otherCategoryName;
  }

}
