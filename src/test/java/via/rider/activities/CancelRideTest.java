/*
 * Drives the rider app under Robolectric through cancelling a ride that the backend has already
 * moved past booking. It seeds a rider and a ride through StartApp.backend, then opens the map and
 * taps cancel. It checks that the confirmation quotes the ride's cancellation fee, confirms, and
 * then checks that the backend dropped the ride and the map went back to choosing a pickup.
 */
package via.rider.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class CancelRideTest {

    @Test
    public void anAcceptedRideIsCancelledWithItsFee() throws Exception {
        String email = "cancel-fee@example.com";
        StartApp.backend.addRider("Ash", "Reed", email, "+12025550179", "cancel-pass");
        StartApp.logIn(email, "cancel-pass");
        // One ride is booked and advanced once. The test then waits for the accepted-proposal
        // panel, so a single advance has to bring the ride to the state that panel shows.
        StartApp.backend.bookRide(email, 40.758, -73.9855, 40.7484, -73.9857);
        StartApp.backend.advanceRide(email);
        Activity map = StartApp.openMap();
        StartApp.idleUntil(() -> map.findViewById(R.id.clAcceptedProposal).isShown());
        // The fee text comes from the backend's own ride record before cancelling. The dialog is
        // therefore compared with whatever the backend quotes, not with a fixed amount.
        String fee = StartApp.backend.rideOf(email).at("/cancellation_spec/cancellation_fee_str").asText();

        map.findViewById(R.id.clAcceptedProposal).findViewById(R.id.btnCancelRide).performClick();
        StartApp.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        String message = ((TextView) confirm.findViewById(R.id.tvDialogMessage)).getText().toString();
        assertTrue(message, message.contains(fee));
        confirm.findViewById(R.id.btnPositive).performClick();
        StartApp.idle();

        // A null record means the backend no longer holds a ride for this rider.
        assertNull(StartApp.backend.rideOf(email));
        assertFalse(map.findViewById(R.id.clAcceptedProposal).isShown());
        assertTrue(map.findViewById(R.id.btnSetPickup).isShown());
    }
}
