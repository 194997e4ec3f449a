package oracle.dmt.odm.model;

import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * <code>ClusterCentroid</code> class represents the centroid
 * of a cluster.
 * <p/>
 * A centroid is a vector that is the mean of all vectors in the cluster.
 * <p/>
 * A centroid consists of a collection of attribute name/value pairs.
 * <p/>
 * Not all attributes appear in the centroid.
 * <p/>
 * The value of an appearing attribute is
 * represented by a <code>Category</code> object.
 * The <code>getValue</code> method of the <code>Category</code> object returns
 * the value that could be an integer, a float, a string, or null.
 * <p/>
 * Null means the attribute is missing in the centroid
 * and its missing value handling mode for a clustering
 * model is not "userProvided" as explained next.
 * <p/>
 * The missing value of an attribute is handled in one of the following ways.
 * One mode can be set when creating a Mining Model.
 * <p>
 * <ul>
 * <li><b>omit</b>: Clustering procedure omits an attribute from the centroid if all records
 * have the missing value for it. In this mode, an attribute does not have an entry in a centroid
 * if all records have the missing value for this attribute. On the other hand, an attribute
 * exists in the centroid if one or more records have that attribute value. This is the default mode.
 * <li><b>zero</b>: Clustering procedure maps a missing value of an attribute to zero.
 * In this mode, an attribute does not have an entry in the centroid if
 * all records have the missing value for this attribute or the mean of the values of
 * this attribute in the cluster is zero. Otherwise, an entry is created.
 * In other words, if one record has a value for the attribute but
 * all other records have the missing value for this attribute, an entry is created.
 * If the mean of a numerical attribute is exactly 0.0,
 * its absence in an <code>AttributeStatistics</code> does not distinguish the case when the attribute
 * is missing in all records in the cluster and the case when this attribute is present in the cluster
 * and its mean is 0.0. The algorithm ignores missing value when calculating mean for a numerical attribute
 * but treat a missing categorical attribute as having value of zero, which does not affect mean . Null value 
 * in a numerical attribute <code>Category</code> may not be an absolute indication of the entry is missing.
 * <li><b>userProvided</b>: Clustering procedure calculates distances using available attributes only.
 * All attributes retain entries in the centroid.
 * If a mining attribute is missing in every record in the cluster,
 * this attribute appears in the centroid and its type is NumericalType.
 * If the attribute is numerical, its centroid entry value is null, which implies the missing value handling
 * for this attribute is <code>userProvided</code>.
 * If the attribute is categorical, its centroid entry value is the default value.
 * </ul>
 */
public class ClusterCentroid extends MiningObject
{
	/**
	 * Starts as an empty Vector and setEntries rejects null, so getEntries never returns null.
	 */
	private Vector m_entries = new Vector();


    /**
     * Fixed serialization id for compatibility with serialized centroids.
     */
    static final long serialVersionUID = -720344793016524767L;

    /**
	* Default constructor
	*/
    protected ClusterCentroid()
    {
    }

	/**
	 * Get the collection of all attributes in the cluster centroid.
	 * @return collection of <code>ClusterCentroidEntry</code> objects
	 * for all attributes appearing in the centroid.
	 */
	public Vector getEntries()
           {
	    // Returns the live Vector. Callers that modify it change the centroid.
	    return m_entries;
	   }

	/**
	 * Replaces the whole list by reference instead of copying, so later changes to the caller's
	 * Vector show through.
	 */
	protected void setEntries(Vector new_entries)
                throws InvalidArgumentException 
	{
	 if (new_entries != null)
	    m_entries = new_entries;
	 else {
	     // Error code 41001 is the one used throughout these classes for a null argument. The
	     // array names the offending parameter.
	     throw new InvalidArgumentException
	    (
		Integer.parseInt("41001"),
		new String[] {"new_entries"}
		);
		}
	}

	/**
	* Get a cluster centroid value based on a mining attribute.
   * <p/>
	* The method retrieves a cluster centroid value based on a
	* mining attribute.
	* <p/>
	* If the <code>attr</code> attribute is not in the centroid,
	* null is returned.

	* @param attr MiningAttribute object.
	* @return <code>Category</code> object of the attribute.
    *
    * @throws InvalidArgumentException
	*/
	public Category getEntryValue (MiningAttribute attr)
                                   throws InvalidArgumentException 
	{
	  // Stays null when no entry matches. A null result therefore cannot be told apart from an
	  // entry whose stored value is null.
	  Category value = null;
	  if (attr == null)
	    throw new InvalidArgumentException
		(
		 Integer.parseInt("41001"),
		new String[] {"attr"}
		);
	  if (m_entries != null) {
	    for (int j = 0; j < m_entries.size(); j++) {
		  // Matching uses MiningAttribute.equals. Every element must be a ClusterCentroidEntry, or
		  // the cast throws ClassCastException.
		  if(attr.equals((((ClusterCentroidEntry)(m_entries.elementAt(j)))).getAttribute())
){
		    value = (((ClusterCentroidEntry)(m_entries.elementAt(j)))).getValue();
		    // Only the first matching entry is used. Later entries for the same attribute are
		    // never reached.
		    break;
		  }
		}
	  }
	  return value;
	}
}
