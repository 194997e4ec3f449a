/*
 * Four fixed usage adjustments, activateOnly, inactivateOnly, inactivate and activate, are
 * numbered 0 to 3 by the enumID counter in array order. getInstance maps a name or an ID to the
 * shared instance and returns null if none matches.
 */
package oracle.dmt.odm;

public class UsageAdjustment extends Enum
{
  static final long serialVersionUID = 8845182063375821278L;

  private static int enumID = 0;
  /**
   * The order here sets the IDs: activateOnly 0, inactivateOnly 1, inactivate 2, activate 3.
   * Reordering the names changes what getInstance(int) returns.
   */
  private static final String[] names = { "activateOnly", "inactivateOnly", "inactivate", "activate" };

  private static final UsageAdjustment[] values = { new UsageAdjustment(names[0]), new UsageAdjustment(names[1]),
                                                    new UsageAdjustment(names[2]), new UsageAdjustment(names[3]) };

  public static final UsageAdjustment activateOnly = values[0];
  public static final UsageAdjustment inactivateOnly = values[1];
  public static final UsageAdjustment inactivate = values[2];
  public static final UsageAdjustment activate = values[3];

  private UsageAdjustment( String name )
  {
      super( name );
      setID( enumID++ );
  }  /*** End constructor ***/

  public static String[] listNames()
  {
      return names;
  }  /*** End listNames ***/

  public static UsageAdjustment[] list()
  {
      return values;
  }  /*** End list ***/

  /**
   * Names must match exactly, so "activate" returns only index 3 and never activateOnly, since
   * compareTo compares whole strings.
   */
  public static UsageAdjustment getInstance( String name )
  {
      for( int i = 0; i < names.length; ++i )
      {
          if( 0 == names[i].compareTo( name ) ) return values[i];
      }/*** End for i ***/

      return null;
  }  /*** End getInstance ***/

  public static UsageAdjustment getInstance( int ID )
  {
      for( int i = 0; i < values.length; ++i )
      {
          if( ID == values[i].getID() ) return values[i];
      }/*** End for i ***/

      return null;
  }  /*** End getInstance ***/

}  /*** End class UsageAdjustment  ***/
