/*
 * Holds a title and a button text, decoded from the title and button_text keys. The getters write
 * both back under the same names.
 */
package via.rider.frontend.support;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TitledButton implements Serializable {

    private String mTitle;
    /**
     * Named mButtonTitle, but filled from the button_text key and returned by getButtonTitle.
     */
    private String mButtonTitle;

    @JsonCreator
    public TitledButton(@JsonProperty(value = "title") String title,
                        @JsonProperty(value = "button_text") String buttonTitle) {
        mTitle = title;
        mButtonTitle = buttonTitle;
    }

    @JsonProperty(value = "button_text")
    public String getButtonTitle() {
        return mButtonTitle;
    }

    @JsonProperty(value = "title")
    public String getTitle() {
        return mTitle;
    }
}
