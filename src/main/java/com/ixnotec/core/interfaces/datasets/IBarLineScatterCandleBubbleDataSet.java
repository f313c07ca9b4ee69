package com.ixnotec.core.interfaces.datasets;

import com.ixnotec.core.data.Entry;

/**
 * A data set drawn in a chart with x and y axes.
 */
public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> extends IDataSet<T> {
}
