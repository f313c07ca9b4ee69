/*
 * Computes Momentum in its own window as the ratio, times 100, between the source value at a bar
 * and the value period bars further along, taken from the price field chosen by calcType. An
 * optional offset shifts the bar being measured. Period, offset and calc type reset the computed
 * values when they change; colour, style and width only affect drawing.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class Momentum extends IChart
{
	String mChartName = "";
	boolean selected;
	
	int period;
	int offset;
	int calcType;
	
	int color;
	int width;
	int style;
	
	
	public Momentum(IChart src, IXTransformer aXTransformer, IYTransformer aYTransformer)
	{
		super(src, aXTransformer, aYTransformer);
		mChartType			= eMomentum;

		// Fields are set directly rather than through the setters, so construction does not call
		// reset.
		period 				= 14;
		offset 				= 0;
		calcType 			= eClose;

		selected 			= false;
		resetColors();
		style 				= 0;
		width 				= 1;
	}

	@Override public void setParams(String aParams)
	{
		JSONObject aJson;

		if (aParams.length() > 0)
		{
			try
			{
				aJson = new JSONObject(aParams);
				JSONObject view_json = aJson.getJSONObject("view");
				setColor(view_json.getInt("color"));
				setStyle(view_json.getInt("style"));
				setWidth(view_json.getInt("width"));
				
				mChartName = view_json.getString("chartName");
				
				JSONObject data_json = aJson.getJSONObject("data");

				setID(data_json.getInt("id"));
				setTag(data_json.getString("tag"));
				setPeriod(data_json.getInt("period"));
				setOffset(data_json.getInt("offset"));
				setCalcType(data_json.getInt("calcType"));
			} 
			catch (JSONException e) 
			{
			}
		}
	}
	
	@Override public int getRatePrecision()
	{
		return mKernel.getPrecision() + 1;
	}
	 
	@Override public String getChartName() 
	{
		return mChartName;
	}
	
	public float getBarValue(int aBar)
	{
		// Without a source chart this returns 0 rather than a null marker.
		if (mChart == null) 		return 0.0f;
				
		return mChart.getValue(aBar, calcType);
	}
	
	@Override public float calculateUnit(int aBar)
	{
		if (mChart == null) 				return Common._TRATE_NULL_;

		// The offset shifts which bar is measured: bar 5 with offset 2 reads bar 7.
		int bar = aBar + offset;
		
		if (bar < 0) 						return Common._TRATE_NULL_;
		// The compared bar must still exist: with last index 500 and period 14, bars above 486
		// give null.
		if (bar > mChart.getLastIndex() - getPeriod()) 		return Common._TRATE_NULL_;

		// With a value of 1.10 at the bar and 1.00 period bars further, the result is 110; equal
		// values give 100.
		return getBarValue(bar) * 100 / getBarValue(bar + period);
	}
	
	@Override public void resetColors()
	{
		color = getDefaultColor(color_chart_ind_2);
	}
	
	@Override public boolean draw(Painter aPainter, int start, int end)
	{
		if (!super.draw(aPainter, start, end)) 	return false;

		// Line thickness is mLineWeight times the width field.
		float scaled_line_weight = mLineWeight * width;
		
		int pt_count 	= 0;
		for (int i = start; i <= end; i++) 
		{
			float value 	= this.getValue(i);
			if (Common.Is_NL(value)) 	continue;
			
			pt_list[pt_count].x	= mXTransformer.getX(i);
			pt_list[pt_count].y	= mYTransformer.getY(value);
			
			pt_count++;
		}
		
		aPainter.drawPolyLine(pt_list, pt_count, color, scaled_line_weight, style);
		return true;
	}

	@Override public int getPeriod()
	{
		return period;
	}
	
	@Override public int getOffset()
	{
		return offset;
	}
	
	@Override public boolean isHasWindow()
	{
		return true;
	}

	public int getColor()
	{
		return color;
	}
	
	public int getStyle()
	{
		return style;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public int getCalcType()
	{
		return calcType;
	}
	
	public void setCalcType(int value)
	{
		// Each calculation setter returns early when the value is unchanged, so reset runs only on
		// a real change.
		if (calcType == value)	return;
		
		calcType = value;
		reset();
	}
	
	public void setPeriod(int aPeriod)
	{
		if (period == aPeriod) 	return;

		period = aPeriod;

		reset();
	}
	
	public void setOffset(int aOffset)
	{
		if (offset == aOffset) 	return;

		offset = aOffset;

		reset();
	}
	
	public void setColor(int aValue)
	{
		color = aValue;
	}
	
	public void setStyle(int aValue)
	{
		style = aValue;
	}
	
	public void setWidth(int aValue)
	{
		width = aValue;
	}
	
};
