/*
 * Wraps a single string from the JSON text key, which getText returns and writes back.
 */
package via.rider.frontend.support;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TextItem {

    private String mText;

    @JsonCreator
    public TextItem(@JsonProperty(value = "text") String text) {
        mText = text;
    }

    @JsonProperty(value = "text")
    public String getText() {
        return mText;
    }
}
