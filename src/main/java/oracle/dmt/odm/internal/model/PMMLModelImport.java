/*
 * Imports a PMML model document, stored in an XMLType column of one database row, into a mining
 * model's numeric and categorical bin tables; subclass hooks handle the model-specific parts and
 * storage. The constructor creates a per-task scratch table and turns autocommit off. execute
 * validates the whole document against a DTD held in the database, creates the bin tables, then
 * reads the header, data dictionary, transformation dictionary and model in that order, commits,
 * and stores. Each read pulls one XPath extract of the document into the scratch table's single
 * CLOB row and parses it with a DOM parser. On failure the bin and association-rule tables are
 * dropped; a finally block drops the scratch table and restores autocommit.
 */
package oracle.dmt.odm.internal.model;

import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;

import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.task.DMSTask;
import oracle.dmt.odm.internal.task.DMSTaskExecutionException;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.transformation.Transformation;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleStatement;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subclasses supply the data dictionary, mining schema, model reading and storage steps; this
 * class supplies the shared database plumbing, the DTD validation and the
 * transformation-dictionary parsing that fills the bin tables.
 */
public abstract class PMMLModelImport extends MiningObject
{
	/**
	 * Target model; its two bin table names decide where Discretize and MapValues rows go and
	 * which tables execute drops on failure.
	 */
	protected MiningModel m_miningModel;
	/**
	 * Scratch table holding the current XPath extract in one CLOB row; its name is unique per task
	 * id with prefix "MI_", it is created in the constructor and dropped at the end of execute.
	 */
	protected String      m_tableName;
    protected Connection  m_conn;
	/**
	 * Locates the PMML document by schema, object name, column name and row id; execute sets it,
	 * and every segment read depends on it, so no read may run before execute.
	 */
	protected LocationCellAccessData m_lcad;
    /**
     * Autocommit setting found at construction, put back in execute's finally block.
     */
    private boolean       m_autoCommit;
	protected MiningStandardType m_miningStandardType;
	protected int		  m_taskId;
	protected boolean     m_bOracleModel = false;
	protected Timestamp   m_startTime = null;

	protected MiningFunctionSettings   m_mfs = null;
	protected MiningAlgorithmSettings  m_mas = null;
	protected LogicalDataSpecification m_lds = null;
	protected DataUsageSpecification   m_dus = null;


	/**
	 * PMML usageType values, for subclasses reading MiningField attributes.
	 */
	protected final String USAGETYPE_ACTIVE        = "active";
	protected final String USAGETYPE_PREDICTED     = "predicted";
	protected final String USAGETYPE_SUPPLEMENTARY = "supplementary";
	
	/**
	 * PMML optype values, for subclasses reading field definitions.
	 */
	protected final String OPTYPE_CATEGORICAL = "categorical";
	protected final String OPTYPE_ORDINAL = "ordinal";
	protected final String OPTYPE_CONTINUOUS = "continuous";

    /**
     * Association-rule table names; a subclass fills them in when it creates those tables, and
     * execute drops each non-null one if any step fails.
     */
    protected String   m_ARitemTableName = null;
    protected String   m_ARitemSetItemTableName = null;
    protected String   m_ARitemSetTableName = null;
    protected String   m_ARrulesTableName = null;

    public PMMLModelImport(Connection conn,
						   MiningModel m,
						   MiningStandardType miningStandardType,
						   int taskId)
        throws Exception {
        
        // Constructing has database side effects: the scratch table is created here and is dropped
        // only by execute, so execute must follow.
        m_conn               = conn;
        m_miningModel        = m;
		m_miningStandardType = miningStandardType;
		m_taskId		     = taskId;
        m_tableName          = DMSTask.getUniqueTmpTableName(m_taskId, "MI_");
		// The scratch table is created and committed before autocommit is turned off.
		createTable();
        
        // turn off autocommit
        m_autoCommit = m_conn.getAutoCommit();
        // With autocommit off, work is committed only at explicit points: createRowInTable,
        // createTable and dropTable commit, as does execute after the reads.
        m_conn.setAutoCommit(false);

        // get start time
        m_startTime = ShareUtils.getCurrentDBTime(m_conn);
	}
    
