package oracle.dmt.odm.internal.rule;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.RuleAnnotationType;
import oracle.dmt.odm.rule.ItemValue;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;
import oracle.dmt.odm.rule.RuleAnnotation;
import oracle.dmt.odm.rule.RuleComponent;

/**
 * Reads the association rules.
 */
public class ARMiningRuleCursor implements MiningRuleSet
{

    private static final int RULE_ID_INDEX = 1;
    private static final int CONSEQUENT_ATTRIBUTE_INDEX = 2;
    private static final int CONSEQUENT_VALUE_INDEX = 3;

    private static final int CONSEQUENT_SUPPORT_INDEX = 4;
    private static final int ANTECEDENT_SUPPORT_INDEX = 5;

    private static final int NUMBER_OF_ANTECEDENT_INDEX = 6;
    private static final int RULE_SUPPORT_INDEX = 7;
    private static final int RULE_CONFIDENCE_INDEX = 8;
    private static final int ANTECEDENT_ATTRIBUTE_INDEX = 9;
    private static final int ANTECEDENT_VALUE_INDEX = 10;

    private int m_numberOfRules;
    private int m_totalRules;
    private int m_ruleIndex;
    private int m_totalNumberOfCases = 0;

    private Statement m_statement = null;
    private ResultSet m_ruleSet = null;

    /**
     * Create an AR rule cursor
     * @param conn connection to which to create the cursor
     * @param ruleQuery SQL query to use for fetching the rules
     * @param countQuery SQL query to use for counting the rules
     * @param numberOfRules the max number of rules
     * @param totalNumberOfCases the total number of cases, needed to compute
     *          the support counts from the support percentages.
     */
    public ARMiningRuleCursor(final Connection conn, final String ruleQuery, final String countQuery,
                              final int numberOfRules, final int totalNumberOfCases)
        throws SQLException, InvalidArgumentException, MiningObjectException
    {

        // One statement serves both queries, so the count result set must be closed before the
        // rule query runs on it.
        m_statement = conn.getDBConnection().createStatement();

        /* count the rules first */
        m_ruleSet = m_statement.executeQuery(countQuery);
        // Only the first column of the first row of the count query is read; an empty result
        // counts as zero rules.
        m_totalRules = countRules();

        /* close the previous ResultSet object*/
        m_ruleSet.close();

        m_ruleSet = m_statement.executeQuery(ruleQuery);

        /* set the number of rules to be used */
        if (m_totalRules > numberOfRules)
            m_numberOfRules = numberOfRules;
        else
            m_numberOfRules = m_totalRules;

        /* initialize the index to be used while returning the rules set */
        m_ruleIndex = 0;
        // Kept to turn support fractions into counts; with zero cases every support count becomes
        // 0.
        m_totalNumberOfCases = totalNumberOfCases;
    }

    /**
     * Get the number of rules
     * @return number of rules
     */
    public int getNumberOfRules()
    {
        return m_numberOfRules;
    }

    /**
     * Get the next rule
     * @return the rule
     */
    public MiningRule getNextRule()
        throws SQLException, MiningObjectException, ODMException
    {
        // Stops at the limit even if the result set still has rows.
        if (m_ruleIndex == m_numberOfRules)
            return null;

        try
        {
            // A rule spans numberOfAntecedent consecutive rows; the first row also carries the
            // rule, consequent and support columns.
            if (m_ruleSet.next())
            {
                int ruleId = m_ruleSet.getInt(RULE_ID_INDEX);
                int numberOfAntecedent = m_ruleSet.getInt(NUMBER_OF_ANTECEDENT_INDEX);
                float ruleSupport = m_ruleSet.getFloat(RULE_SUPPORT_INDEX);
                float ruleConfidence = m_ruleSet.getFloat(RULE_CONFIDENCE_INDEX);
                // Consequent
                String consequentName = m_ruleSet.getString(CONSEQUENT_ATTRIBUTE_INDEX);
                float consequentSupport = m_ruleSet.getFloat(CONSEQUENT_SUPPORT_INDEX);
                String consequentValue = m_ruleSet.getString(CONSEQUENT_VALUE_INDEX);
                float antecedentSupport = m_ruleSet.getFloat(ANTECEDENT_SUPPORT_INDEX);
                // Consequent Item
                RuleComponent consequent = new RuleComponent(consequentSupport, null);
                consequent.addItemSet(new ItemValue(consequentName, consequentValue));
                // Support count derived from the support and the number of cases
                consequent.setSupportCount((int)(consequentSupport * m_totalNumberOfCases));
                // Antecedent
                RuleComponent antecedent = new RuleComponent(antecedentSupport, null);
                antecedent.addItemSet(new ItemValue(m_ruleSet.getString(ANTECEDENT_ATTRIBUTE_INDEX),
                                                    m_ruleSet.getString(ANTECEDENT_VALUE_INDEX)));
                antecedent.setSupportCount((int)(antecedentSupport * m_totalNumberOfCases));
                // Antecedent Item
                for (int j = 1; j < numberOfAntecedent; j++)
                {
                    if (m_ruleSet.next())
                    {
                        antecedent.addItemSet(new ItemValue(m_ruleSet.
                                                            getString(ANTECEDENT_ATTRIBUTE_INDEX),
                                                            m_ruleSet.
                                                            getString(ANTECEDENT_VALUE_INDEX)));
                    }
                    else
                    {
                        break;
                    }
                }
                // Counted only after all rows of the rule are consumed, so the next call starts on
                // the next rule's first row.
                m_ruleIndex++;
                // Attach rule support to the rule
                MiningRule rule = new MiningRule(ruleId, ruleSupport, antecedent, consequent);
                // Attach confidence to the rule
                rule.addRuleAnnotation(new RuleAnnotation(RuleAnnotationType.confidence,
                                                          Float.toString(ruleConfidence)));
                // Add support count to rule
                rule.setSupportCount((int)(ruleSupport * m_totalNumberOfCases));

                return rule;
            }
            else
            {
                // Result set ends but it should not
                throw new MiningObjectException(Integer.parseInt("41707"));
            }
        }
        catch (InvalidArgumentException e)
        {
            // Rule construction errors are reported as mining object errors, since the caller
            // passed no argument here.
            throw new MiningObjectException(e.getErrorCode(), e.getParameters());
        }
    }

