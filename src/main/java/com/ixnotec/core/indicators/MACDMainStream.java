/*
 * Produces the MACD difference line: two moving averages over the same source, the first with the
 * quick period and the second with the slow one, read bar by bar and subtracted. Every event is
 * forwarded to both averages, and the valid index range is where both have values. Offset, MA type
 * and calc type are shared by both averages, while colour, style and width are kept on the first
 * average only.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.Common;

public class MACDMainStream extends IChart
{
	MovingAverage mMa1;
	MovingAverage mMa2;

	public MACDMainStream(IChart src)
	{
		// This stream has no source of its own; src is passed only to the two averages.
		super(null);
		mMa1		= new MovingAverage(src, null, null);
		mMa2		= new MovingAverage(src, null, null);
		
		setPeriodQuick(12);
		setPeriodSlow(26);
		setOffset(0);
		setMAType(MovingAverage.eMAExponential);
		setCalcType(eClose);
	}
	
	@Override public float getValue(int aBar)
	{
		float 	value1 			= mMa1.getValue(aBar);
		float 	value2 			= mMa2.getValue(aBar);
				
		// If either average has no value at this bar, the difference has none: a quick value
		// 1.2050 and a slow value 1.2030 give 0.0020, but a null slow value gives _TRATE_NULL_.
		if ((Common.Is_NL(value1)) || (Common.Is_NL(value2))) 	return Common._TRATE_NULL_;
		
		return value1 - value2;
	}
	
	@Override public int getOffset() 
	{
		return mMa1.getOffset();
	}
	
	@Override public boolean moveChart(int offset, int range) 
	{
		boolean signal1 	= mMa1.moveChart(offset, range);
		boolean signal2 	= mMa2.moveChart(offset, range);
		
		// Intersection of the two ranges: if the averages span 11 to 400 and 25 to 390, this
		// stream spans 25 to 390.
		mFirstIndex 		= Math.max(mMa1.getFirstIndex(), mMa2.getFirstIndex());
		mLastIndex 			= Math.min(mMa1.getLastIndex(), mMa2.getLastIndex());
		
		return signal1 || signal2;
	}
	
	@Override public boolean addBar() 
	{
		boolean signal1 	= mMa1.addBar();
		boolean signal2		= mMa2.addBar();
		
		mFirstIndex 		= Math.max(mMa1.getFirstIndex(), mMa2.getFirstIndex());
		mLastIndex 			= Math.min(mMa1.getLastIndex(), mMa2.getLastIndex());

		return signal1 || signal2;
	}
	
	@Override public boolean onQuote() 
	{
		boolean signal1 	= mMa1.onQuote();
		boolean signal2 	= mMa2.onQuote();
		
		return signal1 || signal2;
	}
	
	@Override public boolean reset() 
	{
		mMa1.reset();
		mMa2.reset();
		
		mFirstIndex 		= Math.max(mMa1.getFirstIndex(), mMa2.getFirstIndex());
		mLastIndex 			= Math.min(mMa1.getLastIndex(), mMa2.getLastIndex());
		
		return true;
	}
	
	public int getPeriodQuick()
	{
		return mMa1.getPeriod();
	}
	
	public int getPeriodSlow()
	{
		return mMa2.getPeriod();
	}
	
	public int getMAType()
	{
		return mMa1.getMAType();
	}
	
	public int getCalcType()
	{
		return mMa1.getCalcType();
	}
	
	public int getColor()
	{
		// Appearance is read from and written to mMa1 only; mMa2's colour, style and width are
		// never set here.
		return mMa1.getColor();
	}
	
	public int getStyle()
	{
		return mMa1.getStyle();
	}
	
	public int getWidth()
	{
		return mMa1.getWidth();
	}
	
	public void setPeriodQuick(int aPeriod)
	{
		// These setters do not reset the averages; MACD calls reset after each of them.
		mMa1.setPeriod(aPeriod);
	}
	
	public void setPeriodSlow(int aPeriod)
	{
		mMa2.setPeriod(aPeriod);
	}
	
	public void setOffset(int aOffset)
	{
		mMa1.setOffset(aOffset);
		mMa2.setOffset(aOffset);
	}
	
	public void setMAType(int aMA_Type)
	{
		mMa1.setMAType(aMA_Type);
		mMa2.setMAType(aMA_Type);
	}
	
	public void setCalcType(int aCalcType)
	{
		mMa1.setCalcType(aCalcType);
		mMa2.setCalcType(aCalcType);
	}
	
	public void setColor(int aValue)
	{
		mMa1.setColor(aValue);
	}
	
	public void setStyle(int aValue)
	{
		mMa1.setStyle(aValue);
	}
	
	public void setWidth(int aValue)
	{
		mMa1.setWidth(aValue);
	}
};
