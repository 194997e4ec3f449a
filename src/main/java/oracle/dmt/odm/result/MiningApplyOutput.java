/*
 * Holds the ordered list of apply content items that describe the columns an apply run writes, and
 * moves that list to and from database tables. Callers build the list through the createDefault
 * factories or addItem, and validate then checks item counts, the order in which item kinds may
 * appear, and name uniqueness. storeInternal writes a header row through a stored function, then
 * one content-setting row per output value, with source attributes and their properties sent in
 * batches. restoreInternal reads those rows back by name or id and rebuilds the items through
 * addItem. The ITEM_TYPE codes tie the two directions together, and serialize/deserialize give a
 * byte-array form through Java object serialization.
 */
package oracle.dmt.odm.result;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.odm.ApplyResultContentOption;
import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.SparsitySpecification;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.internal.base.ODMCategoryUtils;
import oracle.dmt.odm.internal.data.ODMLogicalDataSpecification;

public class MiningApplyOutput extends MiningObject {

	//Serialization Stuff
	static final long serialVersionUID = 7418860814767069551L; 

	/**
	 * Column names used by the createDefault factories when the caller gives none; they pass the
	 * same schema-name checks as caller-supplied names.
	 */
	private static final String DEFAULT_PREDICTION_NAME = "MAO_PREDICTION";
    private static final String DEFAULT_PROBABILITY_NAME = "MAO_PROBABILITY";
    private static final String DEFAULT_SOURCE_NAME = "MAO_SOURCE";

    /**
     * Name and id are set only by restoreInternal; an object built in memory keeps null and -1
     * until it is restored.
     */
    private String m_maoName = null;
    private int       m_maoId   = -1;

    /**
     * Items in insertion order; the typed getters, validate and storeInternal all scan this one
     * list, so order decides which multiple-scoring or target-probability item is seen as the
     * first one.
     */
    private Vector m_items;

    private void setMiningApplyOutputName(String maoName){
    	m_maoName = maoName;
    }
    
    private void setMiningApplyOutputId(int maoId){
    	m_maoId = maoId;
    }

	public MiningApplyOutput() {
		m_items = new Vector();
	}

    /**
     * Returns a default MiningApplyOutput
     *
     */
    public static MiningApplyOutput createDefault() throws ODMException {
        // The default names are constants, so the ignored InvalidArgumentException is not
        // expected; if one were raised, obj would stay null and null would be returned.
        MiningApplyOutput obj = null;
        try {
            obj = createDefault(DEFAULT_PREDICTION_NAME, DEFAULT_PROBABILITY_NAME);
        }
        catch (InvalidArgumentException ex) { /* can't happen */ };
        return obj;
    }

    /**
     * Returns a default MiningApplyOutput
     *
     * @param miningAttribute the mining attribute	 
     */
    public static MiningApplyOutput createDefault(MiningAttribute miningAttribute) 
	throws ODMException 
    {
        // Starts from the default prediction/probability item and appends a source item, so the
        // result holds two items with the scoring item first.
        MiningApplyOutput obj = MiningApplyOutput.createDefault();
        try {
            // add source information.
            Attribute sourceAttr = new Attribute(DEFAULT_SOURCE_NAME, DataType.intType);
            // The source item copies the given mining attribute into an int column named
            // MAO_SOURCE; if its constructor threw InvalidArgumentException, the object would be
            // returned without this item.
            ApplySourceAttributeItem sourceItem = 
                new ApplySourceAttributeItem(miningAttribute, sourceAttr);

            obj.addItem(sourceItem);
        }
        catch (InvalidArgumentException ex) { /* can't happen */ };
        return obj;
    }

	/**
	 * Returns a default MiningApplyOutput
	 *
	 * @param predAttrName the name of the prediction attribute
	 * @param probAttrName the name of the probability attribute	 
	 */
    public static MiningApplyOutput createDefault(String predAttrName, String probAttrName)
		throws ODMException, InvalidArgumentException 
    {
		// The error names only the first null argument, checking the prediction name first: with
		// both null, "predAttrName" is reported.
		if( (predAttrName == null)	|| (probAttrName == null))	{
			String [] tmpStr = {(predAttrName == null)? new String("predAttrName") : 
								new String("probAttrName")};
			throw new InvalidArgumentException(Integer.parseInt("41001"), tmpStr);
		}

		StringCheck stringCheck = getStringCheck();

		// Names are checked before any object is built, so a bad name throws and no partial output
		// is created.
		stringCheck.checkSchemaObjectName(predAttrName, "predAttrName");
		stringCheck.checkSchemaObjectName(probAttrName, "probAttrName");
	
		MiningApplyOutput obj = new MiningApplyOutput ();
		try 
		{ 
			// One prediction/probability pair (count 1) with the top flag set to true, typed int
			// and float.
			ApplyMultipleScoringItem item = 
				new ApplyMultipleScoringItem(new Attribute(predAttrName, DataType.intType),
											 new Attribute(probAttrName, DataType.floatType),
						    			 	 1, true);
			obj.addItem(item) ;
		}
	        catch (InvalidArgumentException ex) { /* won't happen */ };
        return obj;
    }

	public synchronized void addItem(ApplyContentItem contentItem) 	throws InvalidArgumentException	
	{
	    // Null is rejected, but duplicates and ordering are not checked here; validate catches
	    // those later.
	    if (contentItem == null)
	    {
	        String [] tmpStr = {new String("contentItem")};
	        throw new InvalidArgumentException(Integer.parseInt("41001"), tmpStr);
	    }
	    m_items.addElement(contentItem);
	}

