package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.ODMException;

/**
 * Class to define values for Minimum Description Length algorithm settings. 
 * 
 */	
public class MinimumDescriptionLengthSettings extends AttributeImportanceAlgorithmSettings
{
	static final long serialVersionUID = 354493897346563663L;

	/** 
	 * Creates and initializes Minimum Description Length algorithm settings. 
	 */
	public MinimumDescriptionLengthSettings()
	{
		// This algorithm has no settings of its own, so only the base algorithm row is stored and
		// restoreClassSpecific reads nothing.
		super(MiningAlgorithm.minimumDescriptionLength);
	}
	
	/**
	 * Stores the specified settings of the mining algorithm in Oracle Data Mining schema.
	 * Returns the identifier of the settings object created.
	 * 
	 * @param dbConn the connection object
	 * @return settings object Id
	 * @throws SQLException is thrown if severe JDBC error occured.
	 * @throws ODMException is thrown if an error occured while writing this object.
	 * 
	 */
	public Integer storeInternal( Connection dbConn )
		throws SQLException , ODMException
	{
		// Only the base row is written; there are no name/value setting rows for this algorithm.
		return super.storeInternal(dbConn);
	}
	/**
	 * Minimum Description Length settings have no class specific data to restore.
	 * 
	 * @param dbConn the connection to ODM schema
	 * @param id the settings object id
	 * @throws SQLException is thrown by JDBC if database access error occured.
	 * @throws ODMException is thrown if restore error has occured
	 */
	protected void restoreClassSpecific( Connection dbConn, Integer id )
		throws SQLException , ODMException
	{
		
		
	}
	

}
