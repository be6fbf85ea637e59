/*
 * Checks that GenericWebViewActivity, started directly with a URL extra and a title extra, shows
 * that title on screen and loads that URL into its WebView.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class GenericWebViewActivityTest {

    @Test
    public void aMenuLinkOpensItsPageUnderItsTitle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericWebViewActivity.class);
        // The extra keys are written out as literal strings here, so they have to equal the keys
        // the activity looks up.
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", "https://rides.example/accessibility");
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", "Accessibility");
        Activity page = Robolectric.buildActivity(GenericWebViewActivity.class, intent).setup().get();

        assertTrue(StartApp.screen(page), StartApp.visibleTexts(page).contains("Accessibility"));
        WebView webView = page.findViewById(R.id.webview);
        // getLastLoadedUrl is Robolectric's record of the WebView's last loadUrl call, so no page
        // is fetched over the network.
        assertEquals("https://rides.example/accessibility", shadowOf(webView).getLastLoadedUrl());
    }
}
