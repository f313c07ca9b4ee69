package com.ixnotec.core.data;

import android.graphics.Color;

import com.ixnotec.core.interfaces.datasets.ICandleDataSet;
import com.ixnotec.core.utils.Utils;

import java.util.List;

/**
 * The bars of a chart and the colours of the price line. GroupChart keeps them newest first (index 0 = current
 * bar); CombinedChart oldest first, with x = index (the last entry is the current bar).
 */
public class CandleDataSet extends BarLineScatterCandleBubbleDataSet<CandleEntry> implements ICandleDataSet {

    protected int mPriceLineColor = Color.rgb(61, 168, 228);
    protected int mPriceLineBackColor = Color.rgb(61, 168, 228);
    protected int mPriceLineTextColor = Color.rgb(255, 255, 255);
    /** Width of the price line, in dp. */
    protected float mIncreasedLineWidth = 1.5f;

    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }

    /** The entry at index 0: GroupChart's current bar. Null if the set is empty. */
    public CandleEntry firstEntry() {
        return getEntryForIndex(0);
    }

    /** The entry at the last index: CombinedChart's current bar. Null if the set is empty. */
    public CandleEntry lastEntry() {
        return getEntryForIndex(mEntries.size() - 1);
    }

    /** Adds a new current bar in front of the others. */
    public void addEntryFront(CandleEntry e) {
        // Every existing entry shifts one index older; index-based references move to the previous
        // bar.
        mEntries.add(0, e);
        // Only widens the x range to cover the new entry, since nothing is removed.
        if (e.getX() < mXMin) mXMin = e.getX();
        if (e.getX() > mXMax) mXMax = e.getX();
    }

    public int getPriceLineColor() {
        return mPriceLineColor;
    }

    public void setPriceLineColor(int color) {
        mPriceLineColor = color;
    }

    public int getPriceLineBackColor() {
        return mPriceLineBackColor;
    }

    public void setPriceLineBackColor(int color) {
        mPriceLineBackColor = color;
    }

    public int getPriceLineTextColor() {
        return mPriceLineTextColor;
    }

    public void setPriceLineTextColor(int color) {
        mPriceLineTextColor = color;
    }

    /** Stroke width of the price line, in pixels. */
    public float getIncreasedLineWidth() {
        // 1.5 dp converted on each call; e.g. 4.5 pixels at density 3.
        return Utils.convertDpToPixel(mIncreasedLineWidth);
    }
}
