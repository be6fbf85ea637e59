/*
 * A map button that switches its icon and spoken description between focusing on the user's
 * location and on the vehicle. It can pulse by scaling between full size and 0.8. Ride status
 * controls its visibility: while the stored status is BOARDED, every setVisibility call is forced
 * to GONE. Both animators are created lazily on first use and then reused.
 */
package via.rider.components;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import pickup.carts.R;

import via.rider.frontend.assignment.RideStatus;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.MapTargetType;

public class CurrentLocationButton extends AppCompatImageView {

    private ObjectAnimator pulseAnimator;
    private ObjectAnimator resetAnimator;
    private MapTargetType buttonType = MapTargetType.LOCATION;
    private static final ViaLogger LOG = ViaLogger.getLogger(CurrentLocationButton.class);
    private RideStatus rideStatus;

    public CurrentLocationButton(Context context) {
        this(context, null);
    }

    public CurrentLocationButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurrentLocationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // The description is chosen each time the accessibility node is built, so it follows the
        // current buttonType without being set elsewhere.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                switch (buttonType) {
                    case CAR:
                        setContentDescription(getContext().getString(R.string.talkback_zoom_van_route));
                        break;
                    case LOCATION:
                        setContentDescription(getContext().getString(R.string.talkback_zoom_my_location));
                        break;
                }
            }
        });
    }

    /**
     * Stops the pulsing animation from the button.
     */
    public void stopPulsing() {
        boolean wasPulsing = false;
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
            wasPulsing = true;
        }

        // Created on first stop; it animates scale back to 1 in 300 ms from whatever scale the
        // cancelled pulse left.
        if (resetAnimator == null) {
            resetAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f));
            resetAnimator.setDuration(300);
        }

        // The return to full size is animated only when a pulse was actually cancelled and the
        // button is visible. Otherwise the scale is set to 1 at once.
        if (wasPulsing && getVisibility() == VISIBLE && resetAnimator != null && !resetAnimator.isRunning()) {
            LOG.debug("Stop pulsing");
            resetAnimator.start();
        } else {
            setScaleX(1);
            setScaleY(1);
        }
    }

    public MapTargetType getButtonType() {
        return buttonType;
    }

    /**
     * Sets the button type icon (depends what we focusing on)
     *
     * @param type the type to set
     */
    public void setButtonType(@NonNull MapTargetType type) {
        buttonType = type;
        switch (type) {
            case CAR:
                setImageResource(R.drawable.bg_van_location);
                break;
            case LOCATION:
                setImageResource(R.drawable.bg_focus_map_btn);
                break;
        }
    }

    public void setCurrentRideStatus(RideStatus status) {
        // A null status while the stored status is not BOARDED is just stored, and visibility
        // stays as it is.
        if (status == null && (rideStatus == null || !rideStatus.equals(RideStatus.BOARDED))) {
            this.rideStatus = status;
            return;
        }

        // Any status other than ACCEPTED hides the button. When the stored status was BOARDED and
        // null arrives, the button is hidden first and then the stored status is cleared, which
        // lifts the forced GONE for later setVisibility calls.
        if (status != RideStatus.ACCEPTED) {
            this.setVisibility(GONE);
        }

        this.rideStatus = status;
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility request, from inside or outside this class, becomes GONE while boarded.
        if (rideStatus != null && rideStatus.equals(RideStatus.BOARDED)) {
            visibility = GONE;
        }
        super.setVisibility(visibility);
    }

    /**
     * Starts the pulsing animation of the button.
     */
    public void startPulsing() {

        // Only GONE blocks the pulse; an INVISIBLE button still starts it.
        if (getVisibility() != GONE) {
            if (pulseAnimator == null) {
                pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                        PropertyValuesHolder.ofFloat("scaleX", 0.8f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.8f));
                // Scales to 0.8 in 1000 ms, then reverses, and repeats without end until
                // stopPulsing cancels it.
                pulseAnimator.setDuration(1000);
                pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                pulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            }

            if (pulseAnimator != null && !pulseAnimator.isRunning()) {
                LOG.debug("Start pulsing");
                pulseAnimator.start();
            }
        }
    }
}
