/*
 * Keeps a list of prior probabilities, one float per target category, and checks each one as it is
 * added. The float addEntry rejects null targets, values outside 0 to 1, a data type unlike the
 * first entry's, exact repeats, and a running total above 1. The Object addEntry turns String or
 * Number input into a float and hands it on. getValue and getPrior look up a target,
 * listTargetValues gives the distinct targets, and validate rechecks each target through getValue.
 */
package oracle.dmt.odm;

import java.util.Vector;

public class PriorProbabilities extends MiningObject
{
  static final long serialVersionUID = 8472448840036202365L;

  /**
   * Entries are kept in insertion order. The same target may appear more than once with different
   * probabilities, since only an exact repeat is refused.
   */
  private Vector m_priorVector = new Vector();

  // Add Priors by passing value as Object (Float, Integer or String)
  public void addEntry(Category targetValue, Object value) throws ODMException
  {
    //check for null
    if (value == null) {
      // Only null is rejected here; a value of any type other than String or Number falls
      // through every branch and adds nothing.
      throw new InvalidArgumentException(
                   java.lang.Integer.parseInt("41001"), 
                   new String[] {"probability"});
    }
    else if (value instanceof String) {
      String tempObj = value + "";
      // Parses text such as "0.25" to 0.25f. Text that is not a number makes the Float constructor
      // throw NumberFormatException.
      float valueF = new Float(tempObj).floatValue();
      this.addEntry(targetValue, valueF);
    }
    else if (value instanceof Integer) {
      // Integer 1 becomes 1.0f and passes. Integer 2 becomes 2.0f and is refused by the range
      // check in the float overload.
      float valueF = ((Integer) value).floatValue();
      this.addEntry(targetValue, valueF);
    }
    else if (value instanceof Number) {
      float valueF = ((Number)value).floatValue();
      this.addEntry(targetValue, valueF);
    }
  }

  // Add Priors with float primitive
  public void addEntry(Category targetValue, float probabilityValue) throws ODMException
  {
    if (targetValue == null) {
      throw new InvalidArgumentException(java.lang.Integer.parseInt("41040"), 
                                        new Object[] {"target"});
    }

    if ((probabilityValue < 0) || (probabilityValue > 1)) {
      throw new InvalidArgumentException(java.lang.Integer.parseInt("41041"), 
                                         new Object[] {"probability"});
    }

    // The first entry fixes the data type that every later target must share.
    if (m_priorVector.size() > 0) {
      PriorProbabilitiesEntry firstRow = (PriorProbabilitiesEntry) m_priorVector.firstElement();
      if (!(firstRow.getTargetValue().getDataType().getEnum()).equals(targetValue.getDataType().getEnum())) {
        throw new InvalidArgumentException(java.lang.Integer.parseInt("41042"));
      }
    }

    float tempProb = 0;
    for (int i = 0; i < m_priorVector.size(); i++) {
      PriorProbabilitiesEntry entry = (PriorProbabilitiesEntry) m_priorVector.elementAt(i);
      // The loop both sums the stored probabilities and looks for a duplicate. A duplicate needs
      // an equal probability, an equal display name and target values equal under ==.
      tempProb = tempProb + entry.getPriorProbability();

      //ensure each entry in table is unique
      if ( (entry.getPriorProbability() == probabilityValue) &&
           (entry.getTargetValue().getDisplayName().equals(targetValue.getDisplayName())) &&
           (entry.getTargetValue().getValue() == targetValue.getValue())
         )  {
        throw new InvalidArgumentException(java.lang.Integer.parseInt("41043")); 
      }
    }

    // The small margin lets totals that reach 1 only up to float rounding get through. For
    // example, with 0.6 and 0.3 stored, adding 0.1 passes, but adding 0.2 (total 1.1) throws
    // 41044.
    if (tempProb + probabilityValue > (1.0f + 0.00009f)) {
      throw new InvalidArgumentException(java.lang.Integer.parseInt("41044"));
    }

    PriorProbabilitiesEntry entry = new PriorProbabilitiesEntry(targetValue, 
                                                                probabilityValue);
  

    m_priorVector.addElement(entry);
  }

  // Get Priors
  public Object getPrior(Category targetValue) throws ODMException
  {
    float priority = getValue(targetValue);
    Float floatValue = new Float(priority);
    return floatValue;
  }
  
  // Get Priors
  public float getValue(Category targetValue) throws ODMException
  {
    PriorProbabilitiesEntry entry = null;
    
    for (int i = 0; i < m_priorVector.size(); i++) {
      PriorProbabilitiesEntry tempEntry = (PriorProbabilitiesEntry) m_priorVector.elementAt(i);
      // Matches with Category.equals and stops at the first match, so a repeated target reports
      // its earliest-added probability. Setting i to the size ends the loop.
      if (tempEntry.getTargetValue().equals(targetValue)) {
        entry = tempEntry;
        i = m_priorVector.size();
      }
    }

    if (entry == null) {
      throw new ODMException(java.lang.Integer.parseInt("41045"));
    }
    
    return entry.getPriorProbability();
  }
  
  public void validate() throws ODMException
  {
    // Each distinct target is checked once, so a target with several entries is judged by its
    // first one.
    Category[] catVector = listTargetValues();    
    
    try {
      float tempProb = 0;
    
      for (int i = 0; i < catVector.length; i++) {
        float priority = getValue(catVector[i]);
       
        //each probability must be in range [0.0f,1.0f]
        if ((priority < 0) || (priority > 1))  {
          throw new InvalidArgumentException(java.lang.Integer.parseInt("41041"),
            new Object[] {"priorProbability"});            
        }
      }
    
      if (tempProb > (1.0f+0.00009f)) {
        throw new InvalidArgumentException(java.lang.Integer.parseInt("41044"));
      }
    }
    catch (ODMException p) {
      // An ODMException raised by getValue in the loop, such as a missing target, is reported as
      // InvalidArgumentException 41045.
      throw new InvalidArgumentException(java.lang.Integer.parseInt("41045"));
    }
  }

  public Category[] listTargetValues()
  {
      // Works on a copy, so removing duplicates leaves the stored entries intact.
      Vector catVector = new Vector(m_priorVector);
      
      for (int i=0; i<catVector.size(); i++) {
        PriorProbabilitiesEntry entry = (PriorProbabilitiesEntry) catVector.elementAt( i );
        
        for (int j=i+1; j<catVector.size(); j++) {
          if (entry.getTargetValue().equals(((PriorProbabilitiesEntry) catVector.elementAt( j )).getTargetValue())) 
          {
            catVector.removeElementAt(j);
            // Stepping back rechecks the element that shifted into slot j. For example, targets
            // A,B,A,A reduce to A,B in first-seen order, and an empty list gives an empty array.
            j--;
          }
        }
      }

      Category[] catValue = new Category[catVector.size()];

      for (int i = 0; i < catVector.size(); i++) {
        catValue[i] = ((PriorProbabilitiesEntry) catVector.elementAt(i)).getTargetValue();
      }

      return catValue;
  }
}
