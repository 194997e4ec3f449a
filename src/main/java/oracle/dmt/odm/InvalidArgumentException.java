package oracle.dmt.odm;

/**
 * General InvalidArgumentException to be used throughout the whole API<br>
 * <br>
 * The super class ODMException contains the error-specific code and
 * message as well as additional arguments that may be used to
 * describe more in depth the source of the error
**/
public class InvalidArgumentException extends ODMException
{
  /**
    * Constructor used when no substitution arguments are needed
    * to describe the error
    * @param code   error code specifying which exception message to be shown
    * @see ODMException#ODMException(int)
    */
  public InvalidArgumentException(int code)
  {
    // Extends ODMException, so any catch of ODMException also catches this exception.
    super(code);
  }
   /**
     * Constructor containing error substitution arguments
     * @param code   error code specifying which exception message to be shown
     * @param obj    substitution arguments for the message
     * @see ODMException#ODMException(int, Object[])
     */
  public InvalidArgumentException(int code,Object obj[])
  {
    // obj fills the placeholders in the message for code. The null checks in this package pass the
    // name of the offending parameter.
    super(code,obj);
  }

} //InvalidArgumentException
