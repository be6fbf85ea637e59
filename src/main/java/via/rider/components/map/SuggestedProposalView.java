/*
 * Drives a bottom drawer over the map that shows one of six panels at a time: a loading spinner, a
 * list of ride proposals, a scheduler, an error, booking details or extra passengers. updateView
 * is the single switch between panels. It animates the outgoing panel out and the incoming one in,
 * sets viewType at once, and then sets the visibility of every panel and button from the new type.
 * When the animation ends it records stableViewType and posts a ProposalEvent. Heights come from
 * measuring child views against the screen size captured in inflateLayout, and they set the bottom
 * sheet peek height and the zoom button margin. Most outward signals go through the application
 * event bus rather than through callbacks.
 */
package via.rider.components.map;

import static via.rider.components.map.SuggestedProposalView.ViewType.DETAILS;
import static via.rider.components.map.SuggestedProposalView.ViewType.ERROR;
import static via.rider.components.map.SuggestedProposalView.ViewType.PASSENGERS;
import static via.rider.components.map.SuggestedProposalView.ViewType.PROPOSALS;
import static via.rider.components.map.SuggestedProposalView.ViewType.SCHEDULER;
import static via.rider.components.map.SuggestedProposalView.ViewType.SPINNER;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.List;

import pickup.carts.R;
import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.adapters.ProposalsAdapter;
import via.rider.analytics.events.PrescheduleImpressionEvent;
import via.rider.components.CornerOutlineProvider;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.ProposalProfilePaymentView;
import via.rider.components.ProposalZoomButton;
import via.rider.components.UserLockBottomSheetBehavior;
import via.rider.components.details.BookingDetailsView;
import via.rider.components.passengers.ExtraPassengersView;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.components.timepicker.timeslots.TimeSlot;
import via.rider.components.tracking.BookingFlowTrackingHeaderView;
import via.rider.components.tracking.TrackingFlowManager;
import via.rider.components.tracking.TrackingStep;
import via.rider.environment.AppConfigHolder;
import via.rider.eventbus.event.AccessibilityClickEvent;
import via.rider.eventbus.event.BackPressedEvent;
import via.rider.eventbus.event.DismissEvent;
import via.rider.eventbus.event.FlagIndexEvent;
import via.rider.eventbus.event.ProposalEvent;
import via.rider.eventbus.event.ProposalsShownEvent;
import via.rider.frontend.assignment.InfoMessage;
import via.rider.frontend.assignment.PriceBreakdown;
import via.rider.frontend.assignment.RideOffer;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.error.ServiceInactiveError;
import via.rider.frontend.response.TimeslotSelectorResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.model.BookingState;
import via.rider.model.OriginType;
import via.rider.model.ResultWithFlag;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.PreschedulingTimeslotsRepository;
import via.rider.util.ProfilePaymentUtils;

/**
 * Registers itself as the prescheduling view's flipper listener in inflateLayout. All view fields
 * are bound there, so the other methods assume inflation has already run.
 */
public class SuggestedProposalView extends BaseMapOverlayView implements ProposalPreschedulingView.FlipperListener {

    private static final ViaLogger LOG = ViaLogger.getLogger(SuggestedProposalView.class);
    private BookingDetailsView bookingDetailsView;
    private ExtraPassengersView extraPassengersView;
    private CustomButton scheduleButton;
    private View errorContainer;
    private View showSchedulerButton;

    private View progressLayout;
    private View mapMarkerLoader;
    private AnimationDrawable loaderAnimation;

    private View preschedulingContainer;
    private View schedulerProgressContainer;
    private ProposalProfilePaymentView profilePaymentView;
    private ImageView schedulerSpinner;

    private ProposalPreschedulingView preschedulingView;
    private CustomTextView errorText;
    private RecyclerView proposalsRecyclerView;
    private ProposalZoomButton zoomButton;
    private RelativeLayout animationContainer;
    private View proposalProgressContainer;
    private ProposalSpinnerView spinnerView;

    private CustomButton nextButton;
    private View flowTrackingHeaderContainer;
    private BookingFlowTrackingHeaderView flowTrackingHeader;

    private CoordinatorLayout proposalsLayout;

    private ProposalsAdapter proposalsAdapter;
    private RelativeLayout bottomSheetLayout;
    private UserLockBottomSheetBehavior bottomSheetBehavior;

    private View scrollIndicator;
    private View scrollIndicatorBackground;
    private ImageView scrollIndicatorImage;

    private View bottomButtonView;
    private View confirmProposalButton;

    private PricingBreakdownView pricingBreakdownView;
    private View selectFirstProposalView;
    /**
     * Cached pixel height of one proposal row. Zero means it has not been measured yet, and
     * getItemHeight fills it on first use.
     */
    private int itemHeight;
    /**
     * Result of the last calculateBottomViewHeight call. If viewType is null, that method returns
     * this stale value unchanged.
     */
    private int bottomViewHeight;
    /**
     * Extra pixels supplied by the caller. getMinItemsToShow subtracts them from the free screen
     * space before deciding between 3 and 4 visible rows.
     */
    private int additionalPadding;
    /**
     * Last state reported to bottomSheetCallback. It is compared with the incoming state to tell a
     * drag that starts from expanded apart from one that starts from collapsed.
     */
    private int bottomSheetState = BottomSheetBehavior.STATE_COLLAPSED;
    /**
     * Whether the adapter is currently in expanded mode. setExpandedState checks it so that the
     * arrow rotation and scroll-to-top run only on an actual change.
     */
    private boolean bottomSheetExpanded = false;
    /**
     * Target panel, assigned inside updateView as soon as the switch is requested. It changes
     * before the animation finishes, unlike stableViewType.
     */
    private ViewType viewType = ViewType.SPINNER;
    private String scheduleButtonText;
    private String selectedTimeslotMethod;
    /**
     * Set when the error panel is shown and cleared by SPINNER or PROPOSALS. handleBackPress uses
     * it to return from the scheduler to the error panel rather than to the list.
     */
    private boolean errorShown = false;
    private FeatureToggleRepository featureToggleRepository;
    private String proposalsHeaderText;
    /**
     * Header visibility to restore. showPricingBreakdown saves the live value before hiding the
     * header, and hidePricingBreakdown and setHeaderVisible apply it again.
     */
    private int flowHeaderVisibility = View.GONE;
    private LinearLayoutManager layoutManager;
    /**
     * Last error passed to showProposalError. It is cleared by PROPOSALS and by resetInitialState.
     * updateView reads it in the ERROR case to disable the try-again button for a
     * ServiceInactiveError.
     */
    private Optional<? super APIError> proposalError = Optional.empty();

    private OnClickListener zoomClickListener = view -> postZoomTypeChange(true);

    private OnClickListener goToProposalsListener = view -> hidePricingBreakdown(true);

