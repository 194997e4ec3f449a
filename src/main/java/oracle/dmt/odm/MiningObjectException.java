package oracle.dmt.odm;

/**********************************************************************
 * ODM specific exceptions
 */
public class MiningObjectException extends ODMException
{
  /**********************************************************************
   * Constructor
   *
   * @param errorCode the exception's error code
   */
  public MiningObjectException(int errorCode)
  { super(errorCode);}

  /**********************************************************************
   * Constructor
   *
   * @param errorCode the exception's error code
   * @param parameters parameters whose values are inserted into the error
   *                   message retrieved for a specified error code
   */
  public MiningObjectException(int errorCode, Object[] parameters) 
  { super(errorCode, parameters); }

}
