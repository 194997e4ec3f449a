package oracle.dmt.odm.model;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.ComparisonFunction;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.RuleSortCriteria;
import oracle.dmt.odm.SortOrder;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.internal.model.ODMAssociationRulesModel;
import oracle.dmt.odm.internal.rule.ARMiningRuleCursor;
import oracle.dmt.odm.rule.MiningRuleSet;

/**
 * Model for Association Rules. In the Association Rules Model, statistics about the transaction data set, such as the number of transactions, the maximum number of
 * unique items per transaction, are available. Once a model is built, it can be used to generate association rules.
 * 
 * 
 * @see oracle.dmt.odm.model.MiningModel
 **/

public abstract class AssociationRulesModel extends MiningModel {

    // Maximum number of items in a component
    static final int MAX_COMPONENT_ITEMS = 1000;

    private static String m_module_id = "oracle.dmt.odm.model.AssociationRulesModel";

    // Rule column names
    private static final String RULE_ID_COLUMN = "RULE_ID";
    private static final String CONSEQUENT_ATTRIBUTE_COLUMN = "ATTRIBUTE_NAME";
    private static final String CONSEQUENT_VALUE_COLUMN = "VALUE";
    private static final String CONSEQUENT_SUPPORT_COLUMN = "CONSEQUENT_SUPPORT";
    private static final String ANTECEDENT_SUPPORT_COLUMN = "ANTECEDENT_SUPPORT";
    private static final String NUMBER_OF_ANTECEDENT_COLUMN = "NUMBER_OF_ANTECEDENTS";
    private static final String RULE_SUPPORT_COLUMN = "SUPPORT";
    private static final String RULE_CONFIDENCE_COLUMN = "CONFIDENCE";
    private static final String ANTECEDENT_ATTRIBUTE_COLUMN = "ATTRIBUTE_NAME";
    private static final String ANTECEDENT_VALUE_COLUMN = "VALUE";

    // Rule table attributes
    private static final String RULE_TABLE_ALIAS = "R";
    private static final String ANTECEDENT_TABLE_ALIAS = "A";

    // Default rule ordering
    private static final String DEFAULT_ORDERING_COLUMN = RULE_TABLE_ALIAS + "." + RULE_SUPPORT_COLUMN;
    private static final String DEFAULT_ORDERING_COLUMN2 = RULE_TABLE_ALIAS + "." + RULE_CONFIDENCE_COLUMN;

    // Select statement
    private static final String RULE_SELECT_STATEMENT = "SELECT " + RULE_TABLE_ALIAS + "." + RULE_ID_COLUMN + " AS " + RULE_ID_COLUMN + ", " + RULE_TABLE_ALIAS + "."
            + CONSEQUENT_ATTRIBUTE_COLUMN + " AS CONSEQUENT_ATTRIBUTE, " + RULE_TABLE_ALIAS + "." + CONSEQUENT_VALUE_COLUMN + " AS CONSEQUENT_VALUE, " + RULE_TABLE_ALIAS + "."
            + CONSEQUENT_SUPPORT_COLUMN + " AS CONSEQUENT_SUPPORT, " + RULE_TABLE_ALIAS + "." + ANTECEDENT_SUPPORT_COLUMN + " AS ANTECEDENT_SUPPORT, " + RULE_TABLE_ALIAS + "."
            + NUMBER_OF_ANTECEDENT_COLUMN + " AS NUMBER_OF_ANTECEDENTS, " + RULE_TABLE_ALIAS + "." + RULE_SUPPORT_COLUMN + " AS RULE_SUPPORT, " + RULE_TABLE_ALIAS + "."
            + RULE_CONFIDENCE_COLUMN + " AS RULE_CONFIDENCE, " + ANTECEDENT_TABLE_ALIAS + "." + ANTECEDENT_ATTRIBUTE_COLUMN + " AS ANTECEDENT_ATTRIBUTE, " + ANTECEDENT_TABLE_ALIAS + "."
            + ANTECEDENT_VALUE_COLUMN + " AS ANTECEDENT_VALUE ";

    private static final String RULE_SELECT2 = "SELECT X.RULE_ID AS RULE_ID, X.C_A AS CONSEQUENT_ATTRIBUTE, X.C_V AS CONSEQUENT_VALUE, X.C_S AS CONSEQUENT_SUPPORT, Y.A_S AS ANTECEDENT_SUPPORT, Y.ITEMS AS NUMBER_OF_ANTECEDENTS, X.SUPPORT AS RULE_SUPPORT, X.CONFIDENCE AS RULE_CONFIDENCE, Y.A_A AS ANTECEDENT_ATTRIBUTE, Y.A_V AS ANTECEDENT_VALUE ";

    private static final String RULE_SELECT2_WHERE = " WHERE X.RULE_ID = Y.RULE_ID";

    // sub query
    private static final String TABLE_X = "X";
    private static final String TABLE_Y = "Y";
    private static final String TABLE_X_1 = "SELECT R.RULE_ID AS RULE_ID, A.ATTRIBUTE_NAME AS C_A, A.DISPLAY_NAME AS C_V, C.SUPPORT AS C_S, R.SUPPORT AS SUPPORT, R.CONFIDENCE AS CONFIDENCE ";
    private static final String TABLE_X_2 = "WHERE R.CONSEQUENT_ITEMSET_ID = C.ITEMSET_ID AND C.ITEMSET_ID = B.ITEMSET_ID AND B.ITEM_ID = A.ITEM_ID";
    private static final String TABLE_3 = "A";
    private static final String TABLE_4 = "B";
    private static final String TABLE_5 = "C";
    private static final String TABLE_6 = "R";
    private static final String TABLE_Y_1 = "SELECT R.RULE_ID AS RULE_ID, C.NUMBER_OF_ITEMS AS ITEMS, C.SUPPORT AS A_S, A.ATTRIBUTE_NAME AS A_A, A.DISPLAY_NAME AS A_V ";
    private static final String TABLE_Y_2 = "WHERE R.ANTECEDENT_ITEMSET_ID = C.ITEMSET_ID AND C.ITEMSET_ID = B.ITEMSET_ID AND B.ITEM_ID = A.ITEM_ID";

    private static final String ANTE_CONTENTS_SELECT = "SELECT DISTINCT " + RULE_TABLE_ALIAS + "." + RULE_ID_COLUMN + " AS " + RULE_ID_COLUMN + " ";

    private static final String TABLE_Y_4 = "WHERE R.ANTECEDENT_ITEMSET_ID = B.ITEMSET_ID AND B.ITEM_ID = A.ITEM_ID";

    private static final String ANTE_CONTENTS_WHERE = "WHERE Q.RULE_ID = R.RULE_ID AND R.ANTECEDENT_ITEMSET_ID = C.ITEMSET_ID AND C.ITEMSET_ID = B.ITEMSET_ID AND B.ITEM_ID = A.ITEM_ID";

