package com.ixnotec.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.RuntimeEnvironment;

/** Bars as JS sends them, and chart views made, laid out and drawn as React Native does it. */
public final class Charts {

  public static double open(int i) {
    return 100 + 5 * Math.sin((i - 1) / 5.0);
  }

  public static double close(int i) {
    return 100 + 5 * Math.sin(i / 5.0);
  }

  public static double volume(int i) {
    return 100 + 50 * Math.sin(i / 3.0);
  }

  public static JavaOnlyMap bar(int hour, double open, double close, double high, double low) {
    return JavaOnlyMap.of("openPrice", open, "closePrice", close, "highPrice", high, "lowPrice", low,
      "volume", 100.0, "date", JavaOnlyMap.of("ttime", JavaOnlyMap.of("second", 0, "minute", 0,
        "hour", hour % 24, "mday", hour / 24, "month", 2, "year", 54)));
  }

  /** n hourly bars from 1 March 2024, newest first; bar i (from the oldest) closes at close(i). */
  public static JavaOnlyArray bars(int n) {
    JavaOnlyArray bars = new JavaOnlyArray();
    for (int i = n - 1; i >= 0; i--) {
      JavaOnlyMap bar = bar(i, open(i), close(i), Math.max(open(i), close(i)) + 0.5, Math.min(open(i), close(i)) - 0.5);
      bar.putDouble("volume", volume(i));
      bars.pushMap(bar);
    }
    return bars;
  }

  /** The manager's view with the props, as React Native creates it. */
  public static <T extends View> T create(ViewManager<T, ?> manager, int tag, Object... props) {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    T view = manager.createView(tag, new ThemedReactContext(context, context), null, null, null);
    manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    return view;
  }

  /** Lays the view out at 1080 x 1400 px and draws it. */
  public static Bitmap draw(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1080, 1400);
    Bitmap bitmap = Bitmap.createBitmap(1080, 1400, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  private Charts() {}
}
