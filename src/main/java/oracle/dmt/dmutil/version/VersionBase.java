package oracle.dmt.dmutil.version;

import java.util.StringTokenizer;

/**
 * Holds the product information of a component: product name, component name, version and
 * release status, and decides whether two versions are compatible.
 * <p>
 * A version is a dotted list of numbers, for example "10.1.0.3.0". Its first number is the
 * major release and its second the minor release; the remaining numbers identify patch sets and
 * platform builds. Two versions of one product are compatible when they belong to the same
 * release, that is when their first two numbers are equal: objects stored by 10.1.0.2.0 can be
 * used with 10.1.0.3.0, but objects of 9.2 must first be migrated.
 */
public class VersionBase
{
  /** areVersionsCompatible result: the versions belong to the same release. */
  public static final int COMPATIBLE = 0;
  /** areVersionsCompatible result: the first version belongs to an older release. */
  public static final int OLDER = -1;
  /** areVersionsCompatible result: the first version belongs to a newer release. */
  public static final int NEWER = 1;
  /** areVersionsCompatible result: a version is null or not a dotted list of numbers. */
  public static final int INVALID = -2;

  /** Number of leading version numbers that identify a release. */
  private static final int RELEASE_LEVELS = 2;

  private String m_productName = null;
  private String m_componentName = null;
  private String m_version = null;
  private String m_releaseStatus = null;

  /**
   * Creates the version information of a component.
   * @param productName name of the product
   * @param componentName name of the component within the product
   * @param version dotted version number, for example "10.1.0.3.0"
   * @param releaseStatus release status, for example "PRODUCTION"
   */
  public VersionBase(String productName,
                     String componentName,
                     String version,
                     String releaseStatus)
  {
    // Stored without checks, so any part may be null. areVersionsCompatible compares its arguments
    // only and never reads m_version.
    m_productName = productName;
    m_componentName = componentName;
    m_version = version;
    m_releaseStatus = releaseStatus;
  }

  /**
   * Checks whether two versions belong to the same release.
   * @param a a version
   * @param b another version
   * @return COMPATIBLE when the first two numbers of both versions are equal; OLDER or NEWER
   *         when they differ and a belongs to the older or the newer release; INVALID when
   *         either version is null or is not a dotted list of numbers. A missing minor number
   *         counts as 0, so "10" and "10.0.1" are compatible.
   */
  public int areVersionsCompatible(String a, String b)
  {
    int[] va = parseVersion(a);
    int[] vb = parseVersion(b);
    // One unparsable version makes the result INVALID even when the other one is well formed.
    if (va == null || vb == null)
      return INVALID;

    // Only the first RELEASE_LEVELS numbers count. "10.1.0.2.0" against "10.1.0.3.0" is
    // COMPATIBLE, and "9.2" against "10.1" is OLDER at the first number.
    for (int i = 0; i < RELEASE_LEVELS; i++)
    {
      // A shorter version is padded with 0, so "10" compares as "10.0".
      int na = (i < va.length) ? va[i] : 0;
      int nb = (i < vb.length) ? vb[i] : 0;
      // Numbers are compared, not text, so "10.10" is newer than "10.9".
      if (na < nb)
        return OLDER;
      if (na > nb)
        return NEWER;
    }
    return COMPATIBLE;
  }

  /**
   * Returns the product name.
   * @return product name
   */
  public String getProductName()
  {
    return m_productName;
  }

  /**
   * Returns the component name.
   * @return component name
   */
  public String getComponentName()
  {
    return m_componentName;
  }

  /**
   * Returns the version.
   * @return version string
   */
  public String getVersion()
  {
    return m_version;
  }

  /**
   * Returns the release status.
   * @return release status
   */
  public String getReleaseStatus()
  {
    return m_releaseStatus;
  }

  /**
   * Returns the product information in its entirety, in the form
   * "&lt;product&gt; &lt;component&gt; Release &lt;version&gt; - &lt;status&gt;", for example
   * "Data Mining (ODM) Release 10.1.0.3.0 - PRODUCTION" for a product named "Data Mining". Parts
   * that are null are left out together with their separator.
   * @return full version information
   */
  public String getFullVersion()
  {
    // A separator is written only when something precedes it. With only version and status set,
    // the result is "Release 10.1 - PRODUCTION".
    StringBuffer sb = new StringBuffer();
    if (m_productName != null)
      sb.append(m_productName);
    if (m_componentName != null)
    {
      if (sb.length() > 0)
        sb.append(" ");
      sb.append(m_componentName);
    }
    if (m_version != null)
    {
      if (sb.length() > 0)
        sb.append(" ");
      sb.append("Release ").append(m_version);
    }
    if (m_releaseStatus != null)
    {
      if (sb.length() > 0)
        sb.append(" - ");
      sb.append(m_releaseStatus);
    }
    return sb.toString();
  }

  /**
   * Splits a dotted version into its numbers; null when the version is null, empty, or has a
   * part that is not a non-negative decimal number (so "10..1" and "10.1a" are invalid).
   */
  private static int[] parseVersion(String version)
  {
    if (version == null)
      return null;
    String trimmed = version.trim();
    // StringTokenizer skips empty tokens. Without these checks, "10..1" and ".10" would parse as
    // [10, 1] and [10].
    if (trimmed.length() == 0 || trimmed.startsWith(".") || trimmed.endsWith(".")
        || trimmed.indexOf("..") != -1)
      return null;

    StringTokenizer st = new StringTokenizer(trimmed, ".");
    int[] numbers = new int[st.countTokens()];
    for (int i = 0; i < numbers.length; i++)
    {
      String part = st.nextToken();
      // Rejects signs, which parseInt would accept, so "-1" and "+1" are invalid.
      for (int c = 0; c < part.length(); c++)
        if (!Character.isDigit(part.charAt(c)))
          return null;
      try
      {
        numbers[i] = Integer.parseInt(part);
      }
      catch (NumberFormatException ex)
      {
        // more digits than an int holds
        return null;
      }
    }
    return numbers;
  }
}
