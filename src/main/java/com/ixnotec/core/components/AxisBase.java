/*
 * Holds the grid colour, axis line colour and optional value formatter in protected fields that
 * subclasses read directly; the setters store values without checking them.
 */
package com.ixnotec.core.components;

import android.graphics.Color;

import com.ixnotec.core.formatter.IAxisValueFormatter;

/**
 * Colours and label formatter shared by the chart axes.
 */
public abstract class AxisBase {

    protected int mGridColor = Color.rgb(220, 220, 220);
    protected int mAxisLineColor = Color.GRAY;
    /**
     * Stays null until setValueFormatter is called, and the getter hands back null as it is.
     */
    protected IAxisValueFormatter mValueFormatter = null;

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }
}