	protected synchronized void removeItem(String destAttrName) throws InvalidArgumentException
	{
	    if (destAttrName == null)
	    {
	        String [] tmpStr = {new String("destAttrName")};
	        throw new InvalidArgumentException(Integer.parseInt("41001"), tmpStr);
	    }

	    // Works on a copy of the list, so removing from m_items inside the loop does not shift the
	    // array being scanned.
	    ApplyContentItem acItems[] = getApplyOutputContentItems();

	    // A null array means the list is empty, so there is nothing to remove.
	    if (acItems ==	null)
	        return;

	    Attribute destAttr = null;
	    for (int i = 0 ; i < acItems.length ; i++)
	    {
	        // Reset for each item so that a name found for an earlier item cannot cause a later,
	        // unrelated item to be removed.
	        destAttr = null;
	        if (acItems[i] instanceof ApplyContentOptionItem)
	            destAttr = ((ApplyContentOptionItem)acItems[i]).getDestinationAttribute();
	        else if (acItems[i] instanceof ApplySourceAttributeItem)
	            destAttr = ((ApplySourceAttributeItem)acItems[i]).getDestinationAttribute();
	        else if (acItems[i] instanceof ApplyMultipleScoringItem)
	        {
	            ApplyMultipleScoringItem io = (ApplyMultipleScoringItem)acItems[i];
	            destAttr = io.getPredictionAttribute();
	            // For scoring and target-probability items, a match can drop a sub-attribute and
	            // stop the scan, leaving the item itself in the list.
	            if ((io.getProbabilityAttribute() != null) && (destAttrName.equals(destAttr.getName())))
	            {
	                io.dropProbabilityAttribute();
	                break;
	            }
	        }
	        else if (acItems[i] instanceof ApplyTargetProbabilityItem)
	        {
				ApplyTargetProbabilityItem io = 
					(ApplyTargetProbabilityItem)acItems[i];

				destAttr = io.getPredictionAttribute();

				if ((io.getProbabilityAttribute() != null) && (destAttrName.equals(destAttr.getName())))
				{
					io.dropProbabilityAttribute();
					break;
				}

				// A rank column matching the name is dropped from the item, which stays in the
				// list; the loop then stops.
				Attribute rankAttr = io.getRankAttribute();
				if (rankAttr != null)
				{
					if (destAttrName.equals(rankAttr.getName()))
					{
						io.dropRankAttribute();
						break;
					}
				} 
			} 
			// Only the first item whose destination name matches is removed; later items with the
			// same name stay.
			if ((destAttr != null) && (destAttrName.equals(destAttr.getName())))
			{
	            m_items.removeElement(acItems[i]);
	            break;
	        }
	    }
	}

	/**
	 * Returns null, not an empty array, when the list is empty; the array is a copy, so changing
	 * it does not change the list.
	 */
	public synchronized ApplyContentItem[] getApplyOutputContentItems() {
		ApplyContentItem [] itemsArray = null;
		int size = m_items.size();
		if (size > 0) {
			itemsArray = new ApplyContentItem[size];
			m_items.copyInto(itemsArray);
		}
		return itemsArray;
	}

	public synchronized ApplyContentOptionItem[] getApplyContentOptionItems() 	{

		// Each typed getter below filters the list by instanceof, keeps list order, and returns
		// null when nothing matches.
		int size = m_items.size();
		ApplyContentOptionItem [] itemsArray = null;

		if (size > 0)
		{
		    // Find the result items matching ApplyContentOption	    
		    itemsArray = null;
		    
		    // Matches are first gathered in a temporary Vector because the array size is known
		    // only after the scan.
		    Vector items = new Vector();
		    int optionitems_found = 0;
		    for (int i = 0 ; i < size ; i++)
		    {
				if (m_items.elementAt(i) instanceof ApplyContentOptionItem)
				{
					items.addElement(m_items.elementAt(i));
					optionitems_found++;
				}
		    }
		    if (optionitems_found > 0)
		    {
		        itemsArray = new ApplyContentOptionItem[optionitems_found];
		        items.copyInto(itemsArray);
		    }
		}
        return itemsArray;
    }

	public synchronized ApplySourceAttributeItem[] getApplySourceAttributes() {

		int size = m_items.size();
		ApplySourceAttributeItem [] itemsArray = null;

		if (size > 0)
		{
		    // Find the result items matching ApplySourceAttributeItem	    
		    itemsArray = null;
		    
		    Vector items = new Vector();
		    int sourceattr_found = 0;
		    for (int i = 0 ; i < size ; i++)
		    {
				if (m_items.elementAt(i) instanceof ApplySourceAttributeItem)
				{
					items.addElement(m_items.elementAt(i));
					sourceattr_found++;
				}
		    }
		    if (sourceattr_found > 0)
		    {
		        itemsArray = new ApplySourceAttributeItem[sourceattr_found];
		        items.copyInto(itemsArray);
		    }
		}
        return itemsArray;
    }

	public synchronized ApplyMultipleScoringItem[] getApplyMultipleScoringItems() 	{

		// Same filter, for multiple-scoring items; storeInternal uses only element 0 of the
		// result.
		int size = m_items.size();
		ApplyMultipleScoringItem [] itemsArray = null;		

		if (size > 0)
		{
		    // Find the result items matching ApplyMultipleScoringItem	    
		    itemsArray = null;		    
		    Vector items = new Vector();
		    int optionitems_found = 0;
		    for (int i = 0 ; i < size ; i++)
		    {
				if (m_items.elementAt(i) instanceof ApplyMultipleScoringItem)
				{
					items.addElement(m_items.elementAt(i));
					optionitems_found++;
				}
		    }
		    if (optionitems_found > 0)
		    {
		        itemsArray = new ApplyMultipleScoringItem[optionitems_found];
		        items.copyInto(itemsArray);
		    }
		}
        return itemsArray;
    }

	public synchronized ApplyTargetProbabilityItem[] getApplyTargetProbabilityItems() {

		// Same filter, for target-probability items; storeInternal uses only element 0 of the
		// result.
		int size = m_items.size();
		ApplyTargetProbabilityItem [] itemsArray = null;		

		if (size > 0)
		{
		    // Find the result items matching ApplyTargetProbabilityItem	    
		    itemsArray = null;		    
		    Vector items = new Vector();
		    int optionitems_found = 0;
		    for (int i = 0 ; i < size ; i++)
		    {
				if (m_items.elementAt(i) instanceof ApplyTargetProbabilityItem)
				{
					items.addElement(m_items.elementAt(i));
					optionitems_found++;
				}
		    }
		    if (optionitems_found > 0)
		    {
		        itemsArray = new ApplyTargetProbabilityItem[optionitems_found];
		        items.copyInto(itemsArray);
		    }
		}
        return itemsArray;
    }

	public synchronized ApplyRuleItem getApplyRuleItem() {

		// Returns the first rule item in list order, or null; validate rejects lists with more
		// than one.
		int size = m_items.size();
		ApplyRuleItem aiItem = null;		

		for (int i = 0 ; i < size ; i++)
		{
		    if (m_items.elementAt(i) instanceof ApplyRuleItem)
		    {
				aiItem = (ApplyRuleItem)m_items.elementAt(i);
				break;
		    }
		}
        return aiItem;
    }

