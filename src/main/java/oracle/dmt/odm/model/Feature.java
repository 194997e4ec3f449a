package oracle.dmt.odm.model;

import oracle.dmt.odm.InvalidArgumentException;

/**
 * <code>Feature</code> interface specifies the basic
 * functions to be required by all features.
 *
 * @see FeatureEntry
 */
public interface Feature
{
    /**
     * Get the unique identifier of the feature.
     *
     * @return unique identifier of the feature.
     */
    public int getFeatureId();


    /**
     * Get <code>FeatureEntry</code> object based on
     * the feature entry identifier.
     *
     * @param featureEntryId identifier of the feature entry
     *  to be returned.
     */
    public FeatureEntry getFeatureEntry(int featureEntryId)
        throws InvalidArgumentException;


    /**
     * Get all <code>FeatureEntry</code> objects as an array.
     *
     * @return array of feature entries of a feature.
     */
    public FeatureEntry[] getFeatureEntries();
}
