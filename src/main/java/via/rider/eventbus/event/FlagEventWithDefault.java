/*
 * Holds one flag in a package-private field, set by the constructor.
 */
package via.rider.eventbus.event;

public class FlagEventWithDefault {
  boolean flagged;

  public boolean isFlagged() {
    return flagged;
  }

  public FlagEventWithDefault(boolean flagged) {
    this.flagged = flagged;
  }
}
