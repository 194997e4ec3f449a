package oracle.dmt.odm.data;

import oracle.dmt.odm.InvalidArgumentException;

/**
  * ModelSignature class. This describes all attributes that contribute to an 
  * estimation of a given model.
  */  
public class ModelSignature
{
  private SignatureAttribute[] m_signatureAttributes = null;

  /**
   * Creates model signature from the given attributes
   * @param signatureAttributes signature attributes
   * @exception InvalidArgumentException if <code>signatureAttributes</code> is null
   */
  public ModelSignature(SignatureAttribute[] signatureAttributes)
                        throws InvalidArgumentException
  {
    if (signatureAttributes == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"signatureAttributes"});

    // The caller's array is kept as is, so later changes to it show through.
    m_signatureAttributes = signatureAttributes;
  }

  /**
   * Get signature model attribute by name
   * @param name name of attribute to get
   * @return attribute with specified name, 
   *         or null if such attribute does not exist 
   */
  public SignatureAttribute getAttribute(String name)
  {
    if(m_signatureAttributes == null)
      return null;
    for (int i=0; i<m_signatureAttributes.length; i++)
      if(m_signatureAttributes[i].getName().equalsIgnoreCase(name))
        return m_signatureAttributes[i];
    return null;
  }
  
  /**
   * Get all sigature model attributes in list 
   * @return all attributes in list
   */
  public SignatureAttribute[] getAttributes()
  {
    if(m_signatureAttributes == null)
      return null;
    // An empty signature returns null, the same as no signature.
    if(m_signatureAttributes.length == 0)
      return null;
    else
      return m_signatureAttributes;
  }
}
