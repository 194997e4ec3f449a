package oracle.dmt.odm.model;

import oracle.dmt.odm.MiningObject;

/**
 * <code>ModelTimingRecord</code> contains timing records of 
* generating a feature for <code>NMFModel</code>.  
* 
* A <code>ModelTimingRecord</code> object is a single timing record of generating 
* a feature. Each record has a feature number and a depth associated with it.
* An array of <code>ModelTimingRecord</code> objects is created during the NMF calculation
* to record the timing information of generating individual features.  The number and 
* depth of these objects depend on the calculation configuration and convergence rate. 
* Scoring cost and actual building time are stored according to the feature number and depth.
* 
* An approximate scoring and evaluation time is stored for features that have 
* not been selectively evaluated.  ConvergenceTerminated, specifying whether the 
* model terminated after scoring the features at this depth due to 
* unacceptable convergence, and isAccepted, specifying whether the model is acceptable 
* or not, will show up only while the array reaches the last feature. 
*
* @see NMFModel
**/

public class ModelTimingRecord extends MiningObject
{

  /**Feature number built at the time of this record. */
  private int m_featureNum  = 0;

  /**Depth of the model built . */
  private int m_depth = 0;

  /**Total time it takes to build the model of the given feature number. */
  private int m_segmentBuildTime = 0;

  /**Total time spent on scoring and evaluating the given feature.*/
  private int m_featureScoringTime = 0;

  /**Approximate time spent on scoring features which are not selectively evaluated.*/
  private int m_estFeatureScoringTime = 0;

  /**If true, the model terminated after scoring the features at this depth 
   * due to unacceptable convergence, returned only when reaches the last feature.*/
  private boolean m_isTerminated = false;   

  /** If true, the model is acceptable, returned only when reaches the last feature.*/
  private boolean m_isAccepted = false;     

  /**
   * Fixed serialization id for compatibility with serialized timing records.
   */
  static final long serialVersionUID = -6068361252403571259L;


  /**
   * Values are stored as given without range checks. The time arguments are plain ints in whatever
   * unit the building process supplies.
   */
  protected ModelTimingRecord(int featureNum, int depth, int segmentBuildTime, 
     int featureScoringTime, int estFeatureScoringTime, boolean isTerminated,
                                                        boolean isAccepted) 
  {
    m_featureNum         = featureNum;
    m_depth              = depth;
    m_segmentBuildTime   = segmentBuildTime;
    m_featureScoringTime = featureScoringTime;
    m_estFeatureScoringTime = estFeatureScoringTime;
    m_isTerminated       = isTerminated;
    m_isAccepted         = isAccepted;
  }


  /**
   * Returns feature number built at the time of this record.
   *
   * @return the feature number built at the time of this record
   */

  public int  getFeatureNumber() 
  {
    return m_featureNum;
  }


  /**
   * Returns the depth of the model at this feature number.
   *
   * @return the depth of the model at this feature number
   */

  public int getDepth()
  {
    return m_depth;
  }


  /**
   * Returns the time it takes to build the model of the feature number.
   *
   * @return int value of the time it takes to build the model at this feature number
   */

  public int getSegmentBuildTime()
  {
    return m_segmentBuildTime;
  }

  /**
   * Returns the total time spent on scoring and evaluating features.
   * If feature scoring engine has executed the feature, the actual 
   * time of the feature scoring and evaluation will be returned.
   * 
   *
   * @return the total time spent on scoring and evaluating the features
   */

  public int getFeatureScoringTime() 
  {
    return m_featureScoringTime;
  }

  /**
   * Returns the approximate time spent on scoring and evaluating features.
   * If feature scoring engine has executed the feature, the actual 
   * time of the feature scoring and evaluation will be returned.
   * If the feature has not been selectively evaluated, the approximate 
   * time of the feature scoring and evaluation will be returned.
   *
   * @return the total time approximately spent on scoring and evaluating the features
   */

  public int getEstimatedFeatureScoringTime() 
  {
     return m_estFeatureScoringTime;
  }


  /**
   * Returns true if the model terminated after scoring the features 
   * of that depth due to unacceptable convergence.
   * Returns false for all other time records. 
   *
   * @return true if the model termianted after scoring the features 
   *              due to unacceptable convergence
   */

  public boolean isTerminated() 
  {
    return m_isTerminated;
  }


  /**
   * Returns true if the model is acceptable.
   * Returns false for all other time records.
   *
   * @return true if the model is acceptable
   */

  public boolean isAccepted() 
  {
    // As the class description states, true only on the record for the last feature. Earlier
    // records keep false.
    return m_isAccepted;
  }

}
