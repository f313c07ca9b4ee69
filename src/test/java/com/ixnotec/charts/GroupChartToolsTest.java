/*
 * Drives the chart's graph objects, gestures, crosshair, measurer and info icon through the
 * manager and through press, drag and pinch, then reads back events and pixels. setUp builds a
 * 100-bar candle chart and clears events once it is drawn. params() reads bar times from that
 * chart, so tool points depend on its data being loaded first. events() filters the recorded
 * events by action and last() takes the newest match. Each check therefore looks at what the
 * latest gesture or prop produced, and pixel() reads the drawing that graphObject() just made.
 */
package com.ixnotec.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.ixnotec.charts.Charts.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.components.DrawArea;
import com.ixnotec.core.interfaces.IGraphObject;
import com.ixnotec.stubs.ShadowReactContext;
import com.ixnotec.stubs.ShadowReactContext.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.stream.Collectors;

/** GroupChart's drawing tools, crosshair, measurer, info icon and gestures, driven as JS and a user drive them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class GroupChartToolsTest {

  /** Each tool type (addGoObject's type) with a place on its drawing (bar index, price) for the points of params(). */
  private static final double[][] TOOLS = {{1, 25, 96.75}, {2, 25, 96.75}, {3, 25, 98}, {4, 25, 96.75},
    {5, 25, 96.75}, {6, 25, 98}, {7, 28, 96.75}, {8, 30, 97}, {9, 25, 98}, {10, 25, 96.75}, {11, 20, 98}};

  /**
   * One manager for every call, so props reach the chart it created.
   */
  private final CandleStickChartManager mManager = new CandleStickChartManager();
  private GroupChart mChart;
  private Bitmap mBitmap;

  @Before
  public void setUp() {
    mChart = create(mManager, 3, "data", bars(100), "timeFrame", 60, "chartStateLoaded", true);
    mBitmap = draw(mChart);
    // Cleared after the first draw, so only events caused by a test remain.
    ShadowReactContext.EVENTS.clear();
  }

  /** Params of a tool as JS sends them, its points at bars 30, 20, 20, 30 from the newest (where the candles leave room). */
  private String params(int type, String id, long color) {
    long[] t = new long[4];
    // Points 0 and 3 take bar 30's time and points 1 and 2 bar 20's, read with get().
    for (int i = 0; i < 4; i++) t[i] = mChart.getTimeByIndex(i == 0 || i == 3 ? 30 : 20).get();
    // ray is true only for types 2 and 5. The colour is written as given, signed or unsigned as
    // the caller passes it.
    return "{\"view\":{\"bcolor\":\"" + color + "\",\"fcolor\":\"-1\",\"style\":\"0\",\"bwidth\":\"2\"},"
      + "\"data\":{\"type\":" + type + ",\"id\":\"" + id + "\",\"time0\":" + t[0] + ",\"rate0\":98,\"time1\":" + t[1]
      + ",\"rate1\":95.5,\"time2\":" + t[2] + ",\"rate2\":97,\"time3\":" + t[3] + ",\"rate3\":99.5,\"ray\":"
      + (type == 2 || type == 5) + ",\"showValue\":false,\"levels\":\"0:1;0.5:1;1:1\"}}";
  }

  /** Sends JS's operation on a graph object (0 create, 1 reload, 2 update, 3 delete) and draws the chart. */
  private void graphObject(int type, int operation, String params) {
    // A graphObjects prop holding one object, then a redraw so that pixel() sees the result.
    mManager.updateProperties(mChart, new ReactStylesDiffMap(JavaOnlyMap.of("graphObjects",
      JavaOnlyArray.of(JavaOnlyMap.of("type", type, "operation", operation, "params", params)))));
    mBitmap = draw(mChart);
  }

  /** The pixel at a price, halfway between the bars floor(index) and ceil(index). */
  private int pixel(double index, double price) {
    // The mean of the two bars' x values. For a whole index, floor and ceil match and this is just
    // that bar's x.
    return mBitmap.getPixel((mChart.getX((int) Math.floor(index)) + mChart.getX((int) Math.ceil(index))) / 2,
      mChart.getChartFrame().getY((float) price));
  }

  private static List<ReadableMap> events(String action) {
    return ShadowReactContext.EVENTS.stream().map(Event::map).filter(m -> action.equals(m.getString("action")))
      .collect(Collectors.toList());
  }

  private static ReadableMap last(String action) {
    List<ReadableMap> events = events(action);
    // Throws if no event with that action was recorded.
    return events.get(events.size() - 1);
  }

  @Test
  public void eachToolIsCreatedUpdatedDeletedAndReloadedWhereItsTimesAndRatesPutItAndHidden() {
    for (double[] tool : TOOLS) {
      int type = (int) tool[0];
      String id = "go" + type;
      // Creating reports the object's id and marks it as selected.
      graphObject(type, 0, params(type, id, Color.RED));
      ReadableMap created = last("graphObjectEvent");
      assertEquals(id, created.getString("id"));
      assertTrue(created.getBoolean("selected"));

      graphObject(type, 2, params(type, id, Color.RED));
      // Bar 25 at 96.75 is halfway along the line from (bar 30, 98) to (bar 20, 95.5). TOOLS puts
      // most tools' checks on such points.
      assertEquals("type " + type, Color.RED, pixel(tool[1], tool[2]));
      graphObject(type, 3, params(type, id, Color.RED));
      // After the delete, the pixel is no longer red and the event reports an empty id.
      assertNotEquals("type " + type, Color.RED, pixel(tool[1], tool[2]));
      assertEquals("", last("graphObjectEvent").getString("id"));

      // the colour as the params example writes it, unsigned
      graphObject(type, 1, params(type, id, Color.BLUE & 0xffffffffL));
      // The unsigned colour value still draws as Color.BLUE.
      assertEquals("type " + type, Color.BLUE, pixel(tool[1], tool[2]));
      graphObject(type, 3, params(type, id, Color.BLUE));
    }
    graphObject(1, 1, params(1, "go1", Color.BLUE));
    // showGoObjects false hides the reloaded line even though it still exists.
    mManager.updateProperties(mChart, new ReactStylesDiffMap(JavaOnlyMap.of("showGoObjects", false)));
    mBitmap = draw(mChart);
    assertNotEquals(Color.BLUE, pixel(TOOLS[0][1], TOOLS[0][2]));
  }

  @Test
  public void aTapSelectsAToolAndDragsMoveItsPointOrTheWholeOfIt() {
    graphObject(1, 1, params(1, "line", Color.RED));
    DrawArea frame = mChart.getChartFrame();
    // The tap lands at the line's midpoint. A third argument of 0 here, against 1000 below,
    // separates a tap from a long press.
    press(mChart, mChart.getX(25), frame.getY(96.75f), 0);
    assertTrue(last("graphObjectEvent").getBoolean("selected"));

    // The drag starts on point 1 (bar 20, 95.5) and moves only that point, to bar 16 at 95, while
    // point 0 stays at 98.
    drag(mChart, mChart.getX(20), frame.getY(95.5f), mChart.getX(16), frame.getY(95f));
    ReadableMap moved = last("graphObjectEvent");
    assertEquals(mChart.getTimeByIndex(16).get(), moved.getInt("time1"));
    assertEquals(95, moved.getDouble("rate1"), 0.01);
    assertEquals(98, moved.getDouble("rate0"), 0.01);

    // The drag starts inside the line rather than on an end, so the whole line shifts 10 bars
    // newer and 2 up. Point 0 goes from bar 30 at 98 to bar 20 at 100, and point 1 from bar 16 at
    // 95 to bar 6 at 97.
    drag(mChart, mChart.getX(23), frame.getY(96.5f), mChart.getX(13), frame.getY(98.5f));
    moved = last("graphObjectEvent");
    assertEquals(mChart.getTimeByIndex(20).get(), moved.getInt("time0"));
    assertEquals(100, moved.getDouble("rate0"), 0.01);
    assertEquals(mChart.getTimeByIndex(6).get(), moved.getInt("time1"));
    assertEquals(97, moved.getDouble("rate1"), 0.01);
    mBitmap = draw(mChart);
    // The spot that was grabbed moved with the line to bar 13 at 98.5.
    assertEquals(Color.RED, pixel(13, 98.5));

    ShadowReactContext.EVENTS.clear();
    // A press of 1000 on the line sends a long press event with its id.
    press(mChart, mChart.getX(13), frame.getY(98.5f), 1000);
    assertEquals("line", last("graphObjectLongPressEvent").getString("id"));

    // a point of an oval 100 px wide and 50 px high, its radius vector pointing left
    graphObject(11, 1, params(11, "oval", Color.RED));
    // The oval is the last object added to the price pane's list.
    IGraphObject oval = frame.mGoObjectList.get(frame.mGoObjectList.size() - 1);
    assertTrue(oval.isNearToEllipse(new Point(500, 500), new Point(-100, 50), new Point(571, 535)));
  }

  @Test
  public void oneFingerScrollsTheBarsTwoFingersWidenThemAndThePriceScaleScalesThePane() {
    pinch(mChart, 400, 700, 200, 400);
    // The first state event with a step reports 18 and the last reports a bar width of 54, which
    // is 18 times the 3 px line width at xxhdpi.
    assertEquals(18, events("updateChartState").stream().filter(m -> m.hasKey("step")).findFirst().get().getInt("step"));
    assertEquals(54, last("updateChartState").getInt("barWidth"));
    mBitmap = draw(mChart);
    assertEquals(mChart.getIncreasingColor(), mBitmap.getPixel(mChart.getX(0) - 20, mChart.getChartFrame().getY(103.74f)));

    int newest = mChart.getX(0);
    drag(mChart, 300, 700, 615, 700);
    // A 315 px drag to the right gives scrollPos 315. With 54 px per bar, 315 / 54 = 5.8, so 5
    // bars are scrolled off and firstVisibleIndex is 5.
    assertEquals(315, last("updateChartState").getInt("scrollPos"));
    assertEquals(5, last("updateChartState").getInt("firstVisibleIndex"));
    mBitmap = draw(mChart);
    assertEquals(mChart.getIncreasingColor(), mBitmap.getPixel(newest, mChart.getChartFrame().getY(99.26f)));

    Rect pane = mChart.getChartFrame().getRect();
    // A 200 px upward drag on the scale right of the pane turns autoscale off (enabled false) and
    // gives a scale factor of 1.2.
    drag(mChart, pane.right + 100, 700, pane.right + 100, 500);
    assertFalse(last("updateChartState").getBoolean("enabled"));
    assertEquals(1.2, last("updateChartState").getDouble("scaleFactor"), 1e-6);
    mBitmap = draw(mChart);
    // The scale slider is drawn 3 px right of the pane.
    assertEquals(mChart.getSliderColor(), mBitmap.getPixel(pane.right + 3, pane.centerY()));

    // narrower bars keep the chart scrolled back to the same bar
    pinch(mChart, 400, 700, 400, 300);
    assertEquals(5, last("updateChartState").getInt("firstVisibleIndex"));
  }

  @Test
  public void theSplitterResizesThePanesAndATapSelectsOne() {
    String rsi = "{\"view\":{\"color\":-16776961,\"style\":0,\"width\":1,\"chartName\":\"RSI(14)\"},"
      + "\"data\":{\"id\":1,\"tag\":\"rsi\",\"period\":14,\"offset\":0,\"calcType\":0}}";
    mManager.updateProperties(mChart, new ReactStylesDiffMap(JavaOnlyMap.of("indicators",
      JavaOnlyArray.of(JavaOnlyMap.of("chartType", 7, "operation", 0, "params", rsi)))));
    mBitmap = draw(mChart);
    DrawArea main = mChart.mDrawFrames.get(0), pane = mChart.mDrawFrames.get(1);
    // The price pane's bottom edge is where the splitter is grabbed.
    int splitter = main.getRect().bottom;

    drag(mChart, 500, splitter, 500, splitter - 300);
    // The whole drag sends exactly one heights report.
    assertEquals(1, events("updateChartState").stream().filter(m -> m.hasKey("initHeight")).count());
    mBitmap = draw(mChart);
    // Just above the moved splitter, the active border colour is drawn.
    assertEquals(mChart.getActiveBorderColor(), mBitmap.getPixel(500, splitter - 302));

    ShadowReactContext.EVENTS.clear();
    press(mChart, 500, pane.getRect().centerY(), 0);
    // A tap inside the RSI pane first sends command 2 with its tag and sends no heights.
    assertEquals("rsi", events("updateChartState").get(0).getString("tag"));
    assertEquals(2, events("updateChartState").get(0).getInt("command"));
    assertFalse(events("updateChartState").stream().anyMatch(m -> m.hasKey("initHeight")));
    mBitmap = draw(mChart);
    assertEquals(mChart.getActiveBorderColor(), mBitmap.getPixel(500, pane.getRect().top + 1));
    // Only the selected pane's top edge takes the active colour.
    assertEquals(mChart.getBorderColor(), mBitmap.getPixel(500, main.getRect().top + 1));
  }

  @Test
  public void theCrosshairAndTheMeasurerAreDrawnWithTheirLabelsAndFollowTheTouch() {
    mManager.receiveCommand(mChart, "addCrossHair", JavaOnlyArray.of(true, false));
    // addCrossHair sets crosshair mode 1.
    assertEquals(1, last("updateChartState").getInt("crosshairMode"));
    mBitmap = draw(mChart);
    Rect pane = mChart.getChartFrame().getRect();
    // label is the scale column 8 px from the right, and x is the column of the bar under the pane
    // centre.
    int color = mChart.getCrossHairColor(), label = mBitmap.getWidth() - 8, x = mChart.getX(mChart.getIndex(pane.centerX()));
    // Three checks: the horizontal line, its price label and the vertical line.
    assertEquals(color, mBitmap.getPixel(pane.left + 50, pane.centerY()));
    assertEquals(color, mBitmap.getPixel(label, pane.centerY()));
    assertEquals(color, mBitmap.getPixel(x, pane.top + 50));

    // The drag moves the crosshair 270 px left and 200 px down, and the checks below follow it.
    drag(mChart, pane.centerX(), pane.centerY(), pane.centerX() - 270, pane.centerY() + 200);
    mBitmap = draw(mChart);
    assertEquals(color, mBitmap.getPixel(pane.left + 50, pane.centerY() + 200));
    assertEquals(color, mBitmap.getPixel(label, pane.centerY() + 200));
    assertNotEquals(color, mBitmap.getPixel(label, pane.centerY()));
    assertEquals(color, mBitmap.getPixel(x - 270, pane.top + 50));
    // The time label sits at the bottom, centred on the new vertical line.
    assertEquals(color, mBitmap.getPixel(x - 270 - mChart.getCrossWidth() / 2 + 4, mBitmap.getHeight() - 4));

    mManager.receiveCommand(mChart, "addMeasure", JavaOnlyArray.of(true, false));
    // addMeasure switches to mode 2.
    assertEquals(2, last("updateChartState").getInt("crosshairMode"));
    mBitmap = draw(mChart);
    assertEquals(color, mBitmap.getPixel(label, pane.centerY() + 200));
    // The label column also shows the colour halfway from the crosshair row up to the pane top.
    assertEquals(color, mBitmap.getPixel(label, (pane.centerY() + 200 + pane.top) / 2));
  }

  @Test
  public void aTapOnTheInfoIconSendsItsEvent() {
    // The tap lands in the bottom right corner cell, a third of the values width from the right
    // and half the times height up. The event for it carries id "-2" and selectIcon.
    press(mChart, mChart.getWidth() - mChart.getValuesWidth() / 3, mChart.getHeight() - mChart.getTimesHeight() / 2, 0);
    ReadableMap icon = last("graphObjectEvent");
    assertEquals("-2", icon.getString("id"));
    assertTrue(icon.getBoolean("selectIcon"));
  }
}
