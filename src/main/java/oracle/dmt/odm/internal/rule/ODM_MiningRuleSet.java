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
public class ODM_MiningRuleSet implements MiningRuleSet
{

    private static final int    RULE_ID_INDEX           = 1;
    private static final int    CONSEQUENT_ATTRIBUTE_INDEX = 2;
    private static final int    CONSEQUENT_VALUE_INDEX     = 3;

    private static final int    CONSEQUENT_SUPPORT_INDEX   = 4;
    private static final int    ANTECEDENT_SUPPORT_INDEX   = 5;

    private static final int    NUMBER_OF_ANTECEDENT_INDEX = 6;
    private static final int    RULE_SUPPORT_INDEX         = 7;
    private static final int    RULE_CONFIDENCE_INDEX      = 8;
    private static final int    ANTECEDENT_ATTRIBUTE_INDEX = 9;
    private static final int    ANTECEDENT_VALUE_INDEX     = 10;

    private int                 m_numberOfRules;
    private int                 m_totalRules;
    private int                 m_ruleIndex;

    private Statement           m_statement = null;
    private ResultSet           m_ruleSet   = null;

    public ODM_MiningRuleSet(final Connection conn, final String s, final int numberOfRules)
        throws SQLException, InvalidArgumentException, MiningObjectException
    {

        // The counting statement is separate from the one kept for reading and is closed here.
        java.sql.Connection dbConn = conn.getDBConnection();

        Statement statement = dbConn.createStatement();

        /* go through the whole rule set first */
        m_ruleSet = statement.executeQuery(s);
        m_totalRules = countRules();

        /* close the previous ResultSet object*/
        m_ruleSet.close();
        statement.close();
        
        m_statement = dbConn.createStatement();
        m_ruleSet = m_statement.executeQuery(s);

        /* set the number of rules to be used */
        if (m_totalRules > numberOfRules)
            m_numberOfRules = numberOfRules;
        else
            m_numberOfRules = m_totalRules;

        /* initialize the index to be used while returning the rules set */
        m_ruleIndex = 0;
    }

    public int getNumberOfRules()
    {
        return m_numberOfRules;
    }

    public MiningRule getNextRule() throws SQLException, MiningObjectException, ODMException
    {
        if (m_ruleIndex == m_numberOfRules)
            return null;

        try
        {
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

                // Antecedent
                RuleComponent antecedent = new RuleComponent(antecedentSupport, null);
                antecedent.addItemSet(new ItemValue(m_ruleSet.getString(ANTECEDENT_ATTRIBUTE_INDEX),
                                                    m_ruleSet.getString(ANTECEDENT_VALUE_INDEX)));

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
                m_ruleIndex++;
                // Attach rule support and confidence to the rule
                MiningRule ruleToReturn = new MiningRule(ruleId, ruleSupport, antecedent, consequent);
                RuleAnnotation ra = new RuleAnnotation(RuleAnnotationType.confidence, Float.toString(ruleConfidence));
                ruleToReturn.addRuleAnnotation(ra);
                return ruleToReturn;
            }
            else
            {
                // Result set ends but it should not
                throw new MiningObjectException(Integer.parseInt("41707"));
            }
        }
        catch (InvalidArgumentException e)
        {
            throw new MiningObjectException(e.getErrorCode(), e.getParameters());
        }
    }

    /**
       * count the rules by walking through the whole result set.
       * @return number of rules
       */
    private int countRules() throws SQLException, MiningObjectException
    {
        // Rules are counted by skipping each rule's extra antecedent rows, the same layout
        // getNextRule reads.
        int rulesCount = 0;
        while (m_ruleSet.next())
        {
            int numberOfAntecedent = m_ruleSet.getInt(NUMBER_OF_ANTECEDENT_INDEX);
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
            // Also raises m_ruleIndex; the constructor resets it to 0 afterwards.
            m_ruleIndex++;
            rulesCount++;
        }

        return rulesCount;
    }

    /**
     * Returns all remaining rules of this cursor.
     *
     * @return the remaining rules, or null if there are none
     * @throws SQLException if database operation failed.
     * @throws MiningObjectException if a mining object operation failed.
     * @throws ODMException if an ODM operation failed.
     */
    public MiningRule[] getRules() throws SQLException, MiningObjectException, ODMException
    {
        MiningRule[] toSend = null;
        int length;
        try
        {
            length = m_numberOfRules - m_ruleIndex;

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
        if (m_ruleSet.next())
        {
            int numberOfAntecedent =
                m_ruleSet.getInt(ODM_MiningRuleSet.NUMBER_OF_ANTECEDENT_INDEX);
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
    public MiningRule[] getNextRules(final int numberOfRules)
        throws SQLException, InvalidArgumentException, MiningObjectException, ODMException
    {
        MiningRule[] toSend = null;

        if (numberOfRules <= 0)
            throw new InvalidArgumentException(Integer.parseInt("41706"));
        // Prevent returning more than the available rules.
        int maxRules = m_numberOfRules - m_ruleIndex;
        // Null, not an empty array, signals that the cursor is exhausted.
        if (maxRules == 0)
        {
            return toSend;
        }
        // Reduces size of buffer if more than available rules
        int length;
        // Clamps to the rules left: with 3 left, a request for 10 returns 3.
        if (numberOfRules < maxRules)
        {
            length = numberOfRules;
        }
        else
        {
            length = maxRules;
        }
        // Create and fill the buffer
        toSend = new MiningRule[length];
        for (int i = 0; i < length; i++)
        {
            toSend[i] = getNextRule();
        }
        return toSend;
    }
}
