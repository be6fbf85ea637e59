/*
 * Drives rides on the StartApp backend stub to check the end-of-ride rating dialog: how it is
 * reached, what it sends, and what it shows. One path follows a ride on the open map until the
 * dialog appears, then sends a star rating and a tip. The other path ends the ride with no map
 * open and reaches the dialog through a tapped rate push, either by starting the map or by handing
 * the intent to a map that is already running. The backend and its paid flag are static and shared
 * across tests, and each test uses its own rider email.
 */
package via.rider.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pickup.carts.R;
import start.StartApp;
import via.rider.activities.DeeplinkingActivity;
import via.rider.activities.MapActivity;
import via.rider.util.PushNotificationCustomizer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class RateYourRideDialogTest {

    /** A ride the rider took to its end, followed on the map; returns the rating screen the map then shows. */
    private static RateYourRideDialog endedRide(String email) throws Exception {
        // Builds the rider, a card and a logged-in session, then books a ride and advances it one
        // step before the map exists. The map is opened next, so it follows the last three of the
        // four advances.
        long riderId = StartApp.backend.addRider("Lee", "Moss", email, "+12025550178", "rate-pass");
        StartApp.backend.addCard(riderId, "4242");
        StartApp.logIn(email, "rate-pass");
        StartApp.backend.bookRide(email, 40.758, -73.9855, 40.7484, -73.9857);
        StartApp.backend.advanceRide(email);
        StartApp.openMap();
        StartApp.backend.advanceRide(email);
        StartApp.backend.advanceRide(email);
        // Idling after the later advances lets the map handle each new ride state before the
        // dialog is read.
        StartApp.idle();
        StartApp.backend.advanceRide(email);
        StartApp.idle();
        // The cast relies on the rating dialog being the last one shown and throws
        // ClassCastException otherwise.
        return (RateYourRideDialog) ShadowDialog.getLatestDialog();
    }

    private static void rateAndTip(Dialog dialog, int stars, int tipOption) throws InterruptedException {
        // The star views are picked by index stars - 1, so 4 clicks ivRateFour. Any value outside
        // 1 to 5 throws ArrayIndexOutOfBoundsException.
        dialog.findViewById(R.id.ride_rating).findViewById(new int[]{R.id.ivRateOne, R.id.ivRateTwo, R.id.ivRateThree,
                R.id.ivRateFour, R.id.ivRateFive}[stars - 1]).performClick();
        // Lets the star click take effect before the tip option is looked up.
        StartApp.idle();
        // Tip options are found by tag, so option 1 means the view tagged "TippingOptionView1". An
        // unknown option gives null and a NullPointerException on the click.
        dialog.findViewById(R.id.feedbackTippingView).findViewWithTag("TippingOptionView" + tipOption).performClick();
        dialog.findViewById(R.id.btnSubmitFeedback).performClick();
        StartApp.idle();
    }

    @Test
    public void aFinishedRideIsRatedAndTipped() throws Exception {
        RateYourRideDialog dialog = endedRide("rate-tip@example.com");
        assertTrue(dialog.isShowing());
        // Payment succeeds only while the stub is set to paid. The finally block puts it back so
        // later tests see the unpaid default even if rating fails.
        StartApp.backend.setPaid(true);
        try {
            rateAndTip(dialog, 4, 1);
        } finally {
            StartApp.backend.setPaid(false);
        }
        JsonNode ride = StartApp.backend.rideOf("rate-tip@example.com");
        assertEquals(4, ride.at("/feedback/rating").asInt());
        // The tip is expected to be 15% of the ride cost in cents, rounded. For example, a cost of
        // 1234 gives 185.1, which rounds to 185.
        assertEquals(Math.round(ride.at("/ride_info/ride_cost").asInt() * 0.15f), ride.get("tip_cents").asInt());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDeclinedTipIsReportedAndLeavesTheRatingScreenOpen() throws Exception {
        RateYourRideDialog dialog = endedRide("tip-declined@example.com");
        // The paid flag is left off here, so the payment fails. The rating must still be stored,
        // with no tip_cents field and the rating dialog left open.
        rateAndTip(dialog, 5, 0);
        JsonNode ride = StartApp.backend.rideOf("tip-declined@example.com");
        assertEquals(5, ride.at("/feedback/rating").asInt());
        assertFalse(ride.has("tip_cents"));
        assertTrue(dialog.isShowing());
        assertEquals("Your payment was declined",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
    }

    /** A ride the rider took to its end while the map did not follow it; returns its id. */
    private static long rideEndedAwayFromTheMap(String email) {
        // Four advances take the ride to its end, the same count endedRide uses, but no screen is
        // following the ride here.
        for (int i = 0; i < 4; i++) {
            StartApp.backend.advanceRide(email);
        }
        return StartApp.backend.rideOf(email).get("ride_id").asLong();
    }

    /** The rate-ride push of the ride as the rider taps it: the map intent the push's link screen starts. */
    private static Intent tapRatePush(long rideId) {
        // The payload carries the ride id as a string, the way a push delivers it, with type
        // "rate".
        Bundle payload = new Bundle();
        payload.putString("type", "rate");
        payload.putString("ride_id", String.valueOf(rideId));
        NotificationCompat.Builder notification = new NotificationCompat.Builder(RuntimeEnvironment.getApplication(), "rides");
        new PushNotificationCustomizer().customize(notification, payload);
        // The push's content intent is taken out of its PendingIntent and handed to the link
        // screen, as a tap would.
        Intent pushed = shadowOf(notification.build().contentIntent).getSavedIntent();
        Activity link = Robolectric.buildActivity(DeeplinkingActivity.class, pushed).setup().get();
        // This is null if the link screen started nothing.
        return shadowOf(link).getNextStartedActivity();
    }

    private static RateYourRideDialog shownRating() throws InterruptedException {
        // Waits until a showing rating dialog is the latest one. The assert then repeats the check
        // so a failure message names the dialog actually found, or "null".
        StartApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RateYourRideDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof RateYourRideDialog && dialog.isShowing());
        return (RateYourRideDialog) dialog;
    }

    @Test
    public void theRatePushOpensTheMapAskingToRateItsRideAndTheRatingIsSent() throws Exception {
        StartApp.backend.addRider("Lee", "Moss", "rate-push@example.com", "+12025550179", "rate-pass");
        StartApp.logIn("rate-push@example.com", "rate-pass");
        StartApp.backend.bookRide("rate-push@example.com", 40.758, -73.9855, 40.7484, -73.9857);
        long rideId = rideEndedAwayFromTheMap("rate-push@example.com");

        // Cold start: the map is created with the intent produced by the push.
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, tapRatePush(rideId)).setup();
        RateYourRideDialog dialog = shownRating();
        // Two stars with no tip option chosen, so no tip is involved.
        dialog.findViewById(R.id.ride_rating).findViewById(R.id.ivRateTwo).performClick();
        StartApp.idle();
        dialog.findViewById(R.id.btnSubmitFeedback).performClick();
        StartApp.idle();
        assertEquals(2, StartApp.backend.rideOf("rate-push@example.com").at("/feedback/rating").asInt());
        assertFalse(dialog.isShowing());
        // Moves the map through pause and stop after the checks.
        map.pause().stop();
    }

    @Test
    public void theRatePushTappedWhileTheMapIsOpenAsksToRateItsRide() throws Exception {
        StartApp.backend.addRider("Lee", "Moss", "rate-push-open@example.com", "+12025550180", "rate-pass");
        StartApp.logIn("rate-push-open@example.com", "rate-pass");
        // Here the map is running before the ride is booked, so the push intent reaches it through
        // onNewIntent instead of a new activity.
        Activity map = StartApp.openMap();
        StartApp.backend.bookRide("rate-push-open@example.com", 40.758, -73.9855, 40.7484, -73.9857);
        long rideId = rideEndedAwayFromTheMap("rate-push-open@example.com");

        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(map, tapRatePush(rideId));
        RateYourRideDialog dialog = shownRating();
        // The title check ties the shown dialog to this ride's data, not just to its type.
        assertEquals("How was your ride with Dana?", ((TextView) dialog.findViewById(R.id.tvRateRideTitle)).getText().toString());
    }
}
