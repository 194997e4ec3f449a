package oracle.dmt.odm.model;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.model.ODMNMFModel;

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
    /**
     * Changing this value makes NMFModel objects serialized under the current value fail to
     * deserialize with InvalidClassException.
     */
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

    // The features: a row per feature and matrix column, the column named by the attribute
    // map (ATTRIBUTE_ID, ATTRIBUTE_NAME, VALUE), VALUE being null for a numerical attribute
    private static final String SELECT_FEATURES =
        "SELECT e.FEATURE_ID, e.ATTRIBUTE_ID, m.ATTRIBUTE_NAME, m.VALUE, e.COEFFICIENT" +
        " FROM {features} e, {map} m WHERE m.ATTRIBUTE_ID = e.ATTRIBUTE_ID" +
        " ORDER BY e.FEATURE_ID, e.COEFFICIENT DESC, e.ATTRIBUTE_ID";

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

    /**
     * Restores an NMF model from the repository.
     *
     * @param dmsConn connection to the Data Miner server.
     * @param modelName name of the model.
     * @return the model.
     * @throws InvalidArgumentException 41001 for a null argument.
     */
    public static NMFModel restore(Connection dmsConn, String modelName)
        throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // When both arguments are null, the message names only dmsConn. Both are checked before
        // anything touches the repository.
        if (dmsConn == null || modelName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                                               new String[] {(dmsConn == null) ? "dmsConn" : "modelName"});
        // The repository read is done by ODMNMFModel over the JDBC connection of dmsConn, so any
        // SQLException from it reaches the caller unchanged.
        return ODMNMFModel.restore(dmsConn.getDBConnection(), modelName);
    }

    /**
     * Returns the features of the model in ascending id order. The entries of a feature are
     * the columns of the factorized matrix, in order of decreasing coefficient: the entry id is
     * the column, with its attribute name and, for a categorical attribute, the value.
     *
     * @param conn connection to the Data Miner server.
     * @return the features.
     *
     * @throws SQLException
     * @throws MiningObjectException 41004 if the model has no feature or attribute map table.
     * @throws InvalidArgumentException 41001 if the connection is null.
     */
    public NMFFeature[] getFeatures(Connection conn)
        throws SQLException, MiningObjectException, InvalidArgumentException
    {
        // This is checked before the table names, so a null connection is reported even for a
        // model that has no tables recorded.
        if (conn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"conn"});
        // The query joins both tables, so it cannot run without either one. Failing here, before a
        // statement is prepared, leaves nothing to close.
        if (m_EncodedFeaturesTable == null || m_TransformedMapTableName == null)
            throw new MiningObjectException(Integer.parseInt("41004"),
                                            new String[] {"NMFModel:" + modelName});
        Vector features = new Vector();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.getDBConnection().prepareStatement(
                SELECT_FEATURES.replace("{features}", m_EncodedFeaturesTable)
                               .replace("{map}", m_TransformedMapTableName));
            rs = stmt.executeQuery();
            // Grouping relies on the ORDER BY FEATURE_ID in the query, which keeps each feature's
            // rows contiguous. Without that order, one feature id would be split across several
            // NMFFeature objects. For example, rows with ids 1,1,2,2,2 give two features with 2
            // and 3 entries.
            NMFFeature feature = null;
            while (rs.next())
            {
                int id = rs.getInt(1);
                if (feature == null || feature.getFeatureId() != id)
                {
                    feature = new NMFFeature(id);
                    features.addElement(feature);
                }
                // Entries arrive in decreasing coefficient order, with ties broken by attribute
                // id, and are kept in that order. Per JDBC, a null VALUE (numerical attribute)
                // comes back as null, while a null COEFFICIENT would read as 0.
                feature.addFeatureEntry(rs.getInt(2), rs.getString(3), rs.getString(4),
                                        rs.getFloat(5));
            }
        }
        finally
        {
            // The result set is closed before its statement, and both are closed even when the
            // query or a row read throws. In that case the features read so far are dropped.
            if (rs != null)
                rs.close();
            if (stmt != null)
                stmt.close();
        }
        // With no matching rows, the result is a zero-length array, never null.
        NMFFeature[] result = new NMFFeature[features.size()];
        features.copyInto(result);
        return result;
    }
}
