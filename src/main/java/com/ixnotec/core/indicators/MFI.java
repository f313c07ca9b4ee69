/*
 * Computes the Money Flow Index in its own window on a fixed 0 to 100 scale. Two MFIDiffStream
 * objects over the source produce the positive and negative money flow per bar, and each feeds a
 * smoothed MovingAverage with the same period. calculateUnit turns the two averages into the
 * index. Bar events and window moves go to the raw streams first and then to their averages.
 * Offset is fixed at 0, and colour, style and width are plain fields used only when drawing.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class MFI extends IChart 
{
	String 			mChartName = "";
	boolean 		selected;
	
	int 			color;
	int 			width;
	int 			style;
	
	/**
	 * Positive and negative flow streams, told apart by the boolean passed to each constructor.
	 */
	MFIDiffStream 	mf_up;
	MFIDiffStream 	mf_dn;
	
	MovingAverage 	ma_mf_up;
	MovingAverage 	ma_mf_dn;

	public MFI(IChart src, IXTransformer aXTransformer, IYTransformer aYTransformer) 
	{
		super(src, aXTransformer, aYTransformer);
		mChartType 			= eMFI;
		
		mf_up				= new MFIDiffStream(src, true);
		mf_dn				= new MFIDiffStream(src, false);
		ma_mf_up			= new MovingAverage(mf_up, aXTransformer, aYTransformer);
		ma_mf_dn			= new MovingAverage(mf_dn, aXTransformer, aYTransformer);

		// Sets the same period on both averages; the smoothed MA type is applied right after.
		setPeriod(14);
		ma_mf_up.setMAType(MovingAverage.eSmoothed);
		ma_mf_dn.setMAType(MovingAverage.eSmoothed);

		selected 			= false;
		resetColors();
		setStyle(0);
		setWidth(1);
	}
	
	@Override public int getPeriod()
	{
		return ma_mf_up.getPeriod();
	}
	
	@Override public int getOffset()
	{
		// Offset is always 0; setOffset below accepts a value and ignores it.
		return 0;
	}
	
	public void setOffset(int aValue)
	{
	}
	
	@Override public boolean isHasWindow()
	{
		return true;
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
				setColor(view_json.getInt("colorMFI"));
				setStyle(view_json.getInt("styleMFI"));
				setWidth(view_json.getInt("widthMFI"));
				
				mChartName = view_json.getString("chartName");
				
				JSONObject data_json = aJson.getJSONObject("data");

				setID(data_json.getInt("id"));
				setTag(data_json.getString("tag"));
				setPeriod(data_json.getInt("period"));
			} 
			catch (JSONException e) 
			{
			}
		}
	}
	
	@Override public int getRatePrecision()
	{
		return mKernel.getPrecision();
	}
	 
	@Override public String getChartName() 
	{
		return mChartName;
	}
	
	@Override public float getValue(int aBar) 
	{
		return calculateUnit(aBar);
	}
	
	@Override public float calculateUnit(int aBar)
	{
		if (mChart == null) 	return Common._TRATE_NULL_;
		// Outside the positive-flow average's index range the result is null; the negative average
		// is assumed to share that range.
		if (aBar < ma_mf_up.getFirstIndex()) 	return Common._TRATE_NULL_;
		if (aBar > ma_mf_up.getLastIndex()) 	return Common._TRATE_NULL_;
		
		float mf_up_value 		= ma_mf_up.getValue(aBar);
		float mf_dn_value 		= ma_mf_dn.getValue(aBar);
		float value;
		
		// MFI = 100 - ( (100/ (1+ (Total latest n-periods PF / Total latest n-periods NF)) ) )
		
		if ((Common.Is_NL(mf_up_value)) || 
			(Common.Is_NL(mf_dn_value))
			) 
		{
			// A missing average gives 0 rather than null, so the line still gets a point at this
			// bar.
			value 	= 0;
		}
		else
		{
			if ((mf_up_value > 0) && (mf_dn_value > 0))
			{
				// For example, averages of 300 up and 100 down give a ratio of 3, so 100 - 100 / 4
				// = 75.
				value 		= 100 - 100 / (1 + mf_up_value / mf_dn_value); 
			}
			else if ((mf_up_value > 0) && (mf_dn_value == 0))
			{
				// Positive flow only gives the top of the scale; negative flow only gives the
				// bottom; when neither side is positive the result is the midpoint 50.
				value 		= 100;
			}
			else if ((mf_up_value == 0) && (mf_dn_value > 0))
			{
				value 		= 0;
			}
			else 
			{
				value 		= 50;
			}
		}

		return value;
	}
	
	@Override public boolean moveChart(int offset, int range) 
	{
		// The raw flow streams are moved over the visible range plus the period, so the averages
		// have enough earlier inputs: range 100 and period 14 give 114.
		boolean signal1 	= mf_up.moveChart(offset, getPeriod() + range);
		boolean signal2 	= mf_dn.moveChart(offset, getPeriod() + range);
		boolean ma_signal1 	= ma_mf_up.moveChart(offset, range);
		boolean ma_signal2 	= ma_mf_dn.moveChart(offset, range);
		
		return signal1 || signal2 || ma_signal1 || ma_signal2;
	}
	
	@Override public boolean addBar() 
	{
		boolean signal1 	= mf_up.addBar();
		boolean signal2 	= mf_dn.addBar();
		boolean ma_signal1 	= ma_mf_up.addBar();
		boolean ma_signal2 	= ma_mf_dn.addBar();
		
		return signal1 || signal2 || ma_signal1 || ma_signal2;
	}
	
	@Override public boolean onQuote() 
	{
		boolean signal1 	= mf_up.onQuote();
		boolean signal2 	= mf_dn.onQuote();
		boolean ma_signal1 	= ma_mf_up.onQuote();
		boolean ma_signal2 	= ma_mf_dn.onQuote();
		
		return signal1 || signal2 || ma_signal1 || ma_signal2;
	}

	@Override public float getMaxValue(int start, int end) 
	{
		// The streams are moved so their values are current, and the result is the fixed top of
		// the scale whatever the data holds.
		moveChart(start, end);
		return 100;
	}
	
	@Override public float getMinValue(int start, int end) 
	{
		moveChart(start, end);
		// Fixed bottom of the scale, after the same move as getMaxValue.
		return 0;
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

	@Override public void resetColors()
	{
		setColor(getDefaultColor(color_chart_ind_6));
	}
	
	@Override public boolean reset() 
	{
		// Raw streams are reset before the averages that read them.
		mf_up.reset();
		mf_dn.reset();
		ma_mf_up.reset();
		ma_mf_dn.reset();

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
	
	public void setPeriod(int aPeriod)
	{
		ma_mf_up.setPeriod(aPeriod);
		ma_mf_dn.setPeriod(aPeriod);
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
