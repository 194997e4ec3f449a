package oracle.dmt.odm.result;

/**
 * RegressionTestResult is a child of MiningTestResult and it holds the
 * information for a result of a regression test operation, which tests a
 * model that predicts a numerical target.
 *
 * @see oracle.dmt.odm.task.RegressionTestTask
 */
public class RegressionTestResult extends MiningTestResult
{
  static final long serialVersionUID = 2915742276005831846L;

  /**
   * Constructs an empty regression test result.
   */
  protected RegressionTestResult()
  {
    super();
  }
}