    // Model information
    protected int m_numberOfTransactions;
    protected int m_maxNumberOfItemsPerTransaction;
    protected float m_avgNumberOfItemsPerTransaction;
    protected int m_numberOfItems;
    protected int m_numberOfRules;

    // Association Rules table names
    protected String m_ruleTableName;
    protected String m_antecedentTableName;

    // Cache for the model Items, data structure used for this is the vector; filled on restore.
    protected Vector m_items;

    /**
     * Total number of transactions available in the training data set on which the model was built.
     */
    public int getNumberOfTransactions() {
        return m_numberOfTransactions;
    }

    /**
     * The maximum number of items per transaction available in the training data set on which the model was built.
     */
    public int getMaxNumberOfItemsPerTransaction() {
        return m_maxNumberOfItemsPerTransaction;
    }

    /**
     * The average number of items per transaction available in the training data set on which the model was built.
     */
    public float getAverageNumberOfItemsPerTransaction() {
        return m_avgNumberOfItemsPerTransaction;
    }

    /**
     * The number of unique items available in the data set on which the model was built.
     */
    public int getNumberOfItems() {
        return m_numberOfItems;
    }

    /**
     * Returns the total number of association rules built for the given model.
     */
    public int getNumberOfRules() {
        return m_numberOfRules;
    }

    /**
     * Returns the name of the table that stores the rules.
     */
    public String getRuleTableName() {
        return m_ruleTableName;
    }

    /**
     * Returns the name of the table that stores the antecedent list for the rules.
     */
    public String getAntecedentTableName() {
        return m_antecedentTableName;
    }

    /**
     * Retrieves a set of items available in the data set on which the model was built, or null if there are none.
     */
    public Category[] getItems() {
        // An empty cache is reported as null, not as an empty array.
        if ((m_items == null) || (m_items.size() == 0))
            return null;

        Object[] objs = m_items.toArray();
        int len = objs.length;
        Category[] cats = new Category[len];
        // Copies into a Category array because Vector.toArray returns Object[]; every cached
        // element must be a Category or the copy fails with ArrayStoreException.
        System.arraycopy(objs, 0, cats, 0, len);

        return cats;
    }

    protected AssociationRulesModel() {

    }

    /**
     * Returns a cursor to a result set of up to maxNumRules association rules for the given model, ordered by ruleOrder.
     */
    public static MiningRuleSet getRules(Connection dmsConn, String modelName, int maxNumRules, RuleSortCriteria ruleOrder) throws SQLException, InvalidArgumentException,
            MiningObjectException, ODMException {

        String methodName = "getRules";
        checkParameters(dmsConn, modelName, maxNumRules, methodName);

        checkParameters(dmsConn, ruleOrder, "ruleOrder", methodName);

        // get a rule cursor
        String[] tableNames = getTableNames(dmsConn, modelName);
        // generate query clauses and parameters
        String[] clauses = generateClauses(null, null, (float) 0.0, new RuleSortCriteria[] { ruleOrder }, null, null, null, tableNames);

        return getRules(dmsConn, tableNames, clauses, maxNumRules);
    }

    /**
     * This method returns association rules for the given model. Rules whose quality measures satisfy certain constraints are retrieved. Only maxNumRules rules are returned.
     * 
     * @param dmsConn
     *            the Connection object for the mining database.
     * @param modelName
     *            the name of the Association Rules Model to retrieve the rules from.
     * @param selectionCriterion
     *            the rule quality measure to use for selection. Only ruleLength, support, confidence and ruleID are allowed.
     * @param selectionFunction
     *            the selection function to use with selectionPoint.
     * @param selectionPoint
     *            the rule quality measure value to select the rules by together with the selectionFunction, using the selectionCriterion AND selectionFunction AND selectionPoint
     *            as the condition for including rules in the result set.
     * @param ruleOrder
     *            an array of rule quality measures specifying the ordering of rules in the result set.
     * @param sortOrder
     *            an array of sort orders for each of the rule quality measures used for ordering the rules.
     * @param maxNumRules
     *            the maximum number of association rules to be retrieved.
     * @exception InvalidArgumentException
     *                if:
     *                <p>
     *                41001 A value is null
     *                <p>
     *                41002 value has an invalid value
     *                <p>
     *                41006 Invalid minimum support in contents.
     *                <p>
     *                41007 Invalid minimum confidence in contents.
     *                <p>
     *                41008 Rule length is out of range.
     *                <p>
     *                41016 Array size has an invalid value.
     *                <p>
     *                41049 Invalid function for numeric measure.
     *                <p>
     *                41050 Value is not specified for element in array parameter.
     *                <p>
     *                41051 Duplicate element in array parameter.
     * @exception MiningObjectException
     *                with:
     *                <p>
     *                41709 Unable to retrieve contents of mining model
     * @exception ODMException
     *                thrown for any other ODM error.
     */
    public static MiningRuleSet getRules(Connection dmsConn, String modelName, RuleSortCriteria selectionCriterion, ComparisonFunction selectionFunction, float selectionPoint,
            RuleSortCriteria[] ruleOrder, SortOrder[] sortOrder, int maxNumRules) throws SQLException, InvalidArgumentException, MiningObjectException, ODMException {

        String methodName = "getRules";
        checkParameters(dmsConn, modelName, maxNumRules, methodName);

        checkParameters(dmsConn, selectionCriterion, "selectionCriterion", methodName);
        checkParameters(dmsConn, selectionFunction, "selectionFunction", methodName);
        checkParameters(dmsConn, selectionCriterion, selectionFunction, selectionPoint, ruleOrder, sortOrder, methodName);

        // generate query clauses and parameters
        String[] tableNames = getTableNames(dmsConn, modelName);
        String[] clauses = generateClauses(selectionCriterion, selectionFunction, selectionPoint, ruleOrder, sortOrder, null, null, tableNames);

        return getRules(dmsConn, tableNames, clauses, maxNumRules);
    }

