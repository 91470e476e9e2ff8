/*
 * Puts a package under the map package's name on the test classpath so BaseAmapPackage can load
 * it. Its single module is Module4ActivityCallback, and it has no view managers.
 */
package io.terminus.rnamap;

import com.dorsario.analytics.umeng.Module4ActivityCallback;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * A map package on the classpath, with one module.
 */
public class AMapReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new Module4ActivityCallback(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
