package oracle.dmt.odm.settings.function;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.CategorySet;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.PriorProbabilities;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.ODMCategoryMatrix;
import oracle.dmt.odm.internal.PlsqlFunctionDescription;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.ModelSeekerClassificationAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;

public class ClassificationFunctionSettings extends SupervisedFunctionSettings {

    static final long serialVersionUID = -7729025263169945765L;

    static final float m_defaultSingletonThreshold = 0.01f;
    static final float m_defaultPairwiseThreshold = 0.01f;

    /**
     * Create a ClassificationFunctionSettings object using
     * the specified threshold, logical data specification, data
     * usage specification and algorithm settings to be used in creating a model.
     * <p>
     * The algorithm settings may be null; otherwise they must be
     * Adaptive Bayes Network, Naive Bayes or Model Seeker classification settings.
     * @param threshold The threshold for the <CODE>DataUsageSpecification</CODE>.
     * @param logicalDataSpec The logical data specification.
     * @param miningDataSpec The data usage specification.
     * @param algSettings The algorithm settings, or null.
     * @throws InvalidArgumentException Thrown to indicate an input argument
     * or parameter is not valid.
     */

    public ClassificationFunctionSettings(
                            float threshold,
                            LogicalDataSpecification logicalDataSpec,
                            DataUsageSpecification miningDataSpec,
                            MiningAlgorithmSettings algSettings)
                                            throws InvalidArgumentException{

        super(threshold, logicalDataSpec, miningDataSpec,
              MiningFunction.classification, algSettings);

        
        // Null is allowed here. Any other type of algorithm settings is rejected after the base
        // class has already been initialised with it.
        if(algSettings == null ||
            algSettings instanceof AdaptiveBayesNetworkSettings ||
            algSettings instanceof NaiveBayesSettings ||
            algSettings instanceof ModelSeekerClassificationAlgorithmSettings )
        {
            // algSettings is legal
        }
        else {
            // The message names the rejected algorithm and lists Naive Bayes and Adaptive Bayes
            // Network as the expected ones.
            Object[] args ={
                        (new String(algSettings.getMiningAlgorithm().getEnum())),
                        new String(MiningAlgorithm.naiveBayes.getEnum() + '/' +
                            MiningAlgorithm.adaptiveBayesNetwork.getEnum())
                        };
            throw new InvalidArgumentException(Integer.parseInt("41202"), args);
        }

    }

    /**
     * Create a ClassificationFunctionSettings object using
     * the specified logical data specification, data
     * usage specification and algorithm settings to be used in creating a model.
     * @param logicalDataSpec The logical data specification.
     * @param miningDataSpec The data usage specification.
     * @param algSettings The algorithm settings, or null.
     * @throws InvalidArgumentException Thrown to indicate an input argument
     * or parameter is not valid.
     */
    public ClassificationFunctionSettings(
                                LogicalDataSpecification logicalDataSpec,
                                DataUsageSpecification miningDataSpec,
                                MiningAlgorithmSettings algSettings)
                                            throws InvalidArgumentException{

        super(logicalDataSpec, miningDataSpec,
              MiningFunction.classification, algSettings);

    }

    /**
     * Create a ClassificationFunctionSettings object using
     * the specified threshold, logical data specification, and data
     * usage specification to be used in creating a model.
     * <p>
     * No algorithm settings are given.
     * @param threshold The threshold for the <CODE>DataUsageSpecification</CODE>.
     * @param logicalDataSpec The logical data specification.
     * @param miningDataSpec The data usage specification.
     * @throws InvalidArgumentException Thrown to indicate an input argument
     * or parameter is not valid.
     */

    public ClassificationFunctionSettings(float threshold,
                                LogicalDataSpecification logicalDataSpec,
                                DataUsageSpecification miningDataSpec)
                                            throws InvalidArgumentException{

        this(threshold, logicalDataSpec, miningDataSpec, null);
    }

    /**
     * Create a ClassificationFunctionSettings object using
     * the specified logical data specification and data
     * usage specification to be used in creating a model.
     * <p>
     * No algorithm settings are given.
     * @param logicalDataSpec The logical data specification.
     * @param miningDataSpec The data usage specification.
     * @throws InvalidArgumentException Thrown to indicate an input argument
     * or parameter is not valid.
     */

