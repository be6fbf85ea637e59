package com.braintreepayments.popupbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Stands in for Braintree's PopupBridge (com.braintreepayments.api:popup-bridge, not served): lets the page in a
 * WebView open a popup address in the browser through the "popupBridge" JavaScript object.
 */
public final class PopupBridge {

    public static final String POPUP_BRIDGE_NAME = "popupBridge";

    private final Activity activity;

    private PopupBridge(Activity activity) {
        this.activity = activity;
    }

    public static PopupBridge newInstance(Activity activity, WebView webView) {
        if (activity == null || webView == null) {
            throw new IllegalArgumentException("PopupBridge needs an activity and a WebView");
        }
        PopupBridge bridge = new PopupBridge(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(bridge, POPUP_BRIDGE_NAME);
        return bridge;
    }

    @JavascriptInterface
    public void open(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
