/*
 * Holds two booleans; firstFlag is package-private, while secondFlag is private.
 */
package via.rider.eventbus.event;

public class BooleanPairStateEvent {

    boolean firstFlag = false;

    private boolean secondFlag;

    /**
     * The no-arg form leaves both flags false, one by initializer and one by default.
     */
    public BooleanPairStateEvent() {}

  public boolean isFirstFlag() {
    return firstFlag;
  }

    public boolean isSecondFlag() {
        return secondFlag;
    }

  public BooleanPairStateEvent(boolean firstFlag, boolean secondFlag) {
      this.firstFlag = firstFlag;
    this.secondFlag = secondFlag;
  }
}
