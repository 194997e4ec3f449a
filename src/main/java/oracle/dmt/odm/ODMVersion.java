package oracle.dmt.odm;

import oracle.dmt.dmutil.version.VersionBase;

/**
 * This class is used to obtain information about the Oracle
 * Data Mining component.
 */
public class ODMVersion {

  // Product information: name, component name, version, and release status
  public static final String PRODUCT_NAME = "Oracle Data Mining";
  /**
   * These constants are passed to VersionBase in the constructor.
   */
  public static final String COMPONENT_NAME = "(ODM)";
  public static final String VERSION = "10.1.0.3.0";
  public static final String RELEASE_STATUS = "PRODUCTION";

  // Product information in its entirety
  private static VersionBase m_version = null;

  /**
   * Sets the static m_version, which every instance shares. Each new instance replaces it, and
   * every getter depends on at least one instance having been created first.
   */
  public ODMVersion()
  {
    m_version = new VersionBase (PRODUCT_NAME,
                                 COMPONENT_NAME,
                                 VERSION,
                                 RELEASE_STATUS);
  }

  /**
   * Method that checks the compatibility of two versions
   *
   * @param  a a version
   * @param  b another version
   * @return the status of compatibility
   */
  final public int areVersionsCompatible (String a, String b)
  {
     // Method that checks the compatibility of two versions.
     return m_version.areVersionsCompatible (a, b);
  }

  /**
   * Method that returns the product name.
   *
   * @return Name of the product corresponding to the information.
   */
  final public String getProductName ()
  {
     // Returns the product name associated with the version.
     return m_version.getProductName ();
  }

  /**
   * Method that returns the component name.
   *
   * @return Name of the component corresponding to the information.
   */
  final public String getComponentName ()
  {
     // Returns the component name associated with the version.
     return m_version.getComponentName ();
  }

  /**
   * Method that returns the version.
   *
   * @return Version string corresponding to the information.
   */
  final public String getVersion ()
  {
     // Returns the version associated with the information.
     return m_version.getVersion ();
  }

  /**
   * Method that returns the release status.
   *
   * @return Release status corresponding to the information.
   */
  public String getReleaseStatus ()
  {
     // Returns the release status of the provided component.
     return m_version.getReleaseStatus ();
  }

  /**
   * Method that returns the version and product information in
   * its entirety.
   *
   * @return String holding the full version information.
   */
  final public String getFullVersion ()
  {
     // Returns the version and product information in its entirety.
     return m_version.getFullVersion ();
  }

}