    public ClassificationFunctionSettings(
                                LogicalDataSpecification logicalDataSpec,
                                DataUsageSpecification miningDataSpec)
                                        throws InvalidArgumentException{

        this(logicalDataSpec, miningDataSpec, null);
    }

    /**
     * Returns the target attribute. If there is not exactly one, throws an exception.
     */
    synchronized public MiningAttribute getTargetAttribute() throws MiningObjectException{

        MiningAttribute [] attrs = null;
        attrs = getTargetAttributes();
        // A null array, an empty array and more than one target all raise the same exception.
        if ((attrs!=null) && (attrs.length == 1)){
            // OK - we found one.
            return (attrs[0]);
        }
        else{
            throw new MiningObjectException(Integer.parseInt("41903"));
        }
    }

    synchronized public void validate()throws MiningObjectException {
        String minAlg = getMiningAlgorithmSettings().getMiningAlgorithmName();
        // SVM classification and SVM regression pass here even though the constructor does not
        // accept them. The error message lists only Naive Bayes and Adaptive Bayes Network.
        if(!(MiningAlgorithm.naiveBayes.getEnum().compareTo(minAlg)== 0) &&
           !(MiningAlgorithm.adaptiveBayesNetwork.getEnum().compareTo(minAlg)==0) &&
           !(MiningAlgorithm.svmClassification.getEnum().compareTo(minAlg)==0) &&
           !(MiningAlgorithm.svmRegression.getEnum().compareTo(minAlg)==0))
        {
            String [] argStr2 ={
                        MiningAlgorithm.naiveBayes.getEnum() + '/' +
                        MiningAlgorithm.adaptiveBayesNetwork.getEnum()
                        };
            throw new MiningObjectException(
                                    Integer.parseInt("41202"),
                                           new String [] {minAlg, argStr2[0]});
        }
        // Validate the CostMatrix and Priors if exist
        try{
            // The codes and parameters of ODM failures are copied into a MiningObjectException so
            // that callers see a single exception type.
            validateCLFS();
        }
        catch(ODMException e){
            throw new MiningObjectException(e.getErrorCode(), e.getParameters());
        }
        // The algorithm-specific checks run only after the cost matrix, priors and target
        // categories have passed.
        validate(minAlg);
    }

    /**
     * Set attribute priors probabilities for Classification models.
     * @param priors the prior probabilities; must not be null
     * @throws InvalidArgumentException if priors is null
     */
    synchronized public void setPriors(PriorProbabilities priors) throws InvalidArgumentException{

        // Null is rejected, so once set, priors can be replaced but never cleared through this
        // method.
        if(priors == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                                               new String[] {"prior"});
        m_prior = priors;
    }

    /**
     * Return attribute priors probabilities for Classification models.
     * If not found returns null.
     * @return Previously defined priors, or null if none are defined.
     */
    synchronized public PriorProbabilities getPriors() {
        return m_prior;
    }

    /**
     * Make the category matrix for cost sensitive learning.
     * @param finalCostMatrix definition loaded with
     * <CODE>{@link oracle.dmt.odm.CategoryMatrix#addEntry}</CODE>
     * @throws InvalidArgumentException Thrown to indicate an input argument or
     * parameter is not valid
     */
     synchronized public void setCostMatrix(CategoryMatrix finalCostMatrix)
                                                        throws InvalidArgumentException{
        // check input
        if( finalCostMatrix == null){
             // Null is rejected, so once set, the cost matrix can be replaced but never cleared
             // through this method.
             throw new InvalidArgumentException(Integer.parseInt("41001"),
                                                new String [] {"costMatrix"});
        }
        m_costMatrix = finalCostMatrix;
     }

    /**
    * Get the category matrix for cost sensitive learning
    * If not found returns null.
    */
     synchronized public CategoryMatrix getCostMatrix(){
        return(m_costMatrix);
    }

