/*
 * Registers the native pieces with React Native: one command module built with the app context,
 * and four chart view managers for bar, candlestick, line and combined charts.
 */
package com.ixnotec;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.ixnotec.charts.BarChartManager;
import com.ixnotec.charts.CandleStickChartManager;
import com.ixnotec.charts.CombinedChartManager;
import com.ixnotec.charts.LineChartManager;

import java.util.Arrays;
import java.util.List;

public class AndroidChartPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(new AndroidCommandModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Each call creates new manager instances and returns them in this order.
    return Arrays.<ViewManager>asList(
      new BarChartManager(),
      new CandleStickChartManager(),
      new LineChartManager(),
      new CombinedChartManager()
    );
  }

}
