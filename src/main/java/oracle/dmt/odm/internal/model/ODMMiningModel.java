package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.model.MiningModel;

/**
 * Base for the internal model classes, adding restore entry points on top of MiningModel.
 */
abstract public class ODMMiningModel extends MiningModel {
	
	private static String m_module_id = new String("oracle.dmt.odm.internal.model.ODMMiningModel");

	/**
	* Returns the mining model object with the given identifier
	* and previously stored in the user's schema.
	* @param connection The database session connection. 
	* @param modelName The model name
	* @return The mining model object with the given identifier
	* and previously stored in the user's schema
    * @throws java.sql.SQLException When occurs a SQL Exception database session
    */
    public static MiningModel restore(java.sql.Connection connection, String modelName) throws java.sql.SQLException, MiningObjectException, InvalidArgumentException, ODMException {
        return (MiningModel) MiningModel.restoreInternal(connection, modelName);
    }

	/**
	* Returns the stored mining model object without reconstructing the
	* mining model entity.
	*
	* This method is used to restore and migrate models stored by a previous
	* version. It should not be called by a normal user of this API.
	*
	* @param connection The database session connection. 
	* @param modelName The model name
	* @return The stored mining model object
    * @throws java.sql.SQLException When occurs a SQL Exception database session
    * @throws oracle.dmt.odm.MiningObjectException When the model cannot be restored
    * @throws oracle.dmt.odm.InvalidArgumentException When the model name is null
    */
    public static MiningModel restorePastVersion(java.sql.Connection connection, String modelName) throws java.sql.SQLException, MiningObjectException, InvalidArgumentException {
        // The name is checked before any database access. Error 41001 reports the parameter name.
        if (modelName == null) {
        	throw new InvalidArgumentException(java.lang.Integer.parseInt("41001"),
                    new String [] {"modelName"}); 
        }

        try {
            // Reads the stored object straight from MiningModel.tableName without rebuilding
            // model-specific state.
            MiningModel m = (MiningModel)LocatableObject.restoreInternal (connection, MiningModel.tableName, modelName);
            // If the stored object carries no name, the name used for the lookup is set on it.
            if (m.getModelName() == null) {
                m.setModelNameForMig(modelName);
            }
            return m;
        }
        catch (Exception other) {
           	Object args [] = {modelName, "MiningModel"};
           	throw new MiningObjectException(java.lang.Integer.parseInt("41009"),args);
        } 
	}
	
}
