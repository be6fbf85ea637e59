/*
 * Books a daily series end to end from the map. A new rider is logged in, pick-up and drop-off are
 * set by search, and the scheduler is opened for a result. The test picks tomorrow at 8:00 with
 * the "Every day" repeat and hands the scheduler's result back to the map. It then confirms the
 * proposal and checks that My next journeys lists the rides. The order matters: both stops must be
 * set before the scheduler opens, and the result must reach the map before the proposal can be
 * confirmed.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import pickup.carts.R;
import start.StartApp;
import via.rider.activities.nextrides.MyNextJourneysActivity;
import via.rider.components.timepicker.timeslots.RideSchedulePicker;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class MapScheduleTest {

    @Test
    public void aDailySeriesChosenInTheSchedulerFromTheProposalsIsBookedAndListedInNextJourneys() throws Exception {
        StartApp.backend.addRider("Noa", "Ahead", "noa.ahead@example.com", "+12025550374", "secret7");
        StartApp.logIn("noa.ahead@example.com", "secret7");
        Activity map = StartApp.openMap();
        MapActivityTest.search(map, R.id.llDescribePickup, R.id.pickup_input_text, "grand");
        // The pick-up is confirmed and the test idles before the drop-off is searched, so the
        // drop-off search runs only after the pick-up is set.
        map.findViewById(R.id.btnSetPickup).performClick();
        StartApp.idle();
        MapActivityTest.search(map, R.id.llDescribeDropoff, R.id.dropoff_input_text, "empire");

        map.findViewById(R.id.rlShowSchedulerBtn).performClick();
        // The request intent is kept because receiveResult below needs the same intent to match
        // the map's request code.
        Intent scheduler = shadowOf(map).getNextStartedActivityForResult().intent;
        SchedulePickerActivity picker = Robolectric.buildActivity(SchedulePickerActivity.class, scheduler).setup().get();
        StartApp.idle();
        // Seconds and milliseconds are zeroed, so the slot starts on a whole minute; the listed
        // text "8:00 AM - 8:30 AM" is checked against this.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.HOUR_OF_DAY, 8);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        ((RideSchedulePicker) picker.findViewById(R.id.tpSchedulePicker)).selectDate(time.getTimeInMillis());
        picker.findViewById(R.id.llRepeatBtn).performClick();
        StartApp.idle();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.rvSchedulerRepeatOptions);
        // Only the rows already laid out are children of the RecyclerView. The loop clicks the
        // card whose header reads "Every day", and it clicks nothing if no such row is laid out.
        for (int i = 0; i < options.getChildCount(); i++) {
            if ("Every day".contentEquals(((TextView) options.getChildAt(i).findViewById(R.id.tvRepeatHeader)).getText())) {
                options.getChildAt(i).findViewById(R.id.cvRepeatOption).performClick();
            }
        }
        picker.findViewById(R.id.btnSetPickupTime).performClick();
        // The picker's own result code and intent are delivered to the map as the answer to the
        // scheduler request.
        shadowOf(map).receiveResult(scheduler, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // tap climbs from the confirm text to the control that holds its click listener.
        FlowSteps.tap(map, map.getString(R.string.confirm_proposal_generic));
        StartApp.idle();
        FlowSteps.clickDialogButton("Got it");
        StartApp.idle();
        // Closing the confirmation dialog must return the map to the pick-up step.
        assertEquals("the map is back to setting the pick-up", View.VISIBLE, map.findViewById(R.id.btnSetPickup).getVisibility());

        // The journeys screen is built from the intent that StartApp.openMenu gives for the menu
        // entry.
        ActivityController<MyNextJourneysActivity> screen = Robolectric.buildActivity(MyNextJourneysActivity.class,
                StartApp.openMenu(map, "My next journeys")).setup();
        Activity journeys = screen.get();
        StartApp.idle();
        FlowSteps.tap(journeys, "All rides");
        StartApp.idle();
        RecyclerView rides = journeys.findViewById(R.id.prescheduledRides);
        // A daily series booked this way lists 15 rides under "All rides", the same count that
        // SchedulePickerActivityTest checks for a direct booking.
        assertEquals(15, rides.getAdapter().getItemCount());
        assertTrue(StartApp.screen(journeys), StartApp.visibleTexts(journeys).containsAll(
                List.of("8:00 AM - 8:30 AM", "Grand Central Terminal, 89 E 42nd St", "Empire State Building, 20 W 34th St")));
        screen.pause().stop();
    }
}
