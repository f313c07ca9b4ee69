package com.ixnotec.core.data;

import com.ixnotec.core.utils.CTTime;

/**
 * A bar as a plain record: open time, prices and tick volume.
 */
public class TBar {

    public CTTime mTime;
    public float mOpen;
    public float mHigh;
    public float mLow;
    public float mClose;
    public double mVolume;

    public TBar() {
        // A new bar starts with a time object rather than null.
        mTime = new CTTime();
    }

    /** Copies the time, prices and volume of the entry. */
    public void set(CandleEntry entry) {
        // A null time on the entry gives a new default CTTime; otherwise a new CTTime is built
        // from it.
        mTime = entry.getTime() == null ? new CTTime() : new CTTime(entry.getTime());
        mOpen = entry.getOpen();
        mHigh = entry.getHigh();
        mLow = entry.getLow();
        mClose = entry.getClose();
        mVolume = entry.getVolume();
    }
}
