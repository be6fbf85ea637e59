/*
 * Holds sign-in steps shared by the concrete sign-in models, each of which supplies its own
 * signOut2. handleExistingUser sets up local state for a returning user in a fixed order:
 * AppsFlyer ID, a help-info record, saved credentials, a Leanplum content refresh and the IDM
 * login flag. logWebLoginSuccess sends login analytics, and showLoginError turns an API error into
 * an alert whose button runs an optional callback.
 */
package via.rider.model.login;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.leanplum.Leanplum;
import com.mparticle.MParticle;

import java.util.HashMap;

import pickup.carts.R;

import via.rider.activities.BaseRiderActivity2;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.signup.LoginSuccessEvent;
import via.rider.environment.AppConfigHolder;
import via.rider.frontend.assignment.ApiError;
import via.rider.frontend.signup.WhosAskingRequest;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.TimestampedItem;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.util.AlertDialogs;

/**
 * Model for common sign-in logic
 */
public abstract class SignInViewModel extends ViewModel {

    protected static final ViaLogger logger = ViaLogger.getLogger(GoogleSignInViewModel.class);

    /**
     * Setup first use
     */
    public void handleExistingUser(@NonNull BaseRiderActivity2 activity, WhosAskingRequest whosAskingRequest, CredentialsRepository credentialsRepository, LoginEmailRepository loginEmailRepository) {
        logger.debug("SignInViewModel: onExistingUser");
        // whosAskingRequest and its getWhosAsking() must be non-null; this one ID is reused for
        // AppsFlyer, the help-info row and the stored credentials.
        final long userID = whosAskingRequest.getWhosAsking().getId();

        if (AppConfigHolder.FrameworksConfig.hasAppsFlyer()) {
            AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(userID));
        }

        UserHelpInfoRepository helpItemsRepository = new UserHelpInfoRepository(activity);
        // The repository is created here and closed in finally, so it is released even if the
        // lookup or insert throws.
        try {
            TimestampedItem item = helpItemsRepository.getUserHelpInfoById(userID);
            // An unselected row is added only for users who have none, so an existing row keeps
            // its selection state.
            if (item == null) {
                item = new TimestampedItem(userID);
                item.setSelected(false);
                helpItemsRepository.add(item);
            }
        } finally {
            helpItemsRepository.close();
        }

        // Credentials are saved only after the help-info step; if that step throws, no credentials
        // are saved and the IDM flag is not set.
        credentialsRepository.saveCredentials(userID, whosAskingRequest.getWhosAsking().getAuthToken());

        Leanplum.forceContentUpdate();

        loginEmailRepository.setIsIdmLogin(true);
    }

    /**
     * Logs webpage_login_success with the third-party name and a "1" or "0" new_user flag, then a
     * LoginSuccessEvent whose provider is always "sso".
     */
    public void logWebLoginSuccess(boolean newRider, String email, String thirdPartyName, String eventType) {
        AnalyticsLogger.logCustomProperty(
                "webpage_login_success",
                MParticle.EventType.Transaction,
                new HashMap<String, String>() {
                    {
                        put("3rd_party_name", thirdPartyName);
                        put("new_user", newRider ? "1" : "0");
                    }
                });
        AnalyticsTracker.getInstance().logEvent(new LoginSuccessEvent(eventType, email, "sso"));
    }

    /**
     * Each subclass decides what sign-out does; the listener may be null.
     */
    public abstract void signOut2(Activity activity, String serverClientId, @Nullable OnCompleteListener listener);

    /**
     * When apiError carries an announcement, shows its title, body and first button label;
     * otherwise shows the generic server-error text. In both dialogs the button calls callback
     * with null when a callback is given.
     */
    public void showLoginError(@Nullable ApiError apiError, BaseRiderActivity2 activity, ActionCallback<Void> callback) {
        if (apiError != null && apiError.getAnnouncement() != null) {
            Announcement announcement = apiError.getAnnouncement();
            logger.debug("WebLogin: onError = " + announcement.getBody());
            // The announcement must have at least one button, since the label of the first one is
            // read.
            AlertDialogs.showTitledAlert(
                    activity,
                    announcement.getTitle(),
                    announcement.getBody(),
                    ((AnnouncementButton) announcement.getButtons().get(0)).getLabel(),
                    (dialog, which) -> {
                        if (callback != null) {
                            callback.call(null);
                        }
                    });
        } else {
            AlertDialogs.showMessageAlert(
                    activity,
                    activity.getString(R.string.error_server),
                    (dialog, which) -> {
                        if (callback != null) {
                            callback.call(null);
                        }
                    });
        }
    }
}
