/*
 * Computes, for each bar, where the close lies within the highest-high to lowest-low range of the
 * period bars from index upward, from -100 at the low to 0 at the high, and draws it as a
 * polyline. Values are cached in values, with element 0 at mFirstIndex and indexes ascending.
 * moveChart grows that cache at both ends, while addBar and onQuote update its front.
 * calculateUnit reads no state left by earlier calls, so each bar's value stands alone.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class PercentRange extends IChart {
	/**
	 * Bars in the window, 14 by default; style and width are passed to the line drawing.
	 */
	int period;
	int color;
	int style;
	int width;
	String mChartName = "";

	boolean selected;


	public PercentRange(IChart chart, IXTransformer xTransformer, IYTransformer yTransformer) {
		super(chart, xTransformer, yTransformer);
		mChartType = ePercentRange;
		period = 14;
		selected = false;
		resetColors();
		style = 0;
		width = 1;
	}

	/**
	 * JSON with "view" and "data" sections; str must be non-null, empty input is ignored, and the
	 * first missing or mistyped key ends parsing, leaving earlier setters applied.
	 */
	public void setParams(String str){
		if(str.length() > 0) {
			try {
				JSONObject jObject = new JSONObject(str);
				JSONObject params = jObject.getJSONObject("view");
				this.setColor(params.getInt("color"));
				this.setStyle(params.getInt("style"));
				this.setWidth(params.getInt("width"));
				mChartName = params.getString("chartName");
				params = jObject.getJSONObject("data");
				this.setID(params.getInt("id"));
				this.setTag(params.getString("tag"));
				this.setPeriod(params.getInt("period"));
			} catch (JSONException e) {
			}
		}
	}

	public int getRatePrecision() {
		return mKernel.getPrecision();
	}


	public String getChartName(){
		return mChartName;
	}

	@Override
	public void resetColors() {
		color = getDefaultColor(color_chart_ind_6);
	}

	@Override
	public boolean moveChart(int start_date, int end_date) {
		// Kept only to report whether the cached range changed.
		int firstIndex_bak = mFirstIndex;
		int lastIndex_bak = mLastIndex;
		
		// The last period+offset bars cannot start a full window, so last_index is held below
		// them.
		int offset = getPeriod()+Math.max(0, getOffset());
		int first_index = Math.max(start_date, mChart.getFirstIndex()-getOffset());
		int last_index = Math.min(end_date+DEF_CHART_EXCEEDING, mChart.getLastIndex()-offset);
		if (last_index - first_index < 0){
			return false;
		}
		if (values.size() == 0){
			float calculateUnit = calculateUnit(last_index);
			values.add(calculateUnit);
			mFirstIndex = last_index;
			mLastIndex = last_index;
		}

		// New bars above mLastIndex are computed from last_index downward into vNew, then appended
		// in reverse to keep ascending order; e.g. mLastIndex 10 and last_index 13 give vNew
		// 13,12,11, appended as 11,12,13.
		if (last_index > mLastIndex){
			dropCashe(first_index, last_index);
			// collect the new bars from newest to oldest, then append them in reverse
			float lastValue = calculateUnit(last_index);
			Vector<Float> vNew = new Vector<Float>();				
			vNew.add(lastValue);
			for (int i=last_index-1;i>mLastIndex;i--){
				lastValue = calculateUnit(i);
				vNew.add(lastValue);
			}
			for(int i=vNew.size()-1;i>=0;i--){				
				values.add(vNew.get(i));
			}
		}

		float lastValue = values.get(0);				
		
		// Prepends the bars below mFirstIndex down to first_index.
		for (int i=mFirstIndex-1;i>=first_index;i--){				
			lastValue = calculateUnit(i);
			values.insertElementAt(lastValue, 0);
		}
		
		// Trims cached bars whose window no longer fits before the chart's last index.
		while(mLastIndex > mChart.getLastIndex()-(getPeriod()+getOffset())){
			deleteLastBar();
			mLastIndex--;
		}
		
		mFirstIndex = Math.min(mFirstIndex, first_index);
		mLastIndex = Math.max(mLastIndex, last_index);

		// True only if either end of the cached range moved.
		return 	firstIndex_bak != mFirstIndex 
		|| lastIndex_bak != mLastIndex;
	}
	
	@Override
	public boolean dropCashe(int first_index, int last_index) {
		return false;
	}

	@Override
	public boolean addBar() {
		boolean result = false;
		int offset = mChart.getFirstIndex()-getOffset();
		if (mFirstIndex >= offset){
			float calculateUnit = calculateUnit(mFirstIndex);
			if (values.size() > 0)
				values.insertElementAt(calculateUnit, 0);
			else
				values.add(calculateUnit);
			result = true;			
			mLastIndex++;
		}
		else{
			mFirstIndex++;
			mLastIndex++;
		}
		
		// The added bar may push the end past where a window fits, so one bar is dropped again.
		if (mLastIndex > mChart.getLastIndex()-(getPeriod()+getOffset())){
			deleteLastBar();
			mLastIndex--;
			result = true;	
		}
		return result;
	}

	@Override
	public boolean onQuote() {
		if (values.size() <= 1) return false;
		if (mFirstIndex == mChart.getFirstIndex()-getOffset()){
			float calculateUnit = calculateUnit(mFirstIndex);
			values.setElementAt(calculateUnit, 0);
			return true;
		}
		return false;
	}


	@Override
	public boolean draw(Painter painter, int nFrom, int nTo) {
		if(!super.draw(painter, nFrom, nTo))
			return false;
		int nPoint = 0;		
		// Thickness scales mLineWeight by width; null values are skipped, so the polyline joins
		// the points on either side of a gap.
		float thick = mLineWeight*width;
		for(int i=nFrom;i<=nTo;i++) {			
			float value = getValue(i);
			if (value != Common._TRATE_NULL_){
				pt_list[nPoint].x = mXTransformer.getX(i);
				pt_list[nPoint].y = mYTransformer.getY(value);
				nPoint++;
			}
		}
		painter.drawPolyLine(pt_list, nPoint, color, thick, style);
		return true;
	}

	public float getPercentRangeValue(int bar){
		return getValue(bar);
	}

	public float getHighValue(int bar){
		if (mChart == null)
			return 0;
		return mChart.getValue(bar, eHigh);
	}
	public float getCloseValue(int bar){
		if (mChart == null)
			return 0;
		return mChart.getValue(bar, eClose);
	}
	public float getLowValue(int bar){
		if (mChart == null)
			return 0;
		return mChart.getValue(bar, eLow);
	}

	@Override
	public float calculateUnit(int index){
		if (mChart == null)
			return Common._TRATE_NULL_;
		if (index < mChart.getFirstIndex() || index > mChart.getLastIndex()-(getPeriod()))
			return Common._TRATE_NULL_;
		float max = Common._TRATE_NULL_;
		float min = Common._TRATE_NULL_;

		for(int i=index;i<=index+period-1;i++){

			float high = mChart.getValue(i, eHigh);
			float low = mChart.getValue(i, eLow);
						
			if (!Common.Is_NL(high)){
				if (Common.Is_NL(max) || high > max)
					max = high;
			}
			if (!Common.Is_NL(low)){
				if (Common.Is_NL(min) || low < min)
					min = low;
			}			
		}

		// If every high or every low was null that extreme falls back to 0, and a flat range (max
		// == min) returns 0 instead of dividing by zero.
		if (Common.Is_NL(max))
			max = 0;
		if (Common.Is_NL(min))
			min = 0;
	
		if (max == min)
			return 0;
		
		// Example: max 50, min 40, close 45 gives -(50-45)/(50-40)*100 = -50.
		return -(max-getCloseValue(index))/(max-min)*100;
	}


	@Override
	public int getPeriod() {
		return period;
	}


	public int getColor() {
		return color;
	}
	
	public int getStyle() {
		return style;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Calls reset() only when the period actually changes.
	 */
	public void setPeriod(int period) {
		if (this.period == period) return;
		this.period = period;
		this.reset();
	}
	public void setColor(int color) {
		this.color = color;
	}
	public void setStyle(int style) {
		this.style = style;
	}
	public void setWidth(int width) {
		this.width = width;
	}	

	public boolean isHasWindow() {
		return true;
	}
}
