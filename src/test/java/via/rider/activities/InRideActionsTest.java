/*
 * Tests what a rider can do on the map during a ride: calling the driver, boarding with a van
 * code, the boarding pass, adding passengers, the help sheet and its actions, a chat push and an
 * in-ride tip. Each test starts its ride through acceptedRide or boardedRide, which store the
 * rider's email and the map activity in fields. After every test, endTheRide uses those fields to
 * advance the ride to FINISHED and waits until the map hides its ride panels.
 */
package via.rider.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.messaging.RemoteMessage;
import com.zopim.android.sdk.api.ZopimChat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;
import start.StartApp;
import via.rider.services.ViaFirebaseMessagingService;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.HelpCenterUiConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class InRideActionsTest {

    /**
     * Email of the rider whose ride endTheRide must finish. Only acceptedRide sets it, and every
     * test reaches acceptedRide, directly or through boardedRide.
     */
    private String rider;
    private Activity map;

    @After
    public void endTheRide() throws InterruptedException {
        // Boarding passes are switched off first, because theBoardingPassShowsTheRidesCodeAndVan
        // switches them on and only this method switches them back.
        StartApp.backend.setBoardingPasses(false);
        // Advances one step at a time until the backend reports FINISHED, whatever state the test
        // left the ride in. If the ride is already finished, the loop does nothing.
        while (!StartApp.backend.currentRide(rider).get("status").asText().equals("FINISHED")) {
            StartApp.backend.advanceRide(rider);
        }
        // the map sees the ride end and stops following it, so no answer of its reaches the next test
        StartApp.idleUntil(() -> !map.findViewById(R.id.clAcceptedProposal).isShown() && !map.findViewById(R.id.inRideView).isShown());
        StartApp.idle();
    }

    private Activity acceptedRide(String email) throws Exception {
        rider = email;
        StartApp.backend.addRider("Lee", "Chan", email, "+12025550178", "actions-pass");
        StartApp.logIn(email, "actions-pass");
        // The pickup and drop-off coordinates are fixed. One advance brings the booked ride to the
        // state in which the map shows the accepted-proposal panel.
        StartApp.backend.bookRide(email, 40.758, -73.9855, 40.7484, -73.9857);
        StartApp.backend.advanceRide(email);
        map = StartApp.openMap();
        StartApp.idleUntil(() -> map.findViewById(R.id.clAcceptedProposal).isShown());
        return map;
    }

    /**
     * Unlike EditCreditCardActivityTest.texts, this keeps only shown views and also keeps empty
     * texts, so hidden parts of a dialog are left out.
     */
    private static List<String> texts(View view, List<String> texts) {
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop condition checks for ViewGroup before the cast, so for a leaf view the loop
        // body never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * Idles after the click so its work finishes before the next step. The id must be found in the
     * activity, or findViewById returns null and the click throws.
     */
    private static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        StartApp.idle();
    }

    /**
     * Opens the scan layout, switches to manual entry with the Enter manually text, sets the code
     * directly and confirms with Done.
     */
    private static void enterBoardingCode(Activity map, String code) throws InterruptedException {
        click(map, R.id.flScanLayout);
        FlowSteps.tap(map, "Enter manually");
        ((TextView) map.findViewById(R.id.tvCustomQRCode)).setText(code);
        click(map, R.id.btnDone);
    }

    @Test
    public void theDriverIsDialledThroughTheNumberTheServerRelays() throws Exception {
        Activity map = acceptedRide("call-driver@example.com");
        click(map, R.id.ivCallDriver);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.call_driver_positive_ll).performClick();

        Intent dial = shadowOf(map).getNextStartedActivity();
        long rideId = StartApp.backend.currentRide("call-driver@example.com").get("ride_id").asLong();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number is +1646555 followed by the ride id's last four digits, zero-padded;
        // ride id 12 gives tel:+16465550012.
        assertEquals("tel:+1646555" + String.format("%04d", rideId % 10000), dial.getDataString());
    }

    @Test
    public void theVansCodeBoardsTheRide() throws Exception {
        Activity map = acceptedRide("board-qr@example.com");
        enterBoardingCode(map, "4821");
        // Waits for the backend to report BOARDED instead of idling a fixed number of times.
        StartApp.idleUntil(() -> StartApp.backend.currentRide("board-qr@example.com").get("status").asText().equals("BOARDED"));

        assertEquals("BOARDED", StartApp.backend.currentRide("board-qr@example.com").get("status").asText());
        assertTrue(map.findViewById(R.id.inRideView).isShown());
    }

    @Test
    public void theBoardingPassShowsTheRidesCodeAndVan() throws Exception {
        // Switched on before acceptedRide so that it is in effect from the start of the ride.
        // endTheRide switches it off again.
        StartApp.backend.setBoardingPasses(true);
        Activity map = acceptedRide("boarding-pass@example.com");
        click(map, R.id.ivBoardingPass);
        Dialog pass = ShadowDialog.getLatestDialog();

        JsonNode ride = StartApp.backend.currentRide("boarding-pass@example.com");
        // % binds before the string concatenation, so the pickup id is P plus the ride id modulo
        // 1000; ride id 1234 gives P234.
        assertEquals("P" + ride.get("ride_id").asLong() % 1000, ((TextView) pass.findViewById(R.id.tvBoardingPassPickupId)).getText().toString());
        assertEquals(ride.get("ride_info").get("van_info").get("plate_number_str").asText(),
                ((TextView) pass.findViewById(R.id.tvBoardingPassVanPlateNumber)).getText().toString());
    }

    @Test
    public void anotherVansCodeIsRefused() throws Exception {
        Activity map = acceptedRide("board-wrong-qr@example.com");
        // 4821 boards the ride in theVansCodeBoardsTheRide, but 0000 is refused. The ride stays
        // ACCEPTED and a dialog gives the reason.
        enterBoardingCode(map, "0000");

        assertEquals("ACCEPTED", StartApp.backend.currentRide("board-wrong-qr@example.com").get("status").asText());
        List<String> texts = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("This code doesn't belong to your van"));
    }

    @Test
    public void aPassengerIsAddedAtTheEstimatedFare() throws Exception {
        Activity map = acceptedRide("add-passenger@example.com");
        // The first btnAction click and one increase take the count from 1 to 2. The second
        // btnAction click brings up the confirmation titled with that count.
        click(map, R.id.btnAction);
        click(map, R.id.btnIncrease);
        click(map, R.id.btnAction);
        Dialog estimate = ShadowDialog.getLatestDialog();
        assertEquals("Ride with 2 passengers?", ((TextView) estimate.findViewById(R.id.tvTitle)).getText().toString());
        estimate.findViewById(R.id.btnPositive).performClick();
        StartApp.idle();
        // A second dialog follows the first confirmation, and it must also be accepted before the
        // backend records two passengers.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        StartApp.idle();

        assertEquals(2, StartApp.backend.currentRide("add-passenger@example.com").get("ride_info").get("passengers").asInt());
        assertEquals(map.getString(R.string.history_details_multiple_passengers, 2),
                ((TextView) map.findViewById(R.id.tvPassengersCount)).getText().toString());
    }

    @Test
    public void moreRidersThanTheVanHasSeatsForAreRefused() throws Exception {
        Activity map = acceptedRide("too-many-passengers@example.com");
        click(map, R.id.btnAction);
        // Three increases take the count from 1 to 4, which the app refuses with the title No room
        // for 4 passengers. The negative button leaves the ride at 1.
        for (int i = 0; i < 3; i++) {
            click(map, R.id.btnIncrease);
        }
        click(map, R.id.btnAction);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("No room for 4 passengers", ((TextView) refusal.findViewById(R.id.tvTitle)).getText().toString());
        refusal.findViewById(R.id.btnNegative).performClick();
        StartApp.idle();

        assertEquals(1, StartApp.backend.currentRide("too-many-passengers@example.com").get("ride_info").get("passengers").asInt());
        assertEquals(map.getString(R.string.history_details_one_passenger),
                ((TextView) map.findViewById(R.id.tvPassengersCount)).getText().toString());
    }

    private Activity boardedRide(String email) throws Exception {
        Activity map = acceptedRide(email);
        // Two more advances after acceptance bring the ride to the state in which the in-ride view
        // is shown.
        StartApp.backend.advanceRide(email);
        StartApp.backend.advanceRide(email);
        StartApp.idleUntil(() -> map.findViewById(R.id.inRideView).isShown());
        return map;
    }

    /** Opens the in-ride help sheet, from the ride's "Get help" button. */
    private static Dialog openTripSupport(Activity map) throws InterruptedException {
        FlowSteps.tap(map, "Get help");
        StartApp.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void tapTripSupportAction(Activity map, String title) throws InterruptedException {
        // Every call opens a new help sheet and taps the item with that title in it.
        SupportCenterActivityTest.tapItem(openTripSupport(map).getWindow().getDecorView(), title);
    }

    @Test
    public void eachRideSupportActionOpensWhatItNames() throws Exception {
        Activity map = boardedRide("trip-support@example.com");
        long rideId = StartApp.backend.currentRide(rider).get("ride_id").asLong();
        Dialog sheet = openTripSupport(map);
        List<String> texts = texts(sheet.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.containsAll(List.of("Your ride to Drop-off", "Chat with us", "Questions about rides",
                "Report a problem", "Help center")));
        // The sheet is dismissed here because each tapTripSupportAction call opens a new one.
        sheet.dismiss();

        tapTripSupportAction(map, "Chat with us");
        // The chat is started from the application context, not from the map, so it is read from
        // the application's started activities.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZopimChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("RidesExampleChatKey", ZopimChat.getConfig().getAccountKey());

        tapTripSupportAction(map, "Questions about rides");
        Intent faq = shadowOf(map).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), faq.getComponent().getClassName());
        // The questions action opens the help center limited to category 360001.
        assertArrayEquals(new long[]{360001}, faq.getLongArrayExtra(HelpCenterUiConfig.EXTRA_CATEGORY_IDS));

        tapTripSupportAction(map, "Report a problem");
        Intent web = shadowOf(map).getNextStartedActivity();
        assertEquals(SupportCenterWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The problem-report page URL carries the current ride's id as its ride_id parameter.
        assertEquals("https://help.rides.example/ride-problem?ride_id=" + rideId,
                web.getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD"));

        tapTripSupportAction(map, "Help center");
        Intent support = shadowOf(map).getNextStartedActivity();
        assertEquals(SupportCenterActivity.class.getName(), support.getComponent().getClassName());
    }

    @Test
    public void anAgentsPushMessageIsShownAndOpensTheChat() throws Exception {
        Activity map = boardedRide("trip-chat-push@example.com");
        openTripSupport(map).dismiss();

        // Hands a data message straight to the messaging service. A message of type message with
        // an author and text must appear as a notification titled with the author.
        Robolectric.setupService(ViaFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("rider@chat")
                .addData("type", "message").addData("author", "Maya").addData("message", "How can I help?").build());
        NotificationManager notifications = map.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Maya", shadowOf(shown).getContentTitle().toString());
        assertEquals("How can I help?", shadowOf(shown).getContentText().toString());

        // The notification's content intent is replayed into DeeplinkingActivity, which may start
        // other screens first. The loop skips those until it reaches the chat activity; if the
        // chat is never started, chat becomes null and the test throws.
        Activity deeplink = Robolectric.buildActivity(DeeplinkingActivity.class, shadowOf(shown.contentIntent).getSavedIntent())
                .setup().get();
        Intent chat = shadowOf(deeplink).getNextStartedActivity();
        while (!ZopimChatActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = shadowOf(deeplink).getNextStartedActivity();
        }
    }

    @Test
    public void aTipPickedOnBoardIsChargedToTheRidersCard() throws Exception {
        Activity map = acceptedRide("in-ride-tip@example.com");
        JsonNode ride = StartApp.backend.currentRide(rider);
        // The card is added under the rider id read from the ride record, because the test only
        // knows the rider's email.
        StartApp.backend.addCard(ride.at("/ride_info/rider_id").asLong(), "4242");
        StartApp.backend.advanceRide(rider);
        StartApp.backend.advanceRide(rider);
        // Two advances board the ride, and the test then waits until tip option 1 appears in the
        // in-ride view.
        StartApp.idleUntil(() -> map.findViewById(R.id.inRideView).findViewWithTag("TippingOptionView1") != null);
        StartApp.backend.setPaid(true);
        // The finally block switches payment off even if the tap throws, so later saves against
        // StartApp.backend are declined as they are by default.
        try {
            map.findViewById(R.id.inRideView).findViewWithTag("TippingOptionView1").performClick();
            StartApp.idle();
        } finally {
            StartApp.backend.setPaid(false);
        }
        // Option 1 is expected to tip 15% of the ride cost, rounded. For a ride cost of 700,
        // Math.round(700 * 0.15f) gives 105.
        assertEquals(Math.round(ride.at("/ride_info/ride_cost").asInt() * 0.15f), StartApp.backend.rideOf(rider).get("tip_cents").asInt());
    }
}
