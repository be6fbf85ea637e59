/*
 * Holds one boolean enabled flag, set only by the constructor.
 */
package via.rider.eventbus.event;

public class EnabledEvent {
    private boolean enabled;

    public EnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