    /**
     * Builds the ORDER BY list over the aliases of the outer rule query. Columns default to
     * support, rule length, confidence, all descending, and rule ID plus antecedent attribute
     * always close the list so rows of one rule stay together and ties break the same way each
     * time.
     */
    private static String generateOrderByClause(RuleSortCriteria[] ruleOrder, SortOrder[] sortOrder) {

        // Three measures are emitted by default; a fourth slot is used only when the caller orders
        // by all four, or when rule ID lands in slot four.
        int totalNum = 3;
        String[] columnNames = { "RULE_SUPPORT", NUMBER_OF_ANTECEDENT_COLUMN, "RULE_CONFIDENCE", RULE_ID_COLUMN };
        String[] sortOrders = { " DESC", " DESC", " DESC", " DESC" };
        boolean[] measureChecked = { false, false, false, false };

        // With a null ruleOrder the default support, length, confidence order is used unchanged.
        if (ruleOrder != null) {
            if (ruleOrder.length == 4)
                totalNum = 4;

            // Each requested measure overwrites its slot in turn; measureChecked records which
            // measures the caller named, indexed support, length, confidence, rule ID.
            for (int i = 0; i < ruleOrder.length; i++) {
                if (ruleOrder[i].isEqual(RuleSortCriteria.support)) {
                    columnNames[i] = "RULE_SUPPORT";
                    measureChecked[0] = true;
                } else if (ruleOrder[i].isEqual(RuleSortCriteria.ruleLength)) {
                    columnNames[i] = NUMBER_OF_ANTECEDENT_COLUMN;
                    measureChecked[1] = true;
                } else if (ruleOrder[i].isEqual(RuleSortCriteria.confidence)) {
                    columnNames[i] = "RULE_CONFIDENCE";
                    measureChecked[2] = true;
                } else { // should be ruleID, default
                    columnNames[i] = RULE_ID_COLUMN;
                    sortOrders[i] = " ASC";
                    measureChecked[3] = true;
                    // For example, ruleOrder {confidence, ruleID} gives totalNum 2, so the ORDER
                    // BY is "RULE_CONFIDENCE DESC, RULE_ID ASC, ANTECEDENT_ATTRIBUTE ASC".
                    totalNum = i + 1;
                    break;
                }
            }

            // support first
            if (ruleOrder.length == 1) {
                if (measureChecked[1]) { // NUMBER_OF_ANTECEDENTS
                    columnNames[1] = "RULE_SUPPORT";
                    columnNames[2] = "RULE_CONFIDENCE";
                } else if (measureChecked[2]) { // RULE_CONFIDENCE
                    columnNames[1] = "RULE_SUPPORT";
                    columnNames[2] = NUMBER_OF_ANTECEDENT_COLUMN;
                }
            } else if (ruleOrder.length == 2) {
                // When rule ID is one of the two, totalNum is already 2 and slot 2 is never
                // emitted.
                if (measureChecked[3] == false) { // if ruleID appears, keep
                                                  // default
                    if (measureChecked[0] == false) // RULE_SUPPORT
                        columnNames[2] = "RULE_SUPPORT";
                    else if (measureChecked[1] == false) // NUMBER_OF_ANTECEDENTS
                        columnNames[2] = NUMBER_OF_ANTECEDENT_COLUMN;
                    else
                        // RULE_CONFIDENCE
                        columnNames[2] = "RULE_CONFIDENCE";
                }
            }

            // sortOrder entries line up with ruleOrder entries by index; slots past sortOrder's
            // length keep their defaults. A given sortOrder also overrides the ASC forced on a
            // rule ID slot.
            if (sortOrder != null) {
                for (int i = 0; i < sortOrder.length; i++) {
                    if (sortOrder[i].isEqual(SortOrder.ascending))
                        sortOrders[i] = " ASC";
                    else
                        sortOrders[i] = " DESC";
                }
            }
        }

        String co = "";
        for (int i = 0; i < totalNum; i++) {
            if (i > 0)
                co += ", ";
            co += columnNames[i] + sortOrders[i];
        }
        // Without this the order among rules with equal measures would be left to the database.
        if (measureChecked[3] == false) // if ruleID not specified
            co += ", " + RULE_ID_COLUMN + " ASC";

        // Orders the antecedent rows within one rule; the rule cursor reads several rows per rule,
        // one per antecedent item.
        co += ", ANTECEDENT_ATTRIBUTE ASC";

        return co;
    }

    /**
     * Returns association rules for a given AssociationRulesModel. All modelName rules that have support (as computed in the training data) of at least selectionPoint are
     * retrieved, up to a maximum of maxNumRules.
     * 
     * @param dmsConn
     *            the Connection object for the mining database.
     * @param modelName
     *            the name of the Association Rules Model to retrieve the rules from.
     * @param selectionPoint
     *            the minimum support of the rules to be retrieved.
     * @param maxNumRules
     *            the maximum number of association rules to be retrieved.
     * @exception InvalidArgumentException
     *                if:
     *                <p>
     *                41001 A value is null
     *                <p>
     *                41002 value has an invalid value
     *                <p>
     *                41006 Invalid minimum support in contents.
     * @exception MiningObjectException
     *                with:
     *                <p>
     *                41709 Unable to retrieve contents of mining model
     * @exception ODMException
     *                thrown for any other ODM error.
     */
    public static MiningRuleSet getRulesBySupport(Connection dmsConn, String modelName, float selectionPoint, int maxNumRules) throws SQLException, InvalidArgumentException,
            MiningObjectException, ODMException {

        String methodName = "getRulesBySupport";
        checkParameters(dmsConn, modelName, maxNumRules, methodName);

        checkParameters(dmsConn, RuleSortCriteria.support, ComparisonFunction.ge, selectionPoint, null, null, methodName);

        // generate query clauses and parameters
        String[] tableNames = getTableNames(dmsConn, modelName);
        String[] clauses = generateClauses(RuleSortCriteria.support, ComparisonFunction.ge, selectionPoint, new RuleSortCriteria[] { RuleSortCriteria.support }, null, null, null,
                tableNames);

        return getRules(dmsConn, tableNames, clauses, maxNumRules);
    }

    /**
     * Returns association rules for a given model. All rules that have confidence of at least selectionPoint are retrieved, up to a maximum of maxNumRules.
     * 
     * @param dmsConn
     *            the Connection object for the mining database.
     * @param modelName
     *            the name of the Association Rules Model to retrieve the rules from.
     * @param selectionPoint
     *            the minimum confidence of the rules to be retrieved.
     * @param maxNumRules
     *            the maximum number of association rules to be retrieved.
     * @exception InvalidArgumentException
     *                if:
     *                <p>
     *                41001 A value is null
     *                <p>
     *                41002 value has an invalid value
     *                <p>
     *                41007 Invalid minimum confidence in contents.
     * @exception MiningObjectException
     *                with:
     *                <p>
     *                41709 Unable to retrieve contents of mining model
     * @exception ODMException
     *                thrown for any other ODM error.
     */
    public static MiningRuleSet getRulesByConfidence(Connection dmsConn, String modelName, float selectionPoint, int maxNumRules) throws SQLException, InvalidArgumentException,
            MiningObjectException, ODMException {

        String methodName = "getRulesByConfidence";
        checkParameters(dmsConn, modelName, maxNumRules, methodName);

        checkParameters(dmsConn, RuleSortCriteria.confidence, ComparisonFunction.ge, selectionPoint, null, null, methodName);

        // generate query clauses and parameters
        String[] tableNames = getTableNames(dmsConn, modelName);
        String[] clauses = generateClauses(RuleSortCriteria.confidence, ComparisonFunction.ge, selectionPoint, new RuleSortCriteria[] { RuleSortCriteria.confidence }, null, null, null,
                tableNames);

        return getRules(dmsConn, tableNames, clauses, maxNumRules);
    }

