package oracle.dmt.odm.internal.rule;

import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;

/**
 * Rule cursor over an array of mining rules that is already in memory.
 */
public class ABNMiningRuleCursor implements MiningRuleSet
{
    private MiningRule[] m_miningRules = null;

    private int m_idx = 0;

    private int m_count = 0;

    /**
     * The array is kept by reference, not copied; a null array gives a cursor with zero rules.
     */
    public ABNMiningRuleCursor(final MiningRule[] miningRules)
        throws SQLException, InvalidArgumentException, MiningObjectException
    {
        m_miningRules = miningRules;
        m_idx = 0;
        if (m_miningRules != null)
        {
            m_count = miningRules.length;
        }
    }

    public int getNumberOfRules()
    {
        return m_count;
    }

    /**
     * Synchronized so two callers never receive the same rule or skip one.
     */
    public synchronized MiningRule getNextRule() throws SQLException, MiningObjectException
    {
        if (m_idx < m_count)
        {
            // Returns null once all rules have been handed out.
            return m_miningRules[m_idx++];
        }
        else
        {
            return null;
        }
    }

    public MiningRule[] getRules() throws SQLException, MiningObjectException
    {
        // Returns the whole backing array regardless of the cursor position, and does not move it.
        return m_miningRules;
    }

    public void close()
    {
    }

    /**
     * @param numberOfRules maximum number of rules to return
     * @return MiningRule[]
     * @throws SQLException if database operation fails
     * @throws InvalidArgumentException if invalid argument is entered.
     * @throws MiningObjectException if a mining object operation failed.
     */
    public synchronized MiningRule[] getNextRules(final int numberOfRules) throws SQLException,
            InvalidArgumentException, MiningObjectException
    {
        MiningRule[] toSend = null;
        // Returns null for a null array, a non-positive count or an exhausted cursor.
        if (m_miningRules != null && numberOfRules > 0)
        {
            if (m_idx < m_count)
            {
                // return the rules from the current position until numberOfRules is reached
                int length = numberOfRules;
                int start = m_idx;
                // Clamps to the rules left: with 10 rules, position 8 and a request of 5, length
                // is 2.
                if (m_idx + numberOfRules > m_count)
                {
                    length = m_count - m_idx;
                }
                m_idx += length;
                toSend = new MiningRule[length];
                System.arraycopy(m_miningRules, start, toSend, 0, length);
            }

        }
        return toSend;
    }
}
