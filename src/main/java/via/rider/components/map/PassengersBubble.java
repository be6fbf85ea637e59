/*
 * Map bubble that shows the pickup passenger count, with add and remove buttons and a separate
 * animation container. inflateLayout runs from the base constructor and does the view lookup and
 * the touch and accessibility wiring. Callers then drive the display through
 * setPassengersCountText, the expand, collapse and visibility setters, and their own click
 * listeners on the two buttons. passengersCount is the shared state: setPassengersCountText writes
 * it and the accessibility delegates read it when they build spoken text.
 */
package via.rider.components.map;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.components.CustomTextView;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.ViewAnimationUtil;

public class PassengersBubble extends BaseMapOverlayView {
    static {
        ViaLogger.getLogger(PassengersBubble.class);
    }

    // Views
    protected CustomTextView pickupCountText;
    // ST ZONE
    private CustomTextView stZoneCountText;
    private ImageView addPassengerIcon;
    private ImageView removePassengerIcon;
    private FrameLayout animationContainer;
    private LinearLayout mainBackground;
    /**
     * Starts at 1. This initializer runs after the base constructor returns, so it applies after
     * inflateLayout. The view fields above have no initializers, which is why the references that
     * inflateLayout stores in them survive.
     */
    private int passengersCount = 1;

