package oracle.dmt.odm.model;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import oracle.dmt.odm.ABNModelBuildState;
import oracle.dmt.odm.ABNModelBuildType;
import oracle.dmt.odm.BooleanOperator;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.ComparisonFunction;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.MiningOperationException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.internal.rule.ABNMiningRuleCursor;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.RecordInstance;
import oracle.dmt.odm.rule.ABNMiningRule;
import oracle.dmt.odm.rule.CompoundPredicate;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;
import oracle.dmt.odm.rule.Predicate;
import oracle.dmt.odm.rule.PredicateRuleComponent;
import oracle.dmt.odm.rule.SimplePredicate;
import oracle.dmt.odm.rule.TargetItem;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * The AdaptiveBayesNetworkModel class gets information about an Adaptive Bayes Network model.
 * The Adaptive Bayes Network algorithm only builds classification models.
 */

public abstract class AdaptiveBayesNetworkModel extends SupervisedModel {
  static final long	serialVersionUID = 1662492090281955390L;

  /* name of parent to child table */
  protected String        m_parentChildTableName = null;

  /* name of attribute to node table */
  protected String        m_nodeTableName = null;

  /* name of value table */
  protected String        m_valueTableName = null;

  /* name of timing table for model */
  protected String        m_timingTableName = null;

  // SQL for getting the estimated time it takes to construct next
  // attribute when model not finished building.
  private static final String GET_ESTIMATE_TIME = "{ call ODM_ABN_MODEL.estimate_FeatureBld_Time( ?,?) }";

  private static final String GET_BUILD_STATE = "{ call ODM_ABN_MODEL.get_Model_State( ?,?) }";

  private static final String GET_NUM_DETAIL_RULE = "{ ? = call ODM_ABN_MODEL.get_max_rules( ?) }";

  // SQL for selecting into data directly
  private static final String SELECT_NF_RESULT_SQL =
    "SELECT TREE_NUM, DEPTH_OF_TREE, BLOCK_NUM, PARENT_BLOCK_NUM, TARGET_VALUE, TARGET_VALUE_STRING, PREDICTOR, PREDICTOR_VALUE, PREDICTOR_VALUE_STRING, P, CNT, NODE_P FROM {table} ORDER BY TREE_NUM, DEPTH_OF_TREE, BLOCK_NUM, PARENT_BLOCK_NUM, TARGET_VALUE_STRING, PREDICTOR, PREDICTOR_VALUE_STRING, P, CNT";

  // SQL for getting Target Prior results
  private static final String SELECT_PRIOR_RESULT_SQL =
    "SELECT TARGET_VALUE, CNT, P FROM {table}";

  // SQL for getting timing information for model from database
  private static final String SELECT_TIMING_RESULT_SQL = 
    "SELECT TREE_NUM, DEPTH_OF_TREE, SEGMENT_BUILD_TIME, FEATURE_SCORING_TIME, IS_TERMINATED, IS_ACCEPTED, EST_FEATURE_SCORING_TIME FROM {table} ORDER BY TREE_NUM, DEPTH_OF_TREE, SEGMENT_BUILD_TIME, FEATURE_SCORING_TIME, IS_TERMINATED, IS_ACCEPTED, EST_FEATURE_SCORING_TIME";

  // SQL for getting number of features built from database
  private static final String SELECT_FEATURES_BUILT_SQL = 
    "SELECT COUNT(DISTINCT TREE_NUM) AS NUM_FEATURES FROM {table} WHERE TREE_NUM > 0";
    
  // SQL for getting number of features accepted from database
  private static final String SELECT_FEATURES_ACCEPTED_SQL = 
    "SELECT COUNT(DISTINCT TREE_NUM) AS NUM_FEATURES FROM {table} WHERE IS_ACCEPTED = 1";
    
  // SQL for getting average feature construction time from database
  private static final String SELECT_AVG_FEATURE_TIME_SQL = 
    "SELECT AVG(FEATURE_SCORING_TIME) AS AVG_FEATURE_TIME FROM {table}";

  // SQL to apply on a record
  private static final String	ABN_RECORD_APPLY_QRY       =
	"{ call ODM_ABN_MODEL.APPLY_RECORD( ?,?,?,?,?,?,? ) }";

  /**
   * Constructor. 
   */
  protected AdaptiveBayesNetworkModel() {
  }

  /**
   * Count, probability and value of a target value within a node.
   */
  class TargetNode {
    public TargetNode() {
    }

    int m_count = 0;
    float m_prob = 0;
    String m_value = null;
  }

  /**
   * Returns the model timings table name.
   * @return the model timings table name.
   */
  public String getTimingTableName() {
      return m_timingTableName;
  }

