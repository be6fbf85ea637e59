/* Stand-in for Cardinal Commerce's base logger (cardinalmobilesdk is not served): writes to logcat and a LogHandler. */
package com.cardinalcommerce.shared.cs.utils;

import android.util.Log;

import sdk.logconfig.LoggerConfig;

public class BaseLogger {

    protected static boolean enabled = true;
    protected static LoggerConfig config;
    protected static String loggerName = "BaseLogger";

    private final LogHandler logHandler = new LogHandler();

    protected LogHandler getLogHandler() {
        return logHandler;
    }

    protected void reset() {
        logHandler.clear();
    }

    protected void writeDebug(String tag, String msg, String transactionId) {
        Log.d(loggerName, tag + ": " + msg);
        logHandler.add("D/" + loggerName + " " + tag + ": " + msg + (transactionId != null ? " [" + transactionId + "]" : ""));
    }

    protected void writeMessage(String tag, String msg, String transactionId) {
        Log.i(loggerName, tag + ": " + msg);
        logHandler.add("I/" + loggerName + " " + tag + ": " + msg + (transactionId != null ? " [" + transactionId + "]" : ""));
    }
}
