/*
 * Holds one duration in milliseconds, set once at construction with no range check, then only read
 * back.
 */
package via.rider.eventbus.event;

public class DurationEvent {
    private final long durationMs;

    public DurationEvent(long durationMs) {
        this.durationMs = durationMs;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