  /**
   * Returns all features in the model - i.e. the list of inter-attribute connections.
   * The details for those that have alternate parents are given as well.
   * @return an arry of NetworkFeatures.
   */
  public static NetworkFeature[] getNetworkFeatures(Connection dmsConn, String modelName) 
    throws java.sql.SQLException, MiningObjectException, 
    InvalidArgumentException, ODMException {
    NetworkFeature[] netFeatures = null;
    if (dmsConn == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
    if (modelName == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "modelName" });

    AdaptiveBayesNetworkModel model = (AdaptiveBayesNetworkModel) 
      AdaptiveBayesNetworkModel.restore(dmsConn, 
                                        getStringCheck().convertObjectName64(modelName, 
                                                                             "modelName"));

    MiningFunctionSettings mfs = model.getMiningFunctionSettings();
    LogicalDataSpecification ldaSpec = mfs.getLogicalDataSpecification();
    MiningAttribute targetAtt = ((ClassificationFunctionSettings)mfs).getTargetAttribute();
    String tableName = model.getConditionsTableName();

    java.sql.Connection conn = dmsConn.getDBConnection();
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    String selectString = null;

    try {
      // build select query
      try { selectString = EISUtils.getReplacedString(SELECT_NF_RESULT_SQL, "{table}",
      tableName); } catch ( Exception ex ) { };
      pstmt = conn.prepareStatement( selectString );

      // get result
      rset = pstmt.executeQuery( );

      // return all the records
      Vector v = new Vector();
      int treeNum, parentBlockNum, blockNum, predictorValue, targetValue;
      int preTreeNum = 0;
      String predictor, predictorValueString, targetValueString;
      NetworkFeature netFeature = null;

      Hashtable params = new Hashtable();
      while (rset.next()) {
        treeNum = rset.getInt("TREE_NUM");
        predictor = rset.getString("PREDICTOR");
        predictorValue = rset.getInt("PREDICTOR_VALUE");
        predictorValueString = rset.getString("PREDICTOR_VALUE_STRING");
        targetValue = rset.getInt("TARGET_VALUE");
        targetValueString = rset.getString("TARGET_VALUE_STRING");
        blockNum = rset.getInt("BLOCK_NUM");
        parentBlockNum = rset.getInt("PARENT_BLOCK_NUM");

        MiningAttribute consMA = ldaSpec.getMiningAttribute(predictor);

        // Rows come sorted by TREE_NUM, so a change of tree number starts a new feature; the
        // expression map is cleared because block numbers are only looked up within one tree.
        if (preTreeNum == 0 || preTreeNum != treeNum) {
          netFeature = new NetworkFeature();
          v.add(netFeature);
          preTreeNum = treeNum;
          params.clear();
        }

        ConditionalProbabilityExpression cpe = new ConditionalProbabilityExpression();
        cpe.setConsequentMiningAttribute(consMA);
        cpe.setMiningAttributeValue(consMA, 
                                    new Category(predictorValueString, 
                                                 Integer.toString(predictorValue),
                                                 consMA.getDataType()));
        cpe.setCount(rset.getInt("CNT"));
        cpe.setProbability((float)rset.getDouble("P"));

        // expressions are keyed by block number followed by target value
        params.put(new StringBuffer((Integer.toString(blockNum)))
                   .append((Integer.toString(targetValue))).toString(), cpe);
        netFeature.addConditionalProbabilityExpression(cpe);

        // A parent block number of 1 or less attaches the block directly under the root, so the
        // target is its only antecedent and the chain of conditions starts here.
        if (parentBlockNum <= 1) {
          cpe.addAntecedentMiningAttribute(targetAtt);
          cpe.setMiningAttributeValue(targetAtt, 
                                      new Category(targetValueString, 
                                                   Integer.toString(targetValue),
                                                   targetAtt.getDataType()));
        } else {
          // The parent's expression must already be in the map, which holds because rows are
          // ordered by DEPTH_OF_TREE before BLOCK_NUM, so a parent block is read before its
          // children.
          ConditionalProbabilityExpression parentCpe = 
              (ConditionalProbabilityExpression)params.get(new StringBuffer(Integer.toString(parentBlockNum))
                                                           .append(Integer.toString(targetValue)).toString());
          Category attValue = parentCpe.getMiningAttributeValue(targetAtt);
          String    xx = new StringBuffer(targetValue + "").toString();
          // Conditions are inherited only when the parent expression has the same target value.
          // The parent's consequent and all its antecedents are copied, so each level adds one
          // attribute to the chain.
          if (xx.compareToIgnoreCase(attValue.getValue()) == 0) {
            consMA = parentCpe.getConsequentMiningAttribute();

            MiningAttribute[] antMAs = parentCpe.getAntecedentMiningAttribute();
            cpe.addAntecedentMiningAttribute(consMA);
            cpe.setMiningAttributeValue(consMA, 
                                        parentCpe.getMiningAttributeValue(consMA));
            for (int i = 0; i < antMAs.length; i++) {
              cpe.addAntecedentMiningAttribute(antMAs[i]);
              cpe.setMiningAttributeValue(antMAs[i], 
                                          parentCpe.getMiningAttributeValue(antMAs[i]));
            }
          }
        }
      }
      if (! v.isEmpty()) {
        int nsize;
        Object objs[] = v.toArray();
        nsize = objs.length;
        netFeatures = new NetworkFeature[nsize];
        System.arraycopy(objs, 0, netFeatures, 0, nsize);
      }
    } catch (SQLException ex) {
      String err = ex.getMessage();
      System.out.println("AdaptiveBayesNetworkModel getNetworkFeatures failed. Exception:" +
                         err);
      throw ex;
    } finally {
      if (rset != null)
        rset.close();
      if (pstmt != null)
        pstmt.close();
    }

    return netFeatures;
  }

  /**
   * Creates a target node.
   *
   * @params m_count, count of this target value
   * @params m_prob, the probability of this target value
   * @params m_value, target value
   */
  private TargetNode createTargetNode(int m_count, float m_prob,
                                     String m_value) {
    TargetNode m_node = new TargetNode();
    m_node.m_count = m_count;
    m_node.m_prob = m_prob;
    m_node.m_value = m_value;
    return m_node;
  }

  /**
   * Sets the predicted target value, count and probability of the node.
   *
   * @params node, the tree node whose predicted target is set
   * @params cm00, cost matrix; if null, the target with the highest
   *        probability is chosen, otherwise the one with the lowest cost
   * @params dt, data type of the target
   * @params hashTargetNode, A Hashtable which holds the targets
   *        of this node with probabilities
   */
  private void setTarget(TreeNode node, CategoryMatrix cm00, DataType dt,
                         Hashtable hashTargetNode) throws ODMException {
    // An empty table leaves the node unchanged. getDecisionTree relies on this when it calls
    // setTarget on a null leaf before the first leaf exists, because the table is empty at that
    // point.
    if (hashTargetNode.isEmpty()) return;
    
    int p, q; 
    float max = 0, min = Float.MAX_VALUE;
    
    Object keys[] = hashTargetNode.keySet().toArray();
    float cost = 0;
    float costSum = 0;
    String targetKey = null;

    // For each candidate key1, costSum adds up the cost for every key2, weighted by that key2's
    // probability. Without a cost matrix the cost is 1 only where key1 equals key2, so costSum is
    // just key1's own probability and the highest one wins. With probabilities A=0.7 and B=0.3, A
    // is picked.
    for (p = 0; p < keys.length; p++) {
      String key1 = (String)keys[p];
      costSum = 0;
      for (q = 0; q < keys.length; q++) {
        String key2 = (String)keys[q];
        if (cm00 == null) {
          cost = (key1.compareTo(key2) == 0 ? 1: 0);
        } else {
          // With a cost matrix the candidate with the lowest weighted cost wins. If
          // getValue2(B,A)=5, getValue2(A,B)=1 and the diagonal is 0, then predicting A costs
          // 5*0.3=1.5 and predicting B costs 1*0.7=0.7, so B is picked.
          cost = cm00.getValue2(key2, key1);
        }
        costSum = costSum + 
          cost * ((TargetNode)hashTargetNode.get(key2)).m_prob;
      }

      if ( cm00 == null) {
        // The comparisons are strict, so on a tie the key met first in the table's key order is
        // kept.
        if (costSum > max) {
          max = costSum;
          targetKey = key1;
        }
      } else {
        if (costSum < min) {
          min = costSum;
          targetKey = key1;
        }
      }
    }

    TargetNode m_node = (TargetNode)hashTargetNode.get(targetKey);
    // The same string serves as both display name and value of the predicted category.
    node.setPredictedTargetValue(new Category(targetKey, targetKey, dt));
    node.setPredictedTargetCount(m_node.m_count);
    node.setPredictedTargetProbability(m_node.m_prob);
  }

