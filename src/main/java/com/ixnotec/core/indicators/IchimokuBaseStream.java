/*
 * Computes, for each index, the midpoint of the lowest low and highest high of the source chart
 * over period bars starting at that index plus offset.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.Common;

public class IchimokuBaseStream extends IChart
{
	int period, offset;

	public IchimokuBaseStream(IChart mySrcChart)
	{
		// Period 3 and offset 0 apply until the owner sets its own values.
		super(mySrcChart, null, null);
		setPeriod(3);
		setOffset(0);
	}

	public float calculateUnit(int baseIndex)
	{
		float  minValue;
		float  maxValue;

		minValue = Common._TRATE_NULL_;
		maxValue = Common._TRATE_NULL_;

		//----Обработаем нестандартную ситуацию
		if(mChart == null) return Common._TRATE_NULL_;
		float tmpValue = Common._TRATE_NULL_;

		int myIndex = baseIndex + offset;

		// The whole window must fit in the source, so the last allowed start is the last index
		// minus period; outside this the null marker is returned.
		if(myIndex < mChart.getFirstIndex() || myIndex > mChart.getLastIndex() - getPeriod()) return tmpValue;

		//----Просчитываем
		int mySrcIndex = myIndex;

		// Null lows and highs are skipped. Example with period 3, lows 5, 4, 6 and highs 8, 9, 7:
		// (4+9)/2 = 6.5.
		while(mySrcIndex < myIndex + period)
		{
			//----Do min value
			tmpValue = mChart.getValue(mySrcIndex, eLow);
			if(!Common.Is_NL(tmpValue))
			{
				if(Common.Is_NL(minValue))
				{
					minValue = tmpValue;
				}
				else
				{
						minValue = Math.min(minValue, tmpValue);
				}
			}
			//----Maximum
			tmpValue = mChart.getValue(mySrcIndex, eHigh);
			if(!Common.Is_NL(tmpValue))
			{
				if(Common.Is_NL(maxValue))
				{
					maxValue = tmpValue;
				}
				else
				{
						maxValue = Math.max(maxValue, tmpValue);
				}
			}
			mySrcIndex++;
		}

		//----Рассчитываем результат
		if(Common.Is_NL(minValue) || Common.Is_NL(maxValue)) return Common._TRATE_NULL_;
		return (minValue + maxValue)/2f;
	}

	public int getPeriod()
	{
		return period;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setPeriod(int newPeriod)
	{
		// Setting the same value keeps the cached values; a change resets them.
		if(period == newPeriod) return;
		period = newPeriod;
		reset();
	}
	
	public void setOffset(int newOffset)
	{
		if(offset == newOffset) return;
		offset = newOffset;
		reset();
	}
}
