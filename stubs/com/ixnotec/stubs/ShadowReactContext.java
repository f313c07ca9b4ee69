package com.ixnotec.stubs;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's bridge to JS on a JVM (no JS instance runs here): ReactContext.getJSModule hands
 * back an RCTEventEmitter that keeps the events it receives, so that a run can read what JS would get.
 */
@Implements(ReactContext.class)
public class ShadowReactContext {

  /** An event as JS receives it: the id of the view, the event name and its map. */
  public record Event(int viewId, String name, WritableMap map) {}

  /** The events received, oldest first; a run clears it when it begins. */
  public static final List<Event> EVENTS = new ArrayList<>();

  private static final RCTEventEmitter EMITTER = new RCTEventEmitter() {
    @Override
    public void receiveEvent(int targetTag, String eventName, WritableMap event) {
      EVENTS.add(new Event(targetTag, eventName, event));
    }

    @Override
    public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices) {
    }
  };

  @Implementation
  protected <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    // Other interfaces throw ClassCastException here, while ReactContext serves any JS module.
    return jsInterface.cast(EMITTER);
  }
}
