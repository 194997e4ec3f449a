package oracle.dmt.odm;

/**********************************************************************
 * <code>MiningOperationException</code> captures the exceptions 
 * occurred during running a mining operation.
 *
 */
public class MiningOperationException extends ODMException
{
  /**********************************************************************
   * Constructor
   *
   * @param errorCode the exception's error code
   */
  public MiningOperationException(int errorCode)
  { super(errorCode);}

  /**********************************************************************
   * Constructor
   *
   * @param errorCode the exception's error code
   * @param parameters parameters whose values are inserted into the error
   *                   message retrieved for a specified error code
   */
  public MiningOperationException(int errorCode, Object[] parameters) 
  { super(errorCode, parameters); }

}