	public void validate() throws MiningObjectException {

	    // -1 means no error yet; each failed check sets an error code and a message argument,
	    // breaks out of the loop, and a single exception is thrown at the end.
	    int mte_ecode = -1;
	    String [] mte_elist = new String[1];
	    mte_elist[0] = null;
	    
	    int numberofitems = m_items.size();
	    String [] names = null;

        // Check maximum number of items
	    if (numberofitems > 1000)
	    {
	        // Setting the count to -1 skips both the scan loop and the names array; the error code
	        // is already set, so the post-loop checks are skipped as well.
	        mte_elist[0] = new String("1000");
	        mte_ecode = Integer.parseInt("42201");
	        numberofitems = -1;
	    }
	    if (numberofitems == 0)
	    {
	        // An empty list is an error, and with a count of 0 the loop does not run.
	        mte_elist[0] = new String("MiningApplyOutput");
	        mte_ecode = Integer.parseInt("42200");
	    }
	    if (numberofitems > 0)
	        names = new String[numberofitems];

	    Vector sourceattributenames = new Vector();

	    boolean boolean_option_found = false;
	    boolean boolean_probability_option_found = false; 

	    int sourceattr_found = 0;
	    int totalNoOfItems   = 0;
	    int ruleitems_found  = 0;

	    boolean scoreoption_found = false;
	    boolean scoring_option_found = false;
	    boolean probabilityoption_found = false;
	    boolean sequence_id_option_found = false;

        for (int i = 0 ; i < numberofitems ; i++)
        {
            // check for the right items
            ApplyContentItem applyContentItem = (ApplyContentItem)m_items.elementAt(i);	     
            // at most one rule item is allowed
            if (applyContentItem instanceof ApplyRuleItem)          
                if (++ruleitems_found > 1)
            {
                // A second rule item fails at once; the first one falls through to the kind checks
                // below and to the name check.
                mte_elist[0] = new String("ApplyRuleItem");
                mte_ecode = Integer.parseInt("42221");
                break;
            }
            
            if (applyContentItem instanceof ApplyContentOptionItem)
            {
                // A content option may not follow a multiple-scoring or target-probability item,
                // since those set boolean_probability_option_found.
                if((boolean_option_found == true) || (boolean_probability_option_found == true))
                {
                    mte_ecode = Integer.parseInt("42219");
                    break;
                }                
                ApplyContentOptionItem acoItem = (ApplyContentOptionItem)applyContentItem;
                // Score, probability and sequence ID options may each appear at most once; for
                // example, two score items fail on the second one with the "score" argument.
                if (ApplyResultContentOption.score.isEqual(acoItem.getApplyResultContentOption())) { 
                    if(scoreoption_found) {
                        mte_elist[0] = new String("score");
                        mte_ecode = Integer.parseInt("42220");
                        break;
                    }
                    scoreoption_found = true;                        
                } else if (ApplyResultContentOption.probability.isEqual(acoItem.getApplyResultContentOption())) {
                    if(probabilityoption_found) {
                        mte_elist[0] = new String("probability");
                        mte_ecode = Integer.parseInt("42220");
                        break;
                    }                        
                    probabilityoption_found = true;
                } else if (ApplyResultContentOption.sequenceId.isEqual(acoItem.getApplyResultContentOption())) {
                    if(sequence_id_option_found) {
                        mte_elist[0] = new String("sequence ID");
                        mte_ecode = Integer.parseInt("42220");
                        break;
                    }                        
                    sequence_id_option_found = true;
                }
                // Set for any content option, even one that is only probability; the post-loop
                // check then requires that a score option is also present.
                scoring_option_found = true;
                // totalNoOfItems counts output columns, not items, and is compared to 1000 after
                // the loop.
                totalNoOfItems++;
            }
            else if (applyContentItem instanceof ApplySourceAttributeItem)
            {             
                // Source items must differ by source attribute name; each name is compared with
                // the names of earlier source items in the order they were added.
                String attrname = ((ApplySourceAttributeItem)applyContentItem).getSourceAttribute().getName();
                boolean found = false;
                for (int j = 0 ; j < sourceattr_found ; j++)
	            {
                    if (attrname.equals((String)sourceattributenames.elementAt(j)))
	                {
                        mte_elist[0] = new String("ApplySourceAttributeItem");
                        mte_ecode = Integer.parseInt("42221");
                        found = true;
                        break;
                    }
                }
                if (found)
                    break;
                else
                {                
                    sourceattributenames.addElement(attrname);
                    sourceattr_found++;
                    totalNoOfItems++;
                }
            }
        else if (applyContentItem instanceof ApplyTargetProbabilityItem)
        {		
			ApplyTargetProbabilityItem aiItem =
				(ApplyTargetProbabilityItem)applyContentItem;

	        // A target-probability item cannot share the list with content options or with another
	        // scoring or target item, whichever comes first.
	        if((boolean_option_found) || (boolean_probability_option_found) || (scoring_option_found))
	        {
	            mte_ecode = Integer.parseInt("42219");
	            break;
	        }
			Category[] targetsArray = aiItem.getTargets();
			// Each target category is compared with every earlier one, and must have a distinct
			// value and the same data type; for targets "A", "B", "A", the check fails at j=2,
			// k=0.
			if (targetsArray == null)
			{
				mte_elist[0] = new String("ApplyTargetProbabilityItem");
				mte_ecode = Integer.parseInt("42200");
				break;
			}
			else
			{
				boolean found=false;
				for (int j = 1 ; j < targetsArray.length ; j++)
				{
					String categoryValue = targetsArray[j].getValue();
					for (int k=0;k < j;k++)
					{
						if (categoryValue.equals(targetsArray[k].getValue()))
						{
								mte_elist[0] = 
									new String("ApplyTargetProbabilityItem");
								mte_ecode = 
									Integer.parseInt("42221");
								found = true;
								break;
						}
						if (!targetsArray[j].getDataType().isEqual(targetsArray[k].getDataType()))
						{
								mte_elist[0] = 
									new String("ApplyTargetProbabilityItem");
								mte_ecode = 
									Integer.parseInt("42221");
								found = true;
								break;
						}
					}
					if (found) break; 
				}

				if (found) break; 
			}

			// Marks that a scoring-style item is present, so any later content option, scoring
			// item or target item fails.
			boolean_probability_option_found = true;

			// One column for the prediction, plus one each for an optional probability and an
			// optional rank; an item with both adds 3.
			totalNoOfItems++;

			// Check Prob Attribute
			if (aiItem.getProbabilityAttribute() != null)
				totalNoOfItems++;

			// Check Rank Attribute
			if (aiItem.getRankAttribute() != null)
				totalNoOfItems++;
	     }
		else if (applyContentItem instanceof ApplyMultipleScoringItem)
	     {
	        // The same exclusivity rule as for target-probability items.
	        if((boolean_option_found) || (boolean_probability_option_found) || (scoring_option_found))
	        {
	            mte_ecode = Integer.parseInt("42219");
	            break;
	        }
			boolean_probability_option_found = true;

			totalNoOfItems++;
			ApplyMultipleScoringItem mpItem =
				(ApplyMultipleScoringItem)applyContentItem;
			// Check Prob Attribute
			if (mpItem.getProbabilityAttribute() != null)
				totalNoOfItems++;
	     }
	     // check duplicates among all the items' destination attribute name
	        names[i] = ((ApplyContentItem)applyContentItem).getDestinationAttribute().getName();
	        // Destination names must be unique across all item kinds; each name is compared with
	        // the names of all earlier items.
	        boolean found = false;
            for (int j = 0 ; j < i ; j++)
            {
                if (names[i].equals(names[j]))
                {
                    mte_elist[0] = new String("Attribute");
                    mte_ecode = Integer.parseInt("42221");
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }
    	// Checks that need the whole list run only when the scan found no error.
    	if(mte_ecode == -1)
    	{
    		// Check mandatory output items
	        if(scoring_option_found && !scoreoption_found) {
	            // Content options without a score option are rejected, with the score option's
	            // enum string as the message argument.
	            mte_elist[0] = new String(ApplyResultContentOption.score.getEnum());
	            mte_ecode = Integer.parseInt("42222");

	        }
	        else if(numberofitems == sourceattr_found) {
	            mte_elist[0] = new String("ApplyContentOptionItem/ApplyMultupleScoringItem/ApplyTargetProbabilityItem");
	            mte_ecode    = Integer.parseInt("42222");
	        }
			else if(totalNoOfItems > 1000)
			{
				mte_elist[0] = new String("1000");
		        mte_ecode = Integer.parseInt("42201");
			}
		}

	    if (mte_ecode != -1)
	        throw new MiningObjectException(mte_ecode, mte_elist);

	    return;
	}

    /**
     * Restores a mining apply output from the database.
     *
     * @param dbinst the database connection
     * @param maoNameOrId the name/id of mining apply output
     */
    public static MiningApplyOutput restoreInternal(Connection dbinst, Object maoNameOrId) 
		throws InvalidArgumentException, MiningObjectException, SQLException, ODMException
    {

        // Both arguments are required; a name is checked for length and upper-cased before lookup,
        // while an Integer is used as the id directly.
        if (dbinst == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"dbConn"});

        if (maoNameOrId == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"maoName"});

        if (maoNameOrId instanceof String)
        {
			getStringCheck().checkByte30((String)maoNameOrId, "maoName");
			// Names are upper-cased, so a lookup matches regardless of the case the caller used.
			maoNameOrId   = ShareUtils.upper((String)maoNameOrId);
        }

        Integer miningApplyOutputId = null;
        MiningApplyOutput obj	= new MiningApplyOutput();
        if (maoNameOrId instanceof String)
        {
            // The lookup returns null when no row matches or the query fails; that is reported
            // as a failed restore.
            miningApplyOutputId = getMiningApplyOutputID(dbinst, (String)maoNameOrId);
            if (miningApplyOutputId == null)
                throw new MiningObjectException(Integer.parseInt("41004"),
                                                new String[]{(String)maoNameOrId});
            // The name is recorded only when restoring by name; restoring by id leaves m_maoName
            // null.
            obj.setMiningApplyOutputName((String)maoNameOrId);
        }
        else
            miningApplyOutputId = (Integer)maoNameOrId;

        obj.setMiningApplyOutputId(miningApplyOutputId.intValue());

        // Items are appended to the fresh object, so it holds exactly what the stored settings
        // describe.
        obj.restoreFromSchemaInternal(dbinst, miningApplyOutputId);
	return obj;
    }

