/*
 * Keeps the booking screen's pickup, dropoff, book-ride, cancel and reset buttons and the proposal
 * timer bar in step with the booking flow. Taps become event-bus posts, while API callbacks, bus
 * events and camera moves come back as button state. setButtonType is the central switch: it
 * shows, hides or blanks buttons for the step, posts the resulting RideStage and only then stores
 * the new type, so each call compares against the previous one. While the map camera moves for any
 * reason other than 1, the controller itself swallows touches on the pickup and dropoff buttons.
 */
package via.rider.controllers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomButton;
import via.rider.components.SingleClickListener;
import via.rider.components.timepicker.timeslots.TimeSlot;
import via.rider.config.ButtonStyle;
import via.rider.eventbus.event.AccessibilityClickEvent;
import via.rider.eventbus.event.BooleanPairStateEvent;
import via.rider.eventbus.event.BuyMoreRidesEvent;
import via.rider.eventbus.event.CancelAcceptedEvent;
import via.rider.eventbus.event.CancelProposalEvent;
import via.rider.eventbus.event.EnabledFlagEvent;
import via.rider.eventbus.event.HideDropoffSuggestionsEvent;
import via.rider.eventbus.event.LongPairEvent;
import via.rider.eventbus.event.RideStage;
import via.rider.eventbus.event.RideViewUpdatedEvent;
import via.rider.eventbus.event.ResetPickupEvent;
import via.rider.eventbus.event.ShowDropoffEvent;
import via.rider.eventbus.event.ShowPickupEvent;
import via.rider.eventbus.event.SuggestedProposalHideEvent;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.response.AcceptProposalResponse;
import via.rider.frontend.response.CancellationFeedbackResponse;
import via.rider.frontend.response.CancellationResponse;
import via.rider.frontend.response.ProposalsResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.listeners.CameraListener;
import via.rider.callbacks.CancellationListener;
import via.rider.callbacks.ProfileErrorListener;
import via.rider.callbacks.ProposalsListener;
import via.rider.callbacks.ResultErrorListener;
import via.rider.repository.PreschedulingTimeslotsRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.SeasonalConfigRepository;

/**
 * Acts as its own touch listener for the camera-move guard and implements several result and error
 * callbacks, some of which are left empty.
 */
