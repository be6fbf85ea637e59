/*
 * Fieldless event class whose only constructor requires a boolean argument.
 */
package via.rider.eventbus.event;

public class BottomSheetEvent {

    public BottomSheetEvent(boolean expand) {
    }
}
