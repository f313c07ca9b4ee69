package com.ixnotec.core.listener;

import android.view.MotionEvent;

import com.facebook.react.bridge.WritableMap;

/**
 * Receives the events a chart sends to JS: chart state, indicator and graph object events.
 */
public interface OnChartGestureListener {

    void onChartEvent(MotionEvent me, WritableMap args);

    void onIndicatorEvent(MotionEvent me, WritableMap args);

    /**
     * me may be null when the event does not come from a touch.
     */
    void onGraphObjectEvent(MotionEvent me, WritableMap args);
}
