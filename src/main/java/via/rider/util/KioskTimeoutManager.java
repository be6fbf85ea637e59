package via.rider.util;

import android.app.Activity;

import com.mparticle.MParticle;

import f.b.a0.c_2;
import f.b.b_2;
import f.b.g0.a_2;
import f.b.o;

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
    private static KioskTimeoutManager instance;
    private c_2 userInactivityTimer;
    private c_2 waitAfterBookingTimer;
    private c_2 inactivityCountdownTimer;
    private c_2 afterBookingCountdownTimer;
    private UserInactivityDialog inactivityDialog;
    private UserInactivityDialog afterBookingDialog;

    // Set the BaseRiderActivity on which the logout dialog will be displayed when User inactivity occurs.
    private BaseRiderActivity2 currentActivity;

    // Set when activity goes to background. used for delayed actions on resume.
    private boolean paused;

    // boolean shows if we logout on resume.
    private boolean logoutPending;

    private CredentialsRepository credentialsRepository = new CredentialsRepository(ViaRiderApplication.getInstance());
    private ABTestingRepository abTestingRepository = new ABTestingRepository(ViaRiderApplication.getInstance());
    private RideRepository rideRepository = new RideRepository(ViaRiderApplication.getInstance());

    /**
     * Receives a signal on every reported user activity. The idle observable emits when no signal
     * arrives within the inactivity timeout.
     */
    private final a_2<Long> activitySubject = a_2.k();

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

    private int getInactivityTimeoutDuration() {
        return abTestingRepository.getABIntegerVariable("KioskInactivityTimeoutDuration", AppConstants.maxItems);
    }

    private int getInactivityCountdownDuration() {
        return abTestingRepository.getABIntegerVariable("KioskCountdownDurationAfterInactivity", AppConstants.shortDelaySeconds);
    }

    private int getAfterBookingTimeoutDuration() {
        return abTestingRepository.getABIntegerVariable("KioskAfterBookingTimeoutDuration", AppConstants.pageSize);
    }

    private int getAfterBookingCountdownDuration() {
        return abTestingRepository.getABIntegerVariable("KioskCountdownDurationAfterBooking", AppConstants.defaultPageSize);
    }

    private o<Long> createIdleObservable() {
        return activitySubject.a(getInactivityTimeoutDuration(), TimeUnit.SECONDS)
                .d(aLong -> logger.debug("idle"));
    }

    public boolean isDialogShowing() {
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

    private b_2 prepareDialogDisplay() {
        if (currentActivity != null && !currentActivity.isFinishing() && KeyboardVisibilityUtils.isKeyboardVisible(currentActivity)) {
            KeyboardUtils.hideKeyboard(currentActivity);
            return b_2.a(120, TimeUnit.MILLISECONDS, f.b.z.b.a_2.a());
        } else {
            return b_2.c().a(f.b.z.b.a_2.a());
        }
    }

    private boolean hasCredentials() {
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

        activitySubject.a(1L);
    }

    public void startUserInactivityMonitoring() {
        logger.debug("startUserInactivityMonitoring");

        if (userInactivityTimer != null && !userInactivityTimer.a()) {
            return;
        }

        userInactivityTimer = createIdleObservable()
                .a(f.b.z.b.a_2.a())
                .d(aLong -> {
                    startInactivityCountdownTimer();
                })
                .c(error -> logger.debug("error: " + error))
                .e(aLong -> b_2.a(100, TimeUnit.MILLISECONDS)
                        .a(this::reportActivity)
                        .b())
                .g();
    }

    public void startWaitAfterBookingTimer() {
        logger.debug("startWaitAfterBookingTimer");
        stopUserInactivityTimer();
        stopWaitAfterBooking();
        waitAfterBookingTimer = b_2.a(getAfterBookingTimeoutDuration(), TimeUnit.SECONDS, f.b.z.b.a_2.a())
                .a(this::startAfterBookingCountdownTimer)
                .a((f.b.b0.e_2<Throwable>) (error) -> logger.debug("error: " + error))
                .b();
    }

    public void stopUserInactivityMonitoring() {
        logger.debug("stopUserInactivityMonitoring");
        stopUserInactivityTimer();
        stopInactivityCountdownTimer();
        stopWaitAfterBooking();
        stopAfterBookingCountdownTimer();
    }

    private void stopUserInactivityTimer() {
        logger.debug("stopUserInactivityTimer");
        if (userInactivityTimer != null && !userInactivityTimer.a()) {
            userInactivityTimer.b();
            userInactivityTimer = null;
        }
    }

    public void stopWaitAfterBooking() {
        logger.debug("stopWaitAfterBooking");
        if (waitAfterBookingTimer != null && !waitAfterBookingTimer.a()) {
            waitAfterBookingTimer.b();
            waitAfterBookingTimer = null;
        }
    }

    public void onActivityResume(BaseRiderActivity2 activity) {
        if (AppConfigHolder.KioskModeConfig.isKioskModeEnabled()) {
            logger.debug("onActivityResume " + activity.getClass().getName());
            paused = false;
            currentActivity = activity;
            if (logoutPending) {
                logout(true);
            } else {
                if (hasCredentials()) {
                    startUserInactivityMonitoring();
                } else {
                    currentActivity = null;
                    stopUserInactivityMonitoring();
                }
            }
        }
    }

    public void onActivityPause(Activity activity) {
        if (AppConfigHolder.KioskModeConfig.isKioskModeEnabled()) {
            logger.debug("onActivityPause " + activity.getClass().getName());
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
        inactivityCountdownTimer = b_2.a(countdownDuration, TimeUnit.SECONDS, f.b.z.b.a_2.a())
                .a(() -> {
                    logout(true);
                    logger.debug("startInactivityCountdownTimer, LOGOUT, out of time");
                })
                .b(aLong -> {
                    if (currentActivity != null && !currentActivity.isFinishing()) {
                        showInactivityCountdownDialog(countdownDuration);
                    }
                })
                .a((f.b.b0.e_2<Throwable>) (error) -> {
                    logout(true);
                    logger.debug("startInactivityCountdownTimer, Error");
                })
                .b();
    }

    private void stopInactivityCountdownTimer() {
        logger.debug("stopInactivityCountdownTimer");
        if (inactivityCountdownTimer != null && !inactivityCountdownTimer.a()) {
            inactivityCountdownTimer.b();
            inactivityCountdownTimer = null;
        }
    }


    private void showInactivityCountdownDialog(int countDownInSeconds) {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            inactivityDialog = new UserInactivityDialog(currentActivity, UserInactivityDialog.DialogType.INACTIVITY, countDownInSeconds,
                    new UserInactivityDialog.UserInactivityListener() {
                        @Override
                        public void onPositive() {
                            // click on YES
                            stopInactivityCountdownTimer();
                            reportActivity();

                            ViaRiderApplication.getInstance().getEventBus().e(new InactivityConfirmedEvent());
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
        prepareDialogDisplay()
                .a(() -> {
                    if (currentActivity != null && !currentActivity.isFinishing() && dialog != null) {
                        logger.debug("showDialog success");
                        dialog.show();
                    }
                })
                .a((f.b.b0.e_2<Throwable>) (throwable) -> {
                    logger.debug("showDialog error: " + throwable);
                    if (currentActivity != null && !currentActivity.isFinishing() && dialog != null) {
                        dialog.show();
                    }
                })
                .b();
    }

    public void logout(boolean automatic) {
        if (paused) {
            logger.debug("logout, wait");
            logoutPending = true;
        } else {
            logger.debug("logout");
            logoutPending = false;
            stopUserInactivityMonitoring();
            dismissInactivityDialog();
            dismissAfterBookingDialog();
            // clear session and go to main screen.
            if (currentActivity != null && !currentActivity.isFinishing()) {
                SessionAndMarkerUtil.clearSessionAndGoHome(currentActivity, false);
            }
            currentActivity = null;
        }

        AnalyticsTracker.getInstance().logEvent(new LogoutSuccessEvent(automatic ? LogoutSuccessEvent.LogoutReason.Auto : LogoutSuccessEvent.LogoutReason.Manual));

    }

    private void startAfterBookingCountdownTimer() {
        logger.debug("startAfterBookingCountdownTimer");
        stopAfterBookingCountdownTimer();
        int countdownDuration = getAfterBookingCountdownDuration();
        afterBookingCountdownTimer = b_2.a(countdownDuration, TimeUnit.SECONDS, f.b.z.b.a_2.a())
                .a(() -> {
                    logout(true);
                    logger.debug("startAfterBookingCountdownTimer, LOGOUT, out of time");
                })
                .b(aLong -> showAfterBookingCountdownDialog(countdownDuration))
                .a((f.b.b0.e_2<Throwable>) (error) -> {
                    logout(true);
                    logger.debug("startAfterBookingCountdownTimer, Error");
                })
                .b();
    }

    private void stopAfterBookingCountdownTimer() {
        logger.debug("stopAfterBookingCountdownTimer");
        if (afterBookingCountdownTimer != null && !afterBookingCountdownTimer.a()) {
            afterBookingCountdownTimer.b();
            afterBookingCountdownTimer = null;
        }
    }

    private void showAfterBookingCountdownDialog(int countDownInSeconds) {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            afterBookingDialog = new UserInactivityDialog(currentActivity, UserInactivityDialog.DialogType.AFTER_BOOKING, countDownInSeconds,
                    new UserInactivityDialog.UserInactivityListener() {
                        @Override
                        public void onPositive() {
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
                    put("ride_id", rideRepository.getRideId().isPresent() ? String.valueOf((Object) rideRepository.getRideId().orElse(null)) : "null");
                }
            });

            showDialog(afterBookingDialog);
        }
    }

}
