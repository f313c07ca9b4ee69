/*
 * Recomputes each indicator's values here from the same bars and compares them with what the chart
 * calculated, then checks that every type is drawn, updated and deleted through the indicators
 * prop. setUp copies the bars into arrays indexed like the chart's bars, with 0 as the newest. A
 * value at bar k therefore reads k and the older bars k + 1, k + 2 and so on, and sma, smooth,
 * highest and lowest all keep that order. params builds each type's JSON from TYPES. newChart lays
 * out all 150 bars, and send pushes a prop and redraws, so the getters then return freshly
 * calculated values.
 */
package com.ixnotec.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.ixnotec.charts.Charts.*;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.components.DrawArea;
import com.ixnotec.core.indicators.Alligator;
import com.ixnotec.core.indicators.Envelopes;
import com.ixnotec.core.indicators.Fractals;
import com.ixnotec.core.indicators.Gator;
import com.ixnotec.core.indicators.Ichimoku;
import com.ixnotec.core.indicators.MACD;
import com.ixnotec.core.indicators.RVI;
import com.ixnotec.core.indicators.Stochastic;
import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.Common;
import com.ixnotec.stubs.ShadowReactContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.IntToDoubleFunction;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class IndicatorsTest {

  /**
   * By GroupChart.addIndicator's chartType (1 to 27): the tag, the view and data keys its setParams reads (#c the
   * colour, #p the period) and the period it is created with (update doubles it).
   */
  private static final String[][] TYPES = {
    {"ma", "color:#c,style:0,width:1", "period:#p,offset:0,method:1,applyTo:0", "5"},
    {"macd", "colorMain:#c,styleMain:0,widthMain:1,colorSignal:#c,styleSignal:0,widthSignal:1,drawType:2",
      "offset:0,calcType:0,maTypeMain:2,periodQuick:12,periodSlow:26,maTypeSignal:1,periodSignal:#p", "9"},
    {"bands", "color:#c,style:0,width:1", "period:#p,offset:0,fluctuation:2.5,maType:1,calcType:0", "20"},
    {"envelopes", "colorMA:#c,colorUpper:#c,colorLower:#c,style:0,width:1",
      "period:#p,offset:0,deviation:1.5,maType:1,calcType:0", "10"},
    {"momentum", "color:#c,style:0,width:1", "period:#p,offset:0,calcType:0", "14"},
    {"cci", "color:#c,style:0,width:1", "period:#p,offset:0,calcType:5,maType:1", "14"},
    {"rsi", "color:#c,style:0,width:1", "period:#p,offset:0,calcType:0", "14"},
    {"stochastic", "colorQuick:#c,colorSlow:#c,styleQuick:0,styleSlow:0,widthQuick:1,widthSlow:1",
      "offset:0,maType:1,periodQuick:3,periodSlow:3,periodBase:#p", "5"},
    {"sar", "color:#c", "acbeg:0.02,acmax:0.2,acstep:0.02", "0"},
    {"adx", "colorADX:#c,styleADX:0,widthADX:1,colorDIp:-16711936,styleDIp:0,widthDIp:1,colorDIm:-65536,"
      + "styleDIm:0,widthDIm:1", "offset:0,period:#p,maType:2", "14"},
    {"ichimoku", "colorTS:#c,styleTS:0,widthTS:1,colorKS:-65536,styleKS:0,widthKS:1,colorCS:-16711936,styleCS:0,"
      + "widthCS:1,colorHUK:-256,styleHUK:1,widthHUK:1,colorHDK:-16711681,styleHDK:1,widthHDK:1",
      "periodTS:#p,periodKS:26,periodSSB:52", "9"},
    {"ao", "colorUp:#c,colorDn:#c", "offset:0,maType:1", "0"},
    {"ac", "colorUp:#c,colorDn:#c", "offset:0,maType:1", "0"},
    {"fractals", "colorBuy:#c,colorSell:#c", "type:5", "0"},
    {"alligator", "colorBA:#c,colorRA:-65536,colorGA:-16711936,widthBA:1,widthRA:1,widthGA:1,styleBA:0,styleRA:0,"
      + "styleGA:0", "periodBA:#p,periodRA:8,periodGA:5,offsetBA:8,offsetRA:5,offsetGA:3,calcType:3,maType:4", "13"},
    {"gator", "colorUp:#c,widthUp:1,colorDn:#c,widthDn:1",
      "periodBA:#p,periodRA:8,periodGA:5,offsetBA:8,offsetRA:5,offsetGA:3,calcType:3,maType:4", "13"},
    {"bwmfi", "colorUpVolUp:#c,colorDnVolDn:#c,colorUpVolDn:#c,colorDnVolUp:#c,widthUpVolUp:1,widthDnVolDn:1,"
      + "widthUpVolDn:1,widthDnVolUp:1", "", "0"},
    {"atr", "color:#c,style:0,width:1", "period:#p,offset:0", "14"},
    {"demarker", "color:#c,style:0,width:1", "period:#p,offset:0", "14"},
    {"rvi", "color:#c,style:0,width:1,colorSignal:#c,styleSignal:0,widthSignal:1", "period:#p", "10"},
    {"wpr", "color:#c,style:0,width:1", "period:#p", "14"},
    {"osma", "colorMain:#c,drawType:2,styleMain:0,widthMain:1",
      "offset:0,periodQuick:12,periodSlow:26,maTypeMain:2,calcType:0,periodSignal:#p", "9"},
    {"ad", "colorAD:#c,styleAD:0,widthAD:1", "offset:0", "0"},
    {"mfi", "colorMFI:#c,styleMFI:0,widthMFI:1", "period:#p", "14"},
    {"force", "color:#c,style:0,width:1", "period:#p,maType:1,calcType:0", "13"},
    {"obv", "colorOBV:#c,styleOBV:0,widthOBV:1", "calcType:0", "0"},
    {"volumes", "colorUp:#c,colorDn:#c,widthUp:1,widthDn:1", "", "0"},
  };

  /**
   * Bar count. The oldest reads stay inside it: highest(k + 26, 52) at bar 40 reaches index 117.
   */
  private static final int N = 150;
  private static final int COLOR = 0xff8000ff;
  /**
   * Two opaque colours that differ from each other, so any COLOR left after an update shows that a
   * pane was not repainted.
   */
  private static final int NEW_COLOR = 0xffff8000;
  /**
   * Bars check() tests when none are given. This includes bar 0, the flat newest bar.
   */
  private static final int[] SOME_BARS = {0, 1, 2, 15, 40};

  private final double[] mO = new double[N], mH = new double[N], mL = new double[N], mC = new double[N],
    mV = new double[N];
  private JavaOnlyArray mBars;
  private GroupChart mChart;

  /** 150 bars; the newest just opened flat, with a gap above the close before it. */
  @Before
  public void setUp() {
    ShadowReactContext.EVENTS.clear();
    mBars = bars(N);
    JavaOnlyMap now = (JavaOnlyMap) mBars.getMap(0);
    for (String price : new String[] {"openPrice", "highPrice", "lowPrice", "closePrice"}) {
      // Only the four prices are overwritten; bar 0's volume stays as generated.
      now.putDouble(price, 97.0);
    }
    // Copied after the change so that the arrays match what the chart receives.
    for (int k = 0; k < N; k++) {
      ReadableMap bar = mBars.getMap(k);
      mO[k] = bar.getDouble("openPrice");
      mH[k] = bar.getDouble("highPrice");
      mL[k] = bar.getDouble("lowPrice");
      mC[k] = bar.getDouble("closePrice");
      mV[k] = bar.getDouble("volume");
    }
  }

  /** The params JSON as JS sends it, its keys quoted. */
  private static String params(int type, int color, int period) {
    String[] row = TYPES[type - 1];
    // Example: for type 5, colour c and period 14, this gives
    // {view:{chartName:'momentum',color:c,style:0,width:1},data:{id:5,tag:'momentum',period:14,offset:0,calcType:0}}.
    // A type with an empty data row gets only its id and tag.
    String json = "{view:{chartName:'" + row[0] + "'," + row[1] + "},data:{id:" + type + ",tag:'" + row[0] + "'"
      + (row[2].isEmpty() ? "" : "," + row[2]) + "}}";
    // The regex wraps every word that precedes a colon in double quotes, then single quotes become
    // double quotes. Values such as -65536 are not followed by a colon, so they stay unquoted.
    return json.replace("#c", "" + color).replace("#p", "" + period).replaceAll("(\\w+):", "\"$1\":")
      .replace('\'', '"');
  }

  private static JavaOnlyMap indicator(int type, int operation, int color, int period) {
    return JavaOnlyMap.of("chartType", type, "operation", operation, "params", params(type, color, period));
  }

  /** The 150 bars on a candle chart 3 steps wide (all of them visible), laid out. */
  private void newChart() {
    // Bar step 3 fits all 150 bars in view, so every bar has a drawn position.
    mChart = create(new CandleStickChartManager(), 3, "data", mBars, "timeFrame", 60, "chartStateLoaded", true,
      "barStep", 3);
    draw(mChart);
  }

  /** Sends the indicators prop as JS does once the chart has its size. */
  private Bitmap send(JavaOnlyMap... indicators) {
    // Each call sends only the given indicators, with the operation each one carries.
    new CandleStickChartManager().updateProperties(mChart,
      new ReactStylesDiffMap(JavaOnlyMap.of("indicators", JavaOnlyArray.of((Object[]) indicators))));
    return draw(mChart);
  }

  private void createAll(int... types) {
    for (int type : types) {
      // Created with COLOR and the period from the table's last column.
      send(indicator(type, 0, COLOR, Integer.parseInt(TYPES[type - 1][3])));
    }
  }

  private IChart get(int type) {
    // Looks a chart up by its tag; this returns null once the indicator is deleted.
    return mChart.getChart(TYPES[type - 1][0]);
  }

  private static void check(IntToDoubleFunction actual, IntToDoubleFunction expected, int... bars) {
    for (int k : bars.length > 0 ? bars : SOME_BARS) {
      double want = expected.applyAsDouble(k);
      // The tolerance is relative: 1e-3 times the expected value, but never below 1e-3. For 97
      // that is 0.097.
      assertEquals("bar " + k, want, actual.applyAsDouble(k), 1e-3 * Math.max(1, Math.abs(want)));
    }
  }

  private static double sma(double[] x, int n, int k) {
    double sum = 0;
    // Sums bar k and the n - 1 older bars.
    for (int j = k; j < k + n; j++) sum += x[j];
    return sum / n;
  }

  /** Exponential (alpha 2/(n+1)) or Wilder's (alpha 1/n) average, started at the oldest full period's mean. */
  private static double[] smooth(double[] x, int n, double alpha) {
    double[] out = new double[x.length];
    // start is the oldest full window. Entries older than start stay 0, and the loop walks toward
    // the newer bars. Example: 149 values with n = 14 gives start 135.
    int start = x.length - n;
    out[start] = sma(x, n, start);
    for (int k = start - 1; k >= 0; k--) out[k] = out[k + 1] + alpha * (x[k] - out[k + 1]);
    return out;
  }

  private double highest(int k, int n) {
    double max = mH[k];
    // The loop covers bar k and the n - 1 older bars; starting max at mH[k] only seeds it.
    for (int j = k; j < k + n; j++) max = Math.max(max, mH[j]);
    return max;
  }

  private double lowest(int k, int n) {
    double min = mL[k];
    for (int j = k; j < k + n; j++) min = Math.min(min, mL[j]);
    return min;
  }

  private static double[] series(IntToDoubleFunction f, int count) {
    double[] out = new double[count];
    // count is kept short enough that f's older reads stay in range, for example N - 1 when f
    // reads k + 1.
    for (int k = 0; k < count; k++) out[k] = f.applyAsDouble(k);
    return out;
  }

  /**
   * Whether the colour is drawn within 3 px of where the value puts the indicator on its pane, at bar 20 or, on the
   * prices, at the first bar after it that no candle covers there.
   */
  private boolean drawnAt(Bitmap bitmap, IChart chart, IntToDoubleFunction value, int color) {
    DrawArea pane = (DrawArea) chart.getYTransformer();
    boolean prices = pane == mChart.getChartFrame();
    int k = 20;
    while (prices && mL[k] - 0.1 < value.applyAsDouble(k) && value.applyAsDouble(k) < mH[k] + 0.1) k++;
    for (int dy = -3; dy <= 3; dy++) {
      // Looks 3 rows above and below the computed y.
      if (bitmap.getPixel(mChart.getX(k), pane.getY(value.applyAsDouble(k)) + dy) == color) return true;
    }
    return false;
  }

  @Test
  public void movingAveragesBandsSarAndIchimokuAreComputedOnThePrices() {
    newChart();
    // Types 1, 3, 4, 9 and 11 by the table: ma, bands, envelopes, sar and ichimoku.
    createAll(1, 3, 4, 9, 11);

    check(get(1)::getValue, k -> sma(mC, 5, k));
    // Population deviation over 20 closes, divided by 20 rather than 19.
    IntToDoubleFunction deviation = k -> {
      double mean = sma(mC, 20, k), sum = 0;
      for (int j = k; j < k + 20; j++) sum += (mC[j] - mean) * (mC[j] - mean);
      return Math.sqrt(sum / 20);
    };
    check(get(3)::getValue, deviation);
    // the lowest value of the bands on one bar is its lower band
    check(k -> get(3).getMinValue(k, k), k -> sma(mC, 20, k) - 2.5 * deviation.applyAsDouble(k));
    Envelopes envelopes = (Envelopes) get(4);
    // A deviation of 1.5 percent puts the bands at the mean times 1.015 and 0.985.
    check(envelopes::getUpValue, k -> sma(mC, 10, k) * 1.015);
    check(envelopes::getDnValue, k -> sma(mC, 10, k) * 0.985);

    // Wilder's parabolic SAR, 0.02 step up to 0.2, from the oldest bars
    double[] sar = new double[N];
    boolean rising = true;
    // The walk starts rising at bar N - 3, with SAR at that bar's low and the extreme at its high.
    double af = 0.02, ep = mH[N - 3];
    sar[N - 3] = mL[N - 3];
    for (int k = N - 4; k >= 0; k--) {
      double s = sar[k + 1] + af * (ep - sar[k + 1]);
      // SAR may not pass into the two previous bars' lows when rising, or their highs when
      // falling.
      s = rising ? Math.min(s, Math.min(mL[k + 1], mL[k + 2])) : Math.max(s, Math.max(mH[k + 1], mH[k + 2]));
      // A bar crossing SAR flips the direction. SAR jumps to the old extreme, the extreme restarts
      // at this bar and the step resets to 0.02.
      if (rising ? mL[k] < s : mH[k] > s) {
        rising = !rising;
        s = ep;
        ep = rising ? mH[k] : mL[k];
        af = 0.02;
      } else if (rising ? mH[k] > ep : mL[k] < ep) {
        ep = rising ? mH[k] : mL[k];
        af = Math.min(af + 0.02, 0.2);
      }
      sar[k] = s;
    }
    check(get(9)::getValue, k -> sar[k]);

    Ichimoku ichimoku = (Ichimoku) get(11);
    check(ichimoku::getTSValue, k -> (highest(k, 9) + lowest(k, 9)) / 2);
    check(ichimoku::getKSValue, k -> (highest(k, 26) + lowest(k, 26)) / 2);
    // The average of the 9 and 26 midpoints taken 26 bars older: (a + b) / 2 + (c + d) / 2, all
    // halved, is the sum over 4.
    check(ichimoku::getSSAValue,
      k -> (highest(k + 26, 9) + lowest(k + 26, 9) + highest(k + 26, 26) + lowest(k + 26, 26)) / 4);
    check(ichimoku::getSSBValue, k -> (highest(k + 26, 52) + lowest(k + 26, 52)) / 2);
    // Chikou reads the close 26 bars newer, so only bars 26 and 40 are checked.
    check(ichimoku::getCSValue, k -> mC[k - 26], 26, 40);
  }

  @Test
  public void oscillatorsAreComputedEachInAPaneOfItsOwn() {
    newChart();
    int[] types = {2, 5, 6, 7, 8, 10, 18, 19, 20, 21, 22};
    createAll(types);

    // Exponential alphas 2/13 and 2/27 for periods 12 and 26. The MACD line exists only where the
    // slow average does, up to N - 26.
    double[] quick = smooth(mC, 12, 2 / 13.0), slowMacd = smooth(mC, 26, 2 / 27.0);
    double[] macd = series(k -> quick[k] - slowMacd[k], N - 26);
    check(((MACD) get(2))::getMainValue, k -> macd[k]);
    check(((MACD) get(2))::getSignalValue, k -> sma(macd, 9, k));
    // Type 22 is MACD minus its 9-bar signal.
    check(get(22)::getValue, k -> macd[k] - sma(macd, 9, k));
    check(get(5)::getValue, k -> mC[k] * 100 / mC[k + 14]);
    double[] typical = series(k -> (mH[k] + mL[k] + mC[k]) / 3, N);
    check(get(6)::getValue, k -> {
      double mean = sma(typical, 14, k), deviation = 0;
      for (int j = k; j < k + 14; j++) deviation += Math.abs(typical[j] - mean);
      // CCI divides the distance from the mean by 0.015 times the mean absolute deviation over 14
      // bars.
      return (typical[k] - mean) / (0.015 * deviation / 14);
    });
    // Wilder smoothing, alpha 1/14, of the rises and falls between consecutive closes gives RSI.
    double[] up = smooth(series(k -> Math.max(mC[k] - mC[k + 1], 0), N - 1), 14, 1 / 14.0);
    double[] down = smooth(series(k -> Math.max(mC[k + 1] - mC[k], 0), N - 1), 14, 1 / 14.0);
    check(get(7)::getValue, k -> 100 - 100 / (1 + up[k] / down[k]));
    // Raw stochastic over 5 bars, a 3-bar average of it for the main line, and a further 3-bar
    // average for the signal.
    double[] fast = series(k -> (mC[k] - lowest(k, 5)) / (highest(k, 5) - lowest(k, 5)) * 100, N - 5);
    double[] slow = series(k -> sma(fast, 3, k), N - 8);
    check(((Stochastic) get(8))::getQValue, k -> slow[k]);
    check(((Stochastic) get(8))::getSValue, k -> sma(slow, 3, k));

    // True range: the bar's range stretched to include the previous close.
    double[] range = series(k -> Math.max(mH[k], mC[k + 1]) - Math.min(mL[k], mC[k + 1]), N - 1);
    double[] plus = smooth(series(k -> {
      double move = mH[k] - mH[k + 1];
      // A directional move counts only when it beats the opposite move and 0. It is taken as a
      // percentage of the true range.
      return move > Math.max(0, mL[k + 1] - mL[k]) ? 100 * move / range[k] : 0;
    }, N - 1), 14, 2 / 15.0);
    double[] minus = smooth(series(k -> {
      double move = mL[k + 1] - mL[k];
      return move > Math.max(0, mH[k] - mH[k + 1]) ? 100 * move / range[k] : 0;
    }, N - 1), 14, 2 / 15.0);
    // DX exists up to N - 14 because the smoothed DI series start there.
    double[] dx = series(k -> Math.abs(plus[k] - minus[k]) * 100 / (plus[k] + minus[k]), N - 14);
    double[] adx = smooth(dx, 14, 2 / 15.0);
    check(get(10)::getValue, k -> adx[k]);
    // ATR here is a plain 14-bar mean of the true range.
    check(get(18)::getValue, k -> sma(range, 14, k));

    double[] highs = series(k -> Math.max(mH[k] - mH[k + 1], 0), N - 1);
    double[] lows = series(k -> Math.max(mL[k + 1] - mL[k], 0), N - 1);
    // DeMarker: the mean of the upward high moves over the sum of both means.
    check(get(19)::getValue, k -> sma(highs, 14, k) / (sma(highs, 14, k) + sma(lows, 14, k)));
    // The flat newest bar has equal high and low, so its ratio is set to 0 rather than divided by
    // zero.
    double[] rv = series(k -> mH[k] == mL[k] ? 0 : (mC[k] - mO[k]) / (mH[k] - mL[k]), N);
    double[] vigor = series(k -> sma(rv, 10, k), N - 10);
    // The signal weights four consecutive vigor values 4, 3, 2, 1 over 10.
    double[] signal = series(k -> (4 * vigor[k] + 3 * vigor[k + 1] + 2 * vigor[k + 2] + vigor[k + 3]) / 10, N - 13);
    check(((RVI) get(20))::getRVIValue, k -> sma(vigor, 4, k));
    check(((RVI) get(20))::getSignalValue, k -> sma(signal, 4, k));
    // Williams %R is negative: 0 at the 14-bar high and -100 at the low.
    check(get(21)::getValue, k -> -(highest(k, 14) - mC[k]) / (highest(k, 14) - lowest(k, 14)) * 100);
  }

  @Test
  public void billWilliamsIndicatorsAreComputedOnTheMedianPrice() {
    newChart();
    createAll(12, 13, 14, 15, 16, 17);

    double[] median = series(k -> (mH[k] + mL[k]) / 2, N);
    // AO subtracts the 34-bar mean from the 5-bar mean of the median price, so it starts at N -
    // 34.
    double[] ao = series(k -> sma(median, 5, k) - sma(median, 34, k), N - 34);
    check(get(12)::getValue, k -> ao[k]);
    check(get(13)::getValue, k -> ao[k] - sma(ao, 5, k));
    Fractals fractals = (Fractals) get(14);
    for (int k = 2; k < 90; k++) {
      // A fractal high must beat both newer neighbours strictly and at least equal both older
      // ones; lows mirror this.
      boolean high = mH[k] > Math.max(mH[k - 1], mH[k - 2]) && mH[k] >= Math.max(mH[k + 1], mH[k + 2]);
      boolean low = mL[k] < Math.min(mL[k - 1], mL[k - 2]) && mL[k] <= Math.min(mL[k + 1], mL[k + 2]);
      // Bars without a fractal return DEF_VALUE_EMPTY, compared exactly.
      assertEquals("bar " + k, high ? (float) mH[k] : IChart.DEF_VALUE_EMPTY, fractals.getBuyValue(k), 0);
      assertEquals("bar " + k, low ? (float) mL[k] : IChart.DEF_VALUE_EMPTY, fractals.getSellValue(k), 0);
    }
    // Smoothed averages with alpha 1/n. The jaw, teeth and lips are then read 8, 5 and 3 bars
    // older.
    double[] jaw = smooth(median, 13, 1 / 13.0), teeth = smooth(median, 8, 1 / 8.0), lips = smooth(median, 5, 1 / 5.0);
    Alligator alligator = (Alligator) get(15);
    check(alligator::getBaValue, k -> jaw[k + 8]);
    check(alligator::getRaValue, k -> teeth[k + 5]);
    check(alligator::getGaValue, k -> lips[k + 3]);
    check(((Gator) get(16))::getValue1, k -> Math.abs(jaw[k + 8] - teeth[k + 5]));
    // Gator's lower histogram is the teeth-to-lips gap, negated.
    check(((Gator) get(16))::getValue2, k -> -Math.abs(teeth[k + 5] - lips[k + 3]));
    // The range times 10000, over the mean of the 8 bars' volumes.
    check(get(17)::getValue, k -> (mH[k] - mL[k]) * 10000 / sma(mV, 8, k));
  }

  @Test
  public void volumeIndicatorsAreComputedFromTheVolumes() {
    // two bars close where the bar before them closed: one in OBV's first period (from the oldest), one after it
    for (int k : new int[] {125, 141}) {
      ((JavaOnlyMap) mBars.getMap(k)).putDouble("closePrice", mC[k + 1]);
      mC[k] = mC[k + 1];
    }
    newChart();
    createAll(23, 24, 25, 26, 27);

    // the flat newest bar adds nothing to the accumulation
    check(k -> get(23).getValue(k) - get(23).getValue(k + 1),
      k -> mH[k] == mL[k] ? 0 : (mC[k] - mL[k] - (mH[k] - mC[k])) * mV[k] / (mH[k] - mL[k]));
    double[] typical = series(k -> (mH[k] + mL[k] + mC[k]) / 3, N);
    // Money flow uses typical price times volume on bars where the typical price rose or fell,
    // smoothed with alpha 1/14.
    double[] positive = smooth(series(k -> typical[k] > typical[k + 1] ? typical[k] * mV[k] : 0, N - 1), 14, 1 / 14.0);
    double[] negative = smooth(series(k -> typical[k] < typical[k + 1] ? typical[k] * mV[k] : 0, N - 1), 14, 1 / 14.0);
    check(get(24)::getValue, k -> 100 - 100 / (1 + positive[k] / negative[k]));
    check(get(25)::getValue, k -> mV[k] * (sma(mC, 13, k) - sma(mC, 13, k + 1)));
    double[] obv = new double[N];
    // OBV accumulates from the oldest bar. signum gives 0 for an unchanged close, so the two equal
    // bars add nothing.
    for (int k = N - 2; k >= 0; k--) obv[k] = obv[k + 1] + Math.signum(mC[k] - mC[k + 1]) * mV[k];
    check(get(26)::getValue, k -> obv[k]);
    check(get(27)::getValue, k -> mV[k]);
  }

  @Test
  public void everyTypeIsDrawnInItsPaneThenUpdatedAndDeleted() {
    for (int type = 1; type <= TYPES.length; type++) {
      String tag = TYPES[type - 1][0];
      int period = Integer.parseInt(TYPES[type - 1][3]);
      // A fresh chart for each type, so panes and events start from scratch.
      newChart();
      ShadowReactContext.EVENTS.clear();
      Bitmap bitmap = send(indicator(type, 0, COLOR, period));
      IChart chart = get(type);
      DrawArea pane = (DrawArea) chart.getYTransformer();
      boolean own = chart.isHasWindow();
      // An indicator with its own window adds a second frame; the others draw on the price pane.
      assertEquals(tag, own ? 2 : 1, mChart.mDrawFrames.size());
      assertEquals(tag, own, pane != mChart.getChartFrame());
      // the bands' value is their deviation; fractals have values on a few bars only
      IntToDoubleFunction at = type == 3 ? k -> sma(mC, 20, k) + 2.5 * chart.getValue(k) : chart::getValue;
      float value = chart.getValue(20);
      // When Common.Is_NL holds for the bar-20 value, the check falls back to any COLOR pixel in
      // the pane.
      assertTrue(tag, Common.Is_NL(value) ? count(bitmap, pane.getRect(), COLOR) > 0
        : drawnAt(bitmap, chart, at, COLOR));
      assertEquals(tag, "indicatorsEvent", ShadowReactContext.EVENTS.get(0).map().getString("action"));
      if (own) {
        // An indicator in its own pane also reports its tag in some event.
        assertTrue(tag, ShadowReactContext.EVENTS.stream().anyMatch(e -> tag.equals(e.map().getString("tag"))));
      }

      ShadowReactContext.EVENTS.clear();
      // The update doubles the period and switches to NEW_COLOR.
      bitmap = send(indicator(type, 2, NEW_COLOR, 2 * period));
      // The update changes the existing chart rather than replacing it.
      assertSame(tag, chart, get(type));
      assertEquals(tag, 0, count(bitmap, pane.getRect(), COLOR));
      assertTrue(tag, count(bitmap, pane.getRect(), NEW_COLOR) > 0);
      // Types with period 0 get no new input from the update, so their value is not compared.
      if (period > 0) {
        assertNotEquals(tag, value, chart.getValue(20), 1e-4);
      }
      assertEquals(tag, "indicatorsEvent", ShadowReactContext.EVENTS.get(0).map().getString("action"));

      ShadowReactContext.EVENTS.clear();
      // The delete removes the chart, its pane and every pixel of its colour.
      bitmap = send(indicator(type, 3, NEW_COLOR, 2 * period));
      assertNull(tag, get(type));
      assertEquals(tag, 1, mChart.mDrawFrames.size());
      assertEquals(tag, 0, count(bitmap, mChart.getRect(), NEW_COLOR));
      assertEquals(tag, "indicatorsEvent", ShadowReactContext.EVENTS.get(0).map().getString("action"));
    }
  }

  @Test
  public void indicatorsGivenBeforeTheFirstLayoutAreReloadedOnTheFirstSize() {
    // Both indicators come with operation 1 before any layout, with height fractions 0.6 and 0.4.
    mChart = create(new CandleStickChartManager(), 3, "data", mBars, "timeFrame", 60, "chartStateLoaded", true,
      "barStep", 3, "indicators", JavaOnlyArray.of(indicator(1, 1, COLOR, 5), indicator(7, 1, NEW_COLOR, 14)),
      "frameHeights", JavaOnlyArray.of(JavaOnlyMap.of("initHeight", 0.6), JavaOnlyMap.of("initHeight", 0.4)));
    // Nothing is created until the first draw gives the chart its size.
    assertNull(get(1));
    Bitmap bitmap = draw(mChart);

    assertEquals(2, mChart.mDrawFrames.size());
    assertSame(mChart.getChartFrame(), get(1).getYTransformer());
    Rect pane = ((DrawArea) get(7).getYTransformer()).getRect();
    // The RSI pane gets 0.4 of the two panes' height, within 0.01.
    assertEquals(0.4, pane.height() / (double) (pane.height() + mChart.getChartFrame().getRect().height()), 0.01);
    assertTrue(drawnAt(bitmap, get(1), get(1)::getValue, COLOR));
    assertTrue(drawnAt(bitmap, get(7), get(7)::getValue, NEW_COLOR));
  }

  @Test
  public void sortIndicatorFramesOrdersThePanesBelowThePricePane() {
    newChart();
    // RSI is created first and momentum second, and the command then asks for momentum before RSI.
    createAll(7, 5);
    new CandleStickChartManager().receiveCommand(mChart, "sortIndicatorFrames",
      JavaOnlyArray.of(JavaOnlyArray.of("momentum", "rsi")));
    draw(mChart);
    Rect momentum = ((DrawArea) get(5).getYTransformer()).getRect();
    Rect rsi = ((DrawArea) get(7).getYTransformer()).getRect();
    // The panes stack top to bottom: price pane, momentum, then RSI.
    assertTrue(mChart.getChartFrame().getRect().bottom <= momentum.top);
    assertTrue(momentum.bottom <= rsi.top);
  }
}
