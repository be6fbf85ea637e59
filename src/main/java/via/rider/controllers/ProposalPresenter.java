/*
 * Shows the ride proposals returned by the backend in a SuggestedProposalView and tracks which
 * offer is selected. onResult(ProposalsResponse) splits the offers into VIA_PRIVATE and other
 * groups and builds BookingState rows, with a frequency header first and unavailable providers and
 * a cost disclaimer after the offers. It hands these rows to a ProposalsAdapter and selects a
 * default offer. Each selection, by default or by a tap, rewrites shared fields such as supplier,
 * labels, coordinates and expiry, and builds a RideUpdateEvent for the app event bus. A
 * CountDownTimer driven by timeToExpiry and countdownSeconds posts tick, progress and sticky
 * finish events. Schedule methods build TimeSlot objects and post them as TimeSlotEvent, and user
 * actions are logged through logCustomProperty.
 */
package via.rider.controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.mparticle.MParticle;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pickup.carts.R;
import via.rider.ViaRiderApplication;
import via.rider.activities.BaseMapActivity;
import via.rider.activities.BaseRiderActivity2;
import via.rider.adapters.ProposalsAdapter;
import via.rider.analytics.events.PrescheduleImpressionEvent;
import via.rider.components.SingleClickListener;
import via.rider.components.details.BookingDetailsView;
import via.rider.components.map.SuggestedProposalView;
import via.rider.components.passengers.ExtraPassengersView;
import via.rider.components.timepicker.timeslots.TimeSlot;
import via.rider.components.tracking.TrackingFlowManager;
import via.rider.components.tracking.TrackingFlowState;
import via.rider.components.tracking.TrackingStep;
import via.rider.eventbus.event.AccessibilityClickEvent;
import via.rider.eventbus.event.LongPairEvent;
import via.rider.eventbus.event.OpenSchedulerEvent;
import via.rider.eventbus.event.ProposalsShownEvent;
import via.rider.eventbus.event.RetryProposalsEvent;
import via.rider.eventbus.event.RideUpdateEvent;
import via.rider.eventbus.event.StringHolderEvent;
import via.rider.eventbus.event.SuggestedProposalHideEvent;
import via.rider.eventbus.event.TimeSlotEvent;
import via.rider.eventbus.event.TimerFinishedEvent;
import via.rider.eventbus.event.TimerTickEvent;
import via.rider.eventbus.event.UnavailableProviderClickEvent;
import via.rider.frontend.assignment.InfoMessage;
import via.rider.frontend.assignment.PriceBreakdown;
import via.rider.frontend.assignment.Proposal;
import via.rider.frontend.assignment.BookingType;
import via.rider.frontend.assignment.RideInfo;
import via.rider.frontend.assignment.RideOffer;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.assignment.UnavailableProvider;
import via.rider.frontend.assignment.status.FrequencyHeader;
import via.rider.frontend.assignment.status.RecurringSeriesOption;
import via.rider.frontend.assignment.status.RecurringSeriesType;
import via.rider.frontend.geo.ServicePolygon;
import via.rider.frontend.geo.StopType;
import via.rider.frontend.request.GetPriceBreakdownRequest;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.ProposalsResponse;
import via.rider.frontend.response.TimeslotSelectorResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.CalculationUtils;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.callbacks.CreditPurchaseListener;
import via.rider.callbacks.ProposalsListener;
import via.rider.model.BookingState;
import via.rider.model.OriginType;
import via.rider.model.ProposalDeeplink;
import via.rider.repository.CityRepository;
import via.rider.repository.PreschedulingTimeslotsRepository;
import via.rider.repository.PricingBreakdownRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.ClientInfoProvider;
import via.rider.util.MapGeoUtils;

