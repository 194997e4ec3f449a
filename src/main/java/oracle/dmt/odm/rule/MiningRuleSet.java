package oracle.dmt.odm.rule;

import java.sql.SQLException;

import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;

/**
 * A cursor over a set of mining rules, as returned by the models that describe
 * themselves with rules (association rules, clustering and adaptive Bayes network
 * models). The rules are handed out one at a time, in the order of the cursor.
 */
public interface MiningRuleSet
{
  /**
   * Returns the next rule of this cursor and moves past it.
   *
   * @return the next rule, or <code>null</code> when all rules have been returned
   * @throws SQLException if reading the rules from the database failed
   * @throws MiningObjectException if the rules read are not consistent
   * @throws ODMException if a rule could not be built
   */
  public MiningRule getNextRule()
    throws SQLException, MiningObjectException, ODMException;
}
