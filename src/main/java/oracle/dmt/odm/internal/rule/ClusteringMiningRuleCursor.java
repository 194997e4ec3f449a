/*
 * Builds clustering rules from the rows of a database call and then serves them from memory
 * through the rule set interface. getClusteringRules walks the result set once and groups
 * consecutive rows by cluster id. Within a cluster it merges rows with the same attribute and
 * operator into one simple predicate. It joins the predicates with AND and emits one MiningRule
 * per cluster, whose second component tests CLUSTER equal to the id. The rules, their count and
 * the read position live in static fields, so every instance and the static loader share one list.
 * The constructor empties the list and must run before getClusteringRules; the cursor methods then
 * read from it.
 */
package oracle.dmt.odm.internal.rule;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.BooleanOperator;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.ComparisonFunction;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.RuleAnnotationType;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.rule.CompoundPredicate;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;
import oracle.dmt.odm.rule.PredicateRuleComponent;
import oracle.dmt.odm.rule.RuleAnnotation;
import oracle.dmt.odm.rule.RuleComponent;
import oracle.dmt.odm.rule.SimplePredicate;

/**
 * Cursor over the clustering rules.
 */
public class ClusteringMiningRuleCursor implements MiningRuleSet
{

    /**
     * Holds the loaded MiningRule objects in result set order; being static, it is replaced by
     * each constructor call and filled by getClusteringRules.
     */
    private static Vector              m_miningRules = null;

    /**
     * Set only at the end of getClusteringRules, so it stays 0 until a load finishes even if rules
     * were added.
     */
    private static int                 m_count       = 0;

    /**
     * Next position handed out by getNextRule and getNextRules; getRules ignores it and never
     * moves it.
     */
    private static int                 m_index       = 0;

    // Column names of the clustering rule result set
    private static final String        CLUSTER_ID         = "cluster_id";
    /**
     * Columns are read by label, so the call's result set must expose these names; lb and ub are
     * used only for binned attributes in getValue.
     */
    private static final String        ATTR_NAME          = "attribute_name";
    private static final String        OPERATOR           = "operator";
    private static final String        VALUE              = "value";
    private static final String        DISPLAY_NAME       = "bname";
    private static final String        RULE_SUPPORT       = "rule_support";
    private static final String        ANTECEDENT_SUPPORT = "antecedent_support";
    private static final String        TYPE               = "type";
    private static final String        LOWER_BOUNDARY     = "lb";
    private static final String        UPPER_BOUNDARY     = "ub";
    private static final String        REC_COUNT          = "rec_count"; // the number of records
                                                                         // within the cluster

    /**
     * Constructs a cursor of mining rules
     *
     */
    public ClusteringMiningRuleCursor()
    {
        // Starting a new list here discards rules from any earlier load, including ones other
        // instances were reading.
        m_miningRules = new Vector();
        m_count = 0;
        m_index = 0;
    }