    /**
     * Keeps the adapter's expanded mode in step with the sheet. It switches as soon as a drag or
     * settle begins from a resting state, not only once the sheet has landed.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            //upon pulling down and enforcing collapsed state, show next button
            if ((bottomSheetState == BottomSheetBehavior.STATE_EXPANDED && (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_SETTLING))
                    || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                // Runs when a drag or settle starts from EXPANDED, or when the sheet reaches
                // COLLAPSED. For example, the sequence EXPANDED then DRAGGING collapses the list
                // mode before the finger is lifted.
                LOG.debug("Proposal Drawer: onStateChanged, COLLAPSE, SHOW BTN");
                setExpandedState(false);
            }

            //upon pulling up and enforcing expanded state, hide next button
            if ((bottomSheetState == BottomSheetBehavior.STATE_COLLAPSED && (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_SETTLING))
                    || newState == BottomSheetBehavior.STATE_EXPANDED) {
                // Runs when a drag or settle starts from COLLAPSED, or when the sheet reaches
                // EXPANDED. A DRAGGING event that follows SETTLING matches neither branch, so the
                // mode is left as it is.
                LOG.debug("Proposal Drawer: onStateChanged, EXPAND, HIDE BTN");
                setExpandedState(true);
            }

            LOG.debug("roposal Drawer: onStateChanged:" + newState);
            // Stored only after both checks, because both compare the previous state with
            // newState.
            bottomSheetState = newState;
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }

        // Acts only when the list holds more rows than fit collapsed. Otherwise the indicator is
        // hidden and bottomSheetExpanded is left untouched. On a real change it rotates the arrow
        // 180 degrees when expanded, swaps the TalkBack label, tells the adapter, scrolls back to
        // row 0 and refreshes the indicator colour.
        private void setExpandedState(boolean expanded) {

            if (proposalsAdapter != null && proposalsAdapter.getItemCount() > getMinItemsToShow()) {
                if (bottomSheetExpanded != expanded) {
                    scrollIndicatorImage.setRotation(expanded ? 180 : 0);
                    scrollIndicator.setContentDescription(getContext().getString(expanded ? R.string.talkback_collapse : R.string.talkback_expand));
                    proposalsAdapter.setExpanded(expanded);
                    proposalsRecyclerView.scrollToPosition(0);
                    updateFirstItemIndicator();
                }
                bottomSheetExpanded = expanded;
            }
        }
    };

    /**
     * Used only when a screen reader is on. A tap on the "select first proposal" overlay is turned
     * into an AccessibilityClickEvent on the bus.
     */
    private OnClickListener accessibilityClickListener = view ->
            ViaRiderApplication.getInstance().getEventBus().post(new AccessibilityClickEvent());

