/*
 * Fieldless event class whose only constructor requires a long argument.
 */
package via.rider.eventbus.event;

public class DurationEvent {
    public DurationEvent(long durationMs) {
    }
}
