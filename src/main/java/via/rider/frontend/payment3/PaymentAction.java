/*
 * Lists the purchase-flow actions and maps each to and from JSON as its lower-case name, for
 * example BOOK_RIDE and "book_ride".
 */
package via.rider.frontend.payment3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Locale;

public enum PaymentAction {
    ADD_PAYMENT_METHOD,
    PURCHASE_CREDIT,
    BOOK_RIDE,
    TIP,
    FIRST_RECURRING_PURCHASE_CREDIT;

    @JsonCreator
    @Nullable
    public static PaymentAction forValue(String value) {
        // This is an exact, case-sensitive comparison. "BOOK_RIDE", an unknown string or null
        // falls through to a null result instead of throwing.
        for (PaymentAction action : values()) {
            if (action.name().toLowerCase(Locale.ROOT).equals(value)) {
                return action;
            }
        }
        return null;
    }

    @JsonValue
    @NonNull
    public String toValue() {
        // Locale.ROOT keeps the result stable. Under a Turkish default locale, TIP would
        // lower-case with a dotless i and no longer match forValue.
        return name().toLowerCase(Locale.ROOT);
    }
}