    /**
     * Create Classification function settings with the given
     * algorithm settings.
     * @param con the database session.
     * @param as the algorithm settings to be used.
     * @param data the physical data specification.
     * @param modelName the model name.
     * @param idType the attribute type passed on to the preparation.
     * @param prepStatus the data preparation status.
     * @throws SQLException
     * @throws InvalidArgumentException
     * @throws MiningObjectException
     * @throws ODMException
     */
    public static ClassificationFunctionSettings create(
                            Connection con,
                            MiningAlgorithmSettings as,
                            PhysicalDataSpecification data,
                            String modelName, AttributeType idType,
                            DataPreparationStatus prepStatus)
                            throws SQLException, InvalidArgumentException, MiningObjectException, ODMException{

        // The protected no-argument constructor skips the algorithm type check that the public
        // constructors apply.
        ClassificationFunctionSettings ret = new ClassificationFunctionSettings();
        
        // register algorithm, input attributes and specify to build
        // a classification model.
        ret.setMiningAlgorithmSettings(as);
        ret.setMiningFunction(MiningFunction.classification);
        
        // The algorithm settings and the mining function must be set before prepareMFS uses ret.
        prepareMFS(con, ret, data, modelName, idType, prepStatus);
        
        return ret;
    }

    // Used by create.
    protected ClassificationFunctionSettings(){}
    // Let the system give the default algorithm settings
    protected MiningAlgorithmSettings getDefaultAlgorithmSettings()
    {
      NaiveBayesSettings as = null;
      try {
        as = new NaiveBayesSettings(
                                    m_defaultSingletonThreshold,
                                    m_defaultPairwiseThreshold);
      }
      catch (InvalidArgumentException e) {
        // ignored; null is returned
      }
      return( as);
    }

    protected void restoreClassSpecific(  java.sql.Connection con,
                                          Integer cfSettingsID)
                                                    throws SQLException, ODMException{

        // A missing settings ID cannot be restored and is reported as error 41004.
        if (null == cfSettingsID) {
            throw new ODMException(Integer.parseInt("41004"),
                                         new String [] {"ClassificationFunctionSettings"});
        }

        Object[] parm2 = MiningObject.collectionSelectFunctionFromUserSchema(con, selectSettings,
                    new Integer[]{cfSettingsID});
        ResultSet result = (ResultSet) parm2[0];

        String [] colNames = selectSettings.getColumnNames();
        selectSettings.getColumnTypes();
        // Get the data and populate the settings object
        Integer costID = null, priorID = null;

        // Each settings row is a name/number pair. Only the COST_MATRIX and PRIOR_PROBABILITIES
        // rows are used here, and their NUM_VALUE holds the ID of the stored object.
        while (result.next()) {
            Double propVal = null;  // store values as double
            String pname = null;

            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("NAME")) {
                    pname = result.getString(colNames[i]);
                }
                else if (colNames[i].equals("DATA_TYPE")) {
                    if( result.getString(colNames[i]) == null){
                    }
                }
                else if (colNames[i].equals("STR_VALUE")) {
                    if( result.getString(colNames[i]) == null){
                    }
                }
                else if (colNames[i].equals("NUM_VALUE")) {
                    propVal = new Double(result.getDouble(colNames[i]));
                }
            }
            // This fires only when the select lacks a NUM_VALUE column; a SQL NULL number reads
            // back as 0.0.
            if (null == propVal) {
                throw new ODMException(Integer.parseInt("41004"),
                                                   new String [] { "ClassificationFunctionSettings" });
            }

