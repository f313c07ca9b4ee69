package com.ixnotec.charts;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.ixnotec.core.charts.CombinedChart;

/**
 * React Native's RNCombinedChart: the candle chart (CombinedChart) that hosts the highlight tools. It takes its
 * bars oldest first (the last one is the current bar); a command calls the CombinedChart method of its name, a bar
 * index of a command counts from the newest bar (0).
 */
public class CombinedChartManager extends ChartBaseManager<CombinedChart> {

  @Override
  public String getName() {
    return "RNCombinedChart";
  }

  @Override
  protected CombinedChart createChart(ThemedReactContext context) {
    CombinedChart chart = new CombinedChart(context, null);
    // The formatter keeps the chart to look up each bar's time when it labels the axis.
    chart.getXAxis().setValueFormatter(new DateTimeFormatter(chart));
    return chart;
  }

  @Override
  protected boolean oldestFirst() {
    // CombinedChart expects x = entry index with the oldest bar first.
    return true;
  }

  @Override
  public void receiveCommand(@NonNull CombinedChart chart, String command, ReadableArray args) {
    // An unknown command name does nothing.
    switch (command) {
      case "createCrossHair":
        // The argument is a bar index counted from the newest bar (0).
        chart.createCrossHair(args.getInt(0));
        break;
      case "removeCrossHair":
        chart.removeCrossHair();
        break;
      case "createMeasure":
        chart.createMeasure(args.getInt(0));
        break;
      case "removeMeasure":
        chart.removeMeasure();
        break;
      case "createPriceLine":
        chart.createPriceLine(args.getInt(0));
        break;
      case "removePriceLine":
        chart.removePriceLine();
        break;
      case "setOval":
        // The map holds "operation" (a Chart.Operation ordinal) and "params".
        chart.setOval(args.getMap(0));
        break;
      case "setRectangle":
        chart.setRectangle(args.getMap(0));
        break;
    }
  }
}
