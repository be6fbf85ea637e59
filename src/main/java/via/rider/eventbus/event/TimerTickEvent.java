/*
 * Holds the milliseconds left on a countdown as a long, fixed at construction.
 */
package via.rider.eventbus.event;

public class TimerTickEvent {
    private long millisUntilFinished;

    public TimerTickEvent(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
    }

    public long getMillisUntilFinished() {
        return this.millisUntilFinished;
    }
}
