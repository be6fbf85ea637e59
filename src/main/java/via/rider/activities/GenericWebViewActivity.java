/*
 * Hosts a JavaScript-enabled web view that adds file uploads from page inputs and a progress
 * indicator to the base web screen. When a page opens a file input, the WebChromeClient keeps the
 * WebView's callback in fileChooserCallback and launches the system chooser. onActivityResult
 * later delivers the parsed result through that callback and clears it. Page start and finish
 * events show and hide the progress indicator.
 */
package via.rider.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import via.rider.infra.logging.ViaLogger;

public class GenericWebViewActivity extends BaseWebViewActivity {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(GenericWebViewActivity.class);

    private static final int REQUEST_CHOOSE_IMAGE = 1024;

    public ValueCallback<Uri[]> fileChooserCallback;

    @Override
    protected boolean isJavaScriptEnabled() {
        return true;
    }

    @Override
    protected boolean shouldGoBackOnFinish() {
        return true;
    }

    //region file chooser

    @Override
    protected void configureWebView(WebView webView) {

        super.configureWebView(webView);

        // File access and DOM storage are enabled on top of the settings applied by super.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {

                LOGGER.debug("GenericWeb: show file chooser");

                // Ensure that callback for previous file chooser is already invoked
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }

                // Only one pending callback is kept; onActivityResult consumes it, or it is
                // dropped below when no chooser app exists.
                fileChooserCallback = filePathCallback;

                try {
                    Intent intent = fileChooserParams.createIntent();
                    // Lets the chooser offer content that is not stored on the device.
                    intent.putExtra("android.intent.extra.LOCAL_ONLY", false);
                    startActivityForResultAnimated(intent, REQUEST_CHOOSE_IMAGE);

                } catch (ActivityNotFoundException e) {
                    // Returning false, with no callback kept, tells the WebView this request will
                    // not be answered through filePathCallback.
                    fileChooserCallback = null;
                    return false;
                }

                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CHOOSE_IMAGE) {

            LOGGER.debug("GenericWeb: on show file chooser result");

            // The null check skips results when no chooser is pending, and clearing after delivery
            // makes the callback fire once. parseResult turns the result code and data into the
            // URI array the page receives.
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                fileChooserCallback = null;
            }
        }
    }
    //endregion

    @NonNull
    @Override
    protected WebViewClient createWebViewClient() {
        // Progress shows on each page start and hides after the page finishes, once onPageLoaded
        // has handled the URL.
        return new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {

                onPageLoaded(url);

                super.onPageFinished(webView, url);

                setProgressVisible(false);

                LOGGER.debug("GenericWeb: page finished: " + url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);

                setProgressVisible(true);

                LOGGER.debug("GenericWeb: page started: " + url);
            }
        };
    }
}
