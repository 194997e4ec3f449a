package oracle.dmt.odm.internal.model;

import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.internal.ODMCategorySet;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.task.DMSTask;
import oracle.dmt.odm.internal.task.DMSTaskExecutionException;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageEntry;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * The class <code>PMMLNBModelImport</code> is responsible for importing
 * PMML Bayes Mining Models.
 * 
 */
public class PMMLNBModelImport extends PMMLModelImport {
  private String m_priorsTableName;
  private String m_conditionsTableName;
  private String m_consequentAttributeName;
  /**
   * Field initializers run after the superclass constructor returns, so this cast sees the model
   * that super() stored in m_miningModel.
   */
  ODMNaiveBayesModel m_nbModel = (ODMNaiveBayesModel)m_miningModel;
  /*
   * Constructor that takes in the following parameters
   * See comments for super class
   */
  public PMMLNBModelImport(Connection con,
                           MiningModel model,
                           MiningStandardType format,
                           int taskID)
    throws Exception
  {
    // The superclass constructor must run first; it supplies m_miningModel, m_conn and the other
    // shared state used below.
    super(con, model, format, taskID);

    // Set post-pmml-import NB Model values
    ((ODMNaiveBayesModel)m_miningModel).setMiningFunctionSettings(m_mfs);

    // Get unique table names for the Antecedent/Consequent Rules
    // and Priors tables
    m_priorsTableName =
      DMSTask.getUniqueTmpTableName(taskID, "IP_");
    // Names come from the task id plus a prefix, so two imports with different task ids get
    // different tables.
    m_conditionsTableName =
      DMSTask.getUniqueTmpTableName(taskID, "ART_");
    // Set the table names in the NB Model instance
    ((ODMNaiveBayesModel)m_miningModel).
      setConditionsTableName(m_conditionsTableName);
    ((ODMNaiveBayesModel)m_miningModel).
      setPriorsTableName(m_priorsTableName);

    // Create the tables for internal storage of Bayes rules
    createNBModelTables();

    // Allocate the logical data spec and the function settings
    m_lds = new LogicalDataSpecification();
    // The function settings must exist before readMiningSchema runs, since that method stores the
    // data usage specification into m_mfs. The 0.1f value is passed as given.
    m_mfs = new ClassificationFunctionSettings(0.1f, m_lds,
                                                       m_dus, m_mas);

    // Associate mining function settings to the model
    ((ODMNaiveBayesModel)m_miningModel).
      setMiningFunctionSettings(m_mfs);
    
    // Set the mining data schema and table to the empty string
    // as it is not used by the PMML model
    ((ODMNaiveBayesModel)m_miningModel).setMiningDataSchema("");
    ((ODMNaiveBayesModel)m_miningModel).setMiningDataTable("");
    // Unique table names for binned data are used
    ((ODMNaiveBayesModel)m_miningModel).
      setBinNumericTableName(DMSTask.getUniqueTmpTableName(taskID, "DS_NM_AA"));
    ((ODMNaiveBayesModel)m_miningModel).
      setBinCategoricalTableName(DMSTask.getUniqueTmpTableName(taskID, "DS_CT_AA"));
    // Set the algorithm for this model
    ((ODMNaiveBayesModel)m_miningModel).
      setMiningAlgorithm(MiningAlgorithm.naiveBayes);
    // Set the mining function for this model
    ((ODMNaiveBayesModel)m_miningModel).
      setMiningFunction(MiningFunction.classification);
  }
  /*
   * Function called to read and parse the PMML data dictionary
   * See comments for super class
   */
  public void readDataDictionary()
    throws Exception
  {
    // Every exception is rethrown unchanged, so callers see the original error type.
    try
    {
      AttributeType attrType;
      DataType dt;
      Reader r = null;
      DOMParser parser = null;
      Document xmlDoc = null;
      // Create attributes and fill the internal logical data spec.
      r = getSegmentReader("/PMML/DataDictionary");
      // Parse XML data into a Document using a DOMParser (oracle.xml.parser.v2)
      parser = new DOMParser();
      ((XMLParser)parser).setPreserveWhitespace(false);
      ((XMLParser)parser).parse(r);
      // Only DataField elements whose name also appears as a MiningField of the NaiveBayesModel
      // become attributes; other dictionary fields are skipped.
      xmlDoc = ((DOMParser)parser).getDocument();
      // Get inputs
      NodeList inputNodes = xmlDoc.getElementsByTagName("DataField");
      int length = inputNodes.getLength();
      for (int i = 0; i < length; i++)
      {
        // For each DataField, read the attribute and then the value
        Element e = (Element)inputNodes.item(i);
        NamedNodeMap nnm = e.getAttributes();
        if (nnm != null)
        {
          // Each DataField needs a name attribute; without one getNamedItem returns null and this
          // line throws.
          String attrName = nnm.getNamedItem("name").getNodeValue();
          // The XPath test runs in the database against the stored PMML row picked by rowid, not
          // against the parsed segment.
          String sql =
            "SELECT existsnode(" +
            m_lcad.getColumnName() +
            ", ?) TEMP FROM " +
            m_lcad.getSchema() +
            "." +
            m_lcad.getObjectName() +
            " WHERE rowid=?";
          OraclePreparedStatement ops = (OraclePreparedStatement)
            m_conn.prepareStatement(sql);
          // Bind the XPath of the mining field
          ops.setString(1, "/PMML/NaiveBayesModel/MiningSchema/MiningField[@name=\"" +
            attrName + "\"]");
          // Map the rowid of the lcad into the query
          ops.setROWID(2, m_lcad.getRowID());

          OracleResultSet ors =
            (OracleResultSet)ops.executeQuery();
          // existsnode returns exactly one row for the given rowid, so the result is read without
          // checking next().
          ors.next();
          int temp = ors.getInt("TEMP");
          ors.close();
          ops.close();
          // A value of 1 means the field is listed in the MiningSchema.
          if (temp == 1)
          {
            // Read the attribute type
            Node attrTypeNode = nnm.getNamedItem("optype");
            // A DataField without optype throws here.
            String typeString = attrTypeNode.getNodeValue();
            if (typeString.equalsIgnoreCase("categorical"))
            {
              attrType = AttributeType.categorical;
              dt = DataType.stringType;
            }
            else if (typeString.equalsIgnoreCase("continuous"))
            {
              attrType = AttributeType.numerical;
              // Continuous fields are stored as integer-typed numerical attributes.
              dt = DataType.intType;
            }
            else if (typeString.equalsIgnoreCase("ordinal"))
            {
              // Ordinal is not supported
              throw new DMSTaskExecutionException(Integer.parseInt("50703"));
            }
            else
            {
              // Invalid optype
              Object[] objs = new Object[1];
              objs[0] = typeString;
              // Any other optype also stops the import; the offending text is passed as the
              // message argument.
              throw new DMSTaskExecutionException(Integer.parseInt("50704"), objs);
            }
            
            // Create the specific attribute instance and save it away
            MiningAttribute dataAttribute = new MiningAttribute (attrName, dt, attrType);
            // The logical data spec built here is the set later marked active by readMiningSchema.
            m_lds.addAttribute(dataAttribute);
          }
        }
      }
      r.close();
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }

  /*
   * Function used to map string values to integers
   * Different handling for numeric and categorical data
   */
  public void mapBayesInputStringsToInts()
    throws Exception
  {
    Element e = null;
    Node n = null;
    Reader r = null;
    Document xmlDoc = null;
    DOMParser parser = null;

    // Works on the NaiveBayesModel segment only; BayesInput elements anywhere inside it are
    // visited.
    r = getSegmentReader("/PMML/NaiveBayesModel");
    // Parse XML data into a Document using a DOMParser (oracle.xml.parser.v2)
    parser = new DOMParser();
    ((XMLParser)parser).setPreserveWhitespace(false);
    ((XMLParser)parser).parse(r);
    xmlDoc = ((DOMParser)parser).getDocument();
    // Get inputs
    NodeList inputNodes = xmlDoc.getDocumentElement().getElementsByTagName("BayesInput");
    int length = inputNodes.getLength();
    // For each BayesInput, check if the attribute is numeric or categorical
    for (int i = 0; i < length; i++)
    {
      // For each BayesInput, first check if the attribute is derived.  If it is,
      // then continue to next attribute since the codegen takes care of all derived
      // attributes.
      Node node = inputNodes.item(i);
      // A null item ends the scan of the remaining inputs.
      if (null == node) break;
      NamedNodeMap nnm = node.getAttributes();
      // Each BayesInput needs a fieldName attribute, or this line throws.
      String attrName = nnm.getNamedItem("fieldName").getNodeValue();
      // Verify that this attribute is not a derived attribute
      String sql =
        "SELECT existsnode(" +
        m_lcad.getColumnName() +
        ", ?) " +
        "FROM " +
        m_lcad.getSchema() +
        "." +
        m_lcad.getObjectName() +
        " WHERE rowid=?";
      OraclePreparedStatement ops = (OraclePreparedStatement)m_conn.prepareStatement(sql);
      // Bind the XPath of the derived field
      ops.setString(1, "/PMML//DerivedField[@name=\"" + attrName + "\"]");
      // Map the rowid of the lcad into the query
      ops.setROWID(2, m_lcad.getRowID());

      ResultSet rs = ops.executeQuery();
      rs.next();
      // Check whether the attribute is a derived field
      int cnt = rs.getInt(1);
      rs.close();
      ops.close();
      // existsnode gives 1 when the named DerivedField exists anywhere under PMML, and 0
      // otherwise.
      if (cnt == 1)
      {
        // If the result from the query is 1, this is a derived
        // attribute.  Continue to the next loop iteration.
        continue;
      }
      // The direct children of BayesInput are scanned for a value attribute.
      NodeList valueNodes = node.getChildNodes();
      int vlength = valueNodes.getLength();
      boolean strValsFound = false;
      // For each child node, examine the value to see if it is string or
      // numeric based
      for (int i1 = 0; i1 < vlength; i1++)
      {
        Node valueNode = valueNodes.item(i1);
        if (null == valueNode) break;
        NamedNodeMap valueAttrs = valueNode.getAttributes();
        // Children without a value attribute are ignored.
        Node val = valueAttrs.getNamedItem("value");
        if (null != val)
        {
          String value = val.getNodeValue();
          try
          {
            // One value that does not parse as an int is enough to treat the whole attribute as
            // string valued; for example "3", "7", "high" maps the attribute, while "3", "7" does
            // not.
            Integer.parseInt(value);
          }
          catch (Exception ex)
          {
            // The scan stops at the first string value, since one is enough.
            strValsFound = true;
            break;
          }
        }
      }
      // If string based attribute values are found, perform the mapping
      if (strValsFound == true)
      {
        // Only string-valued attributes are mapped; all-integer attributes keep their raw values,
        // which the later SQL uses as numbers.
        mapStringValuesToNumbers(attrName, valueNodes);
      }
    }
  }
  /*
   * Function used to map string values to attributes
   * Different handling for numeric and categorical data
   */
  public void mapBayesOutputStringsToInts()
    throws Exception
  {
    Element e = null;
    Node n = null;
    Reader r = null;
    Document xmlDoc = null;
    DOMParser parser = null;
    
    // Same checks as for inputs, applied to the target field in BayesOutput.
    r = getSegmentReader("/PMML/NaiveBayesModel");
    // Parse XML data into a Document using a DOMParser (oracle.xml.parser.v2)
    parser = new DOMParser();
    ((XMLParser)parser).setPreserveWhitespace(false);
    ((XMLParser)parser).parse(r);
    xmlDoc = ((DOMParser)parser).getDocument();
    // Get outputs
    NodeList inputNodes = xmlDoc.getDocumentElement().getElementsByTagName("BayesOutput");
    int length = inputNodes.getLength();
    // For each BayesOutput, check if the attribute is numeric or categorical
    for (int i = 0; i < length; i++)
    {
      // For each BayesOutput, first check if the attribute is derived.  If it is,
      // then continue to next attribute since the codegen takes care of all derived
      // attributes.
      Node node = inputNodes.item(i);
      if (null == node) break;
      NamedNodeMap nnm = node.getAttributes();
      String attrName = nnm.getNamedItem("fieldName").getNodeValue();
      // Verify that this attribute is not a derived attribute
      String sql =
        "SELECT existsnode(" +
        m_lcad.getColumnName() +
        ", ?) " +
        "FROM " +
        m_lcad.getSchema() +
        "." +
        m_lcad.getObjectName() +
        " WHERE rowid=?";
      OraclePreparedStatement ops = (OraclePreparedStatement)m_conn.prepareStatement(sql);
      // Bind the XPath of the derived field
      ops.setString(1, "/PMML//DerivedField[@name=\"" + attrName + "\"]");
      // Map the rowid of the lcad into the query
      ops.setROWID(2, m_lcad.getRowID());

      ResultSet rs = ops.executeQuery();
      rs.next();
      // Check whether the attribute is a derived field
      int cnt = rs.getInt(1);
      if (cnt == 1)
      {
        // If the result from the query is 1, this is a derived
        // attribute.  Continue to the next loop iteration.
        continue;
      }
      // Values sit one level lower here: they are the children of the first child of BayesOutput,
      // so an output with no child element throws.
      NodeList valueNodes = node.getChildNodes().item(0).getChildNodes();
      int vlength = valueNodes.getLength();
      boolean strValsFound = false;
      // For each child node, examine the value to see if it is string or
      // numeric based
      for (int i1 = 0; i1 < vlength; i1++)
      {
        Node valueNode = valueNodes.item(i1);
        if (null == valueNode) break;
        NamedNodeMap valueAttrs = valueNode.getAttributes();
        Node val = valueAttrs.getNamedItem("value");
        if (null != val)
        {
          String value = val.getNodeValue();
          try
          {
            Integer.parseInt(value);
          }
          catch (Exception ex)
          {
            strValsFound = true;
            break;
          }
        }
      }
      // If string based attribute values are found, perform the mapping
      if (strValsFound == true)
      {
        // Numeric target values pass through unmapped and must then be valid numbers for TO_NUMBER
        // in populateNBPriorsTable.
        mapStringValuesToNumbers(attrName, valueNodes);
      }
    }
  }
  /*
   * Function called to read and parse the PMML model
   * The format and structure of the PMML is independent
   * See comments for super class
   */
  public void readMiningModel()
    throws Exception
  {
    // Map the strings in the input section to ints
    mapBayesInputStringsToInts();
    // Map the strings in the output section to ints
    mapBayesOutputStringsToInts();

    Reader r = null;
    Document xmlDoc = null;
    DOMParser parser = null;
    // The string-to-int mapping runs first because populateNBRulesTable and populateNBPriorsTable
    // look up display names in the bin tables that the mapping fills.
    r = getSegmentReader("/PMML/NaiveBayesModel");
    parser = new DOMParser();
    ((XMLParser)parser).setPreserveWhitespace(false);
    ((XMLParser)parser).parse(r);
    xmlDoc = ((DOMParser)parser).getDocument();

    // Get base-level segment information
    NamedNodeMap nnm =
      xmlDoc.getDocumentElement().getAttributes();
    // The model element must carry a parseable threshold attribute; a missing or non-numeric value
    // throws here.
    String strVal = nnm.getNamedItem("threshold").getNodeValue();
    Float val1 = new Float(strVal);
    float val = val1.floatValue();
    // Create the NB Mining Settings
    m_mas = new NaiveBayesSettings(0.5f, 0.5f);
    // Parse the MiningSchema information
    readMiningSchema();
    // Read the priors and the conditions
    readMiningContents();
  }
  /*
   * Function called to read and store PMML Mining Contents
   */
  public void readMiningContents()
    throws Exception
  {
    // First read the output attribute
    readBayesOutput();

    // Then read the input attributes
    readBayesInputs();
  }
  /*
   * Function called to read BayesInput information
   */
  public void readBayesInputs()
    throws Exception
  {
    // Every exception is rethrown unchanged, so callers see the original error type.
    try
    {
      String antecedentName;
      String antecedentValue;

      Reader r = null;
      Document xmlDoc = null;
      DOMParser parser = null;

      // Unique name for the intermediate rules table
      String intermediateNBRulesTable =
        DMSTask.getUniqueTmpTableName(m_taskId, 999, "MI_");
      // Create the intermediate Rules Table
      createIntermediateNBRulesTable(intermediateNBRulesTable);

      // This relies on m_consequentAttributeName, which readBayesOutput must set first.
      r = getSegmentReader("/PMML/NaiveBayesModel/BayesInputs");
      parser = new DOMParser();
      ((XMLParser)parser).setPreserveWhitespace(false);
      ((XMLParser)parser).parse(r);
      xmlDoc = ((DOMParser)parser).getDocument();
      // The reader can be closed once parsing is done, because the Document holds all the data.
      r.close();
      // Get inputs
      NodeList inputNodes =
        xmlDoc.getElementsByTagName("BayesInput");
      int length = inputNodes.getLength();
      // An empty BayesInputs section is an error, not an empty model.
      if (length == 0)
      {
        Object[] objs = new Object[1];
        objs[0] = "BayesInput";
        throw new DMSTaskExecutionException(Integer.parseInt("50701"), objs);
      }
      // For each BayesInput, read the value
      for (int i = 0; i < length; i++)
      {
        Element e = (Element)inputNodes.item(i);
        NamedNodeMap nnm = e.getAttributes();
        if (nnm == null)
        {
          Object[] objs = new Object[1];
          objs[0] = "BayesInput-fieldName";
          throw new DMSTaskExecutionException(Integer.parseInt("50701"), objs);
        }
        // Each BayesInput needs a fieldName attribute, or this line throws.
        antecedentName = nnm.getNamedItem("fieldName").getNodeValue();
        // Obtain the pair count nodes
        NodeList pairCountNodes = e.getElementsByTagName("PairCounts");
        int pairCountLength = pairCountNodes.getLength();
        // Each input needs at least one PairCounts element.
        if (pairCountLength == 0)
        {
          Object[] objs = new Object[1];
          objs[0] = "BayesInput-PairCounts";
          throw new DMSTaskExecutionException(Integer.parseInt("50701"), objs);
        }
        // For each pair count node, also read the value
        for (int j = 0; j < pairCountLength; j++)
        {
          e = (Element)pairCountNodes.item(j);
          nnm = e.getAttributes();
          // Unlike the outer levels, a PairCounts without attributes is skipped silently.
          if (nnm == null) continue;
          // Each PairCounts needs a value attribute; this becomes the antecedent value.
          antecedentValue = nnm.getNamedItem("value").getNodeValue();
          // Obtain the count nodes
          NodeList countNodes = e.getElementsByTagName("TargetValueCount");
          int countLength = countNodes.getLength();
          // Each PairCounts needs at least one TargetValueCount.
          if (countLength == 0)
          {
            Object[] objs = new Object[1];
            objs[0] = "BayesInput-TargetValueCounts";
            throw new DMSTaskExecutionException(Integer.parseInt("50701"), objs);
          }
          // The counter restarts for each PairCounts, so commits happen every ten inserts within
          // one pair. For example, 25 counts commit after the 10th and 20th, and the final commit
          // after the loops covers the last 5.
          int batchDepth = 1;
          // For each TargetValueCount node, extract the consequent value
          // and the count
          for (int k = 0; k < countLength; k++)
          {
            e = (Element)countNodes.item(k);
            nnm = e.getAttributes();
            if (nnm == null)
            {
              Object[] objs = new Object[1];
              objs[0] = "BayesInput-TargetValueCount";
              throw new DMSTaskExecutionException(Integer.parseInt("50701"), objs);
            }
            String strVal = nnm.getNamedItem("value").getNodeValue();
            // The count may be fractional and is stored as given; the probability is derived later
            // in SQL.
            float logCount = Float.parseFloat(nnm.getNamedItem("count").getNodeValue());
            String consequentValue = strVal;
            // Insert the value pair to the intermediate rules table
            populateIntermediateNBRulesTable(intermediateNBRulesTable,
                                             antecedentName,
                                             antecedentValue,
                                             m_consequentAttributeName,
                                             consequentValue,
                                             0,
                                             0,
                                             logCount);
            // Commit every ten inserts
            if (batchDepth++ == 10)
            {
              // Committing as the loop goes limits how much uncommitted work a long input list
              // builds up.
              m_conn.commit();
              batchDepth = 1;
            }
          }
        }
      }
      // Picks up any remainder not covered by the ten-row commits, so every row is visible before
      // the final INSERT ... SELECT.
      m_conn.commit();
      // Populate the conditions table here
      // Using the NaiveBayesModel
      populateNBRulesTable(intermediateNBRulesTable);
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }
  /*
   * Function called to read BayesOutput information
   */
  public void readBayesOutput()
    throws Exception
  {
    // Every exception is rethrown unchanged, so callers see the original error type.
    try
    {
      String value;

      // The number 990 differs from 999 in readBayesInputs so the two intermediate tables of one
      // task get different names.
      String intermediateNBPriorsTable =
        DMSTask.getUniqueTmpTableName(m_taskId, 990, "MI_");
      // Create the intermediate Priors Table
      createIntermediateNBPriorsTable(intermediateNBPriorsTable);

      Reader r = null;
      Document xmlDoc = null;
      DOMParser parser = null;
      // Parse the document.  
      r = getSegmentReader("/PMML/NaiveBayesModel/BayesOutput");
      parser = new DOMParser();
      ((XMLParser)parser).setPreserveWhitespace(false);
      ((XMLParser)parser).parse(r);
      xmlDoc = ((DOMParser)parser).getDocument();
      r.close();
      // Get BayesOutput nodes
      NodeList outputNodes =
        xmlDoc.getElementsByTagName("BayesOutput");
      int length = outputNodes.getLength();
      // A missing BayesOutput is an error.
      if (length == 0)
      {
        Object[] objs = new Object[1];
        objs[0] = "BayesOutput";
        throw new DMSTaskExecutionException(Integer.parseInt("50701"), objs);
      }
      // Process each BayesOutput node
      for (int i = 0; i < length; i++)
      {
        Element e = (Element)outputNodes.item(i);
        NamedNodeMap nnm = e.getAttributes();
        if (nnm == null)
        {
          Object[] objs = new Object[1];
          objs[0] = "BayesOutput-fieldName";
          throw new DMSTaskExecutionException(Integer.parseInt("50701"), objs);
        }
        // With several BayesOutput elements the last fieldName wins and becomes the consequent
        // name for all input rows.
        m_consequentAttributeName = nnm.getNamedItem("fieldName").getNodeValue();
        NodeList countNodes = e.getElementsByTagName("TargetValueCount");
        int countLength = countNodes.getLength();
        if (countLength == 0)
        {
          Object[] objs = new Object[1];
          objs[0] = "BayesOutput-TargetValueCounts";
          throw new DMSTaskExecutionException(Integer.parseInt("50701"), objs);
        }
        // Same ten-row commit rhythm as in readBayesInputs, restarted for each output.
        int batchDepth = 1;
        for (int j = 0; j < countLength; j++)
        {
          e = (Element)countNodes.item(j);
          nnm = e.getAttributes();
          if (nnm == null)
          {
            Object[] objs = new Object[1];
            objs[0] = "BayesOutput-TargetValueCount";
            throw new DMSTaskExecutionException(Integer.parseInt("50701"), objs);
          }
          value = nnm.getNamedItem("value").getNodeValue();
          // Counts stay raw here; log priors are computed in populateNBPriorsTable.
          float count = Float.parseFloat(nnm.getNamedItem("count").getNodeValue());
          populateIntermediateNBPriorsTable(intermediateNBPriorsTable,
                                            m_consequentAttributeName,
                                            value,
                                            0,
                                            count);
          // Commit every ten inserts
          if (batchDepth++ == 10)
          {
            m_conn.commit();
            batchDepth = 1;
          }
        }
      }
      m_conn.commit();
      // Populate the consequent conditions table here
      populateNBPriorsTable(intermediateNBPriorsTable);
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }
  /*
   * Function to create a table to store intermediate PMML results 
   */
  public void createIntermediateNBRulesTable(String tablename)
    throws Exception
  {
    // The intermediate table keeps values as text (up to 64 characters, names up to 30), so PMML
    // display strings can be stored before they are mapped to ids.
    String sql = "CREATE TABLE " + tablename + " (";
    sql += "antecedent_attribute_name   VARCHAR2(30),";
    sql += "antecedent_value            VARCHAR2(64),";
    sql += "consequent_attribute_name   VARCHAR2(30),";
    sql += "consequent_value            VARCHAR2(64),";
    sql += "log_conditional_probability NUMBER,";
    sql += "log_consequent_count        NUMBER,";
    sql += "count                       NUMBER)";

    PreparedStatement ps = m_conn.prepareStatement(sql);
    ps.execute();
    ps.close();
  }
  /*
   * Function to create a table to store intermediate PMML results for priors 
   */
  public void createIntermediateNBPriorsTable(String tablename)
    throws Exception
  {
    // Text columns hold the raw PMML target values until they are mapped to ids.
    String sql = "CREATE TABLE " + tablename + " (";
    sql += "attribute_name VARCHAR2(30),";
    sql += "value          VARCHAR2(64),";
    sql += "log_prior      NUMBER,";
    sql += "count          NUMBER)";

    PreparedStatement ps = m_conn.prepareStatement(sql);
    ps.execute();
    ps.close();
  }
  /*
   * Function to populate the intermediate PMML rules table 
   */
  public void populateIntermediateNBRulesTable(String tablename,
                                                  String antecedent_attribute_name,
                                                  String antecedent_value,
                                                  String consequent_attribute_name,
                                                  String consequent_value,
                                                  float log_conditional_probability,
                                                  int log_consequent_count,
                                                  float count)
    throws Exception
  {
    // A new statement is prepared and closed for each row.
    String sql = "INSERT INTO " + tablename + " (";
    sql += "antecedent_attribute_name,";
    sql += "antecedent_value,";
    sql += "consequent_attribute_name,";
    sql += "consequent_value,";
    sql += "log_conditional_probability,";
    sql += "log_consequent_count,";
    sql += "count) ";
    sql += "VALUES (?, ?, ?, ?, ?, ?, ?)";

    PreparedStatement ps = m_conn.prepareStatement(sql);
    int column = 1;
    ps.setString(column++, antecedent_attribute_name);
    ps.setString(column++, antecedent_value);
    ps.setString(column++, consequent_attribute_name);
    ps.setString(column++, consequent_value);
    ps.setFloat(column++, log_conditional_probability);
    ps.setInt(column++, log_consequent_count);
    ps.setFloat(column++, count);

    ps.execute();
    ps.close();
  }
  /*
   * Function to populate the intermediate PMML priors table 
   */
  public void populateIntermediateNBPriorsTable(String tablename,
                                                   String attribute_name,
                                                   String value,
                                                   float log_prior,
                                                   float count)
    throws Exception
  {
    String sql = "INSERT INTO " + tablename + " (";
    sql += "attribute_name,";
    sql += "value,";
    sql += "log_prior,";
    sql += "count) ";
    sql += "VALUES (?, ?, ?, ?)";

    PreparedStatement ps = m_conn.prepareStatement(sql);
    int column = 1;
    ps.setString(column++, attribute_name);
    ps.setString(column++, value);
    ps.setFloat(column++, log_prior);
    ps.setFloat(column++, count);

    ps.execute();
    ps.close();
  }
  /*
   * Function to move the intermediate rules into the Naive Bayes
   * conditions table, mapping display names to bin ids
   */
  public void populateNBRulesTable(String intermediateNBRulesTable)
    throws Exception
  {
    // The final table stores values as NUMBER, so each text value is either replaced by its
    // group_id or bin_id, or must itself convert with TO_NUMBER, or the insert fails.
    String sql = "INSERT INTO " + m_conditionsTableName + " (";
    sql += "antecedent_attribute_name,";
    sql += "antecedent_value,";
    sql += "consequent_attribute_name,";
    sql += "consequent_value,";
    sql += "log_conditional_probability,";
    sql += "log_consequent_count,";
    sql += "count) ";
    sql += "SELECT antecedent_attribute_name,";
    sql += "antecedent_value,";
    sql += "consequent_attribute_name,";
    sql += "consequent_value,";
    // log_conditional_probability = ln(count / sum of counts for the same antecedent attribute and
    // consequent value) + 13.8155105579. For example, counts 3 and 1 for one attribute and target
    // give ln(0.75) = -0.2877, stored as 13.5278 for the first row.
    sql += "(LN(count/(SUM(count) ";
    sql += "OVER (PARTITION BY antecedent_attribute_name, consequent_value))) ";
    sql += "- (-13.8155105579)),";
    // log_consequent_count is left NULL for imported models.
    sql += "NULL,";
    sql += "count ";
    sql += "FROM (SELECT A.antecedent_attribute_name,";
    sql += "A.antecedent_value,";
    sql += "A.consequent_attribute_name,";
    // The outer join keeps rows whose value has no bin entry; NVL then falls back to the raw
    // value.
    sql += "TO_NUMBER(NVL(TO_CHAR(B.group_id),A.consequent_value)) ";
    sql += "consequent_value,";
    sql += "A.count ";
    sql += "FROM (SELECT C.antecedent_attribute_name ";
    sql += "antecedent_attribute_name,";
    sql += "TO_NUMBER(";
    sql += "NVL(TO_CHAR(D.group_id),C.antecedent_value)) ";
    sql += "antecedent_value,";
    sql += "C.consequent_attribute_name ";
    sql += "consequent_attribute_name,";
    sql += "C.consequent_value consequent_value,";
    sql += "C.count ";
    sql += "FROM " + intermediateNBRulesTable + " C,";
    sql += "(SELECT DISTINCT column_name,";
    sql += "group_id,";
    sql += "display_name ";
    // Categorical group_id and numeric bin_id are merged into one lookup keyed by column_name and
    // display_name.
    sql += "FROM " + m_nbModel.getBinCategoricalTableName();
    sql += " UNION ALL ";
    sql += "SELECT DISTINCT column_name,";
    sql += "bin_id group_id,";
    sql += "display_name ";
    sql += "FROM " + m_nbModel.getBinNumericTableName();
    sql += ") D ";
    // The (+) marks D as the optional side, so rule rows are never dropped for lack of a bin
    // match.
    sql += "WHERE C.antecedent_attribute_name = D.column_name (+) AND ";
    sql += "C.antecedent_value = D.display_name (+)";
    sql += ") A,";
    sql += "(SELECT DISTINCT column_name,";
    sql += "group_id,";
    sql += "display_name ";
    sql += "FROM " + m_nbModel.getBinCategoricalTableName();
    sql += " UNION ALL ";
    sql += "SELECT DISTINCT column_name,";
    sql += "bin_id group_id,";
    sql += "display_name ";
    sql += "FROM " + m_nbModel.getBinNumericTableName();
    sql += ") B ";
    sql += "WHERE A.consequent_attribute_name = B.column_name (+) AND ";
    sql += "A.consequent_value = B.display_name (+))";

    PreparedStatement ps = m_conn.prepareStatement(sql);
    ps.execute();
    ps.close();
    // The insert is committed before the intermediate table is dropped.
    m_conn.commit();
    dropTable(intermediateNBRulesTable);
  }
  /*
   * Function to populate the priors table for the model importer 
   */
  public void populateNBPriorsTable(String intermediateNBPriorsTable)
    throws Exception
  {
    String sql = "INSERT INTO " + m_priorsTableName + " (";
    sql += "attribute_name,";
    sql += "value,";
    sql += "log_prior,";
    sql += "count) ";
    sql += "SELECT attribute_name,";
    sql += "value,";
    // log_prior = ln(count / total count over all rows). For example, counts 30 and 70 give
    // ln(0.3) = -1.204 and ln(0.7) = -0.357.
    sql += "LN(count/(SUM(count) OVER ())),";
    sql += "count ";
    sql += "FROM (SELECT A.attribute_name,";
    // Unmatched target values keep their raw text, which must then convert to a number.
    sql += "TO_NUMBER(NVL(TO_CHAR(B.group_id),A.value)) value,";
    sql += "A.count ";
    sql += "FROM " + intermediateNBPriorsTable + " A,";
    sql += "(SELECT DISTINCT column_name,";
    sql += "group_id,";
    sql += "display_name ";
    sql += "FROM " + m_nbModel.getBinCategoricalTableName();
    sql += " UNION ALL ";
    sql += "SELECT DISTINCT column_name,";
    sql += "bin_id group_id,";
    sql += "display_name ";
    sql += "FROM " + m_nbModel.getBinNumericTableName();
    sql += ") B ";
    // The outer join keeps priors that have no bin entry.
    sql += "WHERE A.attribute_name = B.column_name (+) AND ";
    sql += "A.value = B.display_name (+))";

    PreparedStatement ps = m_conn.prepareStatement(sql);
    ps.execute();
    ps.close();
    m_conn.commit();
    // The intermediate priors table is dropped only after the commit.
    dropTable(intermediateNBPriorsTable);
  }
  /*
   * Function called to read MiningSchema where information about attributes
   * is stored.  Analyze the data in the MiningSchema to build the structures
   */
  public void readMiningSchema()
    throws Exception
  {
    try
    {
      Reader r = null;
      Document xmlDoc = null;
      DOMParser parser = null;
      r = getSegmentReader("/PMML/NaiveBayesModel/MiningSchema");
      // Initialize DUS with all attributes as active
      m_dus = DataUsageSpecification.create(m_lds,
                                            AttributeUsage.active,
                                            DataPreparationStatus.unprepared);

      // Parse XML data into a Document using a DOMParser (oracle.xml.parser.v2)
      parser = new DOMParser();
      ((XMLParser)parser).setPreserveWhitespace(false);
      ((XMLParser)parser).parse(r);
      xmlDoc = ((DOMParser)parser).getDocument();
      // Process model's inputs (MiningSchema components)
      NodeList inputNodes =
        xmlDoc.getElementsByTagName("MiningField");
      int length = inputNodes.getLength();
      for (int i = 0; i < length; i++)
      {
        // For each MiningField, extract name and usageType
        Element e = (Element)inputNodes.item(i);
        NamedNodeMap nnm = e.getAttributes();
        if (nnm != null)
        {
          // Each MiningField needs a name attribute, or this line throws.
          String attrName = nnm.getNamedItem("name").getNodeValue();
          String usageType = null;
          Node temp = nnm.getNamedItem("usageType");
          if (temp != null)
            usageType = temp.getNodeValue();
          // Based on output type (active, predicted, supplementary), classify the attribute 
          // (input | target)
          DataUsageEntry dataUsage =
            m_dus.getDataUsageEntry(attrName);
          // Fields absent from the logical data spec, or without usageType, are left unchanged.
          if (dataUsage != null && usageType != null)
          {
            if (usageType.equalsIgnoreCase("active"))
            {
              // PMML "active" is stored as predictor.
              dataUsage.setUsage(AttributeUsage.predictor);
            }
            else if (usageType.equalsIgnoreCase("predicted"))
            {
              dataUsage.setUsage(AttributeUsage.target);
              ODMNaiveBayesModel nbModel =
                (ODMNaiveBayesModel)m_miningModel;
              // The count goes up once per predicted field; storeMiningModel later replaces it
              // with the priors row count.
              nbModel.setTargetValueCount(nbModel.getTargetValueCount() + 1);
            }
            else if (usageType.equalsIgnoreCase("supplementary"))
            {
              dataUsage.setUsage(AttributeUsage.supplementary);
            }
            else
            {
              Object[] objs = new Object[1];
              objs[0] = usageType;
              // An unknown usageType stops the import and passes the text as the message argument.
              throw new DMSTaskExecutionException(Integer.parseInt("50705"), objs);
            }
          }
        }
      }
      // Set the dataUsageSpecification in the function settings
      m_mfs.setDataUsageSpecification(m_dus);
      r.close();
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }
  /*
   * Function called at the end of PMML model import to
   * store the information into the base database
   */
  public void storeMiningModel()
      throws SQLException, DMSTaskExecutionException
  {
    // Any failure in this method is turned into a single task error that carries the original
    // message.
    try
    {
      // Calculate the number of rules and set in the model
      ((ODMNaiveBayesModel)m_miningModel).
        setNumberOfConditions
        (MiningObject.getTableRowCount
         (m_conn, ((ODMNaiveBayesModel)m_miningModel).getConditionsTableName()));

      // Calculate the number of priors and set in the model
      ((ODMNaiveBayesModel)m_miningModel).
        setNumberOfPriors
        (MiningObject.getTableRowCount
         (m_conn, ((ODMNaiveBayesModel)m_miningModel).getPriorsTableName()));

      ((ODMNaiveBayesModel)m_miningModel).
        setTargetValueCount
        (MiningObject.getTableRowCount
         (m_conn, ((ODMNaiveBayesModel)m_miningModel).getPriorsTableName()));
      // Store the category set ID in the model
      Integer categorySetID =
      ODMCategorySet.createCategorySetFromPriors
        (m_conn,
         ((ODMNaiveBayesModel)m_miningModel).getPriorsTableName(),
         ((ODMNaiveBayesModel)m_miningModel).getBinCategoricalTableName(), 
         ((ClassificationFunctionSettings)
          ((ODMNaiveBayesModel)m_miningModel).getMiningFunctionSettings()).
           getTargetAttribute().getName(),
           ((ClassificationFunctionSettings)
          ((ODMNaiveBayesModel)m_miningModel).getMiningFunctionSettings()).
           getTargetAttribute().getDataType().getEnum(),
           MiningAlgorithm.naiveBayes.getEnum());
      // The category set id is stored only when one was created; otherwise the model keeps its
      // earlier value.
      if (categorySetID != null)
      {
        ((ODMNaiveBayesModel)m_miningModel).setCategorySetID(categorySetID);
      }
      // Set private fields of the model and store the data in the dmsys tables
      Timestamp now = ShareUtils.getCurrentDBTime(m_conn);
      ((ODMNaiveBayesModel)m_miningModel).store
        (m_conn, m_startTime, now, ((ODMNaiveBayesModel)m_miningModel).getModelName());
    }
    catch (Exception ex)
    {
      // Only the localized message of the original exception is kept; its type and stack are
      // dropped.
      Object[] objs = new Object[1];
      objs[0] = ex.getLocalizedMessage();
      throw new DMSTaskExecutionException(Integer.parseInt("50706"), objs);
    }
  }

  /*
   * Function to create the model tables after processing the algorithm settings
   */
  private void createNBModelTables()
    throws SQLException
  {
    // The final tables store values as NUMBER, unlike the text columns of the intermediate tables.
    Statement s = m_conn.createStatement();
    String sql = "create table " + m_conditionsTableName;
    s.execute
      (sql + " (ANTECEDENT_ATTRIBUTE_NAME VARCHAR2(64),   ANTECEDENT_VALUE NUMBER,   " +
       "CONSEQUENT_ATTRIBUTE_NAME VARCHAR2(64),   CONSEQUENT_VALUE NUMBER,   " +
       "LOG_CONDITIONAL_PROBABILITY NUMBER,   LOG_CONSEQUENT_COUNT NUMBER,   " +
       "COUNT NUMBER)");
    // Each CREATE is followed by a commit before the next statement.
    m_conn.commit();
    sql = "create table " + m_priorsTableName;
    s.execute(sql + " (ATTRIBUTE_NAME VARCHAR2(64),   VALUE NUMBER,   " +
      "LOG_PRIOR NUMBER,   COUNT NUMBER)");
    m_conn.commit();
    s.close();
  }

}
