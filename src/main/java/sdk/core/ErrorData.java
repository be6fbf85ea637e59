/*
 * Immutable pair of an ErrorType and a message, both fixed in the constructor and returned
 * unchanged by the getters.
 */
package sdk.core;

import sdk.error.ErrorType;

/**
 * An error handed to an {@link sdk.callback.ErrorListener}.
 */
public class ErrorData {

    private final ErrorType type;
    private final String message;

    public ErrorData(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    public ErrorType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
