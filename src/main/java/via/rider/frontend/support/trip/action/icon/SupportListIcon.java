/*
 * Pairs each support list icon with a drawable and the server name that selects it. Jackson reads
 * a server name through forValue and writes an option back as its name through getIconName, while
 * getIconResId gives the drawable for a list row. Unlike CheckmarkIcon and SupportActionIcon,
 * unmatched names resolve to a dedicated DEFAULT option rather than to a regular icon.
 */
package via.rider.frontend.support.trip.action.icon;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

import pickup.carts.R;

public enum SupportListIcon implements Serializable {
    LOST_ITEM(R.drawable.ic_support_list_lost_item, "sc_spyglass"),
    CANCEL_NO_SHOW_FEE(R.drawable.ic_support_list_cancel_no_show_fee, "sc_cancel"),
    ACCIDENT(R.drawable.ic_support_list_accident, "sc_explosion"),
    FAQ(R.drawable.ic_support_list_faq, "sc_question_mark"),
    EMAIL(R.drawable.ic_support_list_email, "sc_email"),
    SHARE(R.drawable.ic_support_list_share, "sc_share_experience"),
    FAILED_PICKUP(R.drawable.ic_support_list_missed_pickup, "sc_failed_pickup"),
    /**
     * forValue never tests "sc_generic" directly; that name, like any other unmatched one, reaches
     * DEFAULT through the fallback.
     */
    DEFAULT(R.drawable.ic_support_list_default, "sc_generic"),;

    private int mIconResId;
    private String mIconName;

    SupportListIcon(@DrawableRes int iconResId, @NonNull String iconName) {
        this.mIconResId = iconResId;
        this.mIconName = iconName;
    }

    @JsonCreator
    public static SupportListIcon forValue(String value) {

        if (LOST_ITEM.isSameIcon(value)) {
            return LOST_ITEM;
        } else if (CANCEL_NO_SHOW_FEE.isSameIcon(value)) {
            return CANCEL_NO_SHOW_FEE;
        } else if (ACCIDENT.isSameIcon(value)) {
            return ACCIDENT;
        } else if (EMAIL.isSameIcon(value)) {
            return EMAIL;
        } else if (FAQ.isSameIcon(value)) {
            return FAQ;
        } else if (SHARE.isSameIcon(value)) {
            return SHARE;
        } else if (FAILED_PICKUP.isSameIcon(value)) {
            return FAILED_PICKUP;
        }

        // Null, unknown or differently cased names land here; for example "sc_Email" returns
        // DEFAULT rather than EMAIL.
        return DEFAULT;
    }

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