    private void restoreFromSchemaInternal(Connection dbinst, Integer miningApplyOutputId) 
		throws InvalidArgumentException, MiningObjectException, SQLException, ODMException
    {

	    // Exceptions are captured here and rethrown in finally only after the select has been
	    // closed.
	    SQLException sqlEx = null;
	    ODMException errEx = null;
	    Object [] selectInfo = null;

	    try
	    {
	        // Select the content settings of the mining apply output 
            selectInfo = collectionSelectFunctionFromUserSchema(dbinst, 
                                apply_content_settings, 
                                new Integer[]{miningApplyOutputId}
                                );

	        ResultSet rslt = (ResultSet)selectInfo[0];

	        // Columns are read by position in this array (type, data type, string value, number
	        // value), so its order must match the select description.
	        String [] columnNames = apply_content_settings.getColumnNames();
	        String [] colTypes  = apply_content_settings.getColumnTypes();

	        // Values for the prediction, probability, rank, pairs, top flag, rule and targets
	        // arrive on separate rows, so they are collected across the loop and turned into items
	        // after it.
	        String attName = null; 
			int maxPairCount = -1;
            String probName = null; 
            String rankName = null;
			boolean usetop = true;
			String ruleName = null;
			Category targets [] = null;
	        while (rslt.next())
	        {
				String dataType;
				String destName = null;
				int    numvalue = 0;

	            Integer item_type = new Integer(rslt.getInt(columnNames[0]));
	            if(item_type == null)
	                throw new ODMException(Integer.parseInt("41004"), new String[]{"MiningApplyOutput: Apply item type"});

                dataType = rslt.getString(columnNames[1]);
	            if (dataType == null)
	                throw new ODMException(Integer.parseInt("41004"), new String[]{"MiningApplyOutput: Apply data_type"});

                // The data type decides which column holds the value: boolean and string rows
                // carry a name in STR_VALUE, and source rows also carry the attribute id in
                // NUM_VALUE; int and category-array rows carry only NUM_VALUE; any other type ends
                // the restore.
                if (dataType.equals(DataType.booleanType.getEnum()) 
                    || dataType.equals(DataType.stringType.getEnum()))
                {
                    destName = rslt.getString(columnNames[2]);
                    // source attribute items also carry the mining attribute id
                    if (item_type.intValue() == ITEM_TYPE.sourceAttribute)
                        numvalue = rslt.getInt(columnNames[3]);
                }
                else if (dataType.equals(DataType.intType.getEnum()) 
                         ||  dataType.equals("array_of_category")) 
                    numvalue = rslt.getInt(columnNames[3]);                                             
                else
	                throw new ODMException(Integer.parseInt("41004"), new String[]{"MiningApplyOutput: Apply data_type invalid"});
                
	            // Content options and source attributes become items as their rows are read; the
	            // other codes only set local values. A code not listed here is ignored.
	            switch (item_type.intValue())
	            {
	            case ITEM_TYPE.contentOptionScore:
	            	{
	            		Attribute attr = new Attribute(destName, DataType.intType);
	            		ApplyContentOptionItem item = new ApplyContentOptionItem(attr, ApplyResultContentOption.score );
						addItem(item);
					}
	                break;

	            case ITEM_TYPE.contentOptionProbability:
	                {
	            		Attribute attr = new Attribute(destName, DataType.floatType);
	            		ApplyContentOptionItem item = new ApplyContentOptionItem(attr, ApplyResultContentOption.probability );
						addItem(item);
					}
	                break;

	            case ITEM_TYPE.contentOptionSequenceId:
	            	{
	            		Attribute attr = new Attribute(destName, DataType.intType);
	            		ApplyContentOptionItem item = new ApplyContentOptionItem(attr, ApplyResultContentOption.sequenceId);
						addItem(item);
					}
	                break;
	            case ITEM_TYPE.pairs:
					maxPairCount = numvalue;
	                break;
	            case ITEM_TYPE.useTop:
					// storeInternal writes Boolean.TRUE.toString() or FALSE, so only the string
					// "true" restores as true.
					usetop = destName.equals(Boolean.TRUE.toString());
	                break;
	            case ITEM_TYPE.prediction:
					attName = destName;
	                break;
	            case ITEM_TYPE.probability:
					probName = destName;
	                break;
	            case ITEM_TYPE.rank:
					rankName = destName;
	                break;                
	            case ITEM_TYPE.targetArray:
	                {
	                    // NUM_VALUE holds the category set id that storeInternal got from
	                    // storeCategories.
	                    Integer category_id = new Integer(numvalue);
                        ODMCategoryUtils categoryUtils = new ODMCategoryUtils();
                        targets = categoryUtils.restoreCategories(dbinst, category_id);
	                }
	                break;
	            case ITEM_TYPE.sourceAttribute:
	            	{
	                    // The stats of the attribute are not used; 
	                    // an attribute is created from the data type of the mining attribute
						    Integer miningAttrId = new Integer(numvalue);
	                    // The id is the 1-based position that storeInternalSourceAttributes
	                    // assigned when storing, looked up under this apply output's id.
	                    MiningAttribute tempAttr = ODMLogicalDataSpecification.restore(dbinst, miningApplyOutputId, miningAttrId);
	                    if (tempAttr == null)
	                        throw new ODMException(Integer.parseInt("41004"), 
	                                               new String[]{"MiningApplyOutput: Source attribute"} );
	            		Attribute attr          = new Attribute(destName, tempAttr.getDataType());
	            		ApplySourceAttributeItem item = new ApplySourceAttributeItem(tempAttr, attr);
						addItem(item);
	            	}
	                break;
				case ITEM_TYPE.rule:
					ruleName = destName;
					break;
	            }
	        }
		    // The rule item is added after all rows are read, so it follows content and source
		    // items in the rebuilt list.
		    if (ruleName != null) 
			{
            	Attribute attr          = new Attribute(ruleName, DataType.intType);
            	ApplyRuleItem item = new ApplyRuleItem(attr);
			    addItem(item);
			}			 
			// A pairs row picks a multiple-scoring item; a target array is used only when there
			// was no pairs row, so both never produce items.
			if (maxPairCount > -1) 
			{
            	Attribute attr	    = new Attribute(attName, DataType.intType);
		
	       		Attribute probattr      = null;
	
				if (probName != null)
					probattr = new Attribute(probName, DataType.floatType);

            	ApplyMultipleScoringItem item =         
                	new ApplyMultipleScoringItem(attr, probattr, 
											     maxPairCount,
                            				     usetop );
				addItem(item);
			}
			else if (targets != null)
			{
				Attribute attr = new Attribute(attName, DataType.intType);

	       		Attribute probattr      = null;
				Attribute rankattr      = null;

				if (probName != null)
					probattr = new Attribute(probName, DataType.floatType);

				if (rankName != null)
					rankattr = new Attribute(rankName, DataType.intType);

				ApplyTargetProbabilityItem item = 
					new ApplyTargetProbabilityItem(attr, probattr, rankattr);
				// Targets are added in the order restoreCategories returned them.
				for (int i=0;i<targets.length;i++)
					item.addTarget(targets[i]);
				addItem(item);
			}
	    }
	    catch(SQLException sqle)
	    {
			sqlEx = sqle;
	    } 
	    catch (Exception e)
	    {
            // Every non-SQL failure, including the ODMExceptions raised above, is rethrown as a
            // new ODMException that carries only the localized message.
            errEx = new ODMException(e.getLocalizedMessage());
	    }
	    finally
	    {
	        if(selectInfo != null)
	            closeCollectionSelectFunction(selectInfo);
		    if (sqlEx != null)
		        throw sqlEx;
		    if (errEx != null)
		        throw errEx;
	    }
	    return;    
    }