  /**
   * Returns a decision tree for an Adaptive Bayes Network model.
   * @param dmsConn Connection to database.
   * @param modelName Name of the model.
   * @return The tree structure for the model.
   */
  public static TreeNode[] getDecisionTree(Connection dmsConn, String modelName)
    throws java.sql.SQLException, MiningObjectException, 
    InvalidArgumentException, ODMException {
    // The rows are read in SELECT_NF_RESULT_SQL order, and each row holds one target value of one
    // block. The first row creates the root from the target priors. Each change of
    // PARENT_BLOCK_NUM moves tNode to the node already stored for that block. Each change of
    // BLOCK_NUM closes the previous leaf and opens a new child under tNode.
    TreeNode[] decisionTrees = null;
    TreeNode tNode = null;
    int prreNum, preParentBlockNum, preBlockNum, predictorValue, 
      treeNum, depthOfTree, parentBlockNum, blockNum;
    float m_nodeP;
    int m_cnt;
    String targetValueString, predictor, predictorValueString;
    Vector v = new Vector();

    if (dmsConn == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
    if (modelName == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "modelName" });
    modelName = getStringCheck().convertObjectName64(modelName, "modelName");

    AdaptiveBayesNetworkModel model = (AdaptiveBayesNetworkModel) 
      AdaptiveBayesNetworkModel.restore(dmsConn, modelName);

    MiningFunctionSettings mfs = model.getMiningFunctionSettings();
    LogicalDataSpecification ldas = mfs.getLogicalDataSpecification();
    ClassificationFunctionSettings cfs = 
      (ClassificationFunctionSettings)mfs;

    // Only single-feature builds have a tree, so every other build type returns null. getRules
    // depends on this.
    if (! ((AdaptiveBayesNetworkSettings) cfs.getMiningAlgorithmSettings())
        .getModelBuildType().isEqual(ABNModelBuildType.SingleFeatureBuild)) 
       return null;

    CategoryMatrix cm00 = cfs.getCostMatrix();
    DataType targetDt = ldas.getMiningAttribute(cfs.getTargetAttribute().getName()).getDataType();
    
    TreeNode rNode = null, lNode = null;
    
    String tableName = model.getConditionsTableName();

    java.sql.Connection conn = dmsConn.getDBConnection();
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    String selectString = null;

    try {
      // build select query
      try { selectString = EISUtils.getReplacedString(SELECT_NF_RESULT_SQL, "{table}",
      tableName); } catch ( Exception ex ) { };
      pstmt = conn.prepareStatement( selectString );

      rset = pstmt.executeQuery( );

      // return all the records
      prreNum = 0;
      preParentBlockNum = 0;
      preBlockNum = 0;
      Hashtable g_hashNode = new Hashtable();
      Hashtable hashTargetNode = new Hashtable();
      String currentPredictor = null;

      while (rset.next()) {
        treeNum = rset.getInt("TREE_NUM");
        depthOfTree = rset.getInt("DEPTH_OF_TREE");
        parentBlockNum = rset.getInt("PARENT_BLOCK_NUM");
        blockNum = rset.getInt("BLOCK_NUM");
        targetValueString = rset.getString("TARGET_VALUE_STRING");
        predictor = rset.getString("PREDICTOR");
        predictorValueString = rset.getString("PREDICTOR_VALUE_STRING");
        predictorValue = rset.getInt("PREDICTOR_VALUE");
        m_nodeP = (float)rset.getDouble("NODE_P");
        m_cnt = rset.getInt("CNT");

        /* each record holds one target value of a node. A new leaf node
         * is created whenever the block number changes and is attached
         * to the node of its parent block.
        */

        /* adding the root */
        if (prreNum == 0) {
          rNode = new TreeNode();
          tNode = rNode;
          // The root takes the first row's parent block number as its id, and that number is the
          // map key that first-level children are attached under.
          tNode.setNodeId(parentBlockNum);
          tNode.setTreeNum(treeNum);
          ConditionalProbabilityExpression[] cpe = model.getTargetPrior(dmsConn, modelName).getConditionalProbabilityExpressions();
          for (int i = 0; i < cpe.length; i++) {
            int cnt = cpe[i].getCount();
            float prior = cpe[i].getProbability();
            MiningAttribute targetMA = cpe[i].getConsequentMiningAttribute();
            Category targetCategory = cpe[i].getMiningAttributeValue(targetMA);
            tNode.addTargetItem(new TargetItem(targetCategory, prior, cnt));
            // The priors are keyed by display name so setTarget can choose the root's predicted
            // value from them. The table is cleared afterwards, so the first leaf starts with no
            // entries.
            hashTargetNode.put(targetCategory.getDisplayName(), model.createTargetNode(cnt, prior, targetCategory.getDisplayName()));
          }
          // Now use cost matrix to set Myself
          model.setTarget(tNode, cm00, targetDt, hashTargetNode);
          hashTargetNode.clear();

          SimplePredicate sp = new SimplePredicate();
          MiningAttribute targetMA = ldas.getMiningAttribute(predictor);
          DataType consDT = ldas.getMiningAttribute(predictor).getDataType();
          sp.setItem(targetMA);
          sp.setCompareFunction(ComparisonFunction.equal);
          // The root's predicate is an equality on the first row's predictor against a "NULL"
          // category. It stands for "no condition" and is the start of every rule chain.
          Category parentValue = new Category("NULL", "NULL", consDT);
          sp.addValue(parentValue);
          tNode.setPredicate(sp);
          v.add(tNode);

          g_hashNode.clear();
          g_hashNode.put(parentBlockNum + "", rNode); //gets child by parent block num

          prreNum = treeNum;
          preParentBlockNum = parentBlockNum;
        } else if (preParentBlockNum != parentBlockNum) {
          // get node by parent block num
          tNode = (TreeNode) g_hashNode.get(parentBlockNum + "");

          // updating parent block info
          preParentBlockNum = parentBlockNum;
        }

        // adding leaf nodes
        // preBlockNum shows last processed block num
        if (preBlockNum != blockNum) {
          // Before the next leaf replaces it, the leaf just finished gets its prediction from the
          // target rows collected for it.
          model.setTarget(lNode, cm00, targetDt, hashTargetNode);
          hashTargetNode.clear();

          lNode = new TreeNode();
          preBlockNum = blockNum;
          lNode.setNodeId(blockNum);
          lNode.setTreeNum(treeNum);
          currentPredictor = predictor;

          tNode.addChild(lNode);
          lNode.setParent(tNode);

          // Each leaf is registered under its own block number so that later rows naming it as
          // parent block can find it.
          g_hashNode.put(blockNum + "", lNode); //gets child by parent block num
          v.add(lNode);
          
          SimplePredicate sp = new SimplePredicate();
          MiningAttribute currentMA = ldas.getMiningAttribute(currentPredictor);
          DataType consDT = ldas.getMiningAttribute(currentPredictor).getDataType();
          sp.setItem(currentMA);
          // A leaf tests its predictor with "in" against the row's predictor value. Its target
          // items come from this row and every later row with the same block number.
          sp.setCompareFunction(ComparisonFunction.in);
          Category parentValue = new Category(predictorValueString, Integer.toString(predictorValue), 
                  consDT);
          sp.addValue(parentValue);
          lNode.setPredicate(sp);
        }
        // add target infor.
        lNode.addTargetItem(
          new TargetItem(new Category(targetValueString, targetValueString, targetDt), m_nodeP, m_cnt));
        hashTargetNode.put(targetValueString,
                           model.createTargetNode(m_cnt, m_nodeP, targetValueString));
      }
      // Now use cost matrix to set Myself
      model.setTarget(lNode, cm00, targetDt, hashTargetNode);

      // There is only one tree, and the root is returned. All other nodes are reachable through
      // its children.
      decisionTrees = new TreeNode[1];
      decisionTrees[0] = rNode;
    } catch (SQLException ex) {
      String err = ex.getMessage();
      System.out.println("AdaptiveBayesNetworkModel getDecisionTree failed. Exception:" +
                         err);
      throw ex;
    } finally {
      if (rset != null)
        rset.close();
      if (pstmt != null)
        pstmt.close();
    }
    return decisionTrees;
  }

