/*
 * Drives the in-ride screen by turning ride status, tip pricing and ride credit results into calls
 * on the InRideView and the InRideViewListener. Each ride status result becomes the stored state.
 * For a boarded ride it shows the view, loads sharing options, updates the fare meter, applies the
 * dropoff drawer config and posts a TipSelectedEvent. A later pricing result fills the tip options
 * and re-runs the same ride-details handling. Tip taps are delayed through a Handler before being
 * posted, and a one-minute timer shows fare progress when the shared-taxi meter stops changing.
 */
package via.rider.controllers;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.SupportCenterActivity;
import via.rider.components.map.InRideView;
import via.rider.environment.HeartBeatManager;
import via.rider.environment.ShareConfigFetcher;
import via.rider.eventbus.event.FareInfoClickedEvent;
import via.rider.eventbus.event.InRideShownEvent;
import via.rider.eventbus.event.InRideStateEvent;
import via.rider.eventbus.event.InRideVisibilityEvent;
import via.rider.eventbus.event.TipSelectedEvent;
import via.rider.eventbus.event.TippingErrorEvent;
import via.rider.eventbus.event.TripSupportClickedEvent;
import via.rider.frontend.intermodal.InterModalData;
import via.rider.frontend.assignment.RideDetails2;
import via.rider.frontend.assignment.DropoffDrawerInfo;
import via.rider.frontend.assignment.MeterCurrency;
import via.rider.frontend.assignment.RideInfo;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.assignment.TipOption;
import via.rider.frontend.share.ShareContent;
import via.rider.frontend.response.BuyMoreRideCreditResponse;
import via.rider.frontend.response.RideStatusResponse;
import via.rider.frontend.response.SharingOptionsResponse;
import via.rider.frontend.response.TippingResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.listeners.FailureHandler;
import via.rider.listeners.InRideViewListener;
import via.rider.listeners.PriceUpdateListener;
import via.rider.listeners.PricingResultListener;
import via.rider.callbacks.BuyMoreRideCreditListener;
import via.rider.callbacks.RideStatusListener;
import via.rider.repository.TippingOptOutRepository;
import via.rider.util.AlertDialogs;

public class InRidePresenter extends BaseViewController<InRideView> implements BuyMoreRideCreditListener, RideStatusListener, PricingResultListener {
    protected static final ViaLogger logger = ViaLogger.getLogger(InRidePresenter.class);

    /**
     * Set by each ride status result and cleared when that result is done, so it is true only
     * while that result and its own handleRideDetails call run.
     */
    private boolean isNewRide;

    protected RideSupplier rideSupplier;

    private Long rideId;

    private Long riderId;

    /**
     * Driver the last tip request was made for. hideView sets it to Long.MIN_VALUE, so the next
     * boarded result normally sees a different driver and requests again.
     */
    private Long driverId;

    private RideStatusResponse currentRideState;

    /**
     * Last personal meter text shown. Only a different text restarts the fare timer.
     */
    private String lastMeter;
    private CountDownTimer fareTimer;
    private boolean isFareTimerRunning = false;
    /**
     * Latest pricing result, which the impression analytics read for the default index and option
     * titles.
     */
    private TippingResponse tippingResponse;
    /**
     * Recomputed on every ride status result as whether the ride is boarded, and also set directly
     * by setTippingDisabled.
     */
    private boolean isTippingEnabled = true;
    /**
     * Set when a delayed tap is submitted. The next preselected pricing result reads it to decide
     * whether to disable the chosen option, then clears it.
     */
    private boolean isTipSelectedByUser = false;

    private InRideViewListener rideUi;

