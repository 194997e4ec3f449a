package oracle.dmt.odm.result;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * ApplySourceAttributeItem is a descendant of ApplyContentItem and contains 
 * information about the input data for scoring: source attribute in 
 * the MiningAttribute format.
 */
public class ApplySourceAttributeItem extends ApplyContentItem { 
    static final long serialVersionUID = 2552027674805487689L;
    /**
     * The constructor for ApplySourceAttributeItem takes destination attribute 
     * as input parameters. 
     * @param sourceAttr - the source attribute of the apply result.  
     * @param destAttr   - the destination Attribute of the apply result. The attrbute name should be 
     *                     unique in the mining result destination table or view.
     * @exception throws InvalidArgumentException if one or more input parameters are invalid. 
     */
    public ApplySourceAttributeItem(MiningAttribute sourceAttr, 
                                    Attribute       destAttr)                                     
        throws InvalidArgumentException{
        // Destination is checked before source, so a call with both arguments invalid reports the
        // destination error.
        super(destAttr);
        // A null source attribute is rejected, so getSourceAttribute never returns null for a
        // constructed item.
        if(sourceAttr == null) {
            Object[] args = { new String("sourceAttr") };
            throw new InvalidArgumentException(Integer.parseInt("41001"), args);
        } 
        m_sourceAttribute = sourceAttr; 
    }
    /**
     * Getting source attribute. 
     * @return MiningAttribute the attribute of source data.
     */
    public MiningAttribute getSourceAttribute() {
        return m_sourceAttribute;
    }
    private MiningAttribute m_sourceAttribute;   
}
