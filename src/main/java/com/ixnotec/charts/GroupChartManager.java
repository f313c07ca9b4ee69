/*
 * Maps React props and commands onto a GroupChart whose draw type is fixed per subclass. Before
 * the chart has a non-empty rect, the setters for panes, indicators, graph objects and the active
 * frame store their values through the chart's cache setters instead of applying them. After that,
 * the indicator, graph object and active frame setters act on the chart at once. Frame heights,
 * frame params and the crosshair always go to the cache only. Commands are matched by name, and
 * the numbers and booleans in the args array become arguments of the chart method of the same
 * name.
 */
package com.ixnotec.charts;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.data.TOrder;
import com.ixnotec.core.data.TPosition;

import java.util.Vector;

/**
 * Manager of the stock chart (GroupChart) drawn as candles, bars or a line: its props and commands. What needs
 * the chart's panes and arrives before the chart has a size goes into the caches it applies on its first size.
 * A command calls the GroupChart method of its name with the command's arguments.
 */
public abstract class GroupChartManager extends ChartBaseManager<GroupChart> {

  /**
   * Set once by the subclass constructor and applied to every chart this manager creates; the
   * drawType prop can still change it later per chart.
   */
  private final int mDrawType;

  /** @param drawType GroupChart.setDrawType: 0 candles, 1 bars, else line */
  protected GroupChartManager(int drawType) {
    mDrawType = drawType;
  }

  @Override
  protected GroupChart createChart(ThemedReactContext context) {
    GroupChart chart = new GroupChart(context);
    chart.setDrawType(mDrawType);
    return chart;
  }

  /**
   * The chart counts as sized once getRect() is non-empty, meaning it has both width and height;
   * until then, cache setters are used.
   */
  private static boolean hasSize(GroupChart chart) {
    return !chart.getRect().isEmpty();
  }

  @Override
  public void receiveCommand(@NonNull GroupChart chart, String command, ReadableArray args) {
    // Command names not listed here fall through and are ignored without error.
    switch (command) {
      case "onQuote":
        // JS numbers arrive as doubles and are narrowed to float here.
        chart.onQuote((float) args.getDouble(0));
        break;
      case "onNewBar":
        chart.onNewBar(args.getMap(0));
        break;
      case "updateColors":
        chart.updateColors(args.getMap(0));
        break;
      case "scrollToMarket":
        chart.scrollToMarket();
        break;
      case "sortIndicatorFrames":
        chart.sortIndicatorFrames(args.getArray(0));
        break;
      case "addInfoIcon":
        chart.addInfoIcon();
        break;
      case "addCrossHair":
        chart.addCrossHair(args.getBoolean(0), args.getBoolean(1));
        break;
      case "addMeasure":
        chart.addMeasure(args.getBoolean(0), args.getBoolean(1));
        break;
    }
  }

  @ReactProp(name = "timeOffset")
  public void setTimeOffset(GroupChart chart, int timeOffset) {
    chart.setTimeOffset(timeOffset);
  }

  @ReactProp(name = "currency")
  public void setCurrency(GroupChart chart, int currency) {
    chart.setCurrency(currency);
  }

  @ReactProp(name = "caption")
  public void setCaption(GroupChart chart, String caption) {
    chart.setCaption(caption);
    // Only refreshes the frame title when a chart frame exists; otherwise just the stored caption
    // changes.
    if (chart.getChartFrame() != null) chart.setChartFrameTitle();
  }

  @ReactProp(name = "chartStateLoaded")
  public void setChartStateLoaded(GroupChart chart, boolean loaded) {
    chart.setChartStateLoaded(loaded);
  }

  @ReactProp(name = "indicators")
  public void setIndicators(GroupChart chart, ReadableArray indicators) {
    // Before sizing, the whole array replaces any earlier cached one; nothing is merged.
    if (!hasSize(chart)) {
      chart.setIndicatorsCache(indicators);
      return;
    }
    // Once sized, each map is passed to addIndicator one at a time, in array order.
    for (int i = 0; i < indicators.size(); i++) {
      chart.addIndicator(indicators.getMap(i));
    }
  }

  @ReactProp(name = "graphObjects")
  public void setGraphObjects(GroupChart chart, ReadableArray graphObjects) {
    if (!hasSize(chart)) {
      chart.setGraphObjectsCache(graphObjects);
      return;
    }
    for (int i = 0; i < graphObjects.size(); i++) {
      chart.addGoObject(graphObjects.getMap(i));
    }
  }

