/*
 * Hands the bridge one CydeLixNoPromiseModule, built on the context passed in, and nothing else.
 */
package com.cydelix.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Exposes CydeLixNoPromiseModule and no view managers.
 */
public class CydeLixNoPromisePackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Arrays.asList returns a fixed-size list: callers can read it, but add or remove throws.
    return Arrays.<NativeModule>asList(
      new CydeLixNoPromiseModule(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // A new empty list on every call.
    return new ArrayList<>();
  }

}
