/*
 * Holds the parameters shared by support vector machine algorithm settings: normalization, kernel
 * function, tolerance, kernel cache size, and the optional standard deviation and complexity
 * factor. The full constructor and the numeric setters apply range checks. Subclasses pass their
 * algorithm through to the parent and read these values through the getters.
 */
package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.KernelFunction;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.Normalization;

public abstract class SupportVectorMachineSettings extends MiningAlgorithmSettings
{
  /**
   * Checks run in this order: kernel function, tolerance, standard deviation, complexity factor,
   * kernel cache size; the first failure throws. Normalization is not checked and may be null.
   * Tolerance must lie in (0, 0.1], so 0.1 passes and 0.1001 fails. The two optional Floats may be
   * null, but if set they must be above zero.
   */
  protected SupportVectorMachineSettings(
        MiningAlgorithm algorithm,
        Normalization  normalization,
        KernelFunction kernelFunction,
        float          tolerance,
        int            kernelCacheSize,
        Float standardDeviation,
        Float complexityFactor
    ) throws InvalidArgumentException
  {
    super(algorithm);

    if (null == kernelFunction)
    {
      throw new InvalidArgumentException(Integer.parseInt("41001"),new String[]{"kernelFunction"});
    }
    if (tolerance <= 0 | tolerance > 0.1F)
    {
      throw new InvalidArgumentException(Integer.parseInt("41002"),new String[]{"tolerance","0 < tolerance <= 0.1"});
    }
    if (null != standardDeviation && standardDeviation <= 0)
    {
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[]{"standardDeviation","standardDeviation >= 0"});
    }
    if (null != complexityFactor && (complexityFactor <= 0))
    {
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[]{"complexityFactor","complexityFactor >= 0"});
    }
    if (kernelCacheSize < 1)
    {
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[]{"kernelCacheSize","kernelCacheSize >= 1"});
    }

    m_normalization = normalization;
    m_kernelFunction = kernelFunction;
    m_tolerance = tolerance;
    m_standardDeviation = standardDeviation;
    m_complexityFactor = complexityFactor;
    m_kernelCacheSize = kernelCacheSize;
  }

  /**
   * Package-private and unchecked. It keeps the field defaults: min-max normalization, linear
   * kernel, tolerance 0.001, no standard deviation or complexity factor, and a kernel cache size
   * of 50000000.
   */
  SupportVectorMachineSettings(
      MiningAlgorithm algorithm)
  {
    super(algorithm);
  }

  public void setNormalization(Normalization normalization)
  {
    m_normalization = normalization;
  }

  public Normalization getNormalization()
  {
    return m_normalization;
  }

  /**
   * Unlike the constructor, this setter accepts a null kernel function, as setNormalization
   * accepts a null normalization.
   */
  public void setKernelFunction(KernelFunction kernelFunction)
  {
    m_kernelFunction = kernelFunction;
  }

  public KernelFunction getKernelFunction()
  {
    return m_kernelFunction;
  }

  /**
   * Same range as the constructor, 0 < tolerance <= 0.1. The non-short-circuit | evaluates both
   * comparisons and gives the same result as ||.
   */
  public void setTolerance(float tolerance) throws InvalidArgumentException
  {
    if (tolerance <= 0 | tolerance > 0.1F)
    {
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[]{"tolerance"," > 0 "});
    }

    m_tolerance = tolerance;
  }

  public float getTolerance()
  {
    return m_tolerance;
  }

  public void setStandardDeviation(Float standardDeviation) throws InvalidArgumentException
  {
    if (null != standardDeviation && standardDeviation <= 0)
    {
      throw new InvalidArgumentException(Integer.parseInt("41002"),new String[]{"standardDeviation"," > 0 "});
    }

    m_standardDeviation = standardDeviation;
  }

  public Float getStandardDeviation()
  {
    return m_standardDeviation;
  }

  public void setComplexityFactor(Float complexityFactor) throws InvalidArgumentException
  {
    if (null != complexityFactor && complexityFactor <= 0)
    {
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[]{"complexityFactor"," > 0 "});
    }

    m_complexityFactor = complexityFactor;
  }

  public Float getComplexityFactor()
  {
    return m_complexityFactor;
  }

  public void setKernelCacheSize(int kernelCacheSize) throws InvalidArgumentException
  {
    if (kernelCacheSize < 1)
    {
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[]{"kernelCacheSize"," >= 1 "});
    }

    m_kernelCacheSize = kernelCacheSize;
  }

  public int getKernelCacheSize()
  {
    return m_kernelCacheSize;
  }


  private Normalization m_normalization = Normalization.getInstance(Normalization.minMax.getEnum());
  private KernelFunction m_kernelFunction = KernelFunction.getInstance(KernelFunction.linear.getEnum());
  private float m_tolerance = (float).001;
  /**
   * Null standard deviation and complexity factor mean unset. SVMRegressionSettings then chooses a
   * storage layout without their records.
   */
  private Float m_standardDeviation = null;
  private Float m_complexityFactor = null;
  private int m_kernelCacheSize =  50000000;

}
