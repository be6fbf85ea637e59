/*
 * Handles a server error that may carry an announcement asking the rider to complete web
 * verification. handleApiError shows a generic server-error alert when no announcement is present.
 * Otherwise it runs the pre-listener and shows the announcement: the positive action requests
 * verification URLs and opens WebVerificationActivity, while the negative action only completes
 * the caller's listeners. A BooleanChangeCallback is set true while the verification request is in
 * flight and false once it ends.
 */
package via.rider.util.billing;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;

import pickup.carts.R;

import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.WebVerificationActivity;
import via.rider.callbacks.BooleanChangeCallback;
import via.rider.dialog.AnnouncementDialog;
import via.rider.frontend.request.WebVerificationRequest;
import via.rider.analytics.screen.ScreenName;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.entity.InfraWebVerificationState;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.LocaleUtils;
import via.rider.repository.AccountResponseRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.AnnouncementHandler;

public class CPFMissingUtils {

    private static final ViaLogger logger = ViaLogger.getLogger(CPFMissingUtils.class);

    /**
     * Sends one WebVerificationRequest for the announcement's environment and stage, using the
     * activity's device info, city and locale; both the error path and the success path reset the
     * callback to false and complete the listener with null.
     */
    private static void openWebVerification(
            InfraWebVerificationState infraWebVerificationState,
            BaseRiderActivity2 activity,
            OnCompleteListener listener,
            BooleanChangeCallback callback) {

        // Reported before sending, so the caller can show progress until a response or an error
        // arrives.
        callback.onChanged(true);

        new WebVerificationRequest(activity.getDeviceInfo(), infraWebVerificationState.getEnv(),
                activity.getCityId(), infraWebVerificationState.getStage(),
                LocaleUtils.getLocale(activity), null,
                error -> {
                    // On failure the flag is cleared before the error dialog appears, and the
                    // listener is completed, as on the success path.
                    callback.onChanged(false);
                    activity.showErrorDialog(error, null);
                    listener.onComplete(null);
                },
                verificationResponse -> {
                    // Both the page URL and the success redirect URL must be non-empty; if either
                    // is missing, no page opens and a server-error alert is shown instead.
                    if (!TextUtils.isEmpty(verificationResponse.getUrl()) && !TextUtils.isEmpty(verificationResponse.getSuccessRedirectUrl())) {
                        logger.debug("VerificationResponse: opening web verification page");
                        // The anonymous Intent subclass fills its extras in an instance
                        // initializer; the phone details come from the stored account response,
                        // and the list of JavaScript-allowed domains is passed as given.
                        activity.startActivityForResultAnimated(
                                new Intent(activity, WebVerificationActivity.class) {
                                    {
                                        putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", verificationResponse.getUrl());
                                        putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", verificationResponse.getTitle());
                                        putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_WEBVIEW_TYPE", verificationResponse.getWebViewType());
                                        putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL", verificationResponse.getSuccessRedirectUrl());
                                        putExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS",
                                                new AccountResponseRepository(activity).getAccountResponse()
                                                        .getRiderAccount().getRiderProfile().getContact().getPhoneDetails());
                                        putExtra("via.rider.activities.WebVerificationActivity.EXTRA_BROADCAST_RESULTS", true);
                                        putStringArrayListExtra("via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS", verificationResponse.getJavaScriptAllowedDomains());
                                        putExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_SCREEN_SOURCE", "booking");
                                        putExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_ACCESS_FROM", ScreenName.Proposal.getValue());
                                    }
                                }, 50);
                    } else {
                        logger.error("VerificationResponse: no URLs specified");
                        AlertDialogs.showAlert(activity, activity.getString(R.string.error_server));
                    }
                    // Runs after either branch, so the listener completes once the page has been
                    // launched or the alert shown, not when verification itself finishes.
                    listener.onComplete(null);
                    callback.onChanged(false);
                }
        ).send();
    }

    public static void handleApiError(APIError apiError,
                                      BaseRiderActivity2 activity,
                                      @Nullable OnCompleteListener webVerificationListener,
                                      @Nullable OnCompleteListener preListener,
                                      OnCompleteListener positiveListener,
                                      OnCompleteListener negativeListener,
                                      BooleanChangeCallback callback) {
        // With no error object or no announcement, only the alert is shown: no listener is called
        // and the callback is not changed.
        if (apiError == null || apiError.getAnnouncement() == null) {
            AlertDialogs.showAlert(activity, activity.getString(R.string.error_server));
        } else {
            Announcement announcement = apiError.getAnnouncement();
            logger.debug("onErrorAddCreditCard" + announcement.getBody());

            // Called before the announcement is handed to AnnouncementHandler, so the caller can
            // react first.
            preListener.onComplete(null);

            AnnouncementHandler.handleAnnouncementAction(activity, apiError.getAnnouncement(), new AnnouncementDialog.AnnouncementListener() {
                @Override
                public void onPositive() {
                    // positiveListener fires right after the request is sent, without waiting for
                    // its result; webVerificationListener completes later from the request's
                    // callbacks.
                    openWebVerification(announcement.getWebViewState(), activity, webVerificationListener, callback);
                    positiveListener.onComplete(null);
                }

                @Override
                public void onNegative() {
                    // Declining skips the request but still completes the verification listener,
                    // so callers waiting on it are released either way.
                    webVerificationListener.onComplete(null);
                    negativeListener.onComplete(null);
                }
            }, null, ScreenName.Proposal);
        }
    }
}
