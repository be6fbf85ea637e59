/*
 * Holds a start and an end Integer, either of which may be null.
 */
package via.rider.eventbus.event;

import androidx.annotation.Nullable;

public class IntegerPairEvent {
    private Integer end;

    private Integer start;

    public IntegerPairEvent(@Nullable Integer start, @Nullable Integer end) {
        this.start = start;
        this.end = end;
    }

    /**
     * This returns a boxed value; unboxing a null end into an int throws NullPointerException.
     */
    public Integer getEnd() {
        return end;
    }

    public Integer getStart() {
        return start;
    }
}
