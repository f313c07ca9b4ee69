/*
 * Computes a moving average line over a parent chart's bar values and caches it in values, where
 * values.get(0) holds the bar at mFirstIndex and later entries hold higher indices up to
 * mLastIndex. calcBaseValue seeds the cache with a plain average over one window. calculateUnit
 * then steps toward lower indices, deriving each bar from the one after it. moveChart, addBar and
 * onQuote grow, shift and refresh that cache, and draw reads it through getValue.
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

public class MovingAverage extends IChart {

	int mPeriod;
	int mOffset;
	int maType;
	int mCalcType;
	boolean mSelected;
	int mColor;
	int mStyle;
	int mWidth;

	/**
	 * These are the method codes that calculateUnit's switch tests; eMAAll is 1|2|4. Any other
	 * maType makes calculateUnit return 0.
	 */
	public final static int eMASimple = 1;
	public final static int eMAExponential = 2;
	public final static int eSmoothed = 4;
	public final static int eMAAll = 7;

	public MovingAverage(IChart AParent, IXTransformer aXTransformer, IYTransformer aYTransformer) {

		super(AParent, aXTransformer, aYTransformer);
		mChartType = eMovingAverage;
		mPeriod = 14;
		mOffset = 0;
		maType = eMASimple;
		mCalcType = eClose;
		mSelected = false;
		resetColors();
		mStyle = 0;
		mWidth = 1;
	}
	
	public MovingAverage(IChart AParent, IXTransformer aXTransformer, IYTransformer aYTransformer, int APeriod) {

		super(AParent, aXTransformer, aYTransformer);
		mChartType = eMovingAverage;
		mPeriod = APeriod;
		mOffset = 0;
		maType = eMASimple;
		mCalcType = eClose;
		mSelected = false;
		resetColors();
		mStyle = 0;
		mWidth = 1;
	}

	public MovingAverage(IChart AParent, IXTransformer aXTransformer, IYTransformer aYTransformer, int APeriod, int aMAType) {

		super(AParent, aXTransformer, aYTransformer);
		mChartType = eMovingAverage;
		mPeriod = APeriod;
		mOffset = 0;
		maType = aMAType;
		mCalcType = eClose;
		mSelected = false;
		resetColors();
		mStyle = 0;
		mWidth = 1;
	}

	// only non-simple averages clear their cache and restart it at aLast
	public boolean dropCashe(int aFirst, int aLast) {
		// A simple average keeps its cache because each step only swaps one bar in its window,
		// while the exponential and smoothed forms chain through every earlier value, so they are
		// reseeded.
		if (maType != eMASimple) {
			this.values.clear();
			this.mFirstIndex = aLast;
			this.mLastIndex = this.mFirstIndex;
			return true;
		}
		return false;
	}

	public boolean moveChart(int aFirst, int aLast) {
		boolean result = false;
		int _FirstIndex = this.mFirstIndex;
		int _LastIndex = this.mLastIndex;

		// With period 14, offset 0 and chart last index 100, aLast is capped at 86, whose window
		// covers bars 86 to 99.
		int prev_offset = getPeriod() + Math.max(0, getOffset());

		aFirst = Math.max(aFirst, mChart.getFirstIndex() - getOffset());
		aLast = Math.min(aLast + DEF_CHART_EXCEEDING, mChart.getLastIndex() - prev_offset);
		if ((aLast - aFirst) < 0) {
			return false;
		}

		// Seeding an empty cache gives the backward loop below a value to start from.
		if (values.size() == 0) {
			float f = calcBaseValue(aLast);
			this.values.add(new Float(f));
			this.mFirstIndex = aLast;
			this.mLastIndex = aLast;
		}

		// New higher-index bars are computed from a seed at aLast down to mLastIndex + 1, then
		// appended in reverse so values stays ordered by rising index. For non-simple types
		// dropCashe first resets the cache to aLast, so only the seed is kept.
		if (aLast > mLastIndex) {
			dropCashe(aFirst, aLast);
			float first = calcBaseValue(aLast);
			Vector<Float> add = new Vector<Float>();
			add.add(new Float(first));
			for (int i = aLast - 1; i > mLastIndex; i--) {
				first = calculateUnit(first, i);
				add.add(new Float(first));
			}
			for (int i = add.size() - 1; i >= 0; i--) {
				values.add(add.get(i));
			}
		}

		// Each new entry is derived from the current front entry and inserted at position 0.
		float last = values.get(0);
		for (int i = mFirstIndex - 1; i >= aFirst; i--) {
			last = calculateUnit(last, i);
			values.insertElementAt(last, 0);
		}

		while (mLastIndex > mChart.getLastIndex() - (getPeriod() + getOffset())) {
			deleteLastBar();
			mLastIndex--;
		}

		// The bounds are widened only here, after the loops above used their old values.
		mFirstIndex = Math.min(mFirstIndex, aFirst);
		mLastIndex = Math.max(mLastIndex, aLast);

		if (_FirstIndex != mFirstIndex || _LastIndex != mLastIndex) {
			result = true;
		}

		return result;
	}

	public boolean addBar() {
		boolean result = false;

		// A new front entry is computed only while mFirstIndex is within reach of the chart's
		// first index; otherwise both bounds just move up by one.
		if (mFirstIndex >= (mChart.getFirstIndex() - getOffset())) {
			float f = 0;
			if (values.size() > 0) {
				f = calculateUnit(values.get(0), mFirstIndex);
				values.insertElementAt(f, 0);
			} else {
				f = calcBaseValue(mFirstIndex);
				values.add(new Float(f));
			}
			mLastIndex++;
			result = true;
		} else {
			mFirstIndex++;
			mLastIndex++;
		}

		// check if need delete bar
		if (mLastIndex > mChart.getLastIndex() - (getPeriod() + getOffset())) {
			deleteLastBar();
			mLastIndex--;
			result = true;
		}

		return result;
	}

	// change current bar at zero index
	public boolean onQuote() {
		float f = 0;
		int count = values.size();
		if (count <= 1) {
			return false;
		}

		// At least two entries are needed, since the front entry is recomputed from its neighbour
		// at position 1.
		if (mFirstIndex == mChart.getFirstIndex() - getOffset()) {
			f = calculateUnit(this.values.get(1), mFirstIndex);
			this.values.setElementAt(f, 0);
			return true;
		}

		return false;
	}

	public void resetColors() {
		mColor = getDefaultColor(color_chart_ind_6);
	}

	public void setParams(String params) {
		// An empty string changes nothing. A missing key or bad JSON stops at that key, and the
		// setters already applied stay in effect.
		if (params.length() > 0) {
			try {
				JSONObject jroot = new JSONObject(params);
				JSONObject jobj = jroot.getJSONObject("view");
				setColor(jobj.getInt("color"));
				setStyle(jobj.getInt("style"));
				setWidth(jobj.getInt("width"));
				jobj = jroot.getJSONObject("data");
				setID(jobj.getInt("id"));
				setTag(jobj.getString("tag"));
				setPeriod(jobj.getInt("period"));
				setOffset(jobj.getInt("offset"));
				setMAType(jobj.getInt("method"));
				setCalcType(jobj.getInt("applyTo"));
			} catch (JSONException e) {
				// error
			}
		}
	}

	public String getChartName() {
		return "";
	}

	public boolean draw(Painter writer, int aFirst, int aLast) {
		if (super.draw(writer, aFirst, aLast) == false) {
			return false;
		}

		float _lw = this.mLineWeight * this.mWidth;

		int i = 0;
		// Bars holding _TRATE_NULL_ are skipped, so i counts only plotted points and the line
		// joins the valid ones.
		for (int n = aFirst; n <= aLast; n++) {

			float f = getValue(n);
			if (f != Common._TRATE_NULL_) {
				pt_list[i].x = this.mXTransformer.getX(n);
				pt_list[i].y = this.mYTransformer.getY(f);
				i++;
			}
		}
		writer.drawPolyLine(this.pt_list, i, this.mColor, _lw, mStyle);

		return true;
	}

	IChart getChart() {
		return this.mChart;
	}

	float calcBaseValue(int aIndex) {
		
		if (mChart == null)
			return 0;
		double sum = 0;
		// Out-of-range windows give 0 here, not the null marker that calculateUnit uses.
		int from = aIndex + mOffset;
		if (from < mChart.getFirstIndex() || from > (mChart.getLastIndex() - getPeriod())) {
			return 0;
		}

		for (int n = from; n <= (from + mPeriod - 1); n++) {
			sum += getBarValue(n);
		}

		return (float) (sum / mPeriod);
	}

	float getBarValue(int aIndex) {
		
		if (mChart == null)
			return 0;

		return mChart.getValue(aIndex, mCalcType);
	}

	float calculateUnit(float prev_item, int aIndex) {
		
		if (mChart == null)
			return Common._TRATE_NULL_;

		int from = aIndex + mOffset;
		if (from < mChart.getFirstIndex() || from > (mChart.getLastIndex() - getPeriod())) {
			return Common._TRATE_NULL_;
		}

		double sum = 0;
		// With period 14: simple adds (bar[from] - bar[from + 14]) / 14 to the previous value;
		// exponential moves the previous value 2/15 of the way toward bar[from]; smoothed gives
		// (bar[from] + 13 * prev) / 14.
		switch (maType) {

		case eMASimple:
			sum = (getBarValue(from) - getBarValue(from + mPeriod)) / mPeriod;
			sum = prev_item + sum;
			break;
		case eMAExponential:
			sum = prev_item + (getBarValue(from) - prev_item) * 2.0f / (mPeriod + 1);
			break;
		case eSmoothed:
			sum = (getBarValue(from) + (mPeriod - 1) * prev_item) / mPeriod;
			break;
		}

		return (float) sum;
	}

	public void setMAType(int aValue) {

		// Passing an unchanged value skips reset, so the cache survives.
		if (maType == aValue)
			return;
		maType = aValue;
		this.reset();
	}

	public void setCalcType(int aValue) {

		if (mCalcType == aValue)
			return;
		mCalcType = aValue;
		this.reset();
	}

	public void setPeriod(int aValue) {

		if (mPeriod == aValue)
			return;
		mPeriod = aValue;
		this.reset();
	}

	public void setOffset(int aValue) {

		if (mOffset == aValue)
			return;
		mOffset = aValue;
		this.reset();
	}

	public int getMAType() {
		return maType;
	}

	public int getCalcType() {
		return mCalcType;
	}

	public int getPeriod() {
		return mPeriod;
	}

	public int getOffset() {
		return mOffset;
	}

	public int getColor() {
		return mColor;
	}

	public int getStyle() {
		return mStyle;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setColor(int aValue) {
		mColor = aValue;
	}

	public void setStyle(int aValue) {
		mStyle = aValue;
	}

	public void setWidth(int aValue) {
		mWidth = aValue;
	}
}
