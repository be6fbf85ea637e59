/*
 * Runs kiosk-mode automatic logout. Each reported user action is pushed into a subject debounced
 * by the configured inactivity timeout. When that timeout passes with no action, a countdown
 * starts and shows a dialog, and the user is logged out when it ends unless they confirm. After a
 * booking, a separate wait timer replaces idle monitoring and leads to its own countdown dialog.
 * Lifecycle callbacks keep the current activity and a paused flag, and a logout requested while
 * paused is held until the next resume.
 */
package via.rider.util;

import android.app.Activity;

import com.mparticle.MParticle;

import io.reactivex.disposables.Disposable;
import io.reactivex.Completable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.signup.LogoutSuccessEvent;
import via.rider.dialog.UserInactivityDialog;
import via.rider.environment.AppConfigHolder;
import via.rider.eventbus.event.InactivityConfirmedEvent;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.RideRepository;

public class KioskTimeoutManager {
    private static final ViaLogger logger = ViaLogger.getLogger(KioskTimeoutManager.class);
    /**
     * Created on the first getInstance call.
     */
    private static KioskTimeoutManager instance;
    /**
     * Each timer field is null or disposed when not running; the stop methods dispose it and reset
     * it to null, and each start stops the old one first so only one of each runs.
     */
    private Disposable userInactivityTimer;
    private Disposable waitAfterBookingTimer;
    private Disposable inactivityCountdownTimer;
    private Disposable afterBookingCountdownTimer;
    /**
     * Kept so logout can dismiss it and isDialogShowing can query it; replaced each time the
     * inactivity dialog is shown.
     */
    private UserInactivityDialog inactivityDialog;
    private UserInactivityDialog afterBookingDialog;

    // Set the BaseRiderActivity on which the logout dialog will be displayed when User inactivity occurs.
    private BaseRiderActivity2 currentActivity;

    // Set when activity goes to background. used for delayed actions on resume.
    private boolean paused;

    // boolean shows if we logout on resume.
    private boolean logoutPending;

    /**
     * Created from the application context when the singleton is constructed.
     */
    private CredentialsRepository credentialsRepository = new CredentialsRepository(ViaRiderApplication.getInstance());
    private ABTestingRepository abTestingRepository = new ABTestingRepository(ViaRiderApplication.getInstance());
    private RideRepository rideRepository = new RideRepository(ViaRiderApplication.getInstance());

    /**
     * Receives a signal on every reported user activity. The idle observable emits when no signal
     * arrives within the inactivity timeout.
     */
    private final PublishSubject<Long> activitySubject = PublishSubject.create();

    /**
     * A singleton instance creator
     */
    private KioskTimeoutManager() {
    }

    public static KioskTimeoutManager getInstance() {
        if (instance == null) {
            instance = new KioskTimeoutManager();
        }
        return instance;
    }

    /**
     * Seconds with no reported activity before the user counts as idle; A/B value with an
     * AppConstants default.
     */
    private int getInactivityTimeoutDuration() {
        return abTestingRepository.getABIntegerVariable("KioskInactivityTimeoutDuration", AppConstants.maxItems);
    }

    /**
     * Seconds the inactivity dialog counts down before an automatic logout.
     */
    private int getInactivityCountdownDuration() {
        return abTestingRepository.getABIntegerVariable("KioskCountdownDurationAfterInactivity", AppConstants.shortDelaySeconds);
    }

    /**
     * Seconds to wait after a booking before the after-booking dialog appears.
     */
    private int getAfterBookingTimeoutDuration() {
        return abTestingRepository.getABIntegerVariable("KioskAfterBookingTimeoutDuration", AppConstants.pageSize);
    }

    /**
     * Seconds the after-booking dialog counts down before an automatic logout.
     */
    private int getAfterBookingCountdownDuration() {
        return abTestingRepository.getABIntegerVariable("KioskCountdownDurationAfterBooking", AppConstants.defaultPageSize);
    }

