package com.ixnotec.core.data;

import com.ixnotec.core.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data sets shown by a chart.
 */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<T> mDataSets;

    public ChartData() {
        mDataSets = new ArrayList<>();
    }

    @SafeVarargs
    public ChartData(T... dataSets) {
        // Copies the array into a new list, so adding or removing sets later does not change the
        // caller's array.
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    /** Data set at index, null if there is none. */
    public T getDataSetByIndex(int index) {
        // An index out of range gives null rather than an exception.
        if (index < 0 || index >= mDataSets.size()) return null;
        return mDataSets.get(index);
    }
}
