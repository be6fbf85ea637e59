/*
 * Shows a waiting screen after a ride request, polls the ride status with periodic heart beats,
 * and closes with a result code that tells the caller how the wait ended. onCreate reads intent
 * extras, picks one of three layouts (van, prebooking or default) and wires its views. onStart
 * begins the heart beat loop once canStartSendingHeartbeat is set, either from the intent or from
 * an event bus message, and onStop ends it. Each heart beat response first passes through
 * handleHeartBeatResponse, which may show an announcement or the prescheduled cancel button, and
 * then through a switch on the ride status that finishes with RESULT_OK plus ride data,
 * RESULT_CANCELED, or the custom codes 3 and 4. In van artificial-wait mode, a 5 second timer
 * holds back a found driver until it ends.
 */
package via.rider.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pickup.carts.R;
import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.components.AnimationListeners;
import via.rider.components.CustomTextView;
import via.rider.components.ToolbarAnimationListener;
import via.rider.dialog.AnnouncementDialog;
import via.rider.analytics.screen.ScreenName;
import via.rider.eventbus.event.BooleanFlagEvent;
import via.rider.eventbus.event.CloseSearchingForDriverScreenEvent;
import via.rider.eventbus.event.FlagIndexEvent;
import via.rider.eventbus.event.LongValueEvent;
import via.rider.eventbus.event.ProposalErrorEvent;
import via.rider.eventbus.event.RefreshRequestEvent;
import via.rider.eventbus.event.StringEvent;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.assignment.AssignmentState;
import via.rider.frontend.assignment.RideDetails2;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.TException;
import via.rider.frontend.error.UnsupportedAppVersion;
import via.rider.frontend.request.CancelRecurringPreScheduledRideRequest;
import via.rider.frontend.request.CancelRideProposalRequest;
import via.rider.frontend.request.CancelRideRequest;
import via.rider.frontend.response.CancellationFeedbackResponse;
import via.rider.frontend.response.RideStatusResponse;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.environment.HeartBeatManager;
import via.rider.repository.RideProposalRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.AnnouncementHandler;
import via.rider.util.GifViewHelper;
import via.rider.util.LocationHelper;
import via.rider.util.SessionAndMarkerUtil;
import via.rider.util.ViewAnimationUtil;

/**
 * Screen shown while waiting for a driver. It sends heart beats to the server until
 * the ride is accepted, cancelled or no driver is available.
 */
public class SearchingForDriverActivity extends BaseRiderActivity2 implements View.OnClickListener
{
    private final static ViaLogger logger16 = ViaLogger.getLogger(SearchingForDriverActivity.class);

    /**
     * Width comes from Display.getSize and height from the display metrics; both are used to
     * measure the Lottie container, and the width sets how far the progress view slides.
     */
    private int screenWidth;
    private int screenHeight;
    private ImageView closeButton;
    private ImageView searchingAnimation;
    private TextView cancelRideView;
    private View progressView;
    private LinearLayout cancelContactingLayout;
    // set by bundle intent
    protected RideSupplier rideSupplier;

    // set to true in onStart()
    // set to false in onStop()
    private boolean isActive;
    // keeps the progress animation running; cleared in onStop()
    private boolean isScreenVisible = true;
    
    /**
     * Starts from the "canCancelRide" extra (default true) and becomes true when the
     * accepted-proposal event arrives. While false, the cancel dialog is not offered and only the
     * prescheduled cancel dialog can appear.
     */
    private boolean canCancelRide;
    
    /**
     * Drives the trailing-dots animation of the contacting text and is cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Read from the intent with -1 as the default, then sent with every heart beat and with the
     * proposal cancel request.
     */
    private Long proposalId;
    
    /**
     * Handles errors from CancelRideRequest: auth errors go to the credentials handler, and any
     * other API error shows a dialog whose button closes the screen with RESULT_CANCELED.
     */
    protected class CancelRideErrorListener implements ErrorListener 
    {
        @Override
        public void onErrorResponse(APIError error)
        {
            try {
                // Rethrowing lets the catch clauses dispatch on the error's runtime subtype; the
                // more specific AuthError clause must come before APIError or it would never
                // match.
                throw error;
            } catch (AuthError aE) {
                CredentialsAuthHandler.handleAuthError(SearchingForDriverActivity.this, aE);
            } catch (APIError aE) {
                showErrorDialog(aE, (dialog, which) -> {
                    logger16.debug("OnCancelRideError onClick() RESULT_CANCELED");
                    setResult(RESULT_CANCELED);
                    finishWithTransition();
                });
            }
            
        }
    }
    
    /**
     * Stops both the local repeating runnable and any heart beat held by the shared
     * HeartBeatManager; used while a dialog waits for the user and in onStop.
     */
    private void stopHeartbeatRequests()
    {
        this.stopHeartBeat();
        HeartBeatManager.getInstance().cancelHeartBeat();
    }
    
    /**
     * Result code 3 is used for an unexpected ride status and for a failed prebooking event.
     */
    private void finishWithFailure()
    {
        setResult(3);
        finishWithTransition();
    }
    
