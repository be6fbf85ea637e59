/*
 * Maps a ride supplier to the resource ids for the call-driver confirmation: icon, confirmation
 * text, phone icon, background color, positive-button text and text color. CALL_VIA_DRIVER and
 * CALL_FLEX_DRIVER hold identical resources; only the shared-taxi constant differs.
 */
package via.rider.components.proposal;

import pickup.carts.R;

import via.rider.frontend.assignment.RideSupplier;

public enum DriverCallOption {
    CALL_VIA_DRIVER(RideSupplier.VIA, R.drawable.ic_history_driver, R.string.call_driver_confirmation, R.drawable.ic_call_driver_phone, R.color.main_screen_bg, R.string.call_driver_positive, R.color.white),
    CALL_FLEX_DRIVER(RideSupplier.FLEX, R.drawable.ic_history_driver, R.string.call_driver_confirmation, R.drawable.ic_call_driver_phone, R.color.main_screen_bg, R.string.call_driver_positive, R.color.white),
    CALL_SHARED_TAXI_DRIVER(RideSupplier.SHARED_TAXI, R.drawable.ic_driver_st, R.string.call_driver_confirmation_shared_taxi, R.drawable.ic_call_driver_phone_st, R.color.shared_taxi_yellow, R.string.call_driver_shared_taxi_positive, R.color.shared_taxi_dark_color);

    private int textColor;
    private int positiveText;
    private int icon;
    private int confirmationText;
    private int backgroundColor;
    private int phoneIcon;

    /**
     * The type argument is not stored. Only forType links suppliers to constants.
     */
    DriverCallOption(RideSupplier type, int icon, int confirmationText, int phoneIcon, int backgroundColor, int positiveText, int textColor) {
        this.icon = icon;
        this.confirmationText = confirmationText;
        this.phoneIcon = phoneIcon;
        this.backgroundColor = backgroundColor;
        this.positiveText = positiveText;
        this.textColor = textColor;
    }

    /**
     * Compares with ==, so a null type matches neither branch and returns CALL_VIA_DRIVER.
     */
    public static DriverCallOption forType(RideSupplier type) {
        if (type == RideSupplier.SHARED_TAXI) {
            return CALL_SHARED_TAXI_DRIVER;
        } else if (type == RideSupplier.FLEX) {
            return CALL_FLEX_DRIVER;
        }
        // Reached for RideSupplier.VIA and for every supplier other than SHARED_TAXI and FLEX.
        return CALL_VIA_DRIVER;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getPositiveText() {
        return positiveText;
    }

    public int getIcon() {
        return icon;
    }

    public int getConfirmationText() {
        return confirmationText;
    }

    public int getPhoneIcon() {
        return phoneIcon;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
