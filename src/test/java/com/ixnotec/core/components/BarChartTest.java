package com.ixnotec.core.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.react.bridge.JavaOnlyMap;
import com.ixnotec.core.ChartFixture;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.CTTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BarChartTest {

  private final GroupChart mChart = ChartFixture.chart(RuntimeEnvironment.getApplication(), Arrays.asList(
      ChartFixture.bar(0, 10, 17, 8, 11),
      ChartFixture.bar(1, 12, 20, 9, 10)));
  private final BarChart mBars = mChart.mBarChart;

  @Test
  public void newBarFromJsComesFirstWithItsTimeAndFirstTick() {
    // JS sends the 12:01 bar (ttime as CTTime keeps it: years since 1970, month and day from 0).
    mChart.onNewBar(JavaOnlyMap.of("openPrice", 11.0, "highPrice", 13.0, "lowPrice", 10.5, "closePrice", 12.0,
        "volume", 4.0, "date", JavaOnlyMap.of("ttime", JavaOnlyMap.of(
            "year", 54, "month", 2, "mday", 14, "hour", 12, "minute", 1, "second", 0))));
    assertEquals(2, mBars.getLastIndex());
    assertEquals(new CTTime(2024, 3, 15, 12, 1, 0).get(), mBars.getBarTime(0).get());
    assertEquals(new CTTime(2024, 3, 15, 12, 0, 0).get(), mBars.getBarTime(1).get());
    assertEquals(new CTTime(2024, 3, 15, 11, 59, 0).get(), mBars.getBarTime(2).get());
    assertEquals(5.0, mBars.getVolume(0), 0);    // its close came as the first tick
  }

  @Test
  public void valuesByPriceTypeAndPastTheBars() {
    assertEquals(10f, mBars.getValue(0, IChart.eOpen), 0);
    assertEquals(17f, mBars.getValue(0, IChart.eHigh), 0);
    assertEquals(8f, mBars.getValue(0, IChart.eLow), 0);
    assertEquals(11f, mBars.getValue(0, IChart.eClose), 0);
    assertEquals(11.75f, mBars.getValue(0, IChart.eWeightedClose), 0);

    assertEquals(IChart.DEF_VALUE_EMPTY, mBars.getValue(2), 0);
    assertEquals(IChart.DEF_VALUE_EMPTY, mBars.getValue(-1, IChart.eHigh), 0);
    assertFalse(mBars.getBarTime(2).valid());

    // The price scale spans highs and lows of candles, closes of a line.
    assertEquals(20f, mBars.getMaxValue(-5, 5), 0);
    assertEquals(8f, mBars.getMinValue(-5, 5), 0);
    mChart.setDrawType(2);
    assertEquals(11f, mBars.getMaxValue(-5, 5), 0);
    assertEquals(10f, mBars.getMinValue(-5, 5), 0);
  }
}
