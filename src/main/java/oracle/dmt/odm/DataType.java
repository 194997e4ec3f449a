/*
 * Six data-type constants, each an Enum whose value is its name and whose ID is its position. They
 * are created once at class load and looked up by name or by ID.
 */
package oracle.dmt.odm;

public class DataType extends Enum {

	static final long serialVersionUID = -6184136729946546706L;

	/**
	 * Each constructor call takes the current value and then increments it, so IDs run from 0 to 5
	 * in array order.
	 */
	private static int nID = 0;
	
	private static final String [] names = {
		"int",
		"float",
		"char",
		"string",
		"boolean",
		"unstructured" 
	};
	
	/**
	 * Must follow names in the source, because these initializers read names[i] and static fields
	 * are initialized in textual order.
	 */
	private static final DataType [] values = {
		new DataType(names[0]),
		new DataType(names[1]),
		new DataType(names[2]),  
		new DataType(names[3]),
		new DataType(names[4]),
		new DataType(names[5])
	};
	
	public static final DataType intType = values[0];
	public static final DataType floatType = values[1];
	public static final DataType charType = values[2];
	public static final DataType stringType = values[3];
	public static final DataType booleanType = values[4];
	public static final DataType unstructuredType = values[5];
	
	private DataType(String value) {
		super(value);
		setID(nID ++);
	}
	
	public static String [] listNames(){
		return names;
	}
	
	public static DataType [] list()
    {
        return values;
    }

    
	public static DataType getInstance(String value)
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
	 * Because each ID equals its index, getInstance(3) returns stringType, while unknown IDs such
	 * as 6 or -1 give null.
	 */
	public static DataType getInstance(int i)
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
