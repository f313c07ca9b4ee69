package com.ixnotec.core.utils;

/**
 * A point with double coordinates (a value pair or a pixel position).
 */
public class MPPointD {

    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
