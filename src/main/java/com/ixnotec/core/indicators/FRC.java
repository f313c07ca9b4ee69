/*
 * Computes a force-style oscillator, drawn in its own window: the source chart's volume at a bar
 * multiplied by the change of a moving average from the bar at nBar + 1 to nBar. All settings,
 * including the line's color, style and width, are stored on the single MovingAverage child, and
 * bar handling is forwarded to it. The result is undefined, and the bar is skipped when drawing,
 * whenever either average value or the volume is missing.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class FRC extends IChart {

	public FRC(IChart pointer, IXTransformer xTransf, IYTransformer yTransf) {
		super(pointer, xTransf, yTransf);
		mChartType = eFRC;
		ma = new MovingAverage(pointer, xTransf, yTransf);
		setPeriod(14);
		setMAType(MovingAverage.eMASimple);
		setCalcType(eClose);
		selected = false;
		resetColors();
		setStyle(0);
		setWidth(1);
	}

	@Override
	public void setParams(String str) {
		if(str.length() > 0) {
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
				// The offset is always forced to 0 here, whatever the JSON holds; the getValue
				// difference depends on unshifted averages.
				setOffset(0);
				setMAType(data.getInt("maType"));
				setCalcType(data.getInt("calcType"));
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public int getRatePrecision() {
		return mKernel.getPrecision();
	}

	@Override
	public String getChartName() {
		return mChartName;
	}

	// volume times the change of the moving average since the previous bar
	@Override
	public float getValue(int nBar) {
		float dMAValue = ma.getValue(nBar);
		float dMAValuePrev = ma.getValue(nBar + 1);
		double dVolume = mChart.getVolume(nBar);
		// Any missing input yields the null marker, which draw leaves out of the polyline.
		if(Common.Is_NL(dMAValue) || Common.Is_NL(dMAValuePrev) || Common.Is_NL(dVolume)) {
    		return Common._TRATE_NULL_;
    	}
		// Example: averages of 1.2050 at nBar and 1.2030 at nBar + 1 with volume 500 give 500 *
		// 0.0020 = 1.0. A falling average gives a negative value.
		return (float)(dVolume * (dMAValue - dMAValuePrev));
	}

	@Override
	public boolean moveChart(int nFirstBar, int iShift) {
		// One extra bar is requested because getValue reads the average at nBar + 1.
		return ma.moveChart(nFirstBar, iShift + 1);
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
	public boolean draw(Painter p, int nFirstVisibleBar, int nLastVisibleBar) {
		if(!super.draw(p, nFirstVisibleBar, nLastVisibleBar)) return false;
		float width = getWidth() * mLineWeight;
		int pt_count = 0;
		float dMAValue = 0.0f;
		for (int nBar = nFirstVisibleBar; nBar <= nLastVisibleBar; nBar ++) {
			dMAValue = getValue(nBar);
			if (dMAValue != Common._TRATE_NULL_) {
				pt_list[pt_count].x = mXTransformer.getX(nBar);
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
	/**
	 * Color, style and width live on the average, so there are no local copies to keep in sync.
	 */
	public int getColor() { return ma.getColor(); }
	public int getStyle() { return ma.getStyle(); }
	public int getWidth() { return ma.getWidth(); }

	public void setMAType(int dOrigType) { ma.setMAType(dOrigType); }
	public void setCalcType(int dCalcType) { ma.setCalcType(dCalcType); }
	public void setPeriod(int dPeriod) { ma.setPeriod(dPeriod); }
	public void setOffset(int dOffset) { ma.setOffset(dOffset); }
	public void setColor(int color) { ma.setColor(color); }
	public void setStyle(int style) { ma.setStyle(style); }
	public void setWidth(int width) { ma.setWidth(width); }

	@Override
	public boolean isHasWindow() {
		return true;
	}

	MovingAverage ma;
	String mChartName = "";
	boolean selected;
}
