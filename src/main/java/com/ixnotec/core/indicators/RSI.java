/*
 * Turns two difference streams, the gains and the losses between neighbouring bars, into a 0..100
 * oscillator, each stream smoothed by its own MovingAverage. Every chart event (moveChart, addBar,
 * onQuote, reset) is forwarded to all four parts. getValue combines the two averages for a bar on
 * demand, so this class keeps no values of its own. Period, offset and average type go to both
 * averages, while color, style and width are stored on ma_dn only and read back from it.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

// Relative strength index (RSI)
public class RSI extends IChart {
	String mChartName = "";

	/**
	 * up collects gains and dn losses from the same chart; ma_up and ma_dn average them with one
	 * shared period.
	 */
	RSIDiffStream up;
	RSIDiffStream dn;
	MovingAverage ma_up;
	MovingAverage ma_dn;
    boolean selected;

	public RSI(IChart chart, IXTransformer xTransformer, IYTransformer yTransformer) {
		super(chart, xTransformer, yTransformer);
		mChartType = eRSI;
		up = new RSIDiffStream(chart, true);
		dn = new RSIDiffStream(chart, false);
		ma_up = new MovingAverage(up, null, null, 14);
		ma_dn = new MovingAverage(dn, null, null, 14);
		setPeriod(14);
		setOffset(0);
		setMAType(MovingAverage.eSmoothed);
		setCalcType(eClose);
        selected = false;
		resetColors();
		setStyle(0);
		setWidth(1);
	}

    public void setParams(String str){
        if(str.length() > 0) {
            try {
                JSONObject jObject = new JSONObject(str);
                JSONObject params = jObject.getJSONObject("view");
                this.setColor(params.getInt("color"));
                this.setStyle(params.getInt("style"));
                this.setWidth(params.getInt("width"));
                mChartName = params.getString("chartName");
                params = jObject.getJSONObject("data");
                this.setID(params.getInt("id"));
                this.setTag(params.getString("tag"));
                this.setPeriod(params.getInt("period"));
                this.setOffset(params.getInt("offset"));
                this.setCalcType(params.getInt("calcType"));
            } catch (JSONException e) {
            }
        }
    }

    public String getChartName(){
        return mChartName;
    }

	@Override
	public float getValue(int bar){
		// Example: averages 2 and 1 give 100 - 100/(1+2) ≈ 66.7; a null average, or both averages
		// at zero, gives the null marker.
		float value_up = ma_up.getValue(bar);
		float value_dn = ma_dn.getValue(bar);
		
		if (Common.Is_NL(value_up) || Common.Is_NL(value_dn) || value_up + value_dn == 0){
			return Common._TRATE_NULL_;
		}
		return 100f - 100f/(1f+value_up/value_dn); // 100 when there are no losses (value_up/0 is infinite)
	}

	@Override
	public boolean moveChart(int start_date, int end_date) {		
		// The parts are asked for period+offset bars past end_date, and the averages for one bar
		// more than the diff streams.
		int offset = getPeriod()+Math.max(0, getOffset());
		// Each result goes into its own variable so every part is moved; joining the calls with ||
		// directly would skip the rest after the first true.
		boolean up_result = up.moveChart(start_date, end_date+offset);
		boolean dn_result = dn.moveChart(start_date, end_date+offset);
		boolean ma_up_result = ma_up.moveChart(start_date, end_date+offset+1);
		boolean ma_dn_result = ma_dn.moveChart(start_date, end_date+offset+1);
		return up_result ||
			dn_result ||
			ma_up_result ||
			ma_dn_result;
	}

	@Override
	public boolean addBar() {
		boolean up_result = up.addBar();
		boolean dn_result = dn.addBar();
		boolean ma_up_result = ma_up.addBar();
		boolean ma_dn_result = ma_dn.addBar();
		return up_result ||
			dn_result ||
			ma_up_result ||
			ma_dn_result;
	}

	@Override
	public boolean onQuote() {
		boolean up_result = up.onQuote();
		boolean dn_result = dn.onQuote();
		boolean ma_up_result = ma_up.onQuote();
		boolean ma_dn_result = ma_dn.onQuote();		
		return up_result ||
			dn_result ||
			ma_up_result ||
			ma_dn_result;
	}

	@Override
	public float getMaxValue(int first_index, int last_index) {
		// The axis range is fixed at 0..100; moveChart is still called so the parts hold data for
		// the requested range.
		moveChart(first_index, last_index);
		return 100;
	}

	@Override
	public float getMinValue(int first_index, int last_index) {
		moveChart(first_index, last_index);
		return 0;
	}

	@Override
	public boolean draw(Painter painter, int nFrom, int nTo) {
		if(!super.draw(painter, nFrom, nTo))
			return false;
		float thick = mLineWeight*getWidth();
		int nPoint = 0;		
		for(int i=nFrom;i<=nTo;i++) {			
			float value = getValue(i);
			if (value != Common._TRATE_NULL_){
				pt_list[nPoint].x = mXTransformer.getX(i);
				pt_list[nPoint].y = mYTransformer.getY(value);
				nPoint++;
			}
		}	
		painter.drawPolyLine(pt_list, nPoint, getColor(), thick, getStyle());		
		return true;
	}



	@Override	
	public void resetColors() {
		setColor(getDefaultColor(color_chart_ind_2));
    }



	
	@Override
	public boolean reset() {
		up.reset();
		dn.reset();
		ma_up.reset();
		ma_dn.reset();
		return true;
	}

	/**
	 * Reports zero decimal digits for values.
	 */
	public int getRatePrecision(){
		return 0;
	}

	public int getMAType() {
		return ma_dn.getMAType();
	}

	/**
	 * Average type, calculation channel, period and offset each apply the change to the parts
	 * concerned and then call reset() on all four.
	 */
	public void setMAType(int iMAType) {
		ma_dn.setMAType(iMAType);
		ma_up.setMAType(iMAType);
		this.reset();		
	}

	public int getCalcType() {
		return dn.getCalcType();
	}


	public void setCalcType(int iCalcType) {
		dn.setCalcType(iCalcType);
		up.setCalcType(iCalcType);
		this.reset();
	}


	public int getPeriod() {
		return ma_dn.getPeriod();
	}


	public int getOffset() {
		return ma_dn.getOffset();
	}

	public int getColor() {
		return ma_dn.getColor();
	}

	public int getStyle() {
		return ma_dn.getStyle();
	}


	public int getWidth() {
		return ma_dn.getWidth();
	}	

	public void setPeriod(int period) {
		ma_dn.setPeriod(period);
		ma_up.setPeriod(period);
		this.reset();		
	}


	public void setOffset(int offset) {
		ma_dn.setOffset(offset);
		ma_up.setOffset(offset);
		this.reset();		
	}

	/**
	 * Color, style and width go to ma_dn only, which is where their getters read them.
	 */
	public void setColor(int color) {
		ma_dn.setColor(color);
	}


	public void setStyle(int style) {
		ma_dn.setStyle(style);
	}

	public void setWidth(int width) {
		ma_dn.setWidth(width);
	}

	public boolean isHasWindow() {
		return true;
	}
}
