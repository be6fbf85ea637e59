/*
 * A single shared instance writes challenge debug lines at debug level and validation errors at
 * error level, both to Logcat under the tag ChallengeDebug.
 */
package app.resources2.auth.logging;

import android.util.Log;

import app.auth.ui.ValidationError;

public class DebugLogger {

    private static final DebugLogger INSTANCE = new DebugLogger();

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("ChallengeDebug", message);
    }

    public void logError(ValidationError error, String transactionId) {
        // Uses ValidationError.toString, e.g. "ValidationError 3 (transaction tx-demo)".
        Log.e("ChallengeDebug", error + " (transaction " + transactionId + ")");
    }
}
