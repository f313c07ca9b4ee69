package com.ixnotec.core.interfaces.datasets;

import com.ixnotec.core.data.CandleEntry;

/**
 * A data set of bars.
 */
public interface ICandleDataSet extends IBarLineScatterCandleBubbleDataSet<CandleEntry> {
}
