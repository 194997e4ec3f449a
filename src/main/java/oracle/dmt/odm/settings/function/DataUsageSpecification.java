package oracle.dmt.odm.settings.function;

import java.util.Vector;

import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * A data usage specification is a collection of triplets.
 * Each triplet defines the usage and data preparation status of a single mining attribute in a
 * logical data specification (LDS).
 */
public class DataUsageSpecification extends MiningObject {
	/**
	 * Fixed serialVersionUID keeps serialized forms compatible while the fields stay the same.
	 */
	static final long serialVersionUID = -1427525264264462038L;
	/** Collection of triplets (entries).
     */
    private Vector m_usageEntries;

    /** Creates a new empty DataUsageSpecification object.
     */
    public DataUsageSpecification () {
        m_usageEntries = new Vector();
    }

    /**
     * Adds a entry (triplet) to DataUsageSpecification object.
     *
     * @param mDusData a DataUsageEntry object.
     *
     * @exception oracle.dmt.odm.InvalidArgumentException if any param is null.
     */
    public void addUsageEntry (DataUsageEntry mDusData) throws InvalidArgumentException {
        if( mDusData == null ) {
            Object[] argArray = new Object[1];
            argArray[0] = String.valueOf ("DataUsageEntry entry");
            throw new InvalidArgumentException (Integer.parseInt("41001"), argArray);
        }

        // Locks on the Vector itself, the same monitor used by getDataUsageEntries, so adds and
        // snapshots do not interleave.
        synchronized (m_usageEntries) {
            m_usageEntries.addElement(mDusData);
        }
    }
    /**
     * Returns all usage entries in the DataUsageSpecification.
     *
     * @return array of triplets which are DataUsageEntry objects.
     * If no entries exist, method returns null.
     * @see DataUsageEntry
     */
    public DataUsageEntry[] getDataUsageEntries() {
        synchronized (m_usageEntries) {
            int size = m_usageEntries.size();

            // An empty specification yields null rather than an empty array, so callers must check
            // for null.
            if (size <= 0) {
                return null;
            }

            // The returned array is a snapshot; adding entries later does not change it.
            Object[] objs = m_usageEntries.toArray();
            DataUsageEntry [] mdObjs = new DataUsageEntry[size];
            System.arraycopy(objs, 0, mdObjs, 0, size);
            return mdObjs;
        }
    }

    /**
     * Returns a data usage entry corresponding to a particular attribute name in the data usage specification.
     *
     * @param attributeName Name of a mining attribute.
     * @return a matching data usage entry or null.
     * @see DataUsageEntry
     */
    public synchronized DataUsageEntry getDataUsageEntry (String attributeName) {
        // Throws NullPointerException if attributeName is null and entries exist. Matching ignores
        // case; with duplicates, the first added entry wins.
        DataUsageEntry[]    dEntries    = getDataUsageEntries ();
        if (dEntries == null) {
            return null;
        }
        int                 size        = dEntries.length;

        for (int i=0; i<size; i++) {
            if (attributeName.equalsIgnoreCase (dEntries[i].getMiningAttributeName())) {
                return dEntries[i];
            }
        }
        return null;
    }

    /**
     * Creates DataUsageSpecification object with particular target attribute.
     */
    public synchronized static DataUsageSpecification createTargetDUS (MiningAttribute targetAttr) throws InvalidArgumentException {
        DataUsageSpecification tmpDUS       = new DataUsageSpecification();
        AttributeUsage         targetUsage  = AttributeUsage.target;
        // DataUsageEntry rejects a null targetAttr with InvalidArgumentException.
        DataUsageEntry         dUE          = new DataUsageEntry (targetAttr, targetUsage);

        tmpDUS.addUsageEntry (dUE);
        return tmpDUS;
    }

    /**
     * Creates DataUsageSpecification object for regression. All attributes in the specified LDS
     * get the default usage and preparation status, except for the target attribute,
     * whose usage is 'target'.
     *
     * @param lds Logical data specification that contains attributes involved in the
     *            creation of the model.
     * @param defaultUsage Default attribute usage in the build data specification.
     * @param defaultDataPrep The default data preparation state of attributes in the
     *                        build data specification.
     * @param targetAttrName A name of the target attribute.
     * @exception InvalidArgumentException:<br/>
     *    If any of the parameters (<b>lds</b>,<b>defaultUsage</b>,
     *       <b>defaultDataPrep</b>, <b>targetAttrName</b>) is null<br/>
     * @return a data usage specification
     */
    protected static DataUsageSpecification createForRegression (LogicalDataSpecification lds,
                                                                 AttributeUsage defaultUsage,
                                                                 DataPreparationStatus defaultDataPrep,
                                                                 String targetAttrName) throws InvalidArgumentException,
                                                                                               MiningObjectException,
                                                                                               ODMException {
        Object[] argArray   = null;

        if (targetAttrName == null) {
            argArray    = new Object[1];
            argArray[0] = new String ("String targetAttrName");
            throw new InvalidArgumentException (Integer.parseInt("41001"), argArray);
        }
        // The check order means a null target name is reported before any other null argument.
        if (lds == null || defaultUsage == null || defaultDataPrep == null) {
            argArray    = new Object[1];
            if (lds == null) {
                argArray[0] = new String ("LogicalDataSpecification lds");
            } else if (defaultUsage == null) {
                argArray[0] = new String ("AttributeUsage defaultAttrUsage");
            } else {
                argArray[0] = new String ("DataPreparationStatus defaultDataPrep");
            }
            throw new InvalidArgumentException (Integer.parseInt("41001"), argArray);
        }
        if (targetAttrName != null) {
            MiningObject.getStringCheck().checkSchemaObjectName (targetAttrName, "targetAttrName");
        }

        MiningAttribute[] mAttr = lds.getMiningAttributes();

        // No attributes gives an empty specification, not null.
        if( mAttr == null || mAttr.length == 0 ) {
            return ( new DataUsageSpecification() );
        }

        DataUsageSpecification dus      = new DataUsageSpecification();
        int count = mAttr.length;

        DataUsageEntry[] dusArr = new DataUsageEntry[count];
        for (int i=0; i < count; i++) {
            // Every attribute whose name matches, ignoring case, becomes a target, so duplicate
            // names yield more than one target entry.
            if (targetAttrName != null && targetAttrName.equalsIgnoreCase (mAttr[i].getName())) {
                // The result is discarded; for regression, unlike createInternal, no data-type
                // restriction is applied.
                mAttr[i].getDataType();
                dusArr[i] = new DataUsageEntry (mAttr[i], AttributeUsage.target, defaultDataPrep);
                dus.addUsageEntry (dusArr[i]);
            } else {
                dusArr[i] = new DataUsageEntry (mAttr[i], defaultUsage, defaultDataPrep);
                dus.addUsageEntry (dusArr[i]);
            }
        }
        return dus;
    }