  /**
   * Walks the tree depth first and adds one rule per child. The stack holds the predicates of the
   * ancestors below the root, and their conjunction with the child's own predicate forms the
   * rule's condition. sLen is read before the loop because pushes inside the loop are always
   * popped again before the next child.
   */
  private static void generateAllMiningRules(TreeNode node, Stack s, Vector v,
                                      MiningAttribute targetAtt, int totalTargetCnt)
    throws MiningObjectException {
    TreeNode[] children = node.getChildren();
    int sLen = s.size();

    for (int i = 0; i < children.length; i++) {
      TreeNode c = children[i];
      ABNMiningRule r = null;
      SimplePredicate sp = new SimplePredicate();
      sp.setItem(targetAtt);
      sp.setCompareFunction(ComparisonFunction.equal);
      sp.addValue(c.getPredictedTargetValue());
      PredicateRuleComponent prc = new PredicateRuleComponent();
      prc.setPredicate(sp);

      SimplePredicate sp1 = (SimplePredicate)c.getPredicate();
      PredicateRuleComponent prc1 = new PredicateRuleComponent();
      if (sLen > 0) {
        CompoundPredicate cp = new CompoundPredicate();
        cp.setBooleanOperator(BooleanOperator.and);
        for (int k = 0; k < sLen; k++) {
          cp.addPredicate((Predicate)s.elementAt(k));
        }
        cp.addPredicate(sp1);
        prc1.setPredicate(cp);
      } else {
        prc1.setPredicate(sp1);
      }

      TargetItem[] ti = c.getTargetItems();
      int targetCnt = 0;
      // The support count of a rule is the sum of counts over all target values in the node, not
      // only the predicted one.
      for (int t = 0; t < ti.length; t++)
        targetCnt += ti[t].getCount();

      // The cast applies to targetCnt before the division, so this is float division. For example,
      // 30 out of 120 gives 0.25. A zero total does not throw; it yields NaN or Infinity.
      r = new ABNMiningRule(c.getNodeId(), (float)targetCnt/totalTargetCnt, targetCnt,
                        c.getPredictedTargetProbability(), 
                        c.getPredictedTargetValue(), prc1, prc);
      r.addTargetItems(c.getTargetItems());
        
      v.add(r);
      // Recursion happens only for nodes that have children, so the recursive call always gets a
      // node with a children array. Pushing this node's predicate before the call and popping it
      // after keeps the stack equal to the path from the root.
      if (c.getChildren() != null) {
        s.push(c.getPredicate());
        generateAllMiningRules(c, s, v, targetAtt, totalTargetCnt);
        s.pop();
      }
    }
  }

  /**
   * sorts rules
   */
  private void sortRules(Vector v) {
    // sort rules by rule id
    Collections.sort(v, new RuleComparator());
  }

  /**
   * Orders rules by ascending rule id, and equal ids compare as equal. Every element is cast to
   * ABNMiningRule, so the vector must hold only that type.
   */
  class RuleComparator implements Comparator {
    public RuleComparator() {
    }

    public int compare(Object o1, Object o2) {
      MiningRule mr1 = (ABNMiningRule)o1;
      MiningRule mr2 = (ABNMiningRule)o2;

      int rId1 = mr1.getRuleId();
      int rId2 = mr2.getRuleId();

      if (rId1 < rId2) {
        return -1;
      } else if (rId1 > rId2) {
        return 1;
      } else {
        return 0;
      }
    }
  }

