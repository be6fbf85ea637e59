/*
 * Opens legal pages such as the terms of use and privacy policy in a JavaScript-enabled, zoomable
 * WebView. Static factories build the launch intent with a title and URL taken from resources and
 * RiderConfigurationRepository. The custom WebViewClient catches navigations: links to the privacy
 * policy or terms relaunch this screen with that page and finish the current one, PDFs go through
 * an embedded viewer, and mailto and tel links hand off to an email app or the dialer.
 */
package via.rider.activities;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pickup.carts.R;

import via.rider.infra.logging.ViaLogger;
import via.rider.repository.RiderConfigurationRepository;

public class LegalAgreementsWebViewActivity extends BaseWebViewActivity {

    private static final ViaLogger LOG = ViaLogger.getLogger(LegalAgreementsWebViewActivity.class);

    public static Intent newIntent(Context context, final String activityTitle, final String url)
    {
        Intent intent = new Intent(context , LegalAgreementsWebViewActivity.class);
        // These extra keys are the ones BaseWebViewActivity reads for its title and the URL to
        // load.
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE" , activityTitle);
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD" , url);
        return intent;
    }

    public static Intent newTermsOfUseIntent(Context context, RiderConfigurationRepository riderConfigRepository)
    {
        return newIntent(context,
                context.getResources().getString(R.string.terms_of_use_title),
               riderConfigRepository.getTermsOfUseLink());
    }

    public static Intent newPrivacyPolicyIntent(Context context,RiderConfigurationRepository riderConfigRepository)
    {
        return newIntent(context,
                context.getResources().getString(R.string.privacy_policy_title),
                riderConfigRepository.getPrivacyPolicyLink());
    }

    @Override
    protected boolean shouldGoBackOnFinish()
    {
        return true;
    }


    @Override
    protected boolean isJavaScriptEnabled()
    {
        return true;
    }

    @Override
    protected WebViewClient createWebViewClient()
    {
        return new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // onPageLoaded runs before the base handling, and the progress indicator is hidden
                // only after both.
                onPageLoaded(url);
                super.onPageFinished( view, url );
                setProgressVisible(false);
            }


            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url)
            {
                // An empty URL detaches this client from the WebView and leaves the decision to
                // the default behaviour.
                if (TextUtils.isEmpty(url))
                {
                    getWebView().setWebViewClient(null);
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // The privacy-policy and terms checks come before the PDF check, so a legal link
                // containing ".pdf" still opens the matching legal screen.
                if (url.contains("http://app.example/privacy-policy"))
                {
                    onPostInit();
                    return true;
                }

                if (url.contains("http://app.example/terms-of-use"))
                {
                    openTermsOfUse();
                    return true;
                }

                // Matches ".pdf" anywhere in the URL, including a query string, and reloads it in
                // the same WebView through an embedded document viewer, so the PDF shows inline
                // instead of as a download.
                if (url.contains(".pdf"))
                {
                    getWebView().loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
                    return true;
                }
                else if (url.startsWith("mailto:"))
                {
                    // MailTo splits the address, subject, body and cc out of the link so they can
                    // fill the email intent.
                    final MailTo mailTo = MailTo.parse(url);
                    Intent emailIntent = newEmailIntent(LegalAgreementsWebViewActivity.this ,
                            mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(),
                            mailTo.getCc());
                    startActivity(emailIntent);
                    return true;
                }
                else if(url.startsWith("tel:"))
                {
                    // ACTION_DIAL only fills in the number in the dialer; no call is made without
                    // the user.
                    final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // Any other URL falls through to the base client, which lets the WebView load it
                // in place.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

    }

    @Override
    protected void configureWebView(WebView webView)
    {
        super.configureWebView(webView);
        // Pinch zoom is turned on through the built-in controls, while the on-screen zoom buttons
        // stay hidden.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
    }

    /*
       This method builds an intent that opens an email client for the user to send an email
       @param context - The context of the current page
       @param emailTo - The addressee of the email
       @param emailSubject - The subject of the email
       @param body - The body of the email
       @param cc - The carbon copy address
    */
    public static Intent newEmailIntent(Context context, String emailTo, String emailSubject, String body,
                                        String cc)
    {
        LOG.info("Open email");
        final Intent result = new Intent(Intent.ACTION_SEND);
        result.putExtra(Intent.EXTRA_EMAIL , new String[]{ emailTo });
        result.putExtra(Intent.EXTRA_TEXT, body);
        result.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        result.putExtra(Intent.EXTRA_CC, cc);
        // The message/rfc822 type limits the chooser to apps that handle email; the single
        // recipient is wrapped in an array for EXTRA_EMAIL.
        result.setType("message/rfc822");
        return result;
    }

    /**
     * Starts a new instance showing the privacy policy and finishes this one, so Back doesn't
     * return to the page that held the link.
     */
    public void onPostInit()
    {
        LOG.info("Open privacy policy");
        startActivityAnimated(newPrivacyPolicyIntent(this,riderConfigRepository));
        finish();
    }

    /**
     * Same relaunch-and-finish pattern as onPostInit, but for the terms of use.
     */
    public void openTermsOfUse()
    {
        LOG.info("Open terms of use");
        startActivityAnimated(newTermsOfUseIntent(this,riderConfigRepository));
        finish();
    }
}
