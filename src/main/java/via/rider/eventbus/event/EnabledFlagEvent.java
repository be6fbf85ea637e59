/*
 * Holds one private boolean enabled flag, fixed when the constructor runs.
 */
package via.rider.eventbus.event;

public class EnabledFlagEvent {
    private boolean enabled;

    public EnabledFlagEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
