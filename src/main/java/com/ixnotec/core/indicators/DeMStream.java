/*
 * Builds a one-bar stream of DeMarker price moves from a source chart: in max mode, how far the
 * high rose compared with the bar at index + 1; otherwise, how far the low fell.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;

public class DeMStream extends IChart {

	public DeMStream(IChart chart, boolean isMax) {
		super(chart, null, null);
		m_isMax = isMax;
	}

	// Indicator's desc. is in "DeMarker.java"
	@Override
	public float calculateUnit(int index) {
		float dCurrent, dPrevious;
		float result = 0;
		if (m_isMax) {
			dCurrent = getHighValue(index);
			dPrevious = getHighValue(index + 1);
			// Example: a high of 10.5 against 10.2 at index + 1 gives 0.3, while a flat or lower
			// high leaves 0.
			if (dCurrent > dPrevious) {
				result = dCurrent - dPrevious;
			}
		} else {
			dCurrent = getLowValue(index);
			dPrevious = getLowValue(index + 1);
			if (dCurrent < dPrevious) {
				result = dPrevious - dCurrent;
			}
		}
		return result;

	}

	public float getHighValue(int index) {
		if(mChart == null) return 0f;
		return mChart.getValue(index, eHigh);
	}

	public float getLowValue(int index) {
		if(mChart == null) return 0f;
		return mChart.getValue(index, eLow);
	}

	@Override
	public int getPeriod() {
		return 1;
	}


	boolean m_isMax;
}
