package oracle.dmt.odm.result;

import java.text.DecimalFormat;

import oracle.dmt.odm.MiningObject;

/**
This class is used for holding data about lift for a single quantile item of 
a data result. This data result is normally displayed in the form of a chart 
usually known as a Lift Chart.  

An example of a lift chart output is given below, organized in tabular form.

<pre>
Quantile Number    Quantile Result Count  Result Type
 1                 100                    Non-target
 1                 900                    Target 
 2                 898                    Non-target 
 2                 102                    Target
 3                 641                    Non-target
 3                 359                    Target 

etc.
</pre>


Information calculated with this class includes lift, the amount of 
positive/negative results up to that particular quantile, target density, 
percentage of target, etc.  

The information can be shown to the user through the toString() method. 
<p>
*/

public class LiftResultElement extends MiningObject 
{
	static final long serialVersionUID = 2307666928064092124L;

	private float m_percentageOfRecordsCumulative;
	private float m_liftQuantile;
	private float m_liftCumulative;
	private int m_numberOfTargetsCumulative;
	private int m_numberOfNonTargetsCumulative;
	private float m_targetDensity;
	private float m_targetDensityCumulative;
	private float m_percentageTargetCumulative;
 	
	/**
	 	Converts a float to a String in scientific notation.  
		@param number the float to be converted
		@return String, the number converted to a String in scientific notation
	*/
	public String showScientific(float number)
	{    	
		// The pattern keeps up to six fraction digits in the mantissa, so 1234.5 formats as
		// 1.2345E3.
		return new DecimalFormat("0.######E0").format(number);
	}

	/**
		Public Constructor
	*/
	public LiftResultElement()
	{ 
		// Default Constructor
	}
	
	/**
		Protected constructor. 
		Calculates lift and all related values given by parameters.
		@param quantileTarget
		@param quantileRecords
		@param cumulativeTarget
		@param cumulativeRecords
		@param tot_target
		@param tot_records
	 */
	protected LiftResultElement (					
			float quantileTarget,
			int quantileRecords,
			float cumulativeTarget,
			int cumulativeRecords,
			float tot_target,
			int tot_records) {		
		   // Lift is this quantile's target rate over the overall target rate. For example, 90
		   // targets in 100 records against 300 in 1000 overall gives 0.9 / 0.3 = 3.0. A zero
		   // record count or zero total target gives Infinity or NaN, and nothing throws.
		   m_liftQuantile = quantileTarget / (float) quantileRecords / (tot_target / (float) tot_records);
		   // This is the same ratio using running totals up to this quantile. When every record is
		   // included, it equals 1.0.
		   m_liftCumulative = cumulativeTarget / (float) cumulativeRecords / (tot_target / (float) tot_records);
		   // The cast truncates toward zero, so a fractional target count such as 12.7 is stored
		   // as 12.
		   m_numberOfTargetsCumulative = (int) cumulativeTarget;
		   // This is derived from the truncated target count above, so the targets and non-targets
		   // here always add up to cumulativeRecords.
		   m_numberOfNonTargetsCumulative = cumulativeRecords - m_numberOfTargetsCumulative;
		   m_targetDensity = quantileTarget/(float)quantileRecords;
		   m_targetDensityCumulative = cumulativeTarget/(float)cumulativeRecords;
		   // The float cast has no effect here because the division is already done in float.
		   m_percentageTargetCumulative = (float)(cumulativeTarget/tot_target)*100f;
		   // The percentage is in the range 0 to 100, not a fraction. For example, 300 of 1000
		   // records gives 30.0.
		   m_percentageOfRecordsCumulative = ((float)cumulativeRecords/(float)tot_records)*100f;
	}
	
	/**
		Returns the percentage of data <I>cumulatively</I> faced with a 
		prediction, relative to the total amount of data.  
		@return float m_percentageOfRecordsCumulative
	 */
	public float getPercentageOfRecordsCumulative() {
		return m_percentageOfRecordsCumulative;
	}
	
	/**
	 	Sets the percentage of data <I>cumulatively</I> faced with a 
		prediction, relative to the total amount of data.  
		@param percentageOfRecordsCumulative
	 */
	public void setPercentageOfRecordsCumulative(float percentageOfRecordsCumulative) {
		this.m_percentageOfRecordsCumulative = percentageOfRecordsCumulative;
	}
	
	/**
		Gets the lift score for this particular quantile item.
		@return float liftQuantile
	 */
	public float getLiftQuantile() {
		return m_liftQuantile;
	}
	
	/**
		Sets the lift score for this particular quantile item.
		@param liftQuantile
	 */
	public void setLiftQuantile(float liftQuantile) {
		this.m_liftQuantile = liftQuantile;
	}
	
	/**
		Gets the lift cumulative value 
		@return float liftCumulative
	 */
	public float getLiftCumulative() {
		return m_liftCumulative;
	}
	
	/**
		Sets the lift cumulative score
		@param liftCumulative
	 */
	public void setLiftCumulative(float liftCumulative) {
		this.m_liftCumulative = liftCumulative;
	}
	
	/**
		Gets the number of targets cumulatively faced with sure predictions.
		@return int m_numberOfTargetsCumulative
	 */
	public int getNumberOfTargetsCumulative() {
		return m_numberOfTargetsCumulative;
	}
	
