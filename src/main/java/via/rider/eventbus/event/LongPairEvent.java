/*
 * Holds a start and an end as primitive longs, so neither can be null.
 */
package via.rider.eventbus.event;

public class LongPairEvent {
    private long end;

    private long start;

    /**
     * Takes start before end, although the fields are declared end first.
     */
    public LongPairEvent(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getEnd() {
        return this.end;
    }

    public long getStart() {
        return this.start;
    }
}
