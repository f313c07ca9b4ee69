/*
 * Exercises AndroidCommandModule against a Robolectric application: constants, promise-based
 * queries, string lookup by locale, safe-area insets, package install and app launch. Each test
 * gets a new context and module. Promises resolve into a shared list, and any rejection throws, so
 * a rejected call fails the test at once. Started activities are read back from the application
 * shadow.
 */
package com.ixnotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AndroidCommandModuleTest {

  private Application mApp;
  private ReactApplicationContext mContext;
  private AndroidCommandModule mModule;
  /**
   * Collects resolved values in call order, so one assertEquals checks the results of several
   * calls.
   */
  private final List<Object> mResolved = new ArrayList<>();

  private PromiseImpl promise() {
    // Resolve keeps only the first argument; reject throws AssertionError, so rejection can never
    // pass silently.
    return new PromiseImpl(args -> mResolved.add(args[0]), args -> {
      throw new AssertionError("rejected: " + args[0]);
    });
  }

  @Before
  public void setUp() {
    mApp = RuntimeEnvironment.getApplication();
    mContext = new ReactApplicationContext(mApp);
    mModule = new AndroidCommandModule(mContext);
  }

  @Test
  public void constantsDescribeTheAppAndSayTabletOnAWideScreen() {
    Map<String, Object> constants = mModule.getConstants();
    assertEquals("2.0.4.77", constants.get("appVersion"));
    assertEquals(2000477, constants.get("buildVersion"));
    assertEquals("com.ixnotec", constants.get("bundleIdentifier"));
    assertEquals(false, constants.get("isTablet"));
    // Adds the smallest-width 600dp qualifier. Calling getConstants again shows isTablet is
    // computed per call, not fixed at construction.
    RuntimeEnvironment.setQualifiers("+sw600dp");
    assertEquals(true, mModule.getConstants().get("isTablet"));
  }

  @Test
  public void packageNameAndFoldingDeviceResolveThePromise() {
    mModule.getPackageName(promise());
    mModule.isFoldingDevice(promise());
    // Declaring the hinge-angle sensor feature is what flips isFoldingDevice from false to true.
    shadowOf(mApp.getPackageManager()).setSystemFeature("android.hardware.sensor.hinge_angle", true);
    mModule.isFoldingDevice(promise());
    // Results in call order: package name, folding before the feature was set, then after.
    assertEquals(List.of("com.ixnotec", false, true), mResolved);
  }

  @Test
  public void getKeyReadsStringsByNameInTheAskedLocale() {
    List<Object> values = new ArrayList<>();
    List<Object> errors = new ArrayList<>();
    // getKey takes the key name, a locale (null for the default), then the error callback, then
    // the success callback.
    mModule.getKey("app_name", null, args -> errors.add(args[0]), args -> values.add(args[0]));
    mModule.getKey("app_name", "zh-rCN", args -> errors.add(args[0]), args -> values.add(args[0]));
    // An unknown key reports through the error callback only, which the single error below
    // confirms.
    mModule.getKey("no_such_key", "zh-rCN", args -> errors.add(args[0]), args -> values.add(args[0]));
    assertEquals(List.of("TTrn", "TTrn 交易"), values);
    assertEquals(1, errors.size());
  }

  @Test
  public void safeAreaInsetsOfTheCurrentActivity() throws Exception {
    // in the background (no activity), then with an activity whose window is not shown yet, then shown
    mModule.getSafeAreaInsets(promise());
    // The activity is only created, not resumed or shown, so its window has not been laid out.
    mContext.onHostResume(Robolectric.buildActivity(Activity.class).create().get());
    mModule.getSafeAreaInsets(promise());
    // setup().visible() runs the full lifecycle and attaches the window.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
    mContext.onHostResume(activity);
    mModule.getSafeAreaInsets(promise());
    // All three states resolve (none rejects) with a JSON string of four zero insets.
    assertEquals(3, mResolved.size());
    for (Object resolved : mResolved) {
      JSONObject insets = new JSONObject((String) resolved);
      for (String side : new String[] {"top", "left", "right", "bottom"}) {
        assertEquals(side, 0, insets.getDouble(side), 0);
      }
    }
  }

  @Test
  public void installOpensAnExistingPackageThroughTheFileProvider() throws Exception {
    // The file sits in the cache directory, which the provider exposes under the "cache" path
    // segment of the content URI.
    File apk = new File(mApp.getCacheDir(), "update.apk");
    assertTrue(apk.createNewFile());
    mModule.install(apk.getAbsolutePath());
    Intent intent = shadowOf(mApp).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("content://com.nettradex_ng.tt.ifc.provider/cache/update.apk", intent.getData().toString());
    assertEquals("application/vnd.android.package-archive", intent.getType());

    // A path to a missing file starts no activity.
    mModule.install(new File(mApp.getCacheDir(), "missing.apk").getAbsolutePath());
    assertNull(shadowOf(mApp).getNextStartedActivity());
  }

  @Test
  public void invokeAppStartsTheLauncherActivity() {
    mModule.invokeApp();
    Intent intent = shadowOf(mApp).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
  }
}
