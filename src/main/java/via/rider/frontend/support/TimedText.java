/*
 * Pairs a text with a numeric timestamp, both decoded through the constructor. RideReceipt uses it
 * to describe when a ride occurred.
 */
package via.rider.frontend.support;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TimedText implements Serializable {

    private String mText;
    /**
     * A Double keeps fractional values, and the field is null when the timestamp key is absent.
     */
    private Double mTimestamp;

    @JsonCreator
    public TimedText(@JsonProperty(value = "text") String text,
                     @JsonProperty(value = "timestamp") Double timestamp) {
        mText = text;
        mTimestamp = timestamp;
    }

    @JsonProperty(value = "text")
    public String getText() {
        return mText;
    }

    @JsonProperty(value = "timestamp")
    public Double getTimestamp() {
        return mTimestamp;
    }
}
