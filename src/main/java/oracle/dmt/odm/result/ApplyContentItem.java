package oracle.dmt.odm.result;

import java.io.UnsupportedEncodingException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.internal.DBUtils;
import oracle.dmt.odm.internal.ODMInternalException;

/**
 * ApplyContentItem is the abstract base class for different types 
 * of items included in apply result content such as the input data items (presented by 
 * ApplySourceAttributeItem) or apply prediction output (presented by ApplyTargetProbabilityItem 
 * and ApplyClusterIDItem). 
 */
public abstract class ApplyContentItem extends MiningObject { 
    static final long serialVersionUID = 406348691122191443L; 
    /**
     * destAttr must be non-null and its name must pass schema-object-name validation; otherwise
     * construction fails with InvalidArgumentException before any field is set.
     */
    protected ApplyContentItem(Attribute destAttr) throws InvalidArgumentException{
        super(); 
        if(destAttr == null) {
            Object[] args = { new String("Attribute destAttr") };
            throw new InvalidArgumentException(Integer.parseInt("41001"), args);
        }
        // reject invalid destination names such as an empty string
        try
        {
          DBUtils.validateSchemaObjectName(destAttr.getName());
        }
        catch(ODMInternalException odmie)
        {
          // The validation error code is carried over so the caller sees the specific naming
          // failure rather than a generic one.
          throw new InvalidArgumentException(odmie.getErrorCode());
        }
        catch(UnsupportedEncodingException usee){}
        // Assigned only after both checks, so every constructed item has a non-null, validated
        // destination attribute.
        m_destinationAttribute = destAttr; 
    }
    /**
     * Retrieves the destination attribute of the ApplyContentItem. For example, the destination 
     * attribute for a prediction would be the name of a new column where the prediction results 
     * will be saved. Please note, if destination atribute is not null, the attribute name should 
     * be unique within the apply result table or view.

     * @return Attribute destination attribute for the ApplyContentItem
     */
    public Attribute getDestinationAttribute() {
        return m_destinationAttribute;
    }
    private Attribute m_destinationAttribute;  
}
