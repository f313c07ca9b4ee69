/*
 * Turns the source chart's bars into a raw plus or minus directional value per bar, expressed as a
 * percentage of that bar's range, for ADX to smooth.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;

public class ADXDIStream extends IChart {
	boolean m_isPlus;

	public ADXDIStream(IChart aChart, boolean bPlus) {
		super(aChart, null, null);
		m_isPlus = bPlus;
	}

	public float GetBarValue(int nbar, int nIndex){
		// Without a source chart every field reads as 0, which makes the range zero and the result
		// 0.
		if (mChart == null) return 0;
		return mChart.getValue(nbar, nIndex);
	}
		
	public float calculateUnit( int nbar){
		
		float fVal = 0;

		float mHigh = GetBarValue(  nbar,  eHigh);
		float mLow = GetBarValue( nbar,  eLow );
			
		float mHigh1 = GetBarValue(  nbar+1,  eHigh);
		float mLow1 = GetBarValue(  nbar+1,  eLow );
			
		float mClose = GetBarValue(  nbar+1,  eClose );
		
		float dUpMove=0, dDownMove = 0, dTR = 0, tmp1, tmp2, tmp3;
		
		if(mHigh>mHigh1)
			dUpMove = mHigh - mHigh1;
		if(mLow1>mLow)
			dDownMove = mLow1 - mLow;
		
		// Only the larger move survives, and equal moves keep both. Example: high 12 and low 9,
		// with bar nbar+1 at high 11, low 8 and close 10, give an up move of 1, a down move of 0,
		// and a range of max(3, 2, 1) = 3, so DI+ is 33.3 and DI- is 0.
		if(dUpMove < dDownMove){
			dUpMove = 0;
		}else if(dUpMove > dDownMove){
			dDownMove = 0;
		}
		
		tmp1 =  mHigh-mLow;
		tmp2 = Math.max(mHigh - mClose, mClose - mLow);
		tmp3 = Math.max(tmp1, tmp2);
		dTR = tmp3;
		
		if(dTR != 0){
			if(m_isPlus){
				fVal = 100 * (dUpMove / dTR);
			}else{
				fVal = 100 * (dDownMove / dTR);
			}
		}
		
		return fVal;
	}

	public float getValue(int nIndex, int nIndex2) {
		// The second index is ignored, and the value is recomputed on every call.
		return calculateUnit( nIndex);
	}
		

	public boolean moveChart(int firstIndex, int nBars){
		// Both arguments are ignored. The range follows the source chart and ends one before its
		// last index, because each value also reads bar nbar+1.
		mFirstIndex = mChart.getFirstIndex();
		mLastIndex = mChart.getLastIndex()-1;
		
		return false;
	}

}
