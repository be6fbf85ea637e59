/*
 * Pairs each trip support action icon with a drawable and the name the server uses for it, and
 * Jackson reads that name through forValue. No getter returns the server name, and only isSameIcon
 * reads it.
 */
package via.rider.frontend.support.trip.action.icon.trip;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;

import pickup.carts.R;

/**
 * Icons of trip support actions, matched by their server name
 */
public enum TripSupportActionIcon {

    CallDriver(R.drawable.ic_trip_support_action_call, "ts_action_call_driver"),
    Chat(R.drawable.ic_trip_support_action_chat, "ts_action_chat"),
    FAQ(R.drawable.ic_trip_support_action_faq, "ts_action_faq"),
    Web(R.drawable.ic_trip_support_action_mail, "ts_native_web"),
    /**
     * Uses the same drawable as FAQ, so both options show the same icon.
     */
    HelpCenter(R.drawable.ic_trip_support_action_faq, "ts_action_help_center");

    @DrawableRes
    private int mIconResId;

    private String mServerName;

    TripSupportActionIcon(@DrawableRes int iconResId, @NonNull String icon) {
        this.mIconResId = iconResId;
        this.mServerName = icon;
    }

    @JsonCreator
    public static TripSupportActionIcon forValue(String val) {

        if (CallDriver.isSameIcon(val)) {
            return CallDriver;
        } else if (Chat.isSameIcon(val)) {
            return Chat;
        } else if (FAQ.isSameIcon(val)) {
            return FAQ;
        } else if (Web.isSameIcon(val)) {
            return Web;
        } else if (HelpCenter.isSameIcon(val)) {
            return HelpCenter;
        }

        // Unmatched input, including null, returns HelpCenter, the same result
        // "ts_action_help_center" gives, so a lookup never returns null.
        return HelpCenter;
    }

    /**
     * Case-sensitive exact match.
     */
    private boolean isSameIcon(String serverAction) {
        return mServerName.equals(serverAction);
    }

    @DrawableRes
    public int getIconResId() {
        return mIconResId;
    }
}
