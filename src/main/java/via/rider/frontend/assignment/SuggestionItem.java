/*
 * Wraps one suggestion's text, read from and written back to JSON under the "text" key.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One of the reasons offered after a ride.
 */
public class SuggestionItem implements Serializable {

    /**
     * Kept as sent; null if the key was absent.
     */
    private final String mText;

    @JsonCreator
    public SuggestionItem(@JsonProperty("text") String text) {
        mText = text;
    }

    @JsonProperty("text")
    public String getText() {
        return mText;
    }
}