public class ProposalPresenter extends BaseViewController<SuggestedProposalView> implements ProposalsListener, CreditPurchaseListener {
    private static final ViaLogger LOG = ViaLogger.getLogger(ProposalPresenter.class);
    /**
     * Taken from the selected proposal's dropoff location in applyProposalInfo.
     */
    private LatLng dropoffLatLng;
    /**
     * Set only through setRouteAddressesAndFlags. When true, pricing breakdowns are not fetched,
     * talkback announcements are not built, and the proposals header is shown if the scheduler is
     * open.
     */
    private boolean prescheduled;
    /**
     * The user's chosen origin and destination. applyRideInfo replaces either one with the
     * proposal's value when none is set or when the proposal's point is more than 700 m away.
     */
    private LatLng originLatLng;
    private LatLng destinationLatLng;
    /**
     * Created in startProposalCountdown. After a cancel the reference is kept, so onResult can
     * tell a first response (null) from a later one.
     */
    private CountDownTimer proposalExpiryTimer;
    /**
     * Seconds until the selected proposal expires. It is reset to null at the start of each
     * response and filled again by applyProposalInfo.
     */
    private Double timeToExpiry;
    /**
     * Whole seconds left on the running countdown, updated each tick. Null means the next start
     * uses the full timeToExpiry.
     */
    private Long countdownSeconds;
    /**
     * Set in postProposalSelected. The pricing breakdown request uses it, and tap analytics report
     * it as the "from" proposal.
     */
    private Long selectedProposalId;
    /**
     * Rebuilt for each response and keyed by proposal id. If two offers share an id, the later one
     * wins.
     */
    private HashMap<Long, RideOffer> proposalsById;
    /**
     * True when any offer in the last response has supplier VIA, FLEX, VIA_EXPRESS or VIA_PRIVATE.
     */
    private boolean hasViaSupplier;
    private RideSupplier rideSupplierValue;
    private RideOffer selectedOffer;
    private String nearStartText;
    private String nearEndText;
    private String displayPickupText;
    /**
     * The last RideUpdateEvent built by postProposalSelected, whether or not it was posted right
     * away. onSpinnerAnimationEnd posts it once more and clears it.
     */
    private RideUpdateEvent rideUpdateEvent;
    private boolean isSchedulerOpen;
    private List<ServicePolygon> stops;
    private TimeSlot rideSchedule;
    private String timeslotMethodOverride;
    private StopType activeLocationType;
    private String pickupLabel;
    private String dropoffLabel;
    private ServicePolygon pickupStop;
    private ServicePolygon dropoffStop;
    private int walkingDistanceMeters;
    private LatLng pickupLatLng;
    /**
     * Starts as IMMEDIATE. Overwritten by each selection, even when applyProposalInfo stops early
     * on an incomplete proposal.
     */
    private BookingType proposalType = BookingType.IMMEDIATE;
    /**
     * True for about 2 seconds after the countdown finishes, then reset on the main thread.
     */
    private boolean expiryHandled = false;
    private boolean isTimerRunning = false;
    /**
     * Set by a user tap and cleared by each response. While set, it stops the delayed auto zoom
     * that onResult schedules.
     */
    private boolean wasNewProposalSelected = false;
    /**
     * Sizes of the non-private and VIA_PRIVATE groups from the last response;
     * getTotalProposalCount returns their sum.
     */
    private int pickupOffset = 0;
    private int dropoffOffset = 0;
    private boolean hasPublicTransport = false;
    /**
     * Set by markCancelled and cleared by every selectProposal. While set, it stops the delayed
     * auto zoom.
     */
    private boolean cancelled = false;
    /**
     * Passed to each ProposalsAdapter built by buildAdapter. It reacts to a tap on a row, a
     * request for extra info on a row, and a tap on an unavailable provider row.
     */
    private ProposalsAdapter.ProposalListener proposalListener = new ProposalsAdapter.ProposalListener() {
        @Override
        public void onProposalClicked(RideOffer rideOffer, int position) {
            // Set before the selection, so a zoom callback still pending from onResult skips its
            // automatic zoom.
            wasNewProposalSelected = true;
            HashMap<String, String> params = new HashMap<>();
            // The "from" id is null when nothing was selected before. For example, a response with
            // no offers that is followed by a tap logs null here.
            params.put("from_proposal_id", selectedProposalId != null ? String.valueOf(selectedProposalId) : null);
            Proposal proposal = rideOffer.getProposal();
            params.put("to_proposal_id", String.valueOf(proposal.getProposalId()));
            String proposalRideType = proposal.getProposalType();
            // When the backend gives no proposal type, the type is derived from the supplier:
            // PUBLIC_TRANSPORT gives "public_transport", and any other supplier gives "via".
            if (TextUtils.isEmpty(proposalRideType)) {
                if (rideOffer.getRideSupplier() == RideSupplier.PUBLIC_TRANSPORT) {
                    proposalRideType = "public_transport";
                } else {
                    proposalRideType = "via";
                }
            }
            params.put("proposal_ride_type", proposalRideType);
            params.put("proposal_uuid", proposal.getProposalUUID());
            params.put("is_prescheduled", isPrescheduled() ? "Yes" : "No");
            logCustomProperty("VisitProposal", MParticle.EventType.Navigation, params);
            // Passes false for isSelectionFromDeeplink, so the RideUpdateEvent for a tap is posted
            // at once instead of waiting for the spinner animation.
            selectProposal(rideOffer, position, false);
            getView().updateSelectedItemIndicator(position);
        }

        @Override
        public void onProposalSelected(RideOffer rideOffer, int position) {
            // With voice-over on, this callback only posts AccessibilityClickEvent, and no
            // analytics or pricing breakdown follows.
            if (AccessibilityUtils.isVoiceOverEnabled()) {
                ViaRiderApplication.getInstance().getEventBus().post(new AccessibilityClickEvent());
            } else {
                if (rideOffer != null && rideOffer.getProposal() != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("proposal_id", String.valueOf(rideOffer.getProposal().getProposalId()));
                    params.put("is_low_emission", rideOffer.getProposal().isLowEmission() ? "Yes" : "No");
                    // "Yes" only when the whole chain resolves without a null: proposal, ride
                    // info, van info, then QR code.
                    params.put("is_qr",
                            !ObjectUtils.resolve(() -> rideOffer.getProposal().getRideInfo().getVanInfo().getQrCode())
                                    .isPresent() ? "No" : "Yes");
                    // Maps the supplier to an analytics label. VIA, SHARED_TAXI, FLEX and
                    // VIA_EXPRESS have their own labels, and any other value such as VIA_PRIVATE
                    // is logged as "via".
                    switch (rideOffer.getRideSupplier()) {
                        case VIA:
                            params.put("ride_supplier", "via");
                            break;
                        case SHARED_TAXI:
                            params.put("ride_supplier", "taxi");
                            break;
                        case FLEX:
                            params.put("ride_supplier", "flex");
                            break;
                        case VIA_EXPRESS:
                            params.put("ride_supplier", "via_express");
                            break;
                        default:
                            params.put("ride_supplier", "via");
                            break;
                    }
                    logCustomProperty("proposal_extra_info_click", MParticle.EventType.Other, params);
                }
                // The info text and the confirmation flag come from this offer, while the request
                // inside fetchPricingBreakdown is made for selectedProposalId, the last selected
                // proposal.
                fetchPricingBreakdown(rideOffer.getProposalInfoText(), rideOffer.getProposal().getRideInfo().getShouldShowBookingConfirmation());
            }
        }

        @Override
        public void onRetry() {
            // Runs for an unavailable provider row. It posts UnavailableProviderClickEvent and
            // logs the visit with the fixed type "unavailable_provider".
            ViaRiderApplication.getInstance().getEventBus().post(new UnavailableProviderClickEvent());
            HashMap<String, String> params = new HashMap<>();
            params.put("proposal_ride_type", "unavailable_provider");
            logCustomProperty("VisitProposal", MParticle.EventType.Navigation, params);
        }
    };
    protected BaseRiderActivity2 activity;
    private PricingBreakdownRepository pricingBreakdownRepository;

    /**
     * The view wires its own listeners before setupListeners passes the presenter's click handlers
     * to it. The pricing repository is created here, and applyProposalInfo uses it later to store
     * passenger counts.
     */
    public ProposalPresenter(BaseRiderActivity2 activity, SuggestedProposalView view) {
        super(view);
        this.activity = activity;
        pricingBreakdownRepository = new PricingBreakdownRepository(ViaRiderApplication.getInstance());
        getView().setListeners();
        setupListeners();
    }

    /**
     * Reads the current city from the lazily created CityRepository and is used for pricing
     * breakdown requests.
     */
    private Long getCityId() {
        return getCityRepository().getCity().getCityId();
    }

    private CityRepository getCityRepository() {
        // The repository is created on first use with the activity and reused after that.
        if (cityRepository == null) {
            cityRepository = new CityRepository(activity);
        }
        return cityRepository;
    }

