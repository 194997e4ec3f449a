package oracle.dmt.odm;

import oracle.dmt.odm.data.MiningAttribute;

/**
 * Histogram of one mining attribute inside a cluster: the bins of the attribute, each given as
 * a <code>Category</code> (display name and value of the bin), and the number of cases of the
 * cluster that fall into each bin.
 * <p>
 * Histograms are created by the clustering model and collected per cluster in a cluster
 * distribution.
 *
 * @see oracle.dmt.odm.model.Cluster
 */
public class AttributeHistogram extends MiningObject
{
  static final long serialVersionUID = -3349129052811486025L;

  /**
   * After construction, both arrays have equal length and hold no null bin and no negative count.
   */
  private MiningAttribute m_attribute = null;
  private Category[]      m_bins = null;
  private int[]           m_counts = null;

  /**
   * Creates the histogram of an attribute.
   * @param attribute the mining attribute the histogram describes
   * @param bins the bins of the attribute, in display order
   * @param counts the number of cases in each bin; counts[i] belongs to bins[i]
   * @exception InvalidArgumentException if an argument is null, if the two arrays differ in
   *            length, or if a bin is null or a count is negative
   */
  public AttributeHistogram(MiningAttribute attribute, Category[] bins, int[] counts)
    throws InvalidArgumentException
  {
    // Checks run in order: the nulls of attribute, bins and counts, then matching lengths, then
    // each element. The first failure is thrown. Two empty arrays are accepted.
    if (attribute == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"attribute"});
    if (bins == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"bins"});
    if (counts == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"counts"});
    // One count per bin.
    if (bins.length != counts.length)
      throw new InvalidArgumentException(Integer.parseInt("41016"),
                                         new String[]{"counts"});
    for (int i = 0; i < bins.length; i++)
    {
      if (bins[i] == null)
        throw new InvalidArgumentException(Integer.parseInt("41050"),
                                           new String[]{"bins", Integer.toString(i)});
      // A count of zero is allowed. Only negative counts are rejected, reported with their index.
      if (counts[i] < 0)
        throw new InvalidArgumentException(Integer.parseInt("41050"),
                                           new String[]{"counts", Integer.toString(i)});
    }

    m_attribute = attribute;
    // Copies, so later changes to the caller's arrays do not show through.
    m_bins = new Category[bins.length];
    // The copy is shallow, so the Category objects are shared. Category offers no way to change
    // them after construction.
    System.arraycopy(bins, 0, m_bins, 0, bins.length);
    m_counts = new int[counts.length];
    System.arraycopy(counts, 0, m_counts, 0, counts.length);
  }

  /**
   * Returns the mining attribute the histogram describes.
   * @return the mining attribute
   */
  public MiningAttribute getAttribute()
  {
    return m_attribute;
  }

  /**
   * Returns the bins of the histogram.
   * @return the bins, in the order given at construction
   */
  public Category[] getBins()
  {
    // Returns a copy so callers cannot change the histogram's bins. getCounts does the same for
    // the counts.
    Category[] bins = new Category[m_bins.length];
    System.arraycopy(m_bins, 0, bins, 0, m_bins.length);
    return bins;
  }

  /**
   * Returns the number of cases in each bin.
   * @return the counts; element i belongs to getBins()[i]
   */
  public int[] getCounts()
  {
    int[] counts = new int[m_counts.length];
    System.arraycopy(m_counts, 0, counts, 0, m_counts.length);
    return counts;
  }
}
