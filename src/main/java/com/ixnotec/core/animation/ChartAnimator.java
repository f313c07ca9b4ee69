package com.ixnotec.core.animation;

/**
 * Animation phases of a chart, from 0 to 1 on each axis; 1 when nothing is animated.
 */
public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
