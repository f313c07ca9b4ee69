package com.ixnotec.charts;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.ixnotec.core.charts.CombinedChart;
import com.ixnotec.core.data.CandleData;
import com.ixnotec.core.data.CandleDataSet;
import com.ixnotec.core.data.CandleEntry;
import com.ixnotec.core.data.CombinedData;
import com.ixnotec.core.data.DataSet;
import com.ixnotec.core.utils.CTTime;
import com.ixnotec.listener.RNOnChartGestureListener;
import com.ixnotec.utils.ConversionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the chart view managers: gives each chart the listener that sends its events to JS, and takes the
 * props every chart has: the bars (data), their precision and the time frame.
 */
public abstract class ChartBaseManager<T extends CombinedChart> extends SimpleViewManager<T> {

  protected abstract T createChart(ThemedReactContext context);

  @Override
  protected T createViewInstance(@NonNull ThemedReactContext reactContext) {
    T chart = createChart(reactContext);
    // Set before the chart is returned, so the events of its first touch already reach JS.
    chart.setOnChartGestureListener(new RNOnChartGestureListener(chart));
    return chart;
  }

  /**
   * The chart takes its bars after the other props of the same update: it reads its time frame, caption and
   * precision when it takes them.
   */
  @Override
  public void updateProperties(@NonNull T chart, ReactStylesDiffMap props) {
    // The @ReactProp setters run first (timeFrame, caption), so the data built below sees the
    // values of the same update.
    super.updateProperties(chart, props);
    if (props.hasKey("data")) {
      // The precision of this update, else the chart's current one, which is 0 while it has no
      // data.
      chart.setData(toData(props.getArray("data"), props.getInt("precision", chart.getPrecision()), oldestFirst()));
    } else if (props.hasKey("precision") && chart.getData() != null) {
      ((DataSet<?>) chart.getData().getDataSetByIndex(0)).setPrecision(props.getInt("precision", 0));
      // A precision sent alone changes the existing first set; with no data yet it is not kept,
      // and the next data takes the precision of its own update or 0.
      chart.invalidate();
    }
  }

  @Override
  public Map<String, String> getNativeProps() {
    // data and precision are read in updateProperties, not by @ReactProp setters, so their JS
    // types are listed here by hand.
    Map<String, String> props = super.getNativeProps();
    props.put("data", "Array");
    props.put("precision", "number");
    return props;
  }

  /** Whether the chart takes its bars oldest first (index = x), else newest first as JS sends them. */
  protected boolean oldestFirst() {
    return false;
  }

  /** Bars as the chart data: set 0 is a CandleDataSet, x counts the bars from the oldest. */
  private static CombinedData toData(ReadableArray bars, int precision, boolean oldestFirst) {
    List<CandleEntry> entries = new ArrayList<>();
    for (int i = 0; i < bars.size(); i++) {
      ReadableMap bar = bars.getMap(i);
      CTTime time = new CTTime();
      time.set(bar.getMap("date").getMap("ttime"));
      // With 3 bars [c, b, a] sent newest first, c gets x 2 and a gets x 0. Newest first keeps [c,
      // b, a]; oldest first inserts each at 0, giving [a, b, c] with x 0, 1, 2.
      entries.add(oldestFirst ? 0 : i, new CandleEntry(bars.size() - 1 - i, (float) bar.getDouble("highPrice"),
        (float) bar.getDouble("lowPrice"), (float) bar.getDouble("openPrice"), (float) bar.getDouble("closePrice"),
        bar.getDouble("volume"), time, ConversionUtil.toMap(bar)));
    }
    CandleDataSet set = new CandleDataSet(entries, "");
    set.setPrecision(precision);
    CombinedData data = new CombinedData();
    data.setData(new CandleData(set));
    return data;
  }

  @ReactProp(name = "timeFrame")
  public void setTimeFrame(T chart, int timeFrame) {
    chart.setTimeFrame(timeFrame);
  }
}
