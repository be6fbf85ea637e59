/*
 * Pairs a time slot with an optional message; both fields are final.
 */
package via.rider.eventbus.event;

import androidx.annotation.Nullable;
import via.rider.components.timepicker.timeslots.TimeSlot;

public class TimeSlotEvent {

    private final TimeSlot timeSlot;
    private final String message;

    public TimeSlotEvent(TimeSlot timeSlot, String message) {
        this.timeSlot = timeSlot;
        this.message = message;
    }

    public TimeSlot getTimeSlot() {
        return timeSlot;
    }

    /**
     * Only the message is marked nullable, so callers should expect null here when no message was
     * supplied.
     */
    @Nullable
    public String getMessage() {
        return message;
    }
}
