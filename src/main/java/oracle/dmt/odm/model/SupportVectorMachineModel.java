/*
 * Adds a support vector count and three SVM table names to the supervised model. It stores the
 * count as one more property row after the parent's rows. It also offers single-record scoring
 * through the ODM_SVM_MODEL.APPLY_RECORD stored call, with or without an apply output
 * specification.
 */
package oracle.dmt.odm.model;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.MiningOperationException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.RecordInstance;

public abstract class SupportVectorMachineModel
    extends oracle.dmt.odm.model.SupervisedModel
{
	protected SupportVectorMachineModel()
	{
	}

	public int getSupportVectorCount()
	{
		return m_supportVectorCount;
	}

    public String getNormalizationTableName()
	{
		return m_normalizationTableName;
	}

    public String getTransformatedMapTableName()
	{
		return m_transformatedMapTableName;
	}

    public String getTextMiningXformTableName()
	{
		return m_textMiningXformTableName;
	}

	/**
	 * The parent's store runs first and writes its own property rows. The id it returns keys the
	 * single SUPPORT_VECTOR_COUNT row added here and is returned unchanged. The four arrays stay
	 * parallel with one entry each, and num is 1.
	 */
	protected java.lang.Integer storeInternal(Connection dbConn, Timestamp timeStamp, Timestamp timeStamp1, java.lang.String nameSpace)
		throws SQLException, InvalidArgumentException, MiningObjectException, oracle.dmt.odm.ODMException
	{
		java.lang.Integer id = super.storeInternal(dbConn, timeStamp, timeStamp1, nameSpace);		

		String[]  function_fields = { "SUPPORT_VECTOR_COUNT" };
		int num = function_fields.length;
		String[]  function_types = { DataType.intType.getEnum()};
		String[]  function_compOpers = { null };
		Object[]  function_values = { new Integer(m_supportVectorCount)};
		Object[] paramList = { id, function_fields, function_types, function_compOpers, function_values, new Integer(num) };

		MiningObject.execFunction(dbConn, getModelProperty(), paramList);
		return(id);
	}

    /**
     * Forwards the record, model name, the fixed six-placeholder SVM call string and the constant
     * 3 to MiningModel.applyInternal, and returns its result.
     */
    public static RecordInstance apply(oracle.dmt.odm.Connection dbc, RecordInstance ri, String modelName)
        throws InvalidArgumentException, SQLException, MiningOperationException, ODMException
    {
        return MiningModel.applyInternal(dbc, ri, modelName, SVM_RECORD_APPLY_QRY,
				3);
    }

    /**
     * Same as the overload above, but also forwards the MiningApplyOutput so the caller can choose
     * the output.
     */
    public static RecordInstance apply(oracle.dmt.odm.Connection dbc, RecordInstance ri, String modelName,
	MiningApplyOutput oi)
        throws InvalidArgumentException, SQLException, MiningOperationException, ODMException
    {
        return MiningModel.applyInternal(dbc, ri, modelName, oi, SVM_RECORD_APPLY_QRY,
				3);
    }


	protected int	m_supportVectorCount;

	protected java.lang.String m_normalizationTableName;
	protected java.lang.String m_transformatedMapTableName;
	protected java.lang.String m_textMiningXformTableName;
	private static final java.lang.String		SVM_RECORD_APPLY_QRY =
		"{ call ODM_SVM_MODEL.APPLY_RECORD( ?,?,?,?,?,? ) }";
}
