package com.ixnotec.core.components;

import android.graphics.Color;

import com.ixnotec.core.stockChart.enums.TimeType;

/**
 * The time axis: its colours, those of the period bands under it, and whether its labels are hours or dates.
 */
public class XAxis extends AxisBase {

    /**
     * Period band colours have public setters only; the fields are read directly.
     */
    protected int mPeriodColor = Color.rgb(235, 235, 235);
    protected int mPeriodActiveColor = Color.rgb(61, 168, 228);
    /**
     * Labels are dates until setTimeType changes it.
     */
    protected TimeType mTimeType = TimeType.TIME_DATE;

    public void setPeriodColor(int color) {
        mPeriodColor = color;
    }

    public void setPeriodActiveColor(int color) {
        mPeriodActiveColor = color;
    }

    public TimeType getTimeType() {
        return mTimeType;
    }

    public void setTimeType(TimeType timeType) {
        mTimeType = timeType;
    }
}