  @ReactProp(name = "frameHeights")
  public void setFrameHeights(GroupChart chart, ReadableArray frameHeights) {
    // Always cached, whether or not the chart already has a size.
    chart.setFrameHeightsCache(frameHeights);
  }

  @ReactProp(name = "chartFrameParams")
  public void setChartFrameParams(GroupChart chart, ReadableMap params) {
    chart.setChartFrameParamsCache(params);
  }

  @ReactProp(name = "activeFrame")
  public void setActiveFrame(GroupChart chart, String tag) {
    // With a size, the frame is selected at once; without one, the tag waits in the cache, where
    // setActiveFrameCache turns null into "".
    if (hasSize(chart)) chart.setSelectedFrame(tag);
    else chart.setActiveFrameCache(tag);
  }

  /** {crosshairMode: 1 crosshair / 2 measurer, crosshairModeTag: the pane's tag} */
  @ReactProp(name = "crosshair")
  public void setCrosshair(GroupChart chart, ReadableMap crosshair) {
    // Both keys must be present in the map, or getInt and getString throw.
    chart.setCrosshairCache(crosshair.getInt("crosshairMode"), crosshair.getString("crosshairModeTag"));
  }

  /** The chart applies the cached value again on each new size (loadIndicators), so the cache follows the prop. */
  @ReactProp(name = "autoscroll", defaultBoolean = true)
  public void setAutoscroll(GroupChart chart, boolean enable) {
    // The cache is written even when the chart is already sized, so a later resize re-applies this
    // value rather than an older one.
    chart.setAutoscrollCache(enable);
    if (hasSize(chart)) chart.setAutoScrollEnabled(enable);
  }

  @ReactProp(name = "autoscale", defaultBoolean = true)
  public void setAutoscale(GroupChart chart, boolean enable) {
    chart.setAutoScaleMinMaxEnabled(enable);
  }

  @ReactProp(name = "showGrid", defaultBoolean = true)
  public void setShowGrid(GroupChart chart, boolean enable) {
    chart.setShowGrid(enable);
  }

  @ReactProp(name = "showOrders", defaultBoolean = true)
  public void setShowOrders(GroupChart chart, boolean enable) {
    chart.showOrders(enable);
  }

  @ReactProp(name = "showPositions", defaultBoolean = true)
  public void setShowPositions(GroupChart chart, boolean enable) {
    chart.showPositions(enable);
  }

  @ReactProp(name = "showPeriods", defaultBoolean = true)
  public void setShowPeriods(GroupChart chart, boolean enable) {
    chart.setShowPeriods(enable);
  }

  @ReactProp(name = "showGoObjects", defaultBoolean = true)
  public void setShowGoObjects(GroupChart chart, boolean show) {
    chart.showGoObjects(show);
  }

  @ReactProp(name = "indent")
  public void setIndent(GroupChart chart, boolean enable) {
    chart.setIndent(enable);
  }

  @ReactProp(name = "drawType")
  public void setDrawType(GroupChart chart, int drawType) {
    chart.setDrawType(drawType);
  }

  /**
   * When JS drops the prop, React Native calls this with the default 8.
   */
  @ReactProp(name = "barStep", defaultInt = 8)
  public void setBarStep(GroupChart chart, int step) {
    chart.setBarStep(step);
  }

  /** [{price, buy: true for a buy order, color}] */
  @ReactProp(name = "orders")
  public void setOrders(GroupChart chart, ReadableArray orders) {
    // A new list is built on each update and replaces the chart's list; an empty array clears all
    // orders.
    Vector<TOrder> list = new Vector<>();
    for (int i = 0; i < orders.size(); i++) {
      ReadableMap map = orders.getMap(i);
      TOrder order = new TOrder();
      order.mPrice = map.getDouble("price");
      order.mBuy = map.getBoolean("buy");
      // JS sends the colour as a number; getInt takes its integer value.
      order.mColor = map.getInt("color");
      list.add(order);
    }
    chart.setOrders(list);
  }

  /** [{price, volume: above 0 for a buy position, below 0 for a sell one, color}] */
  @ReactProp(name = "positions")
  public void setPositions(GroupChart chart, ReadableArray positions) {
    Vector<TPosition> list = new Vector<>();
    for (int i = 0; i < positions.size(); i++) {
      ReadableMap map = positions.getMap(i);
      TPosition position = new TPosition();
      position.mPrice = map.getDouble("price");
      // Only the sign of volume tells buy from sell, for example 2.5 buy and -1 sell.
      position.mVol1 = map.getDouble("volume");
      position.mColor = map.getInt("color");
      list.add(position);
    }
    chart.setPositions(list);
  }
}