    /**
     * Toggles the sheet from the arrow. Any state other than EXPANDED, including DRAGGING or
     * SETTLING, counts as collapsed and therefore expands. Each tap is logged with type collapse
     * or expand.
     */
    private OnClickListener scrollArrowListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean collapse = bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
            bottomSheetBehavior.setState(collapse ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
            HashMap<String, String> eventAttrs = new HashMap<>();
            eventAttrs.put("type", collapse ? "collapse" : "expand");
            AnalyticsLogger.logCustomProperty("proposal_scroll_arrow_click", MParticle.EventType.Transaction, eventAttrs);
        }
    };

    /**
     * Keeps the indicator background matched to whichever row is now first on screen.
     */
    private RecyclerView.OnScrollListener proposalsScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateFirstItemIndicator();
        }
    };
    /**
     * Updated only in onTransitionAnimationEnd, so during an animation it still holds the previous
     * panel while viewType already holds the new one.
     */
    private ViewType stableViewType = ViewType.SPINNER;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.proposal_layout;
    }

    @Override
    protected void inflateLayout() {
        // The feature toggle repository must exist before isPreschedulingAvailable is called
        // further down, because that method reads it.
        super.inflateLayout();
        featureToggleRepository = new FeatureToggleRepository(getContext());

        // init additional containers
        animationContainer = findViewById(R.id.rlAnimationContainer);
        setTopCornerOutline(animationContainer, CornerOutlineProvider.OutlineEdge.TOP);

        errorText = findViewById(R.id.tvProposalError);

        errorContainer = findViewById(R.id.llProposalErrorContainer);
        setTopCornerOutline(errorContainer, CornerOutlineProvider.OutlineEdge.TOP);

        //profile & payment views
        proposalProgressContainer = findViewById(R.id.flProposalProgressContainer);
        // The progress container starts visible. updateView later makes it INVISIBLE only for the
        // scheduler.
        proposalProgressContainer.setVisibility(View.VISIBLE);
        profilePaymentView = findViewById(R.id.proposalProfilePaymentView);
        // viewType is still SPINNER at inflation time, so shouldShowProfilePayment returns false
        // and the payment view starts GONE.
        profilePaymentView.setVisibility(shouldShowProfilePayment() ? VISIBLE : GONE);
        preschedulingContainer = findViewById(R.id.rlProfilePreschedulingContainer);
        schedulerProgressContainer = findViewById(R.id.rlSchedulerBtnProgress);
        schedulerSpinner = findViewById(R.id.ivSchedulerSpinner);
        showSchedulerButton = findViewById(R.id.rlShowSchedulerBtn);
        // For the same reason, isPreschedulingAvailable is false here and the scheduler button
        // starts hidden.
        setSchedulerButtonVisibility(isPreschedulingAvailable());

        nextButton = findViewById(R.id.btnNext);
        // Closes the keyboard first. If the passengers panel is showing, the chosen passenger
        // types are pushed before DismissEvent tells listeners the step is done. The booking
        // details panel gets only the DismissEvent.
        nextButton.setOnClickListener(view -> {
            KeyboardUtils.hideKeyboard(getContext(), nextButton);
            if (isPassengersVisible()) {
                extraPassengersView.postPassengerTypes();
            }
            ViaRiderApplication.getInstance().getEventBus().post(new
                    DismissEvent());
        });

        preschedulingView =  findViewById(R.id.pvProposalPreschedulingView);
        preschedulingView.setScheduleFlipperListener(this);
        // Whenever the scheduler changes height, the zoom button margin is recomputed and a
        // FlagIndexEvent is posted.
        preschedulingView.setOnViewHeightChangeObserver(view -> {
            updateZoomButtonMargin();
            ViaRiderApplication.getInstance().getEventBus().post(new FlagIndexEvent());
        });

        preschedulingView.setOnTabColorChanged(new ProposalPreschedulingView.TabDataListener() {
            @Override
            public void onDisplayedSectionChanged(int sectionResourceId) {
                // The schedule button background follows the colour resource of the section
                // currently displayed.
                scheduleButton.setBackgroundResource(sectionResourceId);
            }

            @Override
            public void onTabDataChanged(String timeslotMethod, TimeslotSelectorResponse timeslotSelectorResponse) {
                // An empty button text from the response falls back to the scheduler header string
                // inside setScheduleButtonText.
                setScheduleButtonText(timeslotSelectorResponse.getPrescheduledSelectionButtonText());
                setSelectedTimeslotMethod(timeslotMethod);
            }
        });

        setTopCornerOutline(preschedulingView, CornerOutlineProvider.OutlineEdge.TOP);

        scheduleButton = findViewById(R.id.setScheduleButton);

        // init bottom button section
        bottomButtonView = findViewById(R.id.llBottomView);

        // init proposals section
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The drawer content width is the display width minus padding on both sides. For example,
        // 1080 px with 16 px padding gives 1048. Every measureViewHeight call then measures at
        // that exact width and at most the full display height.
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x - 2 * getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
        screenHeight = size.y;

        selectFirstProposalView = findViewById(R.id.llSelectFirstProposal);

        setTopCornerOutline(findViewById(R.id.llProposals), CornerOutlineProvider.OutlineEdge.TOP);

        pricingBreakdownView = findViewById(R.id.pricingBreakdownView);
        confirmProposalButton = findViewById(R.id.confirm_proposal_button);
        progressLayout = findViewById(R.id.progress_layout_proposal);
        mapMarkerLoader = findViewById(R.id.mapMarkerLoaderProposal);
        flowTrackingHeaderContainer = findViewById(R.id.llProposalsHeader);
        flowTrackingHeader = flowTrackingHeaderContainer.findViewById(R.id.flowTrackingHeader);
        proposalsRecyclerView = findViewById(R.id.rvNewProposals);

        layoutManager = new LinearLayoutManager(getContext());
        proposalsRecyclerView.setLayoutManager(layoutManager);
        // With a screen reader on, list change animations are turned off. initProposalsView also
        // gives the adapter stable ids in that case.
        if (AccessibilityUtils.isVoiceOverEnabled()) {
            proposalsRecyclerView.setItemAnimator(null);
        }

        scrollIndicator = findViewById(R.id.rvScrollIndicator);
        scrollIndicatorBackground = findViewById(R.id.rvScrollIndicatorBG);
        scrollIndicatorImage = findViewById(R.id.ivIndicator);
        zoomButton = findViewById(R.id.btnProposalZoom);

        bottomSheetLayout = findViewById(R.id.bottom_sheet);
        // The cast requires the layout to declare UserLockBottomSheetBehavior on the sheet; any
        // other behaviour throws ClassCastException. Only this subclass offers the setLocked call
        // used by the pricing breakdown.
        bottomSheetBehavior = (UserLockBottomSheetBehavior) BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Without a billing account, the list gets bottom padding equal to the button margin.
        // getBottomSheetViewPeekHeight adds the same amount so the peek height covers it.
        proposalsRecyclerView.setPadding(0, 0, 0, AppConfigHolder.AccountConfig.hasBillingAccount() ?
                0 : getResources().getDimensionPixelOffset(R.dimen.proposal_button_margin_bottom));

        spinnerView = findViewById(R.id.proposalSpinner);
        proposalsLayout = findViewById(R.id.coordinatorLayout);

        // This needs showSchedulerButton and preschedulingView to be bound already, so it must
        // stay after them.
        updatePreschedulingContainer();
        bindBookingDetailsView();
        bindExtraPassengersView();
    }

    /**
     * True only when prescheduling is allowed by the toggle, and either on-demand booking is not
     * blocked or the timeslot repository offers both immediate and scheduled types, and the drawer
     * is on PROPOSALS or ERROR. For example, in SCHEDULER it is always false, which hides the
     * scheduler button while the scheduler itself is open.
     */
    private boolean isPreschedulingAvailable() {
        return featureToggleRepository.allowPreschedulingRides() &&
                (!featureToggleRepository.shouldBlockOnDemandBooking() ||
                        PreschedulingTimeslotsRepository
                                .getInstance().containsBothImmediateAndScheduleBookingTypes())
                && (PROPOSALS.equals(viewType) || ERROR.equals(viewType));
    }

    private void showSpinner() {
        spinnerView.setVisibility(VISIBLE);
    }

    private void updatePreschedulingContainer() {
        // The container holding profile/payment and the scheduler button shows only while the
        // scheduler panel is hidden and at least one of those two items is to be shown.
        preschedulingContainer.setVisibility(preschedulingView.getVisibility() != VISIBLE && (shouldShowProfilePayment() || showSchedulerButton.getVisibility() == VISIBLE) ? VISIBLE : GONE);
    }

    private int getBottomButtonViewHeight() {
        return measureViewHeight(bottomButtonView);
    }

    /**
     * Rows count up to getMinItemsToShow. For example, with 200 px rows and a minimum of 4, six
     * proposals give 800 px and three give 600 px. The corner and top-margin extra, plus the
     * no-billing margin, is always added. Without an adapter, only those extras remain.
     */
    private int getBottomSheetViewPeekHeight() {

        int numberOfItemsHeight = 0;
        if (proposalsAdapter != null) {
            int size = proposalsAdapter.getItemCount();
            int itemHeight = getItemHeight();
            numberOfItemsHeight = size > getMinItemsToShow() ? getMinItemsToShow() * itemHeight :
                    proposalsAdapter.getItemCount() * itemHeight;
        }

        return numberOfItemsHeight + getExtraHeightForBottomSheet() +
                (AppConfigHolder.AccountConfig.hasBillingAccount() ?
                        0 : getResources().getDimensionPixelOffset(R.dimen.proposal_button_margin_bottom));
    }

    private int getErrorContainerViewHeight() {
        return measureViewHeight(errorContainer);
    }

    /**
     * Corner radius plus the list's top margin, which is the space above the first row inside the
     * sheet.
     */
    private int getExtraHeightForBottomSheet() {
        return getResources().getDimensionPixelOffset(R.dimen.view_default_radius) +
                getResources().getDimensionPixelOffset(R.dimen.proposal_rv_top_view_margin);
    }

    private int getSchedulerViewHeight() {
        return measureViewHeight(preschedulingView);
    }

    private int getSpinnerViewHeight() {
        return measureViewHeight(spinnerView);
    }

    /**
     * Maps the current viewType to the panel being animated out. updateView calls it before it
     * overwrites viewType, so it yields the old panel.
     */
    private View getViewToHide() {
        switch (viewType) {
            case SPINNER:
                return spinnerView;
            case PROPOSALS:
                return proposalsLayout;
            case SCHEDULER:
                return preschedulingView;
            case DETAILS:
                return null;
            case PASSENGERS:
                return extraPassengersView;
            case ERROR:
            default:
                return errorContainer;
        }
    }

    /**
     * Each panel's measured height plus the button row and one drawer padding. For PROPOSALS, the
     * peek height and header height are used instead. When the list scrolls, only the top margin
     * is taken back out; otherwise the whole corner and margin extra is removed. For example, with
     * a minimum of 4: three 200 px rows give 600 plus margin, header, buttons and padding.
     * defaultMode is only logged.
     */
    private int calculateBottomViewHeight(boolean defaultMode) {
        if (viewType != null) {
            LOG.debug("roposal Drawer: calculateBottomViewHeight, isDefault = " + defaultMode + "; ViewType = " + viewType);

            switch (viewType) {
                case SPINNER:
                    bottomViewHeight = getSpinnerViewHeight() + getBottomButtonViewHeight() + getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
                    break;

                case PROPOSALS:
                    LOG.debug("CHECK_NEW_PROPOSAL, defaultMode = " + defaultMode);

                    int bottomSheetViewPeekHeight = getBottomSheetViewPeekHeight() + getFlowTrackingHeaderHeight();
                    boolean greaterThanMinItemsToShow = proposalsAdapter != null && proposalsAdapter.getItemCount() > getMinItemsToShow();
                    int bottomButtonViewHeight = getBottomButtonViewHeight();
                    bottomViewHeight = bottomSheetViewPeekHeight +
                            bottomButtonViewHeight +
                            getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings) -
                            (greaterThanMinItemsToShow ?
                                    getResources().getDimensionPixelOffset(R.dimen.proposal_rv_top_view_margin) :
                                    getExtraHeightForBottomSheet());

                    LOG.debug(String.format("calculateBottomViewHeight bottomSheetViewPeekHeight %s, greaterThanMinItemsToShow %s, bottomButtonViewHeight %s, mBottomHeight %s",
                            bottomSheetViewPeekHeight, greaterThanMinItemsToShow, bottomButtonViewHeight, bottomViewHeight));
                    break;

                case SCHEDULER:
                    bottomViewHeight = getSchedulerViewHeight() + getBottomButtonViewHeight() + getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
                    break;

                case ERROR:
                    bottomViewHeight = getErrorContainerViewHeight() + getBottomButtonViewHeight() + getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
                    break;

                case DETAILS:
                    bottomViewHeight = getBookingDetailsViewHeight() + getBottomButtonViewHeight() + getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
                    break;

                case PASSENGERS:
                    bottomViewHeight = getExtraPassengersViewHeight() + getBottomButtonViewHeight() + getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
                    break;
            }
        }
        return bottomViewHeight;
    }

    /**
     * Null or empty text falls back to the scheduler header string. The value is kept in
     * scheduleButtonText and put on the button.
     */
    private void setScheduleButtonText(String text) {
        if(TextUtils.isEmpty(text)){
            text=getContext().getString(R.string.scheduler_header);
        }
        scheduleButtonText = text;
        scheduleButton.setText(scheduleButtonText);
    }

    /**
     * Mirrors bindBookingDetailsView. Height changes move the zoom button, and the panel's
     * validity toggles the Next button through setNextButtonEnabled.
     */
    private void bindExtraPassengersView(){
        extraPassengersView = findViewById(R.id.extraPassengersView);
        extraPassengersView.setOnViewHeightChangeObserver(view -> {
            updateZoomButtonMargin();
            ViaRiderApplication.getInstance().getEventBus().post(new FlagIndexEvent());
        });
        extraPassengersView.setEnableNextButtonObserver(this::setNextButtonEnabled);
    }

    private void bindBookingDetailsView() {
        bookingDetailsView = findViewById(R.id.bookingDetailsView);
        bookingDetailsView.setOnViewHeightChangeObserver(view -> {
            updateZoomButtonMargin();
            ViaRiderApplication.getInstance().getEventBus().post(new FlagIndexEvent());
        });
        bookingDetailsView.setEnableNextButtonObserver(this::setNextButtonEnabled);
    }

    /**
     * Profile and payment appear only for billing accounts, and only on the PROPOSALS or ERROR
     * panels.
     */
    private boolean shouldShowProfilePayment() {
        return AppConfigHolder.AccountConfig.hasBillingAccount() && (PROPOSALS.equals(viewType) || ERROR.equals(viewType));
    }

    public BookingDetailsView getBookingDetailsView() {
        return bookingDetailsView;
    }

    public int getBookingDetailsViewHeight() {
        return measureViewHeight(bookingDetailsView);
    }

    public ExtraPassengersView getExtraPassengersView() {
        return extraPassengersView;
    }

    public int getExtraPassengersViewHeight() {
        return measureViewHeight(extraPassengersView);
    }
    /**
     * Counts as 0 when the header container is missing or not VISIBLE, so callers can add it to
     * the peek height unconditionally.
     */
    public int getFlowTrackingHeaderHeight() {
        return flowTrackingHeaderContainer != null && flowTrackingHeaderContainer.getVisibility() == View.VISIBLE ? measureViewHeight(flowTrackingHeaderContainer) : 0;
    }

    /**
     * Inflates a detached proposal row once and measures it at drawer width. If that measurement
     * gives 0, a fresh row is inflated on every call.
     */
    public int getItemHeight() {
        if (itemHeight == 0) {
            itemHeight = measureViewHeight(LayoutInflater.from(getContext()).inflate(R.layout.proposal_item, null));
        }

        return itemHeight;
    }

    /**
     * Four rows are kept only if the screen left over after four rows, the button row and
     * additionalPadding is at least 35% of the screen. For example, a 2000 px screen with 200 px
     * rows and 200 px buttons leaves 1000, which is at least 700, so 4. A 1400 px screen leaves
     * 400, which is below 490, so 3.
     */
    public int getMinItemsToShow() {
        int itemsHeight = getItemHeight() * 4;
        boolean haveSpaceForFourItems = (screenHeight - itemsHeight - getBottomButtonViewHeight() - additionalPadding) >= (screenHeight * 0.35f);
        //show only 3 items initially when four don't fit
        return haveSpaceForFourItems ? 4 : 3;
    }

    public ProposalPreschedulingView getProposalPreschedulingView() {
        return preschedulingView;
    }

    public OriginType getProposalZoomType() {
        return zoomButton.getZoomType();
    }

    public String getProposalsHeaderText() {
        return proposalsHeaderText;
    }

    /**
     * A schedule whose start time is null is reported as no schedule at all. Any other value,
     * including null, is returned as the scheduler holds it.
     */
    @Nullable
    public TimeSlot getRideSchedule() {
        return preschedulingView.getRideSchedule() != null && preschedulingView.getRideSchedule().getStartTime() == null ?
                null : preschedulingView.getRideSchedule();
    }

    public int getSchedulerFlipperDisplayedChild() {
        return preschedulingView.getDisplayedSection();
    }

    public String getSelectedTimeslotMethod(){
        return selectedTimeslotMethod;
    }

    public ViewType getStableViewType() {
        return stableViewType;
    }

    /**
     * Flips between pickup and destination framing only while the spinner or the list is visible;
     * other zoom types stay as they are. The current zoom type and the user-triggered flag are
     * posted in every case, so the map re-frames even when nothing flipped.
     */
    public void postZoomTypeChange(boolean isTriggeredByUser) {
        if (isSpinnerVisible() || isProposalsVisible()) {
            switch (zoomButton.getZoomType()) {
                case ORIGIN_PICKUP:
                    zoomButton.setZoomType(OriginType.ORIGIN_DESTINATION);
                    break;

                case ORIGIN_DESTINATION:
                    zoomButton.setZoomType(OriginType.ORIGIN_PICKUP);
                    break;

                default:
                    break;
            }
        }

        ViaRiderApplication.getInstance().getEventBus().post(new ResultWithFlag(zoomButton.getZoomType(), isTriggeredByUser));
    }

    public boolean isSchedulerProgressVisible() {
        return schedulerProgressContainer.getVisibility() == VISIBLE;
    }

    public boolean isSchedulerVisible() {
        return SCHEDULER.equals(viewType) && preschedulingView.getVisibility() == VISIBLE;
    }

    public boolean isSpinnerVisible() {
        return SPINNER.equals(viewType) && spinnerView.getVisibility() == VISIBLE;
    }

    /**
     * Hides the spinner, list, scheduler and error panels, collapses the sheet and closes pricing
     * without animation. It then drops the adapter and the stored error. viewType and
     * stableViewType are not touched, so the next updateView compares against the old panel.
     */
    public void resetInitialState() {
        LOG.debug("Proposal Drawer: resetInitialState()");

        setSchedulerButtonProgress(false);
        preschedulingView.resetPickers();
        hideSpinner();
        proposalsLayout.setVisibility(GONE);
        preschedulingView.setVisibility(GONE);
        errorContainer.setVisibility(GONE);
        collapseBottomSheet();
        hidePricingBreakdown(false);
        setCurrentZoomType(OriginType.ORIGIN_DESTINATION);
        spinnerView.stopSpinner();
        proposalsAdapter = null;
        proposalError = Optional.empty();
    }

    /**
     * Resets only the timeslot picker, unlike resetInitialState, which resets all pickers.
     */
    public void resetPrescheduling() {
        preschedulingView.resetTimeslotPicker();
    }

    /**
     * Wires the click, scroll and sheet callbacks after inflation. addOnScrollListener appends, so
     * each call registers the scroll listener once more.
     */
    public void setListeners() {
        scrollIndicator.setOnClickListener(scrollArrowListener);
        proposalsRecyclerView.addOnScrollListener(proposalsScrollListener);
        zoomButton.setOnClickListener(zoomClickListener);
        pricingBreakdownView.setGoToProposalsButtonClickListener(goToProposalsListener);
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
    }

    public void refreshProfilePayment() {
        ProfilePaymentUtils.bindProposalPaymentView(getContext(), profilePaymentView);
    }

    /**
     * Swaps in the marker loader drawable and starts it as frame animation. The reference is kept
     * so hideProgressLayout can stop it.
     */
    public void showProgressLayout() {
        LOG.debug("Proposal Drawer: showProgressLayout()");
        progressLayout.setVisibility(VISIBLE);
        mapMarkerLoader.setBackgroundResource(R.drawable.marker_loader);
        loaderAnimation = (AnimationDrawable) mapMarkerLoader.getBackground();
        loaderAnimation.start();
    }

    public void setAdditionalPadding(int additionalPadding) {
        this.additionalPadding = additionalPadding;
    }

    public void setConfirmScheduleClickListener(@Nullable OnClickListener listener) {
        scheduleButton.setOnClickListener(listener);
    }

    public void setCurrentZoomType(OriginType zoomType) {
        zoomButton.setZoomType(zoomType);
    }

    public void setOpenSchedulerClickListener(@Nullable OnClickListener listener) {
        showSchedulerButton.setOnClickListener(listener);
    }

    /**
     * No effect before initProposalsView has supplied an adapter, or after resetInitialState has
     * cleared it.
     */
    public void setProposalsClickable(boolean isClickable) {
        if (proposalsAdapter != null) {
            proposalsAdapter.setClickEnabled(isClickable);
        }
    }

    public void setProposalsHeaderText(String proposalsHeaderText) {
        this.proposalsHeaderText = proposalsHeaderText;
    }

    public void setRecyclerViewClickable(boolean isClickable) {
        proposalsRecyclerView.setClickable(isClickable);
    }

    public void setSelectedTimeslotMethod(String timeslotMethod) {
        selectedTimeslotMethod = timeslotMethod;
    }

    public void setTimetableAnalytics(PrescheduleImpressionEvent.PrescheduleSelection selection) {
        preschedulingView.setTimetableAnalytics(selection);
    }

    /**
     * Does nothing unless a screen reader is on. Empty text removes the overlay from accessibility
     * and drops its click. Non-empty text makes it focusable, grabs focus and announces it, and a
     * tap then posts AccessibilityClickEvent.
     */
    public void setViewContentDescription(String text) {
        boolean isFocusable = AccessibilityUtils.isVoiceOverEnabled();
        selectFirstProposalView.setFocusable(isFocusable);
        selectFirstProposalView.setFocusableInTouchMode(isFocusable);
        selectFirstProposalView.setClickable(isFocusable);

        if (isFocusable) {
            selectFirstProposalView.setContentDescription(text);
            if (TextUtils.isEmpty(text)) {
                selectFirstProposalView.setOnClickListener(null);
                selectFirstProposalView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                selectFirstProposalView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                selectFirstProposalView.setOnClickListener(accessibilityClickListener);
                selectFirstProposalView.requestFocus();
                selectFirstProposalView.requestFocusFromTouch();
                selectFirstProposalView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }
    }

    public void setZoomButtonVisibility(int visibility) {
        zoomButton.setVisibility(visibility);
    }

    /**
     * Moves the tracking flow to the proposals step. A step number is shown only when the move
     * succeeded and the header allows numbers. A revisited completed step shows the header with
     * reset progress. The title falls back to the step title when no header text was set.
     */
    public void showProposals() {
        LOG.debug("Proposal Drawer: showProposals");
        proposalsRecyclerView.setVisibility(VISIBLE);

        TrackingFlowManager manager = TrackingFlowManager.getOrCreate();
        String step = TrackingStep.PROPOSALS.name();
        boolean didMoveToCurrentStep = manager.moveToStep(step);
        boolean visitedStep = manager.visitCompletedStep(step);
        boolean shouldShowTracking = didMoveToCurrentStep && flowTrackingHeader.shouldShowTrackingNumber();
        boolean shouldShowFlowTrackingHeader = shouldShowTracking || visitedStep;

        if (shouldShowFlowTrackingHeader) {
            if (shouldShowTracking) {
                flowTrackingHeader.setStep(step);
            } else {
                flowTrackingHeader.resetProgress();
            }

            String proposalHeaderText = TextUtils.isEmpty(getProposalsHeaderText()) ? getContext().getString(TrackingStep.PROPOSALS.getTitleResId()) : getProposalsHeaderText();
            flowTrackingHeader.setTitleText(proposalHeaderText);
            flowTrackingHeader.setBackButton(view -> ViaRiderApplication.getInstance().getEventBus().post(new BackPressedEvent(true)), step, false);
            //check is made for bottom sheet height calculation being 0 in certain flows
            boolean anyDrawerItemOccupiesSpace = getBottomSheetViewPeekHeight() != 0;
            if (anyDrawerItemOccupiesSpace) {
                flowTrackingHeaderContainer.setVisibility(VISIBLE);
                bottomSheetBehavior.setPeekHeight(getFlowTrackingHeaderHeight() + getBottomSheetViewPeekHeight());
            }
        }

        // The final header visibility depends only on whether tracking applies, regardless of the
        // peek check above.
        flowTrackingHeaderContainer.setVisibility(shouldShowFlowTrackingHeader ? VISIBLE : GONE);
    }

    /**
     * The bottom margin equals the current panel's full height minus a fixed offset, so the zoom
     * button floats just above the drawer. For example, a 900 px panel with a 24 px offset gives
     * an 876 px margin.
     */
    public void updateZoomButtonMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomButton.getLayoutParams();
        params.setMargins(0, 0, 0, calculateBottomViewHeight(true)
                - getResources().getDimensionPixelOffset(R.dimen.proposal_zoom_btn_bottom_margin));
        zoomButton.setLayoutParams(params);
        zoomButton.requestLayout();
    }

    /**
     * Uses the first visible row. Its auto-accept flag sets the selected state, and a shared-taxi
     * offer gets the alternate top circle. With no adapter, the selected state is cleared and the
     * background is kept.
     */
    public void updateFirstItemIndicator() {
        BookingState item = proposalsAdapter != null ? proposalsAdapter.getItem(layoutManager.findFirstVisibleItemPosition()) : null;
        boolean isSelected = item != null && item.isAutoAccept();
        scrollIndicatorBackground.setSelected(isSelected);

        if (item != null) {
            RideOffer proposal = item.getProposal();
            if (proposal != null) {
                scrollIndicatorBackground.setBackgroundResource(proposal.getRideSupplier() == RideSupplier.SHARED_TAXI ?
                        R.drawable.proposal_top_circle_st : R.drawable.proposal_top_circle);
            }
        }
    }

    /**
     * Measures without laying out: exact drawer width, and height capped at the screen. This
     * re-measures the passed view, and the result depends on that view's current visibility and
     * content.
     */
    private int measureViewHeight(View view) {
        view.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    public void setPaymentMethodProgress(boolean isVisible) {
        LOG.debug("Proposal Drawer: showPaymentMethodProgress = " + isVisible);
        profilePaymentView.setPaymentProgressVisible(isVisible);
    }

    public void setProfileProgress(boolean isVisible){
        LOG.debug("Proposal Drawer: showProfileProgress = " + isVisible);
        profilePaymentView.setProgressVisible(isVisible);
    }

    public boolean isScrollIndicatorVisible() {
        return scrollIndicator.getVisibility() == VISIBLE;
    }

    /**
     * Unlike updateFirstItemIndicator, selection here means the chosen row is index 0, not
     * auto-accept. Nothing changes when the adapter or the item is null.
     */
    public void updateSelectedItemIndicator(int selectedItem) {
        BookingState item = proposalsAdapter != null ? proposalsAdapter.getItem(selectedItem) : null;
        if (item != null) {
            boolean isSelected = selectedItem == 0;
            scrollIndicatorBackground.setSelected(isSelected);

            RideOffer proposal = item.getProposal();
            if (proposal != null) {
                scrollIndicatorBackground.setBackgroundResource(proposal.getRideSupplier() == RideSupplier.SHARED_TAXI ?
                        R.drawable.proposal_top_circle_st : R.drawable.proposal_top_circle);
            }
        }
    }

    /**
     * Reverses showPricingBreakdown. It unlocks the sheet, optionally runs a 200 ms transition
     * that leaves the price list unanimated, and brings back the list, indicator, scheduler button
     * and payment view. It then restores the peek height with the saved header visibility.
     * Proposal clicks are re-enabled even if an adapter is absent.
     */
    public void hidePricingBreakdown(boolean animate) {
        LOG.debug("Proposal Drawer: CHECK_PRICING_VIEW, hidePricingBreakdown");
        bottomSheetBehavior.setLocked(false);

        if (animate) {
            Transition transition = new AutoTransition();
            transition.excludeTarget(R.id.rvPriceBreakdown, true);
            transition.setDuration(200);
            TransitionManager.beginDelayedTransition(this, transition);
        }

        pricingBreakdownView.setVisibility(GONE);
        if (proposalsAdapter != null) {
            boolean shouldShowScrollIndicator = proposalsAdapter.getItemCount() > getMinItemsToShow();
            scrollIndicator.setVisibility(shouldShowScrollIndicator ? VISIBLE : GONE);
            scrollIndicatorBackground.setVisibility(shouldShowScrollIndicator ? VISIBLE : GONE);
        }

        proposalsRecyclerView.setVisibility(VISIBLE);
        setSchedulerButtonVisibility(isPreschedulingAvailable());
        profilePaymentView.setVisibility(shouldShowProfilePayment() ? VISIBLE : GONE);
        updatePreschedulingContainer();
        int bottomSheetHeight = getBottomSheetViewPeekHeight();
        if (bottomSheetHeight != 0) { // if items can be shown or any other VISIBLE contents
            flowTrackingHeaderContainer.setVisibility(flowHeaderVisibility);
            bottomSheetBehavior.setPeekHeight(getFlowTrackingHeaderHeight() + bottomSheetHeight);
        }
        setProposalsClickable(true);
    }

    /**
     * The spinner image animates only if its drawable is Animatable; the container visibility is
     * set either way.
     */
    public void setSchedulerButtonProgress(boolean isVisible) {
        LOG.debug("Proposal Drawer: showSchedulerButtonProgress = " + isVisible);
        Drawable drawable = schedulerSpinner.getDrawable();
        if (drawable instanceof Animatable) {
            if (isVisible) {
                ((Animatable) drawable).start();
            } else {
                ((Animatable) drawable).stop();
            }
        }
        schedulerProgressContainer.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Outgoing panel leaves downward over 600 ms, together with the fade from
     * createFadeTransition.
     */
    private Slide createSlideTransition(@NonNull View target) {
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.addTarget(target).setDuration(600L);
        return slide;
    }

    public void hideProgressLayout() {
        LOG.debug("Proposal Drawer: hideProgressLayout()");
        progressLayout.setVisibility(GONE);
        if (loaderAnimation != null) {
            loaderAnimation.stop();
        }
    }

    public boolean isErrorVisible() {
        return ERROR.equals(viewType) && errorContainer.getVisibility() == VISIBLE;
    }

    /**
     * The payment view is told too, so it can adjust its own layout for the button.
     */
    public void setSchedulerButtonVisibility(boolean isVisible) {
        LOG.debug("Proposal Drawer: showSchedulerBtnVisibility : " + isVisible);
        showSchedulerButton.setVisibility(isVisible ? VISIBLE : GONE);
        profilePaymentView.setSchedulerButtonVisible(isVisible);
    }

    /**
     * updateZoomButtonMargin already computes the height once, so this measures twice; defaultMode
     * only affects logging.
     */
    public int measureBottomViewHeight(boolean defaultMode) {
        updateZoomButtonMargin();
        return calculateBottomViewHeight(defaultMode);
    }

    /**
     * Reflects the container set by updatePreschedulingContainer, which is visible only when the
     * scheduler panel is not.
     */
    public boolean isBookingStepVisible() {
        return preschedulingContainer.getVisibility() == VISIBLE;
    }

    public void setRecyclerViewVisible(boolean visible) {
        proposalsRecyclerView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Also stores the value, so a later hidePricingBreakdown restores this choice rather than the
     * one saved before pricing opened.
     */
    public void setHeaderVisible(boolean visible) {
        flowHeaderVisibility = visible ? VISIBLE : GONE;
        flowTrackingHeaderContainer.setVisibility(flowHeaderVisibility);
    }

    public void hideSpinner() {
        spinnerView.setVisibility(GONE);
    }


    public boolean isPassengersVisible() {
        return PASSENGERS.equals(viewType) && extraPassengersView.getVisibility() == View.VISIBLE;
    }

    /**
     * Dimmed to 0.2 alpha when disabled; when enabled, alpha is AppConstants.defaultZoom.
     * setConfirmButtonEnabled and the schedule button use the same pair.
     */
    private void setNextButtonEnabled(Boolean isEnabled) {
        nextButton.setEnabled(isEnabled);
        nextButton.setAlpha(isEnabled ? AppConstants.defaultZoom : 0.2f);
    }

    private Fade createFadeTransition(@NonNull View target) {
        Fade fade = new Fade(Fade.OUT);
        fade.addTarget(target).setDuration(600L);
        return fade;
    }

    /**
     * The flag is cleared before the state change. The callback then sees COLLAPSED and, if the
     * list scrolls, updates the adapter through setExpandedState.
     */
    public void collapseBottomSheet() {
        LOG.debug("Proposal Drawer: collapseBottomSheet");
        bottomSheetExpanded = false;
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Consumes back only while the scheduler is showing: it returns to the error panel if an error
     * was shown, otherwise to the list if there are proposals. It returns false in every other
     * case so the caller handles back.
     */
    public boolean handleBackPress() {
        LOG.debug("Proposal Drawer: handleBackButtonClick");
        if (isSchedulerVisible()) {
            if (errorShown) {
                setViewType(ERROR);
                return true;
            } else if (hasProposals()) {
                setViewType(PROPOSALS);
                return true;
            }
        }
        return false;
    }


    /**
     * Clips the view to an outline with rounded corners on the given edge.
     */
    private void setTopCornerOutline(@NonNull View view, @NonNull CornerOutlineProvider.OutlineEdge topEdge) {
        view.setOutlineProvider(new CornerOutlineProvider(topEdge));
        view.setClipToOutline(true);
    }

    public void setConfirmButtonEnabled(boolean isEnabled) {
        confirmProposalButton.setEnabled(isEnabled);
        confirmProposalButton.setAlpha(isEnabled ? AppConstants.defaultZoom : 0.2f);
    }

    /**
     * Stable ids are requested before setAdapter, because RecyclerView refuses the change once
     * observers are attached. The indicator shows, and starts selected, only when rows exceed the
     * collapsed minimum. The peek height here leaves out the header; showProposals adds it. The
     * zoom margin is then recomputed against the new list.
     */
    public void initProposalsView(final ProposalsAdapter proposalsAdapter) {
        LOG.debug("Proposal Drawer: initProposalsView");
        this.proposalsAdapter = proposalsAdapter;
        if (AccessibilityUtils.isVoiceOverEnabled()) {
            this.proposalsAdapter.setHasStableIds(true);
        }
        boolean shouldShowScrollIndicator = this.proposalsAdapter.getItemCount() > getMinItemsToShow();
        scrollIndicator.setVisibility(shouldShowScrollIndicator ? VISIBLE : GONE);
        scrollIndicatorBackground.setVisibility(shouldShowScrollIndicator ? VISIBLE : GONE);
        scrollIndicatorBackground.setSelected(shouldShowScrollIndicator);
        proposalsRecyclerView.setAdapter(this.proposalsAdapter);

        int bottomSheetHeight = getBottomSheetViewPeekHeight();
        if (bottomSheetHeight != 0) { // if items can be shown or any other VISIBLE contents
            bottomSheetBehavior.setPeekHeight(bottomSheetHeight);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        updateZoomButtonMargin();
    }

    /**
     * Section 1 refreshes repeat options and section 2 refreshes the day picker; other indexes do
     * nothing.
     */
    public void onSchedulerFlipperChanged(int index) {
        LOG.debug("Proposal Drawer: confirmScheduleChange, displayedChild = " + index);
        if (index == 1) {
            preschedulingView.refreshRepeatSelection();
        } else if (index == 2) {
            preschedulingView.refreshDayPicker(false);
        }
    }

    public boolean isProposalsVisible() {
        return PROPOSALS.equals(viewType) && proposalsLayout.getVisibility() == VISIBLE;
    }

    public boolean hasProposals() {
        return proposalsAdapter != null && proposalsAdapter.getItemCount() > 0;
    }

    /**
     * Locks the sheet so it cannot be dragged while pricing is open. The breakdown is measured at
     * drawer width, and the peek height becomes its height plus the top margin. The header's
     * visibility is saved before it is hidden, so hidePricingBreakdown can restore it.
     */
    public void showPricingBreakdown(PriceBreakdown priceBreakdown, RideOffer rideOffer,
                                     InfoMessage infoMessage, boolean isFullyPaid) {
        LOG.debug("Proposal Drawer: CHECK_PRICING_VIEW, showPricingBreakdown");
        bottomSheetBehavior.setLocked(true);
        pricingBreakdownView.bind(priceBreakdown, rideOffer, infoMessage, isFullyPaid);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST);
        pricingBreakdownView.measure(widthMeasureSpec, heightMeasureSpec);
        int height = pricingBreakdownView.getMeasuredHeight() + getResources().getDimensionPixelOffset(R.dimen.proposal_rv_top_view_margin);

        flowHeaderVisibility = flowTrackingHeaderContainer.getVisibility();

        flowTrackingHeaderContainer.setVisibility(View.GONE);
        Transition transition = new AutoTransition();
        transition.excludeTarget(R.id.rvPriceBreakdown, true);
        transition.setDuration(200);
        TransitionManager.beginDelayedTransition(this, transition);
        setSchedulerButtonVisibility(false);
        profilePaymentView.setVisibility(GONE);
        proposalsRecyclerView.setVisibility(GONE);
        scrollIndicator.setVisibility(GONE);
        scrollIndicatorBackground.setVisibility(GONE);
        pricingBreakdownView.setVisibility(VISIBLE);

        bottomSheetBehavior.setPeekHeight(height);
    }

    public void setRideScheduleOptions(TimeSlot selectedTimeslot, String selectedTab, List<String> availableTimeSelectionTypes) {
        preschedulingView.restoreTabSelection(selectedTimeslot, selectedTab, availableTimeSelectionTypes);
    }

    /**
     * Plain switch with no scheduler-return flag, no selected timeslots and the same pickup.
     */
    public void setViewType(ViewType viewType) {
        updateView(viewType, false, false, false);
    }

    /**
     * Skipped only when PROPOSALS is requested while already on PROPOSALS. Any other request,
     * including a repeat of a different panel, reruns the animation and the visibility pass.
     */
    public void updateView(ViewType targetViewType, boolean isBackFromSchedulerViewType, boolean hasSelectedTimeslots, boolean isPickupDifferent) {
        LOG.debug("Proposal Drawer: updateView, current = " + viewType + "; new = " + targetViewType);
        if (!viewType.equals(targetViewType) || !PROPOSALS.equals(targetViewType)) {
            switch (targetViewType) {
                case SPINNER:
                    animateViewTransition(getViewToHide(), spinnerView, null, targetViewType);
                    errorShown = false;
                    break;
                case PROPOSALS:
                    errorShown = false;
                    proposalError = Optional.empty();
                    animateViewTransition(getViewToHide(), proposalsLayout, done -> ViaRiderApplication.getInstance().getEventBus().post(new ProposalsShownEvent()), targetViewType);
                    break;
                case SCHEDULER:
                    preschedulingView.showSection(0);
                    animateViewTransition(getViewToHide(), preschedulingView, null, targetViewType);
                    break;
                case ERROR:
                    errorShown = true;
                    animateViewTransition(getViewToHide(), errorContainer, null, targetViewType);
                    break;
                case DETAILS:
                    animateViewTransition(getViewToHide(), bookingDetailsView, null, targetViewType);
                    bookingDetailsView.show(hasSelectedTimeslots, isPickupDifferent);
                    break;
                case PASSENGERS:
                    animateViewTransition(getViewToHide(), extraPassengersView, null, targetViewType);
                    extraPassengersView.show(isPickupDifferent);
                    break;
                default:
            }
            // Must be assigned before the checks below, because isPreschedulingAvailable and
            // shouldShowProfilePayment read viewType.
            viewType = targetViewType;

            boolean isProposalsViewType = PROPOSALS.equals(targetViewType);
            boolean isErrorViewType = ERROR.equals(targetViewType);
            boolean isSpinnerViewType = SPINNER.equals(targetViewType);
            boolean isSchedulerViewType = SCHEDULER.equals(targetViewType);
            boolean isDetailsViewType = DETAILS.equals(targetViewType);
            boolean isPassengersViewType = PASSENGERS.equals(targetViewType);

            LOG.debug("Proposal Drawer: updateView, isProposalsViewType = " + isProposalsViewType +
                    "; isErrorViewType = " + isErrorViewType +
                    "; isSpinnerViewType = " + isSpinnerViewType +
                    "; isSchedulerViewType = " + isSchedulerViewType +
                    "; isDetailsViewType = " + isDetailsViewType +
                    "; isPassengersViewType = " + isPassengersViewType
            );


            if(isSpinnerViewType){
                showSpinner();
            }else {
                hideSpinner();
            }
            proposalsLayout.setVisibility(isProposalsViewType ? VISIBLE : GONE);
            preschedulingView.setVisibility(isSchedulerViewType ? VISIBLE : GONE);
            errorContainer.setVisibility(isErrorViewType ? VISIBLE : GONE);
            if(!isDetailsViewType) {
                bookingDetailsView.setVisibility(GONE);
            }
            if(!isPassengersViewType){
                extraPassengersView.setVisibility(GONE);
            }
            nextButton.setVisibility(isDetailsViewType || isPassengersViewType ? VISIBLE : GONE);
            // When returning from the scheduler, the button stays hidden even if prescheduling is
            // available.
            setSchedulerButtonVisibility(!isBackFromSchedulerViewType && isPreschedulingAvailable());
            profilePaymentView.setVisibility(shouldShowProfilePayment() ? VISIBLE : GONE);
            confirmProposalButton.setVisibility(isErrorViewType || isSchedulerViewType || isDetailsViewType || isPassengersViewType ? GONE : VISIBLE);
            // INVISIBLE rather than GONE, so the progress area keeps its space while the scheduler
            // is open.
            proposalProgressContainer.setVisibility(isSchedulerViewType ? INVISIBLE : VISIBLE);
            // The confirm button is shown for SPINNER and PROPOSALS but enabled only for
            // PROPOSALS, so it appears dimmed while loading.
            setConfirmButtonEnabled(isProposalsViewType);
            scheduleButton.setVisibility(isErrorViewType || isSchedulerViewType ? VISIBLE : GONE);
            updatePreschedulingContainer();

            // In ERROR the schedule button becomes try again, disabled and dimmed when the stored
            // error is a ServiceInactiveError. Its text is not restored here for other panels;
            // onTabDataChanged sets it again.
            if (isErrorViewType) {
                boolean disableTryAgainBtn = ObjectUtils.isInstanceOfAny(proposalError.orElse(null), ServiceInactiveError.class);
                LOG.debug("Proposal Drawer: updateView, disableTryAgainBtn = " + disableTryAgainBtn);
                scheduleButton.setText(R.string.try_again);
                scheduleButton.setEnabled(!disableTryAgainBtn);
                scheduleButton.setAlpha(disableTryAgainBtn ? 0.2f : AppConstants.defaultZoom);
            } else {
                scheduleButton.setEnabled(true);
                scheduleButton.setAlpha(AppConstants.defaultZoom);
            }
        }
    }

    /**
     * Incoming panel slides up from the bottom over 600 ms, starting 40 ms after the outgoing
     * transitions.
     */
    public Slide createDelayedSlideTransition(@NonNull View target) {
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(600L)
                .setStartDelay(40)
                .addTarget(target);
        return slide;
    }

    /**
     * Captures the current visibility of animationContainer's children. The visibility changes
     * updateView makes after this call are what gets animated. Ending and cancelling both lead to
     * onTransitionAnimationEnd, so stableViewType is updated even when the transition is cut
     * short.
     */
    private void animateViewTransition(@NonNull View itemToHide, @NonNull View itemToShow, @Nullable ActionCallback<Boolean> callback, @NonNull final ViewType targetViewType) {
        spinnerView.stopSpinner();
        TransitionManager.beginDelayedTransition(animationContainer,
                new TransitionSet()
                        .addTransition(createSlideTransition(itemToHide))
                        .addTransition(createFadeTransition(itemToHide))
                        .addTransition(createDelayedSlideTransition(itemToShow))
                        .setOrdering(TransitionSet.ORDERING_TOGETHER)
                        .setInterpolator(new LinearInterpolator())
                        .addListener(new TransitionListenerAdapter() {
                            @Override
                            public void onTransitionCancel(@NonNull Transition transition) {
                                onTransitionAnimationEnd(callback, targetViewType);
                            }

                            @Override
                            public void onTransitionEnd(@NonNull Transition transition) {
                                onTransitionAnimationEnd(callback, targetViewType);
                            }
                        }));
    }

    /**
     * Records the settled panel, runs the optional callback (PROPOSALS uses it to post
     * ProposalsShownEvent), then announces the panel with ProposalEvent.
     */
    private void onTransitionAnimationEnd(@Nullable ActionCallback<Boolean> callback, @NonNull ViewType targetViewType) {
        LOG.debug("Proposal Drawer: onTransitionAnimationEnd, targetViewType = " + targetViewType);
        this.stableViewType = targetViewType;
        if (callback != null) {
            callback.call(true);
        }
        ViaRiderApplication.getInstance().getEventBus().post(new ProposalEvent(targetViewType));
    }


    /**
     * Tab setup is asynchronous. Only an explicit TRUE opens the scheduler and restores the given
     * slot and tab. The callback receives whatever value came back, including false or null.
     */
    public void confirmSchedule(final ActionCallback<Boolean> callback, final TimeSlot scheduleStartTime, final String tabTitle, @NonNull String origin) {
        preschedulingView.setOrigin(origin);
        preschedulingView.setupTabs(scheduleStartTime, hasTabs -> {
            if (Boolean.TRUE.equals(hasTabs)) {
                setViewType(SCHEDULER);
                setRideScheduleOptions(scheduleStartTime, tabTitle, PreschedulingTimeslotsRepository.getInstance().getSupportedTimeslotMethods());
            }
            callback.call(hasTabs);
        });
    }

    public void setScheduleTime(long timeInMillis) {
        preschedulingView.setPickerTime(timeInMillis);
    }

    /**
     * Only stores and displays the error; the caller must still switch to ERROR for it to show.
     */
    public void showProposalError(APIError error) {
        LOG.debug("Proposal Drawer: showProposalError : " + error);
        proposalError = Optional.ofNullable(error);
        errorText.setText(error.getMessage());
    }

    /**
     * Implements the flipper callback, but only logs the selected tab.
     */
    @Override
    public void onFlipperSectionChanged(int selectedTabId) {
        LOG.debug("Proposal Drawer: onSectionClicked : " + selectedTabId);
    }

    public boolean isTimeslotAvailable(String timeslotMethod) {
        return preschedulingView.hasTabFor(timeslotMethod);
    }

    /**
     * Panels the drawer can show. updateView maps each one to the view it animates in.
     */
    public enum ViewType {
        SPINNER,
        PROPOSALS,
        SCHEDULER,
        ERROR,
        DETAILS,
        PASSENGERS
    }

    /**
     * All constructors delegate to the base overlay view.
     */
    public SuggestedProposalView(Context context) {
        super(context);
    }

    public SuggestedProposalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestedProposalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuggestedProposalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
