package oracle.dmt.odm.model;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.odm.AttributeHistogram;
import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.internal.model.ODMClusteringModel;
import oracle.dmt.odm.internal.rule.ClusteringMiningRuleCursor;
import oracle.dmt.odm.rule.MiningRuleSet;

/**
 * <code>ClusteringModel</code> is the result of a clustering build (k-means or
 * O-Cluster). The clusters form a binary hierarchy: the root cluster holds all the
 * build records and every split produces two child clusters; the records are
 * finally assigned to the leaf clusters.
 * <p/>
 * The model records the number of clusters, leaves and levels of the hierarchy, the
 * root cluster and the number of build records, and the names of its tables: the
 * cluster table (the hierarchy), the rules table (a rule describing each cluster)
 * and the probabilistic model used to assign records to leaf clusters (the prior
 * probability of every leaf cluster and the conditional probability of every
 * attribute bin given a leaf cluster).
 *
 * @see Cluster
 * @see oracle.dmt.odm.model.MiningModel
 */
public abstract class ClusteringModel extends MiningModel
{
    /**
     * Fixed so models serialized earlier still deserialize; changing it makes them unreadable.
     */
    static final long serialVersionUID = -6457393262519108425L;

    private static String m_module_id = "oracle.dmt.odm.model.ClusteringModel";

    // Columns of the prior probability table: one row per leaf cluster
    private static final String PRIOR_CLUSTER_COLUMN = "VALUE";

    // Columns of the conditional probability table: one row per leaf cluster and attribute bin
    private static final String COND_ATTRIBUTE_COLUMN = "ANTECEDENT_ATTRIBUTE_NAME";
    private static final String COND_BIN_COLUMN = "ANTECEDENT_VALUE";
    private static final String COND_CLUSTER_COLUMN = "CONSEQUENT_VALUE";
    private static final String COND_COUNT_COLUMN = "COUNT";

    // Columns of the cluster table: one row per cluster of the hierarchy
    private static final String CLUSTER_ID_COLUMN = "CLUSTER_ID";
    private static final String CLUSTER_PARENT_COLUMN = "PARENT_ID";

    /**
     * DISTINCT drops repeated cluster ids, and the ORDER BY gives the ascending order
     * getLeafClusterIDs returns.
     */
    private static final String SELECT_LEAVES =
        "SELECT DISTINCT " + PRIOR_CLUSTER_COLUMN + " FROM {table} ORDER BY " + PRIOR_CLUSTER_COLUMN;

    private static final String SELECT_PARENTS =
        "SELECT " + CLUSTER_ID_COLUMN + ", " + CLUSTER_PARENT_COLUMN + " FROM {table}";

    /**
     * Rows of the same bin for one attribute and one leaf are summed into a single count.
     */
    private static final String SELECT_BIN_COUNTS =
        "SELECT " + COND_BIN_COLUMN + ", SUM(" + COND_COUNT_COLUMN + ") FROM {table}" +
        " WHERE " + COND_ATTRIBUTE_COLUMN + " = ? AND " + COND_CLUSTER_COLUMN + " = ?" +
        " GROUP BY " + COND_BIN_COLUMN;

    // Display names of the bins: numerical bins by BIN_ID, categorical groups by GROUP_ID
    private static final String SELECT_NUMERIC_BIN_NAMES =
        "SELECT BIN_ID, DISPLAY_NAME FROM {table} WHERE COLUMN_NAME = ?";

    /**
     * Several rows may share a group id; readBinNames keeps the first non-null name read for it.
     */
    private static final String SELECT_CATEGORICAL_BIN_NAMES =
        "SELECT GROUP_ID, DISPLAY_NAME FROM {table} WHERE COLUMN_NAME = ?";

    /**
     * readMidpoints takes the midpoint of each bin from these bounds.
     */
    private static final String SELECT_NUMERIC_BIN_BOUNDS =
        "SELECT BIN_ID, LOWER_BOUNDARY, UPPER_BOUNDARY FROM {table} WHERE COLUMN_NAME = ?";

