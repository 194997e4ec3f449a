package oracle.dmt.odm.result;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.data.Attribute;

/**
 * ApplyRuleItem is a descendant of ApplyContentItem and contains a prediction rule that
 * can be use to explain the prediction results for an item. This class is used for
 * Decision Tree models.
 */
public class ApplyRuleItem extends ApplyContentItem{
    /**
     * The constructor for ApplyRuleItem takes destination attribute as input
     * parameter.
     * @param destAttr - the destination Attribute of the apply result. The attribute name should be
     *                 unique in the mining result destination table or view.
     */
    public ApplyRuleItem(Attribute destAttr) throws InvalidArgumentException{
        // Only the base-class checks apply; there is no rule-specific validation.
        super(destAttr);
    }

    public Attribute getRuleAttribute(){
        // The rule column is the destination attribute itself.
        return getDestinationAttribute();
    }
}