    /**
     * Stores this mining apply output in the database.
     *
     * @param dbinst the database connection
     * @param maoName the name of mining apply output
     * @return the internal id of the mining apply output
     */
    public Integer storeInternal(Connection dbinst, String maoName)
	throws ODMException, SQLException
    {
        // All five lookups return null for kinds not present, and the null checks below decide
        // both the apply type and the rows written.
        ApplyContentOptionItem acoItems[] = getApplyContentOptionItems();
		ApplySourceAttributeItem ssItems[] = getApplySourceAttributes();
		ApplyMultipleScoringItem maoItems[] = getApplyMultipleScoringItems();		
		ApplyTargetProbabilityItem tarItems[] = getApplyTargetProbabilityItems();		
		ApplyRuleItem aiItem = getApplyRuleItem();

		Integer maoType = null;

		// The first kind present wins, in the order content options, multiple scoring, target
		// probability; with none of them maoType stays null.
		if (acoItems != null)
		    maoType = new Integer(APPLY_TYPE.applyContent);
		else if (maoItems != null)
		    maoType = new Integer(APPLY_TYPE.applyMultipleScoring);
		else if (tarItems != null)
		    maoType = new Integer(APPLY_TYPE.applyTargetProbability);        

		Object [] args = {maoName, maoType};

		// The stored function returns the new output id; a null result returns null before any
		// content setting is written.
		Integer apply_oid = (Integer)execFunction(dbinst, new create_apply_output(), args);

        if (apply_oid == null)
            return null;

		// count the content settings to store
		int no_vals = 0;	
		if (ssItems != null)
		    no_vals += ssItems.length;

		if (aiItem != null)
		    no_vals += 1;

		if (acoItems != null) 
		    no_vals += acoItems.length; 
		else if (maoItems != null) 
		{
			// Pairs, top flag, prediction and probability; without a probability the count is 3,
			// so with two source items it is 2+3=5.
			no_vals += 4; 

			if (maoItems[0].getProbabilityAttribute() == null)
				no_vals--; 
		} 
		else if (tarItems != null) 
		{
			// Only element 0 of the target or scoring items is counted and stored.
			no_vals += 4; // Target Array + Prediction + Probability + Rank
		
			if (tarItems[0].getProbabilityAttribute() == null)
				no_vals--; 
			
			if (tarItems[0].getRankAttribute() == null)
				no_vals--; // Rank Attr
		}

	    Integer  item_type[] = new Integer[no_vals];
	    String  data_type[] = new String[no_vals];
	    String  string_value[] = new String[no_vals];
	    Object  num_value[] = new Object[no_vals];

		int val_index = 0;

		// Source rows come first and use indexes 0 to ssItems.length-1; val_index then moves past
		// them.
		if (ssItems != null)
		{
			MiningAttribute [] ssAttribArray = new MiningAttribute[ssItems.length];

			for (int i=0;i< ssItems.length;i++)
			    ssAttribArray[i] = ssItems[i].getSourceAttribute();

			// The properties are stored before the rows are filled, because each row's NUM_VALUE
			// needs the id returned for its attribute.
			Integer [] saoids = storeInternalSourceAttributes(dbinst, apply_oid, ssAttribArray);

			for (int i=0;i<ssItems.length;i++)
			{
	    		item_type[i] = new Integer(ITEM_TYPE.sourceAttribute);
				data_type[i] = DataType.stringType.getEnum();  
				string_value[i] = ssItems[i].getDestinationAttribute().getName();

				num_value[i]     = saoids[i];   
			}

			val_index = val_index + ssItems.length;
		}  

		// At most one rule row, written as a string row with no number value.
		if (aiItem != null)
		{
			item_type[val_index] = new Integer(ITEM_TYPE.rule);
			data_type[val_index] = DataType.stringType.getEnum();  
			string_value[val_index] = aiItem.getRuleAttribute().getName();  

			num_value[val_index]  = null;

			val_index = val_index + 1;

		}

		if (acoItems != null)
		{
			for (int i=0;i<acoItems.length;i++)
			{
				ApplyContentOptionItem temp = acoItems[i];

				// Each option writes a string row holding its column name; its position is i plus
				// the rows already used.
				if (temp.getApplyResultContentOption().isEqual(ApplyResultContentOption.score))
				{
					item_type[i+val_index]       = new Integer(ITEM_TYPE.contentOptionScore);
					data_type[i+val_index]       = DataType.stringType.getEnum();  
					string_value[i+val_index]    = temp.getDestinationAttribute().getName();
					num_value[i+val_index]       = null;
				}	
				else if (temp.getApplyResultContentOption().isEqual(ApplyResultContentOption.probability))
				{
					item_type[i+val_index]    = new Integer(ITEM_TYPE.contentOptionProbability);
					data_type[i+val_index]    = DataType.stringType.getEnum();  
					string_value[i+val_index] = temp.getDestinationAttribute().getName();
					num_value[i+val_index]    = null;
				}
				else if (temp.getApplyResultContentOption().isEqual(ApplyResultContentOption.sequenceId))
				{
					item_type[i+val_index] = new Integer(ITEM_TYPE.contentOptionSequenceId);
					data_type[i+val_index] = DataType.stringType.getEnum();  
					string_value[i+val_index] = temp.getDestinationAttribute().getName();
					num_value[i+val_index] = null;
				}
			}
		}
		else if (maoItems != null) 
		{
			int index = val_index;

			ApplyMultipleScoringItem temp = maoItems[0];

			boolean probExists = (temp.getProbabilityAttribute() != null)? true : false;

			item_type[index]      = new Integer(ITEM_TYPE.pairs);
			data_type[index]      = DataType.intType.getEnum();  
			string_value[index]   = null;
			// The pair count is sent as a Double in the number array and is read back as an int by
			// restoreFromSchemaInternal.
			num_value[index++]    = new Double(temp.getScoreProbPairs());

			item_type[index]      = new Integer(ITEM_TYPE.useTop);
			data_type[index]      = DataType.stringType.getEnum();  
			// Stored as the text form of the boolean so that the restore can compare it with
			// Boolean.TRUE.toString().
			string_value[index]   = temp.getUseTop() ?
								Boolean.TRUE.toString(): Boolean.FALSE.toString();
			num_value[index++]   = null;

			item_type[index]      = new Integer(ITEM_TYPE.prediction);
			data_type[index]      = DataType.stringType.getEnum();    			
			string_value[index]   = temp.getPredictionAttribute().getName();
			num_value[index++]    = null;
		      
			if (probExists)
			{
				item_type[index]      = new Integer(ITEM_TYPE.probability);
				data_type[index]      = DataType.stringType.getEnum();  
				string_value[index]   = temp.getProbabilityAttribute().getName();
				num_value[index++]    = null;
			}
		} 
		else if (tarItems != null) 
		{
			int index = val_index;
	        Integer category_id = null;			
			ApplyTargetProbabilityItem temp = tarItems[0];
			
			ODMCategoryUtils categoryUtils = new ODMCategoryUtils();
			// The targets are stored first to get a category set id for the target-array row.
			category_id = categoryUtils.storeCategories(dbinst, null, temp.getTargets());
			
			boolean probExists = (temp.getProbabilityAttribute() != null)? true : false;
			boolean rankExists = (temp.getRankAttribute() != null)? true : false;

			item_type[index]      = new Integer(ITEM_TYPE.prediction);
			data_type[index]      = DataType.stringType.getEnum();    			
			string_value[index]   = temp.getPredictionAttribute().getName();
			num_value[index++]    = null;
		      
			if (probExists)
			{
				item_type[index]      = new Integer(ITEM_TYPE.probability);
				data_type[index]      = DataType.stringType.getEnum();  
				string_value[index]   = temp.getProbabilityAttribute().getName();
				num_value[index++]    = null;
			}

			if (rankExists)
			{
				item_type[index]      = new Integer(ITEM_TYPE.rank);
				data_type[index]      = DataType.stringType.getEnum();  
				string_value[index]   = temp.getRankAttribute().getName();
				num_value[index++]    = null;
			}

			item_type[index]      = new Integer(ITEM_TYPE.targetArray);
			data_type[index]      = "array_of_category";
			string_value[index]   = null;
			// A null category id is written as 0.
			num_value[index++]    = 
				new Double(category_id == null ? 0 : category_id.intValue());
		}

		// The four arrays are parallel, so index k in each describes one content-setting row.
		Object [] args2 = {
							apply_oid,
							item_type,
							data_type,
							string_value,
							num_value,
							new Integer(no_vals)};
		
        execFunction(dbinst,  new create_apply_content_settings(), args2);
        return apply_oid;
    }   

