/*
 * Opens the right login or sign-up screen for a rider and drives phone verification. openLogin and
 * openPhoneLoginPage first check connectivity, then LoginState reads the session's app
 * configuration to choose between the native login screen and a third-party web login. For web
 * login, openSsoLogin may first fetch a login URL from the server before openIdmLogin logs the
 * choice and starts WebLoginActivity. sendPhoneVerification builds the phone details, requests an
 * SMS code, and on success opens the code-entry screen, showing and hiding a caller-supplied
 * loading view around each network call.
 */
package via.rider.util.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.mparticle.MParticle;

import java.util.LinkedHashMap;
import java.util.Map;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.EnterVerificationCodeActivity;
import via.rider.activities.LoginActivity;
import via.rider.activities.LoginPhoneActivity;
import via.rider.activities.WebLoginActivity;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.signup.LoginScreenImpressionEvent;
import via.rider.analytics.signup.RequestSmsVerificationCodeEvent;
import via.rider.components.CustomTextView;
import via.rider.config.Country;
import via.rider.environment.AppSettings;
import via.rider.frontend.agreements.LoginConfig;
import via.rider.frontend.persona.PhoneDetails;
import via.rider.frontend.verification.ContactMethod;
import via.rider.frontend.error.PhoneVerificationGeneralError;
import via.rider.frontend.request.SsoLoginUrlRequest;
import via.rider.frontend.request.StartVerificationRequest;
import via.rider.frontend.response.AppConfigurationResponse;
import via.rider.frontend.response.SsoLoginUrlResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.LifecycleListener;
import via.rider.listeners.ValidationListener;
import via.rider.model.ProfileScreen;
import via.rider.model.ProposalDeeplink;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.ClientInfoProvider;
import via.rider.util.CountryUtils;

/**
 * Helper class for login navigation.
 */

public final class LoginNavigator {
    private static final ViaLogger logger = ViaLogger.getLogger(LoginNavigator.class);

    /**
     * Package-visible wrapper around setViewVisibility, so views may be null; the anonymous
     * listeners below call it for the loading view.
     */
    static void setViewVisible(View view, boolean visible) {
        setViewVisibility(view, visible);
    }

    /**
     * Shows the connection dialog and returns when offline; otherwise continues to openLoginPage,
     * which checks connectivity again before starting the phone screen.
     */
    public static void openPhoneLoginPage(BaseRiderActivity2 activity) {
        logger.debug("openPhoneLoginPage");
        if (!ConnectivityUtils.isConnected(activity)) {
            AlertDialogs.showConnectionDialog((Activity) activity, null);
            return;
        }
        openLoginPage(activity);
    }

    /**
     * Shows the generic server error text; the button callback is empty, so dismissing the alert
     * only closes it.
     */
    private static void showServerError(BaseRiderActivity2 activity) {
        AlertDialogs.showMessageAlert(activity,
                activity.getString(R.string.error_server),
                (dialogInterface, i) -> {

                });
    }

    /**
     * Each call builds a fresh LoginState from the application's current session configuration, so
     * it shows the configuration as of this call.
     */
    public static LoginState createLoginState() {
        LoginState loginState = new LoginState();
        loginState.load();
        return loginState;
    }

    /**
     * Snapshot of login options drawn from an AppConfigurationResponse, filled only by loadConfig;
     * fields stay null when the configuration or its integrations are missing.
     */
    public static class LoginState {
        private LoginConfig idmGoogle;
        private LoginConfig firstIntegration;
        private String integrationName;
        private AppConfigurationResponse clientConfig;

        public LoginConfig getIdmGoogle() {
            return idmGoogle;
        }

        /**
         * Returns null instead of throwing when there is no IDM_GOOGLE entry, because
         * resolveOrNull absorbs the null dereference.
         */
        public String getLoginErrorMessage() {
            return ObjectUtils.resolveOrNull(() -> idmGoogle.getLoginErrorMessage());
        }

        public LoginConfig getFirstIntegration() {
            return firstIntegration;
        }

        public String getIntegrationName() {
            return integrationName;
        }

        LoginState load() {
            loadConfig(null);
            return this;
        }

        /**
         * Falls back to false when the configuration or its login configurations are missing.
         */
        public boolean isAutomaticCustomLogin2() {
            return (boolean) ObjectUtils.resolveOrElse(()->clientConfig.getLoginConfigurations().isAutomaticCustomLogin(), false);
        }

        public boolean isDisableViaSignUp2() {
            return (boolean) ObjectUtils.resolveOrElse(()->clientConfig.getLoginConfigurations().isDisableViaSignUp(), false);
        }

