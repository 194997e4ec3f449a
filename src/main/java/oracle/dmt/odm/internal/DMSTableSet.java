package oracle.dmt.odm.internal;

import java.util.Hashtable;

/**
 * This class contains the helper methods to be used while supporting the model seeker API.
 * It keeps the table names registered for model names and looks up the table name
 * corresponding to the model name passed in.
 */
public class DMSTableSet {
  /**
   * Hashtable rejects null keys and values, so a null model name passed to registerTable or
   * lookupTable throws a NullPointerException.
   */
  private Hashtable tableHash = new Hashtable(10);


  /**
   * Register the model name and the corresponding table name for look up in the set.
   * Nothing is registered if the table name is null.
   * @param modelName  The name of the model
   * @param tableName The name of the table which stores the model
   */
  public synchronized void registerTable(String modelName, String tableName )
  {
    // The null check keeps Hashtable.put from throwing on a null table name; a later registration
    // under the same model name replaces the earlier table.
    if(tableName != null)
      tableHash.put(modelName,tableName);
  }

  /**
   * Returns the table name of a model registered into the model set with the model name being passed
   * @param modelName The model whose table name is to be looked up
   * @return The name of the table corresponding to the model
   */
  public String lookupTable(String modelName)
  {
    // Not synchronized, but Hashtable.get is itself synchronized; the value is fetched twice, and
    // an unregistered model yields null.
    return (tableHash.get(modelName)==null? null:(String) tableHash.get(modelName));
  }
}
