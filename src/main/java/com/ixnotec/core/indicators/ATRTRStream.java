/*
 * Produces each bar's true range: the largest of high minus low, high minus the close at nbar+1,
 * and that close minus low. It returns the null marker when any of these cannot be computed.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.Common;

public class ATRTRStream extends IChart {

	public ATRTRStream( IChart aChart ){
		super( aChart, null, null);
	}

	public float calculateUnit( int nbar){
		if (mChart == null)
			return Common._TRATE_NULL_;
      
		int last = mChart.getLastIndex();
		// Bars beyond last minus this stream's own period are null: with last 100 and period 14,
		// only indexes 0 to 86 give values.
		if(nbar < 0 || nbar > last - getPeriod() )
			return Common._TRATE_NULL_;

		float TR;
      
		float mHigh = mChart.getValue( nbar, eHigh);
		float mLow = mChart.getValue( nbar, eLow );
		float mClose = mChart.getValue( nbar + 1, eClose );
		
		if( Common.Is_NL(mHigh) || Common.Is_NL(mLow) || Common.Is_NL(mClose))
			return Common._TRATE_NULL_;

		// For example, high 12, low 9 and close 13 give max(3, -1, 4) = 4.
		float max = mHigh - mLow;
		float Tmp = mHigh - mClose;
		max = Math.max( max, Tmp);
		Tmp = mClose - mLow;
		max = Math.max( max,Tmp);
		TR = max;

		return TR;
	}
   
}
