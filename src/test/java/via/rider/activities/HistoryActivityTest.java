/*
 * Robolectric tests of the ride-history screen. Each test seeds the backend held by StartApp with
 * a rider and past rides or charges, logs in, and reaches the history screen through the map's
 * side menu. It then checks what the list and the details screen show. The details screen is built
 * from the intent the history screen started, read from the activity's shadow. Amounts are given
 * in cents and shown as negative dollars, so 700 appears as -$7.00.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import start.StartApp;

/**
 * Every test here runs with StartApp.App as the application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class HistoryActivityTest {

    @Test
    public void listsThePastRidesAndOneOpensWithItsDetails() throws Exception {
        long rider = StartApp.backend.addRider("Hal", "Berg", "hal@example.com", "+12025550191", "hal-pass");
        StartApp.backend.addPastRide(rider, "5 Penn Plaza, New York", "1 Wall St, New York", 1.7e9, 550, "Dana");
        // The second ride's time is 86400 * 3 = 259200 later, so it is the more recent one, and
        // its day comes first, at adapter position 0.
        StartApp.backend.addPastRide(rider, "350 5th Ave, New York", "11 W 53rd St, New York", 1.7e9 + 86400 * 3, 700, "Omar");
        StartApp.logIn("hal@example.com", "hal-pass");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                StartApp.openMenu(StartApp.openMap(), "Ride history")).setup().get();
        StartApp.idle();
        assertTrue(StartApp.screen(history), StartApp.visibleTexts(history).containsAll(Arrays.asList(
                "350 5th Ave, New York", "11 W 53rd St, New York", "5 Penn Plaza, New York", "1 Wall St, New York")));

        RecyclerView rides = history.findViewById(R.id.history_recycler_view);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // list must already be bound here.
        ViewGroup latestDay = rides.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.history_element_body_container);
        // The first child of the day's body container is clicked as that day's ride row.
        latestDay.getChildAt(0).performClick();
        StartApp.idle();
        Intent details = shadowOf(history).getNextStartedActivity();
        // The clicked row must start the details screen and not some other activity.
        assertEquals(HistoryDetailsActivity.class.getName(), details.getComponent().getClassName());

        HistoryDetailsActivity screen = Robolectric.buildActivity(HistoryDetailsActivity.class, details).setup().get();
        StartApp.idle();
        assertTrue(StartApp.screen(screen), StartApp.visibleTexts(screen).containsAll(Arrays.asList(
                "350 5th Ave, New York", "11 W 53rd St, New York", screen.getString(R.string.history_details_one_passenger), "-$7.00")));
        // The other ride's drop-off must not show, so the details belong to the clicked ride
        // alone.
        assertTrue(!StartApp.visibleTexts(screen).contains("1 Wall St, New York"));
    }

    @Test
    public void aRideChargedToTheRidersCardOpensWithTheCardItWasChargedTo() throws Exception {
        long rider = StartApp.backend.addRider("Ida", "Lund", "ida@example.com", "+12025550192", "ida-pass");
        // A card ending in 4242 is added. The expected details text fills the charged-to-card
        // template with the card's brand.
        StartApp.backend.addCard(rider, "4242");
        StartApp.backend.addPastRide(rider, "350 5th Ave, New York", "11 W 53rd St, New York", 1.7e9, 700, "Omar");
        StartApp.logIn("ida@example.com", "ida-pass");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                StartApp.openMenu(StartApp.openMap(), "Ride history")).setup().get();
        StartApp.idle();

        RecyclerView rides = history.findViewById(R.id.history_recycler_view);
        ViewGroup day = rides.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.history_element_body_container);
        day.getChildAt(0).performClick();
        StartApp.idle();
        HistoryDetailsActivity screen = Robolectric.buildActivity(HistoryDetailsActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        StartApp.idle();
        assertTrue(StartApp.screen(screen), StartApp.visibleTexts(screen).containsAll(Arrays.asList("350 5th Ave, New York",
                screen.getString(R.string.history_details_charged_to_card_template, "VISA"), "-$7.00")));
    }

    @Test
    public void aChargeAfterARideIsListedWithThePastRides() throws Exception {
        long rider = StartApp.backend.addRider("Jon", "Moe", "jon@example.com", "+12025550193", "jon-pass");
        StartApp.backend.addPastRide(rider, "5 Penn Plaza, New York", "1 Wall St, New York", 1.7e9, 550, "Dana");
        // The charge's time is 3600 after the ride's, in the same units as the ride's time.
        StartApp.backend.addPostRideCharge(rider, 1.7e9 + 3600, 250);
        StartApp.logIn("jon@example.com", "jon-pass");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                StartApp.openMenu(StartApp.openMap(), "Ride history")).setup().get();
        StartApp.idle();
        assertTrue(StartApp.screen(history), StartApp.visibleTexts(history).containsAll(Arrays.asList(
                history.getString(R.string.history_charged), "-$2.50", "5 Penn Plaza, New York", "1 Wall St, New York")));

        // Tapping the charge's amount clicks its nearest clickable ancestor. The null check that
        // follows requires that a charge opens no details screen.
        FlowSteps.tap(history, "-$2.50");
        StartApp.idle();
        assertNull(shadowOf(history).getNextStartedActivity());
        // A touch at the ride's drop-off text, sent to the window, must reach the ride row and
        // start the details screen; next waits up to five idle rounds for it.
        FlowSteps.touch(history.getWindow().getDecorView(), FlowSteps.shown(history.getWindow().getDecorView(), "1 Wall St, New York"));
        assertEquals(HistoryDetailsActivity.class.getName(), FlowSteps.next(history).getComponent().getClassName());
    }
}
