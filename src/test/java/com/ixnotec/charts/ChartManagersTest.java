package com.ixnotec.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixnotec.charts.Charts.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.ixnotec.core.charts.CombinedChart;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.components.YAxis;
import com.ixnotec.core.data.CandleDataSet;
import com.ixnotec.core.utils.MPPointD;
import com.ixnotec.stubs.ShadowReactContext;
import com.ixnotec.stubs.ShadowReactContext.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class ChartManagersTest {

  private Bitmap mBitmap;

  @Before
  public void setUp() {
    ShadowReactContext.EVENTS.clear();
  }

  private int pixel(GroupChart chart, int index, double price) {
    return mBitmap.getPixel(chart.getX(index), chart.getChartFrame().getY((float) price));
  }

  private int pixel(CombinedChart chart, float x, double price) {
    MPPointD p = chart.getTransformer(YAxis.AxisDependency.RIGHT).getPixelForValues(x, (float) price);
    return mBitmap.getPixel((int) Math.round(p.x), (int) Math.round(p.y));
  }

  @Test
  public void candleStickChartTakesCachedIndicatorsOnItsSize() {
    String rsi = "{\"view\":{\"color\":-16776961,\"style\":0,\"width\":1,\"chartName\":\"RSI(14)\"},"
      + "\"data\":{\"id\":1,\"tag\":\"rsi\",\"period\":14,\"offset\":0,\"calcType\":0}}";
    GroupChart chart = create(new CandleStickChartManager(), 3, "data", bars(60), "timeFrame", 60,
      "chartStateLoaded", true, "indicators", JavaOnlyArray.of(JavaOnlyMap.of("chartType", 7, "operation", 0, "params", rsi)));
    mBitmap = draw(chart);
    assertTrue(ShadowReactContext.EVENTS.stream().anyMatch(e -> "rsi".equals(e.map().getString("tag"))));
    assertEquals(chart.getIncreasingColor(), pixel(chart, 0, (open(59) + close(59)) / 2));
  }

  @Test
  public void lineChartTakesCachedGraphObjects() {
    String level = "{\"view\":{\"bcolor\":\"-65536\",\"style\":\"0\",\"bwidth\":\"2\"},"
      + "\"data\":{\"type\":3,\"id\":\"h1\",\"time0\":0,\"rate0\":97.0}}";
    GroupChart chart = create(new LineChartManager(), 3, "data", bars(60), "chartStateLoaded", true,
      "graphObjects", JavaOnlyArray.of(JavaOnlyMap.of("type", 3, "operation", 1, "params", level)));
    mBitmap = draw(chart);
    assertEquals(chart.getBarColor(), pixel(chart, 10, close(49)));
    assertEquals(Color.RED, mBitmap.getPixel(mBitmap.getWidth() - 4, chart.getChartFrame().getY(97f)));
  }

  /** Bars oldest first: the crosshair on the bar 10 from the newest, the price line on the newest close. */
  @Test
  public void combinedChartDrawsTheBarsAndTheToolsOfItsCommands() {
    CombinedChartManager manager = new CombinedChartManager();
    CombinedChart chart = create(manager, 3, "data", bars(60), "precision", 3, "timeFrame", 60);
    manager.receiveCommand(chart, "createCrossHair", JavaOnlyArray.of(10));
    manager.receiveCommand(chart, "createPriceLine", JavaOnlyArray.of(0));
    manager.receiveCommand(chart, "setRectangle", JavaOnlyArray.of(JavaOnlyMap.of("operation", 1, "params",
      "{\"view\":{\"bcolor\":\"4278190335\",\"fcolor\":\"4294967040\"},"
        + "\"data\":{\"id\":\"r\",\"index0\":30,\"rate0\":104,\"index1\":20,\"rate1\":102}}")));
    mBitmap = draw(chart);
    assertEquals(chart.getIncreasingColor(), pixel(chart, 59, (open(59) + close(59)) / 2));
    assertEquals(chart.getDecreasingColor(), pixel(chart, 15, (open(15) + close(15)) / 2));
    CandleDataSet set = (CandleDataSet) chart.getCandleData().getDataSetByIndex(0);
    assertEquals(set.getCrossHairColor(), pixel(chart, 49, 94));
    assertEquals(set.getCrossHairColor(), pixel(chart, 2, close(49)));
    assertEquals(set.getPriceLineColor(), pixel(chart, 10, close(59)));
    assertEquals(Color.YELLOW, pixel(chart, 34, 103));
    assertEquals(Color.BLUE, pixel(chart, 29, 103));
    assertEquals(3, chart.getPrecision());
    assertEquals("03 Mar 11:00", chart.getXAxis().getValueFormatter().getFormattedValue(59, 0));
  }

  @Test
  public void eventsOfTheEngineReachJsOnTheirView() {
    create(new LineChartManager(), 42, "data", bars(5));
    Event event = ShadowReactContext.EVENTS.get(0);
    assertEquals(42, event.viewId());
    assertEquals("topChange", event.name());
    assertEquals("indicatorsEvent", event.map().getString("action"));
  }
}
