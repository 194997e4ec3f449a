/*
 * Holds one NMF feature as a list of NMFFeatureEntry objects, plus a map from entry id to list
 * position. Entries can be read in insertion order or looked up by id. addFeatureEntry keeps the
 * list and the map in step, and getFeatureEntry, getValue and getCoefficient all resolve an id
 * through the map.
 */
package oracle.dmt.odm.model;

import java.util.ArrayList;
import java.util.HashMap;

import oracle.dmt.odm.InvalidArgumentException;

public class NMFFeature implements Feature
{
  protected int m_featureId;
  /**
   * Maps an Integer entry id to the Integer index of that entry in m_featureEntries.
   */
  protected HashMap m_featureIndex;
  protected ArrayList m_featureEntries;

  NMFFeature(int featureId)
  {
    m_featureId = featureId;
    m_featureEntries = new ArrayList();
    m_featureIndex = new HashMap();
  }

  void addFeatureEntry( int featureEntryId, String attributeName, String value,
                          float coefficient )
  throws InvalidArgumentException
  {
    NMFFeatureEntry featureEntry =
      new NMFFeatureEntry( featureEntryId, attributeName, value,
                             coefficient );
    // A new id is appended at the end, so its index equals the current size. The NMFFeatureEntry
    // constructor throws before any change if the id is below 1 or the name is null.
    int index = m_featureEntries.size();
    Integer count;
    count = (Integer)m_featureIndex.get( new Integer(featureEntryId) );
    // A repeated id replaces the entry at its existing position, so the list never holds two
    // entries with the same id. For example, adding ids 3, 5, 3 leaves two entries, with the
    // second 3 at index 0.
    if ( count != null )
    {
      index = count.intValue();
      m_featureEntries.set( index, featureEntry );
    }
    else
    {
      m_featureEntries.add( index, featureEntry );
      // remember the position of the new entry for lookups by id
      m_featureIndex.put( new Integer(featureEntryId), new Integer(index) );
    }
  }

  public int getFeatureId()
  {
    return m_featureId;
  }

  public FeatureEntry[] getFeatureEntries()
  {
    Object[] tmp = m_featureEntries.toArray();

    int count = tmp.length;
    // Returns null, not an empty array, when no entry has been added.
    if(count == 0)
      return null;
    NMFFeatureEntry[] arr = new NMFFeatureEntry[count];

    //copy the object references only, not the objects themselves in the two
    //arrays. both will point to the same objects.

    System.arraycopy(tmp, 0, arr, 0, count);

    return arr;
  }

  public FeatureEntry getFeatureEntry(int featureEntryId)
  throws InvalidArgumentException
  {
    // Ids below 1 are rejected here, matching the rule in NMFFeatureEntry; a valid id that is not
    // in the map returns null.
    if (featureEntryId < 1)
      throw new InvalidArgumentException
        (
         Integer.parseInt("41002"),
         new String[]{
                      new String ("entryId"),
                      new String (">0")
                      }
        );
    NMFFeatureEntry featureEntry = null;
    int index;
    Integer count;
    count = (Integer)m_featureIndex.get( new Integer(featureEntryId) );
    if ( count != null )
    {
      index = count.intValue();
      featureEntry = (NMFFeatureEntry)m_featureEntries.get(index);
    }
    return featureEntry;
  }

  public String getValue(int featureEntryId)
  throws InvalidArgumentException
  {
    NMFFeatureEntry featureEntry =
      (NMFFeatureEntry)this.getFeatureEntry(featureEntryId);

    String value = null;
    // Null for an unknown id; an entry's own value may also be null.
    if (featureEntry != null )
      value = featureEntry.getValue();
    return value;
  }

  public Float getCoefficient(int featureEntryId)
  throws InvalidArgumentException
  {
    NMFFeatureEntry featureEntry =
      (NMFFeatureEntry)this.getFeatureEntry(featureEntryId);
    Float coefficient = null;
    // Wraps the primitive coefficient in a Float so that null can mean the id is unknown.
    if (featureEntry != null )
      coefficient = new Float(featureEntry.getCoefficient());
    return coefficient;
  }
}
