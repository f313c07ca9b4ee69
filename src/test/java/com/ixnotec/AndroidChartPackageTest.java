/*
 * Checks that the test application's React Native host registers AndroidChartPackage. It also
 * checks that the package yields four chart view managers in a fixed order and a single native
 * module.
 */
package com.ixnotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidChartPackageTest {

  @Test
  public void theAppsHostGetsTheFourChartViewsAndTheCommandModule() throws Exception {
    // Assumes the Robolectric application implements ReactApplication, or the cast fails.
    ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
    // getPackages is not public on ReactNativeHost, so it is called through reflection after
    // setAccessible.
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    assertTrue(((List<?>) getPackages.invoke(host)).stream().anyMatch(p -> p instanceof AndroidChartPackage));

    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    AndroidChartPackage chartPackage = new AndroidChartPackage();
    // List equality also pins the order in which createViewManagers returns the managers.
    assertEquals(List.of("RNBarChart", "RNCandleStickChart", "RNLineChart", "RNCombinedChart"),
      chartPackage.createViewManagers(context).stream().map(ViewManager::getName).toList());
    assertEquals(List.of("AndroidCommandModule"),
      chartPackage.createNativeModules(context).stream().map(NativeModule::getName).toList());
  }
}
