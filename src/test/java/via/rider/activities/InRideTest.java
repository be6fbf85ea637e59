/*
 * Drives one booked ride through its backend states and checks that the map screen follows each
 * one: the driver on the way, the driver arrived, the in-ride panel with its drop-off estimate,
 * and the panel gone once the ride moves on again. The helper registers and logs in a rider, books
 * a ride and advances it once before it opens the map, so the first assertions already see the
 * approaching state. The test idles after each later advance before it reads the screen.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class InRideTest {

    /**
     * The ride is advanced once before openMap, which is why the map opens on the
     * driver-on-the-way state and not on a bare booking.
     */
    private static Activity bookedRide(String email) throws Exception {
        StartApp.backend.addRider("Kim", "Park", email, "+12025550177", "in-ride-pass");
        StartApp.logIn(email, "in-ride-pass");
        StartApp.backend.bookRide(email, 40.758, -73.9855, 40.7484, -73.9857);
        StartApp.backend.advanceRide(email);
        return StartApp.openMap();
    }

    @Test
    public void theRideShowsEachStateOnTheMap() throws Exception {
        Activity map = bookedRide("in-ride@example.com");
        List<String> texts = StartApp.visibleTexts(map);
        assertTrue(texts.toString(), texts.containsAll(List.of("Dana is on the way", "VIA 123")));

        StartApp.backend.advanceRide("in-ride@example.com");
        // The texts are read only after StartApp.idle, because each advance has to reach the
        // screen before its new state can be seen.
        StartApp.idle();
        texts = StartApp.visibleTexts(map);
        assertTrue(texts.toString(), texts.contains("Dana has arrived"));

        StartApp.backend.advanceRide("in-ride@example.com");
        StartApp.idle();
        assertTrue(map.findViewById(R.id.inRideView).isShown());
        assertFalse(map.findViewById(R.id.clAcceptedProposal).isShown());
        assertEquals("Drop-off in 11 min", ((TextView) map.findViewById(R.id.tvToolbarInRideHeader)).getText().toString());

        StartApp.backend.advanceRide("in-ride@example.com");
        StartApp.idle();
        assertFalse(map.findViewById(R.id.inRideView).isShown());
    }
}