    public String execute(LocationCellAccessData lcad)
        throws Exception {
		String miningFunctionName = null;
		// Stored before any step runs, because validation and every segment read use it to find
		// the document.
		m_lcad = lcad;
        try
        {
			// A document that breaks the DTD normally surfaces as the parser's exception from
			// isPMMLDocValid; this branch covers a false result.
			if (!isPMMLDocValid())
			{
				throw new DMSTaskExecutionException(Integer.parseInt("50710"));
			}
			// Creation errors are swallowed inside createBinTables; if the tables could not be
			// created, the first insert during the reads fails instead.
			createBinTables();
			this.readHeader();
			this.readDataDictionary();
			this.readTransformationDictionary();
			this.readMiningModel();
            // commit any pending transaction
            m_conn.commit();

			// Storage runs after the commit, so the bin rows are already committed when it starts;
			// a storage failure still reaches the catch, which drops the bin tables.
			this.storeMiningModel();
        } 
        catch (Exception e)
        {
            // something went wrong, drop all the tables
			EISUtils.dropTable(m_conn, m_miningModel.getBinCategoricalTableName());
			// The bin tables are dropped on any failure, including one raised before
			// createBinTables ran.
			EISUtils.dropTable(m_conn, m_miningModel.getBinNumericTableName());
			
			// drop tables created by model store
			if (m_ARitemTableName != null)
			{
				EISUtils.dropTable(m_conn, m_ARitemTableName);
			}

			if (m_ARitemSetItemTableName != null)
			{
				EISUtils.dropTable(m_conn, m_ARitemSetItemTableName);
			}
			
			if (m_ARitemSetTableName != null)
			{
				EISUtils.dropTable(m_conn, m_ARitemSetTableName);
			}
			
			if (m_ARrulesTableName != null)
			{
				EISUtils.dropTable(m_conn, m_ARrulesTableName);
			}
			
            // Rethrown unchanged so the caller sees the original error; the finally block still
            // drops the scratch table and restores autocommit.
            throw (e);
        }
        finally
        {
			// final cleanup
            dropTable(m_tableName);

            // restore autocommit state
            m_conn.setAutoCommit(m_autoCommit);
        }
        return miningFunctionName;

    }

    public abstract void readMiningModel() throws Exception ;
    
    public abstract void readMiningSchema() throws Exception ;

	public abstract void storeMiningModel() throws SQLException, DMSTaskExecutionException;
    
    public abstract void readDataDictionary() throws Exception ;

	public void readHeader()
		throws Exception
	{
		try
		{
			// Only the /PMML/Header extract is loaded, so the parsed document element is the
			// Header itself.
			Reader xmlReader = getSegmentReader("/PMML/Header");

			DOMParser parser = new DOMParser();
			parser.setPreserveWhitespace(false);
			parser.parse(xmlReader);
			Document doc = (Document)parser.getDocument();
			Element headerElement = doc.getDocumentElement();
			// we need to get the copyright attribute; if it names the company that
			// PMMLModelExport.generateHeader writes, the model is one of this product's
			NamedNodeMap headerAttr =  headerElement.getAttributes();
			if (headerAttr != null)
			{
				Node copyrightAttr = headerAttr.getNamedItem("copyright");
				if (copyrightAttr != null)
				{
					String val = copyrightAttr.getNodeValue();
					int index = val.indexOf("Example Corporation");
					if (index >= 0)
					{
						m_bOracleModel = true;
					}
					else
					{
						m_bOracleModel = false;
					}
				}
				else
				{
					// no copyright, so it can not be an Oracle product
					m_bOracleModel = false;
				}
			}
			xmlReader.close();
		}
		catch (Exception e)
		{
			throw e;
		}
	}
    /**
     * Reads the Transformation Dictionary and fills in the bin tables.
     * @throws DMSTaskExecutionException
     */
	public void readTransformationDictionary()
		throws Exception
	{
		try
		{
			// The whole document ("/") is extracted, so DerivedField elements are found anywhere
			// in it, not only under TransformationDictionary.
			Reader xmlReader = getSegmentReader("/");

			DOMParser parser = new DOMParser();
			parser.setPreserveWhitespace(false);
			parser.parse(xmlReader);
			Document doc = (Document)parser.getDocument();

			// get all derived fiels
			NodeList derivedFields = doc.getElementsByTagName("DerivedField");
			int count = derivedFields.getLength();
			for (int i=0;i<count;i++)
			{
				Node node = derivedFields.item(i);
				// check which type of derived field it is

				Element elem = (Element)node.getFirstChild();
				// Whitespace is not preserved, so the first child is the expression element
				// itself; kinds other than Discretize and MapValues are skipped without error.
				if (null != elem)
				{
					String elemType = elem.getNodeName();
					try{
						if (elemType.equals("Discretize"))
						{
							// fill bin tables
							readDiscretizeElement(elem);
						}
						else if (elemType.equals("MapValues"))
						{
							readMapValuesElement(elem);
						}
					}
					catch(Exception e)
					{
						throw new DMSTaskExecutionException(Integer.parseInt("50707"),
							new String[] { e.getLocalizedMessage() });
					}
				}
			}
			xmlReader.close();
		}
		catch (Exception e)
		{
			// Every failure ends up as a DMSTaskExecutionException carrying the underlying
			// message, including exceptions that were already wrapped inside the loop.
			throw new DMSTaskExecutionException(Integer.parseInt("50707"),
					new String[] { e.getLocalizedMessage() });
		}
	}

