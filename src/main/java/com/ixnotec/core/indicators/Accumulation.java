/*
 * Builds an accumulation/distribution line from the source chart's high, low, close and volume,
 * holding one float per bar in the inherited values vector, with element 0 at mFirstIndex. The
 * running total starts from calcBaseValue at the highest computed index. Each lower index adds
 * calculateUnit's step to the value one index above it. moveChart fills the cache in both
 * directions, addBar shifts it when a bar arrives, onQuote refreshes only the front value, and
 * draw joins the cached values into one polyline.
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

public class Accumulation extends IChart {String mChartName = "";
    /**
     * This is not a smoothing length: it only lowers the top of the valid range, so values stop
     * period bars (14 by default) before the chart's last index.
     */
    int period;
    int offset;

    boolean selected;

    int color;
    int style;
    int width;

    public Accumulation (IChart cts, IXTransformer xTransformer, IYTransformer yTransformer) {
        super(cts, xTransformer, yTransformer);
        mChartType = eAccumulation;
        period = 14;
        offset = 0;

        selected = false;
        resetColors();

        style = 0;
        width = 1;
    }

    public String getChartName() {return mChartName;}

    /**
     * An empty string is ignored. A missing or mistyped key throws, which silently ends loading
     * and keeps whatever setters already ran.
     */
    public void setParams(String xParam) {
        if (xParam.length() > 0) {
            try {
                JSONObject xchart = new JSONObject(xParam);
                JSONObject xview = xchart.getJSONObject("view");
                setColor(xview.getInt("colorAD"));
                setStyle(xview.getInt("styleAD"));
                setWidth(xview.getInt("widthAD"));
                mChartName = xview.getString("chartName");
                JSONObject xdata = xchart.getJSONObject("data");
                setID(xdata.getInt("id"));
                setTag(xdata.getString("tag"));
                setOffset(xdata.getInt("offset"));
            } catch (JSONException e) {
            }
        }
    }

    public int getPeriod() {return period;}
    public int getOffset() {return offset;}

    public int getRatePrecision() {return mKernel.getPrecision() + 1;}
    float getClose(int b) {
        if(mChart == null) return 0;
        return mChart.getValue(b, eClose);
    }

    float getHigh(int b) {
        if(mChart == null) return 0;
        return mChart.getValue(b, eHigh);
    }

    float getLow(int b) {
        if(mChart == null) return 0;
        return mChart.getValue(b, eLow);
    }

    public double getVolume(int i) {
        if(mChart == null) return 0;
        return mChart.getVolume(i);
    }

    float calculateUnit(float base, int index) {
        if(mChart == null) return Common._TRATE_NULL_;

        // The shifted index must lie between the chart's first index and period bars before its
        // last index; outside that range the null rate is returned.
        if (index + offset >= mChart.getFirstIndex() &&
                index + offset <= mChart.getLastIndex() - getPeriod()) {
            float high = getHigh(index + offset);
            float low = getLow(index + offset);
            float close = getClose(index + offset);

            double volume = getVolume(index + offset);
            if (high == low) {
                // avoid division by zero on a flat bar
                return base;
            } else {
                // Adds volume weighted by where the close sits in the range, from -1 at the low to
                // +1 at the high. For example, high 10, low 6, close 9 and volume 100 give (3 - 1)
                // * 100 / 4 = 50 added to base.
                return (float) (base + ((close - low - (high - close)) * volume / (high - low)));
            }
        }
        return Common._TRATE_NULL_;
    }

    public boolean moveChart(int FirstBar, int LastBar) {
        int old_first, old_last;
        float base, next;
        int X, X0, X1;
        boolean res;
        int i;

        old_first = mFirstIndex;
        old_last = mLastIndex;

        // X0 is the margin kept below the chart's last index. X1 is the lowest index to fill,
        // clipped so that index plus offset stays at or above the chart's first index. X is the
        // highest index, extended past LastBar by DEF_CHART_EXCEEDING but capped by X0.
        X0 = getPeriod() + Math.max(0, getOffset());
        X1 = Math.max(FirstBar, mChart.getFirstIndex() - getOffset());
        X = Math.min(LastBar + DEF_CHART_EXCEEDING, mChart.getLastIndex() - X0);

        if ((X - X1) < 0) return false;

        if (values.size() == 0) {
            base = calcBaseValue(X);
            values.add(base);
            mFirstIndex = X;
            mLastIndex = X;
        }

        // Extending upward restarts from a fresh base at X and walks down to mLastIndex + 1. That
        // walk is collected from high to low, so it is reversed while appending to keep elements
        // ascending by index.
        if ((X > mLastIndex)) {
            dropCashe(X1, X);
            Vector<Float> cashe = new Vector<Float>();
            next = calcBaseValue(X);
            cashe.add(calcBaseValue(X));
            for(i = X - 1; i > mLastIndex; i -- ) {
                next = calculateUnit(next, i);
                cashe.add(next);
            }
            for(i = cashe.size() - 1; i >= 0; i--) {
                values.add(cashe.get(i).floatValue());
            }
        }
        base = values.get(0).floatValue();
        // Extending downward prepends one value per index, each derived from the value just above
        // it.
        for (i = mFirstIndex - 1; i >= X1; i--) {
            base = calculateUnit(base, i);
            values.insertElementAt(base, 0);
        }

        while (mLastIndex > mChart.getLastIndex() - (getPeriod() + getOffset())) {
            deleteLastBar();
            mLastIndex--;
        }

        mFirstIndex = Math.min(mFirstIndex, X1);
        mLastIndex = Math.max(mLastIndex, X);

        res = !((old_first == mFirstIndex) && (old_last == mLastIndex));
        return res;
    }

    public boolean addBar() {
        boolean res = false;
        float base, next;

        // While the front is at or above the chart's first index minus offset, a new front value
        // is prepended from the current front and the rest move up one index. Otherwise the range
        // only slides up by one without computing.
        if (mFirstIndex >= mChart.getFirstIndex() - getOffset()) {
            if(values.size() > 0) {
                base = values.get(0).floatValue();
                next = calculateUnit(base, mFirstIndex);
                values.insertElementAt(next, 0);
            } else {
                base = calcBaseValue(mFirstIndex);
                values.add(base);
            }

            mLastIndex++;
            res = true;
        } else {
            mFirstIndex++;
            mLastIndex++;
        }

        if(mLastIndex > mChart.getLastIndex() - (getPeriod() + getOffset())){
            deleteLastBar();
            mLastIndex--;
            res = true;
        }

        return res;
    }

    public boolean onQuote() {
        if (values.size() <= 1) return false;
        // Only the front value is rebuilt, from element 1, and only while the front is aligned
        // with the chart's first index minus offset.
        if (mFirstIndex == mChart.getFirstIndex() - getOffset()) {
            float base = values.get(1).floatValue();
            float next = calculateUnit(base, mFirstIndex);
            values.set(0, next);
            return true;
        } else {
            return false;
        }
    }

    public void resetColors() {
        color = getDefaultColor(color_chart_ind_6);
    }

    public boolean draw(Painter canvas, int i, int i1) {
        float value;
        int pt_count;

        if (!super.draw(canvas, i, i1)) return false;
        pt_count = 0;

        float lweight = mLineWeight * width;

        for (int bar = i; bar <= i1; bar++) {
            value = getValue(bar);
            // Null-rate bars are skipped, so the polyline joins across gaps instead of breaking.
            if (!Common.Is_NL(value)) {
                pt_list[pt_count].x = mXTransformer.getX(bar);
                pt_list[pt_count].y = mYTransformer.getY(value);
                pt_count++;
            }
        }
        canvas.drawPolyLine(pt_list, pt_count, color, lweight, style);

        return true;
    }

    public int getColor() {return color;}
    public int getStyle() {return style;}
    public int getWidth() {return width;}


    public void setPeriod(int p) {
        // An unchanged value returns early, so repeated settings do not throw away the cache.
        if(period == p) return;
        period = p;
        reset();
    }
    public void setOffset(int o) {
        if(offset == o) return;
        offset = o;
        reset();
    }

    public void setColor(int c) {
        color = c;
    }
    public void setStyle(int s) {
        style = s;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public IChart getChart() {
        return mChart;
    }

    public boolean isHasWindow() {return true;}

    /**
     * This is the starting value of the running total; returning 0 makes the line a plain sum of
     * steps down from the top of the computed range.
     */
    float calcBaseValue(int id) {return 0;}
}