            if(pname.equals(FIELD_NAME.COST_MATRIX)){
                costID = new Integer(propVal.intValue());
            }
            else if(pname.equals(FIELD_NAME.PRIOR_PROBABILITIES)){
                priorID = new Integer(propVal.intValue());
            }
        } // of result set
        // The settings select is closed before the cost matrix and the priors open their own
        // queries.
        if(parm2 != null){
            closeCollectionSelectFunction(parm2);
        }
        // An ID of 0 is treated the same as a missing one, and no matrix is restored.
        if(costID!= null && costID.intValue() != 0){
            setCostMatrix(ODMCategoryMatrix.restore(con, costID));
        }

        // ppb is only set when a prior ID was found; otherwise the current priors are kept.
        PriorProbabilities ppb = new PriorProbabilities();

        if(priorID!= null && priorID.intValue() != 0){
            // new select statement is needed
            Object[] priorParm = MiningObject.collectionSelectFunctionFromUserSchema(con,
                                      selectPrior, new Object[]{priorID});
            ResultSet priorResult = (ResultSet) priorParm[0];

            String [] priorColNames = selectPrior.getColumnNames();
            selectPrior.getColumnTypes();

            // Get the data and populate the prior object
            while (priorResult.next()) {
                String dTypeStr = null, pname = null;
                String valStr = null;
                Float probability = null;

                for (int i = 0; i < priorColNames.length; i++) {
                    if (priorColNames[i].equals(pb_columns.CAT_NAME)) {
                        pname = priorResult.getString(priorColNames[i]);
                    }
                    else if (priorColNames[i].equals(pb_columns.CAT_DATA_TYPE)) {
                        dTypeStr =  priorResult.getString(priorColNames[i]);
                    }
                    else if (priorColNames[i].equals( pb_columns.CAT_STR_VALUE)) {
                        // A string or char value is read from STR_VALUE, and any other type from
                        // NUM_VALUE. This relies on DATA_TYPE being read first, so the order of
                        // columnNames in select_prior must keep CAT_DATA_TYPE ahead of both value
                        // columns.
                        if(DataType.stringType.getEnum().equals(dTypeStr) || DataType.charType.getEnum().equals(dTypeStr)){
                            valStr = priorResult.getString(priorColNames[i]);
                        }
                    }
                    else if (priorColNames[i].equals(pb_columns.CAT_NUM_VALUE)) {
                        if(DataType.stringType.getEnum().equals(dTypeStr) || DataType.charType.getEnum().equals(dTypeStr)){
                        }
                        else{
                            valStr =  priorResult.getString(priorColNames[i]);
                        }
                    }
                    else if (priorColNames[i].equals(pb_columns.PROBABILITY)) {
                        probability = new Float(priorResult.getDouble(priorColNames[i]));
                    }
                }
                // Every prior row must supply a name, a type, a value and a probability, or the
                // whole restore fails.
                if (null == dTypeStr || null == pname  || null == valStr || null == probability ) {
                    throw new ODMException(Integer.parseInt("41004"),
                                                       new String [] { "ClassificationFunctionSettings" });
                }

                Category cat = null;
                try {
                    // A data type outside these five leaves cat null, and it is still passed to
                    // addEntry.
                    if(dTypeStr.equals(DataType.booleanType.getEnum()) ){
                        cat = new Category(pname, valStr, DataType.booleanType );
                    }
                    else if(dTypeStr.equals(DataType.charType.getEnum()) ){
                        cat = new Category(pname, valStr, DataType.charType );
                    }
                    else if(dTypeStr.equals(DataType.floatType.getEnum()) ){
                        cat = new Category(pname, valStr, DataType.floatType );
                    }
                    else if(dTypeStr.equals(DataType.intType.getEnum()) ){
                        cat = new Category(pname, valStr, DataType.intType );
                    }
                    else if(dTypeStr.equals(DataType.stringType.getEnum()) ){
                        cat = new Category(pname, valStr, DataType.stringType );
                    }
                    ppb.addEntry(cat, probability.floatValue());
                }
                catch (InvalidArgumentException ex) {
                    throw new ODMException(ex.getLocalizedMessage());
                }
            } // of select loop
            if(priorParm != null){ // close the last select
                closeCollectionSelectFunction(priorParm);
            }
            // An ID whose query returns no rows still sets an empty PriorProbabilities.
            setPriors(ppb);
        }// of sql
    }

    public Integer storeInternal(java.sql.Connection con, String name)
            throws SQLException, ODMException {

        Integer costID = null;
        Integer priorID = null;
        // Validation runs before anything is written, so a cost matrix or prior list that fails
        // the checks leaves no settings row behind.
        validateCLFS();
        // The base settings are stored first, because their ID is needed to attach the cost matrix
        // and prior fields in create_settings below.
        Integer id = super.storeInternal(con, name);

        if(m_costMatrix!= null){
            costID = ODMCategoryMatrix.store(con, m_costMatrix);
        }
        if(m_prior!=null){
            Category[] cats = m_prior.listTargetValues();
            Double[] probabilities = null;
            create_categories store_tk = getCategoies();
            create_probabilities store_pk = new create_probabilities();

            // the categories are stored in chunks of at most VARRAY_MAX_SIZE entries
            for(int j = 0; j< cats.length; j+=VARRAY_MAX_SIZE){

                int limit = Math.min(cats.length - j, VARRAY_MAX_SIZE);
                String[] names = new String[limit];
                String[] d_types = new String[limit];
                String[] str_values = new String[limit];
                Double[] double_values = new Double[limit];

                for(int i = 0 ; i< limit; i++){
                    int k = i + j;
                    names[i] = cats[k].getDisplayName();
                    d_types[i] = cats[k].getDataType().getEnum();
                    // Float and int categories are stored as numbers; every other type is stored
                    // as a string. The unused array in each slot stays null.
                    if(d_types[i].equals(DataType.floatType.getEnum() ) || d_types[i].equals(DataType.intType.getEnum())){
                        double_values[i] = new Double(cats[k].getValue());
                    }
                    else{
                        str_values[i] = cats[k].getValue();
                    }
                }
                Integer[] category_list = (Integer[]) execFunction(con, store_tk,
                            new Object[]{names, d_types, str_values, double_values, new Integer(limit)});
                if(category_list!= null){
                    Integer[] cat_list = new Integer[category_list.length];
                    probabilities = new Double[category_list.length];
                    for(int i = 0; i< category_list.length; i++){
                        // k maps a chunk-local index back to cats. This assumes the returned
                        // category IDs follow the order of the names that were sent.
                        int k = i+j;
                        cat_list[i] = category_list[i];
                        probabilities[i] = new Double(m_prior.getValue(cats[k]));
                    }
                    // priorID starts as null and each call passes back the ID returned by the call
                    // before it, so every chunk adds its entries to the same prior set. The chunks
                    // must run in order for this to work.
                    priorID = (Integer) execFunction(con, store_pk,
                                new Object[]{priorID, cat_list, probabilities, new Integer(cat_list.length)});
                }
            }
        }

        String[] fields = {FIELD_NAME.COST_MATRIX, FIELD_NAME.PRIOR_PROBABILITIES, FIELD_NAME.DM_MULTI_TARGET_VAL_PER_CASE};
        int noOfFields = fields.length;

        String[] fieldTypes = {"costMatrix",
                               "priorProbabilities",
                               DataType.stringType.getEnum()};
        String[] fieldDValues = {null, null, DM_SINGLE_VALUE};
        // A missing cost matrix or prior list is stored as a null value. On restore, a missing or
        // zero ID is treated as "none".
        Object[] fieldSValues = {(costID!= null? new Double(costID.intValue()) : null),
                                 (priorID!= null ? new Double(priorID.intValue()): null), null};

        Object [] parms  = {id, fields, fieldTypes, fieldDValues, fieldSValues, new Integer(noOfFields)};

        execFunction(con, new create_settings(), parms);
        return id;
    }

    protected void validateCLFS() throws ODMException{
        Category[] targetCategories = null;
        Category[] costCategories =  null;
        Category[] priorCategories = null;

        // validating CostMatrix
        if(m_costMatrix != null){
            m_costMatrix.validate();
            costCategories = m_costMatrix.listCategories();
        }

        // validating PriorProbabilities
        if(m_prior != null){
            m_prior.validate();
            priorCategories = m_prior.listTargetValues();
        }

        // validating target categories
        MiningAttribute [] targets = getTargetAttributesInternal();
        if (null != targets) {
            // Classification allows exactly one target attribute. When there are no target
            // attributes at all (null), this check is skipped.
            if (targets.length != 1) {
                throw new MiningObjectException(Integer.parseInt("41903"));
            }
            CategorySet  myCats = targets[0].getCategorySet();
            if ((myCats != null ) ) {
                CategorySet und = myCats;
                if (und != null )  {
                    targetCategories = und.getCategories();
                }
            }
        }
        // The lengths of the target, cost and prior lists must match. Only the lengths are
        // compared, not the categories themselves.
        if(!validateTargetCategoryLists(targetCategories, costCategories, priorCategories)){
                throw new ODMException(Integer.parseInt("41114"));
        }
        // When the target has no category set, one is built from the cost or prior categories so
        // that later steps see the same categories.
        if(targetCategories == null){
            Category[] cArray = null;
            if(costCategories!= null)
                cArray = costCategories;
            else if(priorCategories!= null)
                cArray = priorCategories;
            if(cArray != null && targets != null){
                // Only reached when no target category set exists and targets holds exactly one
                // attribute; with no target attributes (null) no category set is built. The
                // categories of the cost matrix take precedence over those of the priors when both
                // are present.
                CategorySet newCs = new CategorySet(targets[0].getName(), targets[0].getDataType());
                newCs.setCategoryArray(cArray);
                targets[0].setCategorySet(newCs);
            }
        }
    }

    protected boolean validateTargetCategoryLists(Category[] targetCategories, Category[] costCategories, Category[] priorCategories){

        boolean valid = true;
        // A null list is never compared. When the target list is null, the cost and prior lists
        // are checked against each other instead.
        if(targetCategories != null || costCategories != null || priorCategories != null){
            if(targetCategories != null){
                if(costCategories != null){
                    if(!(targetCategories.length == costCategories.length))
                        return false;
                }
                if(priorCategories != null){
                    if(!(targetCategories.length == priorCategories.length))
                        return false;
                }
            }
            else if(costCategories != null){
                if(priorCategories != null){
                    if(!(costCategories.length == priorCategories.length))
                        return false;
                }
            }
            else{ //priorCategories is not null
                // cost category is null
            }
        }
        // otherwise all are null
        return(valid);
    }

    /**
     * Describes the database function that appends prior probability entries. The arguments are
     * the prior set ID (null on the first call), the category IDs, the probabilities and the entry
     * count, and the function returns the set ID.
     */
    class create_probabilities implements PlsqlFunctionDescription{
        public String getName()
        {return "{ ? = call dm_sec.create_prior_probability_entry (?,?,?,?) }";}

        public String [] getArgs() {
            return new String [] {"NUMBER",
                                  "DMSYS.NUMBER_ARRAY",
                                  "DMSYS.NUMBER_ARRAY",
                                  "NUMBER"
                                  };
        }
        public int getReturnType(){
            return 1;
        }
    }

    /**
     * Describes the query that reads the PRIOR_PROBABILITY_ENTRY rows of one prior set, filtered
     * by PRIORS_ID. Column order matters to the restore loop.
     */
    class select_prior  implements SelectDescription{

        public String[] columnNames = {
            pb_columns.CAT_NAME,
            pb_columns.CAT_DATA_TYPE,
            pb_columns.CAT_STR_VALUE,
            pb_columns.CAT_NUM_VALUE,
            pb_columns.PROBABILITY,
        };

        public String[] columnTypes = {
            "VARCHAR2",
            "VARCHAR2",
            "VARCHAR2",
            "NUMBER",
            "NUMBER"
        };

        public String[] FilterNames = {
            "PRIORS_ID"
        };

        public String getTableName(){
            return "PRIOR_PROBABILITY_ENTRY";
        }

        public String[] getColumnNames(){
            return columnNames;
        }
        public String[] getColumnTypes(){
            return columnTypes;
        }
        public String[] getFilterNames(){
            return FilterNames;
        }
        public String getDistinct(){
            return "";
        }
        public String getOrderBy(){
            return "";
        }
        public String getForUpdate(){
            return "";
        }
    }
    select_prior selectPrior = new select_prior();

    private interface pb_columns{
        // name of the columns in the PRIOR_PROBABILITY_ENTRY table
        public static final String CAT_NAME = "NAME";
        public static final String CAT_DATA_TYPE = "DATA_TYPE";
        public static final String CAT_STR_VALUE = "STR_VALUE";
        public static final String CAT_NUM_VALUE = "NUM_VALUE";
        public static final String PROBABILITY = "PROBABILITY";
    }

    private PriorProbabilities m_prior = null;
    private CategoryMatrix m_costMatrix = null;
    private interface FIELD_NAME{
         static final String COST_MATRIX = "COST_MATRIX";
         static final String PRIOR_PROBABILITIES = "PRIOR_PROBABILITIES";
         static final String DM_MULTI_TARGET_VAL_PER_CASE = "DM_MULTI_TARGET_VAL_PER_CASE";
    }
    private String DM_SINGLE_VALUE = "DM_SINGLE_VALUE";
    private String DM_MULTI_VALUE = "DM_MULTI_VALUE";
}
