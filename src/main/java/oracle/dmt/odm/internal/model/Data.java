package oracle.dmt.odm.internal.model;

/**
Container for Mining data.  Used to hold temporary data extracted from
a Mining Data Table.
*/
public class Data {
  /**
   * Count of cases (distinct case ids) read from the mining data table.
   */
  public int numberOfTransactions ;
  /**
   * Highest number of item rows recorded for any one case.
   */
  public int maximumNumberOfItemsPerTransaction ;  //<Maximum value of the column item instances per case
  public float avgNumberOfItemsPerTransaction ;    //<Total number of mining data rows divided by total case ids
}
