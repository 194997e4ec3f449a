package oracle.dmt.odm.settings.function;

import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.settings.algorithm.AprioriAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;

/** Mining function settings for association rules models built with the Apriori algorithm.
 *  <p>
 *  A rule is kept when its support and its confidence reach the minimums and it has no more
 *  items than the maximum rule length.
 */
public class AssociationRulesFunctionSettings extends MiningFunctionSettings {

    /**
     * Setting names shared by storeInternal and restoreClassSpecific; the stored name must match
     * exactly for restore to pick the value back up.
     */
    private interface FIELD_NAME {
        public static final String MINIMUM_SUPPORT       = "MINIMUM_SUPPORT";
        public static final String MINIMUM_CONFIDENCE    = "MINIMUM_CONFIDENCE";
        public static final String MAXIMUM_RULE_LENGTH   = "MAXIMUM_RULE_LENGTH";
    }

    static final long serialVersionUID = -2264896839014931622L;

    /** Shortest and longest rule length accepted. */
    private static final int MIN_RULE_LENGTH = 2;
    /**
     * This is also the default maximum rule length for the four-argument constructor and for
     * settings created for restore.
     */
    private static final int MAX_RULE_LENGTH = 20;

    /**
     * There is no default: the no-argument constructor leaves both at 0 until restore reads them.
     */
    private float m_minimumSupport;
    private float m_minimumConfidence;
    /**
     * Settings made without a maximum rule length do not limit the rule length beyond the largest
     * length accepted, 20.
     */
    private int m_maximumRuleLength = MAX_RULE_LENGTH;

    /** Creates settings for an association rules model without a limit on the rule length.
     *  Uses the Apriori algorithm settings.
     * @param minimumSupport the minimum support of a rule, from 0 to 1 (inclusive).
     * @param minimumConfidence the minimum confidence of a rule, from 0 to 1 (inclusive).
     * @param lds Specifies logical data specification for a set of mining attributes that will
     *            participate in the model build.
     * @param dus  Specifies data usage specification for a set of mining attributes
     *             that will participate in the model build.
     * @exception InvalidArgumentException if the support or the confidence is out of range.
     */
    public AssociationRulesFunctionSettings (float minimumSupport,
                              float minimumConfidence,
                              LogicalDataSpecification lds,
                              DataUsageSpecification   dus) throws InvalidArgumentException {
        // This passes 20, the largest length accepted, so the range check in the full constructor
        // always passes for it.
        this (minimumSupport, minimumConfidence, MAX_RULE_LENGTH, lds, dus, null);
    }

    /** Creates settings for an association rules model.
     *  Uses the Apriori algorithm settings.
     * @param minimumSupport the minimum support of a rule, from 0 to 1 (inclusive).
     * @param minimumConfidence the minimum confidence of a rule, from 0 to 1 (inclusive).
     * @param maximumRuleLength the maximum number of items in a rule, from 2 to 20 (inclusive).
     * @param lds Specifies logical data specification for a set of mining attributes that will
     *            participate in the model build.
     * @param dus  Specifies data usage specification for a set of mining attributes
     *             that will participate in the model build.
     * @exception InvalidArgumentException if a value is out of range.
     */
    public AssociationRulesFunctionSettings (float minimumSupport,
                              float minimumConfidence,
                              int maximumRuleLength,
                              LogicalDataSpecification lds,
                              DataUsageSpecification   dus) throws InvalidArgumentException {
        // Null algorithm settings pass the Apriori check of the full constructor.
        this (minimumSupport, minimumConfidence, maximumRuleLength, lds, dus, null);
    }

