/*
 * A trip help button whose text, visibility and icon state are all driven by an optional
 * HelpSettings. setButtonConfig applies a config: fallback text when none is given, visible only
 * when the help center is enabled, and an online or offline icon state. applyConfig wraps it,
 * telling the caller whether the visibility flipped and whether this was the first config, which
 * lets the host relayout around the button. The badge count and its visibility are set
 * independently of the config.
 */
package via.rider.components.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.frontend.support.HelpSettings;
import via.rider.infra.interfaces.ActionCallback;

public class TripSupportButton extends RelativeLayout {

    private ImageView iconView;
    private CustomTextView helpButtonText;
    private CustomTextView notificationDot;
    private HelpSettings buttonConfig;
    /**
     * Cleared only by applyConfig; calling setButtonConfig directly leaves it true.
     */
    private boolean firstConfigPending = true;

    public TripSupportButton(Context context) {
        this(context, null);
    }

    public TripSupportButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TripSupportButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TripSupportButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context, attrs);
    }

    private void inflateLayout(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.trip_support_button_layout, this);

        iconView = findViewById(R.id.ivTripSupportIcon);
        helpButtonText = findViewById(R.id.tvTripSupportGetHelpButton);
        notificationDot = findViewById(R.id.tvTripSupportNotificationDot);
    }

    /**
     * Reports "none" while no config is set (never set, or set to null); otherwise "online" or
     * "offline" from the chat-icon flag.
     */
    public String getIconStateForMParticle() {
        return buttonConfig == null
                ? "none"
                : (buttonConfig.isShowChatSupportIcon() ? "online" : "offline");
    }

    /**
     * The count is shown as plain decimal text; showing or hiding it is left to
     * setBadgeVisibility.
     */
    public void setBadgeCount(int badgeCount) {
        notificationDot.setText(String.valueOf(badgeCount));
    }

    public void setBadgeVisibility(int visibility) {
        notificationDot.setVisibility(visibility);
    }

    /**
     * Returns 0 whenever the view is not VISIBLE, INVISIBLE included. Otherwise it measures
     * unconstrained; with a measured height of 120 and bottom padding 16, true gives 104 and false
     * gives 120.
     */
    public int getHeightWithPadding(boolean includeBottomPadding) {
        if (getVisibility() == View.VISIBLE) {
            measure(0, 0);
            return getMeasuredHeight() - (includeBottomPadding ? getPaddingBottom() : 0);
        } else {
            return 0;
        }
    }

    /**
     * @return true if this is the first configuration applied to this button
     */
    public boolean applyConfig(@Nullable HelpSettings config, ActionCallback<Boolean> onHeightChanged) {
        // The flag is captured before it is cleared, so the first call returns true and every
        // later call returns false.
        boolean initialConfig = firstConfigPending;
        boolean wasVisibleBeforeSetup = getVisibility() == View.VISIBLE;
        setButtonConfig(config);

        firstConfigPending = false;
        // The callback is always invoked, so it must not be null; it gets true only when
        // visibility crossed VISIBLE, for example going from GONE to a config whose help center
        // flag is on.
        onHeightChanged.call(wasVisibleBeforeSetup != (getVisibility() == View.VISIBLE));

        return initialConfig;
    }

    public void setButtonConfig(@Nullable HelpSettings supportButton) {
        this.buttonConfig = supportButton;

        // The fallback string covers both a null config and a config with empty help text.
        setButtonText((supportButton == null || TextUtils.isEmpty(supportButton.getGetHelpText()))
                ? getResources().getString(R.string.trip_support_get_help_fallback_text)
                : supportButton.getGetHelpText());

        setVisibility((supportButton == null || !(supportButton.isShowHelpCenter())) ? View.GONE : View.VISIBLE);

        setIconStatus(supportButton != null && supportButton.isShowChatSupportIcon());
    }

    public void setButtonText(@NonNull String buttonText) {
        helpButtonText.setText(buttonText);
    }

    public void setIcon(@DrawableRes int icon) {
        iconView.setImageResource(icon);
    }

    /**
     * Merges the custom online and offline attrs into the icon's drawable state, and the icon's
     * state-list drawable picks its image from them.
     */
    public void setIconStatus(boolean online) {
        if (online) {
            iconView.setImageState(new int[]{R.attr.state_online, -R.attr.state_offline}, true);
        } else {
            iconView.setImageState(new int[]{-R.attr.state_online, R.attr.state_offline}, true);
        }
    }
}
