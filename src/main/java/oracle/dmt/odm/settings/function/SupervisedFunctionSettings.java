package oracle.dmt.odm.settings.function;

import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;

/**
 * Superclass of the settings of supervised mining functions (classification and regression):
 * functions that learn to predict one target attribute from predictor attributes.
 * <p>
 * The target is the attribute whose data usage entry has usage 'target'; the predictors are the
 * active attributes.
 */
public abstract class SupervisedFunctionSettings extends MiningFunctionSettings {

    static final long serialVersionUID = 3358203473935287402L;

    /**
     * The accuracy the user asks of the model, between 0 and 1. 0 when none is given. It is kept
     * with the object only; no setting row is stored for it.
     */
    private float m_desiredAccuracy = 0.0f;

    /**
     * Used by the subclasses' restore and create paths, which fill the fields themselves.
     */
    protected SupervisedFunctionSettings() {}

    /**
     * Creates supervised function settings with a desired accuracy.
     *
     * @param desiredAccuracy the desired accuracy of the model, between 0 and 1 inclusive.
     * @param logicalDataSpec The logical data specification.
     * @param miningDataSpec The data usage specification.
     * @param function The supervised mining function.
     * @param algSettings The algorithm settings, or null for the function's default.
     * @throws InvalidArgumentException Thrown if an argument is null or the desired accuracy is
     * not between 0 and 1.
     */
    protected SupervisedFunctionSettings(float desiredAccuracy,
                                         LogicalDataSpecification logicalDataSpec,
                                         DataUsageSpecification miningDataSpec,
                                         MiningFunction function,
                                         MiningAlgorithmSettings algSettings)
                                            throws InvalidArgumentException {

        // Java requires the superclass call first, so invalid data or function arguments fail
        // before the accuracy is checked.
        super(logicalDataSpec, miningDataSpec, function, algSettings);

        // Bounds are inclusive; NaN is rejected as well.
        if (!(desiredAccuracy >= 0 && desiredAccuracy <= 1)) {
            // For example, -0.1 and 1.5 reach this throw, while exactly 0 and exactly 1 do not.
            throw new InvalidArgumentException(Integer.parseInt("42404"));
        }
        // The field is set only after the check passes, so it never holds a value outside 0 to 1.
        m_desiredAccuracy = desiredAccuracy;
    }

    /**
     * Creates supervised function settings without a desired accuracy.
     *
     * @param logicalDataSpec The logical data specification.
     * @param miningDataSpec The data usage specification.
     * @param function The supervised mining function.
     * @param algSettings The algorithm settings, or null for the function's default.
     * @throws InvalidArgumentException Thrown if the logical data specification or the function
     * is null.
     */
    protected SupervisedFunctionSettings(LogicalDataSpecification logicalDataSpec,
                                         DataUsageSpecification miningDataSpec,
                                         MiningFunction function,
                                         MiningAlgorithmSettings algSettings)
                                            throws InvalidArgumentException {

        // m_desiredAccuracy keeps its initial 0, which reads as "none given". An explicit 0 from
        // the other constructor looks the same.
        super(logicalDataSpec, miningDataSpec, function, algSettings);
    }

    /**
     * Returns the desired accuracy of the model.
     * @return the desired accuracy, between 0 and 1; 0 if none was given.
     */
    public float getDesiredAccuracy() {
        return m_desiredAccuracy;
    }

    /**
     * Returns the target attributes: the attributes whose usage entry has usage 'target'.
     * @return the target attributes, or null if there are none.
     */
    synchronized public MiningAttribute[] getTargetAttributes() {
        // This delegates under this object's lock, so the result reflects one consistent state.
        return getTargetAttributesInternal();
    }

    /**
     * Returns the predictor attributes: the active attributes, including attributes without a
     * usage entry.
     * @return the predictor attributes, or null if there are none.
     */
    synchronized public MiningAttribute[] getPredictorAttributes() {
        return getPredictorAttributesInternal(getLogicalDataSpecification(),
                                              getDataUsageSpecification());
    }

    /**
     * Returns the predictor attributes that are not prepared yet: active attributes whose
     * preparation status is unprepared, including attributes without a usage entry.
     * @return the unprepared predictor attributes, or null if there are none.
     */
    synchronized public MiningAttribute[] getUnpreparedPredictorAttributes() {
        // Only attributes that are both active and unprepared are returned.
        return getMiningAttributes(AttributeUsage.active,
                                   DataPreparationStatus.unprepared);
    }

    /**
     * Runs the common checks, then requires exactly one target attribute, which every supervised
     * function needs.
     *
     * @param miningAlgorithmName the name of the algorithm of these settings
     * @throws MiningObjectException 41903 if there is not exactly one target, or any error of the
     * common checks.
     */
    protected synchronized void validate(String miningAlgorithmName) throws MiningObjectException {
        // The common checks run first, so their errors take precedence over 41903.
        super.validate(miningAlgorithmName);
        MiningAttribute[] targets = getTargetAttributesInternal();
        // A null array, no target and two or more targets all fail. For example, two targets give
        // 41903.
        if (targets == null || targets.length != 1) {
            throw new MiningObjectException(Integer.parseInt("41903"));
        }
    }
}
