/*
 * Turns a server announcement, given directly or carried by an APIError, into a dialog picked by
 * the actions on its buttons, and wires the dialog's answers to navigation, analytics and the
 * caller's optional listener. All public announcement and error entry points funnel into
 * handleAnnouncementAction, which tests actions in a fixed order through hasButtonAction. The show
 * methods wrap the caller's listener, and where they add an effect, such as opening login, a
 * browser or an activity, that effect runs before the caller hears onPositive or onNegative.
 * showPmBlockerDialog stands apart, showing a payment-method blocker with its own analytics or a
 * server-error alert.
 */
package via.rider.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.Map;

import pickup.carts.R;

import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.EditCreditCardActivity;
import via.rider.activities.RideCreditActivity;
import via.rider.activities.ViaPassActivity;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.signup.LoginScreenImpressionEvent;
import via.rider.analytics.payment.AddPmDialogClickEvent;
import via.rider.analytics.payment.AddPmDialogImpressionEvent;
import via.rider.analytics.screen.ScreenName;
import via.rider.dialog.AnnouncementDialog;
import via.rider.dialog.DefaultAnnouncementDialog;
import via.rider.dialog.DefaultAnnouncementDialog2;
import via.rider.dialog.LoginAnnouncementDialog;
import via.rider.dialog.PassengerAnnouncementDialog;
import via.rider.dialog.RiderMissingCpfDialog;
import via.rider.dialog.UrlAnnouncementDialog;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.util.login.LoginNavigator;

public class AnnouncementHandler {

    /**
     * Used by the URL dialog to record whether a URL was found for the announcement.
     */
    private static ViaLogger logger = ViaLogger.getLogger(AnnouncementHandler.class);
    /**
     * Please add button action case for all not handled {@link AnnouncementButtonAction} items if needed.
     */

    public static boolean handleAnnouncement(@NonNull final BaseRiderActivity2 activity, @NonNull Announcement announcement, AnnouncementDialog.AnnouncementListener listener, View view) {
        return handleAnnouncementAction(activity, announcement, listener, view, null);
    }

    /**
     * Uses only the announcement inside the error, with no listener and no view; the result is
     * false when the error carries no announcement or no recognised action.
     */
    public static boolean handleApiError(@NonNull final BaseRiderActivity2 activity, @NonNull APIError error) {
        return handleApiErrorWithView(activity, error, (AnnouncementDialog.AnnouncementListener) null, (View) null);
    }

    /**
     * Picks one dialog by the first action in this fixed order that any button carries, not by the
     * order of the buttons: OPEN_URL, OPEN_SSO_LOGIN, OPEN_LOGIN_SCREEN, OPEN_PURCHASE_CREDIT,
     * OPEN_SUBSCRIPTION_FORM, OPEN_WEBVIEW, CANCEL_PRESCHEDULED_RIDE. For example, buttons
     * [OPEN_SUBSCRIPTION_FORM, OPEN_URL] produce the URL dialog. A null announcement returns false
     * at once; a non-null one must have a non-null button list, because hasButtonAction iterates
     * it.
     */
    public static boolean handleAnnouncementAction(@NonNull final BaseRiderActivity2 activity, Announcement announcement, AnnouncementDialog.AnnouncementListener listener, View view, ScreenName fromScreen) {
        if (announcement == null) {
            return false;
        }

        if (AnnouncementHandler.hasButtonAction(announcement, AnnouncementButtonAction.OPEN_URL)) {
            openUrlInBrowser(activity, announcement, listener);
        } else if (AnnouncementHandler.hasButtonAction(announcement, AnnouncementButtonAction.OPEN_SSO_LOGIN)) {
            showSsoLoginPrompt(activity, announcement, listener, view);
        } else if (AnnouncementHandler.hasButtonAction(announcement, AnnouncementButtonAction.OPEN_LOGIN_SCREEN)) {
            showSsoLoginDialog(activity, announcement, listener, view);
            // This branch shows the login dialog yet returns false, the same value an unmatched
            // announcement gets.
            return false;
        } else if (AnnouncementHandler.hasButtonAction(announcement, AnnouncementButtonAction.OPEN_PURCHASE_CREDIT)) {
            showRideCreditDialog(activity, announcement, listener);
        } else if (AnnouncementHandler.hasButtonAction(announcement, AnnouncementButtonAction.OPEN_SUBSCRIPTION_FORM)) {
            showViaPassDialog(activity, announcement, listener);
        } else if (AnnouncementHandler.hasButtonAction(announcement, AnnouncementButtonAction.OPEN_WEBVIEW)) {
            showRiderMissingCpfDialog(activity,announcement, listener);
        } else if (AnnouncementHandler.hasButtonAction(announcement, AnnouncementButtonAction.CANCEL_PRESCHEDULED_RIDE)) {
            showPrescheduledRideCancelDialog(activity, announcement, listener);
        } else {
            // No recognised action: nothing is shown and the listener is never called.
            return false;
        }
        return true;
    }

