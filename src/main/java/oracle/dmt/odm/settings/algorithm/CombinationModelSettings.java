package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.MiningAlgorithm;

/**
	<b>CombinationModelSettings</b>
	<p>
	The parent class for all 'combination' models.
*/	  
public abstract class CombinationModelSettings extends MiningAlgorithmSettings

{
 /**
  * Kept fixed so that serialized forms stay compatible.
  */
 static final long serialVersionUID = 5894532084513437941L;	
 /**
 	The constructor of CombinationModelSettings.
	Called from the subclass.
 
	@param algorithm the MiningAlgorithm of the subclass
 
  */
  protected CombinationModelSettings (MiningAlgorithm algorithm)
  {
     // The subclass supplies its algorithm; this class adds no state of its own.
     super(algorithm);
  }
}
