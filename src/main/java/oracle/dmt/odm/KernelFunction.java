/*
 * Two kernel constants, linear and gaussian, whose values are code strings and whose IDs, counted
 * from 1, are 1 and 2. Lookups by code string or by ID return the shared instance or null.
 */
package oracle.dmt.odm;

public class KernelFunction extends Enum
{
  private static int nID = 1;
  private static final String LINEAR = "SVM_K_LINEAR";
  private static final String GAUSSIAN = "SVM_K_GAUSSIAN";

  private static final String [] names = {
    LINEAR,
    GAUSSIAN
  };

  private static final KernelFunction [] values = {
	  new KernelFunction(names[0]),
	  new KernelFunction(names[1])
  };

  public static final KernelFunction linear = values[0];
  public static final KernelFunction gaussian = values[1];

  private KernelFunction(String e)
  {
    super(e);
    setID(nID++);
  }
  public static String [] listNames()
  {
    return names;
  }
  public static KernelFunction [] list()
  {
    return values;
  }
  /**
   * Compares against the code strings, so "SVM_K_GAUSSIAN" returns gaussian while "gaussian"
   * returns null.
   */
  public static KernelFunction getInstance(String s)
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
  public static KernelFunction getInstance(int i)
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
