package com.ixnotec.core.data;

import com.ixnotec.core.components.YAxis;
import com.ixnotec.core.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the entries of a data set and looks them up by index or by x.
 * The entries are kept in ascending x order where they are looked up by x.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    /** How an x that falls between two entries is resolved. */
    public enum Rounding {
        UP,
        DOWN,
        CLOSEST
    }

    protected List<T> mEntries;
    protected String mLabel;
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.RIGHT;
    protected int mPrecision = 5;
    protected float mXMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;

    public DataSet(List<T> entries, String label) {
        // The entries are copied into a new list; null gives an empty set.
        mEntries = entries == null ? new ArrayList<T>() : new ArrayList<T>(entries);
        mLabel = label;
        calcMinMax();
    }

    /** Recomputes the x range of the entries. */
    public void calcMinMax() {
        // Starts inverted so that the first entry replaces both bounds; an empty set keeps min
        // above max.
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        for (T e : mEntries) {
            if (e.getX() < mXMin) mXMin = e.getX();
            if (e.getX() > mXMax) mXMax = e.getX();
        }
    }

    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getPrecision() {
        return mPrecision;
    }

    public void setPrecision(int precision) {
        mPrecision = precision;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        if (index < 0 || index >= mEntries.size()) return null;
        return mEntries.get(index);
    }

    @Override
    public int getEntryIndex(T e) {
        return mEntries.indexOf(e);
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
        return getEntryForIndex(getEntryIndex(xValue, closestToY, rounding));
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        return getEntryForXValue(xValue, closestToY, Rounding.CLOSEST);
    }

    @Override
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        final int count = mEntries.size();
        if (count == 0) return -1;
        // first index whose x is not below xValue
        int low = 0;
        // high starts at count, so low ends at count when every x is below xValue.
        int high = count;
        while (low < high) {
            // Unsigned shift keeps the midpoint right even if low + high overflows.
            int mid = (low + high) >>> 1;
            float x = mEntries.get(mid).getX();
            if (x < xValue) low = mid + 1;
            else high = mid;
        }
        final boolean exact = low < count && mEntries.get(low).getX() == xValue;

        // the entries with the nearest x at or below xValue and at or above it (-1: none)
        int above = low < count ? low : -1;
        // On an exact match, below and above are the same entry, so rounding has no effect.
        int below = exact ? low : low - 1;

        int index;
        // Past either end only one neighbour exists, so rounding is ignored: an xValue below the
        // first x gives index 0 even with DOWN.
        if (below < 0) {
            index = above;
        } else if (above < 0) {
            index = below;
        } else if (rounding == Rounding.DOWN) {
            index = below;
        } else if (rounding == Rounding.UP) {
            index = above;
        } else {
            float dBelow = xValue - mEntries.get(below).getX();
            float dAbove = mEntries.get(above).getX() - xValue;
            // A tie goes to the lower entry, e.g. entries at 2 and 4 with xValue 3 give the one at
            // 2.
            index = dAbove < dBelow ? above : below;
        }

        // A NaN closestToY skips matching by y.
        if (!Float.isNaN(closestToY)) {
            // among the entries sharing that x, take the one nearest to closestToY
            final float x = mEntries.get(index).getX();
            int first = index;
            while (first > 0 && mEntries.get(first - 1).getX() == x) first--;
            float best = Float.MAX_VALUE;
            for (int i = first; i < count && mEntries.get(i).getX() == x; i++) {
                float d = Math.abs(mEntries.get(i).getY() - closestToY);
                // Strict comparison keeps the first entry on a tie in y.
                if (d < best) {
                    best = d;
                    index = i;
                }
            }
        }
        return index;
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }
}
