/*
 * Drives the wait-for-ride bottom sheet after a ride proposal is accepted. Each call to
 * drawAcceptedRideInfo copies ride details into the AcceptedProposalView and posts events on the
 * application event bus for other screens to act on. Fields such as etaDescription, rideId,
 * rideSupplier, passengerCount and noShowNotified outlive a single refresh, so each call is
 * compared against the previous one. Boarding codes come from listeners built on each refresh. A
 * code is either sent on as a LabelFlagEvent for server validation or compared locally and
 * reported to the view through dispatchScanResult. showView and hideView open and close the
 * sheet's life: they start or dispose an autohide timer, post FlagEvents and post padding events
 * that tell the map how much room the sheet takes.
 */
package via.rider.controllers;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mparticle.MParticle;

import io.reactivex.disposables.Disposable;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import pickup.carts.R;
import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.activities.MapActivity;
import via.rider.activities.SupportCenterActivity;
import via.rider.components.CustomButton;
import via.rider.components.QrScanView;
import via.rider.components.SingleClickListener;
import via.rider.components.map.AcceptedProposalTopView;
import via.rider.components.map.AcceptedProposalView;
import via.rider.eventbus.event.BoardingPassClickEvent;
import via.rider.eventbus.event.BottomSheetPaddingEvent;
import via.rider.eventbus.event.FlagEvent;
import via.rider.eventbus.event.LabelFlagEvent;
import via.rider.eventbus.event.OpenStreetViewEvent;
import via.rider.eventbus.event.ValueHolderEvent;
import via.rider.frontend.assignment.DriverState;
import via.rider.frontend.assignment.DriverStateType;
import via.rider.frontend.assignment.RideInfo;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.intermodal.InterModalData;
import via.rider.frontend.persona.PersonName;
import via.rider.frontend.response.AcceptProposalResponse;
import via.rider.frontend.response.RideStatusResponse;
import via.rider.callbacks.ResultErrorListener;
import via.rider.callbacks.SimpleCallback;
import via.rider.environment.ConcessionPlusOneManager;
import via.rider.environment.HeartBeatManager;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.listeners.BottomSheetCallback;
import via.rider.listeners.BottomSheetUtils;
import via.rider.listeners.ConfirmationListener;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.NameFormatter;
import via.rider.util.AlertDialogs;
import via.rider.util.PermissionUtils;

/**
 * Acts as the ResultErrorListener for proposal acceptance, where only onResult does work. The
 * constructor registers it as the BottomSheetCallback, so the sheet's state and slide changes
 * reach onStateChanged2 and onSlide2.
 */
public class AcceptedProposalController extends BaseViewController<AcceptedProposalView> implements ResultErrorListener, BottomSheetCallback {
    protected static final ViaLogger LOG = ViaLogger.getLogger(AcceptedProposalController.class);

    /**
     * Set only by drawAcceptedRideInfo, so it stays null until the first refresh. The support
     * shortcut, contact support and manual code entry all read it.
     */
    protected Activity activity;
    protected RideSupplier rideSupplier;
    protected String etaDescription;
    protected String streetViewTarget;
    protected String streetViewSource;
    private GeoPoint vehicleLocation;
    private String streetViewPlaceId;
    private Double estimatedDistance;
    private int passengerCount;
    private Long rideId;
    /**
     * Starts at 0, so the first refresh finds a huge gap since the last announcement and always
     * announces the ETA.
     */
    private long lastEtaAnnounceMillis;
    /**
     * Latch that lets the call-driver click post only once, until onDriverPopupShown clears it.
     */
    private boolean callDriverClicked;
    /**
     * Pending collapse timer started by showView. It is disposed on hide, on re-show and on any
     * sheet state change.
     */
    private Disposable autohideDisposable;
    private boolean hasVanPhoto = false;
    private boolean hasDriverImage = false;
    /**
     * Keeps the no-show impression to one log for each stretch in which secondsToNoShow stays at
     * 0.
     */
    private boolean noShowNotified = false;
    /**
     * Defaults to "swipe". The autohide timer sets it to "automatic" just before it collapses the
     * sheet, so the next state-change log reports it. onStateChanged2 resets it after logging.
     */
    private String drawerInteractionType = "swipe";
    private ABTestingRepository abTestingRepository;
    private View supportShortcutView;
    private View.OnClickListener boardingPassClickListener;

