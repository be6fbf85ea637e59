/*
 * Host-side callbacks, on top of BottomSheetCallback, through which the in-ride view hides the
 * keyboard and sets its menu icon color, icon visibility, background, and header and subheader
 * text, color and font.
 */
package via.rider.listeners;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public interface InRideViewListener extends BottomSheetCallback {

    void hideKeyboardIfShown();

    void setInRideMenuIconColor(@ColorRes int menuIconColor);

    void setInRideDoIconVisibility(int visibility);

    void setInRideViewBackgroundColor(@ColorRes int backgroundColor);

    void setInRideHeaderText(@NonNull String text);

    void setInRideHeaderTextColor(@ColorRes int textColor);

    void setInRideHeaderTextFont(@StringRes int fontRes);

    void setInRideSubHeaderText(@NonNull String text);

    void setInRideSubHeaderTextColor(@ColorRes int textColor);

    void setInRideSubHeaderTextFont(@StringRes int fontRes);
}
