/*
 * Holds the tuning values for non-negative matrix factorization: an iteration cap, a convergence
 * tolerance and a random seed, with defaults of 50, 0.05 and -1. The constructors and validate
 * range-check the cap and the tolerance, while the setters store any value, so a bad value set
 * there only surfaces when validate or storeInternal runs. storeInternal validates, lets the
 * superclass write the common settings and return an ID, then passes the three values to the
 * create_settings database function under that ID. restoreClassSpecific reads the rows stored
 * under an ID and copies them back into the fields by setting name.
 */
package oracle.dmt.odm.settings.algorithm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;

public class NMFAlgorithmSettings extends FeatureExtractionAlgorithmSettings {
    /**
     * Must lie in 1..500 inclusive for validate to pass.
     */
    protected int m_maxNumberOfIterations;
    /**
     * Must lie in 0.001..1.0 inclusive for validate to pass.
     */
    protected float m_minConvergenceTolerance;
    /**
     * No range check applies to this value; it is stored and restored as an int setting.
     */
    protected int m_randomSeedSetting;

    public int getRandomSeedSetting()
    {
        return this.m_randomSeedSetting;
    }

    public void setRandomSeedSetting(int randomSeedSetting)
    {
        this.m_randomSeedSetting = randomSeedSetting;
    }

    public int getMaxNumberOfIterations()
    {
        return this.m_maxNumberOfIterations;
    }

    public void setMaxNumberOfIterations(int maxNumberOfIterations)
    {
        this.m_maxNumberOfIterations = maxNumberOfIterations;
    }

    public float getMinimumConvergenceTolerance()
    {
        return this.m_minConvergenceTolerance;
    }

    public void setMinimumConvergenceTolerance(float minConvergenceTolerance)
    {
        this.m_minConvergenceTolerance = minConvergenceTolerance;
    }

    public NMFAlgorithmSettings()
    {
        super(MiningAlgorithm.nonNegativeMatrixFactorization);
        this.m_maxNumberOfIterations = 50;
        this.m_minConvergenceTolerance = 0.05F;
        this.m_randomSeedSetting = -1;
    }

    /**
     * All defaults are set first and only the cap is replaced, so a value outside 1..500 (e.g. 0
     * or 501) throws code 42421 and no instance is returned.
     */
    public NMFAlgorithmSettings(int maxNumberOfIterations)
        throws MiningObjectException
    {
        super(MiningAlgorithm.nonNegativeMatrixFactorization);
        this.m_maxNumberOfIterations = 50;
        this.m_minConvergenceTolerance = 0.05F;
        this.m_randomSeedSetting = -1;
        if(maxNumberOfIterations < 1 || maxNumberOfIterations > 500)
            throw new MiningObjectException(Integer.parseInt("42421"));
        else
            this.m_maxNumberOfIterations = maxNumberOfIterations;
    }

    /**
     * The bounds are inclusive, so 1.0 is accepted while 0.0005 throws code 42422.
     */
    public NMFAlgorithmSettings(float minConvergenceTolerance)
        throws MiningObjectException
    {
        super(MiningAlgorithm.nonNegativeMatrixFactorization);
        this.m_maxNumberOfIterations = 50;
        this.m_minConvergenceTolerance = 0.05F;
        this.m_randomSeedSetting = -1;
        if(minConvergenceTolerance < 0.001F || minConvergenceTolerance > 1.0F)
            throw new MiningObjectException(Integer.parseInt("42422"));
        else
            this.m_minConvergenceTolerance = minConvergenceTolerance;
    }

    public NMFAlgorithmSettings(int maxNumberOfIterations, float minConvergenceTolerance)
        throws MiningObjectException
    {
        super(MiningAlgorithm.nonNegativeMatrixFactorization);
        this.m_maxNumberOfIterations = 50;
        this.m_minConvergenceTolerance = 0.05F;
        this.m_randomSeedSetting = -1;
        // The tolerance is checked before the cap, so when both are bad (say cap 0, tolerance 2.0)
        // the caller sees code 42422; neither field changes unless both pass.
        if(minConvergenceTolerance < 0.001F || minConvergenceTolerance > 1.0F)
            throw new MiningObjectException(Integer.parseInt("42422"));
        if(maxNumberOfIterations < 1 || maxNumberOfIterations > 500)
        {
            throw new MiningObjectException(Integer.parseInt("42421"));
        } else
        {
            this.m_minConvergenceTolerance = minConvergenceTolerance;
            this.m_maxNumberOfIterations = maxNumberOfIterations;
            return;
        }
    }

