package via.rider.model;

import android.content.Context;

import pickup.carts.R;

/**
 * The BatteryWarning enum represents the different battery warning states
 * that can be displayed to the user. Each warning type is associated with a
 * string resource that provides the message shown for it.
 */
public enum BatteryWarning {
    /**
     * Indicates no battery warning.
     */
    NONE(0),

    /**
     * Represents a warning when the battery level is low.
     */
    LOW_BATTERY(R.string.battery_efficient_mode_dialog_message_low_battery),

    /**
     * Represents a warning indicating that the device's power saving mode is on.
     */
    POWER_SAVE_ON(R.string.battery_efficient_mode_dialog_message_power_save_mode);

    /**
     * 0 for NONE, which names no string resource; the other constants hold a message resource id.
     */
    private int messageResId;

    BatteryWarning(int id) {
        this.messageResId = id;
    }

    /**
     * Retrieves the message associated with the battery warning.
     *
     * @param context The context used to access resources.
     * @return A localized string that describes the battery warning, formatted with the app name.
     */
    public String getMessage(Context context) {
        // The message resource is a format string whose argument is the app name. Do not call this
        // on NONE, since id 0 is no resource.
        return context.getString(messageResId, context.getString(R.string.app_name));
    }
}