    /**
     * Returns association rules that contain any of the items in the given item lists. Returns up to maxNumRules rules.
     * 
     * @param dmsConn
     *            the Connection object for the mining database.
     * @param modelName
     *            the name of the Association Rules Model to retrieve the rules from.
     * @param antecedentList
     *            an item list to be used to retrieve the rules that have items on the list in their antecedents.
     * @param consequentList
     *            an item list to be used to retrieve the rules that have items on the list in their consequents.
     * @param maxNumRules
     *            the maximum number of association rules to be retrieved.
     * @exception InvalidArgumentException
     *                if:
     *                <p>
     *                41001 A value is null
     *                <p>
     *                41002 value has an invalid value
     *                <p>
     *                41016 Array size has an invalid value.
     * @exception MiningObjectException
     *                with:
     *                <p>
     *                41709 Unable to retrieve contents of mining model
     * @exception ODMException
     *                thrown for any other ODM error.
     * 
     * @see oracle.dmt.odm.model.AssociationRulesModel#getRulesByContents
     */
    public static MiningRuleSet getRulesByContents(Connection dmsConn, String modelName, String[] antecedentList, String[] consequentList, int maxNumRules) throws SQLException,
            InvalidArgumentException, MiningObjectException, ODMException {

        String methodName = "getRulesByContents";
        checkParameters(dmsConn, modelName, maxNumRules, methodName);

        checkParameters(dmsConn, antecedentList, consequentList, methodName);

        // generate query clauses and parameters
        String[] tableNames = getTableNames(dmsConn, modelName);
        String[] clauses = generateClauses(null, null, (float) 0.0, new RuleSortCriteria[] { RuleSortCriteria.ruleLength }, null, antecedentList, consequentList, tableNames);

        return getRules(dmsConn, tableNames, clauses, maxNumRules);
    }

    /**
     * Returns association rules that contain any of the items in the given item lists and that have quality measures satisfying certain constraints.
     * 
     * @param dmsConn
     *            the Connection object for the mining database.
     * @param modelName
     *            the name of the Association Rules model to retrieve the rules from.
     * @param antecedentList
     *            an item list to be used to retrieve the rules that have items in the list in their antecedents.
     * @param consequentList
     *            an item list to be used to retrieve the rules that have items in the list in their consequents.
     * @param selectionCriterion
     *            the rule quality measure to use for selection. Only ruleLength, support, confidence and ruleID are allowed.
     * @param selectionFunction
     *            the selection function to use with selectionPoint.
     * @param selectionPoint
     *            the rule quality measure value to select the rules by together with the selectionFunction, using the selectionCriterion AND selectionFunction AND selectionPoint
     *            as the condition for including rules in the result set.
     * @param ruleOrder
     *            an array of rule quality measures specifying the ordering of rules in the result set.
     * @param sortOrder
     *            an array of sort orders for each of the rule quality measures used for ordering the rules.
     * @param maxNumRules
     *            the maximum number of association rules to be retrieved.
     * @exception InvalidArgumentException
     *                if:
     *                <p>
     *                41001 A value is null
     *                <p>
     *                41002 value has an invalid value
     *                <p>
     *                41006 Invalid minimum support in contents.
     *                <p>
     *                41007 Invalid minimum confidence in contents.
     *                <p>
     *                41008 Rule length is out of range.
     *                <p>
     *                41016 Array size has an invalid value.
     *                <p>
     *                41049 Invalid function for numeric measure.
     *                <p>
     *                41050 Value is not specified for element in array parameter.
     *                <p>
     *                41051 Duplicate element in array parameter.
     * @exception MiningObjectException
     *                with:
     *                <p>
     *                41709 Unable to retrieve content of mining model.
     * @exception ODMException
     *                thrown for any other ODM error.
     */
    public static MiningRuleSet getRulesByContents(Connection dmsConn, String modelName, String[] antecedentList, String[] consequentList, RuleSortCriteria selectionCriterion,
            ComparisonFunction selectionFunction, float selectionPoint, RuleSortCriteria[] ruleOrder, SortOrder[] sortOrder, int maxNumRules) throws SQLException,
            InvalidArgumentException, MiningObjectException, ODMException {

        String methodName = "getRulesByContents";
        checkParameters(dmsConn, modelName, maxNumRules, methodName);

        checkParameters(dmsConn, antecedentList, consequentList, methodName);

        checkParameters(dmsConn, selectionCriterion, "selectionCriterion", methodName);
        checkParameters(dmsConn, selectionFunction, "selectionFunction", methodName);
        checkParameters(dmsConn, selectionCriterion, selectionFunction, selectionPoint, ruleOrder, sortOrder, methodName);

        // generate query clauses and parameters
        String[] tableNames = getTableNames(dmsConn, modelName);
        String[] clauses = generateClauses(selectionCriterion, selectionFunction, selectionPoint, ruleOrder, sortOrder, antecedentList, consequentList, tableNames);

        return getRules(dmsConn, tableNames, clauses, maxNumRules);
    }