    /**
     * Plain confirm dialog whose answers are only forwarded to the optional listener, with no
     * navigation or analytics of its own.
     */
    private static void showPrescheduledRideCancelDialog(final BaseRiderActivity2 activity, final Announcement announcement, final AnnouncementDialog.AnnouncementListener listener) {
        DefaultAnnouncementDialog dialog = new DefaultAnnouncementDialog(activity, announcement, new AnnouncementDialog.AnnouncementListener() {
            @Override
            public void onPositive() {
                notifyPositive(listener);
            }

            @Override
            public void onNegative() {
                notifyNegative(listener);
            }
        });
        dialog.show();
    }

    /**
     * Same as handleApiErrorWithView without a view; only the login dialogs use the view, passing
     * it on to LoginNavigator.
     */
    public static boolean handleApiErrorWithCallback(@NonNull final BaseRiderActivity2 activity, @NonNull APIError error, AnnouncementDialog.AnnouncementListener listener) {
        return handleApiErrorWithView(activity, error, listener, null);
    }

    public static boolean handleApiErrorWithView(@NonNull final BaseRiderActivity2 activity, @NonNull APIError error, AnnouncementDialog.AnnouncementListener listener, View view) {
        // Only the error's announcement matters here; an error without one yields false and shows
        // nothing.
        if (error.getAnnouncement() != null) {
           return handleAnnouncementAction(activity, error.getAnnouncement(), listener, view, null);
        }
        return false;
    }


    /**
     * On the positive answer, each OPEN_SSO_LOGIN button triggers one openLogin call at the
     * sign-up screen with the given view. After that the caller's listener runs, and last the
     * info-click event is logged with a null url. The negative answer is only forwarded.
     */
    private static void showSsoLoginPrompt(final BaseRiderActivity2 activity, final Announcement announcement, final AnnouncementDialog.AnnouncementListener listener, final View view) {
        PassengerAnnouncementDialog dialog = new PassengerAnnouncementDialog(activity, AnnouncementDialog.AnnouncementKind.SSO_LOGIN, announcement,
                new AnnouncementDialog.AnnouncementListener() {
                    @Override
                    public void onPositive() {
                        for (AnnouncementButton button : announcement.getButtons()) {
                            if (AnnouncementButtonAction.OPEN_SSO_LOGIN.equals(button.getAction())) {
                                LoginNavigator.openLogin(activity, view, LoginScreenImpressionEvent.LoginAccessScreen.SignUp);
                            }
                        }
                        if (listener != null) {
                            listener.onPositive();
                        }

                        // Logs the same event as the URL dialog, but with no URL attached.
                        trackSignupRiderInfoClick(null);
                    }

                    @Override
                    public void onNegative() {
                        notifyNegative(listener);
                    }
                }
        );

        dialog.show();
    }