        /**
         * Negates the disable flag, so a missing configuration counts as Via login enabled.
         */
        public boolean isViaLoginEnabled() {
            return  !(boolean) ObjectUtils.resolveOrElse(()->clientConfig.getLoginConfigurations().isDisableViaLogin(), false);
        }

        public boolean hasIdmGoogle() {
            return idmGoogle != null;
        }

        public boolean hasFirstIntegration() {
            return firstIntegration != null;
        }

        /**
         * Passing null makes it read the stored session state; the given or loaded config is kept
         * so the flag getters can read it later.
         */
        LoginState loadConfig(AppConfigurationResponse clientConfig) {
            if (clientConfig == null) {
                clientConfig = ViaRiderApplication.getInstance().getSettings().getSessionState();
            }
            this.clientConfig = clientConfig;
            if (clientConfig != null) {
                // Works on a copy so removing IDM_GOOGLE below leaves the configuration's own map
                // untouched; LinkedHashMap keeps the source's iteration order for the first-entry
                // pick.
                Map<String, LoginConfig> integrations = clientConfig.getIntegrations() == null ? null : new LinkedHashMap<>(clientConfig.getIntegrations());
                if (integrations != null && integrations.containsKey("IDM_GOOGLE")) {
                    idmGoogle = integrations.get("IDM_GOOGLE");
                    // make sure not to display Google login as a third party
                    integrations.remove("IDM_GOOGLE");
                }
                if (integrations != null && integrations.size() > 0) {
                    // Takes the first remaining entry as the third-party integration and records
                    // its key in the same expression, e.g. {IDM_GOOGLE: g, A: a, B: b} gives
                    // idmGoogle g, integrationName "A" and firstIntegration a.
                    firstIntegration = integrations.get((integrationName = integrations.entrySet().iterator().next().getKey()));
                }
            }
            return this;
        }

    }

    /** Opens the phone login page. */
    private static void openLoginPage(BaseRiderActivity2 activity) {
        logger.debug("openLoginPage");
        if (!ConnectivityUtils.isConnected(activity)) {
            AlertDialogs.showConnectionDialog((Activity) activity, null);
            return;
        }
            // Starts LoginPhoneActivity with the activity's animated transition.
            activity.startActivityAnimated(LoginPhoneActivity.newIntent(activity));
    }

    /**
     * Hides the loading view before the alert so the spinner does not stay behind the dialog.
     */
    private static void showLoginError(View view, BaseRiderActivity2 activity) {
        setViewVisibility(view, false);
        showServerError(activity);
    }

    private static void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * After the connectivity check, automatic custom login goes straight to the first third-party
     * integration; every other case opens the native LoginActivity, built from the LoginState
     * flags.
     */
    public static void openLogin(BaseRiderActivity2 activity, View view, LoginScreenImpressionEvent.LoginAccessScreen loginAccessScreen) {
        logger.debug("openLoginPage");
        if (!ConnectivityUtils.isConnected(activity)) {
            AlertDialogs.showConnectionDialog((Activity) activity, null);
            return;
        }
        LoginState loginState = new LoginState() ;
        loginState.load();
        if (loginState.isAutomaticCustomLogin2()) {
            LoginConfig loginConfig = loginState.getFirstIntegration();
            String integrationName = loginState.getIntegrationName();
            // When automatic custom login is on but no third-party integration remains after
            // IDM_GOOGLE is removed, nothing is opened.
            if (loginConfig != null) {
                    openSsoLogin(activity, view, loginConfig, integrationName);
            }
        } else
            openNativeLogin(activity, loginAccessScreen, loginState);
    }


    /**
     * Packs the login page settings into WebLoginActivity's extras and slides it in; the extra
     * keys are strings that the web activities read back.
     */
    private static void openWebLogin(BaseRiderActivity2 activity, LoginConfig loginConfig, String integrationName) {
        logger.debug("WebLogin: login with IDM click");
        Intent intent = new Intent(activity, WebLoginActivity.class);
        // Forwards a pending proposal deeplink from the current screen so it is still available
        // once login completes.
        if (activity.getIntent() != null && activity.getIntent().hasExtra("proposal_deeplink_extra")) {
            intent.putExtra("proposal_deeplink_extra", (ProposalDeeplink)activity.getIntent().getParcelableExtra("proposal_deeplink_extra"));
        }
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", activity.getString(R.string.log_in_title));
        // In response-code mode the text "response_mode=form_post" is cut from the URL, e.g.
        // "...?a=1&response_mode=form_post" becomes "...?a=1&"; otherwise the URL is passed
        // unchanged.
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", loginConfig.isResponseCode() ? loginConfig.getLoginUrl().replace("response_mode=form_post", "") : loginConfig.getLoginUrl());
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL", loginConfig.getRedirectUrl());
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_RESPONSE_MODE", loginConfig.isResponseCode());
        intent.putExtra("via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_NAME", integrationName);
        intent.putExtra("via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_TYPE", loginConfig.getWebIntegrationType());
        activity.startActivityWithSlide(intent, true);
    }

