/*
 * Computes price bands around a moving average. For each bar, the upper band is the average plus
 * fluctuation times the standard deviation of the price, and the lower band is the average minus
 * that amount. The average lives in m_ma, which also stores the color, style and width used for
 * drawing. This chart's own cache holds the deviation values produced by calculateUnit. Both bands
 * are read at the bar index plus offset, so moveChart widens the loaded range to cover the shifted
 * indexes. Changing period, offset, average type, price type or fluctuation clears both caches
 * through reset.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class Bollinger extends IChart{
	MovingAverage m_ma;
	/**
	 * Band shift in bars, applied by getPValue and getMValue. getOffset reports 0, and
	 * getOffsetPure exposes this value.
	 */
	int offset;
	/**
	 * Multiplier on the deviation. It starts at 0 and is set to 2 by the constructor, which also
	 * triggers a reset.
	 */
	float fluctuation;
	boolean selected;
	String mChartName = "";
	@Override
	public int getOffset() {
		return 0;
	}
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
				setFluctuation((float) data.getDouble("fluctuation"));
				setMAType(data.getInt("maType"));
				setCalcType(data.getInt("calcType"));
			} catch (JSONException e) {
			}	
				
		}
	}
	public Bollinger(IChart chart, IXTransformer xTransformer, IYTransformer yTransformer){
		super(chart, xTransformer, yTransformer);
		mChartType = eBollinger;
		// m_ma must exist before the setters below run, since each of them reads or writes it.
		m_ma = new MovingAverage(chart, xTransformer, yTransformer);
		setPeriod(20);
		setOffset(0);
		setMAType(MovingAverage.eMASimple);
		setCalcType(eClose);
		setFluctuation(2f);
		selected = false;
		resetColors();
		setStyle(0);
		setWidth(1);
	}
	@Override
	public int getPeriod(){
		return m_ma.getPeriod();
	}
	public int getOffsetPure(){
		return offset;
	}
	float getPValue(int nBar){		
		int nOffset = nBar + offset;
		float ma = m_ma.getValue(nOffset);
		float dev = getValue(nOffset);
		if (Common.Is_NL(ma) || Common.Is_NL(dev)) return Common._TRATE_NULL_;
		// Example: average 11, deviation 1 and fluctuation 2 give an upper band of 13; getMValue
		// gives a lower band of 9 for the same bar.
		return ma + dev*getFluctuation();	
	}
	float getMValue(int nBar){
		int nOffset = nBar + offset;
		float ma = m_ma.getValue(nOffset);
		float dev = getValue(nOffset);
		if (Common.Is_NL(ma) || Common.Is_NL(dev)) return Common._TRATE_NULL_;
		return ma - dev*getFluctuation();
	}
	@Override
	public float getMaxValue(int nIndexFirst, int nIndexLast){
		
		float maxMA = m_ma.getMaxValue(nIndexFirst, nIndexLast);
		// Loads deviation values for the range directly, without the offset widening and extra
		// average bars done by this class's moveChart.
		super.moveChart(nIndexFirst, nIndexLast);
		// If no bar in the range has both bands, the result falls back to whatever Common.Set_NL
		// returns for the average's maximum.
		float max = Common.Set_NL(maxMA);
		boolean bFirst = true;		
		for (int i = nIndexFirst; i <= nIndexLast; i++){
			float p = getPValue(i);
			float m = getMValue(i);
			if (Common.Is_NL(p) || Common.Is_NL(m)) continue;
			// The first valid bar seeds the maximum from the upper band only; later bars check
			// both bands.
			if (bFirst){
				max = p;
				bFirst = false;
			}
			else{
				if (p > max) max = p;
				if (m > max) max = m;
			}
		}
		return max;
	}
	@Override
	public float getMinValue(int nIndexFirst, int nIndexLast){
		float minMA = m_ma.getMinValue(nIndexFirst, nIndexLast);
		super.moveChart(nIndexFirst, nIndexLast);
		float min = Common.Set_NL(minMA);
		boolean bFirst = true;		
		for (int i = nIndexFirst; i <= nIndexLast; i++){
			float p = getPValue(i);
			float m = getMValue(i);
			if (Common.Is_NL(p) || Common.Is_NL(m)) continue;
			if (bFirst){
				min = m;
				bFirst = false;
			}
			else{
				if (p < min) min = p;
				if (m < min) min = m;
			}
		}
		return min;
		
	}
	@Override
	public void resetColors() {
		setColor(getDefaultColor(color_chart_ind_7));
	}
	@Override
	public boolean reset() {
		m_ma.reset();
		super.reset();
		return true;
	}
	@Override
	public boolean moveChart(int nIndexFirst, int nIndexLast) {
		// Covers the shifted indexes for either sign of offset. Example: offset -3 with range
		// 10..50 gives 7..50.
		int nFirst = Math.min(nIndexFirst, offset+nIndexFirst);
		int nLast = Math.max(nIndexLast, offset+nIndexLast);
		// The average is loaded getPeriod() bars further. calculateUnit reads prices up to
		// nBar+period-1 and requires nBar to sit at least one period below the average's last
		// index.
		boolean moved = m_ma.moveChart(nFirst, nLast+getPeriod());
		moved = super.moveChart(nFirst, nLast) || moved;
		return moved;
	}
	@Override
	public boolean addBar(){
		// Both caches are advanced, and the result is true if either changed; onQuote follows the
		// same rule.
		boolean moved = m_ma.addBar();
		moved = super.addBar() || moved;
		return moved;
	}
	@Override
	public boolean onQuote() {
		boolean moved = m_ma.onQuote();
		moved = super.onQuote() || moved;
		return moved;
	}
	@Override
	public boolean draw(Painter drawGraph, int nIndexFirst, int nIndexLast) {
		if (!super.draw(drawGraph, nIndexFirst, nIndexLast)) return false;

		float fLineWeight = mLineWeight * getWidth();
		
		// bottom
		int m=0;
		// Null points are skipped, so the polyline joins across gaps. pt_list is reused for the
		// top band after the bottom band is drawn.
		for (int i=nIndexFirst; i <= nIndexLast; i++){
			float value = getMValue(i);
			if(!Common.Is_NL(value)){
				pt_list[m].x = mXTransformer.getX(i);
				pt_list[m].y = mYTransformer.getY(value);
				m++;
			}
       }		
		drawGraph.drawPolyLine(pt_list, m, getColor(), fLineWeight, getStyle());
		
		// top
		m = 0;
		for (int i=nIndexFirst; i <= nIndexLast; i++){
			float value = getPValue(i);
			if(!Common.Is_NL(value)){
				pt_list[m].x = mXTransformer.getX(i);
				pt_list[m].y = mYTransformer.getY(value);
				m++;
			}
       }
		drawGraph.drawPolyLine(pt_list, m, getColor(), fLineWeight, getStyle());		
		return true;
	}
	
	public int getMAType(){
		return m_ma.getMAType();
	}
	public int getCalcType(){
		return m_ma.getCalcType();
	}
	
	public int getColor(){
		return m_ma.getColor();
	}
	public int getStyle(){
		return m_ma.getStyle();
	}
	public int getWidth(){
		return m_ma.getWidth();
	}
	public void setPeriod(int period){
		// Each setter returns early on an unchanged value, so caches are cleared only when
		// something really changes.
		if (m_ma.getPeriod() == period) return;
		m_ma.setPeriod(period);
		reset();
	}
	public void setOffset(int offset){
		if (this.offset == offset) return;
		this.offset = offset;
		reset();
	}
	public void setMAType(int maType){
		if (m_ma.getMAType() == maType) return;
		m_ma.setMAType(maType);
		reset();
	}
	public void setCalcType(int calcType){
		if (m_ma.getCalcType() == calcType) return;
		m_ma.setCalcType(calcType);
		reset();
	}
	
	public void setColor(int color){
		// Appearance is stored in m_ma, not in this object, and the getters above read it back
		// from there.
		m_ma.setColor(color);
	}
	public void setStyle(int style){
		m_ma.setStyle(style);
	}
	public void setWidth(int width){
		m_ma.setWidth(width);
	}
	public IChart getChart(){
		return mChart;
	}
	public float getFluctuation(){
		return fluctuation;
	}
	public void setFluctuation(float fluctuation){
		if (this.fluctuation == fluctuation) return;
		this.fluctuation = fluctuation;
		reset();
	}
	
	// standard deviation of the price from its moving average over the period
	@Override
	public float calculateUnit(int nBar){
		if (mChart == null) return Common._TRATE_NULL_;
		// A full period of prices, starting at nBar, must lie inside the average's loaded range.
		if (nBar < m_ma.getFirstIndex() || nBar > m_ma.getLastIndex()-getPeriod())
			return Common._TRATE_NULL_;
		double sum = 0;
		for (int i = nBar; i <= nBar + getPeriod()-1; i++){
			float price = m_ma.getBarValue(i);
			// The average at nBar is the center for every price in the window, not the average at
			// i.
			float ma = m_ma.getValue(nBar);
			if (Common.Is_NL(price)  || Common.Is_NL(ma)) {
				return Common._TRATE_NULL_;
			}
			double delta = price - ma;
			sum += delta*delta;
		}
		if (Common.Is_NL(sum)) return Common._TRATE_NULL_;
		// Example: period 2, prices 10 and 12, average 11 give deltas -1 and 1, a sum of 2, and
		// sqrt(2/2) = 1.
		return (float) Math.sqrt(sum/getPeriod());
	}
}