    /**
     * Reads the PMML "Discretize" Element and fills in the Bin Numeric table.
     * @param element the Discretize element
     * @throws DMSTaskExecutionException
     */
	private void readDiscretizeElement(Node element) throws Exception
	{
		// Each DiscretizeBin child becomes one numeric bin row for the field named by the field
		// attribute.
		NamedNodeMap attributes = element.getAttributes ();
		// column name
		Node nameAttr = (Node) attributes.getNamedItem("field");
		if (null == nameAttr)
		{
			throw new DMSTaskExecutionException(Integer.parseInt("50707"));
		}
		String columnName = nameAttr.getNodeValue(); 

		// Ids start at 1 for each Discretize element and advance only when a new binValue appears:
		// bins "low", "high", "low" get ids 1, 2 and 1, leaving binID at 3.
		long binID = 1;
		Hashtable intervalHT = new Hashtable();

		// read discretize bins
		Node binElement = element.getFirstChild();
		// The do-while needs at least one child; a Discretize element with none fails with the
		// error code.
		do {
			if (null == binElement)
			{
				throw new DMSTaskExecutionException(Integer.parseInt("50707"));
			}

			boolean isKnown = readDiscretizeBinElement(columnName, binID, binElement, intervalHT);
			if (!isKnown)	// only increase it, if not already in the table
			{
				binID++;	// create new id for next if required
			}
		}while(null != (binElement = binElement.getNextSibling()));
	}
	
	private boolean readDiscretizeBinElement(String columnName, long binID, Node binElement, 
				Hashtable intervalHT) throws Exception
	{
		// Returns true when this binValue was already seen for the field; the row then reuses the
		// earlier id and the caller does not advance its counter. binID is a local copy, so
		// reassigning it does not reach the caller.
		boolean isExisting = false;

		NamedNodeMap binAttributes = binElement.getAttributes ();
		// <DiscretizeBin binValue="0">
		String binDisplayName;

		Node aNode = (Node) binAttributes.getNamedItem("binValue");
		if (null == aNode)
		{
			throw new DMSTaskExecutionException(Integer.parseInt("50707"));
		}
		binDisplayName = aNode.getNodeValue();
		// intervalHT maps binValue to bin id for the current field only, because
		// readDiscretizeElement makes a new table for each Discretize element.
		Long knownBinID = (Long)intervalHT.get(binDisplayName);

		if (null != knownBinID)
		{
			// we have that interval already in one bin table
			binID = knownBinID.longValue();
			isExisting = true;
		}
		else
		{
			// else: insert into the hastable this combination
			intervalHT.put(binDisplayName, new Long(binID));
		}
			
		// <Interval closure="closedOpen" leftMargin="94" rightMargin="106"/>
		// Interval node
		Node intervalElement = binElement.getFirstChild();
		// The first child is taken as the Interval; closure must be present and non-null, but only
		// the two margins reach the table.
		if (null == intervalElement)
		{
			throw new DMSTaskExecutionException(Integer.parseInt("50707"));
		}
		NamedNodeMap intervalAttributes = intervalElement.getAttributes();
		// closure
		aNode = (Node) intervalAttributes.getNamedItem("closure");
		if ( null == aNode)
		{
			throw new DMSTaskExecutionException(Integer.parseInt("50707"));
		}
		else
		{
			if (null == aNode.getNodeValue ())
			{
				throw new DMSTaskExecutionException(Integer.parseInt("50707"));
			}
		
		}

		// left margin
		aNode = (Node)intervalAttributes.getNamedItem("leftMargin");
		if (null == aNode)
		{
			throw new DMSTaskExecutionException(Integer.parseInt("50707"));
		}
		String leftMarginString = aNode.getNodeValue ();
		if (null == leftMarginString)
		{
			throw new DMSTaskExecutionException(Integer.parseInt("50707"));
		}
		// right margin
		aNode = (Node)intervalAttributes.getNamedItem("rightMargin");
		if (null == aNode)
		{
			throw new DMSTaskExecutionException(Integer.parseInt("50707"));
		}
		String rightMarginString = aNode.getNodeValue ();
		if (null == rightMarginString)
		{
			throw new DMSTaskExecutionException(Integer.parseInt("50707"));
		}
			
		// The margins go through as strings and are parsed in insertIntoNumBinTable.
		insertIntoNumBinTable(
			columnName,
			leftMarginString,
			rightMarginString,
			binID,
			binDisplayName);
		return isExisting;
	}