    public Integer storeInternal(Connection conn)
        throws SQLException, ODMException
    {
        // Validation runs before any database work, so an invalid value throws before the
        // superclass writes anything.
        validate();
        Integer settingsID = super.storeInternal(conn);
        // These arrays are parallel: index i of names, types, string values and numeric values
        // describes one setting, and restoreClassSpecific matches the same names.
        String fieldName[] = {
            "NMF_CONV_TOLERANCE", "NMF_NUM_ITERATIONS", "RANDOM_SEED_SETTINGS"
        };
        int numFields = fieldName.length;
        String fieldTypes[] = {
            DataType.floatType.getEnum(), DataType.intType.getEnum(), DataType.intType.getEnum()
        };
        // Every value here is numeric, so each string slot is null.
        String stringVals[] = {
            null, null, null
        };
        Object numVals[] = {
            new Float(m_minConvergenceTolerance), new Integer(m_maxNumberOfIterations), new Integer(m_randomSeedSetting)
        };
        // Argument order expected by create_settings: ID, names, types, string values, numeric
        // values, count.
        Object params[] = {
            settingsID, fieldName, fieldTypes, stringVals, numVals, new Integer(numFields)
        };
        MiningObject.execFunction(conn, new MiningAlgorithmSettings.create_settings(), params);
        return settingsID;
    }

    protected void restoreClassSpecific(Connection conn, Integer settingsID)
        throws SQLException, ODMException
    {
        // A null ID is rejected before any query runs.
        if(null == settingsID)
            throw new ODMException(Integer.parseInt("41004"), new String[] {
                "NMFAlgorithmSettings"
            });
        // The first element of the returned array is the result set of setting rows stored under
        // this ID.
        Object params[] = collectionSelectFunction(conn, selectSettings, new Integer[] {
            settingsID
        });
        ResultSet rs = (ResultSet)params[0];
        String fieldName[] = selectSettings.getColumnNames();
        selectSettings.getColumnTypes();
        Double numVal = null;
        // numVal is reset after each row so a value read for one setting cannot carry into the
        // next.
        for(; rs.next(); numVal = null)
        {
            String currentFieldName = null;
            // DATA_TYPE and STR_VALUE columns are read but their values are not used
            for(int j = 0; j < fieldName.length; j++)
                if(fieldName[j].equals("NAME"))
                    currentFieldName = rs.getString(fieldName[j]);
                else
                if(fieldName[j].equals("DATA_TYPE"))
                {
                    rs.getString(fieldName[j]);
                } else
                if(fieldName[j].equals("STR_VALUE"))
                {
                    rs.getString(fieldName[j]);
                } else
                if(fieldName[j].equals("NUM_VALUE"))
                    numVal = new Double(rs.getDouble(fieldName[j]));

            // numVal stays null only when the column list has no NUM_VALUE entry, because JDBC
            // getDouble returns 0 for a SQL NULL; rows with names other than the three known ones
            // leave every field untouched.
            if(currentFieldName.equals("NMF_CONV_TOLERANCE"))
            {
                if(null == numVal)
                    throw new ODMException(Integer.parseInt("41004"), new String[] {
                        "NMFAlgorithmSettings"
                    });
                m_minConvergenceTolerance = numVal.floatValue();
                continue;
            }
            if(currentFieldName.equals("NMF_NUM_ITERATIONS"))
            {
                if(null == numVal)
                    throw new ODMException(Integer.parseInt("41004"), new String[] {
                        "NMFAlgorithmSettings"
                    });
                // The stored double is truncated, e.g. 50.0 becomes 50.
                m_maxNumberOfIterations = numVal.intValue();
                continue;
            }
            if(currentFieldName.equals("RANDOM_SEED_SETTINGS"))
            {
                if(null == numVal)
                    throw new ODMException(Integer.parseInt("41004"), new String[] {
                        "NMFAlgorithmSettings"
                    });
                m_randomSeedSetting = numVal.intValue();
            }
        }

        if(params != null)
            closeCollectionSelectFunction(params);
    }

    /**
     * The cap is checked before the tolerance, so a settings object with both out of range reports
     * code 42421.
     */
    public synchronized void validate()
        throws MiningObjectException
    {
        if(m_maxNumberOfIterations < 1 || m_maxNumberOfIterations > 500)
            throw new MiningObjectException(Integer.parseInt("42421"));
        if(m_minConvergenceTolerance < 0.001F || m_minConvergenceTolerance > 1.0F)
            throw new MiningObjectException(Integer.parseInt("42422"));
        else
            return;
    }
}