    /**
     * Follows the same flow as showSsoLoginPrompt, but it is keyed on OPEN_LOGIN_SCREEN, built as
     * a LoginAnnouncementDialog, and logs no analytics event.
     */
    private static void showSsoLoginDialog(final BaseRiderActivity2 activity, final Announcement announcement, final AnnouncementDialog.AnnouncementListener listener, final View view) {
        LoginAnnouncementDialog dialog = new LoginAnnouncementDialog(activity, AnnouncementDialog.AnnouncementKind.SSO_LOGIN, announcement,
                new AnnouncementDialog.AnnouncementListener() {
                    @Override
                    public void onPositive() {
                        for (AnnouncementButton button : announcement.getButtons()) {
                            if (AnnouncementButtonAction.OPEN_LOGIN_SCREEN.equals(button.getAction())) {
                                LoginNavigator.openLogin(activity, view, LoginScreenImpressionEvent.LoginAccessScreen.SignUp);
                            }
                        }
                        if (listener != null) {
                            listener.onPositive();
                        }
                    }

                    @Override
                    public void onNegative() {
                        notifyNegative(listener);
                    }
                }
        );

        dialog.show();
    }

    /**
     * Both answers are only forwarded to the optional listener; the dialog kind is
     * RIDER_MISSING_CPF.
     */
    private static void showRiderMissingCpfDialog(final BaseRiderActivity2 activity, final Announcement announcement, final AnnouncementDialog.AnnouncementListener listener) {

        RiderMissingCpfDialog dialog = new RiderMissingCpfDialog(activity, AnnouncementDialog.AnnouncementKind.RIDER_MISSING_CPF, announcement, new AnnouncementDialog.AnnouncementListener() {
            @Override
            public void onPositive() {
               notifyPositive(listener);
            }

            @Override
            public void onNegative() {
                notifyNegative(listener);
            }
        });

        dialog.show();
    }

    /**
     * Needs only startActivity, so it accepts any Activity. On the positive answer it scans every
     * button and keeps the URL of the last OPEN_URL button, so a later button overrides an earlier
     * one.
     */
    private static void openUrlInBrowser(final Activity activity, final Announcement announcement, final AnnouncementDialog.AnnouncementListener listener) {
        UrlAnnouncementDialog dialog = new UrlAnnouncementDialog(activity, null, announcement, new AnnouncementDialog.AnnouncementListener() {
            @Override
            public void onPositive() {
                String url = null;
                for (AnnouncementButton button : announcement.getButtons()) {
                    if (AnnouncementButtonAction.OPEN_URL.equals(button.getAction())) {
                        url = ObjectUtils.resolveOrNull(() -> button.getActionData().getUrl());
                    }
                }

                // When no URL is found, nothing is opened and an error is logged, but the listener
                // is still notified and the click is still tracked with a null url.
                if (url != null) {
                    logger.debug(String.format("url %1$S for announcement %2$s was found. Opening website", url, announcement.getAnnouncementId()));

                    // ACTION_VIEW leaves the choice of handling app to the system, such as a
                    // browser for a web link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } else {
                    logger.error(String.format("url for announcement %1$s was not found", announcement.getAnnouncementId()));
                }
                notifyPositive(listener);
                trackSignupRiderInfoClick(url);
            }

            @Override
            public void onNegative() {
                notifyNegative(listener);
            }
        });
        dialog.show();
    }

    /**
     * Package-private entry to the click analytics; url may be null, as the SSO prompt passes.
     */
    static void trackSignupRiderInfoClick(String url) {
        logSignupRiderInfoUrl(url);
    }

