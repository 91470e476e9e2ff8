/*
 * Registers one ReactEventTrackModule, built on the context passed in, with the bridge.
 */
package com.event.track;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Exposes ReactEventTrackModule and no view managers.
 */
public class ReactEventTrackPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A fixed-size list; adding or removing entries throws.
    return Arrays.<NativeModule>asList(
      new ReactEventTrackModule(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Each call returns its own empty list.
    return new ArrayList<>();
  }

}
