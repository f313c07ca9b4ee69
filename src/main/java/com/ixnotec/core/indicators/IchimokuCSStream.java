/*
 * Returns the source close at the index plus offset, or 0 outside the source range.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;

public class IchimokuCSStream extends IChart
{
	int offset;

	public IchimokuCSStream(IChart mySrcChart)
	{
		super(mySrcChart, null, null);
		setOffset(-26);
	}

	public float calculateUnit(int baseIndex)
	{
		//----Обработаем нестандартную ситуацию
		if(mChart == null) return 0.0f;
		float tmpValue = 0.0f;

		int myIndex = baseIndex + offset;

		// getPeriod returns 0 here, so any index up to the source's last index passes this check.
		if(myIndex < mChart.getFirstIndex() || myIndex > mChart.getLastIndex() - getPeriod()) return tmpValue;

		//----Просчитываем
		tmpValue = mChart.getValue(myIndex, eClose);
		return tmpValue;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int newOffset)
	{
		if(offset == newOffset) return;
		offset = newOffset;
		reset();
	}

	public int getPeriod()
	{
		return 0;
	}
}
