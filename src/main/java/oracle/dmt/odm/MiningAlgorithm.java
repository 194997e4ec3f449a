/*
 * Defines a fixed set of thirteen mining algorithm constants. Each is built once during class
 * initialization with a name and a sequential ID taken from a static counter. The names and values
 * arrays are parallel: index i of one matches index i of the other. Because each constructor call
 * takes the next counter value, an instance's ID also equals its index. Both getInstance lookups
 * scan these arrays.
 */
package oracle.dmt.odm;

public class MiningAlgorithm extends Enum
{
  static final long serialVersionUID = -6343071383221749151L;

  /**
   * Next ID to hand out; each constructor call takes its current value and then increments it, so
   * after class initialization it equals the number of instances built.
   */
  private static int nID = 0;

  private static final String A_PRIORI_ASSOCIATION = "aPrioriAssociationRules";
  private static final String NAIVE_BAYES = "naiveBayes";
  private static final String ADAPTIVE_BAYES_NETWORK = "adaptiveBayesNetwork";
  private static final String COMBINATION_NAIVE_BAYES = "combinationNaiveBayes";
  private static final String COMBINATION_ADAPTIVE_BAYES_NETWORK = "combinationAdaptiveBayesNetwork";
  private static final String MODEL_SEEKER = "modelSeeker";
  private static final String PREDICTOR_VARIANCE = "predictorVariance";
  private static final String K_MEANS = "kMeans";
  private static final String O_CLUSTER = "oCluster";
  private static final String SVM_CLASSIFICATION = "svmClassification";
  private static final String SVM_REGRESSION = "svmRegression";
  private static final String NMF = "nonNegativeMatrixFactorization";
  private static final String MDL = "minimumDescriptionLength";


  /**
   * Order here, not the order of the string constants above, fixes each ID: predictorVariance sits
   * at index 3 and so gets ID 3, ahead of combinationNaiveBayes at 4. Inserting an entry anywhere
   * but the end shifts the IDs of all later entries.
   */
  private static final String names[] = {A_PRIORI_ASSOCIATION,
                                         NAIVE_BAYES,
                                         ADAPTIVE_BAYES_NETWORK,
                                         PREDICTOR_VARIANCE,
                                         COMBINATION_NAIVE_BAYES,
                                         COMBINATION_ADAPTIVE_BAYES_NETWORK,
                                         MODEL_SEEKER,
                                         K_MEANS,
                                         O_CLUSTER,
                                         SVM_CLASSIFICATION,
                                         SVM_REGRESSION,
                                         NMF,
                                         MDL};
  /**
   * Must come after names in the source, because static initializers run top to bottom and each
   * element reads names[i]. Building the elements in index order gives values[i].getID() equal to
   * i.
   */
  private static final MiningAlgorithm values[] = {new MiningAlgorithm(names[0]),
                                                   new MiningAlgorithm(names[1]),
                                                   new MiningAlgorithm(names[2]),
                                                   new MiningAlgorithm(names[3]),
                                                   new MiningAlgorithm(names[4]),
                                                   new MiningAlgorithm(names[5]),
                                                   new MiningAlgorithm(names[6]),
                                                   new MiningAlgorithm(names[7]),
                                                   new MiningAlgorithm(names[8]),
                                                   new MiningAlgorithm(names[9]),
                                                   new MiningAlgorithm(names[10]),
                                                   new MiningAlgorithm(names[11]),
                                                   new MiningAlgorithm(names[12])};

  /**
   * These public constants are aliases for array slots, so aPrioriAssociationRules is the very
   * object returned by getInstance(0) and by getInstance("aPrioriAssociationRules").
   */
  public static final MiningAlgorithm aPrioriAssociationRules = values[0];
  public static final MiningAlgorithm naiveBayes = values[1];
  public static final MiningAlgorithm adaptiveBayesNetwork = values[2];
  public static final MiningAlgorithm predictorVariance = values[3];
  public static final MiningAlgorithm combinationNaiveBayes = values[4];
  public static final MiningAlgorithm combinationAdaptiveBayesNetwork = values[5];
  public static final MiningAlgorithm modelSeeker = values[6];
  public static final MiningAlgorithm kMeans = values[7];
  public static final MiningAlgorithm oCluster = values[8];
  public static final MiningAlgorithm svmClassification = values[9];
  public static final MiningAlgorithm svmRegression = values[10];
  public static final MiningAlgorithm nonNegativeMatrixFactorization = values[11];
  public static final MiningAlgorithm minimumDescriptionLength = values[12];

  /**
   * Private, so code outside this class cannot construct further instances; each call here
   * consumes one counter value.
   */
  private MiningAlgorithm(String name)
  {
    super(name);
    setID(nID++);
  }

  /**
   * Returns the class's own names array rather than a copy, so a caller writing into it changes
   * what getInstance(String) matches afterwards.
   */
  public static String[] listNames()
  {
    return names;
  }

  public static MiningAlgorithm[] list()
  {
    return values;
  }

  /**
   * Case-sensitive exact match through compareTo: "kMeans" returns values[7], while "kmeans" or an
   * unknown name returns null. A null argument makes compareTo throw NullPointerException.
   */
  public static MiningAlgorithm getInstance(String name)
  {
    for(int i = 0; i < names.length; i++)
      if(0 == names[i].compareTo(name))
        return values[i];
    return null;
  }

  /**
   * Linear scan on IDs; since IDs equal indexes, 12 yields minimumDescriptionLength, and any value
   * outside 0 to 12 returns null.
   */
  public static MiningAlgorithm getInstance(int id)
  {
    for(int i = 0; i < values.length; i++)
      if(id == values[i].getID())
        return values[i];
    return null;
  }
}
