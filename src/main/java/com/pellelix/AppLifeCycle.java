/*
 * Initializes the push service when run, holding the context only weakly. run resolves the
 * application context and takes a channel name from manifest meta-data, falling back to a built-in
 * name. It then passes that one name to PushManager.init for all three name arguments. Nothing
 * happens once the context has been collected.
 */
package com.pellelix;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pellelix.push.PushManager;

import java.lang.ref.WeakReference;

public class AppLifeCycle implements Runnable {
    private WeakReference<Context> refContext;

    public AppLifeCycle(Context context) {
        this.refContext = new WeakReference<>(context);
    }


    @Override
    public void run() {
        if (refContext == null) {
            return;
        }
        Context context = refContext.get();
        if (context == null) {
            return;
        }
        // Only an Application context is accepted, since PushManager.init takes one.
        if (context.getApplicationContext() != null && context.getApplicationContext() instanceof Application) {
            Application application = (Application) context.getApplicationContext();
            String channelName = "examplecorp";
            try {
                // A missing or empty meta-data value keeps the fallback name.
                String metaChannelName = getMetaValueFromManifest(application, "com.ali.push.channel.name");
                if (!TextUtils.isEmpty(metaChannelName)) {
                    channelName = metaChannelName;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            PushManager.init(application, channelName, channelName, channelName);
        }
    }


    private String getMetaValueFromManifest(Application application, String key) {
        try {
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Any failure, including an app with no meta-data bundle, yields null instead of an
            // exception.
            return info.metaData.getString(key);
        } catch (Throwable e) {
            return null;
        }
    }

}
