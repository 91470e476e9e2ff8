/*
 * Picks one analytics backend at run time and forwards lifecycle, page, event and user calls to
 * it. The lazily built singleton's constructor walks CHANNELS in order. It keeps the first class
 * that loads by name, has a public no-argument constructor and casts to IAnalytics. Every public
 * method checks analyticsChannel for null and then delegates, so when no listed class can be
 * created, all calls silently do nothing. Nothing reassigns the channel after construction, so it
 * stays fixed for the life of the process.
 */
package com.dorsario.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class AnalyticsManager {
    private static volatile AnalyticsManager manager;
    /**
     * Null until createChannel finds a usable class, and it stays null if none of the four names
     * can be built.
     */
    private IAnalytics analyticsChannel;
    /**
     * Order is priority: an earlier entry that can be instantiated hides every later one, even
     * when those classes are also present.
     */
    private final String[] CHANNELS = new String[]{
            "com.dorsario.analytics.umeng.AnalyticsUMengChannel",
            "com.dorsario.analytics.emas.AnalyticsEmasChannel",
            "com.dorsario.analytics.firebase.AnalyticsFirebaseChannel",
            "com.dorsario.analytics.quickAplus.AnalyticsQuickAplusChannel"
    };

    private AnalyticsManager() {
        // 同时只能加载一个通道
        createChannel();
    }

    public static AnalyticsManager getInstance() {
        // Double-checked locking on a volatile field.
        if (manager == null) {
            synchronized (AnalyticsManager.class) {
                if (manager == null) {
                    manager = new AnalyticsManager();
                }
            }
        }
        return manager;
    }

    public void preInit(Context val_ctx) {
        // Each forwarding method returns early on a null channel, so callers need not know whether
        // any backend was found.
        if (analyticsChannel == null) return;
        analyticsChannel.preInit(val_ctx);
    }

    /**
     * @desc 初始化SDK
     */
    public void init(Context ctx) {
        if (analyticsChannel == null) return;
        analyticsChannel.init(ctx);
    }

    public void init(Context ctx, HashMap<String, String> conf) {
        if (analyticsChannel == null) return;
        analyticsChannel.init(ctx, conf);
    }

    /**
     * @desc 页面自动采集
     * @param val_ctx
     * @param flag
     */
    public void autoTrack(Context val_ctx, boolean flag) {
        if (analyticsChannel == null) return;
        analyticsChannel.autoTrack(val_ctx, flag);
    }

    /**
     * @desc 页面跳转-开始
     * @param val_page_name
     */
    public void onPageStart(String val_page_name) {
        if (analyticsChannel == null) return;
        analyticsChannel.onPageStart(val_page_name);
    }

    /**
     * @desc 页面跳转-结束
     * @param val_page_name
     */
    public void onPageEnd(String val_page_name) {
        if (analyticsChannel == null) return;
        analyticsChannel.onPageEnd(val_page_name);
    }

    /**
     * @desc 将App使用的的时长及页面映射到各自的现场统计通道
     * @param val_context
     */
    public void onResume(Context val_context) {
        if (analyticsChannel == null) return;
        analyticsChannel.onResume(val_context);
    }

    /**
     * @desc 将App使用的的时长及页面映射到各自的现场统计通道
     * @param val_context
     */
    public void onPause(Context val_context) {
        if (analyticsChannel == null) return;
        analyticsChannel.onPause(val_context);
    }

    /**
     * @desc 自定义事件
     * @param val_map {eventId: string, args: object, label: string}
     */
    public void onEvent(Context val_context, ReadableMap val_map) {
        if (analyticsChannel == null) return;
        analyticsChannel.onEvent(val_context, val_map);
    }

    /**
     * The user-facing names map onto differently named channel methods: onUserRegister to
     * onRegister, onUserLogin to onLogin and onUserLogout to onLogout.
     */
    public void onUserRegister(Context val_context, String val_user_id) {
        if (analyticsChannel == null) return;
        analyticsChannel.onRegister(val_context, val_user_id);
    }

    public void onUserLogin(Context val_context, String val_user_id) {
        if (analyticsChannel == null) return;
        analyticsChannel.onLogin(val_context, val_user_id);
    }

    public void onUserLogout(Context val_context, String val_user_id) {
        if (analyticsChannel == null) return;
        analyticsChannel.onLogout(val_context, val_user_id);
    }

    // 依次加载，只要有一个成功，就停止
    private void createChannel() {
        for (String package_name : CHANNELS) {
            // The field is assigned on every pass, so a failed attempt leaves null behind; after
            // the loop it holds either the first success or null.
            analyticsChannel = createChannelByClassName(package_name);
            if (analyticsChannel != null) break;
        }
    }

    // 按类名反射创建通道
    private IAnalytics createChannelByClassName(String package_name) {

        if (TextUtils.isEmpty(package_name)) return null;

        try {
            // Any Throwable below is printed and turned into null, so the loop moves on to the
            // next name. Causes include a missing class, a missing public no-argument constructor
            // or a failing cast. For example, if the first name is absent from the classpath,
            // Class.forName throws, null comes back and the second name is tried.
            Class<?> ExtendClass = Class.forName(package_name);
            Constructor<?> constructor = ExtendClass.getConstructor();
            return (IAnalytics)constructor.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
