// Stand-in for React Native's ContextBaseJavaModule.
package com.facebook.react.bridge;

import android.content.Context;

public abstract class ContextBaseJavaModule extends BaseJavaModule {
    /**
     * The context is dropped here; React Native's ContextBaseJavaModule keeps it for getContext.
     */
    public ContextBaseJavaModule(Context context) {
    }
}
