/*
 * Holds two boolean flags, given to the constructor in first-then-second order.
 */
package via.rider.eventbus.event;

public class BooleanPairEvent {

    private boolean secondFlag = false;
    private boolean firstFlag = false;

    public boolean isSecondFlag() {
        return secondFlag;
    }

    public boolean isFirstFlag() {
        return firstFlag;
    }

    /**
     * The false field initializers run before this body, so both are always overwritten.
     */
    public BooleanPairEvent(boolean firstFlag, boolean secondFlag) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }
}
