/*
 * A Runnable that, when run, pre-initialises whichever analytics channel AnalyticsManager picked,
 * using the context captured at construction, then logs a debug line.
 */
package com.dorsario.analytics.umeng;

import android.content.Context;
import android.util.Log;

import com.dorsario.analytics.AnalyticsManager;

public class AppLifeCycle implements Runnable {
    private Context mContext;
    public AppLifeCycle(Context val_ctx) {
        mContext = val_ctx;
    }

    @Override
    public void run() {
        AnalyticsManager.getInstance().preInit(mContext);
        Log.d("CHANNEL_INIT", "ON_APP_CREATE");
    }
}
