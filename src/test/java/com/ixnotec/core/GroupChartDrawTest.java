/*
 * Builds a six-bar candle chart through its manager, draws it into a 1080 by 1920 bitmap and
 * checks where near-black text and grid-coloured pixels fall around the chart pane. Price labels
 * are looked for in rows right of the pane, time labels in a strip below it, and grid lines as
 * full rows and columns inside it. runs() turns per-row or per-column tests into a count of
 * separate bands, so a label or line several pixels thick counts once.
 */
package com.ixnotec.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.ixnotec.charts.CandleStickChartManager;
import com.ixnotec.charts.Charts;
import com.ixnotec.core.charts.GroupChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupChartDrawTest {

  private static final int WIDTH = 1080;
  private static final int HEIGHT = 1920;

  /**
   * A pixel counts as text only when all three channels are below 64, so lighter anti-aliased
   * edges and coloured candles do not match.
   */
  private static final IntPredicate TEXT = p -> Color.red(p) < 64 && Color.green(p) < 64 && Color.blue(p) < 64;

  @Test
  public void drawsPriceScaleTimeLabelsAndGrid() {
    GroupChart chart = Charts.create(new CandleStickChartManager(), 3, "data", Charts.bars(6), "precision", 2,
      "timeFrame", 60, "chartStateLoaded", true);
    Bitmap bitmap = Charts.draw(chart, WIDTH, HEIGHT);
    Rect area = chart.getChartFrame().getRect();

    // Price labels right of the pane.
    assertTrue(runs(area.top, area.bottom, y -> Charts.count(bitmap, area.right + 1, y, WIDTH, y + 1, TEXT) > 0) >= 4);

    // Time labels under the pane: 01 Mar 00:00 from the oldest bar, the day's first hour; none over the 7 hours before
    // it (step 12 h).
    int timeTop = area.bottom + chart.getPeriodHeight() + chart.getPeriodBorder();
    // Bars are indexed newest first, so bar 5 is the oldest of the six and this strip lies between
    // it and its newer neighbour.
    assertTrue(Charts.count(bitmap, chart.getX(5), timeTop, chart.getX(4), HEIGHT, TEXT) > 0);
    // The strip left of the oldest bar, up to one pixel short of it, must hold no text at all.
    assertEquals(0, Charts.count(bitmap, chart.getX(12), timeTop, chart.getX(5) - 1, HEIGHT, TEXT));

    // Grid: dashed lines across the pane.
    IntPredicate grid = p -> p == chart.getGridColor();
    // A row matches only when more than half the pane width is grid colour, so dashed lines pass
    // while rows crossed by a few candle pixels do not; at least four such bands must appear.
    assertTrue(runs(area.top, area.bottom, y -> Charts.count(bitmap, area.left, y, area.right, y + 1, grid) > area.width() / 2) >= 4);
    assertTrue(runs(area.left, area.right, x -> Charts.count(bitmap, x, area.top, x + 1, area.bottom, grid) > area.height() / 2) >= 2);
  }

  /** Count of runs of consecutive lines from..to-1 that match. */
  private static int runs(int from, int to, IntPredicate line) {
    // Counts rising edges: a match after a non-match starts a new run, so matches at 3, 4 and 7
    // give 2.
    int runs = 0;
    boolean previous = false;
    for (int i = from; i < to; i++) {
      boolean now = line.test(i);
      if (now && !previous) runs++;
      previous = now;
    }
    return runs;
  }
}
