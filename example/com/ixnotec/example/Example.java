package com.ixnotec.example;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixnotec.AndroidCommandModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start on a JVM: plays React Native's part on Robolectric (the app's own
 * MainApplication is the Android application) and prints what JS would receive.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

  @Test
  public void run() {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    AndroidCommandModule module = new AndroidCommandModule(context);
    System.out.println(module.getName() + " constants: " + module.getConstants());
    module.getKey("app_name", null,
      args -> System.out.println("getKey error: " + args[0]),
      args -> System.out.println("getKey app_name: " + args[0]));
  }
}
