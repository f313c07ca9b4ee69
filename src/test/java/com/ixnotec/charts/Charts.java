package com.ixnotec.charts;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.IntPredicate;

/** Bars as JS sends them, chart views made, laid out and drawn as React Native does it, touched as a user does, and their pixels counted. */
public final class Charts {

  public static double open(int i) {
    // open(i) equals close(i - 1), so each bar opens at the previous bar's close.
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
    // Counting down makes the array newest first. High and low lie 0.5 beyond the body, and volume
    // replaces the default 100.0.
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
    // The remaining arguments are null.
    T view = manager.createView(tag, new ThemedReactContext(context, context), null, null, null);
    manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    return view;
  }

  /** Lays the view out at 1080 x 1400 px and draws it. */
  public static Bitmap draw(View view) {
    return draw(view, 1080, 1400);
  }

  /** Lays the view out at width x height px and draws it. */
  public static Bitmap draw(View view, int width, int height) {
    // EXACTLY specs force the size whatever the view's layout params ask for.
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  /** Hands the view a touch event of the action with its fingers at x0, y0, x1, y1, ... */
  public static void touch(View view, int action, int... xy) {
    // An odd trailing coordinate is dropped.
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
    for (int i = 0; i < properties.length; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    long now = SystemClock.uptimeMillis();
    // Pressure and size are 1, and meta state, buttons, precision, device, edge flags, source and
    // flags are 0.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  /** A finger held at (x, y) for ms milliseconds: a tap, or a long press from 500 ms on. */
  public static void press(View view, int x, int y, long ms) {
    touch(view, MotionEvent.ACTION_DOWN, x, y);
    // Idling the main looper runs posted callbacks, such as the long press timeout, before the
    // finger lifts.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    touch(view, MotionEvent.ACTION_UP, x, y);
  }

  /** A finger dragged from (x0, y0) to (x1, y1); the move comes batched as Android sends it, halfway in its history. */
  public static void drag(View view, int x0, int y0, int x1, int y1) {
    touch(view, MotionEvent.ACTION_DOWN, x0, y0);
    long now = SystemClock.uptimeMillis();
    // The midpoint is the first sample; addBatch makes (x1, y1) the current position and moves the
    // midpoint into the history.
    MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (x0 + x1) / 2f, (y0 + y1) / 2f, 0);
    move.addBatch(now, x1, y1, 1, 1, 0);
    view.dispatchTouchEvent(move);
    touch(view, MotionEvent.ACTION_UP, x1, y1);
  }

  /** Two fingers on the line y, centred at x, moved from the distance from to the distance to. */
  public static void pinch(View view, int x, int y, int from, int to) {
    // This encodes pointer index 1 into the action, so the pointer-down and pointer-up refer to
    // the second finger.
    int second = MotionEvent.ACTION_POINTER_INDEX_MASK & (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    // Integer halves lose a pixel on odd distances. Example: from 101 puts the fingers 100 apart.
    touch(view, MotionEvent.ACTION_DOWN, x - from / 2, y);
    touch(view, MotionEvent.ACTION_POINTER_DOWN | second, x - from / 2, y, x + from / 2, y);
    touch(view, MotionEvent.ACTION_MOVE, x - to / 2, y, x + to / 2, y);
    touch(view, MotionEvent.ACTION_POINTER_UP | second, x - to / 2, y, x + to / 2, y);
    // After the pointer up only the first finger remains, so the up carries one pointer.
    touch(view, MotionEvent.ACTION_UP, x - to / 2, y);
  }

  /** Pixels within left..right-1, top..bottom-1 (and the bitmap) that match. */
  public static int count(Bitmap bitmap, int left, int top, int right, int bottom, IntPredicate match) {
    int n = 0;
    // The range is clipped to the bitmap, so a rectangle reaching outside it does not make
    // getPixel throw.
    for (int x = Math.max(0, left); x < Math.min(right, bitmap.getWidth()); x++) {
      for (int y = Math.max(0, top); y < Math.min(bottom, bitmap.getHeight()); y++) {
        if (match.test(bitmap.getPixel(x, y))) n++;
      }
    }
    return n;
  }

  /** Pixels of the colour in the rectangle. */
  public static int count(Bitmap bitmap, Rect rect, int color) {
    // Only an exact ARGB match counts, so anti-aliased edge pixels are not counted.
    return count(bitmap, rect.left, rect.top, rect.right, rect.bottom, p -> p == color);
  }

  private Charts() {}
}
