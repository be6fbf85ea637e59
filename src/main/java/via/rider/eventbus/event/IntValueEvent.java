/*
 * Wraps one final primitive int, so its value never changes after construction.
 */
package via.rider.eventbus.event;

public class IntValueEvent {
    private final int value;

    public IntValueEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
