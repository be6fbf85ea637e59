/*
 * Callbacks the time wheel fires on touch-down and when scrolling reaches another day.
 */
package via.rider.components.timepicker.timeslots;

public interface DayChangeListener {
    void onTouchDown();
    void onDayBack(TimeSlot timeSlot);
    void onDayNext(TimeSlot timeSlot);
}
