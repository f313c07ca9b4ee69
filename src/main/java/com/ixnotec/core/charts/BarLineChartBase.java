package com.ixnotec.core.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.ixnotec.core.components.YAxis;
import com.ixnotec.core.data.BarLineScatterCandleBubbleData;
import com.ixnotec.core.data.Entry;
import com.ixnotec.core.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.ixnotec.core.utils.Transformer;
import com.ixnotec.core.utils.ViewPortHandler;

/**
 * Base of the charts that plot data sets against a time axis and a price axis.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> {

    /**
     * Declared before mTransformer: field initialisers run in order, and the transformer is built
     * with this handler.
     */
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    /** Values to pixels; both price axes share it. */
    protected Transformer mTransformer = new Transformer(mViewPortHandler);

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return mTransformer;
    }

    /** The x value at the left edge of the content rect. */
    public float getLowestVisibleX() {
        // Only x is read; the bottom edge serves as any y inside the content rect.
        return (float) mTransformer.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()).x;
    }

    /** The x value at the right edge of the content rect. */
    public float getHighestVisibleX() {
        return (float) mTransformer.getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom()).x;
    }
}
