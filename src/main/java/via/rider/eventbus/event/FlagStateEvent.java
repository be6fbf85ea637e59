/*
 * Holds one private flag, set by the constructor and never changed afterward.
 */
package via.rider.eventbus.event;

public class FlagStateEvent {

    private boolean flagged;

    public boolean isFlagged() {
        return flagged;
    }

    public FlagStateEvent(boolean flagged) {
        this.flagged = flagged;
    }
}