    /**
     * Reads the clustering rules returned by the given call and stores them in this cursor.
     *
     * @param conn connection to use
     * @param s the call returning the rule records
     * @param logicalDataSpecification the specification holding the mining attributes
     * @param rec_count the total number of records
     * @throws SQLException
     *             if database operation failed.
     * @throws InvalidArgumentException
     *             if invalid argument is entered.
     * @throws MiningObjectException
     *             if a mining object operation failed.
     */
    public static void getClusteringRules(final Connection conn,
                                          final String s,
                                          final LogicalDataSpecification logicalDataSpecification,
                                          final int rec_count)
                                throws SQLException,
                                       InvalidArgumentException,
                                       MiningObjectException,
                                       ODMException
    {

        // These hold the row before the current one, so when the cluster id changes the finished
        // rule is built from the last row of the old cluster.
        int clusterId = -1;
        String attrName = null;
        int op = -1;
        String value = null;
        String displayName = null;
        float lb = -1;
        float ub = -1;
        int ruleSupport = -1;
        int antecedentSupport = -1;
        int recCount = -1;

        /* go through the whole rule set to obtain all records*/
        CallableStatement cstmt = conn.getDBConnection().prepareCall(s);                
        // The whole result set is read on one thread in one pass; nothing is fetched again after
        // this method returns.
        cstmt.execute();
        ResultSet crs = cstmt.getResultSet();

        // The first row seeds the running state and the first predicate before the loop, so the
        // loop only handles rows two onward.
        crs.next();
        clusterId = crs.getInt(CLUSTER_ID);
        attrName = crs.getString(ATTR_NAME);
        op = crs.getInt(OPERATOR);
        value = crs.getString(VALUE);
        displayName = crs.getString(DISPLAY_NAME);
        ruleSupport = crs.getInt(RULE_SUPPORT);
        antecedentSupport = crs.getInt(ANTECEDENT_SUPPORT);
        ub = crs.getFloat(UPPER_BOUNDARY);
        lb = crs.getFloat(LOWER_BOUNDARY);
        recCount = crs.getInt(REC_COUNT);

        // corresponding to the, cluster_id = X and attribute_name = A1 and
        // operator = equal and value = "zz" then support_1
        CompoundPredicate preComponent = new CompoundPredicate();
        preComponent.setBooleanOperator(BooleanOperator.and);
        SimplePredicate sPreComponentL = new SimplePredicate();
        sPreComponentL.setCompareFunction(ComparisonFunction.getInstance(op));
        // The attribute name must match a mining attribute exactly, with case, because
        // getAttributeType is called on the result.
        MiningAttribute myAttribute = findAttribite(logicalDataSpecification, attrName);
        sPreComponentL.setItem(myAttribute);
        Category mylogcat = null;

        mylogcat = getValue(myAttribute.getAttributeType().getID(),
                            value,
                            displayName,
                            myAttribute,
                            op,
                            lb,
                            ub);

        sPreComponentL.addValue(mylogcat);

        // Rows of one cluster must come one after another: a cluster id that shows up again after
        // another cluster starts a separate rule.
        while (crs.next())
        { //loop starts

            int sClusterId = crs.getInt(CLUSTER_ID);
            String sAttrName = crs.getString(ATTR_NAME);
            int sOp = crs.getInt(OPERATOR);
            String sValue = crs.getString(VALUE);
            String sDisplayName = crs.getString(DISPLAY_NAME);
            int sRuleSupport = crs.getInt(RULE_SUPPORT);
            int sAntecedentSupport = crs.getInt(ANTECEDENT_SUPPORT);
            float sUb = crs.getFloat(UPPER_BOUNDARY);
            float sLb = crs.getFloat(LOWER_BOUNDARY);
            float sRecCount = crs.getInt(REC_COUNT);

            if (sClusterId == clusterId)
            {
                // The name test here ignores case, while findAttribite matches case exactly; a row
                // passes only if the operator code is also unchanged.
                if (sAttrName.equalsIgnoreCase(attrName) && sOp == op)
                {
                    // another value for the same attribute and operator
                    sPreComponentL.addValue(getValue(myAttribute.getAttributeType().getID(),
                                                     sValue,
                                                     sDisplayName,
                                                     myAttribute,
                                                     sOp,
                                                     sLb,
                                                     sUb));
                }
                else
                {
                    // new sPreComponentL/value
                    preComponent.addPredicate(new SimplePredicate(sPreComponentL));

                    // The finished predicate was copied into the compound before this fresh one
                    // replaces it, so later changes do not reach the copy.
                    sPreComponentL = new SimplePredicate();
                    myAttribute = findAttribite(logicalDataSpecification, sAttrName);
                    sPreComponentL.addValue(getValue(myAttribute.getAttributeType().getID(),
                                                     sValue,
                                                     sDisplayName,
                                                     myAttribute,
                                                     sOp,
                                                     sLb,
                                                     sUb));
                    sPreComponentL.setCompareFunction(ComparisonFunction.getInstance(sOp));
                    sPreComponentL.setItem(myAttribute);

                }

            } // if (sClusterId == clusterId)
            else
            { // different cluster id

                // The current predicate object itself is added here, not a copy, because a new one
                // is created below before it could change.
                preComponent.addPredicate(sPreComponentL);

                // - Add the cluster component
                SimplePredicate sPreComponentC = new SimplePredicate();
                // The consequent is a synthetic string attribute CLUSTER compared for equality
                // with the cluster id as text, for example "3".
                sPreComponentC.setItem(new MiningAttribute("CLUSTER",
                                                           DataType.stringType, AttributeType.notApplicable));
                sPreComponentC.setCompareFunction(ComparisonFunction.equal);
                sPreComponentC.addValue(new Category(new Integer(clusterId).toString(), DataType.stringType));

                // - New cluster id: save the rule of the current cluster
                // => X =>(A1= v1, A2=v2, A3= v3 ... ...)

                float csSupport = 0;
                if (rec_count != 0)
                { // caution: divided by 0
                    // Cluster support is the old cluster's record count over the total; with
                    // recCount 40 and rec_count 200 it is 0.2, and it stays 0 when the total is 0.
                    csSupport = ((float)recCount / (float)rec_count);
                }
                RuleComponent csComponent = new PredicateRuleComponent(sPreComponentC, csSupport);

                float relSupport = 0;
                if (recCount != 0)
                {
                    // Rule support divides the old cluster's rule_support by the total; with 30
                    // and 200 it is 0.15, and it is 0 when the cluster record count is 0.
                    relSupport = (ruleSupport / (float)rec_count);
                }
                RuleComponent relComponent = new PredicateRuleComponent(preComponent, relSupport);
                
                // The attribute conditions go in as the first component and the cluster test as
                // the second, with relSupport as the rule support.
                MiningRule aRule = new MiningRule(clusterId, relSupport, relComponent, csComponent);

                Float myConfidence = new Float((float)(0.0));
               
                if (csComponent.getSupport() != 0)
                {
                    // Confidence is rule support over cluster support; for the numbers above, 0.15
                    // / 0.2 = 0.75, and it stays 0.0 when cluster support is 0.
                    myConfidence = new Float(relComponent.getSupport() / csComponent.getSupport());
                }

                RuleAnnotation ra = new RuleAnnotation(RuleAnnotationType.confidence,
                                                       myConfidence.toString());
                aRule.addRuleAnnotation(ra);

                // Rules are appended in the order clusters finish, so the list follows the order
                // of cluster ids in the result set.
                m_miningRules.addElement(aRule);

                // The new record belongs to the new cluster, so the conditions
                // are rebuilt for it
                preComponent = new CompoundPredicate();
                // The new cluster's conditions start from the current row, which is already its
                // first condition.
                preComponent.setBooleanOperator(BooleanOperator.and);
                sPreComponentL = new SimplePredicate();
                sPreComponentL.setCompareFunction(ComparisonFunction.getInstance(sOp));
                myAttribute = findAttribite(logicalDataSpecification, sAttrName);
                sPreComponentL.setItem(myAttribute);
                sPreComponentL.addValue(getValue(myAttribute.getAttributeType().getID(),
                                                 sValue,
                                                 sDisplayName,
                                                 myAttribute,
                                                 sOp,
                                                 sLb,
                                                 sUb));

            }// different cluster id

            // save current cluster id
            clusterId = sClusterId;

            attrName = sAttrName;
            op = sOp;

            ruleSupport = sRuleSupport;

            antecedentSupport = sAntecedentSupport;

            // for a possible cluster id change
            recCount = (int)sRecCount;

        } // while (crs.next())

        // The last cluster never meets a changed id inside the loop, so its rule is built here
        // with the same formulas.
        preComponent.addPredicate(sPreComponentL);
        SimplePredicate sPreComponentC = new SimplePredicate();
        sPreComponentC.setItem(new MiningAttribute("CLUSTER", DataType.stringType, AttributeType.notApplicable));
        sPreComponentC.setCompareFunction(ComparisonFunction.equal);
        sPreComponentC.addValue(new Category(new Integer(clusterId).toString(), DataType.stringType));

        float csSupport = 0;
        if (rec_count != 0)
        {
            // caution: divided by 0
            csSupport = ((float)recCount / (float)rec_count);
        }
        RuleComponent csComponent = new PredicateRuleComponent(sPreComponentC, csSupport);
        
        float relSupport = 0;
        if (recCount != 0)
        {
            relSupport = (ruleSupport / (float)rec_count);
        }
        RuleComponent relComponent = new PredicateRuleComponent(preComponent, relSupport);
        MiningRule aRule = new MiningRule(clusterId, relSupport, relComponent, csComponent);

        Float myConfidence = new Float((float)(0.0));
        if (csComponent.getSupport() != 0)
        {
            myConfidence = new Float(relComponent.getSupport() / csComponent.getSupport());
        }
        RuleAnnotation ra = new RuleAnnotation(RuleAnnotationType.confidence, myConfidence.toString());
        aRule.addRuleAnnotation(ra);

        m_miningRules.addElement(aRule);
        // The count is published only now, so getNextRule and getNextRules see nothing from a load
        // that threw part way.
        m_count = m_miningRules.size();
        /* close the statement and the ResultSet object*/
        cstmt.close();
        crs.close();

    }