    /**
     * Stores source attributes and their properties in chunks of at most VARRAY_MAX_SIZE and
     * returns one id per attribute, in input order.
     */
    protected Integer[] storeInternalSourceAttributes(Connection dbinst, Integer applyOutputId, 
										  MiningAttribute [] inputAttributes) 
		throws ODMException, SQLException
    {
		Integer [] return_value = new Integer[inputAttributes.length];

		for (int m=0; m<inputAttributes.length; m+=VARRAY_MAX_SIZE)
		{ 
			// For example, 5 attributes with a chunk size of 2 give chunks starting at m=0, 2 and
			// 4, of sizes 2, 2 and 1.
			int inc1 = Math.min(inputAttributes.length - m, VARRAY_MAX_SIZE);

			String [] tempcol_name  = new String[inc1];
			String [] tempcol_type  = new String[inc1];
			Integer [] attrId        = new Integer[inc1];
			MiningAttribute [] attributes = new MiningAttribute[inc1];

			System.arraycopy(inputAttributes, m, attributes, 0, inc1);

			for (int l=0;l < inc1;l++)
			{
			    tempcol_name[l] = new String(attributes[l].getName());
			    tempcol_type[l] = new String(attributes[l].getDataType().getEnum()); 
			    // Ids are 1-based positions over the whole input, not over the chunk: the first
			    // attribute of the chunk at m=2 gets id 3.
			    attrId[l]       = new Integer(m+l+1);
			}

			Object [] inputArgs = {
									applyOutputId,
									tempcol_name,
									tempcol_type,
									attrId,
									new Integer(inc1) };

			execFunction(dbinst, new create_attributes(), inputArgs);

            Vector numPropObjectId = new Vector();
			Vector numPropName = new Vector();
			Vector numPropValue = new Vector();
			// Each attribute gets five name/value property pairs: its own data and attribute
			// types, plus fixed unprepared, active and dense values.
			for (int i=0;i<inc1;i++)
			{
                numPropName.addElement("dataType");
                numPropValue.addElement(attributes[i].getDataType().getEnum());

				numPropName.addElement("attributeType");
                numPropValue.addElement(attributes[i].getAttributeType().getEnum());

				numPropName.addElement("preparationStatus");
                numPropValue.addElement(DataPreparationStatus.unprepared.getEnum());

				numPropName.addElement("usage");
                numPropValue.addElement(AttributeUsage.active.getEnum());

				numPropName.addElement("sparsitySpecification");
                numPropValue.addElement(SparsitySpecification.dense.getEnum());                                               

                // one object id per property above
                for (int j=0;j<5;j++)
                    numPropObjectId.addElement(new Integer(m+i+1));

                if (attributes[i].getAttributeType().isEqual(AttributeType.numerical))
                {
    				for (int j=0;j<0;j++)
                        numPropObjectId.addElement(new Integer(i+1));
                }
                else if (attributes[i].getAttributeType().isEqual(AttributeType.categorical))
                {
    				for (int j=0;j<0;j++)
                        numPropObjectId.addElement(new Integer(i+1));
                }
            }


		// The property lists of this chunk (five entries per attribute) are turned into parallel
		// arrays, every value is typed "string", and every index is left null.
		String [] nupn = stringArrayCopy(numPropName);
		String [] nupv = stringArrayCopy(numPropValue); 
        Integer [] nupi = intArrayCopy(numPropObjectId);
		String [] nupt = new String[nupn.length];
        Integer [] indexvector = new Integer[nupn.length];

        for (int i=0;i<nupn.length;i++)
        {
                    indexvector[i] = null;
                    nupt[i] = "string";
        }

		// The property arrays can be up to five times the chunk size, so they are sent in
		// sub-chunks of their own.
		for (int m2=0; m2<nupn.length; m2+=VARRAY_MAX_SIZE)
		{ 
			int inc2 = Math.min(nupn.length - m2, VARRAY_MAX_SIZE);

			Integer [] num_prop_objectid_small   = new Integer[inc2];
			String  [] num_prop_name_small       = new String[inc2];
			String  [] num_prop_value_type_small = new String[inc2];
			String  [] num_prop_value_small      = new String[inc2];
			Integer [] num_prop_index_small      = new Integer[inc2];
    
			//copy to small arrays		
			System.arraycopy(nupi, m2, num_prop_objectid_small, 0, inc2);
			System.arraycopy(nupn, m2, num_prop_name_small, 0, inc2);
			System.arraycopy(nupt, m2, num_prop_value_type_small, 0, inc2);
			System.arraycopy(indexvector, m2, num_prop_index_small, 0, inc2);
			System.arraycopy(nupv, m2, num_prop_value_small, 0, inc2);

			Object[] inputAttrPropArgs ={
									applyOutputId,
	                                num_prop_objectid_small,
									num_prop_name_small,
									num_prop_value_type_small,
									num_prop_value_small,
	                        		num_prop_index_small,
	                        		new Integer(inc2)};
			execFunction(dbinst, new create_attribute_properties(), inputAttrPropArgs);
		}
		// The chunk's ids are copied to the same offsets the attributes had in the input array.
		System.arraycopy(attrId, 0, return_value, m, inc1);     
	    }
	return return_value;
	}