  /**
   * Returns all mining rules for an Adaptive Bayes Network model.
   * @param dmsConn Connection to database.
   * @param modelName Name of the model.
   * @return All mining rules in the model.
   */
  public static MiningRuleSet getRules(Connection dmsConn, String modelName)
    throws java.sql.SQLException, MiningObjectException, 
           InvalidArgumentException, ODMException {
    ABNMiningRuleCursor rCursor = null;
    ABNMiningRule[] rule = null;

    if (dmsConn == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
    if (modelName == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "modelName" });

    modelName = getStringCheck().convertObjectName64(modelName, "modelName");
    AdaptiveBayesNetworkModel model = (AdaptiveBayesNetworkModel) 
      AdaptiveBayesNetworkModel.restore(dmsConn, modelName);

    // check if model is "Single Feature Build".
    ClassificationFunctionSettings cfs = 
      (ClassificationFunctionSettings)model.getMiningFunctionSettings();

    if (! ((AdaptiveBayesNetworkSettings) cfs.getMiningAlgorithmSettings())
        .getModelBuildType().isEqual(ABNModelBuildType.SingleFeatureBuild)) 
       return null;

    MiningAttribute targetAtt = cfs.getTargetAttribute();

    // The total over all prior counts is the denominator for each rule's support.
    NetworkFeature nf = model.getTargetPrior(dmsConn, modelName);
    ConditionalProbabilityExpression[] cpes = nf.getConditionalProbabilityExpressions();
    int totalTargetCnt = 0;
    for (int i = 0; i < cpes.length; i++) {
        totalTargetCnt += cpes[i].getCount();
    }

    // This returns null for builds that are not single-feature, but the check above has already
    // returned in that case.
    TreeNode[] tNode = model.getDecisionTree(dmsConn, modelName);
    if (tNode == null) return null;
    TreeNode root = tNode[0];

    Vector v = new Vector();

    // rule for the root node
    SimplePredicate sp = new SimplePredicate();
    sp.setItem(targetAtt);
    sp.setCompareFunction(ComparisonFunction.equal);
    sp.addValue(root.getPredictedTargetValue());
    PredicateRuleComponent prc = new PredicateRuleComponent();
    prc.setPredicate(sp);

    SimplePredicate sp1 = (SimplePredicate)root.getPredicate();
    PredicateRuleComponent prc1 = new PredicateRuleComponent();
    prc1.setPredicate(sp1);

    // Unlike child rules, the root rule's support count is its predicted target's count, not the
    // sum over all target items.
    int targetCnt = root.getPredictedTargetCount();
    TargetItem[] ti = root.getTargetItems();

    ABNMiningRule r = new ABNMiningRule(root.getNodeId(), (float)targetCnt/totalTargetCnt, targetCnt, 
         root.getPredictedTargetProbability(), root.getPredictedTargetValue(), prc1, prc);
    r.addTargetItems(root.getTargetItems());
    v.add(r);
      
    // Convert semi_tree to rules
    generateAllMiningRules(root, new Stack(), v, targetAtt, totalTargetCnt);

    // The vector always holds at least the root rule here, so the cursor is created whenever a
    // tree exists. Rules are sorted by id because the tree walk adds them in depth-first order.
    if (! v.isEmpty()) {
      int nsize;

      // sort rules
      model.sortRules(v);

      Object objs[]= v.toArray();
      nsize = objs.length;
      rule  = new ABNMiningRule[nsize];
      System.arraycopy( objs, 0, rule, 0, nsize);

      rCursor = new ABNMiningRuleCursor(rule);
    }
    return rCursor;
  }

  /**
   * Returns n_prior for a given target attribute.
   * @param dmsConn Connection to database.
   * @param modelName Name of the model.
   * @return the number and probability or count in the training row
   */
  public static NetworkFeature getTargetPrior(Connection dmsConn, 
                                              String     modelName) 
    throws java.sql.SQLException, MiningObjectException, 
        InvalidArgumentException, ODMException {
    NetworkFeature netFeature = null;
    if (dmsConn == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
    if (modelName == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "modelName" });
    modelName = getStringCheck().convertObjectName64(modelName, "modelName");

    AdaptiveBayesNetworkModel model = (AdaptiveBayesNetworkModel) 
      AdaptiveBayesNetworkModel.restore(dmsConn, modelName);

    MiningFunctionSettings mfs = model.getMiningFunctionSettings();
    LogicalDataSpecification ldas = mfs.getLogicalDataSpecification();
    MiningAttribute targetAtt = ((ClassificationFunctionSettings)mfs).getTargetAttribute();
    String tableName = model.getPriorsTableName();
    String conditionsTableName = model.getConditionsTableName();
    netFeature = new NetworkFeature();

    java.sql.Connection conn = dmsConn.getDBConnection();
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    String selectString = null;

    try {
      // build query
      try { selectString = EISUtils.getReplacedString(SELECT_PRIOR_RESULT_SQL,"{table}", 
        tableName); } catch ( Exception ex ) { };
      pstmt = conn.prepareStatement( selectString );
      rset = pstmt.executeQuery( );

      // return all the records
      String targetValue;
      float p;
      int count;
      // Each prior becomes an expression whose consequent is the target and whose only antecedent
      // is null, which marks it as unconditional. The count and probability come straight from CNT
      // and P.
      while (rset.next()) {
        targetValue = rset.getString("TARGET_VALUE");
        p = (float)rset.getDouble("P");
        count = rset.getInt("CNT"); 
        ConditionalProbabilityExpression cpe = 
          new ConditionalProbabilityExpression();
        cpe.setConsequentMiningAttribute(targetAtt);
        cpe.setMiningAttributeValue(targetAtt, 
                                    new Category(targetValue, targetValue, targetAtt.getDataType()));
        cpe.addAntecedentMiningAttribute(null);
        cpe.setProbability(p);
        cpe.setCount(count);
        netFeature.addConditionalProbabilityExpression(cpe);
      }
    } catch (SQLException ex) {
      String err = ex.getMessage();
      System.out.println("AdaptiveBayesNetworkModel getTargetPrior failed. Exception:" +
                         err);
      throw ex;
    } finally {
      if (rset != null)
        rset.close();
      if (pstmt != null)
        pstmt.close();
    }
    return netFeature;
  }

