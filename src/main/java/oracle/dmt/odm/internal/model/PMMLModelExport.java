/*
 * Exports a mining model as PMML text into a row of a caller-named table. The constructor creates
 * a one-row temporary table holding an empty CLOB, locks that row for update and opens a character
 * writer on it. execute then writes the prologue, header, data dictionary, transformation
 * dictionary and model body in that order, each part flushing its text straight to the writer.
 * After the writer is closed and committed, the CLOB is converted to XMLType and copied into the
 * target row, then read back and validated against a DTD kept in the database. The finally block
 * commits, calls the subclass's dropTables and restores the caller's auto-commit mode.
 */
package oracle.dmt.odm.internal.model;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ListIterator;
import java.util.Vector;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.messagelog.MessageLog;
import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.internal.task.DMSTask;
import oracle.dmt.odm.internal.task.DMSTaskExecutionException;
import oracle.dmt.odm.model.MiningModel;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleStatement;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

/**
 *
 * DMS CLASS PMMLModelExport: This is the PMMLModelExport superclass. It is extended by the
 * model type exports. The main role of this class is to drive the PMML model export part
 * by part, flushing the exported text into a temporary CLOB. The model specific parts are
 * generated in the subclasses implementing generateMiningModel, generateDataDictionary,
 * generateMiningSchema and dropTables.
 *
 */


public abstract class PMMLModelExport extends MiningObject
{
  protected MiningModel             m_miningModel;
  protected String                  m_tableName;
  /**
   * Target schema, table, column and row id; set by execute and read by createOutputContents and
   * isPMMLDocValid, so those two only work after execute has stored it.
   */
  private LocationCellAccessData    m_lcad;
  protected java.sql.Connection     m_conn;
  /**
   * Auto-commit mode the connection had before the constructor turned it off; execute's finally
   * block puts it back.
   */
  private   boolean                 m_autoCommit;
  /**
   * Character stream over the locked CLOB; every storeXMLString appends to it, and execute closes
   * it once the closing PMML tag is written.
   */
  protected java.io.Writer          m_writer;
  protected MiningStandardType      m_miningStandardType;
  private   static String           m_moduleID = "oracle.dmt.odm.internal.model.PMMLModelExport";
  /**
   * Passed to DMSTask.getUniqueTmpTableName so concurrent tasks get distinct temporary table
   * names.
   */
  protected int                     m_taskId;

  /**
   * A table name is appended directly; UNIQUE returns each COLUMN_NAME once, which is the
   * attribute list for the transformation passes.
   */
  private final static String       SQL_GET_UNIQUE_BINS = "SELECT UNIQUE COLUMN_NAME FROM ";

  /**
   * The selected labels match the constants below, which generateDiscretizeElements uses to read
   * each row by name.
   */
  private final static String       SQL_GET_NUM_BINS = "SELECT COLUMN_NAME, LOWER_BOUNDARY, UPPER_BOUNDARY, " +
                                                "BIN_ID, DISPLAY_NAME, IS_ATTRIBUTE FROM ";

  /**
   * The selected labels match the constants below, which generateMapValuesElements uses to read
   * each row by name.
   */
  private final static String       SQL_GET_CAT_BINS = "SELECT COLUMN_NAME, CATEGORY, CATEGORY_VALUE, " +
                                                "GROUP_ID, DISPLAY_NAME, IS_ATTRIBUTE FROM ";

  public final static String       COLUMN_NAME = "COLUMN_NAME";
  public final static String       LOWER_BOUNDARY = "LOWER_BOUNDARY";
  public final static String       UPPER_BOUNDARY = "UPPER_BOUNDARY";
  public final static String       BIN_ID = "BIN_ID";
  public final static String       IS_ATTRIBUTE = "IS_ATTRIBUTE";
  public final static String       CATEGORY = "CATEGORY";
  public final static String       CATEGORY_VALUE = "CATEGORY_VALUE";
  public final static String       GROUP_ID = "GROUP_ID";
  public final static String       DISPLAY_NAME = "DISPLAY_NAME";

