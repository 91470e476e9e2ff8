/*
 * React Native module that exports the app's version code and name and drives an in-app APK update
 * through AllenVersionChecker in download-only mode. gotAppUpdatePager reads boolean flags from a
 * JavaScript config map and applies them to the download builder in a set order. Custom
 * notification parameters are used only when every field is present and the icon resource
 * resolves; otherwise progress falls back to the downloading dialog. Silent download is applied
 * last and overrides the notification and dialog choices made earlier.
 */
package com.dramemex.module;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.NotificationBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

public class DrameMexModule extends ReactContextBaseJavaModule{

    public DrameMexModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * versionCode is exported as an Integer. If the package lookup fails, the map is returned
     * empty and nothing is logged.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        try {
            PackageInfo info = getReactApplicationContext().getPackageManager().getPackageInfo(getReactApplicationContext().getPackageName(), 0);
            constants.put("versionCode",info.versionCode);
            constants.put("versionName",info.versionName);
        }catch (Exception e){

        }
        return constants;
    }

    @Override
    public String getName() {
        return "DrameMexModule";
    }


    /**
     * Does nothing when config is null or has no keys, and as a void method it gives JavaScript no
     * result in any case. Keys that are absent leave the library's defaults in place.
     */
    @ReactMethod
    public void gotAppUpdatePager(final ReadableMap config,final String downloadUrl,final ReadableMap customNotificationParams) {
        if (config != null && config.keySetIterator().hasNextKey()) {
            DownloadBuilder builder = AllenVersionChecker
                    .getInstance()
                    .downloadOnly(crateUIData(downloadUrl));
            if (config.hasKey("forceUpdate") && config.getBoolean("forceUpdate")) {
                // When the library asks for a forced update, the current activity is closed.
                builder.setForceUpdateListener(new ForceUpdateListener() {
                            @Override
                            public void onShouldForceUpdate() {
                                forceUpdate();
                            }
                        });
            }
            if (config.hasKey("silentDownload") && config.getBoolean("silentDownload")) {
                builder.setSilentDownload(true);
            }
            if (config.hasKey("forceReDownload") && config.getBoolean("forceReDownload")) {
                builder.setForceRedownload(true);
            }
            // The downloading dialog is turned off only when the key is explicitly false.
            if (config.hasKey("showDownloading") && !config.getBoolean("showDownloading")) {
                builder.setShowDownloadingDialog(false);
            }
            // A true value keeps the notification only if the custom parameters pass validation
            // and the icon resolves. Otherwise the notification is turned off and the downloading
            // dialog forced on, which also overrides an earlier showDownloading false.
            if (config.hasKey("showNotification")) {
                if(!config.getBoolean("showNotification")){
                    builder.setShowNotification(false);
                } else {
                    builder.setShowNotification(true);
                    if(isCustomNotificationLegal(customNotificationParams)){
                        NotificationBuilder notificationBuilder = createCustomNotification(customNotificationParams);
                        if(notificationBuilder != null){
                            builder.setNotificationBuilder(notificationBuilder);
                        } else {
                            builder.setShowNotification(false);
                            builder.setShowDownloadingDialog(true);
                        }
                    } else {
                        builder.setShowNotification(false);
                        builder.setShowDownloadingDialog(true);
                    }
                }
            }
            if (config.hasKey("showDownloadFailed") &&  !config.getBoolean("showDownloadFailed")) {
                builder.setShowDownloadFailDialog(false);
            }
            if(config.hasKey("directDownload") && config.getBoolean("directDownload")){
                builder.setDirectDownload(true);
            }
            // Force re-download is then switched on whatever the forceReDownload key said.
            builder.setDownloadAPKPath(RnFileHelper.getDownloadApkCachePath(getReactApplicationContext().getPackageName()));
            builder.setForceRedownload(true);

            //需要放到后面处理，做最后的设置标记
            if(config.hasKey("silentDownload") && config.getBoolean("silentDownload")) {
                // For example, showNotification true together with silentDownload true ends with
                // direct download, no notification and no dialogs.
                builder.setDirectDownload(true);
                builder.setShowNotification(false);
                builder.setShowDownloadingDialog(false);
                builder.setShowDownloadFailDialog(false);
            }

            // Exceptions from starting the mission, such as a missing current activity, are
            // swallowed.
            try {
                builder.executeMission(getCurrentActivity());
            } catch (Exception e){

            }
        }

    }

    /**
     * Fixed Chinese title and body text are shown; only the download URL comes from the caller.
     */
    private UIData crateUIData(String path) {
        UIData uiData = UIData.create();
        uiData.setTitle("更新提示");
        uiData.setDownloadUrl(path);
        uiData.setContent("更新啦，快来下载呀");
        return uiData;
    }

    /**
     * Shows a short toast, then finishes the current activity.
     */
    private void forceUpdate() {
        Toast.makeText(getReactApplicationContext(), "force update handle", Toast.LENGTH_SHORT).show();
        getCurrentActivity().finish();
    }


    /**
     * All five keys must be present and non-empty; for example, a missing launcherIconDirName
     * makes this false and triggers the dialog fallback.
     */
    private boolean isCustomNotificationLegal(final ReadableMap customNotificationParams) {
        return (customNotificationParams != null
                && customNotificationParams.keySetIterator().hasNextKey()
                && customNotificationParams.hasKey("customTicker")
                && !TextUtils.isEmpty(customNotificationParams.getString("customTicker"))
                && customNotificationParams.hasKey("customTitle")
                && !TextUtils.isEmpty(customNotificationParams.getString("customTitle"))
                && customNotificationParams.hasKey("customContent")
                && !TextUtils.isEmpty(customNotificationParams.getString("customContent"))
                && customNotificationParams.hasKey("launcherIconName")
                && !TextUtils.isEmpty(customNotificationParams.getString("launcherIconName"))
                && customNotificationParams.hasKey("launcherIconDirName")
                && !TextUtils.isEmpty(customNotificationParams.getString("launcherIconDirName"))
        );
    }

    /**
     * Looks up the icon by name, using launcherIconDirName as the resource type within this
     * package. A result of 0 means no match, and that case or any exception returns null so the
     * caller falls back to the dialog.
     */
    private NotificationBuilder createCustomNotification(final ReadableMap customNotificationParams) {
        try {
            int resId = getReactApplicationContext().getResources().getIdentifier(
                    customNotificationParams.getString("launcherIconName"),
                    customNotificationParams.getString("launcherIconDirName"),
                    getReactApplicationContext().getPackageName());
            if (resId != 0) {
                NotificationBuilder builder = NotificationBuilder.create()
                        .setRingtone(true)
                        .setIcon(resId)
                        .setTicker(customNotificationParams.getString("customTicker"))
                        .setContentTitle(customNotificationParams.getString("customTitle"))
                        .setContentText(customNotificationParams.getString("customContent"));
                return builder;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
