package oracle.dmt.odm.settings.function;

import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * A data usage entry is a triplet.<br/>Each triplet has an Attribute object, the corresponding
 * attribute usage, and the data preparation status of the attribute.
 */
public class DataUsageEntry extends MiningObject {
	/**
	 * Fixed serialVersionUID keeps serialized forms compatible while the fields stay the same.
	 */
	static final long serialVersionUID = 5698232037270393402L;
	private AttributeUsage          m_usage;
    private MiningAttribute         m_attribute;
    private DataPreparationStatus   m_preparationStatus;

    /**
     * Creates a new DataUsageEntry object with the specified attribute usage and associated
     * mining attribute. Default data preparation status will be unprepared.
     *
     * @param mAttribute the mining attribute to add to the entry.
     * @param usage usage of the mining attribute in the model build.
     *
     * @exception InvalidArgumentException if any params are null.
     */
    public DataUsageEntry (MiningAttribute mAttribute, AttributeUsage usage) throws InvalidArgumentException {
        // The two-argument form always uses unprepared as the preparation status.
        this (mAttribute, usage, DataPreparationStatus.unprepared);
    }

    /**
     * Creates a new DataUsageEntry object with the specified attribute usage and associated
     * mining attribute and data preparation status properties.
     *
     * @param mAttribute the mining attribute to add to the entry.
     * @param usage usage of the mining attribute in the model build.
     * @param preparationStatus preparation status of the mining attribute.
     *
     * @exception InvalidArgumentException if any params are null.
     */
    public DataUsageEntry (MiningAttribute mAttribute, AttributeUsage usage, DataPreparationStatus preparationStatus) throws InvalidArgumentException {
        // All three values are required at construction; only the first null in the order
        // attribute, usage, status is named in the error.
        if (mAttribute == null ||
            usage == null ||
            preparationStatus == null) {
            Object[] argArray = new Object[1];
            if (mAttribute == null)
                argArray[0] = new String ("MiningAttribute attribute");
            else if (usage == null)
                argArray[0] = new String ("AttributeUsage usage");
            else
                argArray[0] = new String ("DataPreparationStatus preparationStatus");
            throw new InvalidArgumentException (Integer.parseInt("41001"), argArray);
        }
        m_attribute         = mAttribute;
        m_usage             = usage;
        m_preparationStatus = preparationStatus;
    }

    /**
     * Returns usage of the mining attribute contained in this usage entry.
     *
     * @return usage of the mining attribute in the model build.
     * @see AttributeUsage
     */
    public synchronized AttributeUsage getUsage() {
        return m_usage;
    }

    /**
     * Sets attribute usage.
     *
     * @param usage usage of the mining attribute in the model build.
     * @see AttributeUsage
     */
    public synchronized void setUsage (AttributeUsage usage) {
        // Unlike the constructor, the setters accept null, so getters may return null after a set.
        m_usage = usage;
    }

    /**
     * Sets preparation status.
     *
     * @param preparationStatus preparation status of the mining attribute.
     * @see DataPreparationStatus
     */
    public synchronized void setPreparationStatus (DataPreparationStatus preparationStatus) {
        m_preparationStatus = preparationStatus;
    }

    /**
     * Returns mining attribute contained in this usage entry.
     *
     * @return mining attribute.
     * @see MiningAttribute
     */
    public synchronized MiningAttribute getAttribute() {
        return m_attribute;
    }

    /**
     * Returns DataPreparationStatus attribute of the Data Usage Entry.
     *
     * @return the DataPreparationStatus attribute.
     * @see DataPreparationStatus
     */
    public synchronized DataPreparationStatus getDataPreparationStatus() {
        return m_preparationStatus;
    }

    /**
     * Returns the name of the mining attribute contained in this data usage entry.
     *
     * @return mining attribute name.
     * @see MiningAttribute
     */
    public synchronized String getMiningAttributeName() {
        // Throws NullPointerException only if the attribute is null, which the constructor
        // prevents.
        return m_attribute.getName();
    }

}