	private void insertIntoNumBinTable(
			String columnName, 
			String leftBound, 
			String rightBound, 
			long   binID, 
			String displayName
		) throws SQLException
	{
		// Margins are parsed with Float.parseFloat, so "94" becomes 94.0 and a non-numeric margin
		// throws NumberFormatException, which readTransformationDictionary wraps. Each row is
		// marked IS_ATTRIBUTE 'T', and a new statement is prepared for every row and closed after
		// it runs.
		float fStartPoint = Float.parseFloat(leftBound);
		float fEndPoint   = Float.parseFloat(rightBound);
		int 	stmtIndex = 1;
		String tableName = m_miningModel.getBinNumericTableName();
		StringBuffer queryBuffer = new StringBuffer();

		queryBuffer.append("INSERT INTO ")
			.append(tableName)  
			.append(" (")
			.append("COLUMN_NAME").append(",")
			.append("LOWER_BOUNDARY").append(",")
			.append("UPPER_BOUNDARY").append(",")
			.append("BIN_ID").append(",")
			.append("IS_ATTRIBUTE").append(",")
			.append("DISPLAY_NAME")
			.append(" ) ")
			.append("VALUES (?, ?, ?, ?, ?, ?)");

		String queryString = queryBuffer.toString();
		PreparedStatement stmt = m_conn.prepareStatement(queryString);

		// set values
		stmt.setString(stmtIndex++, columnName); 
		stmt.setFloat(stmtIndex++,fStartPoint);
		stmt.setFloat(stmtIndex++, fEndPoint);
		stmt.setLong(stmtIndex++,   binID);
		stmt.setString(stmtIndex++, "T"); 
		stmt.setString(stmtIndex++, displayName); 

		// execute
		stmt.execute();
		stmt.close(); 
	}

