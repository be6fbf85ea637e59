/*
 * Holds one boolean, inRide, fixed at construction and never changed.
 */
package via.rider.eventbus.event;

public class InRideStateEvent {
    private boolean inRide;

    public InRideStateEvent(boolean inRide) {
        this.inRide = inRide;
    }

    public boolean isInRide() {
        return this.inRide;
    }
}
