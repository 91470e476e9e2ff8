/*
 * Exposes app and device details to React Native JavaScript. Constants carry the manifest channel
 * code and value and the app version code and name, with empty placeholders for DevId and SN.
 * Three promise methods read the serial number, open this app's system settings page and report
 * whether accessibility is on. The serial path tries a direct read first, and only when that comes
 * back empty asks the current activity for the phone-state permission before reading again.
 */
package com.cydelix.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.PermissionListener;
import com.cydelix.module.utils.AccessibilityUtil;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class CydeLixNoPromiseModule extends ReactContextBaseJavaModule {

    public CydeLixNoPromiseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Reads integer meta-data TRNW_CHANNEL_CODE and zero-pads it to at least four digits, e.g. 7
     * gives "0007" while 12345 stays "12345". A missing key reads as 0 through Bundle.getInt, so
     * it also gives "0000". Any exception gives "0000" as well, including the null-pointer failure
     * when there is no current activity or no meta-data bundle.
     */
    private String getDefaultChannelCode(){
        try {
            ApplicationInfo appInfo = getCurrentActivity().getApplication().getPackageManager().getApplicationInfo(getCurrentActivity().getApplication().getPackageName(), PackageManager.GET_META_DATA);
            return String.format("%04d",appInfo.metaData.getInt("TRNW_CHANNEL_CODE"));
        } catch (Exception e) {
            return "0000";
        }
    }

    /**
     * A missing TRNW_CHANNEL_VALUE key returns null from Bundle.getString and is passed on as
     * null. "unknow" is returned only when an exception is thrown, for example when there is no
     * current activity.
     */
    private String getDefaultChannelValue(){
        try {
            ApplicationInfo appInfo = getCurrentActivity().getApplication().getPackageManager().getApplicationInfo(getCurrentActivity().getApplication().getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("TRNW_CHANNEL_VALUE");
        }catch (Exception e) {
            e.printStackTrace();
            return "unknow";
        }
    }

    /**
     * Delegates to UTDevice.getUtdid with the application context.
     */
    private String getDevId(){
        return UTDevice.getUtdid(getReactApplicationContext());
    }

    /**
     * Uses the application context rather than the current activity, so it works before any
     * activity exists. Any lookup failure leaves the "0" default.
     */
    private String getAppVersion(){
        String versionCode = "0";
        try {
            PackageInfo info = getReactApplicationContext().getPackageManager().getPackageInfo(getReactApplicationContext().getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionCode;
    }

    private String getAppVersionName(){
        String versionName = "0";
        try {
            PackageInfo info = getReactApplicationContext().getPackageManager().getPackageInfo(getReactApplicationContext().getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null", not the "0" default.
            versionName = String.valueOf(info.versionName);
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * On API 26 and later Build.getSerial needs phone-state permission. Any Throwable, such as a
     * SecurityException, is swallowed and leaves null. Older versions read the Build.SERIAL field
     * directly.
     */
    public static String getSN() {
        String SN = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                SN = android.os.Build.getSerial();
            } catch (Throwable e) {

            }
        } else {
            SN = android.os.Build.SERIAL;
        }

        return SN;
    }

    /**
     * Values are taken once, when the bridge asks for constants. The two channel helpers depend on
     * a current activity at that moment and otherwise fall back to their defaults. The Throwable
     * catch keeps whatever entries were already put.
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        try {
            constants.put("DefaultChannelCode", getDefaultChannelCode());
            constants.put("DefaultChannelValue", getDefaultChannelValue());
            constants.put("DevId", "");
            constants.put("AppVersion", getAppVersion());
            constants.put("AppVersionName", getAppVersionName());
            constants.put("SN", "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return constants;
    }

    /**
     * Resolves at once when getSN already returns a non-empty value. Otherwise it needs a current
     * activity, which must be a ReactActivity for the cast that follows. It then asks for
     * READ_PHONE_STATE under request code 101 and settles the promise in the listener.
     */
    @ReactMethod
    public void getSerialNumber(final Promise promise) {
        String SN = getSN();
        if (!TextUtils.isEmpty(SN)) {
            promise.resolve(SN);
            return;
        }

        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("-1", "no activity");
            return;
        }

        ((ReactActivity) activity).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 101, new PermissionListener() {
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // An empty grant array, as with a cancelled request, counts as not granted and
                // rejects. After a grant, the promise resolves with whatever getSN now returns,
                // which can still be null.
                if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请成功
                    promise.resolve(getSN());
                } else {
                    //缺少读取手机状态的权限
                    promise.reject("-1", "no permission");
                }
                // Returning true lets the listener go once it has settled the promise.
                return true;
            }
        });
    }

    /**
     * Opens the system app-details screen for this package through a "package:<name>" URI. Any
     * exception, such as a null activity or no activity able to handle the intent, rejects with a
     * JSApplicationIllegalArgumentException carrying the cause's message.
     */
    @ReactMethod
    public void openSettings(Promise promise) {
        try {
            Intent intent = new Intent();
            Activity activity = getCurrentActivity();
            String packageName = getReactApplicationContext().getPackageName();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NO_HISTORY drops the settings screen from the back stack once the user leaves it,
            // and EXCLUDE_FROM_RECENTS keeps it out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);

            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(new JSApplicationIllegalArgumentException(
                    "Could not open the Settings: " + e.getMessage()));
        }
    }


    @ReactMethod
    public void isAccessibilityEnabled(Promise promise) {
        // Resolves with the utility's result for the application context; this method has no
        // reject path.
        promise.resolve(AccessibilityUtil.isAccessibilityEnabled(getReactApplicationContext()));
    }

    @Override
    public String getName() {
        // The module name JS looks up is spelled "CydeLixNoPromissModule", which differs from
        // the class name, so JS callers have to use this exact string.
        return "CydeLixNoPromissModule";
    }
}
