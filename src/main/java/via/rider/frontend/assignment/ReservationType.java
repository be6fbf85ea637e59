/*
 * Maps each reservation kind to the short code it takes in JSON, in both directions.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ReservationType {
    UNRESERVED("UR"),
    RESERVED("R");

    String mServerActionName;

    ReservationType(String serverActionName) {
        mServerActionName = serverActionName;
    }

    /**
     * Scans all constants for an exact, case-sensitive match: R gives RESERVED, UR gives
     * UNRESERVED, and any other code gives null. A null value throws NullPointerException at
     * equals.
     */
    @JsonCreator public static ReservationType forValue(String value) {
        ReservationType type = null;

        for (ReservationType t : values()) {
            if (value.equals(t.mServerActionName)) {
                type = t;
            }
        }

        return type;
    }

    @JsonValue public String getServerActionName() {
        return mServerActionName;
    }
}
