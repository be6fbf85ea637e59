/*
 * Tells whether the app was built debuggable by testing FLAG_DEBUGGABLE in its application info
 * flags.
 */
package com.cyratra.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DeviceUtils {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
