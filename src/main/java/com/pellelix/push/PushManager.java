package com.pellelix.push;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.pellelix.ReactPushModule;

/**
 * Sets up the cloud push client and registers the device with it.
 */
public class PushManager {

    /**
     * Initialises the push client and creates the notification channel that pushes show in.
     */
    public static void init(Application application, String channelId, String channelName, String channelDescription) {
        // Must run before registPushService, which gets the service from this factory.
        PushServiceFactory.init(application);
        // Notification channels exist only from API 26. Below that, no channel is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            // If a channel with this id already exists, Android updates its name and description
            // but keeps its importance.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * On success the device id is sent to JS as the deviceToken of "pushRegist", where it merges
     * with the deviceId from initPush; on failure the code and message go to handleError.
     */
    public static void registPushService(Application application) {
        // Valid only after init has run in this process.
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(application, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                WritableMap map = Arguments.createMap();
                // The id is read from the service when registration succeeds, not taken from the
                // response string.
                map.putString("deviceToken", pushService.getDeviceId());
                ReactPushModule.sendMessage("pushRegist", map);
            }

            @Override
            public void onFailed(String errorMessage, String errorCode) {
                WritableMap map = Arguments.createMap();
                map.putString("code", errorCode);
                map.putString("message", errorMessage);
                ReactPushModule.handleError(map);
            }
        });
    }
}