    public static Integer getMiningApplyOutputID(Connection dbc, String maoName)
    {
        Hashtable row = null;
        try {
			// Looks up OBJ_ID in APPLY_OUTPUT, filtered on NAME with the given name.
			row = selectFunction(dbc,
								select_mao_id.tableName,
								select_mao_id.columnNames,
	                            select_mao_id.columnTypes,
	                            select_mao_id.FilterNames,
	                            select_mao_id.distinct,
	                            select_mao_id.forupdate,
	                            select_mao_id.orderBy,
								new String[]{maoName});
	        // Any exception here, including one from reading a missing row, is swallowed and leads
	        // to the null return below.
	        Integer aoId = (Integer)row.get(select_mao_id.columnNames[0]);
            return aoId;
		}
        catch (Exception ex)
        {
        }
        finally
        {
            // The row table is cleared whether or not the lookup worked.
            if (row != null)
                row.clear();
        }
        return null;
    }

	 // Interface specifying the function string for CREATE_APPLY_OUTPUT
    class create_apply_output implements PlsqlFunctionDescription
    {
        public String getName()
        {
            // JDBC call escape for a stored function; the first placeholder receives the returned
            // id, and the other two take the name and the apply type.
            return "{ ?=call dm_sec.create_apply_output (?,?) }";
        }

        public String [] getArgs()
        {
            // SQL types of the two inputs, in the order of the args array that storeInternal
            // passes.
            return new String []
            {
                "VARCHAR2", 
		"NUMBER"
            };
        }
	
        public int getReturnType()
        {
            // The descriptions for procedures, whose call strings have no result placeholder,
            // return 0 here instead.
            return 1;
        }
    }


