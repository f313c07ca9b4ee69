/*
 * Computes a parabolic stop-and-reverse series from the high, low and close channels of the source
 * chart, and draws it as one short horizontal mark per bar. moveChart seeds the series at the
 * highest index with calculateFirstUnit. It then walks toward lower indexes, feeding each result
 * into calculateUnit for the next bar. The trend direction, acceleration and extreme point live in
 * fields that these calls share, so each call depends on the ones before it and the chain must run
 * in order from the seed.
 */
package com.ixnotec.core.indicators;

import android.graphics.Rect;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class Parabolic extends IChart {
	/**
	 * Acceleration factor at each trend start, its ceiling, and the amount added per new extreme;
	 * the constructor sets 0.02, 0.2 and 0.02.
	 */
	float acbeg;
	float acmax;
	float acstep;
	int color;

	/**
	 * Current acceleration factor, set back to acbeg on every reversal and raised by acstep while
	 * it stays within acmax.
	 */
	double ac;

	/**
	 * True while the trend rises, so the stop sits below prices; lastMax and lastMin hold the
	 * extreme used as the stop after a reversal, and ep is the extreme point the stop moves
	 * toward.
	 */
	boolean raise;
	float lastMin;
	float lastMax;
	float ep;

	String mChartName = "";


	boolean selected;

	public Parabolic(IChart chart, IXTransformer xTransformer, IYTransformer yTransformer) {
		super(chart, xTransformer, yTransformer);
		mChartType = eParabolic;
		setAcbeg(0.02f);
		setAcmax(0.2f);
		setAcstep(0.02f);
		selected = false;
		resetColors();
	}

	/**
	 * Reads a JSON object with "view" and "data" sections; str must be non-null, an empty string
	 * is ignored, and a missing or mistyped key ends parsing with the setters already called left
	 * in effect.
	 */
	public void setParams(String str){
		if(str.length() > 0) {
			try {
				JSONObject jObject = new JSONObject(str);
				JSONObject params = jObject.getJSONObject("view");
				this.setColor(params.getInt("color"));
				mChartName = params.getString("chartName");
				params = jObject.getJSONObject("data");
				this.setID(params.getInt("id"));
				this.setTag(params.getString("tag"));
				this.setAcbeg((float)params.getDouble("acbeg"));
				this.setAcmax((float)params.getDouble("acmax"));
				this.setAcstep((float)params.getDouble("acstep"));
			} catch (JSONException e) {
			}
		}
	}

	public String getChartName(){
		return mChartName;
	}

	@Override
	public void resetColors() {
		setColor(getDefaultColor(color_chart_ind_2));
	}

	public float getBarValue(int bar, int num_channel){
		if (mChart == null)
			return 0;
		return mChart.getValue(bar, num_channel);
	}


	/**
	 * Seeds the chain at index: the trend counts as rising when the high+low+close sum at index is
	 * at least the one at index+1. The seed is the low (rising) or high (falling) of index+1; e.g.
	 * sums 30 and 27 give a rising trend, ep = high at index, result = low at index+1.
	 */
	public float calculateFirstUnit(int index){
		float high = getBarValue(index, eHigh);
		float low = getBarValue(index, eLow);
		float close = getBarValue(index, eClose);
		float next_high = getBarValue(index+1, eHigh);
		float next_low = getBarValue(index+1, eLow);
		float next_close = getBarValue(index+1, eClose);
		if (high+low+close >= next_high+next_low+next_close)
			raise = true;
		else
			raise = false;
		ac = acbeg;
		lastMax = high;
		lastMin = low;
		if (raise){
			ep = high;
			return next_low;
		}
		else{
			ep = low;
			return next_high;
		}
	}

	/**
	 * Computes the stop for index from the previous stop last_value; index+1 and index+2 are the
	 * bars handled just before, since the walk goes toward lower indexes, so indexes above
	 * getLastIndex()-2 return the null marker.
	 */
	public float calculateUnit(float last_value, int index){
		float sar = 0;
		if (mChart == null)
			return Common._TRATE_NULL_;
		if (index < 0 || index > mChart.getLastIndex()-2)
			return Common._TRATE_NULL_;
		float high = getBarValue(index, eHigh);
		float low = getBarValue(index, eLow);
		float next_high = getBarValue(index+1, eHigh);
		float next_low = getBarValue(index+1, eLow);
		float next_next_high = getBarValue(index+2, eHigh);
		float next_next_low = getBarValue(index+2, eLow);
		// A price crossing the previous stop flips the trend at once, and the stop jumps to the
		// extreme recorded for the old trend.
		if (raise && low < last_value){// trend reversal
			raise = false;
			ac = acbeg;
			sar = lastMax;
			lastMin = low;
			ep = low;
		}
		else if(!raise && high > last_value){// trend reversal
			raise = true;
			ac = acbeg;
			sar = lastMin;
			lastMax = high;
			ep = high;
		}
		else{
			// Moves the stop a fraction ac of the way toward ep; e.g. last_value 10, ep 12, ac
			// 0.02 gives 10.04.
			sar = last_value + (float)((ep-last_value)*ac);
			if (raise){
				// ac grows only when high sets a new extreme and the sum stays within acmax.
				if (ep < high && ac + acstep <= acmax){
					ac += acstep;
				}
				// In a rising trend the stop may not sit above either of the two previous lows.
				if(sar > next_low) sar = next_low;
				if(sar > next_next_low) sar = next_next_low;
				// If the clamped stop still lies above this bar's low, the trend reverses on this
				// bar.
				if (sar > low){// trend reversal
					raise = false;
					ac = acbeg;
					sar = lastMax;
					lastMin = low;
					ep = low;
				}
				else if (ep < high){
					lastMax = high;
					ep = high;
				}
			}
			else{
				// Mirror of the rising case: the stop may not sit below the two previous highs,
				// and ep follows each new low.
				if (ep > low && ac + acstep <= acmax){
					ac += acstep;
				}
				if (sar < next_high) sar = next_high;
				if (sar < next_next_high) sar = next_next_high;
				if (sar < high){// trend reversal
					raise = true;
					ac = acbeg;
					sar = lastMin;
					lastMax = high;
					ep = high;
				}
				else if (ep > low){
					lastMin = low;
					ep = low;
				}

			}
		}
		return sar;
	}


	@Override
	public boolean moveChart(int first_date, int last_date) {
		// last_index stops at getLastIndex()-2 because calculateUnit reads two bars past its
		// index; DEF_CHART_EXCEEDING extends the range past last_date.
		this.reset();
		int first_index = Math.max(first_date, 0);
		int last_index = Math.min(last_date+DEF_CHART_EXCEEDING, mChart.getLastIndex()-2);
		if (last_index - first_index < 0){
			return false;
		}
		if (values.size() == 0){
			float value = calculateFirstUnit(last_index);
			values.add(value);
			mFirstIndex = last_index;
			mLastIndex = last_index;
		}

		// Values run as a chain from the seed, so a higher last_index cannot simply be added; the
		// series is discarded and reseeded there.
		if (last_index > mLastIndex){
			values.clear();
			mFirstIndex = last_index;
			mLastIndex = last_index;
			float value = calculateFirstUnit(last_index);
			values.add(value);
		}

		// values.get(0) is the value at mFirstIndex, so the loop prepends lower indexes one by
		// one, each built from the value just before it.
		float last_value = values.get(0);
		for (int i=mFirstIndex-1;i>=first_index;i--){
			last_value = calculateUnit(last_value, i);
			values.insertElementAt(last_value, 0);
		}
		mFirstIndex = Math.min(mFirstIndex, first_index);
		mLastIndex = Math.max(mLastIndex, last_index);
		return true;
	}


	@Override
	public boolean addBar() {
		if (mFirstIndex >= 0){
			int first_index = mFirstIndex;
			int last_index = mLastIndex;
			reset();
			this.moveChart(first_index, last_index);
			return true;
		}
		return false;
	}


	@Override
	public boolean onQuote() {
		if (values.size() <= 1) return false;
		if (mFirstIndex >= 0){
			float last_value = values.get(1);
			float value = calculateUnit(last_value, mFirstIndex);
			values.setElementAt(value, 0);
			return true;
		}
		return false;
	}

	@Override
	public boolean draw(Painter painter, int nFrom, int nTo) {
		if(!super.draw(painter, nFrom, nTo))
			return false;
		// Half the bar width; e.g. getBarWidth() 8 gives a rect from x-4 to x+5 and from y-1 to
		// y+2, a three-pixel-tall mark.
		int bar_width = mXTransformer.getBarWidth()/2;

		for(int i=nFrom;i<=nTo;i++) {			
			float value = getValue(i);
			if (value != Common._TRATE_NULL_){
				int y = mYTransformer.getY(value);
				int x = mXTransformer.getX(i);
				painter.drawSquare(new Rect(x - bar_width, y - 1, x + bar_width + 1, y + 2), getColor());
			}
		}
		return true;
	}


	
	public float getAcbeg() {
		return acbeg;
	}


	public float getAcmax() {
		return acmax;
	}


	public float getAcstep() {
		return acstep;
	}


	public int getColor() {
		return color;
	}


	/**
	 * Each of the three factor setters calls reset() only when the value actually changes.
	 */
	public void setAcbeg(float acbeg) {
		if (this.acbeg == acbeg) return;
		this.acbeg = acbeg;
		this.reset();
	}


	public void setAcmax(float acmax) {
		if (this.acmax == acmax) return;
		this.acmax = acmax;
		this.reset();
	}


	public void setAcstep(float acstep) {
		if (this.acstep == acstep) return;
		this.acstep = acstep;
		this.reset();
	}


	public void setColor(int color) {
		this.color = color;
	}



}
