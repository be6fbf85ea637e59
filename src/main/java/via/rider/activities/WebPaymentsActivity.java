/*
 * Hosts the payment form in a JavaScript-enabled web view and turns the page's script calls into
 * one outcome for the ActionListener held by ConfigHolder. Script callbacks hop to the UI thread.
 * Create or skip then hands the result and the progress view to the listener. Cancel only finishes
 * the screen, and onDestroy reports a cancel if nothing was delivered. resultDelivered keeps the
 * listener to at most one outcome.
 */
package via.rider.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import pickup.carts.R;

import via.rider.analytics.screen.ScreenName;
import via.rider.environment.ConfigHolder;
import via.rider.frontend.payment2.RequirementLevel;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.ActionListener;

/**
 * Shows the payment provider's web form. The page reports the created payment method through
 * {@link WebPaymentsJsInterface}; the listener held by {@link ConfigHolder} gets the result.
 */
public class WebPaymentsActivity extends BaseWebViewActivity {
    private static final ViaLogger LOG = ViaLogger.getLogger(WebPaymentsActivity.class);

    /**
     * Set once an outcome reaches a listener; after that, later create, skip or destroy events
     * report nothing.
     */
    private boolean resultDelivered;

    @Override
    protected boolean isJavaScriptEnabled() {
        return true;
    }

    @Override
    protected boolean shouldGoBackOnFinish() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The skip button appears only when the check-skip flag is true and the billing type extra
        // equals OPTIONAL; a missing extra hides it.
        boolean canSkip = getIntent().getBooleanExtra("via.rider.activities.WebPaymentsActivity.EXTRA_WEB_PAYMENT_IS_NEED_TO_CHECK_SKIP", false)
                && RequirementLevel.OPTIONAL.equals(getIntent().getSerializableExtra("via.rider.activities.WebPaymentsActivity.EXTRA_WEB_PAYMENT_BILLING_TYPE"));
        setToolbarButtonVisible(canSkip);
        if (canSkip) {
            setToolbarButton(getString(R.string.skip), view -> onPaymentSkipped());
        }
    }

    @Override
    protected void configureWebView(WebView webView) {
        super.configureWebView(webView);
        // Page scripts reach this bridge under its simple class name, WebPaymentsJsInterface.
        webView.addJavascriptInterface(new WebPaymentsJsInterface(), WebPaymentsJsInterface.class.getSimpleName());
    }

    /**
     * A non-empty stage extra wins, then the access-from screen's value, then billing.
     */
    private String getAccessFrom() {
        String stage = getIntent().getStringExtra("via.rider.activities.WebPaymentsActivity.EXTRA_STAGE");
        if (!TextUtils.isEmpty(stage)) {
            return stage;
        }
        ScreenName accessFrom = (ScreenName) getIntent().getSerializableExtra("via.rider.activities.WebPaymentsActivity.EXTRA_WEB_ACCESS_FROM");
        return accessFrom != null ? accessFrom.getValue() : ScreenName.Billing.getValue();
    }

    void onPaymentMethodCreated(String nonce, String paymentMethodType) {
        ActionListener listener = ConfigHolder.getInstance().getConfig();
        LOG.debug("onPaymentMethodCreated: " + paymentMethodType);
        // With no listener the call is dropped without setting resultDelivered, so a later outcome
        // can still be reported.
        if (listener == null || resultDelivered) {
            return;
        }
        resultDelivered = true;
        setProgressVisible(true);
        listener.onWebPaymentFinished(this, nonce, paymentMethodType, false, progressView, getAccessFrom());
    }

    void onPaymentSkipped() {
        ActionListener listener = ConfigHolder.getInstance().getConfig();
        if (listener == null || resultDelivered) {
            return;
        }
        resultDelivered = true;
        setProgressVisible(true);
        listener.onWebPaymentFinished(this, null, null, true, progressView, getAccessFrom());
    }

    void onPaymentCanceled() {
        // Finishing is enough, because onDestroy reports the cancel.
        finish();
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false when the activity is destroyed for a configuration change, so a
        // rotation reports no cancel; only a real close without a prior result does.
        if (!resultDelivered && isFinishing()) {
            resultDelivered = true;
            ActionListener listener = ConfigHolder.getInstance().getConfig();
            if (listener != null) {
                listener.onWebPaymentCanceled();
            }
        }
        super.onDestroy();
    }

    class WebPaymentsJsInterface {

        @JavascriptInterface
        public void onPaymentMethodCreated(String nonce, String paymentMethodType) {
            runOnUiThread(() -> WebPaymentsActivity.this.onPaymentMethodCreated(nonce, paymentMethodType));
        }

        @JavascriptInterface
        public void onSkip() {
            runOnUiThread(WebPaymentsActivity.this::onPaymentSkipped);
        }

        @JavascriptInterface
        public void onCancel() {
            runOnUiThread(WebPaymentsActivity.this::onPaymentCanceled);
        }
    }
}
