/*
 * Drives the pickup and dropoff map markers and the passenger-count bubble attached to them.
 * Clicks on the dropoff marker or its info bubble post a DropoffClickEvent. Changes to marker
 * visibility post a BooleanPairEvent with the current pickup and dropoff visibility. Every
 * passenger-count change goes through applyPassengersCount, which caps the count at the configured
 * maximum, sets the add and remove buttons, and logs analytics for user edits. Ride status results
 * switch marker visibility according to the current ride's status.
 */
package via.rider.controllers;

import android.view.View;

import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.List;

import pickup.carts.R;

import via.rider.callbacks.RideStatusListener;
import via.rider.components.map.MarkerView;
import via.rider.components.SingleClickListener;
import via.rider.eventbus.event.BooleanPairEvent;
import via.rider.eventbus.event.DropoffClickEvent;
import via.rider.eventbus.event.FlagEventWithDefault;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.account.PlusOneType;
import via.rider.frontend.response.RideStatusResponse;
import via.rider.environment.ConcessionPlusOneManager;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.model.PinType;
import via.rider.repository.FeatureToggleRepository;

public class PassengerMarkerController extends BaseViewController<MarkerView> implements RideStatusListener {

    private static final ViaLogger logger = ViaLogger.getLogger(PassengerMarkerController.class);
    /**
     * Defaults to PICKUP and is read only by setMarkerType to choose the pickup or dropoff icon
     * set.
     */
    private PinType markerType = PinType.PICKUP;
    public PassengerMarkerController(MarkerView view) {
        super(view);

        // The inherited repository is created before bindMarkerListeners, because that method
        // reads it through isAddPassengerAllowed.
        featureToggleRepository = new FeatureToggleRepository(getContext());

        bindMarkerListeners();
    }

    /**
     * Handles a click on the add passenger button.
     */
    private void addPassenger() {
        // With plus-one types enabled, the count is not changed here; a
        // FlagEventWithDefault(false) is posted for a subscriber to handle instead.
        if(featureToggleRepository.isPlusOneTypesEnabled()) {
            postEvent(new FlagEventWithDefault(false));
        } else { // List of plus one types disabled
            // true, true marks the change as user-made, which allows analytics, and as animated;
            // applyPassengersCount caps the value at the maximum.
            applyPassengersCount(getView().getPassengersCount() + 1, true, true);
        }
    }

    /**
     * Checks if the add extra passenger step is allowed.
     */
    private boolean isAddPassengerAllowed() {
        return featureToggleRepository.isAddExtraPassengerStepAllowed();
    }

    /**
     * Handles a click on the remove passenger button.
     */
    private void removePassenger() {
        if(featureToggleRepository.isPlusOneTypesEnabled()) {
            postEvent(new FlagEventWithDefault(false));
        } else { // List of plus one types disabled
            // Removing from a count of 1 requests 0, which applyPassengersCount ignores because it
            // only applies positive counts.
            applyPassengersCount(getView().getPassengersCount() - 1, true, true);
        }
    }

