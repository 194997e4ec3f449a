/*
 * Part of the stand-in database (not the vendor's): the package DMSYS.ODM_KM_CLUSTERING_MODEL,
 * hierarchical k-means, written from the project's caller (DMSBuildTask.clusterkmBuild).
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.SQLException;

/** The k-means clustering build. */
public final class ODM_KM_CLUSTERING_MODEL
{
  /** Iterations of one split when only the error tolerance stops it. */
  private static final int MAX_ITERATIONS = 100;

  private ODM_KM_CLUSTERING_MODEL()
  {
  }

  /**
   * BUILD_KM(prepared table, sequence column, attribute column, value column, attribute table,
   * cluster table to create, algorithm, distance, stop criterion (1 iterations, 2 error, 3
   * both), max iterations, min error tolerance, max clusters, OUT clusters, OUT root id, OUT
   * leaves, OUT levels, OUT cases, execution id): bisecting k-means (see {@link Clustering});
   * each split iterates until its assignment no longer changes or the stop criterion holds,
   * the error criterion being a relative decrease of the split's error below the tolerance.
   * Euclidean distance is the only one there is.
   */
  public static void build_km(Call c) throws SQLException
  {
    c.args(18);
    int stop = c.intg(9) == null ? 3 : c.intg(9);
    Integer iterations = c.intg(10);
    BigDecimal tolerance = c.num(11);
    int maxIterations = stop == 2 || iterations == null ? MAX_ITERATIONS : iterations;
    double minError = stop == 1 || tolerance == null ? 0 : tolerance.doubleValue();
    Integer max = c.intg(12);
    Clustering h = Clustering.build(c, 1, max == null ? 1 : max, maxIterations, minError);
    h.write(c, Clustering.name(c, 6));
    h.outputs(c, 13);
  }
}