public class BookingButtonsController extends BusSubscriber implements ProposalsListener, ResultErrorListener,
        CancellationListener, ProfileErrorListener, CameraListener, View.OnTouchListener {

    protected static final ViaLogger logger = ViaLogger.getLogger(BookingButtonsController.class);
    /**
     * Separate from proposalProgressImage. The constructor's ImageView goes to
     * proposalProgressImage, while this view is set only through setProposalProgressBar or direct
     * assignment. It must be set before the timer, show, hide or background methods use it.
     */
    public android.view.View proposalProgressBar;
    protected CustomButton bookRideButton;
    protected RideRepository rideRepository = new RideRepository(getContext());
    /**
     * Display width in pixels, measured once in the constructor; the proposal timer uses it to
     * compute its starting width.
     */
    protected int screenWidth;
    private ImageView proposalProgressImage;
    private CustomButton pickupButton;
    private CustomButton dropoffButton;
    private CustomButton cancelAcceptedButton;
    private CustomButton resetButton;
    /**
     * The previous type that setButtonType remembers. Because it starts as PICKUP, a first PICKUP
     * call skips re-enabling pickup clicks.
     */
    private ButtonType buttonType = ButtonType.PICKUP;
    /**
     * Starts as NONE and changes through setButtonType, setRideStage and the accepted-proposal
     * onResult.
     */
    private RideStage rideStage = RideStage.NONE;


    /**
     * A tap on the pickup button asks for the dropoff step by posting ShowDropoffEvent.
     */
    public SingleClickListener pickupClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(android.view.View view) {
            postEvent(new ShowDropoffEvent());
        }
    };
    /**
     * A tap on the dropoff button posts ShowPickupEvent, the reverse direction.
     */
    public SingleClickListener dropoffClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(android.view.View view) {
            postEvent(new ShowPickupEvent());
        }
    };
    /**
     * Attached in the constructor to the book-ride button, not to the cancel button.
     */
    public SingleClickListener cancelAcceptedClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(android.view.View view) {
            postEvent(new AccessibilityClickEvent());
        }
    };
    /**
     * Attached to the ImageView passed to the constructor; a tap posts a CancelProposalEvent built
     * with false.
     */
    public SingleClickListener proposalImageClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(android.view.View view) {
            postEvent(new CancelProposalEvent(false));
        }
    };
    public SingleClickListener cancelButtonClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(android.view.View view) {
            // The button is locked only when the network is connected and a ride id is stored;
            // offline or with no ride it stays clickable. CancelAcceptedEvent is posted in both
            // cases. onCancellationError and showCancelProposalButton make the button clickable
            // again.
            if (ConnectivityUtils.isConnected(getContext()) && (rideRepository != null) &&
                    (rideRepository.getRideId().isPresent())) {
                logger.debug("BOOK_FLOW, onCancelAcceptedProposal cancel button CLICKABLE = false");
                setCancelAcceptedButtonClickable(false);
            }
            postEvent(new CancelAcceptedEvent());
        }
    };
    /**
     * Private, unlike the other listeners, and attached only in the constructor.
     */
    private SingleClickListener resetClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(android.view.View view) {
            postEvent(new ResetPickupEvent());
        }
    };

    public BookingButtonsController(CustomButton pickup, CustomButton dropoff, CustomButton bookRide,
                                    ImageView proposalProgressBar, CustomButton cancelAccepted,
                                    CustomButton reset,
                                    RelativeLayout parentLayout) {
        this.pickupButton = pickup;
        this.dropoffButton = dropoff;
        this.bookRideButton = bookRide;
        this.proposalProgressImage = proposalProgressBar;
        this.cancelAcceptedButton = cancelAccepted;
        this.resetButton = reset;

        // The constructor's ImageView serves as the proposal cancel control. The View field
        // proposalProgressBar is not touched here.
        pickup.setOnClickListener(pickupClickListener);
        dropoff.setOnClickListener(dropoffClickListener);
        bookRide.setOnClickListener(cancelAcceptedClickListener);
        proposalProgressBar.setOnClickListener(proposalImageClickListener);
        cancelAccepted.setOnClickListener(cancelButtonClickListener);
        reset.setOnClickListener(resetClickListener);

        // The screen size is read only once, so a later rotation or window resize does not update
        // screenWidth.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        applyTypeface();

        // Each pair maps a state attribute to a style and is handed to the seasonal config
        // repository, which builds the background. The negated state_enabled follows the Android
        // state-list convention for "not enabled", and the -1 entry is passed as is.
        ArrayList<Pair<Integer, ButtonStyle>> pickupButtonConstraints = new ArrayList<Pair<Integer, ButtonStyle>>() {{
            add(new Pair<>(android.R.attr.state_pressed, ButtonStyle.PRIMARY_PICKUP_PRESSED));
            add(new Pair<>(-android.R.attr.state_enabled, ButtonStyle.PRIMARY_DISABLED));
            add(new Pair<>(-1, ButtonStyle.PRIMARY_PICKUP));
        }};
        pickup.setBackground(SeasonalConfigRepository.getInstance().getButtonColoredStateListDrawable(getContext(), pickupButtonConstraints));

        ArrayList<Pair<Integer, ButtonStyle>> dropoffButtonConstraints = new ArrayList<Pair<Integer, ButtonStyle>>() {{
            add(new Pair<>(android.R.attr.state_pressed, ButtonStyle.PRIMARY_DROPOFF_PRESSED));
            add(new Pair<>(-android.R.attr.state_enabled, ButtonStyle.PRIMARY_DISABLED));
            add(new Pair<>(-1, ButtonStyle.PRIMARY_DROPOFF));
        }};
        dropoff.setBackground(SeasonalConfigRepository.getInstance().getButtonColoredStateListDrawable(getContext(), dropoffButtonConstraints));
    }

    /**
     * Runs when moving from PICKUP to DROPOFF. Pickup stays clickable and dropoff becomes
     * unclickable until an EnabledFlagEvent, HideDropoffSuggestionsEvent or onServiceAreaLoaded
     * turns it back on.
     */
    private void afterSettingPickup() {
        logger.debug("BOOK_FLOW, afterSettingPickup, setPickupButtonClickable = true");
        setPickupButtonClickable(true);
        logger.debug("BOOK_FLOW, afterSettingPickup, setDropoffButtonClickable = false");
        setDropoffButtonClickable(false);
    }

    /**
     * Posted by each helper that switches pickup or dropoff between VISIBLE and GONE. The
     * make...Invisible helpers do not post it.
     */
    private void notifyRideViewUpdated() {
        postEvent(new RideViewUpdatedEvent());
    }

    protected void showPickupButton() {
        pickupButton.setVisibility(android.view.View.VISIBLE);
        notifyRideViewUpdated();
    }

    /**
     * Rebuilds the book-ride background with only a pressed style and a -1 entry, so unlike pickup
     * and dropoff it has no disabled style.
     */
    public void updateBookRideButton() {
        ArrayList<Pair<Integer, ButtonStyle>> extractedBookRideButtonConstraints = new ArrayList<Pair<Integer, ButtonStyle>>() {{
            add(new Pair<>(android.R.attr.state_pressed, ButtonStyle.BOOK_RIDE_PRESSED));
            add(new Pair<>(-1, ButtonStyle.BOOK_RIDE_BUTTON));
        }};
        bookRideButton.setBackground(SeasonalConfigRepository.getInstance().getButtonColoredStateListDrawable(getContext(), extractedBookRideButtonConstraints));
    }

    public void setButtonType(ButtonType newType) {
        logger.debug("BOOK_FLOW, prev type = " + buttonType + "; new type = " + newType);
        // Worked trace: PICKUP to DROPOFF calls afterSettingPickup, shows dropoff, hides pickup
        // and sets stage PU_DO. DROPOFF back to PICKUP makes pickup clickable, shows pickup, hides
        // dropoff and keeps PU_DO. CONFIRM_PROPOSAL hides both, shows the cancel image and sets
        // stage PROPOSAL.
        switch (newType) {
            case PICKUP:
                if (buttonType != ButtonType.PICKUP) {
                    logger.debug("BOOK_FLOW, setCurrentButtonType, setPickupButtonClickable = true");
                    setPickupButtonClickable(true);
                }

                showPickupButton();
                hideSetDropoffButton();

                rideStage = RideStage.PU_DO;
                break;
            case DROPOFF:
                if (buttonType == ButtonType.PICKUP) {
                    afterSettingPickup();
                }

                showSetDropoffButton();
                hidePickupButton();

                rideStage = RideStage.PU_DO;
                break;
            case CONFIRM_PROPOSAL:
                hidePickupButton();
                hideSetDropoffButton();
                showCancelProposalButton();

                rideStage = RideStage.PROPOSAL;
                break;
            // NO_BUTTON shares the ACCEPTING_PROPOSAL branch. Neither one changes rideStage, so
            // the stage from the previous call is posted again.
            case NO_BUTTON:
                // fallthrough.
            case ACCEPTING_PROPOSAL:
                if (ButtonType.ACCEPTING_PROPOSAL.equals(newType)) {
                    // ACCEPTING_PROPOSAL uses INVISIBLE, which keeps the buttons' layout space.
                    // NO_BUTTON uses GONE, which collapses it, and only that path posts
                    // RideViewUpdatedEvent.
                    makePickupButtonInvisible();
                    makeDropoffButtonInvisible();
                } else {
                    hidePickupButton();
                    hideSetDropoffButton();
                }

                hideCancelProposal();
                break;
            default:
                break;
        }

        // The RideStage enum value itself is the bus event.
        postEvent(rideStage);

        // Stored last so that every comparison above sees the previous type.
        buttonType = newType;
    }

    public void setBookRideButtonText(String text) {
        bookRideButton.setText(text);
    }

    /**
     * Clickable and enabled are separate flags here. These setters change only clickability, while
     * setPickupButtonEnabled and setDropoffEnabled change enablement.
     */
    public void setBookRideButtonClickable(boolean clickable) {
        bookRideButton.setClickable(clickable);
    }

    public void setDropoffButtonClickable(boolean clickable) {
        dropoffButton.setClickable(clickable);
    }

    public RideStage getRideStage() {
        return rideStage;
    }

    public void setPickupButtonClickable(boolean clickable) {
        logger.debug("setPickupButtonClickable: " + clickable);
        pickupButton.setClickable(clickable);
    }

    public void setPickupButtonEnabled(boolean enabled) {
        pickupButton.setEnabled(enabled);
    }


    protected Context getContext() {
        return ViaRiderApplication.getInstance();
    }

    @Override
    public void onCameraMoveFinished() {
        logger.debug("DISABLED PICKUP BUTTON: onCameraMoveFinished()");
        // Clearing the touch listeners ends the guard installed in onCameraMoveStarted, so taps
        // reach the click listeners again.
        pickupButton.setOnTouchListener(null);
        dropoffButton.setOnTouchListener(null);
    }

    public ButtonType getButtonType() {
        return buttonType;
    }

    public void hideCancelProposal() {
        proposalProgressImage.setVisibility(android.view.View.INVISIBLE);

        // Posted with the no-argument constructor, as showCancelProposalButton does;
        // hideCancelProposalWithRide posts (false, true) instead.
        postEvent(new BooleanPairStateEvent());
    }

    public void hideCancelProposalWithRide() {
        proposalProgressImage.setVisibility(android.view.View.INVISIBLE);

        postEvent(new BooleanPairStateEvent(false, true));
    }

    public void hideProposalProgressBar() {
        logger.debug("BOOK_FLOW, hideProposalProgressBar()");
        // Uses the view set through setProposalProgressBar, not the constructor's image.
        proposalProgressBar.setVisibility(android.view.View.INVISIBLE);
    }

    /**
     * Hides both the cancel image, which posts its state event, and the timer bar.
     */
    public void hideProposalUi() {
        hideCancelProposal();
        hideProposalProgressBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyMoreRides(BuyMoreRidesEvent event) {
        logger.debug("BOOK_FLOW, reset dropoff button");
        resetDropoffButton();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        logger.debug("DISABLED PICKUP BUTTON: onCameraMoveStarted(). Reason: " + reason);
        // For any reason other than 1, this controller becomes the touch listener of both buttons.
        // onTouch returns true and consumes every touch, so no click fires until
        // onCameraMoveFinished.
        if (reason != 1) {
            pickupButton.setOnTouchListener(this);
            dropoffButton.setOnTouchListener(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableDropoffButton(EnabledFlagEvent event) {
        logger.debug("BOOK_FLOW, onDisableDropoffButtonClick: setDropoffButtonClickable = " + event.isEnabled());
        // Clickability here follows the event. afterSettingPickup, by contrast, always makes
        // dropoff unclickable.
        setDropoffButtonClickable(event.isEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideDropoffSuggestions(HideDropoffSuggestionsEvent event) {
        logger.debug("BOOK_FLOW, onHideDropoffSuggestions: setDropoffButtonClickable = true");
        setDropoffButtonClickable(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProposalTimerStarted(LongPairEvent event) {
        logger.debug("BOOK_FLOW, onProposalTimerStarted: show progress");
        // Worked example: screenWidth 1080 and a 16px margin give fullWidth 1080 - 32 = 1048. The
        // bar shrinks linearly from 1048 to 0 over getStart() ms, and setCurrentPlayTime seeks to
        // getEnd() ms in, so with 30000 and 15000 the bar starts 524 px wide. Each event creates a
        // new animator.
        int fullWidth = screenWidth - getContext().getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style) * 2;
        ValueAnimator anim = ValueAnimator.ofInt(fullWidth, 0);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(animation -> {
            int val = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = proposalProgressBar.getLayoutParams();
            layoutParams.width = val;
            proposalProgressBar.setLayoutParams(layoutParams);
        });
        anim.setDuration(event.getStart());
        anim.setCurrentPlayTime(event.getEnd());
        anim.start();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartDropoffSuggestions(PickupDropoffPresenter.DropoffState state) {
        // Only DROPOFF_NOT_SET reacts; every other state is ignored.
        switch (state) {
            case DROPOFF_NOT_SET:
                logger.debug("BOOK_FLOW, reset dropoff button");
                resetDropoffButton();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuggestedProposalHide(SuggestedProposalHideEvent event) {
        hideProposalProgressBar();
    }

    public void hideSetDropoffButton() {
        logger.debug("BOOK_FLOW, hideSetDropoffButton()");
        dropoffButton.setVisibility(android.view.View.GONE);
        notifyRideViewUpdated();
    }

    public void hidePickupButton() {
        pickupButton.setVisibility(android.view.View.GONE);
        notifyRideViewUpdated();
    }

    public boolean isPickupEnabled() {
        return pickupButton.isEnabled();
    }

    public void makeDropoffButtonInvisible() {
        dropoffButton.setVisibility(android.view.View.INVISIBLE);
    }

    public void makePickupButtonInvisible() {
        pickupButton.setVisibility(android.view.View.INVISIBLE);
    }

    /**
     * Each button is null-checked separately, and both end up clickable.
     */
    public void onServiceAreaLoaded() {
        if (pickupButton != null) {
            logger.debug("BOOK_FLOW, onServiceAreaLoaded, setPickupButtonClickable = true");
            setPickupButtonClickable(true);
        }

        if (dropoffButton != null) {
            logger.debug("BOOK_FLOW, onServiceAreaLoaded, setDropoffButtonClickable = false");
            setDropoffButtonClickable(true);
        }
    }

    /**
     * Enables the button and restores the default set-dropoff label; visibility and clickability
     * are left as they are.
     */
    public void resetDropoffButton() {
        dropoffButton.setEnabled(true);
        dropoffButton.setText(R.string.set_dropoff);
    }


    /**
     * Loads the typeface from the app assets by the path held in the typeface_regular string and
     * applies it only to the book-ride button.
     */
    public void applyTypeface() {
        Typeface bookRide = Typeface.createFromAsset(getContext().getAssets(),
                ViaRiderApplication.getInstance().getString(R.string.typeface_regular));
        bookRideButton.setTypeface(bookRide);
    }


    public void setOutOfZoneContentDescriptions() {
        pickupButton.setContentDescription(getContext().getString(R.string.talkback_pu_out_of_zone));
        dropoffButton.setContentDescription(getContext().getString(R.string.talkback_do_out_of_zone));
    }

    public void showCancelProposalButton() {
        logger.debug("BOOK_FLOW, showCancelProposalButton, cancel accepted CLICKABLE = true");
        proposalProgressImage.setVisibility(android.view.View.VISIBLE);
        setCancelAcceptedButtonClickable(true);
        postEvent(new BooleanPairStateEvent());
    }


    public void showSetDropoffButton() {
        logger.debug("BOOK_FLOW, showSetDropoffButton()");
        dropoffButton.setVisibility(android.view.View.VISIBLE);
        notifyRideViewUpdated();
    }

    public void setBookRideButtonTextColor(int textColor) {
        bookRideButton.setTextColor(textColor);
    }

    public void setDropoffContentDescription(String descriptionText) {
        // The text is compared with the default dropoff address string, and a match selects the
        // empty-location template. Either template is formatted with the text.
        boolean isEmpty = getContext().getString(R.string.dropoff_default_address).equals(descriptionText);
        dropoffButton.setContentDescription(String.format(getContext().getString(isEmpty ? R.string.talkback_do_set_location_empty
                : R.string.talkback_do_set_location), descriptionText));
    }

    public void setPickupContentDescription(String descriptionText) {
        pickupButton.setContentDescription(String.format(getContext().getString(R.string.talkback_pu_set_location), descriptionText));
    }

    public void setDropoffEnabled(boolean enabled) {
        dropoffButton.setEnabled(enabled);
    }

    public void setPickupDropoffButtonsClickable(boolean clickable) {
        logger.debug("setPickupDropoffButtonsClickable: " + clickable);
        setPickupButtonClickable(clickable);
        setDropoffButtonClickable(clickable);
    }

    // CANCEL ACCEPTED BUTTONS

    public void setCancelAcceptedButtonClickable(boolean isEnabled) {
        cancelAcceptedButton.setClickable(isEnabled);
    }

    @Override
    public void onCancellationError(APIError error) {
        logger.debug("BOOK_FLOW, mCancelAcceptedRideButton 2, CLICKABLE = true");
        setCancelAcceptedButtonClickable(true);
    }

    @Override
    public void onAcceptProposalError(APIError error) {
    }

    @Override
    public void onProposalsError(APIError error) {

    }

    public void setAccessibilityEnabled(boolean isEnabled) {
        pickupButton.setImportantForAccessibility(android.view.View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        dropoffButton.setImportantForAccessibility(android.view.View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    @Override
    public void onResult(AcceptProposalResponse result) {
        // An accepted proposal moves the stage to BOOKED without posting it, unlike setButtonType.
        setRideStage(RideStage.BOOKED);
    }

    public void setRideStage(RideStage rideStage) {
        this.rideStage = rideStage;
    }

    @Override
    public void onResult(ProposalsResponse proposalObject) {
        logger.debug("BOOK_FLOW, show confirm proposal 1");
        // A proposals result switches to CONFIRM_PROPOSAL, which shows the cancel image and posts
        // the PROPOSAL stage.
        setButtonType(ButtonType.CONFIRM_PROPOSAL);
    }

    public void setBookRideButtonBackground(int resId) {
        bookRideButton.setBackgroundResource(resId);
    }

    public void setBookRideButtonContentDescription(String contentDescription) {
        bookRideButton.setContentDescription(contentDescription);
    }

    @Override
    public void onCancellationFeedbackError(APIError error) {
    }

    public void showProposalProgressBar(TimeSlot selectedTimeslot) {
        // Shown when no timeslot was chosen, or when the prescheduling repository holds an
        // immediate booking type; in any other case the call does nothing.
        if ((selectedTimeslot == null) || PreschedulingTimeslotsRepository.getInstance().containsImmediateBookingType()) {
            logger.debug("BOOK_FLOW, showProposalProgressBar()");
            proposalProgressBar.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * Worked cases: with pickupSet true, both buttons are enabled and show "set pickup" and "set
     * dropoff" in their normal text colors. With pickupSet false, both are disabled and show the
     * out-of-zone text in the out-of-zone color, except that dropoff shows address when isInZone
     * is true.
     */
    public void updateButtonTexts(boolean pickupSet, boolean isInZone, String address) {
        String doText = getContext().getString(R.string.set_dropoff);

        String puText = getContext().getString(R.string.set_pickup);
        String puDoText = getContext().getString(R.string.out_of_zone);
        setPickupButtonEnabled(pickupSet);
        setDropoffEnabled(pickupSet);
        pickupButton.setText(pickupSet ? puText : puDoText);
        dropoffButton.setText(pickupSet ? doText : isInZone ? address : puDoText);
        int red = ContextCompat.getColor(getContext(), R.color.colorOutOfZoneButtonText);
        int green = ContextCompat.getColor(getContext(), R.color.colorPickupButtonText);
        int white = ContextCompat.getColor(getContext(), R.color.colorDropoffButtonText);
        pickupButton.setTextColor(pickupSet ? green : red);
        dropoffButton.setTextColor(pickupSet ? white : red);
    }

    @Override
    public void onResult(CancellationResponse obj) {
        logger.debug("BOOK_FLOW, mCancelAcceptedRideButton 1, CLICKABLE = true");
    }

    /**
     * Duplicates BaseViewController.postEvent because this class does not extend it; events go to
     * the application's event bus.
     */
    protected void postEvent(@NonNull Object event) {
        ViaRiderApplication.getInstance().getEventBus().post(event);
    }

    @Override
    public void onResult(CancellationFeedbackResponse result) {
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }


    /**
     * Steps that setButtonType handles; NO_BUTTON and ACCEPTING_PROPOSAL share one branch there.
     */
    public enum ButtonType {
        NO_BUTTON, PICKUP, DROPOFF, CONFIRM_PROPOSAL, ACCEPTING_PROPOSAL
    }


    public void setProposalProgressBar(android.view.View proposalProgressBar) {
        this.proposalProgressBar = proposalProgressBar;
    }


    @Override
    public boolean onTouch(android.view.View v, MotionEvent event) {
        // Returning true consumes the event, so while this listener is installed during a camera
        // move the pickup and dropoff buttons receive no taps.
        return true;
    }


    public void setProposalTimerBackground(RideSupplier supplier) {
        // A SHARED_TAXI supplier gets its own timer background, and every other supplier,
        // including null, uses the default one.
        proposalProgressBar.setBackgroundResource(supplier == RideSupplier.SHARED_TAXI ? R.drawable.proposal_timer_bg_st
                                                                                       : R.drawable.proposal_timer_bg);
    }
}
