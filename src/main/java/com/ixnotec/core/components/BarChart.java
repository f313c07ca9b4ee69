/*
 * Supplies the kernel's price series by reading bars on demand from data set 0 of its candle data,
 * holding no copy. Per-bar getters go through getEntry, which yields null outside the set, and
 * turn that null into an empty value. moveChart reports bar-count changes via mLastIndex,
 * getExtremum gives the vertical range, and draw clamps its range before choosing bars, candles or
 * a line by the X transformer's bar view.
 */
package com.ixnotec.core.components;

import android.graphics.Point;

import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.data.CandleData;
import com.ixnotec.core.data.CandleDataSet;
import com.ixnotec.core.data.CandleEntry;
import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.CTTime;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

/**
 * The price series of GroupChart: the bars of the kernel's candle data set, newest first (index 0 = current bar).
 */
public class BarChart extends IChart {

    public BarChart(GroupChart kernel) {
        super(kernel);
        mChartType = eChart;
        // -1 equals getLastIndex for a missing or empty set, so the first moveChart reports a
        // change only once bars exist.
        mLastIndex = -1;
    }

    private CandleDataSet getDataSet() {
        CandleData data = mKernel.getCandleData();
        if (data == null)
            return null;
        // Data set 0 is cast to CandleDataSet; a set of another type would throw
        // ClassCastException here.
        return (CandleDataSet) data.getDataSetByIndex(0);
    }

    private CandleEntry getEntry(int index) {
        CandleDataSet set = getDataSet();
        // A missing set and any out-of-range index, negative ones included, yield null instead of
        // an exception.
        if (set == null || index < 0 || index >= set.getEntryCount())
            return null;
        return set.getEntryForIndex(index);
    }

    public boolean isEmpty() {
        CandleDataSet set = getDataSet();
        return set == null || set.getEntryCount() == 0;
    }

    @Override
    public int getFirstIndex() {
        return 0;
    }

    @Override
    public int getLastIndex() {
        CandleDataSet set = getDataSet();
        return set == null ? -1 : set.getEntryCount() - 1;
    }

    public CTTime getBarTime(int index) {
        CandleEntry entry = getEntry(index);
        if (entry == null)
            return new CTTime(-1);
        return entry.getTime();
    }

    @Override
    public int getRatePrecision() {
        return mKernel.getPrecision();
    }

    @Override
    public float getValue(int index) {
        return getValue(index, eClose);
    }

    @Override
    public float getValue(int index, int priceType) {
        CandleEntry entry = getEntry(index);
        if (entry == null)
            return DEF_VALUE_EMPTY;
        switch (priceType) {
            case eHigh:
                return entry.getHigh();
            case eLow:
                return entry.getLow();
            case eOpen:
                return entry.getOpen();
            // For high 12, low 8 and close 11: median is 10, typical is 31/3 ≈ 10.33, and weighted
            // close is (12 + 8 + 22) / 4 = 10.5.
            case eMedian:
                return (entry.getHigh() + entry.getLow()) / 2;
            case eTypical:
                return (entry.getHigh() + entry.getLow() + entry.getClose()) / 3;
            case eWeightedClose:
                return (entry.getHigh() + entry.getLow() + entry.getClose() * 2) / 4;
            // eClose and any unrecognised price type fall through to the close.
            default:
                return entry.getClose();
        }
    }

    @Override
    public double getVolume(int index) {
        CandleEntry entry = getEntry(index);
        return entry == null ? 0 : entry.getVolume();
    }

    @Override
    public float getMaxValue(int from, int to) {
        return getExtremum(from, to, true);
    }

    @Override
    public float getMinValue(int from, int to) {
        return getExtremum(from, to, false);
    }

    /**
     * Highest high / lowest low of the bars from..to (closes only when drawn as a line).
     */
    private float getExtremum(int from, int to, boolean max) {
        // Without an X transformer the highs and lows are used.
        boolean line = mXTransformer != null && mXTransformer.getBarView() == 2;
        int priceType = line ? eClose : (max ? eHigh : eLow);
        float res = DEF_VALUE_EMPTY;
        // The bounds are clamped to the bars present; on an empty set getLastIndex is -1, so the
        // loop never runs and DEF_VALUE_EMPTY is returned.
        for (int i = Math.max(from, getFirstIndex()); i <= Math.min(to, getLastIndex()); i++) {
            float value = getValue(i, priceType);
            if (Common.Is_NL(value))
                continue;
            // The first non-empty value seeds res; for example, highs 5, empty, 7 give 7, with the
            // empty one skipped.
            if (Common.Is_NL(res) || (max ? value > res : value < res))
                res = value;
        }
        return res;
    }