    public AcceptedProposalController(@NonNull AcceptedProposalView acceptedProposalView) {
        super(acceptedProposalView);

        // street view click listener, not attached to any view
        new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LOG.debug("Click on GSV button: " + streetViewTarget);
                if (rideId != null) {
                    AnalyticsLogger.logCustomProperty("gsv_zoom_click", "ride_id", String.valueOf(rideId), MParticle.EventType.Other);
                } else {
                    AnalyticsLogger.logCustomEvent("gsv_zoom_click", MParticle.EventType.Other);
                }
                postEvent(new OpenStreetViewEvent(streetViewTarget, streetViewSource, vehicleLocation, streetViewPlaceId, etaDescription, rideSupplier, passengerCount, estimatedDistance, rideId));
            }
        };

        // Built once and attached again on every showView. SingleClickListener is what is used to
        // filter repeated taps.
        boardingPassClickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ViaRiderApplication.getInstance().getEventBus().post(new BoardingPassClickEvent());
            }
        };

        abTestingRepository = new ABTestingRepository(ViaRiderApplication.getInstance());
        // Without this registration the autohide timer would never be cancelled by user drags, and
        // drawer interactions would go unlogged.
        acceptedProposalView.setBottomSheetStateCallback(this);
    }

    /**
     * The shortcut view is optional. When it is null, updateSupportShortcut and hideView leave it
     * alone.
     */
    public AcceptedProposalController(@NonNull AcceptedProposalView acceptedProposalView, View supportShortcutView) {
        this(acceptedProposalView);
        this.supportShortcutView = supportShortcutView;
    }

    /**
     * Nulling the field after disposing makes repeated calls harmless and keeps the null check
     * true for the next timer.
     */
    private void disposeAutohideTimer() {
        LOG.debug("WFR_BottomSheet: dispose bottom sheet autohide timer");
        if (autohideDisposable != null)
            autohideDisposable.dispose();
        autohideDisposable = null;
    }

  private View.OnClickListener createCallDriverListener() {
        return v -> {
            LOG.debug("Call driver");
            // While the latch is set, further clicks only log. The supplier is sent once so the
            // receiver can decide how to reach the driver.
            if (!callDriverClicked) {
                callDriverClicked = true;
                ViaRiderApplication.getInstance().getEventBus().post(new ValueHolderEvent(rideSupplier));
            }
        };
    }

    /**
     * Builds a fresh RideRepository on each call. Returns null when no ride id is stored, and the
     * callers then log either null or the text "null".
     */
    final String getRideIdString() {
        final RideRepository rideRepository = new RideRepository(getContext());
        Optional<Long> optional = rideRepository.getRideId();

        return optional.isPresent() ? String.valueOf(optional.get()) : null;
    }

    private View.OnClickListener createContactSupportListener() {
        return v -> {
            // The scan popup is closed before support opens, so it is not left on screen behind
            // the support flow.
            setScanPopupVisible(false);
            // Only a MapActivity host can open support. With any other host the click does
            // nothing, not even logging.
            if (activity instanceof MapActivity) {
                RiderConfigurationRepository riderConfigurationRepository = RiderConfigurationRepository.getInstance(activity);
                // Either support channel being enabled opens the support center. Otherwise the
                // contact email address is fetched instead.
                if (riderConfigurationRepository.isHelpCenterEnabled() || riderConfigurationRepository.isContactUsEnabled()) {
                    ((MapActivity) activity).openSupportCenter(null, "qr_code", true);
                } else {
                    ((MapActivity) activity).fetchContactUsEmailAddress();
                }

                AnalyticsLogger.logCustomProperty("camera_scan_contact_support", MParticle.EventType.Transaction, new ContactSupportScanProperties(this));
            }
        };
    }

    private View.OnClickListener createScanTryAgainListener() {
        return v -> onTryAgainClicked();
    }


    /**
     * Formats the rider's profile name with the configured name rules. Returns null and logs a
     * warning when no name can be resolved.
     */
    @Nullable
    private String getUserDisplayName() {
        PersonName name = ObjectUtils.resolveOrNull(() -> ViaRiderApplication.getInstance().getSettings().getAccountData().getRiderAccount().getRiderProfile().getName());
        String userDisplayName = null;
        if (name != null) {
            RiderConfigurationRepository configurationRepository = RiderConfigurationRepository.getInstance(getContext());
            userDisplayName = NameFormatter.formatName(getContext(), configurationRepository, name);
        } else {
            LOG.warning("No user name was found, returning null");
        }
        return userDisplayName;
    }

    private void updateSupportShortcut() {
        // The inner if has no braces, so the else below belongs to the feature toggle check. With
        // no shortcut view, nothing happens.
        if (supportShortcutView != null)
            if (featureToggleRepository.showSupportShortcutInWfr()) {
                supportShortcutView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Opens the in-ride support screen only when online. Otherwise it shows a
                        // connection error dialog.
                        if (ConnectivityUtils.isConnected(activity))
                            getContext().startActivity(SupportCenterActivity.createInRideIntent(activity));
                        else
                            AlertDialogs.showConnectionError(activity);
                    }
                });
                // Fades in only when the view is hidden, so repeated showView calls do not restart
                // the animation on a visible shortcut.
                if (supportShortcutView.getVisibility() != View.VISIBLE) {
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(supportShortcutView, "alpha", AppConstants.minZoom.floatValue(), AppConstants.defaultZoom.floatValue())
                            .setDuration(500);
                    supportShortcutView.setVisibility(View.VISIBLE);
                    alphaAnimator.start();
                }
            } else {
                supportShortcutView.setVisibility(View.GONE);
            }
    }

    /**
     * Returns false while activity is still null, so image loading is not blocked before the first
     * refresh sets it.
     */
    private boolean isActivityDestroyed() {
        return activity != null && activity.isDestroyed();
    }

    /**
     * Logs the failed attempt with result "retry". onTryAgainClicked calls it.
     */
    private void logQrScanFailed() {
        AnalyticsLogger.logCustomProperty("camera_scan_qr_failed", MParticle.EventType.Transaction, new HashMap<String, String>() {{
            put("ride_id", getRideIdString());
            put("result", "retry");
        }});
    }


    /**
     * Posts a LabelFlagEvent with no code after a local match, unlike postQrScanEvent, which
     * carries the scanned code for server validation.
     */
    private void postQrScanCompletion(final boolean isQrScan) {
        ViaRiderApplication.getInstance().getEventBus().post(new LabelFlagEvent(null, isQrScan));
    }

    /**
     * When visible, the padding is the sheet's bottom and top view heights. When hidden, the
     * bottom is 0 and the top falls back to the default marker top padding.
     */
    private void postBottomSheetPadding(final boolean isVisible) {
        postEvent(new BottomSheetPaddingEvent(
                isVisible ? getView().getBottomViewHeight() : 0,
                isVisible ? getView().getTopViewHeight() : getResources().getDimensionPixelOffset(R.dimen.map_marker_padding_top)));
    }

    private void updateCallDriverLayout(boolean shouldShowCallDriverLayout) {
        // Acts only when call availability actually changes, so refreshes with the same value do
        // not reset the listener or repost padding. A null listener removes the call option.
        if (getView().isCallOptionAvailable() != shouldShowCallDriverLayout) {
            LOG.debug("CHECK_NO_SHOW, showCallDriverLayout: " + shouldShowCallDriverLayout);
            getView().setCallDriverClickListener(shouldShowCallDriverLayout ? createCallDriverListener() : null);
            postBottomSheetPadding(true);
        }
    }

    /**
     * Hides the sheet first, then clears the call button, the call state and the scan popup, so
     * nothing from the previous ride stays visible.
     */
    public void resetState() {
        hideView();
        hideCallDriverButton();
        getView().updateDriverCallState(false, false);
        setScanPopupVisible(false);
    }

    public void onDriverPopupShown() {
        LOG.debug("onDriverPopupShown");
        callDriverClicked = false;
    }

    /**
     * Pauses the scanner before logging the failure, so no new scan result arrives while the rider
     * retries.
     */
    public void onTryAgainClicked() {
        getView().setScanPaused(true);
        logQrScanFailed();
    }

    public void hideDriverLayout() {
        getView().startTopAnimation();
    }

    public void clearRideState() {
        ConcessionPlusOneManager.getInstance().cachePassengerTypes(null);
        getView().stopTopAnimation();
    }

    public boolean hasEtaDescription() {
        return !TextUtils.isEmpty(etaDescription);
    }

    /**
     * Clears per-ride fields such as location, distance and passenger count, but keeps
     * etaDescription, rideId and rideSupplier. The FlagEvent(false) pairs with the FlagEvent(true)
     * posted when showView opens the sheet.
     */
    @Override
    public void hideView() {
        getView().resetVanFlipper();
        super.hideView();
        disposeAutohideTimer();
        ViaRiderApplication.getInstance().getEventBus().post(new FlagEvent(false));
        if (supportShortcutView != null)
            supportShortcutView.setVisibility(View.GONE);
        vehicleLocation = null;
        estimatedDistance = null;
        passengerCount = 0;
        getView().resetState();
        postBottomSheetPadding(false);
    }

    @Override
    public void showView() {
        if (!isViewVisible()) { // if it is called as new view (and not update of view)
            // collapse the sheet when the scan layout is shown, otherwise expand it
            int state = getView().isScanLayoutVisible() ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED;
            LOG.debug("WFR_BottomSheet: autohide timer");
            ViaRiderApplication.getInstance().getEventBus().post(new FlagEvent(true));
            disposeAutohideTimer();
            getView().setInitialBottomSheetState(state);
            getView().setBottomSheetStateLocked(state, false);
            // The collapse timer runs only when the A/B flag is on. Its length in seconds comes
            // from an A/B variable, with AppConstants.minRetryCount as the default. Results are
            // observed on the main thread because the view is changed.
            if (abTestingRepository.isABBooleanEnabled("collapse_cancel_ride_drawer", false)) {
                autohideDisposable = Completable.timer(abTestingRepository.getABIntegerVariable("drawer_auto_collapse_time_in_sec", AppConstants.minRetryCount).intValue(), TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            // Set before collapsing, so the state change this triggers is logged
                            // as automatic rather than a swipe.
                            drawerInteractionType = "automatic";
                            getView().setBottomSheetStateLocked(BottomSheetBehavior.STATE_COLLAPSED, false);
                        });
            }
        }
        // Runs for both a first show and a refresh. Only the block above is limited to the first
        // show.
        super.showView();
        getView().resetRideInfoAnimation();
        updateSupportShortcut();
        getView().setBoardingPassClickListener(boardingPassClickListener);
        // Reposts padding on every call, since the sheet's heights may change between refreshes.
        postBottomSheetPadding(true);
    }

    public CustomButton getBoardRideButton() {
        return getView().getBoardRideButton();
    }

    public CustomButton getCancelRideButton() {
        return getView().getCancelRideButton();
    }

    public String getEtaDescription() {
        return etaDescription;
    }

    public RideSupplier getRideSupplier() {
        return rideSupplier;
    }

    public void hideCallDriverButton() {
        getView().setCallDriverBtnVisibility(View.INVISIBLE);
    }

    public boolean hasDriverImage() {
        return hasDriverImage;
    }

    public boolean isPassengerSectionVisible() {
        return getView().isTopViewState(AcceptedProposalTopView.TopViewState.PASSENGERS);
    }

    public boolean isNoShowNotified() {
        return noShowNotified;
    }

    public boolean isDrawerExpanded() {
        return getView().isScanLayoutVisible();
    }

    public boolean isCollapsed() {
        return getView().isQrFlipperVisible();
    }

    /**
     * Calls the base showView directly. This skips this class's showView, so no autohide timer,
     * shortcut update or padding event happens while the driver is reassigning.
     */
    private void showDriverStatus(String title, String subTitle) {
        super.showView();
        getView().showDriverState(title, subTitle);
    }

    public void setEtaDescription(String etaDescription) {
        this.etaDescription = etaDescription;
    }

    /**
     * Reports success with a callback that closes the popup one second later. new Handler() binds
     * to the calling thread's looper, so this must run on a thread that has one, such as the main
     * thread.
     */
    public void onScanSuccess(final boolean isQrScan) {
        dispatchScanResult(isQrScan, true,
                () -> new Handler().postDelayed(() -> setScanPopupVisible(false), TimeUnit.SECONDS.toMillis(1)),
                false);

        logScanResult(true, isQrScan);
    }

    /**
     * Logs the toggle before showing the popup. A false isQrScan is logged as action "auto".
     */
    public void openScanPopup(boolean isQrScan) {
        logScanToggle(true, isQrScan);
        setScanPopupVisible(true);
    }

    public void setScanPopupVisible(boolean visible) {
        getView().setShowScanPopup(visible);
    }

    /**
     * Labels the outcome "Success" or "error" and the source as camera scan or manual code, along
     * with the current ride id.
     */
    private void logScanResult(boolean success, boolean isQrScan) {
        AnalyticsLogger.logCustomProperty("camera_scan_qr_result", MParticle.EventType.Transaction, new HashMap<String, String>() {{
            put("ride_id", getRideIdString());
            put("result", success ? "Success" : "error");
            put("source", isQrScan ? "qr_scan" : "manual_code");
        }});
    }

    /**
     * Stores the supplier from the accept response. The next drawAcceptedRideInfo overwrites it
     * with the supplier passed in.
     */
    @Override
    public void onResult(AcceptProposalResponse result) {
        LOG.debug("Accepted_proposal: onAcceptProposalResponse()");
        rideSupplier = result.getRideSupplier();
    }

    @Override
    public void onAcceptProposalError(APIError error) {

    }

    /**
     * Forwards a failed-scan state with no callback, passing isSuccess through as the view's last
     * argument.
     */
    public void setScanState(boolean isQrScan, boolean isSuccess) {
        dispatchScanResult(isQrScan, false, null, isSuccess);
    }

    public void setCanUpdatePassengersIcon(boolean canUpdateIcon) {
        getView().setCanUpdatePassengersIcon(canUpdateIcon);
    }

    /**
     * Refreshes the whole sheet from one ride update. A null rideInfo or pickup only updates the
     * supplier and activity. A reassigning driver gets a status display and skips the rest,
     * including showView.
     */
    public void drawAcceptedRideInfo(RideInfo rideInfo, RideSupplier rideSupplier, Activity activity, Long rideId, boolean shouldShowCallDriverLayout, boolean shouldShowBoardingPass, Boolean shouldCancelAllowed, @Nullable Integer qrCodeValue, ConfirmationListener confirmationListener) {
        LOG.debug("Accepted_proposal: drawAcceptedRideInfo()");

        // Supplier and activity are set before the null check, so they update even when the ride
        // info is incomplete. rideId is only updated past the check.
        getView().setRideSupplier(rideSupplier);

        this.activity = activity;
        this.rideSupplier = rideSupplier;

        if (rideInfo == null || rideInfo.getPickup() == null)
            return;
        this.rideId = rideId;

        getView().setCancelButtonText(rideInfo.getCancelRideButtonText());
        getView().setBoardButtonTextOrHide(rideInfo.getBoardRideButtonText());

        // Falls back to 0 passengers when the passenger count cannot be resolved.
        passengerCount = ObjectUtils.resolve(rideInfo::getPassengers).orElse(0);

        // A null shouldCancelAllowed counts as false, and shared taxi rides never allow changing
        // passengers.
        boolean shouldShowChangePassengerView = shouldCancelAllowed != null && shouldCancelAllowed && rideSupplier != RideSupplier.SHARED_TAXI;

        // With a maximum of 1 passenger, the change-passenger option stays off even when
        // cancelling is allowed.
        getView().setTopViewStatus(passengerCount,
                featureToggleRepository.getMaxAllowedPassengersCount(),
                featureToggleRepository.getMaxAllowedPassengersCount() > 1 && shouldShowChangePassengerView);

        long millisSinceLastAnnounce = System.currentTimeMillis() - lastEtaAnnounceMillis;
        // Example: stored "5 min" and new "5 min" with 10 seconds since the last announcement
        // means no announcement. "6 min", or more than 30000 ms elapsed, announces again.
        if (TextUtils.isEmpty(etaDescription) || (!TextUtils.isEmpty(etaDescription) && !etaDescription.equals(rideInfo.getPickup().getEtaDescription())) || millisSinceLastAnnounce > 30000) {
            // Announce the driver eta when it changed or 30 seconds have passed
            getView().announceForAccessibility(rideInfo.getPickup().getEtaDescription());
            lastEtaAnnounceMillis = System.currentTimeMillis();
        }

        // Stored only after the comparison above, so that check always sees the previous value.
        etaDescription = rideInfo.getPickup().getEtaDescription();

        if (rideInfo.getPickup().getLocation() != null) {
            getView().setPickupAddress(rideInfo.getPickup().getLocation().getDescription());
        }

        if (!TextUtils.isEmpty(rideInfo.getHeader())) {
            getView().setTitle(rideInfo.getHeader());
        }

        boolean isDriverReassigning = false;
        DriverState driverState = rideInfo.getDriverState();
        // A reassigning driver replaces the sheet content with the title and subtitle from the
        // driver state.
        if (driverState != null && DriverStateType.reassigning.equals(driverState.getDriverStateType())) {
            isDriverReassigning = true;
            showDriverStatus(driverState.getTitle(), driverState.getSubTitle());
        }

        if (!isDriverReassigning) {
            if (qrCodeValue != null) {
                getView().setScanClickListener(v -> {
                    logScanToggle(true, true);

                    // The camera explanation is shown only once. The flag is saved before asking,
                    // and the popup opens from the confirmation callback whatever hasUserConfirmed
                    // holds.
                    if (!PermissionUtils.isCameraDialogShownBeforeBoarding()) {
                        PermissionUtils.setCameraDialogShownBeforeBoarding(true);
                        confirmationListener.requestConfirmation(hasUserConfirmed -> setScanPopupVisible(true));
                    } else {
                        setScanPopupVisible(true);
                    }
                });

                getView().setScanCloseClickListener(v -> {
                    logScanToggle(false, true);
                    setScanPopupVisible(false);
                });
                getView().setScanTryAgainClickListener(createScanTryAgainListener());
                // Both listeners share one validator. The flag tells camera scans from manual
                // entry for state routing and logging.
                getView().setScanResultListener(createScanResultListener(qrCodeValue, true));
                getView().setManualQrResultListener(createScanResultListener(qrCodeValue, false));
                getView().setEnterQRCodeManuallyClickListener(createManualCodeListener(qrCodeValue));
                getView().setQRScanContactSupportClickListener(createContactSupportListener());
            }

            getView().setScanLayoutVisible(qrCodeValue != null);

            String userName = getContext().getString(R.string.welcome, getUserDisplayName());
            getView().setScanViewTitle(userName);
            // getVanInfo is used without a null check from here on, so a ride update past this
            // point needs van info.
            getView().setViaNumberText(rideInfo.getVanInfo().getPlateNumberStr(), rideInfo.getVanInfo().getPlateNumber());

            if (TextUtils.isEmpty(rideInfo.getVanInfo().getVanDescriptionSecond())) {
                getView().setViaCleVisibility(View.GONE);
            } else {
                getView().setViaCleText(rideInfo.getVanInfo().getVanDescriptionSecond());
                getView().setViaCleVisibility(View.VISIBLE);
            }

            String plateNumber = rideInfo.getVanInfo().getPlateNumber();
            String model = null;
            if (TextUtils.isEmpty(rideInfo.getVanInfo().getVanModel())) {
                getView().setVanIdentifierVisibility(View.GONE);
            } else {
                model = rideInfo.getVanInfo().getVanModel();
                getView().setVanIdentifier(model);
                getView().setVanIdentifierVisibility(View.VISIBLE);
            }

            // Example: model "X" and plate "12" give the model string, a space, then the plate
            // string. A plate alone leaves a leading space. If both are empty, the description is
            // not set.
            String contentDescription = "";
            if (!TextUtils.isEmpty(model)) {
                contentDescription += getResources().getString(R.string.talkback_wait_for_ride_vehicle_model, model);
            }
            if (!TextUtils.isEmpty(plateNumber)) {
                contentDescription += (" " + getResources().getString(R.string.talkback_wait_for_ride_via_number, plateNumber));
            }
            if (!TextUtils.isEmpty(contentDescription)) {
                getView().setVanIconContentDescription(contentDescription);
            }

            String driverFirstName = ObjectUtils.resolveOrNull(() -> rideInfo.getDriverInfo().getName().getFirstName());
            String driverLastName = ObjectUtils.resolveOrNull(() -> rideInfo.getDriverInfo().getName().getLastName());
            boolean isNameMissing = false;
            // Example: "Dana" and "Lee" go into the driver name format with 'L'. A single
            // available part is shown alone, and neither leaves the name null.
            if (!TextUtils.isEmpty(driverFirstName) && !TextUtils.isEmpty(driverLastName)) {
                getView().setDriverName(getResources().getString(R.string.accepted_proposal_driver_name, driverFirstName, driverLastName.charAt(0)));
            } else if (!TextUtils.isEmpty(driverFirstName)) {
                getView().setDriverName(driverFirstName);
            } else if (!TextUtils.isEmpty(driverLastName)) {
                getView().setDriverName(driverLastName);
            } else {
                isNameMissing = true;
                LOG.warning("DriverInfo is received but driver name is missing");
                getView().setDriverName(null);
            }

            hasVanPhoto = !TextUtils.isEmpty(rideInfo.getVanInfo().getPhotoUrl());
            // The driver link is resolved safely, because driver info or its image link may be
            // absent.
            hasDriverImage = !TextUtils.isEmpty(ObjectUtils.resolveOrNull(() -> rideInfo.getDriverInfo().getImageLink()));

            boolean isImageMissing = false;
            // Loads the driver photo only when there is a link and the activity is alive.
            // Otherwise the default icon is shown and the image counts as missing.
            if (hasDriverImage && !isActivityDestroyed()) {
                getView().setDriverImage(rideInfo.getDriverInfo().getImageLink(), new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        AnalyticsLogger.logCustomProperty("image_rendering_failure", MParticle.EventType.Other, new HashMap<String, String>() {{
                            put("is_driver_img", "True");
                            put("ride_id", String.valueOf(AcceptedProposalController.this.rideId));
                        }});
                        // Returning false lets Glide carry on with its normal failure handling
                        // after the failure is logged.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                });
            } else {
                isImageMissing = true;
                getView().setDefaultDriverIcon();
            }

            // The same rule as the driver image applies to the van: with no photo or a destroyed
            // activity, the van icons are shown instead.
            if (hasVanPhoto && !isActivityDestroyed()) {
                getView().setVanImage(rideInfo.getVanInfo().getPhotoUrl(), new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        AnalyticsLogger.logCustomProperty("image_rendering_failure", MParticle.EventType.Other, new HashMap<String, String>() {{
                            put("is_van_img", "True");
                            put("ride_id", String.valueOf(AcceptedProposalController.this.rideId));
                        }});
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                });
            } else {
                getView().setVanIcons();
            }


            LOG.debug("CHECK_NO_SHOW, Accepted_proposal: drawAcceptedRideInfo(), secondsToNoShow: " + rideInfo.getSecondsToNoShow());
            updateCallDriverLayout(shouldShowCallDriverLayout);

            // A no-show is secondsToNoShow exactly 0. A null or positive value is not a no-show.
            boolean isNoShow = rideInfo.getSecondsToNoShow() != null && rideInfo.getSecondsToNoShow() == 0;

            getView().updateDriverCallState(isNoShow, shouldShowCallDriverLayout);

            if (!isNoShow) {
                noShowNotified = false;
            }

            // Example sequence 0, 0, 5, 0: the impression is logged on the first 0, skipped on the
            // second, the flag resets at 5, and it is logged again on the last 0.
            if (isNoShow && !noShowNotified) {
                noShowNotified = true;
                AnalyticsLogger.logCustomProperty("no_show_notification_impression", MParticle.EventType.Other,
                        new HashMap<String, String>() {{
                            put("ride_id", String.valueOf(rideId));
                            put("rider_id", String.valueOf(rideInfo.getRiderId()));
                            put("driver_id", String.valueOf(rideInfo.getDriverId()));
                        }});
            }

            // Driver info is shown only when the toggle allows it, at least a name or an image
            // exists, and no boarding pass is shown.
            getView().updateDriverInfoLayout(featureToggleRepository.showDriverInfoInWaitForRide() && (!isNameMissing || !isImageMissing) && !shouldShowBoardingPass);
            getView().setBoardingPassVisible(shouldShowBoardingPass);
            getView().invalidate();
            // Called last, so a first show picks its initial sheet state from the scan layout
            // visibility set above.
            showView();
        }
    }

    private void logScanToggle(final boolean open, final boolean isQrScan) {
        // An open camera scan logs "open", an open manual entry logs "auto", and any close logs
        // "close".
        final String action = open ? (isQrScan ? "open" : "auto") : "close";
        AnalyticsLogger.logCustomProperty("camera_scan_qr_toggle", MParticle.EventType.Transaction, new HashMap<String, String>() {{
            // String.valueOf turns a missing ride id into the text "null" here, while
            // logScanResult stores a real null.
            put("ride_id", String.valueOf(getRideIdString()));
            put("action", action);
        }});
    }

    private QrScanView.ScanResultListener createScanResultListener(final Integer qrCodeValue, final boolean isQrScan) {
        return qrCode -> {
            try {
                // Server validation defaults to false when the configuration cannot be read.
                boolean isServerValidation = ObjectUtils.resolveOrElse(() -> RiderConfigurationRepository.getInstance(getContext())
                        .getAppConfigurationMap().isQRServerValidation(), false);
                if (isServerValidation) {
                    postQrScanEvent(qrCode, isQrScan);
                } else {
                    // The code must parse as an integer. Example: "0042" matches 42. A non-numeric
                    // code is treated as a failure by the catch below, without analytics.
                    final boolean isMatch = Integer.parseInt(qrCode) == qrCodeValue;
                    dispatchScanResult(isQrScan, isMatch,
                            () -> { if (isMatch) postQrScanCompletion(isQrScan); },
                            false);

                    logScanResult(isMatch, isQrScan);
                }
            } catch (final NumberFormatException e) {
                dispatchScanResult(isQrScan, false, null, false);
            }
        };
    }

    /**
     * Camera scans update the scan state, and manual codes update the manual entry state, which
     * also needs the activity.
     */
    private void dispatchScanResult(boolean isQrScan, final boolean success, final SimpleCallback callback, boolean isSuccess) {
        if (isQrScan) {
            getView().setScanState(success, callback, isSuccess);
        } else {
            getView().setManualEntryState(success, activity, callback, isSuccess);
        }
    }

    /**
     * Hands the expected code to the manual entry view and logs the switch to manual entry.
     */
    private View.OnClickListener createManualCodeListener(final Integer qrCodeValue) {
        return v -> {
            getView().showManualEntry(qrCodeValue);
            AnalyticsLogger.logCustomProperty("camera_scan_manual_code", MParticle.EventType.Transaction, new ManualCodeScanProperties(this));
        };
    }

    /**
     * Clears cached passenger types when asked, before the view redraws the count.
     */
    public void setPassengerCount(int newPassengersCount, boolean clearCache) {
        if (clearCache) {
            ConcessionPlusOneManager.getInstance().cachePassengerTypes(null);
        }
        getView().setTopViewState(newPassengersCount);
    }

    /**
     * Drops the scanned code once the heartbeat reports the ride as boarded, so a late scan cannot
     * trigger boarding again.
     */
    private void postQrScanEvent(String code, boolean isQrScan) {
        final RideStatus rideStatus = HeartBeatManager.getInstance().getRideStatus2();
        if (RideStatus.BOARDED != rideStatus) {
            ViaRiderApplication.getInstance().getEventBus().post(new LabelFlagEvent(code, isQrScan));
        }
    }

    public void onMessageReceived(String message) {
    }

    /**
     * Any state change, including drags, cancels the pending auto-collapse. Logging and padding
     * happen only when the sheet settles collapsed or expanded.
     */
    @Override
    public void onStateChanged2(@NonNull View bottomSheet, int newState) {
        LOG.debug("WFR_BottomSheet: bottom sheet state changed to " + newState);
        disposeAutohideTimer();
        if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED) {
            postBottomSheetPadding(isViewVisible());
            // log the drawer interaction on state change
            AnalyticsLogger.logCustomProperty("wait_for_ride_drawer_interaction", MParticle.EventType.Navigation, new HashMap<String, String>() {{
                put("interaction_type", drawerInteractionType);
                put("drawer_state", newState == BottomSheetBehavior.STATE_EXPANDED ? "opened" : "closed");
            }});
            // Resets the interaction type so later changes count as swipes unless the timer sets
            // it again.
            drawerInteractionType = "swipe";
        }
    }

    @Override
    public void onSlide2(@NonNull View bottomSheet, float offset) {
        BottomSheetUtils.onSlide(this, bottomSheet, offset);
    }

    @Override
    public int getStateToPerformCloseAction() {
        return BottomSheetUtils.getDefaultState(this);
    }

    /**
     * Forwards to the view, which waits for the sheet to reach the given state and reports through
     * the callback.
     */
    public void updateBottomSheet(int state, @NonNull BottomSheetCallback callback) {
        getView().waitForBottomSheetState(state, callback);
    }

    /**
     * A null response changes nothing. Otherwise the data is always stored in the view, but the
     * title is shown only while the sheet is visible and both title and proposal UUID are present.
     */
    public void setInterModalData(@Nullable RideStatusResponse response) {
        if (response != null) {
            InterModalData data = response.getInterModalData();
            if (isViewVisible()) {
                if (data != null && !TextUtils.isEmpty(data.getTitle()) && !TextUtils.isEmpty(data.getProposalUUID())) {
                    getView().showInterModalTitle(data.getTitle());
                } else {
                    getView().hideInterModalTopView();
                }
            }
            getView().setInterModalData(data);
        }
    }
}
