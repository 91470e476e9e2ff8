/*
 * Contract that each analytics backend implements so AnalyticsManager can drive it without knowing
 * the SDK behind it; because AnalyticsManager creates implementations reflectively, they also need
 * a public no-argument constructor.
 */
package com.dorsario.analytics;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

public interface IAnalytics {
    void preInit(Context val_ctx);

    void init(Context val_ctx);

    /**
     * Lets a backend take a configuration map; AnalyticsUMengChannel ignores the map and falls
     * back to init(Context).
     */
    void init(Context val_ctx, HashMap<String, String> configMap);

    /**
     * 设置`自动`埋点管理
     * <p/>
     * 如何定义`自动`管理埋点呢？一般页面仅指`Activity`页面
     *
     * @param enable TRUE:`自动`管理埋点; FALSE:`手动`管理埋点
     */
    void autoTrack(Context val_ctx, boolean enable);

    void onPageStart(String val_page_name);

    void onPageEnd(String val_page_name);

    void onResume(Context val_context);

    void onPause(Context val_context);

    void onEvent(Context val_context, ReadableMap val_map);

    void onRegister(Context val_context, String val_user_id);

    void onLogin(Context val_context, String val_user_id);

    void onLogout(Context val_context, String val_user_id);
}
