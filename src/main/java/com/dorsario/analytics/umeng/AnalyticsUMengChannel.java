/*
 * Implements the analytics contract on top of the UMConfigure and MobclickAgent SDK calls. preInit
 * reads the UMENG_CHANNEL manifest metadata into the channel field and pre-initialises with the
 * app key string resource. init reuses that field, so preInit must run first for the manifest
 * channel to be used; otherwise the fallback name is sent. Custom events are turned from a React
 * Native map into one of three MobclickAgent.onEvent forms. Register, login and logout are
 * accepted but do nothing.
 */
package com.dorsario.analytics.umeng;

import android.content.Context;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.dorsario.analytics.IAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUMengChannel implements IAnalytics {
    private final String APPKEY_NAME = "UMENG_APPKEY";
    private final String EVENT_ID = "eventId";
    private final String EVENT_LABEL = "label";
    private final String EVENT_ARGS = "args";
    /**
     * Package-private and shared between preInit and init; it stays null until preInit reads a
     * value.
     */
    String channel = null;

    @Override
    public void preInit(Context val_ctx) {

        try {
            // If the application has no metadata bundle, this dereference throws. The catch prints
            // the error and leaves channel unchanged, so init later uses the fallback name.
            channel = val_ctx.getPackageManager().getApplicationInfo(val_ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            UMConfigure.preInit(val_ctx, val_ctx.getString(R.string.UMENG_APP_KEY), channel);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @param val_ctx
     * @desc 初始化umeng Sdk
     */
    @Override
    public void init(Context val_ctx) {
        // Falls back to the literal "terminus" while channel is still null, and registers with the
        // phone device type.
        UMConfigure.init(val_ctx, val_ctx.getString(R.string.UMENG_APP_KEY), channel == null ? "terminus" : channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    @Override
    public void init(Context val_ctx, HashMap<String, String> conf) {
        // The configuration map is ignored; this overload behaves exactly like init(Context).
        this.init(val_ctx);
    }

    /**
     * @param val_ctx
     * @param flag
     * @desc 是否自动统计页面
     *
     * MobclickAgent.PageMode.AUTO：在Activity中不需要调用统计接口，SDK能自动获取Activity的名称作为页面名称。
     * MobclickAgent.PageMode.MANUAL：（默认模式）在Activity中不需要调用页面统计接口，SDK只采集自定义的页面名称。
     *
     * @return void
     */
    @Override
    public void autoTrack(Context val_ctx, boolean flag) {
        MobclickAgent.setPageCollectionMode(flag ? MobclickAgent.PageMode.AUTO : MobclickAgent.PageMode.MANUAL);
    }

    /**
     * @desc 页面跳转-开始
     * @param val_page_name
     */
    @Override
    public void onPageStart(String val_page_name) {
        MobclickAgent.onPageStart(val_page_name);
    }

    /**
     * @desc 页面跳转-结束
     * @param val_page_name
     */
    @Override
    public void onPageEnd(String val_page_name) {
        MobclickAgent.onPageEnd(val_page_name);
    }

    /**
     * @param val_context
     * @desc 将App使用的的时长及页面映射到各自的现场统计通道
     * @return void
     */
    @Override
    public void onPause(Context val_context) {
        MobclickAgent.onPause(val_context);
    }

    /**
     * @param val_context
     * @desc 将App使用的的时长及页面映射到各自的现场统计通道
     * @return void
     */
    @Override
    public void onResume(Context val_context) {
        MobclickAgent.onResume(val_context);
    }

    /**
     * @param val_context
     * @param val_map
     * @desc 自定义事件
     * @return void
     */
    @Override
    public void onEvent(Context val_context, ReadableMap val_map) {

        if (val_map == null) return;

        Map<String, String> values = new HashMap<>();

        // Events without an eventId are dropped; values is allocated before this check but read
        // only on the args branch.
        if (!val_map.hasKey(EVENT_ID)) return;

        String eventID = val_map.getString(EVENT_ID);

        // A label takes precedence, so when both label and args are present the args are never
        // read. Example: {eventId:"buy", label:"x", args:{...}} reports onEvent(ctx, "buy", "x").
        if (val_map.hasKey(EVENT_LABEL)) {
            String label = val_map.getString(EVENT_LABEL);
            MobclickAgent.onEvent(val_context, eventID, label);
        } else if (val_map.hasKey(EVENT_ARGS)) {
            // 只收集字符串类型的参数，为空时按无参事件上报
            ReadableMap map = val_map.getMap(EVENT_ARGS);
            ReadableMapKeySetIterator iterator = map.keySetIterator();

            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                // Only String-typed entries survive; numbers, booleans, nested maps and arrays are
                // skipped. Example: args {sku:"a1", qty:2} yields {sku:"a1"}, while {qty:2} alone
                // yields an empty map and falls through to the id-only call.
                if (map.getType(key) == ReadableType.String) {
                    values.put(key, map.getString(key));
                }
            }

            if (!values.isEmpty()) {
                MobclickAgent.onEvent(val_context, eventID, values);
                return;
            }

            MobclickAgent.onEvent(val_context, eventID);

        } else {
            MobclickAgent.onEvent(val_context, eventID);
        }
    }

    @Override
    public void onRegister(Context val_context, String val_user_id) {

    }

    @Override
    public void onLogin(Context val_context, String val_user_id) {

    }

    @Override
    public void onLogout(Context val_context, String val_user_id) {

    }
}
