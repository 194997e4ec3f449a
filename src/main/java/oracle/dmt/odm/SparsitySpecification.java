/*
 * Two fixed instances, dense with ID 0 and sparse with ID 1, are built once when the class
 * initialises. The name and ID lookups scan the parallel arrays names and values, which share
 * indices.
 */
package oracle.dmt.odm;

public class SparsitySpecification extends Enum
{
  private static int enumID = 0;
  private static final String[] names = { "dense", "sparse" };

  /**
   * names must be set first, since these constructors read names[0] and names[1].
   */
  private static final SparsitySpecification[] values = { new SparsitySpecification(names[0]),
                                                          new SparsitySpecification(names[1]) };

  public static final SparsitySpecification dense = values[0];
  public static final SparsitySpecification sparse = values[1];

  private SparsitySpecification( String name )
  {
      super( name );
      setID( enumID++ );
  }  /*** End constructor ***/

  public static String[] listNames()
  {
      return names;
  }  /*** End listNames ***/

  public static SparsitySpecification[] list()
  {
      return values;
  }  /*** End list ***/

  public static SparsitySpecification getInstance( String name )
  {
      for( int i = 0; i < names.length; ++i )
      {
          if( 0 == names[i].compareTo( name ) )
          {
              return values[i];
          }
      }

      return null;
  }  /*** End getInstance ***/

  /**
   * IDs equal array indices here, so getInstance(1) returns sparse and any ID outside 0 to 1
   * returns null.
   */
  public static SparsitySpecification getInstance( int ID )
  {
      for( int i = 0; i < values.length; ++i )
      {
          if( ID == values[i].getID() )
          {
              return values[i];
          }
      }

      return null;
  }  /*** End getInstance ***/

}  /*** End class SparsitySpecification ***/
