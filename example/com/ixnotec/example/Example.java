/*
 * Runs the chart package end to end inside a Robolectric test. It builds a React application
 * context, queries the package's first native module, then creates one view per view manager from
 * a single prop map read from sample.json. Each view is drawn once so that it has a size, then
 * receives the shared command list and any commands keyed by its manager's name. It is then drawn
 * again into a PNG. Events recorded in ShadowReactContext.EVENTS during the run are printed last.
 */
package com.ixnotec.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.ixnotec.AndroidChartPackage;
import com.ixnotec.AndroidCommandModule;
import com.ixnotec.stubs.ShadowReactContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

/**
 * The program's start on a JVM: plays React Native's part on Robolectric (the app's own
 * MainApplication is the Android application). It asks AndroidChartPackage for its native module and
 * view managers, calls the module, shows each chart view on a phone with the props and commands of
 * sample.json, writes each view to target/example/NAME.png and prints what JS would receive.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Example {

  @Test
  @SuppressWarnings({"rawtypes", "unchecked"})
  public void run() throws Exception {
    // EVENTS is a static list, so it outlives a single run in the same JVM; clearing it first
    // keeps the final printout to this run's events.
    ShadowReactContext.EVENTS.clear();
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    AndroidChartPackage chartPackage = new AndroidChartPackage();

    // Only the first module returned is used, and the cast fails if the package lists a different
    // module first.
    AndroidCommandModule module = (AndroidCommandModule) chartPackage.createNativeModules(context).get(0);
    System.out.println(module.getName() + " constants: " + module.getConstants());
    // The first callback prints its argument as an error and the second as the value; each prints
    // only args[0].
    module.getKey("app_name", null,
      args -> System.out.println("getKey error: " + args[0]),
      args -> System.out.println("getKey app_name: " + args[0]));

    // The path is resolved against the working directory, so the run must start one level below
    // the folder that holds example. The file must have "props", "viewCommands" and "commands", or
    // the getJSON calls throw.
    JSONObject sample = new JSONObject(new String(Files.readAllBytes(Paths.get("../example/com/ixnotec/example/sample.json"))));
    // Converted once; every view below is created from this same map.
    JavaOnlyMap props = toMap(sample.getJSONObject("props"));
    JSONObject viewCommands = sample.getJSONObject("viewCommands");
    File dir = new File("target/example");
    dir.mkdirs();
    ThemedReactContext themedContext = new ThemedReactContext(context, context);
    // Tags start at 1 and rise by one per manager, so each view gets its own tag.
    int tag = 1;
    for (ViewManager manager : chartPackage.createViewManagers(context)) {
      View view = manager.createView(tag++, themedContext, new ReactStylesDiffMap(props), null, null);
      // This first draw gives the view its size before any command runs; GroupChart applies its
      // cached pane state on its first size. The bitmap is thrown away.
      draw(view);
      send(manager, view, sample.getJSONArray("commands"));
      if (viewCommands.has(manager.getName())) send(manager, view, viewCommands.getJSONArray(manager.getName()));
      File png = new File(dir, manager.getName() + ".png");
      try (FileOutputStream out = new FileOutputStream(png)) {
        // The second draw captures the state after the commands. PNG is lossless, so the quality
        // value 100 has no effect.
        draw(view).compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println(manager.getName() + " (view " + view.getId() + ") drawn to " + png.getPath());
    }
    for (ShadowReactContext.Event event : ShadowReactContext.EVENTS) {
      System.out.println("JS receives " + event.name() + " on view " + event.viewId() + ": " + event.map());
    }
  }

  /** Sends each command [name, args] to the view, as UIManager.dispatchViewManagerCommand does. */
  @SuppressWarnings({"rawtypes", "unchecked"})
  private static void send(ViewManager manager, View view, JSONArray commands) throws Exception {
    // Each element must be [name, args] with args an array, even an empty one, because getArray(1)
    // reads it.
    JavaOnlyArray list = toArray(commands);
    for (int i = 0; i < list.size(); i++) {
      ReadableArray command = list.getArray(i);
      manager.receiveCommand(view, command.getString(0), command.getArray(1));
    }
  }

  /** Lays the view out on the whole screen of the phone and draws it. */
  private static Bitmap draw(View view) {
    // The qualifiers give 360x640 dp at xxhdpi (3 pixels per dp), so this is 1080 by 1920 pixels.
    int width = view.getResources().getDisplayMetrics().widthPixels;
    int height = view.getResources().getDisplayMetrics().heightPixels;
    // EXACTLY forces the full screen size whatever the view would ask for.
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    // At 1080x1920, an ARGB_8888 bitmap takes 1080*1920*4 = 8,294,400 bytes per draw.
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  /** JSON as React Native hands it to Java: objects as maps, arrays as arrays, numbers as doubles. */
  private static JavaOnlyMap toMap(JSONObject json) throws Exception {
    JavaOnlyMap map = new JavaOnlyMap();
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      // Values must be objects, arrays, numbers, booleans or strings; every other type is handled
      // by the final String cast.
      Object value = json.get(key);
      if (value instanceof JSONObject) map.putMap(key, toMap((JSONObject) value));
      else if (value instanceof JSONArray) map.putArray(key, toArray((JSONArray) value));
      else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
      else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
      else map.putString(key, (String) value);
    }
    return map;
  }

  private static JavaOnlyArray toArray(JSONArray json) throws Exception {
    JavaOnlyArray array = new JavaOnlyArray();
    for (int i = 0; i < json.length(); i++) {
      // Same type dispatch as toMap, with each value pushed in array order.
      Object value = json.get(i);
      if (value instanceof JSONObject) array.pushMap(toMap((JSONObject) value));
      else if (value instanceof JSONArray) array.pushArray(toArray((JSONArray) value));
      else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
      else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
      else array.pushString((String) value);
    }
    return array;
  }
}
