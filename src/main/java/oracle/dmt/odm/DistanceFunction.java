/*
 * Single-member enumeration whose one constant, euclidean, gets ID 0 from the counter at class
 * load. Lookups by name or by ID return it or null.
 */
package oracle.dmt.odm;

public class DistanceFunction extends Enum {

	static final long serialVersionUID = 8917879957122039009L;
	private static int nID = 0;
	
	private static final String [] names = {
		"euclidean"
	};
	
	private static final DistanceFunction [] values = {
		new DistanceFunction(names[0])
	};
	
	public static final DistanceFunction euclidean = values[0];
	
	private DistanceFunction(String value) {
		super(value);
		setID(nID++);
	}
	
	public static String [] listNames(){
		return names;
	}
	
	
	public static DistanceFunction [] list()
    {
        return values;
    }
    
	/**
	 * Matching is case-sensitive, so "Euclidean" returns null, and a null argument throws
	 * NullPointerException from compareTo.
	 */
	public static DistanceFunction getInstance(String value)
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
      
	public static DistanceFunction getInstance(int i)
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
