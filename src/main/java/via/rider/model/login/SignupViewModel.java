/*
 * Completes a successful sign-up by storing the new account locally and registering the user with
 * analytics. handleSignupResponse takes the account response and the result intent's extras. It
 * saves credentials, a help-info record, an optional chosen photo and the login email, then logs
 * the user in to mParticle and sets the user ID in AppsFlyer, Leanplum and Firebase where each is
 * enabled. It ends by logging an optional WAV event and refreshing feature toggles and city
 * configurations.
 */
package via.rider.model.login;

import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.leanplum.Leanplum;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.analytics.AnalyticsTracker;
import via.rider.settings.events.WavToggleEvent;
import via.rider.environment.AppConfigHolder;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.response.AccountInfoResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.IdNamePair;
import via.rider.model.LoginMethod;
import via.rider.model.TimestampedItem;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.util.ConfigurationRefresher;
import via.rider.util.MParticleIdentityHelper;

/**
 * Model for signup
 */
public class SignupViewModel extends ViewModel {

    /**
     * Saves the new user's credentials and sets up analytics for them
     */
    public void handleSignupResponse(
            BaseRiderActivity2 activity,
            AccountInfoResponse userResponse,
            CredentialsRepository credentialsRepository,
            UserHelpInfoRepository helpItemsRepository,
            LoginEmailRepository loginEmailRepository,
            Intent data,
            ViaLogger logger,
            UserPhotoRepository userPhotoRepository,
            AuthSession authSession,
            Long accountId,
            String loginMethod) {

        // Credentials are stored first, so the ID and auth token are saved before any of the
        // optional steps below run.
        credentialsRepository.saveCredentials(userResponse.getWhoAmI().getId(), userResponse.getWhoAmI().getAuthToken());

        // The help-info repository is supplied by the caller and is not closed here, unlike the
        // one handleExistingUser creates, so closing it stays the caller's job.
        TimestampedItem item = helpItemsRepository.getUserHelpInfoById(
                userResponse.getWhoAmI().getId());
        // An unselected row is added only when none exists for this user ID.
        if (item == null) {
            item = new TimestampedItem(userResponse.getWhoAmI().getId());
            item.setSelected(false);
            helpItemsRepository.add(item);
        }

        // save the pre-selected profile photo
        String selectedImage = data.getStringExtra(
                "selected_image");
        // A photo record is saved only when the intent carried a non-empty selected_image extra.
        if (!TextUtils.isEmpty(selectedImage)) {
            IdNamePair photo = new IdNamePair(userResponse.getWhoAmI().getId(), selectedImage);
            userPhotoRepository.add(photo);
        }

        final String usedEmail = userResponse.getRiderAccount().getRiderProfile().getContact().getEmail();
        // The IDM flag defaults to false when the intent lacks the extra, and it is set before the
        // email is saved.
        loginEmailRepository.setIsIdmLogin(data.getBooleanExtra("is_idm_login_extra", false));
        loginEmailRepository.save(usedEmail);

        // mParticle login always runs with the SIGNUP method and the profile email, whatever
        // frameworks are enabled.
        MParticleIdentityHelper.loginToMParticle2(
                activity,
                LoginMethod.SIGNUP,
                userResponse.getRiderAccount().getRiderProfile().getContact().getEmail(),
                userResponse.getWhoAmI().getId().toString(),
                "signup_info_screen"
        );
        // Each third-party tool receives the user ID only when the frameworks config enables it;
        // for example, with Leanplum off, neither setUserId nor forceContentUpdate runs.
        if (AppConfigHolder.FrameworksConfig.hasAppsFlyer()) {
            AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(userResponse.getWhoAmI().getId()));
        }

        if (AppConfigHolder.FrameworksConfig.hasLeanplum()) {
            Leanplum.setUserId(String.valueOf(userResponse.getWhoAmI().getId()));
            logger.debug("onCreateAccountResponse() Leanplum.setUserId(" + userResponse.getWhoAmI().getId() + ")");

            Leanplum.forceContentUpdate();
        }

        if (AppConfigHolder.FrameworksConfig.hasFirebase()) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ViaRiderApplication.getInstance());
            firebaseAnalytics.setUserId(String.valueOf(userResponse.getWhoAmI().getId()));
            logger.debug("onCreateAccountResponse() FirebaseAnalytics.setUserId(" + userResponse.getWhoAmI().getId() + ")");
        }

        logger.debug("Signup: OnCreateAccountResponse, Start MapActivity");
        // The WAV toggle event is logged only when the response carries a non-empty WAV message.
        if (!TextUtils.isEmpty(userResponse.getWavMessage())) {
            AnalyticsTracker.getInstance().logEvent(new WavToggleEvent(true, true));
        }

        logger.debug("Signup: make async FTs request after adding PM");
        // Both refreshes use the application instance rather than the activity and run last, after
        // the account has been stored.
        ConfigurationRefresher.refreshFeatureToggles(ViaRiderApplication.getInstance());
        ConfigurationRefresher.loadCityConfigurations(ViaRiderApplication.getInstance());

    }


}