    /**
     * Builds the value for a condition: non-binned attributes (type 0) use the display name as the
     * label, and binned ones use their bounds.
     */
    private static Category getValue(final int type,
                                     final String val,
                                     final String dispalyName,
                                     final MiningAttribute myAttribute,
                                           int op,
                                           float lb,
                                           float ub)
                            throws SQLException,
                                   InvalidArgumentException,
                                   MiningObjectException,
                                   ODMException
    {
        Category mylogcat = null;
        if (type == 0)
        {
            mylogcat = new Category(dispalyName, val, myAttribute.getDataType());

        }
        else
        { // binning

            // The checks below are separate ifs, not else-ifs; at most one applies since each
            // tests a different operator code, and any other operator leaves the result null.
            if (op == ComparisonFunction.ge.getID())
            { //greater-equal
                mylogcat = new Category(new Float(lb).toString(), val, myAttribute.getDataType());
            }
            if (op == ComparisonFunction.le.getID())
            { //less-equal
                mylogcat = new Category(new Float(ub).toString(), val, myAttribute.getDataType());
            }

            if (op == ComparisonFunction.equal.getID() || op == ComparisonFunction.in.getID())
            { // equal / include

                // An equal or in bin with lb 10.0 and ub 20.0 gets the label "10.0 : 20.0"; with
                // equal bounds only "10.0" is used.
                if (lb == ub)
                {
                    mylogcat = new Category(new Float(lb).toString(), val, myAttribute.getDataType());
                }
                else
                {
                    mylogcat =
                            new Category(new StringBuffer().append(new Float(lb).toString())
                                                           .append(" : ")
                                                           .append(new Float(ub).toString()).toString(),
                                                            val, myAttribute.getDataType());
                }

            }
        }

        return mylogcat;
    }

