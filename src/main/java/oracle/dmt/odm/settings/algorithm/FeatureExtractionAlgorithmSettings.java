package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.MiningAlgorithm;

/**
	The parent class for all 'feature extraction' algorithm settings.
*/
public abstract class FeatureExtractionAlgorithmSettings extends MiningAlgorithmSettings
{

	/**
	 * Called by a subclass with its own algorithm; no state is added here.
	 */
	protected FeatureExtractionAlgorithmSettings(MiningAlgorithm algorithm)
	{
		super(algorithm);
	}
	
}
