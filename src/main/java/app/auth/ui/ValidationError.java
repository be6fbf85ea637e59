/*
 * Holds one integer code, fixed at construction, and renders it as "ValidationError 7" for a code
 * of 7.
 */
package app.auth.ui;

/**
 * An error code of a challenge validation.
 */
public class ValidationError {

    private final int errorCode;

    public ValidationError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // DebugLogger.logError builds its line from this string, e.g. "ValidationError 7
        // (transaction tx-demo)".
        return "ValidationError " + errorCode;
    }
}
