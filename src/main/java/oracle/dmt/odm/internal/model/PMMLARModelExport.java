/*
 * Writes a PMML AssociationModel for an association-rules mining model by reading the model's
 * backing tables and appending XML fragments through XMLString objects that are flushed piece by
 * piece. generateMiningModel drives the export: it looks up the four table names with
 * getARTableNames, counts itemsets, writes the opening AssociationModel tag with its header
 * attributes, then emits the mining schema, items, itemsets and rules before closing the tag. The
 * table-name fields are shared state, so getARTableNames must run before the item, itemset and
 * rule generators. m_arModel is set only for association-rules models, and every method that
 * dereferences it needs that.
 */
package oracle.dmt.odm.internal.model;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.model.AssociationRulesModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.xml.sql.OracleXMLSQLNoRowsException;
import oracle.xml.sql.query.OracleXMLQuery;

/**
 * Class PMMLARModelExport
 *  export Oracle In-Database AR model into PMML.
 *
 */
public class PMMLARModelExport extends PMMLModelExport {
    /**
     * mining function settings
     */
    private MiningFunctionSettings m_mfs;

    /**
     * mining algorithm settings
     */
    private MiningAlgorithmSettings m_mas;

    /**
     * DataUsageSpec
     */
    private DataUsageSpecification m_dus;
    /**
     * Never assigned or read by the code shown here.
     */
    private LogicalDataSpecification m_lds;


    /**
     * AR model
     */
    private AssociationRulesModel m_arModel;
    /**
     * The four table-name fields stay null until getARTableNames fills them from
     * DM_MODEL_TABLES_2D, and they are spliced unquoted into later SQL.
     */
    private String m_itemTableName;
    private String m_itemSetItemTableName;
    private String m_itemSetTableName;
    private String m_rulesTableName;


    private int PMML_ITEM_FETCH_BATCH_SZ = 10000;
    private int PMML_ITEMSET_FETCH_BATCH_SZ = 10000;
    private int PMML_RULE_FETCH_BATCH_SZ = 10000;

    /**
     * Constructor PMMLARModelExport
     *
     * @param   conn
     * @param   miningModel
     * @param   pmmlVersion
     * @param   generationMode
     **/
    public PMMLARModelExport(Connection conn, MiningModel miningModel, MiningStandardType pmmlVersion, int generationMode)
        throws Exception {
        // The superclass constructor supplies the m_conn and m_miningModel fields used throughout
        // this class.
        super(conn, miningModel, pmmlVersion, generationMode);

        // For any other model type m_arModel stays null, so generateMiningModel and
        // getARTableNames would then fail on their first use of it.
        if (m_miningModel instanceof AssociationRulesModel) {
            m_arModel = (AssociationRulesModel)m_miningModel;
        }

    }

