/*
 * Plots the gap between a MACD's main and signal lines, as a histogram or a line. Computation,
 * caching and most settings live in the owned MACD object. moveChart, addBar, onQuote and reset
 * forward to it, and getValue subtracts its signal value from its main value at each index.
 * Colour, style and width are stored as the MACD's main-line settings; only the draw type and
 * chart name are kept here.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class OsMA extends IChart {
	int color;
	int draw_type;
	int style;
	int width;
	/**
	 * Sole data source; it is built with this chart's parent and transformers.
	 */
	MACD macd;
	boolean selected;
	String mChartName;

	public final static int eLinear = 1;
	public final static int eHistogram = 2;

	public OsMA(IChart AParent, IXTransformer aXTransformer, IYTransformer aYTransformer) {

		super(AParent, aXTransformer, aYTransformer);
		mChartName = "";
		mChartType = eOsMA;
		// The MACD must exist before the setters below run, since each one forwards to it.
		macd = new MACD(AParent, aXTransformer, aYTransformer);
		this.setPeriodQuick(12);
		this.setPeriodSlow(26);
		this.setPeriodSignal(9);
		this.setOffset(0);
		selected = false;
		resetColors();
		this.setStyle(0);
		this.setWidth(1);
		this.draw_type = eHistogram;
	}

	public void setParams(String params) {
		if (params.length() > 0) {
			try {
				JSONObject jroot = new JSONObject(params);
				JSONObject jobj = jroot.getJSONObject("view");
				setColor(jobj.getInt("colorMain"));
				setDrawType(jobj.getInt("drawType"));
				setStyle(jobj.getInt("styleMain"));
				setWidth(jobj.getInt("widthMain"));
				mChartName = jobj.getString("chartName");
				jobj = jroot.getJSONObject("data");
				setID(jobj.getInt("id"));
				setTag(jobj.getString("tag"));
				// A JSON error at any key leaves the settings forwarded before it in place.
				setOffset(jobj.getInt("offset"));
				setPeriodQuick(jobj.getInt("periodQuick"));
				setPeriodSlow(jobj.getInt("periodSlow"));
				setMAType(jobj.getInt("maTypeMain"));
				setCalcType(jobj.getInt("calcType"));
				setPeriodSignal(jobj.getInt("periodSignal"));
			} catch (JSONException e) {
				// error
			}
		}
	}

	public int getRatePrecision() {
		// Reports one more decimal digit than the kernel's precision.
		return mKernel.getPrecision() + 1;
	}

	public String getChartName() {
		return mChartName;
	}

	public float getValue(int aIndex) {
		float f1 = macd.getMainValue(aIndex);
		float f2 = macd.getSignalValue(aIndex);
		// If either line is missing at this index, the null marker is returned instead of a
		// difference.
		if (!Common.Is_NL(f1) && !Common.Is_NL(f2))
			return (f1 - f2);
		else
			return Common._TRATE_NULL_;
	}

	public boolean moveChart(int aFirst, int aLast) {
		// The requested end is widened by the MACD's period plus offset before the MACD cache is
		// moved.
		return macd.moveChart(aFirst, aLast + (macd.getPeriod() + macd.getOffset()));
	}

	public boolean addBar() {
		return macd.addBar();
	}

	public boolean onQuote() {
		return macd.onQuote();
	}

	public float getMaxValue(int aFirst, int aLast) {

		float result = Common._TRATE_NULL_;
		boolean is_first = true;

		// The cache is moved first so values for aFirst to aLast exist before they are read. If
		// every value is null, the result stays _TRATE_NULL_.
		this.moveChart(aFirst, aLast);

		for (int index = aFirst; index <= aLast; index++) {

			float f = getValue(index);
			if (Common.Is_NL(f) == false) {
				if (is_first) {
					result = f;
					is_first = false;
				} else
					result = Math.max(result, f);
			}
		}

		return result;
	}

	public float getMinValue(int aFirst, int aLast) {

		float result = Common._TRATE_NULL_;
		boolean is_first = true;

		// Same scan as getMaxValue, keeping the minimum.
		this.moveChart(aFirst, aLast);

		for (int index = aFirst; index <= aLast; index++) {

			float f = getValue(index);
			if (Common.Is_NL(f) == false) {
				if (is_first) {
					result = f;
					is_first = false;
				} else
					result = Math.min(result, f);
			}
		}

		return result;
	}

	public boolean draw(Painter writer, int aFirst, int aLast) {

		if (super.draw(writer, aFirst, aLast) == false) {
			return false;
		}

		float width = mLineWeight * this.getWidth();

		int i = 0;
		if (draw_type == eHistogram) {
			// Each histogram bar is a vertical line from the zero level's y to the value's y at
			// that bar's x.
			int y0 = this.mYTransformer.getY(0.0f);
			for (int n = aFirst; n <= aLast; n++) {

				float fd = getValue(n);
				if (fd != Common._TRATE_NULL_) {
					int yd = this.mYTransformer.getY(fd);
					float xd = this.mXTransformer.getX(n);
					writer.drawLine(xd, yd, xd, y0, this.getColor(), width, this.getStyle());
				}
			}
		} else {
			// Line mode collects only non-null points in pt_list and draws them as one polyline.
			for (int n = aFirst; n <= aLast; n++) {

				float f = getValue(n);
				if (f != Common._TRATE_NULL_) {
					pt_list[i].x = this.mXTransformer.getX(n);
					pt_list[i].y = this.mYTransformer.getY(f);
					i++;
				}
			}
			writer.drawPolyLine(this.pt_list, i, this.getColor(), width, this.getStyle());
		}

		return true;
	}

	public void resetColors() {
		setColor(getDefaultColor(color_chart_ind_12));
	}

	public boolean reset() {		
		// Always reports true, whatever the MACD's own reset returns.
		macd.reset();
		return true;
	}

	public int getPeriodQuick() {
		return macd.getPeriodQuick();
	}

	public int getPeriodSlow() {
		return macd.getPeriodSlow();
	}

	public int getPeriodSignal() {
		return macd.getPeriodSignal();
	}

	public int getOffset() {
		return macd.getOffset();
	}

	public int getColor() {
		return macd.getColorMain();
	}

	public int getStyle() {
		return macd.getStyleMain();
	}

	public int getWidth() {
		return macd.getWidthMain();
	}

	public int getDrawType() {
		return draw_type;
	}

	public int getCalcType() {
		return macd.getCalcType();
	}

	public int getMAType() {
		return macd.getMATypeMain();
	}

	public void setPeriodQuick(int aValue) {
		macd.setPeriodQuick(aValue);
	}

	public void setPeriodSlow(int aValue) {
		macd.setPeriodSlow(aValue);
	}

	public void setPeriodSignal(int aValue) {
		macd.setPeriodSignal(aValue);
	}

	public void setOffset(int aValue) {
		macd.setOffset(aValue);
	}

	public void setColor(int aValue) {
		macd.setColorMain(aValue);
	}

	public void setStyle(int aValue) {
		macd.setStyleMain(aValue);
	}

	public void setWidth(int aValue) {
		macd.setWidthMain(aValue);
	}

	public void setDrawType(int aValue) {
		draw_type = aValue;
	}

	public void setCalcType(int aValue) {
		macd.setCalcType(aValue);
	}

	public void setMAType(int aValue) {
		macd.setMATypeMain(aValue);
	}

	public boolean isHasWindow() {
		return true;
	}
}