    /** Creates settings for an association rules model.
     * @param minimumSupport the minimum support of a rule, from 0 to 1 (inclusive).
     * @param minimumConfidence the minimum confidence of a rule, from 0 to 1 (inclusive).
     * @param maximumRuleLength the maximum number of items in a rule, from 2 to 20 (inclusive).
     * @param lds Specifies logical data specification for a set of mining attributes that will
     *            participate in the model build.
     * @param dus  Specifies data usage specification for a set of mining attributes
     *             that will participate in the model build.
     * @param settings Apriori algorithm settings, or null for the default ones.
     * @exception InvalidArgumentException if a value is out of range or the settings are not
     *                  Apriori settings.
     */
    public AssociationRulesFunctionSettings (float minimumSupport,
                              float minimumConfidence,
                              int maximumRuleLength,
                              LogicalDataSpecification lds,
                              DataUsageSpecification   dus,
                              MiningAlgorithmSettings settings) throws InvalidArgumentException {
        // The superclass runs first, so its own argument checks fire before the checks below.
        super (lds, dus, MiningFunction.associationRules, settings);

        // instanceof also accepts subclasses of AprioriAlgorithmSettings. The error arguments are
        // the given algorithm name and the expected one.
        if (settings != null && !(settings instanceof AprioriAlgorithmSettings)) {
            Object[] arr = new Object[2];
            arr[0] = new String(settings.getMiningAlgorithm().getEnum());
            arr[1] = new String(MiningAlgorithm.aPrioriAssociationRules.getEnum());
            throw new InvalidArgumentException(Integer.parseInt("41202"), arr);
        }
        // Bounds are inclusive; NaN is rejected as well. Support is checked first, so if several
        // values are bad only its error is reported.
        if (!(minimumSupport >= 0 && minimumSupport <= 1)) {
            throw new InvalidArgumentException(Integer.parseInt("41006"));
        }
        if (!(minimumConfidence >= 0 && minimumConfidence <= 1)) {
            throw new InvalidArgumentException(Integer.parseInt("41007"));
        }
        // Bounds are inclusive: 2 and 20 are accepted, while 1 and 21 raise 41008.
        if ((maximumRuleLength < MIN_RULE_LENGTH) || (maximumRuleLength > MAX_RULE_LENGTH)) {
            throw new InvalidArgumentException(Integer.parseInt("41008"));
        }
        m_minimumSupport = minimumSupport;
        m_minimumConfidence = minimumConfidence;
        m_maximumRuleLength = maximumRuleLength;
    }

    /**
     * Used by restore, which fills the fields itself.
     */
    AssociationRulesFunctionSettings() {}

    /** Returns the minimum support of a rule.
     * @return the minimum support, from 0 to 1.
     */
    public float getMinimumSupport() {
        return m_minimumSupport;
    }

    /** Returns the minimum confidence of a rule.
     * @return the minimum confidence, from 0 to 1.
     */
    public float getMinimumConfidence() {
        return m_minimumConfidence;
    }

    /** Returns the maximum number of items in a rule.
     * @return the maximum rule length, from 2 to 20.
     */
    public int getMaximumRuleLength() {
        return m_maximumRuleLength;
    }

    /**
     * Returns all active mining attributes of the function.
     * @return the active mining attributes.
     * @see MiningAttribute
     */
    public MiningAttribute[] getActiveAttributes() {
        return getActiveAttributesInternal ();
    }

    /**
     * Returns only attributes whose usage is active and whose preparation status is unprepared.
     */
    public MiningAttribute[] getUnpreparedActiveAttributes() {
        return getMiningAttributes(AttributeUsage.active,
                                   DataPreparationStatus.unprepared);
    }

    /**
     * Only the Apriori algorithm builds association rules; other algorithm settings are rejected
     * before the common checks.
     *
     * @param miningAlgorithmName the name of the algorithm of these settings
     * @throws MiningObjectException 41202 for another algorithm, or any error of the common checks.
     */
    protected synchronized void validate(String miningAlgorithmName) throws MiningObjectException {
        // The null test must come first, because compareTo throws NullPointerException on a null
        // argument. The comparison is exact, so case matters.
        if (miningAlgorithmName == null ||
            MiningAlgorithm.aPrioriAssociationRules.getEnum().compareTo(miningAlgorithmName) != 0) {
            throw new MiningObjectException (Integer.parseInt("41202"),
                                             new String[] {miningAlgorithmName,
                                                           MiningAlgorithm.aPrioriAssociationRules.getEnum()});
        }
        // The common checks run only for the Apriori algorithm.
        super.validate(miningAlgorithmName);
    }

