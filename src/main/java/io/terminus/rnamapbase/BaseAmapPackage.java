/*
 * Gives React Native its native modules and view managers by delegating each list to a separate
 * package class loaded by name, returning an empty list whenever loading, creating or calling that
 * class fails.
 */
package io.terminus.rnamapbase;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class BaseAmapPackage implements ReactPackage {

    // Loaded by reflection so the map packages stay optional; an empty list is returned when absent.
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        String className = "io.terminus.rnamap.AMapReactPackage";
        try {
            // Catching Throwable also covers a missing class error and anything the constructor or
            // delegate throws.
            ReactPackage rp = (ReactPackage) Class.forName(className).newInstance();
            return rp.createNativeModules(reactContext);
        } catch (Throwable e) {
            return Collections.emptyList();
        }
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A different class from createNativeModules, so either list can be empty while the other
        // loads.
        String className = "cn.qiuxiang.react.amap3d.AMap3DPackage";
        try {
            ReactPackage rp = (ReactPackage) Class.forName(className).newInstance();
            return rp.createViewManagers(reactContext);
        } catch (Throwable e) {
            return Collections.emptyList();
        }
    }
}
