package oracle.dmt.odm.model;

import java.util.Vector;

import oracle.dmt.odm.AttributeHistogram;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * Class representing the histograms of the attributes in a cluster.
 *
 * @see Cluster
 */
class ClusterDistribution extends MiningObject
{
	/**
	 * <code>Vector</code> containing collection
	 * of <code>AttributeHistogram</code>.
	 */
       private Vector  m_histogram;

     /**
      * Fixed serialization id for compatibility with serialized distributions.
      */
     static final long serialVersionUID = -7775693926514216161L;


	/**
	 * Constructor.
	 * @param histogram <code>Vector</code> containing collection
	 *  of <code>AttributeHistogram</code>.
	 */
        protected ClusterDistribution(Vector histogram)
	   {
             // Stored by reference and may be null. getAttributeHistogram then returns null.
             this.m_histogram = histogram;
	   }

        protected Vector getHistogram()
	   {
             return m_histogram;
	   }

	/**
	 * Get the histogram of a specified mining attribute.
	 * @param mAttr a mining attribute whose histogram 
	 *  to be retrieved.
	 * @return the histogram of the specified mining attribute.
	 */
        protected AttributeHistogram getAttributeHistogram(MiningAttribute mAttr)
	   {
		if(m_histogram != null) {
		    for(int i = 0; i < m_histogram.size(); i++){
                    // Every element must be an AttributeHistogram. A null mAttr throws a
                    // NullPointerException as soon as the Vector is non-empty. The first match
                    // wins.
                    if(mAttr.equals(((AttributeHistogram)(m_histogram.elementAt(i))).getAttribute()))
				    return (AttributeHistogram)(m_histogram.elementAt(i));
		    }
		}
		// Returned both when no histogram is stored and when none matches the attribute.
		return null;
	   }
}
