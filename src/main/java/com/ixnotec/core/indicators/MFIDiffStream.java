package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.Common;

/**
 * One-sided raw money flow. For each bar it yields typical price times volume when the typical
 * price moved in the chosen direction from the previous bar, and 0 otherwise. Index aBar + 1 is
 * the older bar.
 */
public class MFIDiffStream extends IChart
{
	boolean is_up;
	
	public MFIDiffStream(IChart src, boolean is_up)
	{
		super(src, null, null);
		
		this.is_up 	= is_up; 
	}
	
	@Override public float calculateUnit(int aBar)
	{
		if (mChart == null) 			return Common._TRATE_NULL_;
		if (aBar < 0) 					return Common._TRATE_NULL_;
		// The oldest bar has no predecessor at aBar + 1, so it yields null.
		if (aBar > mChart.getLastIndex() - 1) 	return Common._TRATE_NULL_;
		
		float current 		= mChart.getValue(aBar, eTypical);
		float previous 		= mChart.getValue(aBar + 1, eTypical);
		double volume 		= mChart.getVolume(aBar);

		// Missing inputs give 0 instead of null, so the smoothing averages keep running.
		if (Common.Is_NL(current)) 		return 0.0f;
		if (Common.Is_NL(previous)) 	return 0.0f;
		if (Common.Is_NL(volume)) 		return 0.0f;
		
		double result;

// If today's typical price exceeds yesterdays typical price, then we add today's RMF to the total latest n-periods PF.
// If today's typical price is less than yesterday's typical price, then we add today's RMF to the total latest n-periods NF.
// If today's typical price equals yesterday's typical price, then we neither add the RMF to the total latest n-periods PF, nor to the total latest n-periods NF.
		
		if (is_up)
		{
			// An unchanged typical price adds 0 to both the up and down streams.
			if (current - previous > 0)
			{
				result 	= current * volume;
			}
			else
			{
				result 	= 0.0f;
			}
		}
		else
		{
			if (current - previous < 0)
			{
				result 	= current * volume;
			}
			else
			{
				result 	= 0.0f;
			}
		}
		
		return (float) result;
	}
};
