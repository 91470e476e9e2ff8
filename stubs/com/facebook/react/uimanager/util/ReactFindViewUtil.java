// Stand-in for React Native's ReactFindViewUtil: the host reports each rendered view with its nativeID.
package com.facebook.react.uimanager.util;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ReactFindViewUtil {
    private static final Map<OnMultipleViewsFoundListener, Set<String>> viewsListeners = new HashMap<>();

    public interface OnMultipleViewsFoundListener {
        void onViewFound(View view, String nativeId);
    }

    public static void addViewsListener(OnMultipleViewsFoundListener listener, Set<String> ids) {
        viewsListeners.put(listener, ids);
    }

    public static void removeViewsListener(OnMultipleViewsFoundListener listener) {
        viewsListeners.remove(listener);
    }

    /**
     * The caller supplies the nativeID here; React Native reads it from the view's own tag.
     */
    public static void notifyViewRendered(View view, String nativeId) {
        for (Map.Entry<OnMultipleViewsFoundListener, Set<String>> entry : new HashMap<>(viewsListeners).entrySet()) {
            if (entry.getValue().contains(nativeId)) {
                entry.getKey().onViewFound(view, nativeId);
            }
        }
    }
}
