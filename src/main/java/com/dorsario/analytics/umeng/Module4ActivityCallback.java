/*
 * React Native module used only for lifecycle wiring. initialize registers an ActivityLifeCycle
 * built from the current activity with the React context. Teardown removes that same listener, so
 * resume and pause stop reaching analytics.
 */
package com.dorsario.analytics.umeng;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class Module4ActivityCallback extends ReactContextBaseJavaModule {

  LifecycleEventListener lifecycleEventListener;

  public Module4ActivityCallback(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public void initialize() {
    super.initialize();
    lifecycleEventListener = new ActivityLifeCycle(getCurrentActivity());
    getReactApplicationContext().addLifecycleEventListener(lifecycleEventListener);
  }

  @Override
  public void onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy();
    getReactApplicationContext().removeLifecycleEventListener(lifecycleEventListener);
  }

  @Override
  public String getName() {
    return "Module4ActivityCallback";
  }
}