  /**
   * Returns the timings for an Adaptive Bayes Network model. 
   * This information includes:
   * <li>the tree number of the feature</li>
   * <li>the depth of the tree</li>
   * <li>the build time of the feature segment</li>
   * <li>the scoring time of the feature</li>
   * <li>the estimated scoring time of the feature</li>
   * <li>the indicator of whether or not the feature building was terminated</li>
   * <li>the indicator of whether or not the feature being accepted</li>
   * @param dmsConn Connection to database.
   * @param modelName Name of the model.
   * @return the timings recorded for the Adaptive Bayes Network model.
   */
  public static ModelTimingRecord[] getModelTimingRecords(Connection dmsConn, 
                                                          String modelName) 
    throws java.sql.SQLException, MiningObjectException, 
           InvalidArgumentException, ODMException {
    ModelTimingRecord[] timingRecords = null;

    if (dmsConn == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
    if (modelName == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "modelName" });

    AdaptiveBayesNetworkModel model = (AdaptiveBayesNetworkModel) 
      AdaptiveBayesNetworkModel.restore(dmsConn,
                                        getStringCheck().convertObjectName64(modelName, 
                                                                             "modelName"));

    String tableName = model.getTimingTableName();

    java.sql.Connection conn = dmsConn.getDBConnection();
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    String selectString = null;

    try {
      try { selectString = EISUtils.getReplacedString(SELECT_TIMING_RESULT_SQL, 
      		"{table}",tableName); } catch ( Exception ex ) { };
      pstmt = conn.prepareStatement( selectString );
      // get result
      rset = pstmt.executeQuery();

      // return all the records
      Vector v = new Vector();
      int treeNum;
      int depthOfTree;
      int segmentBuildTime;
      int featureScoringTime;
      int estFeatureScoringTime;
      int isTerminated;
      int isAccepted;
      while (rset.next()) {
        treeNum = rset.getInt("TREE_NUM");
        depthOfTree = rset.getInt("DEPTH_OF_TREE");
        segmentBuildTime = rset.getInt("SEGMENT_BUILD_TIME");
        featureScoringTime = rset.getInt("FEATURE_SCORING_TIME");
        estFeatureScoringTime = rset.getInt("EST_FEATURE_SCORING_TIME");
	isTerminated = rset.getInt("IS_TERMINATED");
	isAccepted = rset.getInt("IS_ACCEPTED");

        // Flags are stored as numbers, and only the value 1 counts as true.
        ModelTimingRecord timingRecord = new ModelTimingRecord(treeNum, depthOfTree,
                                 segmentBuildTime, featureScoringTime, estFeatureScoringTime,
			         (isTerminated==1)? true: false,
			         (isAccepted==1)? true: false);
        v.add(timingRecord);
      }
      if (! v.isEmpty()) {
        int nsize;
        Object objs[] = v.toArray();
        nsize = objs.length;
        timingRecords = new ModelTimingRecord[ nsize ];
        System.arraycopy( objs, 0, timingRecords, 0, nsize); 
      }
    } catch (SQLException ex) {
      String err = ex.getMessage();
      System.out.println("AdaptiveBayesNetworkModel getModelTimingRecords failed. Exception:" +
                         err);
      throw ex;
    } finally {
      if (rset != null)
        rset.close();
      if (pstmt != null)
        pstmt.close();
    }
    return timingRecords;
  }

  /**
   * Returns the number of features built.
   * @param dmsConn Connection to database.
   * @param modelName Name of the model.
   * @return The number of features built for the model.
   */
  public static int getNumberOfFeaturesBuilt(Connection dmsConn, 
                                            String modelName) 
    throws java.sql.SQLException, MiningObjectException, 
           InvalidArgumentException, ODMException {
    
    int retNumFeat = 0;
    if (dmsConn == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
    if (modelName == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "modelName" });

    AdaptiveBayesNetworkModel model = (AdaptiveBayesNetworkModel) 
    AdaptiveBayesNetworkModel.restore(dmsConn,
                                      getStringCheck().convertObjectName64(modelName, 
                                      "modelName"));

    String tableName;
    AdaptiveBayesNetworkSettings abns = (AdaptiveBayesNetworkSettings) 
      ((ClassificationFunctionSettings)model.getMiningFunctionSettings()).getMiningAlgorithmSettings();
    // Naive Bayes builds record no per-feature timing rows, so features are counted from the
    // conditions table instead. The query counts distinct tree numbers above 0.
    if (abns.getModelBuildType().isEqual(ABNModelBuildType.NaiveBayesBuild)) {
      tableName = model.getConditionsTableName();
    } else {
      tableName = model.getTimingTableName();
    }
    
    java.sql.Connection conn = dmsConn.getDBConnection();
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    String selectString = null;
    
    try {
      try { selectString = EISUtils.getReplacedString(SELECT_FEATURES_BUILT_SQL, 
      		"{table}",tableName); } catch ( Exception ex ) { };
      pstmt = conn.prepareStatement( selectString );
      // get result
      rset = pstmt.executeQuery();

      // An empty result leaves the count at 0.
      if (rset.next()) {
        retNumFeat = rset.getInt("NUM_FEATURES");
      }      
    } catch (SQLException ex) {
      String err = ex.getMessage();
      System.out.println("AdaptiveBayesNetworkModel getNumFeaturesBuilt failed. Exception:" +
                         err);
      throw ex;
    } finally {
      if (rset != null)
        rset.close();
      if (pstmt != null)
        pstmt.close();
    }
    return retNumFeat;
  }
    
  /**
   * Returns the number of features accepted.
   * @param dmsConn Connection to database.
   * @param modelName Name of the model.
   * @return The number of features accepted for the model.
   */
  public static int getNumberOfFeaturesAccepted(Connection dmsConn, 
                                            String modelName) 
    throws java.sql.SQLException, MiningObjectException, 
           InvalidArgumentException, ODMException {
    
    int retNumFeat = 0;
    if (dmsConn == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
    if (modelName == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "modelName" });

    AdaptiveBayesNetworkModel model = (AdaptiveBayesNetworkModel) 
        AdaptiveBayesNetworkModel.restore(dmsConn,
                                      getStringCheck().convertObjectName64(modelName, 
                                                                           "modelName"));

    AdaptiveBayesNetworkSettings abns = (AdaptiveBayesNetworkSettings) 
      ((ClassificationFunctionSettings)model.getMiningFunctionSettings()).getMiningAlgorithmSettings();
        
    java.sql.Connection conn = dmsConn.getDBConnection();
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    String selectString = null;
    
    try {
      try {
        // For Naive Bayes builds every feature built counts as accepted, so the built-count query
        // is used. Otherwise only trees marked IS_ACCEPTED = 1 in the timing table are counted.
        if (abns.getModelBuildType().isEqual(ABNModelBuildType.NaiveBayesBuild)) {
          selectString = EISUtils.getReplacedString(SELECT_FEATURES_BUILT_SQL, 
                  "{table}",model.getConditionsTableName());
        } else {
          selectString = EISUtils.getReplacedString(SELECT_FEATURES_ACCEPTED_SQL, 
              "{table}",model.getTimingTableName());
        }
      } catch ( Exception ex ) { };
      pstmt = conn.prepareStatement( selectString );
      // get result
      rset = pstmt.executeQuery();

      if (rset.next()) {
        retNumFeat = rset.getInt("NUM_FEATURES");
      }      
    } catch (SQLException ex) {
      String err = ex.getMessage();
      System.out.println("AdaptiveBayesNetworkModel getNumFeaturesAccepted failed. Exception:" +
                         err);
      throw ex;
    } finally {
      if (rset != null)
        rset.close();
      if (pstmt != null)
        pstmt.close();
    }
    return retNumFeat;
  }    

