package com.ixnotec.charts;

import com.facebook.react.uimanager.ThemedReactContext;
import com.ixnotec.core.charts.CombinedChart;

/**
 * React Native's RNCombinedChart: the candle chart (CombinedChart) that hosts the highlight tools.
 */
public class CombinedChartManager extends ChartBaseManager<CombinedChart> {

  @Override
  public String getName() {
    return "RNCombinedChart";
  }

  @Override
  protected CombinedChart createChart(ThemedReactContext context) {
    return new CombinedChart(context, null);
  }
}
