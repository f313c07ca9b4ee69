/*
 * Combines three moving averages of the source chart into one indicator drawn as three lines, each
 * with its own period and forward offset (13/8, 8/5 and 5/3 by default). Movement, new bars,
 * quotes and resets are forwarded to all three children. After most of these calls, the composite
 * first and last indexes are set to the range where all three have values. Shared settings, the
 * average type and the price type, are pushed to all three, while per-line settings go to a single
 * child.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class Alligator extends IChart {String mChartName = "";
    /**
     * Each child gets the composite's transformers, so it can draw its own line in draw.
     */
    MovingAverage ma_ba;
    MovingAverage ma_ra;
    MovingAverage ma_ga;

    boolean selected;

    public Alligator(IChart tts, IXTransformer xTransformer, IYTransformer yTransformer) {
        super(tts, xTransformer, yTransformer);
        mChartType = eAlligator;

        selected = false;

        ma_ba = new MovingAverage(tts, xTransformer, yTransformer, 13);
        ma_ba.setOffset(8);
        ma_ba.setStyle(0);
        ma_ba.setWidth(1);

        ma_ra = new MovingAverage(tts, xTransformer, yTransformer, 8);
        ma_ra.setOffset(5);
        ma_ra.setStyle(0);
        ma_ra.setWidth(1);

        ma_ga = new MovingAverage(tts, xTransformer, yTransformer, 5);
        ma_ga.setOffset(3);
        ma_ga.setStyle(0);
        ma_ga.setWidth(1);

        // Colors are applied only after all three children exist, because resetColors writes into
        // them.
        resetColors();
        setMAType(MovingAverage.eSmoothed);
        setCalcType(eTypical);
    }

    public String getChartName() {return mChartName;}

    /**
     * An empty string is ignored, and the first missing key silently ends loading while earlier
     * setters stay applied. calcType and maType are read last, so they are the first settings to
     * be lost.
     */
    public void setParams(String xParam) {
        if (xParam.length() > 0) {
            try {
                JSONObject xchart = new JSONObject(xParam);
                JSONObject xview = xchart.getJSONObject("view");
                setBAColor(xview.getInt("colorBA"));
                setRAColor(xview.getInt("colorRA"));
                setGAColor(xview.getInt("colorGA"));
                setBAWidth(xview.getInt("widthBA"));
                setRAWidth(xview.getInt("widthRA"));
                setGAWidth(xview.getInt("widthGA"));
                setBAStyle(xview.getInt("styleBA"));
                setRAStyle(xview.getInt("styleRA"));
                setGAStyle(xview.getInt("styleGA"));
                mChartName = xview.getString("chartName");
                JSONObject xdata = xchart.getJSONObject("data");
                setID(xdata.getInt("id"));
                setTag(xdata.getString("tag"));
                setBAPeriod(xdata.getInt("periodBA"));
                setRAPeriod(xdata.getInt("periodRA"));
                setGAPeriod(xdata.getInt("periodGA"));
                setBAOffset(xdata.getInt("offsetBA"));
                setRAOffset(xdata.getInt("offsetRA"));
                setGAOffset(xdata.getInt("offsetGA"));
                setCalcType(xdata.getInt("calcType"));
                setMAType(xdata.getInt("maType"));
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Only the ma_ba line's value is exposed as this chart's value; getRaValue and getGaValue give
     * the other two lines.
     */
    public float getValue(int index) {
        return ma_ba.getValue(index);
    }

    /**
     * Scales over all three lines so that none is clipped; for example, maxima 1.20, 1.25 and 1.22
     * give 1.25.
     */
    public float getMaxValue(int from, int to) {
        float maxbefore = Math.max(ma_ba.getMaxValue(from, to),
                ma_ra.getMaxValue(from, to));
        return Math.max(maxbefore,
                ma_ga.getMaxValue(from, to));
    }

    public float getMinValue(int from, int to) {
        float minbefore = Math.min(ma_ba.getMinValue(from, to),
                ma_ra.getMinValue(from, to));
        return Math.min(minbefore,
                ma_ga.getMinValue(from, to));
    }


    public boolean moveChart(int nX0, int nX1) {
        boolean moved;
        boolean f1,f2,f3;

        // Each child is moved in its own statement before the results are combined, so
        // short-circuit evaluation never skips one. The result is true if any child changed.
        f1 = ma_ba.moveChart(nX0, nX1);
        f2 = ma_ra.moveChart(nX0, nX1);
        f3 = ma_ga.moveChart(nX0, nX1);

        // The composite range is the intersection: the highest of the three first indexes and the
        // lowest of the three last indexes.
        mFirstIndex = Math.max(ma_ba.getFirstIndex(), Math.max(ma_ra.getFirstIndex(), ma_ga.getFirstIndex()));
        mLastIndex = Math.min(ma_ba.getLastIndex(), Math.min(ma_ra.getLastIndex(), ma_ga.getLastIndex()));
        moved = f1 || f2 || f3;

        return moved;
    }

    public boolean addBar() {
        boolean added;
        boolean f1,f2,f3;

        f1 = ma_ba.addBar();
        f2 = ma_ra.addBar();
        f3 = ma_ga.addBar();
        added = f1 || f2 || f3;

        mFirstIndex = Math.max(ma_ba.getFirstIndex(), Math.max(ma_ra.getFirstIndex(), ma_ga.getFirstIndex()));
        mLastIndex = Math.min(ma_ba.getLastIndex(), Math.min(ma_ra.getLastIndex(), ma_ga.getLastIndex()));
        return added;
    }

    /**
     * Unlike moveChart, addBar and reset, this does not recompute the composite range.
     */
    public boolean onQuote() {
        boolean changed;
        boolean f1,f2,f3;

        f1 = ma_ba.onQuote();
        f2 = ma_ra.onQuote();
        f3 = ma_ga.onQuote();
        changed = f1 || f2 || f3;
        return changed;
    }

    /**
     * The return value is that of the ma_ra line alone; the draw results of the other two lines
     * are ignored.
     */
    public boolean draw(Painter canvas, int i, int i1) {
        if (!super.draw(canvas, i, i1)) return false;

        ma_ba.draw(canvas, i, i1);
        boolean res = ma_ra.draw(canvas, i, i1);
        ma_ga.draw(canvas, i, i1);

        return res;
    }

    public void resetColors() {
        ma_ba.setColor(getDefaultColor(color_chart_ind_3));
        ma_ra.setColor(getDefaultColor(color_chart_ind_2));
        ma_ga.setColor(getDefaultColor(color_chart_ind_1));
    }

    /**
     * Reports true after the children rebuild and the intersection range is refreshed.
     */
    public boolean reset() {
        ma_ba.reset();
        ma_ra.reset();
        ma_ga.reset();
        mFirstIndex = Math.max(ma_ba.getFirstIndex(), Math.max(ma_ra.getFirstIndex(), ma_ga.getFirstIndex()));
        mLastIndex = Math.min(ma_ba.getLastIndex(), Math.min(ma_ra.getLastIndex(), ma_ga.getLastIndex()));

        return true;
    }

    public int getBAPeriod() {return ma_ba.getPeriod();}

    public int getRAPeriod() {return ma_ra.getPeriod();}
    public int getGAPeriod() {return ma_ga.getPeriod();}

    public int getBAOffset() {return ma_ba.getOffset();}
    public int getRAOffset() {return ma_ra.getOffset();}
    public int getGAOffset() {return ma_ga.getOffset();}

    /**
     * These getters read ma_ba only; the setters below keep the type settings equal across all
     * three, so ma_ba stands for the group.
     */
    public int getMAType() {return ma_ba.getMAType();}
    public int getCalcType() {return ma_ba.getCalcType();}

    public int getBAColor() {return ma_ba.getColor();}
    public int getRAColor() {return ma_ra.getColor();}
    public int getGAColor() {return ma_ga.getColor();}

    public int getBAStyle() {return ma_ba.getStyle();}
    public int getRAStyle() {return ma_ra.getStyle();}
    public int getGAStyle() {return ma_ga.getStyle();}

    public int getBAWidth() {return ma_ba.getWidth();}
    public int getRAWidth() {return ma_ra.getWidth();}
    public int getGAWidth() {return ma_ga.getWidth();}

    /**
     * Per-line setters forward to a single child; any cache handling happens inside MovingAverage.
     */
    public void setBAPeriod(int p) {
            ma_ba.setPeriod(p);
    }
    public void setRAPeriod(int p) {
            ma_ra.setPeriod(p);
    }
    public void setGAPeriod(int p) {
            ma_ga.setPeriod(p);
    }

    public void setBAOffset(int p) {
            ma_ba.setOffset(p);
    }
    public void setRAOffset(int p) {
            ma_ra.setOffset(p);
    }
    public void setGAOffset(int p) {
            ma_ga.setOffset(p);
    }

    /**
     * Applied to all three so the lines stay comparable; the constructor sets smoothed averages of
     * the typical price as defaults.
     */
    public void setMAType(int mat) {
        ma_ba.setMAType(mat);
        ma_ra.setMAType(mat);
        ma_ga.setMAType(mat);
    }

    public void setCalcType(int calc) {
        ma_ba.setCalcType(calc);
        ma_ra.setCalcType(calc);
        ma_ga.setCalcType(calc);
    }

    public void setBAColor(int c) {
        ma_ba.setColor(c);
    }

    public void setRAColor(int c) {
        ma_ra.setColor(c);
    }

    public void setGAColor(int c) {
        ma_ga.setColor(c);
    }

    public void setBAStyle(int s) {
        ma_ba.setStyle(s);
    }

    public void setRAStyle(int s) {
        ma_ra.setStyle(s);
    }

    public void setGAStyle(int s) {
        ma_ga.setStyle(s);
    }

    public void setBAWidth(int width) {
        ma_ba.setWidth(width);
    }

    public void setRAWidth(int width) {
        ma_ra.setWidth(width);
    }

    public void setGAWidth(int width) {
        ma_ga.setWidth(width);
    }

    /**
     * Direct per-line values for callers that need more than the ma_ba value returned by getValue.
     */
    public float getBaValue(int i) {return ma_ba.getValue(i);}
    public float getRaValue(int i) {return ma_ra.getValue(i);}
    public float getGaValue(int i) {return ma_ga.getValue(i);}

}
