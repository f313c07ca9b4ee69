/*
 * Builds a relative vigor indicator as a chain of five streams. rv turns each bar into a
 * body-to-range ratio, rvi averages rv over the configurable period, and signal blends four rvi
 * values with weights 4-3-2-1. ma_rvi and ma_signal then average rvi and signal over four bars.
 * Only those last two stages get the transformers, and they are the ones drawn and read by the
 * getters, scaling and getValue. Every update call walks the chain from rv down to ma_signal, so
 * each stage reads an upstream stage that has already been brought up to date.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

//-------------------------------------------------------------------------------------------------
public class RVI extends IChart
{
	/**
	 * First stage of the chain; built without transformers because only rvi reads it and it is
	 * never drawn.
	 */
	RVStream		rv;
	MovingAverage	rvi;
	RVISignalStream	signal;
	MovingAverage	ma_rvi;
	MovingAverage	ma_signal;
	
	/**
	 * Display name set by setParams; stays empty until a JSON string with a chartName key is
	 * applied.
	 */
	String mChartName = "";
	boolean selected;
	
	public int getRatePrecision() {return mKernel.getPrecision();}
	
	//---------------------------------------------------------------------------------------------
	public String getChartName() {
		return mChartName;
	}

	//---------------------------------------------------------------------------------------------
	public void setParams(String json_params) {
		// An empty string leaves every setting unchanged, and a null string is not accepted
		// because length() is called on it. Keys are read in order and a JSONException stops at
		// the first missing or mistyped key with no report, so setters already applied stay and
		// later ones, including the period, are skipped.
		if(json_params.length() > 0) {
			try {
				JSONObject json = new JSONObject(json_params);
				JSONObject view = json.getJSONObject("view");
				setColorRVI(view.getInt("color"));
				setStyleRVI(view.getInt("style"));
				setWidthRVI(view.getInt("width"));
				setColorSignal(view.getInt("colorSignal"));
				setStyleSignal(view.getInt("styleSignal"));
				setWidthSignal(view.getInt("widthSignal"));
				mChartName = view.getString("chartName");
				JSONObject data = json.getJSONObject("data");					
				setID(data.getInt("id"));
				setTag(data.getString("tag"));
				// Applied last; setPeriod also resets all five stages.
				setPeriod(data.getInt("period"));
			} catch (JSONException e) {/*NOP*/}
		}
	}
	
	//---------------------------------------------------------------------------------------------
	public RVI(IChart chart, IXTransformer x_transformer, IYTransformer y_transformer)
	{
		super(chart,x_transformer,y_transformer);
		mChartType	= eRVI;
		// Construction order matters: each stream takes the one before it as its source, so rv
		// must exist before rvi, and rvi before signal and ma_rvi.
		rv			= new RVStream(chart);
		rvi			= new MovingAverage(rv      ,null,null,10);
		signal		= new RVISignalStream(rvi);
		ma_rvi		= new MovingAverage(rvi   ,x_transformer,y_transformer,4);
		ma_signal	= new MovingAverage(signal,x_transformer,y_transformer,4);
		// Appearance defaults go to the two drawn averages; setPeriod(10) comes last so the chain
		// is reset once the period is in place.
		resetColors();
		setStyleRVI(0);
		setStyleSignal(0);
		setWidthRVI(1);
		setWidthSignal(1);
		setPeriod(10);
		selected = false;
	}
	
	//---------------------------------------------------------------------------------------------
	public boolean isHasWindow() {return true;}
	//---------------------------------------------------------------------------------------------
	public float getValue(int n) {return getSignalValue(n);}
	//---------------------------------------------------------------------------------------------
	public float getSignalValue(int n)
	{
		return ma_signal.getValue(n);
	}
	
	//---------------------------------------------------------------------------------------------
	public float getRVIValue(int n)
	{
		return ma_rvi.getValue(n);
	}
	//---------------------------------------------------------------------------------------------
	public int getPeriod() {return rvi.getPeriod();}
	//---------------------------------------------------------------------------------------------
	public int	getColorRVI()   {return ma_rvi.getColor();}
	public int	getColorSignal(){return ma_signal.getColor();}
	public int	getStyleRVI()   {return ma_rvi.getStyle();}
	public int	getStyleSignal(){return ma_signal.getStyle();}
	public int	getWidthRVI()   {return ma_rvi.getWidth();}
	public int	getWidthSignal(){return ma_signal.getWidth();}
	//---------------------------------------------------------------------------------------------
	public void setPeriod(int period) {rvi.setPeriod(period);reset();}
	//---------------------------------------------------------------------------------------------
	public boolean moveChart(int nFirstDisplayed, int depth)
	{
		// Each upstream stage is asked for enough extra history to fill the windows below it.
		// ma_signal needs 4 more signal values, signal reads rvi at n to n+3, and rvi needs period
		// more rv values. With depth 100 and period 10, rv gets 118, rvi 108, signal 104 and both
		// averages 100.
		boolean b1 = rv.moveChart(nFirstDisplayed,depth+getPeriod()+2*4);
		boolean b2 = rvi.moveChart(nFirstDisplayed,depth+2*4);
		boolean b3 = signal.moveChart(nFirstDisplayed,depth+4);
		boolean b4 = ma_rvi.moveChart(nFirstDisplayed,depth);
		boolean b5 = ma_signal.moveChart(nFirstDisplayed,depth);
		return (b1 || b2 || b3 || b4 || b5);
	}

	//---------------------------------------------------------------------------------------------
	public boolean addBar()
	{
        // Each result is stored in a local first so all five stages are updated; folding the calls
        // into one || expression would skip every stage after the first that returns true.
        boolean b1 = rv.addBar(); 
        boolean b2 = rvi.addBar(); 
        boolean b3 = signal.addBar(); 
        boolean b4 = ma_rvi.addBar(); 
        boolean b5 = ma_signal.addBar();
		return (b1 || b2 || b3 || b4 || b5);
	}

	//---------------------------------------------------------------------------------------------
	public boolean onQuote()
	{
       // Same upstream-first order and no short-circuit as addBar, so a new quote reaches every
       // stage.
       boolean b1 = rv.onQuote(); 
       boolean b2 = rvi.onQuote(); 
       boolean b3 = signal.onQuote(); 
       boolean b4 = ma_rvi.onQuote(); 
       boolean b5 = ma_signal.onQuote(); 
       return (b1 || b2 || b3 || b4 || b5);
	}
	
	//---------------------------------------------------------------------------------------------
	// return max value in range [start,end] from RVI and Signal lines 
	public float getMaxValue(int start, int end)
	{
		// Positions every stage for the range before any value is read.
		moveChart(start,end);

		// bFirst makes the first non-null value seed the maximum, so the null marker max_value
		// starts with is never compared against real values. If every RVI and signal value in the
		// range is null, the null marker itself is returned.
		boolean	  bFirst = true;
		float max_value = Common._TRATE_NULL_;

		// Both lines are checked at each bar so the result bounds both drawn lines; e.g. RVI
		// values 0.2 and 0.4 with signal values 0.3 and 0.5 give 0.5.
		for(int i = start ; i <= end ; i++) {
			// check RVI
			float val = getRVIValue(i);
			if(!Common.Is_NL(val)) {
				if(bFirst) {max_value = val;bFirst = false;} 
				else if(val > max_value) max_value = val;
			} // if not NL

			// check Signal
			val = getSignalValue(i);
			if(!Common.Is_NL(val)) {
				if(bFirst) {max_value = val;bFirst = false;} 
				else if(val > max_value) max_value = val;
			} // if not NL
		} // for
		return max_value;
	}
	// return min value in range [start,end] from RVI and Signal lines 
	public float getMinValue(int start, int end)
	{
		moveChart(start,end);


		// Same seeding rule as getMaxValue: the first non-null value becomes the minimum, and an
		// all-null range returns the null marker.
		boolean	  bFirst = true;
		float min_value = Common._TRATE_NULL_;
		
		for(int i = start ; i <= end ; i++) {
			// check RVI
			float val = getRVIValue(i);
			if(!Common.Is_NL(val)) {
				if(bFirst) {min_value = val;bFirst = false;} 
				else if(val < min_value) min_value = val;
			} // if not NL

			// check Signal
			val = getSignalValue(i);
			if(!Common.Is_NL(val)) {
				if(bFirst) {min_value = val;bFirst = false;} 
				else if(val < min_value) min_value = val;
			} // if not NL
		} // for
		return min_value;		
	}
	//---------------------------------------------------------------------------------------------
	public boolean draw(Painter painter, int start,int end) {
		// Each average draws itself with its own colour, style and width; the result is true if
		// either one drew.
		boolean b1 = ma_rvi.draw(painter, start, end);
		boolean b2 = ma_signal.draw(painter, start, end);
		return (b1 || b2);
	}
	public void resetColors()
	{
		setColorRVI(getDefaultColor(color_chart_ind_1));
		setColorSignal(getDefaultColor(color_chart_ind_2));
	}
		
	//---------------------------------------------------------------------------------------------
	public boolean reset(){
		// Clears the stages in chain order; setPeriod calls this because a new rvi period changes
		// what every later stage receives.
		rv.reset();
		rvi.reset();
		signal.reset();
		ma_rvi.reset();
		ma_signal.reset();
        return true;
	}
	
	//---------------------------------------------------------------------------------------------
	public void setColorRVI(int color) {ma_rvi.setColor(color);}
	public void setColorSignal(int color) {ma_signal.setColor(color);}
	public void setStyleRVI(int style) {ma_rvi.setStyle(style);}
	public void setStyleSignal(int style) {ma_signal.setStyle(style);}
	public void setWidthRVI(int width) {ma_rvi.setWidth(width);}
	public void setWidthSignal(int width) {ma_signal.setWidth(width);}
	//---------------------------------------------------------------------------------------------
}
