package oracle.dmt.odm.settings.function;

import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.settings.algorithm.AttributeImportanceAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MinimumDescriptionLengthSettings;

/** Mining function settings for attribute importance models, built with the Minimum Description
 *  Length or the Predictor Variance algorithm. The model ranks the predictor attributes by how
 *  much they tell about the one target attribute.
 *  <p>
 *  The settings add no setting rows of their own; the target and the predictors are stored with
 *  the logical data and its usage entries.
 */
public class AttributeImportanceFunctionSettings extends MiningFunctionSettings {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 6710322689735310462L;

    /** Creates settings for an attribute importance model.
     * @param lds Specifies logical data specification for a set of mining attributes that will
     *            participate in the model build.
     * @param dus  Specifies data usage specification for a set of mining attributes
     *             that will participate in the model build; one of them must be the target.
     * @param settings Algorithm settings to be used for the model build, or null for the
     *                 default (Minimum Description Length) settings.
     * @exception InvalidArgumentException if the logical data specification is null.
     */
    public AttributeImportanceFunctionSettings (LogicalDataSpecification lds,
                              DataUsageSpecification   dus,
                              AttributeImportanceAlgorithmSettings settings) throws InvalidArgumentException {
        // The parameter type already restricts settings to attribute importance algorithm
        // settings; validate checks them again because they can be replaced later.
        super (lds, dus, MiningFunction.attributeImportance, settings);
    }

    /**
     * Used by restore, which fills the fields itself.
     */
    AttributeImportanceFunctionSettings() {}

    /**
     * Returns the target attributes: the attributes whose usage entry has usage 'target'.
     * @return the target attributes, or null if there are none.
     */
    public synchronized MiningAttribute[] getTargetAttributes() {
        return getTargetAttributesInternal();
    }

    /**
     * Returns the predictor attributes: the active attributes, including attributes without a
     * usage entry.
     * @return the predictor attributes, or null if there are none.
     */
    public synchronized MiningAttribute[] getPredictorAttributes() {
        // Both specifications are read while holding this object's lock, so they come from the
        // same state.
        return getPredictorAttributesInternal(getLogicalDataSpecification(),
                                              getDataUsageSpecification());
    }

    /**
     * Returns the predictor attributes that are not prepared yet.
     * @return the unprepared predictor attributes, or null if there are none.
     */
    public synchronized MiningAttribute[] getUnpreparedPredictorAttributes() {
        return getMiningAttributes(AttributeUsage.active,
                                   DataPreparationStatus.unprepared);
    }

    /**
     * Only the Minimum Description Length and Predictor Variance algorithms build attribute
     * importance models, and the build ranks the predictors against exactly one target.
     *
     * @param miningAlgorithmName the name of the algorithm of these settings
     * @throws MiningObjectException 41202 for another algorithm, 41903 if there is not exactly one
     * target, or any error of the common checks.
     */
    protected synchronized void validate(String miningAlgorithmName) throws MiningObjectException {
        // The null test must come first, because String.compareTo throws NullPointerException on a
        // null argument. A name is rejected only when it matches neither accepted algorithm
        // exactly.
        if (miningAlgorithmName == null ||
            ((MiningAlgorithm.minimumDescriptionLength.getEnum().compareTo(miningAlgorithmName) != 0) &&
             (MiningAlgorithm.predictorVariance.getEnum().compareTo(miningAlgorithmName) != 0))) {
            // The message carries the given name, which may be null, and both accepted names
            // joined by a slash.
            String algName = MiningAlgorithm.minimumDescriptionLength.getEnum() + "/" +
                MiningAlgorithm.predictorVariance.getEnum();
            throw new MiningObjectException (Integer.parseInt("41202"), new String[] {miningAlgorithmName, algName});
        }
        // The algorithm check runs before the common checks, so an unsupported algorithm is always
        // reported as 41202, even when other checks would also fail.
        super.validate(miningAlgorithmName);
        // This is the same target rule as in SupervisedFunctionSettings. It is repeated here
        // because this class extends MiningFunctionSettings directly.
        MiningAttribute[] targets = getTargetAttributesInternal();
        // A null array, no target and two or more targets all fail. For example, two targets give
        // 41903.
        if (targets == null || targets.length != 1) {
            throw new MiningObjectException(Integer.parseInt("41903"));
        }
    }

    protected MiningAlgorithmSettings getDefaultAlgorithmSettings() {
        // The default is Minimum Description Length, which validate accepts.
        return new MinimumDescriptionLengthSettings();
    }

    /**
     * Attribute importance settings store no rows of their own (storeInternal is the inherited
     * one), so only the identifier is checked.
     */
    protected void restoreClassSpecific(java.sql.Connection con, Integer id)
        throws java.sql.SQLException,
        oracle.dmt.odm.ODMException
    {
        // A non-null id restores nothing here, because there are no rows of this class to read.
        if (null == id) {
            throw new ODMException (Integer.parseInt("41004"), new String[] {"AttributeImportanceFunctionSettings"});
        }
    }

}
