/*
 * Web view screen that treats navigation to a redirect URL, taken from the launch intent, as
 * successful verification. The WebViewClient checks each URL, and a match returns RESULT_OK with
 * the launch intent and finishes the screen. When the broadcast extra is set, a local broadcast
 * goes out first and finishing waits 400 ms. The result field starts as "fail", becomes "success"
 * only on a match, and is reported by finish. Listeners use registerResultReceiver and
 * unregisterResultReceiver as a pair.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.signup.WebviewImpressionEvent;
import via.rider.analytics.signup.WebviewResultEvent;
import via.rider.frontend.persona.PhoneDetails;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ObjectUtils;

public class WebVerificationActivity extends BaseWebViewActivity
{
   /**
    * A boolean extra read by shouldBroadcastResults. If it is absent, no broadcast is sent.
    */
   private static final String  EXTRA_BROADCAST_RESULTS                = WebVerificationActivity.class.getName() + ".EXTRA_BROADCAST_RESULTS";
   public static final  String  EXTRA_MPARTICLE_ACCESS_FROM            = WebVerificationActivity.class.getName() + ".EXTRA_MPARTICLE_ACCESS_FROM";
   public static final  String  EXTRA_MPARTICLE_PM_TYPE                = WebVerificationActivity.class.getName() + ".EXTRA_MPARTICLE_PM_TYPE";
   public static final  String  EXTRA_MPARTICLE_SCREEN_SOURCE          = WebVerificationActivity.class.getName() + ".EXTRA_MPARTICLE_SCREEN_SOURCE";
   public static final  String  EXTRA_PHONE_DETAILS                    = WebVerificationActivity.class.getName() + ".EXTRA_PHONE_DETAILS";
   /**
    * The same action is used by the success broadcast and by the filter in registerResultReceiver,
    * so the two always match.
    */
   public static final  String  ACTION_WEB_VERIFICATION_RESULT         = "via.rider.activities.WebVerificationActivity.ACTION_WEB_VERIFICATION_RESULT";
   private static final ViaLogger logger                               = ViaLogger.getLogger(WebVerificationActivity.class);
   /**
    * Stays "fail" unless a redirect URL is reached. It is read when the screen finishes.
    */
   private              String result                                  = "fail";


   /**
    * Pass the same receiver instance that was given to registerResultReceiver.
    */
   public static void unregisterResultReceiver(@NonNull final Activity activity, @NonNull final BroadcastReceiver resultReceiver) {
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(resultReceiver);
   }

   private boolean isRedirectUrl(final String url) {
      final String redirectUrl = getIntent().getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL");
      // Both strings must be non-empty. The prefix test lowercases both, so a URL starting
      // "ABC/done?x=1" matches a redirect of "abc/done".
      return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(redirectUrl) && url.toLowerCase().startsWith(redirectUrl.toLowerCase());
   }

   @Nullable
   private String getMpParticleAccessFrom() {
      return (getIntent().hasExtra(EXTRA_MPARTICLE_ACCESS_FROM))
            ? getIntent().getStringExtra(EXTRA_MPARTICLE_ACCESS_FROM)
            : null;
   }

   @Nullable
   private PhoneDetails getPhoneDetails() {
      //noinspection deprecation
      return (getIntent().hasExtra(EXTRA_PHONE_DETAILS))
            ? (PhoneDetails) getIntent().getSerializableExtra(EXTRA_PHONE_DETAILS)
            : null;
   }

   private String getWebViewType() {
      return getIntent().getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_WEBVIEW_TYPE");
   }

   private void onVerificationSucceeded()
   {
      logger.info("shouldOverrideUrlLoading: success, finishing");
      // Set before finish runs, so the result event reports "success".
      result = "success";
      // The launch intent is returned as result data, so the caller gets its own extras back.
      setResult(Activity.RESULT_OK, getIntent());

      if(shouldBroadcastResults()) {
         // The broadcast copies every extra of the launch intent. Finishing is delayed 400 ms
         // instead of happening at once.
         LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_WEB_VERIFICATION_RESULT) {{ putExtras(WebVerificationActivity.this.getIntent()); }});
         ActivityUtil.scheduleOnMainThread(this::finish, 400);
      }
      else {
         finish();
      }
   }

   private boolean shouldBroadcastResults() {
      return getIntent().getBooleanExtra(EXTRA_BROADCAST_RESULTS, false);
   }

   @NonNull
   @Override
   protected WebViewClient createWebViewClient() {
      return new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            // onPageLoaded runs before the default handling, and the progress indicator is hidden
            // last.
            onPageLoaded(url);
            super.onPageFinished(view, url);
            logger.info("Page finished: " + url);
            setProgressVisible(false);
         }

         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            logger.info("Page started: " + url);
            // The keyboard is hidden and progress shown at each page start, including redirects
            // inside the page.
            KeyboardUtils.hideKeyboard(view.getContext());
            setProgressVisible(true);
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the redirect page itself. Any other
            // URL gets the default handling.
            final boolean shouldInterceptRequest = isRedirectUrl(url);
            if (shouldInterceptRequest) {
               onVerificationSucceeded();
               return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Same check for the request-based overload, using the request's URL as a string.
            final boolean shouldInterceptRequest = isRedirectUrl(request.getUrl().toString());
            if (shouldInterceptRequest) {
               onVerificationSucceeded();
               return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
         }
      };
   }

   @Override
   protected boolean isJavaScriptEnabled() {
      return true;
   }

   @Nullable
   public String getMpParticlePmType(){
      return getIntent().hasExtra(EXTRA_MPARTICLE_PM_TYPE)
             ? getIntent().getStringExtra(EXTRA_MPARTICLE_PM_TYPE)
             : null;
   }

   @Nullable
   public String getMpParticleScreenSource() {
      return (getIntent().hasExtra(EXTRA_MPARTICLE_SCREEN_SOURCE))
             ? getIntent().getStringExtra(EXTRA_MPARTICLE_SCREEN_SOURCE)
             : null;
   }

   @Override
   public void finish()
   {
      // Logged on every finish, including back presses, using whatever result holds at that
      // moment.
      AnalyticsTracker.getInstance().logEvent(
            new WebviewResultEvent(
                  getMpParticleScreenSource(),
                  result,
                  getWebViewType()));
      super.finish();
   }

   @Override
   protected boolean shouldGoBackOnFinish() {
      return false;
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // The country phone code resolves to null when no phone details extra was passed.
      AnalyticsTracker.getInstance().logEvent(
            new WebviewImpressionEvent(
                  getMpParticlePmType(),
                  getMpParticleScreenSource(),
                  ObjectUtils.resolveOrNull(() -> getPhoneDetails().getCountryPhoneCode()),
                  getWebViewType(),
                  getMpParticleAccessFrom()));
   }

   @Override
   protected void configureWebView(final WebView webView)
   {
      super.configureWebView(webView);
      final WebSettings settings = getWebView().getSettings();
      // Content and file access are turned off for the page. All WebView cookies are then removed
      // and the removal flushed, so the page does not see cookies from an earlier session.
      settings.setAllowContentAccess(false);
      settings.setAllowFileAccess(false);
      settings.setAllowFileAccessFromFileURLs(false);
      settings.setAllowUniversalAccessFromFileURLs(false);
      CookieManager.getInstance().removeAllCookies(null);
      CookieManager.getInstance().flush();
      // Reset to "fail" each time the web view is configured.
      result = "fail";
   }

   public static void registerResultReceiver(@NonNull final Activity activity, @NonNull final BroadcastReceiver resultReceiver) {
      // Listens only for ACTION_WEB_VERIFICATION_RESULT. Call unregisterResultReceiver with the
      // same receiver when done.
      LocalBroadcastManager.getInstance(activity).registerReceiver(resultReceiver, new IntentFilter(ACTION_WEB_VERIFICATION_RESULT));
   }
}
