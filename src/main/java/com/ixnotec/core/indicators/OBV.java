/*
 * Computes on-balance volume for a parent chart, a running total of volumes signed by whether the
 * source value rose or fell against the next higher-index bar. Totals are cached in values from
 * mFirstIndex to mLastIndex. calcBaseValue sums one period of signed volumes as a seed, and
 * calculateUnit adds one signed volume per step toward lower indices. moveChart, addBar and
 * onQuote maintain that cache, and draw plots it as a line.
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

public class OBV extends IChart {
	/**
	 * period sets how many bars the seed total covers and how far before the chart's last index
	 * the cache must stop.
	 */
	int period;
	boolean selected;
	int color;
	int width;
	int style;
	int calcType;
	String mChartName;

	public OBV(IChart AParent, IXTransformer aXTransformer, IYTransformer aYTransformer) {

		super(AParent, aXTransformer, aYTransformer);
		mChartName = "";
		mChartType = eOBV;
		period = 14;
		calcType = eClose;
		selected = false;
		resetColors();
		style = 0;
		width = 1;
	}

	public void setParams(String params) {
		if (params.length() > 0) {
			try {
				JSONObject jroot = new JSONObject(params);
				JSONObject jobj = jroot.getJSONObject("view");
				setColor(jobj.getInt("colorOBV"));
				setStyle(jobj.getInt("styleOBV"));
				setWidth(jobj.getInt("widthOBV"));
				// This name is what getChartName returns.
				mChartName = jobj.getString("chartName");
				jobj = jroot.getJSONObject("data");
				setID(jobj.getInt("id"));
				setTag(jobj.getString("tag"));
				setCalcType(jobj.getInt("calcType"));
			} catch (JSONException e) {
				// error
			}
		}
	}

	public int getRatePrecision() {
		return mKernel.getPrecision();
	}

	public String getChartName() {
		return mChartName;
	}

	// clears cached values and restarts the cache at aLast
	public boolean dropCashe(int aFirst, int aLast) {
		this.values.clear();
		this.mFirstIndex = aLast;
		this.mLastIndex = this.mFirstIndex;
		return true;
	}

	public boolean moveChart(int aFirst, int aLast) {
		boolean result = false;
		int _FirstIndex = this.mFirstIndex;
		int _LastIndex = this.mLastIndex;

		aFirst = Math.max(aFirst, mChart.getFirstIndex() - getOffset());
		// Here aLast is capped only at the chart's last index; the tighter cap of period plus
		// offset is applied when the cache is seeded or extended below.
		aLast = Math.min(aLast + DEF_CHART_EXCEEDING, mChart.getLastIndex());
		if ((aLast - aFirst) < 0) {
			return false;
		}

		if (values.size() == 0) {
			aLast = Math.min(aLast, mChart.getLastIndex() - (getPeriod() + getOffset()));
			float f = calcBaseValue(aLast);
			this.values.add(new Float(f));
			this.mFirstIndex = aLast;
			this.mLastIndex = aLast;
		}

		// Extending past mLastIndex always rebuilds, because dropCashe clears the cache and sets
		// mLastIndex to aLast, so only the seed is appended.
		if (aLast > mLastIndex) {
			aLast = Math.min(aLast, mChart.getLastIndex() - (getPeriod() + getOffset()));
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

		// Fills from mFirstIndex - 1 down to aFirst, each total derived from the current front
		// entry.
		float last = values.get(0);
		for (int i = mFirstIndex - 1; i >= aFirst; i--) {
			last = calculateUnit(last, i);
			values.insertElementAt(last, 0);
		}

		while (mLastIndex > mChart.getLastIndex() - (getPeriod() + getOffset())) {
			deleteLastBar();
			mLastIndex--;
		}

		mFirstIndex = Math.min(mFirstIndex, aFirst);
		mLastIndex = Math.max(mLastIndex, aLast);

		if (_FirstIndex != mFirstIndex || _LastIndex != mLastIndex) {
			result = true;
		}

		return result;
	}

	public boolean addBar() {
		boolean result = false;

		// While mFirstIndex is within reach of the chart's first index, a new front total is
		// computed; otherwise both bounds just move up by one.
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

		// Only the front total is refreshed, from its neighbour at position 1.
		if (mFirstIndex == mChart.getFirstIndex() - getOffset()) {
			f = calculateUnit(this.values.get(1), mFirstIndex);
			this.values.setElementAt(f, 0);
			return true;
		}

		return false;
	}

	public float getOBVValue(int aIndex) {
		return getValue(aIndex);
	}

	public float getBarValue(int aIndex) {
		if (mChart == null)
			return 0;
		return mChart.getValue(aIndex, calcType);
	}

	public float getBarVolume(int aIndex) {
		if (mChart == null)
			return 0;
		return (float) mChart.getVolume(aIndex);
	}

	public float calcBaseValue(int aIndex) {
		float result = 0;
		if (aIndex < mChart.getFirstIndex() || aIndex > mChart.getLastIndex() - getPeriod()) {
			return result;
		}

		// Visits i from aIndex + period - 1 down to aIndex and compares each bar with bar i + 1.
		// For example, values 1.2 against 1.1 with volume 500 add 500, and equal values add
		// nothing.
		for (int i = aIndex + period - 1; i >= aIndex; i--) {
			if (getBarValue(i) > getBarValue(i + 1))
				result += getBarVolume(i);
			else if (getBarValue(i) < getBarValue(i + 1))
				result += -getBarVolume(i);
		}
		return result;
	}

	public float calculateUnit(float prev_item, int aIndex) {
		if (mChart == null)
			return Common._TRATE_NULL_;

		// The lower bound here is 0, not the chart's first index as in calcBaseValue.
		if (aIndex < 0 || aIndex > mChart.getLastIndex() - getPeriod()) {
			return Common._TRATE_NULL_;
		}

		float _value = getBarValue(aIndex);
		float _prev_value = getBarValue(aIndex + 1);
		float result = getBarVolume(aIndex);
		// A rise keeps the volume positive, a fall negates it, and equal values give 0.
		if (!(_value > _prev_value))
			result = (_value < _prev_value) ? -result : 0;

		result = prev_item + result;

		return result;
	}

	public void resetColors() {
		color = getDefaultColor(color_chart_ind_6);
	}

	public boolean isHasWindow() {
		return true;
	}

	public boolean draw(Painter writer, int aFirst, int aLast) {

		if (super.draw(writer, aFirst, aLast) == false) {
			return false;
		}

		float _lw = this.mLineWeight * width;

		int i = 0;
		for (int index = aFirst; index <= aLast; index++) {
			float f = getValue(index);
			// Values marked null by Common.Is_NL are skipped, so i counts only plotted points.
			if (!Common.Is_NL(f)) {
				pt_list[i].x = this.mXTransformer.getX(index);
				pt_list[i].y = this.mYTransformer.getY(f);
				i++;
			}
		}

		writer.drawPolyLine(this.pt_list, i, color, _lw, style);

		return true;
	}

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

	public int getCalcType() {
		return calcType;
	}

	public void setCalcType(int value) {
		if (calcType == value)
			return;
		// reset runs only when the source value type actually changes.
		calcType = value;
		this.reset();
	}

	public void setPeriod(int value) {
		if (period == value)
			return;
		period = value;
		this.reset();
	}

	public void setColor(int value) {
		color = value;
	}

	public void setStyle(int value) {
		style = value;
	}

	public void setWidth(int value) {
		width = value;
	}
}
