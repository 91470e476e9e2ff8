/*
 * Exposes the cloud push service to JavaScript as the "PelleLixManager" module: device info, alias
 * and tag binding, push channel switching and notification status. Each answer goes back through a
 * Callback or Promise. The static sendMessage lets other native code forward events to JavaScript
 * through the React context kept from the last module constructed. "pushRegist" events get special
 * handling: the first map is held back, and the next one is merged into it and emitted. After
 * that, needSendDeviceTokenToJS turns false and initPush stops sending.
 */
package com.pellelix;

import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactPushModule extends ReactContextBaseJavaModule {
    private static final String REACT_NAME = "PelleLixManager";
    /**
     * Static and overwritten by every new module, so static callers emit through the latest React
     * context.
     */
    private static ReactContext context;
    /**
     * Holds the first "pushRegist" map until a later one arrives to be merged into it.
     */
    private static WritableMap pushRegisterMap;
    /**
     * initPush checks this flag before sending anything.
     */
    public static boolean needSendDeviceTokenToJS = true;

    public ReactPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    public static ReactContext getContext() {
        return ReactPushModule.context;
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    /**
     * Events are dropped until a module has been constructed, since there is no context to emit
     * through.
     */
    public static void sendMessage(String eventName, WritableMap map) {
        if (context == null) {
            return;
        }
        try {
            if (eventName.equals("pushRegist")) {
                // Example: initPush sends {deviceId: "d1"}, which is stored without emitting. A
                // later call with {deviceToken: "t1"} adds the token to the stored map and emits
                // {deviceId: "d1", deviceToken: "t1"}. Whichever map arrives first is the base.
                if (pushRegisterMap != null) {
                    if (map.hasKey("deviceToken")) {
                        pushRegisterMap.putString("deviceToken", map.getString("deviceToken"));
                    }
                    if (map.hasKey("deviceId")) {
                        pushRegisterMap.putString("deviceId", map.getString("deviceId"));
                    }
                    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(eventName, pushRegisterMap);
                    needSendDeviceTokenToJS = false;
                } else {
                    // No event is sent for the first registration map.
                    pushRegisterMap = map;
                }
            } else {
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, map);
            }
        } catch (Throwable e) {
            // Emit errors are printed and never reach the caller.
            e.printStackTrace();
        }
    }

    /**
     * Errors go out as an ordinary "handleError" event.
     */
    public static void handleError(WritableMap errorMessage) {
        sendMessage("handleError", errorMessage);
    }

    private WritableMap getAliasCallbackMap(String alias, String aliasType) {
        WritableMap addCallbackResultMap = Arguments.createMap();
        WritableMap data = Arguments.createMap();
        // Nulls become empty strings, and the pair is nested under "result".
        data.putString("aliasName", alias == null ? "" : alias);
        data.putString("aliasType", aliasType == null ? "" : aliasType);
        addCallbackResultMap.putMap("result", data);
        return addCallbackResultMap;
    }

    private WritableMap getTagsCallbackMap(String tag) {
        WritableMap addCallbackResultMap = Arguments.createMap();
        WritableMap data = Arguments.createMap();
        // Unlike the alias map, a null tag is stored as is.
        data.putString("tag", tag);
        addCallbackResultMap.putMap("result", data);
        return addCallbackResultMap;
    }

    @ReactMethod
    public void initPush() {
        // Once the merged registration has been emitted, this method does nothing.
        if (!needSendDeviceTokenToJS) return;

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = pushService.getDeviceId();
        // Without a device id nothing is sent, so the stored registration map stays unset.
        if (!TextUtils.isEmpty(deviceId)) {
            WritableMap map = Arguments.createMap();
            map.putString("deviceId", deviceId == null ? "" : deviceId);
            sendMessage("pushRegist", map);
        }
    }

    @ReactMethod
    public void getDeviceInfo(Callback callback) {
        WritableMap map = Arguments.createMap();
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = pushService.getDeviceId();
        map.putString("deviceId", deviceId == null ? "" : deviceId);
        callback.invoke(map);
    }

    @ReactMethod
    public void addAlias(final String alias, final String aliasType, final Promise promise) {
        // A null or empty alias is rejected before the service is called.
        if (TextUtils.isEmpty(alias)) {
            promise.reject("error", "alias is empty");
            return;
        }

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.addAlias(alias, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                // aliasType is never sent to the service; it is only echoed back in the result.
                WritableMap map = getAliasCallbackMap(alias, aliasType);
                promise.resolve(map);
            }

            @Override
            public void onFailed(String s, String s1) {
                // Only the first failure string becomes the rejection message; the second is
                // ignored.
                promise.reject("error", s);
            }
        });
    }

    @ReactMethod
    public void forceSetAlias(final String alias, final String aliasType, final Promise promise) {
        // Always rejects; no service call is made.
        promise.reject("error", "alicloudpush cannot support reset function !");
    }

    @ReactMethod
    public void deleteAllAlias(final Promise promise) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Passes an empty alias. On success, the result echoes an empty aliasName and aliasType.
        pushService.removeAlias("", new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                WritableMap map = getAliasCallbackMap("", "");
                promise.resolve(map);
            }

            @Override
            public void onFailed(String s, String s1) {
                promise.reject("error", s);
            }
        });
    }

    @ReactMethod
    public void deleteAlias(final String alias, final String aliasType, final Promise promise) {
        if (TextUtils.isEmpty(alias)) {
            promise.reject("error", "alias is empty");
            return;
        }

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.removeAlias(alias, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                WritableMap map = getAliasCallbackMap(alias, aliasType);
                promise.resolve(map);
            }

            @Override
            public void onFailed(String s, String s1) {
                promise.reject("error", s);
            }
        });
    }

    @ReactMethod
    public void addTag(final String tag, final Promise promise) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The single tag is wrapped in a one-element array because bindTag takes an array.
        String[] tags = new String[1];
        tags[0] = tag;
        pushService.bindTag(1, tags, null, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                WritableMap map = getTagsCallbackMap(tag);
                promise.resolve(map);
            }

            @Override
            public void onFailed(String s, String s1) {
                promise.reject("error", s);
            }
        });
    }

    @ReactMethod
    public void deleteTag(final String tag, final Promise promise) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String[] tags = new String[1];
        tags[0] = tag;
        pushService.unbindTag(1, tags, null, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                WritableMap map = getTagsCallbackMap(tag);
                promise.resolve(map);
            }

            @Override
            public void onFailed(String s, String s1) {
                promise.reject("error", s);
            }
        });
    }

    @ReactMethod
    public void checkNotificationEnabled(Callback callback) {
        WritableMap map = Arguments.createMap();
        boolean isEnable = false;
        try {
            // Uses the static context. Any failure leaves the result false instead of failing the
            // callback.
            isEnable = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        map.putBoolean("notificationEnabled", isEnable);
        callback.invoke(map);
    }


    @ReactMethod
    public void configNotification(ReadableMap map, Promise promise) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (pushService == null) {
            promise.reject(new Throwable("can not get push service"));
            return;
        }
        // Only a boolean "switch" key is accepted; a missing or non-boolean value rejects with
        // "params error".
        if (map.hasKey("switch") && map.getType("switch") == ReadableType.Boolean) {

            boolean on = map.getBoolean("switch");
            CommonCallback callback = new CommonCallback() {

                @Override
                public void onSuccess(String s) {
                    if (promise != null) {
                        promise.resolve(true);
                    }
                }

                @Override
                public void onFailed(String s, String s1) {
                    if (promise != null) {
                        promise.reject(new Throwable(s));
                    }
                }
            };
            if (on) {
                pushService.turnOnPushChannel(callback);
            } else {
                pushService.turnOffPushChannel(callback);
            }
        } else {
            promise.reject(new Throwable("params error"));
        }
    }

    @ReactMethod
    public void getNotificationInfo(Promise promise) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (pushService == null) {
            promise.reject(new Throwable("can not get push service"));
            return;
        }
        pushService.checkPushChannelStatus(new CommonCallback () {
            @Override
            public void onSuccess(String s) {
                // Resolves with the raw status string the service reports, unparsed.
                promise.resolve(s);
            }

            @Override
            public void onFailed(String s, String s1) {
                promise.reject(new Throwable(s));
            }
        });
    }
}