    // returned Strings: consequent WHERE, antecedent WHERE, ORDER BY, antecedent contents WHERE, itemset filter, counting query
    private static String[] generateClauses(RuleSortCriteria selectionCriterion, ComparisonFunction selectionFunction, float selectionPoint, RuleSortCriteria[] ruleOrder,
            SortOrder[] sortOrder, String[] antecedentList, String[] consequentList, String[] tableNames) {

        // Slots 3 and 4 stay null unless an antecedent list or a rule-length criterion sets them;
        // getRules tests them for null to choose the query shape.
        String[] clauses = new String[6];
        clauses[3] = null;
        clauses[4] = null;

        String selectionPointClause = null;

        // Callers pass a non-null function whenever they pass a criterion, so selectionFunction is
        // not tested here.
        if (selectionCriterion != null) { // neither selectionFunction and selectionPoint is null
            // Greater-or-equal is the fallback for any function not matched below; in, not-in and
            // not-equal are rejected before this point.
            String selectionFunctionExpr = ">=";
            if (selectionFunction.isEqual(ComparisonFunction.le))
                selectionFunctionExpr = "<=";
            else if (selectionFunction.isEqual(ComparisonFunction.lessThan))
                selectionFunctionExpr = "<";
            else if (selectionFunction.isEqual(ComparisonFunction.greaterThan))
                selectionFunctionExpr = ">";
            else if (selectionFunction.isEqual(ComparisonFunction.equal))
                selectionFunctionExpr = "=";

            // Support is the fallback measure when the criterion is neither confidence, length nor
            // rule ID.
            String measure = RULE_TABLE_ALIAS + "." + RULE_SUPPORT_COLUMN;
            String selectionPointExpr = Float.toString(selectionPoint);
            if (selectionCriterion.isEqual(RuleSortCriteria.confidence)) {
                measure = RULE_TABLE_ALIAS + "." + RULE_CONFIDENCE_COLUMN;
            } else if (selectionCriterion.isEqual(RuleSortCriteria.ruleLength)) {
                // Rule length is matched against the antecedent itemset size, which is one less
                // than the rule length (the consequent is one item). For example, rule length >= 3
                // becomes "C.NUMBER_OF_ITEMS>=2.0".
                measure = "C.NUMBER_OF_ITEMS";
                // "ruleLength=number_of_items-1" for sake of query:
                selectionPointExpr = Float.toString(selectionPoint - 1);
                // filter for the restricted "LV$<tablename>" itemset table
                clauses[4] = "NUMBER_OF_ITEMS" + selectionFunctionExpr + selectionPointExpr;
            } else if (selectionCriterion.isEqual(RuleSortCriteria.ruleID)) {
                measure = RULE_TABLE_ALIAS + "." + RULE_ID_COLUMN;
            }
            // Float.toString renders the point in SQL-readable form, e.g. 0.5 as "0.5" and a rule
            // ID of 10 as "10.0".
            selectionPointClause = " AND " + measure + selectionFunctionExpr + selectionPointExpr;

            // When the caller gives no ordering, rules are ordered by the selection measure
            // itself: rule ID ascending, any other measure descending.
            if (ruleOrder == null) {
                ruleOrder = new RuleSortCriteria[] { selectionCriterion };
                if (selectionCriterion.isEqual(RuleSortCriteria.ruleID))
                    sortOrder = new SortOrder[] { SortOrder.ascending };
                else
                    sortOrder = new SortOrder[] { SortOrder.descending };
            }

        }

        // clause for item list
        String consequentClause = null;
        String antecedentClause = null;
        // Item names are compared against ATTRIBUTE_NAME of the item table, aliased A in every
        // subquery that appends these clauses.
        if (consequentList != null) {
            consequentClause = " AND A.ATTRIBUTE_NAME IN (" + getItemList(consequentList) + ")";
        }
        if (antecedentList != null) {
            antecedentClause = " AND A.ATTRIBUTE_NAME IN (" + getItemList(antecedentList) + ")";
        }

        // The count is built from the same selection and item clauses so it matches the rows the
        // rule query returns.
        clauses[5] = generateCountingQuery(tableNames, selectionCriterion, selectionFunction, selectionPoint, antecedentClause, consequentClause);

        // WHERE clauses for the consequent and antecedent parts of the rule
        clauses[0] = TABLE_X_2;
        clauses[1] = TABLE_Y_2;

        // The rule-length condition refers to alias C, which in subquery X is the consequent
        // itemset, so it is not applied there; in Y, C is the antecedent itemset, where it
        // belongs.
        if (selectionPointClause != null) {
            if (selectionCriterion.isEqual(RuleSortCriteria.ruleLength) == false)
                clauses[0] = clauses[0] + selectionPointClause;
            // With an antecedent list, Y's WHERE is replaced below, and the condition moves into
            // the Q subquery instead.
            if (antecedentClause == null)
                clauses[1] = clauses[1] + selectionPointClause;
        }
        if (consequentClause != null)
            clauses[0] = clauses[0] + consequentClause;
        // With an antecedent list, Y keeps every antecedent item of a rule but joins to Q, the
        // distinct rule IDs having at least one listed item. Filtering Y directly would drop the
        // other antecedents of a matching rule.
        if (antecedentClause != null) {
            clauses[1] = ANTE_CONTENTS_WHERE;
            clauses[3] = antecedentClause;
            // Q has no itemset table C, so a rule-length condition cannot go there; it is enforced
            // through the LV$ view in Y instead.
            if (selectionPointClause != null && selectionCriterion.isEqual(RuleSortCriteria.ruleLength) == false)
                clauses[3] = selectionPointClause + clauses[3];
            clauses[3] = TABLE_Y_4 + clauses[3];
        }

        clauses[2] = generateOrderByClause(ruleOrder, sortOrder);

        return clauses;
    }

    /**
     * Builds the COUNT query whose result is the number of rules the rule query will yield, using
     * table names in getTableNames order.
     */
    private static String generateCountingQuery(String[] tableNames, RuleSortCriteria selectionCriterion, ComparisonFunction selectionFunction, float selectionPoint,
            String antecedentClause, String consequentClause) {

        String ruleLengthClause = "";
        String lambdaClause = "";

        String measure = null;
        boolean useTable = false;

        // The mapping of function and measure here repeats generateClauses; the two must stay in
        // step or the count and the returned rules disagree.
        if (selectionCriterion != null) {
            String ruleLengthEntity = null;

            String selectionFunctionExpr = ">=";
            if (selectionFunction.isEqual(ComparisonFunction.equal))
                selectionFunctionExpr = "=";
            else if (selectionFunction.isEqual(ComparisonFunction.le))
                selectionFunctionExpr = "<=";
            else if (selectionFunction.isEqual(ComparisonFunction.lessThan))
                selectionFunctionExpr = "<";
            else if (selectionFunction.isEqual(ComparisonFunction.greaterThan))
                selectionFunctionExpr = ">";

            String measureTemp = RULE_TABLE_ALIAS + "." + RULE_SUPPORT_COLUMN;
            String selectionPointExpr = Float.toString(selectionPoint);
            if (selectionCriterion.isEqual(RuleSortCriteria.confidence)) {
                measureTemp = RULE_TABLE_ALIAS + "." + RULE_CONFIDENCE_COLUMN;
            } else if (selectionCriterion.isEqual(RuleSortCriteria.ruleLength)) {
                // Same off-by-one as in generateClauses: the antecedent itemset holds rule length
                // minus one items.
                measureTemp = "C.NUMBER_OF_ITEMS";
                // "ruleLength=number_of_items-1" for sake of query:
                selectionPointExpr = Float.toString(selectionPoint - 1);
                // For rule length the itemset table must be joined on the antecedent itemset;
                // useTable records that C has to be added to FROM.
                ruleLengthEntity = " AND C.ITEMSET_ID = R.ANTECEDENT_ITEMSET_ID";
                useTable = true;
            } else if (selectionCriterion.isEqual(RuleSortCriteria.ruleID)) {
                measureTemp = RULE_TABLE_ALIAS + "." + RULE_ID_COLUMN;
            }
            measure = measureTemp + selectionFunctionExpr + selectionPointExpr;
            if (useTable)
                measure = measure + ruleLengthEntity;
        }

        // Without item lists each rule is one row of the rule table, so a plain COUNT(*) is exact
        // and needs alias R only when a condition refers to it.
        if (antecedentClause == null && consequentClause == null) {

            String sql = "SELECT COUNT(*) FROM " + tableNames[3];
            if (measure != null) {
                sql += " R";
                if (useTable)
                    sql += ", " + tableNames[2] + " C";

                sql += " WHERE " + measure;
            }

            return sql;
        }

        // fromC serves the consequent-side count and fromA the antecedent-side count; each may
        // gain the itemset table C separately.
        String fromC = tableNames[0] + " A, " + tableNames[1] + " B, " + tableNames[3] + " R";
        String fromA = new String(fromC);

        if (consequentClause != null) {
            if (measure != null)
                lambdaClause = measure + " AND ";
            if (useTable)
                fromC += ", " + tableNames[2] + " C";
            // A rule has one consequent row here, so counting consequent matches without DISTINCT
            // counts rules once per matching item.
            lambdaClause += "R.CONSEQUENT_ITEMSET_ID = B.ITEMSET_ID AND B.ITEM_ID = A.ITEM_ID" + consequentClause;
        }
        if (antecedentClause != null) {
            if (measure != null)
                ruleLengthClause = measure + " AND ";

            String word1;
            if (useTable) {
                // With C present the antecedent join runs through C.ITEMSET_ID, which is already
                // tied to R.ANTECEDENT_ITEMSET_ID by the measure clause.
                word1 = ruleLengthClause + "C.ITEMSET_ID = B.ITEMSET_ID AND ";
                fromA += ", " + tableNames[2] + " C";
            } else
                word1 = ruleLengthClause + "R.ANTECEDENT_ITEMSET_ID = B.ITEMSET_ID AND ";
            ruleLengthClause = word1 + "B.ITEM_ID = A.ITEM_ID" + antecedentClause;
        }

        String sql = null;
        // Can find rules in consequents:
        if (antecedentClause == null) {
            sql = "SELECT COUNT(*) FROM " + fromC + " WHERE " + lambdaClause;

        } else if (consequentClause == null) { // rules in antecedents:
            // An antecedent can hold several listed items, so DISTINCT keeps each rule counted
            // once.
            sql = "SELECT COUNT(DISTINCT R.RULE_ID) FROM " + fromA + " WHERE " + ruleLengthClause;

            // Need to INTERCEPT both results:
        } else {
            // When both lists are given a rule must match on both sides, so the two rule ID sets
            // are joined and distinct IDs counted.
            sql = "SELECT COUNT(DISTINCT C.RULE_ID) FROM " + "(SELECT R.RULE_ID AS RULE_ID FROM " + fromC + " WHERE " + lambdaClause + ")" + " C, " + "(SELECT R.RULE_ID AS RULE_ID2 FROM "
                    + fromA + " WHERE " + ruleLengthClause + ") " + "A " + // consequent result = C, antecedent result = A
                    "WHERE C.RULE_ID = A.RULE_ID2";
        }

        return sql;
    }

