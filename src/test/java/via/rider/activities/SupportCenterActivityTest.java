/*
 * Tests the help centre end to end. It covers actions listed from the backend, an action's detail
 * screen and web form, an email item whose body names the rider, ride and app version, and a
 * driver no-show report that cancels the current ride. openSupportCenter logs in, launches the app
 * and builds the centre from the home activity. withText searches the view tree depth first for a
 * TextView with exact text, and tapItem climbs from it to a clickable ancestor. Each intent a
 * screen starts is read back from its shadow and used to build the next screen by hand.
 */
package via.rider.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import start.StartApp;
import via.rider.frontend.identity.AuthSession;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class SupportCenterActivityTest {

    /** Logged in, the app started as the launcher does, then the side menu's help centre. */
    static Activity openSupportCenter(String email) throws Exception {
        StartApp.backend.addRider("Lea", "Stern", email, "+12025550131", "secret5");
        // The same password given to addRider is used here, so both must change together.
        StartApp.logIn(email, "secret5");
        ActivityController<? extends Activity> home = StartApp.launch();
        // launch returns a controller; start, postCreate, resume and visible carry it through the
        // remaining lifecycle steps, so the home screen runs as it would when shown.
        home.start().postCreate(null).resume().visible();
        // Idles at most five rounds until the home activity has started something. The intent read
        // by the condition is consumed and thrown away, and if nothing arrives after five rounds
        // the helper carries on anyway.
        for (int i = 0; i < 5 && shadowOf(home.get()).getNextStartedActivity() == null; i++) {
            StartApp.idle();
        }
        // The centre's intent is built with the origin tag "side_menu", using the home activity as
        // context.
        Intent intent = SupportCenterActivity.createIntentWithOrigin(home.get(), "side_menu");
        Activity center = Robolectric.buildActivity(SupportCenterActivity.class, intent).setup().get();
        // Idles after setup so that pending work, such as items from the backend, has landed
        // before callers read texts.
        StartApp.idle();
        return center;
    }

    /**
     * Returns the first TextView, in child order, whose text equals the string exactly, or null
     * when none does. Buttons match too, since Button extends TextView.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition also guards the cast: for a view that is not a group it is false at
        // once, so leaves are never cast to ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list item showing this title, as the rider does. */
    static void tapItem(View root, String title) throws InterruptedException {
        View item = withText(root, title);
        // Climbs from the matched text to its nearest clickable ancestor, normally the row. If the
        // title is missing, item is null and the test fails with an exception here.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        StartApp.idle();
    }

    private static Intent clickItem(Activity center, String title) throws InterruptedException {
        tapItem(center.getWindow().getDecorView(), title);
        // Returns the next intent the centre recorded as started, or null if the tap started
        // nothing.
        return shadowOf(center).getNextStartedActivity();
    }

    @Test
    public void listsTheServersActionsAndAnActionsButtonOpensItsForm() throws Exception {
        Activity center = openSupportCenter("lea.support@example.com");
        // StartApp.screen(center) is only the failure message shown if the item text is missing.
        assertTrue(StartApp.screen(center), StartApp.visibleTexts(center).contains("I lost an item"));
        assertTrue(StartApp.visibleTexts(center).contains("Frequently asked questions"));

        Intent details = clickItem(center, "I lost an item");
        // The detail screen is not launched for real: the recorded intent is checked for its
        // target class and then used to build SupportActionActivity directly.
        assertEquals(SupportActionActivity.class.getName(), details.getComponent().getClassName());
        Activity action = Robolectric.buildActivity(SupportActionActivity.class, details).setup().get();
        assertTrue(StartApp.screen(action), StartApp.visibleTexts(action).contains("Did you leave something behind?"));

        action.findViewById(R.id.cbIssueAction).performClick();
        Intent form = shadowOf(action).getNextStartedActivity();
        assertEquals(SupportCenterWebViewActivity.class.getName(), form.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(SupportCenterWebViewActivity.class, form).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        // The shadow WebView records the last URL handed to it, so the form's address is checked
        // without loading anything.
        assertEquals("https://help.rides.example/lost-item", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theEmailItemWritesToTheContactAddressWithTheRiderRideAndVersion() throws Exception {
        String rider = "lea.email@example.com";
        StartApp.backend.addRider("Lea", "Stern", rider, "+12025550131", "secret5");
        AuthSession session = StartApp.logIn(rider, "secret5");
        // Books a ride from pick-up to drop-off coordinates and advances it once so the map can
        // show it as accepted.
        StartApp.backend.bookRide(rider, 40.758, -73.9855, 40.7484, -73.9857);
        StartApp.backend.advanceRide(rider);
        long rideId = StartApp.backend.currentRide(rider).get("ride_id").asLong();
        Activity map = StartApp.openMap();
        // Waits until the map shows the accepted-proposal panel, so the app has picked up this
        // ride before it is driven to the end.
        StartApp.idleUntil(() -> map.findViewById(R.id.clAcceptedProposal).isShown());
        // Advances the backend ride one step at a time until its status reads FINISHED. The loop
        // follows whatever number of steps the backend needs instead of a fixed count.
        while (!StartApp.backend.currentRide(rider).get("status").asText().equals("FINISHED")) {
            StartApp.backend.advanceRide(rider);
        }
        // Waiting for the panel to hide ensures the app has seen the finished ride before the help
        // centre is opened from the map's menu.
        StartApp.idleUntil(() -> !map.findViewById(R.id.clAcceptedProposal).isShown());

        Activity center = Robolectric.buildActivity(SupportCenterActivity.class, StartApp.openMenu(map, "Help center")).setup().get();
        StartApp.idle();
        Intent email = clickItem(center, "Email us");
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"support@rides.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // session.getId() is the logged-in rider's id; the email body must state it, along with
        // the finished ride's id read earlier.
        assertTrue(body, body.contains("Rider id: " + session.getId()));
        assertTrue(body, body.contains("Ride id: " + rideId));
        assertTrue(body, body.contains("App version: 1.0 (1)"));
    }

    @Test
    public void aDriverNoShowReportedOnTheRidersRideCancelsItFreeOfCharge() throws Exception {
        Activity center = openSupportCenter("lea.no-show@example.com");
        // The ride is booked after the centre is open, so the action screen built next must pick
        // it up, which shows as its Pick-up and Drop-off texts.
        StartApp.backend.bookRide("lea.no-show@example.com", 40.758, -73.9855, 40.7484, -73.9857);
        StartApp.backend.advanceRide("lea.no-show@example.com");

        Intent details = clickItem(center, "My driver didn't show up");
        Activity action = Robolectric.buildActivity(SupportActionActivity.class, details).setup().get();
        assertTrue(StartApp.screen(action), StartApp.visibleTexts(action).containsAll(List.of("Didn't your driver show up?", "Pick-up", "Drop-off")));
        action.findViewById(R.id.cbIssueAction).performClick();
        StartApp.idle();

        // The joined dialog texts become the failure message when either expected line is missing.
        assertTrue(FlowSteps.dialogTexts().toString(), FlowSteps.dialogTexts()
                .containsAll(List.of("Your ride is cancelled", "You won't be charged for your ride to Drop-off")));
        assertTrue(StartApp.screen(action), StartApp.visibleTexts(action).contains("No-show reported"));
        // currentRide is null once the no-show has cancelled the ride in the backend.
        assertNull(StartApp.backend.currentRide("lea.no-show@example.com"));
    }
}