    /**
     * The bars are read from the data set on demand; reports whether their count changed since the last call.
     */
    @Override
    public boolean moveChart(int first, int last) {
        // first and last are ignored; only the count of bars matters.
        int lastIndex = getLastIndex();
        boolean changed = lastIndex != mLastIndex;
        mLastIndex = lastIndex;
        return changed;
    }

    @Override
    public boolean draw(Painter painter, int start, int end) {
        if (painter == null || mXTransformer == null || mYTransformer == null)
            return false;
        int from = Math.max(start, getFirstIndex());
        int to = Math.min(end, getLastIndex());
        // Returns false when nothing was drawn: the painter or a transformer is missing, or no bar
        // lies in the range.
        if (from > to)
            return false;

        painter.setBlurMode();
        switch (mXTransformer.getBarView()) {
            case eBars:
                drawBars(painter, from, to);
                break;
            case eCandles:
                drawCandles(painter, from, to);
                break;
            default:
                drawLine(painter, from, to);
                break;
        }
        return true;
    }

    // The kernel's colour slot 10 is the increasing (up) colour, 11 the decreasing one.
    private int getBarColor(CandleEntry entry) {
        return mXTransformer.getColor(entry.getClose() >= entry.getOpen() ? 10 : 11);
    }

    private void drawBars(Painter painter, int from, int to) {
        int half = mXTransformer.getBarWidth() / 2;
        // The stroke is the line weight capped at a third of the bar width and never under 1: bar
        // width 9 with weight 2 gives 2, while bar width 2 gives 0, which is raised to 1.
        float width = Math.max(1, Math.min(mLineWeight, mXTransformer.getBarWidth() / 3));
        for (int i = from; i <= to; i++) {
            CandleEntry entry = getEntry(i);
            int x = mXTransformer.getX(i);
            int color = getBarColor(entry);
            painter.drawLine(x, mYTransformer.getY(entry.getHigh()), x, mYTransformer.getY(entry.getLow()), color, width, 0);
            int yOpen = mYTransformer.getY(entry.getOpen());
            int yClose = mYTransformer.getY(entry.getClose());
            // The open tick points left of the high-low line and the close tick right, each half a
            // bar wide.
            painter.drawLine(x - half, yOpen, x, yOpen, color, width, 0);
            painter.drawLine(x, yClose, x + half, yClose, color, width, 0);
        }
    }

    private void drawCandles(Painter painter, int from, int to) {
        int barWidth = mXTransformer.getBarWidth();
        float wick = Math.max(1, mLineWeight / 2);
        for (int i = from; i <= to; i++) {
            CandleEntry entry = getEntry(i);
            int x = mXTransformer.getX(i);
            int color = getBarColor(entry);
            painter.drawLine(x, mYTransformer.getY(entry.getHigh()), x, mYTransformer.getY(entry.getLow()), color, wick, 0);

            int top = mYTransformer.getY(Math.max(entry.getOpen(), entry.getClose()));
            int bottom = mYTransformer.getY(Math.min(entry.getOpen(), entry.getClose()));
            // When open equals close the body would be 0 px tall, so it is forced to 1 px to stay
            // visible.
            if (bottom - top < 1)
                bottom = top + 1;
            // Bars narrower than 3 px draw the body as a line as wide as the bar, and at least 1
            // px wide.
            if (barWidth < 3) {
                painter.drawLine(x, top, x, bottom, color, Math.max(1, barWidth), 0);
            } else {
                // With bar width 7, the body spans x - 3 to x + 4.
                int left = x - barWidth / 2;
                painter.drawSquare(left, top, left + barWidth, bottom, color);
            }
        }
    }

    private void drawLine(Painter painter, int from, int to) {
        int count = to - from + 1;
        // The point buffer only grows and is reused across calls; count, not the buffer's length,
        // tells drawPolyLine how many points to use.
        if (pt_list.length < count) {
            pt_list = new Point[count];
            for (int i = 0; i < count; i++)
                pt_list[i] = new Point();
        }
        for (int i = from; i <= to; i++)
            pt_list[i - from].set(mXTransformer.getX(i), mYTransformer.getY(getValue(i, eClose)));
        painter.drawPolyLine(pt_list, count, mXTransformer.getColor(CI_BAR), mLineWeight, 0);
    }
}
