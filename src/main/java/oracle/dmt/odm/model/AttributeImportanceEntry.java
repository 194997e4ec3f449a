package oracle.dmt.odm.model;

import oracle.dmt.odm.MiningObject;

/**
 * An <code>AttributeImportanceEntry</code> gives the importance of one attribute
 * for predicting the target, as computed by an attribute importance model.
 * <p/>
 * Higher importance values mean more important attributes; the rank orders the
 * attributes of a model by importance, 1 being the most important.
 *
 * @see AttributeImportanceModel
 */
public class AttributeImportanceEntry extends MiningObject
{
    /**
     * Fixed so entries serialized earlier still deserialize; changing it makes stored entries
     * unreadable.
     */
    static final long serialVersionUID = -3366206457818297342L;

    /**
     * Name of the attribute.
     */
    private String m_attributeName;

    /**
     * Importance of the attribute.
     */
    private float m_importanceValue;

    /**
     * Rank of the attribute among the attributes of the model.
     */
    private int m_rank;

    /**
     * Constructor
     *
     * @param attributeName name of the attribute.
     * @param importanceValue importance of the attribute.
     * @param rank rank of the attribute, 1 for the most important one.
     */
    protected AttributeImportanceEntry(String attributeName, float importanceValue, int rank)
    {
        // Values are kept as given; nothing checks that the rank is positive or unique among the
        // entries of a model.
        m_attributeName = attributeName;
        m_importanceValue = importanceValue;
        m_rank = rank;
    }

    /**
     * Get the name of the attribute.
     *
     * @return the name of the attribute.
     */
    public String getAttributeName()
    {
        return m_attributeName;
    }

    /**
     * Get the importance of the attribute.
     *
     * @return the importance value of the attribute.
     */
    public float getImportanceValue()
    {
        return m_importanceValue;
    }

    /**
     * Get the rank of the attribute.
     *
     * @return the rank of the attribute, 1 for the most important one.
     */
    public int getRank()
    {
        return m_rank;
    }
}
