package com.ixnotec.charts;

/**
 * React Native's RNBarChart: the stock chart drawn as bars.
 */
public class BarChartManager extends GroupChartManager {

  public BarChartManager() {
    // 1 draws bars (0 candles, anything else a line).
    super(1);
  }

  @Override
  public String getName() {
    return "RNBarChart";
  }
}