  //inner utility class - builds xml text and stores it in the clob
  class XMLString
  {
      /**
       * Starts as an empty string; every concat method appends one line ending in a newline.
       */
      String xmlString = null;
      public String toString()
      {
        return xmlString;
      }
      public XMLString()
      {
        xmlString = new String();
      }

      /**
       * For example new XMLString("<a>") holds "<a>\n".
       */
      public XMLString(String xmlStr)
      {
        this();
        xmlString = xmlStr + "\n";
      }
      /**
       * Writes the buffer through storeXMLString and empties it, so text flushed from several
       * XMLString objects reaches the CLOB in call order.
       */
      public void flush() throws Exception
      {
        storeXMLString(xmlString);
        xmlString = new String();
      }
      /**
       * Escapes s first, so it suits text content; concatXML appends markup unchanged.
       */
      public String concatValue(String s)
      {
        s = replaceXMLEntities(s);
        String s1 = s + "\n";
        xmlString = xmlString.concat(s1);
        return xmlString;
      }
      public String concatXML(String s)
      {
        String s1 = s + "\n";
        xmlString = xmlString.concat(s1);
        return xmlString;
      }

      /**
       * For example concatOpen("PMML version=\"2.0\"") appends "<PMML version=\"2.0\">" plus a
       * newline.
       */
      public String concatOpen(String s)
      {
        return concatXML("<" + s + ">");
      }
      public String concatClose(String s)
      {
        return concatXML("</" + s + ">");
      }
      /**
       * Appends a self-closing element, e.g. "<Application .../>".
       */
      public String concatOpenClose(String s)
      {
        return concatXML("<" + s + "/>");
      }
  }

  public PMMLModelExport(java.sql.Connection conn,
                         MiningModel miningModel,
                         MiningStandardType miningStandardType,
                         int taskID) throws Exception
  {

    try{

    // Turning auto-commit off below keeps the FOR UPDATE lock and all CLOB writes in one
    // transaction until execute commits.
    m_conn = conn;
    m_miningModel = miningModel;
    m_miningStandardType=miningStandardType;

    // the taskID is added to the export table name to make it unique
    m_taskId = taskID;

    // temp table holding the PMML model while it is generated
    m_tableName = DMSTask.getUniqueTmpTableName(m_taskId,"ME_");

    m_autoCommit= conn.getAutoCommit();
    m_conn.setAutoCommit(false);

    // open the clob for all the parts of the model
    // to be written into
    createTable();
    // createTable inserts exactly one row, so the single next() below lands on it.
    String sql = "select XML_CLOB from "+m_tableName;

    // select the clob for update so it can be written
    sql+=" for update";

    OraclePreparedStatement clobStmt = (OraclePreparedStatement)m_conn.prepareStatement(sql);
    ResultSet clobRs= clobStmt.executeQuery();
    OracleResultSet ors= (OracleResultSet)clobRs;
    ors.next();
    oracle.sql.CLOB m_clob;
    m_clob = ors.getCLOB(1);
    // The writer stays usable after the statement and result set are closed, and is only closed by
    // execute.
    m_writer=m_clob.getCharacterOutputStream();

    ((OracleStatement)clobStmt).close();
    ors.close();
    clobRs.close();

    } catch (Exception e){
      // Rethrown unchanged; no cleanup happens here, so a failure after createTable leaves the
      // temporary table in place.
      throw e;
    }
  }