    /**
     * The LoginState flags decide which options the native screen offers: Via login, a third-party
     * integration, IDM_GOOGLE, and whether Via sign-up is disabled.
     */
    private static void openNativeLogin(BaseRiderActivity2 activity, LoginScreenImpressionEvent.LoginAccessScreen loginAccessScreen, LoginState loginState) {
         Intent intent = LoginActivity.createIntent(activity,
                 loginAccessScreen,
                 loginState.isViaLoginEnabled(),
                 loginState.hasFirstIntegration(),loginState.hasIdmGoogle(),
                 loginState.isDisableViaSignUp2() );

        if (activity.getIntent() != null && activity.getIntent().hasExtra("proposal_deeplink_extra")) {
            intent.putExtra("proposal_deeplink_extra", (ProposalDeeplink)activity.getIntent().getParcelableExtra("proposal_deeplink_extra"));
        }
        activity.startActivityAnimated(intent);
    }



    /**
     * SAML integrations need a login URL fetched from the server first, with the loading view
     * shown meanwhile; every other type opens at once with the URL already in loginConfig.
     */
    public static void openSsoLogin(BaseRiderActivity2 activity, View view, LoginConfig loginConfig, String integrationName) {
        logger.debug("openSSOLogin");
        if ("SAML".equals(loginConfig.getWebIntegrationType())) {
            setViewVisibility(view, true);
            requestSsoUrl(activity, integrationName,
                    new ValidationListener() {

                        @Override
                        public void onValidated(@NonNull SsoLoginUrlResponse loginResponse) {
                            setViewVisible(view, false);
                            String url = loginResponse.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                // Writes the fetched URL into the caller's LoginConfig object, so
                                // openWebLogin loads it and any later use of that object sees it
                                // too.
                                loginConfig.setLoginUrl(url);
                                openIdmLogin(activity, loginConfig, integrationName);
                            } else {
                                // An empty or null URL is treated like a request failure: the
                                // spinner is hidden and the server error is shown.
                                showLoginError(view, activity);
                            }
                        }

                        @Override
                        public void onError(APIError error) {
                            showLoginError(view, activity);
                        }
                    });
        } else {
            setViewVisibility(view, false);
            openIdmLogin(activity, loginConfig, integrationName);
        }
    }

    /**
     * Sends the SSO URL request for the activity's city and device; a null listener is allowed,
     * and the response or error is then dropped.
     */
    private static void requestSsoUrl(BaseRiderActivity2 activity, String integrationName, final ValidationListener listener) {
        new SsoLoginUrlRequest(activity.getCityId(), activity.getDeviceInfo(), integrationName,
            resp -> {
                if (listener != null) {
                    listener.onValidated(resp);
                }
            },
            err -> {
                if (listener != null) {
                    listener.onError(err);
                }
            }).send();
    }

    /**
     * Logs the analytics event only when online, so offline taps show the connection error and
     * record nothing.
     */
    public static void openIdmLogin(BaseRiderActivity2 activity, LoginConfig loginConfig, String integrationName) {
        if (ConnectivityUtils.isConnected(activity)) {
            logThirdPartyLogin(integrationName);
            openWebLogin(activity, loginConfig, integrationName);
        } else {
            AlertDialogs.showConnectionError(activity);
        }
    }

    private static void logThirdPartyLogin(String integrationName) {
        // Sends an mParticle transaction event whose "3rd_party_name" property carries the
        // integration name.
        AnalyticsLogger.logCustomProperty("login_button_webpage_link", "3rd_party_name", integrationName, MParticle.EventType.Transaction);
    }

    /**
     * Stores the phone details in the bundle before branching, so both the debug path and the real
     * SMS path pass them to the code screen.
     */
    public static void sendPhoneVerification(final LoginPhoneActivity activity, final Bundle bundle, final AppSettings settings,
                                             final View view,final String tel,final Country country, final CustomTextView tvNext) {
        setViewVisibility(view, true);

        bundle.putSerializable("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO", buildPhoneDetails(country, tel));
        // With the debug overlay enabled no SMS is requested; the code screen opens at once and
        // the spinner and Next button are reset.
        if (settings.isDebugOverlayEnabled()) {
            logger.debug("SMSVerification: fake verification mechanism");
            openVerificationCodeScreen(activity, bundle, false);
            setViewVisibility(view, false);
            tvNext.setEnabled(true);
        } else {
            // The full number is the country phone code followed by tel, e.g. code "44" and tel
            // "7700900000" give "447700900000".
            StartVerificationRequest request = new StartVerificationRequest(null,
                    (country.getPhoneCode() + tel), country.getPhoneCode(),
                    ContactMethod.SMS, activity.getCityId(), activity.getDeviceInfo(),
                    resp -> {
                        logger.debug("SMSVerification: response received");
                        if (resp.isSuccess()) {
                            // Labels the analytics event "otp" only when the stored sign-up type
                            // equals "otp"; a missing repository value or any other value gives
                            // "email_password".
                            String signUpType = (Boolean)ObjectUtils.resolveOrElse(()->(RiderConfigurationRepository.getInstance(activity)
                                    .getSignUpConfigurations().getSignUpType()).equals("otp"), false)?"otp":"email_password";
                            AnalyticsTracker.getInstance().logEvent(new RequestSmsVerificationCodeEvent(false, ContactMethod.SMS, ProfileScreen.PHONE_NUMBER_SCREEN,signUpType));
                            // Every outcome hides the spinner and re-enables Next, so the rider
                            // can submit again after a failure.
                            setViewVisibility(view, false);
                            tvNext.setEnabled(true);
                            openVerificationCodeScreen(activity, bundle, false);
                        } else {
                            setViewVisibility(view, false);
                            tvNext.setEnabled(true);
                            showServerError(activity);
                        }
                    },
                    err -> {
                        logger.debug("SMSVerification: error received");
                        setViewVisibility(view, false);
                        tvNext.setEnabled(true);
                        // Raises the keyboard again so the rider can correct the number right
                        // away.
                        KeyboardUtils.showKeyboard(activity);
                        // Phone-verification errors get the dedicated dialog built from the number
                        // and build info; every other API error uses the activity's standard error
                        // dialog.
                        if (err instanceof PhoneVerificationGeneralError) {
                            showVerificationError(activity, err, view, country.getPhoneCode() + tel);
                        } else {
                            activity.showErrorDialog(err, null);
                        }
                    },
                    ObjectUtils.resolveOrElse(()->(RiderConfigurationRepository.getInstance(activity)
                            .getSignUpConfigurations().getSignUpType()), "email_password"));
            request.send();
        }
    }
    /**
     * The error argument must be a PhoneVerificationGeneralError, because it is cast without a
     * check; the message embeds the number, app version name and code, and city id.
     */
    private static void showVerificationError(final LoginPhoneActivity activity, APIError error,
                                              final View loadingView,final String tel) {
        AlertDialogs.showPhoneVerificationError(activity,
                activity.getString(R.string.verify_phone_enter_verification_code, tel,
                        ClientInfoProvider.getVersionName(activity),
                        ClientInfoProvider.getVersionCode(activity), activity.getCityId()),
                (PhoneVerificationGeneralError) error,
                new LifecycleListener() {
                    // Hides the keyboard and shows the loading view while the dialog's own action
                    // runs, then onFinish hides it again.
                    @Override
                    public void onStart() {
                        KeyboardUtils.hideKeyboard(activity);
                        setViewVisible(loadingView, true);
                    }

                    @Override
                    public void onFinish() {
                                setViewVisible(loadingView, false);
                    }
                },
                (dialog, which) -> {
                });
    }

    /**
     * Copies the whole bundle, including the phone details, into the intent and marks the flow as
     * the phone-number screen.
     */
    private static void openVerificationCodeScreen(LoginPhoneActivity activity, Bundle bundle, boolean triggeredByRider) {
        Intent intent = new Intent(activity, EnterVerificationCodeActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("triggered_by_rider", triggeredByRider);
        intent.putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_VERIFICATION_FLOW", ProfileScreen.PHONE_NUMBER_SCREEN);
        // The result comes back to the activity's onActivityResult under request code 376.
        activity.startActivityForResultAnimated(intent, 376);
    }

    /**
     * Normalizes the combined code-plus-number string but keeps the ISO code and phone code
     * separately, so the phone code appears both inside the number and on its own.
     */
    public static PhoneDetails buildPhoneDetails(final Country country,final String tel) {
        final String phoneNumber = country.getPhoneCode() + tel;
        return new PhoneDetails(country.getIso(), CountryUtils.normalizePhoneNumber(phoneNumber), country.getPhoneCode());
    }
}
