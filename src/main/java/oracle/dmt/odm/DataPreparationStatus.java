/*
 * Defines a fixed set of named status constants on top of Enum. They are built once when the class
 * loads and can be looked up by name or by numeric ID.
 */
package oracle.dmt.odm;

public class DataPreparationStatus extends Enum
{

	static final long serialVersionUID = 4246506578706901340L;

	private static int enumID = 0;

    private static final String [] names = {
        "unprepared",
        "prepared",
        "discretized"
    };

    /**
     * Filled in after names and enumID are set. The one-argument constructor numbers entries from
     * the running counter, so the first two elements get IDs 0 and 1.
     */
    private static final DataPreparationStatus [] values = {
    	new DataPreparationStatus(names[0]),
    	new DataPreparationStatus(names[1]),
    	new DataPreparationStatus(names[1], --enumID)
    };
   
    public static final DataPreparationStatus unprepared = values[0];
    public static final DataPreparationStatus prepared = values[1];
    public static final DataPreparationStatus discretized = values[1];
    
    private DataPreparationStatus(String value, int i)
    {
        super(value);
        setID(i);
    }

    private DataPreparationStatus(String value)
    {
        super(value);
        setID(enumID++);
    }

    /**
     * Returns the class's own array, not a copy.
     */
    public static String [] listNames()
    {
        return names;
    }

    public static DataPreparationStatus [] list()
    {
        return values;
    }
    
    /**
     * Exact, case-sensitive scan of names that returns the element of values at the same index, or
     * null when nothing matches. A null argument makes compareTo throw NullPointerException.
     */
    public static DataPreparationStatus getInstance(String value)
	{
	    for (int i = 0; i < names.length; i++)
	    {
	      if (0 == names[i].compareTo(value))
	      {
	        return values[i];
	      }
	    }
	    return null;
	}
    
    /**
     * Linear scan that returns the first element in array order whose ID equals i, or null.
     */
    public static DataPreparationStatus getInstance(int i)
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