	/**
		Sets the number of targets cumulatively faced with sure predictions.
		@param numberOfTargetsCumulative
	 */
	public void setNumberOfTargetsCumulative(int numberOfTargetsCumulative) {
		this.m_numberOfTargetsCumulative = numberOfTargetsCumulative;
	}
	
	/**
		Gets the number of non-targets cumulatively faced with sure predictions.
		@return int m_numberOfNonTargetsCumulative
	 */
	public int getNumberOfNonTargetsCumulative() {
		return m_numberOfNonTargetsCumulative;
	}
	
	/**
		Sets the number of non-targets cumulatively faced with sure predictions.
		@param numberOfNonTargetsCumulative
	 */
	public void setNumberOfNonTargetsCumulative(int numberOfNonTargetsCumulative) {
		this.m_numberOfNonTargetsCumulative = numberOfNonTargetsCumulative;
	}
	
	/**
		Gets the target density value. Target density is expressed as:
		<pre>
		Target density = number_of_targets_in_quantile / number_of_records_in_quantile
		</pre>
		@return float m_targetDensity
	 */
	public float getTargetDensity() {
		return m_targetDensity;
	}
	
	/**
		Sets the target density value. 
		Target density is expressed as:
		<pre>
		Target density = number_of_targets_in_quantile / number_of_records_in_quantile
		</pre>
		@param targetDensity
	 */
	public void setTargetDensity(float targetDensity) {
		this.m_targetDensity = targetDensity;
	}
	
	/**
		Gets the target density cumulative value. Target density cumulative
		is expressed as:
		<pre>
		Target density = number_of_targets_cumulative / number_of_records_cumulative
		</pre>		 
		@return float m_targetDensityCumulative
	 */
	public float getTargetDensityCumulative() {
		return m_targetDensityCumulative;
	}
	
	/**
		Sets the target density cumulative value. Target density cumulative
		is expressed as:
		<pre>
		Target density = number_of_targets_cumulative / number_of_records_cumulative
		</pre>
		@param targetDensityCumulative
	 */
	public void setTargetDensityCumulative(float targetDensityCumulative) {
		this.m_targetDensityCumulative = targetDensityCumulative;
	}
			
	/**
		Gets the percentage of target cumulated faced with sure predictions.
		The percentage of target cumulative is expressed as:
		<pre>
		PercentageTargetCumulative = 
         TargetCumulative / TotalTarget * 100
		</pre>		 
		If it has not been set, it is derived as 
		LiftCumulative * PercentageOfRecordsCumulative.
		@return float m_percentageTargetCumulative
	 */
	public float getPercentageTargetCumulative() {
		
		// Zero is treated as "not set", so a real zero percentage is also recomputed from the
		// lift. That is harmless only while the lift or the record percentage is also zero.
		if(m_percentageTargetCumulative!=0)
			return m_percentageTargetCumulative;
		else {
			// Cumulative lift times the cumulative record percentage equals the cumulative share
			// of targets times 100. For example, 1.5 * 40 = 60. The result is cached in the field,
			// so this getter has a side effect.
			m_percentageTargetCumulative= m_liftCumulative * m_percentageOfRecordsCumulative;
			return m_percentageTargetCumulative;
		}
	}

		
	/**
		Returns a descriptive String representing a LiftResultElement.
	*/
	public String toString() 
	{
		// This uses the raw field, not getPercentageTargetCumulative(), so a value that was never
		// set prints as 0.0 rather than the derived value.
		String result = "";
		result = result + "\n        Lift=" + m_liftQuantile;                
		result = result + "\n        LiftCumulative=" + m_liftCumulative;
		result = result + "\n        NumberOfNonTargetsCumulative=" + m_numberOfNonTargetsCumulative;
		result = result + "\n        NumberOfTargetsCumulative=" + m_numberOfTargetsCumulative;
		result = result + "\n        PercentageOfRecordsCumulative=" + m_percentageOfRecordsCumulative;
		result = result + "\n        TargetDensity=" + m_targetDensity;
		result = result + "\n        TargetDensityCumulative=" + m_targetDensityCumulative;
		result = result + "\n        PercentageTargetCumulative=" + m_percentageTargetCumulative;
		
		return result;
	}

	/**
		Returns the same information obtained through the toString method,
		only expressed in scientific notation.
	*/
	public String toStringSN() 
	{
		String result = "";
		result = result + "\n        Lift=" + showScientific(m_liftQuantile);                
		result = result + "\n        LiftCumulative=" + showScientific(m_liftCumulative);
		// The int counts are widened to float before formatting. Exact digits are lost above about
		// 16.7 million.
		result = result + "\n        NumberOfNonTargetsCumulative=" + showScientific(m_numberOfNonTargetsCumulative);
		result = result + "\n        NumberOfTargetsCumulative=" + showScientific(m_numberOfTargetsCumulative);
		result = result + "\n        PercentageOfRecordsCumulative=" + showScientific(m_percentageOfRecordsCumulative);
		result = result + "\n        TargetDensity=" + showScientific(m_targetDensity);
		result = result + "\n        TargetDensityCumulative=" + showScientific(m_targetDensityCumulative);
		result = result + "\n        PercentageTargetCumulative=" + showScientific(m_percentageTargetCumulative);

		return result;
	}
   
}
