package com.ixnotec.core.utils;

/**
 * The content rect of a chart: the view size minus the offsets kept for axes and labels.
 */
public class ViewPortHandler {

    private float mChartWidth;
    private float mChartHeight;
    private float mOffsetLeft;
    private float mOffsetTop;
    private float mOffsetRight;
    private float mOffsetBottom;

    /** Sets the view size; the offsets are kept. */
    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    /** Sets the space between the view edges and the content rect. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mOffsetLeft = offsetLeft;
        mOffsetTop = offsetTop;
        mOffsetRight = offsetRight;
        mOffsetBottom = offsetBottom;
    }

    public float contentTop() {
        return mOffsetTop;
    }

    public float contentBottom() {
        // The bottom is clamped to contentTop, so contentHeight is never negative. Example: height
        // 100 with top and bottom offsets of 60 gives bottom 60 and height 0.
        return Math.max(mOffsetTop, mChartHeight - mOffsetBottom);
    }

    public float contentLeft() {
        return mOffsetLeft;
    }

    public float contentRight() {
        // The right edge is clamped the same way, so contentWidth is 0, never negative, when the
        // offsets exceed the width. Transformer relies on this zero.
        return Math.max(mOffsetLeft, mChartWidth - mOffsetRight);
    }

    public float contentWidth() {
        return contentRight() - contentLeft();
    }

    public float contentHeight() {
        return contentBottom() - contentTop();
    }
}
