/*
 * Holds one boolean, byUser, fixed at construction and read through isByUser.
 */
package via.rider.eventbus.event;

public class BackPressedEvent {
    private boolean byUser;

    public BackPressedEvent(boolean byUser) {
        this.byUser = byUser;
    }

    public boolean isByUser() {
        return this.byUser;
    }
}
