/*
 * Holds a boxed rider id fixed at construction, so it may be null.
 */
package via.rider.eventbus.event;

public class FareInfoClickedEvent {
    private Long riderId;

    public FareInfoClickedEvent(Long riderId) {
        this.riderId = riderId;
    }

    public Long getRiderId() {
        return this.riderId;
    }
}
