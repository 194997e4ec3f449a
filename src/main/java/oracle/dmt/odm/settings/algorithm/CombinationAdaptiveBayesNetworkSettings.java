/*
 * Holds an array of maximum network feature depths for the Combination Adaptive Bayes Network
 * algorithm, checks it, and writes it to and reads it from the database. The public constructor
 * checks the array before keeping it. storeInternal first stores the parent settings, then writes
 * the depths as a float array through a PL/SQL call, then saves the returned array id as one named
 * setting under the parent id. restoreClassSpecific does the reverse: it finds the array id among
 * the setting rows for an id, then reads the array values back in sequence order.
 */
package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;

/**
	<b>CombinationAdaptiveBayesNetworkSettings</b>
	<p>
	Class for the Combination Adaptive Bayes Network algorithm settings.
	You must at least specify the <i>MaximumNetworkFeatureDepthArray</i> argument, or else an 
	InvalidArgumentException is thrown.
	<p>
	The depth array is stored in the database as an array of float values.
	<p>
*/

public class CombinationAdaptiveBayesNetworkSettings  
 extends MiningAlgorithmSettings 
{
 /**
  * Upper bound on the array length; a 21-element array is rejected and the message gives "<21".
  */
 private static final int MAXARRAYSIZE = 20;
 static final long serialVersionUID = 3964557671060611080L;	

/**
 * Setting name under which storeInternal saves the array id and which restoreClassSpecific
 * requires on every row it reads.
 */
private interface FIELD_NAME {	
 public String MAX_DEPTH_ARRAY = "MAX_DEPTH_ARRAY";
}
	
 /**
  * The constructor keeps the caller's array itself, and getMaximumDepthArray returns that same
  * reference.
  */
 private int[] m_maximumNetworkFeatureDepthArray;
 
 
 private boolean 			m_bBad = false;
 private String m_sParams;
 
 
 /**
	 * The constructor of CombinationAdaptiveBayesNetworkSettings.
	 * 
	 * @param <i>maximumNetworkFeatureDepthArray</i>:
	 * The array of maximum network feature depths. It must hold
	 * between 1 and MAXARRAYSIZE elements, each of them at least 1.
	 * <p>
	 * @throws InvalidArgumentException if the array is null, empty,
	 * too long, or holds an element below 1.
	 * 
	 */
 

 public CombinationAdaptiveBayesNetworkSettings(int[] maximumNetworkFeatureDepthArray)
  throws InvalidArgumentException 
 {
  super(MiningAlgorithm.combinationAdaptiveBayesNetwork);
  
  if (maximumNetworkFeatureDepthArray == null)
   throw new InvalidArgumentException(
    Integer.parseInt("41001"),
    new String[] { "maximumNetworkFeatureDepthArray" });
  
  if (maximumNetworkFeatureDepthArray.length == 0)
   throw new InvalidArgumentException(
    Integer.parseInt("41016"),
    new String[] { "maximumNetworkFeatureDepthArray", ">0" });
  
  // maxSize is MAXARRAYSIZE+1, so the message states the accepted lengths as below 21.
  if (maximumNetworkFeatureDepthArray.length > MAXARRAYSIZE)
  {
   Integer maxSize = new Integer(MAXARRAYSIZE+1);
   throw new InvalidArgumentException(
	    Integer.parseInt("41016"),
	    new String[] { "maximumNetworkFeatureDepthArray" ,"<" + 
	    		maxSize.toString() });
  }
    
  
  
  // Every element must be at least 1, and the reported position is 1-based: {3,0,2} fails at
  // position "2".
  for (int i=0; i < maximumNetworkFeatureDepthArray.length; i++)
   if (maximumNetworkFeatureDepthArray[i] < 1)
    throw new InvalidArgumentException(
     Integer.parseInt("50511"),
     new String [] {(new Integer(i+1)).toString(),"maximumNetworkFeatureDepthArray", null, null});
   
  
  m_maximumNetworkFeatureDepthArray=maximumNetworkFeatureDepthArray;
  

 }
 
 public int[] getMaximumDepthArray()
 {
  return m_maximumNetworkFeatureDepthArray;
 }
 

 /**
  * The parent settings are stored first because their id owns the named setting. The array is
  * stored before that setting because the setting's value is the new array id.
  */
 public java.lang.Integer storeInternal(java.sql.Connection con)
	throws java.sql.SQLException, 
		oracle.dmt.odm.ODMException 
 {
  Integer superId = super.storeInternal(con);
  PlsqlFunctionDescription function =
  	new create_settings();
  
  Integer returnValue = null;
  
  Integer maxSize = new Integer(m_maximumNetworkFeatureDepthArray.length);
  PlsqlFunctionDescription function2 = new  create_setting_array();
  Integer [] numSeq = new Integer[maxSize.intValue()];
  String [] strSeq = new String[maxSize.intValue()];
  Float [] numValue = new Float[maxSize.intValue()];
  
  // Element i gets sequence number i, starting at 0, no string value, and its depth widened to
  // float. For example, {3,5} becomes sequences 0,1 with values 3.0,5.0, and the sequences let the
  // restore put them back in order.
  for (int i = 0; i < maxSize.intValue(); i++)
  {
   numSeq[i] = new Integer(i);
   strSeq[i] = null;
   numValue[i] = new Float(
     (float) m_maximumNetworkFeatureDepthArray[i]);
  }
  
  Integer arrayId = (Integer )MiningObject.execFunction(
     con, function2, new Object[]
         {returnValue, numSeq, strSeq, numValue, maxSize});

  // Writes a single setting of type "array_of_float" whose numeric value is the array id, with the
  // count 1 passed last.
  String [] names = { FIELD_NAME.MAX_DEPTH_ARRAY };
  int length = names.length;
  String [] dataTypes = { "array_of_float" };
  String [] strValues = {null};
  Object [] numValues = { arrayId };
  Object [] args = {superId, names, dataTypes, strValues, numValues, new Integer(length)};
  MiningObject.execFunction(con, function, args);
  return superId;
  
  }
 
 
 /**
  * Query description that selects NUM_VALUE from SETTING_ARRAY for one ARRAY_ID, ordered by
  * SEQ_NUM, so values return in the order they were stored.
  */
 class select_settings_array implements MiningObject.SelectDescription{
  public String [] columnNames = {"NUM_VALUE"};  // defines the columns to return in the select statement
  public String [] columnTypes = {"NUMBER"};
  public String [] FilterNames = {"ARRAY_ID"};  // defines filters to apply to the select statement
     
  public String[] getColumnNames(){
    return this.columnNames;
  }
  public String[] getColumnTypes(){
    return this.columnTypes; 
  }
  public String getTableName(){
      return "SETTING_ARRAY"; 
  }
  public String[] getFilterNames(){
    return this.FilterNames;
  }
  public String getDistinct(){
        return ""; 
  }
  public String getForUpdate(){
        return ""; 
  }
  public String getOrderBy(){
        return "ORDER BY SEQ_NUM"; 
  }
 }
 
 select_settings_array selectSettingsArray = new select_settings_array();
 
 
 // stores an array of setting values and returns the new array id
 
 class create_setting_array implements PlsqlFunctionDescription{

  public create_setting_array(){
  }
        
  public String getName(){
   return "{ ? = call dm_sec.create_setting_array (?,?,?,?,?) }";
  }

  /**
   * The argument types match the order storeInternal passes them: a leading number, the sequence
   * numbers, the string values, the numeric values and the count.
   */
  public String[] getArgs(){
   return new String [] {"NUMBER","DMSYS.NUMBER_ARRAY","DMSYS.NAME_ARRAY","DMSYS.NUMBER_ARRAY","NUMBER"};
  }

  public int getReturnType(){
   return 1;
  }
 }
 
 /**
  * Package-private constructor with no checks; the depth array stays null until
  * restoreClassSpecific fills it.
  */
 CombinationAdaptiveBayesNetworkSettings()
 {
 super(MiningAlgorithm.combinationAdaptiveBayesNetwork);
 }
 
 protected void restoreClassSpecific(Connection conn, Integer settingsId)
 throws SQLException, ODMException
 {
  if (null == settingsId)
   throw new ODMException(
    Integer.parseInt("41004"),new String[]{"CombinationAdaptiveBayesNetworkSettings"});    	
  MiningObject.SelectDescription d = this.selectSettings;
  
  Object[] ret = collectionSelectFunction(conn, d, new Integer[]{settingsId});

  ResultSet r = (ResultSet) ret[0];
  
  String [] retColumns = this.selectSettings.getColumnNames();
  String[] retColumnTypes = this.selectSettings.getColumnTypes();
  
  
  String fieldName = null;
  String fieldType = null;
  String fieldString = null;
  Double fieldNumber = null;
  Object fieldValue = null;
  // -1 means no MAX_DEPTH_ARRAY row has been seen yet.
  int maxArrayId = -1;
  

   
  while (r.next())
  {
   fieldName = null;
   fieldType = null;
   fieldString = null;
   fieldNumber = null;
   fieldValue = null;
 
   
   // Only NAME and NUM_VALUE are kept. The DATA_TYPE and STR_VALUE branches just move on to the
   // next column.
   for (int i = 0; i < retColumns.length; i++)
   {
    if (retColumns[i].equals("NAME"))
    {
     fieldName = r.getString(retColumns[i]);
    }
    else if (retColumns[i].equals("DATA_TYPE"))
    {
     if (r.getString(retColumns[i]) == null)
     {
      continue;
     } 
    }
    else if (retColumns[i].equals("STR_VALUE"))
    {
     if (r.getString(retColumns[i]) == null)
      continue; 
    }
    else if (retColumns[i].equals("NUM_VALUE"))
    {
     // JDBC getDouble returns 0 for SQL NULL, so fieldNumber is set whenever NUM_VALUE is among
     // the columns.
     fieldNumber = new Double(r.getDouble(retColumns[i]));
    }
   }
   if ( null == fieldNumber)
   {
		    throw new ODMException(
					   Integer.parseInt("41004"),
					   new String[]{"CombinationAdaptiveBayesNetworkSettings"});
   }

   // Any row with a different name throws, and if several rows match, the last one read gives the
   // id.
   if (fieldName.equals(FIELD_NAME.MAX_DEPTH_ARRAY))
   {
    maxArrayId = fieldNumber.intValue();
   }
   else
   {
				   throw new ODMException(
						   Integer.parseInt("41004"),
						   new String[]{"CombinationAdaptiveBayesNetworkSettings"});
   }

  }

  // The settings query is closed before the array query opens.
  if (ret != null)
  {
   closeCollectionSelectFunction(ret);
  }
  
  // Thrown when no MAX_DEPTH_ARRAY row was found for this settings id.
  if (maxArrayId == -1)
  {
			   throw new ODMException(
					   Integer.parseInt("41004"),
					   new String[]{"CombinationAdaptiveBayesNetworkSettings"});
  }
  
  
  ret = MiningObject.collectionSelectFunctionFromUserSchema(conn, selectSettingsArray, 
    new Object[]{new Integer(maxArrayId)});
 
  if (ret == null)
	   throw new ODMException(
			   Integer.parseInt("41004"),
			   new String[]{"CombinationAdaptiveBayesNetworkSettings"});

  r = (ResultSet) ret[0];
  
  if (r == null)
   throw new ODMException(
    Integer.parseInt("41004"),
    new String[]{"CombinationAdaptiveBayesNetworkSettings"});
  
  int val = -1;
  Vector arrayList = new Vector();
  
  
  // Values are read as int, so a stored 3.0 comes back as 3.
  while (r.next())
  {
   val = r.getInt("NUM_VALUE");
   arrayList.addElement(new Integer(val));
  }
  
  // An empty stored array is rejected, just as the constructor rejects an empty input.
  if (arrayList.size() < 1)
		throw new ODMException(
				Integer.parseInt("41004"),
				new String[]{"CombinationAdaptiveBayesNetworkSettings"});

  
  // Replaces the field with a fresh array sized to the rows read, keeping the SEQ_NUM order.
  m_maximumNetworkFeatureDepthArray = new int[arrayList.size()];
  
  for (int i = 0; i < arrayList.size(); i++)
  {
   int el = ((Integer) arrayList.elementAt(i)).intValue();
   m_maximumNetworkFeatureDepthArray[i]=el;
  } 
  
  closeCollectionSelectFunction(ret);
 }
  
}
