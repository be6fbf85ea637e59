/*
 * Pairs each checkmark status icon with a drawable and the server name that selects it. Jackson
 * turns a server name into an option through forValue and writes an option back as that name
 * through getIconName, while getIconResId supplies the drawable to show.
 */
package via.rider.frontend.support.trip.action.icon;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

import pickup.carts.R;

public enum CheckmarkIcon implements Serializable {
    CHECKMARK_SUBMITTED(R.drawable.ic_support_action_reviewing, "sc_action_response_checkmark"),
    CHECKMARK_APPROVED(R.drawable.ic_support_action_approved, "sc_action_response_checkmark_approved"),
    CHECKMARK_REJECTED(R.drawable.ic_support_action_rejected, "sc_action_response_checkmark_rejected");


    private int mIconResId;
    private String mIconName;

    CheckmarkIcon(@DrawableRes int iconResId, @NonNull String iconName) {
        this.mIconResId = iconResId;
        this.mIconName = iconName;
    }

    @JsonCreator
    public static CheckmarkIcon forValue(String value) {

        if (CHECKMARK_SUBMITTED.isSameIcon(value)) {
            return CHECKMARK_SUBMITTED;
        } else if (CHECKMARK_APPROVED.isSameIcon(value)) {
            return CHECKMARK_APPROVED;
        } else if (CHECKMARK_REJECTED.isSameIcon(value)) {
            return CHECKMARK_REJECTED;
        }

        // Unknown, null or differently cased names fall back to CHECKMARK_SUBMITTED, so a lookup
        // never returns null.
        return CHECKMARK_SUBMITTED;
    }

    /**
     * Exact, case-sensitive match, so "SC_ACTION_RESPONSE_CHECKMARK_APPROVED" does not select
     * CHECKMARK_APPROVED.
     */
    private boolean isSameIcon(String serverAction) {
        return mIconName.equals(serverAction);
    }

    @JsonValue
    public String getIconName() {
        return mIconName;
    }

    public int getIconResId() {
        return mIconResId;
    }
}
