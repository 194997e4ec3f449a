package oracle.dmt.odm.result;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.data.Attribute;

/**
 * ApplyMultipleScoringItem specifies all the prediction and probability 
 * pairs of categorical target. It is a child of the ApplyContentItem. 
 */
public class ApplyMultipleScoringItem extends ApplyContentItem { 
    static final long serialVersionUID = 7537535431491570895L;
    /**
     * Constructs an empty ApplyMultipleScoringItem instance with input attributes.
     * @param targetCol - the prediction column for output of scoring, whose
     *                    destination attribute.  
     * @param probCol   - the probability column for output of scoring.  
     * @param nPairs    - an integer indicating how many multciple scoring pairs:
     *                    (prediction, probability) will be listed in the results
     *                    of apply. Using top nPairs pairs determined by 'useTopN'
     *                    parameter. The default value for nPair is 0, which indicates 
     *                    that all possible pairs of (prediction, probability) will be displayed. 
     * @param  useTopN  - indicating whether select top n scoring pairs for applying
     *                    or select bottom n scoring pairs for applying. 
     * @throws InvalidArgumentException if than one or more input parameters are invalid.
     */
      public ApplyMultipleScoringItem(Attribute targetCol, 
                                       Attribute probCol, 
                                       int       nPairs, 
                                       boolean   useTopN) 
       throws InvalidArgumentException{      
        // targetCol is validated by the superclass, so the later targetCol.getName() call cannot
        // hit a null reference.
        super(targetCol); 
        // Zero is allowed and means all pairs; only negative counts are rejected.
        if (nPairs < 0) {
            Object[] args = { new String("nPairs"), new String(">=0")};
            throw new InvalidArgumentException(Integer.parseInt("41002"), args);
        } 
        String nameOfDest = targetCol.getName(); 
        String nameOfProb = null;   
        // probCol is optional; when it is null no name check is made and getProbabilityAttribute
        // later returns null.
        if(probCol != null){
           nameOfProb = probCol.getName();
           // The probability column may not share the prediction column's name, compared without
           // regard to case, so "Score" and "SCORE" collide.
           if(nameOfDest.compareToIgnoreCase(nameOfProb)  == 0){           
            Object[] args = {new String(nameOfProb)};
              throw new InvalidArgumentException(Integer.parseInt("42221"), args);
           } // if
       } // if
        m_probabilityColumn = probCol;
        m_nPairs = nPairs; 
        m_useTop = useTopN; 
    }
    /**
     * Constructs an empty ApplyMultipleScoringItem instance with input attributes.
     * @param targetCol the prediction column for output of scoring, whose
     *                   destination attribute.  
     * @param probCol   the probability column for output of scoring.  
     * @param nPairs   an integer indicating how many multciple scoring pairs:
     *                 (prediction, probability) will be listed in the results
     *                 of apply. Using top nPairs pairs determined by 'useTopN'
     *                 parameter. The default value for nPair is 0, which indicates 
     *                 that all possible pairs of (prediction, probability) will be displayed. 
     *
     * @throws InvalidArgumentException if than one or more input parameters are invalid.
     */
    public ApplyMultipleScoringItem(Attribute targetCol, 
                                     Attribute probCol, 
                                     int       nPairs) 
        throws InvalidArgumentException{
       // Defaults useTopN to true, selecting the top nPairs pairs.
       this(targetCol, probCol, nPairs, true); 
    }
    /**
     * Constructs an empty ApplyMultipleScoringItem instance with input attributes
     * using 0 for nPairs and treu for useTopN as default values.
     * @param targetCol the prediction column for output of scoring, whose
     *                  is destination attribute.  
     * @param probCol   the probability column for output of scoring.  
     *
     * @throws InvalidArgumentException if than one or more input parameters are invalid.
     */
      public ApplyMultipleScoringItem(Attribute targetCol,  
                                      Attribute probCol) 
       throws InvalidArgumentException{      
        // Defaults to nPairs 0 (all pairs) and useTopN true.
        this(targetCol, probCol, 0, true); 
    }
    /** Getting number of prediction/probability pairs used in apply results. 

     * @return int the number of prediction/probability 
     *             pairs used in apply results. 
     */
    public int getScoreProbPairs() {
        return m_nPairs;
    }
    /** Getting prediction column. 

     * @return Attribute the attribute of the prediction column. 
     */ 
    public Attribute getPredictionAttribute() {
        // The prediction column is the destination attribute passed to the superclass, not a
        // separate field.
        return getDestinationAttribute();
    }
    /**
     * Getting probability column. 
     * @return Attribute the attribute of probability column.
     */
    public Attribute getProbabilityAttribute() {
        return m_probabilityColumn;
    }
    /**
     * Dropping probability column.
     */
    void dropProbabilityAttribute() {
         // Package-private so only result code in this package can clear the probability column
         // after construction.
         m_probabilityColumn = null;  
    }
    /**
     * Getting a flag indicating whether select top n pairs or
     * bottom n pairs. 

     * @return  boolean getUseTop flag for using top n or bottom n pairs. 
     */
    public boolean getUseTop() {
        return m_useTop;
    }
    private int       m_nPairs; 
    private boolean   m_useTop = true; 
    private Attribute m_probabilityColumn = null; 
}
