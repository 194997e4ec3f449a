/*
 * Defines three stopping-criterion constants, created once when the class loads, and looks them up
 * by name or by ID. Each constant takes its name from names and its ID from a running counter.
 */
package oracle.dmt.odm;

public class ClusteringStoppingCriterion extends Enum {

  static final long serialVersionUID = 3403451713367011479L;

	/**
	 * Must stay above values so it is set before the constructors run; the three constructors then
	 * assign IDs 0, 1 and 2.
	 */
	private static int nID = 0;
	
  private static final String[] names = {
		  "iterations",
	    "error",
	    "errrorAndIterations",
  };
  private static final ClusteringStoppingCriterion values[] = {
      new ClusteringStoppingCriterion(names[0]),
      new ClusteringStoppingCriterion(names[1]),
      new ClusteringStoppingCriterion(names[2]),
  };
  public static final ClusteringStoppingCriterion iterations = values[0];
  public static final ClusteringStoppingCriterion error = values[1];
  public static final ClusteringStoppingCriterion errorAndIterations = values[2];

  private ClusteringStoppingCriterion(String s) {
    super(s);
    setID(nID++);
  }

  public static String[] listNames() {
    return names;
  }
  public static ClusteringStoppingCriterion[] list() {
    return values;
  }

  /**
   * Needs an exact, case-sensitive match against names; returns null when nothing matches.
   */
  public static ClusteringStoppingCriterion getInstance(String name) {
    for (int i=0; i < names.length; i++) {
      if (0 == names[i].compareTo(name))
        return values[i];
    }
    return null;
  }

  public static ClusteringStoppingCriterion getInstance(int enumID) {
    for (int i=0; i < values.length; i++) {
      if (enumID == values[i].getID())
        return values[i];
    }
    return null;
  }

}
