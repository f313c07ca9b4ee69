package com.ixnotec.core.interfaces.datasets;

import com.ixnotec.core.components.YAxis;
import com.ixnotec.core.data.DataSet;
import com.ixnotec.core.data.Entry;

/**
 * A list of entries plotted against one axis.
 */
public interface IDataSet<T extends Entry> {

    /** Number of price decimals of the instrument. */
    int getPrecision();

    /**
     * Entry nearest to xValue with the given rounding; among entries with that x, the one whose y
     * is nearest to closestToY (unless it is NaN). Null if the set is empty.
     */
    T getEntryForXValue(float xValue, float closestToY, DataSet.Rounding rounding);

    /**
     * In DataSet this uses closest rounding.
     */
    T getEntryForXValue(float xValue, float closestToY);

    /**
     * In DataSet found by indexOf, so -1 when e is not in the set.
     */
    int getEntryIndex(T e);

    /** Index of the entry getEntryForXValue returns, -1 if the set is empty. */
    int getEntryIndex(float xValue, float closestToY, DataSet.Rounding rounding);

    /** Entry at index, null if index is out of range. */
    T getEntryForIndex(int index);

    int getEntryCount();

    YAxis.AxisDependency getAxisDependency();

    /**
     * In DataSet, Float.MAX_VALUE for an empty set, above getXMax.
     */
    float getXMin();

    float getXMax();
}
