package oracle.dmt.odm.model;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * Class describing an attribute/value pair in a centroid.
 * <p/>
 * Not all attributes appear in the centroid.
 * <p/>
 * The value of an appearing attribute is
 * represented by a <code>Category</code> object.
 * The <code>getValue</code> method of the <code>Category</code> object returns
 * the value that could be an integer, a float, a string, or null.
 * <p/>
 * Null means the missing value handling mode for a clustering model is "userProvided"
 * and the attribute is missing in the centroid.
 * <p/>
 * @see ClusterCentroid
 */
public class ClusterCentroidEntry extends MiningObject
{
	/**
	 * The mining attribute.
	 */
    private MiningAttribute m_attribute;

	/**
	 * The <code>Category</code> object of the value of the mining attribute.
	 */
	private Category m_value;

    /**
     * Fixed serialization id for compatibility with serialized entries.
     */
    static final long serialVersionUID = -5199260200275412774L;

    /**
	* Constructor
	*/
    protected ClusterCentroidEntry (MiningAttribute attr, Category value)
    {
	// Neither argument is checked, so a null attribute or value is stored as given.
	this.m_attribute = attr;
	this.m_value = value;
    } 

	/**
	 * Get mining attribute in a centroid entry.
	 * @return a mining attribute in a centroid entry.
	 */
       public MiningAttribute getAttribute()
	    {  
		return m_attribute;
	      }

	/**
	 * Get the value of a mining attribute in a
	 * cluster centroid entry.
	 *
	 * @return <code>Category</code> object of attribute value of the centroid entry.
	 */
       public Category getValue()
	   {
             return m_value;
	   }
}
