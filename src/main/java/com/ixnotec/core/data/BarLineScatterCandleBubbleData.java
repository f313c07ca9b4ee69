package com.ixnotec.core.data;

import com.ixnotec.core.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

/**
 * The data sets of a chart with x and y axes.
 */
public abstract class BarLineScatterCandleBubbleData<T extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>
        extends ChartData<T> {

    public BarLineScatterCandleBubbleData() {
        super();
    }

    @SafeVarargs
    public BarLineScatterCandleBubbleData(T... dataSets) {
        super(dataSets);
    }
}
