/*
 * Builds a candle chart from two bars sent newest first and checks its BarChart: a bar arriving
 * through onNewBar goes to index 0 and shifts the others, and values are read per price type, with
 * an empty value and an invalid time past either end of the bars. The price range uses highs and
 * lows for candles and only closes after the draw type is changed.
 */
package com.ixnotec.core.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.react.bridge.JavaOnlyArray;
import com.ixnotec.charts.CandleStickChartManager;
import com.ixnotec.charts.Charts;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.CTTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarChartTest {

  // Newest first: 01 Mar 01:00 and 00:00.
  private final GroupChart mChart = Charts.create(new CandleStickChartManager(), 3, "data",
      JavaOnlyArray.of(Charts.bar(1, 10, 11, 17, 8), Charts.bar(0, 12, 10, 20, 9)), "chartStateLoaded", true);
  private final BarChart mBars = mChart.mBarChart;

  @Test
  public void newBarFromJsComesFirstWithItsTimeAndVolume() {
    // Index 0 becomes hour 2 and the others move down, so the last index is 2.
    mChart.onNewBar(Charts.bar(2, 11, 12, 13, 10.5));
    assertEquals(2, mBars.getLastIndex());
    assertEquals(new CTTime(2024, 3, 1, 2, 0, 0).get(), mBars.getBarTime(0).get());
    assertEquals(new CTTime(2024, 3, 1, 1, 0, 0).get(), mBars.getBarTime(1).get());
    assertEquals(new CTTime(2024, 3, 1, 0, 0, 0).get(), mBars.getBarTime(2).get());
    assertEquals(100.0, mBars.getVolume(0), 0);    // as JS sent it, not one tick more
  }

  @Test
  public void valuesByPriceTypeAndPastTheBars() {
    // Bar 0 has open 10, close 11, high 17 and low 8.
    assertEquals(10f, mBars.getValue(0, IChart.eOpen), 0);
    assertEquals(17f, mBars.getValue(0, IChart.eHigh), 0);
    assertEquals(8f, mBars.getValue(0, IChart.eLow), 0);
    assertEquals(11f, mBars.getValue(0, IChart.eClose), 0);
    // (high + low + 2 * close) / 4 = (17 + 8 + 22) / 4 = 11.75.
    assertEquals(11.75f, mBars.getValue(0, IChart.eWeightedClose), 0);

    // With two bars, index 2 and index -1 are both past the data.
    assertEquals(IChart.DEF_VALUE_EMPTY, mBars.getValue(2), 0);
    assertEquals(IChart.DEF_VALUE_EMPTY, mBars.getValue(-1, IChart.eHigh), 0);
    assertFalse(mBars.getBarTime(2).valid());

    // The price scale spans highs and lows of candles, closes of a line.
    assertEquals(20f, mBars.getMaxValue(-5, 5), 0);
    assertEquals(8f, mBars.getMinValue(-5, 5), 0);
    // Draw type 2 makes the range use closes only, 11 and 10.
    mChart.setDrawType(2);
    assertEquals(11f, mBars.getMaxValue(-5, 5), 0);
    assertEquals(10f, mBars.getMinValue(-5, 5), 0);
  }
}
