/*
 * Drives the map overlay that shows the pickup and dropoff pins, a clickable dropoff info bubble
 * and a passenger count bubble. inflateLayout binds these from marker_view, gives both pins
 * seasonal images and collapses the passenger bubble. Most other methods pass straight through to
 * the bubble or to a pin.
 */
package via.rider.components.map;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.config.SeasonalIcon;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.SeasonalConfigRepository;
import via.rider.util.CardIconSelectors;
import via.rider.util.ViewAnimationUtil;

public class MarkerView extends BaseMapOverlayView {

    private static final ViaLogger LOG = ViaLogger.getLogger(MarkerView.class);
    /**
     * Protected, unlike the other children, so subclasses can reach the pickup pin.
     */
    protected ImageView pickupMarker;
    private ImageView dropoffMarker;
    private LinearLayout dropoffInfoBubble;
    private PassengersBubble passengersBubble;

    public MarkerView(Context context) {
        super(context);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void inflateLayout(){
        super.inflateLayout();

        pickupMarker = findViewById(R.id.ivPickUpMarker);
        dropoffMarker = findViewById(R.id.ivDropOffMarker);
        dropoffInfoBubble = findViewById(R.id.llDropoffInfoBubble);
        passengersBubble = findViewById(R.id.llPickupPassengersBubble);

        // Each pin uses a selector that shows its seasonal pin when enabled and the
        // MARKER_DISABLED icon when disabled, so setPickupMarkerEnabled and
        // setDropoffMarkerEnabled switch the image.
        StateListDrawable originDrawable = CardIconSelectors.createEnabledSelector(SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.ORIGIN_PIN),
                SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.MARKER_DISABLED, false));
        StateListDrawable destinationDrawable = CardIconSelectors.createEnabledSelector(SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.DESTINATION_PIN),
                SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.MARKER_DISABLED, false));
        pickupMarker.setImageDrawable(originDrawable);
        dropoffMarker.setImageDrawable(destinationDrawable);
        // The passenger bubble always starts collapsed after inflation.
        collapsePassengersBubble();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.marker_view;
    }

    public boolean isDropoffMarkerVisible(){
        return dropoffMarker.getVisibility() == VISIBLE;
    }

    public boolean isPickupMarkerVisible(){
        return pickupMarker.getVisibility() == VISIBLE;
    }
    /**
     * Fades the dropoff pin in over 700 ms.
     */
    public void blinkDropoffMarker(){
        ViewAnimationUtil.showWithFadeDuration(dropoffMarker, 700);
    }

    public void collapsePassengersBubble() {
        passengersBubble.collapse();
    }

    public void expandPassengersBubble() {
        passengersBubble.expand();
    }

    public int getAddPassengerIconVisibility() {
        return passengersBubble.getAddPassengerIconVisibility();
    }

    public int getPassengersCount() {
        return passengersBubble.getPassengersCount();
    }

    public int getRemovePassengerIconVisibility() {
        return passengersBubble.getRemovePassengerIconVisibility();
    }

    public String getSTPassengersCountText() {
        return passengersBubble.getSTPassengersCountText();
    }

    public void setAddPassengerIcon(@DrawableRes int icon) {
        passengersBubble.setAddPassengerIcon(icon);
    }

    public void setAddPassengersClicklListener(@NonNull OnClickListener onClicklListener) {
        passengersBubble.setAddPassengersClicklListener(onClicklListener);
    }

    public void setDropoffInfoBubbleClickListener(@NonNull OnClickListener onClickListener) {
        dropoffInfoBubble.setOnClickListener(onClickListener);
    }

    public void setDropoffInfoBubbleVisibility(int visibility) {
        dropoffInfoBubble.setVisibility(visibility);
    }

    public void setDropoffMarkerClickListener(@NonNull OnClickListener onClickListener) {
        dropoffMarker.setOnClickListener(onClickListener);
    }

    public void setDropoffMarkerEnabled(boolean enabled) {
        dropoffMarker.setEnabled(enabled);
    }

    public void setDropoffMarkerVisibility(int visibility) {
        dropoffMarker.setVisibility(visibility);
    }

    public void setPassengerButtonsEnabled(boolean enabledAddPassengerButton, boolean enabledRemovePassengerButton) {
        passengersBubble.setButtonsEnabled(enabledAddPassengerButton, enabledRemovePassengerButton);
    }

    /**
     * Maps each flag to VISIBLE or GONE, never INVISIBLE. The remove button is set before the add
     * button.
     */
    public void setPassengerButtonsVisibility(boolean visibleAddPassengerButton, boolean visibleRemovePassengerButton) {
        passengersBubble.setRemovePassengerButtonVisibility(visibleRemovePassengerButton ? VISIBLE : GONE);
        passengersBubble.setAddPassengerButtonVisibility(visibleAddPassengerButton ? VISIBLE : GONE);
    }

    public void setPassengersBubbleAnimatedVisibility(int visibility) {
        passengersBubble.setPassengersBubbleAnimatedVisibility(visibility);
    }

    public void setPassengersBubbleAnimating(boolean flag) {
        passengersBubble.setAnimating(flag);
    }

    public void setPassengersBubbleExpanded(boolean flag) {
        passengersBubble.setExpanded(flag);
    }

    public void setPassengersBubbleVisibility(int visibility) {
        passengersBubble.setVisibility(visibility);
    }

    public void setPassengersCountText(int numberOfPassengers) {
        passengersBubble.setPassengersCountText(numberOfPassengers);
    }

    public void setPickupMarkerEnabled(boolean enabled) {
        pickupMarker.setEnabled(enabled);
    }

    /**
     * Applies the visibility, then logs its name. Any value other than VISIBLE, INVISIBLE or GONE
     * is logged as null.
     */
    public void setPickupMarkerVisibility(int visibility) {
        pickupMarker.setVisibility(visibility);
        String visibilityName = null;

        switch (visibility) {
            case VISIBLE:
                visibilityName = "VISIBLE";
                break;

            case INVISIBLE:
                visibilityName = "INVISIBLE";
                break;

            case GONE:
                visibilityName = "GONE";
                break;
        }

        LOG.debug("setPickupMarkerVisibility: set to " + visibilityName);
    }

    public void setRemovePassengerIcon(@DrawableRes int icon) {
        passengersBubble.setRemovePassengerIcon(icon);
    }

    public void setRemovePassengersClicklListener(@NonNull OnClickListener onClicklListener) {
        passengersBubble.setRemovePassengersClicklListener(onClicklListener);
    }

    /**
     * Sets top and bottom margins and zeroes the left and right ones. This view's own layout
     * params must be RelativeLayout params, and requestLayout makes the new margins take effect.
     */
    public void setMarkerMargins(int top, int bottom) {
        ((RelativeLayout.LayoutParams)getLayoutParams()).setMargins(0, top, 0, bottom);
        requestLayout();
    }
}