    private Observable<Long> createIdleObservable() {
        // debounce restarts its timer on every signal and emits only after a full timeout with no
        // new one, e.g. with a 60 s timeout, reports at 0 s and 30 s give one emission at 90 s.
        // The timeout is read when the observable is built, so a changed value applies from the
        // next start of monitoring, and nothing is emitted until a report arrives after
        // subscribing.
        return activitySubject.debounce(getInactivityTimeoutDuration(), TimeUnit.SECONDS)
                .doOnNext(aLong -> logger.debug("idle"));
    }

    public boolean isDialogShowing() {
        // Covers only the inactivity dialog, not the after-booking dialog.
        return inactivityDialog != null && inactivityDialog.isShowing();
    }

    private void dismissInactivityDialog() {
        if (inactivityDialog != null) {
            inactivityDialog.dismiss();
        }
    }

    private void dismissAfterBookingDialog() {
        if (afterBookingDialog != null) {
            afterBookingDialog.dismiss();
        }
    }

    private Completable prepareDialogDisplay() {
        // Hides a visible keyboard and waits 120 ms on the main thread so the dialog appears after
        // the keyboard is gone; otherwise it completes at once, still on the main thread.
        if (currentActivity != null && !currentActivity.isFinishing() && KeyboardVisibilityUtils.isKeyboardVisible(currentActivity)) {
            KeyboardUtils.hideKeyboard(currentActivity);
            return Completable.timer(120, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        } else {
            return Completable.complete().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
    }

    private boolean hasCredentials() {
        // True only while an activity is tracked and credentials are stored, so reports are
        // ignored when no activity is resumed or nobody is signed in.
        return currentActivity != null && credentialsRepository.getCredentials().isPresent();
    }

    /**
     * Measure inactivity of user.
     * <p>
     * When User does anything that can be related to a user activity, we issue a signal, using this function,
     * and start same signal to measure the Idle time since the User worked with the application.
     */
    public void reportActivity() {
        if (!hasCredentials()) {
            return;
        }

        // The value is irrelevant; only the timing of signals drives the debounce.
        activitySubject.onNext(1L);
    }

    public void startUserInactivityMonitoring() {
        logger.debug("startUserInactivityMonitoring");

        // Already running: returning here keeps repeated calls, such as one per resume, from
        // adding subscriptions.
        if (userInactivityTimer != null && !userInactivityTimer.isDisposed()) {
            return;
        }

        // Idle emissions start the countdown on the main thread, because it shows a dialog. After
        // each emission, a 100 ms timer calls reportActivity, which feeds the subject again so the
        // debounce restarts; errors are only logged.
        userInactivityTimer = createIdleObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    startInactivityCountdownTimer();
                })
                .doOnError(error -> logger.debug("error: " + error))
                .map(aLong -> Completable.timer(100, TimeUnit.MILLISECONDS)
                        .doOnComplete(this::reportActivity)
                        .subscribe())
                .subscribe();
    }

