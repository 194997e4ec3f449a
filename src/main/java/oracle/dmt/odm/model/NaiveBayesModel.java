package oracle.dmt.odm.model;

/**
 * The <code>NaiveBayesModel</code> class represents a classification model built with the
 * Naive Bayes algorithm.
 * <p/>
 * A Naive Bayes model holds the prior probability of every target value (the priors table)
 * and the conditional probability of every predictor value given a target value (the
 * conditions table). Both tables, their row counts and the target category set are
 * inherited from {@link SupervisedModel}.
 *
 * @see SupervisedModel
 * @see oracle.dmt.odm.MiningAlgorithm#naiveBayes
 */
public abstract class NaiveBayesModel extends SupervisedModel
{
    /**
     * Changing this value breaks deserialization of NaiveBayesModel objects serialized under the
     * current value.
     */
    static final long serialVersionUID = -2783120597430268314L;

    /**
     * Constructor.
     */
    protected NaiveBayesModel()
    {
    }
}
