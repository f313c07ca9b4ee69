package com.ixnotec.core.listener;

import android.view.MotionEvent;

/**
 * Multi-touch accessors of a MotionEvent.
 */
public class EventWrapper {

    public static int getPointerCount(MotionEvent event) {
        return event.getPointerCount();
    }

    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
