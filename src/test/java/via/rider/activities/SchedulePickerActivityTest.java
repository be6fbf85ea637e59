package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import pickup.carts.R;
import start.StartApp;
import via.rider.components.timepicker.timeslots.RideSchedulePicker;
import via.rider.components.timepicker.timeslots.TimeSlot;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class SchedulePickerActivityTest {

    @Test
    public void aTimeSlotTheBackendOffersIsChosenForTheRide() throws Exception {
        StartApp.backend.addRider("Dana", "Slot", "dana.slot@example.com", "+12025550372", "secret8");
        StartApp.logIn("dana.slot@example.com", "secret8");
        StartApp.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchedulePickerActivity.class);
        SchedulePickerActivity activity = Robolectric.buildActivity(SchedulePickerActivity.class, intent).setup().get();
        StartApp.idle();

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        ((RideSchedulePicker) activity.findViewById(R.id.tpSchedulePicker)).selectDate(tomorrow.getTimeInMillis());
        StartApp.idle();
        assertTrue(StartApp.screen(activity), StartApp.visibleTexts(activity).contains("10:30 AM - 11:00 AM"));

        activity.findViewById(R.id.btnSetPickupTime).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TimeSlot slot = (TimeSlot) shadowOf(activity).getResultIntent().getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE");
        assertEquals(tomorrow.getTimeInMillis(), slot.getStartTime().getTime());
        assertEquals(tomorrow.getTimeInMillis() + 30 * 60 * 1000, slot.getEndTime().getTime());
    }
}