  /**
   * Returns the average time it takes to construct a feature.
   * @param dmsConn Connection to database.
   * @param modelName Name of the model.
   * @return The average feature construction time.
   * @exception SQLException if database error.
   */
  public static int getAvgFeatureConstructionTime(Connection dmsConn, 
                                                  String modelName)
    throws java.sql.SQLException, MiningObjectException, 
           InvalidArgumentException, ODMException {
    int retAvgConstTime = 0;
    if (dmsConn == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
    if (modelName == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "modelName" });

    AdaptiveBayesNetworkModel model = (AdaptiveBayesNetworkModel) 
      AdaptiveBayesNetworkModel.restore(dmsConn,
                                        getStringCheck().convertObjectName64(modelName, 
                                                                             "modelName"));

    AdaptiveBayesNetworkSettings abns = (AdaptiveBayesNetworkSettings) 
      ((ClassificationFunctionSettings)model.getMiningFunctionSettings()).getMiningAlgorithmSettings();

    String tableName = model.getTimingTableName();

    java.sql.Connection conn = dmsConn.getDBConnection();
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    String selectString = null;

    try {
      // query timing table
      try { selectString = EISUtils.getReplacedString(SELECT_AVG_FEATURE_TIME_SQL, "{table}",
      tableName); } catch ( Exception ex ) { };
      pstmt = conn.prepareStatement( selectString );
      // get result
      rset = pstmt.executeQuery();

      // return avg feature time
      if (rset.next()) {
        retAvgConstTime = rset.getInt("AVG_FEATURE_TIME");
      }
    } catch (SQLException ex) {
      String err = ex.getMessage();
      System.out.println("AdaptiveBayesNetworkModel getAvgFeatureConstructionTime failed. Exception:" +
                         err);
      throw ex;
    } finally {
      if (rset != null)
        rset.close();
      if (pstmt != null)
        pstmt.close();
    }
    return retAvgConstTime;
  }

  /**
   * Returns the expected time it takes for the next feature built.
   * @param dmsConn Connection to database.
   * @param modelName Name of the model.
   * @return The time it takes to build the next feature.
   * @exception SQLException if database error.
   */
  public static int getEstimateTimeToConstructAFeature(Connection dmsConn, 
                                                       String modelName) 
    throws java.sql.SQLException, MiningObjectException, 
           InvalidArgumentException, ODMException {
    int retEstTime = 0;
    if (dmsConn == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
    if (modelName == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "modelName" });

    AdaptiveBayesNetworkModel model = (AdaptiveBayesNetworkModel) 
      AdaptiveBayesNetworkModel.restore(dmsConn,
                                        getStringCheck().convertObjectName64(modelName, 
                                                                             "modelName"));

    AdaptiveBayesNetworkSettings abns = (AdaptiveBayesNetworkSettings) 
      ((ClassificationFunctionSettings)model.getMiningFunctionSettings()).getMiningAlgorithmSettings();
    
    String tableName = model.getTimingTableName();

    java.sql.Connection conn = dmsConn.getDBConnection(); // db handle
    OracleCallableStatement cstmt = null;

      // call stored procedure
      try {
        cstmt = (OracleCallableStatement)conn.prepareCall(GET_ESTIMATE_TIME);
        // Parameter 2 is given an initial value and is also registered as an output, so the
        // procedure receives it as an in-out argument and the estimate is read back from it.
        MiningObject.setStringValue(cstmt, 1, tableName);
        MiningObject.setIntValue(cstmt, 2, new Integer(0));
        cstmt.registerOutParameter(2, Types.INTEGER);

        Date now = null;
        MiningObject.Trace(conn,"About to execute GET_ESTIMATE_TIME.");
        now = MiningObject.clock();
        cstmt.execute();

        retEstTime = cstmt.getInt(2);

        MiningObject.Trace(conn,"Successfully executed GET_ESTIMATE_TIME. " +
          MiningObject.clock(now));
      } catch (SQLException ex) {
        String err = ex.getMessage();
          System.out.println("AdaptiveBayesNetworkModel getEstimateTimeToConstructAFeature failed. Exception:" +
                             err);
          throw ex;
      } finally {
        if (cstmt != null) cstmt.close();
      }
    return retEstTime;
  }

  /**
   * Returns the build state of the model.
   * @param dmsConn Connection to database.
   * @param modelName Name of the model.
   * @return The build state of the model.
   * @exception SQLException if database error.
   */
  public static ABNModelBuildState getModelBuildState(Connection dmsConn, 
                                                      String modelName) 
    throws java.sql.SQLException, MiningObjectException, 
           InvalidArgumentException, ODMException {
    int buildState = 0;

    if (dmsConn == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
    if (modelName == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "modelName" });

    AdaptiveBayesNetworkModel model = (AdaptiveBayesNetworkModel) 
      AdaptiveBayesNetworkModel.restore(dmsConn,
                                        getStringCheck().convertObjectName64(modelName, 
                                                                             "modelName"));

    String timingTableName = model.getTimingTableName();

    java.sql.Connection conn = dmsConn.getDBConnection(); // db handle
    OracleCallableStatement cstmt = null;

      // call stored procedure
      try {
        cstmt = (OracleCallableStatement)conn.prepareCall(GET_BUILD_STATE);
        MiningObject.setStringValue(cstmt, 1, timingTableName);
        // The state comes back through in-out parameter 2 and is mapped to an ABNModelBuildState
        // by its number.
        MiningObject.setIntValue(cstmt, 2, new Integer(0));
        cstmt.registerOutParameter(2, Types.INTEGER);

        Date now = null;
        MiningObject.Trace(conn,"About to execute GET_BUILD_STATE.");
        now = MiningObject.clock();
        cstmt.execute();

        buildState = cstmt.getInt(2);

        MiningObject.Trace(conn,"Successfully executed GET_BUILD_STATE. " +
          MiningObject.clock(now));
      } catch (SQLException ex) {
        String err = ex.getMessage();
          System.out.println("AdaptiveBayesNetworkModel getModelBuildState failed. Exception:" +
                             err);
          throw ex;
      } finally {
        if (cstmt != null) cstmt.close();
      }
    return ABNModelBuildState.getInstance(buildState);
  }
  