    /**
     * Result code 4 with an empty intent is returned after a prescheduled series is cancelled or
     * an announcement ends in cancellation.
     */
    private void finishWithCancelResult()
    {
        setResult(4, new Intent());
        finishWithTransition();
    }

    /**
     * overridePendingTransition is called right after finish so the fade animations replace the
     * default exit transition.
     */
    private void finishWithTransition()
    {
        finish();
        overridePendingTransition(R.anim.start_activity_alpha_enter, R.anim.start_activity_alpha_exit);
    }

    protected class CancelRideResponseListener implements ResponseListener<CancellationFeedbackResponse> 
    {
        @Override
        public void onResponse(CancellationFeedbackResponse response)
        {
            logger16.debug("OnCancelRideResponse RESULT_CANCELED");
            setResult(RESULT_CANCELED);
            finishWithTransition();
        }
    }

    /**
     * Maps each heart beat response to a screen action; responses that keep the rider waiting
     * leave the screen open for the next beat.
     */
    private class HeartBeatResponseListener implements ResponseListener<RideStatusResponse> 
    {
        @Override
        public void onResponse(RideStatusResponse response)
        {
            RideDetails2 curRide = response.getCurrentRideDetails();
            // True means the assignment is still pending, or it failed or was delayed and an
            // announcement was shown; in those cases the status switch is skipped.
            if (handleHeartBeatResponse(response)) {
                return;
            }
            // A pending ride status takes precedence over the status of the current ride details.
            RideStatus rideStatus = null;
            if (response.getPendingRideStatus() != null) {
                rideStatus = response.getPendingRideStatus();
            } else if (curRide != null) {
                rideStatus = curRide.getRideStatus();
            }

            // No status at all is treated as a cancellation, so the stored proposal is dropped and
            // the screen closes.
            if (rideStatus == null) {
                logger16.debug("OnHeartBeatResponse rideStatus is null. probably a heartbeat that was sent before the proposal was accepted");
                onRideCanceled();
                return;
            } else {
                logger16.debug("OnHeartBeatResponse rideStatus=" + rideStatus.toString());
            }

            switch (rideStatus) {
                // Still searching: nothing to do; the runnable sends the next beat 3 seconds
                // later.
                case SEARCHING_FOR_DRIVER: {
                    break;
                }
                case NO_AVAILABLE_DRIVER: {
                    onNoAvailableDriver(response.getNoAvailableDriverMessage());
                    break;
                }
                case ACCEPTED: {
                    // Kept in the field so the van-mode timer can deliver this response later if
                    // onDriverFound holds it back.
                    heartBeat = response;
                    // The boarding pass flag is true only when the response carries a boarding
                    // pass.
                    boolean showBoardingPass = (response.getBoardingPass() == null) ? false : true;
                    onDriverFound(response, showBoardingPass);

                    //save ride id in RideRepository
                    if (response.getCurrentRideDetails() != null)
                        rideRepository.save(response.getCurrentRideDetails().getRideId());

                    break;
                }
                case CANCELLED:
                case NO_SHOW: {
                    onRideCanceled();
                    break;
                }
                // Any status not listed above closes with result code 3 before logging the
                // warning.
                default: {
                    finishWithFailure();
                    logger16.warning("OnHeartBeatResponse unexpected rideStatus: " + rideStatus);
                    break;
                }
            }
        }
    }

    /**
     * Heart beat failures: an auth error drops the proposal, stops the loop and hands off to the
     * credentials handler. Version and transport errors are only logged, and other API errors show
     * a toast. In the non-auth cases the runnable keeps rescheduling, so polling continues.
     */
    private class HeartBeatErrorListener implements ErrorListener 
    {
        @Override
        public void onErrorResponse(APIError error)
        {
            try {
                throw error;
            } catch (AuthError aE) {
                new RideProposalRepository(SearchingForDriverActivity.this).drop();
                stopHeartBeat();
                CredentialsAuthHandler.handleAuthError(SearchingForDriverActivity.this, aE);
            } catch (UnsupportedAppVersion uE) {
                logger16.error("SearchingForDriverActivity.OnHeartBeatError UnsupportedAppVersion: " + uE.getMessage());
            } catch (TException tE) {
                logger16.error("SearchingForDriverActivity.OnHeartBeatError TException: " + tE.getMessage());
            } catch (APIError aE) {
                Toast.makeText(getBaseContext(),
                        getString(R.string.error_server_short), Toast.LENGTH_LONG).show();
                logger16.error("SearchingForDriverActivity.OnHeartBeatError APIError: " + aE.getClass().toString() + ": " + aE.getMessage());
            }
        }
    }


    /**
     * Drops the stored proposal so it is not resumed later, then closes with RESULT_CANCELED;
     * reached from a null, CANCELLED or NO_SHOW status and from a successful proposal cancel.
     */
    private void onRideCanceled()
    {
        RideProposalRepository proposalRepo = getRideProposalRepository();

        // Once the ride is canceled the proposal should be dropped
        proposalRepo.drop();

        logger16.debug("onRideCanceled RESULT_CANCELED");
        setResult(RESULT_CANCELED);
        finishWithTransition();
    }

