/*
 * Wraps one label string for a feedback screen button; Jackson reads and writes it under the label
 * key.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A button of the feedback screen.
 */
public class FeedbackButton implements Serializable {

    /**
     * Null when the label key is missing.
     */
    private final String mLabel;

    @JsonCreator
    public FeedbackButton(@JsonProperty("label") String label) {
        mLabel = label;
    }

    @JsonProperty("label")
    public String getLabel() {
        return mLabel;
    }
}