    private void setupListeners() {
        // A single-click guarded tap on the open scheduler control posts OpenSchedulerEvent.
        setOpenSchedulerListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                postEvent(new OpenSchedulerEvent());
            }
        });
        setConfirmScheduleListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Taps are ignored while the scheduler progress is shown. In the error state the
                // button asks for new proposals. When the scheduler is showing, it takes the
                // view's chosen method and schedule, stores the schedule, posts them, and then
                // tells the view which flipper child is displayed.
                if (!isSchedulerInProgress()) {
                    if (getView().isErrorVisible()) {
                        postEvent(new RetryProposalsEvent());
                    } else if (getView().isSchedulerVisible()) {
                        String timeslotMethod = getView().getProposalPreschedulingView().getSelectedTimeslotMethod();
                        rideSchedule = getView().getRideSchedule();
                        postTimeSlotEvent(timeslotMethod, rideSchedule);
                        getView().onSchedulerFlipperChanged(getView().getSchedulerFlipperDisplayedChild());
                    }
                }
            }
        });
    }

    private void refreshProposalsView() {
        getView().showProposals();
    }

    private void showPricingBreakdownUnavailable() {
        // Shown only for a live activity. Closing the dialog hides the progress layout and makes
        // the proposals clickable again.
        if (activity != null && !activity.isFinishing()) {
            AlertDialogs.showMessageAlert(activity, activity.getString(R.string.pricing_breakdown_unavailable), (dialog, id) -> {
                getView().hideProgressLayout();
                getView().setProposalsClickable(true);
            });
        }
    }

    /**
     * Starts a one-second tick countdown only when an expiry is known. If countdownSeconds already
     * holds a value, the timer starts from that remainder instead of the full time. For example,
     * timeToExpiry 60 and countdownSeconds 42 give millisLeft 42000 and a LongPairEvent of 60000
     * and 18000.
     */
    private void startProposalCountdown() {
        if (timeToExpiry != null) {
            // Removes the sticky finish event of an earlier timer, so subscribers that register
            // later do not see a stale expiry.
            ViaRiderApplication.getInstance().getEventBus().removeStickyEvent(TimerFinishedEvent.class);
            // Rounds to whole seconds before scaling. For example, 59.6 s gives 60 and totalMillis
            // 60000.
            long totalMillis = Math.round(timeToExpiry) * 1000L;
            if (countdownSeconds == null) {
                countdownSeconds = Math.round(timeToExpiry);
            }

            long millisLeft = countdownSeconds * 1000L;
            proposalExpiryTimer = new CountDownTimer(millisLeft, 1000) {
                @Override
                public void onFinish() {
                    LOG.debug("BOOK_FLOW, countdown timer finished");
                    isTimerRunning = false;
                    expiryHandled = true;
                    countdownSeconds = null;
                    // The flag stays true for 2000 ms, so callers of isExpiryHandled can ignore
                    // repeated expiry handling in that window.
                    ActivityUtil.scheduleOnMainThread(() -> expiryHandled = false, 2_000);
                    // Posted as sticky, so a subscriber that registers after expiry still receives
                    // it.
                    ViaRiderApplication.getInstance().getEventBus().postSticky(new TimerFinishedEvent());
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    ViaRiderApplication.getInstance().getEventBus().post(new TimerTickEvent(millisUntilFinished));
                    // Integer division truncates. For example, 41999 ms left stores 41.
                    countdownSeconds = millisUntilFinished / 1000L;
                }
            };
            isTimerRunning = true;
            // Carries the total and the already elapsed milliseconds. For a fresh start, elapsed
            // is 0.
            ViaRiderApplication.getInstance().getEventBus().post(new LongPairEvent(totalMillis, totalMillis - millisLeft));
            proposalExpiryTimer.start();
        }
    }

    public String getNearEndText() {
        return nearEndText;
    }

    public String getPickupLabelText() {
        return pickupLabel;
    }

    public String getNearStartText() {
        return nearStartText;
    }

    public String getDisplayPickupLabel() {
        // For shared taxi the plain pickup label is used; otherwise it uses the text
        // applyProposalInfo derived, which may fall back to that label.
        return isSharedTaxi() ? pickupLabel : displayPickupText;
    }

    public BookingType getProposalType() {
        return proposalType;
    }

    public OriginType getZoomType() {
        return getView().getProposalZoomType();
    }

    public int getTotalProposalCount() {
        // The sum of the non-private and VIA_PRIVATE offer counts from the last response, with
        // unavailable providers and header rows left out.
        return pickupOffset + dropoffOffset;
    }

    @Nullable
    public TimeSlot getRideSchedule() {
        return rideSchedule;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    public LatLng getOriginLatLng() {
        return originLatLng;
    }

    public LatLng getPickupLatLng() {
        return pickupLatLng;
    }

    public String resolveTimeslotMethod() {
        // Prefers the method from the predetermined timeslot response. When that is empty or
        // cannot be resolved, it uses the view's selected method, and both lookups give null
        // instead of throwing on a missing link.
        String resolvedTimeslotMethod = ObjectUtils.resolveOrNull(() -> PreschedulingTimeslotsRepository.getInstance().getPredeterminedTimeSlotResponse().getTimeSlotMethod());
        return TextUtils.isEmpty(resolvedTimeslotMethod) ? ObjectUtils.resolveOrNull(() -> getView().getSelectedTimeslotMethod()) : resolvedTimeslotMethod;
    }

    public Double getTimeToExpiry() {
        return timeToExpiry;
    }

    public int getWalkingDistance() {
        return walkingDistanceMeters;
    }

    public boolean isProposalsVisible() {
        return getView().isProposalsVisible();
    }

    /**
     * Records the schedule step as completed and posts a one-time ride schedule.
     */
    public void prepareScheduleFlow() {
        TrackingFlowState trackingFlowState = TrackingFlowManager.getOrCreate();
        // SCHEDULE is removed first so it is added back once, as the last completed step.
        trackingFlowState.removeStep(TrackingStep.SCHEDULE.name());
        // When the proposals step is the only recorded step, it is re-added as completed.
        if (trackingFlowState.getStepCount() == 1) {
            String step = TrackingStep.PROPOSALS.name();
            trackingFlowState.removeStep(step);
            trackingFlowState.addCompletedStep(step);
        }
        trackingFlowState.addCompletedStep(TrackingStep.SCHEDULE.name());
        // The posted TimeSlot has only its series type set and no start or end time, and its
        // timeslot text is null.
        rideSchedule = new TimeSlot();
        rideSchedule.setRecurringSeriesType(RecurringSeriesType.OT);
        postTimeSlotEvent(null, rideSchedule);
    }

    public boolean isSchedulerDisplayed() {
        return getView().hasProposals();
    }

    public void hideZoomButton() {
        getView().setZoomButtonVisibility(View.GONE);
    }

    public boolean isLoadingVisible() {
        return getView().isErrorVisible();
    }

    public boolean isProposalsShown() {
        return getView().isScrollIndicatorVisible();
    }

    public boolean isSharedTaxi() {
        return rideSupplierValue == RideSupplier.SHARED_TAXI;
    }

    public boolean isPrescheduled() {
        LOG.debug("isPrescheduled() = " + prescheduled);
        return prescheduled;
    }

    public boolean isExpiryHandled() {
        return expiryHandled;
    }

    public boolean isCountdownRunning() {
        return isTimerRunning;
    }

    public boolean isSchedulerVisible() {
        return getView().isBookingStepVisible();
    }

    public boolean isSchedulerInProgress() {
        return isViewVisible() && getView().isSchedulerProgressVisible();
    }

    public boolean isSchedulerOpenView() {
        return getView().isSchedulerVisible();
    }

    public boolean isSpinnerVisible() {
        return getView().isSpinnerVisible();
    }

    public boolean isSpinnerViewType() {
        return SuggestedProposalView.ViewType.SPINNER.equals(getView().getStableViewType());
    }

    public boolean canShowNewProposals() {
        // False only when the selected supplier is SHARED_TAXI and the last response had no VIA,
        // FLEX, VIA_EXPRESS or VIA_PRIVATE offer.
        return rideSupplierValue != RideSupplier.SHARED_TAXI || hasViaSupplier;
    }

    @Override
    public void onProposalsError(APIError error) {
        // Only stops the countdown; the error view itself is shown through onProposalRequestError.
        cancelProposalTimer();
    }

    public void setProposalsClickable(boolean clickable) {
        getView().setProposalsClickable(clickable);
    }

    public void showProposalsMenu() {
        getView().hideSpinner();
    }

    @Override
    public void onCreditPurchaseError(APIError error) {
        setProposalsLoading(false);
    }

    public boolean isBookingInProgress() {
        // True while the booking step, the scheduler or the error layout is visible.
        return isSchedulerVisible() || isSchedulerOpenView() || isLoadingVisible();
    }

    public void showProposalsView(boolean shouldUpdateProposals) {
        showView();
        getView().setViewType(SuggestedProposalView.ViewType.PROPOSALS);
        // Posts the pickup coordinates themselves on the event bus, so LatLng subscribers can
        // react to the shown proposal's pickup.
        if (pickupLatLng != null) {
            ViaRiderApplication.getInstance().getEventBus().post(pickupLatLng);
        }
        if (shouldUpdateProposals) {
            refreshProposalsView();
        }
    }

    public boolean isPublicTransportWfrShown() {
        // True when nothing has been selected yet, or when the selected offer asks for the public
        // transport screen.
        return selectedOffer == null || selectedOffer.isShowPublicTransportWfr();
    }

    public void setRecyclerViewVisible(boolean visible) {
        getView().setRecyclerViewVisible(visible);
    }

    public void refreshSuggestedView() {
        getView().resetPrescheduling();
    }

    public void hideProposalInfo() {
        showView();
    }

    public void resetToSpinner() {
        // Clears the near-point texts so the spinner state does not show texts from an older
        // proposal.
        nearStartText = null;
        nearEndText = null;
        showView();
        getView().setViewType(SuggestedProposalView.ViewType.SPINNER);
    }

    public void showZoomButton() {
        getView().setZoomButtonVisibility(View.VISIBLE);
    }

    @Override
    public void hideView() {
        // After the base hide, it drops the chosen schedule, resets the view and tells subscribers
        // the proposal view was hidden.
        super.hideView();
        rideSchedule = null;
        getView().resetInitialState();
        postEvent(new SuggestedProposalHideEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpinnerAnimationEnd(ProposalsShownEvent event) {
        // Posts the held selection once and then clears it, so a later ProposalsShownEvent does
        // not repeat it.
        if (rideUpdateEvent != null) {
            LOG.debug("Send SetProposalEvent after animation");
            ViaRiderApplication.getInstance().getEventBus().post(rideUpdateEvent);
            rideUpdateEvent = null;
        }
    }

    public void markCancelled() {
        cancelled = true;
    }

    public void cancelProposalTimer() {
        // Clearing countdownSeconds makes the next start use the full expiry. The timer reference
        // is kept, so onResult still sees that a timer existed.
        if (proposalExpiryTimer != null) {
            LOG.debug("cancel proposal timer");
            isTimerRunning = false;
            countdownSeconds = null;
            proposalExpiryTimer.cancel();
        }
    }

    public void clearSchedule() {
        rideSchedule = null;
    }

    public void clearSelectedOrigin() {
        pickupLatLng = null;
    }

    public void disableRecyclerView() {
        getView().setRecyclerViewClickable(false);
    }

    public void enableRecyclerView() {
        getView().setRecyclerViewClickable(true);
    }

    public int getTimeslotMethodVisibility() {
        // Passes whether a timeslot method override is absent; setRouteAddressesAndFlags clears
        // the override.
        return getView().measureBottomViewHeight(TextUtils.isEmpty(timeslotMethodOverride));
    }

    public Long getCountdownSeconds() {
        return countdownSeconds;
    }

    public RideOffer getSelectedProposal() {
        return selectedOffer;
    }

    public String getDropoffLabel() {
        return dropoffLabel;
    }

    private void setHeaderText(@Nullable String headerText) {
        // Sets the header and then shows the proposals, so a null header still leads to a visible
        // list.
        getView().setProposalsHeaderText(headerText);
        getView().showProposals();
    }

    private void applyProposalInfo(RideOffer rideOffer) {
        Proposal proposal = rideOffer.getProposal();
        // The booking type is updated before the completeness check. An incomplete proposal still
        // changes proposalType but leaves coordinates, labels and expiry from the previous
        // selection.
        proposalType = rideOffer.getProposalType();

        if (proposal == null || proposal.getRideInfo() == null || proposal.getRideInfo().getPickup() == null || proposal.getRideInfo().getDropoff() == null) {
            LOG.debug("2nd_PROPOSAL, fail 2nd conditions");
            return;
        }

        // This expiry is what startProposalCountdown uses.
        timeToExpiry = getExpiryTime(proposal);
        RideInfo rideInfo = proposal.getRideInfo();
        // Stores the passenger count of this proposal in the pricing breakdown repository.
        pricingBreakdownRepository.savePassengersCount(rideInfo.getPassengers());
        pickupLatLng = rideInfo.getPickup().getLocation().getLatlng().getGoogleStyleLatLng();
        dropoffLatLng = rideInfo.getDropoff().getLocation().getLatlng().getGoogleStyleLatLng();
        // May move originLatLng and destinationLatLng to the proposal's points and also sets the
        // walking distance.
        applyRideInfo(rideInfo);
        walkingDistanceMeters = rideInfo.getPickup().getWalkingDistanceInMeters();

        String label;
        // While the user edits the pickup and a stop is chosen, the stop's label wins and also
        // replaces pickupLabel. Otherwise the proposal's pickup description is used.
        if (activeLocationType != null && activeLocationType.equals(StopType.PICKUP) && pickupStop != null) {
            label = pickupStop.getLabel();
            pickupLabel = label;
        } else {
            label = rideInfo.getPickup().getLocation().getDescription();
        }

        // While the user edits the dropoff and a stop is chosen, dropoffLabel becomes that stop's
        // label; otherwise dropoffLabel keeps its value.
        if (activeLocationType != null && activeLocationType.equals(StopType.DROPOFF) && dropoffStop != null) {
            dropoffLabel = dropoffStop.getLabel();
        } else {
            rideInfo.getDropoff().getLocation().getDescription();
        }

        nearStartText = rideInfo.getNearStartPointText();
        nearEndText = rideInfo.getNearEndPointText();
        // An empty proposal description falls back to the stored pickup label.
        displayPickupText = TextUtils.isEmpty(label) ? pickupLabel : label;
        LOG.debug("CHECK_CIRCLES, showProposalInfo");
    }

    public void setHeaderVisible(boolean isHeaderVisible) {
        getView().setHeaderVisible(isHeaderVisible);
    }

    public void onProposalRequestError(APIError error) {
        // Shows the error content and then switches the view to the ERROR type.
        getView().showProposalError(error);
        showView();
        getView().setViewType(SuggestedProposalView.ViewType.ERROR);
    }

    public void hideLoadingAndRetry(boolean shouldHide) {
        // The progress layout is always hidden. The whole view is hidden as well only when
        // shouldHide is false.
        getView().hideProgressLayout();
        if (!shouldHide) {
            hideView();
        }
    }

    public void setProposalsLoading(boolean shouldSetAsLoading) {
        if (shouldSetAsLoading) {
            getView().showProgressLayout();
        } else {
            getView().hideProgressLayout();
        }
    }

    public void setPickupLabel(String pickupLabel) {
        this.pickupLabel = pickupLabel;
    }

    private boolean allProposalsAvailable(List<RideOffer> proposals) {
        // Returns true for an empty list and false at the first offer that isInsideServiceArea
        // rejects. Its result is passed as isNewProposalsEnabled.
        for (RideOffer proposal : proposals) {
            if (!isInsideServiceArea(proposal)) {
                return false;
            }
        }
        return true;
    }

    public void setRouteAddressesAndFlags(StopType locationType, String pickupLabel, String dropoffLabel, ServicePolygon pickupStop, ServicePolygon dropoffStop, boolean isPrescheduledValue, int bottomPadding, LatLng originLatLng, LatLng destinationLatLng) {
        // Sets the route context before proposals arrive. It also clears timeslotMethodOverride
        // and passes the extra bottom padding to the view.
        activeLocationType = locationType;
        this.pickupLabel = pickupLabel;
        this.dropoffLabel = dropoffLabel;
        this.pickupStop = pickupStop;
        this.dropoffStop = dropoffStop;
        this.prescheduled = isPrescheduledValue;
        timeslotMethodOverride = null;
        this.originLatLng = originLatLng;
        this.destinationLatLng = destinationLatLng;
        getView().setAdditionalPadding(bottomPadding);
    }

    public void setSelectedOrigin(LatLng originLatLng) {
        // The %S format prints the coordinates' string form in upper case in the exception
        // handler's log.
        ViaRiderApplication.getInstance().getExceptionHandler().logMessage(String.format("setSelectedOriginLocation: origin = %1$S", originLatLng));
        this.originLatLng = originLatLng;
    }

    public void setDropoffLabel(String dropoffLabel) {
        this.dropoffLabel = dropoffLabel;
    }

    private void setOpenSchedulerListener(@Nullable View.OnClickListener onClickListener) {
        getView().setOpenSchedulerClickListener(onClickListener);
    }

    public void selectTimeslotMethod(long timeslotOpeningTs) {
        List<String> timeslotMethods = PreschedulingTimeslotsRepository.getInstance().getSupportedTimeslotMethods();
        // "arrival" is chosen only when the repository supports it and the view offers it;
        // otherwise the current method stays. The opening time is set in both cases.
        if (!ListUtils.isEmpty(timeslotMethods) && timeslotMethods.contains("arrival")
                && getView().isTimeslotAvailable("arrival")) {
            getView().setSelectedTimeslotMethod("arrival");
        }
        setTimeslotOpening(timeslotOpeningTs);
    }

    private void fetchPricingBreakdown(InfoMessage infoMessage, boolean shouldShowBookingConfirmation) {
        // The offline check runs only with a live activity; otherwise the code goes on to the
        // prescheduled check. Prescheduled rides get no breakdown request.
        if (activity != null
                && !activity.isFinishing()
                && !ConnectivityUtils.isConnected(activity)) {
            getView().setRecyclerViewClickable(false);
            // Rows stay unclickable while the connection dialog is open and become clickable again
            // when its button is pressed.
            AlertDialogs.showConnectionDialog(activity, (dialog, which) -> getView().setRecyclerViewClickable(true));
        } else if (!prescheduled) {
            getView().showProgressLayout();
            LOG.debug("CHECK_PRICING_BREAKDOWN, showPricingBreakdown");
            // Sends the credentials (null when absent), the city id, client request info and
            // selectedProposalId. The success and error lambdas below update the progress layout
            // and dialogs.
            new GetPriceBreakdownRequest(
                    credentialsRepository.getCredentials().orElse(null),
                    getCityId(),
                    new ClientInfoProvider(activity).buildRequestInfo(),
                    selectedProposalId,
                    response -> {
                        // A missing response or missing breakdown shows the unavailable dialog
                        // instead of an empty breakdown.
                        if (response != null && response.getPricingBreakdown() != null) {
                            applyPricingBreakdown(response.getPricingBreakdown(), infoMessage, shouldShowBookingConfirmation);
                        } else {
                            showPricingBreakdownUnavailable();
                            getView().hideProgressLayout();
                        }
                    },
                    error -> {
                        // For a live activity, an error shows the activity's error dialog, which
                        // makes the proposals clickable again when closed.
                        if (activity != null && !activity.isFinishing()) {
                            activity.showErrorDialog(error, (dialog, id) -> getView().setProposalsClickable(true));
                            getView().hideProgressLayout();
                        }
                    }
            ).send();
        }
    }

    public void setSchedulerOpen(boolean isSchedulerOpen) {
        this.isSchedulerOpen = isSchedulerOpen;
    }

    private void applyPricingBreakdown(PriceBreakdown pricingBreakdown, InfoMessage infoMessage, boolean shouldShowBookingConfirmation) {
        // Returns early for a missing or finishing activity. The progress layout is hidden before
        // the null check, so it is cleared even when there is no breakdown to show.
        if (activity == null || activity.isFinishing()) return;

        getView().hideProgressLayout();

        if (pricingBreakdown == null) return;

        getView().showPricingBreakdown(pricingBreakdown, getSelectedProposal(), infoMessage, shouldShowBookingConfirmation);
        LOG.debug("CHECK_PRICING_BREAKDOWN, openPriceBreakDownDialog");

        // The parameters hold the proposal id when one is selected and a supplier label when a
        // supplier is set, using the same mapping as onProposalSelected.
        Map<String, String> params = new HashMap<>();
        if (selectedProposalId != null) {
            params.put("proposal_id", String.valueOf(selectedProposalId));
        }

        if (rideSupplierValue != null) {
            switch (rideSupplierValue) {
                case VIA:
                    params.put("ride_supplier", "via");
                    break;
                case SHARED_TAXI:
                    params.put("ride_supplier", "taxi");
                    break;
                case FLEX:
                    params.put("ride_supplier", "flex");
                    break;
                case VIA_EXPRESS:
                    params.put("ride_supplier", "via_express");
                    break;
                default:
                    params.put("ride_supplier", "via");
                    break;
            }
        }

    }

    private void postProposalSelected(Long proposalId, RideSupplier supplier, BookingType proposalType, String priceText, String pickupEtaText, String origin,
                                      boolean shouldAutoBook, String pickupHeader, String etaHeader, String costHeader, boolean isSelectionFromDeeplink, String proposalCtaButtonText,
                                      String proposalBackendType) {
        // Stores the id and type first, because fetchPricingBreakdown and getProposalType read
        // these fields.
        selectedProposalId = proposalId;
        this.proposalType = proposalType;
        rideUpdateEvent = new RideUpdateEvent(proposalId, supplier, proposalType, priceText, pickupEtaText, origin, shouldAutoBook, pickupHeader, etaHeader, costHeader,
                !proposalType.equals(BookingType.PENDING), proposalCtaButtonText, proposalBackendType);
        // Default selections pass true here, so their event waits in rideUpdateEvent until
        // onSpinnerAnimationEnd posts it.
        if (!isSelectionFromDeeplink) {
            LOG.debug("Send SetProposalEvent");
            ViaRiderApplication.getInstance().getEventBus().post(rideUpdateEvent);
        }
    }

    public RideOffer getProposalById(Long expectedProposalId) {
        // Returns null before the first response or for an id that the last response did not
        // contain.
        return proposalsById != null ? proposalsById.get(expectedProposalId) : null;
    }

    private void selectProposal(RideOffer rideOffer, int position, boolean isSelectionFromDeeplink) {
        LOG.debug("VIA_EXPRESS_DEBUG, Select proposal: " + position);
        // Supplier, offer and the cancelled flag are set before applyProposalInfo, so isSharedTaxi
        // and the zoom check see the new selection.
        rideSupplierValue = rideOffer.getRideSupplier();
        selectedOffer = rideOffer;
        cancelled = false;
        applyProposalInfo(rideOffer);
        RideInfo rideInfo = rideOffer.getProposal().getRideInfo();

        String backendProposalType = ObjectUtils.resolveOrNull(() -> rideOffer.getProposal().getProposalType());
        boolean isMultiLegProposal = false;
        // Only the two multi-leg backend types get the offer's call-to-action text; for other
        // types the text is null.
        if ("multi_leg_public_transportation".equals(backendProposalType) ||
                "multi_providers".equals(backendProposalType)) {
            isMultiLegProposal = true;
        }

        String proposalCtaButtonText = (isMultiLegProposal) ? rideOffer.getCallToActionButtonText() : null;

        postProposalSelected(rideOffer.getProposal().getProposalId(), rideOffer.getRideSupplier(), rideOffer.getProposalType(), rideInfo.getRideCostAsString(),
                rideInfo.getPickup().getEtaDescription(), rideInfo.getPickup().getLocation().getCornerShortDescription(),
                rideInfo.getShouldShowBookingConfirmation(), rideInfo.getBookingPickupHeader(), rideInfo.getBookingEtaHeader(), rideInfo.getBookingCostHeader(),
                isSelectionFromDeeplink, proposalCtaButtonText,
                backendProposalType);

        String proposalText = getResources().getString(rideOffer.getRideSupplier().getTextId());
        Double timeToCompletion = rideOffer.getProposal().getRideInfo().getPickup().getTimeToCompletion();
        String pickupEtaDescription = rideOffer.getProposal().getRideInfo().getPickup().getEtaDescription();
        // Announcements are skipped for prescheduled rides. With a completion time, the
        // announcement gives minutes from CalculationUtils.secondsToMinutes; without it, it uses
        // the pickup ETA description.
        if (!prescheduled) {
            if (timeToCompletion != null) {
                postEvent(new StringHolderEvent(
                        getResources().getString(R.string.talkback_proposal_book_ride,
                                proposalText, String.valueOf(CalculationUtils.secondsToMinutes(timeToCompletion)))));
            } else {
                postEvent(new StringHolderEvent(
                        getResources().getString(R.string.talkback_proposal_book_ride_min,
                                proposalText, pickupEtaDescription)));
            }
        }

        // Any position but the first clears the view's content description; the first keeps the
        // text set in onResult.
        if (position != 0) {
            getView().setViewContentDescription("");
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onResult(ProposalsResponse response) {
        LOG.debug("onProposalResponse");
        // Resets the view, then sets the PROPOSALS type with a header only when prescheduled and
        // the scheduler is open.
        getView().resetInitialState();

        boolean showHeader = prescheduled && isSchedulerOpen;
        getView().updateView(SuggestedProposalView.ViewType.PROPOSALS, showHeader, false, false);
        // Per-response state is cleared here, so flags from an older response cannot leak into
        // this one.
        proposalsById = new HashMap<>();
        List<RideOffer> proposalsPublicTransport = new ArrayList<>();
        List<RideOffer> proposalsViaPrivate = new ArrayList<>();
        hasViaSupplier = false;
        hasPublicTransport = false;
        timeToExpiry = null;
        List<RideOffer> proposals = response.getProposals();
        // A response with only a single proposal is wrapped as one IMMEDIATE VIA offer in the
        // response's currency, so it follows the same path as a list.
        if (ListUtils.isEmpty(proposals) && response.getProposal() != null) {
            proposals = new ArrayList<>();
            Proposal proposal = response.getProposal();
            RideOffer rideOffer = new RideOffer(BookingType.IMMEDIATE, proposal, RideSupplier.VIA, null, false, response.getCurrencyCode(),
                    null, false, proposal.getRideCategoryLabel(), null, null, false, false, null);
            proposals.add(rideOffer);
        }
        // Rows are built only when there are offers or unavailable providers. The header text and
        // timer logic at the end run in every case.
        if (!ListUtils.isEmpty(proposals) || !ListUtils.isEmpty(response.getUnavailableProviders())) {
            hasViaSupplier = false;
            if (!ListUtils.isEmpty(proposals)) {
                for (int i = 0; i < proposals.size(); i++) {
                    RideOffer rideOffer = proposals.get(i);
                    proposalsById.put(rideOffer.getProposal().getProposalId(), rideOffer);
                    RideSupplier supplier = proposals.get(i).getRideSupplier();
                    String backendProposalType = ObjectUtils.resolveOrNull(() -> rideOffer.getProposal().getProposalType());

                    // Any of these four suppliers marks the response as having a via-type
                    // supplier, which affects canShowNewProposals, the adapter flag and the empty
                    // row.
                    if (supplier == RideSupplier.VIA || supplier == RideSupplier.FLEX || supplier == RideSupplier.VIA_EXPRESS || supplier == RideSupplier.VIA_PRIVATE)
                        hasViaSupplier = true;

                    // VIA_PRIVATE offers go into one group, and every other supplier, VIA
                    // included, goes into the list named proposalsPublicTransport.
                    if (supplier == RideSupplier.VIA_PRIVATE) {
                        proposalsViaPrivate.add(proposals.get(i));
                    } else {
                        proposalsPublicTransport.add(proposals.get(i));
                    }
                    // Public transport is flagged by the supplier or by the backend type
                    // "multi_providers".
                    if (RideSupplier.PUBLIC_TRANSPORT.equals(supplier) ||
                            "multi_providers".equals(backendProposalType)) {
                        hasPublicTransport = true;
                    }
                }
            }
            pickupOffset = proposalsPublicTransport.size();
            dropoffOffset = proposalsViaPrivate.size();
            wasNewProposalSelected = false;
            // The source is a plain list subscribed without a scheduler, so this chain runs on the
            // calling thread before onResult continues. The default selection is therefore made
            // before the countdown logic below.
            Observable.fromIterable(proposals)
                    .map(p -> new BookingState(p, false))
                    .toList()
                    .subscribe(bookingStates -> {
                        boolean containsEmptyBookingState = false;
                        List<UnavailableProvider> unavailableProviders = response.getUnavailableProviders();
                        // Each unavailable provider becomes a row after the offers and marks the
                        // list as holding such rows.
                        if (unavailableProviders != null && !unavailableProviders.isEmpty()) {
                            containsEmptyBookingState = true;
                            for (UnavailableProvider provider : unavailableProviders) {
                                BookingState bookingState = new BookingState();
                                bookingState.setQuote(provider);
                                bookingStates.add(bookingState);
                            }
                        }


                        FrequencyHeader frequencyHeader = response.getFrequencyHeader();
                        if (frequencyHeader != null) {
                            BookingState headerState = new BookingState();
                            headerState.setDetails(frequencyHeader);
                            // The frequency header goes to index 0, ahead of every offer.
                            bookingStates.add(0, headerState);
                        }

                        String disclaimer = response.getCostDisclaimer();
                        if (!TextUtils.isEmpty(disclaimer)) {
                            BookingState disclaimerState = new BookingState();
                            disclaimerState.setLabel(disclaimer);
                            bookingStates.add(disclaimerState);
                        }


                        // The third argument is true only with no via-type supplier, no public
                        // transport and no unavailable provider. For example, a response with only
                        // SHARED_TAXI offers gets an empty row appended.
                        showProposalList(bookingStates, allProposalsAvailable(proposalsPublicTransport), !hasViaSupplier && !hasPublicTransport && !containsEmptyBookingState);
                        // With a single row that is an unavailable provider, for example no
                        // offers, one provider, no header and no disclaimer, the confirm button is
                        // disabled.
                        if (containsEmptyBookingState && bookingStates.size() == 1) {
                            getView().setConfirmButtonEnabled(false);
                        }
                        RideOffer defaultSelectedProposal = null;
                        // The default is the first non-private offer, or the first VIA_PRIVATE
                        // offer when there is no other.
                        if (!proposalsPublicTransport.isEmpty()) {
                            defaultSelectedProposal = proposalsPublicTransport.get(0);
                        } else if (!proposalsViaPrivate.isEmpty()) {
                            defaultSelectedProposal = proposalsViaPrivate.get(0);
                        }

                        if (defaultSelectedProposal != null) {
                            // Passes true, so the RideUpdateEvent is held for the spinner
                            // animation instead of being posted now.
                            selectProposal(defaultSelectedProposal, 0, true);
                            // Hides the zoom button and, after zoomTimeInSeconds (3 gives 3000
                            // ms), switches zoom and shows the button again. It does so only when
                            // the selection was not cancelled, the timer runs or no expiry exists,
                            // and the user picked no other offer.
                            if (canShowNewProposals() && response.getZoomTimeInSeconds() >= 0) {
                                hideZoomButton();
                                ActivityUtil.scheduleOnMainThread(() -> {
                                    LOG.debug("mCancelled: " + cancelled + ", mIsTimerRunning: " + isTimerRunning +
                                            ", mTimeToExpiry: " + timeToExpiry + ", mWasNewProposalSelected: " + wasNewProposalSelected);
                                    if (!cancelled && (isTimerRunning || timeToExpiry == null) && !wasNewProposalSelected) {
                                        LOG.debug("calling switchZoomMode");
                                        getView().postZoomTypeChange(false);
                                        showZoomButton();
                                    }
                                }, response.getZoomTimeInSeconds() * 1000L);
                            }
                            // The announcement for the default offer is set 1000 ms later, after
                            // the list has been shown.
                            if (!prescheduled) {
                                String proposalAnnouncement = buildProposalAnnouncement(defaultSelectedProposal, true)
                                        + getResources().getString(R.string.talkback_divider)
                                        + getResources().getString(R.string.talkback_proposal_double_tap_to_book);
                                ActivityUtil.scheduleOnMainThread(() -> {
                                    LOG.debug("CHECK_ACCESSIBILITY, Announce first proposal");
                                    getView().setViewContentDescription(proposalAnnouncement);
                                }, 1000);
                            }
                        }
                    });
        }
        setHeaderText(response.getHeaderText());
        LOG.debug("BOOK_FLOW, countdown timer Start");
        // For immediate bookings, the first response starts the timer. A later response restarts
        // it only when it has stopped and the new expiry is positive; for example, a finished
        // timer and timeToExpiry 30 start a new 30-second countdown.
        if (!isPrescheduled() || PreschedulingTimeslotsRepository.getInstance().containsImmediateBookingType()) {
            if (proposalExpiryTimer == null) {
                startProposalCountdown();
                return;
            }
            if (!isTimerRunning && timeToExpiry != null && timeToExpiry > 0) {
                startProposalCountdown();
                return;
            }
        }
        LOG.debug("BOOK_FLOW, mIsTimerRunning = " + isTimerRunning + "; proposalExpiryTimer = " + proposalExpiryTimer);
        // Any other case with a running timer is restarted from the fresh timeToExpiry.
        // startProposalCountdown does nothing when that expiry is null.
        if (proposalExpiryTimer != null && isTimerRunning) {
            cancelProposalTimer();
            startProposalCountdown();
        }
    }

    private void showProposalList(List<BookingState> data, boolean isNewProposalsEnabled, boolean isEmptyDataAvailable) {
        // Appends a blank row when the caller found nothing else to show.
        if (isEmptyDataAvailable) {
            data.add(new BookingState());
        }

        if (data.size() > 0) {
            BookingState firstState = data.get(0);
            boolean firstElementIsHeader = firstState.hasDetails();
            // When the first row carries details, the frequency header, the row after it is marked
            // auto-accept; otherwise the first row is marked.
            BookingState selectedProposal = firstElementIsHeader && data.size() >= 1 ? data.get(1) : firstState;
            selectedProposal.setAutoAccept(true);
        }
        getView().initProposalsView(buildAdapter(activity, data, proposalListener, isNewProposalsEnabled));
    }

    /**
     * Chooses one of eight string templates by three facts: whether a numeric cost exists, whether
     * a completion time exists, and whether this is the first announcement.
     */
    public static String buildProposalAnnouncement(RideOffer proposal, boolean isFirst) {
        String proposalName = ViaRiderApplication.getInstance().getResources().getString(proposal.getRideSupplier().getTextId());
        Double timeToCompletion = proposal.getProposal().getRideInfo().getPickup().getTimeToCompletion();
        String displayPickup = proposal.getProposal().getRideInfo().getPickup().getLocation().getShortDescription();
        String pickupEtaDescription = proposal.getProposal().getRideInfo().getPickup().getEtaDescription();
        if (proposal.getProposal().getRideInfo().getRideCost() != null) {
            // The cost is in hundredths. For example, 1250 becomes 12.5, which
            // proposal_cost_formatter then formats.
            double dCost = BigDecimal.valueOf((proposal.getProposal().getRideInfo().getRideCost().intValue() / 100.0)).doubleValue();
            String currency = proposal.getCurrency();
            String proposalAnnouncement;
            if (timeToCompletion != null) {
                proposalAnnouncement = ViaRiderApplication.getInstance().getResources().getString(
                        isFirst ?
                                R.string.talkback_proposal_selected_first_announcement
                                : R.string.talkback_proposal_selected,
                        proposalName,
                        String.valueOf(CalculationUtils.secondsToMinutes(timeToCompletion)),
                        ViaRiderApplication.getInstance().getResources().getString(R.string.proposal_cost_formatter, dCost),
                        currency,
                        displayPickup
                );
            } else {
                proposalAnnouncement = ViaRiderApplication.getInstance().getResources().getString(
                        isFirst ?
                                R.string.talkback_proposal_selected_first_announcement_min
                                : R.string.talkback_proposal_selected_min,
                        proposalName,
                        pickupEtaDescription,
                        String.format(ViaRiderApplication.getInstance().getResources().getString(R.string.proposal_cost_formatter), dCost),
                        currency,
                        displayPickup
                );
            }
            return proposalAnnouncement;
        } else {
            // Without a numeric cost, the backend's cost string is used and no currency is
            // inserted.
            String costString = proposal.getProposal().getRideInfo().getRideCostAsString();
            String proposalAnnouncement;
            if (timeToCompletion != null) {
                proposalAnnouncement = ViaRiderApplication.getInstance().getResources().getString(
                        isFirst ?
                                R.string.talkback_proposal_selected_first_announcement_st
                                : R.string.talkback_proposal_selected_st,
                        proposalName,
                        String.valueOf(CalculationUtils.secondsToMinutes(timeToCompletion)),
                        costString,
                        displayPickup
                );
            } else {
                proposalAnnouncement = ViaRiderApplication.getInstance().getResources().getString(
                        isFirst ?
                                R.string.talkback_proposal_selected_first_announcement_st_min
                                : R.string.talkback_proposal_selected_st_min,
                        proposalName,
                        pickupEtaDescription,
                        costString,
                        displayPickup
                );
            }
            return proposalAnnouncement;
        }
    }

    public void applyRideInfo(RideInfo rideInfo) {
        LatLng selectedOrigin = originLatLng;
        LatLng selectedDestination = destinationLatLng;

        Optional<LatLng> proposalOriginOptional = ObjectUtils.resolve(() -> rideInfo.getOrigin().getLatlng().getGoogleStyleLatLng());
        Optional<LatLng> proposalDestinationOptional = ObjectUtils.resolve(() -> rideInfo.getDestination().getLatlng().getGoogleStyleLatLng());
        // The 700 m threshold decides between the user's point and the proposal's. For example, a
        // selected origin 500 m away is kept, and one 900 m away is replaced; with no selected
        // origin, the proposal's origin is taken.
        boolean shouldUseProposalOrigin = selectedOrigin == null || (proposalOriginOptional.isPresent() && SphericalUtil.computeDistanceBetween(selectedOrigin, proposalOriginOptional.get()) > 700);
        boolean shouldUseProposalDestination = selectedDestination == null || (proposalDestinationOptional.isPresent() && SphericalUtil.computeDistanceBetween(selectedDestination, proposalDestinationOptional.get()) > 700);

        if (shouldUseProposalOrigin) {
            originLatLng = proposalOriginOptional.get();
        }

        if (shouldUseProposalDestination) {
            destinationLatLng = proposalDestinationOptional.get();
        }
        // The walking distance is set here as well as in applyProposalInfo, so direct callers also
        // get it.
        walkingDistanceMeters = rideInfo.getPickup().getWalkingDistanceInMeters();
    }

    @Override
    public void onResult(CreditPurchaseResponse response) {
        // Hides the progress layout, applies the response to the app settings and then resets the
        // prescheduling view.
        setProposalsLoading(false);
        ViaRiderApplication.getInstance().getSettings().apply(response);
        refreshSuggestedView();
    }

    private Double getExpiryTime(Proposal proposal) {
        return proposal.getTimeToExpiry();
    }

    private ProposalsAdapter buildAdapter(Activity activity, List<BookingState> proposalData, ProposalsAdapter.ProposalListener proposalListener, boolean isNewProposalsEnabled) {
        // New proposals are enabled only when no via-type supplier is present and the caller
        // allows it. The view's minimum item count and the prescheduled flag are passed along.
        return new ProposalsAdapter(activity, proposalData, proposalListener, !hasViaSupplier && isNewProposalsEnabled, getView().getMinItemsToShow(),
                isPrescheduled());
    }

    public void setStops(List<ServicePolygon> stops) {
        this.stops = stops;
    }

    // True when the origin or the destination is covered by shared taxi only.
    private boolean isInsideServiceArea(@Nullable RideOffer proposal) {
        // Returns false when no stops are known or any link from offer to origin and destination
        // is missing.
        if (ListUtils.isEmpty(stops) || proposal == null || proposal.getProposal() == null
                || proposal.getProposal().getRideInfo() == null || proposal.getProposal().getRideInfo().getOrigin() == null
                || proposal.getProposal().getRideInfo().getDestination() == null) {
            return false;
        }
        RideInfo rideInfo = proposal.getProposal().getRideInfo();
        return (MapGeoUtils.isModelPointInSupplierArea(rideInfo.getOrigin().getLatlng(), stops, RideSupplier.SHARED_TAXI) &&
                !MapGeoUtils.isModelPointInSupplierArea(rideInfo.getOrigin().getLatlng(), stops, RideSupplier.FLEX,
                        RideSupplier.VIA, RideSupplier.VIA_EXPRESS, RideSupplier.VIA_PRIVATE)) ||
                (MapGeoUtils.isModelPointInSupplierArea(rideInfo.getDestination().getLatlng(), stops, RideSupplier.SHARED_TAXI)
                        && !MapGeoUtils.isModelPointInSupplierArea(rideInfo.getDestination().getLatlng(), stops, RideSupplier.FLEX,
                        RideSupplier.VIA, RideSupplier.VIA_EXPRESS, RideSupplier.VIA_PRIVATE));
    }

    public void showBookingDetails(String pickupHintText, String dropoffHintText, BaseMapActivity activity, boolean isFromProposal, boolean notShowDialog, LatLng selectedOrigin, LatLng selectedDestination) {
        // The view is shown and the details view is given its dialog host and route before the
        // view switches to the DETAILS type.
        showView();
        BookingDetailsView bookingDetailsView = getView().getBookingDetailsView();
        bookingDetailsView.setActivityForErrorDialog(activity);
        bookingDetailsView.setRouteAddresses(pickupHintText, dropoffHintText, selectedOrigin, selectedDestination);
        getView().updateView(SuggestedProposalView.ViewType.DETAILS, false, isFromProposal, notShowDialog);
    }

    public void showExtraPassengers(BaseMapActivity activity, boolean isFromProposal, LatLng selectedOrigin, LatLng selectedDestination) {
        // Like showBookingDetails, but switches to PASSENGERS and passes isFromProposal in the
        // fourth position.
        showView();
        ExtraPassengersView extraPassengersView = getView().getExtraPassengersView();
        extraPassengersView.setActivity(activity);
        extraPassengersView.setOriginAndDestination(selectedOrigin, selectedDestination);
        getView().updateView(SuggestedProposalView.ViewType.PASSENGERS, false, false, isFromProposal);
    }

    public void postTimeSlotEvent(String timeslotText, TimeSlot rideSchedule) {
        postEvent(new TimeSlotEvent(rideSchedule, timeslotText));
    }

    public void setSelectedDestination(LatLng destinationLatLng) {
        ViaRiderApplication.getInstance().getExceptionHandler().logMessage(String.format("setSelectedDestinationLocation: destination = %1$S", destinationLatLng));
        this.destinationLatLng = destinationLatLng;
    }

    public void setRideSupplier(RideSupplier rideSupplier) {
        rideSupplierValue = rideSupplier;
    }

    public void confirmSchedule(ActionCallback<Boolean> callback) {
        // Uses the origin stored in the prescheduling repository.
        confirmScheduleWithOrigin(callback, PreschedulingTimeslotsRepository.getInstance().getOrigin());
    }

    public void confirmScheduleWithOrigin(ActionCallback<Boolean> callback, @NonNull String origin) {
        // The view confirms with the current schedule and the view's selected method, and reports
        // the outcome through the callback.
        getView().confirmSchedule(callback, getRideSchedule(), getView().getSelectedTimeslotMethod(), origin);
    }

    public void setTimeslotOpening(long startTimeTs) {
        getView().setScheduleTime(startTimeTs);
    }

    private void setConfirmScheduleListener(@Nullable View.OnClickListener onClickListener) {
        getView().setConfirmScheduleClickListener(onClickListener);
    }

    public void setRideSchedule(TimeSlot rideSchedule) {
        this.rideSchedule = rideSchedule;
    }

    public void setPrescheduleAnalytics(PrescheduleImpressionEvent.PrescheduleSelection prescheduleSelection) {
        getView().setTimetableAnalytics(prescheduleSelection);
    }

    public void applyTimeslotResponse(@NonNull TimeslotSelectorResponse simpleResponse) {
        // Acts only for a single predetermined timeslot. The opening is the first timestamp in
        // seconds, or the current time in seconds when there is none; for example, 120 becomes
        // 120000 ms. Start, end and recurring end all get that instant.
        if (simpleResponse.isPredeterminedSingleTimeslot()) {
            rideSchedule = new TimeSlot();
            Long timeSlotTS = ObjectUtils.resolveOrElse(() -> simpleResponse.getTimeslotOpeningTs().get(0), TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            if (timeSlotTS != null) {
                Date timeslotOpening = new Date(TimeUnit.SECONDS.toMillis(timeSlotTS));
                rideSchedule.setStartTime(timeslotOpening);
                rideSchedule.setEndTime(timeslotOpening);
                rideSchedule.setRecurringEndDate(timeslotOpening);
            }

            RecurringSeriesType seriesType = RecurringSeriesType.OT;
            // The series type is the first option's type, or OT when the list is empty or its
            // first type cannot be resolved.
            List<RecurringSeriesOption> seriesTypes = simpleResponse.getSeriesTypes();
            if (!ListUtils.isEmpty(seriesTypes)) {
                seriesType = ObjectUtils.resolveOrElse(() -> seriesTypes.get(0).getType(), RecurringSeriesType.OT);
            }

            rideSchedule.setRecurringSeriesType(seriesType);
            postTimeSlotEvent(simpleResponse.getTimeSlotMethod(), rideSchedule);
        }
    }

    public void applyProposalDeeplink(@NonNull ProposalDeeplink deeplink) {
        // Records the tracking steps the same way as prepareScheduleFlow, with SCHEDULE as the
        // last completed step.
        TrackingFlowState trackingFlowState = TrackingFlowManager.getOrCreate();
        trackingFlowState.removeStep(TrackingStep.SCHEDULE.name());

        // When the proposals step is the only recorded step, it is re-added as completed.
        if (trackingFlowState.getStepCount() == 1) {
            String step = TrackingStep.PROPOSALS.name();
            trackingFlowState.removeStep(step);
            trackingFlowState.addCompletedStep(step);
        }
        trackingFlowState.addCompletedStep(TrackingStep.SCHEDULE.name());

        rideSchedule = new TimeSlot();
        rideSchedule.setRecurringSeriesType(RecurringSeriesType.OT);
        long startTS = deeplink.getPrebookingTime();
        // Start and end are set only for a positive prebooking time in seconds; otherwise the
        // schedule has no times.
        if (startTS > 0) {
            Date schedulingDate = new Date(TimeUnit.SECONDS.toMillis(startTS));
            rideSchedule.setStartTime(schedulingDate);
            rideSchedule.setEndTime(schedulingDate);
        }
        String timeslotMethod = deeplink.getPrebookingRequestType();
        // The deep link's request type becomes both the view's selected method and the text of the
        // posted TimeSlotEvent.
        getView().setSelectedTimeslotMethod(timeslotMethod);
        postTimeSlotEvent(timeslotMethod, rideSchedule);
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfirmProposalClick(AccessibilityClickEvent event) {

    }
}
