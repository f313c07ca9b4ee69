package com.ixnotec.core.data;

import com.ixnotec.core.interfaces.datasets.ICandleDataSet;

/**
 * The bar data sets of a chart; data set 0 is the price series.
 */
public class CandleData extends BarLineScatterCandleBubbleData<ICandleDataSet> {

    /**
     * BarChart reads data set 0 as the price series, so it must be passed first.
     */
    public CandleData(ICandleDataSet... dataSets) {
        super(dataSets);
    }
}
