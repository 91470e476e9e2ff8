// Stand-in for Alibaba's cloud push client: a small working replacement of the device's side.
// init starts the client (no service before it); register gives the device an id, kept in its
// preferences; aliases and tags are kept here; the push channel is turned on and off. Calls before
// registration fail. Callbacks come on the main thread, as answers from the service would.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushServiceFactory {
    private static DevicePushService sService;

    /**
     * The context is ignored in this stub, while the real client uses it to start the push
     * service.
     */
    public static void init(Context context) {
        sService = new DevicePushService();
    }

    public static CloudPushService getCloudPushService() {
        return sService;
    }

    private static class DevicePushService implements CloudPushService {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Set<String> mAliases = new LinkedHashSet<>();
        private final Set<String> mTags = new LinkedHashSet<>();
        private String mDeviceId;
        private boolean mChannelOn = true;

        @Override
        public void register(Context context, CommonCallback callback) {
            SharedPreferences preferences = context.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
            mDeviceId = preferences.getString("deviceId", null);
            if (mDeviceId == null) {
                mDeviceId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("deviceId", mDeviceId).apply();
            }
            answer(callback, null, mDeviceId);
        }

        @Override
        public String getDeviceId() {
            return mDeviceId;
        }

        @Override
        public void addAlias(String alias, CommonCallback callback) {
            if (registered(callback)) {
                mAliases.add(alias);
                answer(callback, null, alias);
            }
        }

        @Override
        public void removeAlias(String alias, CommonCallback callback) {
            if (registered(callback)) {
                if (alias == null || alias.isEmpty()) {
                    mAliases.clear();
                } else if (!mAliases.remove(alias)) {
                    answer(callback, "ALIAS_NOT_BOUND", "alias not bound: " + alias);
                    return;
                }
                answer(callback, null, alias);
            }
        }

        @Override
        public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
            if (registered(callback)) {
                // target and alias are ignored in this stub, so every tag goes into one set. The
                // real client binds the tags to the device, account or alias that target chooses.
                mTags.addAll(Arrays.asList(tags));
                answer(callback, null, String.join(",", tags));
            }
        }

        @Override
        public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
            if (registered(callback)) {
                mTags.removeAll(Arrays.asList(tags));
                answer(callback, null, String.join(",", tags));
            }
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            if (registered(callback)) {
                mChannelOn = true;
                answer(callback, null, "on");
            }
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            if (registered(callback)) {
                mChannelOn = false;
                answer(callback, null, "off");
            }
        }

        @Override
        public void checkPushChannelStatus(CommonCallback callback) {
            if (registered(callback)) {
                answer(callback, null, mChannelOn ? "on" : "off");
            }
        }

        private boolean registered(CommonCallback callback) {
            if (mDeviceId == null) {
                answer(callback, "NOT_REGISTERED", "device not registered");
                return false;
            }
            return true;
        }

        // A null error code answers success.
        private void answer(final CommonCallback callback, final String errorCode, final String response) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorCode == null) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailed(response, errorCode);
                    }
                }
            });
        }
    }
}