    @Override
    protected void inflateLayout() {
        // Must run first because it inflates the layout; without it every findViewById below
        // returns null.
        super.inflateLayout();
        mainBackground = findViewById(R.id.passengersBubbleMainBg);
        pickupCountText = findViewById(R.id.tvPickupPassengersCount);
        stZoneCountText = findViewById(R.id.tvStZonePassengersCount);
        addPassengerIcon = findViewById(R.id.ivAddPassenger);
        removePassengerIcon = findViewById(R.id.ivRemovePassenger);
        animationContainer = findViewById(R.id.flPassengersBubbleAnimationContainer);
        // Lets a tap anywhere on the bubble background act as a button press, forwarded through
        // performClick to the icon's own click listener.
        mainBackground.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect rect = new Rect();
                // The split uses the bubble's own visible rectangle, while x and y are relative to
                // the background view.
                getLocalVisibleRect(rect);
                if (rect.contains(x, y)) {
                    // Left half removes a passenger, right half adds one
                    final boolean isLeftHalfPressed = x < rect.left + ((rect.right - rect.left) / 2);
                    // With a visible rect from 0 to 300 the midpoint is 150, so x = 149 presses
                    // remove and x = 150 presses add.
                    if (isLeftHalfPressed) {
                        removePassengerIcon.performClick();
                    } else {
                        addPassengerIcon.performClick();
                    }
                }
            }
            // Returns false so the touch is not consumed and the background keeps its normal
            // handling.
            return false;
        });

        // Update talkback onClick interaction
        ViewCompat.setAccessibilityDelegate(addPassengerIcon, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The text is built each time node info is requested, so TalkBack reads the
                // passengersCount current at that moment.
                info.setText(getResources().getString(R.string.talkback_pu_add_passenger, passengersCount));
            }
        });

        ViewCompat.setAccessibilityDelegate(removePassengerIcon, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setText(getResources().getString(R.string.talkback_pu_remove_passenger, passengersCount));
            }
        });
    }

    public PassengersBubble(Context context) {
        super(context);
    }

    public PassengersBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PassengersBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PassengersBubble(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void showButtons(boolean isFirst) {
        // beginDelayedTransition records the current layout, so the visibility and alpha changes
        // below animate together over 150 ms instead of jumping. It must be called before those
        // changes.
        AutoTransition transition = new AutoTransition();
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transition.setDuration(150);
        TransitionManager.beginDelayedTransition(this, transition);

        removePassengerIcon.setVisibility(View.VISIBLE);
        removePassengerIcon.setAlpha(AppConstants.defaultZoom.floatValue());
        addPassengerIcon.setVisibility(View.VISIBLE);
        addPassengerIcon.setAlpha(AppConstants.defaultZoom.floatValue());
    }

    public void expand() {
        showButtons(false);
    }

    /**
     * Hides both buttons and the animation container at once, with no transition, unlike expand.
     */
    public void collapse() {
        removePassengerIcon.setVisibility(View.GONE);
        addPassengerIcon.setVisibility(View.GONE);
        hideAnimationContainer();
    }

    public void setExpanded(boolean expanded) {
        if (expanded) {
            expand();
        } else {
            collapse();
        }
    }

    public void setAnimating(boolean animating) {
        if (animating) {
            showAnimationContainer();
        } else {
            hideAnimationContainer();
        }
    }

    /**
     * A disabled button stays visible but dims to AppConstants.defaultAlpha. An enabled one uses
     * AppConstants.defaultZoom, the same alpha that showButtons sets.
     */
    public void setButtonsEnabled(boolean addEnabled, boolean removeEnabled) {
        addPassengerIcon.setEnabled(addEnabled);
        addPassengerIcon.setAlpha((addEnabled ? AppConstants.defaultZoom : AppConstants.defaultAlpha).floatValue());
        removePassengerIcon.setEnabled(removeEnabled);
        removePassengerIcon.setAlpha((removeEnabled ? AppConstants.defaultZoom : AppConstants.defaultAlpha).floatValue());
    }

    /**
     * Exactly one of the two count texts is visible: true shows the ST zone text and hides the
     * pickup text.
     */
    public void showStZoneText(boolean isVisible) {
        stZoneCountText.setVisibility(isVisible ? VISIBLE : GONE);
        pickupCountText.setVisibility(isVisible ? GONE : VISIBLE);
    }

    public int getAddPassengerIconVisibility() {
        return addPassengerIcon.getVisibility();
    }

    public int getPassengersCount() {
        return passengersCount;
    }

    public int getRemovePassengerIconVisibility() {
        return removePassengerIcon.getVisibility();
    }

    public String getSTPassengersCountText() {
        return stZoneCountText.getText().toString();
    }

    /**
     * Hiding the add button also hides the animation container. Showing it restores its alpha in
     * case setButtonsEnabled or updateButtonVisibility dimmed it.
     */
    public void setAddPassengerButtonVisibility(int visibility) {
        addPassengerIcon.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            addPassengerIcon.setAlpha(AppConstants.defaultZoom.floatValue());
        } else {
            hideAnimationContainer();
        }
    }

    public void setAddPassengerIcon(@DrawableRes int resource) {
        addPassengerIcon.setImageResource(resource);
    }

    public void setAddPassengersClicklListener(@NonNull View.OnClickListener listener) {
        addPassengerIcon.setOnClickListener(listener);
    }

    /**
     * Only VISIBLE is animated, as a 700 ms fade; GONE and INVISIBLE apply at once.
     */
    public void setPassengersBubbleAnimatedVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            ViewAnimationUtil.showWithFadeDuration(this, 700);
        } else {
            setVisibility(visibility);
        }
    }

    /**
     * Stores the count for the accessibility text, then builds the label. A count above 1 uses the
     * plural string with the number; anything else, 0 included, uses the singular string. For
     * count 3 the plural string receives 3, and the ST zone text wraps that same label.
     */
    public void setPassengersCountText(int count) {
        this.passengersCount = count;
        String text = (count > 1) ? getResources().getString(R.string.history_details_multiple_passengers, count)
                : getResources().getString(R.string.history_details_one_passenger);
        pickupCountText.setText(text);
        stZoneCountText.setText(getResources().getString(R.string.bubble_st_zone, text));
    }

    /**
     * Unlike the add button, hiding this one leaves the animation container as it is.
     */
    public void setRemovePassengerButtonVisibility(int visibility) {
        removePassengerIcon.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            removePassengerIcon.setAlpha(AppConstants.defaultZoom.floatValue());
        }
    }

    public void setRemovePassengerIcon(@DrawableRes int resource) {
        removePassengerIcon.setImageResource(resource);
    }

    public void setRemovePassengersClicklListener(@NonNull View.OnClickListener listener) {
        removePassengerIcon.setOnClickListener(listener);
    }

    /**
     * Replaces only the pickup text, leaving passengersCount and the ST zone text unchanged until
     * the next setPassengersCountText.
     */
    public void setText(String text) {
        pickupCountText.setText(text);
    }

    public void hideAnimationContainer() {
        animationContainer.setVisibility(View.GONE);
    }

    public void showAnimationContainer() {
        animationContainer.setVisibility(View.VISIBLE);
    }

    /**
     * isMinPassengers true shows only the add button. False shows only the remove button and also
     * hides the animation container. The hidden button gets AppConstants.minZoom alpha and the
     * shown one gets AppConstants.defaultZoom.
     */
    public void updateButtonVisibility(boolean isMinPassengers, boolean isAnimated) {
        if (isAnimated) {
            // Only when animated: the transition must begin before the changes below so that they
            // are captured.
            AutoTransition transition = new AutoTransition();
            transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
            transition.setDuration(150);
            TransitionManager.beginDelayedTransition(this, transition);
        }

        removePassengerIcon.setVisibility(isMinPassengers ? View.GONE : View.VISIBLE);
        removePassengerIcon.setAlpha((isMinPassengers ? AppConstants.minZoom : AppConstants.defaultZoom).floatValue());

        addPassengerIcon.setVisibility(isMinPassengers ? View.VISIBLE : View.GONE);
        addPassengerIcon.setAlpha((isMinPassengers ? AppConstants.defaultZoom : AppConstants.minZoom).floatValue());

        if (!isMinPassengers) {
            hideAnimationContainer();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bubble_passengers;
    }
}
