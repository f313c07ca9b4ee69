package com.ixnotec.core.data;

/**
 * A point of a data set: x position, y value and an optional payload.
 */
public class Entry {

    protected float mX;
    protected float mY;
    protected Object mData;

    /**
     * The payload is stored as given and not read here.
     */
    public Entry(float x, float y, Object data) {
        mX = x;
        mY = y;
        mData = data;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
