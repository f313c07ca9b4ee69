package com.ixnotec.core.data;

import com.ixnotec.core.utils.CTTime;

/**
 * One bar: high, low, open, close, tick volume, open time and the bar's map as sent by JS.
 * Its y value is the middle of the bar's range.
 */
public class CandleEntry extends Entry {

    private float mShadowHigh;
    private float mShadowLow;
    private float mOpen;
    private float mClose;
    private double mVolume;
    private CTTime mTime;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close,
                       double volume, CTTime time, Object data) {
        // The y value is the middle of the range, e.g. high 1.2 and low 1.0 give y 1.1, set before
        // the prices are stored.
        super(x, (shadowH + shadowL) / 2f, data);
        mShadowHigh = shadowH;
        mShadowLow = shadowL;
        mOpen = open;
        mClose = close;
        mVolume = volume;
        mTime = time;
    }

    public float getHigh() {
        return mShadowHigh;
    }

    public void setHigh(float high) {
        mShadowHigh = high;
        // Keeps y at the middle of the range whenever high or low changes; setLow does the same.
        mY = (mShadowHigh + mShadowLow) / 2f;
    }

    public float getLow() {
        return mShadowLow;
    }

    public void setLow(float low) {
        mShadowLow = low;
        mY = (mShadowHigh + mShadowLow) / 2f;
    }

    public float getOpen() {
        return mOpen;
    }

    public float getClose() {
        return mClose;
    }

    public void setClose(float close) {
        // Close does not move y, which depends only on high and low.
        mClose = close;
    }

    public double getVolume() {
        return mVolume;
    }

    public void setVolume(double volume) {
        mVolume = volume;
    }

    /** Open time of the bar. */
    public CTTime getTime() {
        return mTime;
    }
}
