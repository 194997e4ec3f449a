package oracle.dmt.odm.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.CategorySet;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.SparsitySpecification;

/**
  * Mining attribute. Used to form the specification for input data for mining, 
  * also used in mining results.
  */
public class MiningAttribute extends Attribute
{
  static final long serialVersionUID = -8227663998307391518L;

  private AttributeType   m_attributeType = null;
  private boolean         m_isKey         = false;
  private Vector          m_nestedAttributes = null;
  private boolean         m_isParentGroup = false;
  private boolean         m_isNested      = false;
  private int             m_valueCount;
  
  private CategorySet                m_categorySet               = null;
  private SparsitySpecification      m_sparsitySpecification     = SparsitySpecification.dense;

  /**
   * Creates mining attribute with the specified name, data type and attribute type
   * @param name name of the attribute
   * @param dataType type of the attribute values
   * @param attrType attribute type, one of  <code>oracle.dmt.odm.AttributeType</code>
   * @exception InvalidArgumentException bad argument
   * @exception ODMException internal error
   */
  public MiningAttribute(String name, DataType dataType, AttributeType attrType)
    throws InvalidArgumentException, ODMException
  {
    super(name, dataType);

    if (attrType == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"attributeType"});

    m_attributeType  = attrType;
  }

  /**
   * Get the count of distinct values for the attribute.
   */
 public synchronized int getValueCount()
  {
    return m_valueCount;
  }
  
  /**
   * Get attribute type
   * @return attribute type
   */
  public synchronized AttributeType getAttributeType()
  {
    return m_attributeType;
  }

  /**
   * Check if attributes are equal 
   * @param attr attribute with which current attribute is compared
   * @return true if <code>attr</code> is equal to the current attribute
   */
  public boolean equals(MiningAttribute attr)
  {
    if (attr == null)
      return false;

    // Nested attributes are compared only when this attribute is nested. The other attribute's
    // nested list is read only under that same flag.
    if (!super.equals(attr)  ||
        !m_attributeType.isEqual(attr.getAttributeType()))
      return false;

    Vector attrs1   = null;
    Vector attrs2   = null;
    int numAttrs1   = 0;
    int numAttrs2   = 0;

    if (m_isNested)
    {
      attrs1    = m_nestedAttributes;
      numAttrs1 = attrs1.size();
    }

    if (m_isNested)
    {
      // This assumes the other attribute's nested vector is non-null whenever this one is nested;
      // otherwise it throws NullPointerException.
      attrs2    = attr.getNestedAttributesVector();
      numAttrs2 = attrs2.size();
    }

    if ((numAttrs1 > 0) && (numAttrs2 > 0))
    {
      if (numAttrs1 == numAttrs2)
        return isNestedAttributeEqual(attr);
      else
        return false;
    }
    else if (numAttrs1 > 0 || numAttrs2 > 0)
      return false;

    return true;
  }

  // checks if nested attributes are equal
  // expects that vectors are not empty
  private synchronized boolean isNestedAttributeEqual(MiningAttribute attr)
  {
    Vector attrs2  = attr.getNestedAttributesVector();
    int numAttrs1  = m_nestedAttributes.size();
    int numAttrs2  = attrs2.size();

    Object[]          attr1  = m_nestedAttributes.toArray();
    MiningAttribute   attr2  = null;
    for (int i = 0; i < numAttrs1; i++)
    {
      // for each attr1 there should be one attr2
      attr2 = MiningAttribute.findMiningAttribute(attrs2, ((MiningAttribute)attr1[i]).getName());

      if (attr2 == null)
        return false;

      if (!(((MiningAttribute)attr1[i]).equals(attr2)))
        return false;
    }

    return true;
  }

  private synchronized Vector getNestedAttributesVector()
  {
    return m_nestedAttributes;
  }

  protected static MiningAttribute[] getMiningAttributes(Vector attrs)
  {
    Object[]          array = attrs.toArray();
    int               count = array.length;
    // The element-by-element copy throws ArrayStoreException if the vector holds anything that is
    // not a MiningAttribute.
    MiningAttribute[] ma = new MiningAttribute[count];

    synchronized(ma)
    {
      System.arraycopy(array, 0, ma, 0, count);
    }
    return ma;
  }

  /**
   * Finds a mining attribute object given the attribute name.
   * @param name name of the mining attribute to be retreived
   * @returns instance of the <code>MiningAttribute</code> if found else null.
   */
  protected static MiningAttribute findMiningAttribute(Vector lds, String name)
  {
    if(lds == null)
      return null;
    synchronized(lds)
    {
      int size = lds.size();

      if (size == 0)
        return null;

      for(int i=0; i<size; i++)
      {
        MiningAttribute mAttr = (MiningAttribute)lds.elementAt(i);
        // The first match in vector order wins. A null name throws NullPointerException.
        if(mAttr.getName().compareToIgnoreCase(name) == 0)
          return mAttr;
      }
      return null;
    }
  }

  /**
   * Set attribute type
   * @param attrType attribute type
   */
  public synchronized void setAttributeType(AttributeType attrType)
  {
    m_attributeType = attrType;
  }

  /**
    * Returns the sparsity specification of the attribute
    * @return <code>SparsitySpecification</code>
  */
  public SparsitySpecification getSparsitySpecification()
  {
    return m_sparsitySpecification;
  }

  /**
    * Sets the sparsity status of the attribute
    * @param sparsitySpecification <code>SparsitySpecification</code>
    */  
  public void setSparsitySpecification(SparsitySpecification sparsitySpecification)
  {
    m_sparsitySpecification = sparsitySpecification;
  }

  /**
   * Returns category set for the attribute
   * @return CategorySet
   */
  public CategorySet getCategorySet()
  {
    return m_categorySet;
  }

  /**
   * Sets category set for the attribute
   * @param categorySet CategorySet
   */
  public synchronized void setCategorySet(CategorySet categorySet)
      throws ODMException, InvalidArgumentException
  {
    if (categorySet == null)
       throw new InvalidArgumentException(Integer.parseInt("41001"),
                                          new String[]{"categorySet"});

    m_categorySet = categorySet;
  }

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    // An attribute deserialized without a sparsity setting defaults to dense.
    if (m_sparsitySpecification == null)
      m_sparsitySpecification = SparsitySpecification.dense; //default value
  }
}
