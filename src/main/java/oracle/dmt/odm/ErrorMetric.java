/*
 * Two error-metric constants whose values are fixed code strings. IDs start at 1, so
 * rootMeanSquareError is 1 and meanAbsoluteDeviation is 2.
 */
package oracle.dmt.odm;

public class ErrorMetric extends Enum
{
  /**
   * Starts at 1, not 0, so getInstance(0) returns null.
   */
  private static int nID = 1;
  private static final String ROOT_MEAN_SQUARE_ERROR = "SVM_ERR_ROOT_MEAN_SQUARE";
  private static final String MEAN_ABSOLUTE_DEVIATION = "SVM_ERR_MEAN_ABSOLUTE_DEV";

  /* Array to hold the fields of the Enum */
  private static final String [] names = {
    ROOT_MEAN_SQUARE_ERROR,
    MEAN_ABSOLUTE_DEVIATION
  };

  /* Array to hold the Instances of the Enum */
  private static final ErrorMetric [] values = {
	  new ErrorMetric(names[0]),
	  new ErrorMetric(names[1])
  };

  public static final ErrorMetric rootMeanSquareError = values[0];
  public static final ErrorMetric meanAbsoluteDeviation = values[1];

  private ErrorMetric(String e)
  {
    super(e);
    setID(nID++);
  }
  public static String [] listNames()
  {
    return names;
  }
  public static ErrorMetric [] list()
  {
    return values;
  }
  /**
   * Matches the code strings such as "SVM_ERR_ROOT_MEAN_SQUARE", not the field names, so
   * "rootMeanSquareError" returns null.
   */
  public static ErrorMetric getInstance(String s)
  {
    for (int i = 0; i < names.length; i++)
    {
      if (0 == names[i].compareTo(s))
      {
        return values[i];
      }
    }
    return null;
  }

  public static ErrorMetric getInstance(int i)
  {
    for (int j = 0; j < values.length; j++)
    {
      if (i == values[j].getID())
      {
        return (values[j]);
      }
    }
    return null;
  }
}
