/*
 * Bridges React Native host resume and pause events to AnalyticsManager, passing the context
 * captured at construction on each call; host destroy events are ignored.
 */
package com.dorsario.analytics.umeng;

import android.content.Context;

import com.facebook.react.bridge.LifecycleEventListener;
import com.dorsario.analytics.AnalyticsManager;

public class ActivityLifeCycle implements LifecycleEventListener {
    private Context mActivityCtx;

    public ActivityLifeCycle(Context activityContext) {
        mActivityCtx = activityContext;
    }

    @Override
    public void onHostResume() {
        AnalyticsManager.getInstance().onResume(mActivityCtx);
    }

    @Override
    public void onHostPause() {
        AnalyticsManager.getInstance().onPause(mActivityCtx);
    }

    @Override
    public void onHostDestroy() {

    }
}