  /**
   * execute() - general behavior for export model to PMML format the
   * specific behavior is implemented into subclasses
   */
  public String execute (LocationCellAccessData lcad) throws Exception
  {
    m_lcad = lcad;
    // Stays null on success; becomes the localized text of message 50711 when validation fails,
    // while other failures propagate as exceptions.
    String messageId =null;
    
    try{
      XMLString out = new XMLString();

      // begin PMML model
      out.concatOpen("?xml version=\"1.0\" ?");
      // The internal DTD subset declares MapValuesPair with column, in and out attributes,
      // matching the empty elements generateMapValuesElements writes.
      out.concatXML("<!DOCTYPE PMML [");
      out.concatXML("<!ELEMENT  MapValuesPair EMPTY >");
      out.concatXML("  <!ATTLIST MapValuesPair");
      out.concatXML("    column CDATA #REQUIRED");
      out.concatXML("    in  CDATA #REQUIRED");
      out.concatXML("    out CDATA #REQUIRED ");
      out.concatXML("  >");
      out.concatXML("]>");
      out.concatOpen("PMML version=\"2.0\"");
      // The prologue is flushed before any part runs, because each part writes to the CLOB on its
      // own and the document order is the call order.
      out.flush();

      // Order here is the element order in the document; reordering these calls reorders the PMML.
      generateHeader();
      generateDataDictionary();
      generateTransformationDictionary();
      generateMiningModel();

      // Written only after the model body so the root element encloses every part.
      out.concatClose("PMML");

      out.flush();
      // set end model
      m_writer.close();
      // Commit ends the CLOB write transaction and releases the lock before the content is copied
      // out.
      m_conn.commit();
      
      // put the pmml model in  user specified table.column
      createOutputContents();     
      // Validation reads the copied document back from the target row, so it must come after
      // createOutputContents.
      if (!isPMMLDocValid()){
        messageId = (new DMSTaskExecutionException
           (Integer.parseInt("50711"))).getLocalizedMessage();
      }
      
    }catch (Exception e) {
      throw e;
    }finally {
      // Runs on success and on failure, so dropTables is always attempted and auto-commit is
      // restored even when an exception is propagating.
      m_conn.commit();
      dropTables();
      m_conn.setAutoCommit(m_autoCommit);
    }

    return messageId;
  }

  /**
   * storeXMLString() - store xml string
   */
  public void storeXMLString(String s) throws java.lang.Exception
  {
    // Flushing after every write pushes each chunk into the LOB immediately rather than holding it
    // in the stream.
    m_writer.write(s);
    m_writer.flush();
  }

  private void createTable() throws java.sql.SQLException
  {
    // Makes a one-column table and inserts a single row whose empty_clob() gives a writable LOB
    // locator; the commit makes the row available for the constructor's SELECT FOR UPDATE.
    Statement stmt = m_conn.createStatement();
    String sql = "create table "+m_tableName;

    sql+=" (XML_CLOB CLOB)";

    stmt.execute(sql);

    sql = "insert into "+m_tableName+" values (empty_clob())";

    stmt.execute (sql);
    stmt.close();
    m_conn.commit();

  }


  /**
   * generateMiningModel() - specific code always generating  model content

   */
  public abstract void generateMiningModel() throws java.lang.Exception;

  public abstract void generateDataDictionary() throws java.lang.Exception;

  public abstract void generateMiningSchema() throws java.lang.Exception;

  /**
   * Called from execute's finally block whether or not the export succeeded.
   */
  public abstract void dropTables();

  /**
   * generateHeader() - specific code always generating the header

   */
  public void generateHeader() throws java.lang.Exception
  {
    // Built in one buffer and written with a single storeXMLString call instead of flush.
    XMLString out = new XMLString();

    out.concatOpen ("Header copyright=\"Copyright (c) 2001, Example Corporation.  All rights reserved.\"");
    out.concatOpenClose ("Application name=\"Example10g Data Mining\" version=\"10.1.0.2.0\"");
    out.concatClose ("Header");

    storeXMLString(out.toString());
  }

  /**
   * generateTransformationDictionary() - generates the transformation dictionary
   */
  protected void generateTransformationDictionary() throws java.lang.Exception
  {
    // we generate All Transformations found in the Dict
    generateTransformationDictionary(null);
  }

