/*
 * Wraps one number of a recurring frequency, read from and written to the number key by Jackson.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One day of a recurring frequency: its day-of-week number.
 */
public class FrequencyEntry implements Serializable {

    /**
     * Boxed, so an absent number is null; no bounds are checked.
     */
    private final Integer mNumber;

    @JsonCreator
    public FrequencyEntry(@JsonProperty("number") Integer number) {
        mNumber = number;
    }

    @JsonProperty("number")
    public Integer getNumber() {
        return mNumber;
    }
}
