package com.ixnotec.core.utils;

/**
 * Maps values (x value, price) to pixels of the content rect and back, for the visible x and y ranges.
 */
public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mDeltaX = 1f;
    private float mYMin;
    private float mDeltaY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Sets the visible ranges: x from xMin to xMin + deltaX, y from yMin to yMin + deltaY. */
    public void prepareMatrixValuePx(float xMin, float deltaX, float deltaY, float yMin) {
        mXMin = xMin;
        // A zero span falls back to 1 so the pixel conversions never divide by zero; a negative
        // span is kept and mirrors the axis.
        mDeltaX = deltaX != 0f ? deltaX : 1f;
        mYMin = yMin;
        mDeltaY = deltaY != 0f ? deltaY : 1f;
    }

    public MPPointD getPixelForValues(float x, float y) {
        return new MPPointD(valueToPixelX(x), valueToPixelY(y));
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        float width = mViewPortHandler.contentWidth();
        float height = mViewPortHandler.contentHeight();
        double xValue = mXMin;
        double yValue = mYMin;
        // An empty content rect (width or height 0) returns xMin or yMin instead of dividing by
        // zero.
        if (width > 0f)
            xValue += (x - mViewPortHandler.contentLeft()) * (double) mDeltaX / width;
        if (height > 0f)
            yValue += (mViewPortHandler.contentBottom() - y) * (double) mDeltaY / height;
        return new MPPointD(xValue, yValue);
    }

    /** Converts [x0, y0, x1, y1, ...] from values to pixels in place. */
    public void pointValuesToPixel(float[] pts) {
        // An odd trailing element is left unchanged.
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = (float) valueToPixelX(pts[i]);
            pts[i + 1] = (float) valueToPixelY(pts[i + 1]);
        }
    }

    private double valueToPixelX(float x) {
        return mViewPortHandler.contentLeft() + (x - mXMin) * (double) mViewPortHandler.contentWidth() / mDeltaX;
    }

    private double valueToPixelY(float y) {
        // This is the inverse of getValuesByTouchPoint: yMin maps to contentBottom and yMin +
        // deltaY maps to contentTop.
        return mViewPortHandler.contentBottom() - (y - mYMin) * (double) mViewPortHandler.contentHeight() / mDeltaY;
    }
}
