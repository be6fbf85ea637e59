package com.zendesk.logger;

import android.util.Log;

/**
 * Stands in for the Zendesk SDK's logger (com.zendesk:java-common, not served): a switch for the SDK's log output.
 */
public final class Logger {

    private static boolean loggable;

    private Logger() {
    }

    public static void setLoggable(boolean loggable) {
        Logger.loggable = loggable;
    }

    public static boolean isLoggable() {
        return loggable;
    }

    public static void d(String tag, String message) {
        if (loggable) {
            Log.d(tag, message);
        }
    }
}