    /**
     * Method generateDataDictionary ... generate one item column
     *
     * @throws Exception
     **/
    public void generateDataDictionary() throws Exception {
        try {
            XMLString xml = new XMLString();

            // Declares one field because the whole export models a single categorical column named
            // item.
            xml.concatOpen("DataDictionary numberOfFields=\"1\"");
            xml.concatOpenClose("DataField name=\"item\" optype=\"categorical\"");
            xml.concatClose("DataDictionary");
            xml.flush();

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Resolves the model's item, itemset-item, itemset and rule tables by joining
     * DM_MODEL_TABLES_2D to DM_MODEL on the model object id, matched by model name; if several
     * rows match the last one wins, and if none match all four names remain null.
     */
    public void getARTableNames() throws Exception {
        String queryStr = "SELECT a.ITEM_BIN_TABLE, a.ITEM_SET_ITEM_TABLE, a.ITEM_SET_TABLE, a.RULE_TABLE"
                          + " FROM DM_MODEL_TABLES_2D a, DM_MODEL b WHERE a.MOD_OBJ_ID=b.OBJ_ID and b.NAME= ?";


        PreparedStatement pstmt = m_conn.prepareStatement(queryStr);
        pstmt.setString(1, m_arModel.getModelName());

        ResultSet resultSet = null;
        resultSet = pstmt.executeQuery();

        while (resultSet.next()) {
            m_itemTableName = resultSet.getString("ITEM_BIN_TABLE");
            m_itemSetItemTableName = resultSet.getString("ITEM_SET_ITEM_TABLE");
            m_itemSetTableName = resultSet.getString("ITEM_SET_TABLE");
            m_rulesTableName = resultSet.getString("RULE_TABLE");
        }


    }


    /**
     * Method generateMiningModel
     *
     * @throws Exception
     **/
    public void generateMiningModel() throws Exception {
        // Only the opening and closing AssociationModel tags go through this XMLString; the nested
        // sections write through their own instances in between.
        XMLString xml = new XMLString();

        getARTableNames();

        AssociationRulesFunctionSettings afs =
            (AssociationRulesFunctionSettings)m_arModel.getMiningFunctionSettings();

        // The itemset count in the header comes from counting rows of the itemset table, not from
        // a model getter.
        String sqlQuery4NumofItemSets = "SELECT count(*) FROM " + m_itemSetTableName;


        Statement stmt = m_conn.createStatement();
        ResultSet rs = stmt.executeQuery(sqlQuery4NumofItemSets);
        rs.next();
        int numberOfItemsets = rs.getInt(1);

        // Builds the attribute list one pair at a time, each value in double quotes and separated
        // by a space, e.g. modelName="m1" functionName="associationRules"
        // numberOfTransactions="500" … numberOfRules="42".
        String strHead = "AssociationModel modelName=" + '"' + m_arModel.getModelName() + "" + '"' + " ";
        strHead = strHead + "functionName=" + '"' + "associationRules" + "" + '"' + " ";
        strHead = strHead + "numberOfTransactions=" + '"' + String.valueOf(m_arModel.getNumberOfTransactions()) + '"' +
                  " ";
        strHead =
                strHead + "maxNumberOfItemsPerTA=" + '"' + String.valueOf(m_arModel.getMaxNumberOfItemsPerTransaction()) +
                '"' + " ";
        strHead =
                strHead + "avgNumberOfItemsPerTA=" + '"' + String.valueOf(m_arModel.getAverageNumberOfItemsPerTransaction()) +
                '"' + " ";
        strHead = strHead + "minimumSupport=" + '"' + String.valueOf(afs.getMinimumSupport()) + '"' + " ";
        strHead = strHead + "minimumConfidence=" + '"' + String.valueOf(afs.getMinimumConfidence()) + '"' + " ";
        strHead = strHead + "numberOfItems=" + '"' + String.valueOf(m_arModel.getNumberOfItems()) + '"' + " ";
        strHead = strHead + "numberOfItemsets=" + '"' + String.valueOf(numberOfItemsets) + '"' + " ";
        strHead = strHead + "numberOfRules=" + '"' + String.valueOf(m_arModel.getNumberOfRules()) + '"';

        xml.concatOpen(strHead);
        xml.flush();


        // The order schema, items, itemsets, rules follows the PMML element order inside
        // AssociationModel, and each step must finish before the closing tag is written.
        generateMiningSchema();

        generateAssocItems();
        generateAssocItemSets();
        generateAssocRules();

        xml.concatClose("AssociationModel");
        xml.flush();

    }

    /**
     * Method generateMiningSchema ... generate one item only
     *
     * @throws Exception
     **/
    public void generateMiningSchema() throws Exception {
        // Declares the single item field as active, mirroring the one DataField written by
        // generateDataDictionary.
        XMLString xml = new XMLString();

        xml.concatOpen("MiningSchema");
        xml.concatOpenClose("MiningField name=\"item\" usageType=\"active\"");
        xml.concatClose("MiningSchema");
        xml.flush();
    }

    /**
     * Method generateAssocItems
     *
     * @throws Exception
     **/
    public void generateAssocItems() throws Exception {
        // Emits one Item element per row of the item table, ordered by item_id, with the item_id
        // as id and a value built from the attribute and display names.
        XMLString xml = new XMLString();


        // turns each fetched row into an Item element
        String xslString = "<?xml version=\"1.0\"?>" +
                           " <xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">" +
                           " <xsl:output method=\"xml\" version=\"1.0\" omit-xml-declaration=\"yes\" indent=\"yes\"/>" +
                           " <xsl:template match=\"/\">" + " <xsl:apply-templates/>" + " </xsl:template>" +
                           " <xsl:template match=\"Item\">" + " <Item>" +
                           "<xsl:attribute name=\"id\"><xsl:value-of select=\"@id\"/></xsl:attribute>" +
                           "<xsl:attribute name=\"value\"><xsl:value-of select=\"@value\"/></xsl:attribute>" + "</Item></xsl:template>" +
                           " </xsl:stylesheet>";


        Statement stmt = m_conn.createStatement();

        // Set to 0 when even one row has a null DISPLAY_NAME; the choice applies to the whole
        // table, not row by row.
        int display_name_is_not_null = 1;
        String sql =
            "select count(*) from " + m_itemTableName + " where DISPLAY_NAME is null";

        ResultSet tempResult = stmt.executeQuery(sql);

        tempResult.next();
        if (tempResult.getInt(1) > 0) {
            display_name_is_not_null = 0;
        }
        tempResult.close();


        if (display_name_is_not_null == 1) {
            // With every display name present the value joins both names with a bar, e.g.
            // attribute COLOR and display name red give value="COLOR|red".
            sql =
                    "SELECT item_id \"@id\", ATTRIBUTE_NAME || '|' || DISPLAY_NAME \"@value\" FROM " +
                    m_itemTableName + " ORDER BY item_id";
        } else {
            // If any display name is null, all items use only ATTRIBUTE_NAME, so a null never
            // reaches the concatenation.
            sql =
                    "SELECT item_id \"@id\", ATTRIBUTE_NAME \"@value\" FROM " + m_itemTableName +
                    " ORDER BY item_id";
        }


        ResultSet resultSet = stmt.executeQuery(sql);
        OracleXMLQuery oracleXMLQuery = new OracleXMLQuery(m_conn, resultSet);


        oracleXMLQuery.setXSLT(new StringReader(xslString), null);
        // An empty row-id attribute name keeps OracleXMLQuery from adding its own row number
        // attribute, leaving only the aliased @id and @value columns for the stylesheet.
        oracleXMLQuery.setRowIdAttrName("");
        oracleXMLQuery.setRowsetTag("ROWSET");
        oracleXMLQuery.setRowTag("Item");
        // Running out of rows raises OracleXMLSQLNoRowsException, which is the only normal way out
        // of the endless loop below.
        oracleXMLQuery.setRaiseNoRowsException(true);
        // Each getXMLString call returns the next batch of at most this many rows, so each pass of
        // the loop handles one item.
        oracleXMLQuery.setMaxRows(1); // one row per fetch

        String itemXMLString = null;
        try {
            // Loops until the no-rows exception is caught below; any other exception from
            // getXMLString is rethrown after the query is closed.
            while (true) {
                itemXMLString = oracleXMLQuery.getXMLString();
                try {
                    xml.concatXML(itemXMLString);
                    xml.flush();
                } catch (Exception e) {
                    // ignore the exceptions
                }
            }
        } catch (OracleXMLSQLNoRowsException e) {
        } catch (Exception e) {
            throw e;
        } finally {
            if (oracleXMLQuery != null) {
                oracleXMLQuery.close();
            }
        }

    }

    /**
     * Method generateAssocItemSets
     *
     * @throws Exception
     **/
    public void generateAssocItemSets() throws Exception {
        // Emits one Itemset element per row of the itemset table, ordered by itemset_id, each
        // holding an ItemRef per member item.
        XMLString xml = new XMLString();

        String itemSetXMLString = null;
 // The SUBTAG_ROW template turns each row of the nested cursor into an ItemRef, while the Itemset
 // template copies id, support and numberOfItems and then applies templates to the nested rows.
 String xslString = "<?xml version=\"1.0\"?>" +
                    " <xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">" +
                    " <xsl:output method=\"xml\" version=\"1.0\" omit-xml-declaration=\"yes\" indent=\"yes\"/>" +
                    " <xsl:template match=\"/\">" + " <xsl:apply-templates/>" + " </xsl:template>" +
                    " <xsl:template match=\"Itemset\">" + " <Itemset>" +
                    "<xsl:attribute name=\"id\"><xsl:value-of select=\"@id\"/></xsl:attribute>" +
                    "<xsl:attribute name=\"support\"><xsl:value-of select=\"@support\"/></xsl:attribute>" +
                    "<xsl:attribute name=\"numberOfItems\"><xsl:value-of select=\"@numberOfItems\"/></xsl:attribute>" +
                    "<xsl:apply-templates/>" + " </Itemset></xsl:template>" +
                    " <xsl:template match=\"SUBTAG_ROW\">" +
                    " <ItemRef><xsl:attribute name=\"itemRef\"><xsl:value-of select=\"@itemRef\"/></xsl:attribute></ItemRef>" +
                    "</xsl:template>" + " </xsl:stylesheet>";


        // The CURSOR subquery fetches the item ids of each itemset from the itemset-item table, so
        // one output row carries the itemset and its members together.
        String sql =
            "SELECT a.itemset_id \"@id\",a.support \"@support\",a.number_of_items \"@numberOfItems\", CURSOR(select b.item_id \"@itemRef\" FROM " +
            m_itemSetItemTableName + " b WHERE a.itemset_id = b.itemset_id) AS SUBTAG " +
            "FROM " + m_itemSetTableName + " a ORDER BY a.itemset_id";

        Statement stmt = m_conn.createStatement();

        ResultSet rs = null;
        OracleXMLQuery oracleXMLQuery = null;


        try {
            rs = stmt.executeQuery(sql);
            oracleXMLQuery = new OracleXMLQuery(m_conn, rs);
            oracleXMLQuery.setXSLT(new StringReader(xslString), null);
            oracleXMLQuery.setRowIdAttrName("");
            oracleXMLQuery.setRowsetTag("ROWSET");
            oracleXMLQuery.setRowTag("Itemset");
            // Fetches ten itemsets per getXMLString call; the loop below ends only through the
            // no-rows exception.
            oracleXMLQuery.setMaxRows(10);
            oracleXMLQuery.setRaiseNoRowsException(true);


            while (true) {
                itemSetXMLString = oracleXMLQuery.getXMLString();
                xml.concatXML(itemSetXMLString);
                xml.flush();
            }

        } catch (OracleXMLSQLNoRowsException e) {
        } catch (Exception e) {
            throw e;
        } finally {
            // Closes the result set, the query and the statement whether the loop ended normally
            // or with an error.
            if (rs != null) {
                rs.close();
            }
            if (oracleXMLQuery != null) {
                oracleXMLQuery.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Method generateAssocRules
     *
     * @throws Exception
     **/
    public void generateAssocRules() throws Exception {
        // Emits one AssociationRule element per rule row with support, confidence and the
        // antecedent and consequent itemset ids; there is no ORDER BY, so rules come out in
        // whatever order the query returns.
        XMLString xml = new XMLString();

        String sql =
            "SELECT support \"@support\",confidence \"@confidence\",antecedent_itemset_id \"@antecedent\",consequent_itemset_id \"@consequent\" FROM " +
            m_rulesTableName;

        Statement stmt = m_conn.createStatement();

        ResultSet rs = stmt.executeQuery(sql);
        OracleXMLQuery oracleXMLQuery = new OracleXMLQuery(m_conn, rs);

        // No stylesheet is set here: the column aliases alone make the raw rows into
        // AssociationRule elements with the wanted attributes.
        oracleXMLQuery.setRowIdAttrName("");
        oracleXMLQuery.setRowsetTag("ROWSET");
        oracleXMLQuery.setRowTag("AssociationRule");
        // Fetches up to 100 rules per getXMLString call.
        oracleXMLQuery.setMaxRows(100);
        oracleXMLQuery.setRaiseNoRowsException(true);

        try {
            String ruleXMLString = null;
            while (true) {
                ruleXMLString = oracleXMLQuery.getXMLString();
                // A failure to slice or append one batch is rethrown, so the export fails rather
                // than leave rules out of the output.
                try {
                    // Each batch arrives wrapped in a ROWSET element; the slice keeps everything
                    // from the first AssociationRule tag onward.
                    int frontTagIndex = ruleXMLString.indexOf("<AssociationRule");
                    // Cutting the last 11 characters removes the closing ROWSET tag at the end of
                    // the batch, so only the rule elements are appended.
                    int endTagIndex = ruleXMLString.length() - 11;
                    xml.concatXML(ruleXMLString.substring(frontTagIndex, endTagIndex));
                    xml.flush();
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (OracleXMLSQLNoRowsException e) {
        } catch (Exception e) {
            throw e;
        } finally {
            if (oracleXMLQuery != null) {
                oracleXMLQuery.close();
            }
        }

    }


    /**
     * Method dropTables
     *
     **/
    public void dropTables() {
        // Drops only the table named by the inherited m_tableName field, not the four
        // association-rules tables read above.
        dropTable(m_tableName);
    }

}
