package via.rider.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class RateYourRideDialogTest {

    /** A ride the rider took to its end, followed on the map; returns the rating screen the map then shows. */
    private static RateYourRideDialog endedRide(String email) throws Exception {
        long riderId = StartApp.backend.addRider("Lee", "Moss", email, "+12025550178", "rate-pass");
        StartApp.backend.addCard(riderId, "4242");
        StartApp.logIn(email, "rate-pass");
        StartApp.backend.bookRide(email, 40.758, -73.9855, 40.7484, -73.9857);
        StartApp.backend.advanceRide(email);
        StartApp.openMap();
        StartApp.backend.advanceRide(email);
        StartApp.backend.advanceRide(email);
        StartApp.idle();
        StartApp.backend.advanceRide(email);
        StartApp.idle();
        return (RateYourRideDialog) ShadowDialog.getLatestDialog();
    }

    private static void rateAndTip(Dialog dialog, int stars, int tipOption) throws InterruptedException {
        dialog.findViewById(R.id.ride_rating).findViewById(new int[]{R.id.ivRateOne, R.id.ivRateTwo, R.id.ivRateThree,
                R.id.ivRateFour, R.id.ivRateFive}[stars - 1]).performClick();
        StartApp.idle();
        dialog.findViewById(R.id.feedbackTippingView).findViewWithTag("TippingOptionView" + tipOption).performClick();
        dialog.findViewById(R.id.btnSubmitFeedback).performClick();
        StartApp.idle();
    }

    @Test
    public void aFinishedRideIsRatedAndTipped() throws Exception {
        RateYourRideDialog dialog = endedRide("rate-tip@example.com");
        assertTrue(dialog.isShowing());
        StartApp.backend.setPaid(true);
        try {
            rateAndTip(dialog, 4, 1);
        } finally {
            StartApp.backend.setPaid(false);
        }
        JsonNode ride = StartApp.backend.rideOf("rate-tip@example.com");
        assertEquals(4, ride.at("/feedback/rating").asInt());
        assertEquals(Math.round(ride.at("/ride_info/ride_cost").asInt() * 0.15f), ride.get("tip_cents").asInt());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDeclinedTipIsReportedAndLeavesTheRatingScreenOpen() throws Exception {
        RateYourRideDialog dialog = endedRide("tip-declined@example.com");
        rateAndTip(dialog, 5, 0);
        JsonNode ride = StartApp.backend.rideOf("tip-declined@example.com");
        assertEquals(5, ride.at("/feedback/rating").asInt());
        assertFalse(ride.has("tip_cents"));
        assertTrue(dialog.isShowing());
        assertEquals("Your payment was declined",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
    }
}