    /**
     * Reads a PMML "MapValues" Element and fills in the Bin Categorical table.
     * 
     * @param element the MapValues element
     * @throws DMSTaskExecutionException
     */
	private void readMapValuesElement(Element element) throws Exception
	{
		// Each FieldColumnPair is handled on its own: its column attribute picks the MapValuesPair
		// entries to read, and its field attribute names the rows written to the categorical bin
		// table.
		NodeList  fieldColumnPairsElements =  element.getElementsByTagName("FieldColumnPair");
		
		int count = fieldColumnPairsElements.getLength();
		for (int i=0;i<count;i++)
		{
			// read the FieldColumnPairs nodes
			Node tempNode = (Node)fieldColumnPairsElements.item(i);
			if (null == tempNode)
			{
				throw new DMSTaskExecutionException(Integer.parseInt("50707"));
			}

			NamedNodeMap fcpAttributes = tempNode.getAttributes();
			
			// get the column name
			Node node = (Node)fcpAttributes.getNamedItem("column");
			if (null == node)
			{
				throw new DMSTaskExecutionException(Integer.parseInt("50707"));
			}

			node = (Node)fcpAttributes.getNamedItem("field");
			if (null == node)
			{
				throw new DMSTaskExecutionException(Integer.parseInt("50707"));
			}

			// Both attributes were checked for presence just above, so these lookups find nodes.
			String columnName  = ((Node)fcpAttributes.getNamedItem("column")).getNodeValue();
			String fieldName = ((Node)fcpAttributes.getNamedItem("field")).getNodeValue();

			// read the rest of the MapValues Element
			// This returns the next group ID

			long groupIdNext = readRowElements(fieldName,columnName,
										element.getElementsByTagName("MapValuesPair"));

			// read required default value
			Node attributeNode = (Node)element.getAttributes().getNamedItem("defaultValue");
			// Only the presence of a non-empty defaultValue matters: it adds a catch-all row with
			// a null category, the next free group id and display name OTHER_CATEGORY, while the
			// value itself is not stored. With groups 1 and 2 in use, the default row gets group
			// 3.
			if (null != attributeNode)
			{
				String defaulValue = attributeNode.getNodeValue();
				if (null != defaulValue && defaulValue.length() != 0)
				{
					insertIntoCatBinTable(
						fieldName,
						null,
						groupIdNext,
						"OTHER_CATEGORY");
				}
			}
		}
	}
    /**
     * Fills the Bin Categorical table from the MapValuesPair elements
     * belonging to the given column.
     * 
     * @return next GroupID
     * @throws DMSTaskExecutionException
     */
	private long readRowElements(String fieldName, String columnName,
							NodeList elements) throws Exception
    {
		// Group ids restart at 1 on each call and are handed out per distinct out value, so inputs
		// mapping to the same out share a group. Pairs (a→x), (b→y), (c→x) for the column write a
		// in group 1, b in group 2, c in group 1, and the call returns 3.
		int nElementsCount =  elements.getLength();
		Long groupIdNext = new Long(1);
		Hashtable categoryHt = new Hashtable();

		for (int i=0;i<nElementsCount;i++)
		{
			// read the MapPairValues nodes
			Node tempNode = (Node)elements.item(i);
			if (null == tempNode)
			{
				throw new DMSTaskExecutionException(Integer.parseInt("50707"));
			}

			NamedNodeMap mapPairValuesAttributes = tempNode.getAttributes();
			
			// get the column name
			Node columnNode = (Node)mapPairValuesAttributes.getNamedItem("column");
			Node inNode  = (Node)mapPairValuesAttributes.getNamedItem("in");
			Node outNode = (Node)mapPairValuesAttributes.getNamedItem("out");

			// All three attributes are checked on every pair, including pairs for other columns
			// that are then skipped.
			if (   (null == inNode)
				|| (null == outNode)
				|| (null == columnNode)
				)
            {
				throw new DMSTaskExecutionException(Integer.parseInt("50707"));
			}

			// find all elements for a specific column name

			String elemColumnName = columnNode.getNodeValue ();	
			if (null == elemColumnName)
			{
				throw new DMSTaskExecutionException(Integer.parseInt("50707"));
			}
			if (elemColumnName.equals (columnName))
			{
				String inString  = inNode.getNodeValue();
				String outString = outNode.getNodeValue ();
				Long   groupID   = null;

				// check if we have this out String already for that column
				groupID = (Long) categoryHt.get(outString);
					
				if (null != groupID)
				{
					// we have that out already in one group
				}
				else
				{
					// else: insert into the hastable this combination
					groupID = groupIdNext;
					categoryHt.put(outString, groupID);
					groupIdNext = new Long(groupIdNext.longValue()+1);
				}
				insertIntoCatBinTable(
					fieldName,
					inString,
					groupID.longValue(),
					outString);
            }
		}
		// The next unused id; it is 1 when no pair matched the column.
		return groupIdNext.longValue();
	}
    
