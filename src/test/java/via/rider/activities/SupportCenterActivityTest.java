package via.rider.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import start.StartApp;
import via.rider.frontend.identity.AuthSession;
import via.rider.repository.RideDetailsRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class SupportCenterActivityTest {

    /** Logged in, the app started as the launcher does, then the side menu's help centre. */
    static Activity openSupportCenter(String email) throws Exception {
        StartApp.backend.addRider("Lea", "Stern", email, "+12025550131", "secret5");
        StartApp.logIn(email, "secret5");
        ActivityController<? extends Activity> home = StartApp.launch();
        home.start().postCreate(null).resume().visible();
        for (int i = 0; i < 5 && shadowOf(home.get()).getNextStartedActivity() == null; i++) {
            StartApp.idle();
        }
        Intent intent = SupportCenterActivity.createIntentWithOrigin(home.get(), "side_menu");
        Activity center = Robolectric.buildActivity(SupportCenterActivity.class, intent).setup().get();
        StartApp.idle();
        return center;
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent clickItem(Activity center, String title) throws InterruptedException {
        View item = withText(center.getWindow().getDecorView(), title);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        StartApp.idle();
        return shadowOf(center).getNextStartedActivity();
    }

    @Test
    public void listsTheServersActionsAndAnActionsButtonOpensItsForm() throws Exception {
        Activity center = openSupportCenter("lea.support@example.com");
        assertTrue(StartApp.screen(center), StartApp.visibleTexts(center).contains("I lost an item"));
        assertTrue(StartApp.visibleTexts(center).contains("Frequently asked questions"));

        Intent details = clickItem(center, "I lost an item");
        assertEquals(SupportActionActivity.class.getName(), details.getComponent().getClassName());
        Activity action = Robolectric.buildActivity(SupportActionActivity.class, details).setup().get();
        assertTrue(StartApp.screen(action), StartApp.visibleTexts(action).contains("Did you leave something behind?"));

        action.findViewById(R.id.cbIssueAction).performClick();
        Intent form = shadowOf(action).getNextStartedActivity();
        assertEquals(SupportCenterWebViewActivity.class.getName(), form.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(SupportCenterWebViewActivity.class, form).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals("https://help.rides.example/lost-item", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theEmailItemWritesToTheContactAddressWithTheRiderRideAndVersion() throws Exception {
        Activity center = openSupportCenter("lea.email@example.com");
        AuthSession session = new via.rider.repository.CredentialsRepository(center).getCredentials().get();
        new RideDetailsRepository(RuntimeEnvironment.getApplication()).setLastKnownRideId(4711L);

        Intent email = clickItem(center, "Email us");
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"support@rides.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Rider id: " + session.getId()));
        assertTrue(body, body.contains("Ride id: 4711"));
        assertTrue(body, body.contains("App version: 1.0 (1)"));
    }
}
