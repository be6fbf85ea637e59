package via.rider.frontend.support.trip.action;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * ServerActionDetails lists the kinds of server actions the backend can send to the app;
 * forValue matches the backend string to its enum option, ignoring case
 */

public enum ServerActionDetails implements Serializable {
    ActionDetailsCall("native_call"),
    ActionDetailsEmail("native_email"),
    ActionDetailsServer("server_action"),
    ActionDetailsWeb("native_web");

    private String mServerActionType;

    ServerActionDetails(String serverActionType) {
        this.mServerActionType = serverActionType;
    }

    /**
     * Matching ignores case. Unlike the other enums here, an unmatched or null value returns null
     * instead of a default, so callers must handle null.
     */
    @JsonCreator
    public static ServerActionDetails forValue(String value) {
        for (ServerActionDetails action : ServerActionDetails.values()) {
            if (action.getServerActionType().equalsIgnoreCase(value)) {
                return action;
            }
        }

        return null;
    }

    private boolean isSameServerAction(String serverAction) {
        return mServerActionType.equals(serverAction);
    }

    /**
     * Written back as the backend string, so forValue reads the same value again.
     */
    @JsonValue
    public String getServerActionType() {
        return mServerActionType;
    }
}
