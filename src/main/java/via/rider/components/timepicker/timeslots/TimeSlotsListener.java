/*
 * Single callback handing over a list of RecurringDay values once they are loaded.
 */
package via.rider.components.timepicker.timeslots;

import java.util.List;

public interface TimeSlotsListener {
    void onTimeSlotsLoaded(List<RecurringDay> timeSlots);
}
