package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.PairCombinationsOption;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;

/**
	<b>CombinationNaiveBayesSettings</b>
	<p>
	Class for the Combination Naive Bayes algorithm settings.
	You must at least specify the pairsOption and a threshold argument, 
	or else a InvalidArgumentException is thrown.
	<p>
	All settings are set in the constructor. There are get methods to access
	data values. The storeInternal method stores the settings in the database,
	and restoreClassSpecific reads them back.
	<p>
	Data Type Mapping:
	<p>
 
	<table border>
	<tr><th align="left">SQL Data Types</th><th></th><th>Java Type</th></tr>
 
	<tr><td>INTEGER</td><td></td><td>int</td></tr>
 
	<tr><td>Array of float</td><td></td><td>array of float</td></tr>
	</table> 
	<p>
	<p> 
*/

public class CombinationNaiveBayesSettings  
 extends MiningAlgorithmSettings 
{
static final long serialVersionUID = -1960559472769348963L;
 
 /**
  * Applies to each threshold array separately; a longer array is reported against the bound "<21".
  */
 private static final int MAXARRAYSIZE = 20;
	
private interface FIELD_NAME {
 public String COMBINATION_OPTION = "COMBINATION_OPTION";
 public String SINGLETON_THRESHOLD_ARRAY = "SINGLETON_THRESHOLD_ARRAY";
 public String PAIRWISE_THRESHOLD_ARRAY = "PAIRWISE_THRESHOLD_ARRAY";
}

 
 /**
  * Both threshold arrays are kept as passed, with no copy.
  */
 private float [] m_singleThresholdArray;
 private float [] m_pairwiseThresholdArray;
 private PairCombinationsOption 	m_combination_option;
 
 
/**
	The constructor of CombinationNaiveBayesSettings.
	
	@param pairsOption 
	See PairCombinationsOption for pairsOption options. Required.

	@param singleThresholdArray
	A required array of floating point numbers used as threshold values for
    individual features.
    Must be between 0.0 and 1.0.
	
	@param pairwiseThresholdArray<br> 
	A required array of floating point numbers used as threshold values for
    pairs of features.
    Must be between 0.0 and 1.0.
	
	@throws	InvalidArgumentException 
	if an argument is missing or out of range.
 
  */
  public CombinationNaiveBayesSettings(PairCombinationsOption pairsOption,
   float[] singleThresholdArray,
   float[] pairwiseThresholdArray) throws InvalidArgumentException
 {
  super(MiningAlgorithm.combinationNaiveBayes);
  if (pairsOption == null)
	  throw new InvalidArgumentException(
	    Integer.parseInt("41001"),
	    new String[] { "pairsOption" });
  
  // The constructor checks pairsOption for null before validate, because validate dereferences it
  // without its own check.
  validate(pairsOption, singleThresholdArray, pairwiseThresholdArray);
  
  m_singleThresholdArray = singleThresholdArray;
  m_pairwiseThresholdArray = pairwiseThresholdArray;
  m_combination_option = pairsOption;
 }

 /**
	This method is called from the constructor
	to check for correct and valid settings.

 @param pairsOption 
 See PairCombinationsOption for pairsOption options. Required.
 
 @param singleThresholdArray
 A required array of floating point numbers used as threshold values for
 individual features.
 Must be between 0.0 and 1.0.
 
 @param pairwiseThresholdArray
 A required array of floating point numbers used as threshold values for
 pairs of features.
 Must be between 0.0 and 1.0.
  
 @throws InvalidArgumentException
 */
 protected void validate(PairCombinationsOption pairsOption,
  float[] singleThresholdArray,
  float[] pairwiseThresholdArray) throws InvalidArgumentException
 {

  if (singleThresholdArray == null)
  throw new InvalidArgumentException(
   Integer.parseInt("41001"),
   new String[] { "singleThresholdArray" });

  if (pairwiseThresholdArray == null)
  throw new InvalidArgumentException(
   Integer.parseInt("41001"),
   new String[] { "pairwiseThresholdArray" });
  

  if (singleThresholdArray.length == 0)
   throw new InvalidArgumentException(
    Integer.parseInt("41016"),
    new String[] { "singleThresholdArray", ">0" });
  
  if (pairwiseThresholdArray.length == 0)
   throw new InvalidArgumentException(
    Integer.parseInt("41016"),
    new String[] { "pairwiseThresholdArray", ">0" });
  
  
  if (singleThresholdArray.length > MAXARRAYSIZE)
  {
   Integer maxSize = new Integer(MAXARRAYSIZE+1);
   throw new InvalidArgumentException(
	    Integer.parseInt("41016"),
	    new String[] { "singleThresholdArray" ,"<" + 
	    		maxSize.toString() });
  }

  if (pairwiseThresholdArray.length > MAXARRAYSIZE)
  {
   Integer maxSize = new Integer(MAXARRAYSIZE+1);
   throw new InvalidArgumentException(
	    Integer.parseInt("41016"),
	    new String[] { "pairwiseThresholdArray" ,"<" + 
	    		maxSize.toString() });
  }

  
  // With parallel pairs, the two arrays must be the same length, presumably pairing element i of
  // one with element i of the other. Cross product allows any lengths.
  if (pairsOption.isEqual(PairCombinationsOption.parallelPairs))
   if (singleThresholdArray.length != pairwiseThresholdArray.length)
    throw new InvalidArgumentException(
     Integer.parseInt("41001"),
     new String[] { "pairwiseThresholdArray" });
  
  

  // The bounds are inclusive, so 0.0 and 1.0 are accepted. NaN fails both comparisons and so
  // passes this check.
  for (int i=0; i < singleThresholdArray.length; i++)
   if (singleThresholdArray[i] > 1.0 || singleThresholdArray[i]<0.0)
    throw new InvalidArgumentException(
     Integer.parseInt("41002"),
     new String [] {(new Integer(i+1)).toString(),"singleThresholdArray","0.0","1.0"});
  
  for (int i=0; i < pairwiseThresholdArray.length; i++)
   if (pairwiseThresholdArray[i] > 1.0 || pairwiseThresholdArray[i]<0.0)
    throw new InvalidArgumentException(
     Integer.parseInt("41002"),
     new String [] {(new Integer(i+1)).toString(),"pairwiseThresholdArray","0.0","1.0"});
  

 }
 
 /**
 	returns the pair combinations option
 	@return 
 	pair option
  */
  public PairCombinationsOption getPairsOption()
 {
	 return m_combination_option;
 }
 
 /**
 	returns a singleton threshold array
 	@return
 	single threshold array
 	
  */
 public float [] getSingletonThresholdArray()
 {
  return m_singleThresholdArray;
 }
 
 /**
	returns a pair wise threshold array
 	@return
 	pairwise threshold array
 */
 public float [] getPairwiseThresholdArray()
 {
  return m_pairwiseThresholdArray;
 }
 

 /**
 	Saves the settings in the database, storing both threshold arrays
 	and the combination option.
 	<p>
 	@param con Connection
 	
 	@return the settings id
 
 */
 public java.lang.Integer storeInternal(java.sql.Connection con)
	throws java.sql.SQLException, 
		oracle.dmt.odm.ODMException 
 {
  // Stores the base settings, then each threshold array as its own SETTING_ARRAY row set, then
  // three settings rows that refer to the option code and the two array ids.
  Integer superId = super.storeInternal(con);
  PlsqlFunctionDescription function =
  	new create_settings();
  Integer returnValue = null;

  // store the singleton threshold array
  Integer maxSize = new Integer(m_singleThresholdArray.length);
  PlsqlFunctionDescription function2 = new  create_setting_array();
  Integer [] numSeq = new Integer[maxSize.intValue()];
  String [] strSeq = new String[maxSize.intValue()];
  Float [] numValue = new Float[maxSize.intValue()];
  
  for (int i = 0; i < maxSize.intValue(); i++)
  {
   numSeq[i] = new Integer(i);
   strSeq[i] = null;
   numValue[i] = new Float(
     (float) m_singleThresholdArray[i]);
  }
  
  Integer singletonArrayId = (Integer )MiningObject.execFunction(
     con, function2, new Object[]
  {returnValue, numSeq, strSeq, numValue, maxSize});  
  
  
  // The locals are rebuilt for the second array; sharing them would overwrite the values sent for
  // the first array.
  returnValue = null;
  maxSize = new Integer(m_pairwiseThresholdArray.length);
  numSeq = new Integer[maxSize.intValue()];
  
  function2 = new  create_setting_array();
  strSeq = new String[maxSize.intValue()];
  numValue = new Float[maxSize.intValue()];
  
  for (int i = 0; i < maxSize.intValue(); i++)
  {
   numSeq[i] = new Integer(i);
   strSeq[i] = null;
   numValue[i] = new Float((float) m_pairwiseThresholdArray[i]);
  }
  
  Integer pairwiseArrayId = (Integer ) MiningObject.execFunction(
	   con, function2, new Object[]
	{returnValue, numSeq, strSeq, numValue, maxSize});  

  // Option codes are 1 for parallel pairs and 2 for cross product; restoreClassSpecific decodes
  // them the same way.
  int combOptionVal = 1;
  
  if (m_combination_option.isEqual(PairCombinationsOption.crossProduct))
   combOptionVal = 2;
  
  
  
  String [] names = { FIELD_NAME.COMBINATION_OPTION,
    FIELD_NAME.SINGLETON_THRESHOLD_ARRAY,
    FIELD_NAME.PAIRWISE_THRESHOLD_ARRAY};
  int length = names.length;
    // The option is stored as an int setting, while each array setting holds the id of its stored
    // array.
    String [] dataTypes = { DataType.intType.getEnum(),
    "array_of_float", "array_of_float"};
  String [] strValues = {null, null, null};
  Object [] numValues = { new Integer(combOptionVal), singletonArrayId, pairwiseArrayId };
  Object [] args = {superId, names, dataTypes, strValues, numValues, new Integer(length)};
  
  MiningObject.execFunction(con, function, args);
  return superId;
  
  }
 
 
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

  public String[] getArgs(){
   return new String [] {"NUMBER","DMSYS.NUMBER_ARRAY","DMSYS.NAME_ARRAY","DMSYS.NUMBER_ARRAY","NUMBER"};
  }

  public int getReturnType(){
   return 1;
  }
 }

 
 CombinationNaiveBayesSettings()
 {
 super(MiningAlgorithm.combinationNaiveBayes);
	 
 }
 
 /**
 	<b>INTERNAL</b> 
 	<p>
 	Never invoked directly by the user. Restores the combination option and
 	both threshold arrays of the stored settings.
 * @param settingsId
 * @param conn
 * @exception java.sql.SQLException
 * @exception ODMException
 */
 protected void restoreClassSpecific(Connection conn, Integer settingsId)
 throws SQLException, ODMException
 {
  if (null == settingsId)
   throw new ODMException(
    Integer.parseInt("41004"),new String[]{"CombinationNaiveBayesSettings"});    	
  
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
  // -1 marks a setting that has not been read; all three must be found.
  int combinationOption = -1;
  int singleArrayId = -1;
  int pairwiseArrayId = -1;
  
   
  while (r.next())
  {
   fieldName = null;
   fieldType = null;
   fieldString = null;
   fieldNumber = null;
   fieldValue = null;
 
   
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
     fieldNumber = new Double(r.getDouble(retColumns[i]));
    }
   }

   if ( null == fieldNumber)
   {
		    throw new ODMException(
					   Integer.parseInt("41004"),
					   new String[]{"CombinationNaiveBayesSettings"});
   }

   // some NullPointerException could result here 
   if (fieldName.equals(FIELD_NAME.COMBINATION_OPTION))
   {
    combinationOption = fieldNumber.intValue();
   }
   else if (fieldName.equals(FIELD_NAME.SINGLETON_THRESHOLD_ARRAY))
   {
    singleArrayId = fieldNumber.intValue();
   }
   else if (fieldName.equals(FIELD_NAME.PAIRWISE_THRESHOLD_ARRAY))
   {
    pairwiseArrayId = fieldNumber.intValue();
   }
   else
   {
				   throw new ODMException(
						   Integer.parseInt("41004"),
						   new String[]{"CombinationNaiveBayesSettings"});
   }

  }

  if (ret != null)
  {
   closeCollectionSelectFunction(ret);
  }
  
  if (combinationOption == -1 ||
    singleArrayId == -1 ||
    pairwiseArrayId == -1)
  {
			   throw new ODMException(
					   Integer.parseInt("41004"),
					   new String[]{"CombinationNaiveBayesSettings"});
  }
  
  // Any code other than 1 is read back as cross product.
  if (combinationOption == 1)
   m_combination_option = PairCombinationsOption.parallelPairs;
  
  else
   m_combination_option = PairCombinationsOption.crossProduct;

  ret = MiningObject.collectionSelectFunctionFromUserSchema(
   conn, selectSettingsArray, 
   new Object[]{new Integer(singleArrayId)});
 
  if (ret == null)
	   throw new ODMException(
			   Integer.parseInt("41004"),
			   new String[]{"CombinationNaiveBayesSettings"});

  r = (ResultSet) ret[0];
  
  if (r == null)
   throw new ODMException(
    Integer.parseInt("41004"),
    new String[]{"CombinationNaiveBayesSettings"});
  
  
  float fVal = -1;
  Vector arrayList = new Vector();
  
  
  while (r.next())
  {
   // Values are read in SEQ_NUM order, so they come back in the order they were stored.
   fVal = r.getFloat("NUM_VALUE");
   arrayList.addElement(new Float(fVal));
  }
  
  if (arrayList.size() < 1)
		throw new ODMException(
				Integer.parseInt("41004"),
				new String[]{"CombinationNaiveBayesSettings"});

  m_singleThresholdArray = new float[arrayList.size()];
  for (int i = 0; i < arrayList.size(); i++)
  {
   float el = ((Float) arrayList.elementAt(i)).floatValue();
   m_singleThresholdArray[i]=el;
  } 
  
  closeCollectionSelectFunction(ret);
  
  
  ret = MiningObject.collectionSelectFunctionFromUserSchema(
    conn, selectSettingsArray, 
    new Object[]{new Integer(pairwiseArrayId)});
  
  if (ret == null)
   throw new ODMException(
    Integer.parseInt("41004"),
    new String[]{"CombinationNaiveBayesSettings"});
   
  // Unlike the singleton array read, there is no null check on this result set here.
  r = (ResultSet) ret[0];

  arrayList = new Vector();
  
  
  while (r.next())
  {
   fVal = r.getFloat("NUM_VALUE");
   arrayList.addElement(new Float(fVal));
  }
  
  if (arrayList.size() < 1)
		throw new ODMException(
				Integer.parseInt("41004"),
				new String[]{"CombinationNaiveBayesSettings"});

  
  m_pairwiseThresholdArray = new float[arrayList.size()];
  for (int i = 0; i < arrayList.size(); i++)
  {
   float el = ((Float) arrayList.elementAt(i)).floatValue();
   m_pairwiseThresholdArray[i]=el;
  } 

  closeCollectionSelectFunction(ret);
  
 }
  
}
