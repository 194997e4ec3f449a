/*
 * Pairs a target category with its prior probability. PriorProbabilities.addEntry creates each
 * pair after its checks, and the getters only read fields set in the constructor.
 */
package oracle.dmt.odm;

public class PriorProbabilitiesEntry extends MiningObject
{
  static final long serialVersionUID = -8549447416337264063L;

  private Category m_targetValue = null;
  private float m_priorProbability = 0.0f;
  
  protected PriorProbabilitiesEntry(Category targetValue, float priorProbability)
  {
    m_targetValue = targetValue;
    m_priorProbability = priorProbability;
  }
  
  protected synchronized float getPriorProbability()
  {
    return m_priorProbability;
  }
  
  protected synchronized Category getTargetValue()
  {
    return m_targetValue;
  }
}