    /**
     * Sends one custom navigation event whose single property "url" holds the given value. HashMap
     * accepts a null value, so the key is in the map even when there is no URL.
     */
    private static void logSignupRiderInfoUrl(@Nullable String url) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        AnalyticsLogger.logCustomProperty
                ("signup_rider_info_failure_cta_click", MParticle.EventType.Navigation, map);
    }

    /**
     * True as soon as one button carries buttonAction, and false for an empty list. The check
     * calls equals on the requested action, so a button with a null action never matches, but
     * buttonAction itself must be non-null.
     */
    public static boolean hasButtonAction(Announcement announcement, AnnouncementButtonAction buttonAction) {
        for (AnnouncementButton button : announcement.getButtons()) {
            if (buttonAction.equals(button.getAction())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null-safe forwarding, since callers may pass no listener.
     */
    private static void notifyPositive(AnnouncementDialog.AnnouncementListener listener) {
        if (listener != null) {
            listener.onPositive();
        }
    }

    private static void notifyNegative(AnnouncementDialog.AnnouncementListener listener) {
        if (listener != null) {
            listener.onNegative();
        }
    }


    /**
     * The positive answer opens RideCreditActivity for a result, with an extra marking that it was
     * opened from an announcement. The negative answer opens EditCreditCardActivity. In both cases
     * the launch is started before the caller's listener is notified.
     */
    private static void showRideCreditDialog(final BaseRiderActivity2 activity, final Announcement announcement, AnnouncementDialog.AnnouncementListener listener) {
        DefaultAnnouncementDialog2 dialog = new DefaultAnnouncementDialog2(activity,
                AnnouncementDialog.AnnouncementKind.RIDE_CREDIT, announcement, new AnnouncementDialog.AnnouncementListener() {
            @Override
            public void onPositive() {
                Intent intent = new Intent(activity, RideCreditActivity.class);
                intent.putExtra("via.rider.activities.RideCreditActivity.EXTRA_OPEN_FROM_ANNOUNCEMENT", true);
                activity.launchActivityForResult(intent, 8);
                notifyPositive(listener);
            }

            @Override
            public void onNegative() {
                Intent intent = new Intent(activity, EditCreditCardActivity.class);
                activity.launchActivity(intent);
                notifyNegative(listener);
            }
        });
        dialog.show();
    }

    /**
     * Same pattern as showRideCreditDialog, but the positive answer opens ViaPassActivity, reusing
     * the RideCreditActivity extra key, with request code 10 in place of 8.
     */
    private static void showViaPassDialog(final BaseRiderActivity2 activity, final Announcement announcement, AnnouncementDialog.AnnouncementListener listener) {
        DefaultAnnouncementDialog2 dialog = new DefaultAnnouncementDialog2
                (activity, AnnouncementDialog.AnnouncementKind.VIA_PASS, announcement, new AnnouncementDialog.AnnouncementListener() {
                    @Override
                    public void onPositive() {
                        Intent intent = new Intent(activity, ViaPassActivity.class);
                        intent.putExtra("via.rider.activities.RideCreditActivity.EXTRA_OPEN_FROM_ANNOUNCEMENT", true);
                        activity.launchActivityForResult(intent, 10);
                        notifyPositive(listener);
                    }

                    @Override
                    public void onNegative() {
                        Intent intent = new Intent(activity, EditCreditCardActivity.class);
                        activity.launchActivity(intent);
                        notifyNegative(listener);
                    }
                });
        dialog.show();
    }


    /**
     * When the error carries an announcement, logs an "add_pm_blocker" impression with the fixed
     * user type plus the caller's source and flow, then shows that announcement as a
     * TOURIST_MISSING_CPF dialog. A null error, or one without an announcement, gets a generic
     * server-error alert and no analytics.
     */
    public static void showPmBlockerDialog(BaseRiderActivity2 activity, APIError error, final String source, final String flow) {
        String userType = "local_users_only";
        if (error != null && error.getAnnouncement() != null) {
            AnalyticsTracker.getInstance().logEvent(new AddPmDialogImpressionEvent("add_pm_blocker",
                    userType, source, flow));
            RiderMissingCpfDialog addPmDailog = new RiderMissingCpfDialog(activity, AnnouncementDialog.AnnouncementKind.TOURIST_MISSING_CPF,
                    error.getAnnouncement(), new AnnouncementDialog.AnnouncementListener() {
                @Override
                public void onPositive() {

                }

                @Override
                public void onNegative() {
                    // The negative answer logs a click event with the same dialog name, user type,
                    // source and flow, plus the fixed values "ok" and "back"; no caller listener
                    // exists here.
                    AnalyticsTracker.getInstance().logEvent(new AddPmDialogClickEvent("add_pm_blocker",
                            userType, source, flow, "ok", "back"));
                }
            });
            addPmDailog.show();
        } else {
            AlertDialogs.showAlert(activity, activity.getString(R.string.error_server));
        }
    }

}
