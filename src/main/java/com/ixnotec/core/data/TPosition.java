package com.ixnotec.core.data;

/**
 * An open position, drawn on the chart as a line at its open price.
 */
public class TPosition {

    /**
     * Open price; the sign of mVol1 tells buy from sell.
     */
    public double mPrice;
    /** Signed volume: above 0 for a buy position, below 0 for a sell position. */
    public double mVol1;
    public int mColor;
}
