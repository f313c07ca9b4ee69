package com.ixnotec.core.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.ixnotec.core.data.CandleData;
import com.ixnotec.core.data.CombinedData;

/**
 * Chart of combined data (candles first) with the colour scheme of the stock charts.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> {

    protected int mChartBackgroundColor = Color.WHITE;
    protected int mChartTextColor = Color.BLACK;
    protected int mBorderColor = Color.GRAY;
    protected int mActiveBorderColor = Color.rgb(61, 168, 228);
    protected int mSliderColor = Color.LTGRAY;
    protected int mBarColor = Color.BLACK;
    protected int mIncreasingColor = Color.rgb(38, 166, 91);
    protected int mDecreasingColor = Color.rgb(222, 60, 60);
    protected int mCrossHairColor = Color.DKGRAY;
    protected int mCrossHairTextColor = Color.WHITE;
    protected int mEllipseSelColor = Color.rgb(61, 168, 228);

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CandleData getCandleData() {
        if (mData == null) {
            return null;
        }
        return mData.getCandleData();
    }

    public int getChartBackgroundColor() {
        return mChartBackgroundColor;
    }

    public void setChartBackgroundColor(int color) {
        mChartBackgroundColor = color;
    }

    public int getChartTextColor() {
        return mChartTextColor;
    }

    public void setChartTextColor(int color) {
        mChartTextColor = color;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public int getActiveBorderColor() {
        return mActiveBorderColor;
    }

    public void setActiveBorderColor(int color) {
        mActiveBorderColor = color;
    }

    public int getSliderColor() {
        return mSliderColor;
    }

    public void setSliderColor(int color) {
        mSliderColor = color;
    }

    public int getBarColor() {
        return mBarColor;
    }

    public void setBarColor(int color) {
        mBarColor = color;
    }

    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public int getCrossHairColor() {
        return mCrossHairColor;
    }

    public void setCrossHairColor(int color) {
        mCrossHairColor = color;
    }

    public int getCrossHairTextColor() {
        return mCrossHairTextColor;
    }

    public void setCrossHairTextColor(int color) {
        mCrossHairTextColor = color;
    }

    public int getEllipseSelColor() {
        return mEllipseSelColor;
    }

    public void setEllipseSelColor(int color) {
        mEllipseSelColor = color;
    }
}
