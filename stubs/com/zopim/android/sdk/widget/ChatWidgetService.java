package com.zopim.android.sdk.widget;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): the floating chat widget, which the app switches off.
 */
public final class ChatWidgetService {

    private static boolean enabled = true;

    private ChatWidgetService() {
    }

    public static void disable() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