    protected MiningAlgorithmSettings getDefaultAlgorithmSettings() {
        // A new object is created on each call, so callers never share default settings.
        return new AprioriAlgorithmSettings();
    }

    protected void restoreClassSpecific(java.sql.Connection con, Integer id)
        throws java.sql.SQLException,
        oracle.dmt.odm.ODMException
    {
        // A null id cannot select stored settings, so restore fails at once.
        if (null == id) {
            throw new ODMException (Integer.parseInt("41004"), new String[] {"AssociationRulesFunctionSettings"});
        }

        Object[] resArray = collectionSelectFunctionFromUserSchema (con, selectSettings, new Integer[]{id});

        java.sql.ResultSet rset = (java.sql.ResultSet) resArray[0];

        String[] columnNames = selectSettings.getColumnNames();

        String     field_name  = null;
        Double     field_numb  = null;
        // Each row is one stored setting; per-row fields are reset so values never carry over from
        // the previous row.
        while (rset.next ()) {
            field_name = null;
            field_numb = null;

            for (int i=0; i<columnNames.length; i++) {
                if (columnNames[i].equals("NAME")) {
                    field_name =  rset.getString (columnNames[i]);
                } else if (columnNames[i].equals("NUM_VALUE")) {
                    // getDouble returns 0 for an SQL NULL, so field_numb is set whenever a
                    // NUM_VALUE column exists, and a NULL number restores as 0.
                    field_numb = new Double (rset.getDouble (columnNames[i]));
                }
            }
            // A row without a name fails the whole restore, and values read from earlier rows stay
            // set.
            if (null == field_name || null == field_numb) {
                throw new ODMException (Integer.parseInt("41004"), new String[] {"AssociationRulesFunctionSettings"});
            }
            // Rows with other names are ignored.
            if (field_name.equals(FIELD_NAME.MINIMUM_SUPPORT)) {
                // floatValue undoes the widening done by storeInternal exactly: 0.1f is stored as
                // 0.10000000149011612 and read back as 0.1f.
                m_minimumSupport = field_numb.floatValue();
            } else if (field_name.equals(FIELD_NAME.MINIMUM_CONFIDENCE)) {
                m_minimumConfidence = field_numb.floatValue();
            } else if (field_name.equals(FIELD_NAME.MAXIMUM_RULE_LENGTH)) {
                // The length is stored as the double of an int, so intValue is exact: 20.0 gives
                // 20.
                m_maximumRuleLength = field_numb.intValue();
            }
        }
        if (resArray != null) {
            closeCollectionSelectFunction (resArray);
        }
    }

    /**
     * The superclass stores the common settings first and supplies the id that these rows are
     * keyed to.
     */
    public java.lang.Integer storeInternal(java.sql.Connection conn, String userName ) throws java.sql.SQLException, ODMException {
        Integer id = super.storeInternal (conn, userName);

        String[]  param_names = new String[] {
            FIELD_NAME.MINIMUM_SUPPORT,
            FIELD_NAME.MINIMUM_CONFIDENCE,
            FIELD_NAME.MAXIMUM_RULE_LENGTH
        };
        int len = param_names.length;

        String[] param_types = new String[] {
            DataType.floatType.getEnum(),
            DataType.floatType.getEnum(),
            DataType.intType.getEnum()
        };

        // All three settings are numeric, so every string value stays null; the array still needs
        // the same length as the names.
        String[] str_vals = new String[len];

        // Stored as doubles in the numeric column; restore converts them back with floatValue and
        // intValue.
        Object[] num_vals = new Object[] {
            new Double (m_minimumSupport),
            new Double (m_minimumConfidence),
            new Double (m_maximumRuleLength)
        };

        // Positional argument layout expected by create_settings: id, names, types, string values,
        // numeric values, count.
        Object[] args = new Object[6];
        args[0] = id;
        args[1] = param_names;
        args[2] = param_types;
        args[3] = str_vals;
        args[4] = num_vals;
        args[5] = new Integer (len);
        execFunction (conn, new create_settings(), args);
        return id;
    }

}
