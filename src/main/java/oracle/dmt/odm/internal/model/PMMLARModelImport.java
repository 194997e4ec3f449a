/*
 * Imports a PMML association-rules model into ODM by copying its items, itemsets and rules into
 * four work tables. The constructor names and creates those tables and marks the model as an
 * apriori association-rules model. readMiningModel then parses the AssociationModel segment,
 * copies its summary attributes onto the model and builds the function settings. It then fills the
 * tables in a fixed order: items, data usage, itemsets, rules. storeMiningModel persists the model
 * afterwards. readAssocItems must run before readMiningSchema, because the logical data
 * specification it fills is what the data usage specification is built from.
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

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.task.DMSTask;
import oracle.dmt.odm.internal.task.DMSTaskExecutionException;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PMMLARModelImport extends PMMLModelImport
{
	// AR model variables
	ODMAssociationRulesModel	m_arModel = (ODMAssociationRulesModel) m_miningModel;

	/**
	 * Table names are derived from the task id plus a fixed prefix, and the tables are created
	 * here, so the read methods can insert into them directly.
	 */
	public PMMLARModelImport(	Connection conn,
								ODMAssociationRulesModel model,
								MiningStandardType modelType,
								int taskId)
		throws Exception
	{
		super(conn, model, modelType, taskId);

		m_arModel.setBinNumericTableName(DMSTask.getUniqueTmpTableName(
			taskId, "DS_NM_AA"));
		m_arModel.setBinCategoricalTableName(DMSTask.getUniqueTmpTableName(
			taskId, "DS_CT_AA"));

		// Starts empty; readAssocItems adds one categorical attribute per distinct item attribute
		// name.
		m_lds = new LogicalDataSpecification();
		// The imported model is tied to no source table, so schema and table are set to empty
		// strings.
		m_arModel.setMiningDataSchema("");
		m_arModel.setMiningDataTable("");

		// Kept in fields because createARModelTables, the read methods and the model setters below
		// all need the same four names.
		m_ARitemTableName = DMSTask.getUniqueTmpTableName(
			m_taskId, "IB_");
		m_ARitemSetItemTableName = DMSTask.getUniqueTmpTableName(
			m_taskId, "ISI_");
		m_ARitemSetTableName = DMSTask.getUniqueTmpTableName(
			m_taskId, "IS_");
		m_ARrulesTableName = DMSTask.getUniqueTmpTableName(
			m_taskId, "ART_");
		m_arModel.setItemBinTableName(m_ARitemTableName);
		m_arModel.setItemSetItemTableName(m_ARitemSetItemTableName);
		m_arModel.setItemSetTableName(m_ARitemSetTableName);
		m_arModel.setRuleTableName(m_ARrulesTableName);

		// Must come after the names are set, and before readMiningModel inserts rows.
		createARModelTables();

		m_arModel.setMiningAlgorithm(MiningAlgorithm.aPrioriAssociationRules);
		m_arModel.setMiningFunction(MiningFunction.associationRules);
	}

	/**
	 * Intentionally empty; the item attributes are derived from the Items section instead.
	 */
	public void readDataDictionary()
		throws Exception
	{
		// the data dictionary is not used for association models
	}

	public void readMiningModel()
		throws Exception
	{
		// The segment is parsed as its own document, so the root element is AssociationModel and
		// its attributes hold the summary statistics.
		Reader xslReader = getSegmentReader("/PMML/AssociationModel");

		DOMParser m_parser = new oracle.xml.parser.v2.DOMParser();
		XMLParser parser = m_parser;
		parser.setPreserveWhitespace(false);

		parser.parse(xslReader);
		Document mdlDoc = m_parser.getDocument();

		Node modelNode = mdlDoc.getDocumentElement();
		NamedNodeMap map = modelNode.getAttributes();


		// Get overall stats
		String modelVal = map.getNamedItem("numberOfTransactions").getNodeValue();
		// numberOfTransactions, numberOfItems, numberOfRules, minimumSupport and minimumConfidence
		// are treated as required: when one is absent, getNamedItem returns null and getNodeValue
		// throws a NullPointerException; a value that does not parse throws a
		// NumberFormatException.
		int numberOfTransactions = Integer.parseInt(modelVal);
		m_arModel.setNumberOfTransactions(numberOfTransactions);

		// Optional attribute; when absent, the model's maximum items per transaction is left
		// unset.
		Node mi = map.getNamedItem("maxNumberOfItemsPerTA");
		if (mi != null)
		{
			modelVal = mi.getNodeValue();
			int maxNumberOfItemsPerTransaction = Integer.parseInt(modelVal);
			m_arModel.setMaxNumberOfItemsPerTransaction(maxNumberOfItemsPerTransaction);
		}
		
		modelVal = map.getNamedItem("numberOfItems").getNodeValue();
		int numberOfItems = Integer.parseInt(modelVal);
		m_arModel.setNumberOfItems(numberOfItems);

		modelVal = map.getNamedItem("numberOfRules").getNodeValue();
		int numberOfRules = Integer.parseInt(modelVal);
		m_arModel.setNumberOfRules(numberOfRules);


		// Zero means no limit and selects the settings constructor without a maximum itemset size.
		int maxItemSetSize = 0; // default value (NONE)
		Node lengthNode = map.getNamedItem("lengthLimit");
		if (lengthNode != null)
		{
			modelVal = map.getNamedItem(
				"lengthLimit").getNodeValue();
			maxItemSetSize = Integer.parseInt(modelVal);
			// Clamped to the range 2 to 20: lengthLimit="25" becomes 20, and "1" or "0" becomes 2,
			// so a lengthLimit that is present never reaches the no-limit branch.
			if (maxItemSetSize > 20)
				maxItemSetSize = 20;
			else if (maxItemSetSize < 2)
				maxItemSetSize = 2;
		}


	    mi = map.getNamedItem("avgNumberOfItemsPerTA");
		if(mi != null)
		{
			modelVal = mi.getNodeValue();
			float averageNumberOfItemsPerTransaction = new Float(modelVal).floatValue();
			m_arModel.setAverageNumberOfItemsPerTransaction(averageNumberOfItemsPerTransaction);
		}

		// Accuracy metrics.
		modelVal = map.getNamedItem("minimumSupport").getNodeValue();
		float minimumSupport = (new Float(modelVal)).floatValue();
		modelVal = map.getNamedItem("minimumConfidence").getNodeValue();
		float minimumConfidence = (new Float(modelVal)).floatValue();

		// create Mining function settings
		if (maxItemSetSize == 0)
		{
			// m_dus is passed as it stands here; readMiningSchema replaces the data usage
			// specification on m_mfs later.
			m_mfs = new AssociationRulesFunctionSettings(
				minimumSupport, minimumConfidence, m_lds, m_dus);
		}
		else
		{
			m_mfs = new AssociationRulesFunctionSettings(
				minimumSupport, minimumConfidence, maxItemSetSize, m_lds, m_dus);
		}
		// m_mfs must be assigned before readMiningSchema, which calls setDataUsageSpecification on
		// it.
		m_arModel.setMiningFunctionSettings(m_mfs);

		// Read in the Item tables
		readAssocItems(mdlDoc);

		// build the data usage specification from the item attributes
		readMiningSchema();

		// read the Itemsets nodes
		readAssocItemSets(mdlDoc);

		// read the Rules nodes
		readAssocRules(mdlDoc);
	}

	// //////////////////////
	/*
	 * <PMML> <DataDictionary> => ignore it <AssociationModel> <MiningSchema> =>
	 * ignore it <Items> => Store in ODM table
	 * <Item id="1" value="name=Beer" mappedValue="Beer" weight="0.08"/> </Items>
	 * <Itemsets> => Store in ODM table <Itemset id="1" numberOfItems="3"
	 * support="0.1152"> <ItemRef itemRef="67"/> <ItemRef itemRef="124"/>
	 * <ItemRef itemRef="159"/> </Itemset>
	 * <AssociationRule antecedent="1" consequent="6" support="0.1152"
	 * confidence="0.8000"> => Store in ODM table </AssociationRules> </PMML>
	 */
	public void readAssocItems(Document xmlDoc)
		throws Exception
	{

		// Collects every Item element in the document, in document order.
		NodeList itemNodes = xmlDoc.getElementsByTagName("Item");
		int numberOfItems = itemNodes.getLength();
		String tableName = null;
		String tmpStr = null;
		for (int i = 0; i < numberOfItems; i++)
		{
			Element itemElem = (Element) itemNodes.item(i);
			NamedNodeMap map = itemElem.getAttributes();
			if (map != null)
			{
				// Attribute id="x" is required (unique id for each item)
				String modelVal = map.getNamedItem("id").getNodeValue();
				int id = Integer.parseInt(modelVal);
				// Attribute value="name=category" is required
				modelVal = map.getNamedItem("value").getNodeValue();
				String attributeName = null;
				String attributeValue = null;
				// Oracle-written models encode the value as name|value, split at the first bar:
				// "COLOR|red" gives name COLOR and value red. A value without a bar makes indexOf
				// return -1, and substring then throws. Other models use the whole string as the
				// name and leave the value null.
				if (m_bOracleModel)
				{
					attributeName = modelVal.substring(0, modelVal.indexOf('|'));
					attributeValue = modelVal.substring(modelVal.indexOf('|') + 1, modelVal.length());
				}
				else
				{
					attributeName = modelVal;
				}

				// save data
				tableName = new StringBuffer().append("INSERT INTO ").append(
					m_ARitemTableName).toString();
				// Columns are ITEM_ID, ATTRIBUTE_NAME, VALUE, DISPLAY_NAME, MAPPED_VALUE and
				// WEIGHT, so the parsed attribute value is stored in DISPLAY_NAME while VALUE
				// stays null.
				tmpStr = new StringBuffer().append(tableName).append(
					" values(?, ?, null, ?, null, null)").toString();

				// A new statement is prepared and closed for every item.
				PreparedStatement ps = m_conn.prepareStatement(tmpStr);
				ps.setInt(1, id);
				ps.setString(2, attributeName);
				ps.setString(3, attributeValue);
				ps.execute();
				ps.close();
			}
		}

		// now create the Logical Metadata (bogus) from the Item table
		Statement select = m_conn.createStatement();
		// DISTINCT collapses items that share an attribute name, so each name yields one
		// categorical string attribute regardless of how many values it has.
		tmpStr = new StringBuffer().append(
			"select distinct ATTRIBUTE_NAME from ").append(m_ARitemTableName).toString();

		ResultSet rs = select.executeQuery(tmpStr);

		AttributeType attribType = AttributeType.categorical;
		MiningAttribute ma;
		DataType dType = DataType.stringType;
		while (rs.next())
		{
			String attributeName = rs.getString(1);

			ma = new MiningAttribute(attributeName, dType, attribType);
			m_lds.addAttribute(ma);
		}
		rs.close();
		select.close();
	}

	public void readAssocItemSets(Document xmlDoc)
		throws Exception
	{
		// Both insert statements are prepared once and reused for every itemset.
		NodeList itemSetNodes = xmlDoc.getElementsByTagName("Itemset");
		String tableName = new StringBuffer().append("INSERT INTO ").append(
			m_ARitemSetTableName).toString();
		String tmpStr = new StringBuffer().append(tableName).append(
			" values(?, ?, ?)").toString();
		PreparedStatement insertItemSet = m_conn.prepareStatement(tmpStr);

		tableName = new StringBuffer().append("INSERT INTO ").append(
			m_ARitemSetItemTableName).toString();
		tmpStr = new StringBuffer().append(tableName).append(" values(?, ?)").toString();
		PreparedStatement insertItemItemSet = m_conn.prepareStatement(tmpStr);

		int numberOfItemSets = itemSetNodes.getLength();
		for (int i = 0; i < numberOfItemSets; i++)
		{
			Element itemSetElem = (Element) itemSetNodes.item(i);
			NamedNodeMap map = itemSetElem.getAttributes();
			if (map != null)
			{
				// Attribute: id required
				String modelVal = map.getNamedItem("id").getNodeValue();
				// The same id is the ITEMSET_ID in both tables, linking an itemset row to its item
				// rows.
				Long id = new Long(modelVal);
				insertItemSet.setLong(1, id.longValue());
				// attribute: support optional
				Node sup = map.getNamedItem("support");
				// Missing support or numberOfItems is stored as NULL rather than rejected.
				if (sup != null)
				{
					modelVal = sup.getNodeValue();
					Double d_support = new Double(modelVal);
					insertItemSet.setDouble(2, d_support.doubleValue());
				}
				else
					insertItemSet.setNull(2, Types.NUMERIC);
				// Attribute: numberOfItems optional
				Node ni = map.getNamedItem("numberOfItems");
				if (ni != null)
				{
					modelVal = ni.getNodeValue();
					Long n_items = new Long(modelVal);
					insertItemSet.setLong(3, n_items.longValue());
				}
				else
					insertItemSet.setNull(3, Types.NUMERIC);
				// insert row in ItemSet table
				insertItemSet.execute();


				// insert rows in ItemSetItems tables
				NodeList items = itemSetElem.getElementsByTagName("ItemRef");
				// Matches ItemRef descendants of this itemset only, so each item row belongs to
				// the enclosing id.
				int numberOfItems = items.getLength();
				for (int j = 0; j < numberOfItems; j++)
				{
					Element itemRefElem = (Element) items.item(j);

					String tmpStr2;
					// getAttribute returns an empty string when itemRef is absent, which makes the
					// Long constructor throw a NumberFormatException.
					tmpStr2 = itemRefElem.getAttribute("itemRef");
					Long itemRef = new Long(tmpStr2);
					insertItemItemSet.setLong(1, id.longValue());
					insertItemItemSet.setLong(2, itemRef.longValue());
					insertItemItemSet.execute();
				}
			}
		}
	}

	public void readAssocRules(Document xmlDoc)
		throws Exception
	{
		// save the rule id
		String tableName = new StringBuffer().append("INSERT INTO ").append(
			m_ARrulesTableName).toString();
		String tmpStr1 = new StringBuffer().append(tableName).append(
			" values(?, ?, ?, ?, ?)").toString();
		PreparedStatement insertRule = m_conn.prepareStatement(tmpStr1);
		Long antecedentId = null;
		Long consequentId = null;
		Double supportVal = null;
		Double confidenceVal = null;

		NodeList ruleNodes = xmlDoc.getElementsByTagName("AssociationRule");
		int numberOfRules = ruleNodes.getLength();

		for (int i = 0; i < numberOfRules; i++)
		{
			Element ruleElem = (Element) ruleNodes.item(i);
			NamedNodeMap map = ruleElem.getAttributes();

			// mandatory Attribute: antecedent
			if (map != null)
			{
				// Rule ids are 1-based positions in document order: the third AssociationRule gets
				// RULE_ID 3.
				insertRule.setInt(1, i + 1); // assign id
				String modelVal = map.getNamedItem(
					"antecedent").getNodeValue();
				// The antecedent and consequent are itemset ids, stored in ANTECEDENT_ITEMSET_ID
				// and CONSEQUENT_ITEMSET_ID of the rules table.
				antecedentId = new Long(modelVal);
				insertRule.setLong(2, antecedentId.longValue());

				// mandatory Attribute: consequent
				modelVal = map.getNamedItem("consequent").getNodeValue();
				consequentId = new Long(modelVal);
				insertRule.setLong(3, consequentId.longValue());

				// mandatory Attribute: support
				modelVal = map.getNamedItem("support").getNodeValue();
				supportVal = new Double(modelVal);
				insertRule.setDouble(4, supportVal.doubleValue());

				// mandatory Attribute: confidence
				modelVal = map.getNamedItem("confidence").getNodeValue();
				confidenceVal = new Double(modelVal);
				insertRule.setDouble(5, confidenceVal.doubleValue());

				// insert rows in Rule table
				insertRule.execute();
			}
		}
	}

	// builds the data usage specification from the logical data specification
	public void readMiningSchema()
		throws Exception
	{
		try
		{

			// Every attribute collected in m_lds is marked active and unprepared.
			m_dus = DataUsageSpecification.create(
				m_lds, AttributeUsage.active, DataPreparationStatus.unprepared);
			m_mfs.setDataUsageSpecification(m_dus);
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	public void storeMiningModel()
		throws java.sql.SQLException, DMSTaskExecutionException
	{
		try
		{
			// The build end time comes from the database clock, and m_startTime from the
			// superclass, so both ends of the build window use database time.
			Timestamp buildEndTime = ShareUtils.getCurrentDBTime(m_conn);
			m_arModel.store(m_conn, m_startTime, buildEndTime,
				m_arModel.getModelName());
		}
		catch (Exception e)
		{
			Object[] params = new Object[1];
			params[0] = e.getLocalizedMessage();
			// Any failure during store is reported as a task error carrying the fixed code and the
			// original localized message as its only parameter.
			throw new DMSTaskExecutionException(Integer.parseInt("50706"),
				params);
		}
	}

	private void createARModelTables()
		throws SQLException
	{
		// -----------------------
		// -- create AR item table
		// -----------------------
		Statement createTable = m_conn.createStatement();

		// The six columns match the six values in readAssocItems' insert, including the three it
		// always leaves null.
		String tmpStr = new StringBuffer().append("create table ").append(
			m_ARitemTableName).toString();
		tmpStr = new StringBuffer().append(tmpStr).append(
			" (ITEM_ID NUMBER(38), ATTRIBUTE_NAME VARCHAR2(30), ").append(
			"VALUE NUMBER, DISPLAY_NAME VARCHAR2(96), ").append("MAPPED_VALUE VARCHAR2(30), WEIGHT NUMBER)").toString();

		createTable.execute(tmpStr);

		// Committed after each table is created, before the next statement runs.
		m_conn.commit();

		// ------------------------------------
		// -- create AR itemSet temporary table
		// ------------------------------------
		tmpStr = new StringBuffer().append("create table ").append(
			m_ARitemSetTableName).toString();
		// NUMBER_OF_ITEMS and SUPPORT accept NULL, matching the optional Itemset attributes.
		tmpStr = new StringBuffer().append(tmpStr).append(
			" (ITEMSET_ID NUMBER(38), SUPPORT NUMBER, NUMBER_OF_ITEMS NUMBER(38))").toString();
		createTable.execute(tmpStr);
		
		m_conn.commit();

		// --------------------------------------------
		// -- create AR itemSetItem temporary table
		// -------------------------------------------
		tmpStr = new StringBuffer().append("create table ").append(
			m_ARitemSetItemTableName).toString();
		// One row per item in an itemset, keyed by ITEMSET_ID and ITEM_ID.
		tmpStr = new StringBuffer().append(tmpStr).append(
			" (ITEMSET_ID NUMBER(38), ITEM_ID NUMBER(38))").toString();
		createTable.execute(tmpStr);

		m_conn.commit();

		// --------------------------------
		// -- AR create rule temporary table
		// ---------------------------------
		tmpStr = new StringBuffer().append("create table ").append(
			m_ARrulesTableName).toString();
		// Column order matches the five parameters set in readAssocRules.
		tmpStr = new StringBuffer().append(tmpStr).append(
			" (RULE_ID NUMBER(38), ANTECEDENT_ITEMSET_ID NUMBER(38), ").append(
			"CONSEQUENT_ITEMSET_ID NUMBER(38), SUPPORT NUMBER, CONFIDENCE ").append("NUMBER)").toString();
		createTable.execute(tmpStr);
		m_conn.commit();

		// The one statement object is reused for all four CREATE TABLE statements and closed only
		// here, so an exception in any earlier step leaves it open.
		createTable.close();
	}


}
