package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.MiningAlgorithm;

/**
	The parent class for all 'clustering' algorithm settings (k-Means and O-Cluster).
	<p>
	ClusteringFunctionSettings accepts only settings of this type.
*/
public abstract class ClusteringAlgorithmSettings extends MiningAlgorithmSettings
{

	/**
	 * Called by a subclass with its own algorithm; no state is added here. Each subclass stores
	 * and restores its own setting rows.
	 */
	protected ClusteringAlgorithmSettings(MiningAlgorithm algorithm)
	{
		// Only subclasses create these settings, each passing its own algorithm.
		super(algorithm);
	}
	
}