    /**
     * A new repository is built on each call, so the repository's own storage, not this object,
     * carries the proposal between calls.
     */
    private RideProposalRepository getRideProposalRepository() {
        return new RideProposalRepository(this);
    }

    // ---------------------------------------------------------------------
    // PRIVATE METHODS
    // ---------------------------------------------------------------------
    private LottieAnimationView lottieView;
    private View lottieContainer;
    private View prescheduledCancelView;
    /**
     * Starts from the "prescheduledRideId" extra (default -1); in prebooking mode each heart beat
     * overwrites it with the current ride's value, which may be null.
     */
    private Long prescheduledRideId;

    /**
     * Used only for the prebooking layout. It tints the Lottie layers, starts playback, wires the
     * prescheduled cancel button and slides the container up. When the slide ends, it posts a
     * FlagIndexEvent carrying the container's height plus padding.
     */
    private void setupLottieView() {
        lottieContainer = findViewById(R.id.animSearchingForDriverLottieContainer);
        lottieView = findViewById(R.id.animSearchingForDriverLottie);
        prescheduledCancelView = findViewById(R.id.ivCancelPrescheduledRide);

        prescheduledCancelView.setOnClickListener(view -> {
            showCancelProposalDialog(prescheduledRideId);
        });

        // The lighter tint is derived from the primary color with saturation 0.1 and value 1, and
        // is applied to the "low" layers while the "primary" layers get the plain primary color.
        int color = ViewAnimationUtil.withSaturationAndValue(0.1f, 1f, ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        int color2 = ContextCompat.getColor(getBaseContext(), R.color.colorPrimary);
        // In a Lottie KeyPath, "*" matches one level and "**" matches any depth, so this selects
        // everything under a content named "low" in any top-level layer.
        List<KeyPath> subPathLow = Arrays.asList(new KeyPath("*", "low", "**"));
        List<KeyPath> subPathMain = Arrays.asList(new KeyPath("*", "primary", "**"));

        applyLottieColor(subPathLow, color);
        applyLottieColor(subPathMain, color2);

        lottieView.playAnimation();

        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.bt_slide_in_up);
        slideIn.setAnimationListener(new ToolbarAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                //broadcast
                int padding = SearchingForDriverActivity.this.measureViewHeight(lottieContainer);
                int containerPadding = getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
                ViaRiderApplication.getInstance().getEventBus().post(new FlagIndexEvent(true, padding + containerPadding));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                AnimationListeners.addAnimationListener(this, animation);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                AnimationListeners.removeAnimationListener(this, animation);
            }
        });

        // The slide-in listener above runs only after this animation actually starts.
        lottieContainer.startAnimation(slideIn);
    }

    private CustomTextView contactingDriversText;
    
    /**
     * Appends "..." so the timer can recolor the last three characters as a dot animation.
     */
    private void setupContactingDrivers() {
        contactingDriversText = findViewById(R.id.txtContactingDrivers);
        contactingDriversText.setText(getString(R.string.contacting_nearby_drivers) + "...");
        startContactingAnimation();
    }
    /**
     * Cancels the pending ride proposal in the background and closes the screen right away.
     */
    private void sendCancelRideProposalRequest()
    {
        withAuthCredentials(creds -> {
            // Falls back to the id stored in the proposal repository when the field is null.
            if (proposalId == null) {
                proposalId = getRideProposalRepository().getRideProposalId();
            }
            CancelRideProposalRequest canceller = new CancelRideProposalRequest(creds,
                    proposalId,
                    getCityId(),
                    getDeviceInfo(),
                    response -> onRideCanceled(),
                    error -> {
                        try {
                            throw error;
                        } catch (AuthError aE) {
                            CredentialsAuthHandler.handleAuthError(SearchingForDriverActivity.this, aE);
                        } catch (APIError aE) {
                            showErrorDialog(aE, (dialog, which) -> {
                                logger16.debug("sendCancelRideProposalRequest APIError RESULT_CANCELED");
                                setResult(RESULT_CANCELED);
                                finishWithTransition();
                            });
                        }
                    }
            );
            canceller.send();
        });
        // This runs without waiting for the request; its callbacks fire after the screen has
        // finished, either dropping the proposal through onRideCanceled or showing an error
        // dialog. The original intent is returned as the result data.
        logger16.debug("sendCancelRideProposalRequest RESULT_CANCELED");
        setResult(RESULT_CANCELED, getIntent());
        finishWithTransition();
    }

    private RideStatusResponse heartBeat;

    /**
     * Requests a raw location first, then credentials, and only then sends the heart beat with the
     * current proposalId. Responses and errors go to the listener classes above; missing
     * credentials log the user out instead.
     */
    private void sendHeartBeat2()
    {
        logger16.debug("sendHeartBeat()");
        LocationHelper locationHelper = LocationHelper.getInstance();
        locationHelper.requestRawLocation(lastLocation -> withAuthCredentials(creds ->
                HeartBeatManager.getInstance().sendHeartBeat(SearchingForDriverActivity.this,
                        creds,
                        true,
                        getCityId(),
                        lastLocation,
                        proposalId,
                        false,
                        new RequestFailureInvestigation(SearchingForDriverActivity.class, "sendHeartBeat"),
                        new HeartBeatResponseListener(),
                        new HeartBeatErrorListener())
        ));
    }

    /**
     * A new Handler is made on each run; stopHeartBeat clears the most recent one, which holds the
     * next scheduled run.
     */
    private Handler heartBeatHandler;

    // sends a heart beat every 3 seconds while the activity is not finishing
    private Runnable heartBeatRunnable = new Runnable() {
        // It sends first and then reschedules itself, so the first beat goes out as soon as the
        // loop starts.
        @Override
        public void run()
        {
            logger16.debug("mHeartBeat.run()");
            if (!isFinishing()) {
                sendHeartBeat2();
                heartBeatHandler = new Handler();
                heartBeatHandler.postDelayed(this, 3000);
            }
        }
    };

    /**
     * Runs the first beat at once. The heartBeatsRunning flag stops onStart, the events and the
     * dialog callbacks from starting a second parallel loop.
     */
    private void startHeartBeat2()
    {
        logger16.debug("startHeartBeat() mHeartbeatsRunning=" + heartBeatsRunning);
        if (!heartBeatsRunning) {
            heartBeatRunnable.run();
            heartBeatsRunning = true;
        }
    }
    /**
     * Runs for 600000 ms (10 minutes) with a tick every 700 ms, about 857 ticks. tickCount cycles
     * 1, 2, 3, 0, so the dot pattern repeats every four ticks, or 2.8 seconds.
     */
    private void startContactingAnimation() {
        countDownTimer = new CountDownTimer(600000, 700) {

            int tickCount = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // this causes the trailing dots to appear one at a time until
                // there are 3 dots, then it starts over.

                if (tickCount < 3) tickCount++;
                else tickCount = 0;

                // The text is rebuilt from a plain String, which drops the spans of the previous
                // tick, so each tick starts from uncolored dots.
                Spannable hiddenText = new SpannableString(contactingDriversText.getText().toString());

                int charactersToChange = contactingDriversText.getText().length();

                // With the text length L and tickCount 2, i=0 makes the span [L-3,L-3), which is
                // empty, plus a transparent [L-3,L); i=1 makes a white [L-3,L-2) plus a
                // transparent [L-2,L). With tickCount 0 no spans are added.
                for (int i = 0; i < tickCount; i++) {
                    ForegroundColorSpan colorSpanWhite = new ForegroundColorSpan(Color.WHITE);
                    hiddenText.setSpan(colorSpanWhite, charactersToChange - 3 /* size of "..." */,
                            charactersToChange - 3 + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpanNoVisible = new ForegroundColorSpan(Color.TRANSPARENT);
                    hiddenText.setSpan(colorSpanNoVisible, charactersToChange - 3 + i, charactersToChange,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                contactingDriversText.setText(hiddenText);
            }

            @Override
            public void onFinish() {

            }

        }.start();
    }
    /**
     * Clears the running flag so startHeartBeat2 can start again, and removes the pending run from
     * the latest handler.
     */
    private void stopHeartBeat()
    {
        logger16.debug("stopHeartBeat");
        heartBeatsRunning = false;
        if (heartBeatHandler != null) {
            heartBeatHandler.removeCallbacksAndMessages(null);
        }
    }

    private boolean heartBeatsRunning = false;

    /**
     * True only in van artificial-wait mode; onNoAvailableDriver then waits 5 seconds before
     * closing.
     */
    private boolean shouldWaitForTimerToCloseScreen = false;
    /**
     * Read from the intent only in van mode. It selects CancelRideRequest over the proposal cancel
     * and holds back onDriverFound until the timer ends.
     */
    private boolean isArtificialWait = false;
    private boolean isPrebooking;
    /**
     * Set by the 5 second timer in onCreate; isDriverFoundPending records that a driver arrived
     * before the timer did.
     */
    private boolean isTimerFinished = false;
    private boolean isDriverFoundPending = false;
    private boolean canStartSendingHeartbeat = false;

    /**
     * Registered with the event bus in onCreate; ThreadMode.MAIN delivers this on the main thread,
     * so it may finish the activity directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AcceptedProposalErrorEvent(ProposalErrorEvent event)
    {
        setResult(RESULT_CANCELED);
        finishWithTransition();
    }

    /**
     * Does nothing when no ride id is stored; the dialog then closes and the screen stays open.
     */
    protected void sendCancelRideRequest()
    {
        if (rideRepository.getRideId().isPresent()) {
            withAuthCredentials(creds -> {
                CancelRideRequest canceller = new CancelRideRequest(creds,
                        getCityId(),
                        rideRepository.getRideId().orElse(null),
                        getDeviceInfo(),
                        rideSupplier,
                        new CancelRideResponseListener(),
                        new CancelRideErrorListener());
                canceller.send();
            });

        }
    }

    /**
     * With cancelling allowed, asks for confirmation and sends CancelRideRequest in
     * artificial-wait mode or the proposal cancel otherwise. If cancelling is not allowed, it
     * falls back to the prescheduled cancel dialog, but only while that button is visible.
     */
    public void showCancelRequestDialogIfPossible2() {
        logger16.debug("showCancelRequestDialogIfPossible()");
        if (canCancelRide) {
            String title = getResources().getString(R.string.cancel_ride_request_dialog_title);
            String message = getString(R.string.ride_request_cancelled);
            AlertDialogs.showFullAlert(this, title, message, getString(R.string.yes), (dialog, which) -> {
                if (isArtificialWait) {
                    sendCancelRideRequest();
                } else {
                    sendCancelRideProposalRequest();
                }
            }, getString(R.string.no), (dialog, which) -> {
            }, false);
        } else if (prescheduledCancelView != null && prescheduledCancelView.getVisibility() == View.VISIBLE) {
            // Only the prebooking layout makes this button, so the check above keeps other layouts
            // away from lottieView.
            this.showCancelProposalDialog(prescheduledRideId);
        }
    }

    /**
     * The ride id event allows heart beats and starts them when the activity is already started;
     * otherwise onStart picks up the flag. It also stores the ride id, fades the cancel controls
     * to full alpha and allows cancelling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptedProposalResponseReceived(LongValueEvent rideIdEvent)
    {
        logger16.debug("HB_ISSUE, onProposalAcceptedResponseEvent");
        this.canStartSendingHeartbeat = true;

        if (this.isStarted) {
            logger16.debug("HB_ISSUE, onProposalAcceptedResponseEvent, startHeartBeat");
            this.startHeartBeat2();
        }

        logger16.debug("AcceptedProposalResponseReceivedEvent: rideId = " + rideIdEvent.getValue());

        if(rideIdEvent.getValue() != null)
            rideRepository.save(rideIdEvent.getValue());

        // These views exist only in one layout each, cancelRideView in van mode and
        // cancelContactingLayout in the default mode, so both are null-checked.
        if (cancelRideView != null)
            cancelRideView.animate().alpha(AppConstants.defaultZoom).setDuration(300);

        if (cancelContactingLayout != null)
            cancelContactingLayout.animate().alpha(AppConstants.defaultZoom).setDuration(300);

        canCancelRide = true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSearchingForDriverScreenEvent(CloseSearchingForDriverScreenEvent event)
    {
        finishWithTransition();
    }

    // ---------------------------------------------------------------------
    // LIFE CYCLE METHODS
    // ---------------------------------------------------------------------

    @Override
    public void onBackPressed()
    {
        // super is never called, so back never closes the screen directly; it only opens the
        // cancel dialog, and only between onStart and onStop.
        logger16.info("onBackPressed mActive: " + isActive);
        if (isActive) {
            showCancelRequestDialogIfPossible2();
        }
    }

    /**
     * True behaves like the accepted-proposal event for heart beats; false closes with result code
     * 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookPrescheduledResponseReceivedEvent(BooleanFlagEvent event)
    {
        logger16.debug("HB_ISSUE, bookPrescheduledResponseReceivedEvent");
        if (event.getEnabled()) {
            this.canStartSendingHeartbeat = true;

            if (this.isStarted) {
                logger16.debug("HB_ISSUE, onProposalAcceptedResponseEvent, startHeartBeat");
                this.startHeartBeat2();
            }
        } else {
            finishWithFailure();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the default layout's close button registers this activity as its click listener.
        if (view.getId() == R.id.closeBtn) {
            this.showCancelRequestDialogIfPossible2();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is chosen before super.onCreate so the window is created with it.
        isPrebooking = getIntent().getBooleanExtra("isPrebookingWaitingForDriver", false);
        setTheme(isPrebooking ? R.style.Theme_FullTransparent : R.style.Theme_Transparent);

        super.onCreate(savedInstanceState);
        // A fixed orientation is requested only below API 26, because Android 8.0 throws when a
        // translucent activity requests one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        boolean isViaVanWaitingForDriver = getIntent().getBooleanExtra("isViaVanWaitingForDriver", false);

        // Clears the van-mode timer state and any held response for this instance.
        isTimerFinished = isDriverFoundPending = false;
        this.heartBeat = null;
        if (isViaVanWaitingForDriver) {
            setContentView(R.layout.searching_for_driver_viavan);
        } else if (this.isPrebooking) {
            setContentView(R.layout.searching_for_driver_prebooking);
        } else {
            setContentView(R.layout.searching_for_driver);
        }

        // send events to this activity
        ViaRiderApplication.getInstance().getEventBus().register(this);

        // getLongExtra returns the -1 default when an extra is missing.
        this.proposalId = getIntent().getLongExtra("proposalId", -1L);
        this.prescheduledRideId = getIntent().getLongExtra("prescheduledRideId", -1L);

        this.rideSupplier = (RideSupplier) getIntent().getSerializableExtra("rideSupplier");
        this.canCancelRide = getIntent().getBooleanExtra("canCancelRide", true);
        // When the "start_sending_heartbeat" extra is false, polling waits for the LongValueEvent
        // or a true BooleanFlagEvent.
        this.canStartSendingHeartbeat = getIntent().getBooleanExtra("start_sending_heartbeat", true);

        logger16.debug("HB_ISSUE, onCreate, canStartSendingHeartbeat = " + canStartSendingHeartbeat);


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);

        this.screenWidth = point.x;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;

        if (isViaVanWaitingForDriver) {
            setupContactingDrivers();
            Bundle extras = this.getIntent().getExtras();

            // Artificial wait also turns on the delayed close for the no-driver case.
            this.isArtificialWait = getIntent().getBooleanExtra("isArtificialWait", false);
            this.shouldWaitForTimerToCloseScreen = this.isArtificialWait;
            this.cancelRideView = findViewById(R.id.tvCancelRide);
            // The cancel link stays faded until cancelling is allowed, and the accepted-proposal
            // event raises it.
            this.cancelRideView.setAlpha(this.canCancelRide ? AppConstants.defaultZoom : AppConstants.minZoom);

            this.cancelRideView.setOnClickListener(view -> SearchingForDriverActivity.this.showCancelRequestDialogIfPossible2());

            this.progressView = findViewById(R.id.searchingForDriverProgress);

            TextView pickupLocation = findViewById(R.id.tvPickupLocation);
            pickupLocation.setText(extras.getString("pickupLocation"));

            TextView etaDescription = findViewById(R.id.tvEtaDescription);
            etaDescription.setText(extras.getString("etaDescription"));

            TextView rideCost = findViewById(R.id.tvRideCost);
            rideCost.setText(extras.getString("rideCost"));

            TextView bookingPickupHeader = findViewById(R.id.tvBookingPickupHeader);
            bookingPickupHeader.setText(extras.getString("bookingPickupHeader"));

            TextView bookingEtaHeader = findViewById(R.id.tvBookingEtaHeader);
            bookingEtaHeader.setText(extras.getString("bookingEtaHeader"));

            TextView bookingCostHeader = findViewById(R.id.tvBookingCostHeader);
            bookingCostHeader.setText(extras.getString("bookingCostHeader"));

            // The shared bitmap is shown behind the van layout only when one is present.
            Bitmap blurredMap = BaseRiderActivity2.getSharedBitmap();
            if (blurredMap != null)
                ((ImageView) findViewById(R.id.ivBlurredScreen)).setImageBitmap(blurredMap);

            // isScreenVisible starts true, so the van layout starts the progress slide loop here.
            if (this.isScreenVisible)
                this.animateProgressView(true);

            // For example, if a driver is found after 2 s, onDriverFound only marks it pending; at
            // 5 s this callback replays it with the stored heartBeat response.
            long delayMillis = 5000;
            ActivityUtil.scheduleOnMainThread(() -> {
                isTimerFinished = true;
                if (isDriverFoundPending)
                    onDriverFound(heartBeat, false);
            }, delayMillis);

        } else if (this.isPrebooking) {
            this.setupLottieView();
        } else {
            this.setupContactingDrivers();
            this.shouldWaitForTimerToCloseScreen = false;
            this.closeButton = findViewById(R.id.closeBtn);
            this.searchingAnimation = findViewById(R.id.animSearchingForDriver);
            this.cancelContactingLayout = findViewById(R.id.llCancelContactingDrivers);
            this.cancelContactingLayout.setAlpha(this.canCancelRide ? AppConstants.defaultZoom : AppConstants.minZoom);
            // Shared taxi rides get yellow contacting text.
            if (this.rideSupplier != null && this.rideSupplier.equals(RideSupplier.SHARED_TAXI)) {
                contactingDriversText.setTextColor(ContextCompat.getColor(this,R.color.shared_taxi_yellow));
            }
            GifViewHelper.setGifBackground(searchingAnimation, R.drawable.searching_animation, 100);

            closeButton.setOnClickListener(this);
        }

        // Posted on every create, after the views and fields above are ready.
        ViaRiderApplication.getInstance().getEventBus().post(new RefreshRequestEvent());
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering first keeps bus events from reaching the activity while it is being
        // destroyed.
        ViaRiderApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }

        // Only the prebooking layout sets lottieContainer, so only it gets the slide-out.
        if (this.lottieContainer != null) {
            Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.bt_slide_out_down);
            this.lottieContainer.startAnimation(slideOut);
        }
    }

    ObjectAnimator translationAnimator;

    /**
     * The same no-driver path as a NO_AVAILABLE_DRIVER heart beat status, triggered from the event
     * bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoAvailableDriverEvent(StringEvent noDriverMessage)
    {
        logger16.debug("CHECK_NO_AVAILABLE_DRIVER, onNoAvailableDriverEvent");
        this.onNoAvailableDriver(noDriverMessage.getValue());
    }

    /**
     * isActive lets back presses through, and heart beats begin only if already allowed.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        logger16.debug("HB_ISSUE, onStart");
        this.isActive = true;
        if (this.canStartSendingHeartbeat) {
            logger16.debug("HB_ISSUE, onStart, startHeartBeat");
            this.startHeartBeat2();
        }
    }

    /**
     * Heart beats stop while the screen is not visible, and clearing isScreenVisible ends the
     * progress loop at its next 500 ms check.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        this.isActive = false;
        this.stopHeartbeatRequests();
        this.isScreenVisible = false;
    }

    /**
     * true slides the view from -screenWidth to 0 and false slides it from 0 to +screenWidth, each
     * over 200 ms. After a 500 ms pause the opposite direction runs, for as long as
     * isScreenVisible is true. With a 1080 px width: -1080→0, pause, 0→1080, pause, and so on.
     */
    public void animateProgressView(boolean yes)
    {
        float x = 0;
        float y = 0;
        if (yes) {
            x = -this.screenWidth;
        } else {
            y = this.screenWidth;
        }

        // "translationX" is resolved by name to the view's setTranslationX property.
        this.translationAnimator = ObjectAnimator.ofFloat(this.progressView, "translationX", x, y);
        this.translationAnimator.setDuration(200);
        this.translationAnimator.setInterpolator(new LinearInterpolator());
        this.translationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation)
            {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                long delayMillis = 500;
                ActivityUtil.scheduleOnMainThread(() -> {
                    if (isScreenVisible)
                        animateProgressView(!yes);
                }, delayMillis);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        this.translationAnimator.start();
    }

    /**
     * Runs the callback with the stored credentials, or logs out when there are none.
     */
    private void withAuthCredentials(ActionCallback<AuthSession> callback)
    {
        // Without credentials, it also stops the heart beat loop before logging out, so no further
        // beats are attempted.
        Optional<AuthSession> creds = credentialsRepository.getCredentials();
        if (creds.isPresent()) {
            callback.call(creds.get());
        } else {
            logger16.debug(String.format("auth credentials not found"));
            stopHeartBeat();
            SessionAndMarkerUtil.logout(this);
        }
    }

    /**
     * Disables the button so repeated taps cannot send duplicate requests. Success closes with
     * code 4. On error, the dialog re-enables the button and restarts the heart beats that were
     * stopped before the confirmation dialog.
     */
    private void cancelPrescheduledRecurringSeries(Long prescheduledRideId) {
        prescheduledCancelView.setEnabled(false);
        withAuthCredentials(auth -> {
            new CancelRecurringPreScheduledRideRequest(
                    auth,
                    this.getCityId(),
                    prescheduledRideId,
                    false,
                    getDeviceInfo(),
                    (data) -> {
                        logger16.debug("CancelPrescheduledRecurringSeriesRideRequest response: " + data);
                        finishWithCancelResult();
                    },
                    (error) -> {
                        logger16.debug("CancelPrescheduledRecurringSeriesRideRequest error: " + error);
                        showErrorDialog(error, (dialog, which) -> {
                            prescheduledCancelView.setEnabled(true);
                            startHeartBeat2();
                        });
                    }).send();
        });
    }

    /**
     * In artificial-wait mode before the timer has ended, it only records that a driver was found.
     * Otherwise it returns the response, the supplier (falling back to the response's supplier
     * when none came in the intent) and the boarding pass flag with RESULT_OK.
     */
    private void onDriverFound(RideStatusResponse response, boolean showBoardingPass) {
        if (this.isArtificialWait && !isTimerFinished) {
            isDriverFoundPending = true;
        } else {
            Intent data = new Intent();
            data.putExtra("heartBeat", response);
            if(this.rideSupplier == null)
                this.rideSupplier = response.getRideSupplier();
            data.putExtra("rideSupplier", this.rideSupplier);
            data.putExtra("showBoardingPass", showBoardingPass);
            logger16.debug("onDriverFound RESULT_OK mIsTimerFinished=" + isTimerFinished);
            setResult(RESULT_OK, data);
            finishWithTransition();
        }
    }

    /**
     * Uses lottieView, so it is valid only in the prebooking layout. Animation and heart beats
     * pause while the user decides; "no" resumes both and re-enables the button.
     */
    private void showCancelProposalDialog(Long prescheduledRideId) {
        this.lottieView.pauseAnimation();
        stopHeartbeatRequests();

        AlertDialogs.showAlertWithButtons(this, getString(R.string.proposal_cancelled), getString(R.string.yes), (dialog, which) -> {
            this.lottieView.resumeAnimation();
            cancelPrescheduledRecurringSeries(prescheduledRideId);
        }, getString(R.string.no), ((dialogInterface, i) -> {
            logger16.debug("confirm cancel proposal: declined.");
            this.lottieView.resumeAnimation();
            this.startHeartBeat2();
            this.prescheduledCancelView.setEnabled(true);
        }), false);
    }

    /**
     * Measures the view with an exact screen width and a height capped at the screen height, which
     * gives its height before layout has run; for example, 400 on a 1920 px screen.
     */
    private int measureViewHeight(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.screenWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.screenHeight, View.MeasureSpec.AT_MOST);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Copies the original intent, adds the no-driver flag and message, and sets the result before
     * any delay, so the delayed close still returns them.
     */
    private void onNoAvailableDriver(String noDriverMessage) {

        // Mark proposal as dropped
        new RideProposalRepository(this).drop();

        Intent signalData = new Intent(this.getIntent());
        signalData.putExtra("gotFTTGError", true);
        signalData.putExtra("noAvailableDriverMessage", noDriverMessage);
        setResult(RESULT_CANCELED, signalData);
        if (this.shouldWaitForTimerToCloseScreen) {
            long delayMillis = 5000;
            ActivityUtil.scheduleOnMainThread(() -> {
                logger16.debug("CHECK_NO_AVAILABLE_DRIVER, close with timer");
                shouldWaitForTimerToCloseScreen = false;
                logger16.debug("onNoAvailableDriver onClick RESULT_CANCELED mShouldWaitForTimerToCloseScreen=" + shouldWaitForTimerToCloseScreen);
                finishWithTransition();
            }, delayMillis);
        } else {
            logger16.debug("CHECK_NO_AVAILABLE_DRIVER, close without timer");
            logger16.debug("onNoAvailableDriver else part RESULT_CANCELED mShouldWaitForTimerToCloseScreen=" + this.shouldWaitForTimerToCloseScreen);
            finishWithTransition();
        }
    }

    /**
     * Returns true while the assignment is pending, or when it failed or was delayed and an
     * announcement came with it. A failed or delayed state without an announcement returns false,
     * so the status switch still runs. In prebooking mode it also refreshes prescheduledRideId and
     * shows the cancel button only while this returns true.
     */
    private boolean handleHeartBeatResponse(RideStatusResponse response) {

        RideDetails2 currentRideDetails = response.getCurrentRideDetails();
        AssignmentState currentAssignmentState = ObjectUtils.resolveOrNull(() -> currentRideDetails.getStatus());
        Announcement announcement = response.getAnnouncement();
        boolean needsPrescheduledRideCancelDialog = true;
        if (AssignmentState.PENDING_FOR_ASSIGNMENT.equals(currentAssignmentState)) {
            logger16.debug("OnHeartBeatResponse PENDING_FOR_ASSIGNMENT");
        } else if ((AssignmentState.FAILED_ASSIGNMENT.equals(currentAssignmentState)
                || AssignmentState.DELAYED_ASSIGNMENT.equals(currentAssignmentState)) && announcement != null) {
            showAnnouncementDialog(announcement);
        } else {
            needsPrescheduledRideCancelDialog = false;
        }
        if (this.isPrebooking) {
            prescheduledRideId = ObjectUtils.resolveOrNull(() -> currentRideDetails.getPrescheduledRideId());
            prescheduledCancelView.setVisibility(needsPrescheduledRideCancelDialog ? View.VISIBLE : View.GONE);
        }
        return needsPrescheduledRideCancelDialog;
    }

    /**
     * Heart beats are stopped first so the next response cannot raise the same announcement again.
     * "Keep waiting" restarts them. Cancel uses the first CANCEL_PRESCHEDULED_RIDE button's ride
     * id, or closes with code 4 when there is none, as it also does when the handler does not
     * handle the announcement.
     */
    private void showAnnouncementDialog(Announcement announcement) {
        this.stopHeartbeatRequests();

        boolean handled = AnnouncementHandler.handleAnnouncementAction(this, announcement, new AnnouncementDialog.AnnouncementListener() {
            @Override
            public void onPositive() {
                logger16.info("Keep waiting");
                startHeartBeat2();
            }

            @Override
            public void onNegative() {
                Long prescheduledRideId = null;
                for (AnnouncementButton button : announcement.getButtons()) {
                    if (AnnouncementButtonAction.CANCEL_PRESCHEDULED_RIDE.equals(button.getAction())) {
                        prescheduledRideId = ObjectUtils.resolveOrNull(() -> button.getActionData().getPrescheduledRideId());
                        break;
                    }
                }
                if (prescheduledRideId != null) {
                    cancelPrescheduledRecurringSeries(prescheduledRideId);
                } else {
                    finishWithCancelResult();
                }
            }
        }, null, ScreenName.Proposal);
        if (!handled) {
            finishWithCancelResult();
        }
    }

    /**
     * SRC_ATOP paints the color only where the layer already has pixels, so shapes keep their
     * outline and alpha.
     */
    private void applyLottieColor(List<KeyPath> paths, int color) {
        for (KeyPath path : paths) {
            this.lottieView.addValueCallback(path, LottieProperty.COLOR_FILTER,
                    new LottieValueCallback<>(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)));
        }
    }

}