    /**
     * Validates the arguments common to every rule query; throws 41001 for a null connection or
     * model name and 41002 for maxNumRules <= 0.
     */
    private static void checkParameters(Connection dmsConn, String modelName, int maxNumRules, String methodName) throws InvalidArgumentException, ODMException {

        if (dmsConn == null || modelName == null) {
            Object[] args = new Object[1];
            if (dmsConn == null)
                args[0] = new String("dmsConn");
            else
                args[0] = new String("modelName");

            // With a null connection the error can only be thrown, not logged, since logging goes
            // through that connection.
            InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41001"), args);
            // without a connection the error can only be thrown, not logged
            if (dmsConn != null)
                MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41001", argEx, dmsConn.getLocale());

            throw argEx;
        }
        // check modelName string properties
        MiningObject.getStringCheck().convertObjectName64(modelName, "modelName");

        if (maxNumRules <= 0) {
            Object[] args = new Object[2];
            args[0] = new String("maxNumRules");
            args[1] = new String(">0");
            InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41002"), args);
            MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41002", argEx, dmsConn.getLocale());

            throw argEx;
        }

    }

    /**
     * Null check for one named argument; the connection must already be known non-null, since it
     * is used for logging.
     */
    private static void checkParameters(Connection dmsConn, Object param, String paramName, String methodName) throws InvalidArgumentException {

        if (param == null) {
            Object[] args = new Object[1];
            args[0] = new String(paramName);

            InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41001"), args);
            MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName, "41001", argEx, dmsConn.getLocale());

            throw argEx;
        }
    }

    /**
     * At least one of the two item lists must be given; the name reported for 41001 is the
     * consequent list when both are null.
     */
    private static void checkParameters(Connection dmsConn, String[] antecedentList, String[] consequentList, String methodName) throws InvalidArgumentException, ODMException {

        if (antecedentList == null && consequentList == null) {
            Object[] args = new Object[1];
            args[0] = new String("antecedentList");
            if (consequentList == null)
                args[0] = new String("consequentList");

            InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41001"), args);
            MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41001", argEx, dmsConn.getLocale());

            throw argEx;
        }

        StringCheck sc = MiningObject.getStringCheck();
        if (antecedentList != null) {
            // Each list may hold at most MAX_COMPONENT_ITEMS (1000) names, which keeps the
            // generated IN list bounded.
            if (antecedentList.length > MAX_COMPONENT_ITEMS) {
                Object[] args = new Object[2];
                args[0] = "antecedentList";
                args[1] = "<" + MAX_COMPONENT_ITEMS;
                InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41016"), args);
                MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41016", argEx, dmsConn.getLocale());

                throw argEx;
            }
            for (int i = 0; i < antecedentList.length; i++) {
                // Every item name must pass the schema object-name check, since the names are
                // placed into the SQL text between quotes.
                sc.checkSchemaObjectName(antecedentList[i], "antecedentList[" + i + "]");
            }
        }
        if (consequentList != null) {
            if (consequentList.length > MAX_COMPONENT_ITEMS) {
                Object[] args = new Object[2];
                args[0] = "consequentList";
                args[1] = "<" + MAX_COMPONENT_ITEMS;
                InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41016"), args);
                MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41016", argEx, dmsConn.getLocale());

                throw argEx;
            }
            for (int i = 0; i < consequentList.length; i++) {
                sc.checkSchemaObjectName(consequentList[i], "consequentList[" + i + "]");
            }
        }
    }

    /**
     * Checks the selection and ordering arguments; selectionCriterion and selectionFunction must
     * be non-null, as the callers check first.
     */
    private static void checkParameters(Connection dmsConn, RuleSortCriteria selectionCriterion, ComparisonFunction selectionFunction, float selectionPoint,
            RuleSortCriteria[] ruleOrder, SortOrder[] sortOrder, String methodName) throws InvalidArgumentException {

        // Only the ordering comparisons map to SQL operators in generateClauses, so set and
        // not-equal functions are refused with 41049.
        if (selectionFunction.isEqual(ComparisonFunction.in) || selectionFunction.isEqual(ComparisonFunction.isNotIn) || selectionFunction.isEqual(ComparisonFunction.notEqual)) {
            Object[] args = new Object[2];
            args[0] = selectionFunction.getEnum();
            args[1] = "selectionFunction";
            InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41049"), args);
            MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41049", argEx, dmsConn.getLocale());

            throw argEx;
        }
        // Support and confidence are fractions and must lie in 0.0 to 1.0 inclusive; support
        // failures report 41006, confidence failures 41007.
        if ((selectionCriterion.isEqual(RuleSortCriteria.support) || selectionCriterion.isEqual(RuleSortCriteria.confidence))
                && ((selectionPoint < 0.0) || (selectionPoint > 1.0))) {
            InvalidArgumentException argEx;
            String code = "41006";
            if (selectionCriterion.isEqual(RuleSortCriteria.confidence))
                code = "41007";
            argEx = new InvalidArgumentException(Integer.parseInt(code));
            MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", code, argEx, dmsConn.getLocale());

            throw argEx;
        } else if (selectionCriterion.isEqual(RuleSortCriteria.ruleLength) && (selectionPoint < 2.0 || selectionPoint > 20.0)) {
            InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41008"));
            MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41008", argEx, dmsConn.getLocale());

            throw argEx;
        } else if (selectionCriterion.isEqual(RuleSortCriteria.ruleID) && selectionPoint < 0.0) {
            Object[] args = new Object[2];
            args[0] = "selectionPoint";
            args[1] = ">0";
            InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41002"), args);
            MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41002", argEx, dmsConn.getLocale());

            throw argEx;
        }

        if (ruleOrder == null)
            return;

        // At most four measures exist, so a longer ruleOrder must repeat one;
        // generateOrderByClause indexes four-slot arrays by position.
        if (ruleOrder.length > 4) {
            Object[] args = new Object[1];
            args[0] = new String("<=4");
            InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41016"), args);
            MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41016", argEx, dmsConn.getLocale());

            throw argEx;
        }

        for (int i = 0; i < ruleOrder.length; i++) {
            if (ruleOrder[i] == null) {
                Object[] args = new Object[2];
                args[0] = Integer.toString(i);
                args[1] = "ruleOrder";
                InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41050"), args);
                MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41050", argEx, dmsConn.getLocale());

                throw argEx;
            }
        }

        // Pairwise compare of each element with all earlier ones; a repeated measure is rejected
        // with 41051.
        if (ruleOrder.length > 1) {
            // check duplicate:
            for (int i = 1; i < ruleOrder.length; i++) {
                for (int j = 0; j < i; j++) {
                    if (ruleOrder[i].isEqual(ruleOrder[j])) {
                        // duplicate:
                        Object[] args = new Object[1];
                        args[0] = "ruleOrder";
                        InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41051"), args);
                        MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41051", argEx, dmsConn.getLocale());

                        throw argEx;
                    }
                }
            }
        }

        // check length of sortOrder:
        if (sortOrder == null)
            return;

        // Each sort order applies to the measure at the same index, so the lengths must match
        // exactly.
        if (ruleOrder.length != sortOrder.length) {
            Object[] args = new Object[1];
            args[0] = new String(Integer.toString(ruleOrder.length));
            InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41016"), args);
            MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41016", argEx, dmsConn.getLocale());

            throw argEx;
        }
        for (int i = 0; i < sortOrder.length; i++) {
            if (sortOrder[i] == null) {
                Object[] args = new Object[2];
                args[0] = Integer.toString(i);
                args[1] = "ruleOrder";
                InvalidArgumentException argEx = new InvalidArgumentException(Integer.parseInt("41050"), args);
                MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName + "()", "41050", argEx, dmsConn.getLocale());

                throw argEx;
            }
        }
    }

    /**
     * Produces a quoted, comma-separated list for an SQL IN clause, e.g. {"X","Y"} gives "'X',
     * 'Y'". The array must hold at least one element.
     */
    private static String getItemList(String[] items) {

        String result = "'" + items[0] + "'";
        for (int i = 1; i < items.length; i++) {
            result += ", '" + items[i] + "'";
        }

        return result;
    }

    /**
     * Joins the consequent subquery X and antecedent subquery Y on rule ID, giving one row per
     * antecedent item of each rule, and wraps the result in a cursor.
     */
    private static MiningRuleSet getRules(Connection dmsConn, String[] tableNames, String[] clauses, int maxNumRules) throws SQLException, InvalidArgumentException, MiningObjectException {

        // FROM
        String fromA = "FROM " + tableNames[0] + " A, " + tableNames[1] + " B, " + tableNames[2] + " C, " + tableNames[3] + " R ";
        String fromB = fromA;
        String fromC = RULE_SELECT2;

        // Only with antecedent contents does Y need the Q join, and only then the LV$ view.
        if (clauses[3] != null) { // antecedent contents given
            if (clauses[4] != null) { // restrict the itemset table by rule length
                // The LV$ view restricts itemsets to the requested size, so Y sees only rules
                // whose antecedent has that many items.
                fromB = "FROM " + tableNames[0] + " A, " + tableNames[1] + " B, " + "LV$" + tableNames[2] + " C, " + tableNames[3] + " R ";
                // The WITH clause must come before the outer SELECT, so it is prefixed to
                // RULE_SELECT2.
                fromC = "WITH " + "LV$" + tableNames[2] + " AS (SELECT ITEMSET_ID, SUPPORT, NUMBER_OF_ITEMS FROM " + tableNames[2] + " WHERE " + clauses[4] + ") " + fromC;
            }
            fromB += ", " + "(" + ANTE_CONTENTS_SELECT + "FROM " + tableNames[0] + " A, " + tableNames[1] + " B, " + tableNames[3] + " R " + clauses[3] + ") " + "Q ";
        }

        String query = fromC + "FROM" + " (" + TABLE_X_1 + fromA + clauses[0] + ") " + TABLE_X + "," + " (" + TABLE_Y_1 + fromB + clauses[1] + ") " + TABLE_Y + " WHERE X.RULE_ID = Y.RULE_ID";

        if (clauses[2] != null)
            query = query + " ORDER BY " + clauses[2];

        // Slot 4 holds the transaction count as text, written by getTableNames.
        return new ARMiningRuleCursor(dmsConn, query, clauses[5], maxNumRules, Integer.parseInt(tableNames[4]));
    }

    // Table names are returned in the following order:
    // ITEMS_BIN, ITEMSET_ITEM, ITEMSET, RULE, numberOfTransactions
    private static String[] getTableNames(Connection dmsConn, String modelName) throws MiningObjectException, SQLException {

        String[] tableNames = new String[5];

        ODMAssociationRulesModel arModel;
        try {
            // Restoring the model also confirms it exists and is an association rules model before
            // its tables are read.
            arModel = (ODMAssociationRulesModel) restore(dmsConn, modelName);
            tableNames[0] = arModel.getItemBinTableName();
            tableNames[1] = arModel.getItemSetItemTableName();
            tableNames[2] = arModel.getItemSetTableName();
            tableNames[3] = arModel.getRuleTableName();
            tableNames[4] = Integer.toString(arModel.getNumberOfTransactions());
        }

        catch (Exception e) {
            // SQL, argument and ODM failures are all reported as 41709, the contents of the model
            // could not be retrieved.
            if (!(e instanceof SQLException || e instanceof InvalidArgumentException || e instanceof ODMException)) {
                MiningObject.logException(dmsConn.getDBConnection(), m_module_id, ".getRules()", e);

                MiningObjectException exception = (MiningObjectException) e;
                throw exception;

            }

            Object[] args = new Object[2];
            args[0] = new String("AssociationRulesModel");
            args[1] = modelName;

            MiningObjectException bEx = new MiningObjectException(Integer.parseInt("41709"), args);
            MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".getRules()", "41709", bEx, dmsConn.getLocale());

            throw bEx;
        }

        return tableNames;

    }

    /**
     * Reads the four table names for a model straight from ODM_MINING_MODEL, bound by model name;
     * throws 41709 when no row matches or the query fails.
     */
    private static String[] getPastTableNames(Connection dmsConn, String modelName) throws MiningObjectException, SQLException {

        String[] tableNames = new String[4];
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = dmsConn.getDBConnection().prepareStatement("SELECT TABLE_3, TABLE_4, TABLE_5, TABLE_6 FROM " + "ODM_MINING_MODEL WHERE NAME=?");

            statement.setString(1, modelName);

            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                // item bin, itemset item, itemset and rule table names
                tableNames[0] = new String(resultSet.getString(1));
                tableNames[1] = new String(resultSet.getString(2));
                tableNames[2] = new String(resultSet.getString(3));
                tableNames[3] = new String(resultSet.getString(4));

            } else {
                Object[] args = new Object[2];
                args[0] = new String("AssociationRulesModel");
                args[1] = modelName;
                MiningObjectException argEx = new MiningObjectException(Integer.parseInt("41709"), args);
                MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".getRules()", "41709", argEx, dmsConn.getLocale());

                throw argEx;
            }
        } catch (Exception e) {
            if (e instanceof MiningObjectException)
                throw (MiningObjectException) e;
            if (e instanceof SQLException) {
                Object[] args = new Object[2];
                args[0] = new String("AssociationRulesModel");
                args[1] = modelName;

                MiningObjectException bEx = new MiningObjectException(Integer.parseInt("41709"), args);
                MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".getRules()", "41709", bEx, dmsConn.getLocale());

                throw bEx;
            } else {
                MiningObject.logException(dmsConn.getDBConnection(), m_module_id, ".getRules()", e);
            }
        }

        finally {

            // Result set and statement are closed on every path, including the exception paths
            // above.
            if (resultSet != null) {
                resultSet.close();

                resultSet = null;
            }
            if (statement != null) {
                statement.close();

                statement = null;
            }
        }
        return tableNames;
    }

    /**
     * Returns an AssociationRulesModel object identified by modelName in the mining database.
     * 
     * @param dmsConn
     *            a connection object for the mining database.
     * @param modelName
     *            the name of the AssociationRulesModel object to be returned.
     * @exception InvalidArgumentException
     *                if:
     *                <p>
     *                41001 A value is null
     * @throws ODMException
     *             thrown for any other ODM error.
     * @see oracle.dmt.odm.model.AssociationRulesModel
     */

    public static AssociationRulesModel restore(Connection dmsConn, String modelName) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {

        String methodName = "restore";
        // A maxNumRules of 1 only satisfies the shared check so that just the connection and name
        // are validated.
        checkParameters(dmsConn, modelName, 1, methodName);
        return ODMAssociationRulesModel.restore(dmsConn.getDBConnection(), modelName);
    }

    /**
     * Restores a stored model through the generic object store and, if it is an association rules
     * model, sets its four table names from the mining model table; any other object type gives
     * 41009.
     */
    public static AssociationRulesModel restorePastVersion(Connection dmsConn, String modelName) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException {

        LocatableObject o = LocatableObject.restoreInternal(dmsConn, MiningModel.tableName, modelName);

        if (o instanceof AssociationRulesModel) {
            AssociationRulesModel model = (AssociationRulesModel) o;

            // The imported model is corrected before its table names are set.
            MiningModel.correctImportedModel(dmsConn.getDBConnection(), model, modelName);

            String[] tableNames = getPastTableNames(dmsConn, modelName);
            ODMAssociationRulesModel odmAR = (ODMAssociationRulesModel) model;

            odmAR.setItemBinTableName(tableNames[0]);
            odmAR.setItemSetItemTableName(tableNames[1]);
            odmAR.setItemSetTableName(tableNames[2]);
            odmAR.setRuleTableName(tableNames[3]);

            return model;
        }

        Object[] args = new Object[2];
        args[0] = modelName;
        args[1] = "AssociationRulesModel";

        MiningObjectException argEx = new MiningObjectException(Integer.parseInt("41009"), args);
        MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".restore()", "41009", argEx, dmsConn.getLocale());

        throw argEx;
    }

    /**
     * Property names under which the model statistics are stored.
     */
    protected interface AR_FIELD_NAME {

        String NUMBER_OF_TXN = "NUMBER_OF_TXN";
        String MAX_NUMBER_OF_ITEMS_PER_TXN = "MAX_NUMBER_OF_ITEMS_PER_TXN";
        String AVG_NUMBER_OF_ITEMS_PER_TXN = "AVG_NUMBER_OF_ITEMS_PER_TXN";
        String NUMBER_OF_ITEMS = "NUMBER_OF_ITEMS";
        String NUMBER_OF_RULES = "NUMBER_OF_RULES";
    }

    static final long serialVersionUID = 8816613756981195840L;

    /**
     * Stores the base model, then its five statistics as properties of the returned object ID.
     */
    protected Integer storeInternal(java.sql.Connection dmsConn, Timestamp timestamp, Timestamp timestamp1, String modelName) throws SQLException, InvalidArgumentException,
            MiningObjectException, ODMException {

        Integer objectId = super.storeInternal(dmsConn, timestamp, timestamp1, modelName);

        // The names, types, units and values arrays are parallel; index i of each describes the
        // same property, so they must be kept in the same order.
        String[] propertyNames = new String[] { AR_FIELD_NAME.NUMBER_OF_TXN, AR_FIELD_NAME.MAX_NUMBER_OF_ITEMS_PER_TXN, AR_FIELD_NAME.AVG_NUMBER_OF_ITEMS_PER_TXN, AR_FIELD_NAME.NUMBER_OF_ITEMS,
                AR_FIELD_NAME.NUMBER_OF_RULES };

        int propertyCount = propertyNames.length;
        String[] propertyTypes = new String[] { DataType.intType.getEnum(), DataType.intType.getEnum(), DataType.floatType.getEnum(), DataType.intType.getEnum(), DataType.intType.getEnum() };
        String[] unitNames = new String[] { null, null, null, null, null };
        // All values are passed as Double whatever their declared type, e.g. 42 transactions is
        // stored as 42.0 under an int type.
        Object[] propertyValues = new Object[] { new Double(m_numberOfTransactions), new Double(m_maxNumberOfItemsPerTransaction), new Double(m_avgNumberOfItemsPerTransaction),
                new Double(m_numberOfItems), new Double(m_numberOfRules) };

        Object[] parameters = new Object[] { objectId, propertyNames, propertyTypes, unitNames, propertyValues, new Integer(propertyCount) };
        MiningObject.execFunction(dmsConn, getModelProperty(), parameters);

        return objectId;
    }

}
// End AssociationRulesModel
