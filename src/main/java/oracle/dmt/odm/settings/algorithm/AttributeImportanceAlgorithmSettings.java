package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.MiningAlgorithm;

/**
	The parent class for all 'attribute importance' algorithm settings (Minimum Description
	Length and Predictor Variance).
	<p>
	AttributeImportanceFunctionSettings accepts only settings of this type.
*/
public abstract class AttributeImportanceAlgorithmSettings extends MiningAlgorithmSettings
{

	/**
	 * Called by a subclass with its own algorithm; no state is added here. Each subclass stores
	 * and restores its own setting rows.
	 */
	protected AttributeImportanceAlgorithmSettings(MiningAlgorithm algorithm)
	{
		// The constructor is protected, so only subclasses naming their own algorithm create
		// settings of this type.
		super(algorithm);
	}
	
}
