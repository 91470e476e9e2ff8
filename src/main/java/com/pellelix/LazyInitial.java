/*
 * Registers the push service for the application when run, reaching the context through a weak
 * reference so a collected context just skips the call.
 */
package com.pellelix;

import android.app.Application;
import android.content.Context;

import com.pellelix.push.PushManager;

import java.lang.ref.WeakReference;

public class LazyInitial implements Runnable {
    private WeakReference<Context> refContext;

    /**
     * Leaves refContext null, so run returns at once.
     */
    public LazyInitial() {

    }
    public LazyInitial(Context context) {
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
        // Any failure is printed and swallowed, including a context whose application context is
        // not an Application.
        try {
            PushManager.registPushService((Application) context.getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
