/*
 * Presents the pickup and dropoff address bar. It keeps pickup and dropoff state, the active
 * address type and the lock and click flags, and turns view taps and address changes into
 * event-bus events. The constructor wires the view's listeners and then writes the default
 * addresses, so each non-empty default also posts a TypedStringEvent. Tapping the refresh-email
 * button posts a refresh event, disables the button and starts a five-second timer. The timer
 * checks the stored credit purchase response each second, hides the email warning once the email
 * is verified, and re-enables the button if time runs out. Ride status results reset the view
 * after a no-show on a pending ride, or clear search history when a feedback ride is present.
 */
package via.rider.controllers;

import android.location.Address;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.transition.TransitionListenerAdapter;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.SingleClickListener;
import via.rider.components.map.PickupDropoffAddressView;
import via.rider.eventbus.event.EnabledEvent;
import via.rider.eventbus.event.EnabledFlagEvent;
import via.rider.eventbus.event.RefreshEmailVerificationEvent;
import via.rider.eventbus.event.ResetAddressEvent;
import via.rider.eventbus.event.TypedStringEvent;
import via.rider.eventbus.event.ValueHolderWrapperEvent;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.verification.VerificationState;
import via.rider.frontend.response.CancellationFeedbackResponse;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.RideStatusResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.AddressInputView;
import via.rider.callbacks.ProfileErrorListener;
import via.rider.callbacks.RideStatusListener;
import via.rider.model.LocationType;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.SearchedAddressRepository;

/**
 * Of the listener callbacks, only the ride status onResult acts; the error and cancellation
 * callbacks do nothing.
 */
public class PickupDropoffPresenter extends BaseViewController<PickupDropoffAddressView> implements RideStatusListener, ProfileErrorListener {

    private static final ViaLogger logger = ViaLogger.getLogger(PickupDropoffPresenter.class);

    /**
     * PICKUP_NOT_SET versus PICKUP_SET picks which analytics phase and event a pickup-bar tap
     * posts. getSelectedAddressType maps PICKUP_NOT_SET to PICKUP and PICKUP_SET to DROPOFF.
     */
    public enum PickupState {
        PICKUP_SET,
        PICKUP_NOT_SET
    }

    /**
     * isDropoffSet counts both DROPOFF_RESET and DROPOFF_SET as set. setDropoffState posts an
     * enabled flag that is false only for DROPOFF_NOT_SET.
     */
    public enum DropoffState {
        DROPOFF_NOT_SET,
        DROPOFF_RESET,
        DROPOFF_SET;
    }

    private PickupState pickupState = PickupState.PICKUP_NOT_SET;
    private DropoffState dropoffState = DropoffState.DROPOFF_NOT_SET;
    /**
     * Chooses which clear button onAddressTextChanged toggles and which type the address-type view
     * methods pass on. It is kept apart from pickupState, which drives getSelectedAddressType.
     */
    private LocationType addressType = LocationType.PICKUP;
    /**
     * When true, a pickup-bar tap in PICKUP_SET state returns right after posting
     * EnabledEvent(false), with no analytics and no state event.
     */
    private boolean dropoffLocked = false;
    private boolean clicksEnabled;
    /**
     * Holds the latest email verification timer so cancelEmailVerificationTimer can stop it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Returning true consumes only the ENTER key-down, so that press never reaches either address
     * field; other keys and the key-up pass through.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return event.getAction() == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_ENTER;
        }
    };
    private SearchedAddressRepository searchedAddressRepository;

    /**
     * Listeners are wired first, then the default strings go through the update methods, so each
     * non-empty default is shown and also posted as a TypedStringEvent.
     */
    public PickupDropoffPresenter(PickupDropoffAddressView view, GoogleApiClient googleApiClient) {
        super(view);
        new FeatureToggleRepository(getContext());
        searchedAddressRepository = new SearchedAddressRepository();
        favoritesAddressRepository = FavoritesAddressRepository.getInstance();
        initListeners();
        updatePickupAddress(getView().getResources().getString(R.string.pickup_default_address));
        updateDropoffAddress(getView().getResources().getString(R.string.dropoff_default_address));
    }


