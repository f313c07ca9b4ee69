package com.ixnotec.charts;

/**
 * React Native's RNLineChart: the stock chart drawn as a line.
 */
public class LineChartManager extends GroupChartManager {

  public LineChartManager() {
    // 2, like any value but 0 and 1, draws a line.
    super(2);
  }

  @Override
  public String getName() {
    return "RNLineChart";
  }
}
