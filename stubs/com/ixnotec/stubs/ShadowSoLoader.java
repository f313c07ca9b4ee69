package com.ixnotec.stubs;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for React Native's native-library loader on a JVM: nothing native loads here, so
 * SoLoader.init does nothing and MainApplication.onCreate runs as written.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

  /**
   * Empty here, while SoLoader.init prepares native loading.
   */
  @Implementation
  protected static void init(Context context, boolean nativeExopackage) {
  }
}
