/*
 * Computes the DeMarker oscillator, drawn in its own window. Two DeMStream inputs give the per-bar
 * rises of the high and falls of the low, and 14-bar moving averages smooth them. getValue returns
 * the average rise divided by the sum of both averages. A volume stream with an 8-bar simple
 * average supplies getVolume and also stores the line color, style and width. moveChart, addBar,
 * onQuote and reset are forwarded to all six child streams, and the first three return true when
 * any child reports new data.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class DeMarker extends IChart {

	public DeMarker(IChart chart, IXTransformer xTransf, IYTransformer yTransf) {
		super(chart, xTransf, yTransf);

		mChartType = eDeMarker;

		deMax = new DeMStream(chart, true);
		deMin = new DeMStream(chart, false);

		maDeMax = new MovingAverage(deMax, null, null, 14);
		maDeMin = new MovingAverage(deMin, null, null, 14);

		volume = new VolumeStream(chart);
		// maVolume also holds the line's color, style and width
		maVolume = new MovingAverage(volume, xTransf, yTransf, 8, MovingAverage.eMASimple);

		// setPeriod and setOffset write both averages, which keeps them equal; getPeriod and
		// getOffset then read only maDeMax.
		setPeriod(14);
		setOffset(0);
		selected = false;
		// drawing
		resetColors();
		setStyle(0);
		setWidth(1);
	}

	@Override
	public void setParams(String str) {
		// An empty string keeps the defaults. A JSONException is swallowed, so settings applied
		// before the missing or bad key stay changed and the later ones are not applied.
		if (str.length() > 0) {
			try {
				JSONObject params = new JSONObject(str);
				JSONObject view = params.getJSONObject("view");
				setColor(view.getInt("color"));
				setStyle(view.getInt("style"));
				setWidth(view.getInt("width"));
				mChartName = view.getString("chartName");
				JSONObject data = params.getJSONObject("data");
				setID(data.getInt("id"));
				setTag(data.getString("tag"));
				setPeriod(data.getInt("period"));
				setOffset(data.getInt("offset"));
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public int getRatePrecision() {
		return mKernel.getPrecision() + 1;
	}

	@Override
	public String getChartName() {
		return mChartName;
	}

	@Override
	public float getValue(int index) {
		float dDeMax = maDeMax.getValue(index);
		float dDeMin = maDeMin.getValue(index);
		// Either average still holds the null marker while there is not enough history, so the
		// ratio is undefined and draw skips the bar.
		if (Common.Is_NL(dDeMax) || Common.Is_NL(dDeMin)) {
			// haven't defined yet
			return Common._TRATE_NULL_;
		}
		float dDeMin_plus_dDeMax = dDeMin + dDeMax;
		// Example: maDeMax 0.3 and maDeMin 0.1 give 0.3 / 0.4 = 0.75. When both are 0 (no highs
		// rose and no lows fell), the method returns 0 instead of dividing by zero.
		if (dDeMin_plus_dDeMax != 0) {
			return dDeMax / dDeMin_plus_dDeMax;
		} else {
			// unpredictable
			return 0;
		}
	}

	@Override
	public double getVolume(int index) {
		return maVolume.getValue(index);
	}

	@Override
	public boolean moveChart(int nFirstBar, int iShift) {
		// A negative offset is clamped to 0 so it cannot shrink the requested range. The raw
		// streams get one extra bar because each DeMStream unit reads index + 1. Example: period
		// 14, offset 0 and shift 0 request 15 bars for deMax and deMin, 14 for the averages, 14 +
		// 8 + 1 = 23 for volume and 15 for maVolume.
		int period = getPeriod() + Math.max(0, getOffset());
		boolean bLoadedBarsR_deMax = deMax.moveChart(nFirstBar, period + iShift + 1);
		boolean bLoadedBarsR_deMin = deMin.moveChart(nFirstBar, period + iShift + 1);
		boolean bLoadedBarsR_maDeMax = maDeMax.moveChart(nFirstBar, period + iShift);
		boolean bLoadedBarsR_maDeMin = maDeMin.moveChart(nFirstBar, period + iShift);
		boolean bLoadedBarsR_volume = volume.moveChart(nFirstBar, period + iShift + maVolume.getPeriod() + 1);
		boolean bLoadedBarsR_maVolume = maVolume.moveChart(nFirstBar, period + iShift + 1);
		// Every child call is stored in its own variable before the OR, so all six children move
		// even after one has returned true; addBar and onQuote follow the same pattern.
		boolean bLoadedBarsR = bLoadedBarsR_deMax || bLoadedBarsR_deMin || bLoadedBarsR_maDeMax || bLoadedBarsR_maDeMin || bLoadedBarsR_volume
				|| bLoadedBarsR_maVolume;
		return bLoadedBarsR;
	}

	@Override
	public boolean addBar() {
		// return - whether iChart has received new data
		boolean bAddBarR_deMax = deMax.addBar();
		boolean bAddBarR_deMin = deMin.addBar();
		boolean bAddBarR_maDeMax = maDeMax.addBar();
		boolean bAddBarR_maDeMin = maDeMin.addBar();
		boolean bAddBarR_volume = volume.addBar();
		boolean bAddBarR_MAVolume = maVolume.addBar();
		boolean bAddBarR = bAddBarR_deMax || bAddBarR_deMin || bAddBarR_maDeMax || bAddBarR_maDeMin || bAddBarR_volume || bAddBarR_MAVolume;
		return bAddBarR;
	}

	@Override
	public boolean onQuote() {
		// return - whether iChart has received new data
		boolean onQuoteR_deMax = deMax.onQuote();
		boolean onQuoteR_deMin = deMin.onQuote();
		boolean onQuoteR_maDeMax = maDeMax.onQuote();
		boolean onQuoteR_maDeMin = maDeMin.onQuote();
		boolean onQuoteR_volume = volume.onQuote();
		boolean onQuoteR_MAVolume = maVolume.onQuote();
		boolean onQuoteR = onQuoteR_deMax || onQuoteR_deMin || onQuoteR_maDeMax || onQuoteR_maDeMin || onQuoteR_volume || onQuoteR_MAVolume;
		return onQuoteR;
	}


	@Override
	public float getMaxValue(int nFirstVisibleBar, int nLastVisibleBar) {
		// The base result is discarded and the scale is pinned to 0..1. That is the range of the
		// ratio when both averages are non-negative.
		super.getMaxValue(nFirstVisibleBar, nLastVisibleBar);
		return 1;
	}

	@Override
	public float getMinValue(int nFirstVisibleBar, int nLastVisibleBar) {
		super.getMinValue(nFirstVisibleBar, nLastVisibleBar);
		return 0;
	}

	// the main graphics render function
	@Override
	public boolean draw(Painter p, int nFirstVisibleBar, int nLastVisibleBar) {
		if (!super.draw(p, nFirstVisibleBar, nLastVisibleBar)) {
			return false;
		}
		float width = getWidth() * mLineWeight;
		// draw main line
		int pt_count = 0;
		float dMAValue = 0;
		// Bars holding the null marker are left out, so the polyline joins the neighbouring
		// defined points.
		for (int i = nFirstVisibleBar; i <= nLastVisibleBar; i++) {
			dMAValue = getValue(i);
			if (dMAValue != Common._TRATE_NULL_) {
				pt_list[pt_count].x = mXTransformer.getX(i);
				pt_list[pt_count].y = mYTransformer.getY(dMAValue);
				pt_count++;
			}
		}
		p.drawPolyLine(pt_list, pt_count, getColor(), width, getStyle());
		return true;
	}

	@Override
	public void resetColors() {
		setColor(getDefaultColor(color_chart_ind_6));
	}

	@Override
	public boolean reset() {
		deMax.reset();
		deMin.reset();
		maDeMax.reset();
		maDeMin.reset();
		volume.reset();
		maVolume.reset();
		return true;
	}

	// ****
	// indicator's specific info
	// ****
	@Override
	public int getPeriod() {
		// Reading maDeMax alone is valid only because setPeriod and setOffset keep both averages
		// equal.
		return maDeMax.getPeriod();
	}

	@Override
	public int getOffset() {
		return maDeMax.getOffset();
	}

	/**
	 * Color, style and width are stored on maVolume, not on this object.
	 */
	public int getColor() {
		return maVolume.getColor();
	}

	public int getStyle() {
		return maVolume.getStyle();
	}

	public int getWidth() {
		return maVolume.getWidth();
	}

	public void setPeriod(int dPeriod) {
		maDeMax.setPeriod(dPeriod);
		maDeMin.setPeriod(dPeriod);
	}

	public void setOffset(int nOffset) {
		maDeMax.setOffset(nOffset);
		maDeMin.setOffset(nOffset);
	}

	public void setColor(int color) {
		maVolume.setColor(color);
	}

	public void setStyle(int style) {
		maVolume.setStyle(style);
	}

	public void setWidth(int width) {
		maVolume.setWidth(width);
	}

	@Override
	public boolean isHasWindow() {
		return true;
	}

	String mChartName = "";
	DeMStream deMax, deMin;
	MovingAverage maDeMax, maDeMin;
	VolumeStream volume;
	MovingAverage maVolume;
	boolean selected;
}
