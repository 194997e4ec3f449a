package oracle.dmt.odm.result;

import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.data.Attribute;

/**
 * ApplyTargetProbabilityItem is a descendant of ApplyContentItem and contains 
 * one prediction, probability pair from the categorical target data  
 * together with other additional information after applying a classification model. 
 */
public class ApplyTargetProbabilityItem extends ApplyContentItem{
    static final long serialVersionUID = -4642022733363082289L;

    /**
     * Constructs an empty ApplyTargetProbabilityItem instance with input attributes. 
     * @param targetCol the prediction column for output of scoring. The destination
     *                  is the attribute.  
     * @param probCol   the probability column for output of scoring.  
     * @param rankCol   the attribute for ranking column (numerical data type)
     *                  for output of scoring. 
     * @throws InvalidArgumentException if than one or more input parameters are invalid.
     */
    public ApplyTargetProbabilityItem(Attribute targetCol, 
                                       Attribute probCol, 
                                       Attribute rankCol)
    throws InvalidArgumentException{
        // Only the prediction column is mandatory; probability and rank columns may be null.
        super(targetCol); 
        String nameOfDest = targetCol.getName(); 
        String nameOfProb = null; 
        String nameOfRank = null;  

        if(probCol != null) {
          nameOfProb = probCol.getName(); 
           // The three output column names must be pairwise distinct ignoring case, because they
           // become columns of the same result table.
           if(nameOfDest.compareToIgnoreCase(nameOfProb)  == 0){           
            Object[] args = {new String(nameOfProb)};
              throw new InvalidArgumentException(Integer.parseInt("42221"), args);
           }
        } // if 
        if(rankCol != null) {
          nameOfRank = rankCol.getName(); 
          if(nameOfDest.compareToIgnoreCase(nameOfRank)  == 0){
            Object[] args = {new String(nameOfRank)};
            throw new InvalidArgumentException(Integer.parseInt("42221"), args); 
          } // if
        } // if
        
        // The probability and rank comparison is made only when both are present; a null column
        // never conflicts.
        if(nameOfProb != null && nameOfRank != null) {
           if(nameOfProb.compareToIgnoreCase(nameOfRank) == 0) {
             Object[] args = {new String(nameOfRank)};
             throw new InvalidArgumentException(Integer.parseInt("42221"), args); 
           }
        }
        m_probabilityColumn = probCol; 
        m_rankColumn        = rankCol; 
        m_targetValue = new Vector();  
    }
    /**
     * Retreieves expected target values in prediction column. 
     *
     * @return Category[] the expected prediction values. 
     */
    public synchronized Category[] getTargets(){
        // Returns null rather than an empty array when no targets were added; callers must check
        // for null.
        int sz = m_targetValue.size(); 
        if(sz == 0){   
          return null;
        }else{
          Category[] catg = new Category[sz]; 
          // The array is a new copy, so changes to it do not affect the stored list; the method is
          // synchronized so it does not race with addTarget.
          m_targetValue.copyInto(catg);
          return catg;
        }
    }

    public synchronized void addTarget(Category target) throws InvalidArgumentException {
        if(target == null) {
            Object[] args = { new String("Category target") };
            throw new InvalidArgumentException(Integer.parseInt("41001"), args);
        }
        // Only int, char and string categories are accepted as targets; any other data type is
        // reported by its enum name.
        if( !(DataType.intType.isEqual(target.getDataType())
                || DataType.charType.isEqual(target.getDataType())
                || DataType.stringType.isEqual(target.getDataType()))) {
            Object[] args =
            {new String(target.getDataType().getEnum())};

            throw new InvalidArgumentException (Integer.parseInt("41905"),args);
        }
        // Duplicates are not checked, so the same category may appear more than once.
        m_targetValue.addElement(target);
    }
  
    /** Getting prediction column. 
     * @return Attribute the attribute of the prediction column. 
     */ 
     public Attribute getPredictionAttribute() {
        return getDestinationAttribute();
    }
    /** 
     * Getting probability column. 

     * @return Attribute the attribute of the probability column. 
     */
    public Attribute getProbabilityAttribute() {
        return m_probabilityColumn;
    }
    /**
     * Dropping probability column. 
     */
    void dropProbabilityAttribute() {
         m_probabilityColumn = null;
    }
    /**
     * Getting ranking column. 

     * @return Attribute the attribute of the ranking column. 
     */
    public Attribute getRankAttribute() {
        return m_rankColumn;
    }
    /**
     * Dropping ranking column. 
     */
    void dropRankAttribute() {
         m_rankColumn = null;
    }

    private Vector    m_targetValue = null;
    private Attribute m_probabilityColumn = null;
    private Attribute m_rankColumn = null;
 
}
