/*
 * Logs the rider into the MParticle identity service with the rider id as customer id, retrying
 * one failed login, and sets a few analytics user attributes from the stored account and active
 * persona. loginToMParticle2 also records a LoginSuccessEvent through AnalyticsTracker on every
 * call, whether or not MParticle is available or the login succeeds.
 */
package via.rider.util;

import com.mparticle.MParticle;
import com.mparticle.identity.IdentityApiRequest;
import com.mparticle.identity.MParticleUser;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.frontend.account.RiderAccountInfo;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.signup.LoginSuccessEvent;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.LoginMethod;
import via.rider.repository.RiderConfigurationRepository;

/**
 * MParticle login
 */
public class MParticleIdentityHelper {

    private static final ViaLogger logger = ViaLogger.getLogger(MParticleIdentityHelper.class);
    /**
     * Static retry budget shared by all login attempts: one retry is allowed, the failure listener
     * spends it, and a successful login restores it to 1.
     */
    private static int loginRetryCount = 1;

    /**
     * MParticle login
     * for analytics data
     *
     * @param baseRiderActivity2 baseRiderActivity2
     * @param method             login method
     * @param email              rider's email
     * @param riderId            rider's id
     * @param locationSource     location source
     */
    public static void loginToMParticle2(BaseRiderActivity2 baseRiderActivity2, LoginMethod method, String email, String riderId, String locationSource) {
        IdentityApiRequest request = IdentityApiRequest.withEmptyUser()
            .customerId(String.valueOf(riderId))
            .build();
        MParticle instance = MParticle.getInstance();
        if (instance != null) {
            instance.Identity().login(request)
                .addFailureListener(result -> {
                    // Trace: a first failure sees the count at 1, calls this method again and then
                    // drops the count to 0; a second failure sees 0 and only logs. Because the
                    // retry is a full call, it logs another LoginSuccessEvent too.
                    if (loginRetryCount > 0) {
                        loginToMParticle2(baseRiderActivity2, method, email, riderId, locationSource);
                        loginRetryCount--;
                    }
                    logger.error("loginToMParticle() onFailure() Identity Error" + result.toString());
                })
                .addSuccessListener(result -> {
                    MParticleUser currentUser = result.getUser();
                    logger.debug("loginToMParticle() onSuccess() user: " + currentUser);
                    loginRetryCount = 1;
                });
        } else {
            // A missing MParticle instance is reported to the exception handler as well as the
            // log, and no retry is attempted.
            ViaRiderApplication.getInstance().getExceptionHandler().logMessage("MParticle instance is null in MPArticle login");
            logger.error("MParticle instance is null");
        }
        // Logged regardless of the identity login outcome.
        AnalyticsTracker.getInstance().logEvent(new LoginSuccessEvent(getSignUpMethod(baseRiderActivity2), method.getValue(), locationSource));
    }

    public static void updateUserAttributes() {
        // Nothing is set when MParticle or its current user cannot be resolved.
        MParticleUser currentUser = ObjectUtils.resolveOrNull(() -> MParticle.getInstance().Identity().getCurrentUser());
        if (currentUser != null) {
            RiderAccountInfo riderAccount = ObjectUtils.resolveOrElse(() -> ViaRiderApplication.getInstance().getSettings().getAccountRepository().getAccountResponse().getRiderAccount(), null);
            // Fallbacks when a lookup chain yields nothing: the text "null" for the payment type
            // and an empty string for the persona type.
            String paymentType = ObjectUtils.resolveOrElse(() -> ProfilePaymentUtils.getActivePersonaPaymentMethod().getPaymentMethod().getServerName(), "null");
            String personaType = ObjectUtils.resolveOrElse(() -> ProfilePaymentUtils.getActivePersona2().getPersonaType().name(), "");
            boolean hasActiveViaPassOnAccount = riderAccount != null && riderAccount.getActiveSubscription() != null;

            currentUser.setUserAttribute("default_pm_type", paymentType);
            currentUser.setUserAttribute("profile_type", personaType);
            // Y when the rider account has an active subscription, otherwise N, including when no
            // account is stored.
            currentUser.setUserAttribute("active_viapass", hasActiveViaPassOnAccount ? "Y" : "N");
        }
    }


    /**
     * @return "otp" or "email_password"
     */
    private static String getSignUpMethod(BaseRiderActivity2 activity) {
        // A failure to read the sign-up type falls back to false, giving "email_password"; only an
        // exact "otp" gives "otp".
        return ObjectUtils.resolveOrElse(() -> RiderConfigurationRepository.getInstance(activity)
            .getSignUpConfigurations()
            .getSignUpType()
            .equals("otp"), false)
            ? "otp"
            : "email_password";
    }
}