    // The cluster table: a row per cluster without attribute, a row per cluster, attribute and bin
    private static final String SELECT_CLUSTERS =
        "SELECT CLUSTER_ID, PARENT_ID, CLUSTER_LEVEL, RECORD_COUNT, ATTRIBUTE_NAME, BIN_ID, BIN_COUNT" +
        " FROM {table} ORDER BY CLUSTER_ID, ATTRIBUTE_NAME, BIN_ID";

    // The rules with the bin names and boundaries, in the columns and order the rule cursor reads
    private static final String SELECT_RULES =
        "SELECT r.CLUSTER_ID cluster_id, r.ATTRIBUTE_NAME attribute_name, r.OPERATOR operator," +
        " TO_CHAR(r.VALUE) value, COALESCE(n.DISPLAY_NAME, k.DISPLAY_NAME, TO_CHAR(r.VALUE)) bname," +
        " r.RULE_SUPPORT rule_support, r.ANTECEDENT_SUPPORT antecedent_support, r.TYPE type," +
        " COALESCE(n.LOWER_BOUNDARY, r.VALUE) lb, COALESCE(n.UPPER_BOUNDARY, r.VALUE) ub," +
        " r.REC_COUNT rec_count FROM {rules} r" +
        " LEFT OUTER JOIN {num} n ON n.COLUMN_NAME = r.ATTRIBUTE_NAME AND n.BIN_ID = r.VALUE" +
        " LEFT OUTER JOIN (SELECT DISTINCT COLUMN_NAME, GROUP_ID, DISPLAY_NAME FROM {cat}) k" +
        " ON k.COLUMN_NAME = r.ATTRIBUTE_NAME AND k.GROUP_ID = r.VALUE" +
        " ORDER BY r.CLUSTER_ID, r.ATTRIBUTE_NAME, r.OPERATOR, r.VALUE";

    /**
     * An empty row source with the numerical bin table's columns, joined in place of a missing
     * table so the rules query still parses; WHERE 1 = 0 yields no rows, so the COALESCE calls
     * fall back to r.VALUE.
     */
    private static final String NO_NUMERIC_BINS =
        "(SELECT CAST(NULL AS VARCHAR2(64)) COLUMN_NAME, CAST(NULL AS NUMBER) BIN_ID," +
        " CAST(NULL AS VARCHAR2(4000)) DISPLAY_NAME, CAST(NULL AS NUMBER) LOWER_BOUNDARY," +
        " CAST(NULL AS NUMBER) UPPER_BOUNDARY FROM DUAL WHERE 1 = 0)";

    /**
     * Same as NO_NUMERIC_BINS for a missing categorical bin table.
     */
    private static final String NO_CATEGORICAL_BINS =
        "(SELECT CAST(NULL AS VARCHAR2(64)) COLUMN_NAME, CAST(NULL AS NUMBER) GROUP_ID," +
        " CAST(NULL AS VARCHAR2(4000)) DISPLAY_NAME FROM DUAL WHERE 1 = 0)";

    /**
     * Name of the prior probability table (one row per leaf cluster).
     */
    protected String m_priorTableName = null;

    /**
     * Name of the conditional probability table (attribute bins given a leaf cluster).
     */
    protected String m_condProbTableName = null;

    /**
     * Name of the table holding the rule that describes each cluster.
     */
    protected String m_rulesTableName = null;

    /**
     * Name of the table holding the cluster hierarchy.
     */
    protected String m_clusterTableName = null;

    /**
     * Number of records the model was built from.
     */
    protected int m_inputDataRecordCount;

    /**
     * Number of levels of the cluster hierarchy.
     */
    protected int m_numberOfLevels;

    /**
     * Number of leaf clusters.
     */
    protected int m_numberOfLeaves;

    /**
     * Number of clusters in the hierarchy, leaves included.
     */
    protected int m_numberOfClusters;

    /**
     * Id of the root cluster.
     */
    protected int m_root;

    /**
     * Property names under which the hierarchy statistics are stored.
     */
    protected interface CL_FIELD_NAME
    {
        /**
         * storeInternal stores the statistics under these property names.
         */
        String NUMBER_OF_CLUSTERS = "NUMBER_OF_CLUSTERS";
        String NUMBER_OF_LEAVES = "NUMBER_OF_LEAVES";
        String ROOT = "ROOT";
        String NUMBER_OF_LEVELS = "NUMBER_OF_LEVELS";
        String INPUT_DATA_RECORD_COUNT = "INPUT_DATA_RECORD_COUNT";
    }