    /**
     * Creates DataUsageSpecification object in which default usage and default preparation
     * status apply to all attributes. The entry for the target attribute, if given,
     * gets usage 'target' and preparation status 'discretized'.
     * Throws error if the target attribute is of float type.
     */
    private static DataUsageSpecification createInternal (LogicalDataSpecification lds,
                                                  AttributeUsage defaultUsage,
                                                  DataPreparationStatus defaultDataPrep,
                                                  String targetAttrName)
                                          throws InvalidArgumentException, MiningObjectException, ODMException {
        
        Object[] argArray   = null;

        if (lds == null || defaultUsage == null || defaultDataPrep == null) {
            argArray    = new Object[1];
            if (lds == null) {
                argArray[0] = new String ("LogicalDataSpecification lds");
            } else if (defaultUsage == null) {
                argArray[0] = new String ("AttributeUsage defaultAttrUsage");
            } else {
                argArray[0] = new String ("DataPreparationStatus defaultDataPrep");
            }
            throw new InvalidArgumentException (Integer.parseInt("41001"), argArray);
        }
        // A null target name is allowed here; the public create with a target rejects null before
        // reaching this method.
        if (targetAttrName != null) {
            MiningObject.getStringCheck().checkSchemaObjectName (targetAttrName, "targetAttrName");
        }

        MiningAttribute[] mAttr = lds.getMiningAttributes();
    
        if( mAttr == null || mAttr.length == 0 ) {
            return( new DataUsageSpecification() );
        }
    
        DataUsageSpecification dus      = new DataUsageSpecification();
        int count = mAttr.length;
        DataUsageEntry[] dusArr = new DataUsageEntry[count];
        
        for (int i=0; i < count; i++) {
            if (targetAttrName != null && targetAttrName.equalsIgnoreCase (mAttr[i].getName())) {
                // float targets are not supported
                DataType dt = mAttr[i].getDataType();
                DataPreparationStatus dprep = null;            
                // A float target fails the whole creation. The discretized status is set only for
                // non-float targets.
                if (dt.isEqual (DataType.floatType)) {
                    throw new MiningObjectException (Integer.parseInt("41905"));
                }
                dprep = DataPreparationStatus.discretized;
                dusArr[i] = new DataUsageEntry (mAttr[i], AttributeUsage.target, dprep);
                dus.addUsageEntry (dusArr[i]);
            } else {
                dusArr[i] = new DataUsageEntry (mAttr[i], defaultUsage, defaultDataPrep);
                dus.addUsageEntry (dusArr[i]);
            }
        }
        return dus;
    }

    public static DataUsageSpecification create (LogicalDataSpecification lds,
                                                  AttributeUsage defaultUsage,
                                                  DataPreparationStatus defaultDataPrep,
                                                  String targetAttrName)
                                          throws InvalidArgumentException, MiningObjectException, ODMException {
        if (targetAttrName == null) {
            Object[] argArray    = new Object[1];
            argArray[0] = new String ("String targetAttrName");
            throw new InvalidArgumentException (Integer.parseInt("41001"), argArray);
        }
        return createInternal (lds, defaultUsage, defaultDataPrep, targetAttrName);
    }
    
    public static DataUsageSpecification create (LogicalDataSpecification lds,
                                                  AttributeUsage defaultUsage,
                                                  DataPreparationStatus defaultDataPrep)
                                          throws InvalidArgumentException, ODMException {
        DataUsageSpecification dus = null;
        try {
            // No target is passed, so the float-target MiningObjectException cannot occur; it is
            // swallowed, which would leave dus null.
            dus = createInternal (lds, defaultUsage, defaultDataPrep, null);
        } catch (MiningObjectException  moe) {}
        return dus;
    }
    
    /**
     * Creates DataUsageSpecification with all given attributes having 'active' usage
     * and the default preparation status of DataUsageEntry.
     *
     * @param attributes the mining attributes to add.
     * @exception InvalidArgumentException if an attribute is null.
     * @return DataUsageSpecification created
     */
    public static DataUsageSpecification create (MiningAttribute attributes[]) throws InvalidArgumentException {
        DataUsageSpecification dus = new DataUsageSpecification ();
        AttributeUsage usage     = AttributeUsage.getInstance ("active");
        // Throws NullPointerException if the array is null; a null element causes DataUsageEntry
        // to throw InvalidArgumentException.
        for (int i=0; i < attributes.length; i++) {
            MiningAttribute attr = attributes[i];
            dus.addUsageEntry (new DataUsageEntry (attr, usage));
        }
        return dus;
    }
}
