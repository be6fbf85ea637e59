package via.rider.components.timepicker.timeslots;

/**
 * Stateless holder of static helpers.
 */
public final class TimeSlotUtils {

    /**
     * Does nothing.
     *
     * @param parameter ignored.
     */
    public static void noOp(final WheelDayPicker.DaySelectionListener parameter) {
    }
}
