package com.ixnotec.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.ixnotec.charts.Charts;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.components.DrawArea;
import com.ixnotec.core.data.CandleEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupChartDrawTest {

  private static final IntPredicate TEXT = p -> Color.red(p) < 64 && Color.green(p) < 64 && Color.blue(p) < 64;

  @Test
  public void drawsPriceScaleTimeLabelsAndGrid() {
    // Newest first, one a minute up to 12:00.
    List<CandleEntry> bars = Arrays.asList(
        ChartFixture.bar(0, 101, 104, 100.5f, 103.5f),
        ChartFixture.bar(1, 103, 103.5f, 100, 101),
        ChartFixture.bar(2, 105, 105.5f, 102.5f, 103),
        ChartFixture.bar(3, 102, 105.5f, 101.5f, 104.5f),
        ChartFixture.bar(4, 99, 102.5f, 98.5f, 102),
        ChartFixture.bar(5, 98, 99.5f, 97, 99));
    GroupChart chart = ChartFixture.chart(RuntimeEnvironment.getApplication(), bars);
    Bitmap bitmap = ChartFixture.draw(chart);
    DrawArea frame = chart.getChartFrame();
    Rect area = frame.getRect();

    // Price labels right of the pane.
    assertTrue(runs(area.top, area.bottom, y -> Charts.count(bitmap, area.right + 1, y, ChartFixture.WIDTH, y + 1, TEXT) > 0) >= 4);

    // Time labels under the pane: 12:00 at the newest bar, none over the three bars before it (step 15 min).
    int timeTop = area.bottom + chart.getPeriodHeight() + chart.getPeriodBorder();
    assertTrue(Charts.count(bitmap, chart.getX(0), timeTop, ChartFixture.WIDTH, ChartFixture.HEIGHT, TEXT) > 0);
    assertEquals(0, Charts.count(bitmap, chart.getX(3), timeTop, chart.getX(0) - 1, ChartFixture.HEIGHT, TEXT));

    // Grid: dashed lines across the pane.
    IntPredicate grid = p -> p == chart.getGridColor();
    assertTrue(runs(area.top, area.bottom, y -> Charts.count(bitmap, area.left, y, area.right, y + 1, grid) > area.width() / 2) >= 4);
    assertTrue(runs(area.left, area.right, x -> Charts.count(bitmap, x, area.top, x + 1, area.bottom, grid) > area.height() / 2) >= 2);
  }

  /** Count of runs of consecutive lines from..to-1 that match. */
  private static int runs(int from, int to, IntPredicate line) {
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
