package oracle.dmt.odm.model;

import java.util.Collections;
import java.util.Vector;

import oracle.dmt.odm.MiningObject;

/**
 * A <code>NetworkFeature</code> is one feature of an Adaptive Bayes Network model: a
 * connection between attributes of the network, described by the conditional
 * probability expressions that make it up. The prior of the target is also
 * returned as a feature whose expressions have no antecedent.
 *
 * @see AdaptiveBayesNetworkModel
 * @see ConditionalProbabilityExpression
 */
public class NetworkFeature extends MiningObject
{
    /**
     * Changing this value breaks deserialization of NetworkFeature objects serialized under the
     * current value.
     */
    static final long serialVersionUID = 4920557138306911285L;

    /**
     * The expressions of the feature, in the order they were added.
     */
    private Vector m_expressions = new Vector();

    /**
     * Constructor
     */
    protected NetworkFeature()
    {
    }

    /**
     * Adds a conditional probability expression to the feature.
     *
     * @param cpe the expression to add. A null expression is not added.
     */
    protected void addConditionalProbabilityExpression(ConditionalProbabilityExpression cpe)
    {
        // Dropping nulls here keeps the comparator and the returned array free of null elements.
        if (cpe != null)
            m_expressions.addElement(cpe);
    }

    /**
     * Returns the conditional probability expressions of the feature.
     * <p/>
     * The expressions are ordered by their text form (see
     * <code>ConditionalProbabilityExpressionComparator</code>): expressions without
     * antecedents come first, then the others by number of antecedents, consequent
     * and antecedent values. Expressions with the same text keep the order in which
     * they were added.
     *
     * @return the expressions of the feature; an empty array if it has none.
     */
    public ConditionalProbabilityExpression[] getConditionalProbabilityExpressions()
    {
        // Sort a copy, so the order of addition is kept in the feature itself.
        Vector sorted = new Vector(m_expressions);
        // Collections.sort is guaranteed stable, which is what keeps expressions with equal text
        // in their order of addition. An unstable sort would reorder them.
        Collections.sort(sorted, new ConditionalProbabilityExpressionComparator());

        ConditionalProbabilityExpression[] cpes =
            new ConditionalProbabilityExpression[sorted.size()];
        // A feature with no expressions yields a zero-length array rather than null.
        sorted.copyInto(cpes);
        return cpes;
    }
}
