/*
 * Computes a histogram as the 5-period average minus the 34-period average of the source chart's
 * median price, using simple averages by default. The two averages are created without
 * transformers and serve only as value sources; they also store the up and down colors. Movement,
 * new bars, quotes and resets are sent to both. The composite range is their intersection,
 * shortened at the top by getPeriod.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class Awesome extends IChart {String mChartName = "";
    MovingAverage m_ma34;
    MovingAverage m_ma05;

    boolean selected;

    public Awesome(IChart cts, IXTransformer xTransformer, IYTransformer yTransformer) {
        super(cts, xTransformer, yTransformer);
        mChartType = eAwesome;

        // No transformers are given because these children are never drawn here, only read through
        // getValue.
        m_ma34 = new MovingAverage(cts, null, null);
        m_ma05 = new MovingAverage(cts, null, null);

        m_ma34.setPeriod(34);
        m_ma05.setPeriod(5);

        m_ma34.setCalcType(eMedian);
        m_ma05.setCalcType(eMedian);

        setOffset(0);
        setMAType(MovingAverage.eMASimple);

        selected = false;
        resetColors();
    }

    public String getChartName() {return mChartName;}

    public int getRatePrecision() {return mKernel.getPrecision();}

    public void setParams(String xParam) {
        if (xParam.length() > 0) {
            try {
                JSONObject xchart = new JSONObject(xParam);
                JSONObject xview = xchart.getJSONObject("view");
                setColorUp(xview.getInt("colorUp"));
                setColorDn(xview.getInt("colorDn"));
                mChartName = xview.getString("chartName");
                JSONObject xdata = xchart.getJSONObject("data");
                setID(xdata.getInt("id"));
                setTag(xdata.getString("tag"));
                setOffset(xdata.getInt("offset"));
                setMAType(xdata.getInt("maType"));
            } catch (JSONException e) {
            }
        }
    }


    public int getOffset() {return m_ma34.getOffset();}

    public void resetColors() {
        setColorDn(getDefaultColor(color_chart_ind_1));
        setColorUp(getDefaultColor(color_chart_ind_2));
    }

    /**
     * Both resets run before their results are combined, so neither is skipped; the result is true
     * if either reported a change.
     */
    public boolean reset() {
        boolean d0, d1;

        d0 = m_ma34.reset();
        d1 = m_ma05.reset();

        mFirstIndex = Math.max(m_ma34.getFirstIndex(), m_ma05.getFirstIndex());
        mLastIndex = Math.min(m_ma34.getLastIndex(), m_ma05.getLastIndex()) - getPeriod();

        d0 = d0 || d1;

        return d0;
    }

    public boolean moveChart(int nX0, int nX1) {
        boolean d0, d1;

        // Both children are asked for getPeriod more bars at the top, matching the amount trimmed
        // from the composite last index below.
        d0 = m_ma34.moveChart(nX0, getPeriod() + nX1);
        d1 = m_ma05.moveChart(nX0, nX1 + getPeriod());

        mFirstIndex = Math.max(m_ma34.getFirstIndex(), m_ma05.getFirstIndex());
        mLastIndex = Math.min(m_ma34.getLastIndex(), m_ma05.getLastIndex()) - getPeriod();

        d0 = d0 || d1;
        return d0;
    }

    public boolean addBar() {
        boolean d0, d1;

        d0 = m_ma34.addBar();
        d1 = m_ma05.addBar();

        mFirstIndex = Math.max(m_ma34.getFirstIndex(), m_ma05.getFirstIndex());
        mLastIndex = Math.min(m_ma34.getLastIndex(), m_ma05.getLastIndex()) - getPeriod();
        d0 = d0 || d1;

        return d0;
    }

    public boolean onQuote() {
        boolean d0, d1;

        d0 = m_ma34.onQuote();
        d1 = m_ma05.onQuote();

        mFirstIndex = Math.max(m_ma34.getFirstIndex(), m_ma05.getFirstIndex());
        mLastIndex = Math.min(m_ma34.getLastIndex(), m_ma05.getLastIndex()) - getPeriod();
        d0 = d0 || d1;

        return d0;
    }

    /**
     * Returns null if either average lacks a value; for example, ma05 1.1050 and ma34 1.1030 give
     * 0.0020.
     */
    public float getValue(int index) {
        float ma05, ma34;
        ma05 = m_ma05.getValue(index);
        ma34 = m_ma34.getValue(index);
        if (Common.Is_NL(ma05) || Common.Is_NL(ma34)) {
            return Common._TRATE_NULL_;
        } else {
            return ma05 - ma34;
        }
    }

    public boolean draw(Painter canvas, int first, int last) {
        if (!super.draw(canvas, first, last)) return false;
        // Starting at most one below the last index keeps i + 1, the right-hand neighbour, inside
        // the range.
        int i = Math.min(last, getLastIndex() - 1);
        int x, y;
        float value1, value2;
        int zeroY = mYTransformer.getY(0.0F);
        value2 = getValue(i + 1);
        // walk right to left; a bar is "up" when it is not below the bar to its right
        while (i >= first){
            value1 = getValue(i);
            // A bar is skipped when it or its right neighbour is null, so the bar just left of a
            // gap is not drawn either.
            if(!Common.Is_NL(value2) && !Common.Is_NL(value1)) {
                x = mXTransformer.getX(i);
                y = mYTransformer.getY(value1);
                // Each bar runs from the zero line to its value. For example, 0.5 with 0.2 on its
                // right is drawn in the up color, and 0.2 with 0.5 on its right in the down color.
                if(value1 >= value2)
                    canvas.drawLine(x,zeroY,x,y,getColorUp(), mLineWeight);
                else
                    canvas.drawLine(x,zeroY,x,y,getColorDn(), mLineWeight);
            }
            value2 = value1;
            i--;
        }
        return true;
    }

    /**
     * Colors are held by the child averages: up in m_ma34, down in m_ma05.
     */
    public int getColorUp() {return m_ma34.getColor();}
    public int getColorDn() {return m_ma05.getColor();}

    /**
     * Both averages always share one offset; getOffset reads it back from m_ma34.
     */
    public void setOffset(int o) {
        m_ma34.setOffset(o);
        m_ma05.setOffset(o);
    }

    public void setColorUp(int c) {m_ma34.setColor(c);}
    public void setColorDn(int c) {m_ma05.setColor(c);}

    public IChart getChart() {
        return mChart;
    }
    /**
     * Applied to both so the difference compares averages of the same kind.
     */
    public void setMAType(int mat) {
        m_ma34.setMAType(mat);
        m_ma05.setMAType(mat);
    }
    public int getMAType() {return m_ma34.getMAType();}

    public boolean isHasWindow() {return true;}
}
