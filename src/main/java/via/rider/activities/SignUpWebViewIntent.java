/*
 * Intent preset for opening a web view during sign-up. The constructor copies the server's web
 * view settings (URL, title, type, success redirect URL and JavaScript-allowed domains), the
 * account-check response and the sign-up activity's phone details into extras under fully
 * qualified string keys. It also sets fixed values for result broadcasting and screen source.
 */
package via.rider.activities;

import android.content.Context;
import android.content.Intent;

import via.rider.frontend.response.CreditCardConfigResponse;
import via.rider.frontend.response.WebViewResponse;

class SignUpWebViewIntent extends Intent {
    /**
     * Kept alongside the extras; the constructor reads the phone details from it.
     */
    final SignUpActivity activity;
    final WebViewResponse webViewConfig;
    final CreditCardConfigResponse accountCheck;

    SignUpWebViewIntent(SignUpActivity activity, Context packageContext, Class<?> cls,
                              WebViewResponse webViewConfig, CreditCardConfigResponse accountCheck) {
        super(packageContext, cls);
        this.activity = activity;
        this.webViewConfig = webViewConfig;
        this.accountCheck = accountCheck;

        putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", this.webViewConfig.getUrl());
        putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", this.webViewConfig.getTitle());
        putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_WEBVIEW_TYPE", this.webViewConfig.getWebViewType());
        putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL", this.webViewConfig.getSuccessRedirectUrl());
        putExtra("via.rider.activities.WebVerificationActivity.EXTRA_CHECK_ACCOUNT_VALID_RESPONSE", this.accountCheck);
        putExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS", this.activity.getPhoneDetails());
        // Always true for this intent, as the screen-source value below is always the same.
        putExtra("via.rider.activities.WebVerificationActivity.EXTRA_BROADCAST_RESULTS", true);
        putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS", this.webViewConfig.getJavaScriptAllowedDomains());
        putExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_SCREEN_SOURCE", "signup_info_screen");
    }
}
