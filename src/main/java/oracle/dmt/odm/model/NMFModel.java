package oracle.dmt.odm.model;

/**
 * <code>NMFModel</code> is a feature extraction model built with the
 * Non-Negative Matrix Factorization algorithm.
 * <p/>
 * Besides what every mining model records, an NMF model keeps the Euclidean
 * error and the number of iterations reached by the build, and the names of
 * the tables that map the attributes (and text attributes) onto the columns
 * of the factorized matrix and hold the encoded features.
 *
 * @see FeatureExtractionModel
 * @see NMFFeature
 */
public abstract class NMFModel extends FeatureExtractionModel
{
    static final long serialVersionUID = 5316278945019876343L;

    /**
     * Euclidean error of the factorization, as reported by the build.
     */
    protected float m_error;

    /**
     * Number of iterations the build ran.
     */
    protected int m_numIterations;

    /**
     * Table mapping the mining attributes onto the matrix columns.
     */
    protected String m_TransformedMapTableName = null;

    /**
     * Table mapping the text attributes onto the matrix columns.
     */
    protected String m_TextMiningXformTableName = null;

    /**
     * Table holding the encoded features of the model.
     */
    protected String m_EncodedFeaturesTable = null;

    /**
     * Default constructor
     */
    protected NMFModel()
    {
    }

    /**
     * Returns the name of the table that maps the mining attributes onto the
     * columns of the factorized matrix. Applying the model transforms the
     * apply data through this table.
     *
     * @return the attribute map table name, or null if none is recorded.
     */
    public String getTransformedMapTableName()
    {
        return m_TransformedMapTableName;
    }

    /**
     * Returns the name of the table that maps the text attributes onto the
     * columns of the factorized matrix.
     *
     * @return the text mining map table name, or null if none is recorded.
     */
    public String getTextMiningXformTableName()
    {
        return m_TextMiningXformTableName;
    }
}
