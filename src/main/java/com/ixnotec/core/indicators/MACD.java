/*
 * Builds the MACD indicator in its own window from two chained streams: a MACDMainStream that
 * subtracts a slow moving average from a quick one over the source chart, and a MovingAverage that
 * smooths that difference into the signal line. Each bar event and window move goes to the main
 * stream first and then to the signal stream, and this object copies its visible index range from
 * the signal stream afterwards. Calculation setters reset both streams, while colour, style and
 * width setters only forward values to the streams. Drawing shows the main line as bars or a
 * polyline, then the signal line on top.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class MACD extends IChart
{
	/**
	 * Filled only from the "chartName" key in setParams; until then getChartName returns an empty
	 * string.
	 */
	String mChartName = "";
	boolean mSelected;

	/**
	 * Input of mSignalStream, so every main value must be computed before the signal can be.
	 */
	MACDMainStream		mMainStream;
	MovingAverage		mSignalStream;

	/**
	 * Value 2 draws the main stream as vertical bars from the zero line; any other value draws it
	 * as a polyline.
	 */
	int					mDrawType;
	
	public MACD(IChart src, IXTransformer aXTransformer, IYTransformer aYTransformer)
	{
		super(src, aXTransformer, aYTransformer);
		mChartType				= eMACD;

		mMainStream 		= new MACDMainStream(src);
		// The signal average reads mMainStream rather than src, so it averages the MACD difference
		// and not prices.
		mSignalStream 		= new MovingAverage(mMainStream, aXTransformer, aYTransformer);
		
		// Each of these setters ends with reset(), so both streams are cleared after every default
		// is applied.
		setPeriodQuick(12);
		setPeriodSlow(26);
		setPeriodSignal(9);
		setOffset(0);
		setMATypeMain(MovingAverage.eMAExponential);
		setMATypeSignal(MovingAverage.eMASimple);
		setCalcType(eClose);
		
		mSelected 	= false;

		resetColors();

        setStyleMain(0);
        setStyleSignal(0);
		
		setWidthMain(1);
		setWidthSignal(1);
		
		mDrawType 		= 2;
	}
	
	@Override public int getRatePrecision()
	{
		// Shows one more decimal than mKernel.getPrecision(), because the difference of two
		// averages is smaller than the prices it comes from.
		return mKernel.getPrecision() + 1;
	}
	 
	@Override public String getChartName() 
	{
		return mChartName;
	}
	
	@Override public float getValue(int aIndex) 
	{
		// The chart's single value is the signal line; main values are read through getMainValue.
		return mSignalStream.getValue(aIndex);
	}
	
	@Override public float getMaxValue(int start, int end) 
	{
		// Zero takes part in the maximum so the zero line stays inside the scale: if the main
		// maximum is -0.3 and the signal maximum is -0.1, the result is 0.
		return Math.max(0, Math.max(mMainStream.getMaxValue(start, end), mSignalStream.getMaxValue(start, end)));
	}
	
	@Override public float getMinValue(int start, int end) 
	{
		// Zero likewise enters the minimum: with minimums of 0.2 and 0.4 the scale still starts at
		// 0.
		return Math.min(0, Math.min(mMainStream.getMinValue(start, end), mSignalStream.getMinValue(start, end)));
	}
	
	@Override public int getPeriod()
	{
		return mSignalStream.getPeriod();
	}
	
	@Override public int getOffset()
	{
		return mMainStream.getOffset();
	}
	
	@Override public boolean moveChart(int offset, int range) 
	{
		// The main stream is moved over a wider range so the signal average has enough earlier
		// inputs: range 100, signal period 9 and offset 0 give 109 bars; a negative offset adds
		// nothing.
		boolean signal_old 		= mMainStream.moveChart(offset, getPeriod() + range + Math.max(0, getOffset())); 
		// When main values change, the signal stream is cleared so it does not keep averages built
		// from the old main values.
		if (signal_old)	mSignalStream.reset();
		boolean signal_new 		= mSignalStream.moveChart(offset, range);
			
		// The visible range follows the signal stream, whose values start later than the main
		// stream's.
		mFirstIndex 	= mSignalStream.getFirstIndex();
		mLastIndex		= mSignalStream.getLastIndex();
		
		return signal_old || signal_new;
	}
	
	@Override public boolean addBar() 
	{
		// Main before signal, because the new signal value averages the new main value.
		boolean signal_old 		= mMainStream.addBar();
		boolean signal_new		= mSignalStream.addBar();
		
		mFirstIndex 	= mSignalStream.getFirstIndex();
		mLastIndex 		= mSignalStream.getLastIndex();

		return signal_old || signal_new;
	}
	
	@Override public boolean onQuote() 
	{
		boolean signal_old 		= mMainStream.onQuote();
		boolean signal_new 		= mSignalStream.onQuote();
		
		mFirstIndex 	= mSignalStream.getFirstIndex();
		mLastIndex 		= mSignalStream.getLastIndex();

		return signal_old || signal_new;
	}
	
	@Override public void setParams(String aParams)
	{
		JSONObject aJson;

		// An empty string leaves every setting unchanged.
		if (aParams.length() > 0)
		{
			try
			{
				// A missing key or a wrong type throws JSONException, which is swallowed; settings
				// applied before that key stay in effect and later ones are skipped.
				aJson = new JSONObject(aParams);

				JSONObject view_json = aJson.getJSONObject("view");
				setColorMain(view_json.getInt("colorMain"));
				setStyleMain(view_json.getInt("styleMain"));
				setWidthMain(view_json.getInt("widthMain"));
				
				setColorSignal(view_json.getInt("colorSignal"));
				setStyleSignal(view_json.getInt("styleSignal"));
				setWidthSignal(view_json.getInt("widthSignal"));
				
				setDrawType(view_json.getInt("drawType"));
				
				mChartName = view_json.getString("chartName");

				JSONObject data_json = aJson.getJSONObject("data");

				setID(data_json.getInt("id"));
				setTag(data_json.getString("tag"));
				setOffset(data_json.getInt("offset"));
				setCalcType(data_json.getInt("calcType"));
				
				setMATypeMain(data_json.getInt("maTypeMain"));
				setPeriodQuick(data_json.getInt("periodQuick"));
				setPeriodSlow(data_json.getInt("periodSlow"));
				
				setMATypeSignal(data_json.getInt("maTypeSignal"));
				setPeriodSignal(data_json.getInt("periodSignal"));
			} 
			catch (JSONException e) 
			{
			}
		}
	}
	
	@Override public boolean draw(Painter aPainter, int start, int end) 
	{
		float x;
		int y;
		int zero_y;
		
		// Stops without drawing when the base class reports it cannot draw.
		if (!super.draw(aPainter, start, end)) 	return false;

		// draw type 2: main stream as vertical bars from the zero line
		if (mDrawType == 2)
		{
			// Line thickness is the base weight times the configured main width, so width 2 gives
			// twice mLineWeight.
			float scaled_line_weight = mLineWeight * getWidthMain();

			// Screen row of value 0, the common end of every bar.
			zero_y = mYTransformer.getY(0);
			for (int i = start; i <= end; i++) 
			{
				float value = this.getMainValue(i);
				// Bars with no main value are skipped, leaving gaps in the histogram.
				if (Common.Is_NL(value)) 	continue;
				
				y 				= mYTransformer.getY(value);
				x 				= mXTransformer.getX(i);
				
				aPainter.drawLine(x, y, x, zero_y, getColorMain(), scaled_line_weight, getStyleMain());
			}
		}
		else
		{
			float scaled_line_weight = mLineWeight * getWidthMain();
			
			// pt_list is filled from index 0 for each line, and pt_count limits the points drawn,
			// so entries left from an earlier pass are ignored.
			int pt_count 	= 0;
			for (int i = start; i <= end; i++) 
			{
				float value 	= this.getMainValue(i);
				// Skipping null values joins the points on either side, so the line bridges gaps.
				if (Common.Is_NL(value)) 	continue;
				
				pt_list[pt_count].x	= mXTransformer.getX(i);
				pt_list[pt_count].y	= mYTransformer.getY(value);
				
				pt_count++;
			}
			
			aPainter.drawPolyLine(pt_list, pt_count, getColorMain(), scaled_line_weight, getStyleMain());
		}
		
		float scaled_line_weight = mLineWeight * getWidthSignal();
		
		// The signal line is always a polyline, drawn after the main stream so it lies on top.
		int pt_count 	= 0;
		for (int i = start; i <= end; i++) 
		{
			float value 	= this.getSignalValue(i);
			if (Common.Is_NL(value)) 	continue;
			
			pt_list[pt_count].x	= mXTransformer.getX(i);
			pt_list[pt_count].y	= mYTransformer.getY(value);
			
			pt_count++;
		}
		
		aPainter.drawPolyLine(pt_list, pt_count, getColorSignal(), scaled_line_weight, getStyleSignal());
		
		return true;
	}

	@Override public void resetColors() 
	{
		setColorMain(getDefaultColor(color_chart_ind_12));
		setColorSignal(getDefaultColor(color_chart_ind_2));
	}
	
	@Override public boolean reset() 
	{
		// The main stream is reset before the signal stream, and the index range is then taken
		// from the signal stream as in moveChart.
		mMainStream.reset();
		mSignalStream.reset();
		mFirstIndex 		= mSignalStream.getFirstIndex();
		mLastIndex 			= mSignalStream.getLastIndex();
		
		return true;
	}
	
	public int getPeriodQuick()
	{
		return mMainStream.getPeriodQuick();
	}
	
	public int getPeriodSlow()
	{
		return mMainStream.getPeriodSlow();
	}
	
	public int getPeriodSignal()
	{
		return mSignalStream.getPeriod();
	}
	
	public int getMATypeMain()
	{
		return mMainStream.getMAType();
	}
	
	public int getMATypeSignal()
	{
		return mSignalStream.getMAType();
	}
	
	public int getCalcType()
	{
		return mMainStream.getCalcType();
	}
	
	public int getColorMain()
	{
		return mMainStream.getColor();
	}
	
	public int getColorSignal()
	{
		return mSignalStream.getColor();
	}
	
	public int getStyleMain()
	{
		return mMainStream.getStyle();
	}
	
	public int getStyleSignal()
	{
		return mSignalStream.getStyle();
	}
	
	public int getWidthMain()
	{
		return mMainStream.getWidth();
	}
	
	public int getWidthSignal()
	{
		return mSignalStream.getWidth();
	}
	
	public int getDrawType()
	{
		return mDrawType;
	}
	
	public void setPeriodQuick(int aPeriod)
	{
		// Period, offset, MA type and calc type change the computed values, so each of these
		// setters resets the streams.
		mMainStream.setPeriodQuick(aPeriod);
		reset();
	}
	
	public void setPeriodSlow(int aPeriod)
	{
		mMainStream.setPeriodSlow(aPeriod);
		reset();
	}
	
	public void setPeriodSignal(int aPeriod)
	{
		mSignalStream.setPeriod(aPeriod);
		reset();
	}
	
	public void setOffset(int aOffset)
	{
		mMainStream.setOffset(aOffset);
		reset();
	}
	
	public void setMATypeMain(int aMA_Type)
	{
		mMainStream.setMAType(aMA_Type);
		reset();
	}
	
	public void setMATypeSignal(int aMA_Type)
	{
		mSignalStream.setMAType(aMA_Type);
		reset();
	}
	
	public void setCalcType(int aCalcType)
	{
		// Both streams receive the calc type, although the signal reads main-stream values rather
		// than prices.
		mMainStream.setCalcType(aCalcType);
		mSignalStream.setCalcType(aCalcType);
		reset();
	}
	
	public void setColorMain(int aValue)
	{
		// Appearance setters only store the value and do not reset, because computed values do not
		// depend on them.
		mMainStream.setColor(aValue);
	}
	
	public void setColorSignal(int aValue)
	{
		mSignalStream.setColor(aValue);
	}
	
	public void setStyleMain(int aValue)
	{
		mMainStream.setStyle(aValue);
	}
	
	public void setStyleSignal(int aValue)
	{
		mSignalStream.setStyle(aValue);
	}
	
	public void setWidthMain(int aValue)
	{
		mMainStream.setWidth(aValue);
	}
	
	public void setWidthSignal(int aValue)
	{
		mSignalStream.setWidth(aValue);
	}
	
	public void setDrawType(int aValue)
	{
		mDrawType = aValue;
	}

	public float getSignalValue(int i) 
	{
		return mSignalStream.getValue(i);
	}
	
	public float getMainValue(int i) 
	{
		return mMainStream.getValue(i);
	}
	
	@Override public boolean isHasWindow()
	{
		return true;
	}
};