  /**
   * generateTransformationDictionary() - generates the transformation dictionary
   * if colName is null generate all Transformations found in the Dict
   * else only the transform for the name is generated
   */
  protected void generateTransformationDictionary(String colName) throws java.lang.Exception
  {
    // Both helpers below flush their own buffers straight to the writer, so the opening tag must
    // be flushed first and the closing tag last to keep them nested correctly.
    XMLString out = new XMLString();

    String binTableNameNum = m_miningModel.getBinNumericTableName();
    String binTableNameCat = m_miningModel.getBinCategoricalTableName();

    // When neither bin table is named (null or empty), nothing is written, not even an empty
    // TransformationDictionary element.
    if (null == binTableNameNum && null == binTableNameCat) return;
    if ( (null == binTableNameNum || 0 == binTableNameNum.length()) &&
         (null == binTableNameCat || 0 == binTableNameCat.length())   ) return;

    // get the first attribute name out of the numeric table
    Vector  vAttrNames = null;

    out.concatOpen("TransformationDictionary");
    out.flush();

    // With a given name the same one-element list serves both the numeric and the categorical
    // pass.
    if (null != colName){
      vAttrNames = new Vector(); vAttrNames.add(colName);
    }

    try{
      // Without a name, attribute names come from the numeric table; getUniqueColumnsNames returns
      // null for a null or empty table name, which skips discretizing.
      if(null == colName){
        // get unique values from the Numerical Bin table
        vAttrNames = getUniqueColumnsNames (SQL_GET_UNIQUE_BINS, binTableNameNum);
      }
      // discretize the numerical attributes
      if (null != vAttrNames && null != binTableNameNum && 0 != binTableNameNum.length())
        generateDiscretizeElements (vAttrNames, binTableNameNum);
    }catch(Exception ex){
      // Any numeric-pass failure is rethrown as message 50708 carrying the original message text.
      throw new DMSTaskExecutionException(Integer.parseInt("50708"
                  ),new String[] {ex.getLocalizedMessage()
                 });
    }


    try{
      // Without a name, the categorical table's names replace the numeric list; a null result
      // again skips the pass.
      if(null == colName)
        // get unique values from the Categorical Bin table
        vAttrNames = getUniqueColumnsNames (SQL_GET_UNIQUE_BINS, binTableNameCat);
      // map the values of the categorical attributes
      if (null != vAttrNames)  generateMapValuesElements (vAttrNames, binTableNameCat);
    }catch(Exception ex){
      // Any categorical-pass failure is rethrown as message 50709 carrying the original message
      // text.
      throw new DMSTaskExecutionException(Integer.parseInt("50709"
                  ),new String[] {ex.getLocalizedMessage()
                 });
    }

    out.concatClose("TransformationDictionary");
    out.flush();
  }