    private void startEmailVerificationTimer() {

        // Polls the email verification state every second for five seconds
        countDownTimer = new CountDownTimer(5000L, 1000L) {
            public void onTick(long millisUntilFinished) {

                // Reads the cached response from app settings, so a tick sees verification only
                // after that stored response has been updated elsewhere.
                CreditPurchaseResponse creditPurchaseResponse = ViaRiderApplication.getInstance().getSettings().getCreditPurchaseResponse();

                if (null != creditPurchaseResponse
                        && null != creditPurchaseResponse.getRiderAccount().getEmailVerificationState()
                        && VerificationState.VERIFIED.equals(creditPurchaseResponse.getRiderAccount().getEmailVerificationState().getState())) {
                    // Cancelling on success keeps onFinish from running, so the refresh button is
                    // not re-enabled once the email is verified.
                    cancelEmailVerificationTimer();
                    refreshViewState();
                }
            }

            public void onFinish() {
                // Reached only when no tick saw a verified email within the five seconds, letting
                // the rider press refresh again.
                logger.debug("BOOK_FLOW, countdown timer finished");
                getView().setRefreshEmailVerificationButtonEnabled(true);
            }
        }.start();
    }

    public AddressInputView getAddressView() {
        return getView();
    }

    public void refreshViewState() {
        // Only hides the email warning; the timer calls it once verification is seen.
        getView().hideEmailWarning();
    }

    public boolean isDropoffFocused() {
        // Counts as dropoff focus whenever the address entry view is visible, whatever addressType
        // holds.
        return getView().isAddressViewVisible();
    }

    public boolean isDropoffSet() {
        return dropoffState == DropoffState.DROPOFF_RESET || dropoffState == DropoffState.DROPOFF_SET;
    }

    public boolean isPickupEditable() {
        // Reports the email warning's visibility, not any pickup state.
        return getView().isEmailWarningVisible();
    }

    public boolean getDropoffLocked() {
        return dropoffLocked;
    }

    public boolean getClicksEnabled() {
        return clicksEnabled;
    }

    public boolean isPickupVisible() {
        // Reports whether the dropoff describe view is visible.
        return getView().isDropoffDescribeVisible();
    }

    public void postResetEvent() {
        postEvent(new ResetAddressEvent());
    }

    public void resetPickupState() {
        // The view is reset, the dropoff row hidden, both icons set to their edit images and a
        // ResetAddressEvent posted. Pickup then returns to PICKUP_NOT_SET, so the next pickup-bar
        // tap is treated as setting pickup.
        resetView();
        setDropoffVisibility(View.GONE);
        updatePickupIcon(true);
        updateDropoffIcon(true);
        postResetEvent();
        setPickupState(PickupState.PICKUP_NOT_SET);
    }

    public void showAddressTypeView() {
        getView().disableInputFocus(addressType);
    }

    public void hideAddressTypeView() {
        getView().showEditMode(addressType);
    }