	interface select_mao_id
    {
		/**
		 * The constants are passed one by one to selectFunction by getMiningApplyOutputID.
		 */
		String [] columnNames = {"OBJ_ID"};
		String [] columnTypes = {"NUMBER"};
		String [] FilterNames = {"NAME"};
		String tableName      = "APPLY_OUTPUT";
		String   distinct      = "";
		String   forupdate      = "";
		String   orderBy        = "";
	}

	// Interface speifying the fuction string for APPLY_CONTENT_SETTINGS
 	class create_apply_content_settings implements PlsqlFunctionDescription
 	{
 	    public String getName()
 	    {
 	        return "{ call dm_sec.create_apply_content_settings (?,?,?,?,?,?) }";
 	    }
 
 	    public String [] getArgs()
 	    {
 	        // Each array must hold exactly the value count given in the last argument.
 	        return new String []
 	        {
 	            "NUMBER",                  // Apply output id
 				"DMSYS.NUMBER_ARRAY",  // Item Type array
 				"DMSYS.NAME_ARRAY",    // Data Type array
 				"DMSYS.NAME_ARRAY",    // String Array
 				"DMSYS.NUMBER_ARRAY",	   // Number Array
 				"NUMBER"  				   // # values to insert
 	        };
 	    }
 	
 	    public int getReturnType()
 	    {
 	        return 0;
 	    }
 	}

    // Interface specifying the function string for Create Attributes
    class create_attributes implements PlsqlFunctionDescription
    {
        public String getName()
        {
            return "{ call dm_sec.create_attributes(?,?,?,?,?) }";
        }

        public String [] getArgs()
        {
            // Attribute names and types are sent with their 1-based ids, in chunks of at most
            // VARRAY_MAX_SIZE.
            return new String []
            {
                "NUMBER",                  // Apply output id
               "DMSYS.NAME_ARRAY",    // Attribute Name array
               "DMSYS.NAME_ARRAY",    // Attribute Type array
     	      "DMSYS.NUMBER_ARRAY",	 // Attribute Id array
               "NUMBER"  			        // # values to insert
            };
        }

        public int getReturnType()
        {
            return 0;
        }
    }

    // Interface specifying the function string for Create Attribute Types stuff
    class create_attribute_properties implements PlsqlFunctionDescription
    {
        public String getName()
        {
            return "{ call dm_sec.create_attribute_properties(?,?,?,?,?,?,?) }";
        }

        public String [] getArgs()
        {
            // Object id, name, value type, value and index arrays are parallel, one entry per
            // property.
            return new String []
            {
                "NUMBER",     		    // Apply output id
				"DMSYS.NUMBER_ARRAY", // Object id array
				"DMSYS.NAME_ARRAY",    // Attrname array
				"DMSYS.NAME_ARRAY",	    // Property type array
				"DMSYS.NAME_ARRAY",	    // Property value array
				"DMSYS.NUMBER_ARRAY", // index array
				"NUMBER"
            };
        }

        public int getReturnType()
        {
            return 0;
        }
    }



    class select_apply_content_settings implements SelectDescription
    {
        /**
         * restoreFromSchemaInternal reads these columns by index, so reordering them changes which
         * column each read uses.
         */
        public String [] columnNames = {"ITEM_TYPE","DATA_TYPE","STR_VALUE","NUM_VALUE"};
        public String [] columnTypes = { "NUMBER", "VARCHAR2","VARCHAR2","NUMBER"};
        /**
         * Rows are filtered by the apply output id passed by restoreFromSchemaInternal.
         */
        public String [] FilterNames = {"AO_OBJ_ID"};

        public String [] getColumnNames()
        {
            return columnNames;
        }
        public String [] getColumnTypes()
        {
            return columnTypes;
        }
        public String getTableName()
        {
            return "APPLY_CONTENT_SETTING";
        }
        public String [] getFilterNames()
        {
            return FilterNames;
        }
        public String   getDistinct()
        {
            return "";
        }
        public String   getForUpdate()
        {
            return "";
        }
        public String   getOrderBy()
        {
            return "";
        }

	}

	/**
	 * The select description used when restoring this object's content settings.
	 */
	select_apply_content_settings apply_content_settings = new select_apply_content_settings();

 	private static final int MAX_APPLY_CONTENT_ITEMS	  = 1;
	private static final int MIN_APPLY_CONTENT_SCORE_ITEMS = 1;

    public byte [] serialize()
    {
        // Returns null instead of throwing when serialization fails; the stack trace is printed.
        byte [] serialData = null;

        ByteArrayOutputStream byteStrm = null;
	ObjectOutputStream objStrm = null;
        try
        {
            byteStrm = new ByteArrayOutputStream();
            objStrm  = new ObjectOutputStream(byteStrm);

            // Let's serialize ourselve
            objStrm.writeObject(this);
            // The stream is closed before reading the buffer so that all buffered object data is
            // in the byte array.
            objStrm.close();

            // Let's get back the raw array
            serialData = byteStrm.toByteArray();
        }
        catch (java.io.IOException ex)
        {
		ex.printStackTrace();
            serialData = null;
        }
        catch (Exception e)
        {
		e.printStackTrace();
            serialData = null;
        }

        return serialData;
    }

    public static MiningApplyOutput deserialize( byte[] anArray )
    throws IOException, ClassNotFoundException
    {
		// Reads one object and casts it, so bytes that hold any other class fail with
		// ClassCastException.
		ByteArrayInputStream byteStrm = new ByteArrayInputStream(anArray);
		ObjectInputStream    objStrm  = new ObjectInputStream(byteStrm);
		// This will call default deserialization (java.io.serializable) underneath
		return (MiningApplyOutput)objStrm.readObject();
    }

    protected String getTableName(){  return "DUMMY";  }
    protected String getTableSpec() { return "DUMMY";   }


    /**
     * Codes stored in the ITEM_TYPE column; storeInternal and restoreFromSchemaInternal must agree
     * on them, and changing a value stops stored rows from being read back.
     */
    private interface ITEM_TYPE
    {	
		int contentOptionScore         = 1;	
		int	contentOptionProbability   = 2;
		int	contentOptionSequenceId    = 3;		
		int pairs                      = 4;
		int useTop                     = 5;
		int prediction			       = 6;
		int probability                = 7;
		int rank                       = 8;
		int targetArray                = 9;		
		int	sourceAttribute            = 10;
		int rule					   = 11;
	}

    /**
     * Apply type passed to create_apply_output, chosen from the first item kind present.
     */
    private interface APPLY_TYPE
    {
		int applyContent		      = 1;
		int applyMultipleScoring      = 2;
		int applyTargetProbability    = 3;
	}

};
