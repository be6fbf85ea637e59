/*
 * Thin static wrappers that pass a tag and a message to Android's Log at debug, warning or error
 * level.
 */
package com.cyratra.android.utils;

import android.util.Log;

public class Logger2 {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
