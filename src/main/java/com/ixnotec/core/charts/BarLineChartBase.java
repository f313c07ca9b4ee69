package com.ixnotec.core.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.ixnotec.core.data.BarLineScatterCandleBubbleData;
import com.ixnotec.core.data.Entry;
import com.ixnotec.core.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

/**
 * Base of the charts that plot data sets against a time axis and a price axis.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> {

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
