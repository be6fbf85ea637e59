/*
 * Wraps one final boxed Long, which may be null; getValue returns it.
 */
package via.rider.eventbus.event;

public class LongValueEvent {
    private final Long value;

    public LongValueEvent(Long value) {
        this.value = value;
    }

    public Long getValue() {
        return this.value;
    }
}
