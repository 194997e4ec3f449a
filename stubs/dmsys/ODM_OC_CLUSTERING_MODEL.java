/*
 * Part of the stand-in database (not the vendor's): the package DMSYS.ODM_OC_CLUSTERING_MODEL,
 * written from the project's caller (DMSBuildTask.oclusterBuild).
 */
package dmsys;

import java.sql.SQLException;

/** The O-Cluster build, served by the same bisecting k-means partition as k-means. */
public final class ODM_OC_CLUSTERING_MODEL
{
  /** Iterations of one split at most. */
  private static final int MAX_ITERATIONS = 20;

  private ODM_OC_CLUSTERING_MODEL()
  {
  }

  /**
   * BUILD_OCLUSTER(prepared table, sequence column, attribute column, value column, attribute
   * table, cluster table to create, sensitivity, max clusters, OUT clusters, OUT root id, OUT
   * leaves, OUT levels, OUT cases, execution id): the cases split into at most max clusters
   * leaves, as {@link Clustering} does; the sensitivity is not used.
   */
  public static void build_ocluster(Call c) throws SQLException
  {
    c.args(14);
    Integer max = c.intg(8);
    Clustering h = Clustering.build(c, 1, max == null ? 1 : max, MAX_ITERATIONS, 0);
    h.write(c, Clustering.name(c, 6));
    h.outputs(c, 9);
  }
}
