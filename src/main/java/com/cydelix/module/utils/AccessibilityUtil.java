/*
 * Asks the system AccessibilityManager whether accessibility is enabled.
 */
package com.cydelix.module.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityUtil {

    /**
     * Whether any accessibility service is turned on.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // If the service is missing, the answer is false instead of an exception.
        return manager != null && manager.isEnabled();
    }
}
