/*
 * Configures predictor variance attribute importance, which carries no settings of its own:
 * storeInternal only returns the superclass's settings ID, and restoreClassSpecific has nothing to
 * read.
 */
package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.ODMException;

public class PredictorVarianceSettings extends AttributeImportanceAlgorithmSettings {

  static final long serialVersionUID = 354493897346563663L;

  public PredictorVarianceSettings() {
    super(MiningAlgorithm.predictorVariance);
  }

  public Integer storeInternal(Connection conn) throws SQLException, ODMException {
    return super.storeInternal(conn);
  }

  protected void restoreClassSpecific(Connection conn, Integer settingsID) throws SQLException,
      ODMException {}
}