    /**
     * Constructor.
     */
    protected ClusteringModel()
    {
    }

    /**
     * Returns the number of leaf clusters of the model, that is the number of
     * clusters records are assigned to when the model is applied.
     *
     * @return the number of leaf clusters.
     */
    public int getNumberOfLeaves()
    {
        return m_numberOfLeaves;
    }

    /**
     * Returns the ids of the leaf clusters of the model, in ascending order. These
     * are the cluster ids an apply of the model can assign.
     *
     * @param conn connection to the Data Miner server.
     * @return the leaf cluster ids.
     *
     * @throws SQLException
     * @throws MiningObjectException 41004 if the model has no prior probability table.
     * @throws InvalidArgumentException 41001 if the connection is null.
     * @throws ODMException
     */
    public int[] getLeafClusterIDs(Connection conn)
        throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // Besides the table, this rejects a null connection before getDBConnection is called on
        // it.
        checkTable(conn, m_priorTableName);

        Vector v = new Vector();
        // Rows arrive in the query's order, so the returned ids are ascending.
        readRows(conn.getDBConnection(), SELECT_LEAVES.replace("{table}", m_priorTableName), new Object[0],
                 m_module_id, ".getLeafClusterIDs()", rs ->
        {
            int id = rs.getInt(1);
            // A NULL value is skipped; getInt would read it as 0 and report a cluster 0.
            if (!rs.wasNull())
                v.addElement(new Integer(id));
        });

