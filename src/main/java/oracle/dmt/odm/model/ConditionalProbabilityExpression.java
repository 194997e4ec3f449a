/*
 * Holds one conditional probability expression: a consequent attribute, an ordered list of
 * antecedent attributes, a Category value for each attribute, and a count and a probability.
 * Package code fills it through the protected setters, and readers use the public getters. The
 * comparator in this package reads these values to order expressions.
 */
package oracle.dmt.odm.model;

import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.MiningAttribute;

public class ConditionalProbabilityExpression extends MiningObject
{
    private int  m_count = 0;
    private float m_probability = 0;
    private MiningAttribute m_consequentMiningAttribute = null;
    /**
     * Kept in insertion order, which is the order getAntecedentMiningAttribute returns.
     */
    private Vector          m_antecedentMiningAttribute = new Vector();
/**
 * Maps each attribute to its value; Hashtable throws NullPointerException on a null key or value.
 */
private Hashtable m_maValue = new Hashtable();


    static final long serialVersionUID = -6068361252403571259L;

    protected void setConsequentMiningAttribute(MiningAttribute miningAtt) {
	m_consequentMiningAttribute = miningAtt;
    }

    protected void addAntecedentMiningAttribute(MiningAttribute miningAtt) {
	if (miningAtt != null)
	{
	  m_antecedentMiningAttribute.add(miningAtt);
	}
    }

    protected void setCount(int cnt) {
	m_count = cnt;
    }

    protected void setProbability(float prob) {
	m_probability = prob;
    }

protected void setMiningAttributeValue(MiningAttribute attribute, Category value) {
	m_maValue.put(attribute, value);
    }


    public MiningAttribute getConsequentMiningAttribute() {
	return m_consequentMiningAttribute;
    }

    /**
     * Returns null rather than an empty array when no antecedent was added; otherwise it returns a
     * new array of the same attribute references.
     */
    public MiningAttribute[] getAntecedentMiningAttribute() {
	int count = m_antecedentMiningAttribute.size();
	if(count > 0)
	{
            Object[] ttmp = m_antecedentMiningAttribute.toArray();
	    MiningAttribute[] tmp = new MiningAttribute[count];
	    System.arraycopy(ttmp, 0, tmp, 0, count);
            return tmp;
	}
	else
	    return null;
    }

    public int getCount() {
	return m_count;
    }

    public float getProbability() {
	return m_probability;
    }

public Category getMiningAttributeValue(MiningAttribute miningAtt) {
	return (Category)m_maValue.get(miningAtt);
    }
}
