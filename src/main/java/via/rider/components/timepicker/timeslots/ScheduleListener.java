/*
 * Receives the slot chosen on the time wheel, or null when a touch begins.
 */
package via.rider.components.timepicker.timeslots;

import androidx.annotation.Nullable;

public interface ScheduleListener {

    void onTimeSlotSelected(@Nullable TimeSlot selectedTimeSlot);
}