    private void bindMarkerListeners() {
        getView().setDropoffMarkerClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                postEvent(new DropoffClickEvent());
            }
        });

        // The add and remove click handlers are bound only when the extra-passenger step is not
        // allowed; when it is allowed, setMarkerType hides those buttons.
        if (!isAddPassengerAllowed()) {
            getView().setAddPassengersClicklListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    addPassenger();
                }
            });

            getView().setRemovePassengersClicklListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    removePassenger();
                }
            });
        }

        getView().setDropoffInfoBubbleClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                postEvent(new DropoffClickEvent());
            }
        });
    }

    public void postDropoffUpdateEvent() {
        // The two flags are pickup visibility then dropoff visibility, both read from the view at
        // the moment of posting.
        postEvent(new BooleanPairEvent(
                isPickupEnabled(),
                isDropoffEnabled()));
    }

    public void setDropoffMarkerVisibility(int visibility) {
        getView().setDropoffMarkerVisibility(visibility);
        // The event is posted after the view update so that it carries the new visibility.
        postDropoffUpdateEvent();
    }

    public void setDropoffMarkerEnabled(boolean isEnabled) {
        getView().setDropoffMarkerEnabled(isEnabled);
    }

    public void setPickupMarkerEnabled(boolean isEnabled) {
        getView().setPickupMarkerEnabled(isEnabled);
    }

    public void setPickupMarkerVisibility(int visibility) {
        getView().setPickupMarkerVisibility(visibility);
        postDropoffUpdateEvent();
    }

    public int getAddPassengerIconVisibility() {
        return getView().getAddPassengerIconVisibility();
    }

    public int getPassengersCount() {
        return getView().getPassengersCount();
    }

    public int getRemovePassengerIconVisibility() {
        return getView().getRemovePassengerIconVisibility();
    }

    public String getPassengersCountText() {
        return getView().getSTPassengersCountText();
    }

    /**
     * This method sets markers as gone.
     */
    public void hideAllMarkers() {
        // Each marker visibility setter posts its own update event, so this method posts two
        // BooleanPairEvents.
        setPickupMarkerVisibility(View.GONE);
        setDropoffMarkerVisibility(View.GONE);
        setDropoffInfoBubbleVisibility(View.GONE);
        setPassengersBubbleVisibility(View.GONE);
    }

    /**
     * This method shows visibility of dropoff marker.
     *
     * @return true is visible
     */
    public boolean isDropoffEnabled() {
        return getView().isDropoffMarkerVisible();
    }

    /**
     * This method shows visibility of pickup marker.
     *
     * @return true is visible
     */
    public boolean isPickupEnabled() {
        return getView().isPickupMarkerVisible();
    }

    /**
     * Blinks the dropoff marker and posts the marker update event.
     */
    public void resetMarkers() {
        getView().blinkDropoffMarker();
        // Posted after the blink so that subscribers get the marker visibility after the reset.
        postDropoffUpdateEvent();
    }

    public void hideRideMarkers() {
        getView().collapsePassengersBubble();
    }

    public void showRideMarkers() {
        getView().expandPassengersBubble();
    }

    @Override
    public void onResult(RideStatusResponse rideStatusResponse, boolean shouldSendAnalytics) {
        // Markers update only if the pending status is neither SEARCHING_FOR_DRIVER nor
        // NO_AVAILABLE_DRIVER (a null pending status passes), shouldSendAnalytics is true, and the
        // current ride details and their status are non-null.
        if ((rideStatusResponse.getPendingRideStatus() == null || !rideStatusResponse.getPendingRideStatus().equals(RideStatus.SEARCHING_FOR_DRIVER))
                && (rideStatusResponse.getPendingRideStatus() == null || !rideStatusResponse.getPendingRideStatus().equals(RideStatus.NO_AVAILABLE_DRIVER))
                && shouldSendAnalytics
                && rideStatusResponse != null
                && rideStatusResponse.getCurrentRideDetails() != null
                && rideStatusResponse.getCurrentRideDetails().getRideStatus() != null) {
            // Statuses not listed below leave the markers as they are.
            switch (rideStatusResponse.getCurrentRideDetails().getRideStatus()) {
                case ACCEPTED:
                    // On ACCEPTED, the pickup marker and passenger bubble become INVISIBLE and
                    // still take up layout space, while dropoff items become GONE; BOARDED makes
                    // all four GONE.
                    setPickupMarkerVisibility(View.INVISIBLE);
                    setPassengersBubbleVisibility(View.INVISIBLE);
                    setDropoffMarkerVisibility(View.GONE);
                    setDropoffInfoBubbleVisibility(View.GONE);
                    break;
                case BOARDED:
                    setPickupMarkerVisibility(View.GONE);
                    setPassengersBubbleVisibility(View.GONE);
                    setDropoffMarkerVisibility(View.GONE);
                    setDropoffInfoBubbleVisibility(View.GONE);
                    break;
                case NO_SHOW:
                    // NO_SHOW and CANCELLED reset the count to 1 without analytics or animation;
                    // NO_SHOW also shows the pickup marker again.
                    setPassengersCount(1);
                    setPickupMarkerVisibility(View.VISIBLE);
                    break;
                case CANCELLED:
                    setPassengersCount(1);
                    break;
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // Always false, so ControllerDispatcher.hideAllViews skips this controller.
        return false;
    }

    @Override
    public void onRideStatusError(APIError error) {

    }

    public void setDropoffInfoBubbleVisibility(int visibility) {
        getView().setDropoffInfoBubbleVisibility(visibility);
    }

    public void setPassengersBubbleAnimatedVisibility(int visibility) {
        // When at most one passenger is allowed, the bubble is forced to GONE whatever the caller
        // passes; for example, a maximum of 1 with VISIBLE gives GONE.
        getView().setPassengersBubbleAnimatedVisibility(featureToggleRepository.getMaxAllowedPassengersCount() <= 1 ? View.GONE :
                                                              visibility);
    }

    public void setPassengersBubbleVisibility(int visibility) {
        getView().setPassengersBubbleVisibility(featureToggleRepository.getMaxAllowedPassengersCount() <= 1 ? View.GONE :
                                                        visibility);
    }

    public void setPassengerIconsEnabled(boolean isEnabled) {
        getView().setPassengersBubbleAnimating(isEnabled);
    }

    public void updateBubbleColors(int primaryColor, int textColor) {
        getView().setMarkerMargins(primaryColor, textColor);
    }

    public void applyPassengersCount(int count, boolean isUpdateFromUser, boolean showAnimation) {
        final int previousPassengersCount = getView().getPassengersCount();
        // The view's count is compared with the uncapped request. For example, with 4 shown, a
        // maximum of 4 and a request of 5, the value is capped back to 4 and the text, buttons and
        // analytics still run.
        if (previousPassengersCount != count) {
            final int maxAllowedPassengers = featureToggleRepository.getMaxAllowedPassengersCount();
            final int newPassengerCount = Math.min(count, maxAllowedPassengers);
            // Zero or negative results are ignored, so this method never shows a count below 1.
            if(newPassengerCount > 0) {
                getView().setPassengersCountText(newPassengerCount);

                // The maximum-of-1 case is checked first because a count of 1 would also match the
                // two branches below it. For example, with a maximum of 1, a count of 1 hides both
                // buttons.
                if (maxAllowedPassengers == 1) {
                    getView().setPassengerButtonsVisibility(false, false);
                } else if (newPassengerCount == maxAllowedPassengers) {
                    getView().setPassengerButtonsEnabled(false, showAnimation);
                } else if (newPassengerCount == 1) {
                    getView().setPassengerButtonsEnabled(true, showAnimation);
                } else {
                    // Counts strictly between 1 and the maximum reach this branch; for example, 2
                    // with a maximum of 4.
                    getView().setPassengersBubbleExpanded(showAnimation);
                }

                // Logged only for user changes when plus-one types are off; for example, a change
                // from 1 to 2 records from_passenger_count "1" and to_passenger_count "2".
                if (isUpdateFromUser && !featureToggleRepository.isPlusOneTypesEnabled()) {
                    HashMap<String, String> analyticsProperties = new HashMap<>();
                    analyticsProperties.put("method",
                                            "bubble_selector");
                    analyticsProperties.put("from_passenger_count",
                                            String.valueOf(previousPassengersCount));
                    analyticsProperties.put("to_passenger_count",
                                            String.valueOf(newPassengerCount));
                    AnalyticsLogger.logCustomProperty("passenger_update_method",
                                                      MParticle.EventType.Transaction,
                                                      analyticsProperties);
                }
            }
        }
    }

    public void updatePassengersFromRoute(@Nullable List<PlusOneType> plusOneTypes) {
        // A null or empty list counts as one passenger. The result is applied as a user change, so
        // it can log analytics.
        final int currentPassengers = ListUtils.isEmpty(plusOneTypes) ? 1 : ConcessionPlusOneManager.countCurrentPassengers(plusOneTypes);
        applyPassengersCount(currentPassengers, true, true);
    }

    public void setPassengersCount(int passengersCount) {
        // Programmatic updates skip both analytics and animation.
        applyPassengersCount(passengersCount, false, false);
    }

    public void setMarkerType(PinType type) {
        markerType = type;
        // When the extra-passenger step is allowed, the buttons are hidden and the icons are left
        // alone; otherwise the icon pair is chosen by pickup versus dropoff pin type.
        if (isAddPassengerAllowed()) {
            getView().setPassengerButtonsVisibility(false, false);
        } else {
            getView().setAddPassengerIcon(markerType.equals(PinType.PICKUP) ?
                                                  R.drawable.ic_add_passenger_pu :
                                                  R.drawable.ic_add_passenger_do);
            getView().setRemovePassengerIcon(markerType.equals(PinType.PICKUP) ?
                                                     R.drawable.ic_remove_passenger_pu :
                                                     R.drawable.ic_remove_passenger_do);
        }
    }
}
