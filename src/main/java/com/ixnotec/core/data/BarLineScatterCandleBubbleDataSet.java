package com.ixnotec.core.data;

import android.graphics.Color;

import com.ixnotec.core.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.ixnotec.core.utils.Utils;

import java.util.List;

/**
 * Data set of a chart with x and y axes; keeps the colours of the current quote and of the crosshair.
 */
public abstract class BarLineScatterCandleBubbleDataSet<T extends Entry> extends DataSet<T>
        implements IBarLineScatterCandleBubbleDataSet<T> {

    protected int mQuoteColor = Color.rgb(61, 168, 228);
    protected int mQuoteTextColor = Color.rgb(255, 255, 255);
    /**
     * The crosshair line colour has no setter here and stays grey unless the field is written.
     */
    protected int mCrossHairColor = Color.rgb(128, 128, 128);
    protected int mCrossHairTextColor = Color.rgb(255, 255, 255);
    /**
     * By default the dragged-line colour equals the quote colour.
     */
    protected int mCrossHairSelColor = Color.rgb(61, 168, 228);
    protected int mCrossHairBackColor = Color.rgb(80, 80, 80);
    /** Width of the crosshair lines, in dp. */
    protected float mStandardLineWidth = 1f;

    public BarLineScatterCandleBubbleDataSet(List<T> entries, String label) {
        super(entries, label);
    }

    public int getQuoteColor() {
        return mQuoteColor;
    }

    public void setQuoteColor(int color) {
        mQuoteColor = color;
    }

    public int getQuoteTextColor() {
        return mQuoteTextColor;
    }

    public void setQuoteTextColor(int color) {
        mQuoteTextColor = color;
    }

    public int getCrossHairColor() {
        return mCrossHairColor;
    }

    public int getCrossHairTextColor() {
        return mCrossHairTextColor;
    }

    public void setCrossHairTextColor(int color) {
        mCrossHairTextColor = color;
    }

    /** Colour of a crosshair line while it is dragged. */
    public int getCrossHairSelColor() {
        return mCrossHairSelColor;
    }

    public void setCrossHairSelColor(int color) {
        mCrossHairSelColor = color;
    }

    public int getCrossHairBackColor() {
        return mCrossHairBackColor;
    }

    public void setCrossHairBackColor(int color) {
        mCrossHairBackColor = color;
    }

    /** Stroke width of the crosshair lines, in pixels. */
    public float getStandardLineWidth() {
        // Converted on every call, so the current screen density applies; e.g. 1 dp is 3 pixels at
        // density 3.
        return Utils.convertDpToPixel(mStandardLineWidth);
    }
}