  /**
   * generateMapValuesElements() - specific code always generating the MapValues transforms
   *
   */
  private void generateMapValuesElements (
    Vector vAttrNames,
    String binTableNameCat
  )
    throws java.sql.SQLException, java.lang.Exception
  {
    XMLString out = new XMLString();
    Statement stmt = null;

    stmt = (Statement) null;

    ResultSet rset = null;

    // Emits one DerivedField per attribute, in list order, all collected in one buffer.
    ListIterator  listIterator=vAttrNames.listIterator();

    while(listIterator.hasNext()){

      String attrName = (String)(listIterator.next());
      // Stays empty unless the table has an OTHER_CATEGORY row for this attribute, in which case
      // MapValues gets defaultValue="OTHER_CATEGORY".
      String defaultValue = "";


      // check whether there is an OTHER_CATEGORY
      String sql = "select distinct column_name ";
      sql+=" from "+binTableNameCat;
      sql+=" where COLUMN_NAME = ? AND DISPLAY_NAME='OTHER_CATEGORY'";

      // The attribute name is bound as a parameter; the table name is concatenated into the text.
      PreparedStatement pstmt = m_conn.prepareStatement (sql);
      pstmt.setString(1, attrName);
      ResultSet rset1 = pstmt.executeQuery ();
      if (rset1.next())
        defaultValue = " defaultValue=\"OTHER_CATEGORY\"";
      pstmt.close();
      rset1.close();

      // get the categorical bins
      sql = SQL_GET_CAT_BINS;
      sql+= binTableNameCat;
      sql+=" WHERE COLUMN_NAME = ?";

      pstmt = m_conn.prepareStatement (sql);
      pstmt.setString(1, attrName);
      rset1 = pstmt.executeQuery ();


      //re-build the transform xml
      out.concatOpen("DerivedField name=\"" + attrName + "\"");

      // For attribute COLOR with an OTHER_CATEGORY row this writes <MapValues
      // outputColumn="DISPLAY_NAME" defaultValue="OTHER_CATEGORY">.
      out.concatOpen("MapValues " + "outputColumn=\"DISPLAY_NAME\"" + defaultValue);
      out.concatOpenClose("FieldColumnPair field=\"" + attrName + "\"" +
                    " column=\"" + CATEGORY + "\"");
      out.concatOpen("InlineTable");
      out.concatOpen("Extension");

      while(rset1.next()){

        // A row without a COLUMN_NAME aborts the whole export with message 50710.
        if (null == rset1.getString (COLUMN_NAME))
        { throw new DMSTaskExecutionException(
            Integer.parseInt("50710"
          ),new String[] { COLUMN_NAME
          });
        }

        String category = rset1.getString(CATEGORY);
        float catValue = rset1.getFloat(CATEGORY_VALUE);
        // wasNull reports on the last column read, CATEGORY_VALUE, so it must stay directly after
        // the getFloat call.
        boolean wasNull = rset1.wasNull();
        String displayName = rset1.getString(DISPLAY_NAME);
        String isAttr = rset1.getString(IS_ATTRIBUTE);

        // Rows where both CATEGORY and CATEGORY_VALUE are null produce no MapValuesPair.
        if ((null == category) && wasNull)
          continue;
        else
        {
          // Escaped because both values land inside attribute quotes.
          category = replaceXMLEntities(category);
          displayName = replaceXMLEntities(displayName);
          out.concatOpenClose("MapValuesPair" + " column=\"" + CATEGORY + "\""
               + " in=\"" +category.toString() + "\""
               + " out=\"" +displayName.toString() + "\""
             );
        }
      }

        rset1.close();
        pstmt.close();


        // Closed in the reverse order of opening so the elements nest.
        out.concatClose("Extension");
        out.concatClose("InlineTable");
        out.concatClose("MapValues");
        out.concatClose("DerivedField");

    }

    // The whole categorical section is written in one flush after every attribute is processed.
    out.flush();

  }

  /**
   * generateDiscretizeElements() - specific code always generating the Discretize transforms
   *
   */
  private void generateDiscretizeElements (
    Vector vAttrNames,
    String binTableName
  )
    throws java.sql.SQLException, java.lang.Exception
  {
    XMLString out = new XMLString();
    Statement stmt = null;

    stmt = (Statement) null;

    ResultSet rset = null;

    ListIterator  listIterator=vAttrNames.listIterator();

    // Emits one DerivedField with a Discretize child per attribute, in list order.
    while(listIterator.hasNext()){

      String attrName = (String)(listIterator.next());
      float lowerBoundary;
      float upperBoundary;
      String isAttr;
      String displayName;



      // get the numerical bins
      String sql = SQL_GET_NUM_BINS;
      sql+= binTableName;
      sql+=" WHERE COLUMN_NAME = ?";

      PreparedStatement pstmt = m_conn.prepareStatement (sql);
      pstmt.setString(1, attrName);
      ResultSet rset1 = pstmt.executeQuery ();


      //re-build the transform xml
      out.concatOpen("DerivedField name=\"" + attrName + "\"");

      out.concatOpen("Discretize" + " field=\"" + attrName + "\"");

      while(rset1.next()){

        if (null == rset1.getString (COLUMN_NAME))
        { throw new DMSTaskExecutionException(
            Integer.parseInt("50710"
          ),new String[] { COLUMN_NAME
          });
        }

        // getFloat yields 0 for SQL NULL, so a missing boundary prints as 0.0.
        lowerBoundary = rset1.getFloat(LOWER_BOUNDARY);
        upperBoundary = rset1.getFloat(UPPER_BOUNDARY);
        long binId    = rset1.getLong(BIN_ID);
        isAttr        = rset1.getString(IS_ATTRIBUTE);
        displayName   = rset1.getString(DISPLAY_NAME);
        // Fallback label from the boundaries, e.g. 0.0 and 10.5 give "0.0 - 10.5".
        if(null == displayName)
          displayName=(new Float(lowerBoundary)).toString()+" - "+
                      (new Float(upperBoundary)).toString();
        displayName = replaceXMLEntities(displayName);

        out.concatOpen("DiscretizeBin" + " binValue=\"" + displayName +
                                         "\"");

        // closedOpen means the lower bound is included and the upper excluded, e.g. <Interval
        // closure="closedOpen" leftMargin="0.0" rightMargin="10.5"/>.
        out.concatOpenClose ("Interval closure=\"closedOpen\" leftMargin=\"" +
                             String.valueOf (lowerBoundary) + "\" " +
                             "rightMargin=\"" + String.valueOf (upperBoundary) + "\""
                            );



        out.concatClose("DiscretizeBin");
      }

        rset1.close();
        pstmt.close();


        // Closed in the reverse order of opening so the elements nest.
        out.concatClose("Discretize");
        out.concatClose("DerivedField");

    }

    // The whole numeric section is written in one flush after every attribute is processed.
    out.flush();

  }