    /**
       * Reads the number of rules from the count query result.
       * @return number of rules
       */
    private int countRules() throws SQLException, MiningObjectException
    {
        int rulesCount = 0;
        if (m_ruleSet.next())
        {
            rulesCount = m_ruleSet.getInt(1);
        }

        return rulesCount;
    }

    public MiningRule[] getRules() throws SQLException, MiningObjectException, ODMException
    {
        MiningRule[] toSend = null;
        try
        {
            // All rules not yet returned; null when none are left.
            int length = m_numberOfRules - m_ruleIndex;

            if (length > 0)
            {
                toSend = getNextRules(length);
            }
        }
        catch (InvalidArgumentException ee)
        {
            // throw MiningObjectException instead as numberOfRules is not
            // a parameter.
            throw new MiningObjectException(Integer.parseInt("41708"));
        }
        return toSend;
    }

    /**
     * Moves the cursor of the result set to the next rule.
     *
     * @throws SQLException if a db access error occurs;
     * @throws MiningObjectException if the result set ends early.
     */
    private void moveCursor()
        throws SQLException, MiningObjectException
    {
        // Skips one rule's rows without building it, using the same row layout as getNextRule.
        if (m_ruleSet.next())
        {
            int numberOfAntecedent =
                m_ruleSet.getInt(ARMiningRuleCursor.NUMBER_OF_ANTECEDENT_INDEX);
            for (int j = 1; j < numberOfAntecedent; j++)
            {
                if (m_ruleSet.next())
                {
                }
                else
                {
                    break;
                }
            }
            m_ruleIndex++;
        }
        else
        {
            // Result set ends but it should not
            throw new MiningObjectException(Integer.parseInt("41708"));
        }
    }

    /**
     * Close the ResultSet object.
     * 
     * @throws SQLException if database error exist.
     */
    public void close() throws SQLException
    {
        // The result set is closed before the statement that produced it.
        m_ruleSet.close();
        m_statement.close();
    }

    /**
     * Close all open ResultSet objects.
     * 
     * @throws SQLException if database error exist.
     */
    public void finalize() throws SQLException
    {
        close();
    }

    /**
     * Returns a specified number of    rules maximum, from this rule cursor.
     *
     * @param numberOfRules maximum number of rules to return
     * @return the rules
     * @throws SQLException if database operation failed.
     * @throws InvalidArgumentException if invalid argument is entered.
     * @throws MiningObjectException if a mining object operation failed.
     */
    public MiningRule[] getNextRules(int numberOfRules)
        throws SQLException, InvalidArgumentException, MiningObjectException, ODMException
    {
        MiningRule[] toSend = null;

        // Zero or negative counts are rejected rather than returning an empty array.
        if (numberOfRules <= 0)
            throw new InvalidArgumentException(Integer.parseInt("41706"));
        // Prevent returning more than the available rules.
        int maxRules = m_numberOfRules - m_ruleIndex;
        // Null, not an empty array, signals an exhausted cursor.
        if (maxRules == 0)
        {
            return toSend;
        }
        // Reduces size of buffer if more than available rules
        if (numberOfRules < maxRules)
        {
            maxRules = numberOfRules;
        }
        // Create and fill the buffer
        toSend = new MiningRule[maxRules];
        // Each call reads rows from the result set in order, so rules come back in query order.
        for (int i = 0; i < maxRules; i++)
        {
            toSend[i] = getNextRule();
        }
        return toSend;
    }

}