        int[] leaves = new int[v.size()];
        for (int i = 0; i < leaves.length; i++)
            leaves[i] = ((Integer)v.elementAt(i)).intValue();
        return leaves;
    }

    /**
     * Get the <code>AttributeHistogram</code> of a cluster on a mining attribute: the
     * number of build records of the cluster in every bin of the attribute. The
     * histogram of a cluster that is not a leaf adds up the leaf clusters below it.
     *
     * @param conn connection to the Data Miner server.
     * @param clusterId id of the cluster.
     * @param attrName name of a mining attribute of the model.
     * @return the histogram of the cluster on the attribute.
     *
     * @throws SQLException
     * @throws MiningObjectException 41004 if a model table is missing.
     * @throws InvalidArgumentException 41001 for a null argument, 41107 for an unknown
     *         attribute, 41049 for a cluster id that is not in the model.
     * @throws ODMException
     */
    public AttributeHistogram getAttributeHistogram(Connection conn, int clusterId, String attrName)
        throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        if (conn == null || attrName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                                               new String[] {(conn == null) ? "conn" : "attrName"});

        MiningAttribute attr = findAttribute(attrName);
        // An attribute absent from the logical data, or a model without settings or logical data,
        // gives 41107.
        if (attr == null)
            throw new InvalidArgumentException(Integer.parseInt("41107"));

        checkTable(conn, m_condProbTableName);

        java.sql.Connection dbConn = conn.getDBConnection();

        // A leaf is counted directly; any other cluster is the sum of the leaves below it,
        // found through the parent links of the cluster table.
        int[] leaves = getLeafClusterIDs(conn);
        // Stays null for a leaf; getLeavesUnder accepts null parents.
        Hashtable parents = null;
        boolean isLeaf = false;
        for (int i = 0; i < leaves.length; i++)
            if (leaves[i] == clusterId)
                isLeaf = true;
        // The cluster table is read only for a cluster that is not a leaf, so a leaf's histogram
        // needs only the conditional probability table.
        if (!isLeaf)
        {
            checkTable(conn, m_clusterTableName);
            parents = readParents(dbConn, m_clusterTableName);
        }
        // An id that is neither a leaf nor above one yields no members.
        int[] members = isLeaf ? new int[] {clusterId} : getLeavesUnder(clusterId, leaves, parents);
        if (members.length == 0)
            throw new InvalidArgumentException(Integer.parseInt("41049"),
                                               new String[] {"clusterId", "cluster ids of model " + modelName});

        // Records per bin id, over all member leaves
        Hashtable counts = new Hashtable();
        // One query per member leaf, summed by bin. Leaves 4 and 5 counting 10 and 7 records in
        // bin 2 give bin 2 a count of 17.
        for (int i = 0; i < members.length; i++)
            readRows(dbConn, SELECT_BIN_COUNTS.replace("{table}", m_condProbTableName),
                     new Object[] {attr.getName(), new Integer(members[i])}, m_module_id,
                     ".getAttributeHistogram()", rs ->
            {
                int bin = rs.getInt(1);
                // A row with a NULL bin id is skipped.
                if (rs.wasNull())
                    return;
                int count = rs.getInt(2);
                Integer key = new Integer(bin);
                Integer previous = (Integer)counts.get(key);
                counts.put(key, new Integer(count + ((previous == null) ? 0 : previous.intValue())));
            });

        // Bins that have a name but no records still appear, with a count of 0.
        return makeHistogram(attr, counts, readBinNames(dbConn, attr.getName()));
    }

    /**
     * Restores a clustering model from the repository.
     *
     * @param dmsConn connection to the Data Miner server.
     * @param modelName name of the model.
     * @return the model.
     * @throws InvalidArgumentException 41001 for a null argument.
     */
    public static ClusteringModel restore(Connection dmsConn, String modelName)
        throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // dmsConn is tested first, so when both are null the error names dmsConn.
        if (dmsConn == null || modelName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                                               new String[] {(dmsConn == null) ? "dmsConn" : "modelName"});
        return ODMClusteringModel.restore(dmsConn.getDBConnection(), modelName);
    }

    /**
     * Returns all the clusters of the hierarchy in ascending id order, each linked to its
     * parent and children, with its level, record count, distribution (the histograms of its
     * records over the attributes) and centroid. The centroid value of a numerical attribute
     * is the mean of its bins' midpoints weighted by the histogram; that of a categorical
     * attribute is its most frequent bin.
     *
     * @param conn connection to the Data Miner server.
     * @return the clusters.
     *
     * @throws SQLException
     * @throws MiningObjectException 41004 if the model has no cluster table.
     * @throws InvalidArgumentException 41001 if the connection is null.
     * @throws ODMException
     */
    public Cluster[] getClusters(Connection conn)
        throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        checkTable(conn, m_clusterTableName);
        java.sql.Connection dbConn = conn.getDBConnection();

        // One row per cluster with no attribute, one per cluster, attribute and bin
        Vector ids = new Vector();
        Hashtable heads = new Hashtable();
        Hashtable counts = new Hashtable();
        readRows(dbConn, SELECT_CLUSTERS.replace("{table}", m_clusterTableName), new Object[0], m_module_id,
                 ".getClusters()", rs ->
        {
            Integer id = new Integer(rs.getInt(1));
            int parent = rs.getInt(2);
            Integer parentId = rs.wasNull() ? null : new Integer(parent);
            // Only the first row of a cluster sets its head and its place in ids; later rows of
            // the cluster only add bin counts. Rows come ordered by cluster id, so ids ends up
            // ascending.
            if (!heads.containsKey(id))
            {
                ids.addElement(id);
                // Head layout: index 0 parent id (null for no parent), 1 level, 2 record count;
                // read back when the clusters are built and linked.
                heads.put(id, new Object[] {parentId, new Integer(rs.getInt(3)), new Integer(rs.getInt(4))});
                counts.put(id, new Hashtable());
            }
            String attrName = rs.getString(5);
            // A row without an attribute carries only the cluster's head.
            if (attrName == null)
                return;
            Hashtable byAttr = (Hashtable)counts.get(id);
            if (!byAttr.containsKey(attrName))
                byAttr.put(attrName, new Hashtable());
            ((Hashtable)byAttr.get(attrName)).put(new Integer(rs.getInt(6)), new Integer(rs.getInt(7)));
        });

        // Per-attribute caches, so bin names and midpoints are read once for all clusters.
        Hashtable names = new Hashtable();
        Hashtable midpoints = new Hashtable();
        Hashtable byId = new Hashtable();
        Cluster[] clusters = new Cluster[ids.size()];
        for (int i = 0; i < clusters.length; i++)
        {
            Integer id = (Integer)ids.elementAt(i);
            Object[] head = (Object[])heads.get(id);
            Hashtable byAttr = (Hashtable)counts.get(id);
            Vector histograms = new Vector();
            Vector entries = new Vector();
            // Sorted so histograms and centroid entries come in attribute name order.
            Vector attrNames = new Vector(byAttr.keySet());
            java.util.Collections.sort(attrNames);
            for (int a = 0; a < attrNames.size(); a++)
            {
                String attrName = (String)attrNames.elementAt(a);
                MiningAttribute attr = findAttribute(attrName);
                // Attributes of the cluster table that are not in the logical data are skipped.
                if (attr == null)
                    continue;
                if (!names.containsKey(attrName))
                {
                    names.put(attrName, readBinNames(dbConn, attrName));
                    midpoints.put(attrName, readMidpoints(dbConn, BinNumericTableName, attrName));
                }
                AttributeHistogram histogram =
                    makeHistogram(attr, (Hashtable)byAttr.get(attrName), (Hashtable)names.get(attrName));
                histograms.addElement(histogram);
                Category value = centroidValue(attr, histogram, (Hashtable)midpoints.get(attrName));
                // A histogram counting no record gives no centroid entry for that attribute.
                if (value != null)
                    entries.addElement(new ClusterCentroidEntry(attr, value));
            }
            ClusterCentroid centroid = new ClusterCentroid();
            centroid.setEntries(entries);
            clusters[i] = new Cluster(id.intValue(), ((Integer)head[2]).intValue(), centroid,
                                      new ClusterDistribution(histograms));
            clusters[i].setLevel(((Integer)head[1]).intValue());
            clusters[i].setModel(this);
            byId.put(id, clusters[i]);
        }
        // Linking is a second pass because byId holds every cluster only once the first loop is
        // done.
        for (int i = 0; i < clusters.length; i++)
        {
            Integer parentId = (Integer)((Object[])heads.get(ids.elementAt(i)))[0];
            // A parent id that matches no cluster leaves the cluster without a parent.
            Cluster parent = (parentId == null) ? null : (Cluster)byId.get(parentId);
            if (parent != null)
            {
                clusters[i].setParent(parent);
                parent.setChild(clusters[i]);
            }
        }
        return clusters;
    }

    /**
     * Returns the rules of the model, one per cluster, the rule id being the cluster id: IF
     * the record lies within the bins of the cluster's records on every attribute THEN it is
     * in the cluster.
     *
     * @param conn connection to the Data Miner server.
     * @return the rules.
     *
     * @throws SQLException
     * @throws MiningObjectException 41004 if the model has no rules table.
     * @throws InvalidArgumentException 41001 if the connection is null.
     * @throws ODMException
     */
    public MiningRuleSet getRules(Connection conn)
        throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // Only the rules table is required; either bin table may be absent.
        checkTable(conn, m_rulesTableName);
        // Bin names and boundaries come from the bin tables the model has.
        String query = SELECT_RULES.replace("{rules}", m_rulesTableName)
            .replace("{num}", (BinNumericTableName != null) ? BinNumericTableName : NO_NUMERIC_BINS)
            .replace("{cat}", (BinCategoricalTableName != null) ? BinCategoricalTableName : NO_CATEGORICAL_BINS);
        ClusteringMiningRuleCursor rules = new ClusteringMiningRuleCursor();
        ClusteringMiningRuleCursor.getClusteringRules(conn, query,
                                                      getMiningFunctionSettings().getLogicalDataSpecification(),
                                                      m_inputDataRecordCount);
        return rules;
    }

    /**
     * The centroid value of an attribute from its histogram: the weighted mean of the bins'
     * midpoints (the bin id where the bin has no boundaries) for a numerical attribute, the
     * most frequent bin for any other; null when the histogram counts no record.
     */
    static Category centroidValue(MiningAttribute attr, AttributeHistogram histogram, Hashtable midpoints)
        throws InvalidArgumentException
    {
        Category[] bins = histogram.getBins();
        int[] binCounts = histogram.getCounts();
        // An attribute with no attribute type is treated as categorical.
        boolean numerical = attr.getAttributeType() != null &&
                            attr.getAttributeType().isEqual(AttributeType.numerical);
        double sum = 0;
        int total = 0;
        int mode = -1;
        for (int i = 0; i < bins.length; i++)
        {
            // Empty bins add nothing to the mean and can never be the mode.
            if (binCounts[i] <= 0)
                continue;
            Double mid = (Double)midpoints.get(new Integer(bins[i].getValue()));
            // The midpoint is looked up by bin id; a bin without bounds uses its own value as the
            // point.
            sum += binCounts[i] * ((mid != null) ? mid.doubleValue() : Double.parseDouble(bins[i].getValue()));
            total += binCounts[i];
            // Strictly greater, so on a tie the earlier bin, the lower id, stays the mode.
            if (mode < 0 || binCounts[i] > binCounts[mode])
                mode = i;
        }
        if (total == 0)
            return null;
        if (!numerical)
            return bins[mode];
        // Midpoints 5.0 counting 2 records and 15.0 counting 3 give (10 + 45) / 5 = 11.0.
        float mean = (float)(sum / total);
        return new Category(Float.toString(mean), mean);
    }

    /**
     * Reads the midpoint of every numerical bin of an attribute (bin id Integer to Double); a
     * missing table gives none.
     */
    private static Hashtable readMidpoints(java.sql.Connection dbConn, String binTable, String attrName)
        throws SQLException
    {
        Hashtable midpoints = new Hashtable();
        // With no bin table every bin falls back to its own value in centroidValue.
        if (binTable == null)
            return midpoints;
        readRows(dbConn, SELECT_NUMERIC_BIN_BOUNDS.replace("{table}", binTable), new Object[] {attrName},
                 m_module_id, ".getClusters()", rs ->
            midpoints.put(new Integer(rs.getInt(1)), new Double((rs.getDouble(2) + rs.getDouble(3)) / 2)));
        return midpoints;
    }

    /**
     * Returns the leaf clusters that lie below a cluster of the hierarchy, in the order of
     * <code>leafIds</code>. A leaf lies below a cluster when the cluster is reached by
     * following the parent links up from the leaf; a leaf lies below itself.
     *
     * @param clusterId id of the cluster.
     * @param leafIds ids of all the leaf clusters.
     * @param parents parent cluster id (Integer) by cluster id (Integer); the root has no entry.
     * @return the ids of the leaves below the cluster; empty if there are none.
     */
    static int[] getLeavesUnder(int clusterId, int[] leafIds, Hashtable parents)
    {
        Vector v = new Vector();
        for (int i = 0; i < leafIds.length; i++)
        {
            Integer node = new Integer(leafIds[i]);
            // A well-formed hierarchy reaches the root in fewer steps than it has clusters;
            // the bound stops a malformed one that loops.
            int steps = (parents == null) ? 0 : parents.size();
            // With no parent links only the leaf itself is compared.
            while (node != null && steps-- >= 0)
            {
                if (node.intValue() == clusterId)
                {
                    v.addElement(new Integer(leafIds[i]));
                    break;
                }
                // The root has no entry, so the lookup returns null and ends the walk.
                node = (parents == null) ? null : (Integer)parents.get(node);
            }
        }
        int[] under = new int[v.size()];
        for (int i = 0; i < under.length; i++)
            under[i] = ((Integer)v.elementAt(i)).intValue();
        return under;
    }

    /**
     * Builds the histogram of an attribute from the record count of every bin and the display
     * name of every bin. The histogram has one bin per bin id found in either table, in
     * ascending bin id order; a bin without records counts 0 and a bin without a display name
     * shows its id.
     *
     * @param attr the mining attribute.
     * @param counts record count (Integer) by bin id (Integer).
     * @param names display name (String) by bin id (Integer).
     * @return the histogram.
     * @throws InvalidArgumentException
     */
    static AttributeHistogram makeHistogram(MiningAttribute attr, Hashtable counts, Hashtable names)
        throws InvalidArgumentException
    {
        // The bin ids of both maps, each id once.
        Vector ids = new Vector();
        Enumeration e = counts.keys();
        while (e.hasMoreElements())
            ids.addElement(e.nextElement());
        e = names.keys();
        while (e.hasMoreElements())
        {
            Object id = e.nextElement();
            if (!counts.containsKey(id))
                ids.addElement(id);
        }

        int[] binIds = new int[ids.size()];
        for (int i = 0; i < binIds.length; i++)
            binIds[i] = ((Integer)ids.elementAt(i)).intValue();
        // Hashtable keys come in no set order; sorting gives the ascending bin order.
        Arrays.sort(binIds);

        Category[] bins = new Category[binIds.length];
        int[] binCounts = new int[binIds.length];
        for (int i = 0; i < binIds.length; i++)
        {
            Integer key = new Integer(binIds[i]);
            String name = (String)names.get(key);
            bins[i] = new Category((name != null) ? name : Integer.toString(binIds[i]), binIds[i]);
            Integer count = (Integer)counts.get(key);
            binCounts[i] = (count != null) ? count.intValue() : 0;
        }
        return new AttributeHistogram(attr, bins, binCounts);
    }

    /**
     * Reads the parent link of every cluster from the cluster table.
     */
    private static Hashtable readParents(java.sql.Connection dbConn, String clusterTable)
        throws SQLException
    {
        Hashtable parents = new Hashtable();
        readRows(dbConn, SELECT_PARENTS.replace("{table}", clusterTable), new Object[0], m_module_id,
                 ".getAttributeHistogram()", rs ->
        {
            int id = rs.getInt(1);
            // A row with a NULL cluster id is skipped.
            if (rs.wasNull())
                return;
            int parent = rs.getInt(2);
            // The root has no parent.
            if (!rs.wasNull())
                parents.put(new Integer(id), new Integer(parent));
        });
        return parents;
    }

    /**
     * Reads the display name of every bin of the attribute (bin id Integer to String) from the
     * numerical, then the categorical bin table. A missing table adds nothing; the first name
     * read for a bin id is kept.
     */
    private Hashtable readBinNames(java.sql.Connection dbConn, String attrName)
        throws SQLException
    {
        Hashtable names = new Hashtable();
        // The numerical table is read first, so its name wins when both tables name the same bin
        // id.
        String[] binTables = {BinNumericTableName, BinCategoricalTableName};
        String[] queries = {SELECT_NUMERIC_BIN_NAMES, SELECT_CATEGORICAL_BIN_NAMES};
        for (int t = 0; t < binTables.length; t++)
        {
            if (binTables[t] == null)
                continue;
            readRows(dbConn, queries[t].replace("{table}", binTables[t]), new Object[] {attrName}, m_module_id,
                     ".getAttributeHistogram()", rs ->
            {
                int id = rs.getInt(1);
                String name = rs.getString(2);
                Integer key = new Integer(id);
                // A NULL name is skipped, so the other table can still supply one for that id.
                if (name != null && !names.containsKey(key))
                    names.put(key, name);
            });
        }
        return names;
    }

    /**
     * The mining attribute of the model's logical data of that name; null if there is none.
     */
    private MiningAttribute findAttribute(String attrName)
    {
        // No settings or no logical data means no attribute can be found.
        if (getMiningFunctionSettings() == null ||
            getMiningFunctionSettings().getLogicalDataSpecification() == null)
            return null;
        return getMiningFunctionSettings().getLogicalDataSpecification().getMiningAttribute(attrName);
    }

    /**
     * Checks that there is a connection (41001) and that the model has the table to read (41004).
     */
    private void checkTable(Connection conn, String table)
        throws InvalidArgumentException, MiningObjectException
    {
        if (conn == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"conn"});
        if (table == null)
            throw new MiningObjectException(Integer.parseInt("41004"),
                                            new String[] {"ClusteringModel:" + modelName});
    }

    /**
     * Takes one row of a query read by {@link #readRows}.
     */
    interface RowReader
    {
        void read(ResultSet rs) throws SQLException;
    }

    /**
     * Runs a query on model tables with its bind values (String or Integer, by position) and
     * hands every row to <code>reader</code>; the statement is closed, and an error is logged
     * under the module and method name and thrown again. Shared with the other model classes
     * of this package.
     */
    static void readRows(java.sql.Connection dbConn, String sql, Object[] binds, String moduleId,
                         String method, RowReader reader)
        throws SQLException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = dbConn.prepareStatement(sql);
            for (int i = 0; i < binds.length; i++)
            {
                // Any bind that is not an Integer is cast to String; another type fails with
                // ClassCastException.
                if (binds[i] instanceof Integer)
                    stmt.setInt(i + 1, ((Integer)binds[i]).intValue());
                else
                    stmt.setString(i + 1, (String)binds[i]);
            }
            rs = stmt.executeQuery();
            while (rs.next())
                reader.read(rs);
        }
        catch (SQLException e)
        {
            // The error is logged, then rethrown unchanged to the caller.
            MiningObject.logException(dbConn, moduleId, method, e);
            throw e;
        }
        finally
        {
            // The result set is closed before its statement, on success and on error alike.
            if (rs != null)
                rs.close();
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Stores the base model, then the hierarchy statistics as properties of the returned
     * object ID.
     */
    protected Integer storeInternal(java.sql.Connection dbConn, Timestamp creationDate,
                                    Timestamp lastUpdateDate, String name)
        throws SQLException, InvalidArgumentException, MiningObjectException, ODMException
    {
        // The base model is stored first because the property rows need the object id it returns.
        Integer id = super.storeInternal(dbConn, creationDate, lastUpdateDate, name);

        // The four arrays are parallel: index i of each describes the same property.
        String[] propertyNames =
        {
            CL_FIELD_NAME.NUMBER_OF_CLUSTERS,
            CL_FIELD_NAME.NUMBER_OF_LEAVES,
            CL_FIELD_NAME.ROOT,
            CL_FIELD_NAME.NUMBER_OF_LEVELS,
            CL_FIELD_NAME.INPUT_DATA_RECORD_COUNT
        };
        // Passed along as the count; every array must have this many elements.
        int num = propertyNames.length;
        String[] propertyTypes =
        {
            DataType.intType.getEnum(),
            DataType.intType.getEnum(),
            DataType.intType.getEnum(),
            DataType.intType.getEnum(),
            DataType.intType.getEnum()
        };
        // All the properties are integers, so no string value is given.
        String[] stringValues = {null, null, null, null, null};
        Object[] numberValues =
        {
            new Integer(m_numberOfClusters),
            new Integer(m_numberOfLeaves),
            new Integer(m_root),
            new Integer(m_numberOfLevels),
            new Integer(m_inputDataRecordCount)
        };
        // The parameters are passed by position, in this order.
        Object[] paramList = { id, propertyNames, propertyTypes, stringValues, numberValues, new Integer(num) };

        MiningObject.execFunction(dbConn, getModelProperty(), paramList);
        return id;
    }

    /**
     * Restores a clustering model stored by the previous version of the repository, where
     * the whole model is kept as one serialized object; any other object type gives 41009.
     *
     * @param dmsConn connection to the Data Miner server.
     * @param modelName name of the model.
     * @return the restored model.
     */
    public static ClusteringModel restorePastVersion(Connection dmsConn, String modelName)
        throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        return (ClusteringModel)restorePastModel(dmsConn, modelName, ClusteringModel.class, m_module_id);
    }

    /**
     * Restores a model of the given class stored by the previous version of the repository,
     * where the whole model is kept as one serialized object; any other object type gives
     * 41009, logged under the module. Shared with the other model classes of this package.
     */
    static MiningModel restorePastModel(Connection dmsConn, String modelName, Class type, String moduleId)
        throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        if (dmsConn == null || modelName == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                                               new String[] {(dmsConn == null) ? "dmsConn" : "modelName"});
        }

        LocatableObject o = LocatableObject.restoreInternal(dmsConn, MiningModel.tableName, modelName);

        // isInstance also accepts subclasses of the requested class.
        if (type.isInstance(o))
        {
            MiningModel model = (MiningModel)o;
            MiningModel.correctImportedModel(dmsConn.getDBConnection(), model, modelName);
            return model;
        }

        Object[] args = new Object[2];
        args[0] = modelName;
        // The message names the class by its simple name.
        args[1] = type.getSimpleName();

        MiningObjectException argEx = new MiningObjectException(Integer.parseInt("41009"), args);
        MiningObject.logODMException(dmsConn.getDBConnection(), moduleId, ".restorePastVersion()",
                                     "41009", argEx, dmsConn.getLocale());
        throw argEx;
    }
}