  private java.util.Vector getUniqueColumnsNames (
    String binSqlText,
    String binTableName)

  throws java.sql.SQLException
  {

    // A null or empty table name returns null rather than an empty list, which callers treat as
    // nothing to generate.
    if ((null == binTableName) || (0 == binTableName.length()))
      return (Vector) null;

    String colName = (String) null;
    String nextColName = (String) null;

    java.util.Vector vColNames =new Vector();

    // The table name is appended to the given query prefix; names are collected in row order, and
    // no rows gives an empty vector.
    String sql = binSqlText + binTableName;

    PreparedStatement prepStmt = m_conn.prepareStatement (sql);

    ResultSet rs=prepStmt.executeQuery();


    while (rs.next())
    {
        vColNames.add(rs.getString(COLUMN_NAME));
    }
    return vColNames;
  }

  /**
   * Errors are logged as message 50700 with the stack trace and not rethrown, so a failed drop
   * does not stop the rest of the cleanup.
   */
  protected void dropTable(String table) {

  try{
    Statement stmt = m_conn.createStatement();
    String sql = "drop table "+table;

    stmt.execute(sql);
    stmt.close();
    m_conn.commit();
 }
 catch (SQLException ex) {
    recordJavaServerMessage ( m_conn,
                                        Enumerations.MessageType.ERROR,
                                        Enumerations.MessageLevel.CRITICAL,
                                        Enumerations.MessageGroup.ODM_TASK,
                                        m_moduleID,
                                        0L,
                                        Integer.parseInt("50700"),
                                        ex.getLocalizedMessage(),
                                        m_moduleID + "." + "dropTable",
                                        MessageLog.getStackTraceAsString(ex));

         
 }

 }

    private void createOutputContents()
    throws java.sql.SQLException
    {
        try{
            // set session event 31156, failures are ignored
            CallableStatement callableSt;
            callableSt = m_conn.prepareCall("{ call dm_sec.set_session_event(?) }");
            callableSt.setInt(1, 31156);
            callableSt.execute();
            callableSt.close();
        }
        catch (Exception ex){}

        // Builds UPDATE schema.table SET column = (the temporary CLOB converted to XMLType) WHERE
        // ROWID = ?; the subquery reads the temporary table's single row.
        try{
            // Each name passes through sqlName because it is concatenated into the statement; the
            // row id is bound instead.
            String sql  = "update "+sqlName(m_lcad.getSchema());
            sql+=".";
            sql+=sqlName(m_lcad.getObjectName());
            sql+=" set ";
            sql+=sqlName(m_lcad.getColumnName());
            // the clob is converted into an XMLType
            sql+=" = (select sys.XMLType.createXML(XML_CLOB) from ";
            sql+= m_tableName;
            sql+= ") where ROWID=?";

            OraclePreparedStatement updPstmt = (OraclePreparedStatement) m_conn.prepareStatement (sql);

            updPstmt.setROWID(1,m_lcad.getRowID());
            updPstmt.execute();
            // Commits so the copied document is stored before isPMMLDocValid reads it back.
            m_conn.commit();
            ((OracleStatement)updPstmt).close();

        }catch (SQLException se) {
            throw se;
        }


    }

