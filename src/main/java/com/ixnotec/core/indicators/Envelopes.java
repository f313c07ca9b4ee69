/*
 * Draws a moving average of the source chart with an upper and a lower band set a fixed percentage
 * away from it. All data settings (period, offset, MA type and price field) and all bar handling
 * belong to the single MovingAverage child. The bands are computed on each read from the average's
 * value, and only the deviation, colors, style and width are kept here. The vertical range is
 * taken from the average's range, widened by the same percentage, so both bands fit on screen.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class Envelopes  extends IChart {

	public Envelopes(IChart pointer, IXTransformer xTransf, IYTransformer yTransf) {
		super(pointer, xTransf, yTransf);
		mChartType = eEnvelopes;
		// The average reads the same source chart and transformers as this indicator.
		ma = new MovingAverage(pointer, xTransf, yTransf);
		setPeriod(21);
		setOffset(0);
		setMAType(MovingAverage.eMASimple);
		setCalcType(eClose);
		// The deviation is a percent, so 0.3 places the bands 0.3% above and below the average.
		deviation = 0.3f;
		selected = false;
		style = 0; width = 1;
		resetColors();
	}

	@Override
	public void setParams(String str) {
		// An empty string keeps the defaults. A swallowed JSONException leaves the keys before the
		// failure applied and the later ones not applied. A changed deviation also resets the
		// average.
		if(str.length() > 0) {
			try {
				JSONObject params = new JSONObject(str);
				JSONObject view = params.getJSONObject("view");
				setColorMA(view.getInt("colorMA"));
				setColorUp(view.getInt("colorUpper"));
				setColorDn(view.getInt("colorLower"));
				setStyle(view.getInt("style"));
				setWidth(view.getInt("width"));
				mChartName = view.getString("chartName");
				JSONObject data = params.getJSONObject("data");
				setID(data.getInt("id"));
				setTag(data.getString("tag"));
				setPeriod(data.getInt("period"));
				setOffset(data.getInt("offset"));
				setDeviation((float)data.getDouble("deviation"));
				setMAType(data.getInt("maType"));
				setCalcType(data.getInt("calcType"));
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public String getChartName() {
		return mChartName;
	}

	@Override
	public float getValue(int nBar) {
		return ma.getValue(nBar);
	}

	public float getMAValue(int nBar) {
		return ma.getValue(nBar);
	}

	// moving average shifted up by the deviation percent
	public float getUpValue(int nBar) {
		float dMAValue = ma.getValue(nBar);
		if (!Common.Is_NL(dMAValue)) {
			// Example: an average of 1.2000 with deviation 0.3 gives 1.2000 * 1.003 = 1.2036. A
			// null marker is returned unchanged, so draw skips that bar.
			return (float) (dMAValue * ((100.0 + getDeviation()) / 100.0));
		} else {
			return dMAValue;
		}
	}

	// moving average shifted down by the deviation percent
	public float getDnValue(int nBar) {
		float dMAValue = ma.getValue(nBar);
		if (!Common.Is_NL(dMAValue)) {
			// Example: 1.2000 * 0.997 = 1.1964.
			return (float) (dMAValue * ((100.0 - getDeviation()) / 100.0));
		} else {
			return dMAValue;
		}
	}

	@Override
	public boolean moveChart(int nFirstBar, int iShift) {
		// No extra bars are requested because the bands read only the bar itself.
		return ma.moveChart(nFirstBar, iShift);
	}

	@Override
	public boolean addBar() {
		return ma.addBar();
	}

	@Override
	public boolean onQuote() {
		return ma.onQuote();
	}

	@Override
	public float getMaxValue(int nFirstVisibleBar, int nLastVisibleBar) {
		// Widening the average's maximum upward and its minimum downward bounds both bands,
		// provided prices are positive and the deviation is below 100.
		float dMax = ma.getMaxValue(nFirstVisibleBar, nLastVisibleBar);
		if (!Common.Is_NL(dMax)) {
			return (float) (dMax * ((100.0 + getDeviation()) / 100.0));
		} else {
			return dMax;
		}
	}

	@Override
	public float getMinValue(int nFirstVisibleBar, int nLastVisibleBar) {
		float dMin = ma.getMinValue(nFirstVisibleBar, nLastVisibleBar);
		if (!Common.Is_NL(dMin)) {
			return (float) (dMin * ((100.0 - getDeviation()) / 100.0));
		} else {
			return dMin;
		}
	}

	@Override
	public boolean draw(Painter p, int nFirstVisibleBar, int nLastVisibleBar) {
		// The three passes reuse pt_list and restart pt_count. They run in the order lower band,
		// average, upper band, so later lines are painted over earlier ones.
		if(!super.draw(p, nFirstVisibleBar, nLastVisibleBar)) return false;
		float width = this.width * mLineWeight;
		// draw lower line (DnValue)
		int pt_count = 0;
		float dMAValue = 0.0f;
		for (int nBar = nFirstVisibleBar; nBar <= nLastVisibleBar; nBar ++) {
			dMAValue = getDnValue(nBar);
			if (dMAValue != Common._TRATE_NULL_) {
				pt_list[pt_count].x = mXTransformer.getX(nBar);
				pt_list[pt_count].y = mYTransformer.getY(dMAValue);
				pt_count++;
			}
		}
		p.drawPolyLine(pt_list, pt_count, colorDn, width, style);
		// draw main line (MAValue)
		pt_count = 0;
		dMAValue = 0.0f;
		for (int nBar = nFirstVisibleBar; nBar <= nLastVisibleBar; nBar ++) {
			dMAValue = getMAValue(nBar);
			if(dMAValue != Common._TRATE_NULL_) {
				pt_list[pt_count].x = mXTransformer.getX(nBar);
				pt_list[pt_count].y = mYTransformer.getY(dMAValue);
				pt_count++;
			}
		}
		p.drawPolyLine(pt_list, pt_count, colorMA, width, style);
		// draw upper line (UpValue)
		pt_count = 0;
		dMAValue = 0.0f;
		for (int nBar = nFirstVisibleBar; nBar <= nLastVisibleBar; nBar ++) {
			dMAValue = getUpValue(nBar);
			if (dMAValue != Common._TRATE_NULL_) {
				pt_list[pt_count].x = mXTransformer.getX(nBar);
				pt_list[pt_count].y = mYTransformer.getY(dMAValue);
				pt_count++;
			}
		}
		p.drawPolyLine(pt_list, pt_count, colorUp, width, style);
		return true;
	}

	@Override
	public void resetColors() {
		// All three lines default to the same indicator color.
		setColorDn(getDefaultColor(color_chart_ind_1));
		setColorUp(getDefaultColor(color_chart_ind_1));
		setColorMA(getDefaultColor(color_chart_ind_1));
	}

	@Override
	public boolean reset() {
		// Only the average holds computed data; the bands are derived on read.
		return ma.reset();
	}

	//********
	//indicator's specific info
	//********
	public int getMAType() { return ma.getMAType(); }
	public int getCalcType() { return ma.getCalcType(); }
	@Override
	public int getPeriod() { return ma.getPeriod(); }
	@Override
	public int getOffset() { return ma.getOffset(); }
	public int getColorDn() { return colorDn; }	// DOWN 
	public int getColorMA() { return colorMA; }
	public int getColorUp() { return colorUp; }
	public int getStyle() { return style; }
	public int getWidth() { return width; }
	public float getDeviation() { return deviation; }

	public void setMAType(int dOrigType) { ma.setMAType(dOrigType); }
	public void setCalcType(int dCalcType) { ma.setCalcType(dCalcType); }

	public void setPeriod(int dPeriod) { 
		ma.setPeriod(dPeriod);
	}

	public void setColorDn(int color) { colorDn = color; } // DOWN 
	public void setColorMA(int color) { colorMA = color; }
	public void setColorUp(int color) { colorUp = color; }
	public void setStyle(int style) { this.style = style; }
	public void setWidth(int width) { this.width = width; }
	public void setOffset(int nOffset){
		ma.setOffset(nOffset);
	}
	public void setDeviation(float percent) {
		// Setting the same value does nothing; any change resets the average.
		if(deviation == percent) return;
		deviation = percent;
		reset();
	}

	MovingAverage ma;
	String mChartName = "";
	float deviation;
	int colorDn, colorMA, colorUp, style, width; // DOWN
	boolean selected;
}
