/*
 * Adds the rider's payment controls to a map overlay. After the base inflation, bindViews looks up
 * the payment view and the profile view by id, and every later call acts only on whichever of the
 * two was found. A layout that lacks one of them makes every call skip that view. Disabling turns
 * the payment view half transparent, and the profile view shows only when payment is shown and the
 * rider isn't in a ride.
 */
package via.rider.components.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.CallSuper;

import pickup.carts.R;

/**
 * A view over the map that may hold the rider's payment component: the payment method (paymentView) and the profile
 * it is paid by (profilePaymentView).
 */
public abstract class MapOverlayView extends BaseMapOverlayView {

    /**
     * These stay null until bindViews runs, and stay null if the inflated layout has no view with
     * that id.
     */
    private View paymentView;
    private View profileView;

    public MapOverlayView(Context context) {
        super(context);
    }

    public MapOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapOverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void inflateLayout() {
        super.inflateLayout();
        // Binding runs after the base class's inflateLayout has returned, so the lookups search
        // the views it produced.
        bindViews();
    }

    /**
     * An override must call super, as CallSuper requires; without it both fields stay null and
     * every payment method below does nothing.
     */
    @CallSuper
    protected void bindViews() {
        paymentView = findViewById(R.id.paymentView);
        profileView = findViewById(R.id.profilePaymentView);
    }

    public void setViewEnabled(boolean enabled) {
        if (paymentView != null) {
            paymentView.setEnabled(enabled);
            // Only the payment view is dimmed to half alpha; the profile view keeps its enabled
            // state and alpha.
            paymentView.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    public void showPaymentMethods(boolean visible, boolean isCancellationFeeVisible, boolean isInRide,
                                   boolean isProfileBtnClickable, boolean isOpsFeeVisible) {
        if (paymentView != null) {
            paymentView.setVisibility(visible ? VISIBLE : GONE);
        }
        if (profileView != null) {
            // In a ride, visible=true shows the payment view but hides the profile view. Its
            // clickability is set even when it ends up hidden.
            profileView.setVisibility(visible && !isInRide ? VISIBLE : GONE);
            profileView.setClickable(isProfileBtnClickable);
        }
    }

    public void hidePaymentMethods() {
        if (paymentView != null) {
            paymentView.setVisibility(GONE);
        }
        if (profileView != null) {
            profileView.setVisibility(GONE);
        }
    }

    public boolean isPaymentMethodsVisible() {
        // This is false when the payment view is missing or not VISIBLE, whatever the profile view
        // shows.
        return paymentView != null && paymentView.getVisibility() == VISIBLE;
    }

    public void showPaymentMethodsProgress() {
        // Progress shows only as the disabled, half-transparent payment view; setViewEnabled(true)
        // restores it.
        setViewEnabled(false);
    }

    public void setButtonsClickable(boolean clickable) {
        if (paymentView != null) {
            paymentView.setClickable(clickable);
        }
        if (profileView != null) {
            profileView.setClickable(clickable);
        }
    }

    public void setProfileSelectionClickListener(View.OnClickListener listener) {
        if (profileView != null) {
            profileView.setOnClickListener(listener);
        }
    }

    public void setPaymentMethodClickListener(View.OnClickListener listener) {
        if (paymentView != null) {
            paymentView.setOnClickListener(listener);
        }
    }
}
