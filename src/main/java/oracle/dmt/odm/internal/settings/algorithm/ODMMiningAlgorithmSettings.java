package oracle.dmt.odm.internal.settings.algorithm;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;

public class ODMMiningAlgorithmSettings extends MiningAlgorithmSettings {

    /**
     * Restores the algorithm settings stored under the given object id.
     * @param connection
     * @param object
     * @return the restored algorithm settings
     */

    public static MiningAlgorithmSettings restore(Connection connection, int object)
    throws SQLException,ODMException {
	// Restores by object id through the inherited lookup; this subclass adds no state of its own
	// to read back.
	return restoreInternal(connection, object);
    }

    /**
     * Stores nothing.
     *
     * @return 0
     */
    public int store(Connection connection) {
        // Nothing is written to the database, so callers always get 0 rather than a stored object
        // id.
        return 0;
    }

    /**
     * Stores nothing.
     */
    public void store(Connection connection, String name) {

    }

    /**
     * Restores nothing class specific.
     */
    protected void restoreClassSpecific(Connection connection, Integer object)
    throws SQLException,ODMException {

    }
}
