package com.ixnotec.core.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.ixnotec.core.animation.ChartAnimator;
import com.ixnotec.core.components.XAxis;
import com.ixnotec.core.data.ChartData;
import com.ixnotec.core.data.Entry;
import com.ixnotec.core.interfaces.datasets.IDataSet;
import com.ixnotec.core.listener.OnChartGestureListener;
import com.ixnotec.core.stockChart.enums.TimeType;
import com.ixnotec.core.utils.Utils;

/**
 * Base of the chart views: the data, the instrument's settings, the state JS hands over before the view
 * has a size, and the detection of single taps and long presses.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {

    // Time frames, in minutes per bar.
    public static final int PERIOD_M1 = 1;
    public static final int PERIOD_M5 = 5;
    public static final int PERIOD_M15 = 15;
    public static final int PERIOD_M30 = 30;
    public static final int PERIOD_H1 = 60;
    public static final int PERIOD_H4 = 240;
    public static final int PERIOD_D1 = 1440;
    /**
     * 7 x 1440 minutes.
     */
    public static final int PERIOD_W1 = 10080;

    /** What JS asks to do with an indicator or a graph object; the codes JS sends are the ordinals. */
    public enum Operation {
        /**
         * JS sends ordinals, so the order is fixed: 0 CREATE, 1 RELOAD, 2 UPDATE, 3 DELETE.
         * Reordering or inserting a constant changes what JS asks for.
         */
        CREATE, RELOAD, UPDATE, DELETE
    }

    protected T mData = null;
    protected String mCaption = "";
    protected int mTimeFrame = PERIOD_M1;
    protected int mTimeOffset = 0;             /**< Seconds between the device's UTC time and the chart's time. */
    protected int mCurrency = 0;
    protected boolean mIndentOn = false;

    protected XAxis mXAxis;
    protected ChartAnimator mAnimator;
    protected OnChartGestureListener mGestureListener = null;
    private GestureDetector mGestureDetector;

    // State received from JS, applied when the view gets its size.
    protected boolean mChartStateLoaded = false;
    /**
     * null until JS sends the value while the chart has no size.
     */
    protected ReadableArray mIndicatorsCach = null;
    protected ReadableArray mGraphObjectsCach = null;
    protected ReadableArray mFrameHeightsCach = null;
    protected ReadableMap mChartFrameParamsCache = null;
    /**
     * true to match the autoscroll prop's default.
     */
    protected boolean mEnableAutoscrollCach = true;
    protected String mCachedActiveFrameTag = "";
    protected int mCrosshairCacheMode = 0;     /**< 1 - crosshair, 2 - measurer. */
    protected String mCrosshairModeTag = "";

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Before anything converts dp: CombinedChart's constructor calls Utils.convertDpToPixel
        // right after this one returns.
        Utils.init(context);

        // The charts draw themselves in onDraw.
        setWillNotDraw(false);

        mXAxis = new XAxis();
        mXAxis.setTimeType(TimeType.TIME_HOUR);
        mAnimator = new ChartAnimator();
        // Taps and long presses are recognised here for all charts; subclasses only override the
        // two callbacks.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onChartSingleTapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Chart.this.onLongPress(e);
            }
        });
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public Operation getOperation(int operation) {
        Operation[] operations = Operation.values();
        // Codes outside 0..3 give null, and callers then do nothing for the operation.
        if (operation < 0 || operation >= operations.length) {
            return null;
        }
        return operations[operation];
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public Context getProviderContext() {
        return getContext();
    }

    public void setCaption(String caption) {
        mCaption = caption;
    }

    public int getTimeFrame() {
        return mTimeFrame;
    }

    public void setTimeFrame(int timeFrame) {
        mTimeFrame = timeFrame;
        // Below D1 the axis shows hours, from D1 up dates: 240 (H4) shows hours, 1440 dates.
        mXAxis.setTimeType(timeFrame < PERIOD_D1 ? TimeType.TIME_HOUR : TimeType.TIME_DATE);
    }

    public int getTimeOffset() {
        return mTimeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        mTimeOffset = timeOffset;
    }

    /** Price decimals of the instrument, those of the first data set. */
    public int getPrecision() {
        // 0 while there is no data or no first set.
        if (mData != null) {
            IDataSet<?> set = mData.getDataSetByIndex(0);
            if (set != null) {
                return set.getPrecision();
            }
        }
        return 0;
    }

    public void setCurrency(int currency) {
        mCurrency = currency;
    }

    public void setChartStateLoaded(boolean loaded) {
        mChartStateLoaded = loaded;
        invalidate();
    }

    public void setIndicatorsCache(ReadableArray indicators) {
        mIndicatorsCach = indicators;
    }

    public void setGraphObjectsCache(ReadableArray graphObjects) {
        mGraphObjectsCach = graphObjects;
    }

    public void setFrameHeightsCache(ReadableArray frameHeights) {
        mFrameHeightsCach = frameHeights;
    }

    public void setChartFrameParamsCache(ReadableMap params) {
        mChartFrameParamsCache = params;
    }

    public void setAutoscrollCache(boolean enable) {
        mEnableAutoscrollCach = enable;
    }

    public void setActiveFrameCache(String tag) {
        // null is stored as "", so the tag can be compared without a null check.
        mCachedActiveFrameTag = tag == null ? "" : tag;
    }

    public void setCrosshairCache(int mode, String tag) {
        mCrosshairCacheMode = mode;
        mCrosshairModeTag = tag == null ? "" : tag;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    /** Called when the chart is tapped once. */
    public void onChartSingleTapped(MotionEvent me) {}

    /** Called when the chart is pressed long. */
    public void onLongPress(MotionEvent me) {}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super first, so the subclasses' own touch code runs before the detector.
        boolean handled = super.dispatchTouchEvent(event);
        // After the subclasses' own touch code, and with every event, also those it keeps from
        // onTouchEvent (a second finger cancels a pending tap or long press).
        mGestureDetector.onTouchEvent(event);
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Take the whole gesture, so that the moves and the release reach the chart too.
        return true;
    }

    /**
     * Child views are given no position; the charts draw everything in onDraw.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
