/*
 * Maps the two verification contact methods to and from the lowercase strings used in JSON.
 */
package via.rider.frontend.verification;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum representing the possible methods of verification contact
 */
public enum ContactMethod {
    SMS, CALL;

    private static Map<String, ContactMethod> namesMap = new HashMap<>();

    static {
        namesMap.put(SMS.name().toLowerCase(), SMS);
        namesMap.put(CALL.name().toLowerCase(), CALL);
    }

    @JsonCreator
    public static ContactMethod forValue(String value) {
        // Matching ignores case, so "SMS" and "Sms" both become "sms" and return SMS. An unlisted
        // value such as "email" returns null, and a null value throws NullPointerException.
        return namesMap.get(value.toLowerCase());
    }

    @JsonValue
    public String toValue() {
        return name().toLowerCase();
    }
}
