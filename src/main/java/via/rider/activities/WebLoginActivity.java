/*
 * Runs a third-party login page in a JavaScript-enabled web view and intercepts its navigation. A
 * URL starting with the intent's redirect URL is never loaded. Its code is sent once for
 * validation, and the answer leads to the home screen in a new task, the prefilled sign-up form,
 * or an error that closes this screen. isValidating links these steps: it blocks a second request
 * and keeps progress shown until the answer arrives.
 */
package via.rider.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import java.util.UUID;

import pickup.carts.R;
import via.rider.analytics.signup.LoginScreenImpressionEvent;
import via.rider.frontend.request.ExternalLoginValidateRequest;
import via.rider.frontend.response.RiderAccountResponse;
import via.rider.frontend.signup.AccountDetails;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.ProfileDeeplink;
import via.rider.model.ProposalDeeplink;
import via.rider.model.login.NoOpSignInViewModel;

/**
 * Logs in through a third party's (SSO/IDM) page: when the page redirects to the integration's redirect URL,
 * the code it carries is validated by the server, which answers with an existing rider (logged in) or the
 * details of a new one (to the sign-up form).
 */
public class WebLoginActivity extends BaseWebViewActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(WebLoginActivity.class);

    public static final String EXTRA_INTEGRATION_NAME = "via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_NAME";
    public static final String EXTRA_INTEGRATION_TYPE = "via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_TYPE";

    /**
     * Set while a validation request is in flight; both its success and its error callbacks clear
     * it.
     */
    private boolean isValidating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("WebLogin: " + getIntegrationName() + " (" + getIntent().getStringExtra(EXTRA_INTEGRATION_TYPE) + ")");
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        return true;
    }

    @Override
    protected boolean shouldGoBackOnFinish() {
        return true;
    }

    private String getIntegrationName() {
        return getIntent().getStringExtra(EXTRA_INTEGRATION_NAME);
    }

    /**
     * Case-insensitive prefix match, so a redirect in different letter case or with an added query
     * or fragment still counts. A null or empty URL, or a missing redirect extra, never matches.
     */
    private boolean isRedirectUrl(@Nullable String url) {
        String redirectUrl = getIntent().getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL");
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(redirectUrl) && url.toLowerCase().startsWith(redirectUrl.toLowerCase());
    }

    /**
     * @return the code the redirect carries: its "code" query parameter when the response mode is "code",
     * else the "code" or "id_token" of its query or fragment
     */
    @Nullable
    static String getLoginCode(@NonNull Uri uri, boolean responseCode) {
        // A non-empty query code wins. In code mode the query code is returned even when null or
        // empty, and nothing else is tried.
        String code = uri.getQueryParameter("code");
        if (!TextUtils.isEmpty(code) || responseCode) {
            return code;
        }
        code = uri.getQueryParameter("id_token");
        if (TextUtils.isEmpty(code) && !TextUtils.isEmpty(uri.getFragment())) {
            // Prefixing ? lets the query parser read the fragment: a fragment
            // id_token=abc&state=1, with no code in query or fragment and no query id_token,
            // yields abc.
            Uri fragment = Uri.parse("?" + uri.getFragment());
            code = fragment.getQueryParameter("code");
            if (TextUtils.isEmpty(code)) {
                code = fragment.getQueryParameter("id_token");
            }
        }
        return code;
    }

    /**
     * Returns true for every redirect, with or without a code, so the web view never loads it;
     * other URLs return false and load normally.
     */
    private boolean handleRedirect(String url) {
        if (!isRedirectUrl(url)) {
            return false;
        }
        String code = getLoginCode(Uri.parse(url),
                getIntent().getBooleanExtra("via.rider.activities.BaseWebViewActivity.EXTRA_RESPONSE_MODE", false));
        if (TextUtils.isEmpty(code)) {
            logger.warning("WebLogin: redirect without a code");
            // Without a code, the error shows with no server message and its callback finishes the
            // screen.
            showLoginError(null);
        } else {
            validateLogin(code);
        }
        return true;
    }

    @NonNull
    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setProgressVisible(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoaded(url);
                super.onPageFinished(view, url);
                // A page may finish after validation has begun; hiding progress then would clear
                // it while the server is still answering.
                if (!isValidating) {
                    setProgressVisible(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads route through handleRedirect, since older Android versions call
                // the String form and newer ones the request form.
                return handleRedirect(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleRedirect(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
            }
        };
    }

    /**
     * Drops a code that arrives while a request is in flight, so repeated redirects send only one
     * request.
     */
    private void validateLogin(String code) {
        if (isValidating) {
            return;
        }
        isValidating = true;
        setProgressVisible(true);
        new ExternalLoginValidateRequest(null, getCityId(), getDeviceInfo(), getIntegrationName(), code,
                this::handleLoginResponse,
                error -> {
                    logger.error("WebLogin: ExternalLoginValidateRequest error", error);
                    // On failure the flag and progress are reset first, and the dialog's button
                    // then finishes the screen.
                    isValidating = false;
                    setProgressVisible(false);
                    showErrorDialog(error, (dialog, which) -> finishWithoutAnimation());
                }).send();
    }

    private void handleLoginResponse(RiderAccountResponse response) {
        isValidating = false;
        setProgressVisible(false);
        NoOpSignInViewModel viewModel = ViewModelProviders.of(this).get(NoOpSignInViewModel.class);
        // An existing account wins if both are set. A null response, or one with neither account,
        // goes to the error branch.
        if (response != null && response.getExistingRiderAccount() != null) {
            viewModel.handleExistingUser(this, response.getExistingRiderAccount(), credentialsRepository, loginEmailRepository);
            // The first flag is false here and true for a new account.
            viewModel.logWebLoginSuccess(false, "manual", getIntegrationName(), getSignUpType());
            openHome();
        } else if (response != null && response.getNewRiderAccount() != null) {
            viewModel.logWebLoginSuccess(true, "manual", getIntegrationName(), getSignUpType());
            openSignUp(response.getNewRiderAccount());
        } else {
            showLoginError(response);
        }
    }

    private void showLoginError(@Nullable RiderAccountResponse response) {
        ViewModelProviders.of(this).get(NoOpSignInViewModel.class)
                .showLoginError(response != null ? response.getError() : null, this, result -> finishWithoutAnimation());
    }

    /**
     * Copies the deeplink only if this screen received one, so the next screen never gets an
     * explicit null extra.
     */
    private void putProposalDeeplink(Intent intent) {
        if (getIntent().hasExtra("proposal_deeplink_extra")) {
            intent.putExtra("proposal_deeplink_extra", (ProposalDeeplink) getIntent().getParcelableExtra("proposal_deeplink_extra"));
        }
    }

    private void openHome() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // Home becomes the root of a fresh task, which clears the login screens behind it.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        putProposalDeeplink(homeIntent);
        homeIntent.putExtra(HomeActivity.IS_AFTER_LOGIN_EXTRA, true);
        launchActivity(homeIntent);
        overridePendingTransition(R.anim.start_activity_alpha_enter, R.anim.start_activity_alpha_exit);
        finishWithoutAnimation();
    }

    private void openSignUp(AccountDetails accountDetails) {
        Intent intent = new Intent(this, SignUpActivity.class);
        // Sign-up is told this is an IDM login entered from the welcome screen.
        intent.putExtra("external_login_details_extra", accountDetails.getExternalLoginDetails());
        intent.putExtra("missing_details_message", accountDetails.getMissingDetailsMessage());
        intent.putExtra("is_idm_login_extra", true);
        intent.putExtra(SignUpActivity.EXTRA_ENTRY_POINT, LoginScreenImpressionEvent.LoginAccessScreen.WelcomeScreen);
        intent.putExtra("overrideBlockSignup", accountDetails.getOverrideBlockSignup());
        // Prefills sign-up from the returned account. Each call also adds a fresh random UUID
        // string and an empty string.
        intent.putExtra("profile_deeplink_extra", new ProfileDeeplink(
                accountDetails.getFirstName(),
                accountDetails.getLastName(),
                accountDetails.getPhoneNumber(),
                accountDetails.getEmail(),
                UUID.randomUUID().toString(),
                "",
                accountDetails.getCountryCode()));
        putProposalDeeplink(intent);
        startActivityAnimated(intent);
        finishWithoutAnimation();
    }
}