    public void startWaitAfterBookingTimer() {
        logger.debug("startWaitAfterBookingTimer");
        // Idle monitoring stops so only the booking timers can lead to logout until the user
        // chooses to wait, which restarts it; an earlier wait timer is cancelled so the delay
        // starts over.
        stopUserInactivityTimer();
        stopWaitAfterBooking();
        waitAfterBookingTimer = Completable.timer(getAfterBookingTimeoutDuration(), TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(this::startAfterBookingCountdownTimer)
                .doOnError((io.reactivex.functions.Consumer<Throwable>) (error) -> logger.debug("error: " + error))
                .subscribe();
    }

    /**
     * Stops all four timers but leaves any dialog open; only logout dismisses them.
     */
    public void stopUserInactivityMonitoring() {
        logger.debug("stopUserInactivityMonitoring");
        stopUserInactivityTimer();
        stopInactivityCountdownTimer();
        stopWaitAfterBooking();
        stopAfterBookingCountdownTimer();
    }

    private void stopUserInactivityTimer() {
        logger.debug("stopUserInactivityTimer");
        if (userInactivityTimer != null && !userInactivityTimer.isDisposed()) {
            userInactivityTimer.dispose();
            userInactivityTimer = null;
        }
    }

    public void stopWaitAfterBooking() {
        logger.debug("stopWaitAfterBooking");
        if (waitAfterBookingTimer != null && !waitAfterBookingTimer.isDisposed()) {
            waitAfterBookingTimer.dispose();
            waitAfterBookingTimer = null;
        }
    }

    public void onActivityResume(BaseRiderActivity2 activity) {
        // Each lifecycle hook does nothing unless kiosk mode is enabled.
        if (AppConfigHolder.KioskModeConfig.isKioskModeEnabled()) {
            logger.debug("onActivityResume " + activity.getClass().getName());
            paused = false;
            currentActivity = activity;
            // A logout deferred while paused runs now, against the activity just resumed.
            if (logoutPending) {
                logout(true);
            } else {
                if (hasCredentials()) {
                    startUserInactivityMonitoring();
                } else {
                    // Without credentials nothing is tracked and every timer stops.
                    currentActivity = null;
                    stopUserInactivityMonitoring();
                }
            }
        }
    }

    public void onActivityPause(Activity activity) {
        if (AppConfigHolder.KioskModeConfig.isKioskModeEnabled()) {
            logger.debug("onActivityPause " + activity.getClass().getName());
            // Activities are matched by class name, so any instance of the tracked activity's
            // class counts.
            if (currentActivity != null && currentActivity.getClass().getName().equals(activity.getClass().getName())) {
                paused = true;
            }
        }
    }

    public void onActivityDestroy(Activity activity) {
        if (AppConfigHolder.KioskModeConfig.isKioskModeEnabled()) {
            logger.debug("onActivityDestroy " + activity.getClass().getName());
            if (currentActivity != null && currentActivity.getClass().getName().equals(activity.getClass().getName())) {
                paused = false;
                // Timers are stopped only while credentials exist; the tracked activity is cleared
                // either way.
                if (hasCredentials()) {
                    stopUserInactivityMonitoring();
                }
                currentActivity = null;
            }
        }
    }

    /**
     * Called when the user has been idle for too long: shows the inactivity dialog and logs out
     * when the countdown runs out.
     */
    private void startInactivityCountdownTimer() {
        logger.debug("startInactivityCountdownTimer");
        stopInactivityCountdownTimer();
        int countdownDuration = getInactivityCountdownDuration();
        // doOnSubscribe shows the dialog as soon as the countdown starts; both completion and an
        // error end in an automatic logout.
        inactivityCountdownTimer = Completable.timer(countdownDuration, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    logout(true);
                    logger.debug("startInactivityCountdownTimer, LOGOUT, out of time");
                })
                .doOnSubscribe(aLong -> {
                    if (currentActivity != null && !currentActivity.isFinishing()) {
                        showInactivityCountdownDialog(countdownDuration);
                    }
                })
                .doOnError((io.reactivex.functions.Consumer<Throwable>) (error) -> {
                    logout(true);
                    logger.debug("startInactivityCountdownTimer, Error");
                })
                .subscribe();
    }

    private void stopInactivityCountdownTimer() {
        logger.debug("stopInactivityCountdownTimer");
        if (inactivityCountdownTimer != null && !inactivityCountdownTimer.isDisposed()) {
            inactivityCountdownTimer.dispose();
            inactivityCountdownTimer = null;
        }
    }