    /**
     * Inserts each value into the Bin Categorical table as its own group,
     * numbered after the highest existing group id.
     * 
     * @throws DMSTaskExecutionException
     */
	protected void mapStringValuesToNumbers(String fieldName, NodeList	values
		)throws Exception
    {
    	/////////////////////////
    	/// initialize variables
    	/////////////////////////

		long groupId = 0;

    	// count number of numbers in the table
    	// this is required to determine which is the next group Id

		String queryString = new StringBuffer()
			.append("SELECT max(group_id) FROM ")
			.append(m_miningModel.getBinCategoricalTableName())
			.toString();

		// Group ids continue from the highest one in the whole table, across all columns, so
		// existing groups are not reused; with a current maximum of 4, values a and b get groups 5
		// and 6.
		PreparedStatement stmt = m_conn.prepareStatement(queryString);

		// execute
		ResultSet rst = stmt.executeQuery();

		// max over an empty table still yields one row holding NULL, and getLong reads that as 0,
		// so the first new group is 1.
		if (rst.next())
		{
			groupId = rst.getLong(1);
		}
		 // close result set
		stmt.close();
		rst.close();

		/////////////////////////
		/// parse values
		/////////////////////////

		for (int i=0;i<values.getLength();i++)
		{
			// get attribute value
			Node elem = (Node) values.item(i);
		
			// A null item ends the whole method early, while an element without a value attribute
			// is skipped without using up a group id.
			if (null == elem)
			{
				return;
			}

			NamedNodeMap attributes = elem.getAttributes ();
			Node aNode = (Node) attributes.getNamedItem("value");
			if ( null == aNode )
			{
				// nothing to do, just continue
				continue;
			}

			// create new group
			groupId++;

			// fill bin tables
			String elemString = aNode.getNodeValue ();
			
			// insert In Table
			 queryString = new StringBuffer()
				.append("INSERT INTO ")
				.append(m_miningModel.getBinCategoricalTableName())
				.append(" (")
				.append("COLUMN_NAME").append(",")
				.append("CATEGORY").append(",")
				.append("CATEGORY_VALUE").append(",")
				.append("GROUP_ID").append(",")
				.append("IS_ATTRIBUTE").append(",")
				.append("DISPLAY_NAME")
				.append(" ) ")
				.append("VALUES (?, ?, ?, ?, ?, ?)")
				.toString();

			stmt = m_conn.prepareStatement(queryString);
			int 						stmtIndex = 1;

			// set values
			stmt.setString(stmtIndex++, fieldName); 
			// The value is written as both CATEGORY and DISPLAY_NAME; CATEGORY_VALUE stays NULL
			// even for numeric-looking strings, unlike in insertIntoCatBinTable.
			stmt.setString(stmtIndex++, elemString);

			// no numeric value
            stmt.setNull(stmtIndex++, Types.FLOAT);

			stmt.setLong(stmtIndex++,   groupId);
			stmt.setString(stmtIndex++, "T"); 
			stmt.setString(stmtIndex++, elemString);

			// execute
			stmt.execute();
			stmt.close(); // close if we have reused our statement
		}
    }

	private void insertIntoCatBinTable(
							String columnName,
							String categoryValue,
							long groupID,
							String displayName
							)
		throws SQLException
	{
		PreparedStatement stmt = null;
		Float floatValue;
	
		// CATEGORY_VALUE holds the category's numeric reading when it parses as a float: "3.5"
		// stores 3.5, while "red" or a null category stores NULL, because the Float constructor
		// throws on both and the catch clears the value.
		try
		{
			floatValue = new Float (categoryValue);
		}
		catch (Exception e)
		{
			floatValue = null;
		}
		String queryString = new StringBuffer()
			.append("INSERT INTO ")
			.append(m_miningModel.getBinCategoricalTableName())
			.append(" (")
			.append("COLUMN_NAME").append(",")
			.append("CATEGORY").append(",")
			.append("CATEGORY_VALUE").append(",")
			.append("GROUP_ID").append(",")
			.append("IS_ATTRIBUTE").append(",")
			.append("DISPLAY_NAME")
			.append(" ) ")
			.append("VALUES (?, ?, ?, ?, ?, ?)")
			.toString();

		stmt = m_conn.prepareStatement(queryString);
		int 						stmtIndex = 1;

		// set values
		stmt.setString(stmtIndex++, columnName); 
		// A null category, used for the default row, is bound as a typed VARCHAR null.
		if (null != categoryValue)
		{
			stmt.setString(stmtIndex++, categoryValue);
		}
		else
		{
			stmt.setNull(stmtIndex++, Types.VARCHAR);
		}
		if (null != floatValue)
		{
			stmt.setFloat(stmtIndex++,floatValue.floatValue());
		}
		else
		{
			stmt.setNull(stmtIndex++, Types.FLOAT);
		}

		stmt.setLong(stmtIndex++,   groupID);
		stmt.setString(stmtIndex++, "T"); 
		stmt.setString(stmtIndex++, displayName); 

		// execute
		stmt.execute();
		stmt.close();
	}

    protected void createBinTables ()
    {
        // The two tables are named by the model and created for the database user read through an
        // ODMConnection wrapping the same connection.
        try
        {
            // create internal connection
            ODMConnection odmConn = new ODMConnection(m_conn);

            // get database user
            String userName = odmConn.getUser();

            // create numeric and categorical bin tables
            Transformation.createPhysicalTables(odmConn,
                    m_miningModel.getBinNumericTableName(),
                    m_miningModel.getBinCategoricalTableName(),
                    userName);
        }
        catch (Exception e)
        {
            // fail silently
        }
    }
    
