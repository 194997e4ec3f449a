package oracle.dmt.odm.model;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.ModelTableType;
import oracle.dmt.odm.internal.model.ODMAttributeImportanceModel;

/**
 * <code>AttributeImportanceModel</code> is the result of an attribute importance
 * build (Minimum Description Length or Predictor Variance). It ranks the predictor
 * attributes of the build data by their importance for predicting the target.
 * <p/>
 * The importance of every attribute is kept in the attribute importance table of
 * the model, one row per attribute with its name, importance value and rank; the
 * model also holds them as {@link AttributeImportanceEntry} objects.
 *
 * @see AttributeImportanceEntry
 * @see oracle.dmt.odm.model.MiningModel
 */
public abstract class AttributeImportanceModel extends MiningModel
{
    /**
     * Fixed so models serialized earlier still deserialize; changing it makes them unreadable.
     */
    static final long serialVersionUID = 2104829374657730913L;

    /**
     * Module name under which read errors of this class are logged.
     */
    private static String m_module_id = "oracle.dmt.odm.model.AttributeImportanceModel";

    // Columns of the attribute importance table
    private static final String ATTRIBUTE_NAME_COLUMN = "ATTRIBUTE_NAME";
    /**
     * getEntries reads the columns by these names, so they must match the attribute importance
     * table.
     */
    private static final String IMPORTANCE_VALUE_COLUMN = "ATTRIBUTE_IMPORTANCE_VALUE";
    private static final String RANK_COLUMN = "ATTRIBUTE_RANK";

    private static final String SELECT_ENTRIES =
        "SELECT " + ATTRIBUTE_NAME_COLUMN + ", " + IMPORTANCE_VALUE_COLUMN + ", " + RANK_COLUMN +
        " FROM {table}";

    /**
     * Ranks can tie; ordering by attribute name as well gives the same order on every read.
     */
    private static final String ORDER_ENTRIES =
        " ORDER BY " + RANK_COLUMN + ", " + ATTRIBUTE_NAME_COLUMN;

    /**
     * Name of the attribute importance table of the model.
     */
    protected String m_tableName = null;

    /**
     * The <code>AttributeImportanceEntry</code> objects of the model.
     */
    protected Vector m_attributeImportanceEntry = new Vector();

    /**
     * Constructor.
     */
    protected AttributeImportanceModel()
    {
    }

    /**
     * Returns the name of the table that holds the importance of every attribute.
     *
     * @return the attribute importance table name.
     */
    public String getAttributeImportanceTableName()
    {
        return m_tableName;
    }

    /**
     * Returns the importance entries of the model, one per attribute.
     *
     * @return the entries of the model; an empty array if it has none.
     */
    public AttributeImportanceEntry[] getAttributeImportanceEntries()
    {
        // A model restored from a serialized object that had no entries keeps a null vector.
        if (m_attributeImportanceEntry == null)
            return new AttributeImportanceEntry[0];
        // A copy, so a caller changing the returned array leaves the model's entries untouched.
        AttributeImportanceEntry[] entries =
            new AttributeImportanceEntry[m_attributeImportanceEntry.size()];
        m_attributeImportanceEntry.copyInto(entries);
        return entries;
    }

    /**
     * Reads the importance entries of a stored model from its attribute importance
     * table, ordered by rank. The table is found through the model tables
     * registered for the model.
     *
     * @param dbConn connection to the database.
     * @param modelName name of the stored model.
     * @param firstRank lowest rank to read; null reads from the top rank.
     * @param lastRank highest rank to read; null reads to the last rank.
     * @return the entries read; an empty array if there are none.
     *
     * @throws SQLException
     * @throws ODMException 41004 if the model or its attribute importance table
     *         cannot be found.
     */
    protected AttributeImportanceEntry[] getEntries(java.sql.Connection dbConn, String modelName,
                                                    Integer firstRank, Integer lastRank)
        throws SQLException, ODMException
    {
        Hashtable h = getModelInfo(dbConn, modelName);
        // The model id is under the first column name of select_mining_model; no info or no id
        // means the model is unknown.
        Integer modelId = (h == null) ? null :
            (Integer)h.get(select_mining_model.columnNames[0]);
        if (h != null)
            h.clear();
        if (modelId == null)
            throw new ODMException(Integer.parseInt("41004"),
                                   new String[] {"AttributeImportanceModel: " + modelName});

        String aiTable = getModelTable(dbConn, modelId, null,
                                       ModelTableType.attributeImportanceTable.getEnum());
        if (aiTable == null)
            throw new ODMException(Integer.parseInt("41004"),
                                   new String[] {"AttributeImportanceModel:" +
                                                 ModelTableType.attributeImportanceTable.getEnum()});

        // The table name is a model table identifier and cannot be bound; the rank
        // bounds are.
        StringBuffer sql = new StringBuffer(SELECT_ENTRIES.replace("{table}", aiTable));
        // Both bounds are inclusive. Ranks 1 and 5 give "WHERE ATTRIBUTE_RANK >= ? AND
        // ATTRIBUTE_RANK <= ?", reading ranks 1 to 5; a first rank above the last reads nothing
        // and returns an empty array.
        if (firstRank != null)
            sql.append(" WHERE ").append(RANK_COLUMN).append(" >= ?");
        if (lastRank != null)
            sql.append(firstRank != null ? " AND " : " WHERE ").append(RANK_COLUMN).append(" <= ?");
        sql.append(ORDER_ENTRIES);

        // Bind values go in the order their placeholders were appended above; reordering would
        // swap the bounds.
        Vector binds = new Vector();
        if (firstRank != null)
            binds.addElement(firstRank);
        if (lastRank != null)
            binds.addElement(lastRank);
        Vector v = new Vector();
        // Rows come in rank order, so the entries keep that order.
        ClusteringModel.readRows(dbConn, sql.toString(), binds.toArray(), m_module_id, ".getEntries()", rs ->
            v.addElement(new AttributeImportanceEntry(rs.getString(ATTRIBUTE_NAME_COLUMN),
                                                      rs.getFloat(IMPORTANCE_VALUE_COLUMN),
                                                      rs.getInt(RANK_COLUMN))));

        AttributeImportanceEntry[] entries = new AttributeImportanceEntry[v.size()];
        v.copyInto(entries);
        return entries;
    }

    /**
     * Restores an attribute importance model from the repository, with its entries.
     *
     * @param dmsConn connection to the Data Miner server.
     * @param modelName name of the model.
     * @return the model.
     * @throws InvalidArgumentException 41001 for a null argument.
     */
    public static AttributeImportanceModel restore(Connection dmsConn, String modelName)
        throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // dmsConn is tested first, so when both are null the error names dmsConn.
        if (dmsConn == null || modelName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                                               new String[] {(dmsConn == null) ? "dmsConn" : "modelName"});
        return ODMAttributeImportanceModel.restore(dmsConn.getDBConnection(), modelName);
    }

    /**
     * Restores an attribute importance model stored by the previous version of the
     * repository, where the whole model is kept as one serialized object; any other
     * object type gives 41009.
     *
     * @param dmsConn connection to the Data Miner server.
     * @param modelName name of the model.
     * @return the restored model.
     */
    public static AttributeImportanceModel restorePastVersion(Connection dmsConn, String modelName)
        throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // The cast holds because restorePastModel returns only an instance of the given class and
        // throws otherwise.
        return (AttributeImportanceModel)ClusteringModel.restorePastModel(dmsConn, modelName,
                                                                          AttributeImportanceModel.class, m_module_id);
    }
}
