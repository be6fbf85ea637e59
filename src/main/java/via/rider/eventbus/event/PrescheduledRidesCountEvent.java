/*
 * Holds one int count fixed at construction, with no range check.
 */
package via.rider.eventbus.event;

public class PrescheduledRidesCountEvent {
    private int count;

    public PrescheduledRidesCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }
}