    /**
     * Uses the looper of the thread that builds the presenter. Each new tap and hideView clear its
     * queue, so at most the latest tap is submitted.
     */
    private Handler tippingHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 4: delayed tip selection posted by the tipping listener
            if (msg.what == 4) {
                Integer chosenIndex = null;
                Integer updatedAmount = null;
                if (msg.getData() != null) {
                    if (msg.getData().containsKey("chosen_index")) {
                        // Integer.MIN_VALUE marks an unset value, so the check below can ignore a
                        // key that holds no real number.
                        chosenIndex = msg.getData().getInt("chosen_index", Integer.MIN_VALUE);
                    }
                    if (msg.getData().containsKey("custom_cents_amount")) {
                        updatedAmount = msg.getData().getInt("custom_cents_amount", Integer.MIN_VALUE);
                    }

                    // Submits only when the index or the custom cent amount is real. A message
                    // with neither is dropped without analytics.
                    if ((chosenIndex != null && chosenIndex != Integer.MIN_VALUE)
                            || (updatedAmount != null && updatedAmount != Integer.MIN_VALUE)) {

                        isTipSelectedByUser = true;
                        submitCustomTip(chosenIndex, updatedAmount);
                        // chosenIndex is assigned more than once, so the anonymous map below needs
                        // this single-assignment copy to read it.
                        Integer selectedIndex = chosenIndex;
                        // ride_status is always the BOARDED ordinal, because only the boarded flow
                        // shows tipping.
                        AnalyticsLogger.logCustomProperty("tipping_view_option_tap", MParticle.EventType.Other, new HashMap<String, String>(){{
                            put("ride_id", String.valueOf(rideId));
                            put("selected_index", String.valueOf(selectedIndex));
                            put("value", msg.getData().getString("text", ""));
                            put("ride_status", String.valueOf(RideStatus.BOARDED.ordinal()));
                            put("drawer_state", getView().isTaboolaEnabled() ? "opened" : "closed");
                        }});
                    }
                }
            }
            return true;
        }
    });

    /**
     * Wires the bottom-sheet listener, the buttons and the tipping listener, so the view must
     * already have a context here.
     */
    public InRidePresenter(@NonNull InRideView inRideView, @NonNull InRideViewListener inRideListener) {
        super(inRideView);
        rideUi = inRideListener;
        inRideView.setBottomSheetStateLitener(inRideListener);
        WindowManager wm = (WindowManager) getContext().getSystemService("window");
        Point screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);
        setupButtonListeners();

        getView().setTippingListener(new PriceUpdateListener() {
            @Override
            public void onPriceUpdated(@Nullable Integer chosenIndex, @Nullable Integer updatedAmount, @Nullable TipOption tipOption) {
                // Drops any pending tip message so quick taps merge into one. Taps at 0 ms and 300
                // ms send a single message at 800 ms, 500 ms after the second tap.
                tippingHandler.removeCallbacksAndMessages(null);
                // The sub header changes at once, even though the selection itself is sent only
                // after the delay.
                getView().setTippingSubHeader(tipOption == null ? "" : tipOption.getSubtext());

                if (chosenIndex != null || updatedAmount != null) {
                    tippingHandler.removeCallbacksAndMessages(null);
                    Bundle bundle = new Bundle();
                    if (chosenIndex != null) {
                        bundle.putInt("chosen_index", chosenIndex);
                    }

                    if (updatedAmount != null) {
                        bundle.putInt("custom_cents_amount", updatedAmount);
                    }

                    bundle.putString("text", tipOption.getTitle());
                    Message message = Message.obtain();
                    message.what = 4;
                    message.setData(bundle);
                    // The 500 ms delay is the window in which a newer tap replaces this one.
                    tippingHandler.sendMessageDelayed(message, 500);
                }
            }

            @Override
            public void setLoading(boolean loading) {
                // Posts an InRideStateEvent built with true. handleRideDetails posts the false
                // counterpart.
                postEvent(new InRideStateEvent(true));
            }
        });
    }

    /**
     * Builds a new repository on each call, so every check reads the current opt-out setting.
     */
    private boolean isTippingOptedOut() {
        return new TippingOptOutRepository(getContext()).isTippingOptedOut();
    }

    /**
     * Called only when the tipping view is not yet visible, so it is logged once each time tipping
     * appears.
     */
    private void sendTippingImpression() {
        AnalyticsLogger.logCustomProperty("tipping_view_impression", MParticle.EventType.Other, new HashMap<String, String>(){{
            put("ride_status", String.valueOf(RideStatus.BOARDED.ordinal()));
            put("expanded", getView().isTippingViewVisible() ? "True" : "False");
            put("ride_id", String.valueOf(rideId));
            put("ride_phase", "inride_screen");
            // The default index and titles are added only when the response has a tip list.
            // displayed_options is the list's string form, such as "[A, B, C]".
            if (tippingResponse != null && tippingResponse.getTippingObjects() != null) {
                put("default_tip_index", String.valueOf(tippingResponse.getChosenIndex()));
                if (!tippingResponse.getTippingObjects().isEmpty()) {
                    List<String> tippingOptions = new ArrayList<>();
                    for (TipOption tipOption : tippingResponse.getTippingObjects()) {
                        tippingOptions.add(tipOption.getTitle());
                    }

                    put("displayed_options", String.valueOf(tippingOptions));
                }
            }
        }});
    }

    private void setupButtonListeners() {
        // The button stays unclickable for 1000 ms, so a double tap posts only one
        // FareInfoClickedEvent.
        getView().setFareInfoButtonClickListener(view -> {
            view.setClickable(false);
            ActivityUtil.scheduleOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.setClickable(true);
                }
            }, 1000);
            postEvent(new FareInfoClickedEvent(riderId));
        });

        // Opens support only when online and otherwise shows a connection error. The cast requires
        // the view's context to be an Activity.
        getView().setInRideSupportButtonClickListener(view -> {
            if (ConnectivityUtils.isConnected(getView().getContext())) {
                getContext().startActivity(SupportCenterActivity.createInRideIntent(getContext()));
            } else {
                AlertDialogs.showConnectionError((Activity) getView().getContext());
            }
        });

        // Same connectivity rule as above, but it posts an event for subscribers instead of
        // starting an activity.
        getView().setTripSupportButtonClickListener(view -> {
            if (ConnectivityUtils.isConnected(getView().getContext())) {
                InRidePresenter.this.postEvent(new TripSupportClickedEvent());
            } else {
                AlertDialogs.showConnectionError((Activity) getView().getContext());
            }
        });
    }

    /**
     * Cancels any running timer first, so only the newest timer's onFinish can fire.
     */
    private void startFareTimer() {
        if (isFareTimerRunning) {
            if (fareTimer != null) {
                logger.debug("FARE_TIMER, cancel");
                fareTimer.cancel();
            }
            isFareTimerRunning = false;
        }

        // Runs for 60 seconds with ticks ignored. If no new meter text arrives in that minute,
        // onFinish shows fare progress.
        fareTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                logger.debug("FARE_TIMER, showFareProgress");
                isFareTimerRunning = false;
                getView().showFareProgress();
            }
        };
        isFareTimerRunning = true;
        logger.debug("FARE_TIMER, start");
        fareTimer.start();
    }

    /**
     * Returns without fetching when there are no credentials. It runs on every handleRideDetails
     * call, so each ride status or pricing result starts a fetch. The cast requires a
     * BaseRiderActivity2 context.
     */
    private void loadSharingOptions() {
        if (!getCredentials().isPresent()) {
            return;
        }
        new ShareConfigFetcher().fetchShareConfiguration((BaseRiderActivity2) getView().getContext(), getCredentials().get(), false, new FailureHandler() {
            @Override
            public void onStatusLoaded(SharingOptionsResponse sharingOptions) {
                List<ShareContent> inRideSharingOptions = sharingOptions.getInRideSharingOptions();
                // Options are handed to the view even when empty. Only visibility depends on
                // whether the list has entries.
                setSharingOptions(inRideSharingOptions);

                if (!ListUtils.isEmpty(inRideSharingOptions)) {
                    logger.info("Sharing Manager is ready. Show spread the love view");

                    // Sets the spread-love view visible only if it is not already visible.
                    if (!getView().isSpreadLoveVisible()) {
                        getView().setSpreadLoveVisibility(View.VISIBLE);
                    }
                } else {
                    getView().setSpreadLoveVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed fetch hides the spread-love view just as an empty list does.
                getView().setSpreadLoveVisibility(View.GONE);
                logger.info("Error getting share config. Move BMR to bottom");
            }
        });
    }

    public boolean isTipEnabled() {
        return isTippingEnabled;
    }

    /**
     * Hides the keyboard while the view is still visible, then hides the view and announces it. It
     * then resets the driver and view state and drops pending tip messages, so a delayed tap
     * cannot submit after hiding.
     */
    @Override
    public void hideView() {
        rideUi.hideKeyboardIfShown();
        if (isViewVisible()) {
            KeyboardUtils.hideKeyboard(getView().getContext());
        }
        getView().setTripSupportButtonVisibility(View.GONE);

        super.hideView();
        ViaRiderApplication.getInstance().getEventBus().post(new InRideVisibilityEvent(false));

        driverId = Long.MIN_VALUE;
        getView().resetToInitialState();
        tippingHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTippingError(@NonNull TippingErrorEvent event) {
        getView().showTippingError(event.getError());
    }

    /**
     * Posts the visibility event and refreshes the trip support config from the last heartbeat
     * response, not from a ride status result.
     */
    @Override
    public void showView() {
        super.showView();
        ViaRiderApplication.getInstance().getEventBus().post(new InRideVisibilityEvent(true));
        getView().setTripSupportButtonConfig(HeartBeatManager.getInstance().getLastResponse().getTripSupport());
    }

    /**
     * True only when the view is visible and the sheet state equals 3.
     */
    public boolean isBottomSheetExpanded() {
        return isViewVisible() && getView().getBottomSheetState() == 3;
    }

    public void refreshBottomSheet() {
        getView().startTippingAnimation();
    }

    /**
     * Sum of the bottom view, personal meter and support button heights.
     */
    public int getBottomHeight() {
       return getView().getBottomViewHeight() + getView().getPersonalMeterHeight() + getView().getSupportButtonHeight();
    }

    public int getTopPadding() {
        logger.debug("IN_RIDE, topPadding = " + getView().getTopViewHeight() );
        return getView().getTopViewHeight();
    }

    public void resetTopView() {
        getView().hidePersonalMeter();
    }

    /**
     * If tipping is not already showing, it stays hidden with progress shown. The stored ride
     * state is then re-applied, so the in-ride view is still shown after a pricing failure.
     */
    @Override
    public void onPricingError(APIError error) {
        logger.debug("Tipping error: " + error);
        if (!getView().isTippingViewVisible()) {
            setTippingVisible(false);
            getView().showTippingProgress();
        }
        if (currentRideState != null) {
            handleRideDetails(currentRideState.getCurrentRideDetails());
        }
    }

    /**
     * Ride status errors leave the view unchanged.
     */
    @Override
    public void onRideStatusError(APIError error) {}

    @Override
    public void onBuyMoreRideCreditError(APIError error) {}

    /**
     * Inverts the argument: true disables tipping.
     */
    public void setTippingDisabled(boolean disable) {
        isTippingEnabled = !disable;
    }

    protected void setTippingVisible(boolean visible) {
        getView().setTippingVisible(visible);
    }

    @Override
    public void onResult(BuyMoreRideCreditResponse sharingConfig) {
        getView().setSpreadLoveText(sharingConfig.getSpreadTheLoveBoxHeader(), sharingConfig.getSpreadTheLoveBoxSubHeader());
    }

    /**
     * Stores the result and the new-ride flag before dispatching on status, because
     * handleRideDetails and the pricing callbacks read them later.
     */
    @Override
    public void onResult(RideStatusResponse result, boolean newRide) {
        currentRideState = result;
        isNewRide = newRide;
        RideDetails2 rideDetails = currentRideState.getCurrentRideDetails();
        // Tipping counts as enabled only while the ride is boarded.
        isTippingEnabled = rideDetails != null && rideDetails.getRideStatus() == RideStatus.BOARDED;

        rideSupplier = currentRideState.getRideSupplier();

        RideInfo rideInfo = null;
        if (rideDetails != null) {
            // rideId and riderId change only when the details carry them. Otherwise the earlier
            // values stay.
            rideId = rideDetails.getRideId();

            if (rideDetails.getRideInfo() != null) {
                rideInfo = rideDetails.getRideInfo();
                riderId = rideInfo.getRiderId();
            }
        }

        getView().setTripSupportButtonConfig(result.getTripSupport());

        // Pending statuses of searching for a driver or no available driver leave the view
        // untouched.
        if (currentRideState.getPendingRideStatus() != null && currentRideState.getPendingRideStatus().equals(RideStatus.SEARCHING_FOR_DRIVER)) {
            // no update while the ride is pending
        } else if (currentRideState.getPendingRideStatus() != null && currentRideState.getPendingRideStatus().equals(RideStatus.NO_AVAILABLE_DRIVER)) {
            // no update while the ride is pending
        } else if (currentRideState == null || rideDetails == null || rideDetails.getRideStatus() == null) {
            getView().setTippingSubHeader("");
        } else {
            switch (rideDetails.getRideStatus()) {
                case BOARDED:
                    handleRideDetails(rideDetails);
                    applyTaboolaConfig(result.getTaboolaNewsfeedConfig());

                    // Tipping is requested only when the ride info asks to show it and the rider
                    // has not opted out. Otherwise it is hidden.
                    if (rideInfo != null && rideInfo.isShowTipping() && !isTippingOptedOut()) {
                        // Requests pricing again when the driver is missing or changed, or tipping
                        // is hidden. With driver 17 stored and visible, a result for 17 skips the
                        // request, while a result for 18 sends one.
                        if (rideInfo.getDriverId() == null || !rideInfo.getDriverId().equals(driverId) || !getView().isTippingViewVisible()) {
                            driverId = rideInfo.getDriverId();
                            // Posts a TipSelectedEvent with no index and no amount, which is the
                            // initial request for this driver.
                            submitCustomTip(null, null);
                        }

                        if (rideInfo.getDriverInfo() != null && !TextUtils.isEmpty(rideInfo.getDriverInfo().getImageLink())) {
                            // The driver's image link is passed to setTippingTitle, and the photo
                            // is shown only when that link is non-empty.
                            getView().setTippingTitle(rideInfo.getDriverInfo().getImageLink());
                            getView().setDriverPhotoVisibility(View.VISIBLE);
                        } else {
                            getView().setDriverPhotoVisibility(View.GONE);
                        }
                    } else {
                        setTippingVisible(false);
                    }

                    getView().setInRideSupportButtonVisibility(featureToggleRepository.showSupportShortcutInRide() ? View.VISIBLE : View.GONE);
                    break;
                // These ending statuses close the view only on a new-ride result. Repeated results
                // for the same ride change nothing.
                case NO_SHOW:
                case CANCELLED:
                case PICKUP_MISSED:
                    if (isNewRide) {
                        // close the in-ride view
                        getView().showTippingProgress();
                        getView().setTippingSubHeader("");
                        hideView();
                    }
                    break;
                default:
            }
        }
        // Cleared so later handleRideDetails calls from pricing callbacks do not show the zoom
        // button again.
        isNewRide = false;
    }

    /**
     * Shared by ride status results, loaded pricing and pricing errors. It shows the view and
     * posts InRideShownEvent only on the first call while hidden, and posts
     * InRideStateEvent(false) on every call with ride info.
     */
    private void handleRideDetails(RideDetails2 rideDetails) {
        if (isNewRide) {
            getView().setInRideZoomModeButtonVisibility(View.VISIBLE);
        }

        getView().setRideSupplier(rideSupplier);
        loadSharingOptions();
        if (rideDetails != null && rideDetails.getRideInfo() != null) {
            if (!isViewVisible()) {
                showView();
                if (currentRideState != null) {
                    updateInterModal(currentRideState);
                }
                postEvent(new InRideShownEvent());
            }

            postEvent(new InRideStateEvent(false));

            // The personal meter is used only for SHARED_TAXI rides that carry a meter. Other
            // rides have the meter hidden.
            if (rideSupplier == RideSupplier.SHARED_TAXI && rideDetails.getRideInfo().getPersonalMeter() != null) {
                onFareUpdate(rideDetails.getRideInfo().getPersonalMeter());
            } else {
                resetTopView();
            }
        }
    }

    private void setSharingOptions(List<ShareContent> sharingOptions) {
        getView().setSharingOptions(sharingOptions);
    }

    @Override
    public void onPricingLoaded(TippingResponse result) {
        logger.debug("Tipping response: " + result);
        tippingResponse = result;
        // A null result or an opt-out hides tipping, but the ride details are still re-applied
        // below.
        if (result == null || isTippingOptedOut()) {
            setTippingVisible(false);
        } else {
            if (!getView().isTippingViewVisible()) {
                sendTippingImpression();
            }
            // Falls back to the default currency string resource when the response has no
            // currency.
            getView().setTippingCurrency(TextUtils.isEmpty(result.getCurrency()) ? getResources().getString(R.string.custom_tip_default_currency) : result.getCurrency());
            getView().setRideSupplier(rideSupplier);
            List<TipOption> tipList = result.getTippingObjects();
            // The manual option goes last, so preset indexes stay the same. With three presets at
            // 0 to 2, the manual option is at 3.
            if (result.getManualTippingObject() != null) {
                tipList.add(result.getManualTippingObject());
            }

            // The sub header is set only when the chosen index lies inside the list, for example
            // index 3 with four options.
            if (result.isPreSelected() && result.getChosenIndex() != null && result.getChosenIndex() < tipList.size()) {
                getView().setTippingSubHeader(tipList.get(result.getChosenIndex()).getSubtext());
            }

            getView().setTippingOptions(tipList);

            // With a preselected index the amount is set, and the option is disabled unless the
            // user just picked it. The user flag is then cleared for the next result. Without a
            // preselected index, progress is hidden instead.
            if (result.isPreSelected() && result.getChosenIndex() != null) {
                getView().setTippingAmount(result.getChosenIndex());
                if (!isTipSelectedByUser) {
                    getView().setTippingOptionEnabled(result.getChosenIndex(), false);
                }
                isTipSelectedByUser = false;
            } else {
                getView().hideTippingProgress();
            }

            getView().setTippingHeader(result.getTitle());
            setTippingVisible(true);
        }

        if (currentRideState != null) {
            handleRideDetails(currentRideState.getCurrentRideDetails());
        }
    }

    /**
     * Protected so subclasses can replace how a tip choice is sent. Here it only posts the event.
     */
    protected void submitCustomTip(@Nullable Integer chosenIndex, @Nullable Integer customTipValueCent) {
        postEvent(new TipSelectedEvent(chosenIndex, customTipValueCent));
    }

    /**
     * A null config still reaches the view, but the listener styling changes only for a non-null
     * config, so earlier header styling stays. When approaching dropoff, the background uses the
     * accent color, texts turn white and the icon is hidden.
     */
    public void applyTaboolaConfig(@Nullable DropoffDrawerInfo taboolaConfig) {
        getView().setTaboolaConfig(taboolaConfig);
        if (taboolaConfig != null) {
            rideUi.setInRideHeaderText(taboolaConfig.getDropoffHeader());
            rideUi.setInRideSubHeaderText(taboolaConfig.getDropoffSubHeader());

            boolean isApproachingDropoff = taboolaConfig.isApproachingDropoff();

            rideUi.setInRideViewBackgroundColor(isApproachingDropoff ? R.color.colorAccent : R.color.white);
            rideUi.setInRideDoIconVisibility(isApproachingDropoff ? View.GONE : View.VISIBLE);
            rideUi.setInRideMenuIconColor(isApproachingDropoff ? R.color.white : R.color.colorPrimary);

            rideUi.setInRideHeaderTextColor(isApproachingDropoff ? R.color.white : R.color.colorAccent);
            rideUi.setInRideHeaderTextFont(isApproachingDropoff ? R.string.typeface_bold : R.string.typeface_medium);
            rideUi.setInRideSubHeaderTextColor(isApproachingDropoff ? R.color.white : R.color.main_dark_color);
            rideUi.setInRideSubHeaderTextFont(isApproachingDropoff ? R.string.typeface_regular : R.string.typeface_light);
        }
    }

    /**
     * Shows the meter on first use. The timer restarts only when the text changes: "12.40"
     * followed by "12.40" keeps the running timer, while "12.90" restarts it and hides fare
     * progress.
     */
    public void onFareUpdate(MeterCurrency info) {
        if (!getView().isPersonalMeterVisible()) {
            getView().showPersonalMeter();
        }
        getView().setPersonalMeter(info.getMeter());
        getView().setCurrency(info.getCurrency());

        if (TextUtils.isEmpty(lastMeter) || !lastMeter.equals(info.getMeter())) {
            logger.debug("FARE_TIMER, new value, start");
            lastMeter = info.getMeter();
            startFareTimer();
            getView().hideFareProgress();
        }
    }

    public void setBottomSheetState(int state) {
        getView().setBottomSheetState(state);
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    /**
     * Does nothing for a null response. Otherwise the data always reaches the view, but the top
     * banner is shown only when the view is visible and the data has both a title and a proposal
     * UUID.
     */
    public void updateInterModal(@Nullable RideStatusResponse response) {
        if (response != null) {
            InterModalData interModalData = response.getInterModalData();
            if (isViewVisible()) {
                if (interModalData == null || TextUtils.isEmpty(interModalData.getTitle()) || TextUtils.isEmpty(interModalData.getProposalUUID())) {
                    getView().hideInterModalTop();
                } else {
                    getView().showInterModalTop(interModalData.getTitle());
                }
            }

            getView().setInterModalData(interModalData);
        }
    }
}
