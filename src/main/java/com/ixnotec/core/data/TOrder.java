package com.ixnotec.core.data;

/**
 * A pending order, drawn on the chart as a line at its price.
 */
public class TOrder {

    /**
     * Price at which the order line is drawn.
     */
    public double mPrice;
    /** True for a buy order, false for a sell order. */
    public boolean mBuy;
    public int mColor;
}
