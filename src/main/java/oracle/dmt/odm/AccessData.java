package oracle.dmt.odm;

/**
 * The credentials with which a DataMiningServer or an ODMConnection opens its database
 * connections: a user name and its password.
 * <p>
 * The password is kept only so that further connections can be opened for the same user
 * (ODMConnection.createConnection); it is never handed out by the public connection API.
 */
class AccessData
{
  private String m_user = null;
  private String m_password = null;

  /**
   * Creates access data for a user.
   * @param user database user name; it may be null, in which case opening a connection fails
   * @param password password of the user; an empty string when the connection was given by the
   *        caller and no password is known
   */
  AccessData(String user, String password)
  {
    // No check here. A null user is only rejected when a connection is opened with it.
    m_user = user;
    m_password = password;
  }

  /**
   * Returns the database user name.
   * @return user name
   */
  String getUser()
  {
    return m_user;
  }

  /**
   * Returns the password of the user.
   * @return password
   */
  String getPassword()
  {
    // Package-private, so only this package can read the password.
    return m_password;
  }
}
