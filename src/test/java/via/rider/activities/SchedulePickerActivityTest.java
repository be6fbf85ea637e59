/*
 * Exercises SchedulePickerActivity on its own. pick opens the scheduler with a bare intent,
 * selects a time and an optional repeat, and reads the TimeSlot from the result. book sends a
 * recurring booking request directly with that slot, bypassing the map. The test books a single
 * ride and then a daily series for the same rider. It then checks that My next journeys lists the
 * rides of both bookings together.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import pickup.carts.R;
import start.StartApp;
import via.rider.activities.nextrides.MyNextJourneysActivity;
import via.rider.components.timepicker.timeslots.RideSchedulePicker;
import via.rider.components.timepicker.timeslots.TimeSlot;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesDetails;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRideDetails;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.geo.LocationSelection;
import via.rider.frontend.payment2.AccountContext;
import via.rider.frontend.request.BookRecurringPreScheduledRideRequest;
import via.rider.frontend.response.PrescheduledRideResponse;
import via.rider.frontend.identity.AuthSession;
import via.rider.util.ClientInfoProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class SchedulePickerActivityTest {

    /**
     * Adds one day to now in the default time zone and sets the clock to hour:minute:00.000, so
     * (10, 30) gives tomorrow at 10:30:00.000; adding to DAY_OF_MONTH rolls into the next month
     * when needed.
     */
    private static Calendar tomorrowAt(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    /** Picks the time slot in the scheduler and, for a repeat other than none, the repeat option; returns the scheduler's result. */
    private static TimeSlot pick(Calendar time, String repeatOption) throws Exception {
        // An intent with no extras, unlike the map's scheduler request, so the picker starts from
        // its defaults.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchedulePickerActivity.class);
        SchedulePickerActivity activity = Robolectric.buildActivity(SchedulePickerActivity.class, intent).setup().get();
        StartApp.idle();
        ((RideSchedulePicker) activity.findViewById(R.id.tpSchedulePicker)).selectDate(time.getTimeInMillis());
        // A null repeatOption skips the repeat dialog, so the slot keeps the picker's default
        // repeat.
        if (repeatOption != null) {
            activity.findViewById(R.id.llRepeatBtn).performClick();
            StartApp.idle();
            RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.rvSchedulerRepeatOptions);
            for (int i = 0; i < options.getChildCount(); i++) {
                // Matches the row header with equals on its string, so the option text must be
                // exact.
                if (repeatOption.equals(((TextView) options.getChildAt(i).findViewById(R.id.tvRepeatHeader)).getText().toString())) {
                    options.getChildAt(i).findViewById(R.id.cvRepeatOption).performClick();
                }
            }
        }
        activity.findViewById(R.id.btnSetPickupTime).performClick();
        // Asserting RESULT_OK makes a refused selection fail here rather than later on a null
        // slot.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (TimeSlot) shadowOf(activity).getResultIntent().getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE");
    }

    private static PrescheduledRideResponse book(AuthSession session, TimeSlot slot) throws Exception {
        // The lambda needs an effectively final holder for the response, hence the
        // AtomicReference.
        AtomicReference<PrescheduledRideResponse> booked = new AtomicReference<>();
        LocationSelection origin = new LocationSelection(new GeoPoint(40.758, -73.9855), "Times Square", "1560 Broadway", false);
        LocationSelection destination = new LocationSelection(new GeoPoint(40.7527, -73.9772), "Grand Central Terminal", "89 E 42nd St", false);
        // The slot's start and end are turned from milliseconds into seconds by dividing by 1000.
        // The error callback does nothing, so a failed booking makes book return null and the
        // caller's size() throws NullPointerException.
        new BookRecurringPreScheduledRideRequest(session, 1L, null, null,
                new PrescheduledRecurringSeriesRideDetails(slot.getStartTime().getTime() / 1000, slot.getEndTime().getTime() / 1000, null, null, null, null, null),
                new PrescheduledRecurringSeriesDetails(origin, destination, 1, slot.getRecurringSeriesType(), null, null, null),
                null, null, new ClientInfoProvider(RuntimeEnvironment.getApplication()).buildRequestInfo(), null, null,
                new AccountContext(null), booked::set, error -> {
        }).send();
        // The test idles after send so the success callback has run before the reference is read.
        StartApp.idle();
        return booked.get();
    }

    @Test
    public void aRideAndADailySeriesArePrebookedForTimeSlotsTheBackendOffers() throws Exception {
        StartApp.backend.addRider("Dana", "Slot", "dana.slot@example.com", "+12025550372", "secret8");
        AuthSession session = StartApp.logIn("dana.slot@example.com", "secret8");
        StartApp.launch();

        Calendar time = tomorrowAt(10, 30);
        TimeSlot slot = pick(time, null);
        assertEquals(time.getTimeInMillis(), slot.getStartTime().getTime());
        // The slot must start at the picked time and end 30 minutes later: 30 * 60 * 1000 =
        // 1,800,000 ms after the start.
        assertEquals(time.getTimeInMillis() + 30 * 60 * 1000, slot.getEndTime().getTime());
        // A booking without a repeat comes back with exactly one ride.
        assertEquals(1, book(session, slot).getPrescheduledRecurringSeriesRides().size());

        TimeSlot daily = pick(tomorrowAt(8, 0), "Every day");
        assertEquals("D", daily.getRecurringSeriesType().getValue());
        // The daily series comes back with 15 rides.
        assertEquals(15, book(session, daily).getPrescheduledRecurringSeriesRides().size());

        ActivityController<MyNextJourneysActivity> screen = Robolectric.buildActivity(MyNextJourneysActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyNextJourneysActivity.class)).setup();
        StartApp.idle();
        FlowSteps.tap(screen.get(), "All rides");
        // 16 is the single ride plus the 15 rides of the series, so both bookings appear under
        // "All rides".
        assertEquals(16, ((RecyclerView) screen.get().findViewById(R.id.prescheduledRides)).getAdapter().getItemCount());
        screen.pause().stop();
    }
}
