/*
 * A Runnable that fully initialises the chosen analytics channel with the application context. It
 * holds the given context only weakly so a pending task does not keep it alive, and if the context
 * has been collected, run does nothing.
 */
package com.dorsario.analytics.umeng;

import android.app.Application;
import android.content.Context;

import com.dorsario.analytics.AnalyticsManager;

import java.lang.ref.WeakReference;

public class LazyInitial implements Runnable {
    private WeakReference<Context> refContext = null;

    public LazyInitial(Context ctx) {
        refContext = new WeakReference<>(ctx);
    }

    @Override
    public void run() {
        if (refContext == null) return;
        Context val_ctx = refContext.get();
        if (val_ctx == null) return;
        try {
            Application application = (Application) val_ctx.getApplicationContext();
            // 初始化统计通道
            AnalyticsManager.getInstance().init(application);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
