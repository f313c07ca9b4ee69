package com.ixnotec.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.data.CandleData;
import com.ixnotec.core.data.CandleDataSet;
import com.ixnotec.core.data.CandleEntry;
import com.ixnotec.core.data.CombinedData;
import com.ixnotec.core.utils.CTTime;

import java.util.List;

/** Bars, and a GroupChart built from them as the view managers build it, laid out at a phone size. */
public final class ChartFixture {

  public static final int WIDTH = 1080;
  public static final int HEIGHT = 1920;

  /** A bar of the M1 chart opened minutesAgo minutes before 2024-03-15 12:00. */
  public static CandleEntry bar(int minutesAgo, float open, float high, float low, float close) {
    CTTime time = new CTTime(2024, 3, 15, 12, 0, 0);
    time.Shift(-60 * minutesAgo);
    return new CandleEntry(0f, high, low, open, close, 10, time, null);
  }

  /** A GroupChart of the bars (newest first, 2 decimals), state loaded, laid out at WIDTH x HEIGHT px. */
  public static GroupChart chart(Context context, List<CandleEntry> bars) {
    CandleDataSet set = new CandleDataSet(bars, "bars");
    set.setPrecision(2);
    CombinedData data = new CombinedData();
    data.setData(new CandleData(set));

    GroupChart chart = new GroupChart(context);
    chart.setData(data);
    chart.setChartStateLoaded(true);
    chart.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
    chart.layout(0, 0, WIDTH, HEIGHT);
    return chart;
  }

  /** Draws the view into a bitmap. */
  public static Bitmap draw(View view) {
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  private ChartFixture() {}
}
