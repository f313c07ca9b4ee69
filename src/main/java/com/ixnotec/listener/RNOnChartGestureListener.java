/*
 * Forwards every chart, indicator and graph-object event to JS unchanged, as a "topChange" event
 * on the chart view's id, and ignores the MotionEvent. Each callback goes through sendEvent, which
 * looks up the event emitter through the chart's own context.
 */
package com.ixnotec.listener;

import android.view.MotionEvent;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.ixnotec.core.charts.Chart;
import com.ixnotec.core.listener.OnChartGestureListener;

/**
 * Sends the chart's events to JS as React Native's "topChange" event (onChange) of the chart view.
 */
public class RNOnChartGestureListener implements OnChartGestureListener {

    /**
     * Serves as both the React context source and the target view id for every event.
     */
    private final Chart mChart;

    public RNOnChartGestureListener(Chart chart) {
        mChart = chart;
    }

    @Override
    public void onChartEvent(MotionEvent me, WritableMap args) {
        sendEvent(args);
    }

    @Override
    public void onIndicatorEvent(MotionEvent me, WritableMap args) {
        sendEvent(args);
    }

    @Override
    public void onGraphObjectEvent(MotionEvent me, WritableMap args) {
        sendEvent(args);
    }

    /**
     * Casts the chart's context to ReactContext, so the chart must be created with a React context
     * or this throws ClassCastException.
     */
    private void sendEvent(WritableMap args) {
        ((ReactContext) mChart.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(mChart.getId(), "topChange", args);
    }
}
