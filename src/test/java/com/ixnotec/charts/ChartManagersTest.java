/*
 * Builds chart views through their managers as React Native would, then checks drawn pixels and
 * the events sent to JS. Events are captured by ShadowReactContext in a static list.
 */
package com.ixnotec.charts;

import static org.junit.Assert.assertEquals;
import static com.ixnotec.charts.Charts.*;

import android.graphics.Bitmap;

import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.stubs.ShadowReactContext;
import com.ixnotec.stubs.ShadowReactContext.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric really rasterise the canvas, and xxhdpi fixes the density
 * used for dp sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class ChartManagersTest {

  @Before
  public void setUp() {
    // EVENTS is static and shared across tests, so it is cleared before each one.
    ShadowReactContext.EVENTS.clear();
  }

  @Test
  public void lineChartDrawsTheClosesInTheBarColour() {
    GroupChart chart = create(new LineChartManager(), 3, "data", bars(60), "chartStateLoaded", true);
    Bitmap bitmap = draw(chart);
    // Bars arrive newest first, so index 10 of 60 bars is bar 60 - 1 - 10 = 49 from the oldest,
    // whose close is close(49).
    assertEquals(chart.getBarColor(), bitmap.getPixel(chart.getX(10), chart.getChartFrame().getY((float) close(49))));
  }

  @Test
  public void eventsOfTheEngineReachJsOnTheirView() {
    // Without chartStateLoaded, loading the data alone is enough for the first event to be
    // indicatorsEvent, sent on the view's tag 42.
    create(new LineChartManager(), 42, "data", bars(5));
    Event event = ShadowReactContext.EVENTS.get(0);
    assertEquals(42, event.viewId());
    assertEquals("topChange", event.name());
    assertEquals("indicatorsEvent", event.map().getString("action"));
  }
}
