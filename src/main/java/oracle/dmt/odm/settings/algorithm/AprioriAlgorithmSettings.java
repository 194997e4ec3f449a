package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.ODMException;

/**
 * Settings for the Apriori association rules algorithm.
 * <p>
 * The algorithm has no parameters of its own: minimum support, minimum confidence and maximum
 * rule length belong to AssociationRulesFunctionSettings. Only the base algorithm settings row is
 * stored, and no setting rows are written for it.
 */
public class AprioriAlgorithmSettings extends MiningAlgorithmSettings {

  static final long serialVersionUID = -2409317565243096514L;

  /**
   * Creates and initializes Apriori algorithm settings.
   */
  public AprioriAlgorithmSettings() {
    // There is no storeInternal override, so storing writes only the base algorithm settings row.
    super(MiningAlgorithm.aPrioriAssociationRules);
  }

  /**
   * Nothing beyond the base row is stored for Apriori, so there are no setting rows to read; only
   * the identifier is checked, as for the other algorithm settings.
   *
   * @param conn the connection to the mining repository
   * @param settingsID the settings object id
   * @throws SQLException is thrown by JDBC if database access error occured.
   * @throws ODMException is thrown if the settings id is missing
   */
  protected void restoreClassSpecific(Connection conn, Integer settingsID)
      throws SQLException, ODMException {
    // Nothing is read, but a null id still fails with 41004, like the other algorithm settings.
    if (null == settingsID)
      throw new ODMException(Integer.parseInt("41004"), new String[] {
          "AprioriAlgorithmSettings"
      });
  }
}
