package oracle.dmt.odm.model;

import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.rule.Predicate;
import oracle.dmt.odm.rule.TargetItem;

/**
 * Describes a tree node and its properties.
 */
public class TreeNode 
{
	public TreeNode()
	{
	}

	protected void setNodeId(int id)
	{
		m_id = id;
	}

	protected void setPredicate(Predicate predicate)
	{
		m_predicate = predicate;
	}

	protected void addChild(TreeNode node)
	{
		m_childNodes.add(node);
	}

	protected void setPredictedTargetCount(int cnt)
	{
		m_predictedTargetCount = cnt;
	}

	protected void setPredictedTargetProbability(float cnt)
	{
		m_predictedTargetProb = cnt;
	}

	protected void setPredictedTargetValue(Category value)
	{
		m_predictedTargetValue = value;
	}

	protected void setTreeNum(int treeNum)
	{
		m_treeNum = treeNum;
	}

	protected void setParent(TreeNode node)
	{
		m_parent = node;
	}
	
	protected void addTargetItem(TargetItem item)
	{
	    m_targetItems.add(item);
	}
	
	/**
	 * Returns a new array each time, so changes to it do not affect this node. Returns null rather
	 * than an empty array when no items were added.
	 */
	public TargetItem [] getTargetItems()
	{
		if (m_targetItems.size() == 0) return null;
		Object [] temp = m_targetItems.toArray();
		TargetItem [] tis = new TargetItem[temp.length];
		System.arraycopy(temp, 0, tis, 0, temp.length);
		return tis;
	}
	
	public Predicate getPredicate()
	{
		return m_predicate;
	}

	/**
	 * Like getTargetItems, this copies the children in insertion order and returns null for a
	 * leaf.
	 */
	public TreeNode [] getChildren()
	{
		int size = m_childNodes.size();
		if (size > 0) {
			Object [] temp  = m_childNodes.toArray();
			TreeNode [] retVal = new TreeNode[size];
			System.arraycopy(temp, 0, retVal, 0, size);
			return retVal;
		}
		return null;
	}
	
	/**
	 * Returns the predicted target count of this node.
	 */
	public int getPredictedTargetCount()
	{
		return m_predictedTargetCount;
	}

	/**
	 * Returns the predicted target probability of this node.
	 */
	public float getPredictedTargetProbability()
	{
		return m_predictedTargetProb;
	}

	/**
	 * Returns the predicted target category value of this node.
	 */
	public Category getPredictedTargetValue()
	{
		return m_predictedTargetValue;
	}

	/**
	 * Returns the node id of this node.
	 */
	public int getNodeId()
	{
		return m_id;
	}

	/**
	 * Returns the tree number this node is residing in
	 */
	public int getTreeNum()
	{
		return m_treeNum;
	}
	/**
	 * Returns the parent node
	 */
	public TreeNode getParent()
	{
		return m_parent;
	}

	private Predicate m_predicate = null;
	/**
	 * Vector is synchronized, so adding and copying children do not corrupt the list if they
	 * happen on different threads.
	 */
	private Vector m_childNodes = new Vector();
	private oracle.dmt.odm.Category m_predictedTargetValue = null;
	private int m_treeNum = 0;
	private TreeNode m_parent = null;

	private int m_predictedTargetCount = 0;
	private float m_predictedTargetProb = 0.0f;
	private Vector m_targetItems = new Vector();
	private int m_id = 0;
}
