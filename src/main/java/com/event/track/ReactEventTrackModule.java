/*
 * Reports where chosen React Native views sit on screen so JavaScript can track them. JavaScript
 * passes nativeIDs to observerNativeIDs, and the module registers with ReactFindViewUtil. Each
 * matching view it finds gets layout and scroll listeners that call scaleLoction, which emits an
 * "eventTrackinglistener" event carrying the time, the nativeID and the view rect in dp. The
 * shared ID set and the removeObserver flag detach those listeners: each one removes itself on its
 * next callback once its ID leaves the set or dismissObserver raises the flag. A static timestamp
 * throttles emits across all views.
 */
package com.event.track;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.util.ReactFindViewUtil;

import java.util.HashSet;
import java.util.Set;

public class ReactEventTrackModule extends ReactContextBaseJavaModule implements ReactFindViewUtil.OnMultipleViewsFoundListener {
    /**
     * IDs currently watched. Listeners check this set on every callback, so removing an ID
     * silences its views without touching their observers directly.
     */
    private Set<String> mIdSets;
    /**
     * Only dismissObserver sets this flag. Both registration methods clear it, so a later
     * registration revives tracking.
     */
    private boolean removeObserver = false;
    private static final String REACT_NAME = "EventTracking";
    private static final String EVENT_TRACKING = "eventTrackinglistener";
    /**
     * Time of the last emit or registration. It is static, so one throttle window is shared by
     * every view and every module instance.
     */
    private static long lastTime = 0;
    private static long DIFF = 300;//相差300ms内不再处理

    public ReactEventTrackModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mIdSets = new HashSet<>();
    }

    @ReactMethod
    public void observerNativeIDs(ReadableArray nativeIDs) {
        removeObserver = false;
        for (int i = 0; i < nativeIDs.size(); i++) {
            mIdSets.add(nativeIDs.getString(i));
        }

        // Registers the whole accumulated set, not just the IDs passed in this call.
        ReactFindViewUtil.addViewsListener(this, mIdSets);
        // Starting the throttle window here suppresses emits for the first 300 ms after
        // registration.
        lastTime = System.currentTimeMillis();
    }

    @ReactMethod
    public void removeNativeIDs(ReadableArray nativeIDs) {
        removeObserver = false;
        for (int i = 0; i < nativeIDs.size(); i++) {
            mIdSets.remove(nativeIDs.getString(i));
        }
        // The Runnable needs the module itself as the listener, so the module is captured before
        // the anonymous class shadows this. The Handler posts to the Looper of the calling thread.
        final ReactEventTrackModule mtrack = this;
        //延迟后重新注册监听
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //重新添加
                ReactFindViewUtil.addViewsListener(mtrack, mIdSets);
                // After 250 ms the remaining IDs are re-registered and the throttle window
                // restarts.
                lastTime = System.currentTimeMillis();
            }
        }, 250);
    }

    @ReactMethod
    public void dismissObserver() {
        removeObserver = true;
        ReactFindViewUtil.removeViewsListener(this);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @Override
    public void onViewFound(View view, String nativeId) {
        viewLayoutListener(view, nativeId);
    }

    /**
     * 监听View的变化
     */
    private void viewLayoutListener(final View view, final String nativeId) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing from inside the callback detaches only this listener; views whose ID is
                // still watched keep theirs.
                if (removeObserver || !mIdSets.contains(nativeId)) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                scaleLoction(view, nativeId);
            }
        });

        view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (removeObserver || !mIdSets.contains(nativeId)) {
                    view.getViewTreeObserver().removeOnScrollChangedListener(this);
                    return;
                }
                scaleLoction(view, nativeId);
            }
        });
    }

    //校准view的位置和大小
    private void scaleLoction(View view, String nativeId) {
        // Example: with lastTime at 1000 and now at 1200, the 200 ms gap is under DIFF, so the
        // change is dropped and lastTime stays 1000. A change at 1300 or later is sent.
        if (System.currentTimeMillis() - lastTime < DIFF) {
            return;
        }
        int[] loction = new int[2];

        view.getLocationOnScreen(loction);
        // getLocationOnScreen reports pixels, so position is converted to dp the same way as size.
        int x = convertPixelsToDp(loction[0]);
        int y = convertPixelsToDp(loction[1]);
        int width = convertPixelsToDp(view.getWidth());
        int height = convertPixelsToDp(view.getHeight());

        WritableMap rectMap = new WritableNativeMap();
        // Every number goes out as a string.
        rectMap.putString("x", String.valueOf(x));
        rectMap.putString("y", String.valueOf(y));
        rectMap.putString("width", String.valueOf(width));
        rectMap.putString("height", String.valueOf(height));

        WritableMap map = new WritableNativeMap();
        map.putString("time", String.valueOf(System.currentTimeMillis()));
        map.putString("nativeID", nativeId);
        map.putMap("rect", rectMap);

        sendMessage(EVENT_TRACKING, map);
        lastTime = System.currentTimeMillis();
    }

    //px转换成dp
    private int convertPixelsToDp(int px) {
        // densityDpi divided by 160 gives pixels per dp, read from the current Activity. At 480
        // dpi that is 3.0, so 330 px becomes 110 dp, with any fraction truncated.
        float dens = getCurrentActivity().getResources().getDisplayMetrics().densityDpi / 160f;
        int dp = (int) (px / dens);
        return dp;
    }

    //转发消息
    private void sendMessage(String eventName, WritableMap map) {
        // Emits only when the React context and its event emitter are both available; otherwise
        // the event is dropped.
        if (getReactApplicationContext() != null && getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) != null) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, map);
        }
    }
}
