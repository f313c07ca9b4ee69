/*
 * Exposes app and device helpers to JavaScript under the name AndroidCommandModule: startup
 * constants, app exit and relaunch, APK install through a view intent, localized string lookup,
 * and safe-area insets. The context field set in the constructor is used by every member that
 * needs resources, the package manager or activity starts. getKey may change the app-wide resource
 * locale before it reads the string, so later lookups see that locale. getSafeAreaInsets chooses
 * an inset source by API level and view state and resolves with a JSON string of top, left, right
 * and bottom in dp.
 */
package com.ixnotec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ixnotec.core.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AndroidCommandModule extends ReactContextBaseJavaModule {

  /**
   * Keys of the constants map that JavaScript reads from the module.
   */
  private static final String APP_VERSION = "appVersion";
  private static final String APP_BUILD = "buildVersion";
  private static final String APP_ID = "bundleIdentifier";
  private static final String IS_TABLET = "isTablet";


  private ReactApplicationContext _context;

  public AndroidCommandModule(ReactApplicationContext reactContext) {
    super(reactContext);

    _context = reactContext;
  }

  @Override
  public String getName() {
    return "AndroidCommandModule";
  }

  /**
   * If any lookup throws, the map keeps only the entries put before the failure; for example,
   * missing package info leaves it empty.
   */
  @Override
  public Map<String, Object> getConstants() {

    final Map<String, Object> constants = new HashMap<>();

    PackageManager pm = _context.getPackageManager();
    String pkgName = _context.getPackageName();

    try {
      constants.put(APP_VERSION,
        pm.getPackageInfo(pkgName, 0).versionName);
      constants.put(APP_BUILD,
        pm.getPackageInfo(pkgName, 0).versionCode);

      constants.put(APP_ID, pkgName);


      constants.put(IS_TABLET, isTablet());


    } catch (Exception e) {

    }

    return constants;
  }

  /**
   * A device counts as a tablet when its smallest width is at least 600 dp: 411 gives false, 800
   * gives true, and an undefined width gives false.
   */
  private boolean isTablet() {
    Configuration config = _context.getResources().getConfiguration();
    int smallestScreenWidthDp = config.smallestScreenWidthDp;
    if (smallestScreenWidthDp == Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
      return false;
    }
    return smallestScreenWidthDp >= 600;
  }

  /**
   * Finishes every activity in the current task affinity, then ends the whole process with status
   * 0.
   */
  @ReactMethod
  public void exitApp() {
    ActivityCompat.finishAffinity(getCurrentActivity());
    System.exit(0);
  }

  /**
   * Resolves an empty string when no context is held.
   */
  @ReactMethod
  public void getPackageName(Promise promise) {
    try {

      promise.resolve((_context != null) ? _context.getPackageName() : "");
    } catch (Exception e) {
      promise.reject("Error", e);
    }
  }

  /**
   * A folding device is detected by the hinge angle sensor feature; without a context the result
   * is false.
   */
  @ReactMethod
  public void isFoldingDevice(Promise promise) {
    try {
      promise.resolve((_context != null) ? _context.getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle") : false);
    } catch (Exception e) {
      promise.reject("Error", e);
    }
  }


  /**
   * Looks up this package's launcher intent, takes its activity class name and starts a new intent
   * for that class.
   */
  @ReactMethod
  public void invokeApp() {

    String pkgName = _context.getPackageName();
    Intent launchIntent = _context.getPackageManager().getLaunchIntentForPackage(pkgName);

    String className = launchIntent.getComponent().getClassName();
    try {
      Intent intent = new Intent(_context, Class.forName(className));
      // NEW_TASK is needed because the start comes from the application context, not an activity;
      // SINGLE_TOP reuses the activity if it is already on top.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      _context.startActivity(intent);
    } catch (Exception e) {


    }

  }

  private void CheckInstallPermissions() {

  }

  /**
   * Opens the system installer for the APK at the given path; nothing happens if the file does not
   * exist.
   */
  @ReactMethod
  public void install(String absolutePath) {

    if ((new File(absolutePath)).exists()) {
      try {
        // The file is made readable by all users, and the intent below grants URI read permission,
        // so the installer can open it.
        new File(absolutePath).setReadable(true, false);
      } catch (Exception e) {
        e.printStackTrace();
      }

      CheckInstallPermissions();

      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

      intent.setDataAndType(uriFromFile(new File(absolutePath)), "application/vnd.android.package-archive");
      try {
        _context.startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }


  }

  /**
   * From Android N on, a plain file URI handed to another app raises an exception, so a
   * FileProvider content URI with this authority is used there.
   */
  private Uri uriFromFile(File file) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return FileProvider.getUriForFile(_context, "com.nettradex_ng.tt.ifc.provider", file);
    } else {
      return Uri.fromFile(file);
    }
  }

  /**
   * Looks up a string resource by name, switching the app-wide locale first when the requested
   * language differs from the current one; a null locale skips the check.
   */
  @ReactMethod
  public void getKey(String key, String locale, Callback errorCallback, Callback successCallback) {
    boolean isSameLanguage = true;
    if (locale != null) {
      isSameLanguage = checkLanguage(locale);
      if (!isSameLanguage) {
        setLanguage(locale);
      }
    }
    try {
      String packageName = _context.getPackageName();
      // getIdentifier returns 0 for an unknown name, and getString(0) then throws, so the error
      // callback receives the message.
      int resId = _context.getResources().getIdentifier(key, "string", packageName);
      successCallback.invoke(_context.getString(resId));
    } catch (Exception e) {
      errorCallback.invoke(e.getMessage());
    }
  }

  /**
   * Compares only the language code, ignoring case: "EN" matches an en_US configuration, but
   * "zh-rCN" never equals "zh", so the Chinese codes always lead to setLanguage.
   */
  public boolean checkLanguage(String locale) {
    Resources resources = _context.getResources();
    Configuration configuration = resources.getConfiguration();
    if (configuration.locale.getLanguage().equalsIgnoreCase(locale)) {
      return true;
    }
    return false;
  }

  /**
   * The two Chinese resource qualifiers map to zh with region CN or TW; any other value is used as
   * a bare language code.
   */
  public void setLanguage(String locale) {
    Resources resources = _context.getResources();
    DisplayMetrics dm = resources.getDisplayMetrics();
    Configuration conf = resources.getConfiguration();

    if (locale.equalsIgnoreCase("zh-rCN")) {
      conf.locale = new Locale("zh", "CN");
    } else if (locale.equalsIgnoreCase("zh-rTW")) {
      conf.locale = new Locale("zh", "TW");
    } else {
      conf.locale = new Locale(locale);
    }

    // Layout direction follows the locale, for example right-to-left for "ar"; updateConfiguration
    // then makes resources resolve for the new locale.
    conf.setLayoutDirection(conf.locale);
    resources.updateConfiguration(conf, dm);
  }

  @ReactMethod
  public void getSafeAreaInsets(Promise promise) {

    // Utils gets the context before any pixel to dp conversion below.
    Utils.init(this._context);
    Map<String, Object> insets = new HashMap<>();
    Activity activity = getCurrentActivity();
    View rootView = (activity != null) ? activity.getWindow().getDecorView() : null;

    // On Q and later, with insets attached to the decor view, the system window insets are used
    // directly.
    if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && rootView.getRootWindowInsets() != null) {

      WindowInsets windowInsets = rootView.getRootWindowInsets();

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        Insets _insets = windowInsets.getSystemWindowInsets();

        insets.put("top", Utils.convertPixelsToDp(_insets.top));
        insets.put("left", Utils.convertPixelsToDp(_insets.left));
        insets.put("right", Utils.convertPixelsToDp(_insets.right));
        insets.put("bottom", Utils.convertPixelsToDp(_insets.bottom));


        promise.resolve(new JSONObject(insets).toString());
      }

    } else {
      // Before Q, or while insets are not yet attached, a missing or not yet laid out root view
      // gives all zeros.
      if (rootView == null || rootView.getHeight() == 0) {
        insets.put("top", (float) 0);
        insets.put("left", (float) 0);
        insets.put("right", (float) 0);
        insets.put("bottom", (float) 0);

        promise.resolve(new JSONObject(insets).toString());
      } else {

        // The window's insets are reduced to the part that overlaps the decor view's visible
        // rectangle.
        View parentView = rootView.getRootView();
        EdgeInsets rootWindowInsetsCompat = getRootWindowInsetsCompat(parentView);

        if (rootWindowInsetsCompat == null) {

          insets.put("top", (float) 0);
          insets.put("left", (float) 0);
          insets.put("right", (float) 0);
          insets.put("bottom", (float) 0);

          promise.resolve(new JSONObject(insets).toString());
        } else {


          float containerWidth = parentView.getWidth();
          float containerHeight = parentView.getHeight();

          Rect rect = new Rect();
          rootView.getGlobalVisibleRect(rect);

          // Top and left keep only the part of the inset the view reaches: a 72 px status bar with
          // the view at y 0 gives 72, and a view starting at y 72 gives 0.
          float t = 0;
          if (rect.top < rootWindowInsetsCompat.getTop()) {
            t = rootWindowInsetsCompat.getTop() - rect.top;
          }

          float l = 0;
          if (rect.left < rootWindowInsetsCompat.getLeft()) {
            l = rootWindowInsetsCompat.getLeft() - rect.left;
          }

          // Shrink the right/bottom insets by how far the view falls short of the window edge
          float r = rootWindowInsetsCompat.getRight();
          // Zero or negative when the view ends inside the window: a window 1080 wide, view left 0
          // and width 1000 give -80, so a 100 px right inset becomes 20.
          float diffWidth = rect.left + rootView.getWidth() - containerWidth;
          r = Math.min(diffWidth, 0) + r;

          float b = rootWindowInsetsCompat.getBottom();
          float diffHeight = rect.top + rootView.getHeight() - containerHeight;
          b = Math.min(diffHeight, 0) + b;

          // Negative results are clamped to 0 before the dp conversion.
          t = Utils.convertPixelsToDp(Math.max(t, 0));
          l = Utils.convertPixelsToDp(Math.max(l, 0));
          r = Utils.convertPixelsToDp(Math.max(r, 0));
          b = Utils.convertPixelsToDp(Math.max(b, 0));


          insets.put("top", t);
          insets.put("left", l);
          insets.put("right", r);
          insets.put("bottom", b);

          promise.resolve(new JSONObject(insets).toString());
        }

      }

    }


  }

  /**
   * Chooses the inset source by API level: R and later, M up to R, and older versions.
   */
  private static EdgeInsets getRootWindowInsetsCompat(View parentView) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      return getRootWindowInsetsCompatR(parentView);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return getRootWindowInsetsCompatM(parentView);
    }
    return getRootWindowInsetsCompatBase(parentView);
  }

  /**
   * Combines status bars, display cutout, navigation bars and caption bar into one Insets value
   * and passes its sides in the order top, right, bottom, left.
   */
  @RequiresApi(api = Build.VERSION_CODES.R)
  private static EdgeInsets getRootWindowInsetsCompatR(View parentView) {
    final WindowInsets insets = parentView.getRootWindowInsets();
    if (insets == null) {
      return null;
    }
    return new EdgeInsets(
      insets.getInsets(WindowInsets.Type.statusBars() | WindowInsets.Type.displayCutout() | WindowInsets.Type.navigationBars() | WindowInsets.Type.captionBar()).top, insets.getInsets(WindowInsets.Type.statusBars() | WindowInsets.Type.displayCutout() | WindowInsets.Type.navigationBars() | WindowInsets.Type.captionBar()).right, insets.getInsets(WindowInsets.Type.statusBars() | WindowInsets.Type.displayCutout() | WindowInsets.Type.navigationBars() | WindowInsets.Type.captionBar()).bottom, insets.getInsets(WindowInsets.Type.statusBars() | WindowInsets.Type.displayCutout() | WindowInsets.Type.navigationBars() | WindowInsets.Type.captionBar()).left);
  }

  /**
   * The bottom is the smaller of the system window and stable insets: a system bottom of 800 px
   * with a stable bottom of 126 px yields 126.
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  private static EdgeInsets getRootWindowInsetsCompatM(View parentView) {
    final WindowInsets insets = parentView.getRootWindowInsets();
    if (insets == null) {
      return null;
    }
    return new EdgeInsets(insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), Math.min(insets.getSystemWindowInsetBottom(), insets.getStableInsetBottom()), insets.getSystemWindowInsetLeft());
  }

  /**
   * Each side is the gap between the visible display frame and the view's bounds: a frame top of
   * 63 in a full-height view gives a top inset of 63.
   */
  @SuppressWarnings("deprecation")
  private static EdgeInsets getRootWindowInsetsCompatBase(View parentView) {
    final Rect rect = new Rect();
    parentView.getWindowVisibleDisplayFrame(rect);
    return new EdgeInsets(rect.top, parentView.getWidth() - rect.right, parentView.getHeight() - rect.bottom, rect.left);
  }

}
