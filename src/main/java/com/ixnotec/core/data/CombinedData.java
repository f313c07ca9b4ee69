package com.ixnotec.core.data;

import com.ixnotec.core.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

/**
 * The data of a CombinedChart: its candle data, whose sets are also the combined data's sets
 * (data set 0 is the price series).
 */
public class CombinedData extends BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

    private CandleData mCandleData;

    public CombinedData() {
        super();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        // Replaces the sets of an earlier call; null leaves no sets.
        mDataSets.clear();
        // The combined data shares the candle data's set objects.
        if (data != null) mDataSets.addAll(data.mDataSets);
    }

    public CandleData getCandleData() {
        return mCandleData;
    }
}
