/*
 * Computes an oscillator that is shown in its own window. Each bar's value compares one price
 * (typical price by default) with its moving average and scales the result by the mean absolute
 * deviation over the period. The average in ma supplies the prices, the average value, and the
 * drawing color, style and width. This chart's cache holds the computed values, and getValue reads
 * them at the bar index plus offset. moveChart loads the average with extra bars beyond the
 * shifted range, and any change to period, offset, average type or price type clears both caches.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class CCI extends IChart{
	MovingAverage ma;
	int offset;
	boolean selected;
	String mChartName = "";

	@Override
	public String getChartName() {
		return mChartName;
	}
	@Override
	public void setParams(String str) {
		if(str.length()>0){
			try {
				JSONObject json = new JSONObject(str);
				JSONObject view = json.getJSONObject("view");
				setColor(view.getInt("color"));
				setStyle(view.getInt("style"));
				setWidth(view.getInt("width"));
				mChartName = view.getString("chartName");

				JSONObject data = json.getJSONObject("data");
				setID(data.getInt("id"));
				setTag(data.getString("tag"));
				setPeriod(data.getInt("period"));
				setOffset(data.getInt("offset"));
				setCalcType(data.getInt("calcType"));
				setMAType(data.getInt("maType"));
			} catch (JSONException e) {
			}	
				
		}
	}
	public CCI(IChart chart, IXTransformer xTransformer, IYTransformer yTransformer){
		super(chart, xTransformer, yTransformer);
		mChartType = eCCI;
		ma = new MovingAverage(chart, xTransformer, yTransformer);
		setPeriod(14);
		setOffset(0);
		setMAType(MovingAverage.eMASimple);
		setCalcType(eTypical);
		selected = false;
		resetColors();
		setStyle(0);
		setWidth(1);
	}
	@Override
	public int getPeriod(){
		return ma.getPeriod();
	}
	public int getOffsetPure(){
		return offset;
	}
	@Override
	public int getRatePrecision() {
		// Values are shown with one more decimal place than the kernel's price precision.
		return mKernel.getPrecision()+1;
	}
	
	public int getMAType(){
		return ma.getMAType();
	}
	public int getCalcType(){
		return ma.getCalcType();
	}
	
	public int getColor(){
		return ma.getColor();
	}
	public int getStyle(){
		return ma.getStyle();
	}
	public int getWidth(){
		return ma.getWidth();
	}
	public void setPeriod(int period){
		if (ma.getPeriod() == period) return;
		ma.setPeriod(period);
		reset();
	}
	public void setOffset(int offset){
		if (this.offset == offset) return;
		this.offset = offset;
		reset();
	}
	public void setMAType(int maType){
		if (ma.getMAType() == maType) return;
		ma.setMAType(maType);
		reset();
	}
	public void setCalcType(int calcType){
		if (ma.getCalcType() == calcType) return;
		ma.setCalcType(calcType);
		reset();
	}
	
	public void setColor(int color){
		ma.setColor(color);
	}
	public void setStyle(int style){
		ma.setStyle(style);
	}
	public void setWidth(int width){
		ma.setWidth(width);
	}
	public IChart getChart(){
		return mChart;
	}
	@Override
	public float getValue(int nBar){
		// Reads the cache directly at the shifted index; list positions are counted from
		// mFirstIndex.
		int nOffset = nBar + offset;
		if (values.size() == 0) return Common._TRATE_NULL_;
		if (nOffset < mFirstIndex || nOffset > mLastIndex)
			return Common._TRATE_NULL_;
		return values.get(nOffset-mFirstIndex).floatValue();
	}
	@Override
	public float getMaxValue(int nIndexFirst, int nIndexLast){		
		// This class's moveChart is used, so the offset widening and the extra average bars both
		// apply.
		moveChart(nIndexFirst, nIndexLast);
		// Returns the null marker when no bar in the range has a value.
		float max = Common._TRATE_NULL_;
		boolean bFirst = true;		
		for (int i=nIndexFirst; i <= nIndexLast; i++){
			float value = getValue(i);
			if (Common.Is_NL(value)) continue;
			if (bFirst){
				max = value;
				bFirst = false;
			}
			else{
				if (value > max) max = value;
			}
		}
		return max;
	}
	@Override
	public float getMinValue(int nIndexFirst, int nIndexLast){
		moveChart(nIndexFirst, nIndexLast);
		float min = Common._TRATE_NULL_;
		boolean bFirst = true;		
		for (int i=nIndexFirst; i <= nIndexLast; i++){
			float value = getValue(i);
			if (Common.Is_NL(value)) continue;
			if (bFirst){
				min = value;
				bFirst = false;
			}
			else{
				if (value < min) min = value;
			}
		}
		return min;
		
	}
	@Override
	public boolean draw(Painter drawGraph, int nIndexFirst, int nIndexLast) {
		if (!super.draw(drawGraph, nIndexFirst, nIndexLast)) return false;

		float fLineWeight = mLineWeight * ma.getWidth();
		int m=0;
       for (int i=nIndexFirst; i <= nIndexLast; i++){
			float value = getValue(i);
			if(!Common.Is_NL(value)){
				pt_list[m].x = mXTransformer.getX(i);
				pt_list[m].y = mYTransformer.getY(value);
				m++;
			}
       }		
		drawGraph.drawPolyLine(pt_list, m, ma.getColor(), fLineWeight, ma.getStyle());
		return true;
	}
	
	@Override
	public boolean dropCashe(int first, int last) {
		// With a non-simple average, cached values are dropped, the range collapses to last, and
		// true is returned. A simple average keeps its cache and returns false.
		if (ma.getMAType() != MovingAverage.eMASimple) {
			values.clear();
			mFirstIndex = last;
			mLastIndex = last;
			return true;
		}
		return false;
	}
	@Override
	public boolean moveChart(int nIndexFirst, int nIndexLast) {
		int nFirst = Math.min(nIndexFirst, offset+nIndexFirst);
		int nLast = Math.max(nIndexLast, offset+nIndexLast);
		// The average is loaded getPeriod() plus DEF_CHART_EXCEEDING bars past the shifted range,
		// more than calculateUnit's forward window needs.
		boolean moved = ma.moveChart(nFirst, nLast+getPeriod()+DEF_CHART_EXCEEDING);		
		moved = super.moveChart(nFirst, nLast) || moved;
		return moved;
	}
	@Override
	public void resetColors() {
		setColor(getDefaultColor(color_chart_ind_2));
	}
	@Override
	public boolean reset() {
		ma.reset();
		return super.reset();
	}
	@Override
	public boolean addBar(){
		// If the average does not advance, this cache is left untouched and false is returned;
		// onQuote follows the same rule.
		if (!ma.addBar()) return false;
		return super.addBar();
	}
	@Override
	public boolean onQuote() {
		if (!ma.onQuote()) return false;
		return super.onQuote();
	}
	// deviation of the first bar's price from its average, scaled by 0.015 times the mean absolute deviation
	@Override
	public float calculateUnit(int nBar){
		if (mChart == null) return Common._TRATE_NULL_;
		if (nBar < ma.getFirstIndex() || nBar > ma.getLastIndex()-ma.getPeriod())
			return Common._TRATE_NULL_;
		double maValue = 0;
		double dPrice = 1;
		double dSumm = 0;
		for (int i=nBar; i<= nBar+getPeriod()-1; i++){
			double dDelta = 0;
			// The average at nBar is the center for every price in the window.
			maValue = ma.getValue(nBar);
			// getOffset() is 0 here, so prices are read at i itself.
			dDelta = ma.getBarValue(getOffset()+i)-maValue;
			dSumm += Math.abs(dDelta);
			if (i == nBar) dPrice = dDelta;			
		}
		dSumm = dSumm*0.015/getPeriod();
		// Example: period 3, prices 12, 10 and 11 with average 11 give deltas 1, -1 and 0, dSumm
		// 2*0.015/3 = 0.01, and a result of 1/0.01 = 100. If every price equals the average, 0 is
		// returned.
		if (dSumm != 0) return (float) (dPrice/dSumm);
		return 0.0f;
	}
	
	@Override
	public boolean isHasWindow() {
		return true;
	}
	@Override
	public int getOffset() {
		// Reports 0; the real shift is kept in offset and applied in getValue and moveChart.
		return 0;
	}
}
