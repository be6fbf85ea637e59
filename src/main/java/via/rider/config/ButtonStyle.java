/*
 * Maps each button style to its default color resource id, which is fixed at compile time from the
 * generated R class.
 */
package via.rider.config;

import androidx.annotation.ColorRes;

import pickup.carts.R;

/**
 * List of available button styles.
 */
public enum ButtonStyle {
    PRIMARY_PICKUP(R.color.primaryPickupColor),
    PRIMARY_PICKUP_PRESSED(R.color.primary_btn_pressed_color),

    PRIMARY_DROPOFF(R.color.primaryDropoffColor),
    PRIMARY_DROPOFF_PRESSED(R.color.dropoff_button_pressed),

    PRIMARY_DISABLED(R.color.map_button_disabled),

    /**
     * The book-ride styles reuse the same two colors as the pickup styles.
     */
    BOOK_RIDE_BUTTON(R.color.primaryPickupColor),
    BOOK_RIDE_PRESSED(R.color.primary_btn_pressed_color);

    private int mResColor;

    ButtonStyle(@ColorRes int resColor) {
        mResColor = resColor;
    }

    public int getDefaultResColor() {
        return mResColor;
    }
}
