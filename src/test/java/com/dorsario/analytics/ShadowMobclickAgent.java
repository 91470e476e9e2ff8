/*
 * A Robolectric shadow that replaces MobclickAgent's static methods. Each one appends a readable
 * line to `calls`, so tests can compare the sequence with a list.
 */
package com.dorsario.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records what reaches UMeng's MobclickAgent, which keeps it to itself.
 */
@Implements(className = "com.umeng.analytics.MobclickAgent", isInAndroidSdk = false)
public class ShadowMobclickAgent {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void setPageCollectionMode(MobclickAgent.PageMode mode) {
        calls.add("mode " + mode);
    }

    @Implementation
    protected static void onPageStart(String page) {
        calls.add("start " + page);
    }

    @Implementation
    protected static void onPageEnd(String page) {
        calls.add("end " + page);
    }

    @Implementation
    protected static void onResume(Context context) {
        // Records the context's simple class name, for example "resume ReactActivity".
        calls.add("resume " + context.getClass().getSimpleName());
    }

    @Implementation
    protected static void onPause(Context context) {
        calls.add("pause " + context.getClass().getSimpleName());
    }

    @Implementation
    protected static void onEvent(Context context, String eventId) {
        calls.add("event " + eventId);
    }

    @Implementation
    protected static void onEvent(Context context, String eventId, String label) {
        calls.add("event " + eventId + " " + label);
    }

    @Implementation
    protected static void onEvent(Context context, String eventId, Map<String, String> args) {
        // The map is printed with its toString, giving for example "event buy {a=x}".
        calls.add("event " + eventId + " " + args);
    }
}
