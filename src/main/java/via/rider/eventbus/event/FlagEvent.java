/*
 * Holds one flag; its field is package-private, not only getter-visible.
 */
package via.rider.eventbus.event;

public class FlagEvent {
    boolean flagged;

    public boolean isFlagged() {
        return flagged;
    }

    public FlagEvent(boolean flagged) {
        this.flagged = flagged;
    }
}
