package com.ixnotec.charts;

/**
 * React Native's RNCandleStickChart: the stock chart drawn as candles.
 */
public class CandleStickChartManager extends GroupChartManager {

  public CandleStickChartManager() {
    // 0 draws candles (1 bars, anything else a line).
    super(0);
  }

  @Override
  public String getName() {
    return "RNCandleStickChart";
  }
}