    private void showInactivityCountdownDialog(int countDownInSeconds) {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            // Yes stops the countdown, reports activity so the idle debounce restarts, and posts
            // InactivityConfirmedEvent; No logs out with the manual reason.
            inactivityDialog = new UserInactivityDialog(currentActivity, UserInactivityDialog.DialogType.INACTIVITY, countDownInSeconds,
                    new UserInactivityDialog.UserInactivityListener() {
                        @Override
                        public void onPositive() {
                            // click on YES
                            stopInactivityCountdownTimer();
                            reportActivity();

                            ViaRiderApplication.getInstance().getEventBus().post(new InactivityConfirmedEvent());
                            logger.debug("startInactivityCountdownTimer, Confirm: Is Here");
                        }

                        @Override
                        public void onNegative() {
                            logout(false);
                            logger.debug("startInactivityCountdownTimer, LOGOUT, click NO");
                        }
                    });
            logger.debug("showUserInactivityCountdownDialog");
            AnalyticsLogger.logCustomEvent("kiosk_inactivity_logout_impression");


            showDialog(inactivityDialog);
        }
    }

    private void showDialog(UserInactivityDialog dialog) {
        // Waits for the keyboard to close, then rechecks the activity because it may have finished
        // or changed during the wait; on an error the dialog is still shown under the same checks.
        prepareDialogDisplay()
                .doOnComplete(() -> {
                    if (currentActivity != null && !currentActivity.isFinishing() && dialog != null) {
                        logger.debug("showDialog success");
                        dialog.show();
                    }
                })
                .doOnError((io.reactivex.functions.Consumer<Throwable>) (throwable) -> {
                    logger.debug("showDialog error: " + throwable);
                    if (currentActivity != null && !currentActivity.isFinishing() && dialog != null) {
                        dialog.show();
                    }
                })
                .subscribe();
    }

    public void logout(boolean automatic) {
        // While paused, logout is only flagged; onActivityResume calls it again when an activity
        // resumes.
        if (paused) {
            logger.debug("logout, wait");
            logoutPending = true;
        } else {
            logger.debug("logout");
            logoutPending = false;
            // All timers are disposed before the session is cleared, so no countdown can call
            // logout again afterwards.
            stopUserInactivityMonitoring();
            dismissInactivityDialog();
            dismissAfterBookingDialog();
            // clear session and go to main screen.
            if (currentActivity != null && !currentActivity.isFinishing()) {
                SessionAndMarkerUtil.clearSessionAndGoHome(currentActivity, false);
            }
            currentActivity = null;
        }

        // automatic true records Auto; false, which the dialogs' negative buttons pass, records
        // Manual.
        AnalyticsTracker.getInstance().logEvent(new LogoutSuccessEvent(automatic ? LogoutSuccessEvent.LogoutReason.Auto : LogoutSuccessEvent.LogoutReason.Manual));

    }

    private void startAfterBookingCountdownTimer() {
        logger.debug("startAfterBookingCountdownTimer");
        stopAfterBookingCountdownTimer();
        int countdownDuration = getAfterBookingCountdownDuration();
        // Same pattern as the inactivity countdown: the dialog shows on subscribe, and completion
        // or error logs out automatically.
        afterBookingCountdownTimer = Completable.timer(countdownDuration, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    logout(true);
                    logger.debug("startAfterBookingCountdownTimer, LOGOUT, out of time");
                })
                .doOnSubscribe(aLong -> showAfterBookingCountdownDialog(countdownDuration))
                .doOnError((io.reactivex.functions.Consumer<Throwable>) (error) -> {
                    logout(true);
                    logger.debug("startAfterBookingCountdownTimer, Error");
                })
                .subscribe();
    }

    private void stopAfterBookingCountdownTimer() {
        logger.debug("stopAfterBookingCountdownTimer");
        if (afterBookingCountdownTimer != null && !afterBookingCountdownTimer.isDisposed()) {
            afterBookingCountdownTimer.dispose();
            afterBookingCountdownTimer = null;
        }
    }

    private void showAfterBookingCountdownDialog(int countDownInSeconds) {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            afterBookingDialog = new UserInactivityDialog(currentActivity, UserInactivityDialog.DialogType.AFTER_BOOKING, countDownInSeconds,
                    new UserInactivityDialog.UserInactivityListener() {
                        @Override
                        public void onPositive() {
                            // Wait stops the countdown and restarts idle monitoring, which
                            // startWaitAfterBookingTimer had stopped; the debounce starts counting
                            // at the next reported activity.
                            logger.debug("onShowAfterBookingCountdownDialog, wait");
                            stopAfterBookingCountdownTimer();
                            startUserInactivityMonitoring();
                        }

                        @Override
                        public void onNegative() {
                            logout(false);
                            logger.debug("onShowAfterBookingCountdownDialog, logout");
                        }
                    });
            logger.debug("showAfterBookingCountdownDialog");

            AnalyticsLogger.logCustomProperty("kiosk_completed_booking_logout_impression", MParticle.EventType.Other, new HashMap<String, String>() {
                {
                    // Sends the ride id as text, or the literal string "null" when no ride id is
                    // stored.
                    put("ride_id", rideRepository.getRideId().isPresent() ? String.valueOf((Object) rideRepository.getRideId().orElse(null)) : "null");
                }
            });

            showDialog(afterBookingDialog);
        }
    }

}
