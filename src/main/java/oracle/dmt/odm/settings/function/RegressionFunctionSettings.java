package oracle.dmt.odm.settings.function;

import java.sql.SQLException;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.SVMRegressionSettings;

/**
 * Mining function settings for regression models: the prediction of one numerical target
 * attribute, built with the Support Vector Machine regression algorithm.
 * <p>
 * The settings add no setting rows of their own; the target and the predictors are stored with
 * the logical data and its usage entries, and the algorithm parameters with the algorithm
 * settings.
 */
public class RegressionFunctionSettings extends SupervisedFunctionSettings {

    static final long serialVersionUID = -4131893564630972655L;

    /**
     * Creates Regression function settings for the given physical data: the logical data and the
     * usage entries are made from the data, and the named attribute becomes the numerical target.
     * @param con the database session.
     * @param as the algorithm settings, SVM regression settings or null for the default ones.
     * @param data the physical data specification.
     * @param targetAttributeName the name of the target attribute.
     * @param prepStatus the data preparation status of the attributes.
     * @throws SQLException
     * @throws InvalidArgumentException if the algorithm settings are not SVM regression settings,
     * the target name is null or not an attribute of the data.
     * @throws MiningObjectException
     * @throws ODMException
     */
    public static RegressionFunctionSettings create(
                            Connection con,
                            MiningAlgorithmSettings as,
                            PhysicalDataSpecification data,
                            String targetAttributeName,
                            DataPreparationStatus prepStatus)
                            throws SQLException, InvalidArgumentException, MiningObjectException, ODMException{

        // Checked before anything is read from the database.
        if (as != null && !(as instanceof SVMRegressionSettings)) {
            // The message carries the algorithm of the rejected settings and the only accepted
            // one.
            throw new InvalidArgumentException(Integer.parseInt("41202"),
                                               new String[] {as.getMiningAlgorithm().getEnum(),
                                                             MiningAlgorithm.svmRegression.getEnum()});
        }
        // The no-argument constructor checks nothing, so every field used below is set explicitly.
        RegressionFunctionSettings ret = new RegressionFunctionSettings();

        // The algorithm settings and the mining function must be set before prepareMFS uses ret;
        // null settings become the default SVM regression settings.
        ret.setMiningAlgorithmSettings(as);
        ret.setMiningFunction(MiningFunction.regression);

        // AttributeType.numerical makes the named target numerical. If this call throws, ret is
        // never returned.
        prepareMFS(con, ret, data, targetAttributeName, AttributeType.numerical, prepStatus);

        return ret;
    }

    /**
     * Used by create and by restore, which fill the fields themselves.
     */
    protected RegressionFunctionSettings() {}

    /**
     * Returns the target attribute. If there is not exactly one, throws an exception.
     * @return the target attribute.
     * @throws MiningObjectException 41903 if there is no target or more than one.
     */
    synchronized public MiningAttribute getTargetAttribute() throws MiningObjectException {

        // This calls the synchronized getter while already holding the same lock. Java monitors
        // are reentrant, so it does not block.
        MiningAttribute [] attrs = getTargetAttributes();
        // Only exactly one target returns. A null array, an empty array and two or more targets
        // all throw 41903.
        if ((attrs != null) && (attrs.length == 1)) {
            return (attrs[0]);
        }
        throw new MiningObjectException(Integer.parseInt("41903"));
    }

    /**
     * Regression is built with SVM regression only, so other algorithm settings are rejected
     * before the checks common to supervised functions.
     *
     * @param miningAlgorithmName the name of the algorithm of these settings
     * @throws MiningObjectException 41202 for another algorithm, or any error of the common checks.
     */
    protected synchronized void validate(String miningAlgorithmName) throws MiningObjectException {
        // The null test comes first to keep compareTo from throwing. The comparison is zero only
        // for an exact, case-sensitive match.
        if (miningAlgorithmName == null ||
            MiningAlgorithm.svmRegression.getEnum().compareTo(miningAlgorithmName) != 0) {
            throw new MiningObjectException(Integer.parseInt("41202"),
                                            new String[] {miningAlgorithmName,
                                                          MiningAlgorithm.svmRegression.getEnum()});
        }
        // This runs only after the algorithm is accepted. The superclass adds the one-target rule.
        super.validate(miningAlgorithmName);
    }

    // Let the system give the default algorithm settings
    protected MiningAlgorithmSettings getDefaultAlgorithmSettings() {
        // This is the only algorithm validate accepts, so default settings always pass the
        // algorithm check.
        return new SVMRegressionSettings();
    }

    /**
     * Regression settings store no rows of their own (storeInternal is the inherited one), so
     * only the identifier is checked.
     */
    protected void restoreClassSpecific(java.sql.Connection con, Integer id)
        throws SQLException, ODMException {
        // A non-null id restores nothing here, because there are no rows of this class to read.
        if (null == id) {
            throw new ODMException(Integer.parseInt("41004"),
                                   new String [] {"RegressionFunctionSettings"});
        }
    }
}