  /**
   * Returns the maximum number of detailed rules defined in model.
   * @param dmsConn Connection to database.
   * @param modelName Name of the model.
   * @return The maximum number of detailed rules in the model.
   * @exception SQLException if database error.
   */
  public static int getNumberOfRules(Connection dmsConn, String modelName) 
    throws java.sql.SQLException, MiningObjectException, 
           InvalidArgumentException, ODMException {
    int retNumRules = 0;

    if (dmsConn == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
    if (modelName == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "modelName" });

    modelName = getStringCheck().convertObjectName64(modelName, "modelName");

    AdaptiveBayesNetworkModel model = (AdaptiveBayesNetworkModel) 
      AdaptiveBayesNetworkModel.restore(dmsConn,
                                        modelName);

    AdaptiveBayesNetworkSettings abns = (AdaptiveBayesNetworkSettings) 
      ((ClassificationFunctionSettings)model.getMiningFunctionSettings()).getMiningAlgorithmSettings();

    // Only single-feature builds have detailed rules. Other build types return 0 without calling
    // the database.
    if (! ((AdaptiveBayesNetworkSettings) abns)
        .getModelBuildType().isEqual(ABNModelBuildType.SingleFeatureBuild)) 
       return retNumRules;

    java.sql.Connection conn = dmsConn.getDBConnection();
    OracleCallableStatement cstmt = null;

    // call stored procedure
    try {
      cstmt = (OracleCallableStatement)conn.prepareCall(GET_NUM_DETAIL_RULE);
      cstmt.registerOutParameter(1, Types.INTEGER);

      // The converted model name is passed, so the procedure sees the same name that restore used.
      MiningObject.setStringValue(cstmt, 2, modelName);

      Date    now = null;
      MiningObject.Trace(conn,"About to execute GET_NUM_DETAIL_RULE.");
      now = MiningObject.clock();
      cstmt.execute();

      retNumRules = cstmt.getInt(1);

      MiningObject.Trace(conn,"Successfully executed GET_NUM_DETAIL_RULE. " +
        MiningObject.clock(now));
    } catch (SQLException ex) {
      String err = ex.getMessage();
      System.out.println("AdaptiveBayesNetworkModel getMaximumNumberOfDetailRules failed. Exception:" +
                         err);
      throw ex;
    } finally {
      if (cstmt != null)
        cstmt.close();
    }

    return retNumRules;
  }

  /**
   * Returns a set of rules having the specified identifiers.
   * @param dmsConn Connection to database.
   * @param modelName Name of the model.
   * @param ruleIds The ids for the rule to be returned.
   * @return The set of rules which have the specified identifiers.
   */
  public static MiningRuleSet getRulesByIds(Connection dmsConn, 
                                                    String modelName, 
                                                    int ruleIds[])
    throws java.sql.SQLException, MiningObjectException, 
	   InvalidArgumentException, ODMException {

    if (dmsConn == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
    if (modelName == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "modelName" });
    if (ruleIds == null) 
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"ruleIds"});
    int idCount = ruleIds.length;
    // All ids are checked before any database work, and one negative id rejects the whole request.
    for (int i = 0; i < idCount; i++) {
      if (ruleIds[i] < 0) {
        Object args[] = { new String("ruleId"), new String(">= 0")};
        throw new InvalidArgumentException(Integer.parseInt("41002"), args);
      }
    }
    MiningRuleSet mrs = getRules(dmsConn, modelName);
    // Null means the model has no rule tree, that is, it is not a single-feature build.
    if (mrs == null) return null;
    
    Vector v = new Vector();
    MiningRule mr;

    // Matching rules come out in the cursor's order, which is ascending id, not the order of
    // ruleIds. An id listed twice adds the same rule twice.
    while ((mr = (ABNMiningRule)mrs.getNextRule()) != null) {
      for (int i = 0; i < idCount; i++) {
        if (ruleIds[i] == mr.getRuleId()) {
           v.add(mr);
        }
      } 
    }

    ABNMiningRuleCursor mrCursor = null;
    ABNMiningRule mr1[] = null;
    // If no id matches, the result is null rather than an empty cursor.
    if (! v.isEmpty()) {
      int nsize;
      Object objs[] = v.toArray();
      nsize = objs.length;
      mr1  = new ABNMiningRule[nsize];
      System.arraycopy( objs, 0, mr1, 0, nsize);
      mrCursor = new ABNMiningRuleCursor(mr1);
    }

    return mrCursor;
  }

  /**
   * Returns a rule given its identifier.
   * @param dmsConn Connection to database.
   * @param modelName Name of the model.
   * @param ruleId The id for the rule to be returned.
   * @return The rule which has the specified identifier.
   */
  public static ABNMiningRule getRuleById(Connection dmsConn, 
                                          String modelName, 
                                          int ruleId)
    throws java.sql.SQLException, MiningObjectException, 
	   InvalidArgumentException, ODMException {

    // The id is checked for being non-negative inside getRulesByIds. Null comes back both when the
    // id is not found and when the model has no rule tree.
    MiningRuleSet mrCursor = getRulesByIds(dmsConn, modelName, 
        new int[] {ruleId});
    
    if (mrCursor == null) {
      return null;
    } else {
      return (ABNMiningRule)mrCursor.getNextRule();
    }
  }

  /**
   * Overriding the method in SupervisedModel.
   */
  protected Integer storeInternal(java.sql.Connection conn,
                          Timestamp     miningTimestamp,
                          Timestamp     expirationTimestamp,
                          String        viewName)
    throws java.sql.SQLException, InvalidArgumentException,
           MiningObjectException, ODMException {
    return super.storeInternal(conn, miningTimestamp,
             expirationTimestamp, viewName);
  }

  /**
   * Applies the model to a single data point and returns the applied results.
   * @param dmsConn Connection to database.
   * @param dataPoint The single row of data to use during apply.
   * @param modelName Name of the model.
   * @return Prediction.
   */
  public static RecordInstance apply(Connection dmsConn, RecordInstance dataPoint, 
                                 String modelName)
    throws InvalidArgumentException, java.sql.SQLException, 
      MiningOperationException, ODMException {
    // The record is applied through the APPLY_RECORD procedure with the fixed argument 2.
    return applyInternal(dmsConn, dataPoint, modelName, ABN_RECORD_APPLY_QRY, 2);
  }

  /**
   * Applies the model to a single data point and returns the applied results.
   * @param dmsConn Connection to database.
   * @param dataPoint The single row of data to use during apply.
   * @param modelName Name of the model.
   * @param applyOutput Customized apply output
   * @return Prediction.
   */
  public static RecordInstance apply(Connection dmsConn, RecordInstance dataPoint, 
                                 String modelName, MiningApplyOutput applyOutput)
    throws InvalidArgumentException, java.sql.SQLException, 
      MiningOperationException, ODMException {
    return applyInternal(dmsConn, dataPoint, modelName, applyOutput, ABN_RECORD_APPLY_QRY, 2);
  }
}