    /**
     * Returns the first attribute whose name equals attrName exactly, or null if none matches or
     * the specification has no attributes.
     */
    private static MiningAttribute findAttribite(final LogicalDataSpecification logicalDataSpecification,
    final String attrName)
    {
        MiningAttribute attribute = null;

        MiningAttribute[] attribute0 = null;

        attribute0 = logicalDataSpecification.getMiningAttributes();
        if (attribute0 == null)
        {
            // no attributes
            return null;
        }

        int num_attr = attribute0.length;
        for  (int i = 0; i < num_attr; i++)
        {
            if (attrName.equals(attribute0[i].getName()))
            {
                attribute = attribute0[i];
                break; // found -> exit
            }
        } // for i

        return attribute;

    } // findAttribite

    public int getNumberOfRules()
    {
        return m_count;
    }

    public MiningRule getNextRule() throws SQLException, MiningObjectException
    {
        if (m_index < m_count)
        {
            // Hands out rules in load order and moves the shared position, so calls from different
            // instances advance the same position.
            return (MiningRule)m_miningRules.elementAt(m_index++);
        }
        else
        {
            return null;
        }
    }

    public MiningRule[] getRules() throws SQLException, MiningObjectException
    {
        // Returns every loaded rule from the start, whatever the current position, without
        // changing it.
        MiningRule[] toSend = null;
        if (m_miningRules != null)
        {
            toSend = new MiningRule[m_miningRules.size()];
            for (int i = 0; i < m_count; i++)
            {
                toSend[i] = (MiningRule)m_miningRules.elementAt(i);

            }
            return toSend;
        }
        return null;
    }

    /**
     * Does nothing because getClusteringRules already closed its statement and result set, and the
     * rules are held in memory.
     */
    public void close() throws SQLException
    {
    }

    /**
     * @param numberOfRules maximum number of rules to return
     * @return MiningRule[]
     * @throws SQLException if database operation fails
     * @throws InvalidArgumentException if invalid argument is entered.
     * @throws MiningObjectException if a mining object operation failed.
     */
    public MiningRule[] getNextRules(int numberOfRules)
        throws SQLException, InvalidArgumentException, MiningObjectException
    {
        MiningRule[] toSend = null;
        // Returns null once every rule has been handed out or when nothing was loaded.
        if (m_miningRules != null && m_index < m_count)
        {
            // The array holds only the requested batch, starting at the current position.
            int start = m_index;
            // The end is clamped to the rules left; with 10 rules, position 7 and a request for 5,
            // end is 7 + 3 = 10, and a request of zero or less gives an empty array.
            int end = start + Math.max(0, Math.min(numberOfRules, m_count - start));
            toSend = new MiningRule[end - start];
            for (int i = start; i < end; i++)
            {
                toSend[i - start] = (MiningRule)m_miningRules.elementAt(i);
                // The position moves once for each rule copied, so the next call continues right
                // after this batch.
                m_index++;
            }
            return toSend;
        }
        return null;
    }

}
