/*
 * Pairs each support action icon with a drawable and the server name that selects it; Jackson
 * reads a name through forValue and writes an option back through getIconName, while getIconResId
 * supplies the drawable.
 */
package via.rider.frontend.support.trip.action.icon;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

import pickup.carts.R;

public enum SupportActionIcon implements Serializable {

    ACCIDENT(R.drawable.ic_support_accident_logo, "sc_action_accident"),
    LOST_ITEM(R.drawable.ic_support_lost_item_logo, "sc_action_lost_item"),
    CANCEL_NO_SHOW_FEE(R.drawable.ic_support_no_show_fee_logo, "sc_action_cancel_no_show"),
    FAQ(R.drawable.ic_support_faq_logo, "sc_action_faq");

    private int mIconResId;
    private String mIconName;

    SupportActionIcon(@DrawableRes int iconResId, @NonNull String iconName) {
        this.mIconResId = iconResId;
        this.mIconName = iconName;
    }

    @JsonCreator
    public static SupportActionIcon forValue(String value) {

        if (ACCIDENT.isSameIcon(value)) {
            return ACCIDENT;
        } else if (LOST_ITEM.isSameIcon(value)) {
            return LOST_ITEM;
        } else if (CANCEL_NO_SHOW_FEE.isSameIcon(value)) {
            return CANCEL_NO_SHOW_FEE;
        } else if (FAQ.isSameIcon(value)) {
            return FAQ;
        }

        // Any name that matches no option, including null, gives ACCIDENT, the same result
        // "sc_action_accident" gives, so callers cannot tell an unknown name from a real accident
        // icon.
        return ACCIDENT;
    }

    /**
     * Case-sensitive exact match; a null argument gives false.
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