    protected void initListeners() {
        getView().setOnDescribeDropoffClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Taps are ignored while the address entry view is open; otherwise the current
                // DropoffState value itself is posted as the event.
                if (!getView().isAddressViewVisible()) {
                    AnalyticsLogger.logCustomEvent("do_address_bar_click");
                    PickupDropoffPresenter.this.postEvent(dropoffState);
                }
            }
        });

        getView().setOnDescribePickupClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Posted on every tap, before the visibility and lock checks, so it goes out even
                // when the tap is then ignored.
                ViaRiderApplication.getInstance().getEventBus().post(new EnabledEvent(false));

                if (!getView().isAddressViewVisible()) {
                    switch (pickupState) {
                        case PICKUP_NOT_SET:
                            AnalyticsLogger.logCustomProperty("pu_address_bar_click", "ride_phase", "set_pu");
                            PickupDropoffPresenter.this.postEvent(new ValueHolderWrapperEvent(PickupState.PICKUP_NOT_SET));
                            break;

                        case PICKUP_SET:
                            if (getDropoffLocked()) {
                                return;
                            }
                            AnalyticsLogger.logCustomProperty("pu_address_bar_click", "ride_phase", "set_do");
                            PickupDropoffPresenter.this.postEvent(new ValueHolderWrapperEvent(PickupState.PICKUP_SET));
                            break;
                    }
                }
            }
        });

        getView().setPickupEtKeyListener(keyListener);
        getView().setDropoffEtKeyListener(keyListener);

        // The button stays disabled until the timer's onFinish re-enables it, or for good if the
        // timer is cancelled first.
        getView().setRefreshEmailClickListener(v -> {
            postEvent(new RefreshEmailVerificationEvent());
            getView().setRefreshEmailVerificationButtonEnabled(false);
            startEmailVerificationTimer();
        });
    }

    public void clearAddresses() {
        getView().showEmailWarning();
    }

    public void updatePickupAddress(@Nullable String address) {
        // Null or empty strings are ignored, so no event is posted and the shown address stays.
        if (!TextUtils.isEmpty(address)) {
            getView().setPickupAddress(address);
            postEvent(new TypedStringEvent(LocationType.PICKUP, address));
        }
    }

    public void setClicksEnabled(boolean clicksEnable) {
        this.clicksEnabled = clicksEnable;
    }

    public void setCategoryIconEnabled2(boolean enable) {
        getView().setCategoryIconEnabled(enable);
    }

    public void updateDropoffIcon(boolean enable) {
        // true selects the edit image, false the search image; updatePickupIcon follows the same
        // rule.
        getView().setDropoffLeftImage(enable ? R.drawable.ic_do_edit : R.drawable.ic_do_search);
    }

    public void setDropoffLocked(boolean dropoffLocked) {
        this.dropoffLocked = dropoffLocked;
    }

    public void updatePickupIcon(boolean enable) {
        getView().setPickupLeftImage(enable ? R.drawable.ic_pu_edit : R.drawable.ic_pu_search);
    }

    public void setAccessibilityEnabled(boolean enablePlayAccessibility) {
        getView().setShouldPlayAccessibility(enablePlayAccessibility);
    }

    public void updateAddressTypeVisibility(boolean enableAddressTypeVisibility) {
        getView().setAddressSelected(enableAddressTypeVisibility, addressType);
    }

    public void resetView() {
        getView().resetState();
    }

    public void cancelEmailVerificationTimer() {
        // Does nothing when no timer was ever started; the reference is kept after cancelling.
        if (null != countDownTimer) {
            logger.debug("BOOK_FLOW, cancelRefreshEmailVerificationTimer");
            countDownTimer.cancel();
        }
    }

    @Override
    public void onRideStatusError(APIError profileErrorResponse) {
        // nop
    }

    @Override
    public void onResult(CancellationFeedbackResponse response) {
        // nop
    }

    @Override
    public void onCancellationFeedbackError(APIError profileErrorResponse) {
    }

    public void disableViewClicks2() {
        logger.debug("DISABLED PICKUP BUTTON: disableViewClicks()");
        getView().disableDescribeClicks();
    }

    public void enableViewClicks2() {
        logger.debug("DISABLED PICKUP BUTTON: enableViewClicks()");
        getView().enableDescribeClicks();
    }

    public LocationType getSelectedAddressType() {
        return pickupState.equals(PickupState.PICKUP_NOT_SET) ? LocationType.PICKUP : LocationType.DROPOFF;
    }

    public LocationType getAddressType() {
        return addressType;
    }

    public String getDropoffAddress2() {
        return getView().getDropoffAddress();
    }

    public int getDropoffViewHeight2() {
        return getView().getDropoffViewHeight();
    }

    public String getPickupAddress2() {
        return getView().getPickupAddress();
    }

    public int getPickupViewHeight2() {
        return getView().getPickupViewHeight();
    }

    public PickupState getPickupState() {
        return pickupState;
    }

    public void setPickupTitle(@StringRes int resid) {
        getView().setPickupAddressTitle(resid);
    }

    public void setEmailVerificationWarning(String text) {
        getView().setEmailVerificationWarningText(text);
    }

    public void updateDropoffAddress(@Nullable String address) {
        // Null or empty strings are ignored, leaving the shown dropoff address and posting no
        // event.
        if (!TextUtils.isEmpty(address)) {
            getView().setDropoffAddress(address);
            postEvent(new TypedStringEvent(LocationType.DROPOFF, address));
        }
    }

    public void setDropoffVisibility(int visibility) {
        getView().setDescribeDropoffVisibility(visibility);
    }

    public void setPickupState(@NonNull PickupState state) {
        this.pickupState = state;
    }

    public void setDropoffState(@NonNull DropoffState state) {
        logger.debug("DROPOFF BLOCKED set dropoff state to " + state.name());
        // Every call posts an EnabledFlagEvent, even when the state is unchanged.
        this.dropoffState = state;

        if (state == DropoffState.DROPOFF_NOT_SET) {
            postEvent(new EnabledFlagEvent(false));
        } else {
            postEvent(new EnabledFlagEvent(true));
        }
    }

    @Override
    public void onResult(RideStatusResponse rideStatusResponse, boolean isPendingRide) {
        // Pending rides that are still searching or found no driver are ignored
        if ((rideStatusResponse.getPendingRideStatus() == null
                || !rideStatusResponse.getPendingRideStatus().equals(RideStatus.SEARCHING_FOR_DRIVER))
                && (rideStatusResponse.getPendingRideStatus() == null
                || !rideStatusResponse.getPendingRideStatus().equals(RideStatus.NO_AVAILABLE_DRIVER))) {

            // Only a pending ride with current details whose status is NO_SHOW resets the view;
            // other statuses do nothing. When details or status are missing, or the ride is not
            // pending, the searched addresses are cleared if the response carries a feedback ride.
            if (rideStatusResponse != null && rideStatusResponse.getCurrentRideDetails() != null
                    && rideStatusResponse.getCurrentRideDetails().getRideStatus() != null && isPendingRide) {
                switch (rideStatusResponse.getCurrentRideDetails().getRideStatus()) {
                    case NO_SHOW:
                        resetView();
                        break;
                }

            } else if (rideStatusResponse.getFeedbackRide() != null) {
                searchedAddressRepository.clear();
            }
        }
    }

    public void setAddressType(@NonNull LocationType addressType) {
        this.addressType = addressType;
    }

    public void onAddressTextChanged(Editable s) {
        // The clear button for the field matching addressType is visible only while text is
        // present; any type other than PICKUP drives the dropoff button.
        if (addressType == LocationType.PICKUP) {
            getView().setClearPickupVisibility(s.length() != 0 ? View.VISIBLE : View.GONE);
        } else {
            getView().setClearDropoffVisibility(s.length() != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void updateAddressHistory(ArrayList<Address> addressList) {
        // History is picked by pickupState through getSelectedAddressType, not by addressType, and
        // the view's formatted address of that type is stored with the given list.
        if (getSelectedAddressType().equals(LocationType.PICKUP)) {
            searchedAddressRepository.updatePickupAddress(getAddressView().formatAddress(LocationType.PICKUP), addressList);
        } else {
            searchedAddressRepository.updateDropoffAddress(getAddressView().formatAddress(LocationType.DROPOFF), addressList);
        }
    }

    public void addTransitionListener(TransitionListenerAdapter adapter) {
        getView().addEmailWarningTransitionListener(adapter);
    }
}
