/*
 * Combines two averaged directional streams into their absolute difference as a percentage of
 * their sum, forwarding each lifecycle call to both inputs before handling it itself.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;

public class ADXDevStream extends IChart {
	MovingAverage m_dp, m_dm;
	
	public ADXDevStream(MovingAverage aChart1, MovingAverage aChart2) {
		super(aChart1, null, null);
		
		m_dp = aChart1;
		m_dm = aChart2;
	}
	
	 public boolean moveChart(int firstIndex, int nBars) {
		 // With &&, m_dm moves only if m_dp returned true, and the base move runs only when both
		 // did. addBar and onQuote follow the same rule.
		 boolean bRet = m_dp.moveChart(firstIndex, nBars) && m_dm.moveChart(firstIndex, nBars);
		 
	  	 if(bRet)bRet &= super.moveChart(firstIndex, nBars);
	  		 
	  	 return bRet;
     }
	 
	 public boolean addBar() {
		boolean bRet = m_dp.addBar() && m_dm.addBar();
		
		if(bRet)bRet &= super.addBar();
		
		return bRet;
	}

	public boolean onQuote() {
		boolean bRet = m_dp.onQuote() && m_dm.onQuote();
		
		if(bRet)bRet &= super.onQuote();
		
		return bRet;
	}
	 
	public boolean reset() {
		m_dp.reset();
		m_dm.reset();
		
		return super.reset();
	}

	@Override
	public float calculateUnit(int nIndex) {
		double v1 = m_dp.getValue(nIndex);
		double v2 = m_dm.getValue(nIndex);
		
		double v3 = v1+v2;

		// When both inputs are zero the result is 0 instead of a division. For example, inputs 30
		// and 10 give 20*100/40 = 50.
		if ( v3 == 0) return 0;
		
		return (float)(Math.abs(v1-v2)*100.0/v3);
	}

}
