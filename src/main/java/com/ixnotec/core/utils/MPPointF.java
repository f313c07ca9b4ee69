package com.ixnotec.core.utils;

/**
 * A point with float coordinates (marker offsets).
 */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