    // accepts a simple SQL name, either unquoted or enclosed in double quotes
    private static String sqlName(String name) throws SQLException
    {
        if (name != null) {
            int n = name.length();
            // Quoted form: longer than two characters, starts with a quote, its only other quote
            // is the last character, and it holds no NUL; "\"My Tab\"" passes as is.
            if (n > 2 && name.charAt(0) == '"' && name.indexOf('"', 1) == n - 1
                && name.indexOf('\0') < 0)
                return name;
            // Unquoted form: a letter, then letters, digits, _, $ or #; SCOTT_1 passes, while
            // 1ABC, an empty string or null throw.
            boolean ok = n > 0 && Character.isLetter(name.charAt(0));
            for (int i = 1; ok && i < n; i++) {
                char c = name.charAt(i);
                ok = Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
            }
            if (ok)
                return name;
        }
        throw new SQLException("invalid identifier: " + name);
    }

    // escapes the XML special characters of s by printing it as a text node
    public String replaceXMLEntities(String s)
    {
        XMLDocument doc = (XMLDocument) null;
        doc = new XMLDocument();

    oracle.xml.parser.v2.XMLElement xmlElement =
      (oracle.xml.parser.v2.XMLElement)doc.createElement("item");
        XMLNode xmlNode = xmlElement.addText(s);    

    StringWriter strWriter = new StringWriter();
    String newString = s;
    try {
        xmlNode.print(new PrintWriter(strWriter));
        newString = new String(strWriter.toString());
        strWriter.close();
    }
    catch (IOException ex) {
        // do not process anything - leave s as it is
    }

    return newString;
    }

    private boolean isPMMLDocValid(){
        
        try{
            
            // Reads the DTD text from the first row of DM_PMML_DTD and parses it as the PMML
            // doctype.
            OraclePreparedStatement updPstmt = (OraclePreparedStatement) m_conn.prepareStatement ("select DTD from DM_PMML_DTD");

            OracleResultSet clobRs= (OracleResultSet)updPstmt.executeQuery();
            ((ResultSet)clobRs).next();
            Reader rdSrc = clobRs.getCLOB(1).getCharacterStream();

            DOMParser parser = new DOMParser();
        
            parser.parseDTD( rdSrc, "PMML");  
      
            // Installing the parsed doctype and turning validation on makes the later parse check
            // the document against that DTD.
            parser.setDoctype(parser.getDoctype());   
            parser.setValidationMode(true);

            // get the exported model as a clob
            String sql= "select e.";
                   sql+= sqlName(m_lcad.getColumnName());
            sql+= ".getClobVal()";
            sql+= " from ";
            sql+= sqlName(m_lcad.getSchema());
            sql+=".";
            sql+= sqlName(m_lcad.getObjectName());
            sql+=" e where rowid=?";
             
            OraclePreparedStatement pstmt = (OraclePreparedStatement) m_conn.prepareStatement (sql);
            pstmt.setROWID(1,m_lcad.getRowID());            
            ResultSet rs = pstmt.executeQuery();

            OracleResultSet ors= (OracleResultSet)rs;
            ors.next();
            Reader rd; 
            rd= ors.getCLOB(1).getCharacterStream();                          

      
            // destroy rs and stmt - not used anymore
            ((OracleStatement)pstmt).close();
            ors.close();
            rs.close();
          
            // A parse or validation error lands in the catch block, so any exception here yields
            // false.
            parser.parse(rd);
            return true;
                    
        } catch (Exception e) {
            // Every failure, from the DTD query through parsing, is logged as message 50711 with
            // its stack trace instead of being rethrown.
            recordJavaServerMessage(m_conn,
                                Enumerations.MessageType.ERROR,
                                Enumerations.MessageLevel.CRITICAL,
                                Enumerations.MessageGroup.ODM_TASK,
                                m_moduleID,
                                0L,
                                Integer.parseInt("50711"),
                                e.getLocalizedMessage(),
                                m_moduleID + "." + "isPMMLDocValid",
                                MessageLog.getStackTraceAsString(e));
            return false;
        } 
    }      


}
