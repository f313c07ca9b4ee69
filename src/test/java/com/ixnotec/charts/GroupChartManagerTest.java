/*
 * Drives a chart through its manager the way JS does and checks the pixels it draws. Props go
 * through updateProperties and commands through receiveCommand. The chart is then drawn into
 * mBitmap, and the helpers below read colours at the x of a bar index and the y of a price. Those
 * x and y values come from the chart's own getX and getY, so every check follows the chart's
 * current scale and scroll. A test redraws after each change before reading pixels again. Events
 * the chart sends are collected in ShadowReactContext.EVENTS, which setUp empties so that a test
 * sees only its own.
 */
package com.ixnotec.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.ixnotec.charts.Charts.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.stubs.ShadowReactContext;
import com.ixnotec.stubs.ShadowReactContext.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Live data, orders and positions, colours and settings, and saved state of the stock chart, as JS drives them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class GroupChartManagerTest {

  /**
   * Keys that colors() fills with one base colour before applying the overrides. Every
   * updateColors map therefore carries all of these keys, whichever ones a test checks.
   */
  private static final String[] COLOR_KEYS = {"backGroundColor", "gridColor", "borderColor", "activeBorderColor",
    "scaleSliderColor", "textColor", "barColor", "up", "down", "crossHairColor", "crossHairSelColor", "crossHairBackColor",
    "crossHairTextColor", "ellipseSelColor", "priceLineColor", "priceLineBackColor", "priceLineTextColor", "quoteColor",
    "quoteTextColor", "axisLineColor", "periodColor", "periodActiveColor", "orderColorBuy", "orderColorSell",
    "positionColorBuy", "positionColorSell"};

  /**
   * props and command always send through this field. A test that needs another manager must
   * therefore replace it before create, so that later props reach the same manager that built the
   * chart.
   */
  private GroupChartManager mManager = new CandleStickChartManager();
  /**
   * Last drawing made by a test. pixel and row read it, so it must be reassigned after every
   * change before they are used.
   */
  private Bitmap mBitmap;

  @Before
  public void setUp() {
    // EVENTS is a static list shared across tests, so it is cleared here to keep one test's events
    // out of the next test's searches.
    ShadowReactContext.EVENTS.clear();
  }

  @Test
  public void quoteChangesTheCurrentBarItsLineAndIndicatorsANewBarComesInFrontFollowedWhileAutoscrollIsOn() {
    GroupChart chart = create(mManager, 3, "data", bars(60), "timeFrame", 60, "chartStateLoaded", true,
      "indicators", JavaOnlyArray.of(momentum(0, Color.BLUE)));
    mBitmap = draw(chart);
    int x0 = chart.getX(0);
    // open() and close() count from the oldest bar (59 is the newest of 60), while getX counts
    // from the newest. close(54) is therefore five bars before the current one.
    double momentum = 94 * 100 / close(54); // Momentum(5) of the current bar closed at 94
    // The box is 7 by 7 px around where that momentum value would sit in the lower pane. Before
    // the quotes, no blue is drawn there.
    assertEquals(0, count(mBitmap, new Rect(x0 - 3, momentumY(chart, momentum) - 3, x0 + 4, momentumY(chart, momentum) + 4), Color.BLUE));

    // The order matters here: 108 first raises the high, then 94 leaves the close (the last quote)
    // below it.
    command(chart, "onQuote", 108.0);
    command(chart, "onQuote", 94.0);
    mBitmap = draw(chart);
    // High 108 (the wick), low and close 94 (the body), the quote's line and label, the indicator at the new close.
    assertEquals(chart.getDecreasingColor(), pixel(chart, 0, 107));
    // A third of a bar width left of the centre column lands in the body rather than on the wick
    // line.
    assertEquals(chart.getDecreasingColor(), mBitmap.getPixel(x0 - chart.getBarWidth() / 3, y(chart, 94.5)));
    // More quote-coloured pixels on that row than the pane is wide means the line spans the pane
    // and the label adds more on the scale.
    assertTrue(row(chart, 94, chart.getQuoteColor()) > chart.getChartFrame().getRect().width());
    assertTrue(count(mBitmap, new Rect(x0 - 3, momentumY(chart, momentum) - 3, x0 + 4, momentumY(chart, momentum) + 4), Color.BLUE) > 0);

    // A new bar takes the current bar's place, the current bar moves one step left.
    command(chart, "onNewBar", bar(60, 94, 100, 101, 93));
    // After the new bar arrives, x0 shows the new bar and the previous current bar moves to index
    // 1.
    mBitmap = draw(chart);
    // Price 97 lies inside the new bar's rising body at the newest slot.
    assertEquals(chart.getIncreasingColor(), mBitmap.getPixel(x0, y(chart, 97)));
    // The former current bar, now at index 1, keeps its falling body at 95.
    assertEquals(chart.getDecreasingColor(), pixel(chart, 1, 95));

    // Autoscroll off, kept through a new size: the view stays where it is until scrollToMarket.
    props(chart, "autoscroll", false);
    // A redraw at a new size between the prop and the next bar, so autoscroll being off must
    // survive a relayout.
    draw(chart, 1080, 1000);
    command(chart, "onNewBar", bar(61, 100, 96, 100.5, 95.5));
    mBitmap = draw(chart);
    // x0 still shows the previous bar's rising body at 97, so the view did not follow the new bar.
    assertEquals(chart.getIncreasingColor(), mBitmap.getPixel(x0, y(chart, 97)));
    command(chart, "scrollToMarket");
    mBitmap = draw(chart);
    // After scrollToMarket, x0 holds the bar just added, drawn in the falling colour at 98.
    assertEquals(chart.getDecreasingColor(), mBitmap.getPixel(x0, y(chart, 98)));
  }

  @Test
  public void ordersAndPositionsDrawPriceLinesInTheirColoursHideShowAndTakeTheBuyAndSellColours() {
    // Set before create so that props and command reach the manager that built this chart.
    mManager = new BarChartManager();
    GroupChart chart = create(mManager, 3, "data", bars(60), "chartStateLoaded", true,
      "orders", JavaOnlyArray.of(order(104, true, Color.BLUE), order(103, false, Color.RED)),
      "positions", JavaOnlyArray.of(position(98, 1, Color.GREEN), position(96, -1, Color.MAGENTA)));
    mBitmap = draw(chart);
    // The bar chart also colours the newest bar, which rises, with the increasing colour.
    assertEquals(chart.getIncreasingColor(), pixel(chart, 0, (open(59) + close(59)) / 2));
    // One character per price in lines(): a line each at 104, 103, 98 and 96, each in its own
    // colour.
    assertEquals("++++", lines(chart, Color.BLUE, Color.RED, Color.GREEN, Color.MAGENTA));

    // showOrders false removes only the two order lines; the positions' lines stay.
    props(chart, "showOrders", false);
    mBitmap = draw(chart);
    assertEquals("--++", lines(chart, Color.BLUE, Color.RED, Color.GREEN, Color.MAGENTA));
    // showPositions works the same way: only the lines at 98 and 96 go.
    props(chart, "showOrders", true, "showPositions", false);
    mBitmap = draw(chart);
    assertEquals("++--", lines(chart, Color.BLUE, Color.RED, Color.GREEN, Color.MAGENTA));

    props(chart, "showPositions", true);
    int buy = Color.rgb(0, 128, 255), sell = Color.rgb(255, 128, 0), bought = Color.rgb(0, 100, 0), sold = Color.rgb(100, 0, 0);
    // The indicator and object arrays are empty, so only the colours change. Orders then take the
    // buy or sell colour by their buy flag, and positions by the sign of their volume (1 bought,
    // -1 sold), instead of their own colours.
    updateColors(chart, colors(Color.WHITE, "orderColorBuy", buy, "orderColorSell", sell, "positionColorBuy", bought,
      "positionColorSell", sold), new JavaOnlyArray(), new JavaOnlyArray());
    mBitmap = draw(chart);
    assertEquals("++++", lines(chart, buy, sell, bought, sold));
  }

  @Test
  public void updateColorsRecoloursTheChartAndReappliesIndicatorAndGraphObjectParams() {
    GroupChart chart = create(mManager, 3, "data", bars(60), "timeFrame", 60, "chartStateLoaded", true,
      "indicators", JavaOnlyArray.of(momentum(0, Color.BLUE)), "graphObjects", JavaOnlyArray.of(level(1, Color.RED)));
    mBitmap = draw(chart);
    // Before the update, the level at 97 is drawn red.
    assertTrue(row(chart, 97, Color.RED) > 0);
    // The crosshair is switched on so that its colour can be checked after the update.
    command(chart, "addCrossHair", true, false);

    int back = Color.rgb(20, 20, 40), grid = Color.rgb(90, 90, 90), border = Color.rgb(200, 200, 0);
    int active = Color.rgb(0, 200, 200), up = Color.rgb(0, 255, 0), down = Color.rgb(255, 0, 255), cross = Color.rgb(255, 128, 0);
    // Every key not listed gets black, so each colour checked below can come only from its own
    // key.
    updateColors(chart, colors(Color.BLACK, "backGroundColor", back, "gridColor", grid, "borderColor", border,
        "activeBorderColor", active, "textColor", Color.WHITE, "up", up, "down", down, "crossHairColor", cross, "barColor", Color.YELLOW),
      JavaOnlyArray.of(momentum(2, Color.CYAN)), JavaOnlyArray.of(level(2, Color.GREEN)));
    mBitmap = draw(chart);
    // main is the price pane; lower is the second frame, the momentum pane.
    Rect main = chart.getChartFrame().getRect(), lower = chart.mDrawFrames.get(1).getRect();
    // A bitmap corner pixel shows the background colour.
    assertEquals(back, mBitmap.getPixel(1, mBitmap.getHeight() - 1));
    assertTrue(count(mBitmap, main, grid) > 0);
    assertEquals(border, mBitmap.getPixel(lower.left, lower.centerY()));
    // The price pane's left edge has the active border colour, while the lower pane's edge has the
    // plain border colour.
    assertEquals(active, mBitmap.getPixel(main.left, main.top + main.height() / 4));
    // The scale strip to the right of the price pane holds white text.
    assertTrue(count(mBitmap, new Rect(main.right, main.top, mBitmap.getWidth(), main.bottom), Color.WHITE) > 0);
    // Bar 0 (close(59)) rises and bar 10 (close(49)) falls, so both the up and down colours get
    // checked.
    assertEquals(up, pixel(chart, 0, (open(59) + close(59)) / 2));
    assertEquals(down, pixel(chart, 10, (open(49) + close(49)) / 2));
    // More crosshair pixels than the pane is wide shows that its line crosses the pane.
    assertTrue(count(mBitmap, main, cross) > main.width());
    // indicatorParams re-applies the momentum's params, replacing blue with cyan in the lower
    // pane.
    assertEquals(0, count(mBitmap, lower, Color.BLUE));
    assertTrue(count(mBitmap, lower, Color.CYAN) > 0);
    // goParams recolours the level at 97 from red to green across the whole row.
    assertEquals(0, row(chart, 97, Color.RED));
    assertTrue(row(chart, 97, Color.GREEN) > main.width());

    props(chart, "drawType", 2);
    mBitmap = draw(chart);
    // With drawType 2, bar 10 is drawn at its close in barColor, which the update set to yellow.
    assertEquals(Color.YELLOW, pixel(chart, 10, close(49)));
  }

  @Test
  public void barStepGridPeriodsIndentDrawTypeAndAutoscaleChangeTheDrawing() {
    GroupChart chart = create(mManager, 3, "data", bars(60), "timeFrame", 60, "chartStateLoaded", true, "barStep", 3);
    mBitmap = draw(chart);
    Rect main = chart.getChartFrame().getRect();
    // The periods strip: from 4 px below the price pane down by the period height plus its border.
    Rect periods = new Rect(0, main.bottom + 4, main.right, main.bottom + chart.getPeriodHeight() + chart.getPeriodBorder());
    int x0 = chart.getX(0), up = chart.getIncreasingColor();
    // Bar step 3: bars 3 line widths (3 px each at xxhdpi) apart, so that all 60 fit, the oldest 59 steps left.
    assertEquals(up, mBitmap.getPixel(x0 - 59 * 9, y(chart, (open(0) + close(0)) / 2)));
    assertTrue(count(mBitmap, main, chart.getGridColor()) > 0);
    // Period separators are found by the border colour in that strip.
    assertTrue(count(mBitmap, periods, chart.getBorderColor()) > 0);

    props(chart, "showGrid", false, "showPeriods", false);
    mBitmap = draw(chart);
    // With the grid and periods off, neither colour is left in its area.
    assertEquals(0, count(mBitmap, main, chart.getGridColor()));
    assertEquals(0, count(mBitmap, periods, chart.getBorderColor()));

    props(chart, "indent", true);
    mBitmap = draw(chart);
    // With indent, the newest bar moves away from the old x0, so that column holds no candle
    // colour at all.
    assertEquals(0, count(mBitmap, x0, main.top, x0 + 1, main.bottom, p -> p == up || p == chart.getDecreasingColor()));
    // getX(0), read afresh after the indent, still hits the newest bar's rising body.
    assertEquals(up, pixel(chart, 0, (open(59) + close(59)) / 2));

    props(chart, "drawType", 2);
    mBitmap = draw(chart);
    assertEquals(chart.getBarColor(), pixel(chart, 10, close(49)));

    // Autoscale off: the price scale holds when a quote goes far above it.
    props(chart, "autoscale", false);
    // The row of bar 10's close is taken before the quote. With the scale held, the same row still
    // meets that bar afterwards.
    int y10 = y(chart, close(49));
    command(chart, "onQuote", 108.0);
    mBitmap = draw(chart);
    assertEquals(chart.getBarColor(), mBitmap.getPixel(chart.getX(10), y10));
  }

  @Test
  public void updateChartStateEventsGivenBackBeforeTheFirstLayoutRestoreTheSameView() {
    // The same indicator and order arrays are given to both charts. all holds three more bars than
    // the shown chart starts with.
    JavaOnlyArray indicators = JavaOnlyArray.of(momentum(0, Color.BLUE));
    JavaOnlyArray orders = JavaOnlyArray.of(order(104, true, Color.BLUE));
    JavaOnlyArray all = bars(63);
    GroupChart shown = create(mManager, 3, "data", bars(60), "timeFrame", 60, "chartStateLoaded", true,
      "indicators", indicators, "orders", orders);
    draw(shown);
    // The user drags the splitter up and the price scale, hides the orders, turns the crosshair on and selects the
    // lower pane; three bars come while autoscroll is off.
    int splitter = shown.getChartFrame().getRect().bottom + 2;
    drag(shown, 300, splitter, 300, splitter - 200);
    drag(shown, 1000, 300, 1000, 250);
    props(shown, "autoscroll", false, "showOrders", false);
    // Maps 2, 1 and 0 of all are the three newest bars. Sending them from 2 down to 0 makes them
    // arrive oldest first.
    for (int i = 2; i >= 0; i--) command(shown, "onNewBar", all.getMap(i));
    command(shown, "addCrossHair", true, false);
    draw(shown);
    props(shown, "activeFrame", "mom");
    // before is the drawing with every change applied, including the pane selection.
    Bitmap before = draw(shown);

    ReadableMap heights = null, state = null, selected = null;
    // Each later event with the same command overwrites the earlier one, so each variable ends
    // with the last report. Command 0 carries the heights, command 1 a pane's state (kept only for
    // the price pane's tag), and command 2 the selected pane.
    for (Event event : ShadowReactContext.EVENTS) {
      ReadableMap map = event.map();
      if (!"updateChartState".equals(map.getString("action"))) continue;
      int command = map.getInt("command");
      if (command == 0) heights = map;
      if (command == 1 && map.getString("tag").equals(shown.getChartFrame().getTag())) state = map;
      if (command == 2) selected = map;
    }
    // What JS keeps and gives back: the heights parsed, the price pane's last state as chartFrameParams (enabled is
    // autoscale, the pane's price scroll comes as chartScrollPos and goes back as scrollpos, the time scroll the
    // other way), the selected pane and the crosshair.
    JavaOnlyArray frameHeights = new JavaOnlyArray();
    // initHeight arrives as one bracketed string. Removing the brackets and spaces and splitting
    // on commas gives one number per pane, each pushed as a map with the initHeight key that
    // frameHeights reads.
    for (String height : heights.getString("initHeight").replaceAll("[\\[\\] ]", "").split(",")) {
      frameHeights.pushMap(JavaOnlyMap.of("initHeight", Double.parseDouble(height)));
    }
    JavaOnlyMap params = JavaOnlyMap.of("onDisconnect", true, "autoscale", state.getBoolean("enabled"),
      "scalefactor", state.getDouble("scaleFactor"), "scrollpos", state.getDouble("chartScrollPos"),
      "scrollheight", state.getDouble("scrollHeight"), "chartScrollPos", state.getDouble("scrollPos"),
      "niceIndex", state.getInt("niceIndex"), "firstVisibleIndex", state.getInt("firstVisibleIndex"),
      "lastVisibleIndex", state.getInt("lastVisibleIndex"), "firstPos", state.getInt("firstPos"),
      "barWidth", state.getInt("barWidth"), "barSpace", state.getInt("barSpace"), "showOrders", state.getBoolean("showOrders"),
      "showPositions", state.getBoolean("showPositions"), "crosshairMode", state.getInt("crosshairMode"));
    // This chart gets all bars at once rather than 60 plus three new ones. Its first draw must
    // still match before pixel for pixel.
    GroupChart restored = create(mManager, 4, "data", all, "timeFrame", 60, "chartStateLoaded", true,
      "indicators", indicators, "orders", orders, "frameHeights", frameHeights, "chartFrameParams", params,
      "activeFrame", selected.getString("tag"), "crosshair", JavaOnlyMap.of("crosshairMode", state.getInt("crosshairMode"),
        "crosshairModeTag", state.getString("crosshairModeTag")));
    assertTrue(before.sameAs(draw(restored)));
  }

  @Test
  public void chartFrameParamsWithoutDisconnectShowOrdersPositionsAndTheMeasurerOnTheFirstSize() {
    GroupChart chart = create(mManager, 3, "data", bars(60), "timeFrame", 60, "chartStateLoaded", true,
      "indicators", JavaOnlyArray.of(momentum(0, Color.BLUE)),
      "orders", JavaOnlyArray.of(order(104, true, Color.BLUE)), "positions", JavaOnlyArray.of(position(96, -1, Color.MAGENTA)),
      "chartFrameParams", JavaOnlyMap.of("onDisconnect", false, "showOrders", false, "showPositions", true,
        "crosshairMode", 2, "crosshairModeTag", "mom"),
      "crosshair", JavaOnlyMap.of("crosshairMode", 2, "crosshairModeTag", "mom"));
    mBitmap = draw(chart);
    // showOrders false in chartFrameParams hides the order line at 104.
    assertEquals(0, row(chart, 104, Color.BLUE));
    // showPositions true keeps the position at 96 drawn.
    assertTrue(row(chart, 96, Color.MAGENTA) > 0);
    // The measurer on the lower pane: a price label's box on its scale, none at that height of the price pane's.
    Rect main = chart.getChartFrame().getRect(), lower = chart.mDrawFrames.get(1).getRect();
    // A column 8 px from the right edge falls on the price scale labels.
    int label = mBitmap.getWidth() - 8;
    // crosshairModeTag mom puts the measurer on the momentum pane, so a label box shows on the
    // scale at the lower pane's height.
    assertEquals(chart.getCrossHairColor(), mBitmap.getPixel(label, lower.top + lower.height() / 3));
    assertNotEquals(chart.getCrossHairColor(), mBitmap.getPixel(label, main.top + main.height() / 3));

    // The last event is a state report taken after the params were applied.
    ReadableMap state = ShadowReactContext.EVENTS.get(ShadowReactContext.EVENTS.size() - 1).map();
    assertFalse(state.getBoolean("showOrders"));
    assertEquals(2, state.getInt("crosshairMode"));
    assertEquals("mom", state.getString("crosshairModeTag"));
  }

  /**
   * chartType 5 with tag mom. The colour is sent as a JSON number. crosshairModeTag and
   * activeFrame name this pane by the tag mom.
   */
  private static JavaOnlyMap momentum(int operation, int color) {
    return JavaOnlyMap.of("chartType", 5, "operation", operation, "params", "{\"view\":{\"color\":" + color
      + ",\"style\":0,\"width\":1,\"chartName\":\"Momentum(5)\"},"
      + "\"data\":{\"id\":1,\"tag\":\"mom\",\"period\":5,\"offset\":0,\"calcType\":0}}");
  }

  /**
   * A graph object of type 3 with one point, at time 0 and rate 97. Unlike momentum, its colour
   * goes in as a quoted string.
   */
  private static JavaOnlyMap level(int operation, int color) {
    return JavaOnlyMap.of("type", 3, "operation", operation, "params", "{\"view\":{\"bcolor\":\"" + color
      + "\",\"style\":\"0\",\"bwidth\":\"2\"},\"data\":{\"type\":3,\"id\":\"h1\",\"time0\":0,\"rate0\":97.0}}");
  }

  private static JavaOnlyMap order(double price, boolean buy, int color) {
    return JavaOnlyMap.of("price", price, "buy", buy, "color", color);
  }

  /**
   * The sign of volume picks the buy or sell colour once updateColors sets them.
   */
  private static JavaOnlyMap position(double price, double volume, int color) {
    return JavaOnlyMap.of("price", price, "volume", volume, "color", color);
  }

  /** Every colour key as color, then the given keys with their colours. */
  private static JavaOnlyMap colors(int color, Object... keysAndColors) {
    JavaOnlyMap colors = new JavaOnlyMap();
    // The base colour goes in first so that the given pairs overwrite it.
    for (String key : COLOR_KEYS) colors.putInt(key, color);
    // Arguments alternate String key and Integer colour. An odd count runs past the end of the
    // array.
    for (int i = 0; i < keysAndColors.length; i += 2) colors.putInt((String) keysAndColors[i], (Integer) keysAndColors[i + 1]);
    return colors;
  }

  private void updateColors(GroupChart chart, JavaOnlyMap colors, JavaOnlyArray indicators, JavaOnlyArray objects) {
    // The maps go under the keys chartColors, indicatorParams and goParams.
    command(chart, "updateColors", JavaOnlyMap.of("chartColors", colors, "indicatorParams", indicators, "goParams", objects));
  }

  private void props(GroupChart chart, Object... props) {
    // Arguments are flat key and value pairs, wrapped the way React sends a prop update.
    mManager.updateProperties(chart, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
  }

  private void command(GroupChart chart, String name, Object... args) {
    mManager.receiveCommand(chart, name, JavaOnlyArray.of(args));
  }

  /**
   * Prices are cast to float for the price pane's getY.
   */
  private static int y(GroupChart chart, double price) {
    return chart.getChartFrame().getY((float) price);
  }

  /**
   * Frame 1 is the first pane under the price pane.
   */
  private static int momentumY(GroupChart chart, double value) {
    return chart.mDrawFrames.get(1).getY((float) value);
  }

  /**
   * Reads mBitmap, so it checks the last drawing stored there.
   */
  private int pixel(GroupChart chart, int index, double price) {
    return mBitmap.getPixel(chart.getX(index), y(chart, price));
  }

  /** Pixels of the colour on the row of the price, across the price pane and its scale. */
  private int row(GroupChart chart, double price, int color) {
    int y = y(chart, price);
    // A 1 px high rectangle across the whole bitmap width, covering the price pane and its scale.
    return count(mBitmap, new Rect(0, y, mBitmap.getWidth(), y + 1), color);
  }

  /** For the orders at 104 and 103 and the positions at 98 and 96: + a line of the colour, - none of it. */
  private String lines(GroupChart chart, int... colors) {
    // These prices match the orders and positions of the second test; the colours come in the same
    // order.
    double[] prices = {104, 103, 98, 96};
    StringBuilder lines = new StringBuilder();
    for (int i = 0; i < colors.length; i++) {
      int n = row(chart, prices[i], colors[i]);
      // More than a third of the pane width counts as a line. Example: in a 900 px pane, 301
      // pixels gives '+'. A few stray pixels give '?', which fails any comparison with '+' or '-'.
      lines.append(n > chart.getChartFrame().getRect().width() / 3 ? '+' : n == 0 ? '-' : '?');
    }
    return lines.toString();
  }
}
