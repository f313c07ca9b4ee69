/*
 * Produces, per bar, the rise (isUp) or the fall of the chosen price channel between index and
 * index+1, or 0 otherwise, as the input that RSI averages.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.Common;

public class RSIDiffStream extends IChart {
	boolean isUp;
	int calcType;
	int offset;


	public RSIDiffStream(IChart chart, boolean isUp) {
		super(chart, null, null);
		this.isUp = isUp;	
		setCalcType(eClose);
		setOffset(0);
	}

	@Override
	public float getValue(int bar, int num_channel){
		return getValue(bar);
	}

	@Override
	public float calculateUnit(int index){
		if (mChart == null)
			return Common._TRATE_NULL_;
		index += offset;
		if (index < mChart.getFirstIndex() || index > mChart.getLastIndex()-(getPeriod()))
			return Common._TRATE_NULL_;
		float value1 = mChart.getValue(index, calcType);
		float value2 = mChart.getValue(index+1, calcType);
		if (Common.Is_NL(value1) || Common.Is_NL(value2))
			return 0;
		if (isUp && value1 > value2)
			return value1 - value2;
		if (!isUp && value1 < value2)
			return value2 - value1;
		return 0;
	}


	@Override
	public int getPeriod() {
		return 1;
	}

	public int getOffset() {
		return offset;
	}

	public int getCalcType() {
		return calcType;
	}

	public void setOffset(int offset) {
		if (this.offset == offset) return;
		this.offset = offset;
		this.reset();
	}


	public void setCalcType(int calcType) {
		if (this.calcType == calcType) return;
		this.calcType = calcType;
		this.reset();
	}

}
