/*
 * Test fixture for the module tests. It builds a ReactApplicationContext over Robolectric's
 * application and swaps the JS event emitter for a lambda that appends to two parallel lists. It
 * also creates a package's native module and drives the main looper. Tests create modules first
 * and then call resume, which starts a fresh activity and makes it the context's current one.
 */
package com.garrozo;

import android.app.Application;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in a test: the bridge context with a JS side that records events, the current
 * activity, and promises that record how they settled.
 */
public class Host {
    public final Application application = RuntimeEnvironment.getApplication();
    public final ReactApplicationContext context = new ReactApplicationContext(application);
    /**
     * eventNames and events are filled together, so the same index holds one emit's name and its
     * data.
     */
    public final List<String> eventNames = new ArrayList<>();
    public final List<ReadableMap> events = new ArrayList<>();
    public ReactActivity activity;

    public Host() {
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (eventName, data) -> {
            eventNames.add(eventName);
            // Data that is not a ReadableMap makes this cast throw inside emit.
            events.add((ReadableMap) data);
        });
    }

    public ReactActivity resume() {
        // setup takes the activity through create, start and resume, and each call builds a new
        // activity.
        activity = Robolectric.buildActivity(ReactActivity.class).setup().get();
        context.onHostResume(activity);
        return activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(ReactPackage reactPackage) {
        // Only the first module of the package is used. A wrong type argument fails with a
        // ClassCastException where the result is assigned.
        T module = (T) reactPackage.createNativeModules(context).get(0);
        module.initialize();
        return module;
    }

    /** What the app's manifest would hold as meta-data. */
    public void metaData(Bundle metaData) {
        // Replaces the whole meta-data bundle of the app's package info rather than adding to it.
        shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData = metaData;
    }

    /** Runs the main looper until the value shows, for work that ends on another thread. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        // 250 tries with 20 ms sleeps give up after about five seconds and return null.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        return null;
    }

    public static class Answer {
        public Object value;
        public ReadableMap error;

        public Promise promise() {
            // The reject side takes its first argument as a ReadableMap, whose message tests read.
            return new PromiseImpl(args -> value = args[0], args -> error = (ReadableMap) args[0]);
        }
    }
}
