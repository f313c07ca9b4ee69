/*
 * Averages ts and ks at the index plus offset, and keeps its own window of cached values limited
 * to where both ts and ks have data, moved back by the offset.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.Common;

public class IchimokuSSAStream extends IChart
{
	int offset;

	IchimokuBaseStream ts;
	IchimokuBaseStream ks;

	public IchimokuSSAStream(IchimokuBaseStream myTS, IchimokuBaseStream myKS)
	{
		super(null, null, null);
		ts = myTS;
		ks = myKS;
		setOffset(0);
	}

	public float calculateUnit(int baseIndex)
	{
		// Valid only where both ts and ks have data; 0 is returned outside that range or when
		// either value is null.
		int firstIndex = Math.max(ks.getFirstIndex(), ts.getFirstIndex());
		int lastIndex = Math.min(ks.getLastIndex(), ts.getLastIndex());
		//----Обработаем нестандартную ситуацию
		float tmpValue = 0.0f;

		int myIndex = baseIndex + getOffset();

		if(myIndex < firstIndex || myIndex > lastIndex) return tmpValue;

		//----Просчитываем
		float tsValue = ts.getValue(myIndex);
		float ksValue = ks.getValue(myIndex);
		if(Common.Is_NL(tsValue) || Common.Is_NL(ksValue)) return tmpValue;
		tmpValue = (tsValue + ksValue) / 2f;
		return tmpValue;
	}

    /**
     * Move chart to new position
     *
     * @param firstIndex first index
     * @param lastIndex last index
     * @return true if success
     */
	public boolean moveChart(int firstIndex, int lastIndex)
	{
		int i_finx = mFirstIndex;
		int i_linx = mLastIndex;

		int firstXIndex = Math.max(ks.getFirstIndex(), ts.getFirstIndex());
		int lastXIndex = Math.min(ks.getLastIndex(), ts.getLastIndex());

		//----Определяем первый элемент
		mFirstIndex = Math.max(firstIndex, firstXIndex - getOffset());
		mLastIndex = Math.min(lastIndex, lastXIndex - getOffset());
		// All values are recomputed, but only when a bound actually changed.
		if(i_finx == mFirstIndex && i_linx == mLastIndex) return false;

		//----Переинициализируем график
		values.clear();

		int counter = mFirstIndex;
		while(counter <= mLastIndex)
		{
			values.add(calculateUnit(counter));
			counter++;
		}
		return true;
	}

    /**
     * Adds last bar to chart
     *
     * @return true if success
     */
	public boolean addBar()
	{
		boolean result = false;
		int firstXIndex = Math.max(ks.getFirstIndex(), ts.getFirstIndex());
		int lastXIndex = Math.min(ks.getLastIndex(), ts.getLastIndex());

		// If the window already starts at its lowest allowed index, a value is computed for
		// mFirstIndex and put at the front; otherwise both bounds shift by one. An end beyond the
		// allowed limit is then trimmed through deleteLastBar.
		if(mFirstIndex >= firstXIndex - getOffset())
		{
			values.insertElementAt(calculateUnit(mFirstIndex), 0);
			mLastIndex++;
			result = true;
		}
		else
		{
			mFirstIndex++;
			mLastIndex++;
		}

		if(mLastIndex > lastXIndex - getOffset())
		{
			deleteLastBar();
			mLastIndex--;
			result = true;
		}

		return result;
	}

    /**
     * On quote processing
     *
     * @return true if success
     */
	public boolean onQuote()
	{
		if(values.size() == 0) return false;
		int firstXIndex = Math.max(ks.getFirstIndex(), ts.getFirstIndex());
		// Only the value at the window start is recalculated, and only when the window starts at
		// its lowest allowed index.
		if(mFirstIndex != firstXIndex - getOffset()) return false;
		values.setElementAt(calculateUnit(mFirstIndex), 0);
		return true;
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
