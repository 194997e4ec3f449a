/*
 * Persists a logical data specification through stored database routines and rebuilds it from
 * metadata tables. A specification here means its mining attributes, their per-attribute
 * properties, optional category sets and optional discretization table locations. store first
 * creates the table locations, then the logical data row whose id ties everything together, then
 * writes attributes and their properties in bounded batches. The three static restore overloads
 * read the ATTRIBUTE and ATTRIBUTE_PROPERTY tables through the select descriptions declared at the
 * end. They rebuild a whole specification plus usage entries into a settings object, the attribute
 * array alone, or one attribute by sequence number. The inner description classes fix the call
 * strings, argument types and column order that store and restore rely on.
 */
package oracle.dmt.odm.internal.data;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.CategorySet;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.SparsitySpecification;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.internal.ODMCategorySet;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.dmt.odm.settings.function.DataUsageEntry;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

/**
 * This class provides an implementation of LogicalDataSpecification.  
 * It stores and restores a LogicalDataSpecification in the database.
 * Optionally it wraps a copy of another LogicalDataSpecification, to which
 * the attribute and discretization table lookups are delegated.
 */

  public class ODMLogicalDataSpecification extends LogicalDataSpecification {
  /**
   * Optional wrapped specification. When it is non-null, the attribute and discretization-table
   * getters below read from it instead of this object's own state, so store persists the wrapped
   * specification's contents. Only the one-argument constructor sets it.
   */
  LogicalDataSpecification m_ldsCopy=null;
  
  /**
   * Constructor for ODMLogicalDataSpecification
   */
  public ODMLogicalDataSpecification() {
    super();
  }
  
  /**
   * Constructor for ODMLogicalDataSpecification.  
   * @param lds the current LogicalDataSpecification
   */
  public ODMLogicalDataSpecification(LogicalDataSpecification lds) {
    // Keeps the reference itself, so later changes made through lds are seen by the getters and by
    // store.
    m_ldsCopy = lds;
  }
  
  /**
   * Gets the MiningAttributes array associated with a LogicalDataSpecification. 
   * <p>
   * @return MiningAttributes[] the attributes associated with the
   *                            LogicalDataSpecification
   */ 
  public MiningAttribute[] getMiningAttributesArray() {
  // store reads attributes through this method rather than getMiningAttributes, so that the
  // wrapped specification is used whenever one is present.
  if (m_ldsCopy == null)
    return super.getMiningAttributes();
  else
    return m_ldsCopy.getMiningAttributes();
  }

  /**
   * Gets the API location where categorical data was discretized.
   * <p>
   * @return LocationAccessData cat disc table
   */
  public LocationAccessData getCategoricalDiscretizationTable() {
  // store calls this getter three times in a row, once for the null check and twice for schema and
  // name; each call delegates again, so all three must see the same table.
  if (m_ldsCopy == null)
    return super.getCategoricalDiscretizationTable();
  else  
    return m_ldsCopy.getCategoricalDiscretizationTable();
  }

  /**
   * Gets the API location where numerical data was discretized.
   * <p>
   * @return LocationAccessData num disc table
   */
  public LocationAccessData getNumericalDiscretizationTable() {
  // Same delegation as the categorical getter; store uses the result as the numerical table
  // argument of create_logical_data.
  if (m_ldsCopy == null)
    return super.getNumericalDiscretizationTable();
  else
    return m_ldsCopy.getNumericalDiscretizationTable();
  }
    
/**
   * Stores a LogicalDataSpecification.
   * <p>
   * Attributes and their properties are written in batches of at most
   * VARRAY_MAX_SIZE entries.
   * @param conn the database connection to store the logical data specification
   * @param selectedUsageSpec the data usage entries for the attributes
   * @param dataName data name
   * @param refObjId object identifier
   * @return a new Integer representing the stored object id
   * @exception SQLException if a database error occurs
   * @exception ODMException if Logical Data Spec cannot be written
   */  
   public Integer store(Connection conn, DataUsageSpecification selectedUsageSpec, String dataName, Integer refObjId) throws SQLException, ODMException {
    // Ids of the stored discretization locations. Each stays null when its table is absent and is
    // then passed as null to create_logical_data.
    Integer m_catTableId=null;
    Integer m_numTableId=null;

    // The location entries are created before the logical data row because their ids are arguments
    // of create_logical_data.
    if(getCategoricalDiscretizationTable() != null) {

      m_catTableId =  (Integer) MiningObject.execFunction(conn,
          new create_location_access_data(),
          new Object[] {getCategoricalDiscretizationTable().getSchema(),
            getCategoricalDiscretizationTable().getObjectName()});
    }
    if(getNumericalDiscretizationTable() != null){
      m_numTableId =  (Integer) MiningObject.execFunction(conn,
          new create_location_access_data(),
          new Object[] {getNumericalDiscretizationTable().getSchema(),
            getNumericalDiscretizationTable().getObjectName()});
    }

    // The returned id keys every later attribute, property and category-set call in this method
    // and is also the method's result. The second argument is always passed as null.
    Integer dataId =  (Integer) MiningObject.execFunction(conn,
      new create_logical_data(),
      new Object[] {dataName, null, refObjId, m_numTableId, m_catTableId});
    MiningAttribute[] atts =  getMiningAttributesArray();
    
    // This check runs after the location and logical data rows have already been created, so an
    // empty attribute list fails only after those calls were made.
    if (atts == null || atts.length == 0)
      throw new ODMException(Integer.parseInt("41016"), 
        new String[] {"MiningAttributes", " > 1"});          

    // build attribute seq_num array 
    Integer [] seq_numArray = new Integer[atts.length];
    // Sequence numbers are 1-based positions in the full attribute array, so atts[i] has number
    // i+1 whichever batch it lands in. The restore methods later query properties by this number.
    for (int i=0;i<atts.length; i++) { // add seq_num
      seq_numArray[i] = new Integer(i+1);
    }

    // Example: if VARRAY_MAX_SIZE were 100 and there were 250 attributes, j takes 0, 100 and 200,
    // and maxSz is 100, 100 and 50.
    for (int j = 0; j < atts.length; j += VARRAY_MAX_SIZE) { // process attributes in batches
                                                             // of at most VARRAY_MAX_SIZE
      int maxSz  = Math.min(atts.length - j, VARRAY_MAX_SIZE);

      // copy attributes for fixed array size
      String[] nameArray = new String[maxSz];
      String[] typeArray = new String[maxSz];
      MiningAttribute[] att = new MiningAttribute[maxSz];
      // att holds only this batch, so index a in att is the same attribute as index j+a in atts.
      System.arraycopy(atts,j,att, 0,maxSz);

      // build attribute name and type arrays
      for (int a=0;a<att.length; a++) {
        // The names written here are also the keys used below to look up each attribute's usage
        // entry.
        nameArray[a] = new String(att[a].getName());
        typeArray[a] = new String(att[a].getDataType().getEnum());
      }

      // copy seq_num for fixed array size 
      Integer [] seq_num = new Integer[maxSz];
      // seq_num[0] is j+1 and seq_num[maxSz-1] is j+maxSz. These absolute numbers drive the two
      // loops below, which index atts with i-1.
      System.arraycopy(seq_numArray,j,seq_num, 0, maxSz);

      // One call creates the whole batch; the last argument tells the routine how many entries of
      // each array to read.
      MiningObject.execFunction(conn,
        new create_attributes(),
        new Object[] {dataId, nameArray, typeArray, seq_num, new Integer(maxSz)});

      Vector rowNumV = new Vector();
      Vector propNameV = new Vector();

      // For each attribute of the batch, five property names are appended in a fixed order along
      // with its sequence number five times, so propNameV and rowNumV stay parallel. Example: a
      // batch with sequence numbers 4 and 5 gives ten entries with rows 4,4,4,4,4,5,5,5,5,5.
      for (int i=seq_num[0].intValue(); i<=seq_num[maxSz-1].intValue(); i++) {
        propNameV.addElement("dataType");
        propNameV.addElement("attributeType");
        propNameV.addElement("preparationStatus");
        propNameV.addElement("usage");
        propNameV.addElement("sparsitySpecification");

        for (int k=0;k<5; k++) {
          rowNumV.addElement(new Integer(i));
        }
        if (true == atts[i-1].getAttributeType().isEqual(AttributeType.numerical)) {
          // no numerical specific attribute properties
          for (int k=0;k<0; k++) {
            rowNumV.addElement(new Integer(i));
          }
        } else if (true == atts[i-1].getAttributeType().isEqual(AttributeType.categorical)) {
          for (int k=0;k<0; k++) {
            rowNumV.addElement(new Integer(i));
          }
        }
      }
      Integer[] rowNums = intArrayCopy(rowNumV);
      String[] propName = stringArrayCopy(propNameV);
      
      // Each of these properties is stored as a string, so every type is "string" and every
      // numeric value is null.
      String[] propType = new String[propName.length];
      Integer[] numValue= new Integer[propName.length];
      for (int i=0; i < propName.length; i++) { 
        numValue[i]=null;
        propType[i] = new String("string");
      }
      
      // Values are appended in the same five-per-attribute order as the names above. Entry i of
      // strValue_tmp therefore belongs with propName[i] and rowNums[i].
      Vector strValueV = new Vector();
      int u=0;
      for (int i=seq_num[0].intValue(); i<=seq_num[maxSz-1].intValue(); i++) {
        strValueV.addElement(atts[i-1].getDataType().getEnum());
        strValueV.addElement(atts[i-1].getAttributeType().getEnum());

        // nameArray is indexed by the batch-relative counter u while atts uses the absolute i-1;
        // both point to the same attribute. selectedUsageSpec is expected to hold an entry for
        // every attribute name, since the entry is dereferenced without a check.
        DataUsageEntry entry = selectedUsageSpec.getDataUsageEntry(nameArray[u]);
        String prepStatus=entry.getDataPreparationStatus().getEnum();
        String usage = entry.getUsage().getEnum();
        strValueV.addElement(prepStatus);
        strValueV.addElement(usage);
        strValueV.addElement(atts[i-1].getSparsitySpecification().getEnum());
        u++;
      }
      int size=strValueV.size();
      String[] strValue_tmp = stringArrayCopy(strValueV);

      // The property arrays are five times longer than the attribute batch, so they are split
      // again. Example: if VARRAY_MAX_SIZE were 100, 20 attributes give 100 entries written in one
      // call, while 21 attributes give 105 entries written as 100 and then 5.
      for (int k = 0; k < size; k += VARRAY_MAX_SIZE) { // write properties in batches
                                                        // of at most VARRAY_MAX_SIZE
        int maxSz1  = Math.min(size - k, VARRAY_MAX_SIZE);

        Integer [] rowNums1 = new Integer[maxSz1];
        // maxSz1 is at most size - k, and each source array has length size, so every copy length
        // comes out as maxSz1 and reads positions k through k+maxSz1-1.
        System.arraycopy(rowNums,k,rowNums1, 0, Math.min(rowNums1.length, rowNums.length));
        String[] propName1 = new String[maxSz1];
        System.arraycopy(propName,k,propName1, 0,Math.min(propName1.length, propName.length));
        String[] propType1 = new String[maxSz1];
        System.arraycopy(propType,k,propType1, 0, Math.min(propType1.length, propType.length));
        Integer[] numValue1= new Integer[maxSz1];
        System.arraycopy(numValue,k,numValue1, 0, Math.min(numValue1.length, numValue.length));
        String[] strValue1= new String[maxSz1];
        System.arraycopy(strValue_tmp,k,strValue1, 0,Math.min(strValue1.length, strValue_tmp.length));

        MiningObject.execFunction(conn,
             new create_attribute_properties(),
             new Object[] {dataId, rowNums1, propName1, propType1, strValue1, numValue1, new Integer(maxSz1)}
        );
        
        // Dropping the slice references lets each slice be collected before the next one is built.
        rowNums1= null;
        propName1= null;
        propType1= null;
        numValue1= null;
        strValue1= null;
      }
 
      // store category sets and link them to their attributes
      int val=6;
      // One-element arrays are reused for each category-set row, because the same array-based
      // routine also writes single properties.
      Integer [] rowNums2 = new Integer[1];
      String[] propName2 = new String[1];
      String[] propType2 = new String[1];
      Integer[] numValue2= new Integer[1];
      String[] strValue2= new String[1];
      // The loop index k is relative to this batch, so rowNums2 takes the absolute sequence number
      // seq_num[k], matching the row numbers used for the string properties above.
      for (int k=0;k<att.length; k++) {
        // Attributes without a category set get no CATEGORY_SET_ID property row.
        CategorySet cat =att[k].getCategorySet();
        if (cat == null)
          continue;
        Integer catId = null;
        CategorySet catSet = cat; 
        // The category set is stored first so that its new id can be recorded as an int-typed
        // property of the attribute.
        ODMCategorySet odmCat = new ODMCategorySet(catSet);

        if ( catSet != null ) {
          catId = (Integer) odmCat.store(conn);    // set the ID to the stored category

          rowNums2[0] = seq_num[k];
          // Unlike the string properties, this row carries its value in the numeric array with a
          // null string value. The restore loops skip this property name and find the set through
          // ODMCategorySet.getCategorySetID instead.
          propName2[0]=MiningObject.CATEGORY_SET_ID;
          propType2[0]="int";
          strValue2[0]=null;
          numValue2[0]=catId; 
          MiningObject.execFunction(conn, 
          	  new create_attribute_properties(),
          	  new Object[] {dataId, rowNums2, propName2, propType2, strValue2, numValue2, new Integer(1)}
          );
        }
      }
      rowNums2=null;
      propName2=null;
      propType2=null;
      strValue2=null;
      numValue2=null;

      rowNums=null;
      propName=null;
      propType=null;
      numValue=null;

      propNameV.clear();
      strValueV.clear();
      rowNumV.clear();

      propNameV=null;
      strValueV=null;
      rowNumV=null;
    }
    return dataId;
  }

  /**
   * Restores a LogicalDataSpecification.
   * @param conn the database connection to restore the logical data specification from
   * @param settings the settings object which will contain the restored spec information
   * @param refObjId an Integer representing the object id
   * @exception SQLException if a database error occurs
   * @exception ODMException if Logical Data Spec cannot be restored
   */  

  public static void restore(Connection conn, MiningFunctionSettings settings, Integer refObjId) throws SQLException, ODMException {
    // lds is a fresh, unwrapped instance. It supplies the select descriptions, which are instance
    // fields, and also collects the rebuilt attributes.
    ODMLogicalDataSpecification lds = new ODMLogicalDataSpecification();
    DataUsageSpecification dus = new DataUsageSpecification();
    String attribute_name; 
    DataType attribute_data_type; 
    // Each open result collection is held in a local so that the finally block can close whichever
    // ones are still open after a failure.
    Object[] collection=null;    
    Object[] collectionSelectFunction=null;    
    Object[] selectFunction=null;    
    // Exceptions are caught and held here, then rethrown from finally once the open collections
    // have been closed.
    SQLException sqlEx = null;
    ODMException odmEx = null;
     
    try {
      // Reads every ATTRIBUTE row whose REF_OBJ_ID equals refObjId; the result set is the first
      // element of the returned array. Rows arrive in whatever order the query returns them, since
      // the description gives an empty ORDER BY.
      collection = 
          MiningObject.collectionSelectFunctionFromUserSchema(conn, lds.SelectAttributes, new Integer[] {refObjId});
      ResultSet rs = (ResultSet)collection[0];
      
      while (rs.next()) {
        String[] columnNames = lds.SelectAttributes.getColumnNames();
        String[] columnTypes = lds.SelectAttributes.getColumnTypes();
        int colNum=0;
        Hashtable row = new Hashtable();

        // Columns are read by position in columnNames, so the order NAME, SEQ_NUM, DATA_TYPE in
        // select_attributes must match these three reads.
        attribute_name = rs.getString(columnNames[colNum++]);
        if (attribute_name==null)
          throw new ODMException(Integer.parseInt("41004"), 
                                 new String[] {"MiningFunctionSettings: MiningAttribute name"});
        Integer seq = new Integer(rs.getInt(columnNames[colNum++]));
        if (seq==null)
          throw new ODMException(Integer.parseInt("41004"), 
                                 new String[] {"MiningFunctionSettings: MiningAttribute seq_num"});
        
        String type = rs.getString(columnNames[colNum++]);
        if (type==null)
          throw new ODMException(Integer.parseInt("41004"), 
                                 new String[] {"MiningFunctionSettings: MiningAttribute data_type"});

        // The attribute's data type comes from this ATTRIBUTE column. The dataType property read
        // below only has to be present.
        attribute_data_type = DataType.getInstance(type);

        // A second query per attribute reads its ATTRIBUTE_PROPERTY rows by object id and sequence
        // number, the same key store wrote them under.
        collectionSelectFunction = 
            MiningObject.collectionSelectFunctionFromUserSchema(conn, lds.SelectAttributeProps,
                  new Object[]{refObjId, seq});
        ResultSet rsSelectFunction = (ResultSet)collectionSelectFunction[0];
        columnNames = lds.SelectAttributeProps.getColumnNames();
        columnTypes = lds.SelectAttributeProps.getColumnTypes();

        DataType def = null;
        AttributeType actualAttType = null;
        AttributeUsage usage = null;
        DataPreparationStatus dataPrepStatus = null;
        SparsitySpecification sparsitySpecification = null;

        // Property names match case-insensitively. Rows with other names, such as the category set
        // id row written by store, fall through every branch and are ignored. When a name repeats,
        // the later row's value wins.
        while (rsSelectFunction.next()) {
          colNum=0;
          String propertyName = rsSelectFunction.getString(columnNames[colNum++]);
          String propertyDataType = rsSelectFunction.getString(columnNames[colNum++]);
          String propertyValue = rsSelectFunction.getString(columnNames[colNum++]);
          int unusedProp = rsSelectFunction.getInt(columnNames[colNum++]);

          if ( 0 == propertyName.compareToIgnoreCase("dataType")) {
            if (propertyValue!=null) 
              def = DataType.getInstance(propertyValue);
          } else if ( 0 == propertyName.compareToIgnoreCase("attributeType")) {
            if (propertyValue !=null)
              actualAttType = AttributeType.getInstance(propertyValue);
          } else if ( 0 == propertyName.compareToIgnoreCase("preparationStatus")) {
            if (propertyValue != null)
              dataPrepStatus = DataPreparationStatus.getInstance(propertyValue);
          } else if ( 0 == propertyName.compareToIgnoreCase("usage")) {
            if (propertyValue != null)
              usage = AttributeUsage.getInstance(propertyValue);
          } else if ( 0 == propertyName.compareToIgnoreCase("sparsitySpecification")) {
            if (propertyValue != null)              
              sparsitySpecification = SparsitySpecification.getInstance(propertyValue);
          }
        }//end of getting attribute properties.
          
        // dataType, attributeType, usage and preparationStatus must all be present with non-null
        // values; sparsity is optional.
        if ( def == null || actualAttType == null || usage == null || dataPrepStatus == null)
          throw new ODMException(Integer.parseInt("41004"), 
                                 new String[] {"MiningFunctionSettings"});
        MiningAttribute att = new MiningAttribute(attribute_name, attribute_data_type, actualAttType);
        if (sparsitySpecification != null)
          att.setSparsitySpecification(sparsitySpecification);
          // This category-set lookup runs whether or not a sparsity was set, because the
          // indentation does not place it under that if.
          Integer catSetID = ODMCategorySet.getCategorySetID(conn, refObjId.intValue(), attribute_name);
          if (catSetID != null) {
            CategorySet catSet =   ODMCategorySet.restore(conn, catSetID);
            att.setCategorySet(catSet);
          }
          
        lds.addAttribute(att);
        // Usage and preparation status go into the usage entry rather than the attribute, because
        // the attribute constructor takes only name, data type and attribute type.
        DataUsageEntry entry = new DataUsageEntry(att,usage,dataPrepStatus);
        dus.addUsageEntry(entry);
        // The per-attribute property collection is closed and cleared before the next row. Finally
        // then only has to close the one a failure left open.
        if (collectionSelectFunction != null) {
          lds.closeCollectionSelectFunction(collectionSelectFunction);
          collectionSelectFunction=null;
        }
      }
      
      //Get the user defined numerical and categorical tables
      selectFunction = 
          MiningObject.collectionSelectFunctionFromUserSchema(conn, lds.SelectLogicalData, new Integer[] {refObjId});
      rs = (ResultSet)selectFunction[0];

      while (rs.next()) {
        String[] columnNames = lds.SelectLogicalData.getColumnNames();
        String[] columnTypes = lds.SelectAttributes.getColumnTypes();
        int colNum=0;

        // Read by position, so the order must stay numerical schema, numerical table, categorical
        // schema, categorical table, as in select_logical_data.
        String  numSchema  = rs.getString(columnNames[colNum++]);
        String  numName    = rs.getString(columnNames[colNum++]);
        String  catSchema  = rs.getString(columnNames[colNum++]);
        String  catName    = rs.getString(columnNames[colNum++]);

        LocationAccessData numericalTable = null;
        LocationAccessData categoricalTable = null;
        if (numSchema != null && numName != null) {
          numericalTable = new LocationAccessData(numName,numSchema);
        }
        if (catSchema != null && catName != null) {
          categoricalTable = new LocationAccessData(catName,catSchema);
        }
        // Tables are set only when both the numerical and the categorical location are complete. A
        // single table, or a missing schema or name, leaves neither set.
        if (numericalTable != null && categoricalTable != null) {
          lds.setUserSuppliedDiscretizationTables(numericalTable,categoricalTable);
        }
      } 
      if (selectFunction != null) {
        lds.closeCollectionSelectFunction(selectFunction);
        selectFunction=null;
      }
    }  
    catch (SQLException ex) {       
      // SQLExceptions are held unchanged and rethrown as they are.
      sqlEx = ex;
    }
    catch (Exception ex) {
      // Any other exception, including the ODMExceptions thrown above, is replaced by a new
      // ODMException built from its localized message alone.
      odmEx = new ODMException(ex.getLocalizedMessage());
    }
    finally {
      // collection is never closed inside the try block, so finally closes it whenever it was
      // opened.
      if (collection != null)
        lds.closeCollectionSelectFunction(collection);
      if (collectionSelectFunction != null)
        lds.closeCollectionSelectFunction(collectionSelectFunction);
      if (selectFunction != null)
        lds.closeCollectionSelectFunction(selectFunction);
      // The settings receive the rebuilt specification and usage entries only when nothing was
      // held; after a failure the settings are left unchanged.
      if (sqlEx != null) 
        throw sqlEx;
      if (odmEx != null)
        throw odmEx;

      settings.setDataUsageSpecification(dus);
      settings.setLogicalDataSpecification(lds);
    }
  }

  /** Restores the attributes of a LogicalDataSpecification.
   * 
   *  @param conn the database connection to restore the logical data specification from
   *  @param refObjId an Integer representing the object id of the parent MiningFunctionSettings
   *  @return MiningAttribute[] the attributes associated with the model
   *  @exception SQLException if a database error occurs
   *  @exception ODMException if Logical Data Spec cannot be restored
   */  
   
   public static MiningAttribute[] restore(Connection conn, Integer refObjId) throws SQLException, ODMException {

    // Follows the same reading steps as the settings overload, but builds no usage specification
    // and reads no discretization tables. Usage and preparation status must still be present for
    // each attribute.
    ODMLogicalDataSpecification lds = new ODMLogicalDataSpecification();
    String attribute_name; 
    DataType attribute_data_type; 
    Object[] collection=null;    
    Object[] collectionSelectFunction=null;    
    SQLException sqlEx = null;
    ODMException odmEx = null;
     
    try {
      collection = 
          MiningObject.collectionSelectFunctionFromUserSchema(conn, lds.SelectAttributes, new Integer[] {refObjId});
      ResultSet rs = (ResultSet)collection[0];
      
      while (rs.next()) {

        String[] columnNames = lds.SelectAttributes.getColumnNames();
        String[] columnTypes = lds.SelectAttributes.getColumnTypes();
        int colNum=0;

        // As in the settings overload, NAME, SEQ_NUM and DATA_TYPE are read by position and must
        // match select_attributes.
        attribute_name = rs.getString(columnNames[colNum++]);
        if (attribute_name==null)
          throw new ODMException(Integer.parseInt("41004"), 
                                 new String[] {"MiningApplyOutput: MiningAttribute name"});
        Integer seq = new Integer(rs.getInt(columnNames[colNum++]));
        if (seq==null)
          throw new ODMException(Integer.parseInt("41004"), 
                                 new String[] {"MiningApplyOutput: MiningAttribute seq_num"});
        
        String type = rs.getString(columnNames[colNum++]);
        if (type==null)
          throw new ODMException(Integer.parseInt("41004"), 
                                 new String[] {"MiningApplyOutput: MiningAttribute data_type"});

        attribute_data_type = DataType.getInstance(type);

        // One property query per attribute, keyed by refObjId and the sequence number from the
        // ATTRIBUTE row.
        collectionSelectFunction = 
            MiningObject.collectionSelectFunctionFromUserSchema(conn, lds.SelectAttributeProps,
                  new Object[]{refObjId, seq});
        ResultSet rsSelectFunction = (ResultSet)collectionSelectFunction[0];
        columnNames = lds.SelectAttributeProps.getColumnNames();
        columnTypes = lds.SelectAttributeProps.getColumnTypes();

        DataType def = null;
        AttributeType attType = null;
        AttributeUsage usage = null;
        DataPreparationStatus dataPrepStatus = null;
        SparsitySpecification sparsitySpecification = null;

        while (rsSelectFunction.next()) {
          colNum=0;
          String propertyName = rsSelectFunction.getString(columnNames[colNum++]);
          String propertyDataType = rsSelectFunction.getString(columnNames[colNum++]);
          String propertyValue = rsSelectFunction.getString(columnNames[colNum++]);
          int unusedProp = rsSelectFunction.getInt(columnNames[colNum++]);

          if ( 0 == propertyName.compareToIgnoreCase("dataType")) {
            if (propertyValue!=null) 
              def = DataType.getInstance(propertyValue);
          } else if ( 0 == propertyName.compareToIgnoreCase("attributeType")) {
            if (propertyValue !=null)
              attType = AttributeType.getInstance(propertyValue);
          } else if ( 0 == propertyName.compareToIgnoreCase("preparationStatus")) {
            if (propertyValue != null)
              dataPrepStatus = DataPreparationStatus.getInstance(propertyValue);
          } else if ( 0 == propertyName.compareToIgnoreCase("usage")) {
            if (propertyValue != null)
              usage = AttributeUsage.getInstance(propertyValue);
          } else if ( 0 == propertyName.compareToIgnoreCase("sparsitySpecification")) {
            if (propertyValue != null)              
              sparsitySpecification = SparsitySpecification.getInstance(propertyValue);
          }
        }//end of getting attribute properties.
          
        // The same four properties are required here even though only the attribute type is used
        // to build the attribute.
        if ( def == null || attType == null || usage == null || dataPrepStatus == null)
          throw new ODMException(Integer.parseInt("41004"), 
                                 new String[] {"MiningApplyOutput"});
        MiningAttribute att = new MiningAttribute(attribute_name, attribute_data_type, attType);
        if (sparsitySpecification != null)
          att.setSparsitySpecification(sparsitySpecification);
          // Runs whether or not a sparsity was set; a stored category set is attached to the
          // attribute when an id is found.
          Integer catSetID = ODMCategorySet.getCategorySetID(conn, refObjId.intValue(), attribute_name);
          if (catSetID != null) {
            CategorySet catSet =   ODMCategorySet.restore(conn, catSetID);
            att.setCategorySet(catSet);
          }
          
        lds.addAttribute(att);
        // Closing each property collection inside the loop keeps at most one open at a time
        // alongside collection.
        if (collectionSelectFunction != null) {
          lds.closeCollectionSelectFunction(collectionSelectFunction);
          collectionSelectFunction=null;
        }
      }
    }  
    catch (SQLException ex) {       
      sqlEx = ex;
    }
    catch (Exception ex) {
      // Other exceptions, including the ODMExceptions raised above, are rewrapped with their
      // localized message only.
      odmEx = new ODMException(ex.getLocalizedMessage());
    }
    finally {
      if (collectionSelectFunction != null)
        lds.closeCollectionSelectFunction(collectionSelectFunction);
      if (collection != null)
        lds.closeCollectionSelectFunction(collection);
      if (sqlEx != null) 
        throw sqlEx;
      if (odmEx != null)
        throw odmEx;
    }
    // Reached only when nothing was held; returns the attributes gathered through addAttribute.
    return lds.getMiningAttributes();
  }

  /** Restores a single MiningAttribute.
   *  
   *  @param conn the database connection to restore the attribute from
   *  @param refObjId an Integer representing the object id of the parent MiningFunctionSettings
   *  @param seq the sequence number of the attribute
   *  @return MiningAttribute the attribute associated with the model
   *  
   *  @exception SQLException if a database error occurs
   *  @exception ODMException if the attribute cannot be restored
   */  
   
   public static MiningAttribute restore(Connection conn, Integer refObjId, Integer seq) throws SQLException, ODMException {

    // Rebuilds one attribute from its ATTRIBUTE row and property rows, addressed by refObjId and
    // its sequence number.
    ODMLogicalDataSpecification lds = new ODMLogicalDataSpecification();
    String attribute_name; 
    DataType attribute_data_type; 
    Object[] collectionSelectFunction=null;    
    MiningAttribute att=null;
    SQLException sqlEx = null;
    ODMException odmEx = null;
     
    try {
      // selectFunction returns a single row as a Hashtable keyed by column name. Filtering on both
      // REF_OBJ_ID and SEQ_NUM selects one attribute.
      Hashtable row = MiningObject.selectFunction(conn, lds.SelectAttribute,
                new Integer[] { refObjId, seq });
      String[] columnNames = lds.SelectAttribute.getColumnNames();
      String[] columnTypes = lds.SelectAttribute.getColumnTypes();
      int colNum=0;

      // Values are looked up by name, taken in order from select_attribute's NAME, DATA_TYPE
      // columns.
      attribute_name =(String) row.get(columnNames[colNum++]);
      if (attribute_name==null)
        throw new ODMException(Integer.parseInt("41004"), 
                               new String[] {"MiningApplyOutput: MiningAttribute name"});
        
      String type = (String)row.get(columnNames[colNum++]);
      if (type==null)
        throw new ODMException(Integer.parseInt("41004"), 
                               new String[] {"MiningApplyOutput: MiningAttribute data_type"});
      attribute_data_type = DataType.getInstance(type);

      // Properties are read with the same key store used, so the row numbers store wrote must
      // equal these sequence numbers.
      collectionSelectFunction = 
          MiningObject.collectionSelectFunctionFromUserSchema(conn, lds.SelectAttributeProps,
            new Object[]{refObjId, seq});
      ResultSet rsSelectFunction = (ResultSet)collectionSelectFunction[0];
      columnNames = lds.SelectAttributeProps.getColumnNames();
      columnTypes = lds.SelectAttributeProps.getColumnTypes();

      DataType def = null;
      AttributeType attType = null;
      AttributeUsage usage = null;
      DataPreparationStatus dataPrepStatus = null;
      SparsitySpecification sparsitySpecification = null;
      
      while (rsSelectFunction.next()) {
        colNum=0;
        String propertyName = rsSelectFunction.getString(columnNames[colNum++]);
        String propertyDataType = rsSelectFunction.getString(columnNames[colNum++]);
        String propertyValue = rsSelectFunction.getString(columnNames[colNum++]);
        int unusedProp = rsSelectFunction.getInt(columnNames[colNum++]);

        if ( 0 == propertyName.compareToIgnoreCase("dataType")) {
          if (propertyValue!=null) 
            def = DataType.getInstance(propertyValue);
        } else if ( 0 == propertyName.compareToIgnoreCase("attributeType")) {
          if (propertyValue !=null)
            attType = AttributeType.getInstance(propertyValue);
        } else if ( 0 == propertyName.compareToIgnoreCase("preparationStatus")) {
          if (propertyValue != null)
            dataPrepStatus = DataPreparationStatus.getInstance(propertyValue);
        } else if ( 0 == propertyName.compareToIgnoreCase("usage")) {
          if (propertyValue != null)
            usage = AttributeUsage.getInstance(propertyValue);
        } else if ( 0 == propertyName.compareToIgnoreCase("sparsitySpecification")) {
          if (propertyValue != null)              
            sparsitySpecification = SparsitySpecification.getInstance(propertyValue);
        }  
      }//end of getting attribute properties.
          
      // Fails unless dataType, attributeType, usage and preparationStatus were all found with
      // values.
      if ( def == null || attType == null || usage == null || dataPrepStatus == null)
        throw new ODMException(Integer.parseInt("41004"), 
                               new String[] {"MiningApplyOutput"});
      att = new MiningAttribute(attribute_name, attribute_data_type, attType);
      if (sparsitySpecification != null)
        att.setSparsitySpecification(sparsitySpecification);
        // Runs whether or not a sparsity was set; the attribute name together with refObjId
        // locates the category set.
        Integer catSetID = ODMCategorySet.getCategorySetID(conn, refObjId.intValue(), attribute_name);
        if (catSetID != null) {
          CategorySet catSet =   ODMCategorySet.restore(conn, catSetID);
          att.setCategorySet(catSet);
        }
    }  
    catch (SQLException ex) {       
      sqlEx = ex;
    }
    catch (Exception ex) {
      odmEx = new ODMException(ex.getLocalizedMessage());
    }
    finally {
      // Only the property collection needs closing, because the attribute row came back as a
      // Hashtable rather than an open result set.
      if (collectionSelectFunction != null)
        lds.closeCollectionSelectFunction(collectionSelectFunction);
      if (sqlEx != null) 
        throw sqlEx;
      if (odmEx != null)
        throw odmEx;
    }
    return att;
  }


  /**
   * The five arguments line up with store's {dataName, null, refObjId, m_numTableId,
   * m_catTableId}. Return type 1 pairs with the ?= call form, whose result store casts to Integer.
   */
  class create_logical_data implements PlsqlFunctionDescription {
    // a function creating the logical data entry, returning its id
    public String getName() {
      return "{ ?=call dm_sec.create_logical_data(?,?,?,?,?) }";
    }
    public String[] getArgs() {
      return new String[] { "VARCHAR2", "NUMBER", "NUMBER", "NUMBER", "NUMBER" };
    }
    public int getReturnType() {
      return 1;
    }
  }

  /**
   * The arguments line up with store's {dataId, nameArray, typeArray, seq_num, maxSz}. Its array
   * parameters carry one batch, whose length store keeps to at most VARRAY_MAX_SIZE. Return type 0
   * matches the call form without a result.
   */
  class create_attributes implements PlsqlFunctionDescription {
    // a procedure creating a batch of attributes
    public String getName() {
      return "{ call dm_sec.create_attributes(?,?,?,?,?) }";
    }
    public String[] getArgs() {
      return (new String[] { "NUMBER", "DMSYS.NAME_ARRAY", "DMSYS.NAME_ARRAY", "DMSYS.NUMBER_ARRAY", "NUMBER" });
    }
    public int getReturnType() {
      return 0;
    }
  }

  /**
   * The seven arguments line up with {dataId, rowNums, propName, propType, strValue, numValue,
   * count}. Names, types and string values travel as name arrays, row numbers and numeric values
   * as number arrays. store uses it for both the string batches and the single category set rows.
   */
  class create_attribute_properties implements PlsqlFunctionDescription {
      // a procedure creating a batch of attribute properties
      public String getName() {
        return "{ call dm_sec.create_attribute_properties(?,?,?,?,?,?,?) }";
      }
      public String[] getArgs() {
        return (new String[] { "NUMBER", "DMSYS.NUMBER_ARRAY", "DMSYS.NAME_ARRAY", "DMSYS.NAME_ARRAY",
                   "DMSYS.NAME_ARRAY", "DMSYS.NUMBER_ARRAY", "NUMBER" });
      }
      public int getReturnType() {
        return 0;
     }
   }
  protected create_attribute_properties m_create_attribute_properties = new create_attribute_properties();
  /*
   * Select descriptions for the metadata tables
   */
	
  protected class select_attributes implements MiningObject.SelectDescription {
    /**
     * Describes a query on the ATTRIBUTE table filtered by REF_OBJ_ID. The restore methods read
     * columns by position, so this array's order must match their reads.
     */
    public  String[] columnNames= {"NAME", "SEQ_NUM", "DATA_TYPE"}; 
    public String[] columnTypes = {"VARCHAR2", "NUMBER", "VARCHAR2"};
    public String[] FilterNames= {"REF_OBJ_ID"};
  
    public String[] getColumnNames() {return columnNames;}
    public String[] getColumnTypes() {return columnTypes;}
    public String getTableName(){return "ATTRIBUTE";}
    public String[] getFilterNames(){return FilterNames;}
    public String getDistinct(){return "";}
    public String getForUpdate(){return "";}
    public String getOrderBy(){return "";}
  }
  
  /**
   * Instance field, so the static restore methods reach it through a freshly created instance.
   */
  protected select_attributes SelectAttributes =  new select_attributes();

  class select_attribute implements MiningObject.SelectDescription {
    /**
     * Same table as select_attributes, but filtered by both REF_OBJ_ID and SEQ_NUM, and SEQ_NUM is
     * left out of the result since the caller already has it.
     */
    public  String[] columnNames= {"NAME", "DATA_TYPE"}; 
    public String[] columnTypes = {"VARCHAR2", "VARCHAR2"};
    public String[] FilterNames= {"REF_OBJ_ID", "SEQ_NUM"};
  
    public String[] getColumnNames() {return columnNames;}
    public String[] getColumnTypes() {return columnTypes;}
    public String getTableName(){return "ATTRIBUTE";}
    public String[] getFilterNames(){return FilterNames;}
    public String getDistinct(){return "";}
    public String getForUpdate(){return "";}
    public String getOrderBy(){return "";}
  }
  
  select_attribute SelectAttribute =  new select_attribute();

  protected class select_attribute_property implements MiningObject.SelectDescription {
    /**
     * STR_VALUE carries the string properties that store writes, and NUM_VALUE the category set
     * id. The restore loops read NUM_VALUE but do not use it.
     */
    public  String[] columnNames= {"NAME", "DATA_TYPE", "STR_VALUE", "NUM_VALUE"}; 
    public String[] columnTypes = {"VARCHAR2", "VARCHAR2", "VARCHAR2", "NUMBER"};
    public String[] FilterNames= {"REF_OBJ_ID", "SEQ_NUM"};
  
    public String[] getColumnNames() {return columnNames;}
    public String[] getColumnTypes() {return columnTypes;}
    public  String getTableName(){return "ATTRIBUTE_PROPERTY";}
    public String[] getFilterNames(){return FilterNames;}
    public String getDistinct(){return "";}
    public String getForUpdate(){return "";}
    public String getOrderBy(){return "";}
  }
  
  protected  select_attribute_property SelectAttributeProps = new select_attribute_property();

  protected class select_logical_data implements MiningObject.SelectDescription {
    /**
     * Read by position in restore, numerical schema and table first, then categorical schema and
     * table.
     */
    public  String[] columnNames= {"NUM_BINNING_SCHEMA", "NUM_BINNING_TABLE","CAT_BINNING_SCHEMA"   ,"CAT_BINNING_TABLE"
 }; 
    public String[] columnTypes = {"VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2"};
    /**
     * Filters on OBJ_ID where the other descriptions use REF_OBJ_ID; restore passes refObjId as
     * its value.
     */
    public String[] FilterNames= {"OBJ_ID"};
  
    public String[] getColumnNames() {return columnNames;}
    public String[] getColumnTypes() {return columnTypes;}
    public String getTableName(){return "LOGICAL_DATA";}
    public String[] getFilterNames(){return FilterNames;}
    public String getDistinct(){return "";}
    public String getForUpdate(){return "";}
    public String getOrderBy(){return "";}
  }
  
  protected  select_logical_data SelectLogicalData = new select_logical_data();

  
  /**
   * store passes the {schema, object name} of a discretization table. The returned id becomes the
   * numerical or categorical table argument of create_logical_data.
   */
  class create_location_access_data implements PlsqlFunctionDescription {
    // a function creating a location access data entry from table name and schema, returning its id
    public String getName() {
      return "{ ?=call dm_sec.create_location_access_data (?,?) }";
    }
    public String[] getArgs() {
      return (new String[] {"VARCHAR2", "VARCHAR2" });
    }
    public int getReturnType() {
      return 1;
    }
  }
}
