/*
 * Marks fractal points with small arrow shapes: one FractalsStream finds buy points and another
 * finds sell points on the same source chart. draw places an upward arrow just above each defined
 * buy value and a downward arrow just below each defined sell value. The fractal type is held here
 * and pushed into both streams, so they always use the same type. getValue exposes only the buy
 * stream, and the scale methods return the null marker instead of a range.
 */
package com.ixnotec.core.indicators;

import android.graphics.Point;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;
import com.ixnotec.core.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Fractals extends IChart {

	public static final int eLineCount = 2;
	public static final int eLineBuy = 0;	// BUY
	public static final int eLineSell = 1;	// SELL
	/**
	 * The type last pushed into both streams; setFType compares against it to skip unchanged
	 * values.
	 */
	public int f_type = 0;
    public int colorBuy, colorSell;
    public boolean selected;
    String mChartName = "";
    FractalsStream buy, sell;
    /**
     * Marker sizes in pixels are computed once from dp units: dp8 is the minimum arrow width and
     * dp2 is the gap between a price and its arrow.
     */
    float dp8;
    int dp2;

	public Fractals(IChart pointer, IXTransformer xTransf, IYTransformer yTransf) {
		super(pointer, xTransf, yTransf);
		mChartType = eFractals;
		resetColors();
		buy = new FractalsStream(pointer, true);
		sell = new FractalsStream(pointer, false);
		// This call must follow the stream creation because setFType forwards the type to both
		// streams.
		setFType(FractalsStream.Standart);
		dp8 = Utils.convertDpToPixel(8f);
		dp2 = Math.round(Utils.convertDpToPixel(2f));
	}

	@Override
	public String getChartName() {
		return mChartName;
	}

	@Override
	public void setParams(String str) {
    	if(str.length() > 0) {
    		try {
				JSONObject params = new JSONObject(str);
    			JSONObject view = params.getJSONObject("view");
    			setColorBuy(view.getInt("colorBuy"));
    			setColorSell(view.getInt("colorSell"));
    			mChartName = view.getString("chartName");
    			JSONObject data = params.getJSONObject("data");
    			setID(data.getInt("id"));
    			setTag(data.getString("tag"));
    			setFType(data.getInt("type"));
			} catch (JSONException e) {
				
			}
    	}
	}

	@Override
	public float getValue(int nBar) {
		// Only the buy stream is exposed; sell values are read through getSellValue.
		return buy.getValue(nBar);
	}

	@Override
	public boolean moveChart(int nFirstBar, int iShift) {
		boolean one = buy.moveChart(nFirstBar, iShift + 0);
		boolean two = sell.moveChart(nFirstBar, iShift + 0);
		return one || two;
	}

	@Override
	public boolean addBar() {
		boolean one = buy.addBar();
		boolean two = sell.addBar();
		return one || two;
	}

	@Override
	public boolean onQuote() {
		boolean one = buy.onQuote();
		boolean two = sell.onQuote();
		return one || two;
	}

	@Override
	public float getMaxValue(int nFirstVisibleBar, int nLastVisibleBar) {
		return Common._TRATE_NULL_;
	}

	@Override
	public float getMinValue(int nFirstVisibleBar, int nLastVisibleBar) {
		return Common._TRATE_NULL_;
	}	

	@Override
	public boolean draw(Painter p, int nFirstVisibleBar, int nLastVisibleBar) {
		if(!super.draw(p, nFirstVisibleBar, nLastVisibleBar)) return false;
		// Example: with a bar width of 20 that exceeds the 8dp size, arrow_w = 20, w2 = round(20 /
		// 2) * 0.7 = 7 and h2 = round(14.0) = 14. w2 is kept at least 1.
		int arrow_w = Math.max(Math.round(dp8), mXTransformer.getBarWidth());
		int w2 = (int)Math.max((Math.round(arrow_w/2) * 0.7), 1);
		int h2 = (int)Math.round(arrow_w * 0.7);

		for (int nBar = nFirstVisibleBar; nBar <= nLastVisibleBar; nBar ++) {
			int x, y, dy;
			float dBuyValue = getBuyValue(nBar);
			// The buy arrow is a closed five-point outline whose tip is h2 above y. It has a notch
			// h2 / 4 from its base, and its half-width is w2. y lies dp2 above the value so the
			// arrow does not touch the price.
			if (!Common.Is_NL(dBuyValue)) {
			    dy = mYTransformer.getY(dBuyValue);
				y = dy - dp2;
				x = mXTransformer.getX(nBar);
				Point[] pt_list = new Point[]{
					new Point(x + w2, y),
					new Point(x, y - h2/4),
					new Point(x - w2, y),
					new Point(x, y - h2),
					new Point(x + w2, y),
				};
				p.drawPolyLine(pt_list, 5, colorBuy, 1, 0, colorBuy);	
			}
			float dSellValue = getSellValue(nBar);
			// The sell arrow mirrors the buy arrow below the value, pointing downward.
			if (!Common.Is_NL(dSellValue)) {
			    dy = mYTransformer.getY(dSellValue);
				y = dy + dp2;
				x = mXTransformer.getX(nBar);
				Point[] pt_list = new Point[]{
					new Point(x + w2, y),
					new Point(x, y + h2/4),
					new Point(x - w2, y),
					new Point(x, y + h2),
					new Point(x + w2, y),
				};
				p.drawPolyLine(pt_list, 5, colorSell, 1, 0, colorSell);
			}
		}
		return true;
	}

	@Override
	public void resetColors() {
		colorBuy = getDefaultColor(color_chart_ind_1);
		colorSell = getDefaultColor(color_chart_ind_2);
	}

	@Override
	public boolean reset() {
		buy.reset();
		sell.reset();
		return true;
	}

	public int getFType() { return f_type; }
	public int getColorBuy() { return colorBuy; }
	public int getColorSell() { return colorSell; }

	public void setFType(int fType) { 
		// Setting the same type does nothing. A change is copied into both streams and then both
		// are reset, so their old fractal points are cleared.
		if(f_type == fType) return;
		f_type = fType;
		buy.setFType(f_type);
		sell.setFType(f_type);
		reset(); 
	}
	public void setColorBuy(int color) { colorBuy = color; }
	public void setColorSell(int color) { colorSell = color; }

	public float getBuyValue(int nBar) {
		return buy.getValue(nBar);
	}

	public float getSellValue(int nBar) {
		return sell.getValue(nBar);
	}

}