	/**
	 * Returns a character stream on the CLOB that holds the XPath extract select of the document;
	 * for example, "/PMML/Header" yields only the Header element. Each call first replaces the
	 * scratch table's single row through createRowInTable.
	 */
	protected Reader getSegmentReader(String select)
        throws Exception
	{
        Reader readerPMML = null;

		createRowInTable(select);
        String selectStatement = new StringBuffer()
                .append("select XML_CLOB from ")
                .append(m_tableName)
                .toString();

        // The row is selected for update, which locks it in the current transaction while its CLOB
        // is obtained.
        String lockClobStmt = new StringBuffer()
                    .append(selectStatement)
                    .append(" for update")
                    .toString();

        OraclePreparedStatement stmt =
            (OraclePreparedStatement)m_conn.prepareStatement(lockClobStmt);
        ResultSet rst = stmt.executeQuery();

        OracleResultSet oracleRst = (OracleResultSet)rst;
        oracle.sql.CLOB lobLocator = null;
        // The result of next() is not checked; createRowInTable has just inserted the one row.
        oracleRst.next();
        lobLocator = oracleRst.getCLOB(1);
        readerPMML = lobLocator.getCharacterStream();
        ((OracleStatement)stmt).close();
        oracleRst.close();
        rst.close();
		return readerPMML;
	}

	private void createTable()
		throws SQLException
	{
		// One CLOB column is enough because the table never holds more than the current segment;
		// the creation is committed at once.
		Statement stmt = m_conn.createStatement();
		String stmtString = new StringBuffer()
							.append("create table ")
							.append(m_tableName)
							.toString();
		stmt.execute(
			new StringBuffer()
				.append(stmtString)
				.append(" (XML_CLOB CLOB)")
				.toString());
		stmt.close();
		m_conn.commit();
	}
	private void createRowInTable(String select)
		throws SQLException
	{
		// delete all runs from table
		Statement stmt = m_conn.createStatement();
		// Emptying the table first keeps exactly one row, so getSegmentReader's unfiltered select
		// returns the segment just inserted.
		stmt.execute(new StringBuffer().append("delete from ").append(m_tableName).toString());	
		stmt.close();

		// Builds an insert whose value is the XPath extract of the located row's XMLType column,
		// with identifiers passed through checkSqlName and the row id bound. For select "/" and
		// column DOC in S.T it reads: insert into the scratch table values ((select
		// e.DOC.extract('/').getClobVal() from S.T e where ROWID=?)).
		String stmtString = new StringBuffer()
			.append("insert into ")
			.append(m_tableName)
			.toString();

		stmtString = new StringBuffer()
			.append(stmtString)
			.append(" values ((select e.")
			.toString();

		stmtString = new StringBuffer()
			.append(stmtString)
			.append(checkSqlName(m_lcad.getColumnName()))
			.toString();

		stmtString = new StringBuffer()
			.append(stmtString)
			.append(".extract('")
			.toString();

		stmtString = new StringBuffer()
			.append(stmtString)
			.append(select)
			.toString();

		stmtString = new StringBuffer()
			.append(stmtString)
			.append("').getClobVal()")
			.toString();

		stmtString = new StringBuffer()
			.append(stmtString)
			.append(" from ")
			.toString();

		stmtString = new StringBuffer()
			.append(stmtString)
			.append(checkSqlName(m_lcad.getSchema()))
			.toString();

		stmtString = new StringBuffer()
			.append(stmtString)
			.append(".")
			.toString();

		stmtString = new StringBuffer()
			.append(stmtString)
			.append(checkSqlName(m_lcad.getObjectName()))
			.toString();

		stmtString = new StringBuffer()
			.append(stmtString)
			.append(" e where ROWID=?")
			.toString();
		stmtString = new StringBuffer()
			.append(stmtString)
			.append("))")
			.toString();
		OraclePreparedStatement stmt2 =
			(OraclePreparedStatement)m_conn.prepareStatement(stmtString);
		stmt2.setROWID(1, m_lcad.getRowID());
		stmt2.execute();
		// Committed before getSegmentReader selects the row for update.
		m_conn.commit();
		((OracleStatement)stmt2).close();
	}

