/*
 * Computes a per-bar ratio of price range to averaged volume and draws it as a zero-based
 * histogram in its own window. Each value is (high minus low) times 10000, divided by an 8-bar
 * simple moving average of a volume stream built over the same host chart. The volume stream, its
 * average and this chart's own cache are moved, reset, extended and quoted together. After moving,
 * resetting or adding a bar, the usable range is narrowed to the indexes all three cover. Drawing
 * colors each bar by comparing its value and averaged volume with those of the bar at the next
 * higher index.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class BW_MFI extends IChart{
	String mChartName = "";
	/**
	 * Raw volume series read from the host chart; it is only consumed through maVolume.
	 */
	VolumeStream volume;
	MovingAverage maVolume;
	/**
	 * Colors for the four histogram cases picked in draw. Up means this bar's absolute value is at
	 * least that of the bar at the next higher index, and Dn means it is smaller; VolUp and VolDn
	 * apply the same test to averaged volume.
	 */
	int colorUpVolUp, colorDnVolDn;
	int colorUpVolDn, colorDnVolUp;
	/**
	 * Width factors for the same four cases. Draw multiplies each by mLineWeight and caps the
	 * result at one bar slot.
	 */
	int widthUpVolUp, widthDnVolDn;
	int widthUpVolDn, widthDnVolUp;
	
	
	public BW_MFI(IChart chart, IXTransformer xTransformer, IYTransformer yTransformer){
		super(chart, xTransformer, yTransformer);
		mChartType = eBW_MFI;
		volume = new VolumeStream(chart);
		// The average is taken over volume, not price. getVolume, and so calculateUnit, read this
		// average rather than the raw volume.
		maVolume = new MovingAverage(volume, xTransformer, yTransformer, 8, MovingAverage.eMASimple);
		
		widthUpVolUp = 1; widthDnVolDn = 1;
		widthUpVolDn = 1; widthDnVolUp = 1;
		resetColors();
	}

	@Override
	public String getChartName() {
		return mChartName;
	}
	@Override
	public void setParams(String str) {
		// An empty string leaves all settings unchanged. A missing key or wrong type throws
		// JSONException, which is swallowed, so setters already called stay applied and later keys
		// are skipped.
		if(str.length()>0){
			try {
				JSONObject json = new JSONObject(str);
				JSONObject view = json.getJSONObject("view");
				setColorMfiUpVolUp(view.getInt("colorUpVolUp"));
				setColorMfiDnVolDn(view.getInt("colorDnVolDn"));
				setColorMfiUpVolDn(view.getInt("colorUpVolDn"));
				setColorMfiDnVolUp(view.getInt("colorDnVolUp"));
				setWidthMfiUpVolUp(view.getInt("widthUpVolUp"));
				setWidthMfiDnVolDn(view.getInt("widthDnVolDn"));
				setWidthMfiUpVolDn(view.getInt("widthUpVolDn"));
				setWidthMfiDnVolUp(view.getInt("widthDnVolUp"));
				mChartName = view.getString("chartName");

				JSONObject data = json.getJSONObject("data");
				setID(data.getInt("id"));
				setTag(data.getString("tag"));				
			} catch (JSONException e) {
			}	
				
		}
	}
	@Override
	public int getRatePrecision() {
		return mKernel.getPrecision();
	}

	@Override
	public float getValue(int index, int ind) {
		return calculateUnit(index);
	}

	@Override
	public double getVolume(int index) {
		float ma = maVolume.getValue(index);
		// A bar without a usable average reports 0 volume, which makes calculateUnit return 0 and
		// makes draw skip the bar.
		if (ma != Common._TRATE_NULL_) return ma;
		return 0;
		
	}

	@Override
	public int getPeriod() {
		// A period of 1 makes calculateUnit reject the host chart's last index and makes moveChart
		// load one extra bar.
		return 1;
	}
	@Override
	public float getMaxValue(int nIndexFirst, int nIndexLast){
		return super.getMaxValue(nIndexFirst, nIndexLast);
	}

	// the histogram is drawn from zero, so any valid minimum is reported as 0
	@Override
	public float getMinValue(int nIndexFirst, int nIndexLast){
		float minValue = super.getMinValue(nIndexFirst, nIndexLast);
		if (!Common.Is_NL(minValue)) return 0;
		return minValue;
	}
	float getHigh(int index){
		if (mChart == null) return 0;
		return mChart.getValue(index, eHigh);
	}
	
	float getLow(int index){
		if (mChart == null) return 0;
		return mChart.getValue(index, eLow);
	}

	@Override
	public float calculateUnit(int index) {
		if (mChart == null) return Common._TRATE_NULL_;
		// Valid indexes run from 0 to the host chart's getLastIndex()-1.
		if (index < 0 || index > this.mChart.getLastIndex()-getPeriod())
			return Common._TRATE_NULL_;
		double volume = getVolume(index);
		if (volume == 0){
			return 0;
		}
		float range = getHigh(index) - getLow(index);
		// Example: high 1.2050, low 1.2000 and averaged volume 100 give 0.0050*10000/100 = 0.5.
		return (float) ((range * 10000.0)/volume);
	}
	@Override
	public boolean moveChart(int nIndexFirst, int nIndexLast) {
		// The volume stream is loaded maVolume.getPeriod()+1 bars past nIndexLast, and the average
		// and this cache are each loaded one bar past it.
		boolean moved = volume.moveChart(nIndexFirst, nIndexLast+maVolume.getPeriod()+getPeriod());
		moved = maVolume.moveChart(nIndexFirst, nIndexLast+ getPeriod()) || moved;
		moved = super.moveChart(nIndexFirst, nIndexLast+ getPeriod()) || moved;
		// The usable range is the intersection of the three caches: the largest first index and
		// the smallest last index.
		mFirstIndex = Math.max(volume.getFirstIndex(), Math.max(maVolume.getFirstIndex(), getFirstIndex()));
		mLastIndex = Math.min(volume.getLastIndex(), Math.min(maVolume.getLastIndex(), getLastIndex()));
		return moved;
	}
	@Override
	public void resetColors() {
		colorUpVolUp = getDefaultColor(color_chart_ind_1);
		colorDnVolDn = getDefaultColor(color_chart_ind_2);
		colorUpVolDn = getDefaultColor(color_chart_ind_4);
		colorDnVolUp = getDefaultColor(color_chart_ind_5);
	}
	@Override
	public boolean reset() {
		// Streams are reset in the same order moveChart uses, then the shared range is recomputed
		// from all three.
		volume.reset();
		maVolume.reset();
		super.reset();
		mFirstIndex = Math.max(volume.getFirstIndex(), Math.max(maVolume.getFirstIndex(), getFirstIndex()));
		mLastIndex = Math.min(volume.getLastIndex(), Math.min(maVolume.getLastIndex(), getLastIndex()));
		return true;
	}
	@Override
	public boolean addBar(){
		// Every stream is advanced even if an earlier one reports no change, and the result is
		// true if any of them changed; onQuote follows the same rule.
		boolean added = volume.addBar();
		added = maVolume.addBar() || added;
		added = super.addBar() || added;
		mFirstIndex = Math.max(volume.getFirstIndex(), Math.max(maVolume.getFirstIndex(), getFirstIndex()));
		mLastIndex = Math.min(volume.getLastIndex(), Math.min(maVolume.getLastIndex(), getLastIndex()));
		return added;
	}
	@Override
	public boolean onQuote(){
		boolean quoted = volume.onQuote();
		quoted = maVolume.onQuote() || quoted;
		quoted = super.onQuote() || quoted;
		return quoted;
	}
	@Override
	public boolean draw(Painter drawGraph, int fromIn, int toIn) {
		if (!super.draw(drawGraph, fromIn, toIn)) return false;
		
		// Capping at getLastIndex()-1 guarantees that to+1, read just below as the first
		// comparison bar, is inside the range.
		int to = Math.min(toIn, getLastIndex()-1);
		int from = fromIn;
		float valueNew = getValue(to+1);
		double volumeNew = getVolume(to+1);
		int x, y, barWidth;
		// Pixel width of one bar plus its gap; each line width is capped at this value so a bar
		// never draws wider than its slot.
		barWidth = this.mXTransformer.getBarWidth()+mXTransformer.getBarSpace();
		// Every bar is a vertical line from this zero level to its value.
		int yNull = mYTransformer.getY(0.0F);
		float valueOld;
		double volumeOld;
		// Walks from high index to low, so each bar's value and volume become the comparison for
		// the next bar down.
		while (to >= from) {
			valueOld = getValue(to);
			volumeOld = getVolume(to);
			
			// A bar is skipped if it or its comparison bar has zero volume or a null value. Its
			// values still become the comparison for the bar below.
			if (volumeOld == 0 || Common.Is_NL(valueNew) || Common.Is_NL(valueOld) || volumeNew == 0) {
				valueNew = valueOld;
				volumeNew = volumeOld;
				to--;
				continue;
			}
			x = this.mXTransformer.getX(to);
			y = mYTransformer.getY(valueOld);
			// Example: value 0.5 against 0.4 with volume 100 against 120 fails the first test
			// because volume is lower, fails the second, matches the third and is drawn in
			// colorUpVolDn.
			if (Math.abs(valueOld) >= Math.abs(valueNew) 
					&& Math.abs(volumeOld) >= Math.abs(volumeNew))
				drawGraph.drawLine(x, yNull, x, y, colorUpVolUp, Math.min(mLineWeight * widthUpVolUp, barWidth), 0);
			else if (Math.abs(valueOld) < Math.abs(valueNew) 
					&& Math.abs(volumeOld) < Math.abs(volumeNew))
				drawGraph.drawLine(x, yNull, x, y, colorDnVolDn, Math.min(mLineWeight * widthDnVolDn, barWidth), 0);
			else if (Math.abs(valueOld) >= Math.abs(valueNew) 
					&& Math.abs(volumeOld) < Math.abs(volumeNew))
				drawGraph.drawLine(x, yNull, x, y, colorUpVolDn, Math.min(mLineWeight * widthUpVolDn, barWidth), 0);
			else
				drawGraph.drawLine(x, yNull, x, y, colorDnVolUp, Math.min(mLineWeight * widthDnVolUp, barWidth), 0);
		
			valueNew = valueOld;
			volumeNew = volumeOld;
			to--;
		}
		return true;
	}
	
	public int getColorMfiUpVolUp(){
		return colorUpVolUp;
	}
	public int getColorMfiDnVolDn(){
		return colorDnVolDn;
	}
	public int getColorMfiUpVolDn(){
		return colorUpVolDn;
	}
	public int getColorMfiDnVolUp(){
		return colorDnVolUp;
	}
	public void setColorMfiUpVolUp(int data){
		colorUpVolUp = data;
	}
	public void setColorMfiDnVolDn(int data){
		colorDnVolDn = data;
	}
	public void setColorMfiUpVolDn(int data){
		colorUpVolDn = data;
	}
	public void setColorMfiDnVolUp(int data){
		colorDnVolUp = data;
	}
	public int getWidthMfiUpVolUp(){
		return widthUpVolUp;
	}
	public int getWidthMfiDnVolDn(){
		return widthDnVolDn;
	}
	public int getWidthMfiUpVolDn(){
		return widthUpVolDn;
	}
	public int getWidthMfiDnVolUp(){
		return widthDnVolUp;
	}
	public void setWidthMfiUpVolUp(int data){
		 widthUpVolUp = data;
	}
	public void setWidthMfiDnVolDn(int data){
		 widthDnVolDn = data;
	}
	public void setWidthMfiUpVolDn(int data){
		 widthUpVolDn = data;
	}
	public void setWidthMfiDnVolUp(int data){
		 widthDnVolUp = data;
	}
	@Override
	public boolean isHasWindow() {
		// The histogram gets its own window instead of sharing the price chart.
		return true;
	}
}
