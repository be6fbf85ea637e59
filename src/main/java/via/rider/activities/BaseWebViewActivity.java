/*
 * Base screen for pages shown in a WebView under a toolbar with a title and an optional toolbar
 * button. onCreate reads the title and URL from intent extras, configures the WebView through
 * configureWebView, and loads the URL only when a server base URL is set. Each finished page load
 * records its URL in pageUrl. That value is what isJavascriptAllowed checks against the
 * allowed-domains extra before the JS interface hands the stored session to the page. Subclasses
 * decide whether JavaScript is on and whether finish steps back through the WebView history.
 */
package via.rider.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braintreepayments.popupbridge.PopupBridge;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.environment.AppSettings;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;

public abstract class BaseWebViewActivity extends BaseToolbarActivity {
    private static final ViaLogger LOG = ViaLogger.getLogger(BaseWebViewActivity.class);
    protected View progressView;
    protected WebView webView;
    private CustomTextView titleView;
    protected String url;
    /**
     * This is the URL of the last page that finished loading, which may differ from the requested
     * url after redirects. It is null until the first page finishes.
     */
    protected String pageUrl;

    protected abstract boolean isJavaScriptEnabled();

    protected abstract boolean shouldGoBackOnFinish();

    /**
     * If two pages have been loaded and the subclass opts in, the first finish returns to the
     * first page and the second closes the activity.
     */
    @Override
    public void finish() {
        if (shouldGoBackOnFinish() && canWebViewGoBack()) {
            getWebView().goBack();
        } else {
            super.finish();
        }
    }

    protected boolean canWebViewGoBack() {
        return getWebView() != null && getWebView().canGoBack();
    }

    protected void layoutBelowToolbar() {
        // -1 is MATCH_PARENT for both dimensions, and rule 3 is RelativeLayout.BELOW, so the
        // progress view fills the space under the toolbar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(3, R.id.toolbar);
        this.progressView.setLayoutParams(params);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.web_content;
    }

    protected String getActivityTitleExtra() {
        return getIntent().getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE");
    }

    protected WebView getWebView() {
        return this.webView;
    }

    @NonNull
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // pageUrl is updated before the superclass callback, so a JS bridge check on the
                // new page sees its host.
                BaseWebViewActivity.this.onPageLoaded(url);
                super.onPageFinished(view, url);
            }
        };
    }

    @Nullable
    protected boolean isJavascriptAllowed() {
        ArrayList<String> allowedDomains = null;
        if (getIntent().hasExtra("via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS")) {
            allowedDomains = getIntent().getStringArrayListExtra("via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS");
        }
        // A missing or empty allowed-domains extra denies the bridge for every page.
        if (allowedDomains == null || allowedDomains.isEmpty()) {
            return false;
        }
        // The host comes from the last loaded page, not from the requested url. Before any page
        // finishes, it is null and access is denied.
        String host = this.pageUrl == null ? null : Uri.parse(this.pageUrl).getHost();
        if (host == null) {
            return false;
        }
        String pageHost = host.toLowerCase();
        for (String allowedDomain : allowedDomains) {
            // The match ignores case and accepts either the exact host or a subdomain. For
            // example, "example.com" allows "example.com" and "pay.example.com" but not
            // "badexample.com", because the suffix check needs a leading dot.
            if ((Boolean) ObjectUtils.resolveOrElse(() -> pageHost.equals(allowedDomain.toLowerCase()) || pageHost.endsWith("." + allowedDomain.toLowerCase()), false)) {
                return true;
            }
        }
        return false;
    }

    protected void setToolbarButton(String text, View.OnClickListener listener) {
        setToolbarButtonListener(listener);
        setToolbarButtonText(text);
    }

    protected void setToolbarButtonText(String text) {
        ((CustomTextView) findViewById(R.id.toolbar_button)).setText(text);
    }

    /**
     * This changes clickable and activated state rather than calling setEnabled.
     */
    protected void setToolbarButtonEnabled(boolean enabled) {
        findViewById(R.id.toolbar_button).setClickable(enabled);
        findViewById(R.id.toolbar_button).setActivated(enabled);
    }

    protected void setToolbarButtonVisible(boolean visible) {
        // 0 is View.VISIBLE and 8 is View.GONE.
        findViewById(R.id.toolbar_button).setVisibility(visible ? 0 : 8);
    }

    private void setToolbarButtonListener(View.OnClickListener listener) {
        findViewById(R.id.toolbar_button).setOnClickListener(listener);
    }

    private void onPostInit() {
    }

    protected void onPageLoaded(String url) {
        this.pageUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.titleView = (CustomTextView) findViewById(R.id.toolbar_title);
        this.titleView.setText(getActivityTitleExtra());
        this.progressView = findViewById(R.id.progress_layout);
        this.webView = (WebView) findViewById(R.id.webview);
        this.url = getIntent().getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD");
        // Without a server base URL, the page is never loaded and finish is called. onPostInit and
        // the PopupBridge setup still run after either branch.
        if (TextUtils.isEmpty(AppSettings.getInstance(this).getServerBaseUrl())) {
            finish();
        } else {
            setProgressVisible(true);
            configureWebView(this.webView);
            LOG.debug("Loading URL: " + this.url);
            this.webView.loadUrl(this.url);
        }
        onPostInit();
        PopupBridge.newInstance(this, this.webView);
    }

    protected void setProgressVisible(boolean b) {
        this.progressView.setVisibility(b ? 0 : 8);
    }

    @CallSuper
    protected void configureWebView(WebView webView) {
        this.webView.setWebViewClient(createWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(isJavaScriptEnabled());
        // The interface is registered under its simple class name, so page script reaches it as
        // WebviewJsInterface.getWhosAsking().
        this.webView.addJavascriptInterface(new WebviewJsInterface(), WebviewJsInterface.class.getSimpleName());
    }

    /**
     * Object exposed to page JavaScript. Its one method returns the current session as JSON, but
     * only to pages from allowed domains.
     */
    class WebviewJsInterface {
        public WebviewJsInterface() {
        }

        @JavascriptInterface
        public String getWhosAsking() {
            BaseWebViewActivity.LOG.debug("getWhosAsking start");
            String result = "{}";
            // "{}" is returned when the page host is not allowed or no credentials are stored.
            if (!BaseWebViewActivity.this.isJavascriptAllowed() || BaseWebViewActivity.this.credentialsRepository.getCredentials().equals(Optional.empty())) {
                return "{}";
            }
            ObjectMapper mapper = new ObjectMapper();
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            try {
                BaseWebViewActivity.LOG.debug("getWhosAsking");
                BaseWebViewActivity baseWebViewActivity2 = BaseWebViewActivity.this;
                // The stored session is serialized with Jackson. If that fails, the error is
                // logged and the result stays "{}".
                result = mapper.writeValueAsString(baseWebViewActivity2.credentialsRepository.getCredentials().get());
            } catch (JsonProcessingException e) {
                BaseWebViewActivity.LOG.error("getWhosAsking exception", e);
            }
            return result;
        }
    }
}