	protected void dropTable(String tableName)
		throws SQLException
	{
		// Errors, such as a table that is already gone, are ignored, so the call in execute's
		// finally block cannot replace the exception being thrown; a successful drop is committed.
		try {
	        Statement stmt = m_conn.createStatement();
	        stmt.execute("drop table " + tableName);
	        stmt.close();
	        m_conn.commit();
		}
		catch (Exception e)
		{
			//just ignore here
		}
	}

	private static String checkSqlName(String name) throws SQLException
	{
		// Accepts a double-quoted name with no inner quote or NUL character, or an unquoted name
		// that starts with a letter followed by letters, digits, _, $ or #; anything else, null
		// included, throws SQLException. "My Col" in quotes and MODEL_1 pass, while 1ABC and
		// MY-COL fail.
		if (name != null)
		{
			int len = name.length();
			if (len > 1 && name.charAt(0) == '"' && name.charAt(len - 1) == '"')
			{
				// Searching from index 1, the first quote found must be the closing one: for "a"b"
				// in quotes, five characters, a quote turns up at 2 rather than 4, so the name is
				// rejected.
				if (name.indexOf('"', 1) == len - 1 && name.indexOf('\0') < 0)
				{
					return name;
				}
			}
			else if (len > 0 && Character.isLetter(name.charAt(0)))
			{
				boolean bValid = true;
				for (int i = 1; i < len && bValid; i++)
				{
					char c = name.charAt(i);
					bValid = Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
				}
				if (bValid)
				{
					return name;
				}
			}
		}
		throw new SQLException("Invalid SQL name: " + name);
	}

	private boolean isPMMLDocValid() throws Exception
	{
		// Builds a validating DOM parser from the DTD in the first row of DM_PMML_DTD, with PMML
		// as the root, then parses the whole stored document with it. A validation error arrives
		// as an exception from parse and is rethrown, so the method either returns true or throws.
		boolean bValid = false;

		try
		{
			// get DTD
			OracleResultSet dtdResultSet = null;
			OraclePreparedStatement dtdGetExtractStatement = (OraclePreparedStatement)m_conn.
				prepareStatement("select DTD from DM_PMML_DTD");
			dtdResultSet = (OracleResultSet)dtdGetExtractStatement.executeQuery();
			oracle.sql.CLOB lobLocator = null;
			java.io.Reader dtdReader = null;
			dtdResultSet.next();
			lobLocator = dtdResultSet.getCLOB(1);
			dtdReader = lobLocator.getCharacterStream();
			// create the parser and parse the doc
			DOMParser parser = new DOMParser();
			parser.setPreserveWhitespace(false);

			parser.parseDTD(dtdReader, "PMML");
			parser.setDoctype(parser.getDoctype());
			parser.setValidationMode(true);

			// get the xml clob
			String selectPMMLStatement = new StringBuffer().append("select e.").append(checkSqlName(m_lcad.getColumnName())).toString();
			selectPMMLStatement = new StringBuffer().append(selectPMMLStatement).
									append(".getClobVal() from ").append(checkSqlName(m_lcad.getSchema())).toString();
			selectPMMLStatement = new StringBuffer().append(selectPMMLStatement).append(".").toString();
			selectPMMLStatement = new StringBuffer().append(selectPMMLStatement).
									append(checkSqlName(m_lcad.getObjectName())).toString();
			selectPMMLStatement = new StringBuffer().append(selectPMMLStatement).append(" e where rowid=?").toString();

			OraclePreparedStatement xmlGetExtractStatement = (OraclePreparedStatement)m_conn.prepareStatement(selectPMMLStatement);

			xmlGetExtractStatement.setROWID(1,m_lcad.getRowID());	

			ResultSet rst = xmlGetExtractStatement.executeQuery();

			OracleResultSet oracleRst = (OracleResultSet)rst;
			lobLocator = null;

			java.io.Reader pmmlReader = null;
			oracleRst.next();
			lobLocator = oracleRst.getCLOB(1);
			pmmlReader = lobLocator.getCharacterStream();

			((OracleStatement)xmlGetExtractStatement).close();
			oracleRst.close();
			rst.close();

			// parse the document
			parser.parse(pmmlReader);
			bValid = true;
		}
		catch (Exception e)
		{
			bValid = false;
			throw e;
		}
		return bValid;
	}
}
