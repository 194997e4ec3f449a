package oracle.dmt.odm.model;

/**
 * <code>FeatureEntry</code> interface specifies the basic
 * functions to be required by all feature entrys.
 *
 * @see Feature
 */
public interface FeatureEntry
{
    /**
     * Get the unique identifier of the feature entry.
     *
     * @return unique identifier of the feature entry.
     */
    public int getFeatureEntryId();
}
