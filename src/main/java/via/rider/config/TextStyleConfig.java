/*
 * Pairs a flag for whether text is styled as a link with a toolbar icon name. Jackson binds both
 * from JSON and they are written back under the same keys. A missing flag reads as false and a
 * missing name reads as null.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TextStyleConfig implements Serializable {
    private final boolean isTextStyleLink;
    private final String toolbarIconName;

    @JsonCreator
    public TextStyleConfig(@JsonProperty("text_style_link") boolean isTextStyleLink,
                           @JsonProperty("icon_name_toolbar") String toolbarIconName) {
        this.isTextStyleLink = isTextStyleLink;
        this.toolbarIconName = toolbarIconName;
    }

    @JsonProperty("icon_name_toolbar")
    public String getToolbarIconName() {
        return toolbarIconName;
    }

    @JsonProperty("text_style_link")
    public boolean isTextStyleLink() {
        return isTextStyleLink;
    }
}
