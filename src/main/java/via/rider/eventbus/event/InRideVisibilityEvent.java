/*
 * Holds one visibility flag, fixed at construction and read through isVisible.
 */
package via.rider.eventbus.event;

public class InRideVisibilityEvent {
    private boolean visible;

    public InRideVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }
}
