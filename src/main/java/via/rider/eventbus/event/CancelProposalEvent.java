/*
 * Holds one boolean, byUser, fixed at construction and read through isByUser.
 */
package via.rider.eventbus.event;

public class CancelProposalEvent {
    private boolean byUser;

    public CancelProposalEvent(boolean byUser) {
        this.byUser = byUser;
    }

    public boolean isByUser() {
        return this.byUser;
    }
}
