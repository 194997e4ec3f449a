package oracle.dmt.odm.result;

import oracle.dmt.odm.ApplyResultContentOption;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.data.Attribute;

/**
 * ApplyContentOptionItem is a descendant of ApplyContentItem and contains 
 * apply option that specifies the appended information during scoring: ApplyResultContentOption. 
 */
public class ApplyContentOptionItem extends ApplyContentItem{
    static final long serialVersionUID = -3820516662534961803L;
    /**
     * The constructor for ApplyContentOptionItem takes destination attribute and apply option as input
     * parameters. 
     * @param destAttr - the destination Attribute of the apply result. The attrbute name should be 
     *                   unique in the mining result destination table or view.
     * @param option - apply option for specifying the appended information during scoring. 
     * @exception throws InvalidArgumentException if one or more input parameters are invalid. 
     */
    public ApplyContentOptionItem(Attribute destAttr,
                                  ApplyResultContentOption option)   
        throws InvalidArgumentException  
    {
        // The superclass check runs first, so a null or badly named destAttr is reported before a
        // null option.
        super(destAttr); 
        // A null option is rejected; the getter therefore never returns null for an item that was
        // constructed.
        if (option == null) {
            Object[] args = { new String("option") };
            throw new InvalidArgumentException(Integer.parseInt("41001"), args);
        }
        m_contentOption = option;
    }
    /**
     * Retrieves the Apply option for specifying the appended information during scoring. 
     * @return  ApplyResultContentOption  the apply option 
     *                for specifying the apply results. 
     */
    public ApplyResultContentOption getApplyResultContentOption() {
        return m_contentOption;
    }      
    private ApplyResultContentOption  m_contentOption; 
}
