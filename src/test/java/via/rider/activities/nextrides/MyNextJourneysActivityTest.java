/*
 * Tests the next-journeys screen: listing prescheduled rides and cancelling one, then editing a
 * recurring series in the schedule picker and cancelling the rest. Each test adds a rider and ride
 * series to the backend, then open logs in, launches the app, builds the screen and clicks the
 * all-rides control. The controller is kept in a field so the After step can pause and stop it.
 * The picker's result is passed back by hand with receiveResult, since started activities are only
 * recorded, never run.
 */
package via.rider.activities.nextrides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pickup.carts.R;
import start.StartApp;
import via.rider.activities.SchedulePickerActivity;
import via.rider.components.timepicker.timeslots.RideSchedulePicker;
import via.rider.util.DateUtils2;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class MyNextJourneysActivityTest {

    /**
     * Set by open and used by leave after every test, so each test must call open, or leave throws
     * a NullPointerException.
     */
    private ActivityController<MyNextJourneysActivity> screen;

    /** The rider leaves the screen, which stops its refreshing. */
    @After
    public void leave() {
        screen.pause().stop();
    }

    private MyNextJourneysActivity open(String email) throws Exception {
        // Every rider in this class is added with the password given here.
        StartApp.logIn(email, "secret7");
        // The app is launched before the screen is built; the returned controller is not used.
        StartApp.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyNextJourneysActivity.class);
        screen = Robolectric.buildActivity(MyNextJourneysActivity.class, intent).setup();
        MyNextJourneysActivity activity = screen.get();
        StartApp.idle();
        activity.findViewById(R.id.rlAllRides).performClick();
        StartApp.idle();
        return activity;
    }

    /**
     * Counts the RecyclerView's laid-out child rows, not its adapter items, so the count matches
     * the ride count only while every row fits on screen.
     */
    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.prescheduledRides);
        return list.getChildCount();
    }

    @Test
    public void listsTheRidersPrescheduledRidesAndCancelsOne() throws Exception {
        long rider = StartApp.backend.addRider("Lior", "Sched", "lior.sched@example.com", "+12025550371", "secret7");
        // Time in epoch seconds; 86400 is one day, so the two series start one and two days from
        // now.
        long now = System.currentTimeMillis() / 1000;
        StartApp.backend.addPrescheduledSeries(rider, "OT", "times-square", "grand-central", now + 86400, 1);
        // One ride in the first series plus three in the second gives the four rows asserted
        // below.
        StartApp.backend.addPrescheduledSeries(rider, "D", "empire-state", "central-park-zoo", now + 2 * 86400, 3);

        MyNextJourneysActivity activity = open("lior.sched@example.com");
        assertEquals(4, rows(activity));
        List<String> texts = StartApp.visibleTexts(activity);
        // Row 0 is cancelled next and this address must disappear with it, so the first row is
        // expected to be the ride one day ahead.
        assertTrue(StartApp.screen(activity), texts.contains("1560 Broadway"));
        assertTrue(texts.contains("20 W 34th St"));

        RecyclerView list = activity.findViewById(R.id.prescheduledRides);
        list.getChildAt(0).findViewById(R.id.tvCancelRide).performClick();
        StartApp.idle();
        // Cancelling asks for confirmation; btnPositive on the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        StartApp.idle();
        assertEquals(3, rows(activity));
        assertFalse(StartApp.visibleTexts(activity).contains("1560 Broadway"));
    }

    @Test
    public void aRecurringSeriesIsEditedInTheSchedulerThenCancelledWhole() throws Exception {
        long rider = StartApp.backend.addRider("Maya", "Series", "maya.series@example.com", "+12025550373", "secret7");
        // The first ride is tomorrow at 09:00:00.000 local time. It has no leftover milliseconds,
        // so dividing by 1000 for the backend loses nothing.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 9);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        // A count of 2 creates two rides in the series, matching the two rows asserted below.
        StartApp.backend.addPrescheduledSeries(rider, "D", "empire-state", "central-park-zoo", first.getTimeInMillis() / 1000, 2);

        MyNextJourneysActivity activity = open("maya.series@example.com");
        RecyclerView list = activity.findViewById(R.id.prescheduledRides);
        assertEquals(2, rows(activity));
        list.getChildAt(0).findViewById(R.id.rlEditScheduledRide).performClick();
        // The picker is started for a result, so its intent comes from
        // getNextStartedActivityForResult. The same intent is passed back in receiveResult to
        // match the request.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        SchedulePickerActivity picker = Robolectric.buildActivity(SchedulePickerActivity.class, edit).setup().get();
        StartApp.idle();
        ((RideSchedulePicker) picker.findViewById(R.id.tpSchedulePicker)).selectDate(first.getTimeInMillis() + 3600 * 1000);
        picker.findViewById(R.id.btnSetPickupTime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        StartApp.idle();
        // Delivers the picker's result code and data to the list screen, as the framework would
        // when the picker finishes.
        shadowOf(activity).receiveResult(edit, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        StartApp.idle();
        // The expected time comes from the app's own formatter, so the check follows whatever time
        // format the test environment uses.
        String tenOClock = DateUtils2.formatTime(new Date(first.getTimeInMillis() + 3600 * 1000));
        assertTrue(StartApp.screen(activity), StartApp.visibleTexts(activity).toString().contains(tenOClock));

        rows(activity);
        // Cancelling the series' second row must remove the whole series, leaving no rows and
        // showing the empty container.
        list.getChildAt(1).findViewById(R.id.tvCancelRide).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        StartApp.idle();
        assertEquals(0, rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_next_journeys_empty_container).getVisibility());
    }
}
